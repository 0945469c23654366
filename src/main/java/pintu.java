import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet that the phone starts: it shows the one PuzzleCanvas, which runs the whole game.
 */
public class pintu extends MIDlet
{
	private PuzzleCanvas canvas;

	protected void startApp()
	{
		// Started again after a pause, the game goes on on the same canvas.
		if (canvas == null)
		{
			canvas = new PuzzleCanvas(this);
		}
		Display.getDisplay(this).setCurrent(canvas);
	}

	protected void pauseApp()
	{
	}

	protected void destroyApp(boolean unconditional)
	{
		// Called whether or not the end is unconditional, so the phone always learns the MIDlet
		// has ended.
		notifyDestroyed();
	}
}
