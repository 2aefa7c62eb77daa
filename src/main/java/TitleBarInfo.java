/*
 * Shows short status messages appended to the main window title and drives the wait cursor from
 * them. Callers add and remove messages through synchronized methods. A java.util.Timer calls
 * TitleBarInfoTick every 100 ms on its own thread to count down activation delays and
 * auto-removal, advance the pending indicator and rebuild the title. Removed messages are not
 * deleted; their text is set to empty, which marks the slot free for reuse by AddInfoText.
 * ShowWaitCursorCounter counts the messages holding the wait cursor, so the cursor returns to
 * default only when the last one goes.
 */
import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

public class TitleBarInfo {

    // private
    private class InfoMessage {
        private String InfoText;
        /**
         * Ticks left before an active message is cleared; Integer.MAX_VALUE means never, and the
         * tick does not decrement it.
         */
        private int InfoTicksRemaining;
        /**
         * Ticks before the message shows in the title and takes the wait cursor; 0 means already
         * active.
         */
        private int ActivationTicksRemaining;
        /**
         * Position in a 20-tick cycle of the pending indicator, or -1 when the indicator is off.
         */
        private int ShowPendingTick;
        private boolean ShowWaitCursorUntilRemoved;

        /**
         * With 100 ms ticks, auto-removal happens about 3 seconds after activation and a delayed
         * activation waits about 1 second. Texts over 1000 characters are cut and marked with
         * "[...]".
         */
        public InfoMessage(String InfoText, boolean AutoRemove, boolean DelayedActivation, boolean ShowPending, boolean ShowWaitCursorUntilRemoved) {
            if (InfoText.length() < 1) System.out.println("error in TitleBarInfo.InfoElement(): passed value not useful!");
            if (InfoText.length() > 1000) {
                InfoText = InfoText.substring(0, 1000) + "[...]";
                System.out.println("error in TitleBarInfo.InfoElement(): passed value not useful!");
            }
            this.InfoText = InfoText;
            if (AutoRemove) InfoTicksRemaining = 30;
            else InfoTicksRemaining = Integer.MAX_VALUE;
            if (DelayedActivation) ActivationTicksRemaining = 10;
            else ActivationTicksRemaining = 0;
            if (ShowPending) ShowPendingTick = 0;
            else ShowPendingTick = -1;
            this.ShowWaitCursorUntilRemoved = ShowWaitCursorUntilRemoved;
        }

    }

    // private
    private Timer TickTimer = null;
    private TimerTask TickTimerTask;
    private MainWindow MainWindow;
    private String MainWindowBaseTitle;
    private ArrayList<InfoMessage> InfoMessages;
    private int ShowWaitCursorCounter = 0;

    public TitleBarInfo(MainWindow MainWindow, String MainWindowBaseTitle) {
        InfoMessages = new ArrayList<InfoMessage>();
        this.MainWindow = MainWindow;
        this.MainWindowBaseTitle = MainWindowBaseTitle;
        TickTimerTask = new TimerTask() {
            public void run() {
                TitleBarInfoTick();
            }
        };
        TickTimer = new Timer();
        // Ticking starts at once and repeats every 100 ms for the lifetime of the object.
        TickTimer.schedule(TickTimerTask, 0, 100);
    }

    public synchronized void AddInfoText(String InfoText, boolean AutoRemove, boolean DelayedActivation, boolean ShowPending, boolean ShowWaitCursorUntilRemoved) {
        // ignore if the same info msg is already present, otherwise reuse an emptied slot
        if (InfoText.length() > 1000) InfoText = InfoText.substring(0, 1000) + "[...]";
        for (int i = 0; i < InfoMessages.size(); i++)
            if (InfoMessages.get(i).InfoText.equals(InfoText)) return;
        InfoMessage NewInfoElement = new InfoMessage(InfoText, AutoRemove, DelayedActivation, ShowPending, ShowWaitCursorUntilRemoved);
        // A message without activation delay shows its wait cursor at once.
        if (ShowWaitCursorUntilRemoved && !DelayedActivation) ShowWaitCursor();
        // The first emptied slot is reused before the list grows.
        for (int i = 0; i < InfoMessages.size(); i++) {
            if (InfoMessages.get(i).InfoText.length() == 0) {
                InfoMessages.set(i, NewInfoElement);
                return;
            }
        }
        InfoMessages.add(NewInfoElement);
    }

    public synchronized void RemoveInfoText(String InfoText) {
        // Uses the same truncation as AddInfoText so a long text matches its stored copy; every
        // slot with matching text is cleared.
        if (InfoText.length() > 1000) InfoText = InfoText.substring(0, 1000) + "[...]";
        for (int i = 0; i < InfoMessages.size(); i++) {
            if (InfoMessages.get(i).InfoText.length() > 0) {
                String InfoTextWithoutPending = InfoMessages.get(i).InfoText;
                if (InfoTextWithoutPending.contains("\u263A")) InfoTextWithoutPending = InfoTextWithoutPending.substring(0, InfoTextWithoutPending.length() - 4);
                if (InfoTextWithoutPending.equals(InfoText)) {
                    // The counter is decremented only for messages past activation, matching the
                    // increment made in AddInfoText or at the end of the delay.
                    if (InfoMessages.get(i).ShowWaitCursorUntilRemoved && InfoMessages.get(i).ActivationTicksRemaining <= 0) ShowDefaultCursor();
                    InfoMessages.get(i).InfoText = "";
                }
            }
        }
    }

