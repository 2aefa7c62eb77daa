import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

/**
 * Input node placed and moved by its owning sample-and-hold. The user cannot delete, move or
 * select it directly.
 */
public class SampleAndHoldInputNode extends DrawObject  {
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
	public SampleAndHoldInputNode(Point Pos) {
		SetPosNoAlignOnGrid(Pos);
		SetSize(new Point(10, 10));
		InitializeExcitement(ExcitementOnceMilliseconds);
		}
	/**
	 * Passed on to the owner at once, so it counts in this tick's
	 * LoseExcitementAndAddExcitementForNextTick of the sample-and-hold.
	 */
	protected void AddExcitementForNextTick(double ExcitementAdd) {
		super.AddExcitementForNextTick(ExcitementAdd);
		((SampleAndHold) ExcitementPartner).ExciteAsPartner(ExcitementAdd, this);
		}
	public void Draw(Graphics g) {
		if (! IsWithinWindowBounds(this, 0)) return;
		if (! IsHighlighted && ! IsPartOfMultiSelection) SetColor(g, Color.LIGHT_GRAY);
		else SetColor(g, Color.GREEN);
		FillRect(g, Pos.x, Pos.y, Size.x, Size.y);
		SetColor(g, GetExcitementColor());
		DrawRect(g, Pos.x, Pos.y, Size.x, Size.y);
		}
	public void Move(Point MoveAmount) {
		SetPosNoAlignOnGrid(new Point(Pos.x + MoveAmount.x, Pos.y + MoveAmount.y));
		}
	}
