/*
 * A sample and hold block: when excitement from its input nodes reaches activation, it fully
 * excites its output node once per tick for Strength ticks. Input nodes are linked to this block
 * as their ExcitementPartner, and the block's own ExcitementPartner is its output node.
 * ExciteAsPartner restarts the countdown, and LoseExcitementAndAddExcitementForNextTick spends it
 * one tick at a time and then clears the collected excitement. Strength runs from 0 to StrengthMax
 * and is changed by Toggle (+1) or ToggleIsNegative (next multiple of TicksPerIOTextAreaLine),
 * both wrapping to 0. Moving or highlighting the block applies the same change to every child
 * node.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Iterator;

// sample and hold
public class SampleAndHold extends DrawObject {
	public boolean IsSampleAndHold() {
		return true;
		}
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
	/**
	 * List order sets each input node's vertical slot, 20 px apart, down the left side.
	 */
	private ArrayList<SampleAndHoldInputNode> InputNodes = new ArrayList<>(); 
	private ArrayList<SampleAndHoldOutputNode> OutputNodes = new ArrayList<>();
	/**
	 * Upper bound for Strength. The strength bar is 1 + Strength * 80 / 78 px wide, so 0 gives 1
	 * px and 78 gives 81 px.
	 */
	private final int StrengthMax = 78;
	/**
	 * Countdown of ticks during which the output node is still driven; each activation resets it
	 * to Strength.
	 */
	private int ExcitementTicksRemaining = 0;
	public SampleAndHold(Point Pos) {
		// Field initializers have already created both lists empty, so the Move that SetPos calls
		// shifts only this block's own Pos here.
		SetPos(Pos); // verschiebt auch die aussenliegenden nodes
		SetSize(new Point(100, 50));
		InitializeExcitement(ExcitementOnceMilliseconds);
		// Starts with one IO text area line's worth of ticks.
		SetStrength(Simulation.TicksPerIOTextAreaLine());
		}
	protected void AddExcitementForNextTick(double ExcitementAdd) {
		// nix
		}
	public SampleAndHoldInputNode AddInputNode() { 
		// input nodes liegen links außerhalb des objektes untereinander
		var SampleAndHoldInputNodeNew = new SampleAndHoldInputNode(new Point(Pos.x - 10, Pos.y + InputNodes.size() * 20));
		SampleAndHoldInputNodeNew.SetCompoundId(CompoundId);
		SampleAndHoldInputNodeNew.SetParentDrawObject(this);
		SampleAndHoldInputNodeNew.ExcitementPartner = this;
		InputNodes.add(SampleAndHoldInputNodeNew);
		return SampleAndHoldInputNodeNew;
		}
	/**
	 * Attaches an existing node at its current position and does not change its compound id.
	 */
	public void AddInputNode(SampleAndHoldInputNode AddNode) {
		AddNode.SetParentDrawObject(this);
		AddNode.ExcitementPartner = this;
		InputNodes.add(AddNode);
		}
	public SampleAndHoldOutputNode AddOutputNode() {
		// Placed at the right edge, vertically centred: with Size.y 50 that is Pos.y + 25.
		var SampleAndHoldOutputNodeNew = new SampleAndHoldOutputNode(new Point(Pos.x + 100, Pos.y + (Size.y / 2)));
		SampleAndHoldOutputNodeNew.SetCompoundId(CompoundId);
		SampleAndHoldOutputNodeNew.SetParentDrawObject(this);
		// Each add replaces the partner, so only the most recently added output node is driven.
		ExcitementPartner = SampleAndHoldOutputNodeNew; // kein add output node für multi output
		OutputNodes.add(SampleAndHoldOutputNodeNew);
		return SampleAndHoldOutputNodeNew;
		}
	public void AddOutputNode(SampleAndHoldOutputNode AddNode) {
		AddNode.SetParentDrawObject(this);
		ExcitementPartner = AddNode;
		OutputNodes.add(AddNode);
		}
	protected void AfterCollectingAllExcitementForNextTick() {
		// nix
		}
	public void Draw(Graphics g) {
		if (! IsWithinWindowBounds(this, 0)) return;
		if (! IsHighlighted && ! IsPartOfMultiSelection) SetColor(g, Color.LIGHT_GRAY);
		else SetColor(g, Color.GREEN);
		FillRect(g, Pos.x, Pos.y, Size.x, Size.y);
		SetColor(g, Color.YELLOW);
		FillRect(g, Pos.x, Pos.y, 1 + Strength * 80 / StrengthMax, 20);
		if (! IsHighlighted && ! IsPartOfMultiSelection) SetColor(g, GetExcitementColor());
		else SetColor(g, Color.BLACK);
		DrawRect(g, Pos.x, Pos.y, 80, 20);
		if (! IsHighlighted && ! IsPartOfMultiSelection) SetColor(g, GetExcitementColor());
		else SetColor(g, Color.BLACK);
		DrawRect(g, Pos.x, Pos.y, Size.x, Size.y);
		SetColor(g, Color.BLACK);
		g.setFont(GetSmallFont());
		DrawString(g, Integer.valueOf(Strength).toString(), Pos.x + 80 + 3, Pos.y + 15);
		// Integer division, so a Strength that is not a multiple of TicksPerIOTextAreaLine is
		// shown rounded down.
		DrawString(g, "sim. " + (Strength / Simulation.TicksPerIOTextAreaLine()) + " add.", Pos.x + 3, Pos.y + 20 + 15 - 2);
		DrawString(g, "IO p. lines", Pos.x + 3, Pos.y + 20 + 15 + 15 - 4);
		}
	protected void ExciteAsPartner(double ExcitementAdd, DrawObject Sender) {
		// Clamped input is accumulated within the tick. Activation does not add up: firing again
		// with Strength 10 after 5 ticks leaves 10 ticks remaining, not 15.
		ExcitementCurrent += LimitExcitement(ExcitementAdd);
		if (DoesActivate(ExcitementCurrent)) {
			ExcitementTicksRemaining = Strength;
			}
		}
	public ArrayList<DrawObject> GetChildDrawObjects() {
		var ChildDrawObjects = new ArrayList<DrawObject>();
		for (var o: InputNodes) ChildDrawObjects.add(o);
		for (var o: OutputNodes) ChildDrawObjects.add(o);
		return ChildDrawObjects;
		}
	protected void LoseExcitementAndAddExcitementForNextTick() {
		// Clamps and records the tick's collected excitement before it is cleared at the end.
		ExcitementCurrent = LimitExcitement(ExcitementCurrent);
		ShiftExcitementHistory(ExcitementCurrent);
		if (ExcitementTicksRemaining > 0) {
			// solange ticks übrig sind wird der output node voll erregt
			((SampleAndHoldOutputNode) ExcitementPartner).ExciteAsPartner(1, this);
			--ExcitementTicksRemaining;
			}
		// Reset every tick, so each tick's activation is judged only on the excitement received in
		// that tick.
		ExcitementCurrent = 0;
		ExcitementAddForNextTick = 0;
		}
	public void Move(Point MoveAmount) {
		// Children are shifted by the same amount without grid alignment, so they keep their
		// offsets from the block.
		for (var o: InputNodes) o.Move(MoveAmount);
		for (var o: OutputNodes) o.Move(MoveAmount);
		Pos.x += MoveAmount.x;
		Pos.y += MoveAmount.y;
		}
	public void SetHighlighted(boolean IsHighlightedNew) {
		IsHighlighted = IsHighlightedNew;
		for (var o: InputNodes) o.SetHighlighted(IsHighlighted);
		for (var o: OutputNodes) o.SetHighlighted(IsHighlighted);
		}
	public void SetPartOfMultiSelection(boolean IsPartNew) {
		IsPartOfMultiSelection = IsPartNew;
		for (var o: InputNodes) o.SetPartOfMultiSelection(IsPartOfMultiSelection);
		for (var o: OutputNodes) o.SetPartOfMultiSelection(IsPartOfMultiSelection);
		}
	public void SetPos(Point PosNew) {
		// Only the block's target is aligned to the grid; the difference from the current Pos is
		// then applied to the block and all children through Move.
		PosNew = AlignOnGrid(PosNew);
		Point MoveAmount = new Point(PosNew.x - Pos.x, PosNew.y - Pos.y); // für nur absole positionierung
		Move(MoveAmount);
		}
	public void Toggle() {
		++Strength;
		// Wraps from 78 back to 0.
		if (Strength > StrengthMax) Strength = 0;
		}
	public void ToggleIsNegative() {
		// Example with TicksPerIOTextAreaLine 10: 23 becomes 33 and then 30; 75 becomes 85, then
		// 80, which exceeds 78 and so becomes 0.
		Strength += Simulation.TicksPerIOTextAreaLine(); // auf vielfaches von TicksPerIOTextAreaLine runden, über maximum wieder auf 0
		Strength = (Strength / Simulation.TicksPerIOTextAreaLine()) * Simulation.TicksPerIOTextAreaLine();
		if (Strength > StrengthMax) Strength = 0;
		}
	}