    /**
     * Case-insensitive substring match that clears every matching message.
     */
    public synchronized void RemoveInfoTextContaining(String InfoTextPart) {
        for (int i = 0; i < InfoMessages.size(); i++) {
            if (InfoMessages.get(i).InfoText.length() > 0 && InfoMessages.get(i).InfoText.toLowerCase().contains(InfoTextPart.toLowerCase())) {
                if (InfoMessages.get(i).ShowWaitCursorUntilRemoved && InfoMessages.get(i).ActivationTicksRemaining <= 0) ShowDefaultCursor();
                InfoMessages.get(i).InfoText = "";
            }
        }
    }

    private void ShowDefaultCursor() {
        // The counter never drops below zero, and the cursor is reset only when no message still
        // holds it.
        if (ShowWaitCursorCounter >= 1) ShowWaitCursorCounter--;
        if (ShowWaitCursorCounter == 0)
            CursorManager.SetWaitCursorEnabled(false);
    }

    private void ShowWaitCursor() {
        ShowWaitCursorCounter++;
        if (ShowWaitCursorCounter >= 1)
            CursorManager.SetWaitCursorEnabled(true);
    }

    // private
    private synchronized void TitleBarInfoTick() {
        // Each non-empty message is in one of three phases per tick: counting down its activation,
        // expired and cleared, or active with its lifetime and indicator advancing.
        for (int i = 0; i < InfoMessages.size(); i++) {
            if (InfoMessages.get(i).InfoText.length() > 0) {
                if (InfoMessages.get(i).ActivationTicksRemaining >= 1) {
                    // info msg has just been added, no title update yet
                    InfoMessages.get(i).ActivationTicksRemaining--;
                    if (InfoMessages.get(i).ActivationTicksRemaining == 0) {
                        if (InfoMessages.get(i).ShowWaitCursorUntilRemoved) ShowWaitCursor();
                    }
                } else if (InfoMessages.get(i).InfoTicksRemaining <= 0) {
                    // InfoTicks passed, remove info msg
                    if (InfoMessages.get(i).ShowWaitCursorUntilRemoved) ShowDefaultCursor();
                    InfoMessages.get(i).InfoText = "";
                } else {
                    // wait for InfoTicks being passed
                    if (InfoMessages.get(i).InfoTicksRemaining != Integer.MAX_VALUE) InfoMessages.get(i).InfoTicksRemaining--;
                    // The indicator counts 0 to 19 and wraps, so the two-symbol suffix swaps order
                    // every 10 ticks, about once a second.
                    if (InfoMessages.get(i).ShowPendingTick >= 0) InfoMessages.get(i).ShowPendingTick++;
                    if (InfoMessages.get(i).ShowPendingTick >= 10 + 10) InfoMessages.get(i).ShowPendingTick = 0;
                }
            }
        }
        // The title is rebuilt on every tick, even when nothing changed.
        UpdateTitleBarInfo();
    }

    // public
    public synchronized void UpdateTitleBarInfo() {
        ArrayList<String> TitleBarInfoMessages = new ArrayList<String>();
        // gather non empty info msgs
        for (int i = 0; i < InfoMessages.size(); i++) {
            // Messages still in their activation delay are left out of the title.
            if (InfoMessages.get(i).InfoText.length() > 0 && InfoMessages.get(i).ActivationTicksRemaining <= 0) {
                String TitleBarInfoMessage = InfoMessages.get(i).InfoText;
                if (InfoMessages.get(i).ShowPendingTick >= 0) {
                    // show alternating pending indicator
                    switch (InfoMessages.get(i).ShowPendingTick / 10) {
                        case 0:
                            TitleBarInfoMessage += " " + (char) 0x263B + (char) 0x263A;
                            break;
                        case 1:
                            TitleBarInfoMessage += " " + (char) 0x263A + (char) 0x263B;
                            break;
                    }
                }
                TitleBarInfoMessages.add(TitleBarInfoMessage);
            }
        }
        // ...and sort them alphabetically
        Collections.sort(TitleBarInfoMessages);
        // concatenate remaining info msgs...
        String TitleBarInfoString = "";
        // Sorting makes the order independent of slot positions: base "App" with messages b and a
        // gives "App ~ a ~ b", and setTitle is called only when this differs from the current
        // title.
        for (int m = 0; m < TitleBarInfoMessages.size(); m++)
            TitleBarInfoString += " ~ " + TitleBarInfoMessages.get(m);
        // ...and update the title
        if (!(MainWindow.getTitle().equals(MainWindowBaseTitle + TitleBarInfoString)))
            MainWindow.setTitle(MainWindowBaseTitle + TitleBarInfoString);
    }

}
