import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.SwingUtilities;

/**
 * Keeps the mouse state that MainWindow's listeners hand in, so the event processors can ask for
 * it, also while a key event is handled. Positions are in the drawing pane's coordinates.
 */
public class MouseEventProcessor
{
	private MainWindow MainWindow;
	private Point MousePosPoint = new Point(0, 0);
	private boolean
		LeftButtonDown,
		RightButtonDown,
		LeftButtonClicked,
		RightButtonClicked,
		MouseMoved,
		MouseDragged,
		MouseWheelTurned,
		MouseWheelTurnedUp;

	public MouseEventProcessor(MainWindow MainWindow)
	{
		this.MainWindow = MainWindow;
	}

	public boolean AnyButtonPressed(){ return LeftButtonDown || RightButtonDown; }

	public void ClearMouseButtonClicked()
	{
		LeftButtonClicked = false;
		RightButtonClicked = false;
	}

	public void ClearMouseButtonDown()
	{
		LeftButtonDown = false;
		RightButtonDown = false;
	}

	public Point GetMousePosPoint(MainWindow MainWindow)
	{
		return new Point(MousePosPoint);
	}

	public boolean IsLeftButtonClicked(){ return LeftButtonClicked; }

	public boolean IsLeftButtonDown(){ return LeftButtonDown; }

	public boolean IsMouseDragged(){ return MouseDragged; }

	public boolean IsMouseMoved(){ return MouseMoved; }

	public boolean IsRightButtonClicked(){ return RightButtonClicked; }

	public boolean IsRightButtonDown(){ return RightButtonDown; }

	public boolean NoButtonPressed(){ return !AnyButtonPressed(); }

	public void ResetMouseWheel()
	{
		MouseWheelTurned = false;
		MouseWheelTurnedUp = false;
	}

	public boolean WasMouseWheelTurned(){ return MouseWheelTurned; }

	public boolean WasMouseWheelTurnedDown(){ return MouseWheelTurned && !MouseWheelTurnedUp; }

	public boolean WasMouseWheelTurnedUp(){ return MouseWheelTurned && MouseWheelTurnedUp; }

	/**
	 * Every event updates the position and says whether it is a move or a drag; the frame's
	 * insets (title bar, borders) are taken off by converting to the content pane.
	 */
	private void TakeEvent(MouseEvent e, boolean MovedNew, boolean DraggedNew)
	{
		MousePosPoint = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), MainWindow.getContentPane());
		MouseMoved = MovedNew;
		MouseDragged = DraggedNew;
	}

	public void mouseClicked(MouseEvent e)
	{
		TakeEvent(e, false, false);
		if(SwingUtilities.isLeftMouseButton(e))
			LeftButtonClicked = true;
		if(SwingUtilities.isRightMouseButton(e))
			RightButtonClicked = true;
	}

	public void mouseDragged(MouseEvent e)
	{
		TakeEvent(e, true, true);
	}

	public void mouseMoved(MouseEvent e)
	{
		TakeEvent(e, true, false);
	}

	public void mousePressed(MouseEvent e)
	{
		TakeEvent(e, false, false);
		if(SwingUtilities.isLeftMouseButton(e))
			LeftButtonDown = true;
		if(SwingUtilities.isRightMouseButton(e))
			RightButtonDown = true;
	}

	public void mouseReleased(MouseEvent e)
	{
		TakeEvent(e, false, false);
		if(SwingUtilities.isLeftMouseButton(e))
			LeftButtonDown = false;
		if(SwingUtilities.isRightMouseButton(e))
			RightButtonDown = false;
	}

	public void mouseWheelMoved(MouseWheelEvent e)
	{
		TakeEvent(e, false, false);
		// a negative rotation is a turn away from the user
		MouseWheelTurned = true;
		MouseWheelTurnedUp = e.getWheelRotation() < 0;
	}
}
