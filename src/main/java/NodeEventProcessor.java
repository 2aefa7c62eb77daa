/**
 * Event processor for nodes that runs only the base-class checks on whether keyboard and mouse
 * events are to be processed, then takes no further action in either case.
 */
public class NodeEventProcessor extends DrawObjectEventProcessor {
	public NodeEventProcessor() {
		}
	public void TryProcessUserKeyboardAction(MainWindow.GUIElements GUIElements, KeyEventProcessor KeyEventProcessor,
											 MouseEventProcessor MouseEventProcessor, ObjectStorage ObjectStorage,
											 IOProgram IOProgram) {
		if (! KeyboardEventsToBeProcessed(GUIElements)) return;
	}
	public void TryProcessUserMouseAction(MainWindow.GUIElements GUIElements, KeyEventProcessor KeyEventProcessor,
										  MouseEventProcessor MouseEventProcessor, ObjectStorage ObjectStorage,
										  IOProgram IOProgram) {
		if (! MouseEventsToBeProcessed(GUIElements)) return;
	}
	}
