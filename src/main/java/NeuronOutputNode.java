/*
 * A small fixed square node that holds an excitement value set by the object that drives it and
 * shows it as its outline colour. Users can excite it but cannot delete, move or select it. Each
 * tick it adds any pending excitement, records the value in the history, subtracts the per-tick
 * loss and clamps the result.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

public class NeuronOutputNode extends DrawObject {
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
	public NeuronOutputNode(Point Pos) {
		// Placed at the exact pixel position given, with no grid alignment, so it keeps its offset
		// from where it was put.
		SetPosNoAlignOnGrid(Pos);
		SetSize(new Point(10, 10));
		InitializeExcitement(ExcitementOnceMilliseconds);
		}
	protected void AddExcitementForNextTick(double ExcitementAdd) {
		// nichts
		}
	protected void AfterCollectingAllExcitementForNextTick() {
		// nichts
		}
	public void Draw(Graphics g) {
		if (! IsWithinWindowBounds(this, 0)) return;
		if (! IsHighlighted && ! IsPartOfMultiSelection) SetColor(g, Color.LIGHT_GRAY);
		else SetColor(g, Color.GREEN);
		FillRect(g, Pos.x, Pos.y, Size.x, Size.y);
		SetColor(g, GetExcitementColor());
		DrawRect(g, Pos.x, Pos.y, Size.x, Size.y);
		}
	protected void ExciteAsPartner(double ExcitementCurrentNew, DrawObject Sender) { // wird von sender aufgerufen
		// Overwrites rather than adds, so if several senders call this within a tick, the last one
		// wins.
		ExcitementCurrent = ExcitementCurrentNew;
		}
	protected void LoseExcitementAndAddExcitementForNextTick() {
		ExcitementCurrent += ExcitementAddForNextTick;
		// The history records the value before the per-tick loss is subtracted.
		ShiftExcitementHistory(ExcitementCurrent);
		ExcitementCurrent -= ExcitementLossPerTick;
		ExcitementCurrent = LimitExcitement(ExcitementCurrent);
		ExcitementAddForNextTick = 0;
		}
	public void Move(Point MoveAmount) {
		SetPosNoAlignOnGrid(new Point(Pos.x + MoveAmount.x, Pos.y + MoveAmount.y));
		}
	}
