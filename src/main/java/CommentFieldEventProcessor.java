/**
 * Handles keyboard and mouse actions for comment fields: each entry point asks the inherited gate
 * (KeyboardEventsToBeProcessed or MouseEventsToBeProcessed) whether events apply and returns if
 * not, doing no further work either way.
 */
public class CommentFieldEventProcessor extends DrawObjectEventProcessor
{
	public void TryProcessUserKeyboardAction(MainWindow.GUIElements GUIElements, KeyEventProcessor KeyEventProcessor, MouseEventProcessor MouseEventProcessor,
		ObjectStorage ObjectStorage, IOProgram IOProgram)
	{
		if(!KeyboardEventsToBeProcessed(GUIElements))
			return;
	}

	public void TryProcessUserMouseAction(MainWindow.GUIElements GUIElements, KeyEventProcessor KeyEventProcessor, MouseEventProcessor MouseEventProcessor,
		ObjectStorage ObjectStorage, IOProgram IOProgram)
	{
		if(!MouseEventsToBeProcessed(GUIElements))
			return;
	}
}
