/*
 * Draws a vertical pop-up menu of text rows above the soft-button bar, at the left or right screen
 * edge, and reports choices to an IPopMenuListener. The type array mirrors focus: the focused row
 * holds 1 and is painted in selectedColor, and the other rows hold 0. Keys and taps move focus,
 * then fire or cancel passes the result to the listener.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class PopMenu {
	
	private GameFactory factory = null;
	private MobileCanvas canvas = null;
	
	private int bgColor = 0xef9a00;                    //当前项的填充底色
	private int menuOutRectColor = 0x641900;           //菜单最外面的描边颜色
	private int menuInRectColor = 0xffffcb;            //菜单第二环绕描边颜色
	private int selectedColor = 0xffcf69;              //焦点所在的菜单项的填充底色
	
	private String[] menuItems = null;
	private int[] type = null;
	
	private int startX = 0;
	private int startY = 0;
	private int menuH = 4 + 2 + 8;  //菜单项目高度
	private int menuW = 0;          //菜单项目宽度
	
	private int buttonH = 0;
	private IPopMenuListener listener = null;
	
	public int focus = 0;
	
	private boolean isLeftPos = true;

	/**
	 * When buttonH is not positive, isLeftPos is inverted except on the two models checked here; a
	 * positive buttonH keeps the side as given.
	 */
	public PopMenu(GameFactory factory, MobileCanvas canvas, String[] menuItems, int buttonH, boolean isLeftPos) {
		this.factory = factory;
		this.canvas = canvas;
		this.menuItems = menuItems;
		if (buttonH <= 0) {
			if (factory.getModel() == "SAMSUNG_GD508" || factory.getModel() == "NEC_C338") {
			} else {
				if (isLeftPos)
					isLeftPos = false;
				else
					isLeftPos = true;
			}
		}
		
		this.isLeftPos = isLeftPos;
		
		if (buttonH > 0)
			this.buttonH = buttonH;
		else
			this.buttonH = factory.getSmallFont().getHeight() + 4;
		
		// Example: a 12-pixel small font gives buttonH 16 and row height 14; with three items on a
		// 208-pixel canvas, startY = 208 - 42 - 16 - 1 = 149, one pixel above the button strip.
		menuH = this.buttonH - 2;
		startY = canvas.getHeight() - menuH * menuItems.length - this.buttonH - 1;
		
		type = new int[menuItems.length];

		init();
	}
	
	public void setPopMenuListener(IPopMenuListener listener) {
		this.listener = listener;
	}
	
	/**
	 * All rows share one width, measured from a fixed sample string and not from the items;
	 * menuItems needs at least one entry because type[0] is written.
	 */
	public void init() {
		menuW = MobileUtil.getStringLength("测试菜单长度", factory.getSmallFont());
		
		if (!isLeftPos)
			startX = canvas.getWidth() - menuW;
		type[0] = 1;
		for (int i = 1; i < menuItems.length; i++) {
			type[i] = 0;
		}
		
		canvas.repaint();
	}
	
	public void paintMenu(Graphics g) {
		g.setFont(factory.getSmallFont());
		for (int i = 0; i < menuItems.length; i++) {
			if (type[i] == 0) 
				paintMenuBg(g, startX, startY + menuH * i, bgColor, menuItems[i]);
			else 
				paintMenuBg(g, startX, startY + menuH * i, selectedColor, menuItems[i]);
		}
	}
	
	public void paintMenuBg(Graphics g, int x, int y, int fillColor, String menuItem) {
		g.setColor(fillColor);
		g.fillRect(x, y, menuW, menuH);
		g.setColor(menuOutRectColor);
		g.drawRect(x, y, menuW - 1, menuH);
		g.setColor(menuInRectColor);
		g.drawLine(x + 1, y + 1, x + menuW - 2, y + 1);
		g.drawLine(x + 1, y + 1, x + 1, y + menuH - 1);
		
		g.setColor(0);
		
		/**文字的总高度为menuH - 2*/
		g.drawString(menuItem, x + (menuW - MobileUtil.getStringLength(menuItem, factory.getSmallFont())) / 2, y + 1 + 1 + (menuH - 2 - factory.getSmallFont().getHeight()) / 2, 0);
	}
	
	public void upDateMenuItem(String item, int index) {
		menuItems[index] = item;
		canvas.repaint();
	}
	
	public void keyPress(int keyCode) {
		// Math.abs lets a soft-key code match whether the device reports it as negative or
		// positive.
		if (Math.abs(keyCode) == factory.getKeySoftLeft() || keyCode == Canvas.KEY_NUM5) {
			fire();
		} else if (Math.abs(keyCode) == factory.getKeySoftRight()) {
			cancel();
		} else {
			if (canvas.getGameAction(keyCode) == Canvas.DOWN || canvas.getGameAction(keyCode) == Canvas.RIGHT || keyCode == Canvas.KEY_NUM8) {
				setFocus(1);
			} else if (canvas.getGameAction(keyCode) == Canvas.UP || canvas.getGameAction(keyCode) == Canvas.LEFT || keyCode == Canvas.KEY_NUM2) {
				setFocus(-1);
			}
		}
	}
	
	public void pointerPress(int x, int y) {
		// Bounds are strict, so taps on the edges fall through; with startY 149 and row height 14,
		// a tap at y 170 selects row 1 and fires at once.
		if (x > startX && x < startX + menuW && y > startY && y < startY + menuH * menuItems.length) {
			type[focus] = 0;
			focus = (y - startY) / menuH;
			type[focus] = 1;
			canvas.repaint();
			fire();
		} else if (x > 0 && x < factory.getCanvas().getWidth()/2 && y > factory.getCanvas().getHeight() - factory.getBtnHeight()) {
			if (factory.getLeftKeyStartPos() == 0) {
				//确定操作
				fire();
			} else {
				//取消操作
				cancel();
			}
		} else if (x > factory.getCanvas().getWidth()/2 && y > factory.getCanvas().getHeight() - factory.getBtnHeight()) {
			if (factory.getLeftKeyStartPos() == 0) {
				//取消操作
				cancel();
			} else {
				//确定操作
				fire();
			}
		}
	}
	
	/**
	 * Wraps: dir -1 from row 0 goes to the last row, and moving past the last row returns to 0.
	 */
	private void setFocus(int dir) {
		type[focus] = 0;
		focus += dir;
		if (focus < 0) {
			focus = menuItems.length - 1;
		} 
		if (focus > menuItems.length - 1) {
			focus = 0;
		}
		type[focus] = 1;
		canvas.repaint();
	}
	
	private void cancel() {
		// Listeners receive the literal "cancel" with index -1, never a row index.
		if (listener != null)
			listener.popMenuAction("cancel", -1);
	}
	
	private void fire() {
		if (listener != null)
			listener.popMenuAction("fire", focus);
	}

}
