import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

/**
 * Learning node of a JavaCADU: what reaches it makes the JavaCADU store the current activation
 * pattern for the output node of the same index.
 * Position is kept exactly, not snapped to the grid; users cannot move this node.
 */
public class JavaCADULearningNode extends DrawObject {

	@Override
	public boolean CanBeDeletedByUser() {
		return false;
	}

	@Override
	public boolean CanBeExcitedByUser() {
		return true;
	}

	@Override
	public boolean CanBeMovedByUser() {
		return false;
	}	

	@Override
	public boolean CanBeSelectedByUser() {
		return true;
	}	
	
	public JavaCADULearningNode(Point Pos) {
		SetPosNoAlignOnGrid(Pos);
		SetSize(new Point(10, 10));
		InitializeExcitement(ExcitementOnceMilliseconds);
	}

	/**
	 * Hands on what reached this node in this tick. The JavaCADU stands before its nodes, so it has
	 * already shifted its history and matches the result afterwards in its
	 * LoseExcitementAndAddExcitementForNextTick.
	 */
	@Override
	protected void AfterCollectingAllExcitementForNextTick() {
		((JavaCADU) ExcitementPartner).ExciteAsPartner(ExcitementAddForNextTick, this);
	}

	@Override
	public void Draw(Graphics g) {
		if (!IsWithinWindowBounds(this, 0)) {
			return;
		}
		if (IsHighlighted || IsPartOfMultiSelection) {
			SetColor(g, Color.GREEN);
		} else {
			SetColor(g, Color.LIGHT_GRAY);
		}
		FillRect(g, Pos.x, Pos.y, Size.x, Size.y);
		// Outline shows excitement, fill shows selection.
		SetColor(g, GetExcitementColor());
		DrawRect(g, Pos.x, Pos.y, Size.x, Size.y);
	}
}
