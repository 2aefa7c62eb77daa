import java.awt.Point;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;

public class Simulation {
	
	// --- data types ---
	
	private class SimulationTickData {
		// all data parts related to single simulation tick
		private int TickCount = 0;
		
		public SimulationTickData() {
		}
	}
	
	/**
	 * Each tick runs on its own thread so a slow tick does not hold up the Timer thread.
	 */
	private class SimulationTickThread extends Thread {
		public void run () {
			SimulationTick();
		}
	}

	// --- const ---

	private final int SimulationIOProgramLineNumberMax = 1000000; // prevent potential endless loops
	
	private int SlowDownDroppedTicksDesired = 0;
	private int SlowDownDroppedTicksCurrent = 0;
	
	// --- static ---
	
	// static functions
	public static int GetTicksPerSecond() {
		return TicksPerSecond;
	}
	public static int TicksPerIOTextAreaLine() {
		return TicksPerIOTextAreaLine;
	}
	
	// --- static data members ---
	private static final int TicksPerSecond = 30;
	/**
	 * One IO line lasts 6 ticks, i.e. 0.2 s at 30 ticks per second.
	 */
	private static final int TicksPerIOTextAreaLine = 6;
	
	// --- members ---
	// data members
	
	// referenced class objects (alphabetical order)
	private MainWindow.GUIElements GUIElements;
	private IOProgram IOProgram;
	private ObjectStorage ObjectStorage;
	private Ticker Ticker;

	private Timer TickTimer = null;
	private boolean TickTimerRunning = false;
	private boolean TickTimerPaused = false;
	private TimerTask TickTimerTask; // declares method and timing of calls
	private ReentrantLock TickTimerMutex = new ReentrantLock(); // guards tick processing; ticks arriving while locked are dropped and counted
	private int TickTimerEventsLostCount = 0; // make available for debug
	
	// data parts componented by tick
	private SimulationTickData SimulationTickData;

	// --- functions ---

	// constructor
	public Simulation(MainWindow.GUIElements _GUIElements, IOProgram _IOProgram, Ticker _Ticker, ObjectStorage _ObjectStorage) {
		GUIElements = _GUIElements;
		IOProgram = _IOProgram;
		ObjectStorage = _ObjectStorage;
		Ticker = _Ticker;
	}
	
	// --- simulation handling: ---
	
	// pause

	public boolean IsSimulationPaused() {
		return TickTimerPaused;
	}
	public boolean IsSimulationRunning() {
		return TickTimerRunning;
	}
	public void PauseSimulation() {
	    // Pause Simulation, usually by button: Lock the Neurons at current position & ExcitementLevel until simulation is resumed.
	    TickTimerMutex.lock();
	    // Pausing only takes effect while running; lock waits for a tick in progress to finish.
	    if (TickTimerRunning) {
	    	TickTimerPaused = true;
	    }
	    TickTimerMutex.unlock();
	}
	
	// processing activated objects
	
	private void ProcessActivatedObjects() {

		// react on changed TextFields
		ArrayList<DrawObject> ActivatedTextFields = ObjectStorage.GetActivatedObjects(new TextField(new Point(0, 0)));
		for (Iterator<DrawObject> i = ActivatedTextFields.iterator(); i.hasNext();) {
			DrawObject o = i.next();
			if (o.IsTextField()) {
				// inform hormone dialog
				IOProgram.ReactOnTextFieldActivation((TextField)o); // update if necessary

				// evaluate TextField content
				String TextFieldText = ((TextField)o).GetText();
				// find hormone change part, if any
				if (TextFieldText.indexOf("=") >= 0) {
					// found hormone signal definition substring
					ObjectStorage.UpdateHormoneStrengthForAll(Neuron.ExtractHormoneName(TextFieldText), Neuron.ExtractHormoneStrength(TextFieldText));
				}
			}
		}			

	}
	
	// resume
	
	public void ResumeSimulation() {
	    // Resume Simulation: Update the Neurons.
	    TickTimerMutex.lock();
	    if (TickTimerRunning) {
	    	TickTimerPaused = false;
	    }
	    TickTimerMutex.unlock();
	}

	// tick handling
	
