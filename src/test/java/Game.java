import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game as the host does, without a window, and reads the live canvas. One game a test
 * JVM: the canvas's key flags are static.
 */
public class Game
{
	public static final int SPLASH = 1, MAIN_MENU = 2, PICK_IMAGE = 3, OPTIONS = 4, EXIT = 5, PLAY = 6;

	public static pintu midlet;

	public static PuzzleCanvas canvas;

	public interface Condition
	{
		boolean holds() throws Exception;
	}

	public static void start() throws Exception
	{
		Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320", "pintu"});
		waitFor(new Condition()
		{
			public boolean holds()
			{
				return MIDletBridge.getCurrentMIDlet() instanceof pintu
						&& Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() instanceof PuzzleCanvas;
			}
		});
		midlet = (pintu) MIDletBridge.getCurrentMIDlet();
		canvas = (PuzzleCanvas) Display.getDisplay(midlet).getCurrent();
	}

	/** Presses a key and waits until the canvas's state field holds the value. */
	public static void press(int key, final String field, final Object value) throws Exception
	{
		canvas.keyPressed(key);
		waitFor(new Condition()
		{
			public boolean holds() throws Exception
			{
				return value.equals(get(canvas, field));
			}
		});
	}

	public static Object get(Object o, String name) throws Exception
	{
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	public static void waitFor(Condition c) throws Exception
	{
		long end = System.currentTimeMillis() + 10000;
		while (!c.holds())
		{
			if (System.currentTimeMillis() > end)
			{
				throw new AssertionError("timed out");
			}
			Thread.sleep(10);
		}
	}
}
