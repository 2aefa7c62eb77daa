/*
 * Base class for drawable simulation objects. The type and permission queries return false here
 * and subclasses override them. It holds position, size, text, strength, hormone lists and
 * excitement state, plus static helpers for grid snapping, compound ids and zoom transforms
 * through ZoomManager. Excitement arrives through AddExcitementForNextTick and takes effect only
 * when LoseExcitementAndAddExcitementForNextTick folds it in, records it in the history ring
 * buffer and applies decay. StateToFile and StateFromFile must keep the same field order, and the
 * version short lets older files load.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class DrawObject
{
	/**
	 * StateFromFile handles older files: below 3 there is no Properties long, and below 4
	 * TextFields get IsEnabled forced on.
	 */
	private static final short FileFormatVersion = 4;

	/**
	 * This is the only negative value SetCompoundId accepts.
	 */
	public static final long ID_UNSET = -1;
	public static final String TextFieldDefaultText = "?";

	public boolean IsJavaCADU(){return false;}
	/**
	 * Unlike the other type queries, this one reports the instance's learning state rather than a
	 * fixed type answer.
	 */
	public boolean IsLearningNeuron(){ return IsInLearningNeuronState; }
	public boolean IsLine(){return false;}
	public boolean IsNeuron(){return false;}
	public boolean IsNeuronInputField(){return false;}
	public boolean IsSampleAndHold(){ return false; }
	public boolean IsTextField(){return false;}
	public boolean IsVisualField(){return false;}
	public boolean IsVisualFieldPixel(){return false;}

	public boolean CanBeDeletedByUser(){return false;}
	public boolean CanBeExcitedByUser(){return false;}
	public boolean CanBeMovedByUser(){return false;}
	public boolean CanBeSelectedByUser(){return false;}

	private static final Font DrawStringDefaultFont = new Font("Monospaced", Font.PLAIN, 18);
	private static final Font DrawStringSmallFont = new Font("Monospaced", Font.PLAIN, 14);
	private static final Font DrawStringHugeFont = new Font("Arial", Font.PLAIN, 80);
	/**
	 * Alpha 64 of 255 gives a mostly see-through black.
	 */
	private static final Color TransparentColorBlack = new Color(0, 0, 0, 64);

	/**
	 * The counter is shared by all instances; GetNewCompoundId hands out the current value and
	 * then advances it.
	 */
	private static long CompoundIdNext = 0;
	private static boolean ReducedDrawOrderEnabled = false;

	/**
	 * A bit flag, combined into Properties by AddProperty with bitwise OR.
	 */
	public static final long PROPERTY_DONT_DRAW_IN_REDUCED_DRAWING_MODE = 1;

	protected long Properties = 0;
	protected Point Pos = new Point(0, 0), Size = new Point(0, 0);
	/**
	 * IsHighlighted and IsPartOfMultiSelection are never persisted: StateToFile writes false for
	 * them and StateFromFile discards the stored values.
	 */
	protected boolean
		IsHighlighted,
		IsZombie,
		IsPartOfMultiSelection,
		IsCommentField;
	protected long CompoundId = ID_UNSET;

	protected String Text = TextFieldDefaultText;

	/**
	 * IncreaseStrength and IncreaseStrengthTrigger cap at StrengthMax, and the setters reject
	 * values outside 0..StrengthMax.
	 */
	protected int StrengthMax = 100, Strength = 0, StrengthTrigger = 0, StrengthIncreaseStep = 5;
		// for artificial neurons

	protected boolean IsNegative;
	protected boolean IsInLearningNeuronState;
	/**
	 * Every instance starts pointing at these shared empty lists. StateFromFile swaps in its own
	 * lists before adding, so the shared ones stay empty.
	 */
	protected static final ArrayList<String> EmptyHormoneNames = new ArrayList<String>();
	protected static final ArrayList<Double> EmptyHormoneStrengths = new ArrayList<Double>();
	protected ArrayList<String> HormoneNames = EmptyHormoneNames;
	protected ArrayList<Double> HormoneStrengths = EmptyHormoneStrengths;

	protected boolean IsEnabled;

	/**
	 * ExcitementTriggerValue is the threshold DoesActivate compares against: 0.99 or more counts
	 * as activated.
	 */
	protected double
		ExcitementCurrent,
		ExcitementAddForNextTick,
		ExcitementLossPerTick,
		ExcitementTriggerValue = 0.99;

	/**
	 * ResetState clears only the served flag; the partner reference and its stored excitement are
	 * left as they are.
	 */
	protected DrawObject ExcitementPartner;
	protected boolean ExcitementPartnerServedInThisTick;
	protected double ExcitementPartnerExcitement;

	protected final int ExcitementOnceCorrectionFactor = 2;
	/**
	 * Integer division comes first. For example, at 30 ticks per second 1000/30 is 33, times 2
	 * gives 66 ms.
	 */
	protected final int ExcitementOnceMilliseconds = 1000/Simulation.GetTicksPerSecond()*ExcitementOnceCorrectionFactor;
	protected final int ExcitementNeuronInputNodeMilliseconds = 1000;
	protected final int ExcitementVisualFieldPixelMilliseconds = 2000;

	/**
	 * With length 1 the ring buffer holds just the latest value. The history loops index up to
	 * ExcitementHistoryLength, so the array must be at least that long.
	 */
	protected int ExcitementHistoryLength = 1, ExcitementHistoryWriteIndex = 0;	// ring buffer for drawing excitement
	protected double[] ExcitementHistory = new double[ExcitementHistoryLength];

	protected DrawObject ParentDrawObject;

	/**
	 * Rounds each coordinate to the nearest multiple of 50, with halves going away from zero. For
	 * example, x=74 becomes 99, minus 99%50 gives 50; x=25 becomes 50; x=-25 becomes -50. The
	 * input Point is left unchanged.
	 */
	public static Point AlignOnGrid(Point P)
	{
		Point POnGrid = new Point(P);

		int GridSizex = 50;
		int GridSizey = 50;

		// Java's % keeps the sign of the dividend, so negatives are mirrored to positive, rounded
		// and mirrored back.
		if(POnGrid.x < 0)
		{
			POnGrid.x -= GridSizex/2;
			POnGrid.x = -POnGrid.x;
			POnGrid.x -= POnGrid.x % GridSizex;
			POnGrid.x = -POnGrid.x;
		}
		else
		{
			POnGrid.x += GridSizex/2;
			POnGrid.x -= POnGrid.x % GridSizex;
		}
		if(POnGrid.y < 0)
		{
			POnGrid.y -= GridSizey/2;
			POnGrid.y = -POnGrid.y;
			POnGrid.y -= POnGrid.y % GridSizey;
			POnGrid.y = -POnGrid.y;
		}
		else
		{
			POnGrid.y += GridSizey/2;
			POnGrid.y -= POnGrid.y % GridSizey;
		}

		return POnGrid;
	}

	/**
	 * The value is returned before the increment, so ids start at 0 unless SetMinimalCompoundId
	 * moved the counter.
	 */
	public static long GetNewCompoundId()
	{
		long CompoundIdNew = CompoundIdNext;
		CompoundIdNext++;
		return CompoundIdNew;
	}

	/**
	 * This overwrites the counter even with a value lower than the current one. Negative input is
	 * rejected with a console message and the counter stays unchanged.
	 */
	public static void SetMinimalCompoundId(long CompoundIdNextNew)
	{
		if(CompoundIdNextNew >= 0)
			CompoundIdNext = CompoundIdNextNew;
		else
			System.out.println("error in DrawObject.SetMinimalCompoundId(): passed value not useful!");
	}

	public static void SetReducedDrawOrderEnabled(boolean ReducedDrawOrderEnabledNew)
	{
		ReducedDrawOrderEnabled = ReducedDrawOrderEnabledNew;
	}

	/**
	 * This is the inverse of ZoomPoint and maps screen to model coordinates. With factor 2 and
	 * shift 10, screen x 50 becomes (50-10)/2 = 20, and ZoomPointX(20) gives 50 back.
	 */
	static Point UnZoomPoint(Point p)
	{
		return new Point(UnZoomPointX(p.x), UnZoomPointY(p.y));
	}

	static int UnZoomPointX(int x)
	{
		return (int)((x-ZoomManager.GetZoomShiftX())/ZoomManager.GetZoomFactor());
	}

	static int UnZoomPointY(int y)
	{
		return (int)((y-ZoomManager.GetZoomShiftY())/ZoomManager.GetZoomFactor());
	}

	/**
	 * Scales a distance only; no shift is applied, unlike UnZoomPoint.
	 */
	static Point ZoomAmount(Point p)
	{
		return new Point(ZoomAmountX(p.x), ZoomAmountY(p.y));
	}

	static int ZoomAmountX(int x)
	{
		return (int)(x/ZoomManager.GetZoomFactor());
	}

	static int ZoomAmountY(int y)
	{
		return (int)(y/ZoomManager.GetZoomFactor());
	}

	static Point ZoomPoint(Point p)
	{
		return new Point(ZoomPointX(p.x), ZoomPointY(p.y));
	}

	static int ZoomPointX(int x)
	{
		return (int)(x*ZoomManager.GetZoomFactor() + ZoomManager.GetZoomShiftX());
	}

	static int ZoomPointY(int y)
	{
		return (int)(y*ZoomManager.GetZoomFactor() + ZoomManager.GetZoomShiftY());
	}

	// --------------------------------------------------------------------------------------------

	protected void AddExcitementForCurrentTick(double ExcitementAdd)
	{
		ExcitementCurrent = LimitExcitement(ExcitementCurrent + ExcitementAdd);
	}

	protected void AddExcitementForNextTick(double ExcitementAdd)
	{
		ExcitementAddForNextTick = LimitExcitement(ExcitementAddForNextTick + ExcitementAdd);
	}

	public void AddProperty(long PropertyBitMask){ Properties |= PropertyBitMask; }

	protected void AfterCollectingAllExcitementForNextTick(){}

	protected boolean ContainsPoint(Point PointPos)
	{
		if(PointPos.x >= Pos.x && PointPos.x < Pos.x + Size.x && PointPos.y >= Pos.y && PointPos.y < Pos.y + Size.y)
			return true;
		else
			return false;
	}

	protected boolean DoesActivate(double ExcitementToTest)
	{
		if(ExcitementToTest >= ExcitementTriggerValue)
			return true;
		else
			return false;
	}

	protected void Draw(Graphics g){}

	protected void DrawFinal(Graphics g){}

	protected void DrawLine(Graphics g, int x1, int y1, int x2, int y2)
	{
		// Coordinates are transformed only when the zoom factor differs from exactly 1.
		if(ZoomManager.GetZoomFactor() != 1)
		{
			x1 = ZoomPointX(x1); y1 = ZoomPointY(y1);
			x2 = ZoomPointX(x2); y2 = ZoomPointY(y2);
		}
		g.drawLine(x1, y1, x2, y2);
	}

	protected void DrawRect(Graphics g, int x, int y, int width, int height)
	{
		if(ZoomManager.GetZoomFactor() != 1)
		{
			x = ZoomPointX(x); y = ZoomPointY(y);
			width = (int)(width*ZoomManager.GetZoomFactor());
			height = (int)(height*ZoomManager.GetZoomFactor());
		}
		g.drawRect(x, y, width, height);
	}

	protected void DrawString(Graphics g, String Text, int x, int y)
	{
		// The coordinates are transformed only when the text is actually drawn.
		if(ZoomManager.GetZoomFactor() >= 1)	// don't draw at zoom < 100%
		{
			x = ZoomPointX(x); y = ZoomPointY(y);
			g.drawString(Text, x, y);
		}
	}

	/**
	 * The sin and cos values truncated to int yield the offsets (0,1), (1,0), (0,-1) and (-1,0),
	 * with (0,0) between them. Only consecutive repeats are skipped, so the unshifted line is
	 * drawn again several times. Offsets are in model units, before zoom.
	 */
	protected void DrawThickLine(Graphics g, int x1, int y1, int x2, int y2)
	{
		DrawLine(g, x1, y1, x2, y2);

		// painting the pixels around makes lines look thick
		int OffsetxLast = Integer.MAX_VALUE, OffsetyLast = Integer.MAX_VALUE;
		for(int r=0; r<360; r+=10)
		{
			int Offsetx = (int)(Math.sin(Math.toRadians(r))*1);
			int Offsety = (int)(Math.cos(Math.toRadians(r))*1);
			if(Offsetx != OffsetxLast || Offsety != OffsetyLast)
				DrawLine(g, x1+Offsetx, y1+Offsety, x2+Offsetx, y2+Offsety);
			OffsetxLast = Offsetx; OffsetyLast = Offsety;
		}
	}

	protected void DrawThickRect(Graphics g, int x, int y, int width, int height)
	{
		DrawThickLine(g, x, y, x+width, y);	// top edge
		DrawThickLine(g, x+width, y, x+width, y+height);	// right edge
		DrawThickLine(g, x+width, y+height, x, y+height);	// bottom edge
		DrawThickLine(g, x, y+height, x, y);	// left edge
	}

	protected void FillRect(Graphics g, int x, int y, int width, int height)
	{
		if(ZoomManager.GetZoomFactor() != 1)
		{
			x = ZoomPointX(x); y = ZoomPointY(y);
			width = (int)(width*ZoomManager.GetZoomFactor());
			height = (int)(height*ZoomManager.GetZoomFactor());
		}
		g.fillRect(x, y, width, height);
	}

	protected ArrayList<DrawObject> GetChildDrawObjects(){return new ArrayList<DrawObject>();}

	protected long GetCompoundId(){ return CompoundId; }

	protected Font GetDefaultFont(){return DrawStringDefaultFont;}

	protected Color GetExcitementColor(){ return GetExcitementColor(Color.BLACK); }

	/**
	 * The clamped peak from the history drives equal red and green, giving a yellow shade. For
	 * example, 0.5 gives r=g=127. At or below 0.1 the base colour is returned.
	 */
	protected Color GetExcitementColor(Color BaseColor)
	{
		// red and green amounts are based on excitement

		float ExcitementFloat = (float)Math.max(0.0, Math.min(1.0, GetExcitementMaxFromExcitementHistory()));
		int r, g;
		r = (int)(ExcitementFloat*255);
		g = (int)(ExcitementFloat*255);

		if(ExcitementFloat > 0.1f)
			return new Color(r/255.0f, g/255.0f, 0);
		else
			return BaseColor;
	}

	protected double GetExcitementMaxFromExcitementHistory()
	{
		// Starting at 0 means negative history entries report 0.
		double ExcitementMax = 0;

		for(int m=0; m<ExcitementHistoryLength; m++)
		{
			if(ExcitementHistory[m] > ExcitementMax)
				ExcitementMax = ExcitementHistory[m];
		}

		return ExcitementMax;
	}

	protected Font GetHugeFont(){return DrawStringHugeFont;}

	public DrawObject GetParentDrawObject(){ return ParentDrawObject; }

	public long GetProperties(){return Properties;}

	protected Font GetSmallFont(){return DrawStringSmallFont;}

	public int GetStrengthMax(){return StrengthMax;}

	public int GetStrengthTrigger(){return StrengthTrigger;}

	public Color GetTransparentColorBlack(){ return TransparentColorBlack; }

	public boolean HasParent(){
		if(ParentDrawObject != null)
			return true;
		else
			return false;
	}

	protected void IncreaseStrength()
	{
		Strength += StrengthIncreaseStep;
		if(Strength > StrengthMax)
			Strength = StrengthMax;
	}

	protected void IncreaseStrengthTrigger()
	{
		StrengthTrigger += 5;
		if(StrengthTrigger > StrengthMax)
			StrengthTrigger = StrengthMax;
	}

	/**
	 * The loss per tick is the tick length over the time to full loss. For example, at 30 ticks
	 * per second a tick is 33 ms, and 1000 ms gives 0.033 per tick. An argument of 0 gives an
	 * infinite loss, which LimitExcitement clamps to 0.
	 */
	protected void InitializeExcitement(int MillisecondsUntilFullLoss)
	{
		ExcitementCurrent = 0;

		int TicksPerSecond = Simulation.GetTicksPerSecond();
		int TickLengthInMilliseconds = 1000/TicksPerSecond;
		ExcitementLossPerTick = (double)TickLengthInMilliseconds/MillisecondsUntilFullLoss;
	}

	protected boolean IsActivated()
	{
		return DoesActivate(ExcitementCurrent);
	}

	protected boolean IsPartOfMultiSelection(){return IsPartOfMultiSelection;}

	public boolean IsReducedDrawOrderEnabled(){return ReducedDrawOrderEnabled;}

	/**
	 * Uses the same 0.1 threshold as GetExcitementColor.
	 */
	protected boolean IsThereNoteworthyExcitement()
	{
		if(ExcitementCurrent > 0.1)
			return true;
		else
			return false;
	}

	/**
	 * Tests the argument, not this. A line recurses into its endpoints, and the counter stops
	 * chains of lines after 10 levels. Other objects pass when their box overlaps the visible
	 * model region bounds precomputed by ZoomManager.
	 */
	protected boolean IsWithinWindowBounds(DrawObject DrawObject1, int RecursionCounter)
	{
		// a line counts as visible if its start or end object is visible

		if(RecursionCounter >= 10)
		{
			System.out.println("internal error: IsWithinWindowBounds() stuck in recursion loop (probably)!");
			return false;
		}

		if(DrawObject1 == null)
			return false;

		// Comment fields always count as visible, whatever their position.
		if(DrawObject1.IsCommentField)
			return true;

		if(DrawObject1.IsLine())
		{
			if(IsWithinWindowBounds(((Line)DrawObject1).GetStartDrawObject(), RecursionCounter+1) ||
				IsWithinWindowBounds(((Line)DrawObject1).GetEndDrawObject(), RecursionCounter+1))
			{
				return true;
			}
		}
		else
		{
			if (DrawObject1.Pos.x + DrawObject1.Size.x >= ZoomManager.GetNegZoomShiftXDivZoomFactor() && DrawObject1.Pos.y + DrawObject1.Size.y >= ZoomManager.GetNegZoomShiftYDivZoomFactor() &&
				DrawObject1.Pos.x < ZoomManager.GetDrawWidthMinusZoomShiftXDivZoomFactor() && DrawObject1.Pos.y < ZoomManager.GetDrawHeightMinusZoomShiftYDivZoomFactor())
			{
				return true;
			}
		}

		return false;
	}

	protected boolean IsZombie(){return IsZombie;}

	/**
	 * The parameter shadows the field of the same name; only the clamped copy is returned.
	 */
	protected double LimitExcitement(double ExcitementCurrent)
	{
		if(ExcitementCurrent < 0)
			ExcitementCurrent = 0;
		if(ExcitementCurrent > 1)
			ExcitementCurrent = 1;
		return ExcitementCurrent;
	}

	protected double LimitExcitementAllowNegative(double ExcitementCurrent)
	{
		if(ExcitementCurrent < -1)
			ExcitementCurrent = -1;
		if(ExcitementCurrent > 1)
			ExcitementCurrent = 1;
		return ExcitementCurrent;
	}

	/**
	 * The pending excitement is added, then recorded in the history before decay, so the drawn
	 * value is the tick's peak. For example, current 0.5 plus pending 0.7 records 1.2; after
	 * losing 0.033 it is clamped to 1. The pending amount is then cleared.
	 */
	protected void LoseExcitementAndAddExcitementForNextTick()
	{
		ExcitementCurrent += ExcitementAddForNextTick;
		ShiftExcitementHistory(ExcitementCurrent);
		ExcitementCurrent -= ExcitementLossPerTick;
		ExcitementCurrent = LimitExcitement(ExcitementCurrent);
		ExcitementAddForNextTick = 0;
	}

	protected void MarkAsZombie(){ IsZombie = true; }

	protected void Move(Point MoveAmount)
	{
		Pos.x += MoveAmount.x; Pos.y += MoveAmount.y;
	}

	/**
	 * For example, x=100 and width=-30 become x=70 and width=30.
	 */
	protected void NegativeDrawRect(Graphics g, int x, int y, int width, int height)
	{
		// draws a rect even if width or height is negative
		if(width < 0)
			x -= Math.abs(width);
		if(height < 0)
			y -= Math.abs(height);
		DrawRect(g, x, y, Math.abs(width), Math.abs(height));
	}

	/**
	 * Strength is zeroed only for learning neurons. Hormone names are kept while their strengths
	 * return to 0, and JavaCADU instances also run their own reset.
	 */
	public void ResetState()
	{
		// doesn't set position, size, text, collections

		if(IsInLearningNeuronState)
			Strength = 0;

		for(int m=0; m<HormoneStrengths.size(); m++)
			HormoneStrengths.set(m, 0.0);

		ExcitementCurrent = 0; ExcitementAddForNextTick = 0; ExcitementPartnerServedInThisTick = false;
		for(int m=0; m<ExcitementHistoryLength; m++) ExcitementHistory[m] = 0;
		ExcitementHistoryWriteIndex = 0;

		if(this instanceof JavaCADU)
			((JavaCADU)this).ResetJavaCADU();
	}

	protected void SetColor(Graphics g, Color ColorNew)
	{
		g.setColor(ColorNew);
	}

	/**
	 * Only values of 0 or more, or ID_UNSET, are accepted; others leave CompoundId unchanged.
	 */
	protected void SetCompoundId(long CompoundIdNew)
	{
		if(CompoundIdNew >= 0 || CompoundIdNew == ID_UNSET)
			CompoundId = CompoundIdNew;
		else
			System.out.println("error in DrawObject.SetCompoundId(): passed value not useful!");
	}

	protected void SetHighlighted(boolean IsHighlightedNew)
	{
		IsHighlighted = IsHighlightedNew;
	}

	public void SetIsCommentField(boolean IsCommentFieldNew){ IsCommentField = IsCommentFieldNew; }

	public void SetIsLearningNeuron(boolean IsInLearningNeuronStateNew){ IsInLearningNeuronState = IsInLearningNeuronStateNew; }

	public void SetParentDrawObject(DrawObject ParentDrawObjectNew){ ParentDrawObject = ParentDrawObjectNew; }

	protected void SetPartOfMultiSelection(boolean IsPartNew)
	{
		IsPartOfMultiSelection = IsPartNew;
	}

	/**
	 * SetPos stores a freshly aligned copy.
	 */
	protected void SetPos(Point PosNew)
	{
		Pos = AlignOnGrid(PosNew);
	}

	protected void SetPosNoAlignOnGrid(Point PosNew)
	{
		// This stores the caller's Point object itself, so later Move calls change that same
		// object.
		Pos = PosNew;
	}

	protected void SetSize(Point SizeNew)
	{
		Size = SizeNew;
	}

	/**
	 * Out-of-range values only print a message; Strength keeps its old value.
	 */
	protected void SetStrength(int StrengthNew)
	{
		if(StrengthNew >= 0 && StrengthNew <= StrengthMax)
			Strength = StrengthNew;
		else
			System.out.println("error in DrawObject.SetStrength(): passed value invalid!");
	}

	protected void SetStrengthTrigger(int StrengthTriggerNew)
	{
		if(StrengthTriggerNew >= 0 && StrengthTriggerNew <= StrengthMax)
			StrengthTrigger = StrengthTriggerNew;
		else
			System.out.println("error in DrawObject.SetStrengthTrigger(): passed value invalid!");
	}

	/**
	 * Writes at the current index and wraps to 0 at the end, so the oldest entry is overwritten
	 * next.
	 */
	protected void ShiftExcitementHistory(double ExcitementToAdd)
	{
		ExcitementHistory[ExcitementHistoryWriteIndex] = ExcitementToAdd;
		ExcitementHistoryWriteIndex++;
		if(ExcitementHistoryWriteIndex >= ExcitementHistoryLength)
			ExcitementHistoryWriteIndex = 0;
	}

	/**
	 * Reads must follow StateToFile's write order exactly, or every later field is misread.
	 */
	protected void StateFromFile(DataInputStream is) throws IOException
	{
		short FileFormatVersionRead = is.readShort();

		if(FileFormatVersionRead >= 3)
			Properties = is.readLong();

		Pos.x = is.readInt(); Pos.y = is.readInt();

		Size.x = is.readInt(); Size.y = is.readInt();

		// The stored highlight and multi-selection flags are read only to advance the stream; both
		// are reset to false.
		is.readBoolean();	// is highlighted
		IsHighlighted = false;
		IsZombie = is.readBoolean();
		is.readBoolean(); // is part of multi selection
		IsPartOfMultiSelection = false;

		CompoundId = is.readLong();

		// Paired with Tools.WriteUTF32Bit in StateToFile.
		Text = Tools.ReadUTF32Bit(is);

		StrengthMax = is.readInt();
		Strength = is.readInt();
		StrengthTrigger = is.readInt();

		IsNegative = is.readBoolean();
		IsInLearningNeuronState = is.readBoolean();
		IsCommentField = is.readBoolean();

		IsEnabled = is.readBoolean();

		// A count of zero or less leaves both lists empty.
		int HormoneCount = is.readInt();

		// the shared empty lists must not be filled, so own lists are created here

		if(HormoneNames == EmptyHormoneNames)
			HormoneNames = new ArrayList<String>();
		else
			HormoneNames.clear();

		if(HormoneStrengths == EmptyHormoneStrengths)
			HormoneStrengths = new ArrayList<Double>();
		else
			HormoneStrengths.clear();

		if(HormoneCount > 0)
		{
			HormoneNames.ensureCapacity(HormoneCount);
			HormoneStrengths.ensureCapacity(HormoneCount);

			for(int m=0; m<HormoneCount; m++)
			{
				HormoneNames.add(is.readUTF());
				HormoneStrengths.add(is.readDouble());
			}
		}

		// Files before version 4 had TextFields stored with the enable flag meaningless, so they
		// are enabled on load.
		if(FileFormatVersionRead < 4)
		{
			if(this instanceof TextField)
			{
				IsEnabled = true;
			}
		}
	}

	protected void StateToFile(DataOutputStream os) throws IOException
	{
		// Always writes the current version and therefore always includes Properties.
		os.writeShort(FileFormatVersion);

		os.writeLong(Properties);

		os.writeInt(Pos.x); os.writeInt(Pos.y);

		os.writeInt(Size.x); os.writeInt(Size.y);

		os.writeBoolean(false);
		os.writeBoolean(IsZombie);
		os.writeBoolean(false);

		os.writeLong(CompoundId);

		Tools.WriteUTF32Bit(os, Text);

		os.writeInt(StrengthMax);
		os.writeInt(Strength);
		os.writeInt(StrengthTrigger);

		os.writeBoolean(IsNegative);
		os.writeBoolean(IsInLearningNeuronState);
		os.writeBoolean(IsCommentField);

		os.writeBoolean(IsEnabled);

		// The count comes from HormoneNames, so HormoneStrengths must be at least as long.
		os.writeInt(HormoneNames.size());

		for(int m=0; m<HormoneNames.size(); m++)
		{
			os.writeUTF(HormoneNames.get(m));
			os.writeDouble(HormoneStrengths.get(m));
		}
	}

	public void ToggleIsInLearningNeuronState(){ IsInLearningNeuronState = !IsInLearningNeuronState; }
}
