import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.KeyEvent;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * How excitement passes through Neurons: weights, negative inputs, learning and hormones. Each
 * network ends in a TextField "out", which the IO panel lists when it fires.
 */
class NeuronRulesTest
{
	/** TextFields a and b at the left feed the Neuron's inputs 1 and 2; its output feeds "out". */
	static Neuron Network(Ui ui, int NeuronKey) throws Exception
	{
		ui.NewTextField(100, 100, "a");
		ui.NewTextField(100, 200, "b");
		ui.ClickWithKey(NeuronKey, 400, 100);
		ui.NewTextField(700, 100, "out");
		ui.Connect(150, 125, 450, 180);
		ui.Connect(150, 225, 450, 180);
		ui.Connect(505, 155, 750, 125);
		return (Neuron) ui.At(450, 180);
	}

	static void RaiseWeight(Ui ui, int Input, int Steps)
	{
		for (int Step = 0; Step < Steps; Step++)
			ui.RightClick(420, 110 + Input * 20);
	}

	@Test
	void WeightsAddUpAndNegativeInputsSubtract() throws Exception
	{
		try (Ui ui = new Ui())
		{
			Network(ui, KeyEvent.VK_N);
			RaiseWeight(ui, 0, 10);
			RaiseWeight(ui, 1, 10);
			List<String> Lines = ui.RunIOProgram("a\n\nb\n\na/b");
			assertEquals("a[a]", Lines.get(0));
			assertEquals("b[b]", Lines.get(2));
			assertEquals("a/b[a/b/out]", Lines.get(4));

			ui.Move(420, 130);
			ui.Type('n');
			Lines = ui.RunIOProgram("a/b");
			assertEquals("a/b[a/b]", Lines.get(0));
		}
	}

	@Test
	void LearningNeuronStrengthensInputsFiringWithItsNegativeInput() throws Exception
	{
		try (Ui ui = new Ui())
		{
			Network(ui, KeyEvent.VK_L);
			ui.Move(420, 130);
			ui.Type('n');
			List<String> Lines = ui.RunIOProgram("a\n\na/b\n\na");
			assertEquals("a[a]", Lines.get(0));
			assertEquals("a[a/out]", Lines.get(4));
		}
	}

	@Test
	void HormoneScalesTheExcitementTakenInWithinItsLimits() throws Exception
	{
		try (Ui ui = new Ui())
		{
			Neuron Neuron = Network(ui, KeyEvent.VK_N);
			RaiseWeight(ui, 0, 10);
			ui.Move(450, 180);
			ui.Act(() -> ui.Type('h'), "Calm");
			ui.NewTextField(400, 400, "Calm=100");
			ui.Connect(150, 225, 450, 425); // b fires the TextField that sets the hormone

			List<String> Lines = ui.RunIOProgram("a\n\nb\n\na");
			assertEquals("a[a]", Lines.get(0));
			assertEquals("a[a/out]", Lines.get(4));
			assertEquals(1.0, Neuron.GetHormoneStrength("Calm"));

			ui.RunIOProgram("Calm=-300");
			assertEquals(-1.0, Neuron.GetHormoneStrength("Calm"));
			ui.RunIOProgram("Calm=250");
			assertEquals(1.0, Neuron.GetHormoneStrength("Calm"));
		}
	}
}
