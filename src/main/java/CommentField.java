import java.awt.Point;
import java.util.ArrayList;

/**
 * A frame with a comment: it generates a TextField and four corner Nodes joined by four Lines,
 * all marked as comment objects, which are then ordinary objects on the canvas. The CommentField
 * itself takes no room, so clicks inside the frame reach the objects lying there.
 */
public class CommentField extends DrawObject
{
	public CommentField(Point Pos, Point Size)
	{
		SetPosNoAlignOnGrid(Pos);
		SetSize(Size);
	}

	@Override
	protected boolean ContainsPoint(Point PointPos){ return false; }

	/**
	 * The TextField sits one grid cell in from the top left corner. The Nodes come before the
	 * Lines that join them, as saving needs.
	 */
	public ArrayList<DrawObject> GenerateChildObjects()
	{
		ArrayList<DrawObject> ChildObjects = new ArrayList<DrawObject>();

		ChildObjects.add(new TextField(new Point(Pos.x + 50, Pos.y + 50)));

		Node[] Corners = {
			new Node(new Point(Pos.x, Pos.y)),
			new Node(new Point(Pos.x + Size.x, Pos.y)),
			new Node(new Point(Pos.x + Size.x, Pos.y + Size.y)),
			new Node(new Point(Pos.x, Pos.y + Size.y))
		};
		for(int m=0; m<Corners.length; m++)
			ChildObjects.add(Corners[m]);
		for(int m=0; m<Corners.length; m++)
			ChildObjects.add(new Line(Corners[m], Corners[(m + 1) % Corners.length]));

		for(int m=0; m<ChildObjects.size(); m++)
			ChildObjects.get(m).SetIsCommentField(true);

		return ChildObjects;
	}
}
