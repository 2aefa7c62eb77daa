import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Robot;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * Drives the real window that MainWindow.main opens, through its own listener methods on the
 * event thread, and answers its dialogs as a user would. Points are in the drawing pane, which at
 * zoom 1 are world points.
 */
class Ui implements AutoCloseable
{
	static final long TIMEOUT_MS = 20000;
	/** Answer that presses OK on a message dialog. */
	static final Object OK = new Object();

	final MainWindow Main;

	/** The display's own pointer, which real mouse events come from. */
	static final Robot Pointer;

	static
	{
		// Event classes are made ready before a window can receive real events: the toolkit's
		// thread creating one while another thread initialises the class would deadlock.
		// The pointer of the display is put on the window's title bar, out of the way, so that no
		// real mouse event reaches the window between the test's own.
		try
		{
			for (Class<?> Kind : new Class<?>[] { MouseEvent.class, MouseWheelEvent.class, KeyEvent.class })
				Class.forName(Kind.getName());
			Pointer = new Robot();
			Pointer.mouseMove(0, 0);
		}
		catch (Exception e) { throw new RuntimeException(e); }
	}

	Ui() throws Exception
	{
		ZoomManager.SetZoomFactor(1.0);
		DrawObject.SetReducedDrawOrderEnabled(false);
		Set<Frame> FramesBefore = new HashSet<>(Arrays.asList(Frame.getFrames()));
		Edt(() -> { try { MainWindow.main(); } catch (Exception e) { throw new RuntimeException(e); } });
		Main = (MainWindow) Arrays.stream(Frame.getFrames()).filter(f -> !FramesBefore.contains(f)).findFirst().get();
		// The window manager maximises and focuses the window a little later; it is waited for, so
		// that no focus change in between clears the keys a test holds. Where it does not give the
		// focus, a click on the title bar does, as for a user.
		WaitFor(() -> Main.isShowing() && (Main.getExtendedState() == Frame.MAXIMIZED_BOTH || !Main.getToolkit().isFrameStateSupported(Frame.MAXIMIZED_BOTH)), "the window to be shown");
		if (!Main.isFocused())
		{
			Point TitleBar = Main.getLocationOnScreen();
			Pointer.mouseMove(TitleBar.x + Main.getWidth() / 2, TitleBar.y + Main.getInsets().top / 2);
			Pointer.mousePress(InputEvent.BUTTON1_DOWN_MASK);
			Pointer.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		}
		WaitFor(Main::isFocused, "the window to take the focus");
		Click(1700, 900); // a click on the empty grid clears what an earlier window left pending
	}

