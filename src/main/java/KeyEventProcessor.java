import java.awt.event.KeyEvent;
import java.util.HashSet;

/**
 * Keeps the key codes held from keyPressed to keyReleased and the character typed last.
 */
public class KeyEventProcessor
{
	private static final char NO_KEY_TYPED = KeyEvent.CHAR_UNDEFINED;

	private HashSet<Integer> KeyCodesPressed = new HashSet<Integer>();
	private char KeyTyped = NO_KEY_TYPED;

	public KeyEventProcessor(MainWindow MainWindow)
	{
	}

	public boolean AnyKeyPressed(){ return !KeyCodesPressed.isEmpty(); }

	public boolean AnyKeyTyped(){ return KeyTyped != NO_KEY_TYPED; }

	public void ClearKeyCodePressed(){ KeyCodesPressed.clear(); }

	public void ClearKeyTyped(){ KeyTyped = NO_KEY_TYPED; }

	public boolean IsControlPressed(){ return IsKeyCodePressed(KeyEvent.VK_CONTROL); }

	public boolean IsKeyCodePressed(int KeyCode){ return KeyCodesPressed.contains(KeyCode); }

	public boolean IsKeyTyped(char KeyChar){ return KeyTyped == KeyChar; }

	public boolean IsShiftPressed(){ return IsKeyCodePressed(KeyEvent.VK_SHIFT); }

	public void keyPressed(KeyEvent e)
	{
		KeyCodesPressed.add(e.getKeyCode());
	}

	public void keyReleased(KeyEvent e)
	{
		KeyCodesPressed.remove(e.getKeyCode());
	}

	public void keyTyped(KeyEvent e)
	{
		KeyTyped = e.getKeyChar();
	}
}
