/*
 * Sets the strength of a hormone on every Neuron that carries it, from a keyboard command given
 * while the IO program runs. One pass checks the key, stops with a title-bar message when no
 * simulation is running, asks for "name=percent" in a dialog, hands the parsed name and strength
 * to each matching Neuron and redraws.
 */
import java.awt.event.KeyEvent;
import java.util.ArrayList;

public class GridEventProcessor extends DrawObjectEventProcessor
{
    private final String HormoneStrengthMessage = "Set Hormone strength, enter Hormone name and strength in percent (-100 to 100), e.g. \"Adrenaline=50\"";
    private final String HormoneStrengthSimulationOnlyMessage = "Hormone strength can be set during simulation only (F11, F12)";

    @Override
    public void TryProcessUserKeyboardAction(MainWindow.GUIElements guiElements, KeyEventProcessor keyEventProcessor, MouseEventProcessor mouseEventProcessor, ObjectStorage objectStorage, IOProgram ioProgram)
    {
        if (!KeyboardEventsToBeProcessed(guiElements)) return;

        // Control + h anywhere, or h typed over the grid (no object near the mouse)
        if ( (keyEventProcessor.IsKeyCodePressed(KeyEvent.VK_H) && keyEventProcessor.IsControlPressed()) || (keyEventProcessor.IsKeyTyped('h') && UNDEFINED(NearObject)) )
        {
            if (!ioProgram.IsExecuted())
            {
                guiElements.GetMainWindow().GetTitleBarInfo().AddInfoText(HormoneStrengthSimulationOnlyMessage, true, false, false, false);
                return;
            }

            String HormoneInput = Tools.ShowInputDialog(HormoneStrengthMessage);
            if (HormoneInput == null || HormoneInput.length() < 1) return; // cancelled or empty

            String HormoneName = Neuron.ExtractHormoneName(HormoneInput);
            double HormoneStrength = Neuron.ExtractHormoneStrength(HormoneInput);
            ArrayList<DrawObject> ObjectsContainingHormone = objectStorage.GetObjectsContainingHormone(HormoneName);
            // Each object found is cast to Neuron, so GetObjectsContainingHormone must return
            // Neurons only.
            for (int m = 0; m < ObjectsContainingHormone.size(); m++) ((Neuron) ObjectsContainingHormone.get(m)).SetHormoneStrength(HormoneName, HormoneStrength);
            guiElements.GetMainWindow().DoRedraw();
        }
    }
}
