/*
 * Handles the Ctrl+U shortcut, which builds a chaotical AND detection unit at the mouse position,
 * and the 'n' key and right click, which act on an existing JavaCADU. After asking for four counts
 * by dialog, the keyboard handler takes one of two paths. It either stores one compact JavaCADU
 * with a parameter set, or calls CreateCADU to build the unit from single Nodes, Lines, Neurons
 * and CommentFields and adds them all to the object storage. CreateCADU walks the axon subsets
 * with NextAxonUsedBits and gives each subset a column of neurons, one per combination of delays.
 * On low heap it returns null through ClearDrawObjectArrayList, and the handler reports that as
 * out of memory.
 */
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

public class CADUEventProcessor extends DrawObjectEventProcessor
{
 /**
  * Always returns null. It nulls each slot and the local reference, then requests a garbage
  * collection, so CreateCADU can abandon a build with a single return statement and the keyboard
  * handler reads the null as out of memory.
  */
 private ArrayList <DrawObject> ClearDrawObjectArrayList (ArrayList <DrawObject> DrawObjectArrayList)
 {
  for (int m=0; m<DrawObjectArrayList.size(); m++)
   {
    DrawObjectArrayList.set (m, null);
   }
  DrawObjectArrayList = null;
  System.gc();
  return DrawObjectArrayList;
 }
 
 /**
  * A text that is no whole number gives -1, which every count's range check below refuses.
  */
 private int ParseCount (String CountString)
 {
  try
   {
    // Integer.parseInt also accepts a leading sign, so "-3" gives a negative count, which the
    // range checks refuse just like -1. Blanks or letters throw and land in the catch.
    return Integer.parseInt (CountString);
   }
  catch (NumberFormatException e)
   {
    return -1;
   }
 }
 
 /**
  * Gives the next larger bitmask with as many bits set: the lowest run of set bits moves up by one
  * place, and the rest of that run goes back to the bottom.
  */
 private long NextAxonUsedBits (long AxonUsedBits)
 {
  // Example: 0b0110 has LowestBit 2 and Carried 0b1000. The xor 0b1110 shifted right by two is
  // 0b11, and divided by 2 it is 1, giving 0b1001. Dividing by the power of two LowestBit acts as
  // a shift, so the mask must be nonzero.
  long LowestBit = AxonUsedBits & -AxonUsedBits;
  long Carried = AxonUsedBits + LowestBit;
  return Carried | (((Carried ^ AxonUsedBits) >>> 2) / LowestBit);
 }
 
