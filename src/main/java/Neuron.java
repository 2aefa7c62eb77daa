/*
 * Implements a neuron as a drawable object that owns three child lists: input fields, input nodes
 * and output nodes, placed relative to the neuron's position. Excitement reaches the neuron only
 * through ExciteAsPartner, called by its input fields, and is scaled by the summed hormone
 * strengths. Each tick, LoseExcitementAndAddExcitementForNextTick clamps the total and records it
 * in the history. It forwards the total to the output node only if it activates, then zeroes it
 * for the next tick. Hormones are kept as parallel name and strength lists, and together with the
 * input count they set the height through AutoSize. Moving, highlighting and multi-selection are
 * passed down to every child.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Iterator;

public class Neuron extends DrawObject
{
	public boolean IsNeuron() { return true; } // Neurons hold the simulation logic

	public boolean CanBeDeletedByUser() { return true; }
	public boolean CanBeExcitedByUser() { return true; }
	public boolean CanBeMovedByUser() { return true; }
	public boolean CanBeSelectedByUser() { return true; }

	/**
	 * InputFields and InputNodes are always appended together, so index i in each list belongs to
	 * the same input row.
	 */
	private ArrayList<NeuronInputField> InputFields    = new ArrayList<NeuronInputField>();
	private ArrayList<NeuronInputNode>  InputNodes     = new ArrayList<NeuronInputNode>();
	private ArrayList<NeuronOutputNode> OutputNodes    = new ArrayList<NeuronOutputNode>();

	/**
	 * Counts Draw calls rather than simulation ticks, and stops at Integer.MAX_VALUE so it cannot
	 * wrap to a negative value.
	 */
	private int TickCountSinceLastActivation = 0;

	/**
	 * Returned by AddInputFieldAndNode so the caller gets both freshly created halves of an input
	 * row at once.
	 */
	protected class NeuronInputDrawObjects
	{
		private NeuronInputField Field; // Send excitement
		private NeuronInputNode  Node;  // Receive excitement

		protected NeuronInputDrawObjects(NeuronInputField Field, NeuronInputNode Node)
		{
			this.Field = Field;
			this.Node  = Node;
		}

		public NeuronInputField GetField() { return Field; }
		public NeuronInputNode  GetNode () { return Node;  }
	}

	/**
	 * SetPos aligns to the grid and moves by the difference; no children exist yet, so only the
	 * neuron's own position changes. Children created later by the Add methods copy the compound
	 * id obtained here.
	 */
	public Neuron(Point Pos)
	{
		SetPos(Pos);
		SetSize(new Point(100, 100));

		InitializeExcitement(ExcitementOnceMilliseconds);

		SetCompoundId(GetNewCompoundId());
	}

	/**
	 * Returns the text before the first "=", so "abc=25" gives "abc". It returns "" when there is
	 * no "=", or when anything throws, such as a null Line.
	 */
	public static String ExtractHormoneName(String Line)
	{
		try
		{
			String HormoneName = "";
			int    Pos         = Line.indexOf("=");
			if (Pos < 0) return "";
			HormoneName = Line.substring(0, Pos);
			return HormoneName;
		}
		catch (Exception e) { return ""; }
	}

	/**
	 * Reads the integer percentage after the first "=" and divides it by 100, so "abc=25" gives
	 * 0.25. A non-integer such as "abc=2.5" fails parseInt and gives 0.0. The result is not
	 * clamped: "abc=250" gives 2.5.
	 */
	public static double ExtractHormoneStrength(String Line)
	{
		try
		{
			double HormoneStrength = 0.0;
			int    Pos             = Line.indexOf("=");
			if (Pos < 0) return 0.0;
			HormoneStrength = ((double) Integer.parseInt(Line.substring(Pos + 1))) / 100.0;
			return HormoneStrength;
		}
		catch (Exception e) { return 0.0; }
	}

	/**
	 * Clamps to [-1, 1]; ExciteAsPartner relies on this so that the multiplier 1 + factor stays
	 * between 0 and 2.
	 */
	public static double LimitHormoneStrength(double Strength)
	{
		if (Strength < -1.0) Strength = -1.0;
		if (Strength > +1.0) Strength = +1.0;
		return Strength;
	}
 
	/**
	 * Generic excitement is discarded; a neuron only accumulates what its input fields pass to
	 * ExciteAsPartner.
	 */
	@Override
	protected void AddExcitementForNextTick(double ExcitementAdd) { }

	/**
	 * A null or empty name only recomputes the size. The Empty sentinel lists are swapped for
	 * fresh ones before the first add, so the sentinels themselves are never appended to here.
	 * Duplicate names are allowed, and a new hormone starts at strength 0.0, which leaves
	 * transmission unchanged.
	 */
	public void AddHormone(String HormoneName)
	{
		if (HormoneName == null || HormoneName.length() < 1)
		{
			AutoSize();
			return;
		}

		if (HormoneNames       == EmptyHormoneNames      ) HormoneNames       = new ArrayList<String>();
		if (HormoneStrengths   == EmptyHormoneStrengths  ) HormoneStrengths   = new ArrayList<Double>();

		HormoneNames.add(HormoneName);
		HormoneStrengths.add(0.0);

		AutoSize();
	}

	/**
	 * Each new row sits 20 px below the previous one, with the node 10 px left of the field; the
	 * third row (size 2) lands at Pos.y + 40. The node is wired to the field and the field to this
	 * neuron, which forms the input path.
	 */
	public NeuronInputDrawObjects AddInputFieldAndNode()
	{
		Point NeuronInputFieldPos = new Point(Pos.x           , Pos.y + InputFields.size() * 20);
		Point NeuronInputNodePos  = new Point(Pos.x       - 10, Pos.y + InputFields.size() * 20);

		NeuronInputField NeuronInputFieldNew = new NeuronInputField(NeuronInputFieldPos);
		NeuronInputNode  NeuronInputNodeNew  = new NeuronInputNode(NeuronInputNodePos);

		NeuronInputNodeNew .SetCompoundId     ( CompoundId);
		NeuronInputNodeNew .SetParentDrawObject(this);
		NeuronInputNodeNew .ExcitementPartner = NeuronInputFieldNew;

		NeuronInputFieldNew.SetCompoundId     ( CompoundId);
		NeuronInputFieldNew.SetParentDrawObject(this);
		NeuronInputFieldNew.ExcitementPartner = this;

		InputFields.add(NeuronInputFieldNew);
		InputNodes .add(NeuronInputNodeNew );

		AutoSize();

		return new NeuronInputDrawObjects(NeuronInputFieldNew, NeuronInputNodeNew);
	}

	/**
	 * Wires pre-built objects the same way, but it neither positions them nor sets their compound
	 * id; the caller must already have done both.
	 */
	public void AddInputFieldAndNode(NeuronInputField AddField, NeuronInputNode AddNode)
	{
		AddNode .SetParentDrawObject(this);
		AddField.SetParentDrawObject(this);
		AddNode .ExcitementPartner = AddField;
		AddField.ExcitementPartner = this;

		InputFields.add(AddField);
		InputNodes.add(AddNode);

		AutoSize();
	}

	/**
	 * Placed at the right edge, halfway down the current height. Each call overwrites
	 * ExcitementPartner, so only the most recently added output node receives forwarded
	 * excitement.
	 */
	public NeuronOutputNode AddOutputNode()
	{
		NeuronOutputNode NeuronOutputNodeNew = new NeuronOutputNode(new Point(Pos.x + 100, Pos.y + Size.y / 2));
		NeuronOutputNodeNew.SetCompoundId(CompoundId);
		NeuronOutputNodeNew.SetParentDrawObject(this);
		ExcitementPartner = NeuronOutputNodeNew;
		OutputNodes.add(NeuronOutputNodeNew);

		AutoSize();

		return NeuronOutputNodeNew;
	}

	public void AddOutputNode(NeuronOutputNode AddNode)
	{
		AddNode.SetParentDrawObject(this);
		ExcitementPartner = AddNode;
		OutputNodes.add(AddNode);

		AutoSize();
	}

	/**
	 * Reinforcement rule, active only in the learning state. When some negative field was served
	 * this tick, every served positive field jumps to its maximum strength. For example, if a
	 * negative field and one of two positive fields fire, only that positive field is raised.
	 */
	@Override
	protected void AfterCollectingAllExcitementForNextTick() // EXPERIMENTAL: Learning NN
	{
		if (IsInLearningNeuronState == false) return; // Learning NN

		boolean NegativeInputFieldActivated = false;

		for (NeuronInputField Field: InputFields)
		{
			if (Field.IsNegative
				&&
				Field.ExcitementPartnerServedInThisTick)
			{
				NegativeInputFieldActivated = true;
				break;
			}
		}

		if (NegativeInputFieldActivated == false) return;

		int ServerServedCount = 0;
		int ServerMissedCount = 0;

		for (NeuronInputField Field: InputFields) // Count positive inputs
		{
			if (Field.IsNegative) continue;

			if (Field.ExcitementPartnerServedInThisTick)
			     ServerServedCount++;
			else ServerMissedCount++;
		}

		// Nothing to reinforce unless at least one positive field fired together with the negative
		// one.
		if (ServerServedCount < 1) return;

		for (NeuronInputField Field: InputFields) // Reinforce all active inputs
		{
			if (Field.IsNegative) continue;

			if (Field.ExcitementPartnerServedInThisTick)
			{
				Field.SetStrength(Field.GetStrengthMax());
			}
		}
	}

	/**
	 * The height is 100 unless input rows plus hormones exceed 5; then it is 20 px per entry, so 4
	 * inputs and 2 hormones give 120. Output nodes are not repositioned when the height changes.
	 */
	private void AutoSize()
	{
		if (InputFields.size() + HormoneNames.size() > 5)
		     Size.y = InputFields.size() * 20 + HormoneNames.size() * 20;
		else Size.y = 100;
	}

	public void DeleteHormone(String HormoneName)
	{
		// Removes every match from both parallel lists. The i-- re-examines the element that
		// shifted into slot i, so adjacent duplicates are also removed.
		for (int i = 0; i < HormoneNames.size(); i++) if (HormoneNames.get(i).equals(HormoneName))
		{
			HormoneNames.remove(i);
			HormoneStrengths.remove(i);
			i--;
		}

		AutoSize();
	}

	@Override
	public void Draw(Graphics g) // EXPERIMENTAL: Learning NN
	{
		// Incremented before the off-screen check, so the count advances even when the neuron is
		// not drawn.
		if (TickCountSinceLastActivation < Integer.MAX_VALUE) TickCountSinceLastActivation++;

		if (IsWithinWindowBounds(this, 0) == false) return;

		g.setFont(GetDefaultFont());

		// Resetting on activation keeps the excitement tint for
		// Simulation.TicksPerIOTextAreaLine() draws afterwards.
		if (IsActivated() == true) TickCountSinceLastActivation = 0;

		if (IsHighlighted == true || IsPartOfMultiSelection == true)
		     SetColor(g, Color.GREEN);
		else if (TickCountSinceLastActivation < Simulation.TicksPerIOTextAreaLine())
			SetColor(g, GetExcitementColor(Color.LIGHT_GRAY));
		else SetColor(g, Color.LIGHT_GRAY);

		FillRect(g, Pos.x, Pos.y, Size.x, Size.y);

		// Ends up as the width of the last input field, or -1 when there are none, which
		// suppresses the "|0" and "|1" scale labels.
		int InputFieldWidth = -1;
		for (NeuronInputField field: InputFields) InputFieldWidth = field.Size.x;

		// Draw activation bar and standard lines

		double ExcitementMax          = GetExcitementMaxFromExcitementHistory();
		int    ExcitementBarWidth     = 10;
		// The bar fills from the bottom in proportion to the recent maximum excitement; 0.5 on a
		// height of 100 gives 50 px green or dark gray, and the rest is light gray.
		int    ExcitementBarHeight    = (int) (ExcitementMax * Size.y);
		if (DoesActivate(ExcitementMax) == true) SetColor(g, Color.GREEN      );
		else                                     SetColor(g, Color.DARK_GRAY  );
		FillRect                                         (g, Pos.x + Size.x - ExcitementBarWidth, Pos.y + Size.y - ExcitementBarHeight, ExcitementBarWidth, ExcitementBarHeight);
		SetColor                                         (g, Color.LIGHT_GRAY);
		FillRect                                         (g, Pos.x + Size.x - ExcitementBarWidth, Pos.y                                , ExcitementBarWidth, Size.y - ExcitementBarHeight);
		// The red trigger line is measured from the top. With a trigger value of 0.7 and a height
		// of 100, it sits 30 px below the top edge.
		int    ExcitementBarTriggerLevelMarkingY = Size.y - (int) (ExcitementTriggerValue * Size.y);
		SetColor                                         (g, Color.RED        );
		FillRect                                         (g, Pos.x + Size.x - ExcitementBarWidth, Pos.y + ExcitementBarTriggerLevelMarkingY, ExcitementBarWidth,           1);

		SetColor (g, GetExcitementColor(Color.BLACK));
		DrawRect(g, Pos.x, Pos.y, Size.x, Size.y);

		if (IsInLearningNeuronState == true) // Learning NN
		{
			SetColor(g, GetExcitementColor(Color.GRAY));
			DrawRect(g, Pos.x - 1, Pos.y - 1, Size.x + 2, Size.y + 2);
			DrawRect(g, Pos.x - 2, Pos.y - 2, Size.x + 4, Size.y + 4);
			DrawRect(g, Pos.x - 3, Pos.y - 3, Size.x + 6, Size.y + 6);
		}

		SetColor(g, Color.BLACK);
		// "|0" and "|1" mark the ends of the input-field strength scale; "-1" and "-0" mark the
		// top and bottom of the excitement bar.
		if (InputFieldWidth >  0) { DrawString(g, "|0", Pos.x                    - 4, Pos.y                     - 6); }
		if (InputFieldWidth >  0) { DrawString(g, "|1", Pos.x + InputFieldWidth  - 4, Pos.y                     - 6); }
		                            DrawString(g, "-1", Pos.x + Size.x               , Pos.y                     + 4);
		                            DrawString(g, "-0", Pos.x + Size.x               , Pos.y + Size.y            + 4);

		// Hormone labels are skipped below 100% zoom.
		if (ZoomManager.GetZoomFactor() < 1.0) return;

		for (int m = 0; m < HormoneNames.size(); m++) // EXPERIMENTAL: Genetic AI
		{
			String HormoneInfoString          = HormoneNames.get(m) + "=" + (int) (HormoneStrengths.get(m) * 100.0) + "%";
			int    HormoneInfoStringDrawWidth = 3 + HormoneInfoString.length() * 12;

			int    DrawXPos                   = Pos.x + 4;
			// Rows stack upward from the bottom edge. With two hormones on a height of 100, row 0
			// is at Pos.y + 76 and row 1 at Pos.y + 96. The background width estimates 12 px per
			// character plus 3.
			int    DrawYPos                   = Pos.y + Size.y - (HormoneNames.size() - 1) * 20 + m * 20 - 4;

			if (IsHighlighted == true || IsPartOfMultiSelection == true)
			     SetColor(g, Color.GREEN);
			else SetColor(g, Color.LIGHT_GRAY);
			FillRect(g, DrawXPos - 3, DrawYPos - 16, HormoneInfoStringDrawWidth, 20);

			SetColor    (g,  Color.BLUE);
			DrawString  (g,  HormoneInfoString, DrawXPos, DrawYPos);
		}
	}

	@Override
	protected void DrawFinal(Graphics g)
	{
		g.setFont(GetHugeFont());
		SetColor(g, GetTransparentColorBlack());
		// Overlays a large translucent "&" near the centre after the normal drawing.
		DrawString(g, "&", Pos.x + Size.x / 2 - 28, Pos.y + Size.y / 2 + 28);
	}

	/**
	 * The hormone factor is a running sum that is clamped after each step, so order matters.
	 * Strengths 0.8, 0.5, -0.5 give 0.8, then 1.0 (clamped), then 0.5, whereas an unclamped sum
	 * would be 0.8. A factor of -1 blocks transmission entirely. An input of 0.4 with a factor of
	 * 0.5 adds 0.6.
	 */
	protected void ExciteAsPartner(double ExcitementAdd, DrawObject Sender) // EXPERIMENTAL: Genetic AI, Learning NN
	{
		double NormalizationFactor = 1.0;

		double HormoneFactor       = 0.0;
		for (int m = 0; m < HormoneStrengths.size(); m++)
		{
			HormoneFactor = LimitHormoneStrength(HormoneFactor + HormoneStrengths.get(m));
		}

		if (IsInLearningNeuronState == true && Sender.IsNegative == true)
		{
			// Negative excitement will not lead to a falling neuron potential
		}
		else
		{
			ExcitementCurrent += ExcitementAdd * NormalizationFactor * (1.0 + HormoneFactor); // Hormones modulate the transmission of excitement
		}
	}

	@Override
	public ArrayList<DrawObject> GetChildDrawObjects()
	{
		// A new list is built on every call, in the order fields, nodes, output nodes.
		ArrayList<DrawObject> ChildDrawObjects = new ArrayList<DrawObject>();

		for (NeuronInputField field      : InputFields ) ChildDrawObjects.add(field);
		for (NeuronInputNode  node       : InputNodes  ) ChildDrawObjects.add(node);
		for (NeuronOutputNode outputNode : OutputNodes ) ChildDrawObjects.add(outputNode);

		return ChildDrawObjects;
	}

	/**
	 * Returns the first match. Double.MAX_VALUE signals an unknown name because it lies outside
	 * the [-1, 1] range that SetHormoneStrength enforces.
	 */
	public double GetHormoneStrength(String HormoneName)
	{
		for (int m = 0; m < HormoneNames.size(); m++) if (HormoneNames.get(m).equals(HormoneName))
		{
			return HormoneStrengths.get(m);
		}
		return Double.MAX_VALUE;
	}

	@Override
	protected void LoseExcitementAndAddExcitementForNextTick()
	{
		// Clamping comes before recording, so the history and the activation test both see the
		// limited value.
		ExcitementCurrent = LimitExcitement(ExcitementCurrent);

		ShiftExcitementHistory(ExcitementCurrent);

		double ForwardedExcitement = LimitExcitement(ExcitementCurrent);              // This value will only be transmitted
		// The cast expects ExcitementPartner to be the output node set by AddOutputNode.
		if (DoesActivate(ForwardedExcitement) == true)
		((NeuronOutputNode) ExcitementPartner).ExciteAsPartner(ForwardedExcitement, this); // to the output node if it activates the neuron
		// Both accumulators are zeroed, so excitement never carries over into the next tick.
		ExcitementCurrent      = 0.0;
		ExcitementAddForNextTick = 0.0;
	}

	@Override
	public void Move(Point MoveAmount)
	{
		// Children move by the same delta first, which keeps the layout intact; there is no grid
		// alignment here, since SetPos handles that.
		for (NeuronInputField field : InputFields) field.Move(MoveAmount);
		for (NeuronInputNode  node  : InputNodes )  node.Move(MoveAmount);
		for (NeuronOutputNode node  : OutputNodes) node.Move(MoveAmount);

		Pos.x += MoveAmount.x;
		Pos.y += MoveAmount.y;
	}

	/**
	 * Renames every match and keeps the strengths; the count is unchanged, so the size stays the
	 * same.
	 */
	public void ReplaceHormoneName(String HormoneNameIn, String HormoneNameOut)
	{
		for (int i = 0; i < HormoneNames.size(); i++) if (HormoneNames.get(i).equals(HormoneNameIn))
		{
			HormoneNames.set(i, HormoneNameOut);
		}
		AutoSize();
	}

	@Override
	public void SetHighlighted(boolean IsHighlightedNew)
	{
		IsHighlighted = IsHighlightedNew;
		// Children always mirror the neuron's highlight state.
		for (NeuronInputField field : InputFields) field.SetHighlighted(IsHighlighted);
		for (NeuronInputNode  node  : InputNodes ) node .SetHighlighted(IsHighlighted);
		for (NeuronOutputNode node  : OutputNodes) node .SetHighlighted(IsHighlighted);
	}

	/**
	 * Clamps to [-1, 1] and updates every entry with that name; unknown names are ignored.
	 */
	public void SetHormoneStrength(String ToUpdateName, double ToUpdateStrengthNew)
	{
		for (int m = 0; m < HormoneNames.size(); m++) if (HormoneNames.get(m).equals(ToUpdateName))
		{
			HormoneStrengths.set(m, LimitHormoneStrength(ToUpdateStrengthNew));
		}
	}

	@Override
	public void SetPartOfMultiSelection(boolean IsPartNew)
	{
		IsPartOfMultiSelection = IsPartNew;
		for (NeuronInputField field          : InputFields ) field.SetPartOfMultiSelection(IsPartOfMultiSelection);
		for (NeuronInputNode  node           : InputNodes  ) node .SetPartOfMultiSelection(IsPartOfMultiSelection);
		for (NeuronOutputNode outputNode     : OutputNodes ) outputNode .SetPartOfMultiSelection(IsPartOfMultiSelection);
	}

	@Override
	public void SetPos(Point PosNew)
	{
		// The delta is taken after grid alignment, so the children shift by exactly the amount the
		// neuron snaps.
		PosNew = AlignOnGrid(PosNew);
		Point MoveAmount = new Point(PosNew.x - Pos.x, PosNew.y - Pos.y);
		Move(MoveAmount);
	}

	/**
	 * Toggles every field under the point, which may be none.
	 */
	public void Toggle(Point MousePos)
	{
		for (NeuronInputField field : InputFields)
		{
			if (field.ContainsPoint(MousePos) == true) field.Toggle();
		}
	}

	/**
	 * Out-of-range indexes are ignored. A field already at maximum first flips polarity, after
	 * which Toggle wraps its strength past the maximum to 0 when not learning. Repeated calls
	 * therefore climb through the positive strengths, switch sign, and climb again.
	 */
	public void ToggleInputFieldByIndex(int InputFieldIndex) // EXPERIMENTAL: Genetic AI
	{
		if (InputFieldIndex < 0) return;
		if (InputFieldIndex >= InputFields.size()) return;

		if (InputFields.get(InputFieldIndex).Strength >= InputFields.get(InputFieldIndex).StrengthMax) InputFields.get(InputFieldIndex).ToggleIsNegative();
		InputFields.get(InputFieldIndex).Toggle();
	}

	/**
	 * Flips polarity of every field under the point.
	 */
	public void ToggleIsNegative(Point MousePos)
	{
		for (NeuronInputField field : InputFields)
		{
			if (field.ContainsPoint(MousePos) == true) field.ToggleIsNegative();
		}
	}
}
