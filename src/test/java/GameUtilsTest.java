/*
 * Tests GameUtils.resampleImage and loadImage, with the headless host started once before every
 * test in the class.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class GameUtilsTest
{
	@BeforeClass
	public static void startTheHost() throws Exception
	{
		Game.start();
	}

	/**
	 * Builds an image one pixel wide holding the colours top to bottom, resamples it to the given
	 * height and reads its pixels back in the same order.
	 */
	private static int[] resampled(int[] column, int height)
	{
		Image image = GameUtils.resampleImage(Image.createRGBImage(column, 1, column.length, false), 1, height);
		int[] rgb = new int[height];
		image.getRGB(rgb, 0, 1, 0, 0, 1, height);
		return rgb;
	}

	@Test
	public void resampleShrinksToRowsOneAndThreeAndEnlargesByRepeating()
	{
		int a = 0xFF000001, b = 0xFF000002, c = 0xFF000003, d = 0xFF000004;
		assertArrayEquals(new int[] {b, d}, resampled(new int[] {a, b, c, d}, 2));
		assertArrayEquals(new int[] {a, a, b, b}, resampled(new int[] {a, b}, 4));
	}

	@Test
	public void loadImageGivesNullForAMissingResource()
	{
		assertNull(GameUtils.loadImage("/missing.png"));
	}
}