	private void SimulationTick() {
		if (!TickTimerRunning) {
			return;
		}
		if (TickTimerPaused) {
			return;
		}
		
		// slow down simulation if wanted
		
		// Ticks run on threads of their own, so one at a time counts here.
		synchronized (this) {
			if (SlowDownDroppedTicksDesired > 0) {
				// slow down (if wanted by program)
				if (SlowDownDroppedTicksCurrent < SlowDownDroppedTicksDesired) {
					// With a desired count of 2, ticks go skip, skip, process, so one tick in three
					// does work.
					SlowDownDroppedTicksCurrent++;
					return;
				} else {
					SlowDownDroppedTicksCurrent = 0;
				}
			}
		}
	    // tryLock instead of lock: a tick arriving while another tick, pause or stop holds the
	    // mutex is dropped and counted, not queued.
	    if (TickTimerMutex.tryLock()) {
			// TickTimerMutex is locked now
			
			// greatly increase performance: do not redraw intermediate states!
			MainWindow MainWindowPointer = GUIElements.GetMainWindow();
			// Every return below must call EnableRedraw and unlock the mutex before leaving.
			MainWindowPointer.DisableRedraw(); // temporarily
	    	
			// --- process Event ---

			ObjectStorage.ResetUpdateHormoneStrengthForAll();

			// process objects

			// transfer excitement along connections
			ObjectStorage.ExciteLines();

			// transfer excitement of activated (clicked) TextFields - an activation itself effects TextFields only
			ObjectStorage.TransferActivatedTextFieldExcitement();

			ObjectStorage.AfterCollectingAllExcitement(); // update "delayed" excitement

			// process commands
			// read by current simulation tick count
			int IOProgramLineExecutedCurrent;
			while (true) {
				// Current line is TickCount / 6, capped at 1,000,000; e.g. TickCount 20 is line 3.
				IOProgramLineExecutedCurrent = Math.min(SimulationIOProgramLineNumberMax, (SimulationTickData.TickCount / TicksPerIOTextAreaLine));
				IOProgram.SetIOProgramLineExecutedCurrent(IOProgramLineExecutedCurrent);

				// IO lines are only read on tick counts that are multiples of 6; each "// " line
				// is skipped by adding a whole line's worth of ticks, repeated until a non-comment
				// or missing line.
				if (SimulationTickData.TickCount % TicksPerIOTextAreaLine != 0) {
					break; // no new line to be handled
				} else {
					// skip ILines starting with comment delimiter "// "
					String ILine = IOProgram.GetILine(IOProgramLineExecutedCurrent);
					if ((ILine != null) && (ILine.startsWith("// "))) {
						SimulationTickData.TickCount += TicksPerIOTextAreaLine;
					} else {
						break; // no comment line to skip
					}
				}

			}

			// react to activation
			ProcessActivatedObjects(); // must exist prior to lose of excitement!
			IOProgram.DoRedraw(); // TODO check if necessary

			// forget excitement for non-manually activated objects
		    ObjectStorage.LoseExcitementForAllObjects();
		    
		    // Commands run only on the first tick of a line; the other five ticks just let
		    // excitement spread.
		    if (SimulationTickData.TickCount % TicksPerIOTextAreaLine == 0) {
			
		    	String ILine = IOProgram.GetILine(IOProgramLineExecutedCurrent);
			    // TickCount is not advanced here, so every later tick stays at this position until
			    // a line exists.
			    if (ILine == null) {
			    	// no line at current position: end this tick without advancing
			    	
					MainWindowPointer.EnableRedraw(); // undo once after one redraw per tick, no matter how often thread/redraw might have been called during this tick
					TickTimerMutex.unlock(); // if not unlocked the simulation will stop running!
			    	return;
			    }
		
			    // handle commands (TODO change to own function)
			    switch (ILine) { // special commands
			    	case "REPEAT":
				    	// REPEAT restarts at line 0 and clears the output lines.
				    	SimulationTickData.TickCount = 0;
					    IOProgram.ClearOLines();
						MainWindowPointer.EnableRedraw(); // undo once after one redraw per tick, no matter how often thread/redraw might have been called during this tick
						TickTimerMutex.unlock(); // if not unlocked the simulation will stop running!
			    		return;
			    }
			    if (ILine.indexOf("[MANUAL ACTIVATION]") == 0) {
			    	// Restarts at line 0 without clearing the output lines.
			    	SimulationTickData.TickCount = 0;

					MainWindowPointer.EnableRedraw(); // undo once after one redraw per tick, no matter how often thread/redraw might have been called during this tick
					TickTimerMutex.unlock(); // if not unlocked the simulation will stop running!
			    	return;
			    }
			    // GOTO=X jumps to the first line whose whole text equals X, scanning until the
			    // first missing line; without a match, processing continues below.
			    if (ILine.indexOf("GOTO=") == 0) {
			    	String GotoTarget = ILine.substring("GOTO=".length());
			    	for (int i = 0; i < SimulationIOProgramLineNumberMax; i++) {
			    		if (IOProgram.GetILine(i) == null) {
				    		break;
			    		}
				    	if (IOProgram.GetILine(i).equals(GotoTarget)) {
			    			// E.g. a target on line 4 sets TickCount to 24, so the target line is
			    			// handled on the next tick.
			    			SimulationTickData.TickCount = i * TicksPerIOTextAreaLine;

							MainWindowPointer.EnableRedraw(); // undo once after one redraw per tick, no matter how often thread/redraw might have been called during this tick
							TickTimerMutex.unlock(); // if not unlocked the simulation will stop running!
			    			return;
			    		}
			    	}
			    }
			    // Values are clamped to 0..10; a non-numeric value keeps the previous setting.
			    if (ILine.indexOf("DROPPED_TICKS=") == 0) {
				    	String DroppedTicksString = ILine.substring("DROPPED_TICKS=".length());
				    	try {
						    SlowDownDroppedTicksDesired = Integer.parseInt(DroppedTicksString);
						    if (SlowDownDroppedTicksDesired < 0) {
						    	SlowDownDroppedTicksDesired = 0;
						    }
						    if (SlowDownDroppedTicksDesired > 10) {
						    	SlowDownDroppedTicksDesired = 10;
						    }
						    SlowDownDroppedTicksCurrent = 0;
				    	} catch (Exception e) {
						    // invalid number: keep previous setting
				    	}
		    	}

			    // find hormone change part, if any
			    if (ILine.indexOf("=") >= 0) {
			    	// found hormone signal definition substring
			    	ObjectStorage.UpdateHormoneStrengthForAll(Neuron.ExtractHormoneName(ILine), Neuron.ExtractHormoneStrength(ILine));
			    }
			    
			    // pass each ILine part to all TextFields
			    // these excite all TextFields with Text matching the ILine part
				String[] ILineParts = ("/" + ILine + "/").split("/");
				for (int p = 0; p < ILineParts.length; p++) {
					if (ILineParts[p].length() >= 1) {
						ObjectStorage.ExciteTextFields(ILineParts[p]);
					}
				}
		    }

		    SimulationTickData.TickCount++;
		    
			MainWindowPointer.EnableRedraw(); // undo once after one redraw per tick, no matter how often thread/redraw might have been called during this tick

			TickTimerMutex.unlock();
	    } else {
	    	// TickTimerMutex is already locked, skip this tick event and count
	    	TickTimerEventsLostCount++;
	    	// Caps the count below the int limit so it cannot wrap negative.
	    	if (TickTimerEventsLostCount > 2000000000) {
	    		TickTimerEventsLostCount = 2000000000;
	    	}
	    	IOProgram.SetTickLostCount(TickTimerEventsLostCount); // update to allow detection
	    }
	}
	
