import java.awt.Cursor;

/**
 * Chooses the window's cursor: the wait cursor wins over the crosshair, else the default cursor.
 * Calls made before SetWindow change nothing.
 */
public class CursorManager
{
	private static MainWindow Window = null;
	private static boolean WaitCursorEnabled = false;
	private static boolean CrosshairCursorEnabled = false;

	public static void SetCrosshairCursorEnabled(boolean CrosshairCursorEnabledNew)
	{
		CrosshairCursorEnabled = CrosshairCursorEnabledNew;
		UpdateCursor();
	}

	public static void SetWaitCursorEnabled(boolean WaitCursorEnabledNew)
	{
		WaitCursorEnabled = WaitCursorEnabledNew;
		UpdateCursor();
	}

	public static void SetWindow(MainWindow WindowNew)
	{
		Window = WindowNew;
		UpdateCursor();
	}

	private static void UpdateCursor()
	{
		if(Window == null)
			return;
		if(WaitCursorEnabled)
			Window.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		else if(CrosshairCursorEnabled)
			Window.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
		else
			Window.setCursor(Cursor.getDefaultCursor());
	}
}
