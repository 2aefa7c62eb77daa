/*
 * Turns mouse and keyboard input into selecting and moving drawn objects. A button press picks the
 * object under the cursor. Shift with the left button draws a rectangle that marks the enclosed
 * objects as part of the multi-selection. Ctrl with the left button toggles membership and drags
 * the multi-selection. A plain left drag moves the multi-selection or the single selected object,
 * and a right drag shifts all objects. Fields inherited from the base class carry this state
 * between calls. Mouse positions are unzoomed, and multi-selection and all-object moves use the
 * grid-aligned difference from the last stored position, so they move in whole grid steps.
 */
import java.awt.Point;
import java.awt.event.KeyEvent;

public class SelectionEventProcessor extends DrawObjectEventProcessor {
	public SelectionEventProcessor() {
		}
	public void TryProcessUserKeyboardAction(MainWindow.GUIElements GUIElements, KeyEventProcessor KeyEventProcessor,
											 MouseEventProcessor MouseEventProcessor, ObjectStorage ObjectStorage,
											 IOProgram IOProgram) {
		if (! KeyboardEventsToBeProcessed(GUIElements)) return;
		// Escape acts only while a multi-selection exists, and clears highlight and membership on
		// every object.
		if (KeyEventProcessor.IsKeyCodePressed(KeyEvent.VK_ESCAPE) && MultiSelectionExisting) {
			MultiSelectionExisting = false;
			Selection = UNDEFINED_SELECTION;
			ObjectStorage.UnHighlightAllObjects();
			ObjectStorage.UnSetPartOfMultiSelectionForAllObjects();
			GUIElements.GetMainWindow().DoRedraw();
			}
		}
	public void TryProcessUserMouseAction(MainWindow.GUIElements GUIElements, KeyEventProcessor KeyEventProcessor,
										  MouseEventProcessor MouseEventProcessor, ObjectStorage ObjectStorage,
										  IOProgram IOProgram) {
		if (! MouseEventsToBeProcessed(GUIElements)) return;
		// Moving without a button clears the grab offset, so the next press measures it again.
		if (MouseEventProcessor.IsMouseMoved() && NOT(MouseEventProcessor.AnyButtonPressed())) SingleSelectedObjectOffset = null;
		// The pick happens only on a press that is not a drag, so dragging does not switch to
		// whatever object passes under the cursor.
		if (NOT(MouseEventProcessor.IsMouseDragged()) && MouseEventProcessor.AnyButtonPressed()) {
			var SingleSelectedObjectOld = SingleSelectedObject;
			SingleSelectedObject = ObjectStorage.TrySelectDrawObject(DrawObject.UnZoomPoint(MouseEventProcessor.GetMousePosPoint(GUIElements.GetMainWindow())));
			if (DEFINED(SingleSelectedObject) &&
				SingleSelectedObject != SingleSelectedObjectOld) { // nur bei neuer selektion neu zeichnen
				GUIElements.GetMainWindow().DoRedraw();
				}
			}
		// Taken once per press. Example: mouse at (105,60) and object at (100,50) give offset
		// (5,10), so moving the mouse to (125,70) gives a new position of (120,60) and the object
		// keeps its grab point.
		if (MouseEventProcessor.IsLeftButtonDown() && DEFINED(SingleSelectedObject) && UNDEFINED(SingleSelectedObjectOffset)) SingleSelectedObjectOffset =
																											   Tools.SubtractPoints(
																												   DrawObject.UnZoomPoint(MouseEventProcessor.GetMousePosPoint(
																													   GUIElements.GetMainWindow())), SingleSelectedObject.Pos);
		// erstelle selectionstart oder aktualisiere selectionend
		if (MouseEventProcessor.IsLeftButtonDown() && NOT(KeyEventProcessor.IsControlPressed()) &&
			KeyEventProcessor.IsShiftPressed()) {
			// First frame of a shift drag: earlier membership and the single selection are
			// dropped, and a zero-size rectangle is added to storage so it is drawn.
			if (UNDEFINED(Selection)) {
				ObjectStorage.UnSetPartOfMultiSelectionForAllObjects();
				NearObject = UNDEFINED;
				SingleSelectedObject = UNDEFINED;
				SingleSelectedObjectOffset = UNDEFINED_POINT;
				Selection = new Selection(DrawObject.UnZoomPoint(MouseEventProcessor.GetMousePosPoint(GUIElements.GetMainWindow())));
				Selection.SetEndPoint(
					DrawObject.UnZoomPoint(MouseEventProcessor.GetMousePosPoint(GUIElements.GetMainWindow())));
				ObjectStorage.AddObjectDirectly(Selection);
				GUIElements.GetMainWindow().DoRedraw();
				}
			else {
				var EndPointNew = DrawObject.UnZoomPoint(MouseEventProcessor.GetMousePosPoint(GUIElements.GetMainWindow()));
				if (EndPointNew != Selection.GetEndPoint()) {
					// Membership is rebuilt from scratch on each update, so objects the rectangle
					// no longer covers lose it.
					Selection.SetEndPoint(EndPointNew);
					var MultiSelectionObjects = ObjectStorage.GetSelectionObjects(Selection.Pos, Selection.Size);
					ObjectStorage.UnSetPartOfMultiSelectionForAllObjects();
					for (var i = 0; i < MultiSelectionObjects.size(); i++) { // zuerst alle zurücksetzen, dann die im rechteck setzen
						MultiSelectionObjects.get(i).SetPartOfMultiSelection(true);
						}
					GUIElements.GetMainWindow().DoRedraw();
					}
				}
			// Cleared so a later plain or ctrl drag does not jump from a position stored before
			// the rectangle was drawn.
			MoveMousePosLast = UNDEFINED_POINT;
			}
		// multiselect
		if (MouseEventProcessor.IsLeftButtonDown() && KeyEventProcessor.IsControlPressed() && NOT(KeyEventProcessor.IsShiftPressed())) {
			if (DEFINED(SingleSelectedObject) && SingleSelectedObject.CanBeSelectedByUser()) {
				if (NOT(SingleSelectedObject.IsPartOfMultiSelection())) {
					SingleSelectedObject.SetPartOfMultiSelection(true);
					GUIElements.GetMainWindow().DoRedraw();
					}
				else {
					SingleSelectedObject.SetPartOfMultiSelection(false);
					GUIElements.GetMainWindow().DoRedraw();
					}
				}
			if (DEFINED(MoveMousePosLast)) {
				// The stored position is a raw window point, so both points are unzoomed and
				// aligned before comparing; the selection moves only when the mouse crosses into
				// another grid cell.
				Point MousePosLastAligned = DrawObject.AlignOnGrid(DrawObject.UnZoomPoint(MoveMousePosLast));
				Point MousePosAligned =
					DrawObject.AlignOnGrid(DrawObject.UnZoomPoint(MouseEventProcessor.GetMousePosPoint(GUIElements.GetMainWindow())));
				if (MousePosAligned.x != MousePosLastAligned.x || MousePosAligned.y != MousePosLastAligned.y) {
					ObjectStorage.MoveMultiSelection(Tools.SubtractPoints(MousePosAligned, MousePosLastAligned));
					GUIElements.GetMainWindow().DoRedraw();
					}
				}
			// Stored after the move, so the next frame measures only its own step.
			MoveMousePosLast = MouseEventProcessor.GetMousePosPoint(GUIElements.GetMainWindow()); // move using mouse difference
																								// direction and not calculating absolute
																								// positions from scratch
			}
		if (MouseEventProcessor.IsLeftButtonDown() && NOT(KeyEventProcessor.IsControlPressed()) && NOT(KeyEventProcessor.IsShiftPressed())) { // drag
			// und drop
			if (MultiSelectionExisting) {
				if (DEFINED(MoveMousePosLast)) {
					Point MousePosLastAligned = DrawObject.AlignOnGrid(DrawObject.UnZoomPoint(MoveMousePosLast));
					Point MousePosAligned =
						DrawObject.AlignOnGrid(DrawObject.UnZoomPoint(MouseEventProcessor.GetMousePosPoint(GUIElements.GetMainWindow())));
					if (MousePosAligned.x != MousePosLastAligned.x || MousePosAligned.y != MousePosLastAligned.y) {
						ObjectStorage.MoveMultiSelection(Tools.SubtractPoints(MousePosAligned, MousePosLastAligned));
						GUIElements.GetMainWindow().DoRedraw();
						}
					}
				}
			else if (DEFINED(SingleSelectedObject) && SingleSelectedObject.CanBeMovedByUser()) {
				// The single object follows the mouse minus the grab offset; its SetPos may align
				// the result to the grid.
				var PosNew = Tools.SubtractPoints(DrawObject.UnZoomPoint(MouseEventProcessor.GetMousePosPoint(GUIElements.GetMainWindow())),
												  SingleSelectedObjectOffset);
				if (PosNew.x != SingleSelectedObject.Pos.x || PosNew.y != SingleSelectedObject.Pos.y) {
					SingleSelectedObject.SetPos(PosNew);
					LineStart = UNDEFINED;
					GUIElements.GetMainWindow().DoRedraw();
					}
				}
			MoveMousePosLast = MouseEventProcessor.GetMousePosPoint(
				GUIElements.GetMainWindow()); // verschieben über unterschied anstatt absolute positionsberechnung
			}
		// move all objects = move all
		if (MouseEventProcessor.IsRightButtonDown()) {
			if (DEFINED(MoveMousePosLast)) {
				Point MousePosLastAligned = DrawObject.AlignOnGrid(DrawObject.UnZoomPoint(MoveMousePosLast));
				Point MousePosAligned =
					DrawObject.AlignOnGrid(DrawObject.UnZoomPoint(MouseEventProcessor.GetMousePosPoint(GUIElements.GetMainWindow())));
				if (MousePosAligned.x != MousePosLastAligned.x || MousePosAligned.y != MousePosLastAligned.y) {
					// The selection rectangle is also shifted by the same grid delta, so it stays
					// over the same objects.
					ObjectStorage.MoveAll(Tools.SubtractPoints(MousePosAligned, MousePosLastAligned));
					if (DEFINED(Selection)) Selection.Move(Tools.SubtractPoints(MousePosAligned, MousePosLastAligned));
					GUIElements.GetMainWindow().DoRedraw();
					}
				}
			MoveMousePosLast = MouseEventProcessor.GetMousePosPoint(GUIElements.GetMainWindow());
			}
		// unerstelle selectionstart und lösche nach loslassen
		if (MouseEventProcessor.NoButtonPressed() && DEFINED(Selection)) {
			// On release the rectangle is removed from storage, and objects keep the membership it
			// gave them.
			ObjectStorage.DeleteObject(Selection);
			Selection = UNDEFINED_SELECTION;
			GUIElements.GetMainWindow().DoRedraw();
			}
		// Runs at the end of every processed mouse event, so the hint appears and disappears with
		// the multi-selection.
		var SelectionInfoText = "ESC to deselect";
		if (MultiSelectionExisting) GUIElements.GetMainWindow().GetTitleBarInfo().AddInfoText(SelectionInfoText, false, false, true, false);
		else GUIElements.GetMainWindow().GetTitleBarInfo().RemoveInfoText(SelectionInfoText);
		}
	}
