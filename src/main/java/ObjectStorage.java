import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

public class ObjectStorage
{
	/**
	 * Maps CompoundId to Neuron during one load, so input and output nodes find their Neuron
	 * without a list scan.
	 */
	private class NeuronCache
	{
		//***variables
		private HashMap<Long, Neuron> NeuronCache = new HashMap<Long, Neuron>();

		//***methods
		
		//***methods - private
		private void AddNeuron(Neuron Neuron)
		{
			// A later Neuron with the same CompoundId replaces the earlier one. Lookups return
			// null for unknown ids.
			NeuronCache.put(Neuron.GetCompoundId(), Neuron);
		}
		private Neuron GetNeuronByCompoundId(long CompoundId)
		{
			return NeuronCache.get(CompoundId);
		}
	}

	//***variables
	//file type ID and version
	private long FileTypeMagicNumber = 5953733028461419576L;
	/**
	 * LoadFromFile rejects any file whose magic number or version differs from these values.
	 */
	private int FileTypeVersion = 2;

	/**
	 * List order is both draw order and save order. Parents come before their children, and the
	 * loader relies on that to attach children.
	 */
	private ArrayList<DrawObject> DrawObjects = new ArrayList<DrawObject>();

	/**
	 * Names of hormones already applied in the current cycle. UpdateHormoneStrengthForAll appends
	 * to it and ResetUpdateHormoneStrengthForAll clears it.
	 */
	private ArrayList<String> HormonesAlreadyUpdated = new ArrayList<String>();

	//***methods
	
