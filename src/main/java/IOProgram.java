import java.util.ArrayList;

public class IOProgram {

  public final String MANUAL_ACTIVATION = "[MANUAL ACTIVATION]";
  private final String OLineTooLongMessage =
    "[too many TextFields excited, text of further ones not listed here any more]";
  private MainWindow.GUIElements GUIElements;
  private String IOProgramString;
  private ArrayList<String> ILines;
  private ArrayList<String> OLines;
  private int IOProgramLineExecutedCurrent;
  private Simulation Simulation = null;

  public void AppendToOLine(int OLineIndex, String AppendString) {
    if (AppendString.length() >= 1) {
      if (OLineIndex >= 0 && OLineIndex < OLines.size()) {
        String OLineContent = OLines.get(OLineIndex);
        if (OLineContent.length() < 1024) {
          // just append with separator
          OLineContent = OLineContent + (OLineContent.length() > 0 ? "/" : "") + AppendString;
          OLines.set(OLineIndex, OLineContent);
        } else {
          // append OLineTooLongMessage once
          if (!OLineContent.endsWith(OLineTooLongMessage)) {
            OLineContent = OLineContent + (OLineContent.length() > 0 ? "/" : "") + OLineTooLongMessage;
            OLines.set(OLineIndex, OLineContent);
          }
        }
      }
    } else {
      System.out.println("warning in AppendToOLine(): AppendString is \"\"!");
    }
  }

  private String AssembleIOProgramDisplayString(ArrayList<String> ILines,
                                                ArrayList<String> OLines,
                                                int IOProgramLineExecutedCurrent) {
    int IOProgramDisplayStringLengthEstimated = ILines.size() * (12 + 40);
    StringBuilder IOProgramDisplayString = new StringBuilder(IOProgramDisplayStringLengthEstimated);
    for (int i = 0; i < ILines.size(); i++) {
      // each line is the ILine, followed by "[OLine]" if the OLine is not empty,
      // and "[<==]" if it is the line currently executed
      IOProgramDisplayString.append(ILines.get(i));
      if (OLines.get(i).length() >= 1) {
        IOProgramDisplayString.append("[");
        IOProgramDisplayString.append(OLines.get(i));
        IOProgramDisplayString.append("]");
      }
      if (i == IOProgramLineExecutedCurrent) {
        IOProgramDisplayString.append("[<==]");
      }
      if (i < ILines.size() - 1) {
        // append CRLF
        IOProgramDisplayString.append("\r\n");
      }
    }
    return (IOProgramDisplayString.toString());
  }

  public void ClearOLines() {
    for (int i = 0; i < OLines.size(); i++) {
      OLines.set(i, "");
    }
  }

  public void DoRedraw() {
    // Update output of ILines, then DoRedraw in MainWindow
    String IOProgramDisplayString = GetIOProgramDisplayString();
    // the text area gets plain "\n" line breaks
    GUIElements.GetIOPanel().GetIOTextArea().setText(
      IOProgramDisplayString.replaceAll("\r\n","\n").replaceAll("\r","\n")
    );
    GUIElements.GetMainWindow().DoRedraw();
  }

  public String GetILine(int ILineIndex) {
    if (ILineIndex >= 0 && ILineIndex < ILines.size()) {
      return (ILines.get(ILineIndex));
    } else {
      return (null);
    }
  }

  private String GetIOProgramDisplayString() {
    String IOProgramDisplayString = AssembleIOProgramDisplayString(
      ILines, OLines,
      GetIOProgramLineExecutedCurrent()
    );
    return (IOProgramDisplayString);
  }

  public int GetIOProgramLineExecutedCurrent() {
    return (IOProgramLineExecutedCurrent);
  }

  public String GetIOProgramString() {
    if (IOProgramString == null) {
      return ("");
    } else {
      return (IOProgramString);
    }
  }

  public boolean IsExecuted() {
    if (Simulation != null) {
      return (Simulation.IsSimulationRunning());
    } else {
      return (false);
    }
  }

  public void PauseExecution() {
    if (Simulation != null) {
      Simulation.PauseSimulation();
    }
  }

