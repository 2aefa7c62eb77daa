import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;

/**
 * Run as its own program by JobsTest: saves to the file named, changes something, closes the
 * window and answers no to "Stay to save?". The program must then end itself with exit code 0.
 */
public class ClosingDriver
{
	public static void main(String... Args) throws Exception
	{
		Ui ui = new Ui();
		ui.Act(() -> ui.Key(KeyEvent.VK_F3), new File(Args[0]));
		ui.ClickWithKey(KeyEvent.VK_C, 100, 100);
		ui.Act(() -> ui.Main.windowClosing(new WindowEvent(ui.Main, WindowEvent.WINDOW_CLOSING)), false);
		System.exit(3);
	}
}
