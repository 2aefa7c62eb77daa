/*
 * Provides one input slot of a Neuron, drawn as a bar whose filled length shows Strength out of
 * StrengthMax: magenta when positive, blue when negative. Generic excitement is discarded; input
 * arrives through ExciteAsPartner, which weights the value by strength and sign and forwards it to
 * the owning Neuron. ExcitementPartnerServedInThisTick is set there, read by the neuron's learning
 * rule, and cleared when the tick ends or on reset. Whether the partner neuron is learning changes
 * how toggling, reset and polarity treat strength; every such path casts ExcitementPartner to
 * Neuron.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

public class NeuronInputField extends DrawObject
{
	public boolean IsNeuronInputField() { return true; } // NeuronInputFields send excitement to Neurons

	public boolean CanBeDeletedByUser() { return false; }
	public boolean CanBeExcitedByUser() { return true ; }
	public boolean CanBeMovedByUser  () { return false; }
	public boolean CanBeSelectedByUser() { return false; }

	public NeuronInputField(Point Pos)
	{
		SetPosNoAlignOnGrid(Pos);
		SetSize(new Point(80, 20));

		InitializeExcitement(ExcitementOnceMilliseconds);
	}

	@Override
	protected void AddExcitementForNextTick(double ExcitementAdd)
	{
		ExcitementCurrent        = 0.0;
		ExcitementAddForNextTick = 0.0;
	}

	@Override
	protected void AfterCollectingAllExcitementForNextTick() { ExcitementCurrent = 0.0; ExcitementAddForNextTick = 0.0; } // NeuronInputFields receive no input from other DrawObjects

	@Override
	public void Draw(Graphics g)
	{
		if (IsWithinWindowBounds(this, 0) == false) return;

		if (IsHighlighted == true || IsPartOfMultiSelection == true)
		     SetColor(g, Color.GREEN);
		else SetColor(g, Color.LIGHT_GRAY);
		FillRect(g, Pos.x, Pos.y, Size.x, Size.y);

		if (IsNegative) SetColor(g, Color.BLUE   ); // EXPERIMENTAL: Also allow negative excitement
		else            SetColor(g, Color.MAGENTA);
		// The fill is proportional to strength: half of the maximum fills 40 of the 80 px.
		FillRect(g, Pos.x, Pos.y, Strength * Size.x / StrengthMax, Size.y);

		if (IsHighlighted == true || IsPartOfMultiSelection == true)
			SetColor(g, Color.BLACK);
		else
			SetColor(g, GetExcitementColor());
		DrawRect(g, Pos.x, Pos.y, Size.x, Size.y);
	}

	/**
	 * The parameter shadows the ExcitementCurrent field, so the history records the raw incoming
	 * value. With strength 2 of maximum 4, an input of 0.8 is forwarded as 0.4, or as -0.4 for a
	 * negative field outside learning. The served flag depends on the raw value, not the weighted
	 * one.
	 */
	protected void ExciteAsPartner(double ExcitementCurrent, DrawObject Sender) // EXPERIMENTAL: Also allow negative excitement
	{
		double Sign = 1.0;
		if (IsNegative && ((Neuron) ExcitementPartner).IsInLearningNeuronState == false) Sign = -1.0;

		double FieldWeight = Sign * Strength / StrengthMax;

		// Negative fields forward their weighted excitement as a negative value, unless the neuron is learning
		double ForwardedWeightedExcitement = LimitExcitementAllowNegative(ExcitementCurrent * FieldWeight);

		if (DoesActivate(ExcitementCurrent))
		{
			ExcitementPartnerServedInThisTick = true;
		}

		((Neuron) ExcitementPartner).ExciteAsPartner(ForwardedWeightedExcitement, this);

		ShiftExcitementHistory(ExcitementCurrent);
	}

	@Override
	protected void LoseExcitementAndAddExcitementForNextTick() { ExcitementCurrent = 0.0; ExcitementAddForNextTick = 0.0; ExcitementPartnerServedInThisTick = false; }

	@Override
	public void Move(Point MoveAmount) { SetPosNoAlignOnGrid(new Point(Pos.x + MoveAmount.x, Pos.y + MoveAmount.y)); }

	@Override
	public void ResetState()
	{
		// For a learning neuron, negative fields reset to full strength and positive ones to 0;
		// otherwise strength is kept.
		if (((Neuron) ExcitementPartner).IsInLearningNeuronState == true
			&&
			IsNegative == true)
		{
			Strength = StrengthMax;
		}
		else if (((Neuron) ExcitementPartner).IsInLearningNeuronState == true)
		{
			Strength = 0;
		}

		ExcitementCurrent        = 0.0;
		ExcitementAddForNextTick = 0.0;
		ExcitementPartnerServedInThisTick = false;

		for (int m = 0; m < ExcitementHistoryLength; m++) ExcitementHistory[m] = 0.0;
		ExcitementHistoryWriteIndex = 0;
	}

	/**
	 * When learning, a negative field is set to maximum and a positive one is left alone. When not
	 * learning, strength steps up and wraps to 0 once it passes the maximum.
	 */
	public void Toggle()
	{
		if (IsNegative == true
			&&
			((Neuron) ExcitementPartner).IsInLearningNeuronState == true)
		{
			Strength = StrengthMax;
		}
		else if (((Neuron) ExcitementPartner).IsInLearningNeuronState == false)
		{
			Strength += StrengthIncreaseStep;
			if (Strength > StrengthMax) Strength = 0;
		}
	}

	@Override
	public void ToggleIsInLearningNeuronState()
	{
		ParentDrawObject.ToggleIsInLearningNeuronState();
	}

	public void ToggleIsNegative()
	{
		IsNegative = !IsNegative;

		// In the learning state, polarity fixes the strength (maximum if negative, 0 if positive),
		// and the trigger is set to maximum either way.
		if (((Neuron) ExcitementPartner).IsInLearningNeuronState == true
			&&
			IsNegative == true)
		{
			SetStrength(StrengthMax);
			SetStrengthTrigger(StrengthMax);
		}

		if (((Neuron) ExcitementPartner).IsInLearningNeuronState == true
			&&
			IsNegative == false)
		{
			SetStrength(0);
			SetStrengthTrigger(StrengthMax);
		}
	}
}