  public void ReactOnTextFieldActivation(TextField textField) {
    // append the activated TextField's text to the OLine currently executed
    AppendToOLine(GetIOProgramLineExecutedCurrent(), textField.GetText());
  }

  public void ResumeExecution() {
    if (Simulation != null) {
      Simulation.ResumeSimulation();
    }
  }

  public void SetIOProgramLineExecutedCurrent(int IOProgramLineExecutedCurrentNew) {
    // only accept indices within the ILines
    if (IOProgramLineExecutedCurrentNew >= 0 &&
        IOProgramLineExecutedCurrentNew < ILines.size()) {
      IOProgramLineExecutedCurrent = IOProgramLineExecutedCurrentNew;
    }
  }

  public void SetIOProgramString(String IOProgramStringNew) {
    if (IOProgramStringNew == null) {
      IOProgramStringNew = "";
    }
    // catch too long strings
    if (IOProgramStringNew.length() > 1000*1000) {
      System.out.println("warning in IOProgram.SetIOProgramString(): passed value not useful!");
      IOProgramStringNew = IOProgramStringNew.substring(0, 1000*1000) + "[...]";
    }
    IOProgramString = IOProgramStringNew;
    ILines = StringToLines(IOProgramString, null);
    OLines = StringToLines(IOProgramString, "");
    IOProgramLineExecutedCurrent = 0;
  }

  public void SetTickLostCount(int TickLostCountNew) {
    if (TickLostCountNew >= 0) {
      // first remove any earlier info text about ticks being delayed
      GUIElements.GetMainWindow().GetTitleBarInfo().RemoveInfoTextContaining(" ticks delayed");
      GUIElements.GetMainWindow().GetTitleBarInfo().AddInfoText(
        TickLostCountNew + " ticks delayed",
        true, false, false, false
      );
    } else {
      System.out.println("error in IOProgram.SetTickLostCount(): passed value not useful!");
    }
  }

  public void StartExecution(MainWindow.GUIElements guiElements, ObjectStorage objectStorage,
                             boolean ManualActivationOnly) {
    this.GUIElements = guiElements;
    String IOProgramRaw = guiElements.GetIOPanel().GetIOTextArea().getText();

    StringBuilder IOProgramOriginal = new StringBuilder(IOProgramRaw.length());
    if (ManualActivationOnly) {
      // mark the IO program as reacting on manually activated TextFields only
      IOProgramOriginal.append(MANUAL_ACTIVATION);
    }

    // remove parts in "[ ... ]" while reading
    int InBracesCount = 0;
    for (int i = 0; i < IOProgramRaw.length(); i++) {
      if (IOProgramRaw.charAt(i) == '['){
        InBracesCount++;
      }
      if (InBracesCount == 0) {
        IOProgramOriginal.append(IOProgramRaw.charAt(i));
      }
      if (IOProgramRaw.charAt(i) == ']' && InBracesCount > 0) {
        InBracesCount--;
      }
    }

    SetIOProgramString(IOProgramOriginal.toString());

    // ResetState only when not ManualActivationOnly
    if (!ManualActivationOnly) {
      objectStorage.ResetStateForAllObjects();
    }
    if (Simulation == null) {
      Simulation = new Simulation(
        guiElements,
        this,
        guiElements.GetTicker(),
        objectStorage
      );
    }
    Simulation.StartSimulation();
  }

  public void StopExecution() {
    if (Simulation != null) {
      Simulation.StopSimulation();
    }
  }

  private ArrayList<String> StringToLines(String text, String LinesFixedStringOrNull) {
    ArrayList<String> Lines = new ArrayList<String>();
    // append a sentinel line so that trailing empty lines survive the split
    text = text + "\r\n" + "\u0001";
    // standardize line breaks to "\n"
    text = text.replaceAll("\r\n", "\n");
    text = text.replaceAll("\r", "");
    String[] splitLines = text.split("\n");
    for (int i = 0; i < splitLines.length - 1; i++) {
      if (LinesFixedStringOrNull == null) {
        Lines.add(splitLines[i]);
      } else {
        Lines.add(LinesFixedStringOrNull);
      }
    }
    return (Lines);
  }

}
