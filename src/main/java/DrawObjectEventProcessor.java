import java.awt.Point;

/**
 * Base for all draw object event processors. The static fields below exist once for the whole
 * class hierarchy, so every processor in the EventManager list reads and writes the same state.
 */
public class DrawObjectEventProcessor
{
    protected static String FillTextField_TextUnchanged = null;
    protected static DrawObject FillTextField = null;
    protected static DrawObject LineStart = null;
    protected static Point MoveMousePosLast = null;
    protected static DrawObject NearObject = null;
    protected static DrawObject NearObjectLast = null;
    /**
     * This field shares its name with its type, so inside subclasses the bare name Selection
     * refers to this field.
     */
    protected static Selection Selection = null;
    protected static boolean MultiSelectionExisting = false;
    protected static DrawObject SingleSelectedObject = null;
    protected static Point SingleSelectedObjectOffset = new Point(0,0);
    
    protected static final String FillTextFieldMessage = "Enter TextField text";
    
    protected DrawObject UNDEFINED = null; // Special "UNDEFINED" value for DrawObjects
    protected Point UNDEFINED_POINT = null; // Special "UNDEFINED" value for Points
    protected Selection UNDEFINED_SELECTION = null; // Special "UNDEFINED" value for Selections
    /**
     * DEFINED and UNDEFINED are plain null checks, used with the UNDEFINED constants above.
     */
    protected boolean DEFINED(Object O) { if (O != null) return true; else return false; }
    protected boolean UNDEFINED(Object O) { if (O == null) return true; else return false; }
    
    /**
     * Returns false while a text field is being filled or backup/restore is enabled, so key
     * presses don't edit the network then.
     */
    protected boolean KeyboardEventsToBeProcessed(MainWindow.GUIElements guiElements)   // Return if keyboard events are to be processed
    {
        if (DEFINED(FillTextField)) return false; // If field text is being entered?
        if (guiElements.GetMainWindow().IsBackUpRestoreEnabled()) return false; // Do nothing if editing current network is disabled

        return true;
    }   
    
    protected boolean MouseEventsToBeProcessed(MainWindow.GUIElements guiElements)      // Return if mouse events are to be processed
    {
        if (DEFINED(FillTextField)) return false; // If field text is being entered?
        if (guiElements.GetMainWindow().IsBackUpRestoreEnabled()) return false; // Do nothing if editing current network is disabled

        return true;
    }

    protected boolean NOT(boolean Value)
    {
        return !Value;
    }
    
    /**
     * Default handlers do nothing; each processor overrides what it handles.
     */
    public void TryProcessUserKeyboardAction(MainWindow.GUIElements guiElements, KeyEventProcessor keyEventProcessor, MouseEventProcessor mouseEventProcessor, ObjectStorage objectStorage, IOProgram ioProgram)
    {
        
    }
    
    public void TryProcessUserMouseAction(MainWindow.GUIElements guiElements, KeyEventProcessor keyEventProcessor, MouseEventProcessor mouseEventProcessor, ObjectStorage objectStorage, IOProgram ioProgram)
    {
        
    }
}