	//***methods - public
	public DrawObject AddObject(String DrawObjectTypeDescription, Object Start, Object End)
	{
		DrawObject AddedMainObject = null;

		
		//parameter checks
		if (Start == null)
		{
			System.out.println("error in ObjectStorage.AddObject(): Start object is null!");

			
			return AddedMainObject;
		}
		if (End == null)
		{
			if (DrawObjectTypeDescription.equals("Line"))
			{
				System.out.println("error in ObjectStorage.AddObject(): End object is null!");

			
				return AddedMainObject;
			}
		}

		
		//check if heap is not completely full
		if (Tools.CheckHeapSize() == false)
		{
			System.out.println("error in ObjectStorage.AddObject(): not enough heap memory left!");

			
			return AddedMainObject;
		}

		
		String DrawObjectTypeDescriptionAdapted;

		
		//a learning Neuron is created as a Neuron
		if (DrawObjectTypeDescription.equals("LearningNeuron")) { DrawObjectTypeDescriptionAdapted = "Neuron"; } else { DrawObjectTypeDescriptionAdapted = DrawObjectTypeDescription; }

		
		switch (DrawObjectTypeDescriptionAdapted)
		{
		case "Neuron":
			//create Neuron
			Neuron NeuronNew = new Neuron((Point) Start);

			
			// The Neuron is added before its output node, so the saved order has the parent first.
			DrawObjects.add(NeuronNew);

			
			if (DrawObjectTypeDescription.equals("LearningNeuron"))
			{
				//set Neuron as learning Neuron
				NeuronNew.SetIsLearningNeuron(true);
			}

			
			//add output Node to Neuron
			NeuronOutputNode NeuronOutputNode = NeuronNew.AddOutputNode();

			
			DrawObjects.add(NeuronOutputNode);

			
			AddedMainObject = NeuronNew;

			
			break;
		case "NeuronInputField":
			NeuronInputField NeuronInputFieldNew = new NeuronInputField((Point) Start);

			
			DrawObjects.add(NeuronInputFieldNew);

			
			AddedMainObject = NeuronInputFieldNew;

			
			break;
		case "Node":
			Node NodeNew = new Node((Point) Start);

			
			DrawObjects.add(NodeNew);

			
			AddedMainObject = NodeNew;

			
			break;
		case "VisualField":
			VisualField VisualFieldNew = new VisualField((Point) Start);

			
			DrawObjects.add(VisualFieldNew);

			
			//add the pixels
			ArrayList<VisualFieldPixel> VisualFieldPixels = VisualFieldNew.AddVisualFieldPixels();

			
			for (int m = 0; m < VisualFieldPixels.size(); m++)
			{
				DrawObjects.add(VisualFieldPixels.get(m));
			}

			
			AddedMainObject = VisualFieldNew;

			
			break;
		case "SampleAndHold":
			SampleAndHold SampleAndHoldNew = new SampleAndHold((Point) Start);

			
			DrawObjects.add(SampleAndHoldNew);

			
			//add input Node to SampleAndHold
			SampleAndHoldInputNode SampleAndHoldInputNode = SampleAndHoldNew.AddInputNode();

			
			DrawObjects.add(SampleAndHoldInputNode);

			
			//add output Node to SampleAndHold
			SampleAndHoldOutputNode SampleAndHoldOutputNode = SampleAndHoldNew.AddOutputNode();

			
			DrawObjects.add(SampleAndHoldOutputNode);

			
			AddedMainObject = SampleAndHoldNew;

			
			break;
		case "TextField":
			TextField TextFieldNew = new TextField((Point) Start);

			
			DrawObjects.add(TextFieldNew);

			
			AddedMainObject = TextFieldNew;

			
			break;
		case "CommentField":
			// Placed at Start with a default size of 400 by 400.
			CommentField CommentFieldNew = new CommentField((Point) Start, new Point(400, 400));

			
			DrawObjects.add(CommentFieldNew);

			
			//add the child objects
			ArrayList<DrawObject> CommentFieldNewChildObjects = CommentFieldNew.GenerateChildObjects();

			
			for (int m = 0; m < CommentFieldNewChildObjects.size(); m++)
			{
				DrawObjects.add(CommentFieldNewChildObjects.get(m));
			}

			
			AddedMainObject = CommentFieldNew;

			
			break;
		case "JavaCADU":
			JavaCADU JavaCADUNew = new JavaCADU((Point) Start);

			
			DrawObjects.add(JavaCADUNew);

			
			//add the child objects
			//get parameters
			JavaCADU.JavaCADUParameterSet parameters;

			
			parameters = (JavaCADU.JavaCADUParameterSet) End;

			
			//create the child objects
			ArrayList<DrawObject> JavaCADUChildDrawObjects = JavaCADUNew.AddChildDrawObjects(parameters.GetAxonCount(), parameters.GetLearningNeuronCount(), parameters.GetAllowedDelaysInTicks(), parameters.GetLearningNeuronCount());

			
			for (int m = 0; m < JavaCADUChildDrawObjects.size(); m++)
			{
				DrawObjects.add(JavaCADUChildDrawObjects.get(m));
			}

			
			AddedMainObject = JavaCADUNew;

			
			break;
		case "Line":
			// Connecting to a Neuron adds a fresh input field and node on every call, and the Line
			// ends at that node, not at the Neuron.
			if (End instanceof Neuron)
			{
				//add new input field and new input Node to Neuron
				Neuron.NeuronInputDrawObjects InputFieldDrawObjects = ((Neuron) End).AddInputFieldAndNode();

			
				DrawObjects.add(InputFieldDrawObjects.GetField());
				DrawObjects.add(InputFieldDrawObjects.GetNode());

				
				//create Line from Start Node to Neuron input Node
				Line LineNew = new Line((DrawObject) Start, InputFieldDrawObjects.GetNode());

			
				DrawObjects.add(LineNew);

				
				AddedMainObject = LineNew;

				
				break;
			}
			
			Line LineNew = new Line((DrawObject) Start, (DrawObject) End);

			
			DrawObjects.add(LineNew);

			
			AddedMainObject = LineNew;
			
			break;
		}

		
		return AddedMainObject;
	}
	/**
	 * Zombies are refused, so a deleted object cannot be put back.
	 */
	public void AddObjectDirectly(DrawObject Object)
	{
		if (Object.IsZombie() == false)
		{
			DrawObjects.add(Object);
		}
	}
	public void AfterCollectingAllExcitement()
	{
		Iterator<DrawObject> i = DrawObjects.iterator();

		
		while (i.hasNext())
		{
			DrawObject o = i.next();

			
			o.AfterCollectingAllExcitementForNextTick();
		}
	}
	public void DeleteHormoneForAll(String HormoneName)
	{
		Iterator<DrawObject> i = DrawObjects.iterator();

		
		while (i.hasNext())
		{
			DrawObject o = i.next();

			
			if (o.IsNeuron()) { ((Neuron) o).DeleteHormone(HormoneName); }
		}
	}
	/**
	 * Zombie marks let IsObjectStateValid, AddObjectDirectly and DeleteUnnecessaryObjects reject
	 * these objects. A Line ending at a deleted object stays in the list until
	 * DeleteUnnecessaryObjects drops it, unless it is itself a child.
	 */
	public void DeleteObject(DrawObject ObjectToDelete)
	{
		//delete all child drawing objects first
		ArrayList<DrawObject> ChildDrawObjects = ObjectToDelete.GetChildDrawObjects();

		
		for (int m = 0; m < ChildDrawObjects.size(); m++)
		{
			//mark the child objects as zombies (= to be deleted objects)
			ChildDrawObjects.get(m).MarkAsZombie();

			
			//immediately delete the child draw object
			DrawObjects.remove(ChildDrawObjects.get(m));
		}

		
		//then delete the main draw object
		ObjectToDelete.MarkAsZombie();

		
		DrawObjects.remove(ObjectToDelete);

		
		if (ChildDrawObjects != null)
		{
			ChildDrawObjects.clear();
			ChildDrawObjects.trimToSize();
			ChildDrawObjects = null;
		}
	}
	public void DeleteObjects(ArrayList<DrawObject> ObjectsToDelete)
	{
		int ZombieCount = 0;

		
		//mark selected objects and children as zombies
		for (int i = 0; i < ObjectsToDelete.size(); i++)
		{
			DrawObject ObjectToDelete = ObjectsToDelete.get(i);

			
			//mark the object for deletion
			ObjectToDelete.MarkAsZombie();

			
			ZombieCount++;

			
			ArrayList<DrawObject> ChildDrawObjects = ObjectToDelete.GetChildDrawObjects();

			
			for (int m = 0; m < ChildDrawObjects.size(); m++)
			{
				ChildDrawObjects.get(m).MarkAsZombie();
				
				ZombieCount++;
			}
		}

		
		//create a new ArrayList for the draw objects to push them in
		ArrayList<DrawObject> DrawObjectsNew = new ArrayList<DrawObject>(Math.max(0, DrawObjects.size() - ZombieCount));

		
		//push all objects without deletion mark to the new ArrayList
		for (int i = 0; i < DrawObjects.size(); i++)
		{
			if (DrawObjects.get(i).IsZombie() == false)
			{
				DrawObjectsNew.add((DrawObjects.get(i)));
			}
		}

		
		if (DrawObjects != null)
		{
			DrawObjects.clear();
			DrawObjects.trimToSize();
			DrawObjects = null;
		}

		
		DrawObjects = DrawObjectsNew;
	}
	public void DeleteUnnecessaryObjects()
	{
		// Passes repeat until one removes nothing. The cap ends the loop after a little over 1000
		// shrinking passes.
		for (int ReDo = 0; ReDo < Integer.MAX_VALUE; ReDo++)
		{
			ArrayList<DrawObject> DrawObjectsNew = new ArrayList<DrawObject>();
			
			for (int i = 0; i < DrawObjects.size(); i++)
			{
				DrawObject o = DrawObjects.get(i);
	
				
				//zombies will not be pushed to new ArrayList
				if (o.IsZombie() == false)
				{
					//for lines, check wether Start and End objects still exist, if they do not, don't add it to new ArrayList; pushing all remaining objects to new ArrayList
					if (o.IsLine())
					{
						DrawObject StartDrawObject = ((Line) o).GetStartDrawObject();
						DrawObject EndDrawObject = ((Line) o).GetEndDrawObject();
						
						if (StartDrawObject.IsZombie() == false && EndDrawObject.IsZombie() == false)
						{
							DrawObjectsNew.add(o);
						}
					}
					else
					{
						DrawObjectsNew.add(o);
					}
				}
			}
	
			
			//if no more objects have been deleted from the ArrayList, return
			if (DrawObjectsNew.size() >= DrawObjects.size())
			{
				return;
			}
			
			
			if (DrawObjects != null)
			{
				DrawObjects.clear();
				DrawObjects.trimToSize();
				DrawObjects = null;
			}
	
			
			DrawObjects = DrawObjectsNew;

			
			//this should never happen, if objects are still being deleted after 1000 redos, there's probably an endless loop etc.
			if (ReDo > 1000)
			{
				System.out.println("error in ObjectStorage.DeleteUnnecessaryObjects(): there seems to be an endless loop, debug this!");

			
				return;
			}
		}
	}
	/**
	 * In both orders every pass skips the same objects. DrawFinal always runs after all Draw
	 * calls, so its output lies above every object.
	 */
	public void Draw(Graphics g, boolean UseHandsomeDrawOrder)
	{
		if (UseHandsomeDrawOrder)
		{
			//handsome draw order
		
			//this is done in such an order that:
			//1. Lines are invisible under other objects
			//2. The main objects are visible above the lines
			
			//draw Lines first
			Iterator<DrawObject> i = DrawObjects.iterator();

			
			while (i.hasNext())
			{
				DrawObject o = i.next();

				
				//skip objects with reduced draw order whose first property bit is set
				if (o.IsReducedDrawOrderEnabled() && ((o.GetProperties() & DrawObject.PROPERTY_DONT_DRAW_IN_REDUCED_DRAWING_MODE) != 0)) { continue; }

			
				if (o.IsLine() == true) { o.Draw(g); }
			}
			
			//draw rest of objects second
			Iterator<DrawObject> i1 = DrawObjects.iterator();

			
			while (i1.hasNext())
			{
				DrawObject o = i1.next();

				
				//skip objects with reduced draw order whose first property bit is set
				if (o.IsReducedDrawOrderEnabled() && ((o.GetProperties() & DrawObject.PROPERTY_DONT_DRAW_IN_REDUCED_DRAWING_MODE) != 0)) { continue; }

				
				if (o.IsLine() == false) { o.Draw(g); }
			}
			
			//final drawing pass for all objects
			Iterator<DrawObject> i2 = DrawObjects.iterator();

			
			while (i2.hasNext())
			{
				DrawObject o = i2.next();

				
				//skip objects with reduced draw order whose first property bit is set
				if (o.IsReducedDrawOrderEnabled() && ((o.GetProperties() & DrawObject.PROPERTY_DONT_DRAW_IN_REDUCED_DRAWING_MODE) != 0)) { continue; }

				
				o.DrawFinal(g);
			}
			
			//no other objectes remaining to draw now
		}
		else
		{
			//simple draw order
		
			//draw simply in list order
			Iterator<DrawObject> i = DrawObjects.iterator();

			
			while (i.hasNext())
			{
				DrawObject o = i.next();
	
				
				//skip objects with reduced draw order whose first property bit is set
				if (o.IsReducedDrawOrderEnabled() && ((o.GetProperties() & DrawObject.PROPERTY_DONT_DRAW_IN_REDUCED_DRAWING_MODE) != 0)) { continue; }

			
				o.Draw(g);
			}
			
			//final drawing pass for all objects
			Iterator<DrawObject> i1 = DrawObjects.iterator();

			
			while (i1.hasNext())
			{
				DrawObject o = i1.next();

				
				//skip objects with reduced draw order whose first property bit is set
				if (o.IsReducedDrawOrderEnabled() && ((o.GetProperties() & DrawObject.PROPERTY_DONT_DRAW_IN_REDUCED_DRAWING_MODE) != 0)) { continue; }

				
				o.DrawFinal(g);
			}
			
			//no other objectes remaining to draw now
		}
	}
	public void ExciteLines()
	{
		Iterator<DrawObject> i = DrawObjects.iterator();

		
		while (i.hasNext())
		{
			DrawObject o = i.next();

			
			//if Line, check if Start object is activated, if yes, let excited End object also be excited
			if (o.IsLine() == true)
			{
				DrawObject S = ((Line) o).GetStartDrawObject();
				// Activation is judged on the maximum of the start object's excitement history,
				// not only its latest value. The Line itself is excited too, and the end object
				// only if CanBeExcitedByUser.
				if (S.DoesActivate(S.GetExcitementMaxFromExcitementHistory()))
				{
					o.AddExcitementForNextTick(1.0);
	
					
					//if the End of line can be excited, apply excitement to it
					DrawObject E = ((Line) o).GetEndDrawObject();
					if (E.CanBeExcitedByUser()) 
					{
						E.AddExcitementForNextTick(1.0);
					}
				}
			}
		}
	}
	public void ExciteMultipleObjects(ArrayList<DrawObject> ObjectsToExcite)
	{
		Iterator<DrawObject> i = ObjectsToExcite.iterator();
		
		
		while (i.hasNext())
		{
			DrawObject o = i.next();
			
			o.AddExcitementForNextTick(1.0);
		}
	}
	public void ExciteTextFields(String TextFieldText)
	{
		//search through all text fields
		ArrayList<TextField> TextFields = GetTextFieldsByText(TextFieldText);
		
		for (int i = 0; i < TextFields.size(); i++)
		{
			//get text field from ArrayList
			TextField TextField1 = TextFields.get(i);
	
			
			if (TextField1.GetText().equals(TextFieldText) == true)
			{
				//add 1 excitement to text field
				TextField1.AddExcitementForNextTick(1.0);

			
				//update the strength of the according hormone for all Neurons
				UpdateHormoneStrengthForAll(Neuron.ExtractHormoneName(TextField1.GetText()), Neuron.ExtractHormoneStrength(TextField1.GetText()));
			}
		}
	}
	public boolean ExistsLineFromTo(DrawObject O1, DrawObject O2)
	{
		Iterator<DrawObject> i = DrawObjects.iterator();

		
		while (i.hasNext())
		{
			DrawObject o = i.next();

			
			if (o.IsLine() == true)
			{
				// Direction does not matter: a Line either way counts.
				if (((Line) o).GetStartDrawObject() == O1 && ((Line) o).GetEndDrawObject() == O2) { return true; }
				if (((Line) o).GetStartDrawObject() == O2 && ((Line) o).GetEndDrawObject() == O1) { return true; }
			}
		}

		
		return false;
	}
	public ArrayList<DrawObject> GetActivatedObjects()
	{
		ArrayList<DrawObject> ActivatedObjects = new ArrayList<DrawObject>();

		
		Iterator<DrawObject> i = DrawObjects.iterator();
	
		
		while (i.hasNext())
		{
			DrawObject o = i.next();

			
			if (o.DoesActivate(o.GetExcitementMaxFromExcitementHistory())) 
			{
				ActivatedObjects.add(o);
			}
		}

		
		return ActivatedObjects;
	}
	public ArrayList<DrawObject> GetActivatedObjects(DrawObject SampleDrawObjectOfDesiredClassType)
	{
		ArrayList<DrawObject> ActivatedObjects = new ArrayList<DrawObject>();

		
		Iterator<DrawObject> i = DrawObjects.iterator();
	
		
		while (i.hasNext())
		{
			DrawObject o = i.next();

			
			// isInstance is called on the object's class with the sample as argument. It matches
			// objects of the sample's exact class or of its superclasses, not subclasses of the
			// sample's class.
			if (o.DoesActivate(o.GetExcitementMaxFromExcitementHistory()) && o.getClass().isInstance(SampleDrawObjectOfDesiredClassType)) 
			{
				ActivatedObjects.add(o);
			}
		}

		
		return ActivatedObjects;
	}
	public ArrayList<TextField> GetActivatedTextFields()
	{
		ArrayList<TextField> ActivatedTextFields = new ArrayList<TextField>();

		
		Iterator<DrawObject> i = DrawObjects.iterator();

		
		while (i.hasNext())
		{
			DrawObject o = i.next();

			
			if (o.IsTextField() && o.IsActivated()) { ActivatedTextFields.add(((TextField) o)); }
		}

		
		return ActivatedTextFields;
	}
	/**
	 * The DrawObjects parameter shadows the field, so only the passed list is searched.
	 */
	public DrawObject GetDrawObjectByCompoundId(DrawObject SampleDrawObjectOfDesiredClassType, long CompoundId, ArrayList<DrawObject> DrawObjects)
	{
		for (int i = DrawObjects.size() - 1; i >= 0; i--)
		//note: search backward so that objects added last are found first
		{
			DrawObject o = DrawObjects.get(i);

			
			//only match object if it is of desired class type
			if (o.GetCompoundId() == CompoundId && o.getClass().isInstance(SampleDrawObjectOfDesiredClassType))
		 {
				return o;
			}
		}

		
		return null;
	}
	public int GetDrawObjectCount()
	{
		return DrawObjects.size();
	}
	public ArrayList<DrawObject> GetMultiSelectionObjects()
	{
		ArrayList<DrawObject> MultiSelectionObjects = new ArrayList<DrawObject>();

		Iterator<DrawObject> i = DrawObjects.iterator();

		
		while (i.hasNext())
		{
			DrawObject o = i.next();

			
			if (o.IsPartOfMultiSelection()) 
			{
				MultiSelectionObjects.add(o);
			}
		}

		
		return MultiSelectionObjects;
	}
	public Rectangle GetMultiSelectionRectangle(ArrayList<DrawObject> MultiSelectionObjects)
	{
		int xMin = Integer.MAX_VALUE;
		int yMin = Integer.MAX_VALUE;
		int xMax = Integer.MIN_VALUE;
		int yMax = Integer.MIN_VALUE;
		
		for (int i = 0; i < MultiSelectionObjects.size(); i++)
		{
			DrawObject o = MultiSelectionObjects.get(i);
			
			//ignore zombies and special objects
			//also ignore selection highlighting representation objects
			if (o.IsZombie() || o instanceof CommentField || o instanceof Line || o instanceof VisualField || o instanceof Selection) { continue; }
			
			if (o.Pos.x < xMin) { xMin = o.Pos.x; }
			if (o.Pos.y < yMin) { yMin = o.Pos.y; }
			// Right and bottom use Pos plus Size, so the rectangle covers each object's full
			// extent.
			if (o.Pos.x + o.Size.x > xMax) { xMax = o.Pos.x + o.Size.x; }
			if (o.Pos.y + o.Size.y > yMax) { yMax = o.Pos.y + o.Size.y; }
		}
		
		
		// With no qualifying object the sentinels remain and the subtraction wraps:
		// Integer.MIN_VALUE - Integer.MAX_VALUE gives 1, so the result is a 1 by 1 rectangle at
		// (Integer.MAX_VALUE, Integer.MAX_VALUE).
		return new Rectangle(xMin, yMin, xMax - xMin, yMax - yMin);
	}
	public ArrayList<DrawObject> GetObjectsContainingHormone(String HormoneName)
	{
		ArrayList<DrawObject> ObjectsContainingHormone = new ArrayList<DrawObject>();

		
		Iterator<DrawObject> i = DrawObjects.iterator();

		
		while (i.hasNext())
		{
			DrawObject o = i.next();

			
			//the special value Double.MAX_VALUE is returned when hormone wasn't found
			if (o.IsNeuron() && ((Neuron) o).GetHormoneStrength(HormoneName) != Double.MAX_VALUE)
			{
				ObjectsContainingHormone.add(o);
			}
		}

		
		return ObjectsContainingHormone;
	}
	public ArrayList<DrawObject> GetSelectionObjects(Point SelectionTopLeftCornerPos, Point SelectionSize)
	{
		ArrayList<DrawObject> SelectionObjects = new ArrayList<DrawObject>();
	
		
		//change the selection coordinates so that they are always top level left corner and having positive size even if user selects the selection via an other direction
		int STLx = SelectionTopLeftCornerPos.x;
		int STLy = SelectionTopLeftCornerPos.y;
		int SSx = SelectionSize.x;
		int SSy = SelectionSize.y;

		
		// Example: a drag from (100, 50) with size (-30, 20) becomes top-left (70, 50) with size
		// (30, 20).
		if (SSx < 0)
		{
			STLx = STLx - (-SSx);
			SSx = -SSx;
		}

		
		if (SSy < 0)
		{
			STLy = STLy - (-SSy);
			SSy = -SSy;
		}

		
		Iterator<DrawObject> i = DrawObjects.iterator();

		
		while (i.hasNext())
		{
			DrawObject o = i.next();

			
			if (o.IsLine() == true)
			{
				DrawObject S = ((Line) o).GetStartDrawObject();
				DrawObject E = ((Line) o).GetEndDrawObject();
			
				//add line to selection if start and end Node of line is completely inside the selection
				if (S.Pos.x >= STLx && S.Pos.x + S.Size.x < STLx + SSx)
				{
					if (S.Pos.y >= STLy && S.Pos.y + S.Size.y < STLy + SSy)
					{
						if (E.Pos.x >= STLx && E.Pos.x + E.Size.x < STLx + SSx)
						{
							if (E.Pos.y >= STLy && E.Pos.y + E.Size.y < STLy + SSy)
							{
								SelectionObjects.add(o);
							}
						}
					}
				}
			}
			else
			{
				if (o.CanBeSelectedByUser())
				{
					//add point to selection if it is completely inside the selection
					if (o.Pos.x >= STLx && o.Pos.x + o.Size.x < STLx + SSx)
					{
						if (o.Pos.y >= STLy && o.Pos.y + o.Size.y < STLy + SSy)
						{
							SelectionObjects.add(o);
						}
					}
				}
			}
		}

		
		return SelectionObjects;
	}
	public ArrayList<TextField> GetTextFieldsByText(String TextFieldText)
	{
		ArrayList<TextField> TextFields = new ArrayList<TextField>();

		
		Iterator<DrawObject> i = DrawObjects.iterator();

		
		while (i.hasNext())
		{
			DrawObject o = i.next();

			
			//add text field to ArrayList if it contains the text searched for
			if (o.IsTextField() && ((TextField) o).GetText().equals(TextFieldText))
			{
				TextFields.add((TextField) o);
			}
		}

		
		return TextFields;
	}
	public boolean IsMultiSelectionExisting()
	{
		int DrawObjectCount = DrawObjects.size();

		
		for (int i = 0; i < DrawObjectCount; i++)
		{
			if (DrawObjects.get(i).IsPartOfMultiSelection())
			{
				//abort search immediately when a selection is found
				return true;
			}
		}

		
		return false;
	}
	public boolean IsObjectAtPoint(Point P)
	{
		Iterator<DrawObject> i = DrawObjects.iterator();

		
		while (i.hasNext())
		{
			DrawObject o = i.next();

			if (o.ContainsPoint(P)) { return true; }
		}

		
		return false;
	}
	public boolean IsObjectStateValid(DrawObject o)
	{
		if (o == null) { return false; }
		if (o.IsZombie()) {	return false; }
		// A Line is valid only with both endpoints set and neither a zombie. Saving and loading
		// both drop invalid objects.
		if (o.IsLine())
		{
			if (((Line) o).GetStartDrawObject() == null) { return false; }
			if (((Line) o).GetEndDrawObject() == null) { return false; }
			if (((Line) o).GetStartDrawObject().IsZombie()) { return false; }
			if (((Line) o).GetEndDrawObject().IsZombie()) 
			{
				return false; 
			}
		}
		
		
		return true;
	}
	public LoadSaveDataEx LoadAdditionalFromFile(String LoadPath)
	{
		return LoadFromFile(LoadPath, true);
	}
	public LoadSaveDataEx LoadAllFromFile(String LoadPath)
	{
		return LoadFromFile(LoadPath, false);
	}
	private LoadSaveDataEx LoadFromFile(String LoadPath, boolean AddToExistingObjects)
	{
		//add to existing draw objects instead of replacing them with the loaded draw objects if true
	
		try (DataInputStream input = new DataInputStream(new BufferedInputStream(new InflaterInputStream(new FileInputStream(LoadPath)))))
		{
			long FileTypeMagicNumberRead = input.readLong();

			
			//File type ID doesn't match - file type wrong or not readable or maybe saved by a different version of this program
			if (FileTypeMagicNumberRead != FileTypeMagicNumber)
			{
				input.close();

				
				return new LoadSaveDataEx(false, "File seems not to have been saved by NCIDE", "", 1.0);
			}

			
			int FileTypeVersionRead = input.readInt();

			
			//file version does not match this programs version - file version wrong or not readable or maybe saved by a different version of this program
			if (FileTypeVersionRead != FileTypeVersion)
			{
				input.close();

				
				return new LoadSaveDataEx(false, "File version does not match this program's version", "", 1.0);
			}

			
			//delete all objects when we are loading the file to replace the current data
			if (AddToExistingObjects == false)
			{
				//delete all objects and force a memory clean up
				if (DrawObjects != null)
				{
					DrawObjects.clear();
					DrawObjects.trimToSize();
					DrawObjects = null;
				}
	
				
				System.gc();
			}

			
			int DrawObjectCount = input.readInt();

			
			//objects which need to be shown in compound Neurons, the according Neuron will later get its input and output Nodes added
			NeuronCache NeuronCache1 = new NeuronCache();
			Neuron CompoundNeuron = null;
			NeuronInputField CompoundNeuronInputField = null;
			NeuronInputNode CompoundNeuronInputNode = null;
			NeuronOutputNode CompoundNeuronOutputNode = null;
			//objects which need to be shown in compound JavaCADU, the according JavaCADU will later get its input and output and learning nodes added
			JavaCADU CompoundJavaCADU = null;
			//objects which need to be shown in compound SampleAndHold, the according SampleAndHold will later get its input and output nodes added
			SampleAndHold CompoundSampleAndHold = null;
			//objects which need to be shown in compound VisualField, the according VisualField will later get its pixels added
			VisualField CompoundVisualField = null;
			VisualFieldPixel CompoundVisualFieldPixel = null;
			
			//create new storage for the loaded objects
			ArrayList<DrawObject> DrawObjectsNew = new ArrayList<DrawObject>(DrawObjectCount);
			
			for (int i = 0; i < DrawObjectCount; i++)
			{
				String ClassName = Tools.ReadUTF32Bit(input);

				
				DrawObject n = null;

				
				switch (ClassName)
				{
				case "Line":
					//create object with Start and End objects set to null, they are set after loading
					n = new Line(null, null);

					
					// These indexes point into DrawObjectsNew, which holds only the objects added
					// so far, so a Line's endpoints must come before it in the file. An index
					// outside the list throws, and the whole load returns a failure result.
					int StartDrawObjectIndexInDrawObjects = input.readInt();
					int EndDrawObjectIndexInDrawObjects = input.readInt();

					
					n.StateFromFile(input);
					
					((Line) n).SetStartDrawObject(DrawObjectsNew.get(StartDrawObjectIndexInDrawObjects));
					((Line) n).SetEndDrawObject(DrawObjectsNew.get(EndDrawObjectIndexInDrawObjects));

					
					break;
				case "JavaCADU":
					n = new JavaCADU(new Point(0, 0));
					
					n.StateFromFile(input);
					
					// Child nodes attach to the most recently loaded JavaCADU, so each child must
					// follow its own parent in the file and come before the next parent of that
					// type. AddObject adds parents before children and saving keeps list order,
					// which keeps this true.
					CompoundJavaCADU = (JavaCADU) n;

					
					break;
				case "JavaCADUInputNode":
					n = new JavaCADUInputNode(new Point(0, 0));
					
					n.StateFromFile(input);
					
					//add the input node to the compound JavaCADU object
					if (CompoundJavaCADU != null) { CompoundJavaCADU.AddInputNode((JavaCADUInputNode) n); }

					
					break;
				case "JavaCADUOutputNode":
					n = new JavaCADUOutputNode(new Point(0, 0));
					
					n.StateFromFile(input);
					
					//add the output node to the compound JavaCADU object
					if (CompoundJavaCADU != null) { CompoundJavaCADU.AddOutputNode((JavaCADUOutputNode) n); }

					
					break;
				case "JavaCADULearningNode":
					n = new JavaCADULearningNode(new Point(0, 0));
					
					n.StateFromFile(input);
					
					//add the learning node to the compound JavaCADU object
					if (CompoundJavaCADU != null) { CompoundJavaCADU.AddLearningNode((JavaCADULearningNode) n); }

					
					break;
				case "Neuron":
					n = new Neuron(new Point(0, 0));
					
					n.StateFromFile(input);
					
					//add Neuron object to cache to have it available for adding it parts like input Fields and Nodes afterwards
					NeuronCache1.AddNeuron((Neuron) n);

					
					break;
				case "NeuronInputField":
					n = new NeuronInputField(new Point(0, 0));
					
					n.StateFromFile(input);

					
					// A Neuron's input field and input node carry that Neuron's CompoundId and may
					// arrive in either order. The pair is attached only once both are held, and
					// then both temporaries are cleared so the next pair starts fresh.
					CompoundNeuronInputField = (NeuronInputField) n;

					//get Neuron object from cache
					CompoundNeuron = NeuronCache1.GetNeuronByCompoundId(n.GetCompoundId());
			
					//if Neuron was not found in cache search for it in the loaded objects
					if (CompoundNeuron == null) { CompoundNeuron = (Neuron) GetDrawObjectByCompoundId(new Neuron(new Point(0, 0)), n.GetCompoundId(), DrawObjectsNew); }

					
					//make sure the Neuron, input Field and input Node were found
					if (CompoundNeuron != null && CompoundNeuronInputField != null && CompoundNeuronInputNode != null)
					{
						CompoundNeuron.AddInputFieldAndNode(CompoundNeuronInputField, CompoundNeuronInputNode);
		
						
						//clear temp objects to make sure they wont be used again unless new ones are created
						CompoundNeuronInputField = null;
						CompoundNeuronInputNode = null;
					}

					
					break;
				case "NeuronInputNode":
					n = new NeuronInputNode(new Point(0, 0));
					
					n.StateFromFile(input);

					
					CompoundNeuronInputNode = (NeuronInputNode) n;

					//get Neuron object from cache
					CompoundNeuron = NeuronCache1.GetNeuronByCompoundId(n.GetCompoundId());
			
					//if Neuron was not found in cache search for it in the loaded objects
					if (CompoundNeuron == null) { CompoundNeuron = (Neuron) GetDrawObjectByCompoundId(new Neuron(new Point(0, 0)), n.GetCompoundId(), DrawObjectsNew); }

					
					//make sure the Neuron, input Field and input Node were found
					if (CompoundNeuron != null && CompoundNeuronInputField != null && CompoundNeuronInputNode != null)
					{
						CompoundNeuron.AddInputFieldAndNode(CompoundNeuronInputField, CompoundNeuronInputNode);
		
						
						//clear temp objects to make sure they wont be used again unless new ones are created
						CompoundNeuronInputField = null;
						CompoundNeuronInputNode = null;
					}

					
					break;
				case "NeuronOutputNode":
					n = new NeuronOutputNode(new Point(0, 0));
					
					n.StateFromFile(input);

					
					CompoundNeuronOutputNode = (NeuronOutputNode) n;

					//get Neuron object from cache
					CompoundNeuron = NeuronCache1.GetNeuronByCompoundId(n.GetCompoundId());
			
					//if Neuron was not found in cache search for it in the loaded objects
					if (CompoundNeuron == null) { CompoundNeuron = (Neuron) GetDrawObjectByCompoundId(new Neuron(new Point(0, 0)), n.GetCompoundId(), DrawObjectsNew); }

					
					//make sure the Neuron was found and then add the output node to it
					if (CompoundNeuron != null) { CompoundNeuron.AddOutputNode(CompoundNeuronOutputNode); }

					
					break;
				case "SampleAndHold":
					n = new SampleAndHold(new Point(0, 0));
					
					n.StateFromFile(input);
					
					//remember SampleAndHold to add its child objects
					CompoundSampleAndHold = (SampleAndHold) n;

					
					break;
				case "SampleAndHoldInputNode":
					n = new SampleAndHoldInputNode(new Point(0, 0));
					
					n.StateFromFile(input);
					
					//add the input node to the compound SampleAndHold object
					if (CompoundSampleAndHold != null) { CompoundSampleAndHold.AddInputNode((SampleAndHoldInputNode) n); }

					
					break;
				case "SampleAndHoldOutputNode":
					n = new SampleAndHoldOutputNode(new Point(0, 0));
					
					n.StateFromFile(input);
					
					//add the output node to the compound SampleAndHold object
					if (CompoundSampleAndHold != null) { CompoundSampleAndHold.AddOutputNode((SampleAndHoldOutputNode) n); }

					
					break;
				case "VisualField":
					n = new VisualField(new Point(0, 0));
					
					n.StateFromFile(input);
					
					//remember VisualField to add its pixels
					CompoundVisualField = (VisualField) n;

					
					break;
				case "VisualFieldPixel":
					n = new VisualFieldPixel(new Point(0, 0));
					
					n.StateFromFile(input);
					
					//add the VisualFieldPixel to the compound VisualField object
					CompoundVisualFieldPixel = (VisualFieldPixel) n;
					
					if (CompoundVisualField != null)
					{
						CompoundVisualField.AddVisualFieldPixel(CompoundVisualFieldPixel);
					}

					
					break;
				case "Node":
					n = new Node(new Point(0, 0));
					
					n.StateFromFile(input);

					
					break;
				case "TextField":
					n = new TextField(new Point(0, 0));
					
					n.StateFromFile(input);

					
					break;
				case "CommentField":
					n = new CommentField(new Point(0, 0), new Point(0, 0));
					
					n.StateFromFile(input);

					
					break;
				}

				
				//add the object which was just loaded to the new storage if it is valid
				if (IsObjectStateValid(n)) { DrawObjectsNew.add(n); }

				
				//check if heap is not completely full
				//on every 10000th step
				//only do this every some steps to increase performance
				if (i % 10000 == 0)
				{
					if (Tools.CheckHeapSize() == false)
					{
						//close the file
						input.close();

						
						return new LoadSaveDataEx(false, "not enough memory left (too many objects) - you might not be able to add further objects", "", 1.0);
					}
				}
			}

			
			//read additional data
			String AdditionalData = Tools.ReadUTF32Bit(input);

			
			//close the file
			input.close();

			
			if (AddToExistingObjects)
			{
				//get the the maximum value of CompoundId in the existing data
				long CompoundIdLoadedMax = -1;

				
				Iterator<DrawObject> i = DrawObjects.iterator();
				
				while (i.hasNext())
				{
					DrawObject DrawObject = i.next();
					
					if (DrawObject.GetCompoundId() != -1 && DrawObject.GetCompoundId() > CompoundIdLoadedMax) { CompoundIdLoadedMax = DrawObject.GetCompoundId(); }
				}

				//the loaded CompoundIds are shifted to start above the existing ones
				long CompoundIdShift = CompoundIdLoadedMax + 1;

				
				//offset the CompoundIds of the loaded objects so that they don't collide with the existing DrawObjects
				long CompoundIdAssignedMax = -1;

		
				Iterator<DrawObject> iterator2 = DrawObjectsNew.iterator();
				
				while (iterator2.hasNext())
				{
					DrawObject DrawObject = iterator2.next();

					
					//shift all CompoundId's of loaded objects upwards by the maximum CompoundId of the existing DrawObjects
					if (DrawObject.GetCompoundId() != -1)
					{
						long CompoundIdAdapted = DrawObject.GetCompoundId() + CompoundIdShift;
								
						DrawObject.SetCompoundId(CompoundIdAdapted);
				
						if (CompoundIdAdapted > CompoundIdAssignedMax) { CompoundIdAssignedMax = CompoundIdAdapted; }
					}
				}

				//make sure that all future added CompoundId values will be higher than the ones in the DrawObjects
				DrawObject.SetMinimalCompoundId(CompoundIdAssignedMax + 1);
			}

			
			if (AddToExistingObjects)
			{
				//keep existing objects when loading further objects and add the data to the already existing ones
				DrawObjects.addAll(DrawObjectsNew);
			}
			else
			{
				//the old data in memory shall be replaced by the just loaded one, for this, the old objects must be deleted and then the data we want to keep can be put there easily
				//delete all objects and force a memory clean up
				if (DrawObjects != null)
				{
					DrawObjects.clear();
					DrawObjects.trimToSize();
					DrawObjects = null;
				}
	
				
				DrawObjects = DrawObjectsNew;
				
				System.gc();
			}

			
			return new LoadSaveDataEx(AdditionalData);
		}
		catch (Exception ex)
		{
			System.out.println("error in ObjectStorage.LoadFromFile(): " + ex.getMessage());

			
			//reset DrawObjects to empty ArrayList
			if (DrawObjects == null) { DrawObjects = new ArrayList<DrawObject>(); }

			
			return new LoadSaveDataEx(false, ex.getMessage(), "", 1.0);
		}
	}
	public void LoseExcitementForAllObjects()
	{
		Iterator<DrawObject> i = DrawObjects.iterator();

		
		while (i.hasNext())
		{
			DrawObject o = i.next();

			
			o.LoseExcitementAndAddExcitementForNextTick();
		}
	}
	public void MoveAll(Point MoveAmount)
	{
		Iterator<DrawObject> i = DrawObjects.iterator();

		
		while (i.hasNext())
		{
			DrawObject o = i.next();

			
			// Only parentless objects are moved here. Objects with a parent are skipped.
			if (o.CanBeMovedByUser() && o.HasParent() == false)
			{
				o.Move(MoveAmount);
			}
		}
	}
	public void MoveMultiSelection(Point MoveAmount)
	{
		Iterator<DrawObject> i = DrawObjects.iterator();

		
		while (i.hasNext())
		{
			DrawObject o = i.next();

			
			if (o.IsPartOfMultiSelection() && o.CanBeMovedByUser() && o.HasParent() == false)
			{
				o.Move(MoveAmount);
			}
		}
	}
	public void ReplaceHormoneNameForAll(String HormoneNameIn, String HormoneNameOut)
	{
		Iterator<DrawObject> i = DrawObjects.iterator();

		
		while (i.hasNext())
		{
			DrawObject o = i.next();

			
			if (o.IsNeuron()) { ((Neuron) o).ReplaceHormoneName(HormoneNameIn, HormoneNameOut); }
		}
	}
	public void ResetStateForAllObjects()
	{
		Iterator<DrawObject> i = DrawObjects.iterator();

		
		while (i.hasNext())
		{
			DrawObject o = i.next();

			
			o.ResetState();
		}
	}
	public void ResetUpdateHormoneStrengthForAll()
	{
		HormonesAlreadyUpdated.clear();
	}
	public LoadSaveDataEx SaveAllToFile(String SavePath, LoadSaveDataEx LoadSaveDataEx)
	{
		return SaveToFile(SavePath, false, DrawObjects, LoadSaveDataEx);
	}
	/**
	 * Writes the header, an object count of 0 and default additional data.
	 */
	public LoadSaveDataEx SaveEmptyFile(String EmptyFilePath)
	{
		ArrayList<DrawObject> EmptyDrawObjects = new ArrayList<DrawObject>();

		
		return SaveToFile(EmptyFilePath, false, EmptyDrawObjects, new LoadSaveDataEx(true, "", "", 1.0));
	}
	public LoadSaveDataEx SaveMultiSelectionToFile(String SavePath, LoadSaveDataEx LoadSaveDataEx)
	{
		return SaveToFile(SavePath, true, DrawObjects, LoadSaveDataEx);
	}
	/**
	 * The DrawObjects parameter shadows the field. SaveEmptyFile passes an empty list here.
	 */
	private LoadSaveDataEx SaveToFile(String SavePath, boolean SaveMultiSelectionOnly, ArrayList<DrawObject> DrawObjects, LoadSaveDataEx LoadSaveDataEx)
	{
		//create object output stream
		try (DataOutputStream output = new DataOutputStream(new BufferedOutputStream(new DeflaterOutputStream(new FileOutputStream(SavePath)))))
		{
			//get number of over all draw objects, counting those that the loop below writes
			int DrawObjectCount = 0;

			
			Iterator<DrawObject> i = DrawObjects.iterator();
			
			while (i.hasNext())
			{
				DrawObject drawObject = i.next();

				
				if (IsObjectStateValid(drawObject) && (SaveMultiSelectionOnly == false || drawObject.IsPartOfMultiSelection)) { DrawObjectCount++;	}
			}

			
			//write file type ID
			output.writeLong(FileTypeMagicNumber);

			
			//write file version ID
			output.writeInt(FileTypeVersion);
			
			//write number of over all objects to file
			output.writeInt(DrawObjectCount);
			
			int DrawObjectsSavedCount = 0;
			HashMap<DrawObject, Integer> DrawObjectsSaved = new HashMap<DrawObject, Integer>();
			
			i = DrawObjects.iterator();

			while (i.hasNext())
			{
				DrawObject drawObject = i.next();

				
				if (IsObjectStateValid(drawObject) == false) { continue; }

				
				//handle multi selection
				if (SaveMultiSelectionOnly == false || drawObject.IsPartOfMultiSelection)
				{
					//write class name
					String ClassName = drawObject.getClass().getSimpleName();

					
					// The simple class name is the key the loader switches on, so renaming a class
					// changes what files it can read.
					Tools.WriteUTF32Bit(output, ClassName);

					
					if (drawObject.IsLine())
					{
						// Saved indexes start at 1 in this map, so subtracting 1 gives the
						// zero-based position the endpoint takes in the loader's list. A Line's
						// start and end must be written before the Line itself. If either was
						// skipped (outside the multi-selection or invalid), the lookup yields
						// null, unboxing throws, and the save returns a failure result.
						int StartDrawObjectIndexInDrawObjects = DrawObjectsSaved.get(((Line) drawObject).GetStartDrawObject()) - 1;
						int EndDrawObjectIndexInDrawObjects = DrawObjectsSaved.get(((Line) drawObject).GetEndDrawObject()) - 1;

				
						//save indexes for the start and end objects
						output.writeInt(StartDrawObjectIndexInDrawObjects);
						output.writeInt(EndDrawObjectIndexInDrawObjects);
					}

					
					//write DrawObject data
					drawObject.StateToFile(output);

					
					//each draw object gets an index assigned starting with 1 
					DrawObjectsSavedCount = DrawObjectsSavedCount + 1;

					
					DrawObjectsSaved.put(drawObject, DrawObjectsSavedCount);
				}
			}

			
			//write needed data
			Tools.WriteUTF32Bit(output, LoadSaveDataEx.StateToFileString());

			
			output.close();

			
			return new LoadSaveDataEx(true, "", "", 1.0);
		}
		catch (Exception ex)
		{
			System.out.println("error in ObjectStorage.SaveToFile(): " + ex.getMessage());

			
			return new LoadSaveDataEx(false, ex.getMessage(), "", 1.0);
		}
	}
	public void SetPartOfMultiSelection(int DrawObjectIndex)
	{
		// An index outside the list only prints an error and changes nothing.
		if (DrawObjectIndex >= 0 && DrawObjectIndex < DrawObjects.size())
		{
			DrawObjects.get(DrawObjectIndex).SetPartOfMultiSelection(true);
		}
		else
		{
			System.out.println("error in ObjectStorage.SetPartOfMultiSelection(): passed value not useful!");
		}
	}
	public void ToggleNeuronInputFieldByIndex(ArrayList<DrawObject> Objects, int InputFieldIndex)
	{
		Iterator<DrawObject> i = Objects.iterator();

		
		while (i.hasNext())
		{
			DrawObject o = i.next();

			
			if (o.IsNeuron()) { ((Neuron) o).ToggleInputFieldByIndex(InputFieldIndex); }
		}
	}
	public void TransferActivatedTextFieldExcitement()
	{
		//search through all TextFields and get a list of all currently used activated text
		ArrayList<String> ActivatedTextFieldsText = new ArrayList<String>();


		Iterator<DrawObject> i = DrawObjects.iterator();

		
		while (i.hasNext())
		{
			DrawObject o = i.next();

			
			if (o.IsTextField())
			{
				// Here activation is judged on the pending excitement for the next tick, not on
				// the history, so excitement added during this tick counts.
				if (o.DoesActivate(o.ExcitementAddForNextTick))
				{
					//check if text already exists in list of already found activated TextFields, if not, add it to the list of found activated TextFields
					String TextFieldText = ((TextField) o).GetText();
	
					
					//if text is not already in list, add to list
					if (ActivatedTextFieldsText.contains(TextFieldText) == false)
					{
						ActivatedTextFieldsText.add(TextFieldText);
					}
				}
			}
		}

		
		//search through all TextFields for activated TextField que and update activation for TextFields of same text in order to synch activation, by doing this, the information of which TextField was which TextField will be lost, keep this in mind!
		Iterator<DrawObject> iterator2 = DrawObjects.iterator();
		
		while (iterator2.hasNext())
		{
			DrawObject o = iterator2.next();

			
			if (o.IsTextField())
			{
				for (int t = 0; t < ActivatedTextFieldsText.size(); t++)
				{
					if (((TextField) o).GetText().equals(ActivatedTextFieldsText.get(t)))
					{
						// The pending value is overwritten with 1.0, not added to, so every field
						// sharing an activated text ends with exactly 1.0.
						o.ExcitementAddForNextTick = 1.0;
					}
				}
			}
		}
	}
	/**
	 * Every non-Line is tried before any Line, so a Line is picked only when no other object
	 * contains the point. A Line counts as hit within a distance of 5.
	 */
	public DrawObject TrySelectDrawObject(Point MousePosPoint)
	{
		//Search DrawObjects for objects to select starting at the end of the Arraylist (so that objects added later will be selected preferably first) - this won't select Lines
		for (int i = DrawObjects.size() - 1; i >= 0; i--)
		{
			//get DrawObject from Arraylist
			DrawObject o = DrawObjects.get(i);

			
			//ignore Lines on first pass, they will be checked later
			if (o.IsLine()) { continue; }
			
			
			if (o.ContainsPoint(MousePosPoint))
			{
				return o;
			}
		}

		
		//Search DrawObjects for Lines to select
		for (int i = DrawObjects.size() - 1; i >= 0; i--)
		{
			//get DrawObject from Arraylist
			DrawObject o = DrawObjects.get(i);

			
			//check only for Lines
			if (o.IsLine() == false) { continue; }
			
			
			//check if a point near the Line was clicked
			double Distance = Math.abs(((Line) o).GetDistanceToPoint(MousePosPoint));

			
			//select Line if distance from Line to mouse cursor is small enough 
			if (Distance < 5)
			{
				return o;
			}
		}

		
		return null;
	}
	public DrawObject TrySelectNearObject(Point MousePosPoint)
	{
		double DistanceMin = Double.MAX_VALUE;
		DrawObject DistanceMinDrawObject = null;

		
		//Search DrawObjects for objects to select starting at the end of the Arraylist (so that objects added later will be selected preferably first)
		for (int i = DrawObjects.size() - 1; i >= 0; i--)
		{
			//get DrawObject from Arraylist
			DrawObject o = DrawObjects.get(i);

			
			double Distance;

			
			if (o.IsLine())
			{
				//search for Lines when their neighborhood is clicked
				Distance = Math.abs(((Line) o).GetDistanceToPoint(MousePosPoint));

				
				//test how close the clicked point is to the Line
				//only detect Lines when their distance is the smallest
				if (Distance < 25 && Distance < DistanceMin - 1)
				{
					DistanceMin = Distance;
					DistanceMinDrawObject = o;
				}
			}
			else
			{
				//search for other objects than Lines when they are clicked
				if (o.ContainsPoint(MousePosPoint))
				{
					//return the non-Line object immediately if it is found
					return o;
				}
			}
		}

		
		return DistanceMinDrawObject;
	}
	public void UnHighlightAllObjects()
	{
		Iterator<DrawObject> i = DrawObjects.iterator();

		
		while (i.hasNext())
		{
			DrawObject o = i.next();

			
			o.SetHighlighted(false);
		}
	}
	public void UnSetPartOfMultiSelectionForAllObjects()
	{
		Iterator<DrawObject> i = DrawObjects.iterator();

		
		while (i.hasNext())
		{
			DrawObject o = i.next();

			
			o.SetPartOfMultiSelection(false);
		}
	}
	public void UpdateHormoneStrengthForAll(String HormoneName, double StrengthNew)
	{
		//do not apply the same hormone concentration multiple times to all objects
		for (int n = 0; n < HormonesAlreadyUpdated.size(); n++)
		{
			//hormone was already updated, so quit
			if (HormonesAlreadyUpdated.get(n).equals(HormoneName)) { return; }
		}

		
		HormonesAlreadyUpdated.add(HormoneName);

		
		Iterator<DrawObject> i = DrawObjects.iterator();

		
		while (i.hasNext())
		{
			DrawObject o = i.next();

			
			if (o.IsNeuron()) { ((Neuron) o).SetHormoneStrength(HormoneName, StrengthNew); }
		}
	}
}
