import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PickAndPlayTest
{
	private static SlidingPuzzle board() throws Exception
	{
		return (SlidingPuzzle) Game.get(Game.canvas, "board");
	}

	private static int[] cells() throws Exception
	{
		return (int[]) Game.get(board(), "board");
	}

	private static void assertGrid(int cols, int rows, int tile) throws Exception
	{
		assertEquals(cols, Game.get(board(), "cols"));
		assertEquals(rows, Game.get(board(), "rows"));
		assertEquals(tile, Game.get(board(), "tileWidth"));
	}

	/** Waits for the win to hand play back to the picker, then goes back to the main menu. */
	private static void backFromTheWin() throws Exception
	{
		// The win hands play back to the picker by itself, without a key.
		Game.waitFor(() -> Integer.valueOf(Game.PICK_IMAGE).equals(Game.get(Game.canvas, "screenState")));
		Game.press(-7, "confirmActive", true);
		Game.press(-6, "screenState", Game.MAIN_MENU);
	}

	/** From the main menu's first row: the next level, then its game. */
	private static void playTheNextLevel(int level) throws Exception
	{
		// Down twice reaches row 2, the level row.
		Game.press(-2, "cursor", 1);
		Game.press(-2, "cursor", 2);
		Game.press(-6, "level", level);
		// Up twice returns to row 0 to play the new level.
		Game.press(-1, "cursor", 1);
		Game.press(-1, "cursor", 0);
		Game.press(-6, "screenState", Game.PICK_IMAGE);
		Game.press(-6, "screenState", Game.PLAY);
	}

	@Test
	public void pickSlideWinAndEachLevelsGrid() throws Exception
	{
		Game.toMainMenu();
		Game.press(-6, "screenState", Game.PICK_IMAGE);
		// Left from column 0 wraps to 2 and right from 2 to 0; rows wrap the same way, so the
		// picker is three by three.
		Game.press(-3, "column", 2);
		Game.press(-4, "column", 0);
		Game.press(-1, "row", 2);
		Game.press(-2, "row", 0);
		// Right soft asks whether to leave and a second press withdraws the question; then 5 plays
		// the image under the cursor.
		Game.press(-7, "confirmActive", true);
		Game.press(-7, "confirmActive", false);
		Game.press(-5, "screenState", Game.PLAY);
		// Level 0 on a 240-wide screen: 2 columns by 3 rows, tiles 88 wide.
		assertGrid(2, 3, 88);

		// The gap starts in the last cell: 8 brings the tile above it down, 6 the one on its left.
		int[] start = cells().clone();
		Game.press('8', () -> cells()[3] == -1);
		Game.press('6', () -> cells()[2] == -1);
		assertArrayEquals(new int[] {start[0], start[1], -1, start[2], start[4], start[3]}, cells());

		// One tile short: the last slide wins, and then the right soft key opens no menu.
		System.arraycopy(new int[] {0, 1, 2, 3, -1, 4}, 0, cells(), 0, 6);
		Game.press(-3, () -> board().isSolved());
		Game.canvas.keyPressed(-7);
		backFromTheWin();
		assertEquals(Game.SUB_PLAY, Game.get(Game.canvas, "subState"));

		playTheNextLevel(1);
		assertGrid(3, 3, 70);
		// A solved board on its own wins, with no key pressed.
		System.arraycopy(new int[] {0, 1, 2, 3, 4, 5, 6, 7, -1}, 0, cells(), 0, 9);
		backFromTheWin();
		playTheNextLevel(2);
		// Level 2: 5 columns by 6 rows, tiles 46 wide.
		assertGrid(5, 6, 46);
	}
}