 private ArrayList <DrawObject> CreateCADU (Point Pos,
                                            int AxonCount,
                                            int DendritesCount,
                                            int [] AllowedDelaysInTicks,
                                            int LearningNeuronCount)
 {
  ArrayList <DrawObject> CADUObjects = new ArrayList <DrawObject>();
  // Every coordinate below is built from this 50-pixel grid step, starting from Pos after it has
  // been shifted.
  int GridSizex = 50;
  int GridSizey = 50;
  int AllowedDelayInTicksMax = 0;
  for (int m=0; m<AllowedDelaysInTicks.length; m++)
   if (AllowedDelaysInTicks[m] > AllowedDelayInTicksMax) AllowedDelayInTicksMax = AllowedDelaysInTicks[m];
  // Moves the caller's Point in place, one grid step right and three down, which leaves room above
  // the axon nodes for the interface comment fields.
  Pos.x += GridSizex * 1;
  Pos.y += GridSizey * 3;
  int CADUWidth = 0;
  int CADUHeight = 0;
  // Index 0 frames the whole unit, 1 the axon input nodes, 2 the learning neurons' negative input
  // nodes and 3 their output nodes. Frames 1 to 3 take their bounds from the first and last node
  // of their row.
  Rectangle [] InterfaceCommentFieldRectangles = new Rectangle [4];
  for (int i=0; i<InterfaceCommentFieldRectangles.length; i++)
   InterfaceCommentFieldRectangles[i] = new Rectangle();
  // Holds one node per axon and tick up to the largest allowed delay, stored row by row. For
  // example, AxonCount 3 with maximum delay 2 gives 9 nodes, and axon 1 at tick 2 sits at index
  // 2*3+1 = 7.
  Node [] VerticalNodes = new Node [AxonCount * (AllowedDelayInTicksMax + 1)];
  for (int x=0; x<AxonCount; x++)
   {
    for (int y=0; y<=AllowedDelayInTicksMax; y++)
     {
      int NodePosx = Pos.x + x * GridSizex;
      int NodePosy = Pos.y + y * GridSizey;
      VerticalNodes[y * AxonCount + x] = new Node (new Point (NodePosx, NodePosy));
      CADUObjects.add (VerticalNodes[y * AxonCount + x]);
      // Width and height track the furthest object edge relative to the shifted Pos, and later
      // size the outer frame.
      CADUWidth = Math.max (CADUWidth, NodePosx - Pos.x);
      CADUHeight = Math.max (CADUHeight, NodePosy - Pos.y);
      if (x == 0 && y == 0)
       {
        // The axon input frame starts one step left of and two steps above the first top node. Its
        // size is set at the last axon, so that it ends one step right of that axon's node.
        InterfaceCommentFieldRectangles[1].x = NodePosx - GridSizex;
        InterfaceCommentFieldRectangles[1].y = NodePosy - GridSizey * 2;
       }
      if (x == AxonCount - 1 && y == 0)
       {
        InterfaceCommentFieldRectangles[1].width = NodePosx + GridSizex - InterfaceCommentFieldRectangles[1].x;
        InterfaceCommentFieldRectangles[1].height = GridSizey * 3;
       }
     }
   }
  // Chains each axon's nodes from top to bottom with one Line per tick, so every row is joined to
  // the top node of the same column.
  for (int x=0; x<AxonCount; x++)
   {
    for (int y=1; y<=AllowedDelayInTicksMax; y++)
     {
      Line line = new Line (VerticalNodes [(y - 1) * AxonCount + x], VerticalNodes [y * AxonCount + x]);
      CADUObjects.add (line);
     }
   }
  // Gives one neuron for each way of assigning one of the allowed delays to each used axon. For
  // example, two delays and three dendrites give 2^3 = 8 neurons per subset.
  int NeuronCount = (int) Math.pow (AllowedDelaysInTicks.length, DendritesCount);
  Neuron [] LearningNeurons = new Neuron [LearningNeuronCount];
  for (int n=0; n<LearningNeuronCount; n++)
   {
    // (int)(10*50*0.2) is 100 pixels, and the pattern neurons further down use the same height.
    int NeuronSizey = (int) (10 * GridSizey * 0.2);
    int NeuronPosyMax = Pos.y + GridSizey * 2 + (NeuronCount - 1) * (NeuronSizey + GridSizey);
    int NodePosyMax = Pos.y + (AllowedDelayInTicksMax * GridSizey);
    int LearningNeuronSizex = (int) (10 * GridSizex * 0.2);
    // Places the learning neurons one gap below whichever reaches lower: the last pattern neuron
    // or the deepest node row. NeuronCount fixes the pattern neurons' positions in advance, even
    // though those neurons are built later.
    int LearningNeuronPosy = Math.max (NeuronPosyMax, NodePosyMax) + NeuronSizey + GridSizey;
    Neuron LearningNeuron = new Neuron (new Point (Pos.x + n * (LearningNeuronSizex + GridSizex), LearningNeuronPosy));
    LearningNeuron.SetIsLearningNeuron (true);
    LearningNeuron.AddProperty (DrawObject.PROPERTY_DONT_DRAW_IN_REDUCED_DRAWING_MODE);
    CADUWidth = Math.max (CADUWidth, LearningNeuron.Pos.x + LearningNeuron.Size.x - Pos.x);
    CADUHeight = Math.max (CADUHeight, LearningNeuron.Pos.y + LearningNeuron.Size.y - Pos.y);
    NeuronOutputNode LearningNeuronOutputNode = LearningNeuron.AddOutputNode();
    LearningNeuronOutputNode.AddProperty (DrawObject.PROPERTY_DONT_DRAW_IN_REDUCED_DRAWING_MODE);
    Neuron.NeuronInputDrawObjects LearningNeuronInputDrawObjects = LearningNeuron.AddInputFieldAndNode();
    // The first input of each learning neuron is made negative and is wired from an interface node
    // on the top row. The later inputs, one per pattern neuron, stay positive.
    LearningNeuronInputDrawObjects.GetField().ToggleIsNegative();
    LearningNeuronInputDrawObjects.GetField().AddProperty (DrawObject.PROPERTY_DONT_DRAW_IN_REDUCED_DRAWING_MODE);
    LearningNeuronInputDrawObjects.GetNode().AddProperty (DrawObject.PROPERTY_DONT_DRAW_IN_REDUCED_DRAWING_MODE);
    CADUObjects.add (LearningNeuron);
    CADUObjects.add (LearningNeuronOutputNode);
    CADUObjects.add (LearningNeuronInputDrawObjects.GetField());
    CADUObjects.add (LearningNeuronInputDrawObjects.GetNode());
    LearningNeurons[n] = LearningNeuron;
    // Interface nodes sit on the top row to the right of the axon columns, one step apart per
    // learning neuron. The negative inputs come first, then the output nodes after a three-step
    // gap.
    int LearningNeuronNegativeInputInterfaceNodex = Pos.x + AxonCount * GridSizex + GridSizex + n * GridSizex;
    Node LearningNeuronNegativeInputInterfaceNode = new Node (new Point (LearningNeuronNegativeInputInterfaceNodex, Pos.y));
    Line LearningNeuronNegativeInputInterfaceLine = new Line (LearningNeuronNegativeInputInterfaceNode, LearningNeuronInputDrawObjects.GetNode());
    LearningNeuronNegativeInputInterfaceLine.AddProperty (DrawObject.PROPERTY_DONT_DRAW_IN_REDUCED_DRAWING_MODE);
    CADUObjects.add (LearningNeuronNegativeInputInterfaceNode);
    CADUObjects.add (LearningNeuronNegativeInputInterfaceLine);
    if (n == 0)
     {
      InterfaceCommentFieldRectangles[2].x = LearningNeuronNegativeInputInterfaceNodex - GridSizex;
      InterfaceCommentFieldRectangles[2].y = Pos.y - GridSizey * 2;
     }
    if (n == LearningNeuronCount - 1)
     {
      InterfaceCommentFieldRectangles[2].width = LearningNeuronNegativeInputInterfaceNodex + GridSizex * 3 - InterfaceCommentFieldRectangles[2].x;
      InterfaceCommentFieldRectangles[2].height = GridSizey * 3;
     }
    // Example with AxonCount 4 and two learning neurons, as offsets from Pos.x: the negative
    // inputs are at 250 and 300, and the outputs at 500 and 550.
    int InterfaceOutputNodex = Pos.x + AxonCount * GridSizex + GridSizex + LearningNeuronCount * GridSizex + GridSizex * 3 + n * GridSizex;
    Node LearningNeuronOutputInterfaceNode = new Node (new Point (InterfaceOutputNodex, Pos.y));
    Line LearningNeuronOutputInterfaceLine = new Line (LearningNeuronOutputNode, LearningNeuronOutputInterfaceNode);
    LearningNeuronOutputInterfaceLine.AddProperty (DrawObject.PROPERTY_DONT_DRAW_IN_REDUCED_DRAWING_MODE);
    CADUObjects.add (LearningNeuronOutputInterfaceNode);
    CADUObjects.add (LearningNeuronOutputInterfaceLine);
    if (n == 0)
     {
      InterfaceCommentFieldRectangles[3].x = InterfaceOutputNodex - GridSizex;
      InterfaceCommentFieldRectangles[3].y = Pos.y - GridSizey * 2;
     }
    if (n == LearningNeuronCount - 1)
     {
      InterfaceCommentFieldRectangles[3].width = InterfaceOutputNodex + GridSizex * 3 - InterfaceCommentFieldRectangles[3].x;
      InterfaceCommentFieldRectangles[3].height = GridSizey * 3;
     }
   }
  // Walks the axon subsets with exactly DendritesCount bits set as bitmasks, in rising order.
  // AxonUsedSetIndex then gives each kept subset its own neuron column.
  long LoopCount = 1L << AxonCount;
  int AxonUsedSetIndex = 0;
  // The heap is checked only at multiples of this step, not for every object.
  final int CheckHeapSizeStep = 100;
  // Starts at the lowest mask with DendritesCount bits set and stops once a bit passes axon
  // AxonCount-1. With 3 axons and 2 dendrites it visits 0b011, 0b101 and 0b110, then gets 0b1001 =
  // 9, which is not below 8.
  for (long AxonUsedBits=(1L << DendritesCount)-1; AxonUsedBits<LoopCount; AxonUsedBits=NextAxonUsedBits (AxonUsedBits))
   {
    int BitSetCount = 0;
    for (int m=0; m<AxonCount; m++)
     if (0 != (AxonUsedBits & (1L << m)))
      BitSetCount++;
    if (BitSetCount == DendritesCount)
     {
      boolean [] AxonUsed = new boolean [AxonCount];
      for (int m=0; m<AxonCount; m++)
       {
        if (0 != (AxonUsedBits & (1L << m)))
         AxonUsed[m] = true;
        else
         AxonUsed[m] = false;
       }
      Neuron [] Neurons = new Neuron [NeuronCount];
      int NeuronSizex = (int) (10 * GridSizex * 0.2);
      int NeuronSizey = (int) (10 * GridSizey * 0.2);
      for (int n=0; n<NeuronCount; n++)
       {
        // When the heap check fails, the partly built list is discarded and null is returned at
        // once.
        if (n % CheckHeapSizeStep == 0)
         if (!Tools.CheckHeapSize())
          return ClearDrawObjectArrayList (CADUObjects);
        // Each subset gets its own column, two neuron widths (200 pixels) apart, starting one step
        // right of the axon columns. The neurons within a column are 150 pixels apart.
        int NeuronPosx = Pos.x + AxonCount * GridSizex + GridSizex + AxonUsedSetIndex * NeuronSizex * 2;
        int NeuronPosy = Pos.y + GridSizey * 2 + n * (NeuronSizey + GridSizey);
        Neurons[n] = new Neuron (new Point (NeuronPosx, NeuronPosy));
        Neurons[n].AddProperty (DrawObject.PROPERTY_DONT_DRAW_IN_REDUCED_DRAWING_MODE);
        NeuronOutputNode neuronOutputNode = Neurons [n].AddOutputNode();
        neuronOutputNode.AddProperty (DrawObject.PROPERTY_DONT_DRAW_IN_REDUCED_DRAWING_MODE);
        CADUObjects.add (Neurons[n]);
        CADUObjects.add (neuronOutputNode);
        CADUWidth = Math.max (CADUWidth, Neurons[n].Pos.x + Neurons[n].Size.x - Pos.x);
        CADUHeight = Math.max (CADUHeight, Neurons[n].Pos.y + Neurons[n].Size.y - Pos.y);
        // Every pattern neuron feeds every learning neuron through a new positive input, so each
        // learning neuron ends with its negative input plus one input per pattern neuron of every
        // subset.
        for (int l=0; l<LearningNeuronCount; l++)
         {
          Neuron.NeuronInputDrawObjects LearningNeuronInputDrawObjects = LearningNeurons[l].AddInputFieldAndNode();
          LearningNeuronInputDrawObjects.GetField().AddProperty (DrawObject.PROPERTY_DONT_DRAW_IN_REDUCED_DRAWING_MODE);
          LearningNeuronInputDrawObjects.GetNode().AddProperty (DrawObject.PROPERTY_DONT_DRAW_IN_REDUCED_DRAWING_MODE);
          Line line = new Line (neuronOutputNode, LearningNeuronInputDrawObjects.GetNode());
          line.AddProperty (DrawObject.PROPERTY_DONT_DRAW_IN_REDUCED_DRAWING_MODE);
          CADUObjects.add (LearningNeuronInputDrawObjects.GetField());
          CADUObjects.add (LearningNeuronInputDrawObjects.GetNode());
          CADUObjects.add (line);
          CADUWidth = Math.max (CADUWidth, LearningNeurons[l].Pos.x + LearningNeurons[l].Size.x - Pos.x);
          CADUHeight = Math.max (CADUHeight, LearningNeurons[l].Pos.y + LearningNeurons[l].Size.y - Pos.y);
         }
       }
      // Holds a delay index per axon, all starting at 0; only the entries of used axons are read
      // and advanced.
      int [] AxonNodeIndex = new int [AxonCount];
      int ConnectionNeuronIndex = 0;
      boolean ConnectionFinished = false;
      // Each pass wires the neuron at ConnectionNeuronIndex to one node per used axon, picking the
      // row from that axon's current delay, so the passes cover all NeuronCount delay
      // combinations.
      while (!ConnectionFinished)
       {
        for (int x=0; x<AxonCount; x++)
         {
          if (AxonUsed[x])
           {
            if (x % CheckHeapSizeStep == 0)
             if (!Tools.CheckHeapSize())
              return ClearDrawObjectArrayList (CADUObjects);
            Node ConnectionNode = VerticalNodes[AllowedDelaysInTicks [AxonNodeIndex[x]] * AxonCount + x];
            Neuron ConnectionNeuron = Neurons[ConnectionNeuronIndex];
            Neuron.NeuronInputDrawObjects ConnectionNeuronInputFieldAndNode = ConnectionNeuron.AddInputFieldAndNode();
            // Rounds up, so the DendritesCount inputs together reach at least the neuron's maximum
            // strength. For example, with a maximum of 10 and 3 dendrites each input gets
            // ceil(3.33) = 4, summing to 12.
            ConnectionNeuronInputFieldAndNode.GetField().SetStrength ((int) Math.ceil (((double) ConnectionNeuron.GetStrengthMax()) / DendritesCount));
            ConnectionNeuronInputFieldAndNode.GetField().AddProperty (DrawObject.PROPERTY_DONT_DRAW_IN_REDUCED_DRAWING_MODE);
            ConnectionNeuronInputFieldAndNode.GetNode().AddProperty (DrawObject.PROPERTY_DONT_DRAW_IN_REDUCED_DRAWING_MODE);
            CADUObjects.add (ConnectionNeuronInputFieldAndNode.GetField());
            CADUObjects.add (ConnectionNeuronInputFieldAndNode.GetNode());
            Line ConnectionLine = new Line (ConnectionNode, ConnectionNeuronInputFieldAndNode.GetNode());
            ConnectionLine.AddProperty (DrawObject.PROPERTY_DONT_DRAW_IN_REDUCED_DRAWING_MODE);
            CADUObjects.add (ConnectionLine);
           }
         }
        // advance the delay indices of the used axons like a counter, carrying over to the next used axon
        for (int m=AxonCount-1; m>=0; m--)
         {
          if (AxonUsed[m])
           {
            // Example with used axons 0 and 2 and two delays: the indices run (0,0), (0,1), (1,0),
            // (1,1). Then axon 0 wraps with no used axon of lower index, so the loop ends after
            // four passes, which matches NeuronCount.
            AxonNodeIndex[m]++;
            if (AxonNodeIndex[m] >= AllowedDelaysInTicks.length)
             {
              AxonNodeIndex[m] = 0;
              boolean AxonUsedBefore = false;
              for (int n=m-1; n>=0; n--)
               {
                if (AxonUsed[n])
                 AxonUsedBefore = true;
               }
              if (AxonUsedBefore)
               continue;
              ConnectionFinished = true;
              break;
             }
            else
             break;
           }
         }
        ConnectionNeuronIndex++;
       }
      AxonUsedSetIndex++;
     }
   }
  // The outer frame starts one step left of and three steps above the shifted Pos. Its size adds
  // margins to the furthest extent found while placing the objects.
  InterfaceCommentFieldRectangles[0].x = Pos.x - GridSizex * 1;
  InterfaceCommentFieldRectangles[0].y = Pos.y - GridSizey * 3;
  InterfaceCommentFieldRectangles[0].width = CADUWidth + GridSizex * 2;
  InterfaceCommentFieldRectangles[0].height = CADUHeight + GridSizey * 4;
  // Without learning neurons, rectangles 2 and 3 are never set, so only the outer frame is
  // created.
  for (int i=0; i<(LearningNeuronCount == 0 ? 1 : InterfaceCommentFieldRectangles.length); i++)
   {
    CommentField commentField = new CommentField
                                     (new Point (InterfaceCommentFieldRectangles[i].x, InterfaceCommentFieldRectangles[i].y),
                                      new Point (InterfaceCommentFieldRectangles[i].width, InterfaceCommentFieldRectangles[i].height));
    CADUObjects.add (commentField);
    // Non-text children are hidden in reduced drawing mode. The text of the three interface frames
    // gets its label, while the outer frame keeps the text it was generated with.
    ArrayList <DrawObject> CommentFieldDrawObjects = commentField.GenerateChildObjects();
    for (int m=0; m<CommentFieldDrawObjects.size(); m++)
     {
      if (!(CommentFieldDrawObjects.get (m) instanceof TextField))
       CommentFieldDrawObjects.get (m).AddProperty (DrawObject.PROPERTY_DONT_DRAW_IN_REDUCED_DRAWING_MODE);
      else
       {
        if (i == 1)
         ((TextField) (CommentFieldDrawObjects.get (m))).SetText ("always if this");
        if (i == 2)
         ((TextField) (CommentFieldDrawObjects.get (m))).SetText ("and once this");
        if (i == 3)
         ((TextField) (CommentFieldDrawObjects.get (m))).SetText ("then always this");
       }
      CADUObjects.add (CommentFieldDrawObjects.get (m));
     }
   }
  return CADUObjects;
 }