	@Override
	public void close() throws Exception
	{
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isShowing())
				Edt(w::dispose);
		if (Events().GetIOProgram().IsExecuted())
			Events().GetIOProgram().StopExecution();
		Edt(Main::dispose);
	}

	// --- access to what the window holds ---

	EventManager Events()
	{
		try
		{
			Field f = MainWindow.class.getDeclaredField("EventManager");
			f.setAccessible(true);
			return (EventManager) f.get(Main);
		}
		catch (ReflectiveOperationException e) { throw new RuntimeException(e); }
	}

	ObjectStorage Storage() { return Events().GetObjectStorage(); }

	@SuppressWarnings("unchecked")
	<T extends DrawObject> List<T> All(Class<T> Kind)
	{
		try
		{
			Field f = ObjectStorage.class.getDeclaredField("DrawObjects");
			f.setAccessible(true);
			List<T> Found = new ArrayList<>();
			for (DrawObject o : new ArrayList<DrawObject>((List<DrawObject>) f.get(Storage())))
				if (o.getClass() == Kind) Found.add((T) o);
			return Found;
		}
		catch (ReflectiveOperationException e) { throw new RuntimeException(e); }
	}

	/** The object a click at this point picks. */
	DrawObject At(int x, int y) { return Storage().TrySelectDrawObject(new Point(x, y)); }

	/** Read under the document's lock: the simulation replaces the text from its own threads. */
	String IOText()
	{
		Document Text = Main.GetGUIElements().GetIOPanel().GetIOTextArea().getDocument();
		String[] Read = new String[1];
		Text.render(() -> {
			try { Read[0] = Text.getText(0, Text.getLength()); }
			catch (BadLocationException e) { throw new RuntimeException(e); }
		});
		return Read[0];
	}

	// --- mouse ---

	private void Mouse(int Id, int x, int y, int Button, int Modifiers)
	{
		Point p = SwingUtilities.convertPoint(Main.getContentPane(), x, y, Main);
		int ButtonCode = Button == 1 ? MouseEvent.BUTTON1 : Button == 3 ? MouseEvent.BUTTON3 : MouseEvent.NOBUTTON;
		MouseEvent e = new MouseEvent(Main, Id, System.currentTimeMillis(), Modifiers, p.x, p.y, 1, false, ButtonCode);
		Edt(() -> {
			switch (Id)
			{
			case MouseEvent.MOUSE_MOVED: Main.mouseMoved(e); break;
			case MouseEvent.MOUSE_DRAGGED: Main.mouseDragged(e); break;
			case MouseEvent.MOUSE_PRESSED: Main.mousePressed(e); break;
			case MouseEvent.MOUSE_RELEASED: Main.mouseReleased(e); break;
			case MouseEvent.MOUSE_CLICKED: Main.mouseClicked(e); break;
			}
		});
	}

	private static int Mask(int Button) { return Button == 1 ? InputEvent.BUTTON1_DOWN_MASK : InputEvent.BUTTON3_DOWN_MASK; }

	void Move(int x, int y) { Mouse(MouseEvent.MOUSE_MOVED, x, y, 0, 0); }

	/** Moves there, then presses, releases and clicks the button (1 left, 3 right). */
	void Click(int x, int y, int Button)
	{
		Move(x, y);
		Mouse(MouseEvent.MOUSE_PRESSED, x, y, Button, Mask(Button));
		Mouse(MouseEvent.MOUSE_RELEASED, x, y, Button, 0);
		Mouse(MouseEvent.MOUSE_CLICKED, x, y, Button, 0);
	}

	void Click(int x, int y) { Click(x, y, 1); }

	void RightClick(int x, int y) { Click(x, y, 3); }

	/** A left click while the key is held, as objects are created. */
	void ClickWithKey(int KeyCode, int x, int y)
	{
		Edt(() -> {
			Move(x, y);
			Press(KeyCode);
			Click(x, y);
			Release(KeyCode);
		});
	}

	void Drag(int Button, int x1, int y1, int x2, int y2)
	{
		Move(x1, y1);
		Mouse(MouseEvent.MOUSE_PRESSED, x1, y1, Button, Mask(Button));
		for (int s = 1; s <= 4; s++)
			Mouse(MouseEvent.MOUSE_DRAGGED, x1 + (x2 - x1) * s / 4, y1 + (y2 - y1) * s / 4, 0, Mask(Button));
		Mouse(MouseEvent.MOUSE_RELEASED, x2, y2, Button, 0);
	}

	/** Shift + left-drag from one corner to the other. */
	void SelectRectangle(int x1, int y1, int x2, int y2)
	{
		Edt(() -> {
			Press(KeyEvent.VK_SHIFT);
			Drag(1, x1, y1, x2, y2);
			Release(KeyEvent.VK_SHIFT);
		});
	}

	void Wheel(int x, int y, int Rotation)
	{
		Point p = SwingUtilities.convertPoint(Main.getContentPane(), x, y, Main);
		MouseWheelEvent e = new MouseWheelEvent(Main, MouseEvent.MOUSE_WHEEL, System.currentTimeMillis(), 0, p.x, p.y, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, Rotation);
		Edt(() -> Main.mouseWheelMoved(e));
	}

	// --- keys ---

	/** Ctrl and Shift as the test holds them, which AWT gives every key event in its modifiers. */
	private int ModifiersHeld;

	KeyEvent KeyEventOf(Component Source, int Id, int KeyCode, char KeyChar)
	{
		return new KeyEvent(Source, Id, System.currentTimeMillis(), ModifiersHeld, KeyCode, KeyChar);
	}

	/**
	 * The character that AWT types for the key: a letter in lower case, or its control character
	 * while Ctrl is held; digits, space, Escape and Delete themselves; F-keys, Ctrl and Shift none.
	 */
	private char CharOf(int KeyCode)
	{
		if (KeyCode >= KeyEvent.VK_A && KeyCode <= KeyEvent.VK_Z)
			return (ModifiersHeld & InputEvent.CTRL_DOWN_MASK) != 0 ? (char) (KeyCode - KeyEvent.VK_A + 1) : Character.toLowerCase((char) KeyCode);
		boolean Types = KeyCode >= KeyEvent.VK_0 && KeyCode <= KeyEvent.VK_9 || KeyCode == KeyEvent.VK_SPACE || KeyCode == KeyEvent.VK_ESCAPE || KeyCode == KeyEvent.VK_DELETE;
		return Types ? (char) KeyCode : KeyEvent.CHAR_UNDEFINED;
	}

	private int ModifierOf(int KeyCode)
	{
		return KeyCode == KeyEvent.VK_CONTROL ? InputEvent.CTRL_DOWN_MASK : KeyCode == KeyEvent.VK_SHIFT ? InputEvent.SHIFT_DOWN_MASK : 0;
	}

	/**
	 * Hands the key events to the window as AWT delivers them: the first at once on the event
	 * thread, the others from the event queue behind it, so that a dialog the first one opens is
	 * still up when they arrive. Returns when all have been handled.
	 */
	private void Deliver(KeyEvent... Events)
	{
		Edt(() -> {
			SecondaryLoop Queue = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
			boolean[] Delivered = new boolean[1];
			for (int i = 1; i < Events.length; i++)
			{
				KeyEvent e = Events[i];
				SwingUtilities.invokeLater(() -> Dispatch(e));
			}
			SwingUtilities.invokeLater(() -> { Delivered[0] = true; Queue.exit(); });
			Dispatch(Events[0]);
			if (!Delivered[0]) Queue.enter();
		});
	}

	private void Dispatch(KeyEvent e)
	{
		switch (e.getID())
		{
		case KeyEvent.KEY_PRESSED: Main.keyPressed(e); break;
		case KeyEvent.KEY_TYPED: Main.keyTyped(e); break;
		case KeyEvent.KEY_RELEASED: Main.keyReleased(e); break;
		}
	}

	private KeyEvent[] PressEvents(int KeyCode)
	{
		ModifiersHeld |= ModifierOf(KeyCode);
		KeyEvent Pressed = KeyEventOf(Main, KeyEvent.KEY_PRESSED, KeyCode, CharOf(KeyCode));
		if (CharOf(KeyCode) == KeyEvent.CHAR_UNDEFINED) return new KeyEvent[] { Pressed };
		return new KeyEvent[] { Pressed, KeyEventOf(Main, KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, CharOf(KeyCode)) };
	}

	private KeyEvent ReleaseEvent(int KeyCode)
	{
		ModifiersHeld &= ~ModifierOf(KeyCode);
		return KeyEventOf(Main, KeyEvent.KEY_RELEASED, KeyCode, CharOf(KeyCode));
	}

	/** KEY_PRESSED, then KEY_TYPED where the key types a character; the key stays held. */
	void Press(int KeyCode) { Deliver(PressEvents(KeyCode)); }

	void Release(int KeyCode) { Deliver(ReleaseEvent(KeyCode)); }

	/** A whole key stroke: KEY_PRESSED, KEY_TYPED where the key types a character, KEY_RELEASED. */
	void Key(int KeyCode)
	{
		List<KeyEvent> Events = new ArrayList<>(Arrays.asList(PressEvents(KeyCode)));
		Events.add(ReleaseEvent(KeyCode));
		Deliver(Events.toArray(new KeyEvent[0]));
	}

	/** The key with Control held. */
	void CtrlKey(int KeyCode) { Edt(() -> { Press(KeyEvent.VK_CONTROL); Key(KeyCode); Release(KeyEvent.VK_CONTROL); }); }

	/** A stroke of the key that types the letter or digit. */
	void Type(char KeyChar) { Key(Character.toUpperCase(KeyChar)); }

	// --- building and running networks ---

	/** A TextField created at the point, its text set with a right-click. */
	TextField NewTextField(int x, int y, String Text) throws Exception
	{
		ClickWithKey(KeyEvent.VK_T, x, y);
		Act(() -> RightClick(x + 10, y + 10), Text);
		return (TextField) At(x + 10, y + 10);
	}

	/** A Line from what lies at the first point to what lies at the second. */
	void Connect(int x1, int y1, int x2, int y2)
	{
		Click(x1, y1);
		Click(x2, y2);
	}

	/**
	 * Runs the IO program with F12 until the empty line added at its end is reached, then stops
	 * it. Returns the lines the IO panel shows: each IO line, then in [] the TextFields fired.
	 */
	List<String> RunIOProgram(String Program)
	{
		Main.GetGUIElements().GetIOPanel().SetIOProgramString(Program + "\n\n");
		Key(KeyEvent.VK_F12);
		WaitFor(() -> IOText().endsWith("\n[<==]"), "the IO program to reach its end, it shows \"" + IOText() + "\"");
		Key(KeyEvent.VK_F12);
		return Arrays.asList(IOText().split("\n"));
	}

	// --- dialogs ---

	/**
	 * Runs the action on the event thread and answers the dialogs it opens, in order: a String
	 * types into an input dialog (null cancels it), a Boolean answers yes or no, a File is chosen
	 * in a file chooser, OK confirms a message. Returns the dialogs' messages.
	 */
	List<String> Act(Runnable Action, Object... Answers) throws Exception
	{
		CountDownLatch Done = new CountDownLatch(1);
		Throwable[] Thrown = new Throwable[1];
		SwingUtilities.invokeLater(() -> {
			try { Action.run(); }
			catch (Throwable t) { Thrown[0] = t; }
			finally { Done.countDown(); }
		});
		List<String> Messages = new ArrayList<>();
		for (Object Answer : Answers)
		{
			JDialog[] Dialog = new JDialog[1];
			WaitFor(() -> (Dialog[0] = ShowingDialog()) != null, "a dialog to answer with " + Answer);
			Messages.add(Answer(Dialog[0], Answer));
			WaitFor(() -> !Dialog[0].isShowing(), "the dialog to close");
		}
		if (!Done.await(TIMEOUT_MS, TimeUnit.MILLISECONDS))
		{
			JDialog Unexpected = ShowingDialog();
			fail("action did not end" + (Unexpected != null ? ", a dialog is open: " + Answer(Unexpected, null) : ""));
		}
		if (Thrown[0] != null) throw new AssertionError(Thrown[0]);
		// the window takes the focus back a little later; until then a focus change could clear
		// the keys the test holds next
		if (Answers.length > 0) WaitFor(Main::isFocused, "the window to take the focus back");
		return Messages;
	}

	private static JDialog ShowingDialog()
	{
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isShowing() && (Find(w, JOptionPane.class) != null || Find(w, JFileChooser.class) != null))
				return (JDialog) w;
		return null;
	}

	private static String Answer(JDialog Dialog, Object Answer)
	{
		String[] Message = new String[1];
		Edt(() -> {
			JFileChooser Chooser = Find(Dialog, JFileChooser.class);
			if (Chooser != null)
			{
				Message[0] = Chooser.getDialogTitle();
				if (Answer instanceof File) { Chooser.setSelectedFile((File) Answer); Chooser.approveSelection(); }
				else Chooser.cancelSelection();
				return;
			}
			JOptionPane Pane = Find(Dialog, JOptionPane.class);
			Message[0] = String.valueOf(Pane.getMessage());
			String ButtonText;
			if (Answer instanceof String) { Find(Pane, JTextComponent.class).setText((String) Answer); ButtonText = UIManager.getString("OptionPane.okButtonText"); }
			else if (Answer instanceof Boolean) ButtonText = UIManager.getString((Boolean) Answer ? "OptionPane.yesButtonText" : "OptionPane.noButtonText");
			else if (Answer == OK) ButtonText = UIManager.getString("OptionPane.okButtonText");
			else { Dialog.dispose(); return; }
			for (AbstractButton b : FindAll(Pane, AbstractButton.class))
				if (ButtonText.equals(b.getText())) { b.doClick(); return; }
			fail("no button " + ButtonText + " in dialog " + Message[0]);
		});
		return Message[0];
	}

	static <T> T Find(Container Root, Class<T> Kind)
	{
		List<T> Found = FindAll(Root, Kind);
		return Found.isEmpty() ? null : Found.get(0);
	}

	static <T> List<T> FindAll(Container Root, Class<T> Kind)
	{
		List<T> Found = new ArrayList<>();
		for (Component c : Root.getComponents())
		{
			if (Kind.isInstance(c)) Found.add(Kind.cast(c));
			if (c instanceof Container) Found.addAll(FindAll((Container) c, Kind));
		}
		return Found;
	}

	// --- waiting ---

	static void Edt(Runnable r)
	{
		try
		{
			if (SwingUtilities.isEventDispatchThread()) r.run();
			else SwingUtilities.invokeAndWait(r);
		}
		catch (Exception e) { throw new RuntimeException(e); }
	}

	static void WaitFor(BooleanSupplier Condition, String What)
	{
		long End = System.currentTimeMillis() + TIMEOUT_MS;
		while (!Condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > End) fail("timed out waiting for " + What);
			try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
	}

	void WaitForTitle(String Part) { WaitFor(() -> Main.getTitle().contains(Part), "title to show \"" + Part + "\", it is \"" + Main.getTitle() + "\""); }

	/** Waits until the IO panel shows the text, which the running program writes there. */
	void WaitForIO(String Part) { WaitFor(() -> IOText().contains(Part), "IO panel to show \"" + Part + "\", it shows \"" + IOText() + "\""); }

	static void AssertCount(int Expected, List<?> Objects) { assertEquals(Expected, Objects.size(), "objects: " + Objects); }
}
