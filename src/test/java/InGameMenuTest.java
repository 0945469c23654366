/*
 * Walks the in-game menu. The right soft key opens it, and up and down wrap over its four rows.
 * Row 1 turns the sound on and row 2 opens the about screen. Row 3 asks before quitting, and
 * quitting returns to the main menu with no board and currentTrack at 0.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class InGameMenuTest
{
	@Test
	public void rowsWrapAndQuitAsksFirst() throws Exception
	{
		Game.toMainMenu();
		Game.press(-6, "screenState", Game.PICK_IMAGE);
		Game.press(-6, "screenState", Game.PLAY);
		Game.press(-7, "subState", Game.SUB_OPTIONS);
		Game.press(-1, "subCursor", 3);
		Game.press(-2, "subCursor", 0);
		Game.press(-6, "subState", Game.SUB_PLAY);

		Game.press(-7, "subState", Game.SUB_OPTIONS);
		Game.press(-2, "subCursor", 1);
		Game.press(-5, "soundOn", true);
		Game.press(-2, "subCursor", 2);
		Game.press(-6, "subState", Game.SUB_ABOUT);
		Game.press(-7, "subState", Game.SUB_OPTIONS);

		Game.press(-2, "subCursor", 3);
		Game.press(-6, "subState", Game.SUB_EXIT);
		// The right soft key on the quit question goes back to the menu, and the left one
		// confirms.
		Game.press(-7, "subState", Game.SUB_OPTIONS);
		Game.press(-6, "subState", Game.SUB_EXIT);
		Game.press(-6, "screenState", Game.MAIN_MENU);
		assertNull(Game.get(Game.canvas, "board"));
		assertEquals(0, Game.get(Game.canvas, "currentTrack"));
	}
}
