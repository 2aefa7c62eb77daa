import java.awt.Point;

/**
 * Learning node of a JavaCADU. It hands on what reaches it as an input node does; the JavaCADU
 * tells the two apart by reference and stores the current activation pattern for the output node
 * of the same index.
 */
public class JavaCADULearningNode extends JavaCADUInputNode {

	public JavaCADULearningNode(Point Pos) {
		super(Pos);
	}
}
