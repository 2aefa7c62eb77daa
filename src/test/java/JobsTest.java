/*
 * Drives the program through keys, clicks and dialogs, one test per feature, and checks the
 * objects, titles, messages and painted pixels that result. Each test holds its Ui in
 * try-with-resources, so close runs even when an assertion fails. Tests that save files first call
 * NewFolder, which gives them a fresh temporary folder under jobs. Closing also starts
 * ClosingDriver as a separate Java process and checks its exit code.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Cursor;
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
	/**
	 * A relative path, so it resolves against the working directory of the test run.
	 */
	static final Path Work = Path.of("jobs");

	static File NewFolder() throws Exception
	{
		Files.createDirectories(Work);
		// createTempDirectory needs its parent to exist, hence createDirectories first; the random
		// suffix gives each call its own folder, so saves and backups from different tests stay
		// apart.
		return Files.createTempDirectory(Work.toAbsolutePath(), "files").toFile();
	}

	@Test
	void Start() throws Exception
	{
		try (Ui ui = new Ui())
		{
			// The title itself is the failure message, so a mismatch shows what the title was.
			assertTrue(ui.Main.getTitle().endsWith(" - F9 for help"), ui.Main.getTitle());
			// Polled rather than read once; the mask requires both the horizontal and the vertical
			// maximised bits.
			Ui.WaitFor(() -> (ui.Main.getExtendedState() & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH, "the window to be maximised");
			BufferedImage Image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
			// Only the top-left 200 by 200 pixels of the content pane are captured, which is
			// enough for the grid check.
			Ui.Edt(() -> ui.Main.getContentPane().paint(Image.getGraphics()));
			// Row 20 is sampled at x = 30, 50 and 100: 50 differs from 30, so a line lies at 50,
			// and 100 equals 50, so the pattern repeats every 50.
			assertTrue(Image.getRGB(50, 20) != Image.getRGB(30, 20), "a grid line at x = 50");
			assertEquals(Image.getRGB(100, 20), Image.getRGB(50, 20), "the grid repeats every 50");
		}
	}

	@Test
	void CreateObjects() throws Exception
	{
		try (Ui ui = new Ui())
		{
			// Per the asserts below, C makes a Node, F a CommentField, L a learning Neuron, N a
			// plain Neuron, S a SampleAndHold, T a TextField and V a VisualField.
			ui.ClickWithKey(KeyEvent.VK_C, 100, 100);
			ui.ClickWithKey(KeyEvent.VK_F, 800, 100);
			ui.ClickWithKey(KeyEvent.VK_L, 100, 300);
			ui.ClickWithKey(KeyEvent.VK_N, 300, 300);
			ui.ClickWithKey(KeyEvent.VK_S, 500, 300);
			ui.ClickWithKey(KeyEvent.VK_T, 110, 610);
			ui.ClickWithKey(KeyEvent.VK_V, 300, 600);

			assertTrue(ui.At(105, 105) instanceof Node);
			Ui.AssertCount(1, ui.All(CommentField.class));
			// The CommentField made at 800, 100 consists of a TextField found at 860, 160 and a
			// Node found at 1205, 505, both flagged IsCommentField.
			assertTrue(ui.At(860, 160) instanceof TextField && ui.At(860, 160).IsCommentField);
			assertTrue(ui.At(1205, 505) instanceof Node && ui.At(1205, 505).IsCommentField);
			assertTrue(ui.At(150, 350).IsNeuron() && ui.At(150, 350).IsLearningNeuron());
			assertTrue(ui.At(350, 380).IsNeuron() && !ui.At(350, 380).IsLearningNeuron());
			assertTrue(ui.At(550, 340).IsSampleAndHold());
			assertTrue(ui.At(110, 610).IsTextField());
			assertTrue(ui.At(305, 605).IsVisualField());
			// The VisualField itself is hit at 305, 605 and one of its pixels at 315, 615.
			assertTrue(ui.At(315, 615).IsVisualFieldPixel());

			int Count = ui.Storage().GetDrawObjectCount();
			// 120, 620 lies on the TextField made with T, so pressing C there must leave the
			// object count unchanged.
			ui.ClickWithKey(KeyEvent.VK_C, 120, 620);
			assertEquals(Count, ui.Storage().GetDrawObjectCount(), "nothing is created on an occupied point");
			// 1000, 300 lies between the CommentField's TextField and its Node, and a Node appears
			// there, so the area in between counts as free.
			ui.ClickWithKey(KeyEvent.VK_C, 1000, 300);
			assertTrue(ui.At(1005, 305) instanceof Node, "a CommentField's frame takes no room");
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
			// Clicking a Node starts a Line, shown by the crosshair cursor; clicking a second Node
			// finishes it, and the cursor returns to the default.
			ui.Click(105, 105);
			assertEquals(Cursor.CROSSHAIR_CURSOR, ui.Main.getCursor().getType(), "a Line is pending");
			ui.Click(305, 105);
			assertEquals(Cursor.DEFAULT_CURSOR, ui.Main.getCursor().getType());
			// Ending on the Neuron's body adds a NeuronInputNode whose parent is that Neuron, and
			// the Line ends on this node; one NeuronInputField appears for the new input.
			ui.Connect(305, 105, 550, 150);

			List<Line> Lines = ui.All(Line.class);
			Ui.AssertCount(2, Lines);
			// Index 0 is the Line between the two Nodes and index 1 the Line to the Neuron.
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

			// With Ctrl held, each click toggles a Node in or out of the multi-selection, so the
			// second click on the same Node removes it again.
			ui.Press(KeyEvent.VK_CONTROL);
			ui.Click(105, 105);
			assertTrue(ui.At(105, 105).IsPartOfMultiSelection());
			ui.Click(105, 105);
			assertFalse(ui.At(105, 105).IsPartOfMultiSelection());
			ui.Release(KeyEvent.VK_CONTROL);

			// The rectangle from 50, 50 to 400, 200 takes in the Nodes at 100 and 300 but not the
			// one at 500, and no Selection object stays behind afterwards.
			ui.SelectRectangle(50, 50, 400, 200);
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
			// The first drag moves the Node from 100, 100 to 300, 200; the drag with 3 starts on
			// empty space, yet the Node still moves by its 100, 100, to 400, 300.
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
			ui.Connect(105, 105, 305, 105);

			// 420, 105 lies on the straight line through both Nodes but past the Line's end at
			// 305, so Delete there removes nothing and one Line remains.
			ui.Move(420, 105); // beyond the Line's end
			ui.Key(KeyEvent.VK_DELETE);
			Ui.AssertCount(1, ui.All(Line.class));
			ui.Move(105, 105);
			// Deleting the Line's start Node also removes the Line.
			ui.Key(KeyEvent.VK_DELETE);
			assertNull(ui.At(105, 105));
			Ui.AssertCount(0, ui.All(Line.class));

			// The two Nodes left are Ctrl-clicked into the selection, and Delete then removes the
			// whole selection.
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
			// With nothing selected, Ctrl+D only puts a hint in the title.
			ui.CtrlKey(KeyEvent.VK_D);
			ui.WaitForTitle("Multi-select objects to duplicate!");

			ui.ClickWithKey(KeyEvent.VK_C, 100, 100);
			ui.Press(KeyEvent.VK_CONTROL);
			ui.Click(105, 105);
			// D is pressed while Ctrl is still down, so it acts as Ctrl+D; the answer 2 yields two
			// copies, at 50 and at 100 to the right of the original.
			List<String> Messages = ui.Act(() -> ui.Key(KeyEvent.VK_D), "2");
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
			// One wheel step of -1 takes the zoom factor to 0.95, and one step of +1 later brings
			// it back to 1.0.
			ui.Wheel(500, 500, -1);
			assertEquals(0.95, ZoomManager.GetZoomFactor());
			ui.WaitForTitle("Zoom 95%");
			// F5 switches between a fixed small and a fixed large factor, and F6 returns to the
			// factor in use before F5, here 0.95.
			ui.Key(KeyEvent.VK_F5);
			assertTrue(ZoomManager.IsZoomFactorFixedSmall(ZoomManager.GetZoomFactor()));
			ui.Key(KeyEvent.VK_F5);
			assertTrue(ZoomManager.IsZoomFactorFixedLarge(ZoomManager.GetZoomFactor()));
			ui.Key(KeyEvent.VK_F6);
			assertEquals(0.95, ZoomManager.GetZoomFactor());
			ui.Wheel(500, 500, 1);
			assertEquals(1.0, ZoomManager.GetZoomFactor());
			// After forty more steps of -1, the factor must still be above zero.
			for (int Step = 0; Step < 40; Step++)
				ui.Wheel(500, 500, -1);
			assertTrue(ZoomManager.GetZoomFactor() > 0, "the zoom stays positive");
		}
	}

	@Test
	void Help() throws Exception
	{
		try (Ui ui = new Ui())
		{
			// HelpText is static, so reflection reads it with get(null) once setAccessible is set.
			java.lang.reflect.Field HelpText = MainWindow.class.getDeclaredField("HelpText");
			HelpText.setAccessible(true);
			// Each F9 press moves to the next of five help pages, and a sixth press turns help
			// off.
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
			// The panel starts hidden; F10 shows it, and the text area then takes the focus.
			assertFalse(Panel.isVisible());
			ui.Key(KeyEvent.VK_F10);
			assertTrue(Panel.isShowing());
			Ui.WaitFor(TextArea::isFocusOwner, "the text area to take the focus");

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

	@Test
	void Simulate() throws Exception
	{
		try (Ui ui = new Ui())
		{
			// The TextField in feeds a Neuron's first input, and the Neuron's output feeds the
			// TextField out.
			ui.NewTextField(100, 100, "in");
			ui.ClickWithKey(KeyEvent.VK_N, 400, 100);
			ui.NewTextField(700, 100, "out");
			ui.Connect(150, 125, 450, 180);
			ui.Connect(505, 155, 750, 125);
			for (int Step = 0; Step < 20; Step++)
				ui.RightClick(420, 110);

			// While F11 runs the simulation, Space over in fires it by hand, and the IO text must
			// show in and out together.
			ui.Key(KeyEvent.VK_F11);
			ui.Move(150, 125);
			ui.Key(KeyEvent.VK_SPACE);
			ui.WaitForIO("in/out");
			ui.Key(KeyEvent.VK_F11);
			assertFalse(ui.Events().GetIOProgram().IsExecuted());

			// Both in lines must show out fired with them: the start of the text is checked for
			// the first and the awaited ending for the second.
			ui.Main.GetGUIElements().GetIOPanel().SetIOProgramString("in\n\nin");
			ui.Key(KeyEvent.VK_F12);
			ui.WaitForIO("\n\nin[in/out]");
			assertTrue(ui.IOText().startsWith("in[in/out]\n"), ui.IOText());
			ui.Key(KeyEvent.VK_F12);
			assertFalse(ui.Events().GetIOProgram().IsExecuted());
		}
	}

	@Test
	void Files() throws Exception
	{
		File Folder = NewFolder();
		try (Ui ui = new Ui())
		{
			IOPanel Panel = ui.Main.GetGUIElements().GetIOPanel();
			ui.ClickWithKey(KeyEvent.VK_C, 100, 100);
			// The CR LF pair and the brackets check that the program text comes back from the file
			// exactly as it was.
			Panel.SetIOProgramString("first line\r\nsecond [line]\n");
			ui.Move(0, 0);
			// F5 sets the fixed small zoom, which the file keeps; after the load below the factor
			// reads 0.1, even though a second F5 came in between.
			ui.Key(KeyEvent.VK_F5);
			// The file name net gains the .ncide ending, an empty.ncide file appears beside it,
			// and the working directory becomes this folder with a trailing slash.
			ui.Act(() -> ui.Key(KeyEvent.VK_F3), new File(Folder, "net"));
			assertTrue(new File(Folder, "net.ncide").isFile());
			assertTrue(new File(Folder, "empty.ncide").isFile());
			assertEquals(Folder + "/", Settings.GetWorkingDirectory());

			ui.Key(KeyEvent.VK_F5);
			ui.ClickWithKey(KeyEvent.VK_C, 300, 100);
			Panel.SetIOProgramString("changed");
			// F1 replaces the current net: the second Node, the changed program text and the later
			// zoom all give way to what the file holds.
			ui.Act(() -> ui.Key(KeyEvent.VK_F1), new File(Folder, "net.ncide"));
			Ui.AssertCount(1, ui.All(Node.class));
			assertEquals("first line\r\nsecond [line]\n", Panel.GetIOProgramString());
			assertEquals(0.1, ZoomManager.GetZoomFactor());

			// F2 adds the file's contents to the current net instead of replacing it, so one Node
			// becomes two, and only the added Node is selected.
			ui.Act(() -> ui.Key(KeyEvent.VK_F2), new File(Folder, "net.ncide"));
			List<Node> Nodes = ui.All(Node.class);
			Ui.AssertCount(2, Nodes);
			assertFalse(Nodes.get(0).IsPartOfMultiSelection());
			assertTrue(Nodes.get(1).IsPartOfMultiSelection(), "inserted objects become the selection");

			ui.Key(KeyEvent.VK_F4); // backup0001 keeps the one Node saved first
			ui.Key(KeyEvent.VK_F4); // backup0002 keeps two
			// Ctrl+B opens the list of backups.
			ui.CtrlKey(KeyEvent.VK_B);
			int SecondEntry = LastTextRow(ui); // the list shows the newest first
			// Clicking the older entry asks to restore backup0001; the answer true brings back the
			// one-Node net.
			List<String> Messages = ui.Act(() -> ui.Click(300, SecondEntry), true);
			assertTrue(Messages.get(0).endsWith("/BackUp/{backup0001.net.ncide}\"?"), Messages.get(0));
			Ui.AssertCount(1, ui.All(Node.class));
		}
	}

	/** The middle row of the lowest line of white text that the pane paints. */
	static int LastTextRow(Ui ui)
	{
		// The whole content pane is painted into an image of its own size so that its pixel rows
		// can be searched.
		BufferedImage Image = new BufferedImage(ui.Main.getContentPane().getWidth(), ui.Main.getContentPane().getHeight(), BufferedImage.TYPE_INT_RGB);
		Ui.Edt(() -> ui.Main.getContentPane().paint(Image.getGraphics()));
		int Bottom = -1;
		// Rows are scanned from the bottom up, and a row holds text if any pixel's low byte, its
		// blue channel, is above 0xc0. The first such row marks the bottom, and the first row
		// above it without such a pixel ends the run. The result is its middle, e.g. text on rows
		// 600 to 611 gives (599 + 1 + 611) / 2 = 605.
		for (int y = Image.getHeight() - 1; y >= 0; y--)
		{
			boolean Text = false;
			for (int x = 0; x < Image.getWidth() && !Text; x++)
				Text = (Image.getRGB(x, y) & 0xff) > 0xc0;
			if (Text && Bottom < 0) Bottom = y;
			if (!Text && Bottom >= 0) return (y + 1 + Bottom) / 2;
		}
		// Reached when no row holds text, or when the text run goes up to row 0.
		return -1;
	}

	@Test
	void CopyAndConnect() throws Exception
	{
		try (Ui ui = new Ui())
		{
			ui.ClickWithKey(KeyEvent.VK_C, 100, 100);
			ui.ClickWithKey(KeyEvent.VK_C, 300, 100);
			ui.ClickWithKey(KeyEvent.VK_C, 100, 300);
			ui.ClickWithKey(KeyEvent.VK_C, 300, 300);
			ui.Press(KeyEvent.VK_CONTROL);
			ui.Click(105, 105);
			ui.Release(KeyEvent.VK_CONTROL);
			// F7 copies the lone selected Node; plain F8 pastes it later, in this Ui and in a
			// second one.
			ui.Key(KeyEvent.VK_F7);
			ui.Key(KeyEvent.VK_ESCAPE);

			// Ctrl is released before the F-key each time, which must not run plain F7 or F8 too
			ui.Press(KeyEvent.VK_CONTROL);
			ui.Click(105, 105);
			ui.Click(305, 105);
			// Ctrl+F7 on the top pair and Ctrl+F8 on the bottom pair add two Lines and no Nodes;
			// the first runs from the first top Node to the first bottom Node, and the second ends
			// on the second bottom Node.
			ui.Press(KeyEvent.VK_F7);
			ui.Release(KeyEvent.VK_CONTROL);
			ui.Release(KeyEvent.VK_F7);
			ui.Press(KeyEvent.VK_CONTROL);
			ui.Click(105, 305);
			ui.Click(305, 305);
			ui.Press(KeyEvent.VK_F8);
			ui.Release(KeyEvent.VK_CONTROL);
			ui.Release(KeyEvent.VK_F8);
			ui.WaitForTitle("PASTED 2 LINES");
			List<Line> Lines = ui.All(Line.class);
			Ui.AssertCount(2, Lines);
			assertSame(ui.At(105, 105), Lines.get(0).GetStartDrawObject());
			assertSame(ui.At(105, 305), Lines.get(0).GetEndDrawObject());
			assertSame(ui.At(305, 305), Lines.get(1).GetEndDrawObject());
			Ui.AssertCount(4, ui.All(Node.class));

			// Plain F8 pastes the Node copied first as a fifth Node, which becomes the selection
			// while the older Nodes leave it.
			ui.Key(KeyEvent.VK_F8);
			List<Node> Nodes = ui.All(Node.class);
			Ui.AssertCount(5, Nodes);
			assertTrue(Nodes.get(4).IsPartOfMultiSelection() && !Nodes.get(0).IsPartOfMultiSelection());
		}
		try (Ui Other = new Ui())
		{
			// A second Ui with an empty net still pastes one Node, so the copy outlives the first
			// Ui.
			Other.Key(KeyEvent.VK_F8);
			Ui.AssertCount(1, Other.All(Node.class));
		}
	}

	@Test
	void TextFields() throws Exception
	{
		File Folder = NewFolder();
		File Words = new File(Folder, "words.txt");
		// The file has a blank line between alpha and beta, and the TextFields made from it are
		// found at 400 and 500.
		Files.writeString(Words.toPath(), "alpha\n\nbeta\n");
		File Colors = new File(Folder, "colors.txt");
		Files.writeString(Colors.toPath(), "red\ngreen\n");
		try (Ui ui = new Ui())
		{
			TextField First = ui.NewTextField(100, 100, "x"), Second = ui.NewTextField(300, 100, "x");
			// Right-clicking a TextField asks for new text; because the other TextField shares the
			// text x, a second question offers to update both, and the answer true changes both to
			// y.
			List<String> Messages = ui.Act(() -> ui.RightClick(150, 125), "y", true);
			assertTrue(Messages.get(1).contains("Update all of them?"));
			assertEquals("y", First.GetText());
			assertEquals("y", Second.GetText());

			ui.Move(150, 125);
			// With the mouse over a TextField, typing e disables it and typing n marks it
			// negative.
			ui.Type('e');
			assertFalse(First.IsEnabled);
			ui.Type('n');
			assertTrue(First.IsNegative);

			ui.Move(100, 400);
			// Ctrl+A, given the file path prefixed with -, makes TextFields from the file's lines,
			// starting at the mouse point.
			ui.Act(() -> ui.CtrlKey(KeyEvent.VK_A), "-" + Words.getAbsolutePath());
			assertEquals("alpha", ((TextField) ui.At(110, 410)).GetText());
			assertEquals("beta", ((TextField) ui.At(110, 510)).GetText());

			ui.SelectRectangle(50, 350, 400, 600);
			// With both new TextFields selected, right-clicking one and choosing colors.txt
			// renames them in order to the file name without .txt, a colon and a line: red for the
			// first, green for the second.
			ui.Act(() -> ui.RightClick(110, 410), Colors);
			assertEquals("colors:red", ((TextField) ui.At(110, 410)).GetText());
			assertEquals("colors:green", ((TextField) ui.At(110, 510)).GetText());
		}
	}

	@Test
	void Neurons() throws Exception
	{
		try (Ui ui = new Ui())
		{
			ui.ClickWithKey(KeyEvent.VK_N, 400, 100);
			ui.ClickWithKey(KeyEvent.VK_C, 100, 100);
			ui.ClickWithKey(KeyEvent.VK_C, 100, 300);
			// Two Lines into the Neuron give it two inputs, whose fields are found at 110 and at
			// 130 on its left side.
			ui.Connect(105, 105, 450, 180);
			ui.Connect(105, 305, 450, 180);
			List<NeuronInputField> Fields = ui.All(NeuronInputField.class);

			// One right click leaves the first input at strength 5.
			ui.RightClick(420, 110);
			assertEquals(5, Fields.get(0).Strength);
			ui.Move(420, 130);
			ui.Type('n');
			assertTrue(Fields.get(1).IsNegative);
			// After the Neuron is Ctrl-clicked, typing 1 sets its first input's strength to 10.
			ui.Press(KeyEvent.VK_CONTROL);
			ui.Click(450, 180);
			ui.Release(KeyEvent.VK_CONTROL);
			ui.Type('1');
			assertEquals(10, Fields.get(0).Strength);
		}
	}

	@Test
	void Hormones() throws Exception
	{
		try (Ui ui = new Ui())
		{
			ui.ClickWithKey(KeyEvent.VK_N, 400, 100);
			Neuron Neuron = (Neuron) ui.At(450, 150);
			ui.Move(450, 150);
			// Giving h a bare name adds that hormone at 0.0; ren then renames Adrenaline to Calm,
			// after which Adrenaline reads as Double.MAX_VALUE.
			ui.Act(() -> ui.Type('h'), "Adrenaline");
			assertEquals(0.0, Neuron.GetHormoneStrength("Adrenaline"));
			ui.Act(() -> ui.Type('h'), "ren Adrenaline Calm");
			assertEquals(Double.MAX_VALUE, Neuron.GetHormoneStrength("Adrenaline"));

			// Outside a simulation Ctrl+H only puts a notice in the title; during F11, Calm=50
			// sets the level, which the Neuron reads as 0.5.
			ui.CtrlKey(KeyEvent.VK_H);
			ui.WaitForTitle("during simulation only");
			ui.Key(KeyEvent.VK_F11);
			ui.Act(() -> ui.CtrlKey(KeyEvent.VK_H), "Calm=50");
			assertEquals(0.5, Neuron.GetHormoneStrength("Calm"));
			ui.Key(KeyEvent.VK_F11);

			// After del Calm, Calm also reads as Double.MAX_VALUE.
			ui.Act(() -> ui.Type('h'), "del Calm");
			assertEquals(Double.MAX_VALUE, Neuron.GetHormoneStrength("Calm"));
		}
	}

	@Test
	void SampleAndHold() throws Exception
	{
		try (Ui ui = new Ui())
		{
			ui.ClickWithKey(KeyEvent.VK_S, 500, 100);
			ui.ClickWithKey(KeyEvent.VK_S, 500, 300);
			DrawObject First = ui.At(550, 140), Second = ui.At(550, 340);
			// One right click sets the first SampleAndHold to 7, and n over it raises it to 12.
			// With both selected, n takes the first to 18 and the second to 12.
			ui.RightClick(550, 140);
			assertEquals(7, First.Strength);
			ui.Move(550, 140);
			ui.Type('n');
			assertEquals(12, First.Strength);

			ui.SelectRectangle(450, 50, 700, 400);
			ui.Type('n');
			assertEquals(18, First.Strength);
			assertEquals(12, Second.Strength);
		}
	}

	@Test
	void VisualField() throws Exception
	{
		try (Ui ui = new Ui())
		{
			ui.ClickWithKey(KeyEvent.VK_V, 100, 100);
			ui.NewTextField(500, 100, "out");
			VisualFieldPixel Pixel = (VisualFieldPixel) ui.At(120, 120);
			// A right click enables the pixel; wired to out, it must make out fire once F11 starts
			// the simulation.
			ui.RightClick(120, 120);
			assertTrue(Pixel.IsEnabled);
			ui.Connect(120, 120, 550, 125);
			ui.Key(KeyEvent.VK_F11);
			ui.WaitForIO("out");
			ui.Key(KeyEvent.VK_F11);
		}
	}

	@Test
	void CADU() throws Exception
	{
		try (Ui ui = new Ui())
		{
			ui.Move(1000, 200);
			// With true and the answers 3, 1, 0 and 2, the dialogs build one JavaCADU with three
			// input nodes, two learning nodes and two output nodes.
			ui.Act(() -> ui.CtrlKey(KeyEvent.VK_U), true, "3", "1", "0", "2");
			Ui.AssertCount(1, ui.All(JavaCADU.class));
			Ui.AssertCount(3, ui.All(JavaCADUInputNode.class));
			Ui.AssertCount(2, ui.All(JavaCADULearningNode.class));
			Ui.AssertCount(2, ui.All(JavaCADUOutputNode.class));
			DrawObject Unit = ui.At(1050, 250);
			ui.RightClick(1050, 250);
			// The unit's maximum is counted in ticks: one right click gives one IO line's worth,
			// and n over it gives ten lines' worth.
			assertEquals(Simulation.TicksPerIOTextAreaLine(), Unit.GetStrengthMax(), "one IO line regarded");
			ui.Move(1050, 250);
			ui.Type('n');
			assertEquals(10 * Simulation.TicksPerIOTextAreaLine(), Unit.GetStrengthMax(), "ten IO lines regarded");

			ui.Move(100, 300);
			// With false, the same dialogs build Neurons and CommentFields instead of a JavaCADU:
			// 2, 1, 0, 1 gives three Neurons and four CommentFields.
			ui.Act(() -> ui.CtrlKey(KeyEvent.VK_U), false, "2", "1", "0", "1");
			ui.WaitForTitle("3 Neurons generated");
			Ui.AssertCount(3, ui.All(Neuron.class));
			Ui.AssertCount(4, ui.All(CommentField.class));

			// 35 more Neurons join the three already made, 38 in all.
			ui.Act(() -> ui.CtrlKey(KeyEvent.VK_U), false, "35", "1", "0", "0"); // more axons than an int's bits
			ui.WaitForTitle("35 Neurons generated");
			Ui.AssertCount(38, ui.All(Neuron.class));
		}
	}

	static int Inked(Ui ui)
	{
		// Draws only the stored objects, through Storage().Draw with false, onto a white 1800 by
		// 1000 image and counts each pixel that is not white.
		BufferedImage Image = new BufferedImage(1800, 1000, BufferedImage.TYPE_INT_RGB);
		Ui.Edt(() -> {
			Graphics g = Image.getGraphics();
			g.setColor(java.awt.Color.WHITE);
			g.fillRect(0, 0, 1800, 1000);
			ui.Storage().Draw(g, false);
		});
		int Count = 0;
		for (int x = 0; x < 1800; x++)
			for (int y = 0; y < 1000; y++)
				if (Image.getRGB(x, y) != java.awt.Color.WHITE.getRGB()) Count++;
		return Count;
	}

	@Test
	void ReducedDrawing() throws Exception
	{
		try (Ui ui = new Ui())
		{
			ui.Move(100, 300);
			ui.Act(() -> ui.CtrlKey(KeyEvent.VK_U), false, "2", "1", "0", "1");
			// Ctrl+R must cut the ink of the generated network to less than half, and a second
			// Ctrl+R must restore the exact count.
			int InkedAll = Inked(ui);
			ui.CtrlKey(KeyEvent.VK_R);
			ui.WaitForTitle("Drawing less to speed up");
			assertTrue(Inked(ui) < InkedAll / 2, "the CADU internals are not drawn");
			ui.CtrlKey(KeyEvent.VK_R);
			assertEquals(InkedAll, Inked(ui));
		}
	}

	@Test
	void Closing() throws Exception
	{
		File Folder = NewFolder();
		try (Ui ui = new Ui())
		{
			// After a save, one more change leaves the net unsaved, so the closing event asks
			// whether to stay; the answer true keeps the frame displayable.
			ui.Act(() -> ui.Key(KeyEvent.VK_F3), new File(Folder, "net"));
			ui.ClickWithKey(KeyEvent.VK_C, 100, 100);
			List<String> Messages = ui.Act(() -> ui.Main.windowClosing(new WindowEvent(ui.Main, WindowEvent.WINDOW_CLOSING)), true);
			assertEquals("Unsaved changes were made. Stay to save?", Messages.get(0));
			assertTrue(ui.Main.isDisplayable());
		}
		// ClosingDriver runs with the same java command and classpath as this test, saving into
		// other in the test folder; its output and errors both go to program.log.
		Process Program = new ProcessBuilder(ProcessHandle.current().info().command().get(), "-cp", System.getProperty("java.class.path"), "ClosingDriver", new File(Folder, "other").getPath())
			.redirectErrorStream(true).redirectOutput(new File(Folder, "program.log")).start();
		try
		{
			// It must end within 60 seconds with code 0; ClosingDriver reaches its own
			// System.exit(3) only when closing has not already ended it.
			assertTrue(Program.waitFor(60, TimeUnit.SECONDS), "the program ends");
			assertEquals(0, Program.exitValue());
		}
		finally
		{
			// Kills the process if it still runs after a timeout or a failed assertion.
			Program.destroyForcibly();
		}
	}
}

