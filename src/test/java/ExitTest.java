/*
 * Checks that on the exit screen two presses of the right soft key end the game and return the
 * host to its launcher.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;

public class ExitTest
{
	@Test
	public void theSecondScreensRightSoftKeyQuits() throws Exception
	{
		Game.toMainMenu();
		Game.press(-1, "cursor", 5);
		// -6 opens the exit screen, and the first -7 only sets exitMode.
		Game.press(-6, "screenState", Game.EXIT);
		Game.press(-7, "exitMode", true);
		Game.canvas.keyPressed(-7);
		Game.waitFor(() -> MIDletBridge.getCurrentMIDlet() != Game.midlet);
		assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
	}
}
