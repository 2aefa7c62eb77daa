/*
 * Turns keyboard and mouse input over a Neuron into edits of that Neuron or of all Neurons. The
 * edits are negating an input, stepping inputs of the multi-selection by digit, and adding,
 * deleting or renaming hormones. Both handlers first ask the base class whether events are to be
 * handled. They then resolve the object in question through GetNeuron, so pointing at an input
 * field acts on its Neuron, and redraw after each change.
 */
import java.awt.Point;

public class NeuronEventProcessor extends DrawObjectEventProcessor
{
    private final String HormoneMessage = "Enter Hormone name to add to this Neuron\r\n" + "(put in front \"del \" to delete a Hormone from all Neurons, \"ren \" and old and new name to rename it in all Neurons)";

    // The Neuron an object belongs to: the Neuron itself or the owner of one of its input fields
    private Neuron GetNeuron(DrawObject o)
    {
        if (UNDEFINED(o)) return null;
        if (o.IsNeuron()) return (Neuron) o;
        // The parent is cast to Neuron, so every input field must have a Neuron as its parent.
        if (o.IsNeuronInputField()) return (Neuron) o.GetParentDrawObject();
        return null;
    }

    @Override
    public void TryProcessUserKeyboardAction(MainWindow.GUIElements guiElements, KeyEventProcessor keyEventProcessor, MouseEventProcessor mouseEventProcessor, ObjectStorage objectStorage, IOProgram ioProgram)
    {
        if (!KeyboardEventsToBeProcessed(guiElements)) return;

        // UnZoomPoint turns the pane position into the coordinates the objects are kept in, before
        // the Neuron uses it.
        Point MousePos = DrawObject.UnZoomPoint(mouseEventProcessor.GetMousePosPoint(guiElements.GetMainWindow()));
        Neuron Neuron = GetNeuron(NearObject);

        if (keyEventProcessor.IsKeyTyped('n') && Neuron != null) // negate the input pointed at (LearningNeuron: mark it as learning input)
        {
            Neuron.ToggleIsNegative(MousePos);
            guiElements.GetMainWindow().DoRedraw();
        }

        // '1' steps the first input of every selected Neuron, '9' the ninth
        for (char Digit = '1'; Digit <= '9'; Digit++)
        {
            // Digit - '1' maps '1'..'9' to indices 0..8, so typing '3' gives index 2.
            if (keyEventProcessor.IsKeyTyped(Digit))
            {
                objectStorage.ToggleNeuronInputFieldByIndex(objectStorage.GetMultiSelectionObjects(), Digit - '1');
                guiElements.GetMainWindow().DoRedraw();
            }
        }

        if (keyEventProcessor.IsKeyTyped('h') && Neuron != null)
        {
            String HormoneInput = Tools.ShowInputDialog(HormoneMessage);
            if (HormoneInput == null || HormoneInput.length() < 1) return; // cancelled or empty

            // Splits on single spaces: "ren Old New" gives three parts. "del a b" gives three,
            // fails the count of two and falls through to AddHormone with the whole text, prefix
            // included.
            String[] HormoneInputParts = HormoneInput.split(" ");
            if (HormoneInput.startsWith("del ") && HormoneInputParts.length == 2) objectStorage.DeleteHormoneForAll(HormoneInputParts[1]);
            else if (HormoneInput.startsWith("ren ") && HormoneInputParts.length == 3) objectStorage.ReplaceHormoneNameForAll(HormoneInputParts[1], HormoneInputParts[2]);
            else Neuron.AddHormone(HormoneInput);
            guiElements.GetMainWindow().DoRedraw();
        }
    }

    @Override
    public void TryProcessUserMouseAction(MainWindow.GUIElements guiElements, KeyEventProcessor keyEventProcessor, MouseEventProcessor mouseEventProcessor, ObjectStorage objectStorage, IOProgram ioProgram)
    {
        if (!MouseEventsToBeProcessed(guiElements)) return;

        // Right click raises the weight of the input field clicked on by one step
        Neuron Neuron = GetNeuron(SingleSelectedObject);
        if (mouseEventProcessor.IsRightButtonClicked() && Neuron != null)
        {
            Neuron.Toggle(DrawObject.UnZoomPoint(mouseEventProcessor.GetMousePosPoint(guiElements.GetMainWindow())));
            guiElements.GetMainWindow().DoRedraw();
        }
    }
}