	// start
	
	public void StartSimulation() {
	    // A tick of the previous run may still hold the mutex; it is waited for, so that tick
	    // unlocks the same mutex that it locked.
	    TickTimerMutex.lock();
		SimulationTickData = new SimulationTickData();
		Ticker.Clear();
		SlowDownDroppedTicksDesired = 0;
		SlowDownDroppedTicksCurrent = 0;
		
	    // simulation timer definition
	    TickTimerTask = new TimerTask() {
	        @Override
             public void run() {
	        	 SimulationTickThread SimulationTickWithNewThread = new SimulationTickThread();
	        	 SimulationTickWithNewThread.start();
             }
        };
	        
        TickTimer = new Timer();
        TickTimerRunning = true;
        TickTimerEventsLostCount = 0;
        TickTimerMutex.unlock();
        // Integer division gives a 33 ms period, slightly above 30 calls per second.
        TickTimer.schedule(TickTimerTask, 0, (1000 / TicksPerSecond)); // 30 calls/s
	}
	public void StopSimulation() {
		StopTickTimer();
	}

	// stop
	private void StopTickTimer() {
	    // Lock the Neurons at current position & ExcitementLevel until simulation is started again.
	    TickTimerMutex.lock();
	    if (TickTimerRunning) {
	    	// The mutex is held here, so no tick is mid-processing while the timer is cancelled.
	    	TickTimer.cancel();
	    	TickTimer.purge();
	    	TickTimerRunning = false;
	    }
	    TickTimerMutex.unlock();
	}

}
