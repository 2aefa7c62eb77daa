/*
 * Turns function-key, Ctrl-key, mouse-wheel and click events into editor commands: loading,
 * inserting, saving and overriding project files, clipboard copy and paste, wiring connection
 * lines between selected objects, starting and stopping the simulation, toggling panels and draw
 * modes, and zooming. TryProcessUserKeyboardAction tests each key in its own if block, so one
 * event can trigger several actions, and each action ends with a redraw. TryProcessUserMouseAction
 * handles clicks on the backup-restore list and zooming with the mouse wheel. File work goes
 * through the prompt helpers and then LoadFile or SaveFile, which call into ObjectStorage. Results
 * come back as LoadSaveDataEx and are reported in the title bar or in message dialogs. Wiring
 * takes two steps: F7 with Ctrl or Shift stores source objects in a field, and a later F8 with
 * Ctrl or Shift reads them.
 */
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JFileChooser;

/**
 * Holds the collaborators given to the constructor and two pieces of state that persist between
 * events: the reduced-draw toggle and the recorded connection sources.
 */
public class FKeyEventProcessor extends DrawObjectEventProcessor {

	/**
	 * Each of these title texts is added when a simulation starts and removed by its exact text
	 * when it stops, so StopSimulation can clear whichever one is shown without knowing the mode.
	 */
	private final String ManualActivationTitleBarInfo = "Manual Activation (Space)";
	private final String SimulationRunningTitleBarInfo = "Simulation Running";

	/**
	 * Shown by both F3 and F4 when the target path ends in empty.ncide, ignoring letter case.
	 */
	private final String SaveEmptyFileErrorMessage = "Error saving file: you cannot override the empty file - just load it (F1) to begin a new project from scratch and then save it (F3) with a different name.";

	private IOProgram IOProgram = null;
	
	private LoadSaveManager LoadSaveManager = null;
	private ObjectStorage ObjectStorage = null;
	private Settings settings = null;

	/**
	 * Flipped by Ctrl+R; each flip is passed on to DrawObject.SetReducedDrawOrderEnabled.
	 */
	private boolean ReducedDrawModeEnabled = false;
	


	/**
	 * Keeps the shared program, file manager, object store and settings. The keyboard and mouse
	 * handlers receive ObjectStorage and IOProgram as parameters that shadow these fields, while
	 * helpers such as LoadFile, SaveFile and VerifyEmptyFileExists use the fields.
	 */
	public FKeyEventProcessor(IOProgram IOProgram, LoadSaveManager LoadSaveManager, ObjectStorage ObjectStorage, Settings settings) {
		this.IOProgram = IOProgram;
		this.LoadSaveManager = LoadSaveManager;
		this.ObjectStorage = ObjectStorage;
		this.settings = settings;
	}


	/**
	 * Connection sources recorded by F7 with Ctrl or Shift. Each such copy replaces the list, and
	 * a paste never clears it, so one recorded set can be wired to several targets in turn.
	 */
	private ArrayList<DrawObject> CopyAndPasteStartDrawObjects = new ArrayList<>();


	/**
	 * Keeps, in selection order, the selected objects that can end a connection line: input-side
	 * nodes, plain nodes, text fields and visual-field pixels. The order matters because F8 pairs
	 * the i-th source with the i-th target.
	 */
	private ArrayList<DrawObject> GetCopyAndPasteEndDrawObjects(ArrayList<DrawObject> DrawObjects) {
		ArrayList<DrawObject> CopyAndPasteEndDrawObjects = new ArrayList<DrawObject>();
		Iterator<DrawObject> i = DrawObjects.iterator();
		while (i.hasNext()) {
			DrawObject o = i.next();
			if ( (o instanceof JavaCADUInputNode) || (o instanceof JavaCADULearningNode) ||
			     (o instanceof Node) || 
				 (o instanceof SampleAndHoldInputNode) ||
				 (o instanceof TextField) ||
				 (o instanceof VisualFieldPixel)
			) {
				CopyAndPasteEndDrawObjects.add(o);
			}
		}
		return CopyAndPasteEndDrawObjects;
	}


