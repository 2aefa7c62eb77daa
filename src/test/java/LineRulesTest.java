import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.event.KeyEvent;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Which Lines LineEventProcessor refuses when the user clicks a start and an end object.
 */
class LineRulesTest
{
	@Test
	void ModuleIsNoStart() throws Exception
	{
		try (Ui ui = new Ui())
		{
			ui.ClickWithKey(KeyEvent.VK_C, 100, 100);
			ui.ClickWithKey(KeyEvent.VK_N, 300, 100);
			ui.ClickWithKey(KeyEvent.VK_S, 300, 300);
			ui.Connect(350, 180, 105, 105);
			ui.Connect(350, 340, 105, 105);
			Ui.AssertCount(0, ui.All(Line.class));
		}
	}

	@Test
	void NoLineBetweenNodesOfOneParent() throws Exception
	{
		try (Ui ui = new Ui())
		{
			ui.ClickWithKey(KeyEvent.VK_C, 100, 100);
			ui.ClickWithKey(KeyEvent.VK_N, 300, 100);
			ui.Connect(105, 105, 350, 180);
			ui.Connect(295, 105, 405, 155); // a Neuron's input node to its own output node
			ui.ClickWithKey(KeyEvent.VK_S, 300, 300);
			ui.ClickWithKey(KeyEvent.VK_S, 300, 500);
			ui.Connect(405, 330, 295, 305); // a SampleAndHold's output to its own input
			ui.ClickWithKey(KeyEvent.VK_V, 600, 100);
			ui.Connect(620, 120, 640, 120); // two pixels of one VisualField
			Ui.AssertCount(1, ui.All(Line.class));

			ui.SelectRectangle(250, 250, 450, 600);
			ui.Act(() -> ui.CtrlKey(KeyEvent.VK_D), "1"); // loaded copies, 150 to the right
			ui.Key(KeyEvent.VK_ESCAPE);
			ui.Connect(405, 330, 295, 505); // one SampleAndHold feeding another
			ui.Connect(555, 330, 445, 505); // and so for loaded ones
			ui.ClickWithKey(KeyEvent.VK_V, 900, 100);
			ui.Connect(620, 120, 920, 120); // pixels of two VisualFields
			List<Line> Lines = ui.All(Line.class);
			Ui.AssertCount(4, Lines);
			assertSame(ui.At(295, 505), Lines.get(1).GetEndDrawObject());
			assertSame(ui.At(445, 505), Lines.get(2).GetEndDrawObject());
		}
	}

	@Test
	void ExistingLineIsNotDoubled() throws Exception
	{
		try (Ui ui = new Ui())
		{
			ui.ClickWithKey(KeyEvent.VK_C, 100, 100);
			ui.ClickWithKey(KeyEvent.VK_C, 300, 100);
			ui.Connect(105, 105, 305, 105);
			ui.Connect(105, 105, 305, 105);
			ui.Connect(305, 105, 105, 105);
			Ui.AssertCount(1, ui.All(Line.class));
		}
	}
}
