import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

/**
 * Rectangle drawn while Shift + left-dragging. Pos is where the drag started and Size reaches to
 * the end point, so it may be negative. It takes no point on the canvas.
 */
public class Selection extends DrawObject
{
	public Selection(Point Start)
	{
		SetPosNoAlignOnGrid(Start);
	}

	@Override
	protected boolean ContainsPoint(Point PointPos){ return false; }

	@Override
	public void Draw(Graphics g)
	{
		SetColor(g, Color.GREEN);
		NegativeDrawRect(g, Pos.x, Pos.y, Size.x, Size.y);
	}

	public Point GetEndPoint(){ return new Point(Pos.x + Size.x, Pos.y + Size.y); }

	public void SetEndPoint(Point P){ SetSize(new Point(P.x - Pos.x, P.y - Pos.y)); }
}
