import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.HashMap;

/**
 * Keeps the key codes held from keyPressed to keyReleased and the character of the KEY_TYPED
 * event being handled. A real key press also sends KEY_TYPED, and Ctrl+letter types a control
 * character: so that no command runs twice, the held key codes do not count while a typed
 * character is pending, which counts for its own event only.
 */
public class KeyEventProcessor
{
	private static final char NO_KEY_TYPED = KeyEvent.CHAR_UNDEFINED;

	// each held key code with the modifiers (Ctrl, Shift) held at its press
	private HashMap<Integer, Integer> KeyCodesPressed = new HashMap<Integer, Integer>();
	private char KeyTyped = NO_KEY_TYPED;

	public KeyEventProcessor(MainWindow MainWindow)
	{
	}

	public boolean AnyKeyPressed(){ return !AnyKeyTyped() && !KeyCodesPressed.isEmpty(); }

	public boolean AnyKeyTyped(){ return KeyTyped != NO_KEY_TYPED; }

	public void ClearKeyCodePressed(){ KeyCodesPressed.clear(); }

	public void ClearKeyTyped(){ KeyTyped = NO_KEY_TYPED; }

	public boolean IsControlPressed(){ return IsKeyCodePressed(KeyEvent.VK_CONTROL); }

	public boolean IsKeyCodePressed(int KeyCode){ return !AnyKeyTyped() && KeyCodesPressed.containsKey(KeyCode); }

	public boolean IsKeyTyped(char KeyChar){ return KeyTyped == KeyChar; }

	public boolean IsShiftPressed(){ return IsKeyCodePressed(KeyEvent.VK_SHIFT); }

	public void keyPressed(KeyEvent e)
	{
		KeyTyped = NO_KEY_TYPED;
		KeyCodesPressed.put(e.getKeyCode(), e.getModifiersEx());
	}

	/**
	 * Keys pressed together with Ctrl or Shift stop counting when that modifier is released, so
	 * that their plain command (F7 without Ctrl, say) does not run on the release.
	 */
	public void keyReleased(KeyEvent e)
	{
		KeyTyped = NO_KEY_TYPED;
		KeyCodesPressed.remove(e.getKeyCode());
		int Modifier = e.getKeyCode() == KeyEvent.VK_CONTROL ? InputEvent.CTRL_DOWN_MASK : e.getKeyCode() == KeyEvent.VK_SHIFT ? InputEvent.SHIFT_DOWN_MASK : 0;
		KeyCodesPressed.values().removeIf(Modifiers -> (Modifiers & Modifier) != 0);
	}

	public void keyTyped(KeyEvent e)
	{
		KeyTyped = e.getKeyChar();
	}
}
