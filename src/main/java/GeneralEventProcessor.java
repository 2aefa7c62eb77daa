import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

public class GeneralEventProcessor extends DrawObjectEventProcessor
{
    private void CreateDrawObject(MainWindow.GUIElements guiElements, KeyEventProcessor keyEventProcessor, MouseEventProcessor mouseEventProcessor, ObjectStorage Objects)
    {
        // Unzoom first, then align, so the position is a grid point in unzoomed coordinates.
        Point PlacePos = DrawObject.AlignOnGrid(DrawObject.UnZoomPoint(mouseEventProcessor.GetMousePosPoint(guiElements.GetMainWindow()))); // Get mouse position
        
        // Each key is checked in this order and IsObjectAtPoint is re-evaluated before every add.
        if (keyEventProcessor.IsKeyCodePressed(KeyEvent.VK_C) && !Objects.IsObjectAtPoint(PlacePos)) Objects.AddObject("Node", PlacePos, null); // C pressed and no object at target location yet?
        if (keyEventProcessor.IsKeyCodePressed(KeyEvent.VK_F) && !Objects.IsObjectAtPoint(PlacePos)) Objects.AddObject("CommentField", PlacePos, null); // F pressed and no object at target location yet?
        if (keyEventProcessor.IsKeyCodePressed(KeyEvent.VK_L) && !Objects.IsObjectAtPoint(PlacePos)) Objects.AddObject("LearningNeuron", PlacePos, null); // L pressed and no object at target location yet?
        if (keyEventProcessor.IsKeyCodePressed(KeyEvent.VK_N) && !Objects.IsObjectAtPoint(PlacePos)) Objects.AddObject("Neuron", PlacePos, null); // N pressed and no object at target location yet?
        if (keyEventProcessor.IsKeyCodePressed(KeyEvent.VK_S) && !Objects.IsObjectAtPoint(PlacePos)) Objects.AddObject("SampleAndHold", PlacePos, null); // S pressed and no object at target location yet?
        if (keyEventProcessor.IsKeyCodePressed(KeyEvent.VK_T) && !Objects.IsObjectAtPoint(PlacePos)) Objects.AddObject("TextField", PlacePos, null); // T pressed and no object at target location yet?
        if (keyEventProcessor.IsKeyCodePressed(KeyEvent.VK_V) && !Objects.IsObjectAtPoint(PlacePos)) Objects.AddObject("VisualField", PlacePos, null); // V pressed and no object at target location yet?
    }
    
    @Override
    public void TryProcessUserKeyboardAction(MainWindow.GUIElements guiElements, KeyEventProcessor keyEventProcessor, MouseEventProcessor mouseEventProcessor, ObjectStorage objectStorage, IOProgram ioProgram)
    {
        if (!KeyboardEventsToBeProcessed(guiElements)) return;
        
        // MultiSelectionExisting and NearObject are the values from the last mouse event; they are
        // not refreshed here.
        if (keyEventProcessor.IsKeyCodePressed(KeyEvent.VK_DELETE)) // Delete pressed?
        {
            // Counts are compared so redraw only happens when something was actually deleted.
            int DrawObjectCountOld = objectStorage.GetDrawObjectCount();
            if (MultiSelectionExisting) // Are multiple objects selected?
            {
                ArrayList<DrawObject> MultiSelectionObjects = objectStorage.GetMultiSelectionObjects(); // Get objects for multiselection
                objectStorage.DeleteObjects(MultiSelectionObjects); // Delete multiple objects
                objectStorage.DeleteUnnecessaryObjects(); // Delete additional unnecessary objects
            }
            else if (DEFINED(NearObject) && NearObject.CanBeDeletedByUser()) // NearObject is defined and deletable?
            {
                objectStorage.DeleteObject(NearObject); // Delete object
                objectStorage.DeleteUnnecessaryObjects(); // Delete additional unnecessary objects
            }
            if (objectStorage.GetDrawObjectCount() != DrawObjectCountOld) guiElements.GetMainWindow().DoRedraw(); // Objects deleted? - if yes, do redraw
        }
        
        if ( (keyEventProcessor.IsKeyCodePressed(KeyEvent.VK_D)) && (keyEventProcessor.IsControlPressed()) )
        {
            // Cancel, empty input or a non-number leaves 0, which the range check rejects, so
            // nothing is duplicated.
            int SpawnCount = 0; // Stays 0 if input is invalid
            if (MultiSelectionExisting) // Are multiple objects selected?
            {
                String SpawnCountString = Tools.ShowInputDialog("Duplicate how often?\r\n" + "Enter positive number to spawn to the right, negative number to spawn down.");
                if ( (SpawnCountString != null) && (SpawnCountString.length() >= 1) )    { try { SpawnCount = Integer.parseInt(SpawnCountString); } catch (Exception e) { } } // Get spawn count
                
                // Accepts -1000000 to 1000000 excluding 0. The sign picks the direction: positive
                // goes right, negative goes down.
                if ((SpawnCount >= -1000000) && (SpawnCount <= 1000000) && (SpawnCount != 0)) // Is value valid?
                {
                    // The selection is written once to a fixed file and reloaded for every copy,
                    // so each copy starts at the original position.
                    objectStorage.SaveMultiSelectionToFile("./NCIDE_duplicate" + ".dat", new LoadSaveDataEx(true, "", "", ZoomManager.GetZoomFactor())); // Save multi-selection to file
                    Rectangle MultiSelectionRectangle = objectStorage.GetMultiSelectionRectangle(objectStorage.GetMultiSelectionObjects());
                    
                    int GridSizex = 50; // Grid size x (fixed)
                    int GridSizey = 50; // Grid size y (fixed)
                            
                    // Selection width rounded down to a multiple of 50, e.g. width 130 gives 100.
                    int Movex = MultiSelectionRectangle.width - (MultiSelectionRectangle.width % GridSizex); // Movement of complete multi selection in x
                    int Movey = MultiSelectionRectangle.height - (MultiSelectionRectangle.height % GridSizey); // Movement of complete multi selection in y
                    
                    // The originals are unselected so MoveMultiSelection moves only the newly
                    // loaded copy.
                    objectStorage.UnSetPartOfMultiSelectionForAllObjects(); // Unselect all objects for probable multi-selection
                    for (int s = 0; s < Math.abs(SpawnCount); s++) // Spawn the defined number of times
                    {
                        int DrawObjectCountOld = objectStorage.GetDrawObjectCount();
                        objectStorage.LoadAdditionalFromFile("./NCIDE_duplicate" + ".dat"); // Load spawn (filename is fixed) additionally to current objects
                        int DrawObjectCountNew = objectStorage.GetDrawObjectCount();
                        
                        // Relies on loaded objects being appended, so they occupy indices from the
                        // old to the new count.
                        for (int i = DrawObjectCountOld; i < DrawObjectCountNew; i++) // For all additionally added (loaded) objects...
                        {
                            objectStorage.SetPartOfMultiSelection(i); // Set them as multi-selected
                        }
                        
                        Point MoveAmount;
                        // Offset of copy s from the original. With Movex 100, copy 0 moves 100+50
                        // = 150 and copy 1 moves 200+100 = 300, so copies are spaced Movex+50
                        // apart.
                        if (SpawnCount >= 0) MoveAmount = new Point( ((s + 1) * Movex / GridSizex)*GridSizex + (s + 1) * GridSizex, 0 ); // Create final movement for the current spawn
                        else MoveAmount = new Point( 0, ((s + 1) * Movey / GridSizey)*GridSizey + (s + 1) * GridSizey); // Create final movement for the current spawn
                        objectStorage.MoveMultiSelection(MoveAmount); // Move spawn by the final movement
                        objectStorage.UnSetPartOfMultiSelectionForAllObjects(); // Unselect spawn
                    }                   
                    
                    // Redraw maybe necessary...
                    guiElements.GetMainWindow().DoRedraw();
                }
                
            }
            else guiElements.GetMainWindow().GetTitleBarInfo().AddInfoText("Multi-select objects to duplicate!", true, false, false, false);
        }
        
        // Excitation only applies while the IO program is executed.
        if (keyEventProcessor.IsKeyCodePressed(KeyEvent.VK_SPACE) && ioProgram.IsExecuted()) // Space pressed and program executed?
        {
            if (MultiSelectionExisting) // Are multiple objects selected?
            {
                ArrayList<DrawObject> MultiSelectionObjects = objectStorage.GetMultiSelectionObjects();
                objectStorage.ExciteMultipleObjects(MultiSelectionObjects); // Excite multiple objects
            }
            else if (DEFINED(NearObject)) NearObject.AddExcitementForNextTick(1.0);   // NearObject is defined
        }
    }
    
