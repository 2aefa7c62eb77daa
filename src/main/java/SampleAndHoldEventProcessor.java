/**
 * Handles the 'n' key and right clicks for sample and hold blocks. With a multi-selection, 'n'
 * applies ToggleIsNegative to each selected sample and hold block, redraws and returns, so the
 * object near the cursor is not stepped a second time. Without one, 'n' applies only to the near
 * object. A right click on a single selected block raises its Strength by one through Toggle.
 * Objects of other kinds are skipped through IsSampleAndHold checks.
 */
public class SampleAndHoldEventProcessor extends DrawObjectEventProcessor {
	public SampleAndHoldEventProcessor() {
		}
	public void TryProcessUserKeyboardAction(MainWindow.GUIElements GUIElements, KeyEventProcessor KeyEventProcessor,
											 MouseEventProcessor MouseEventProcessor, ObjectStorage ObjectStorage,
											 IOProgram IOProgram) {
		if (! KeyboardEventsToBeProcessed(GUIElements)) return;
		if (KeyEventProcessor.IsKeyTyped('n')) { // negative toggle
			if (MultiSelectionExisting) {
				var MultiSelectionObjects = ObjectStorage.GetMultiSelectionObjects();
				for (var m = 0; m < MultiSelectionObjects.size(); ++m) {
					DrawObject o = MultiSelectionObjects.get(m);
					if (o.IsSampleAndHold()) {
						((SampleAndHold) o).ToggleIsNegative();
						}
					}
				GUIElements.GetMainWindow().DoRedraw();
				return;
				}
			if (DEFINED(NearObject) && NearObject.IsSampleAndHold()) {
				((SampleAndHold) NearObject).ToggleIsNegative();
				GUIElements.GetMainWindow().DoRedraw();
				}
			}
		}
	public void TryProcessUserMouseAction(MainWindow.GUIElements GUIElements, KeyEventProcessor KeyEventProcessor,
										  MouseEventProcessor MouseEventProcessor, ObjectStorage ObjectStorage,
										  IOProgram IOProgram) {
		if (! MouseEventsToBeProcessed(GUIElements)) return;
		if (MouseEventProcessor.IsRightButtonClicked() && DEFINED(SingleSelectedObject) && SingleSelectedObject.IsSampleAndHold()) {
			((SampleAndHold) SingleSelectedObject).Toggle();
			GUIElements.GetMainWindow().DoRedraw();
			}
		}
	}
