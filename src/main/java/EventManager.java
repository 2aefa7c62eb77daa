import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

public class EventManager
{
    private IOProgram IOProgram = new IOProgram(); // IOProgram to execute
    private LoadSaveManager LoadSaveManager = new LoadSaveManager(); // LoadSaveManager to save and load files
    private ObjectStorage ObjectStorage = new ObjectStorage(); // ObjectStorage will store all GUI objects (draw objects)
    private Settings Settings = new Settings(); // Settings that control some parts of GUI
    
    /**
     * tryLock only fails for a different thread while the lock is held; a call from the thread
     * already holding it succeeds.
     */
    private ReentrantLock TryProcessUserMouseActionAntiJamLock = new ReentrantLock(); // AntiJam lock to make sure this is being executed only once at a time
    
    /**
     * Processors are called in list order on every event.
     */
    private ArrayList<DrawObjectEventProcessor> DrawObjectEventProcessors = null; // DrawObjectEventProcessors that are used e.g. for draw object interaction
    
    // Return whether the current state differs from the override file (compared by saving to a temp file and comparing hash codes)
    private boolean ChangesExisting(MainWindow.GUIElements guiElements, LoadSaveDataEx LoadSaveDataEx, LoadSaveManager LoadSaveManager)
    {
        String File1Path = LoadSaveManager.GetOverridePath(); // Get path of override file
        if ( (File1Path == null) || (File1Path.length() == 0) ) return false; // Is defined and valid? - if not, changes can't be checked...
                
        // Fixed name in the working directory, overwritten on every check.
        String File2Path = "./NCIDE_file_compare" + ".tmp"; // Temp filename
        // Save current state to temp file for comparison
        ObjectStorage.SaveAllToFile(File2Path, new LoadSaveDataEx(true, "", guiElements.GetIOPanel().GetIOProgramString(), ZoomManager.GetZoomFactor()));
        
        boolean FileHashCodesEqual = CompareFileHashCodes(File1Path, File2Path);
        return !FileHashCodesEqual;
    }
    
    public boolean CheckForChangesExisting(MainWindow.GUIElements guiElements, KeyEventProcessor keyEventProcessor, MouseEventProcessor mouseEventProcessor)
    {
        // Wrapped in Before/After so the IO program is paused and redraw is off while the temp
        // file is written.
        BeforeProcessingUserAction(guiElements, keyEventProcessor, mouseEventProcessor); // Say GUI to do stuff similar to before user interaction
        guiElements.GetMainWindow().GetTitleBarInfo().AddInfoText("PLEASE WAIT", false, true, true, true);
        boolean ChangesExisting = ChangesExisting(guiElements, new LoadSaveDataEx(true, "", guiElements.GetIOPanel().GetIOProgramString(), ZoomManager.GetZoomFactor()), LoadSaveManager);
        guiElements.GetMainWindow().GetTitleBarInfo().RemoveInfoText("PLEASE WAIT");
        AfterProcessingUserAction(guiElements, keyEventProcessor, mouseEventProcessor); // Say GUI to do stuff similar to after thorough user interaction
        return ChangesExisting;
    }
    
    // Compare hash codes for two files - return whether both files have same content according to hash
    private boolean CompareFileHashCodes(String File1Path, String File2Path)
    {
        long HashCode1 = LoadSaveManager.GetFileHashCode(File1Path); // Get hash code for first file
        long HashCode2 = LoadSaveManager.GetFileHashCode(File2Path); // Get hash code for second file
        
        if (HashCode1 == HashCode2) return true;
        else return false;
    }
    
    public EventManager()
    {
        InitializeDrawObjectEventProcessors(); // Initialize all DrawObjectEventProcessors
    }
    
    public IOProgram GetIOProgram()
    {
        return IOProgram;
    }
    
    public LoadSaveManager GetLoadSaveManager()
    {
        return LoadSaveManager;
    }
    
    public ObjectStorage GetObjectStorage()
    {
        return ObjectStorage;
    }
    
    public Settings GetSettings()
    {
        return Settings;
    }
    
    private void InitializeDrawObjectEventProcessors()
    {
        DrawObjectEventProcessors = new ArrayList<DrawObjectEventProcessor>(); // Create/Reset array for DrawObjectEventProcessors
        // GeneralEventProcessor is first, so the shared static NearObject and
        // MultiSelectionExisting it refreshes on mouse events are current for the processors after
        // it.
        DrawObjectEventProcessors.add(new GeneralEventProcessor()); // Add EventProcessor for actions involving more than one DrawObject
        DrawObjectEventProcessors.add(new SelectionEventProcessor()); // Add Selection EventProcessor
        DrawObjectEventProcessors.add(new CommentFieldEventProcessor()); // Add CommentField EventProcessor - CommentField
        DrawObjectEventProcessors.add(new FKeyEventProcessor(GetIOProgram(), GetLoadSaveManager(), GetObjectStorage(), GetSettings())); // Add FKey EventProcessor
        DrawObjectEventProcessors.add(new GridEventProcessor());    // Add Grid EventProcessor - Grid
        DrawObjectEventProcessors.add(new LineEventProcessor());    // Add Line EventProcessor
        DrawObjectEventProcessors.add(new NeuronEventProcessor());  // Add Neuron EventProcessor
        DrawObjectEventProcessors.add(new NodeEventProcessor());    // Add Node EventProcessor
        DrawObjectEventProcessors.add(new SampleAndHoldEventProcessor());   // Add SampleAndHold EventProcessor
        DrawObjectEventProcessors.add(new TextFieldEventProcessor()); // Add TextField EventProcessor
        DrawObjectEventProcessors.add(new VisualFieldEventProcessor()); // Add VisualField EventProcessor
        DrawObjectEventProcessors.add(new CADUEventProcessor()); // Add CADU EventProcessor
    }