	/**
	 * Applies the same filter to the source side, accepting output-side nodes instead of
	 * input-side ones; plain nodes, text fields and pixels pass both filters.
	 */
	private ArrayList<DrawObject> GetCopyAndPasteStartDrawObjects(ArrayList<DrawObject> DrawObjects) {
		ArrayList<DrawObject> CopyAndPasteStartDrawObjects = new ArrayList<DrawObject>();
		Iterator<DrawObject> i = DrawObjects.iterator();
		while (i.hasNext()) {
			DrawObject o = i.next();
			if ( (o instanceof JavaCADUOutputNode) || (o instanceof NeuronOutputNode) ||
				 (o instanceof Node) || 
				 (o instanceof SampleAndHoldOutputNode) ||
				 (o instanceof TextField) ||
				 (o instanceof VisualFieldPixel)
			) {
				CopyAndPasteStartDrawObjects.add(o);
			}
		}
		return CopyAndPasteStartDrawObjects;
	}

	
	/**
	 * With LoadNewOrInsert true the whole store is replaced from the file. With false the file's
	 * objects are appended and become the new multi-selection, which is how F2 and the F8
	 * clipboard paste leave pasted objects selected.
	 */
	private LoadSaveDataEx LoadFile(String LoadPath, LoadSaveManager LoadSaveManager, boolean LoadNewOrInsert) {
		LoadSaveDataEx LoadSaveDataEx = null;

		if ( NOT(LoadNewOrInsert) ) {
			// The count taken before loading marks where the new objects begin: with 10 objects
			// before and 14 after, indices 10 to 13 are selected.
			int DrawObjectCountOld = ObjectStorage.GetDrawObjectCount();
			LoadSaveDataEx = ObjectStorage.LoadAdditionalFromFile(LoadPath);
			// Clearing the selection first means only the inserted objects end up selected, with
			// no earlier selection mixed in.
			ObjectStorage.UnSetPartOfMultiSelectionForAllObjects();
			int DrawObjectCountNew = ObjectStorage.GetDrawObjectCount();
			for (int i=DrawObjectCountOld; i<DrawObjectCountNew; i++) {
				ObjectStorage.SetPartOfMultiSelection(i);
			}
		} else {
			LoadSaveDataEx = ObjectStorage.LoadAllFromFile(LoadPath);
		}

		return LoadSaveDataEx;
	}

	
	/**
	 * The open dialog takes a typed name too. Returns "" on cancel, and callers test
	 * the length before loading.
	 */
	private String PromptLoadFile(MainWindow.GUIElements GUIElements, LoadSaveManager LoadSaveManager, boolean LoadNewOrInsert) {

		// The flag only picks the dialog title; load and insert use the same open dialog.
		String DialogTitle = "";
		if (LoadNewOrInsert) {
			DialogTitle = "Load file";
		} else {
			DialogTitle = "Insert file content";
		}

		JFileChooser Dialog = new JFileChooser();
		Dialog.setDialogTitle(DialogTitle);
		// Starts in the stored working directory, which PromptSaveFile moves after each save-as.
		Dialog.setCurrentDirectory(new File(Settings.GetWorkingDirectory()));
		int DialogResult = Dialog.showOpenDialog(GUIElements.GetMainWindow());
		if (DialogResult == JFileChooser.APPROVE_OPTION) {
			return Dialog.getSelectedFile().getAbsolutePath();
		} else {
			return "";
		}
		
	}
	
	
	/**
	 * With SaveNewOrOverride false no dialog opens and "" is returned, which callers treat like a
	 * cancel.
	 */
	private String PromptSaveFile(MainWindow.GUIElements GUIElements, LoadSaveManager LoadSaveManager, boolean SaveNewOrOverride) {

		if (SaveNewOrOverride) {
			String DialogTitle = "Save as .ncide file";

			JFileChooser Dialog = new JFileChooser();
			Dialog.setDialogTitle(DialogTitle);
			Dialog.setCurrentDirectory(new File(Settings.GetWorkingDirectory()));
			int DialogResult = Dialog.showSaveDialog(GUIElements.GetMainWindow());
			if (DialogResult == JFileChooser.APPROVE_OPTION) {

				String SavePath = Dialog.getSelectedFile().getAbsolutePath();
				String SavePathSuffix = ".ncide";  // 6 chars
				// Appends .ncide unless the name already ends with it in any letter case: "net"
				// becomes "net.ncide", and "Net.NCIDE" is kept. The length test comes first, so
				// substring never gets a negative start for names shorter than six characters.
				if (
						(SavePath.length() < SavePathSuffix.length())  // < 6 chars
																	 ||
						NOT(SavePath.substring(SavePath.length()-SavePathSuffix.length()).toLowerCase().equals(SavePathSuffix.toLowerCase()))
				) {
					SavePath += SavePathSuffix;
				}


				// the file name chosen might be at a different path than the working directory (especially if NCIDE is started from not inside the NCIDE folder)

				String WorkingDirectoryNew = "";
				// The part before the last forward slash, or else before the last backslash,
				// becomes the new working directory: "/home/u/p/a.ncide" gives "/home/u/p". With
				// no separator the position is 0 and the directory becomes "".
				int LastSlashPos = SavePath.lastIndexOf("/");
				if (LastSlashPos<0) {
					LastSlashPos = SavePath.lastIndexOf("\\");
				}
				if (LastSlashPos<0) {
					LastSlashPos = 0;
				}
				WorkingDirectoryNew = SavePath.substring(0, LastSlashPos);
			
				// The setting is stored at once, so later dialogs open in this folder. The empty
				// project is then created there if it is missing.
				settings.SetWorkingDirectory(WorkingDirectoryNew);
				settings.SaveSettingsFile();
				VerifyEmptyFileExists(Settings.GetWorkingDirectory());


				return SavePath;

			} else {
				return "";
			}

		} else {
			return "";
		}
				
	}

	
	/**
	 * Copies the existing file at SavePath into a BackUp folder next to it before writing, so each
	 * save leaves a copy that can be restored. Backup errors are only printed and never stop the
	 * save; the result of ObjectStorage.SaveAllToFile is what callers test.
	 */
	private LoadSaveDataEx SaveFile(MainWindow MainWindow, String SavePath, LoadSaveDataEx LoadSaveDataEx, LoadSaveManager LoadSaveManager, boolean SaveOrOverride) {
		// Make file backup before overriding it :

		try {

			String BackUpPath = "";

			Path CopySourcePath = Paths.get(SavePath);
			Path CopyTargetPath = null;
			// Tries the numbers 1 to 999 and stops at the first free name: for "a.ncide", with
			// backup0001 and backup0002 taken, the copy goes to BackUp/{backup0003.a.ncide}. If
			// all 999 names exist, the target stays null and no backup is made.
			for (int m=1; m<1000; m++) {
				int SavePathLastSlashPos = SavePath.lastIndexOf("/");
				if (SavePathLastSlashPos<0) {
					SavePathLastSlashPos = SavePath.lastIndexOf("\\");
				}
				if (SavePathLastSlashPos<0) {
					// With no separator the directory prefix is empty, so the BackUp folder is
					// resolved against the process's current directory.
					SavePathLastSlashPos = -1;
				}

				String BackUpDir = SavePath.substring(0, SavePathLastSlashPos+1) + "BackUp/";
				if (!new File(BackUpDir).exists()) {
					new File(BackUpDir).mkdirs();
				}	

				BackUpPath = BackUpDir + "{backup" + String.format("%04d", m) + "." + SavePath.substring(SavePathLastSlashPos+1) + "}";

				System.out.println(BackUpPath);

				CopyTargetPath = Paths.get(BackUpPath);
				if ( NOT(Files.exists(CopyTargetPath)) ) {
					break;
				}
				CopyTargetPath = null;
			}
			// When SavePath does not exist yet, as on a first save-as, Files.copy throws
			// NoSuchFileException. The catch below reports it, and the save then goes ahead.
			if ( (CopySourcePath != null) && (CopyTargetPath != null) ) {
				// perform copy:
				// NICHT IDE_program oder IDE_module sondern die .ncide-Projektdatei selbst (mit IDE_program etc. darin)
				Files.copy(CopySourcePath, CopyTargetPath, StandardCopyOption.REPLACE_EXISTING);  // use java.nio.Files instead of java.io
			}

		} catch (Exception e) {
			System.out.println("error creating backup of file to override: " + e.getMessage());
		}

		// Save file :

		LoadSaveDataEx LoadSaveDataExReturned = ObjectStorage.SaveAllToFile(SavePath, LoadSaveDataEx);
		return LoadSaveDataExReturned;
	}





