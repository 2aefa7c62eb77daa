/*
 * A text box on the drawing canvas that takes part in the excitement model inherited from
 * DrawObject. Excitement added to it is ignored while it is disabled or negative. ToggleIsNegative
 * starts a countdown in Strength that AfterCollectingAllExcitementForNextTick lowers by one per
 * tick, clearing the negative state at zero and holding excitement at zero while it runs. Text
 * edits call AutoSize, so the width follows the text length.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

public class TextField extends DrawObject {
	// --- functions ---

	// overwrite to state that text field is text field
	public boolean IsTextField() {
		return true;
	}
	public boolean CanBeDeletedByUser() {
		return true;
	}
	public boolean CanBeExcitedByUser() {
		return true;
	}
	public boolean CanBeMovedByUser() {
		return true;
	}
	public boolean CanBeSelectedByUser() {
		return true;
	}

	// --- members ---
	
	// members
	private boolean IsBeingEdited = false;

	// --- functions ---

	// constructor
	public TextField(Point Pos) {
		SetPos(Pos);
		SetSize(new Point(100, 50));
		InitializeExcitement(ExcitementOnceMilliseconds);

		IsEnabled = true;
	}

	@Override
	protected void AddExcitementForCurrentTick(double ExcitementAdd) {
		// Negative or disabled fields drop any excitement for the current tick.
		if (!IsNegative) {
			if (IsEnabled) {
				ExcitementCurrent = LimitExcitement(ExcitementCurrent + ExcitementAdd);
			}
		}
	}

	@Override
	protected void AddExcitementForNextTick(double ExcitementAdd) {
		if (!IsNegative) {
			if (IsEnabled) {
				// The pending amount is capped through LimitExcitement, so many small adds cannot
				// exceed the limit.
				ExcitementAddForNextTick = LimitExcitement(ExcitementAddForNextTick + ExcitementAdd);
			}
		}
	}

	public void AddText(char AddText) {
		Text = Text + AddText;
		AutoSize();
	}

	@Override
	protected void AfterCollectingAllExcitementForNextTick() { // update at end of tick processing
		// Strength counts down the remaining ticks of the negative state
		if (Strength > 0) {
			// After ToggleIsNegative sets Strength to 150, the negative state ends on the 150th
			// call.
			Strength--;
			if (Strength <= 0) {
				Strength = 0;
				IsNegative = false;
			}
		}
		// Excitement is wiped each tick while the countdown runs or the field is disabled.
		if ((Strength > 0) || (!IsEnabled)) {
			ExcitementCurrent = 0;
			ExcitementAddForNextTick = 0;
		}
	}

	private void AutoSize() {
		// The width is at least 100. Ten characters give 20 + 10 * 12 = 140, while six characters
		// give 92, so 100 is used.
		Size.x = Math.max((5 * 20), (20 + (Text.length() * 12)));
	}

	public void Clear() {
		Text = "";
		AutoSize();
	}

	public void Draw(Graphics g) {
		// Fields wholly outside the window are not painted.
		if (!IsWithinWindowBounds(this, 0)) {
			return;
		}
		// outer
		if (!IsEnabled) {
			SetColor(g, Color.BLACK);
		} else {
			if (IsNegative) {
				SetColor(g, Color.BLUE);
			} else {
				if (IsHighlighted || IsPartOfMultiSelection) {
					SetColor(g, Color.GREEN);
				} else {
					if (IsCommentField) {
						SetColor(g, Color.LIGHT_GRAY);						
					} else {
						SetColor(g, Color.LIGHT_GRAY);
					}
				}
			}
		}
		FillRect(g, Pos.x, Pos.y, Size.x, Size.y);
		// inner line
		if (IsBeingEdited) {
			SetColor(g, Color.MAGENTA);
		} else { // not being edited
			if (!IsCommentField) {
				SetColor(g, GetExcitementColor(Color.BLACK));
			} else {
				SetColor(g, GetExcitementColor(Color.BLUE));
			}
		}
		if (!IsCommentField) {
			DrawRect(g, Pos.x, Pos.y, Size.x, Size.y);
		} else {
			DrawThickRect(g, Pos.x, Pos.y, Size.x, Size.y);
		}
		// text
		if (IsBeingEdited) {
			SetColor(g, Color.MAGENTA);
		} else { // not being edited
			if (!IsCommentField) {
				if (!IsEnabled) {
					SetColor(g, Color.LIGHT_GRAY);
				} else {
					SetColor(g, GetExcitementColor(Color.BLACK));
				}
			} else {
				SetColor(g, Color.BLACK);
			}
		}
		g.setFont(GetDefaultFont());
		DrawString(g, Text, Pos.x + 10, Pos.y + 32);
	}

	public boolean GetBeingEdited() {
		return IsBeingEdited;
	}
	protected String GetText() {
		return Text;
	}

	public void RemoveOneLetter() {
		// On empty text nothing is removed, but the width is still recomputed.
		if (Text.length() >= 1) {
			Text = Text.substring(0, Text.length() - 1);
		}
		AutoSize();
	}

	public void SetBeingEdited(boolean IsBeingEditedNew) {
		IsBeingEdited = IsBeingEditedNew;
	}

	protected void SetText(String TextNew) {
		// Only texts of 1 to 999 characters are accepted; any other value keeps the current text.
		if ((TextNew != null) && (TextNew.length() >= 1) && (TextNew.length() < 1000)) {
			Text = TextNew;
		} else {
			System.out.println("error in TextField.SetText(): passed value not useful!");
		}
		AutoSize();
	}

	public void Toggle() {
		IsEnabled = !(IsEnabled);
	}

	public void ToggleIsNegative() {
		// Comment fields can never turn negative.
		if (!IsCommentField) {
			IsNegative = !IsNegative;
			if (IsNegative) {
				// At 30 ticks per second this gives 150 ticks, about five seconds of negative
				// state.
				Strength = Simulation.GetTicksPerSecond() * 5;
				ExcitementCurrent = 0.0;
				ExcitementAddForNextTick = 0.0;
			} else {
				// toggled back before the countdown ended
				Strength = 0;
			}
		}
	}

}
