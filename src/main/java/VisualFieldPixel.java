import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

/**
 * One pixel of a VisualField. Right-click switches it on and off; a pixel that is on excites
 * itself on every tick of a running simulation, so it feeds its Lines like a held input. Its
 * excitement fades slowly ("afterglow") to be seen better.
 */
public class VisualFieldPixel extends DrawObject {
	public boolean IsVisualFieldPixel() {
		return true;
		}
	public boolean CanBeDeletedByUser() {
		return false;
		}
	public boolean CanBeExcitedByUser() {
		return true;
		}
	public boolean CanBeMovedByUser() {
		return false;
		}
	public boolean CanBeSelectedByUser() {
		return false;
		}
	public VisualFieldPixel(Point Pos) {
		SetPosNoAlignOnGrid(Pos);
		SetSize(new Point(20, 20));
		InitializeExcitement(ExcitementVisualFieldPixelMilliseconds);
		// IsEnabled tells whether the pixel is on; it is saved with the object
		IsEnabled = false;
		}
	protected void AfterCollectingAllExcitementForNextTick() {
		if (IsEnabled) AddExcitementForNextTick(1.0);
		}
	public void Draw(Graphics g) {
		if (! IsWithinWindowBounds(this, 0)) return;
		if (IsHighlighted || IsPartOfMultiSelection) SetColor(g, Color.GREEN);
		else if (IsEnabled) SetColor(g, Color.BLACK);
		else SetColor(g, Color.WHITE);
		FillRect(g, Pos.x, Pos.y, Size.x, Size.y);
		SetColor(g, GetExcitementColor(Color.LIGHT_GRAY));
		DrawRect(g, Pos.x, Pos.y, Size.x, Size.y);
		}
	public void Move(Point MoveAmount) {
		SetPosNoAlignOnGrid(new Point(Pos.x + MoveAmount.x, Pos.y + MoveAmount.y));
		}
	public void Toggle() {
		IsEnabled = ! IsEnabled;
		}
	}