	/**
	 * Keeps the grid point under the mouse fixed during a zoom. The caller records the unzoomed,
	 * grid-aligned mouse position before changing the factor; this method takes the position again
	 * afterwards and shifts every object by the difference. If the point was (200,100) before and
	 * is (240,120) after, all objects move by (40,20). It must run after the factor has changed.
	 */
	public void ScrollAfterZoomFactorChange(MainWindow.GUIElements GUIElements, MouseEventProcessor MouseEventProcessor, Point MousePosUnZoomedBeforeZoomFactorChange) {
		Point MousePosUnZoomedAfter = DrawObject.AlignOnGrid(DrawObject.UnZoomPoint(MouseEventProcessor.GetMousePosPoint(GUIElements.GetMainWindow())));
		Point MoveAmount = new Point(
			(MousePosUnZoomedAfter.x - MousePosUnZoomedBeforeZoomFactorChange.x),
			(MousePosUnZoomedAfter.y - MousePosUnZoomedBeforeZoomFactorChange.y)
		);
		ObjectStorage.MoveAll(MoveAmount);

		ShowZoomFactorChangeMessage(GUIElements);
	}

	
	/**
	 * Removes any earlier zoom text before adding the current one, so the title bar shows a single
	 * zoom entry.
	 */
	private void ShowZoomFactorChangeMessage(MainWindow.GUIElements GUIElements) {
		GUIElements.GetMainWindow().GetTitleBarInfo().RemoveInfoTextContaining("Zoom ");
		GUIElements.GetMainWindow().GetTitleBarInfo().AddInfoText(ZoomManager.GetZoomInfoText(ZoomManager.GetZoomFactor()), true, false, false, false);
	}



	/**
	 * Locks the IO text area while the program runs; StopSimulation unlocks it and shows the caret
	 * again.
	 */
	private void StartSimulation(MainWindow.GUIElements GUIElements, boolean ManualActivationOnly) {
		GUIElements.GetMainWindow().EnableHandsomeDrawOrder();
		GUIElements.GetIOPanel().GetIOTextArea().setEditable(false);
		IOProgram.StartExecution(GUIElements, ObjectStorage, ManualActivationOnly);
		if (ManualActivationOnly) {
			GUIElements.GetMainWindow().GetTitleBarInfo().AddInfoText(ManualActivationTitleBarInfo, false, false, true, false);
		} else {
			GUIElements.GetMainWindow().GetTitleBarInfo().AddInfoText(SimulationRunningTitleBarInfo, false, false, true, false);
		}
	}

