/*
 * Builds small networks of TextFields and a SampleAndHold or a JavaCADU, runs IO programs through
 * them and checks the lines they produce, counting how often the TextField out fires. A
 * SampleAndHold's hold time and its value steps are measured this way. A JavaCADU must learn to
 * fire out for a taught input, and the CADU dialogs must reject counts out of range and create
 * nothing.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * SampleAndHolds, JavaCADUs and the checks of the CADU dialogs.
 */
class ModuleRulesTest
{
	static int Count(List<String> Lines, String Text)
	{
		// Joins the lines with / and splits on Text, a regex, with limit -1 so trailing empty
		// pieces are kept; pieces minus one is the number of occurrences, e.g. a/out/out splits
		// into three pieces, so 2.
		return String.join("/", Lines).split(Text, -1).length - 1;
	}

	@Test
	void SampleAndHoldHoldsItsOutputForItsTicks() throws Exception
	{
		try (Ui ui = new Ui())
		{
			ui.NewTextField(100, 100, "a");
			ui.ClickWithKey(KeyEvent.VK_S, 400, 100);
			ui.NewTextField(700, 100, "out");
			ui.Connect(150, 125, 395, 105);
			ui.Connect(505, 130, 750, 125);
			// a fires once, and out must then appear on at least 6 of the lines that follow.
			int Held = Count(ui.RunIOProgram("a\n\n\n"), "out");
			assertTrue(Held >= 6, "out fired on " + Held + " ticks");
			ui.RightClick(450, 140);
			// One right click lengthens the hold by exactly one occurrence of out.
			assertEquals(Held + 1, Count(ui.RunIOProgram("a\n\n\n"), "out"));

			ui.Move(450, 140);
			for (int Step = 0; Step < 12; Step++)
				ui.Type('n');
			// Twelve n steps reach 78, and the next n wraps to 0.
			assertEquals(78, ui.At(450, 140).Strength);
			ui.Type('n');
			assertEquals(0, ui.At(450, 140).Strength);
			// Right clicks count up by one from there: after 0 the first gives 1, and 78 more wrap
			// it back to 0.
			ui.RightClick(450, 140);
			assertEquals(1, ui.At(450, 140).Strength);
			for (int Step = 0; Step < 78; Step++)
				ui.RightClick(450, 140);
			assertEquals(0, ui.At(450, 140).Strength);
		}
	}

	@Test
	void JavaCADUFiresTheOutputLearnedForAPattern() throws Exception
	{
		try (Ui ui = new Ui())
		{
			ui.Move(600, 100);
			ui.Act(() -> ui.CtrlKey(KeyEvent.VK_U), true, "2", "1", "0", "1");
			ui.NewTextField(100, 100, "a");
			ui.NewTextField(100, 200, "b");
			ui.NewTextField(100, 300, "teach");
			ui.NewTextField(900, 100, "out");
			// a, b and teach feed the unit's inputs at 105, 125 and 165, and its output at 205
			// feeds out.
			ui.Connect(150, 125, 595, 105);
			ui.Connect(150, 225, 595, 125);
			ui.Connect(150, 325, 595, 165);
			ui.Connect(595, 205, 950, 125);
			// Firing a together with teach links a to out, so a later a fires out while b still
			// does not.
			List<String> Lines = ui.RunIOProgram("a\n\nb\n\na/teach\n\na\n\nb");
			assertEquals("a[a]", Lines.get(0));
			assertEquals("b[b]", Lines.get(2));
			assertEquals("a[a/out]", Lines.get(6));
			assertEquals("b[b]", Lines.get(8));
		}
	}

	@Test
	void CADUDialogsRefuseCountsOutOfRange() throws Exception
	{
		try (Ui ui = new Ui())
		{
			List<String> Messages = ui.Act(() -> ui.CtrlKey(KeyEvent.VK_U), true, "101", Ui.OK);
			assertTrue(Messages.get(2).startsWith("AxonCount must be between 1 and 100!"));
			Messages = ui.Act(() -> ui.CtrlKey(KeyEvent.VK_U), false, "3", "4", Ui.OK);
			assertTrue(Messages.get(3).startsWith("DendritesCount must be between 1 and 3"));
			Messages = ui.Act(() -> ui.CtrlKey(KeyEvent.VK_U), false, "2", "1", "6", Ui.OK);
			assertTrue(Messages.get(4).startsWith("SuccessionLength must be between 0 (only detect combinations) and 5!"));
			Messages = ui.Act(() -> ui.CtrlKey(KeyEvent.VK_U), true, "2", "1", "0", "-1", Ui.OK);
			assertTrue(Messages.get(5).startsWith("LearningNeuronCount must be between 0 and 100!"));
			// None of the rejected dialogs may leave an object behind.
			assertEquals(0, ui.Storage().GetDrawObjectCount());
		}
	}
}
