import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Panel holding the text area of the IO program. It starts hidden (F10 shows it). While the text
 * area has the focus, the function keys are handed on to the window's own key handling, so F10
 * hides the panel again and F11/F12 start the program; all other keys stay in the text area.
 */
public class IOPanel extends JPanel implements KeyListener
{
	private static final long serialVersionUID = 1L;
	private JTextArea IOTextArea;
	private MainWindow MainWindow;

	public IOPanel(MainWindow MainWindow)
	{
		this.MainWindow = MainWindow;
		IOTextArea = new JTextArea(30, 60);
		IOTextArea.addKeyListener(this);
		add(new JScrollPane(IOTextArea));
		setVisible(false);
	}

	public JTextArea GetIOTextArea()
	{
		return IOTextArea;
	}

	public String GetIOProgramString()
	{
		return IOTextArea.getText();
	}

	private boolean IsFunctionKey(KeyEvent e)
	{
		return e.getKeyCode() >= KeyEvent.VK_F1 && e.getKeyCode() <= KeyEvent.VK_F12;
	}

	@Override
	public void keyPressed(KeyEvent e)
	{
		if(IsFunctionKey(e))
			MainWindow.keyPressed(e);
	}

	@Override
	public void keyReleased(KeyEvent e)
	{
		if(IsFunctionKey(e))
			MainWindow.keyReleased(e);
	}

	@Override
	public void keyTyped(KeyEvent e)
	{
	}

	/**
	 * The focus goes on to the text area, where the IO program is written.
	 */
	@Override
	public void requestFocus()
	{
		IOTextArea.requestFocus();
	}

	public void SetIOProgramString(String IOProgramString)
	{
		IOTextArea.setText(IOProgramString);
	}
}
