/*
 * A small fixed box in the drawing that the user can select and excite but never move or delete.
 * It fills green when highlighted or part of a multi-selection, light grey otherwise, and outlines
 * itself in the current excitement color.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

public class JavaCADUOutputNode extends DrawObject {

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
	
	public JavaCADUOutputNode(Point Pos) {
		// Placed exactly at the given point without grid snapping, as a 10 by 10 box.
		SetPosNoAlignOnGrid(Pos);
		SetSize(new Point(10, 10));
		InitializeExcitement(ExcitementOnceMilliseconds);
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
		SetColor(g, GetExcitementColor());
		DrawRect(g, Pos.x, Pos.y, Size.x, Size.y);
	}
	
	/**
	 * Excitement from a partner just copies the new level.
	 */
	protected void ExciteAsPartner( double ExcitementCurrentNew, DrawObject Sender ){
	      ExcitementCurrent = ExcitementCurrentNew;
	}	
}