    @Override
    public void TryProcessUserMouseAction(MainWindow.GUIElements guiElements, KeyEventProcessor keyEventProcessor, MouseEventProcessor mouseEventProcessor, ObjectStorage objectStorage, IOProgram ioProgram)
    {
        if (!MouseEventsToBeProcessed(guiElements)) return;

        // Refreshed on every mouse event; the keyboard handler reads this stored value.
        MultiSelectionExisting = objectStorage.IsMultiSelectionExisting();
        
                if (mouseEventProcessor.IsMouseMoved()) // Mouse has been moved since last call to TryProcessMouseAction(...)?
                {
                    // NearObject only changes when the mouse moves.
                    NearObject = objectStorage.TrySelectNearObject(DrawObject.UnZoomPoint(mouseEventProcessor.GetMousePosPoint(guiElements.GetMainWindow())));
                }
                
                // Creation needs a held key plus a left click, and is blocked while a
                // multi-selection exists.
                if (mouseEventProcessor.IsLeftButtonClicked() && keyEventProcessor.AnyKeyPressed() && NOT(MultiSelectionExisting) ) // Left mouse button pressed and any key? - and no multiple objects selected?
                {
                    CreateDrawObject(guiElements, keyEventProcessor, mouseEventProcessor, objectStorage);
                    guiElements.GetMainWindow().DoRedraw();
                    MoveMousePosLast = UNDEFINED_POINT;
                }

                if (mouseEventProcessor.NoButtonPressed()) // No button pressed in case mouse was moved?
                {
                    if ( NOT(MultiSelectionExisting) && DEFINED(NearObject) ) // NearObject is defined - and no multiple objects selected?
                    {
                        // Comparing with NearObjectLast limits unhighlight, highlight and redraw
                        // to when the near object changes.
                        if (NearObject != NearObjectLast) // NearObject different from last?
                        {
                            objectStorage.UnHighlightAllObjects();
                            NearObject.SetHighlighted(true);
                            guiElements.GetMainWindow().DoRedraw();
                        }
                    }
                    else
                    {
                        // While a multi-selection exists, highlights are left untouched.
                        if (NOT(MultiSelectionExisting))
                        {
                            if (NearObject != NearObjectLast) // NearObject different from last?
                            {
                                objectStorage.UnHighlightAllObjects();
                                guiElements.GetMainWindow().DoRedraw();
                            }
                        }
                    }
                    MoveMousePosLast = UNDEFINED_POINT;
                    // NearObjectLast is only updated when no button is pressed, so a change during
                    // a drag is handled after release.
                    NearObjectLast = NearObject;
                }
    }
}
