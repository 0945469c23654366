import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game as the host does, without a window, gives keys to the live canvas and reads its
 * fields. One game a test JVM: the canvas's key flags are static.
 */
public class Game
{
	public static final int SPLASH = 1, MAIN_MENU = 2, PICK_IMAGE = 3, HELP = 4, EXIT = 5, PLAY = 6;

	public static final int SUB_PLAY = 7, SUB_OPTIONS = 8, SUB_ABOUT = 9, SUB_EXIT = 10;

	public static pintu midlet;

	public static PuzzleCanvas canvas;

	public static void start() throws Exception
	{
		// A 240 by 320 screen: the tile widths and wrapped help lines the tests check rest on this
		// size.
		Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320", "pintu"});
		waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof pintu
				&& Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() instanceof PuzzleCanvas);
		midlet = (pintu) MIDletBridge.getCurrentMIDlet();
		canvas = (PuzzleCanvas) Display.getDisplay(midlet).getCurrent();
	}

	/** Starts the game with the sound off and goes on to the main menu. */
	public static void toMainMenu() throws Exception
	{
		start();
		// Right soft answers no to the sound question.
		press(-7, "screenState", SPLASH);
		press('1', "screenState", MAIN_MENU);
	}

	/** Presses a key and waits until the canvas's field holds the value. */
	public static void press(int key, String field, Object value) throws Exception
	{
		// The expected value is compared with equals, so a boxed int matches the Integer the field
		// reads back as.
		press(key, () -> value.equals(get(canvas, field)));
	}

	/** Presses a key, waits for the change, then for the end of the frame that made it. */
	public static void press(int key, Callable<Boolean> until) throws Exception
	{
		canvas.keyPressed(key);
		waitFor(until);
		// Two frame changes: the first may only finish the frame that made the change, and the
		// second gives a whole frame after it.
		frames(2);
	}

	/** Waits for the canvas loop to run the given number of frames. */
	public static void frames(int n) throws Exception
	{
		for (int i = 0; i < n; i++)
		{
			Object frame = get(canvas, "frameCount");
			waitFor(() -> !frame.equals(get(canvas, "frameCount")));
		}
	}

	public static Object get(Object o, String name) throws Exception
	{
		// Only fields declared on o's own class are found, not inherited ones.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	public static void waitFor(Callable<Boolean> c) throws Exception
	{
		// Polls every 10 ms for at most ten seconds, then fails the test with an assertion error.
		long end = System.currentTimeMillis() + 10000;
		while (!c.call().booleanValue())
		{
			if (System.currentTimeMillis() > end)
			{
				throw new AssertionError("timed out");
			}
			Thread.sleep(10);
		}
	}
}
