/*
 * Shows a loading screen: a background thread repaints a growing progress bar beneath the wawa
 * image and the info text, then switches to the inherited logo1 image for 2.5 seconds and tells
 * the factory the splash is over. The constructor starts that thread, so animation begins at once.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashLogo extends NormalLogo implements Runnable {
	private static Image wawa = null;
	/**
	 * 是否Slash期间
	 */
	private boolean isSplash = false;

	/**
	 * 滚动条长度
	 */
	private int barWidth = 1;

	/**
	 * 是否Loading完毕
	 */
	private boolean loading = false;

	/**
	 * 提示信息
	 */
	private String info = null;

	public SplashLogo(GameFactory factory, MobileCanvas canvas, String info) {
		super(factory, canvas);
		wawa = MobileUtil.createImage("wawa");
		this.info = info;
		Thread splashThread = new Thread(this);
		isSplash = true;
		splashThread.start();
	}

	/**
	 * 画Loading动画
	 * 
	 * @param g
	 *            Graphics
	 */
	public void draw(Graphics g) {
		if (!loading) {
			g.setColor(0xffffff);

			g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
			// draw logo
			g.drawImage(wawa, (canvas.getWidth() - wawa.getWidth()) / 2, canvas
					.getHeight()
					/ 2 - wawa.getHeight() - factory.getSmallFont().getHeight()
					- 3, 0);

			// draw info
			g.setColor(0x880000);

			g.setFont(factory.getSmallFont());
			g.drawString(info, (canvas.getWidth() - 100) / 2 - 1, canvas
					.getHeight()
					/ 2 - factory.getSmallFont().getHeight(), 0);

			// draw line
			g.setColor(0x9999ff);
			g.drawRect((canvas.getWidth() - 100) / 2 - 1,
					canvas.getHeight() / 2 + 2 - 1, 102, 15);
			g.setColor(0x0000ff);
			g.drawRect((canvas.getWidth() - 100) / 2, canvas.getHeight() / 2
					+ 2, 100, 13);
			// draw box
			g.setColor(0x00aa00);
			// The fill starts 3 px inside the 100 px box and grows to at most 95 px.
			g.fillRect((canvas.getWidth() - 100) / 2 + 3,
					canvas.getHeight() / 2 + 2 + 2, barWidth, 10);
		} else {
			// draw the desp logo
			g.drawImage(logo1, 0, 0, 0);
		}
	}

	public void run() {
		while (isSplash) {
			while (!loading) {
				canvas.repaint();
				canvas.serviceRepaints();
				try {
					Thread.sleep(30);
				} catch (Exception e) {
				}
				// From 1 the width grows by 2 per 30 ms frame; at 95, 95 + 2 reaches 97, so
				// loading ends after 47 steps.
				if (barWidth + 2 >= 100 - 3) {
					loading = true;
					canvas.repaint();
				} else
					barWidth += 2;
			}
			if (loading) {
				try {
					Thread.sleep(2500);
				} catch (Exception e) {
				}
				isSplash = false;
				// The outer loop runs only once: after the pause, isSplash is cleared and the
				// factory learns the splash is finished.
				factory.setSplashOver();
				canvas.repaint();
			}
		}
	}
}
