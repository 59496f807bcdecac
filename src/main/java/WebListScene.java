/*
 * Shows a block of wrapped text followed by a list of comma-separated URLs, one of them focused
 * and drawn in white. Arrow keys or 2 and 8 move the focus through setFocus; the "去站点" menu opens
 * the focused URL through main.platformRequest, and "返回" restores the game state and window
 * captured at construction, then releases the arrays.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class WebListScene extends Window implements IMenuListener {
	/**
	 * URL 地址集合
	 */
	private String[] url = null;
	/**
	 * 0，单纯显示URL；1，URL有下画线并可选择
	 */
	private int[] type = null;

	/**
	 * URL +开始Y轴坐标 
	 */
	private int startY;
	/**
	 * 开始X轴坐标
	 */
	private int startX = 2;
	

	/**
	 * URL 行间距
	 */
	private int infoLineInterval = 6;

	/**
	 * 每页显示URL 数目
	 */
	private int pageInfoNun;

	/**
	 * 每行显示符号数目
	 */
	private int charPerRow = 0;
	
	/**
	 * 每行显示URL 符号数目
	 */
	private int charPerRow2 = 0;
	
	Vector content = new Vector();
	
	private int rowHeight;
	
	private int tempGameState = -1;

	private Window tempWindow = null;
	
	private Main main;

	public WebListScene(Main main, GameFactory factory, MobileCanvas canvas, String text, String url) {
		super(factory, canvas);
		this.main=main;
		this.tempGameState = factory.getPreGameState();
		this.tempWindow = canvas.getPreWindow();
		// type[0] is written below, so url must yield at least one entry.
		this.url = MobileUtil.splitString(url, ",");
		// Row width is measured in CJK glyphs, minus one for margin, and is used to wrap text.
		// charPerRow2 uses the width of 'c' and is used for URLs.
		charPerRow = factory.getCanvas().getWidth()
		/ factory.getSmallFont().charWidth('中') -1;
		
		charPerRow2 = factory.getCanvas().getWidth()
				/ factory.getSmallFont().charWidth('c') -1;
		// Cuts text into rows of charPerRow characters; e.g. 30 characters with charPerRow 13 give
		// rows of 13, 13 and 4.
		while (text.length() > 0) {
			if (text.length() > charPerRow) {
				content.addElement(text.substring(0, charPerRow));
				text = text.substring(charPerRow);
			} else {
				content.addElement(text);
				text = "";
			}

		}
		// URLs start below the text block: one font height plus one pixel per text row, plus 3.
		this.startY = (factory.getSmallFont().getHeight() + 1)
				* content.size() + 3;
		// Number of URL rows that fit between startY and the button bar.
		this.pageInfoNun = (canvas.getHeight() - startY - this.buttonHeight)
				/ (factory.getSmallFont().getHeight() + infoLineInterval);
		type=new int[this.url.length];
		// The first URL starts highlighted, matching the focus of 0 inherited from Window.
		type[0]=1;
		for(int idx=1;idx<this.url.length;idx++){
			type[idx]=0;
		}
	}

	public void draw(Graphics g) {
		super.draw(g);

		rowHeight = factory.getSmallFont().getHeight() + 1;

		g.setColor(0x000000);

		for (int idx = 0; idx < content.size(); idx++) {
			g.drawString((String) content.elementAt(idx), 0, idx * rowHeight,
					0);
		}

		int starty = 0;
		for (int idx = 0; idx < this.url.length; idx++) {
			if (this.type[idx] == 0) {
				g.setColor(0x000000);
			} else if (this.type[idx] == 1) {
				g.setColor(0xffffff);
			}

			try {
				String temp = "";
				int length=this.url[idx].length();
				// Ceiling division: a 30-character URL with charPerRow2 20 takes 2 rows,
				// characters 0-19 and 20-29.
				int rows = (length + charPerRow2 - 1) / charPerRow2;
				for (int pages = 0; pages < rows; pages++) {
					if (pages < rows - 1) {
						temp = this.url[idx].substring(charPerRow2 * pages,
								charPerRow2 * pages + charPerRow2);
					} else {
						temp = this.url[idx].substring(charPerRow2 * pages);
					}

					// starty counts rows across all URLs, so each URL continues directly below the
					// previous one's last row.
					g.drawString(temp, startX, getCurrentStartY(starty++,
							false), 0);
				}			

			} catch (Exception e) {

			}
		}
	}

	/**
	 * 得到当前初试 Y 坐标
	 * 
	 * @return int
	 */
	public int getCurrentStartY(int row, boolean bool) {
		return startY + row * (factory.getSmallFont().getHeight() + infoLineInterval);
	}

	/**
	 * 根据 Y轴坐标获取当前所在Index
	 * 
	 * @param y
	 *            int
	 * @return int
	 */
	public int getCurrentIdx(int y) {
		// Inverse of getCurrentStartY by integer division, so any y within a row's height maps to
		// that row.
		return (y - startY)
				/ (factory.getSmallFont().getHeight() + infoLineInterval);
	}

	public void keyPress(int key) {
		super.keyPress(key);

		int keyCode = canvas.getGameAction(key);

		// Game actions and the raw number keys 2 and 8 are checked together, so either moves the
		// focus.
		if (keyCode == factory.getUpArrow() || keyCode == factory.getLeftArrow() || key == Canvas.KEY_NUM2) {
			this.setFocus(-1);
		} else if (keyCode == factory.getDownArrow() || keyCode == factory.getRightArrow() || key == Canvas.KEY_NUM8) {
			this.setFocus(1);
		} 

	}

	public void pointerPress(int x, int y) {


	}

	public void menuAction(String menuName, int i) {
		// i is the focus index passed by Window.windowAction, so the focused URL is opened; a
		// failing platformRequest is ignored.
		if (menuName.equals("去站点")) {
			try {
				//在这里进行平台连接，打开网址
				main.platformRequest(this.url[i]);
			} catch (Exception e) {

			}
		} else if (menuName.equals("返回")) {
			factory.setGameState(this.tempGameState);
			factory.getCanvas().showWindow(this.tempWindow);
			recycle();
		}

	}

	
	private void setFocus(int index) {
		// Clears the old highlight, moves focus by the step and clamps it to 0..url.length-1, so
		// pressing up on the first entry keeps it focused.
		type[focus] = 0;
		
		focus += index;
		if (focus > url.length - 1)
			focus = url.length - 1;
		if (focus < 0)
			focus = 0;
		
		type[focus] = 1;
		canvas.repaint();
	}
	
	
	/**
	 * Afterwards url and type are null, so the scene can no longer be drawn or navigated.
	 */
	public void recycle() {
		url = null;
		type = null;
		content = null;
		tempWindow = null;
	}
}