 @Override
 public void TryProcessUserKeyboardAction (MainWindow.GUIElements guiElements,
                                           KeyEventProcessor keyEventProcessor,
                                           MouseEventProcessor mouseEventProcessor,
                                           ObjectStorage objectStorage,
                                           IOProgram ioProgram)
 {
  if (!KeyboardEventsToBeProcessed (guiElements))
   return;
  // Ctrl+U asks for four counts in a fixed order. Cancelling or leaving a dialog empty ends
  // silently, while a number out of range shows a message and ends.
  if (keyEventProcessor.IsKeyCodePressed (KeyEvent.VK_U) && keyEventProcessor.IsControlPressed())
   {
    boolean JavaCADUOrNeuronCADU =
     Tools.ShowYesNoDialog
      (guiElements.GetMainWindow(), "Please choose:\r\n\r\nYES: create JavaCADU (hard-coded; internal working mechanisms not visible, but fast and RAM-efficient)\r\nNO : create CADU consisting of single objects (Nodes, Lines, Neurons - descriptive, but (very) large, slow, memory-consuming)\r\n\r\n(choose NO for learning purposes, YES for practical use)...");
    // YES stores a single JavaCADU carrying the parameter set, with limits of 100 for axons,
    // succession length and learning neurons.
    if (JavaCADUOrNeuronCADU)
     {
      String AxonCountString = Tools.ShowInputDialog ("ChaoticalANDDetectionUnit: Axon count?\r\n(how many pixels or words exist)");
      if (AxonCountString == null || AxonCountString.length() < 1)
       return;
      final int AxonCount = ParseCount (AxonCountString);
      if (AxonCount < 1 || AxonCount > 100)
       {
        Tools.ShowMessageDialog (null, "AxonCount must be between 1 and 100!\r\nCombine CADU units if necessary (output of one is input of another)."); 
        return;
       }
      String DendritesCountString = Tools.ShowInputDialog ("ChaoticalANDDetectionUnit: Dendrites count?\r\n(how many pixels or words required to make Neuron fire)");
      if (DendritesCountString == null || DendritesCountString.length() < 1)
       return;
      final int DendritesCount = ParseCount (DendritesCountString);
      if (DendritesCount < 1 || DendritesCount > AxonCount)
       {
        Tools.ShowMessageDialog (null, "DendritesCount must be between 1 and " + AxonCount + " (previously entered AxonCount)!"); 
        return;
       }
      String SuccessionLengthString = Tools.ShowInputDialog ("ChaoticalANDDetectionUnit: Succession length?\r\n(regards time, e.g. how many *additional*, consecutive IO program lines involved;\r\nuse 0 to recognize static patterns, like VisualField images)");
      if (SuccessionLengthString == null || SuccessionLengthString.length() < 1)
       return;
      final int SuccessionLength = ParseCount (SuccessionLengthString);
      if (SuccessionLength < 0 || SuccessionLength > 100)
       {
        Tools.ShowMessageDialog (null, "SuccessionLength must be between 0 (only detect combinations) and 100!"); 
        return;
       }
      String LearningNeuronCountString = Tools.ShowInputDialog ("ChaoticalANDDetectionUnit: LearningNeuronCount count?\r\n(how many input patterns are to be each associated (AND-ed) with an additional excitement;\r\nserves as a kind of \"filter\": e.g. only those VisualField patterns are of interest\r\nwhich appear at the same time with an excited TextField containing \"this is a flower\")");
      if (LearningNeuronCountString == null || LearningNeuronCountString.length() < 1)
       return;
      final int LearningNeuronCount = ParseCount (LearningNeuronCountString);
      if (LearningNeuronCount < 0 || LearningNeuronCount > 100)
       {
        Tools.ShowMessageDialog (null, "LearningNeuronCount must be between 0 and 100!"); 
        return;
       }
      // Delays are multiples of the ticks per IO text line: SuccessionLength 2 gives three delays,
      // 0, t and 2t.
      int [] AllowedDelaysInTicks = new int [SuccessionLength + 1];
      for (int m=0; m<=SuccessionLength; m++)
       AllowedDelaysInTicks[m] = m * Simulation.TicksPerIOTextAreaLine();
      // The mouse position is unzoomed and aligned on the grid before the object is added, and
      // then the window is redrawn.
      objectStorage.AddObject
       ("JavaCADU",
        DrawObject.AlignOnGrid
         (DrawObject.UnZoomPoint
          (mouseEventProcessor.GetMousePosPoint (guiElements.GetMainWindow()))),
        new JavaCADU.JavaCADUParameterSet (AxonCount, DendritesCount, AllowedDelaysInTicks, LearningNeuronCount));
      guiElements.GetMainWindow().DoRedraw();
     }
    else
     {
      String AxonCountString = Tools.ShowInputDialog ("ChaoticalANDDetectionUnit: Axon count?\r\n(how many pixels or words exist;\r\nmind that more than 10 could be (very) resource-consuming)");
      if (AxonCountString == null || AxonCountString.length() < 1)
       return;
      final int AxonCount = ParseCount (AxonCountString);
      // The limit of 50 also keeps 1L << AxonCount in CreateCADU inside a long.
      if (AxonCount < 1 || AxonCount > 50)
       {
        Tools.ShowMessageDialog (null, "AxonCount must be between 1 and 50!\r\nCombine CADU units if necessary (output of one is input of another)."); 
        return;
       }
      String DendritesCountString = Tools.ShowInputDialog ("ChaoticalANDDetectionUnit: Dendrites count?\r\n(how many pixels or words required to make Neuron fire)");
      if (DendritesCountString == null || DendritesCountString.length() < 1)
       return;
      final int DendritesCount = ParseCount (DendritesCountString);
      if (DendritesCount < 1 || DendritesCount > AxonCount)
       {
        Tools.ShowMessageDialog (null, "DendritesCount must be between 1 and " + AxonCount + " (previously entered AxonCount)!"); 
        return;
       }
      String SuccessionLengthString = Tools.ShowInputDialog ("ChaoticalANDDetectionUnit: Succession length?\r\n(regards time, e.g. how many *additional*, consecutive IO program lines involved;\r\nuse 0 to recognize static patterns, like VisualField images)");
      if (SuccessionLengthString == null || SuccessionLengthString.length() < 1)
       return;
      final int SuccessionLength = ParseCount (SuccessionLengthString);
      // A succession length of 5 means up to six delays, and the pattern neurons per subset grow
      // as the delay count raised to the power DendritesCount.
      if (SuccessionLength < 0 || SuccessionLength > 5)
       {
        Tools.ShowMessageDialog (null, "SuccessionLength must be between 0 (only detect combinations) and 5!"); 
        return;
       }
      String LearningNeuronCountString = Tools.ShowInputDialog ("ChaoticalANDDetectionUnit: LearningNeuronCount count?\r\n(how many input patterns are to be each associated (AND-ed) with an additional excitement;\r\nserves as a kind of \"filter\": e.g. only those VisualField patterns are of interest\r\nwhich appear at the same time with an excited TextField containing \"this is a flower\")");
      if (LearningNeuronCountString == null || LearningNeuronCountString.length() < 1)
       return;
      final int LearningNeuronCount = ParseCount (LearningNeuronCountString);
      if (LearningNeuronCount < 0 || LearningNeuronCount > 50)
       {
        Tools.ShowMessageDialog (null, "LearningNeuronCount must be between 0 and 50!"); 
        return;
       }
      int [] AllowedDelaysInTicks = new int [SuccessionLength + 1];
      for (int m=0; m<=SuccessionLength; m++)
       AllowedDelaysInTicks[m] = m * Simulation.TicksPerIOTextAreaLine();
      final String GeneratingMessage = "Generating CADU, please wait...";
      // The info text stays up while CreateCADU runs and is removed on both the success path and
      // the out-of-memory path.
      guiElements.GetMainWindow().GetTitleBarInfo().AddInfoText (GeneratingMessage, false, true, true, true);
      ArrayList <DrawObject> Objects =
       CreateCADU
        (DrawObject.AlignOnGrid (DrawObject.UnZoomPoint (mouseEventProcessor.GetMousePosPoint (guiElements.GetMainWindow()))),
         AxonCount, DendritesCount, AllowedDelaysInTicks, LearningNeuronCount);
      if (Objects != null)
       {
        // Counts every Neuron, learning neurons included, for the title bar message.
        int NeuronCount = 0;
        for (int m=0; m<Objects.size(); m++)
         {
          objectStorage.AddObjectDirectly (Objects.get (m));
          if (Objects.get (m) instanceof Neuron)
           NeuronCount++;
         }
        // Clears any earlier multi-selection before marking the new objects, which leaves the new
        // unit's objects as the only multi-selection.
        objectStorage.UnSetPartOfMultiSelectionForAllObjects();
        for (int m=0; m<Objects.size(); m++)
         Objects.get (m).SetPartOfMultiSelection (true);
        guiElements.
         GetMainWindow().
          GetTitleBarInfo().
           AddInfoText ("" + NeuronCount + " Neurons generated", true, false, false, false);
       }
      else
       {
        Tools.ShowMessageDialog (null, "Error: out of memory!\r\n(CADU would be too large to be created,\r\nwait a moment until Java freed memory and then\r\ntry smaller counts/succession lengths)");
       }
      guiElements.GetMainWindow().GetTitleBarInfo().RemoveInfoText (GeneratingMessage);
      guiElements.GetMainWindow().DoRedraw();
     }
   }
  // Typing n near a JavaCADU toggles its negation; any other object near the mouse is ignored.
  if (keyEventProcessor.IsKeyTyped ('n') && DEFINED (NearObject))
   {
    if (NearObject.IsJavaCADU())
     {
      ((JavaCADU) NearObject).ToggleIsNegative();
      guiElements.GetMainWindow().DoRedraw();
     }
   }
 }
 
 @Override
 public void TryProcessUserMouseAction (MainWindow.GUIElements guiElements,
                                        KeyEventProcessor keyEventProcessor,
                                        MouseEventProcessor mouseEventProcessor,
                                        ObjectStorage objectStorage,
                                        IOProgram ioProgram)
 {
  if (!MouseEventsToBeProcessed (guiElements))
   return;
  // A right click acts only when exactly one object is selected and that object is a JavaCADU.
  if (mouseEventProcessor.IsRightButtonClicked())
   {
    if (DEFINED (SingleSelectedObject))
     if (SingleSelectedObject.IsJavaCADU())
      {
       ((JavaCADU) SingleSelectedObject).Toggle();
       guiElements.GetMainWindow().DoRedraw();
      }
   }
 }
}
