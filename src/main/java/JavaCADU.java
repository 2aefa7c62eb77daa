/*
 * Implements a learning block that keeps, for each input node, a tick-by-tick row of recent
 * activations and maps exact snapshots of those rows to output nodes. Input and learning nodes
 * forward their excitement here through ExciteAsPartner. An input node marks the newest cell of
 * its row, and a learning node stores the whole current pattern under its own index.
 * LoseExcitementAndAddExcitementForNextTick looks the current pattern up and excites the output
 * node with the same index, while AfterCollectingAllExcitementForNextTick moves every row one cell
 * along. StrengthMax holds the width the history array is built with.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

// JavaCADU, composed of three kinds of JavaCADUNodes
public class JavaCADU extends DrawObject {

  /**
   * Holder for the sizes a JavaCADU is built from; the delay array is kept by reference as passed
   * in, not copied.
   */
  public static class JavaCADUParameterSet {
    private int AxonCount;
    private int DendritesCount;
    private int[] AllowedDelaysInTicks;
    private int LearningNeuronCount;
    public JavaCADUParameterSet(
      int AxonCount,
      int DendritesCount,
      int[] AllowedDelaysInTicks,
      int LearningNeuronCount
    ) {
      this.AxonCount = AxonCount;
      this.DendritesCount = DendritesCount;
      this.AllowedDelaysInTicks = AllowedDelaysInTicks;
      this.LearningNeuronCount = LearningNeuronCount;
    }
    public int[] GetAllowedDelaysInTicks() {
      return (AllowedDelaysInTicks);
    }
    public int GetAxonCount() {
      return (AxonCount);
    }
    public int GetDendritesCount() {
      return (DendritesCount);
    }
    public int GetLearningNeuronCount() {
      return (LearningNeuronCount);
    }
  }

  public boolean IsJavaCADU() {
    return (true);
  }

  public boolean CanBeDeletedByUser() {
    return (true);
  }

  /**
   * User clicks do not excite the block itself; it is driven by the excitement its nodes forward.
   */
  public boolean CanBeExcitedByUser() {
    return (false);
  }

  public boolean CanBeMovedByUser() {
    return (true);
  }

  public boolean CanBeSelectedByUser() {
    return (true);
  }

  /**
   * Child nodes in creation order; an index into LearningNodes is also used as an index into
   * OutputNodes when a learned pattern fires.
   */
  private ArrayList<JavaCADUInputNode> InputNodes = new ArrayList<JavaCADUInputNode>();
  private ArrayList<JavaCADULearningNode> LearningNodes = new ArrayList<JavaCADULearningNode>();
  private ArrayList<JavaCADUOutputNode> OutputNodes = new ArrayList<JavaCADUOutputNode>();
  // activation history per input node, shifted by one element each tick
  private boolean[][] VerticalNodesActivated = new boolean[0][0];
  /**
   * Maps a rendered history pattern (see GetActivationPatternString) to the learning node index
   * that first stored it; lookups need an exact string match, so the same activations at a
   * different tick offset count as a different pattern.
   */
  private HashMap<String, Integer> VerticalNodesActivationPatternStorage =
    new HashMap<String, Integer>();

  /**
   * Starts as a 100 by 100 box with a fresh compound id; AddChildDrawObjects later grows it and
   * gives its nodes the same id.
   */
  public JavaCADU(Point Pos) {
    SetPos(Pos);
    SetSize(new Point(100, 100));
    InitializeExcitement(ExcitementOnceMilliseconds);
    SetCompoundId(GetNewCompoundId());
  }

  /**
   * Builds the nodes in three stacked sections, 10 pixels left of the block and 20 pixels apart,
   * with a 20 pixel gap between sections. Positions use the current list sizes, so repeated calls
   * append below existing nodes. Returns only the nodes created in this call, inputs first, and
   * sizes the history array.
   */
  public ArrayList<DrawObject> AddChildDrawObjects(
    int InputNodeCount, int LearningNodeCount,
    int[] AllowedDelaysInTicks,
    int OutputNodeCount) {
    ArrayList<DrawObject> ChildDrawObjects = new ArrayList<DrawObject>();

    for (int i = 0; i < InputNodeCount; i++) {
      Point JavaCADUInputNodePos = new Point(Pos.x - 10, Pos.y + InputNodes.size() * 20);
      JavaCADUInputNode JavaCADUInputNodeNew = new JavaCADUInputNode(JavaCADUInputNodePos);
      // This node will be in the same compound group as this parent
      JavaCADUInputNodeNew.SetCompoundId(CompoundId);
      JavaCADUInputNodeNew.SetParentDrawObject(this);
      // The input node forwards its excitement to this block's ExciteAsPartner, naming itself as
      // sender.
      JavaCADUInputNodeNew.ExcitementPartner = this;
      InputNodes.add(JavaCADUInputNodeNew);
      // record for return
      ChildDrawObjects.add(JavaCADUInputNodeNew);
    }
    for (int i = 0; i < LearningNodeCount; i++) {
      Point JavaCADULearningNodePos = new Point(Pos.x - 10,
        Pos.y + InputNodes.size() * 20 + 20 + LearningNodes.size() * 20);
      JavaCADULearningNode JavaCADULearningNodeNew = new JavaCADULearningNode(JavaCADULearningNodePos);
      // This node will be in the same compound group as this parent
      JavaCADULearningNodeNew.SetCompoundId(CompoundId);
      JavaCADULearningNodeNew.SetParentDrawObject(this);
      JavaCADULearningNodeNew.ExcitementPartner = this;
      LearningNodes.add(JavaCADULearningNodeNew);
      // record for return
      ChildDrawObjects.add(JavaCADULearningNodeNew);
    }
    for (int i = 0; i < OutputNodeCount; i++) {
      Point JavaCADUOutputNodePos = new Point(Pos.x - 10,
        Pos.y + InputNodes.size() * 20 + 20 + LearningNodes.size() * 20 + 20 +
          OutputNodes.size() * 20);
      JavaCADUOutputNode JavaCADUOutputNodeNew = new JavaCADUOutputNode(JavaCADUOutputNodePos);
      // This node will be in the same compound group as this parent
      JavaCADUOutputNodeNew.SetCompoundId(CompoundId);
      JavaCADUOutputNodeNew.SetParentDrawObject(this);
      // the output node is this JavaCADU's ExcitementPartner, not the other way round
      ExcitementPartner = JavaCADUOutputNodeNew;
      OutputNodes.add(JavaCADUOutputNodeNew);
      // record for return
      ChildDrawObjects.add(JavaCADUOutputNodeNew);
    }

    AutoSize();

    // Largest allowed delay; an empty delay array leaves it at 0.
    int AllowedDelayInTicksMax = 0;
    for (int m = 0; m < AllowedDelaysInTicks.length; m++) {
      if (AllowedDelaysInTicks[m] > AllowedDelayInTicksMax) {
        AllowedDelayInTicksMax = AllowedDelaysInTicks[m];
      }
    }
    // One row per input node, each as wide as input count times (max delay + 1). Example: 3 inputs
    // and delays {0,2,5} give max 5 and 3 x 6 = 18 columns.
    VerticalNodesActivated = new boolean[InputNodeCount][InputNodeCount * (AllowedDelayInTicksMax + 1)];
    for (int m = 0; m < VerticalNodesActivated.length; m++) {
      for (int n = 0; n < VerticalNodesActivated[m].length; n++) {
        VerticalNodesActivated[m][n] = false;
      }
    }

    // StrengthMax records the row width, 18 in the example, which the Add*Node methods and the
    // IO-lines label then use.
    StrengthMax = VerticalNodesActivated.length > 0 ?
      VerticalNodesActivated[0].length :
      0;

    return (ChildDrawObjects);
  }

  public void AddInputNode(JavaCADUInputNode Node) {
    Node.SetParentDrawObject(this);
    Node.ExcitementPartner = this;
    InputNodes.add(Node);
    // Rebuilding the array keeps the width at StrengthMax but drops all recorded history, which
    // restarts all false.
    int VerticalNodeCount = StrengthMax;
    VerticalNodesActivated = new boolean[InputNodes.size()][VerticalNodeCount];
    AutoSize();

  }

  public void AddLearningNode(JavaCADULearningNode Node) {
    Node.SetParentDrawObject(this);
    Node.ExcitementPartner = this;
    LearningNodes.add(Node);
    int VerticalNodeCount = StrengthMax;
    // The rows depend only on the input node count, yet the array is still rebuilt, so adding a
    // learning node also clears the history.
    VerticalNodesActivated = new boolean[InputNodes.size()][VerticalNodeCount];
    AutoSize();

  }

  public void AddOutputNode(JavaCADUOutputNode Node) {
    Node.SetParentDrawObject(this);
    // the output node is this JavaCADU's ExcitementPartner (see above)
    ExcitementPartner = Node;
    OutputNodes.add(Node);
    int VerticalNodeCount = StrengthMax;
    // As above, adding an output node resets the history array.
    VerticalNodesActivated = new boolean[InputNodes.size()][VerticalNodeCount];
    AutoSize();

  }

  /**
   * Example with row width 4: true,false,true,false becomes false,true,false,true, so a mark moves
   * one column per call and falls off after width calls.
   */
  protected void AfterCollectingAllExcitementForNextTick() {
    // shift each input node's activation history by one tick,
    // leaving the newest element cleared
    for (int m = 0; m < VerticalNodesActivated.length; m++) {
      for (int n = VerticalNodesActivated[m].length - 1; n >= 1; n--) {
        VerticalNodesActivated[m][n] = VerticalNodesActivated[m][n - 1];
      }
      VerticalNodesActivated[m][0] = false;
    }
  }

  private void AutoSize() {
    // Height is 20 per node plus three 20 pixel gaps, never below 100: 2 inputs, 1 learning and 1
    // output node give 40+20+20+20+20+20 = 140.
    if (InputNodes.size()*20 + 20 + LearningNodes.size()*20 + 20 + OutputNodes.size()*20 + 20 > 100) {
      Size.y = InputNodes.size()*20 + 20 + LearningNodes.size()*20 + 20 + OutputNodes.size()*20 + 20;
    } else {
      Size.y = 100;
    }
  }

  public void Draw(Graphics g) {
    // Skips all drawing when IsWithinWindowBounds reports the block outside the window.
    if (!IsWithinWindowBounds(this, 0)) {
      return;
    }

    g.setFont(GetSmallFont());

    if (IsHighlighted || IsPartOfMultiSelection) {
      SetColor(g, Color.GREEN);
    } else {
      SetColor(g, Color.LIGHT_GRAY);
    }
    FillRect(g, Pos.x, Pos.y, Size.x, Size.y);

    SetColor(g, Color.BLACK);

    // Each caption sits at the top of its node section, using the same 20 pixel steps as AutoSize
    // and AddChildDrawObjects.
    DrawString(g, "always if", Pos.x + 6, Pos.y + 12);
    DrawString(g, "this (in)", Pos.x + 6, Pos.y + 12 + 12);

    DrawString(g, "and once", Pos.x + 6, Pos.y + 12 + InputNodes.size() *20 + 20);
    DrawString(g, "this (in)", Pos.x + 6, Pos.y + 12 + InputNodes.size() *20 + 20 + 12);

    DrawString(g, "then always", Pos.x + 6, Pos.y + 12 + InputNodes.size() *20 + 20 + LearningNodes.size() *20 + 20);
    DrawString(g, "this (out)", Pos.x + 6, Pos.y + 12 + InputNodes.size() *20 + 20 + LearningNodes.size() *20 + 20 + 12);

    // Shows StrengthMax in IO lines by integer division; a width of 18 with 4 ticks per line would
    // read 4.
    DrawString(g, StrengthMax / Simulation.TicksPerIOTextAreaLine()+" IO lines", Pos.x + 6, Pos.y + InputNodes.size() *20 + 20 + LearningNodes.size() *20 + 20 + 50);
    DrawString(g, "regarded", Pos.x + 6, Pos.y + InputNodes.size() *20 + 20 + LearningNodes.size() *20 + 20 + 50 + 12);
    DrawString(g, "at once", Pos.x + 6, Pos.y + InputNodes.size() *20 + 20 + LearningNodes.size() *20 + 20 + 50 + 12 + 12);

    SetColor(g, Color.BLACK);

    // outline in the excitement color of the first activating output node
    for (int i = 0; i < OutputNodes.size(); i++) {
      // The outline takes the color of the first output node whose peak excitement in its history
      // activates; if none does, it stays black.
      if (OutputNodes.get(i).DoesActivate((OutputNodes.get(i).GetExcitementMaxFromExcitementHistory()))) {
        SetColor(g, OutputNodes.get(i).GetExcitementColor());
        break;
      }
    }

    DrawRect(g, Pos.x, Pos.y, Size.x, Size.y);
  }

  /**
   * Finds the sender among the child nodes by reference comparison. The bounds checks on the row
   * skip input nodes that have no row yet or a zero-width history.
   */
  protected void ExciteAsPartner(double ExcitementAdd, DrawObject Sender) {
    // only react if the excitement forwarded by the sender node is strong enough
    if (!DoesActivate(ExcitementAdd)) {
      return;
    }

    // an input node excited: mark the newest element of its activation history
    for (int i = 0; i < InputNodes.size(); i++) {
      if (InputNodes.get(i) == Sender &&
          i < VerticalNodesActivated.length &&
          VerticalNodesActivated[i].length > 0) {
        VerticalNodesActivated[i][0] = true;
      }
    }

    // maybe a learning node excited, then save current activation pattern
    // in HashMap, associating it with the learning node index
    for (int i = 0; i < LearningNodes.size(); i++) {
      if (LearningNodes.get(i) == Sender) {
        // Null when no cell is set, so a learning node firing with an empty history stores
        // nothing.
        String ActivationPattern = GetActivationPatternString(VerticalNodesActivated);
        if (ActivationPattern != null) {
          SaveVerticalNodesActivatedPattern(ActivationPattern, i);
        }
      }
    }
  }

  /**
   * Renders the array as text: a leading CRLF, then one line per input row with '1' for a set cell
   * and '.' for a clear one, each line ending in CRLF. Example: 2 rows of width 3 with only row 0,
   * column 0 set give "\r\n1..\r\n...\r\n". Returns null for an empty array or when no cell is
   * set.
   */
  private String GetActivationPatternString(boolean[][] VerticalNodesActivated) {
    if (VerticalNodesActivated.length > 0 && VerticalNodesActivated[0].length > 0) {
      // one char per element plus a CRLF per row and a leading CRLF
      StringBuilder sb = new StringBuilder(2 + VerticalNodesActivated.length * VerticalNodesActivated[0].length + VerticalNodesActivated.length * 2 +10);
      // if no element is activated, null is returned
      boolean AnyActivationExisting = false;
      sb.append("\r\n");
      for (int m = 0; m < VerticalNodesActivated.length; m++) {
        for (int n = 0; n < VerticalNodesActivated[m].length; n++) {
          if (VerticalNodesActivated[m][n]) {
            AnyActivationExisting = true;
            sb.append("1");
          } else {
            sb.append(".");
          }
        }
        sb.append("\r\n");
      }
      if (AnyActivationExisting) {
        String ActivationPattern = sb.toString();
        return (ActivationPattern);
      } else {
        return (null);
      }
    } else {
      return (null);
    }
  }

  /**
   * Lists the nodes in the same order AddChildDrawObjects creates them: inputs, learning, outputs.
   */
  public ArrayList<DrawObject> GetChildDrawObjects() {
    ArrayList<DrawObject> ChildDrawObjects = new ArrayList<DrawObject>();
    Iterator<JavaCADUInputNode> inputNodeIterator = InputNodes.iterator();
    while (inputNodeIterator.hasNext()) {
      JavaCADUInputNode inputNode = inputNodeIterator.next();
      ChildDrawObjects.add(inputNode);
    }
    Iterator<JavaCADULearningNode> learningNodeIterator = LearningNodes.iterator();
    while (learningNodeIterator.hasNext()) {
      JavaCADULearningNode learningNode = learningNodeIterator.next();
      ChildDrawObjects.add(learningNode);
    }
    Iterator<JavaCADUOutputNode> outputNodeIterator = OutputNodes.iterator();
    while (outputNodeIterator.hasNext()) {
      JavaCADUOutputNode outputNode = outputNodeIterator.next();
      ChildDrawObjects.add(outputNode);
    }
    return (ChildDrawObjects);
  }

  protected void LoseExcitementAndAddExcitementForNextTick() {
    // excite the output node learned for the current activation pattern, if any
    String ActivationPattern = GetActivationPatternString(VerticalNodesActivated);
    // Nothing fires when no cell is set or the pattern was never stored.
    if (ActivationPattern != null) {
      ReactOnVerticalNodesActivatedPattern(ActivationPattern);
    }
  }

  /**
   * Moves every child node by the same amount so the layout stays attached to the block.
   */
  public void Move(Point MoveAmount) {
    Iterator<JavaCADUInputNode> inputNodeIterator = InputNodes.iterator();
    while (inputNodeIterator.hasNext()) {
      JavaCADUInputNode inputNode = inputNodeIterator.next();
      inputNode.Move(MoveAmount);
    }
    Iterator<JavaCADULearningNode> learningNodeIterator = LearningNodes.iterator();
    while (learningNodeIterator.hasNext()) {
      JavaCADULearningNode learningNode = learningNodeIterator.next();
      learningNode.Move(MoveAmount);
    }
    Iterator<JavaCADUOutputNode> outputNodeIterator = OutputNodes.iterator();
    while (outputNodeIterator.hasNext()) {
      JavaCADUOutputNode outputNode = outputNodeIterator.next();
      outputNode.Move(MoveAmount);
    }
    Pos.x += MoveAmount.x;
    Pos.y += MoveAmount.y;
  }

  private void ReactOnVerticalNodesActivatedPattern(String ActivationPattern) {
    // The stored value is a learning node index reused as an output node index; indexes with no
    // matching output node are ignored.
    Integer OutputNodeToBeActivated = VerticalNodesActivationPatternStorage.get(ActivationPattern);
    if (OutputNodeToBeActivated != null &&
        OutputNodeToBeActivated >= 0 &&
        OutputNodeToBeActivated < OutputNodes.size()) {
      JavaCADUOutputNode outputNode = OutputNodes.get(OutputNodeToBeActivated);
      // Excites the output node with 1.0, naming the node itself as sender.
      outputNode.ExciteAsPartner(1.0, outputNode);
    }
  }

  /**
   * Clears the history and all learned patterns but keeps the array size and the nodes.
   */
  protected void ResetJavaCADU() {
    for (int m = 0; m < VerticalNodesActivated.length; m++) {
      for (int n = 0; n < VerticalNodesActivated[m].length; n++) {
        VerticalNodesActivated[m][n] = false;
      }
    }
    VerticalNodesActivationPatternStorage.clear();
  }

  private void SaveVerticalNodesActivatedPattern(String ActivationPattern,
                                                int ActivatedLearningNodeIndex) {
    // Only store once, do not replace an existing pattern
    if (VerticalNodesActivationPatternStorage.get(ActivationPattern) == null) {
      VerticalNodesActivationPatternStorage.put(ActivationPattern, ActivatedLearningNodeIndex);
    }
  }

  public void SetHighlighted(boolean IsHighlightedNew) {
    // first take over yourself, and then all children
    IsHighlighted = IsHighlightedNew;
    Iterator<JavaCADUInputNode> inputNodeIterator = InputNodes.iterator();
    while (inputNodeIterator.hasNext()) {
      JavaCADUInputNode inputNode = inputNodeIterator.next();
      inputNode.SetHighlighted(IsHighlighted);
    }
    Iterator<JavaCADULearningNode> learningNodeIterator = LearningNodes.iterator();
    while (learningNodeIterator.hasNext()) {
      JavaCADULearningNode learningNode = learningNodeIterator.next();
      learningNode.SetHighlighted(IsHighlighted);
    }
    Iterator<JavaCADUOutputNode> outputNodeIterator = OutputNodes.iterator();
    while (outputNodeIterator.hasNext()) {
      JavaCADUOutputNode outputNode = outputNodeIterator.next();
      outputNode.SetHighlighted(IsHighlighted);
    }
  }

  public void SetPartOfMultiSelection(boolean IsPartNew) {
    // first take over yourself, and then all children
    IsPartOfMultiSelection = IsPartNew;
    Iterator<JavaCADUInputNode> inputNodeIterator = InputNodes.iterator();
    while (inputNodeIterator.hasNext()) {
      JavaCADUInputNode inputNode = inputNodeIterator.next();
      inputNode.SetPartOfMultiSelection(IsPartOfMultiSelection);
    }
    Iterator<JavaCADULearningNode> learningNodeIterator = LearningNodes.iterator();
    while (learningNodeIterator.hasNext()) {
      JavaCADULearningNode learningNode = learningNodeIterator.next();
      learningNode.SetPartOfMultiSelection(IsPartOfMultiSelection);
    }
    Iterator<JavaCADUOutputNode> outputNodeIterator = OutputNodes.iterator();
    while (outputNodeIterator.hasNext()) {
      JavaCADUOutputNode outputNode = outputNodeIterator.next();
      outputNode.SetPartOfMultiSelection(IsPartOfMultiSelection);
    }
  }

  /**
   * Snaps the target to the grid and moves by its difference from the current Pos, so the children
   * follow through Move.
   */
  public void SetPos(Point PosNew) {
    PosNew = AlignOnGrid(PosNew);
    Point MoveAmount = new Point(PosNew.x - Pos.x, PosNew.y - Pos.y);
    Move(MoveAmount);
  }

  public void Toggle() {
    // Adds one IO line's worth of ticks.
    Toggle(Simulation.TicksPerIOTextAreaLine());
  }

  public void ToggleIsNegative() {
    // Raises StrengthMax to the next multiple of ten IO lines. With 4 ticks per line and
    // StrengthMax 48: 48 % 40 = 8, so 32 is added and Toggle yields 80.
    Toggle(10 * Simulation.TicksPerIOTextAreaLine() - StrengthMax % (10 * Simulation.TicksPerIOTextAreaLine()));
  }

  /**
   * StrengthMax is first rounded down to whole IO lines, then raised. With 4 ticks per line, 200
   * plus 4 gives 204, which exceeds 200, so it becomes 4. Only StrengthMax changes here; the
   * history array keeps its current size.
   */
  private void Toggle(int StrengthMaxAdd) {
    // increase the number of regarded IO lines, wrapping around to 1 above 50
    StrengthMax = StrengthMax / Simulation.TicksPerIOTextAreaLine() * Simulation.TicksPerIOTextAreaLine();
    StrengthMax += StrengthMaxAdd;
    if (StrengthMax > 50 * Simulation.TicksPerIOTextAreaLine()) {
      StrengthMax = 1 * Simulation.TicksPerIOTextAreaLine();
    }
  }

}
