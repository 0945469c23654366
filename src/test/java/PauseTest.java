/*
 * Checks that hiding the canvas pauses the game. While paused, loading progress stands still and
 * key '1' is not recorded, and key '5' resumes it.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;

public class PauseTest
{
	@Test
	public void aHiddenGameStopsAndOnlyFiveResumesIt() throws Exception
	{
		Game.start();
		// Answering no to sound starts the loading bar.
		Game.press(-7, () -> StartScene.progress > 0);
		Display display = Display.getDisplay(Game.midlet);
		display.setCurrent(new Form(""));
		Game.waitFor(() -> Boolean.TRUE.equals(Game.get(Game.canvas, "paused")));
		display.setCurrent(Game.canvas);
		int progress = StartScene.progress;
		Game.canvas.keyPressed('1');
		Game.frames(5);
		assertEquals(progress, StartScene.progress);
		assertEquals(Boolean.FALSE, Game.get(Game.canvas, "anyKeyDown"));
		Game.press('5', () -> StartScene.progress > progress);
	}
}
