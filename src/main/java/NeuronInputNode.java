import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

/**
 * Input node where a Line enters a Neuron's input field. The user cannot delete, move or select
 * it. Its position is taken as given, without grid alignment.
 */
public class NeuronInputNode extends DrawObject {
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
	public NeuronInputNode(Point Pos) {
		SetPosNoAlignOnGrid(Pos);
		SetSize(new Point(10, 10));
		InitializeExcitement(ExcitementNeuronInputNodeMilliseconds);
		}
	/**
	 * Passed on to the input field at once, so the field is served before the Neuron's
	 * AfterCollectingAllExcitementForNextTick runs; the node keeps it only to show it.
	 */
	protected void AddExcitementForNextTick(double ExcitementAdd) {
		super.AddExcitementForNextTick(ExcitementAdd);
		((NeuronInputField) ExcitementPartner).ExciteAsPartner(ExcitementAdd, this);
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
