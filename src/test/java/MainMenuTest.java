/*
 * Drives the main menu after answering yes to sound, and checks the cursor wrapping at both ends.
 * Row 0 opens the picker, row 2 cycles the level 0, 1, 2, 0, row 3 opens help, row 4 toggles the
 * sound and row 5 opens the exit screen. Row 1 leaves the game through a host URL request.
 */
import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

public class MainMenuTest
{
	@Test
	public void rowsWrapAndEachOpensItsScreen() throws Exception
	{
		Game.start();
		// -6, the left soft key, answers yes to the sound question.
		Game.press(-6, "screenState", Game.SPLASH);
		assertEquals(Boolean.TRUE, Game.get(Game.canvas, "soundOn"));
		Game.press('1', "screenState", Game.MAIN_MENU);

		Game.press(-1, "cursor", 5);
		Game.press(-2, "cursor", 0);
		Game.press(-5, "screenState", Game.PICK_IMAGE);
		// On the picker the right soft key raises a confirmation, and -6 then returns to the main
		// menu.
		Game.press(-7, "confirmActive", true);
		Game.press(-6, "screenState", Game.MAIN_MENU);

		Game.press(-2, "cursor", 1);
		Game.press(-2, "cursor", 2);
		Game.press(-6, "level", 1);
		Game.press(-6, "level", 2);
		Game.press(-6, "level", 0);

		Game.press(-2, "cursor", 3);
		Game.press(-6, "screenState", Game.HELP);
		Game.press(-7, "screenState", Game.MAIN_MENU);

		Game.press(-2, "cursor", 4);
		Game.press(-6, "soundOn", false);

		Game.press(-2, "cursor", 5);
		Game.press(-6, "screenState", Game.EXIT);
		Game.press(-6, "screenState", Game.MAIN_MENU);

		// Row 1 asks the host to open the "more games" page, then quits.
		Vector<String> shown = new Vector<String>();
		// Collects the text of each message the host shows, which includes its note about the URL
		// request.
		Message.addListener((level, title, text, error) -> shown.addElement(text));
		Game.press(-2, "cursor", 0);
		Game.press(-2, "cursor", 1);
		Game.canvas.keyPressed(-6);
		Game.waitFor(() -> MIDletBridge.getCurrentMIDlet() != Game.midlet);
		Game.waitFor(() -> !shown.isEmpty());
		assertEquals("MIDlet requests that the device handle the following URL: http://games.example/more",
				shown.elementAt(0));
	}
}
