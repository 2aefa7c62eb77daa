import java.awt.Color;
import java.awt.Graphics;

/**
 * Background of the drawing pane: clears it and draws the 50-unit grid that AlignOnGrid snaps to,
 * zoomed like the objects.
 */
public class Grid
{
	private static final int GridSize = 50;
	private static final Color BackgroundColor = Color.WHITE;
	private static final Color GridColor = new Color(230, 230, 230);

	public void Draw(Graphics g)
	{
		g.setColor(BackgroundColor);
		g.fillRect(0, 0, MainWindow.MainWindowSizeX, MainWindow.MainWindowSizeY);

		// lines closer than a few pixels would fill the pane, so they are left out then
		if(GridSize * ZoomManager.GetZoomFactor() < 4)
			return;

		g.setColor(GridColor);
		for(int x = ZoomManager.GetNegZoomShiftXDivZoomFactor() / GridSize * GridSize - GridSize; x <= ZoomManager.GetDrawWidthMinusZoomShiftXDivZoomFactor(); x += GridSize)
			g.drawLine(DrawObject.ZoomPointX(x), 0, DrawObject.ZoomPointX(x), MainWindow.MainWindowSizeY);
		for(int y = ZoomManager.GetNegZoomShiftYDivZoomFactor() / GridSize * GridSize - GridSize; y <= ZoomManager.GetDrawHeightMinusZoomShiftYDivZoomFactor(); y += GridSize)
			g.drawLine(0, DrawObject.ZoomPointY(y), MainWindow.MainWindowSizeX, DrawObject.ZoomPointY(y));
	}
}
