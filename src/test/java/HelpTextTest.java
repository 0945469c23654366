import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HelpTextTest
{
	@Test
	public void wrappedToTheScreenAndScrolledWithinItsLines() throws Exception
	{
		Game.toMainMenu();
		// Up from row 0 wraps to row 5; two more ups reach row 3, where left soft opens the help
		// text.
		Game.press(-1, "cursor", 5);
		Game.press(-1, "cursor", 4);
		Game.press(-1, "cursor", 3);
		Game.press(-6, () -> Game.get(Game.canvas, "textLines") != null);
		String[] lines = (String[]) Game.get(Game.canvas, "textLines");
		assertEquals("游戏名称：", lines[0]);
		assertEquals("美女拼图", lines[1]);
		assertEquals("游戏介绍：", lines[2]);
		// The count kept in GameUtils must match the array, because the scroll bound below is
		// taken from it.
		assertEquals(lines.length, GameUtils.lineCount);
		// 13 paragraphs: the longer ones are wrapped, each line within the screen right of x 45.
		assertTrue(lines.length > 13);
		for (int i = 0; i < lines.length; i++)
		{
			assertTrue(lines[i], 45 + PuzzleCanvas.font.stringWidth(lines[i]) <= PuzzleCanvas.screenWidth);
		}

		// Up at the top and down at the last offset are taken but move nothing.
		Game.press(-1, () -> Boolean.FALSE.equals(Game.get(Game.canvas, "upKey")));
		assertEquals(0, Game.get(Game.canvas, "scrollOffset"));
		// The last offset is lineCount - 9 + 3, so 20 lines give 14.
		int last = GameUtils.lineCount - 9 + 3;
		for (int offset = 1; offset <= last; offset++)
		{
			Game.press(-2, "scrollOffset", offset);
		}
		Game.press(-2, () -> Boolean.FALSE.equals(Game.get(Game.canvas, "downKey")));
		assertEquals(last, Game.get(Game.canvas, "scrollOffset"));
		Game.press(-1, "scrollOffset", last - 1);
	}
}
