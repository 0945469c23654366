/*
 * Runs a sliding-tile puzzle that cuts a picture into a grid of tiles, with one cell left empty as
 * the gap. The constructor picks the tile size and frame from the column count, cuts the picture,
 * centres the board on the screen and shuffles it. board is shared by every method: slide swaps
 * the gap with a neighbour, isSolved checks each tile against solution, and paint draws either the
 * grid or, once solved, the whole picture with the win image.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SlidingPuzzle
{
	private int nextIndex = 0;
	private int tileWidth;
	private int tileHeight;
	private Image[] tileImages;
	private Image picture;
	private Image tileFrame;
	private Image winImage;

	/**
	 * One entry per cell in row-major order, row i and column j at i * cols + j; each holds a tile
	 * index from 0 to rows * cols - 2, or -1 for the single gap.
	 */
	private int[] board;
	private int rows, cols;
	private int offsetX, offsetY;
	/**
	 * Tile index each cell needs when solved, numbered across each row; e.g. with 3 columns, row
	 * 1, column 2 needs tile 5.
	 */
	private int[][] solution;

	public int finishTimer;

	public SlidingPuzzle(int c, int r, int image)
	{
		nextIndex = 0;
		rows = r;
		cols = c;
		tileFrame = null;
		picture = null;
		tileImages = null;

		board = new int[rows * cols];
		solution = new int[r][c];
		for (int i = 0; i < solution.length; i++)
		{
			for (int j = 0; j < solution[i].length; j++)
				solution[i][j] = nextIndex++;
		}
		// Only column counts 2, 3 and 5 set a tile size and frame; for any other count tileWidth
		// and tileHeight stay 0 and tileFrame stays null.
		if (c == 2)
		{
			tileWidth = 88;
			tileHeight = 88;
			tileFrame = GameUtils.loadImage("/88x88.png");
		}
		if (c == 3)
		{
			tileWidth = 70;
			tileHeight = 70;
			tileFrame = GameUtils.loadImage("/70x70.png");
		}
		if (c == 5)
		{
			tileWidth = 46;
			tileHeight = 46;
			tileFrame = GameUtils.loadImage("/46x46.png");
		}
		picture = GameUtils.loadImage("/puzz" + image + ".png");
		tileImages = splitTiles(picture, rows, cols);

		// Centres the board; e.g. 3 columns of 70 pixels on a 240-pixel-wide screen give offsetX =
		// (240 - 210) / 2 = 15.
		offsetX = (PuzzleCanvas.screenWidth - (cols * tileWidth)) / 2;
		offsetY = (PuzzleCanvas.screenHeight - (rows * tileHeight)) / 2;

		winImage = GameUtils.loadImage("/win.png");

		// paint counts finishTimer up on each frame once the puzzle is solved.
		shuffle();
		finishTimer = 0;
	}

	private Image[] splitTiles(Image src, int rows, int cols)
	{
		// Without a picture no tiles are made, so tileImages stays null.
		if (src == null)
		{
			return null;
		}

		Image newImages[] = new Image[rows * cols];

		for (int i = 0; i < newImages.length; i++)
		{
			newImages[i] = Image.createImage(tileWidth, tileHeight);
			Graphics g = newImages[i].getGraphics();
			// Moving the origin back by the tile's column and row means drawing the whole picture
			// at 0,0 fills this tile-sized image with only that tile's area; e.g. with 3 columns,
			// tile 4 is shifted one tile left and one tile up.
			g.translate(-(i % cols) * tileWidth, -(i / cols) * tileHeight);
			g.drawImage(src, 0, 0, Graphics.TOP | Graphics.LEFT);
		}

		return newImages;
	}

	public void shuffle()
	{

		for (int i = 0; i < board.length; i++)
		{
			board[i] = -1;
		}

		int next;
		Random random = new Random();
		// Tiles 0 to length - 2 go only into cells 0 to length - 2, and random cells are retried
		// until an empty one comes up, so the last cell keeps -1 as the gap.
		for (int i = 0; i < board.length - 1; i++)
		{
			do
				next = Math.abs(random.nextInt()) % (board.length - 1);
			while (board[next] != -1);
			board[next] = i;
		}

		// With the gap in the last cell only an even permutation can be solved; an odd one is
		// made even by swapping the first two tiles.
		int inversions = 0;
		for (int i = 0; i < board.length - 1; i++)
			for (int j = i + 1; j < board.length - 1; j++)
				if (board[i] > board[j])
					inversions++;
		// For a 2x2 board, [2, 0, 1, -1] has two inversions and is kept, while [1, 0, 2, -1] has
		// one and becomes [0, 1, 2, -1].
		if (inversions % 2 == 1)
		{
			int temp = board[0];
			board[0] = board[1];
			board[1] = temp;
		}
	}

	public void paint(Graphics g)
	{
		if (!isSolved())
		{
			for (int i = 0; i < rows; i++)
			{
				for (int j = 0; j < cols; j++)
				{
					if (board[i * cols + j] != -1)
					{
						g.drawImage(tileImages[board[i * cols + j]], j * tileWidth
								+ offsetX, i * tileHeight + offsetY, 0);
						// The frame goes on after the tile so it stays visible over it.
						g
								.drawImage(tileFrame, j * tileWidth + offsetX,
										i * tileHeight + offsetY, 0);
					}
					else
					{
						g.setColor(0xFFFFFF);
						g.fillRect(j * tileWidth + offsetX, i * tileHeight
								+ offsetY, tileWidth, tileHeight);
					}

					g.setColor(0x000000);
					g.drawRect(j * tileWidth + offsetX, i * tileHeight
							+ offsetY, tileWidth, tileHeight);
				}
			}
		}
		else
		{
			// finishTimer counts the frames painted since solving; the clip keeps the picture
			// inside the board and is then widened back to the full screen for the win image.
			finishTimer++;
			g.setClip(offsetX, offsetY, cols * tileWidth, rows * tileHeight);
			g.drawImage(picture, offsetX, offsetY, 0);
			g.setClip(0, 0, PuzzleCanvas.screenWidth, PuzzleCanvas.screenHeight);
			g.drawImage(winImage, (PuzzleCanvas.screenWidth - winImage
					.getWidth()) / 2,
					(PuzzleCanvas.screenHeight - winImage.getHeight()) / 2, 0);
		}
	}

	public boolean isSolved()
	{
		for (int i = 0; i < rows; i++)
			for (int j = 0; j < cols; j++)
				if (board[i * cols + j] != -1
						&& board[i * cols + j] != solution[i][j])
				{
					return false;
				}
		return true;
	}

	public void slide(int movement)
	{
		// The scan looks for the gap; if its neighbour in the given direction is off the board,
		// nothing is swapped and the board stays the same.
		switch (movement)
		{
		case 0: // tile below the gap moves up
			for (int i = 0; i < rows; i++)
				for (int j = 0; j < cols; j++)
				{
					if (board[i * cols + j] == -1)
					{
						if (i != rows - 1)
						{
							int temp = board[i * cols + j];
							board[i * cols + j] = board[(i + 1) * cols + j];
							board[(i + 1) * cols + j] = temp;
							return;
						}
					}
				}
			break;
		case 1: // tile above the gap moves down
			for (int i = 0; i < rows; i++)
				for (int j = 0; j < cols; j++)
				{
					if (board[i * cols + j] == -1)
					{
						if (i != 0)
						{
							int temp = board[i * cols + j];
							board[i * cols + j] = board[(i - 1) * cols + j];
							board[(i - 1) * cols + j] = temp;
							return;
						}
					}
				}
			break;
		case 2: // tile right of the gap moves left
			for (int i = 0; i < rows; i++)
				for (int j = 0; j < cols; j++)
				{
					if (board[i * cols + j] == -1)
					{
						if (j != cols - 1)
						{
							int temp = board[i * cols + j];
							board[i * cols + j] = board[i * cols + j + 1];
							board[i * cols + j + 1] = temp;
							return;
						}
					}
				}
			break;
		case 3: // tile left of the gap moves right
			for (int i = 0; i < rows; i++)
				for (int j = 0; j < cols; j++)
				{
					if (board[i * cols + j] == -1)
					{
						if (j != 0)
						{
							int temp = board[i * cols + j];
							board[i * cols + j] = board[i * cols + j - 1];
							board[i * cols + j - 1] = temp;
							return;
						}
					}
				}
			break;

		default:
			break;
		}

	}
}
