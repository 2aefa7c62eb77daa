import java.awt.Graphics;

/**
 * Ticker line of the drawing pane. Nothing in the program gives it content yet, so clearing it
 * at the start of a simulation and drawing it leave the pane as it is.
 */
public class Ticker
{
	public void Clear()
	{
	}

	public void Draw(Graphics g)
	{
	}
}
