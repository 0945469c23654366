import javax.microedition.lcdui.Graphics;

/**
 * The first screen: the game's name, the question whether to turn the sound on, then a loading
 * bar. PuzzleCanvas.update drives it through the static flags.
 */
public class StartScene
{
	public static boolean messageShown;

	public static boolean waitingForChoice;

	public static boolean soundChosen;

	public static boolean running;

	public static int progress;

	public StartScene()
	{
		// A new scene opens on the title and the sound question, with progress 0 and no bar drawn.
		waitingForChoice = true;
		messageShown = true;
		progress = 0;
		running = false;
		soundChosen = false;
	}

	public void draw(Graphics g)
	{
		int w = PuzzleCanvas.screenWidth;
		int h = PuzzleCanvas.screenHeight;
		int fh = PuzzleCanvas.font.getHeight();
		g.setColor(0x000000);
		g.fillRect(0, 0, w, h);
		g.setColor(0xFFFFFF);
		if (messageShown)
		{
			// Centred: x is half of the screen width left over beside the text.
			g.drawString("美女拼图", (w - PuzzleCanvas.font.stringWidth("美女拼图")) / 2, h / 3, 0);
		}
		if (waitingForChoice)
		{
			g.drawString("是否开启声音？", (w - PuzzleCanvas.font.stringWidth("是否开启声音？")) / 2,
					(h - fh) / 2, 0);
			// The answers stand over the soft keys: left soft is yes, right soft is no.
			g.drawString("是", 3, h - fh - 4, 0);
			g.drawString("否", w - PuzzleCanvas.font.stringWidth("否") - 3, h - fh - 4, 0);
		}
		if (running)
		{
			// The bar fills progress out of 33 steps.
			g.drawRect(20, h * 2 / 3, w - 40, 10);
			// The multiply comes before the divide so the width stays exact in ints: at 240 wide
			// the bar is 200, and progress 11 fills 66.
			g.fillRect(20, h * 2 / 3, (w - 40) * progress / 33, 10);
		}
	}
}
