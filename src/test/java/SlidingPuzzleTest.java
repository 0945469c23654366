/*
 * Tests SlidingPuzzle by writing tiles straight into its board array, where -1 marks the gap.
 * slide moves a neighbouring tile into the gap, isSolved needs the tiles in order with the gap
 * last, and shuffle keeps the gap last with an even tile order.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class SlidingPuzzleTest
{
	@BeforeClass
	public static void startTheHost() throws Exception
	{
		Game.start();
	}

	private static int[] cells(SlidingPuzzle puzzle) throws Exception
	{
		return (int[]) Game.get(puzzle, "board");
	}

	/** Lays out a 3x3 board with the gap at the given cell, slides once and returns the board. */
	private static int[] slide(int gap, int movement) throws Exception
	{
		SlidingPuzzle puzzle = new SlidingPuzzle(3, 3, 0);
		int[] cells = cells(puzzle);
		for (int i = 0, tile = 0; i < 9; i++)
		{
			// Tiles count up from 0 and skip the gap, so gap 4 gives 0 1 2 3 -1 4 5 6 7.
			cells[i] = i == gap ? -1 : tile++;
		}
		puzzle.slide(movement);
		return cells;
	}

	@Test
	public void slideMovesTheTileBesideTheGapAndNothingPastAnEdge() throws Exception
	{
		// Gap 4 is the centre cell. Movement 0 brings tile 6 up from below, 1 brings tile 1 down
		// from above, 2 moves tile 4 left from the right and 3 moves tile 3 right from the left.
		assertArrayEquals(new int[] {0, 1, 2, 3, 6, 4, 5, -1, 7}, slide(4, 0));
		assertArrayEquals(new int[] {0, -1, 2, 3, 1, 4, 5, 6, 7}, slide(4, 1));
		assertArrayEquals(new int[] {0, 1, 2, 3, 4, -1, 5, 6, 7}, slide(4, 2));
		assertArrayEquals(new int[] {0, 1, 2, -1, 3, 4, 5, 6, 7}, slide(4, 3));
		// With the gap in the top-left corner nothing stands above or to its left, so movements 1
		// and 3 change nothing.
		int[] gapFirst = {-1, 0, 1, 2, 3, 4, 5, 6, 7};
		assertArrayEquals(gapFirst, slide(0, 1));
		assertArrayEquals(gapFirst, slide(0, 3));
		// With the gap in the bottom-right corner nothing stands below or to its right, so
		// movements 0 and 2 change nothing.
		int[] gapLast = {0, 1, 2, 3, 4, 5, 6, 7, -1};
		assertArrayEquals(gapLast, slide(8, 0));
		assertArrayEquals(gapLast, slide(8, 2));
	}

	@Test
	public void solvedOnlyWithEveryTileHome() throws Exception
	{
		SlidingPuzzle puzzle = new SlidingPuzzle(2, 3, 0);
		System.arraycopy(new int[] {0, 1, 2, 3, 4, -1}, 0, cells(puzzle), 0, 6);
		assertTrue(puzzle.isSolved());
		System.arraycopy(new int[] {0, 1, 2, 4, 3, -1}, 0, cells(puzzle), 0, 6);
		assertFalse(puzzle.isSolved());
	}

	/** With the gap in the last cell, a board can be solved when its tiles stand in an even permutation. */
	@Test
	public void shuffleDealsOnlySolvableBoards() throws Exception
	{
		SlidingPuzzle puzzle = new SlidingPuzzle(2, 3, 0);
		for (int round = 0; round < 200; round++)
		{
			puzzle.shuffle();
			int[] cells = cells(puzzle);
			assertEquals(-1, cells[5]);
			// Counts out-of-order pairs among the five tiles. The order 0 1 2 4 3 has one such
			// pair, an odd count.
			int inversions = 0;
			for (int i = 0; i < 5; i++)
			{
				for (int j = i + 1; j < 5; j++)
				{
					inversions += cells[i] > cells[j] ? 1 : 0;
				}
			}
			assertEquals(0, inversions % 2);
		}
	}
}