	/**
	 * Called before loading and before a restore, whether or not a simulation is running. Both
	 * title texts are removed because the active mode is not tracked here.
	 */
	private void StopSimulation(MainWindow.GUIElements GUIElements) {
		GUIElements.GetMainWindow().DisableHandsomeDrawOrder();
		IOProgram.StopExecution();
		GUIElements.GetIOPanel().GetIOTextArea().setEnabled(true);
		GUIElements.GetIOPanel().GetIOTextArea().setVisible(true);
		GUIElements.GetIOPanel().GetIOTextArea().setEditable(true);
		GUIElements.GetIOPanel().GetIOTextArea().getCaret().setVisible(true);
		GUIElements.GetMainWindow().GetTitleBarInfo().RemoveInfoText(ManualActivationTitleBarInfo);
		GUIElements.GetMainWindow().GetTitleBarInfo().RemoveInfoText(SimulationRunningTitleBarInfo);
	}

	

	@Override
	public void TryProcessUserKeyboardAction(MainWindow.GUIElements GUIElements, KeyEventProcessor KeyEventProcessor, MouseEventProcessor MouseEventProcessor, ObjectStorage ObjectStorage, IOProgram IOProgram) {

		// The superclass gate decides whether keyboard events apply now. Every key below is tested
		// in its own if, so several matching keys pressed together each trigger their action.
		if ( NOT(KeyboardEventsToBeProcessed(GUIElements)) ) return;


		if (KeyEventProcessor.AnyKeyPressed()) {

			
				
			if ( KeyEventProcessor.IsKeyCodePressed(KeyEvent.VK_B) && KeyEventProcessor.IsControlPressed() ) {
			
				// Ctrl+B opens the backup list for the current override file; a click in
				// TryProcessUserMouseAction picks the entry to restore.
				GUIElements.GetMainWindow().EnableBackUpRestore(Settings.GetWorkingDirectory(), LoadSaveManager.GetOverrideFileName());
				GUIElements.GetMainWindow().DoRedraw();

			}

				
			if ( KeyEventProcessor.IsKeyCodePressed(KeyEvent.VK_F1) ) {
			
				// F1 replaces the project. The simulation stops before loading, and on success the
				// file's IO program goes to both the IO panel and IOProgram, and its zoom factor
				// is applied.
				String LoadPath = PromptLoadFile(GUIElements, LoadSaveManager, true);
				if (LoadPath.length() > 0) {
					StopSimulation(GUIElements);
					GUIElements.GetMainWindow().GetTitleBarInfo().AddInfoText("Loading file", false, true, true, true);

					LoadSaveDataEx LoadSaveDataEx = LoadFile(LoadPath, LoadSaveManager, true);

					if (LoadSaveDataEx.GetSuccessOrError()) {
						LoadSaveManager.ReactOnFileLoaded(LoadPath, false);
						GUIElements.GetIOPanel().SetIOProgramString(LoadSaveDataEx.GetIOProgramString());
						IOProgram.SetIOProgramString(LoadSaveDataEx.GetIOProgramString());
						GUIElements.GetMainWindow().GetTitleBarInfo().AddInfoText("LOADED", true, false, false, false);
						ZoomManager.SetZoomFactor(LoadSaveDataEx.GetZoomFactor());
						ShowZoomFactorChangeMessage(GUIElements);
					} else {
						LoadSaveManager.ReactOnFileLoadError();
						Tools.ShowMessageDialog(GUIElements.GetMainWindow(), "Error loading file: " + LoadSaveDataEx.GetErrorMessage());
					}
				
					GUIElements.GetMainWindow().GetTitleBarInfo().RemoveInfoText("Loading file");
				}
				GUIElements.GetMainWindow().DoRedraw();

			}

			
			if ( KeyEventProcessor.IsKeyCodePressed(KeyEvent.VK_F2) ) {
			
				// F2 inserts a file into the current project. The simulation, IO program and zoom
				// stay as they are, and LoadFile selects the inserted objects.
				String LoadPath = PromptLoadFile(GUIElements, LoadSaveManager, false);
				if (LoadPath.length() > 0) {
					GUIElements.GetMainWindow().GetTitleBarInfo().AddInfoText("Loading file", false, true, true, true);

					LoadSaveDataEx LoadSaveDataEx = LoadFile(LoadPath, LoadSaveManager, false);

					if (LoadSaveDataEx.GetSuccessOrError()) {
						LoadSaveManager.ReactOnFileLoaded(LoadPath, true);
						GUIElements.GetMainWindow().GetTitleBarInfo().AddInfoText("INSERTED", true, false, false, false);
					} else {
						Tools.ShowMessageDialog(GUIElements.GetMainWindow(), "Error loading file: " + LoadSaveDataEx.GetErrorMessage());
					}
				
					GUIElements.GetMainWindow().GetTitleBarInfo().RemoveInfoText("Loading file");
				}
				GUIElements.GetMainWindow().DoRedraw();

			}

			
			if ( KeyEventProcessor.IsKeyCodePressed(KeyEvent.VK_F3) ) {
			
				// F3 is save-as; the dialog also moves the working directory to the chosen folder.
				String SavePath = PromptSaveFile(GUIElements, LoadSaveManager, true);
				if (SavePath.length() > 0) {
					// The check compares the lower-cased ending, so a name ending in EMPTY.NCIDE
					// is refused too.
					if (SavePath.toLowerCase().endsWith("empty.ncide")) {
						// do not override NCIDE file setup that should remain in factory default state
						Tools.ShowMessageDialog(GUIElements.GetMainWindow(), SaveEmptyFileErrorMessage);
					} else {
						GUIElements.GetMainWindow().GetTitleBarInfo().AddInfoText("Saving file", false, true, true, true);

						// The IO program text and zoom factor shown in the UI are packed into the
						// data passed down, so the saved file carries them for a later F1 load.
						LoadSaveDataEx LoadSaveDataEx = SaveFile(GUIElements.GetMainWindow(), SavePath, new LoadSaveDataEx(true, "", GUIElements.GetIOPanel().GetIOProgramString(), ZoomManager.GetZoomFactor()), LoadSaveManager, true);

						if (LoadSaveDataEx.GetSuccessOrError()) {
							LoadSaveManager.ReactOnFileSaved(SavePath, false);
							GUIElements.GetMainWindow().GetTitleBarInfo().AddInfoText("SAVED", true, false, false, false);
						} else {
							Tools.ShowMessageDialog(GUIElements.GetMainWindow(), "Error saving file: " + LoadSaveDataEx.GetErrorMessage());
						}
				
						GUIElements.GetMainWindow().GetTitleBarInfo().RemoveInfoText("Saving file");
					}
				}
				GUIElements.GetMainWindow().DoRedraw();

			}

			
			if ( KeyEventProcessor.IsKeyCodePressed(KeyEvent.VK_F4) ) {

				// F4 writes back to the path kept by LoadSaveManager, with no dialog. A null or
				// empty path shows an error instead.
				String SavePath = LoadSaveManager.GetOverridePath();
				if ( (SavePath != null) && (SavePath.length() > 0) ) {
					if (SavePath.toLowerCase().endsWith("empty.ncide")) {
						// do not override NCIDE file setup that should remain in factory default state
						Tools.ShowMessageDialog(GUIElements.GetMainWindow(), SaveEmptyFileErrorMessage);
					} else {
						GUIElements.GetMainWindow().GetTitleBarInfo().AddInfoText("Saving file", false, true, true, true);

						LoadSaveDataEx LoadSaveDataEx = SaveFile(GUIElements.GetMainWindow(), SavePath, new LoadSaveDataEx(true, "", GUIElements.GetIOPanel().GetIOProgramString(), ZoomManager.GetZoomFactor()), LoadSaveManager, false);

						if (LoadSaveDataEx.GetSuccessOrError()) {
							LoadSaveManager.ReactOnFileSaved(SavePath, true);
							GUIElements.GetMainWindow().GetTitleBarInfo().AddInfoText("SAVED", true, false, false, false);
						} else {
							Tools.ShowMessageDialog(GUIElements.GetMainWindow(), "Error overriding file: " + LoadSaveDataEx.GetErrorMessage());
						}
				
						GUIElements.GetMainWindow().GetTitleBarInfo().RemoveInfoText("Saving file");
					}
				} else {
					Tools.ShowMessageDialog(GUIElements.GetMainWindow(), "Error overriding file: No (valid) file to override loaded or saved before");
				}
				GUIElements.GetMainWindow().DoRedraw();

			}

			
			// Plain F7 saves the multi-selection to a clipboard file resolved against the
			// process's current directory. The modifier checks keep it apart from the connection
			// copy below.
			if ( KeyEventProcessor.IsKeyCodePressed(KeyEvent.VK_F7) && NOT(KeyEventProcessor.IsControlPressed()) && NOT(KeyEventProcessor.IsShiftPressed())) {
			
				GUIElements.GetMainWindow().GetTitleBarInfo().AddInfoText("Copying", false, true, true, true);

				LoadSaveDataEx LoadSaveDataEx = ObjectStorage.SaveMultiSelectionToFile("./NCIDE_clipboard.dat", new LoadSaveDataEx(true, "", GUIElements.GetIOPanel().GetIOProgramString(), ZoomManager.GetZoomFactor()));

				GUIElements.GetMainWindow().GetTitleBarInfo().RemoveInfoText("Copying");
				if (LoadSaveDataEx.GetSuccessOrError()) {
					GUIElements.GetMainWindow().GetTitleBarInfo().AddInfoText("COPIED", true, false, false, false);
				} else {
					Tools.ShowMessageDialog(GUIElements.GetMainWindow(), "Error copying: " + LoadSaveDataEx.GetErrorMessage());
				}

				GUIElements.GetMainWindow().DoRedraw();

			}

			
			// F7 with Ctrl or Shift records the selected source objects for wiring instead of
			// copying them. It then clears the selection so the targets can be picked next.
			if ( KeyEventProcessor.IsKeyCodePressed(KeyEvent.VK_F7) && ( KeyEventProcessor.IsControlPressed() || KeyEventProcessor.IsShiftPressed() ) ) {
			
				GUIElements.GetMainWindow().GetTitleBarInfo().AddInfoText("Copying", false, true, true, true);

				ArrayList<DrawObject> MultiSelectionObjects = ObjectStorage.GetMultiSelectionObjects();
				CopyAndPasteStartDrawObjects = GetCopyAndPasteStartDrawObjects(MultiSelectionObjects);
				ObjectStorage.UnSetPartOfMultiSelectionForAllObjects();

				GUIElements.GetMainWindow().GetTitleBarInfo().RemoveInfoText("Copying");
				GUIElements.GetMainWindow().GetTitleBarInfo().AddInfoText("COPIED " + CopyAndPasteStartDrawObjects.size() + " CONNECTION OBJECTS", true, false, false, false);
				GUIElements.GetMainWindow().DoRedraw();

			}

			
			if ( KeyEventProcessor.IsKeyCodePressed(KeyEvent.VK_F8) && NOT(KeyEventProcessor.IsControlPressed()) && NOT(KeyEventProcessor.IsShiftPressed()) ) {
			
				GUIElements.GetMainWindow().GetTitleBarInfo().AddInfoText("Pasting", false, true, true, true);

				// Plain F8 inserts the clipboard file the way F2 inserts a file, so the pasted
				// objects end up as the multi-selection.
				LoadSaveDataEx LoadSaveDataEx = LoadFile("./NCIDE_clipboard.dat", LoadSaveManager, false);

				GUIElements.GetMainWindow().GetTitleBarInfo().RemoveInfoText("Pasting");
				if (LoadSaveDataEx.GetSuccessOrError()) {
					GUIElements.GetMainWindow().GetTitleBarInfo().AddInfoText("PASTED", true, false, false, false);
				} else {
					Tools.ShowMessageDialog(GUIElements.GetMainWindow(), "Error pasting: " + LoadSaveDataEx.GetErrorMessage());
				}

				GUIElements.GetMainWindow().DoRedraw();

			}

			
			// F8 with Ctrl or Shift draws lines from the recorded sources to the current
			// selection.
			if ( KeyEventProcessor.IsKeyCodePressed(KeyEvent.VK_F8) && ( KeyEventProcessor.IsControlPressed() || KeyEventProcessor.IsShiftPressed() ) ) {
			
				GUIElements.GetMainWindow().GetTitleBarInfo().AddInfoText("Pasting", false, true, true, true);

				ArrayList<DrawObject> MultiSelectionObjects = ObjectStorage.GetMultiSelectionObjects();
				ArrayList<DrawObject> CopyAndPasteEndDrawObjects = GetCopyAndPasteEndDrawObjects(MultiSelectionObjects);

				// A selection made only of neuron parts switches to a mode that adds new inputs to
				// each selected Neuron instead of using existing targets.
				boolean NeuronDrawObjectsOnly = true;
				for (int m=0; m<MultiSelectionObjects.size(); m++) {
					if ( NOT(MultiSelectionObjects.get(m) instanceof Neuron) &&
						 NOT(MultiSelectionObjects.get(m) instanceof NeuronInputField) &&
						 NOT(MultiSelectionObjects.get(m) instanceof NeuronInputNode) &&
						 NOT(MultiSelectionObjects.get(m) instanceof NeuronOutputNode)
					) {
						NeuronDrawObjectsOnly = false;
						break;
					}
				}
				int LineCreatedCount = 0;
				// For each selected Neuron, one new input field and node are added per recorded
				// source, and source i is joined to new node i: three sources and two neurons give
				// six new inputs and six lines. Selected neuron parts that are not a Neuron add
				// nothing.
				if ( (MultiSelectionObjects.size() >= 1) && NeuronDrawObjectsOnly ) {
					for (int n=0; n<MultiSelectionObjects.size(); n++) {
						if ( MultiSelectionObjects.get(n) instanceof Neuron ) {
							CopyAndPasteEndDrawObjects.clear();
							int InputCountRequired = CopyAndPasteStartDrawObjects.size();
							for (int m=0; m<InputCountRequired; m++) {
								Neuron.NeuronInputDrawObjects InputDrawObjects =
									((Neuron)(MultiSelectionObjects.get(n))).AddInputFieldAndNode();
								
								ObjectStorage.AddObjectDirectly(InputDrawObjects.GetField());
								ObjectStorage.AddObjectDirectly(InputDrawObjects.GetNode());
								CopyAndPasteEndDrawObjects.add(InputDrawObjects.GetNode());
							}
							for (int i=0; i<CopyAndPasteStartDrawObjects.size(); i++) {
								Line line = new Line(CopyAndPasteStartDrawObjects.get(i), CopyAndPasteEndDrawObjects.get(i));
								ObjectStorage.AddObjectDirectly(line);
								LineCreatedCount++;
							}
						}
					}
				} else if ( CopyAndPasteStartDrawObjects.size() == CopyAndPasteEndDrawObjects.size() ) {
					for (int i=0; i<CopyAndPasteStartDrawObjects.size(); i++) {
						Line line = new Line(CopyAndPasteStartDrawObjects.get(i), CopyAndPasteEndDrawObjects.get(i));
						ObjectStorage.AddObjectDirectly(line);
						LineCreatedCount++;
					}
				}

				// Clearing the selection leaves the recorded sources in place for another paste.
				ObjectStorage.UnSetPartOfMultiSelectionForAllObjects();

				GUIElements.GetMainWindow().GetTitleBarInfo().RemoveInfoText("Pasting");
				GUIElements.GetMainWindow().GetTitleBarInfo().AddInfoText("PASTED " + LineCreatedCount + " LINES", true, false, false, false);
				GUIElements.GetMainWindow().DoRedraw();

			}

			
			if ( KeyEventProcessor.IsKeyCodePressed(KeyEvent.VK_F9) ) {
			
				GUIElements.GetMainWindow().ToggleHelpText();
				GUIElements.GetMainWindow().DoRedraw();

			}

			
			// F10 shows or hides the IO panel and gives keyboard focus to the panel when shown, or
			// to the main window when hidden.
			if ( KeyEventProcessor.IsKeyCodePressed(KeyEvent.VK_F10) ) {
			
				boolean IOPanelVisible = GUIElements.GetIOPanel().isVisible();
				IOPanelVisible = NOT(IOPanelVisible);
				GUIElements.GetIOPanel().setVisible(IOPanelVisible);
				if (IOPanelVisible) {
					GUIElements.GetIOPanel().requestFocus();
					GUIElements.GetMainWindow().GetTitleBarInfo().AddInfoText("F11 or F12", true, true, false, false);
				} else {
					GUIElements.GetMainWindow().requestFocus();
				}
				GUIElements.GetMainWindow().DoRedraw();

			}

			
			// F11 and F12 act as toggles. When nothing runs, F11 starts in manual-activation mode
			// and F12 starts a free run; when a simulation runs, either key stops it.
			if ( KeyEventProcessor.IsKeyCodePressed(KeyEvent.VK_F11) ||
					 KeyEventProcessor.IsKeyCodePressed(KeyEvent.VK_F12)
			) {
			
				if (NOT(IOProgram.IsExecuted())) {
					if ( KeyEventProcessor.IsKeyCodePressed(KeyEvent.VK_F11) ) {
						StartSimulation(GUIElements, true);
					}
					if ( KeyEventProcessor.IsKeyCodePressed(KeyEvent.VK_F12) ) {
						StartSimulation(GUIElements, false);
					}
				} else {
					StopSimulation(GUIElements);
				}

				GUIElements.GetMainWindow().DoRedraw();

			}

			
			if ( KeyEventProcessor.IsKeyCodePressed(KeyEvent.VK_R) &&
					 KeyEventProcessor.IsControlPressed() ) {
			
				ReducedDrawModeEnabled = !(ReducedDrawModeEnabled);
				if (ReducedDrawModeEnabled) {
					GUIElements.GetMainWindow().GetTitleBarInfo().AddInfoText("Drawing less to speed up", true, false, false, false);
				} else {
					GUIElements.GetMainWindow().GetTitleBarInfo().AddInfoText("Drawing all", true, false, false, false);
				}
				DrawObject.SetReducedDrawOrderEnabled(ReducedDrawModeEnabled);

				GUIElements.GetMainWindow().DoRedraw();
			}


			// F5 switches to the fixed small zoom, or to the fixed large zoom if the small one is
			// already set, so repeated presses alternate between them. F6 returns to the last
			// custom factor.
			if ( (KeyEventProcessor.IsKeyCodePressed(KeyEvent.VK_F5)) ||
					 (KeyEventProcessor.IsKeyCodePressed(KeyEvent.VK_F6))
			 ) {
			
				// Recorded before the factor changes so that ScrollAfterZoomFactorChange can
				// compare positions.
				Point MousePosUnZoomedBeforeZoomFactorChange = DrawObject.AlignOnGrid(DrawObject.UnZoomPoint(MouseEventProcessor.GetMousePosPoint(GUIElements.GetMainWindow())));
				
				if ( KeyEventProcessor.IsKeyCodePressed(KeyEvent.VK_F5) ) {
					if ( NOT(ZoomManager.IsZoomFactorFixedSmall(ZoomManager.GetZoomFactor())) ) {
						ZoomManager.SetZoomFactorFixedSmall();
					} else if ( NOT(ZoomManager.IsZoomFactorFixedLarge(ZoomManager.GetZoomFactor())) ) {
						ZoomManager.SetZoomFactorFixedLarge();
					}
				} else if ( KeyEventProcessor.IsKeyCodePressed(KeyEvent.VK_F6) ) {
					ZoomManager.SetZoomFactor( ZoomManager.GetZoomFactorCustomLast() );
				}

				ScrollAfterZoomFactorChange(GUIElements, MouseEventProcessor, MousePosUnZoomedBeforeZoomFactorChange);
				GUIElements.GetMainWindow().DoRedraw();
			}


		}

	}


