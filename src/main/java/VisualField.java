/*
 * Draws a square frame holding an 8 by 8 block of pixel objects that share its compound id. The
 * constructor sizes and places only the frame. AddVisualFieldPixels must be called afterwards to
 * create the pixels, and it returns the new ones to the caller. GetChildDrawObjects hands out a
 * fresh list, so changing that list leaves the field's own pixels as they are.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.util.ArrayList;

/**
 * Frame on the grid holding a fixed grid of VisualFieldPixels. Moving, highlighting or selecting
 * the field passes the same change on to every pixel.
 */
public class VisualField extends DrawObject
{
	public boolean IsVisualField() { return true; }

	public boolean CanBeDeletedByUser() { return true; }
	public boolean CanBeMovedByUser() { return true; }
	public boolean CanBeSelectedByUser() { return true; }

	private static final int PixelCountPerSide = 8;
	private static final int PixelSize = 20;
	private static final int Border = 10;

	private ArrayList<VisualFieldPixel> Pixels = new ArrayList<VisualFieldPixel>();

	public VisualField(Point Pos)
	{
		// This is the overridden SetPos. Pixels is already an empty list because field
		// initializers run before the constructor body, so only the frame moves.
		SetPos(Pos);
		// 8 * 20 + 2 * 10 = 180 units per side.
		SetSize(new Point(PixelCountPerSide * PixelSize + 2 * Border, PixelCountPerSide * PixelSize + 2 * Border));
		SetCompoundId(GetNewCompoundId());
	}

	public void AddVisualFieldPixel(VisualFieldPixel AddPixel)
	{
		AddPixel.SetParentDrawObject(this);
		Pixels.add(AddPixel);
	}

	/**
	 * Row by row, inside the border.
	 */
	public ArrayList<VisualFieldPixel> AddVisualFieldPixels()
	{
		ArrayList<VisualFieldPixel> PixelsNew = new ArrayList<VisualFieldPixel>();
		for (int y = 0; y < PixelCountPerSide; y++)
		{
			for (int x = 0; x < PixelCountPerSide; x++)
			{
				// Pixel x=2, y=1 sits at Pos + (10 + 40, 10 + 20) = Pos + (50, 30).
				VisualFieldPixel PixelNew = new VisualFieldPixel(new Point(Pos.x + Border + x * PixelSize, Pos.y + Border + y * PixelSize));
				PixelNew.SetCompoundId(CompoundId);
				AddVisualFieldPixel(PixelNew);
				PixelsNew.add(PixelNew);
			}
		}
		return PixelsNew;
	}

	@Override
	public void Draw(Graphics g)
	{
		if (IsWithinWindowBounds(this, 0) == false) return;

		if (IsHighlighted == true || IsPartOfMultiSelection == true)
		     SetColor(g, Color.GREEN);
		else SetColor(g, Color.LIGHT_GRAY);
		FillRect(g, Pos.x, Pos.y, Size.x, Size.y);
		SetColor(g, Color.BLACK);
		DrawRect(g, Pos.x, Pos.y, Size.x, Size.y);
	}

	@Override
	public ArrayList<DrawObject> GetChildDrawObjects()
	{
		return new ArrayList<DrawObject>(Pixels);
	}

	@Override
	public void Move(Point MoveAmount)
	{
		for (VisualFieldPixel pixel : Pixels) pixel.Move(MoveAmount);

		// Pos shifts by the raw amount here; only SetPos snaps to the grid first.
		Pos.x += MoveAmount.x;
		Pos.y += MoveAmount.y;
	}

	@Override
	public void SetHighlighted(boolean IsHighlightedNew)
	{
		IsHighlighted = IsHighlightedNew;
		for (VisualFieldPixel pixel : Pixels) pixel.SetHighlighted(IsHighlighted);
	}

	@Override
	public void SetPartOfMultiSelection(boolean IsPartNew)
	{
		IsPartOfMultiSelection = IsPartNew;
		for (VisualFieldPixel pixel : Pixels) pixel.SetPartOfMultiSelection(IsPartOfMultiSelection);
	}

	@Override
	public void SetPos(Point PosNew)
	{
		// Only the field snaps to the grid; its pixels follow by the same delta.
		PosNew = AlignOnGrid(PosNew);
		Move(new Point(PosNew.x - Pos.x, PosNew.y - Pos.y));
	}
}
