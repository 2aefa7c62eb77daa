/**
 * Maps world to screen coordinates: screen = world * factor + shift. Scrolling moves the objects
 * themselves, so the shift stays 0.
 */
public class ZoomManager
{
	private static final double ZoomFactorMin = 0.01;
	private static final double ZoomFactorFixedSmall = 0.1;
	private static final double ZoomFactorFixedLarge = 1.0;

	private static double ZoomFactor = 1.0;
	private static double ZoomFactorCustomLast = 1.0;
	private static int ZoomShiftX = 0, ZoomShiftY = 0;
	private static int DrawWidth = 0, DrawHeight = 0;

	public static int GetDrawHeightMinusZoomShiftYDivZoomFactor(){ return (int)((DrawHeight - ZoomShiftY) / ZoomFactor); }

	public static int GetDrawWidthMinusZoomShiftXDivZoomFactor(){ return (int)((DrawWidth - ZoomShiftX) / ZoomFactor); }

	public static int GetNegZoomShiftXDivZoomFactor(){ return (int)(-ZoomShiftX / ZoomFactor); }

	public static int GetNegZoomShiftYDivZoomFactor(){ return (int)(-ZoomShiftY / ZoomFactor); }

	public static double GetZoomFactor(){ return ZoomFactor; }

	public static double GetZoomFactorCustomLast(){ return ZoomFactorCustomLast; }

	public static String GetZoomInfoText(double ZoomFactor){ return "Zoom " + Math.round(ZoomFactor * 100) + "%"; }

	public static int GetZoomShiftX(){ return ZoomShiftX; }

	public static int GetZoomShiftY(){ return ZoomShiftY; }

	public static boolean IsZoomFactorFixedLarge(double ZoomFactor){ return ZoomFactor == ZoomFactorFixedLarge; }

	public static boolean IsZoomFactorFixedSmall(double ZoomFactor){ return ZoomFactor == ZoomFactorFixedSmall; }

	public static void SetDrawWidthAndHeight(int DrawWidthNew, int DrawHeightNew)
	{
		DrawWidth = DrawWidthNew;
		DrawHeight = DrawHeightNew;
	}

	/**
	 * Rounds to whole percents, so repeated wheel steps of 0.05 stay exact, and keeps the factor at
	 * 1% or more. The factor is remembered for F6.
	 */
	public static void SetZoomFactor(double ZoomFactorNew)
	{
		ZoomFactor = Math.max(ZoomFactorMin, Math.round(ZoomFactorNew * 100) / 100.0);
		ZoomFactorCustomLast = ZoomFactor;
	}

	public static void SetZoomFactorFixedLarge(){ ZoomFactor = ZoomFactorFixedLarge; }

	public static void SetZoomFactorFixedSmall(){ ZoomFactor = ZoomFactorFixedSmall; }
}
