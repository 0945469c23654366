import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameUtils
{
	/**
	 * Negative codes are the soft and navigation keys; the digit constants are character codes, so
	 * KEY_1 = 49 is '1'.
	 */
	public static final int KEY_SOFT_LEFT = -6;

	public static final int KEY_SOFT_RIGHT = -7;

	public static final int KEY_UP = -1;

	public static final int KEY_DOWN = -2;

	public static final int KEY_LEFT = -3;

	public static final int KEY_RIGHT = -4;

	public static final int KEY_FIRE = -5;

	public static final int KEY_EXTRA_11 = -11;

	public static final int KEY_1 = 49;

	public static final int KEY_2 = 50;

	public static final int KEY_3 = 51;

	public static final int KEY_4 = 52;

	public static final int KEY_5 = 53;

	public static final int KEY_6 = 54;

	public static final int KEY_7 = 55;

	public static final int KEY_8 = 56;

	public static final int KEY_9 = 57;

	public static final int KEY_0 = 48;

	public static final int KEY_STAR = '*';

	public static final int KEY_POUND = '#';

	static Random random = new Random();

	public static int randomInt(int lo, int hi)
	{
		// Shifting right by one clears the sign bit, so the result lies in lo..hi inclusive; for
		// example, randomInt(1, 6) gives 1 to 6.
		return (random.nextInt() >>> 1) % (hi - lo + 1) + lo;
	}

	public static int maxScroll;

	/** The number of lines that the last wrapText made. */
	public static int lineCount;

	/**
	 * Draw lines of text.
	 * 
	 * @param g
	 *            graphics context
	 * @param lines
	 *            text lines
	 * @param posX
	 *            x position of first line
	 * @param posY
	 *            y position of first line
	 * @param firstLine
	 *            firstLineIndex to paint
	 * @param numberOfLines
	 *            max number of lines that space can handle
	 * @param f
	 *            font
	 * @return index of the first line actually painted
	 */
	public static int drawLines(Graphics g, String[] lines, int posX,
			int posY, int firstLine, int numberOfLines, Font f)
	{
		// The start index is clamped to 0..length - 1, and maxScroll is set as a side effect for
		// callers.
		int firstLineIndex = firstLine;
		int h = 2; // space between lines
		g.setFont(f);
		if (firstLineIndex < 0)
		{
			firstLineIndex = 0;
		}
		maxScroll = (lines.length - 1);

		if (firstLineIndex >= lines.length - 1)
		{
			firstLineIndex = lines.length - 1;
		}
		for (int i = 0; i < numberOfLines && (i + firstLineIndex) < lines.length; i++)
		{
			// Lines are spaced by the font height plus 2; a 14-pixel font gives a 16-pixel pitch.
			g.drawString(lines[i + firstLineIndex], posX, posY
					+ i * (f.getHeight() + h), 0);
		}
		return firstLineIndex;
	}

	/**
	 * Wraps text into lines no wider than the given width.
	 * 
	 * @param text
	 *            text to wrap
	 * @param width
	 *            max line width in pixels
	 * 
	 * @return wrapped text
	 */
	public static String[] wrapText(String text, int width)
	{
		int nextLineIndex = 0;
		int size = 0;
		int cursor = 0;
		Vector lines = new Vector();
		// The appended newline ends the last line, so it gets added too.
		text += '\n';
		for (int i = 0; i < text.length(); i++)
		{
			int charWidth;
			// '*' and '#' are measured with the width of a wide glyph
			if (text.charAt(i) == '*' || text.charAt(i) == '#')
			{
				charWidth = PuzzleCanvas.font.charWidth('\u9676');
			}
			else
			{
				charWidth = PuzzleCanvas.font.charWidth(text.charAt(i));
			}
			size += charWidth;

			if (size >= width || text.charAt(i) == '\n')
			{
				// On overflow, the character at i begins the next line and counts towards its
				// width; a newline itself is skipped.
				lines.addElement(text.substring(nextLineIndex, i));
				nextLineIndex = i;
				if (text.charAt(i) == '\n')
				{
					nextLineIndex++;
					size = 0;
				}
				else
				{
					size = charWidth;
				}
				cursor++;
			}
		}

		lineCount = cursor;
		String[] result = new String[lines.size()];
		for (int i = 0; i < lines.size(); i++)
		{
			result[i] = (String) lines.elementAt(i);
		}
		return result;
	}

	/**
	 * Resamples an image to the given size.
	 * 
	 * @param original
	 *            image to resample
	 * @param newWidth
	 *            width of the resulting image
	 * @param newHeight
	 *            height of the resulting image
	 * @return Image
	 */
	public static Image resampleImage(Image original, int newWidth,
			int newHeight)
	{
		// Heap is freed first because two full pixel buffers follow.
		System.gc();
		int originalWidth = original.getWidth();
		int originalHeight = original.getHeight();
		int[] originalRGB = new int[originalWidth * originalHeight];

		original
				.getRGB(originalRGB, 0, originalWidth, 0, 0, originalWidth,
						originalHeight);

		int[] y = new int[newHeight];
		int[] x = new int[newWidth];
		int dy1 = 0, dx = 0, c1 = 0;
		int c2 = 0;
		int dx2;
		int y_pos = 0;
		// Two error counters step through the old and new heights to pick one source row per
		// output row; for example, 4 rows shrunk to 2 take rows 1 and 3.
		int nd_o = originalHeight > newHeight ? originalHeight : newHeight;

		for (int i = 0; i <= nd_o; i++)
		{
			y[dy1] = y_pos;
			c1 += originalHeight;
			c2 += newHeight;

			if (c1 > nd_o)
			{
				c1 -= nd_o;
				y_pos++;
			}
			if (c2 > nd_o)
			{
				c2 -= nd_o;
				dy1++;
			}
		}

		// source x-cors.
		dx = 0;
		dx2 = 0;
		c1 = 0;
		c2 = 0;
		nd_o = originalWidth > newWidth ? originalWidth : newWidth;

		for (int i = 0; i <= nd_o; i++)
		{
			x[dx2] = dx;
			c1 += originalWidth;
			c2 += newWidth;

			if (c1 > nd_o)
			{
				c1 -= nd_o;
				dx++;
			}
			if (c2 > nd_o)
			{
				c2 -= nd_o;
				dx2++;
			}
		}

		int[] tArray = new int[newWidth * newHeight];

		int source_offset = 0, dest_offset = 0, lastyy = -1;

		int[] horzArray = new int[newWidth];

		for (int yy = 0; yy < newHeight; yy++)
		{
			// When a row repeats the previous source row, the last output row is copied instead of
			// being rebuilt.
			if (lastyy == y[yy])
			{
				System.arraycopy(tArray, dest_offset - newWidth, tArray,
						dest_offset, newWidth);
			}
			else
			{
				int i;
				source_offset = originalWidth * y[yy];
				for (i = 0; i < newWidth; i += 1)
				{
					horzArray[i] = originalRGB[source_offset + x[i]];
				}

				System
						.arraycopy(horzArray, 0, tArray, dest_offset, newWidth);
			}
			lastyy = y[yy];
			dest_offset += newWidth;
		}

		// Passing true keeps the alpha channel.
		return Image.createRGBImage(tArray, newWidth, newHeight, true);
	}

	public static Image loadImage(String _name)
	{
		// Returns null when the resource cannot be read.
		Image retVal = null;
		try
		{
			retVal = Image.createImage(_name);
		}
		catch (IOException e)
		{
		}
		return retVal;
	}

}
