/*
 * Handles TextField-specific keyboard and mouse input in the drawing editor, building on the
 * selection state (MultiSelectionExisting, NearObject, SingleSelectedObject) and on helpers such
 * as DEFINED from DrawObjectEventProcessor. Each handler returns early unless its base-class gate
 * allows the event, then checks key or button state. If a multi-selection exists it acts on that,
 * otherwise on the single near or selected object. Ctrl+A feeds a typed path to
 * CreateTextFieldArray, which adds one TextField per non-empty file line. A right click over a
 * multi-selection relabels its fields from a chosen file, and over one field edits its text; each
 * change ends with DoRedraw of the main window.
 */
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class TextFieldEventProcessor extends DrawObjectEventProcessor {

    /**
     * Lays out one new TextField per non-empty line of the file, starting at Pos and stepping
     * right when LeftRightOrTopDown is true or down when false. A null or nonexistent path does
     * nothing. Any read or cast failure shows an error dialog instead of propagating.
     */
    private void CreateTextFieldArray(Point Pos, String LoadPath, boolean LeftRightOrTopDown, ObjectStorage Objects) {
        if (LoadPath == null || !(new File(LoadPath).exists())) return;

        try (BufferedReader Reader = new BufferedReader(new InputStreamReader(new FileInputStream(LoadPath)))) {
            // Running position for the next field's top-left corner; only one of the two
            // coordinates advances, depending on the direction.
            int TextFieldPosxNext = Pos.x;
            int TextFieldPosyNext = Pos.y;
            int GridSizex = 50;
            int GridSizey = 50;
            while (true) {
                String Line = Reader.readLine();
                if (Line == null) break;
                // Empty lines are skipped without leaving a gap in the layout.
                if (Line.length() >= 1) {
                    Point PlacePosSub = new Point(Pos.x, Pos.y);
                    // The object is added at Pos and then moved to the running position; its Size
                    // is read only after the text has been set.
                    TextField TextFieldAdded = (TextField) Objects.AddObject("TextField", PlacePosSub, null);
                    TextFieldAdded.SetText(Line);
                    TextFieldAdded.SetPos(new Point(TextFieldPosxNext, TextFieldPosyNext));
                    // Integer division rounds the field's extent down to a grid multiple and one
                    // extra cell is added, so the next field starts on the grid past this one: a
                    // width of 120 gives 120/50*50+50 = 150.
                    if (LeftRightOrTopDown) {
                        // arrange horizontally
                        TextFieldPosxNext += TextFieldAdded.Size.x / GridSizex * GridSizex + GridSizex;
                    } else {
                        // arrange vertically
                        TextFieldPosyNext += TextFieldAdded.Size.y / GridSizey * GridSizey + GridSizey;
                    }
                }
            }
            Reader.close();
        } catch (Exception ex) {
            // Fields created before a failure are not removed from the storage, so a partly read
            // file leaves its earlier fields in place.
            Tools.ShowMessageDialog(null, "Error creating TextFields: " + ex.getMessage());
        }
    }

    @Override
    public void TryProcessUserKeyboardAction(MainWindow.GUIElements GUIElements, KeyEventProcessor KeyEventProcessor, MouseEventProcessor MouseEventProcessor, ObjectStorage ObjectStorage, IOProgram IOProgram) {
        if (!KeyboardEventsToBeProcessed(GUIElements)) return;
        if (KeyEventProcessor.IsKeyCodePressed(KeyEvent.VK_A) && KeyEventProcessor.IsControlPressed()) {
            // Ctrl+A
            // convenience offered:
            // read in strings from a .txt file and place them in newly made TextFields line by line
            // either "horizontally" to the right or "vertically" downwards
            String LoadPath = Tools.ShowInputDialog("Path to file containing TextFields' text line-by-line?\r\n" + "(enter just a file name to load from working directory \"" + Settings.GetWorkingDirectory() + "\",\r\nput in front '-' to line up top down)");
            // The default direction is horizontal; a leading '-' in the input switches to vertical
            // and is stripped from the path.
            boolean LeftRightOrTopDown = true;
            if (LoadPath != null) {
                if (LoadPath.indexOf('-') == 0) {
                    LeftRightOrTopDown = false;
                    LoadPath = LoadPath.substring(1);
                } else {
                    LeftRightOrTopDown = true;
                }
            }
            // A bare file name with no slash or backslash is resolved against the working
            // directory, and replacing "//" collapses the double slash when that directory already
            // ends in one: "names.txt" becomes workingdir/names.txt.
            if (LoadPath != null && LoadPath.indexOf("/") < 0 && LoadPath.indexOf("\\") < 0) {
                LoadPath = (Settings.GetWorkingDirectory() + "/" + LoadPath).replace("//", "/");
            }
            // Null here means the input dialog was cancelled.
            if (LoadPath != null && LoadPath.length() >= 1) {
                // The mouse position is converted out of zoomed screen space and snapped to the
                // grid, so the first field lands where the cursor points.
                CreateTextFieldArray(DrawObject.AlignOnGrid(DrawObject.UnZoomPoint(MouseEventProcessor.GetMousePosPoint(GUIElements.GetMainWindow()))), LoadPath, LeftRightOrTopDown, ObjectStorage);
                GUIElements.GetMainWindow().DoRedraw();
            }
        }
        if (KeyEventProcessor.IsKeyTyped('e')) {
            // e - activate TextField
            // if one text field object near mouse cursor:
            // activate it, so if TextFields with same text exist, all of them will be activated during simulation
            if (MultiSelectionExisting) {
                // With a multi-selection, every selected TextField is toggled and objects of other
                // kinds are ignored; the redraw happens even if none of them were TextFields.
                ArrayList<DrawObject> MultiSelectionObjects = ObjectStorage.GetMultiSelectionObjects();
                for (int m = 0; m < MultiSelectionObjects.size(); m++) {
                    DrawObject o = MultiSelectionObjects.get(m);
                    // selected objects
                    if (o.IsTextField()) {
                        TextField TextField = (TextField) o;
                        TextField.Toggle();
                    }
                }
                GUIElements.GetMainWindow().DoRedraw();
            } else if (DEFINED(NearObject)) {
                if (NearObject.IsTextField()) {
                    TextField TextField = (TextField) NearObject;
                    TextField.Toggle();
                    GUIElements.GetMainWindow().DoRedraw();
                }
            }
        }
        if (KeyEventProcessor.IsKeyTyped('n')) {
            // n - toggle negation state
            // if one text field object near mouse cursor:
            // negate text field active state
            if (MultiSelectionExisting) {
                // Same selection rules as the 'e' key, but each field's negation state is flipped
                // instead of its active state.
                ArrayList<DrawObject> MultiSelectionObjects = ObjectStorage.GetMultiSelectionObjects();
                for (int m = 0; m < MultiSelectionObjects.size(); m++) {
                    DrawObject o = MultiSelectionObjects.get(m);
                    // selected objects
                    if (o.IsTextField()) {
                        TextField TextField = (TextField) o;
                        TextField.ToggleIsNegative();
                    }
                }
                GUIElements.GetMainWindow().DoRedraw();
            } else if (DEFINED(NearObject)) {
                if (NearObject.IsTextField()) {
                    TextField TextField = (TextField) NearObject;
                    TextField.ToggleIsNegative();
                    GUIElements.GetMainWindow().DoRedraw();
                }
            }
        }
    }

    @Override
    public void TryProcessUserMouseAction(MainWindow.GUIElements GUIElements, KeyEventProcessor KeyEventProcessor, MouseEventProcessor MouseEventProcessor, ObjectStorage ObjectStorage, IOProgram IOProgram) {
        if (!MouseEventsToBeProcessed(GUIElements)) return;
        if (MouseEventProcessor.IsRightButtonClicked()) {
            // MouseRight
            if (MultiSelectionExisting) {
                // right click while being multi-selected opens text file
                // and sets texts of textfields
                ArrayList<DrawObject> MultiSelectionObjects = ObjectStorage.GetMultiSelectionObjects();
                if (MultiSelectionObjects.size() >= 1) {
                    // Cancelling the chooser yields an empty string, which the length check below
                    // rejects.
                    String TextFilePath = Tools.PromptLoadFile("Read TextFields' text line by line from .txt file...", Settings.GetWorkingDirectory());
                    if (TextFilePath != null && TextFilePath.length() >= 1 && (new File(TextFilePath).exists())) {
                        String TextFileFileName;
                        String TextTypeDescription;
                        // The description is the file name without its directory and last
                        // extension: /data/colors.txt gives colors, so each field's text becomes
                        // colors:<line>.
                        if (TextFilePath.lastIndexOf("/") >= 0) TextFileFileName = TextFilePath.substring(TextFilePath.lastIndexOf("/") + 1);
                        else if (TextFilePath.lastIndexOf("\\") >= 0) TextFileFileName = TextFilePath.substring(TextFilePath.lastIndexOf("\\") + 1);
                        else TextFileFileName = TextFilePath;
                        if (TextFileFileName.lastIndexOf(".") >= 0) TextTypeDescription = TextFileFileName.substring(0, TextFileFileName.lastIndexOf("."));
                        else TextTypeDescription = TextFileFileName;
                        // ReadFileLines drops empty lines, so the line index counts only non-empty
                        // lines.
                        String[] TextFileLines = Tools.ReadFileLines(TextFilePath);
                        int TextFieldCount = 0;
                        for (int i = 0; i < MultiSelectionObjects.size(); i++) if (MultiSelectionObjects.get(i) instanceof TextField) TextFieldCount++;
                        // The question is shown only when there are fewer TextFields than lines;
                        // answering no leaves every text unchanged.
                        if (TextFieldCount >= TextFileLines.length || Tools.ShowYesNoDialog(GUIElements.GetMainWindow(), "There are not enough TextFields (" + TextFieldCount + ") to take up all (" + TextFileLines.length + ") lines from .txt file. Drop (" + (TextFileLines.length - TextFieldCount) + ") lines from .txt file?")) {
                            int TextFileLineIndex = 0;
                            // Lines are assigned in the selection list's order, and fields beyond
                            // the last line get numbered placeholders: with 2 lines and 4 fields,
                            // the third and fourth get description:unset_1 and
                            // description:unset_2.
                            for (int i = 0; i < MultiSelectionObjects.size(); i++) {
                                if (MultiSelectionObjects.get(i) instanceof TextField) {
                                    TextField o = (TextField) MultiSelectionObjects.get(i);
                                    if (TextFileLineIndex < TextFileLines.length) {
                                        String TextNew = TextTypeDescription + ":" + TextFileLines[TextFileLineIndex];
                                        o.SetText(TextNew);
                                    } else {
                                        String TextNew = TextTypeDescription + ":unset_" + ((TextFileLineIndex - TextFileLines.length) + 1);
                                        o.SetText(TextNew);
                                    }
                                    TextFileLineIndex++;
                                }
                            }
                            GUIElements.GetMainWindow().DoRedraw();
                        }
                    }
                }
            } else if (DEFINED(SingleSelectedObject)) {
                if (SingleSelectedObject.IsTextField()) {
                    // FillTextField holds the field being edited while the input dialog is open
                    // and is reset to UNDEFINED on both paths out.
                    FillTextField = SingleSelectedObject;
                    FillTextField_TextUnchanged = ((TextField) FillTextField).GetText();
                    String TextNew = Tools.ShowInputDialog("Enter new TextField text:", FillTextField_TextUnchanged);
                    // A cancelled or empty entry keeps the old text.
                    if (TextNew == null || TextNew.length() < 1) {
                        FillTextField = UNDEFINED;
                    } else {
                        TextField TextField = (TextField) FillTextField;
                        TextField.SetText(TextNew);
                        FillTextField = UNDEFINED;
                        // Propagation is offered only when the old text was non-empty, was not the
                        // "?" placeholder, and actually changed.
                        if (FillTextField_TextUnchanged != null && FillTextField_TextUnchanged.length() >= 1 && !FillTextField_TextUnchanged.equals("?") && !FillTextField_TextUnchanged.equals(TextField.GetText())) {
                            // text changed, ask if change also should be done for TextField objects still having the old text
                            String TextFieldTextOld = FillTextField_TextUnchanged;
                            String TextFieldTextNew = TextField.GetText();
                            // The lookup uses the old text after the selected field has already
                            // been given the new one; on a yes answer every field found gets the
                            // new text.
                            ArrayList<TextField> TextFieldsWithSameText = ObjectStorage.GetTextFieldsByText(TextFieldTextOld);
                            if (TextFieldsWithSameText.size() >= 1) {
                                if (Tools.ShowYesNoDialog(GUIElements.GetMainWindow(), "There are several TextFields on which the same text change could be applied.\r\nUpdate all of them?\r\nNotice one activated TextField always activates all others with same text during simulation.")) {
                                    for (int m = 0; m < TextFieldsWithSameText.size(); m++) TextFieldsWithSameText.get(m).SetText(TextFieldTextNew);
                                }
                            }
                        }
                    }
                    GUIElements.GetMainWindow().DoRedraw();
                }
            }
        }
        // Keeps the title-bar hint in step with FillTextField on every mouse event. AddInfoText
        // ignores a message already present, so the repeated calls add it only once, without
        // auto-removal but with the pending indicator.
        if (DEFINED(FillTextField)) {
            GUIElements.GetMainWindow().GetTitleBarInfo().AddInfoText("Enter TextField text", false, false, true, false);
        } else {
            GUIElements.GetMainWindow().GetTitleBarInfo().RemoveInfoText("Enter TextField text");
        }
    }

}
