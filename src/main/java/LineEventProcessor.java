/**
 * Turns two left clicks on drawing objects into a Line connection. The mouse handler passes the
 * shared LineStart and SingleSelectedObject state to TryCreateLine. That method either records a
 * first endpoint, rejects the pair, or adds a Line to the object storage, and in every branch
 * returns the new LineStart. While a start is pending the crosshair cursor is shown, and a drag
 * with a button held cancels it. Keyboard input is only filtered and causes no action.
 */
public class LineEventProcessor extends DrawObjectEventProcessor {

	/**
	 * Works as a two-step state machine whose return value becomes the caller's LineStart:
	 * returning UNDEFINED ends the gesture, and returning the selected object begins one. For
	 * example, selecting node A then node B: the first call returns A, and the second adds a Line
	 * from A to B and returns UNDEFINED. The GUIElements, key and mouse processors are not used
	 * here.
	 */
	private DrawObject TryCreateLine(MainWindow.GUIElements GUIElements,
			KeyEventProcessor KeyEventProcessor,
			MouseEventProcessor MouseEventProcessor,
			ObjectStorage Objects,
			DrawObject LineStart,
			DrawObject SingleSelectedObject
		){
		
		// when the second object is selected, create the line
		if(UNDEFINED(SingleSelectedObject)){
			// Clicking where nothing is selected cancels any pending start.
			LineStart = UNDEFINED; // reset
			return LineStart;
		}
		
		final DrawObject SelectedObject = SingleSelectedObject;
		// only these are accepted to be connected through a line
		if(!(SelectedObject instanceof TextField)
				&&!(SelectedObject instanceof JavaCADUInputNode)
				&&!(SelectedObject instanceof JavaCADULearningNode)
				&&!(SelectedObject instanceof JavaCADUOutputNode)
				&&!(SelectedObject instanceof Neuron)
				&&!(SelectedObject instanceof NeuronInputNode)
				&&!(SelectedObject instanceof NeuronOutputNode)
				&&!(SelectedObject instanceof Node)
				&&!(SelectedObject instanceof SampleAndHoldInputNode)
				&&!(SelectedObject instanceof SampleAndHoldOutputNode)
				&&!(SelectedObject instanceof VisualFieldPixel)
			)
		{
			// Objects outside this list can be neither start nor end of a line, and selecting one
			// cancels the pending start.
			LineStart = UNDEFINED; // reset
		} else if(UNDEFINED(LineStart)) {
			 // With no pending start, a Neuron passes the list above but is refused as a first
			 // endpoint, so LineStart stays undefined and it can only be a second endpoint.
			 if ((SelectedObject instanceof JavaCADU)
					 ||(SelectedObject instanceof Neuron)
					 ||(SelectedObject instanceof SampleAndHold)
				) {
					// user wants to create a line, but the first connected object is a module - that is not allowed
			 } else {
					// First endpoint recorded; the line is created only on the next accepted
					// click.
					LineStart = SelectedObject; // user wants to create a line
			 }
		} else if(LineStart==SelectedObject) {
			// Clicking the start object again cancels, so no line links an object to itself.
			LineStart = UNDEFINED; // reset
		} else if((LineStart instanceof JavaCADU)
				||(LineStart instanceof Line)
				||(LineStart instanceof Neuron)
				||(LineStart instanceof NeuronInputField)
				||(LineStart instanceof SampleAndHold)
				||(LineStart instanceof VisualField)
		){
			LineStart = UNDEFINED; // reset
		// no lines between nodes of the same parent object
		} else if(
				(LineStart instanceof NeuronInputNode)
				&&(SelectedObject instanceof NeuronOutputNode)
				&&(LineStart.GetParentDrawObject()==SelectedObject.GetParentDrawObject())
		   ||
				(LineStart instanceof NeuronInputNode)
				&&(SelectedObject instanceof NeuronInputNode)
				&&(LineStart.GetParentDrawObject()==SelectedObject.GetParentDrawObject())
		   ||
		   		(LineStart instanceof SampleAndHoldInputNode)
				&&(SelectedObject instanceof SampleAndHoldOutputNode)
				&&(LineStart.GetParentDrawObject()==SelectedObject.GetParentDrawObject())
		   ||
		   		(LineStart instanceof SampleAndHoldInputNode)
				&&(SelectedObject instanceof SampleAndHoldInputNode)
				&&(LineStart.GetParentDrawObject()==SelectedObject.GetParentDrawObject())
		   ||
		   		(LineStart instanceof VisualFieldPixel)
				&&(SelectedObject instanceof VisualFieldPixel)
				&&(LineStart.GetParentDrawObject()==SelectedObject.GetParentDrawObject())
		){
			// Input-to-output and input-to-input links between nodes of the same neuron or
			// sample-and-hold, and links between pixels of the same visual field, are refused.
			LineStart = UNDEFINED; // reset
		// same check in the opposite direction
		} else if(
				(SelectedObject instanceof NeuronInputNode)
				&&(LineStart instanceof NeuronOutputNode)
				&&(LineStart.GetParentDrawObject()==SelectedObject.GetParentDrawObject())
		   ||
				(SelectedObject instanceof NeuronInputNode)
				&&(LineStart instanceof NeuronInputNode)
				&&(LineStart.GetParentDrawObject()==SelectedObject.GetParentDrawObject())
		   ||
		   		(SelectedObject instanceof SampleAndHoldInputNode)
				&&(LineStart instanceof SampleAndHoldOutputNode)
				&&(LineStart.GetParentDrawObject()==SelectedObject.GetParentDrawObject())
		   ||
		   		(SelectedObject instanceof SampleAndHoldInputNode)
				&&(LineStart instanceof SampleAndHoldInputNode)
				&&(LineStart.GetParentDrawObject()==SelectedObject.GetParentDrawObject())
		   ||
		   		(SelectedObject instanceof VisualFieldPixel)
				&&(LineStart instanceof VisualFieldPixel)
				&&(LineStart.GetParentDrawObject()==SelectedObject.GetParentDrawObject())
			) {
				// Same pairs with the clicks reversed, e.g. a neuron's output node first and then
				// an input node of that same neuron.
				LineStart = UNDEFINED; // reset
		// already existing line?
		} else if(Objects.ExistsLineFromTo(LineStart, SelectedObject)) {
				// A line already going from this start to this end is not added again.
				LineStart = UNDEFINED; // reset
		// if the line does not exist yet, create it
		} else {
				// The storage builds the Line from its type name and the two endpoints in click
				// order; the gesture then ends.
				Objects.AddObject(
						"Line",
						LineStart,
						SelectedObject
					);
				LineStart = UNDEFINED; // reset
		}
		return LineStart;
	}
	