	@Override
	public void TryProcessUserMouseAction(MainWindow.GUIElements GUIElements, KeyEventProcessor KeyEventProcessor, MouseEventProcessor MouseEventProcessor, ObjectStorage ObjectStorage, IOProgram IOProgram) {


		// Clicks on the backup list are handled before the MouseEventsToBeProcessed gate, so they
		// work even when that gate blocks other mouse handling.
		if (MouseEventProcessor.IsLeftButtonClicked()) {

			if (GUIElements.GetMainWindow().IsBackUpRestoreEnabled()) {

				// backup list entries start 100 px from the top, 50 px apart
				int BackUpFileIndex = (MouseEventProcessor.GetMousePosPoint(GUIElements.GetMainWindow()).y-100) / 50;
				// A click at y=260 gives (260-100)/50 = 3, the fourth entry. Java integer division
				// truncates toward zero, so y=60 would also give 0. The y >= 100 test keeps clicks
				// above the list from picking entry 0; such clicks close the list instead.
				if ( (MouseEventProcessor.GetMousePosPoint(GUIElements.GetMainWindow()).y >= 100) &&
						 (BackUpFileIndex >= 0)
				) {
					// A click below the last entry changes nothing and leaves the list open.
					if ( (BackUpFileIndex >= 0) && (BackUpFileIndex < GUIElements.GetMainWindow().GetBackUpRestoreFiles().size()) ) {
						String LoadPath = GUIElements.GetMainWindow().GetBackUpRestoreFiles().get(BackUpFileIndex);
						if (LoadPath.length() > 0) {
							// After a yes answer, restoring replaces the whole project as F1 does
							// and then closes the list; a no answer leaves the list open.
							if (Tools.ShowYesNoDialog(GUIElements.GetMainWindow(), "Restore \"" + LoadPath + "\"?")) {
							
								StopSimulation(GUIElements);
								GUIElements.GetMainWindow().GetTitleBarInfo().AddInfoText("Restoring Backup", false, true, true, true);

								LoadSaveDataEx LoadSaveDataEx = LoadFile(LoadPath, LoadSaveManager, true);

								if (LoadSaveDataEx.GetSuccessOrError()) {
									GUIElements.GetIOPanel().SetIOProgramString(LoadSaveDataEx.GetIOProgramString());
									IOProgram.SetIOProgramString(LoadSaveDataEx.GetIOProgramString());
									GUIElements.GetMainWindow().GetTitleBarInfo().AddInfoText("BACKUP RESTORED", true, false, false, false);
									ZoomManager.SetZoomFactor(LoadSaveDataEx.GetZoomFactor());
									ShowZoomFactorChangeMessage(GUIElements);
								} else {
									Tools.ShowMessageDialog(GUIElements.GetMainWindow(), "Error restoring Backup: " + LoadSaveDataEx.GetErrorMessage());
								}
				
								GUIElements.GetMainWindow().GetTitleBarInfo().RemoveInfoText("Restoring Backup");
								GUIElements.GetMainWindow().DisableBackUpRestore();
							}
						}
						GUIElements.GetMainWindow().DoRedraw();
					}
				} else {
					GUIElements.GetMainWindow().DisableBackUpRestore();
					GUIElements.GetMainWindow().DoRedraw();
				}

			}
		}


		// The wheel zoom below is subject to the superclass gate.
		if ( NOT(MouseEventsToBeProcessed(GUIElements)) ) return;
			

		if (MouseEventProcessor.WasMouseWheelTurned()) {

				Point MousePosUnZoomedBeforeZoomFactorChange = DrawObject.AlignOnGrid(DrawObject.UnZoomPoint(MouseEventProcessor.GetMousePosPoint(GUIElements.GetMainWindow())));
				
				if (MouseEventProcessor.WasMouseWheelTurnedUp()) {
					// Wheel up subtracts 0.05 while the factor is at least 0.1, otherwise 0.01.
					// Wheel down adds 0.05 from 0.05 upward, otherwise 0.01. At 0.08, up gives
					// 0.07 and down gives 0.13.
					double ZoomStep = (ZoomManager.GetZoomFactor() >= 0.1) ? 0.05 : 0.01;
					ZoomManager.SetZoomFactor(ZoomManager.GetZoomFactor() - ZoomStep);  // verringert Hexagon/Group/... Bildausschnitt
				}
				if (MouseEventProcessor.WasMouseWheelTurnedDown()) {
					double ZoomStep = (ZoomManager.GetZoomFactor() >= 0.05) ? 0.05 : 0.01;
					ZoomManager.SetZoomFactor(ZoomManager.GetZoomFactor() + ZoomStep);  // vergrößert Hexagon/Group/... Bildausschnitt
				}
				
				ScrollAfterZoomFactorChange(GUIElements, MouseEventProcessor, MousePosUnZoomedBeforeZoomFactorChange);
				GUIElements.GetMainWindow().DoRedraw();

		}

	}
 

	/**
	 * Creates an empty project in the working directory when none exists there. Joining the
	 * strings can double a slash, which is then collapsed: "/proj/" gives "/proj//empty.ncide",
	 * which becomes "/proj/empty.ncide".
	 */
	private void VerifyEmptyFileExists(String WorkingDirectory) {
		String EmptyNCIDEFilePath = (WorkingDirectory + "/empty.ncide").replaceAll("//", "/");

        if (NOT(new File(EmptyNCIDEFilePath).exists())) {
    		ObjectStorage.SaveEmptyFile(EmptyNCIDEFilePath);
        }
	}



}
