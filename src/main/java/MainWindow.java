/*
 * The main frame of a graphical editor, which owns a custom drawing pane, an IO panel and a
 * ticker. Every keyboard and mouse event is first recorded by KeyEventProcessor or
 * MouseEventProcessor, then handed to EventManager, which acts on that recorded state. Painting
 * runs through DrawPane, which shows either the grid, stored objects, ticker and any help page, or
 * a full-window list of backup files while a restore is pending. Redraws can be suspended and are
 * replayed once when re-enabled. A timer calls Tools.CheckHeapSize every five seconds, and closing
 * the window goes through an unsaved-changes check before ShutDown stops any running simulation
 * and exits.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class MainWindow extends JFrame implements KeyListener,
		MouseListener, MouseMotionListener, MouseWheelListener, FocusListener, WindowListener
{

	/**
	 * Content pane that paints the whole editor. It keeps the durations of the last four paints to
	 * decide whether to show a wait cursor, and holds a lock so that overlapping paints are
	 * dropped rather than queued.
	 */
	private class DrawPane extends JPanel
	{
		private static final long serialVersionUID = 1L;
		/**
		 * Drawn first on every normal paint, so objects, ticker and help appear on top of it.
		 */
		private Grid Grid;
		/**
		 * Durations in milliseconds of the last four paints, with index 0 the newest; all start at
		 * zero, so the first paints average low.
		 */
		private long[] DrawTime;
		/**
		 * Average paint time in milliseconds at or above which the wait cursor is shown for the
		 * duration of a paint.
		 */
		private long DrawTimeMinForPatienceMessage;
		/**
		 * Taken with tryLock rather than lock, so a paint that finds it held returns at once
		 * instead of blocking.
		 */
		private ReentrantLock paintComponentLock;

		private DrawPane()
		{
			Grid = new Grid();
			DrawTime = new long[4];
			DrawTimeMinForPatienceMessage = 100; /* ms */
			paintComponentLock = new ReentrantLock();
		}

		/**
		 * Spaces the lines by the height of the font currently set on g.
		 */
		private void DrawMultiLineString(Graphics g, String text, int x, int y)
		{
			DrawMultiLineString(g, text, x, y, g.getFontMetrics().getHeight());
		}

		/**
		 * Pre-increments y because drawString takes a baseline, so the first line sits one
		 * lineHeight below y; for example, y = 60 and lineHeight = 25 put baselines at 85, 110,
		 * 135. String.split drops trailing empty strings, so a final line break adds no extra
		 * line.
		 */
		private void DrawMultiLineString(Graphics g, String text, int x, int y, int lineHeight)
		{
			for (String line : text.split("\n"))
				g.drawString(line, x, y += lineHeight);
		}

		@Override
		public void paintComponent(Graphics g)
		{
			// The lock is reentrant, so tryLock succeeds for the thread that already holds it;
			// only a paint on a different thread is turned away here.
			if (paintComponentLock.tryLock() == false)
			{
				/* a drawing is still in progress, do not queue another one */
				return;
			}
			long DrawTimeStart = System.currentTimeMillis();
			// Refreshes the static size fields and ZoomManager's draw size before anything below
			// reads MainWindowSizeX or MainWindowSizeY.
			MainWindow.this.UpdateMainWindowSizeInfo();
			long DrawTimeAverage = 0;
			// The average of the last four paints. For example, 120 + 100 + 80 + 60 = 360 gives
			// 90 ms, which stays below the 100 ms threshold, so no wait cursor.
			for (int m = DrawTime.length - 1; m >= 0; --m)
				DrawTimeAverage += DrawTime[m];
			DrawTimeAverage /= DrawTime.length;
			// The decision uses only earlier paints, because this paint's duration is not yet
			// known; the same average is tested again below so that the wait cursor is switched
			// off exactly when it was switched on.
			if (DrawTimeAverage >= DrawTimeMinForPatienceMessage)
				CursorManager.SetWaitCursorEnabled(true);
			// While a restore is pending, the backup list replaces the editor view completely and
			// no objects are drawn.
			if (MainWindow.this.BackUpRestorePending == false)
			{
				// Drawing order sets the layering: grid, then stored objects, then ticker, then
				// any help page on top.
				Grid.Draw(g);
				MainWindow.this.EventManager.GetObjectStorage().Draw(g, MainWindow.this.IsHandsomeDrawOrderEnabled());
				MainWindow.this.GUIElements.GetTicker().Draw(g);
				if (HelpText != null)
				{
					// Pages whose text starts with the marker are drawn straight over the editor;
					// all other pages get a dark panel behind them.
					if (HelpText.startsWith("[NO_BACKGROUND]") == false)
					{
						/* help with background */
						g.setColor(Color.DARK_GRAY);
						// The panel has a fixed size and position and does not follow the window
						// size.
						g.fillRect(50, 50, 1450, 950);
						g.setFont(new Font("Monospaced", Font.PLAIN, 18));
						g.setColor(Color.WHITE);
						DrawMultiLineString(g, HelpText, 55, getInsets().top + 50);
					}
					else
					{
						/* no background */
						g.setFont(new Font("Monospaced", Font.PLAIN, 18));
						g.setColor(Color.BLACK);
						// Cuts the marker off the front so that it is not drawn as text.
						DrawMultiLineString(g, HelpText.substring("[NO_BACKGROUND]".length()), 55, getInsets().top + 0);
					}
				}
			}
			else /* display backup/restore option(s) */
			{
				g.setColor(Color.DARK_GRAY);
				// Fills the whole window, using the size fields just refreshed by
				// UpdateMainWindowSizeInfo.
				g.fillRect(0, 0, MainWindowSizeX, MainWindowSizeY);
				g.setFont(new Font("Monospaced", Font.PLAIN, 21));
				g.setColor(Color.WHITE);
				// Lines 25 px apart whatever the font's height: FKeyEventProcessor maps a click
				// to the entry (two lines each) that stands there.
				DrawMultiLineString(g, BackUpRestoreText, 55, getInsets().top + 10, 25);
			}
			if (DrawTimeAverage >= DrawTimeMinForPatienceMessage)
				CursorManager.SetWaitCursorEnabled(false);
			long DrawTimeEnd = System.currentTimeMillis();
			// Shifts older durations one slot back and drops the oldest, then stores this paint at
			// index 0; for example, {50, 40, 30, 20} with a new 60 ms paint becomes {60, 50, 40,
			// 30}.
			for (int m = DrawTime.length - 1; m >= 1; --m)
				DrawTime[m] = DrawTime[m - 1];
			DrawTime[0] = DrawTimeEnd - DrawTimeStart;
			paintComponentLock.unlock();
		}
	}

	/**
	 * Bundle of the pane, IO panel, window and ticker that is handed to EventManager with every
	 * event. Its private fields are filled in directly by the MainWindow constructor.
	 */
	public class GUIElements
	{
		private DrawPane DrawPane;
		private IOPanel IOPanel;
		private MainWindow MainWindow;
		private Ticker Ticker;

		public DrawPane GetDrawPane()
		{
			return DrawPane;
		}

		public IOPanel GetIOPanel()
		{
			return IOPanel;
		}

		public MainWindow GetMainWindow()
		{
			return MainWindow;
		}

		public Ticker GetTicker()
		{
			return Ticker;
		}
	}

	private GUIElements GUIElements;
	private MouseEventProcessor MouseEventProcessor;
	private KeyEventProcessor KeyEventProcessor;
	private EventManager EventManager;
	private final String ProgramVersion = "[v1.0 Beta 5]";
	/**
	 * When true, DrawPane shows only the backup list built by UpdateBackUpRestoreText.
	 */
	private boolean BackUpRestorePending;
	/**
	 * Header followed by one two-line entry per backup file, in the same order as
	 * BackUpRestoreFiles.
	 */
	private String BackUpRestoreText;
	/**
	 * Absolute paths of the backup files, sorted descending, so entry m of the displayed text
	 * belongs to element m.
	 */
	private ArrayList<String> BackUpRestoreFiles;
	private boolean HandsomeDrawOrderEnabled;
	/**
	 * -1 while no help is shown, otherwise 0 to 4 for the page currently shown.
	 */
	private int HelpTextIndex;
	/**
	 * Null while help is hidden; IsHelpEnabled and DrawPane both test for null.
	 */
	private static String HelpText;
	private Timer MemoryCheckerTimer;
	private TimerTask MemoryCheckerTimerTask;
	/**
	 * While false, DoRedraw only records a request in RedrawRequested, and EnableRedraw replays it
	 * once.
	 */
	private boolean RedrawEnabled;
	private boolean RedrawRequested;
	private TitleBarInfo TitleBarInfo;
	private static final long serialVersionUID = 1L;
	/**
	 * Static and rewritten on every paint and every DoRedraw call, so all code reads the size from
	 * the latest call.
	 */
	public static int MainWindowSizeX;
	public static int MainWindowSizeY;

	/**
	 * Builds the frame and then sizes, maximizes and shows it. setLocation overrides the centering
	 * done by setLocationRelativeTo, and the title bar info is updated after pack, once the frame
	 * has a size.
	 */
	public static void main(String... args) throws Exception
	{
		MainWindow frame = new MainWindow("");
		CursorManager.SetWindow(frame);
		frame.setLocationRelativeTo(null);
		frame.setLocation(100, 50);
		frame.setPreferredSize(new Dimension(1800, 1000));
		frame.setExtendedState(frame.getExtendedState() | JFrame.MAXIMIZED_BOTH);
		// Closing is left to windowClosing, which can keep the window open when unsaved changes
		// exist.
		frame.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		frame.pack();
		frame.GetTitleBarInfo().UpdateTitleBarInfo();
		frame.setVisible(true);
	}

	/**
	 * Creates the event processors before the listeners are registered, so no event reaches a null
	 * processor. DrawPane is installed as content pane before setLayout and add, which JFrame
	 * forwards to the content pane, so the IO panel is laid out inside DrawPane with a
	 * left-aligned FlowLayout.
	 */
	public MainWindow(String FrameTitle)
	{
		GUIElements = new GUIElements();
		MouseEventProcessor = new MouseEventProcessor(this);
		KeyEventProcessor = new KeyEventProcessor(this);
		EventManager = new EventManager();
		BackUpRestorePending = false;
		BackUpRestoreText = "";
		BackUpRestoreFiles = new ArrayList<String>();
		HandsomeDrawOrderEnabled = false;
		HelpTextIndex = -1;
		RedrawEnabled = true;
		RedrawRequested = false;
		TitleBarInfo = null;
		setTitle(FrameTitle);
		addKeyListener(this);
		addMouseListener(this);
		addMouseMotionListener(this);
		addMouseWheelListener(this);
		addFocusListener(this);
		addWindowListener(this);
		// Set before IOPanel and TitleBarInfo are created, since both receive this window and may
		// read GUIElements.
		GUIElements.MainWindow = this;
		GUIElements.DrawPane = new DrawPane();
		setContentPane(GUIElements.DrawPane);
		setLayout(new FlowLayout(FlowLayout.LEFT));
		GUIElements.IOPanel = new IOPanel(this);
		add(GUIElements.IOPanel);
		// Must exist before InstallMemoryChecker runs, because its timer task fires with no
		// initial delay and calls GetTitleBarInfo, which returns null until this assignment.
		TitleBarInfo = new TitleBarInfo(this, "Neuron Connection IDE " + ProgramVersion + " - F9 for help");
		GUIElements.Ticker = new Ticker();
		/* install memory checker */
		InstallMemoryChecker();
	}

	/**
	 * Only the flag and text are reset; BackUpRestoreFiles keeps its paths until the next
	 * UpdateBackUpRestoreText call.
	 */
	public void DisableBackUpRestore()
	{
		BackUpRestorePending = false;
		BackUpRestoreText = "";
	}

	public void DisableHandsomeDrawOrder()
	{
		HandsomeDrawOrderEnabled = false;
	}

	public void DisableRedraw()
	{
		RedrawEnabled = false;
	}

	/**
	 * The size info is refreshed even while redrawing is disabled. invalidate and validate lay out
	 * the IO panel again before repaint schedules a paint.
	 */
	public void DoRedraw()
	{
		UpdateMainWindowSizeInfo();
		if (RedrawEnabled == true)
		{
			invalidate();
			validate();
			repaint();
			RedrawRequested = false;
		}
		else
			RedrawRequested = true;
	}

	/**
	 * Builds the list before the next paint, which then shows it instead of the editor.
	 */
	public void EnableBackUpRestore(String CurrentWorkingDirectory, String CurrentOverrideFileName)
	{
		BackUpRestorePending = true;
		UpdateBackUpRestoreText(CurrentWorkingDirectory, CurrentOverrideFileName);
	}

	public void EnableHandsomeDrawOrder()
	{
		HandsomeDrawOrderEnabled = true;
	}

	/**
	 * Replays at most one suspended redraw, however many DoRedraw calls were made while disabled.
	 */
	public void EnableRedraw()
	{
		RedrawEnabled = true;
		if (RedrawRequested == true)
		{
			DoRedraw();
			RedrawRequested = false;
		}
	}

	@Override
	public void focusGained(FocusEvent e)
	{
	}

	/**
	 * Clears recorded buttons and keys, so a button or key released while another window had focus
	 * is not treated as still held.
	 */
	@Override
	public void focusLost(FocusEvent e)
	{
		MouseEventProcessor.ClearMouseButtonClicked();
		MouseEventProcessor.ClearMouseButtonDown();
		KeyEventProcessor.ClearKeyCodePressed();
		KeyEventProcessor.ClearKeyTyped();
	}

	public ArrayList<String> GetBackUpRestoreFiles()
	{
		return BackUpRestoreFiles;
	}

	public GUIElements GetGUIElements()
	{
		return GUIElements;
	}

	public TitleBarInfo GetTitleBarInfo()
	{
		return TitleBarInfo;
	}

	/**
	 * java.util.Timer runs the task on its own background thread, not on the Swing event thread.
	 * The timer thread is not a daemon, so ShutDown ends the program with System.exit.
	 */
	private void InstallMemoryChecker()
	{
		MemoryCheckerTimerTask = new TimerTask()
		{
			@Override
			public void run()
			{
				if (Tools.CheckHeapSize() == false)
					GUIElements.GetMainWindow().GetTitleBarInfo().AddInfoText("!!! OUT OF MEMORY !!!", true, false, false , false);
			}
		};
		// Five seconds between checks; the first check runs immediately.
		long TimerPeriodInMilliSeconds = 5000;

		MemoryCheckerTimer = new Timer();
		MemoryCheckerTimer.schedule(MemoryCheckerTimerTask, 0L, /* initial delay in ms */
				TimerPeriodInMilliSeconds);
	}

	public boolean IsBackUpRestoreEnabled()
	{
		return BackUpRestorePending;
	}

	public boolean IsHandsomeDrawOrderEnabled()
	{
		return HandsomeDrawOrderEnabled;
	}

	public boolean IsHelpEnabled()
	{
		if (HelpText != null)
			return true;
		else
			return false;
	}

	@Override
	public void keyPressed(KeyEvent e)
	{
		// Records the key first, so that EventManager sees the updated key state.
		KeyEventProcessor.keyPressed(e);
		EventManager.TryProcessUserKeyboardAction(GUIElements, KeyEventProcessor, MouseEventProcessor);
	}

	@Override
	public void keyReleased(KeyEvent e)
	{
		KeyEventProcessor.keyReleased(e);
		EventManager.TryProcessUserKeyboardAction(GUIElements, KeyEventProcessor, MouseEventProcessor);
	}

	@Override
	public void keyTyped(KeyEvent e)
	{
		KeyEventProcessor.keyTyped(e);
		EventManager.TryProcessUserKeyboardAction(GUIElements, KeyEventProcessor, MouseEventProcessor);
		// Typed characters are cleared right after processing, so each one acts only once, while
		// pressed keys stay recorded until keyReleased.
		KeyEventProcessor.ClearKeyTyped();
	}

	/**
	 * Ends each help line with a carriage return and line feed; DrawMultiLineString splits on the
	 * line feed alone.
	 */
	private String LINE(String S)
	{
		return S + "\r\n";
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{
		MouseEventProcessor.mouseClicked(e);
		EventManager.TryProcessUserMouseAction(GUIElements, KeyEventProcessor, MouseEventProcessor);
		// A click counts for a single processing pass only.
		MouseEventProcessor.ClearMouseButtonClicked();
	}

	@Override
	public void mouseDragged(MouseEvent e)
	{
		MouseEventProcessor.mouseDragged(e);
		EventManager.TryProcessUserMouseAction(GUIElements, KeyEventProcessor, MouseEventProcessor);
	}

	@Override
	public void mouseEntered(MouseEvent e)
	{
	}

	@Override
	public void mouseExited(MouseEvent e)
	{
	}

	@Override
	public void mouseMoved(MouseEvent e)
	{
		MouseEventProcessor.mouseMoved(e);
		EventManager.TryProcessUserMouseAction(GUIElements, KeyEventProcessor, MouseEventProcessor);
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		MouseEventProcessor.mousePressed(e);
		EventManager.TryProcessUserMouseAction(GUIElements, KeyEventProcessor, MouseEventProcessor);
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
		MouseEventProcessor.mouseReleased(e);
		EventManager.TryProcessUserMouseAction(GUIElements, KeyEventProcessor, MouseEventProcessor);
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e)
	{
		MouseEventProcessor.mouseWheelMoved(e);
		EventManager.TryProcessUserMouseAction(GUIElements, KeyEventProcessor, MouseEventProcessor);
		// Resets the wheel state so that one rotation is applied only once.
		MouseEventProcessor.ResetMouseWheel();
	}

	/**
	 * When a simulation is running, it asks the simulation to stop and polls up to 100 times at
	 * 100 ms, so it waits at most ten seconds. Interruptions during the wait are ignored, and the
	 * program exits whether or not the simulation has stopped.
	 */
	private void ShutDown()
	{
		/* a simulation at this point? */
		if (EventManager.GetIOProgram().IsExecuted())
		{
			System.out.println("stopping execution of simulation...");
			EventManager.GetIOProgram().StopExecution();
			/* wait up to ten seconds for cleanup */
			for (int Wait = 0; Wait < 100; ++Wait)
			{
				if (EventManager.GetIOProgram().IsExecuted() == false)
					break;
				try
				{
					Thread.sleep(100);
				}
				catch (InterruptedException e)
				{
				}
			}
			System.out.println("simulation still executed? "
					+ EventManager.GetIOProgram().IsExecuted());
		}
		dispose();
		System.out.println("now calling System.exit(0)...");
		System.exit(0);
	}

	/**
	 * Advances the help page on each call: index -1 opens page 1 (index 0), indexes 0 to 3 move to
	 * the next page, and index 4 hides help again. Each page's text is rebuilt at the moment it is
	 * shown.
	 */
	public void ToggleHelpText()
	{
		if (HelpTextIndex < 0)
		{
			HelpTextIndex = 0;
			HelpText = LINE("HELP, PAGE 1 - Neuron Connection IDE")
					+ LINE("")
					+ LINE("Kind of scientific tool to determine probability of certain neuron interconnections")
					+ LINE("(what does work is more likely to appear in human/mammal/bird brain than non-working stuff ;) )")
					+ LINE("")
					+ LINE("Not intended for practical use by John Doe")
					+ LINE("")
					+ LINE("Create an object by holding left mouse button and pressing a specific key:")
					+ LINE("")
					+ LINE("t - TextField")
					+ LINE("f - Frame [actually a generated set of a TextField and a set of Nodes and Lines, special colors]")
					+ LINE("n - Neuron [user sets input weights - if sum is 1.0, output node fires (all linear calculations)]")
					+ LINE("l - LearningNeuron [input weights increase if they are excited concurrently with one \"n\" input]")
					+ LINE("c - Node [\"connection intermediate point\"]")
					+ LINE("v - VisualField")
					+ LINE("")
					+ LINE("Left-click to connect objects with Lines (just try out - ATTENTION: direction matters)")
					+ LINE("Right-click to alter some objects (just try out)")
					+ LINE("")
					+ LINE("Ctrl + left-click             : select objects one by one")
					+ LINE("Shift + left-press + dragging : selection window")
					+ LINE("")
					+ LINE("Left-click on object          : select, press + drag to move")
					+ LINE("Right-press on grid + dragging: shift all objects (scroll)")
					+ LINE("")
					+ LINE("h on Neuron   : assign Hormone (enter any name, put in front \"del ...\" or \"ren ...\" to delete/rename)")
					+ LINE("h on grid     : set Hormone strength during simulation")
					+ LINE("n on Neuron   : negate single input [normal Neuron] or mark input as enabling \"learning\" (see above)")
					+ LINE("1-9           : toggle input weight 1-9 of all Neurons selected (not more than 9 inputs changeable here)")
					+ LINE("")
					+ LINE("Del-key       : delete selected or pointed at object(s)")
					+ LINE("")
					+ LINE("F1, F2, F3, F4: load new file, load contents and insert, save as new file, override file saved or loaded last")
					+ LINE("F5, F6        : toggle min/max zoom, restore user's zoom after F5")
					+ LINE("F7, F8        : copy selection, paste selection (does also work across multiple program instances)")
					+ LINE("F9            : toggle this help")
					+ LINE("F10           : toggle IO panel providing IO program")
					+ LINE("F11           : start simulation, point on object or create a selection and press space bar to excite")
					+ LINE("F12           : additionally work up IO program");
		}
		else if (HelpTextIndex < 1)
		{
			HelpTextIndex = 1;
			HelpText = LINE("HELP, PAGE 2 - Details")
					+ LINE("");
			// Page 2 is assembled from separate sections that are appended in order at the end of
			// this branch.
			String StringProgramRelated = LINE("IO program: write text of any TextField into text box of IO panel, press F12 to work up IO program line by Line.")
					+ LINE("Those TextFields are excited that contain the text appearing in IO program.")
					+ LINE("Activate multiple TextFields in one line by separating their text with / (e.g. \"John/in his house/sun is shining\").")
					+ LINE("Write \"REPEAT\" in a single line for endless looping until next F12 press.")
					+ LINE("Goto-like commands supported: \"GOTO=[e.g. ]free will test\" jumps to line containing only (!) \"free will test\".")
					+ LINE("IO program is saved/reloaded together with objects (F1-F4).")
					+ LINE("Text box of IO panel also outputs text of TextFields being excited during simulation.")
					+ LINE("Do not use [ and ] chars in your IO programs, they bound system output.")
					+ LINE("System output is automatically removed when starting a new simulation.")
					+ LINE("");
			// The lines-per-second figure divides as doubles and truncates with the int cast; for
			// example, 100 ticks per second at 30 ticks per line shows 3.
			String StringTechnologyRelated = LINE("Each (yellow) flash, which is an excitement, lasts one tick (except VisualFields, they have an \"afterglow\",")
					+ LINE("for better visibility). Each excitement emitted, and such conducted by Lines, has the same strength (1.0).")
					+ LINE("The system attempts to do " + Simulation.GetTicksPerSecond() + " ticks per second (limited by single-thread CPU power).")
					+ LINE("Each " + Simulation.TicksPerIOTextAreaLine() + " ticks a new line from IO panel's text box is worked up.")
					+ LINE("This means the system works up around " + (int)((double)Simulation.GetTicksPerSecond() / (double)Simulation.TicksPerIOTextAreaLine()) + " lines per second.")
					+ LINE("");
			String StringNeuralNetworkRelated = LINE("Neurons emit excitement if the sum of their inputs reaches or exceeds 1.0. Each bar you see in a Neuron has")
					+ LINE("a stepping, if no bar is visible, the input excitement (1.0) is multiplied by 0.0, if the full bar is visible,")
					+ LINE("by 1.0. Notice this program uses exclusively linear calculations, half-visible bars represent exactly half of")
					+ LINE("the maximal factor, and excitement decreases linearly.")
					+ LINE("");
			String StringHormonesRelated = LINE("Hormones have a name and, during simulation, an adjustable strength in the range -100 to 100 (percent).")
					+ LINE("Strength is eventually a factor (0.0 to 2.0) for the excitement flow in the related Neuron, e.g., Adrenaline=0")
					+ LINE("in IO program keeps Hormone ineffective, Adrenaline=100 makes all Neurons containing this Hormone twice as")
					+ LINE("sensitive to incoming flow.")
					+ LINE("");
			String StringTimingRelated = LINE("Mind the timing of excitement, traversing a Line element lasts one tick.")
					+ LINE("");
			// The object count, override path and working directory are a snapshot taken when the
			// page is built; UpdateHelpText rebuilds the page to refresh them.
			HelpText += StringProgramRelated
					+ StringTechnologyRelated
					+ StringNeuralNetworkRelated
					+ StringHormonesRelated
					+ StringTimingRelated
					+ LINE("Regards, someone@mail.example")
					+ LINE("")
					+ LINE("STATISTICS:")
					+ LINE(EventManager.GetObjectStorage().GetDrawObjectCount() + " objects")
					+ LINE("F4 saves as \"" + (EventManager.GetLoadSaveManager().GetOverridePath() != null ? EventManager.GetLoadSaveManager().GetOverridePath() : "[not defined, load (F1) or save (F3) any file first]") + "\"")
					+ LINE("WorkingDirectory is \"" + EventManager.GetSettings().GetWorkingDirectory() + "\"")
					+ LINE("    (automatically set to the directory where a file was saved (F3) last)");
		}
		else if (HelpTextIndex < 2)
		{
			HelpTextIndex = 2;
			HelpText = LINE("HELP, PAGE 3 - CADU (1/2)")
					+ LINE("")
					+ LINE("Control + u generates a \"ChaoticalANDDetectionUnit\" (abbreviated \"CADU\", my own neologism).")
					+ LINE("")
					+ LINE("Each CADU consists of the following components:")
					+ LINE("-at the left a vertical Line pathway,")
					+ LINE("-at the right an array of Neurons that do all have fixed input weights,")
					+ LINE("-at the bottom a row of LearningNeurons (optional).")
					+ LINE("")
					+ LINE("The idea is the following:")
					+ LINE("-at top of the vertical Line pathway, a specific pattern of excitement is applied,")
					+ LINE("-excitement \"travels\" through the vertical Line pathway top down, not instantly, but")
					+ LINE(" one Line per Simulation tick,")
					+ LINE("-there's at least one Neuron in the right array whose inputs are \"by chance\" connected to such Nodes in the")
					+ LINE(" vertical Line pathway so that they all get excitement from the right Line (the x-location in the pathway)")
					+ LINE(" at the right time (the y-location in the pathway).")
					+ LINE("")
					+ LINE("This means, for any thinkable excitement pattern, there's at least one Neuron that reacts to")
					+ LINE("this excitement pattern, also over time (because the excitement needs some time to traverse the")
					+ LINE("vertical Line pathway).")
					+ LINE("")
					+ LINE("In contrast to the neural networks commonly used in computer science, no input pattern is \"learned\",")
					+ LINE("it is \"already there\", encoded in the mass of connections between neurons (the right array)")
					+ LINE("to axons of other neurons (the vertical Line pathway). Merely the right Neuron's output must be selected.")
					+ LINE("In my tests, this method recognized input patterns much more reliably than approaches with solely LearningNeurons,")
					+ LINE("there was never the notorious \"overfitting\" or later reaction to the \"wrong\" input pattern.")
					+ LINE("")
					+ LINE("Even CADUs may contain LearningNeurons at the bottom, but they do not learn the (main) input pattern, but")
					+ LINE("do the \"selection\" of the right Neuron from the Neuron array: the output of every Neuron is connected with")
					+ LINE("one input of each LearningNeuron, when the negative input of some LearningNeuron is excited concurrently with")
					+ LINE("the Neuron which \"reacts\" to the input pattern, the LearningNeuron does from then on always \"forward\" this")
					+ LINE("excitement to one Node in the right-most Node array at the top of the CADU (demonstrated in some sample")
					+ LINE(".ncide files).")
					+ LINE("")
					+ LINE("-with the size of the input pattern, and the time, the number of required neurons and connections grows")
					+ LINE(" exponentially (the common calculations to determine the number of combinations do apply)")
					+ LINE("-it might be necessary to do the CADU-like pattern recognition pyramidal (several CADUs' output is input of")
					+ LINE(" the next one(s)), to avoid an impossible number of connections (even billions of synapses wouldn't suffice)")
					+ LINE("-this applies also to the recognition over time: it would require too many connections to process large/long-")
					+ LINE(" lasting patterns \"at once\", their processing MUST be \"split up\" (=> in the real brain: short term memory (?!?))")
					+ LINE("-this could be the reason why too long sentences are not understandable for humans, and there was")
					+ LINE(" no contrary development in evolution");
		}
		else if (HelpTextIndex < 3)
		{
			HelpTextIndex = 3;
			HelpText = LINE("HELP, PAGE 4 - CADU (2/2)")
					+ LINE("")
					+ LINE("With a slightly modified usage of the CADU, the \"opposite\" of recognition can be achieved: \"generating\" patterns.")
					+ LINE("Please load (F1) the file Test.SentenceToWordsToLetters.ncide (in the Beta 2 Zip) and study the interconnections")
					+ LINE("carefully.")
					+ LINE("")
					+ LINE("If the CADU approach should in fact be implemented (similarly) in the human/mammal/bird brain, this would explain why")
					+ LINE("1) milliards of synapses are required, 2) cascading processing in the brain must be commonly done, 3) there are not")
					+ LINE("the typical problems known from neural networks used in computer science (overfitting, very high count of training")
					+ LINE("iterations required).");
		}
		else if (HelpTextIndex < 4)
		{
			HelpTextIndex = 4;
			// The marker makes DrawPane draw this page without the dark panel, in black, directly
			// over the editor.
			HelpText = LINE("[NO_BACKGROUND]HELP, PAGE 5 - Keys")
					+ LINE("")
					+ LINE("left-click + c - create Node")
					+ LINE("left-click + f - create CommentField")
					+ LINE("left-click + l - create LearningNeuron [input weights grow if excited concurrently with one negative input]")
					+ LINE("left-click + n - create Neuron [input weights set by user]")
					+ LINE("left-click + s - create SampleAndHold [keeps excitement durably for a time span set by user]")
					+ LINE("left-click + t - create TextField")
					+ LINE("left-click + v - create VisualField")
					+ LINE("Control + a - create TextField array [texts out of file]")
					+ LINE("Control + b - restore backup")
					+ LINE("Control + d - duplicate objects in selection")
					+ LINE("Control + h - set current strength of Hormone [during simulation only]")
					+ LINE("Control + r - toggle reduced drawing mode [save some CPU time]")
					+ LINE("n   - set input of a Neuron or LearningNeuron negative")
					+ LINE("1-9 - toggle all input weights of Neurons in selection")
					+ LINE("n   - increase hold time of one or more (if in selection) SampleAndHold objects by a fixed amount")
					+ LINE("n/e - temporarily/durably avoid TextField activation")
					+ LINE("")
					+ LINE("right-click : increase one input weight of a Neuron")
					+ LINE("right-click : increase hold time of one SampleAndHold object")
					+ LINE("")
					+ LINE("Del         : delete objects in selection")
					+ LINE("")
					+ LINE("F1          : load file")
					+ LINE("F2          : insert content of file")
					+ LINE("F3          : save file")
					+ LINE("F4          : quick save [override last saved/loaded file]")
					+ LINE("F5          : toggle min/max zoom [\"jump out, point to new location and jump in\"]")
					+ LINE("F6          : restore zoom used before F5 press")
					+ LINE("F7          : copy objects in selection")
					+ LINE("Control + F7: set Nodes in selection as start points for Line connections")
					+ LINE("F8          : paste objects copied with F7")
					+ LINE("Control + F8: set Nodes in selection as end points for Line connections, finally create Lines")
					+ LINE("F9          : help")
					+ LINE("F10         : view/edit IO program [excites TextFields containing text appearing in IO program]")
					+ LINE("F11         : start simulation, manual excitement with space bar only")
					+ LINE("F12         : start simulation, work up IO program line by line, additionally manual excitement")
					+ LINE("")
					+ LINE("left-press + drag          : move object(s)")
					+ LINE("right-press + drag         : scroll")
					+ LINE("")
					+ LINE("mouse wheel                : zoom")
					+ LINE("")
					+ LINE("Shift + left-press + drag  : multi-select objects")
					+ LINE("Control + left-click       : select/deselect single objects");
		}
		else
		{
			// Wraps back to the hidden state, so the next call opens page 1 again.
			HelpTextIndex = -1;
			HelpText = null;
		}
	}

	/**
	 * Collects the files in the BackUp subfolder of the working directory whose names contain the
	 * current file name. It renders them as "path <date time>" entries, then strips the date from
	 * the stored paths. With a null or empty directory or file name, only the header is produced
	 * and the list stays empty.
	 */
	private void UpdateBackUpRestoreText(String CurrentWorkingDirectory, String CurrentOverrideFileName)
	{
		BackUpRestoreText = "";
		BackUpRestoreFiles.clear();
		if (CurrentOverrideFileName != null && CurrentOverrideFileName.length() >= 1
				&& CurrentWorkingDirectory != null
				&& CurrentWorkingDirectory.length() >= 1) /* all ok */
		{
			/* iterate through the backup directory and collect all backup files belonging to currently loaded file */
			File folder = new File((CurrentWorkingDirectory + "/BackUp/").replace("//", "/"));
			// listFiles returns null when the folder does not exist or cannot be read, and then no
			// entries are added.
			File[] listOfFiles = folder.listFiles();
			if (listOfFiles != null)
			{
				for (int i = 0; i < listOfFiles.length; ++i)
				{
					if (listOfFiles[i].isFile())
					{
						System.out.println("File " + listOfFiles[i].getName());
						// Matching is by substring, so any file whose name contains the current
						// file name is listed.
						if (listOfFiles[i].getName().contains(CurrentOverrideFileName) && listOfFiles[i].getAbsolutePath().contains(CurrentWorkingDirectory))
						{
							try
							{
								// Appends the last-modified time in local time; a file whose
								// attributes cannot be read is left out of the list.
								BackUpRestoreFiles.add(listOfFiles[i].getAbsolutePath()
										+ " <" + Files.readAttributes(listOfFiles[i].toPath(), BasicFileAttributes.class).lastModifiedTime().toInstant()
												.atZone(ZoneId.systemDefault())
												.toLocalDateTime()
												.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")) + ">");
							}
							catch (IOException ie)
							{
								
							}
						}
					}
					else if (listOfFiles[i].isDirectory())
						System.out.println("Directory " + listOfFiles[i].getName());
				}
			}
		}
		/* sort descending */
		Collections.sort(BackUpRestoreFiles, Collections.reverseOrder()); 
		// The descending sort above compares whole strings, path included, not dates. The header
		// is followed by two empty lines before the first entry.
		BackUpRestoreText = "Backup versions automatically created when saving (F3 or F4), the higher the number, the newer.\r\n" +
				"Click on file to load its content and replace current session's objects, or click HERE to abort.\r\n" +
				"\r\n" +
				"\r\n";
		// Each entry is followed by a blank line, so it takes two text lines. The date is cut at
		// the last " <", so the stored element ends up as the plain path to load.
		for (int m = 0; m < BackUpRestoreFiles.size(); ++m)
		{
			BackUpRestoreText += BackUpRestoreFiles.get(m) + "\r\n\r\n";
			/* remove date, time */
			BackUpRestoreFiles.set(m, BackUpRestoreFiles.get(m).substring(0, BackUpRestoreFiles.get(m).lastIndexOf(" <")));
		}
	}

	/**
	 * For a shown page, the index goes back by one so that ToggleHelpText rebuilds the same page.
	 * For example, index 1 (page 2) becomes 0 and is rebuilt as page 2 with fresh statistics.
	 */
	public void UpdateHelpText()
	{
		if (HelpTextIndex >= 0)
			--HelpTextIndex;
		ToggleHelpText();
	}

	/**
	 * Writes to static fields, so the latest call from any instance sets the size that DrawPane
	 * and ZoomManager use.
	 */
	public void UpdateMainWindowSizeInfo()
	{
		MainWindowSizeX = getWidth();
		MainWindowSizeY = getHeight();
		ZoomManager.SetDrawWidthAndHeight(MainWindowSizeX, MainWindowSizeY);
	}

	@Override
	public void windowActivated(WindowEvent e)
	{
	}

	@Override
	public void windowClosed(WindowEvent e)
	{
	}

	/**
	 * A yes answer to the dialog keeps the window open so the user can save; a no answer, or the
	 * absence of changes, shuts down.
	 */
	@Override
	public void windowClosing(WindowEvent e)
	{
		boolean ChangesExisting = EventManager.CheckForChangesExisting(GUIElements, KeyEventProcessor, MouseEventProcessor);
		if (ChangesExisting == true)
		{
			if (Tools.ShowYesNoDialog(this, "Unsaved changes were made. Stay to save?") == false)
			{
				/* shut down */
				ShutDown();
			}
		}
		else /* no changes made */
		{
			/* shut down */
			ShutDown();
		}
	}

	@Override
	public void windowDeactivated(WindowEvent e)
	{
	}

	@Override
	public void windowDeiconified(WindowEvent e)
	{
	}

	@Override
	public void windowIconified(WindowEvent e)
	{
	}

	@Override
	public void windowOpened(WindowEvent e)
	{
	}
}