	@Override
	public void TryProcessUserKeyboardAction(
			MainWindow.GUIElements GUIElements,
			KeyEventProcessor KeyEventProcessor,
			MouseEventProcessor MouseEventProcessor,
			ObjectStorage ObjectStorage,
			IOProgram IOProgram
			) {
		// Returns early when keyboard events are not for this processor; there is no further key
		// handling.
		if(!KeyboardEventsToBeProcessed(GUIElements)) {
			return;
		}
	}

	@Override
	public void TryProcessUserMouseAction(
			MainWindow.GUIElements GUIElements,
			KeyEventProcessor KeyEventProcessor,
			MouseEventProcessor MouseEventProcessor,
			ObjectStorage ObjectStorage,
			IOProgram IOProgram
			) {
		
		if(!MouseEventsToBeProcessed(GUIElements)) {
			return;
		}	
		
		 // reset if mouse dragged other operation
        if (MouseEventProcessor.IsMouseDragged() 
        		&& MouseEventProcessor.AnyButtonPressed() 
        		   && DEFINED(LineStart) ) {
        	// A drag with a button held cancels the pending start, and the view is redrawn.
        	LineStart = UNDEFINED;
        	GUIElements.GetMainWindow().DoRedraw();
        }
		
		// initialize or end drag line
		if(MouseEventProcessor.IsLeftButtonClicked()
				&&NOT(KeyEventProcessor.AnyKeyPressed())
				&&NOT(MultiSelectionExisting)
		 ) {
			// Only a plain left click with no key held and no multi-selection advances the
			// gesture; the old value is kept to detect a change.
			final DrawObject LineStartOld = LineStart;
			LineStart = this.TryCreateLine(
					GUIElements,
					KeyEventProcessor,
					MouseEventProcessor,
					ObjectStorage,
					LineStart,
					SingleSelectedObject
			);
			// Redraw only if the state changed, e.g. a first endpoint was chosen or a line was
			// created or cancelled.
			if(LineStart!=LineStartOld) {
				GUIElements.GetMainWindow().DoRedraw();
			}
			MoveMousePosLast = UNDEFINED_POINT; // reset
		}

		// set crosshair cursor
		if(DEFINED(LineStart)) {
			// The cursor is set on every processed mouse event, so it also follows cancellations
			// made above.
			CursorManager.SetCrosshairCursorEnabled(true);
		} else {
			CursorManager.SetCrosshairCursorEnabled(false);
		}		

	} // TryProcessUserMouseAction

} // class
