/*
 * Checks the first screens: the sound question waits, the right soft key turns sound off and shows
 * the splash, and key '1' opens the main menu.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartUpTest
{
	@Test
	public void soundOffThenSplashThenAnyKeyOpensTheMainMenu() throws Exception
	{
		Game.start();
		assertEquals(Boolean.TRUE, Boolean.valueOf(StartScene.waitingForChoice));
		Game.press(-7, "screenState", Game.SPLASH);
		assertEquals(Boolean.FALSE, Game.get(Game.canvas, "soundOn"));
		Game.press('1', "screenState", Game.MAIN_MENU);
	}
}
