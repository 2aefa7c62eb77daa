import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

/**
 * Connection point on the grid. It passes excitement on like any DrawObject, so a pulse takes one
 * tick per Line.
 */
public class Node extends DrawObject {
	public boolean CanBeDeletedByUser() {
		return true;
		}
	public boolean CanBeExcitedByUser() {
		return true;
		}
	public boolean CanBeMovedByUser() {
		return true;
		}
	public boolean CanBeSelectedByUser() {
		return true;
		}
	public Node(Point Pos) {
		SetPos(Pos);
		SetSize(new Point(10, 10));
		InitializeExcitement(ExcitementOnceMilliseconds);
		}
	public void Draw(Graphics g) {
		if (! IsWithinWindowBounds(this, 0)) return;
		if (IsHighlighted || IsPartOfMultiSelection) SetColor(g, Color.GREEN);
		else if (IsCommentField) SetColor(g, GetExcitementColor(Color.BLUE));
		else SetColor(g, GetExcitementColor());
		FillRect(g, Pos.x, Pos.y, Size.x, Size.y);
		}
	}
