/*
 * Builds TextFields at fixed points, sets the IO program text on the IO panel and runs it with F12
 * or RunIOProgram, then checks the text the IO panel shows. Each test pins one control line by
 * what appears, or fails to appear, in that text.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The IO program's own lines: REPEAT, GOTO=, DROPPED_TICKS= and "// " comments.
 */
class IOProgramRulesTest
{
	@Test
	void RepeatStartsOverAtTheFirstLine() throws Exception
	{
		try (Ui ui = new Ui())
		{
			ui.NewTextField(100, 100, "a");
			// REPEAT keeps the program running, so F12 is pressed a second time at the end of the
			// test to stop it.
			ui.Main.GetGUIElements().GetIOPanel().SetIOProgramString("a\nREPEAT");
			ui.Key(KeyEvent.VK_F12);
			ui.WaitForIO("REPEAT[<==]");
			// Seeing a[a] at the very start of the text again shows that the run went back to the
			// first line.
			ui.WaitFor(() -> ui.IOText().startsWith("a[a][<==]"), "the first line to run again");
			ui.Key(KeyEvent.VK_F12);
		}
	}

	@Test
	void GotoJumpsToTheLineHoldingOnlyItsTarget() throws Exception
	{
		try (Ui ui = new Ui())
		{
			ui.NewTextField(100, 100, "b");
			ui.NewTextField(100, 200, "c");
			// GOTO=c passes over the line b, which stays bare without a bracket, and over "c is
			// not it", which holds more than the target.
			List<String> Lines = ui.RunIOProgram("GOTO=c\nb\nc is not it\nc");
			assertEquals("b", Lines.get(1));
			assertEquals("c[c]", Lines.get(3));
		}
	}

	@Test
	void DroppedTicksSlowTheProgramDown() throws Exception
	{
		try (Ui ui = new Ui())
		{
			ui.NewTextField(100, 100, "a");
			ui.Main.GetGUIElements().GetIOPanel().SetIOProgramString("DROPPED_TICKS=10\na");
			long Start = System.currentTimeMillis();
			ui.Key(KeyEvent.VK_F12);
			ui.WaitForIO("a[a]");
			long Elapsed = System.currentTimeMillis() - Start;
			ui.Key(KeyEvent.VK_F12);
			// a line takes 6 ticks of 33 ms; with 10 of each 11 ticks dropped it takes 2.2 s
			assertTrue(Elapsed >= 1500, "the second line was reached after " + Elapsed + " ms");
		}
	}

	@Test
	void CommentLinesAreSkipped() throws Exception
	{
		try (Ui ui = new Ui())
		{
			ui.NewTextField(100, 100, "a");
			ui.NewTextField(100, 200, "c");
			List<String> Lines = ui.RunIOProgram("// note/c\na");
			assertEquals("a[a]", Lines.get(1));
			// The comment text ends in c, so a c followed by a closing bracket anywhere would mean
			// that line had fired the TextField c.
			assertFalse(String.join("\n", Lines).contains("c]"), "the comment line fired no TextField");
		}
	}
}
