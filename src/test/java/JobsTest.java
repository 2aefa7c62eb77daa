import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

/**
 * One short test for each job of the program, run as a user runs it in the window.
 */
class JobsTest
{
	static final Path Work = Path.of("jobs");

	static File NewFolder() throws Exception
	{
		Files.createDirectories(Work);
		return Files.createTempDirectory(Work.toAbsolutePath(), "files").toFile();
	}

	static void Text(Ui ui, int x, int y, String Text) throws Exception
	{
		ui.Act(() -> ui.RightClick(x, y), Text);
	}

	@Test
	void Start() throws Exception
	{
		try (Ui ui = new Ui())
		{
			assertTrue(ui.Main.getTitle().endsWith(" - F9 for help"), ui.Main.getTitle());
			Ui.WaitFor(() -> (ui.Main.getExtendedState() & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH, "the window to be maximised");
			BufferedImage Image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
			Ui.Edt(() -> ui.Main.getContentPane().paint(Image.getGraphics()));
			assertTrue(Image.getRGB(50, 20) != Image.getRGB(30, 20), "a grid line at x = 50");
			assertEquals(Image.getRGB(100, 20), Image.getRGB(50, 20), "the grid repeats every 50");
		}
	}

	@Test
	void CreateObjects() throws Exception
	{
		try (Ui ui = new Ui())
		{
			ui.ClickWithKey(KeyEvent.VK_C, 100, 100);
			ui.ClickWithKey(KeyEvent.VK_F, 800, 100);
			ui.ClickWithKey(KeyEvent.VK_L, 100, 300);
			ui.ClickWithKey(KeyEvent.VK_N, 300, 300);
			ui.ClickWithKey(KeyEvent.VK_S, 500, 300);
			ui.ClickWithKey(KeyEvent.VK_T, 110, 610);
			ui.ClickWithKey(KeyEvent.VK_V, 300, 600);

			assertTrue(ui.At(105, 105) instanceof Node);
			Ui.AssertCount(1, ui.All(CommentField.class));
			assertTrue(ui.At(860, 160) instanceof TextField && ui.At(860, 160).IsCommentField);
			assertTrue(ui.At(1205, 505) instanceof Node && ui.At(1205, 505).IsCommentField);
			assertTrue(ui.At(150, 350).IsNeuron() && ui.At(150, 350).IsLearningNeuron());
			assertTrue(ui.At(350, 380).IsNeuron() && !ui.At(350, 380).IsLearningNeuron());
			assertTrue(ui.At(550, 340).IsSampleAndHold());
			assertTrue(ui.At(110, 610).IsTextField());
			assertTrue(ui.At(305, 605).IsVisualField());
			assertTrue(ui.At(315, 615).IsVisualFieldPixel());

			int Count = ui.Storage().GetDrawObjectCount();
			ui.ClickWithKey(KeyEvent.VK_C, 120, 620);
			assertEquals(Count, ui.Storage().GetDrawObjectCount(), "nothing is created on an occupied point");
		}
	}

	@Test
	void Connect() throws Exception
	{
		try (Ui ui = new Ui())
		{
			ui.ClickWithKey(KeyEvent.VK_C, 100, 100);
			ui.ClickWithKey(KeyEvent.VK_C, 300, 100);
			ui.ClickWithKey(KeyEvent.VK_N, 500, 100);
			ui.Click(105, 105);
			ui.Click(305, 105);
			ui.Click(305, 105);
			ui.Click(550, 150);

			List<Line> Lines = ui.All(Line.class);
			Ui.AssertCount(2, Lines);
			assertSame(ui.At(105, 105), Lines.get(0).GetStartDrawObject());
			assertSame(ui.At(305, 105), Lines.get(0).GetEndDrawObject());
			assertTrue(Lines.get(1).GetEndDrawObject() instanceof NeuronInputNode);
			assertSame(ui.At(550, 180), Lines.get(1).GetEndDrawObject().GetParentDrawObject());
			Ui.AssertCount(1, ui.All(NeuronInputField.class));
		}
	}

	@Test
	void Select() throws Exception
	{
		try (Ui ui = new Ui())
		{
			ui.ClickWithKey(KeyEvent.VK_C, 100, 100);
			ui.ClickWithKey(KeyEvent.VK_C, 300, 100);
			ui.ClickWithKey(KeyEvent.VK_C, 500, 100);

			ui.Press(KeyEvent.VK_CONTROL);
			ui.Click(105, 105);
			assertTrue(ui.At(105, 105).IsPartOfMultiSelection());
			ui.Click(105, 105);
			assertFalse(ui.At(105, 105).IsPartOfMultiSelection());
			ui.Release(KeyEvent.VK_CONTROL);

			ui.Press(KeyEvent.VK_SHIFT);
			ui.Drag(1, 50, 50, 400, 200);
			ui.Release(KeyEvent.VK_SHIFT);
			assertTrue(ui.At(105, 105).IsPartOfMultiSelection() && ui.At(305, 105).IsPartOfMultiSelection());
			assertFalse(ui.At(505, 105).IsPartOfMultiSelection());
			Ui.AssertCount(0, ui.All(Selection.class));

			ui.Key(KeyEvent.VK_ESCAPE);
			Ui.AssertCount(0, ui.Storage().GetMultiSelectionObjects());
		}
	}

	@Test
	void MoveAndScroll() throws Exception
	{
		try (Ui ui = new Ui())
		{
			ui.ClickWithKey(KeyEvent.VK_C, 100, 100);
			DrawObject Node = ui.At(105, 105);
			ui.Drag(1, 105, 105, 305, 205);
			assertEquals(new java.awt.Point(300, 200), Node.Pos);
			ui.Drag(3, 1000, 500, 1100, 600);
			assertEquals(new java.awt.Point(400, 300), Node.Pos);
		}
	}

	@Test
	void Delete() throws Exception
	{
		try (Ui ui = new Ui())
		{
			ui.ClickWithKey(KeyEvent.VK_C, 100, 100);
			ui.ClickWithKey(KeyEvent.VK_C, 300, 100);
			ui.ClickWithKey(KeyEvent.VK_C, 500, 100);
			ui.Click(105, 105);
			ui.Click(305, 105);

			ui.Move(105, 105);
			ui.Key(KeyEvent.VK_DELETE);
			assertNull(ui.At(105, 105));
			Ui.AssertCount(0, ui.All(Line.class));

			ui.Press(KeyEvent.VK_CONTROL);
			ui.Click(305, 105);
			ui.Click(505, 105);
			ui.Release(KeyEvent.VK_CONTROL);
			ui.Key(KeyEvent.VK_DELETE);
			assertEquals(0, ui.Storage().GetDrawObjectCount());
		}
	}

	@Test
	void Duplicate() throws Exception
	{
		try (Ui ui = new Ui())
		{
			ui.CtrlKey(KeyEvent.VK_D);
			ui.WaitForTitle("Multi-select objects to duplicate!");

			ui.ClickWithKey(KeyEvent.VK_C, 100, 100);
			ui.Press(KeyEvent.VK_CONTROL);
			ui.Click(105, 105);
			List<String> Messages = ui.Act(() -> ui.Press(KeyEvent.VK_D), "2");
			ui.Release(KeyEvent.VK_D);
			ui.Release(KeyEvent.VK_CONTROL);

			assertTrue(Messages.get(0).startsWith("Duplicate how often?"));
			Ui.AssertCount(3, ui.All(Node.class));
			assertTrue(ui.At(155, 105) instanceof Node && ui.At(205, 105) instanceof Node);
		}
	}

	@Test
	void Zoom() throws Exception
	{
		try (Ui ui = new Ui())
		{
			ui.Wheel(500, 500, -1);
			assertEquals(0.95, ZoomManager.GetZoomFactor());
			ui.WaitForTitle("Zoom 95%");
			ui.Key(KeyEvent.VK_F5);
			assertTrue(ZoomManager.IsZoomFactorFixedSmall(ZoomManager.GetZoomFactor()));
			ui.Key(KeyEvent.VK_F5);
			assertTrue(ZoomManager.IsZoomFactorFixedLarge(ZoomManager.GetZoomFactor()));
			ui.Key(KeyEvent.VK_F6);
			assertEquals(0.95, ZoomManager.GetZoomFactor());
			ui.Wheel(500, 500, 1);
			assertEquals(1.0, ZoomManager.GetZoomFactor());
		}
	}

	@Test
	void Help() throws Exception
	{
		try (Ui ui = new Ui())
		{
			java.lang.reflect.Field HelpText = MainWindow.class.getDeclaredField("HelpText");
			HelpText.setAccessible(true);
			for (int Page = 1; Page <= 5; Page++)
			{
				ui.Key(KeyEvent.VK_F9);
				assertTrue(((String) HelpText.get(null)).contains("HELP, PAGE " + Page));
			}
			ui.Key(KeyEvent.VK_F9);
			assertFalse(ui.Main.IsHelpEnabled());
		}
	}

	@Test
	void IOProgram() throws Exception
	{
		try (Ui ui = new Ui())
		{
			IOPanel Panel = ui.Main.GetGUIElements().GetIOPanel();
			JTextArea TextArea = Panel.GetIOTextArea();
			assertFalse(Panel.isVisible());
			ui.Key(KeyEvent.VK_F10);
			assertTrue(Panel.isShowing());

			for (char c : "hi".toCharArray())
				Ui.Edt(() -> TextArea.dispatchEvent(ui.KeyEventOf(TextArea, KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, c)));
			assertEquals("hi", Panel.GetIOProgramString());

			for (int Id : new int[] { KeyEvent.KEY_PRESSED, KeyEvent.KEY_RELEASED })
				Ui.Edt(() -> TextArea.dispatchEvent(ui.KeyEventOf(TextArea, Id, KeyEvent.VK_F12, KeyEvent.CHAR_UNDEFINED)));
			assertTrue(ui.Events().GetIOProgram().IsExecuted(), "F12 in the text area starts the program");
			ui.WaitForIO("hi[<==]");
			ui.Key(KeyEvent.VK_F12);
			assertFalse(ui.Events().GetIOProgram().IsExecuted());

			for (int Id : new int[] { KeyEvent.KEY_PRESSED, KeyEvent.KEY_RELEASED })
				Ui.Edt(() -> TextArea.dispatchEvent(ui.KeyEventOf(TextArea, Id, KeyEvent.VK_F10, KeyEvent.CHAR_UNDEFINED)));
			assertFalse(Panel.isVisible(), "F10 in the text area hides the panel");
		}
	}
}
