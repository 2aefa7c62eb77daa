/*
 * A fixed square node that a sample and hold block drives by setting its excitement directly,
 * shown through its outline colour. Users can excite it but cannot delete, move or select it. Each
 * tick it adds pending excitement, records the value, subtracts the per-tick loss and clamps it,
 * so the value set by the sender fades unless it is set again.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

public class SampleAndHoldOutputNode extends DrawObject  {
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
	public SampleAndHoldOutputNode(Point Pos) {
		// No grid alignment, so the node stays at the exact offset from its parent block.
		SetPosNoAlignOnGrid(Pos);
		SetSize(new Point(10, 10));
		InitializeExcitement(ExcitementOnceMilliseconds);
		}
	protected void AddExcitementForNextTick(double ExcitementAdd) {
		// nix
		}
	protected void AfterCollectingAllExcitementForNextTick() {
		// nix
		}
	public void Draw(Graphics g) {
		if (! IsWithinWindowBounds(this, 0)) return;
		if (! IsHighlighted && ! IsPartOfMultiSelection) SetColor(g, Color.LIGHT_GRAY);
		else SetColor(g, Color.GREEN);
		FillRect(g, Pos.x, Pos.y, Size.x, Size.y);
		SetColor(g, GetExcitementColor());
		DrawRect(g, Pos.x, Pos.y, Size.x, Size.y);
		}
	protected void ExciteAsPartner(double ExcitementCurrentNew, DrawObject Sender) { // wird direkt von sender gesetzt
		// Overwritten, not added: the block sets 1 on each tick its countdown runs.
		ExcitementCurrent = ExcitementCurrentNew;
		}
	protected void LoseExcitementAndAddExcitementForNextTick() {
		ExcitementCurrent += ExcitementAddForNextTick;
		ShiftExcitementHistory(ExcitementCurrent);
		// The loss is applied after the history is recorded, so the history shows the value as it
		// was set.
		ExcitementCurrent -= ExcitementLossPerTick;
		ExcitementCurrent = LimitExcitement(ExcitementCurrent);
		ExcitementAddForNextTick = 0;
		}
	public void Move(Point MoveAmount) {
		SetPosNoAlignOnGrid(new Point(Pos.x + MoveAmount.x, Pos.y + MoveAmount.y));
		}
	}
