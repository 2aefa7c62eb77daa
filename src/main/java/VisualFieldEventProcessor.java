/**
 * Handles input for visual field pixels. Keyboard events pass the base-class gate and are
 * otherwise ignored. A right click on a single selected VisualFieldPixel toggles it and redraws
 * the main window.
 */
public class VisualFieldEventProcessor extends DrawObjectEventProcessor {

    @Override
    public void TryProcessUserKeyboardAction(MainWindow.GUIElements GUIElements, KeyEventProcessor KeyEventProcessor, MouseEventProcessor MouseEventProcessor, ObjectStorage ObjectStorage, IOProgram IOProgram) {
        if (!KeyboardEventsToBeProcessed(GUIElements)) return;
    }

    @Override
    public void TryProcessUserMouseAction(MainWindow.GUIElements GUIElements, KeyEventProcessor KeyEventProcessor, MouseEventProcessor MouseEventProcessor, ObjectStorage ObjectStorage, IOProgram IOProgram) {
        if (!MouseEventsToBeProcessed(GUIElements)) return;
        if (MouseEventProcessor.IsRightButtonClicked()) {
            if (DEFINED(SingleSelectedObject)) {
                // Selected objects of any other kind are ignored.
                if (SingleSelectedObject.IsVisualFieldPixel()) {
                    VisualFieldPixel o = (VisualFieldPixel) SingleSelectedObject;
                    o.Toggle();
                    GUIElements.GetMainWindow().DoRedraw();
                }
            }
        }
    }

}
