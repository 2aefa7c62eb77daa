import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

/**
 * Connection from a start to an end object, drawn between their centres with an arrow head in the
 * middle that points to the end. It flashes when its start excites it.
 */
public class Line extends DrawObject
{
	public boolean IsLine(){ return true; }

	public boolean CanBeDeletedByUser(){ return true; }

	private DrawObject StartDrawObject;
	private DrawObject EndDrawObject;

	public Line(DrawObject StartDrawObject, DrawObject EndDrawObject)
	{
		this.StartDrawObject = StartDrawObject;
		this.EndDrawObject = EndDrawObject;
		InitializeExcitement(ExcitementOnceMilliseconds);
	}

	private static Point GetCenter(DrawObject o)
	{
		return new Point(o.Pos.x + o.Size.x / 2, o.Pos.y + o.Size.y / 2);
	}

	@Override
	public void Draw(Graphics g)
	{
		if(!IsWithinWindowBounds(this, 0))
			return;

		Point Start = GetCenter(StartDrawObject);
		Point End = GetCenter(EndDrawObject);

		if(IsHighlighted || IsPartOfMultiSelection)
			SetColor(g, Color.GREEN);
		else if(IsCommentField)
			SetColor(g, GetExcitementColor(Color.BLUE));
		else
			SetColor(g, GetExcitementColor());

		if(IsCommentField)
		{
			DrawThickLine(g, Start.x, Start.y, End.x, End.y);
			return;
		}
		DrawLine(g, Start.x, Start.y, End.x, End.y);

		// arrow head in the middle, its two strokes 30 degrees off the Line, 10 long
		double Length = Start.distance(End);
		if(Length < 1)
			return;
		double dx = (End.x - Start.x) / Length, dy = (End.y - Start.y) / Length;
		int Midx = (Start.x + End.x) / 2, Midy = (Start.y + End.y) / 2;
		double Cos30 = Math.cos(Math.toRadians(30)), Sin30 = Math.sin(Math.toRadians(30));
		DrawLine(g, Midx, Midy, Midx - (int)(10 * (dx * Cos30 - dy * Sin30)), Midy - (int)(10 * (dy * Cos30 + dx * Sin30)));
		DrawLine(g, Midx, Midy, Midx - (int)(10 * (dx * Cos30 + dy * Sin30)), Midy - (int)(10 * (dy * Cos30 - dx * Sin30)));
	}

	/**
	 * Distance to the segment between the two centres, so a point beyond an end is measured to
	 * that end.
	 */
	public double GetDistanceToPoint(Point P)
	{
		Point Start = GetCenter(StartDrawObject);
		Point End = GetCenter(EndDrawObject);
		double LengthSquared = Start.distanceSq(End);
		if(LengthSquared == 0)
			return P.distance(Start);
		double t = ((P.x - Start.x) * (double)(End.x - Start.x) + (P.y - Start.y) * (double)(End.y - Start.y)) / LengthSquared;
		t = Math.max(0, Math.min(1, t));
		return P.distance(Start.x + t * (End.x - Start.x), Start.y + t * (End.y - Start.y));
	}

	public DrawObject GetEndDrawObject(){ return EndDrawObject; }

	public DrawObject GetStartDrawObject(){ return StartDrawObject; }

	public void SetEndDrawObject(DrawObject EndDrawObjectNew){ EndDrawObject = EndDrawObjectNew; }

	public void SetStartDrawObject(DrawObject StartDrawObjectNew){ StartDrawObject = StartDrawObjectNew; }
}