    private boolean NOT(boolean Value)
    {
        return !Value;
    }
    
    /**
     * Nesting depth of Before/After calls. Only the outermost pair pauses/resumes and toggles
     * redraw. Example: Before, Before gives 2; After gives 1 and does nothing; the second After
     * gives 0 and resumes.
     */
    private int BeforeAfterProcessingUserActionCounter = 0; // Counter for BeforeProcessingUserAction and AfterProcessingUserAction
    
    private void BeforeProcessingUserAction(MainWindow.GUIElements guiElements, KeyEventProcessor keyEventProcessor, MouseEventProcessor mouseEventProcessor)
    {
        // Clamps to 0 so an extra After call can't leave the counter negative and block the next
        // Before.
        if (BeforeAfterProcessingUserActionCounter < 0) BeforeAfterProcessingUserActionCounter = 0; // Make sure counter can't be below 0
        if (BeforeAfterProcessingUserActionCounter == 0)
        {
            if (IOProgram.IsExecuted())
            {
                guiElements.GetMainWindow().GetTitleBarInfo().AddInfoText("PAUSED", false, true, false, false);
                IOProgram.PauseExecution(); // Pause execution of IO Program
            }
            guiElements.GetMainWindow().DisableRedraw(); // Disable redraw of panel
        }
        
        BeforeAfterProcessingUserActionCounter++;
    }
    
    private void AfterProcessingUserAction(MainWindow.GUIElements guiElements, KeyEventProcessor keyEventProcessor, MouseEventProcessor mouseEventProcessor)
    {
        BeforeAfterProcessingUserActionCounter--;
        if (BeforeAfterProcessingUserActionCounter < 0) BeforeAfterProcessingUserActionCounter = 0; // Make sure counter can't be below 0
        if (BeforeAfterProcessingUserActionCounter == 0)
        {
            if (IOProgram.IsExecuted())
            {
                IOProgram.ResumeExecution(); // Resume execution of IO Program
                guiElements.GetMainWindow().GetTitleBarInfo().RemoveInfoText("PAUSED");
            }
            else
            {
                // "PAUSED" is removed in both branches, so a stale entry is cleared even if
                // execution stopped meanwhile.
                guiElements.GetMainWindow().GetTitleBarInfo().RemoveInfoText("PAUSED");
            }
            if (guiElements.GetMainWindow().IsHelpEnabled()) guiElements.GetMainWindow().UpdateHelpText();
            
            // Remove before re-adding so only one "F4 saves as" entry exists and it shows the
            // current override name.
            guiElements.GetMainWindow().GetTitleBarInfo().RemoveInfoTextContaining("F4 saves as");
            if (LoadSaveManager.GetOverrideFileName() != null) guiElements.GetMainWindow().GetTitleBarInfo().AddInfoText("F4 saves as " + LoadSaveManager.GetOverrideFileName(), false, false, false, false);
            guiElements.GetMainWindow().EnableRedraw(); // Enable redraw of panel

        }
    }
    
    public void TryProcessUserKeyboardAction(MainWindow.GUIElements guiElements, KeyEventProcessor keyEventProcessor, MouseEventProcessor mouseEventProcessor)
    {
        BeforeProcessingUserAction(guiElements, keyEventProcessor, mouseEventProcessor); // Say GUI to do stuff similar to before user interaction
        
        // Before/After still run when no key is pressed or typed; only the processors are skipped.
        if (keyEventProcessor.AnyKeyPressed() || keyEventProcessor.AnyKeyTyped())
        {
            for (int m = 0; m < DrawObjectEventProcessors.size(); m++)
            {
              DrawObjectEventProcessors.get(m).TryProcessUserKeyboardAction(guiElements, keyEventProcessor, mouseEventProcessor, ObjectStorage, IOProgram);   
            }
        }
        
        AfterProcessingUserAction(guiElements, keyEventProcessor, mouseEventProcessor); // Say GUI to do stuff similar to after thorough user interaction
    }
    
    public void TryProcessUserMouseAction(MainWindow.GUIElements guiElements, KeyEventProcessor keyEventProcessor, MouseEventProcessor mouseEventProcessor)
    {
        BeforeProcessingUserAction(guiElements, keyEventProcessor, mouseEventProcessor); // Say GUI to do stuff similar to before user interaction
        
        // A call from another thread while the lock is held skips all processors but still runs
        // Before/After.
        if (TryProcessUserMouseActionAntiJamLock.tryLock()) // Make method non-jammming (i.e. if method is executed twice at a time, only use the first execution)
        {
            for (int m = 0; m < DrawObjectEventProcessors.size(); m++)
            {
              DrawObjectEventProcessors.get(m).TryProcessUserMouseAction(guiElements, keyEventProcessor, mouseEventProcessor, ObjectStorage, IOProgram);   
            }           

            TryProcessUserMouseActionAntiJamLock.unlock();
        }
        
        AfterProcessingUserAction(guiElements, keyEventProcessor, mouseEventProcessor); // Say GUI to do stuff similar to after thorough user interaction
    }
}
