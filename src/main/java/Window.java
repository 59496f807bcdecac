/*
 * Base for on-screen windows: paints a background and, in full-canvas mode, its own two-button
 * soft-key bar with left and right labels, and turns soft-key, fire and LCDUI Command events into
 * windowAction calls carrying the label and current focus, which reach the IMenuListener if one is
 * set. In non-full-canvas mode the labels become Commands held in the factory's shared cmdLeft and
 * cmdRight fields, so each setMenuItems replaces the Commands the previous window left on the
 * canvas. doLock and undoLock switch both lock flags together, and while locked, key and command
 * events are ignored.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public abstract  class     Window implements   CommandListener{
	
	/**
	 * 按钮区域的高度
	 */
	protected int buttonHeight = 16;
	
	/**
	 * 左软键菜单名称
	 */
	protected String leftMenu = null;
	
	/**
	 * 右软键菜单名称
	 */
	protected String rightMenu = null;
	
	/**
	 * 是否全屏
	 */
	protected  boolean isFullCanvas = true;
	
	/**
	 * 是否锁住所有事件
	 */
	protected boolean isLockAll = false;
	
	/**
	 * 是否不锁住命令事件
	 */
	protected boolean isNotLockCmd = true;
	/**
	 * 焦点
	 */
	protected int focus = 0;
	
	/**
	 * 工厂类
	 */
	protected GameFactory factory = null;
	
	/**
	 * 游戏画布
	 */
	protected MobileCanvas canvas = null;

	/**
	 * 窗口背景色
	 */
	private int bgColor = 0x6895fd;

	/**
	 * 按钮区域的背景色
	 */
	private int buttonBgColor = 0xef7b00;

	/**
	 * 按钮区域的外部矩形条的颜色
	 */
	private int buttonOutRectColor = 0x641c00;

	/**
	 * 按钮区域内部线条的颜色
	 */
	private int buttonInRectColor = 0xffffcb;

	/**
	 * 按钮区域的字体颜色
	 */
	private int buttonFontColor = 0;
	
	/**
	 * Receives every windowAction; with none set, menu events are dropped.
	 */
	private IMenuListener menuListener = null;

	/**
	 * 构造器
	 * @param canvas MobileCanvas
	 */
	public Window(GameFactory factory, MobileCanvas canvas) {
		this.factory = factory;
		this.canvas = canvas;
		// Display mode and button-bar height come from the factory, overriding the field defaults.
		this.isFullCanvas = factory.isFullCanvas();
		this.buttonHeight=factory.getBtnHeight();
	}

	/**
	 * 锁住窗口，窗口将不再响应用户任何操作
	 */
	public void doLock() {
		// Both flags flip together; keyPress and commandAction ignore input only when isLockAll is
		// set and isNotLockCmd cleared, the state doLock produces.
		if(!this.isLockAll){
			this.isLockAll = true;
			this.isNotLockCmd = false;
		}
	}
	/**
	 * 解锁窗口，窗口将接受用户操作
	 */
	public void undoLock() {
		if(this.isLockAll){
			this.isLockAll = false;
			this.isNotLockCmd = true;
		}
	}
	
	/**
	 * 手机直接显示（非全屏）时设置菜单
	 * @param lsk String
	 * @param rsk String
	 */
	public void setCmdMenuItems(String lsk,String rsk) {

		// The literal string "null" means keep the current label; a real null argument throws
		// NullPointerException.
		if (!lsk.equals("null") ) {
			this.leftMenu = lsk;
		}
		if ( !rsk.equals("null") ) {
			this.rightMenu = rsk;
		}
	}
	
	/**
	 * 设置菜单
	 * @param lsk String
	 * @param rsk String
	 */
	public void setMenuItems(String lsk, String rsk) {
		try{
			// Only in non-full-canvas mode do labels become Commands: the old factory Commands are
			// removed first, left becomes an OK command and right a BACK command, and this window
			// becomes the canvas's CommandListener.
			if (!this.isFullCanvas) {
				if ( factory.cmdLeft != null) {
					canvas.removeCommand( factory.cmdLeft);
					factory.cmdLeft = null;
				}
				if (!lsk.equals("null") ) {
					factory.cmdLeft = new Command(lsk,
							Command.OK, 1);
					canvas.addCommand(factory.cmdLeft);
				}
				if ( factory.cmdRight != null) {
					canvas.removeCommand( factory.cmdRight);
					factory.cmdRight = null;
				}
				if ( !rsk.equals("null") ) {
					factory.cmdRight = new Command(rsk,
							Command.BACK, 1);
					canvas.addCommand( factory.cmdRight);
				}
				canvas.setCommandListener(this);

			}
	
			// Labels are stored in both modes; any exception in this method is swallowed.
			if (!lsk.equals("null")) {
				this.leftMenu= lsk;
			}
			if (!rsk.equals("null")) {
				this.rightMenu = rsk;
			}
		}catch(Exception e){
		}
	}
	
	/**
	 * 清除按钮菜单
	 */
	public void clearMenuItems(){
		this.leftMenu = null;
		this.rightMenu = null;
		// Removes the Commands from the canvas and clears the factory fields.
		if(factory.cmdLeft!= null)
			canvas.removeCommand(  factory.cmdLeft);
		if(factory.cmdRight!=null)
			canvas.removeCommand(  factory.cmdRight);
		factory.cmdLeft = null;
		factory.cmdRight = null;
	}

	/**
	 * setMenuListener
	 * @param listener IMenuListener
	 */
	public void setMenuListener(IMenuListener listener) {
		this.menuListener = listener;
	}

	/**
	 * setBgColor
	 * @param backgroundColor int
	 */
	public void setBgColor(int backgroundColor) {
		this.bgColor = backgroundColor;
	}

	
	/**
	 * 设置左右两个按钮的高度，用以显示左右按钮
	 * @param buttonHeight int
	 */
	public void setButtonHeight(int buttonHeight) {
		this.buttonHeight = buttonHeight;
	}

	
	/**
	 * 绘制程序
	 * @param g Graphics
	 */
	public void draw(Graphics g) {
		// 背景色
		g.setColor(this.bgColor);
		g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
		// 设置字体
		g.setFont(factory.getSmallFont());
		
		// The soft-key bar is painted only in full-canvas mode; otherwise the device shows the
		// Commands.
		if (this.isFullCanvas) {
			// 软键区背景
			g.setColor( buttonBgColor);
			g.fillRect(0, canvas.getHeight() - this.buttonHeight, canvas
					.getWidth(), this.buttonHeight);
			
			//上横线白色
			g.setColor( buttonInRectColor);
			g.drawLine(1 , canvas
					.getHeight()
					- this.buttonHeight + 1, canvas.getWidth() - 1, canvas
					.getHeight()
					- this.buttonHeight + 1);
			//左竖线白色
			g.drawLine(1 , canvas
					.getHeight()
					- this.buttonHeight + 1, 1, canvas
					.getHeight());
			
			//中间线
			g.drawLine(canvas.getWidth() / 2 - 1, canvas
					.getHeight()
					- this.buttonHeight, canvas.getWidth() / 2 - 1, canvas
					.getHeight());
			//软键盘矩形条,棕色
			g.setColor(buttonOutRectColor);
			g.drawRect(0, canvas.getHeight() - this.buttonHeight, canvas
					.getWidth()-1, this.buttonHeight -1);
			// With the white line at width/2 - 1, this brown line at width/2 forms a two-pixel
			// divider between the buttons.
			g.drawLine(canvas.getWidth() / 2, canvas
					.getHeight()
					- this.buttonHeight, canvas.getWidth() / 2, canvas
					.getHeight());
			g.setColor(this.buttonFontColor);
			
			
			if (this.leftMenu!= null) {
				int leftLength = MobileUtil.getStringLength(this.leftMenu,
						factory.getSmallFont());
				// Each label sits a quarter of its half's free space from the outer edge and is
				// centred vertically; e.g. width 176 and a 24 px label give x = (88 - 24)/4 = 16,
				// and height 208, bar 16, font 12 give y = 208 - 16 + 2 = 194.
				g.drawString(
						this.leftMenu,
						(canvas
								.getWidth() / 2 - leftLength) / 4,
						canvas.getHeight()
								- this.buttonHeight
								+ ((this.buttonHeight - factory.getSmallFont().getHeight()) / 2), 0);

			}
			if (this.rightMenu!= null) {

				int rightLength = MobileUtil.getStringLength(this.rightMenu,
						factory.getSmallFont());

				// Mirrors the left label: with the same numbers x = 176 - 24 - 16 = 136.
				g
						.drawString(
								this.rightMenu,
								canvas.getWidth()
										- rightLength
										- (canvas
												.getWidth() / 2 - rightLength) / 4,
								canvas.getHeight()
										- this.buttonHeight
										+ ((this.buttonHeight - factory.getSmallFont().getHeight()) / 2),
								0);

			}

		}
	}

	/**
	 * keyPress
	 * @param key int
	 */
	public void keyPress(int key) {
		if (!this.isNotLockCmd && this.isLockAll){
			return;
		}
		if (this.isFullCanvas) {
			// Comparing magnitudes lets a soft-key code match whether it arrives positive or
			// negative; the right key is checked first, and fire also triggers the left menu.
			if (Math.abs(key) == factory.getKeySoftRight() && this.rightMenu != null) {
				windowAction(this.rightMenu,focus);
				return;
			}
			if ((Math.abs(key) == factory.getKeySoftLeft()
					|| canvas.getGameAction(key) == factory.getFireArrow())
					&& this.leftMenu!= null) {
				windowAction(this.leftMenu,focus);
				return;
			}
		}else{
				//手机直接显示（非全屏）按OK键时触发左软键菜单
				if (canvas.getGameAction(key) == factory.getFireArrow()) {
					// In non-full-canvas mode only fire is handled here, acting as the left
					// Command; soft keys arrive through commandAction instead.
					if ( factory.cmdLeft != null ) 
						windowAction(factory.cmdLeft.getLabel(),focus);

			}
			
		}
	}
	
	/**
	 * pointerPress
	 * @param x int
	 * @param y int
	 */
	public void pointerPress(int x, int y) {
		
	}

	/**
	 * menuAction
	 * @param label String
	 * @param idx int
	 */
	public void windowAction(String label, int idx) {
		// Passes the label and focus index on; WebListScene, for one, uses the index to pick a
		// URL.
		if (this.menuListener != null) {
			this.menuListener.menuAction(label,idx);
		}
	}
	
	/**
	 * 进行菜单处理时的命令事件处理
	 * @param c Command
	 * @param s Displayable
	 */
	public void commandAction(Command c, Displayable s) {
		if (!this.isNotLockCmd && this.isLockAll){
			return;
		}
		// Commands are matched by identity with the factory's current ones, so a Command replaced
		// by a later setMenuItems no longer fires.
		if (c == factory.cmdLeft && factory.cmdLeft != null) {
			windowAction(factory.cmdLeft.getLabel(),focus);
		} else if (c == factory.cmdRight
				&&  factory.cmdRight!= null) {
			windowAction(factory.cmdRight.getLabel(),focus);
		}
	}
}
