/*
 * Shows a two-choice screen on top of the base Window. The constructor stacks two rows in the
 * space above the buttons and preselects one from the player's sex. draw paints the title bar, a
 * highlight behind the focused row and then both rows. keyPress flips focus between the rows and
 * repaints, and focus indexes startY both for the highlight's position and for which row it marks.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Sex selection window.
 */
public class SexInfoScene extends Window {

    /**
     * 标题
     */
	private String title = null;

    private int rectWidth;
    private int rectHeight;
    private int rectInterval;

    /**
     * Top y of each row: index 0 is "男" and index 1 is "女", matching the two values focus takes.
     */
    private int startY[];

    public SexInfoScene (GameFactory factory, MobileCanvas canvas) {
        super(factory, canvas);
        this.title = "性别";

        this.rectWidth = this.canvas.getWidth() / 5 * 4;
        this.rectHeight = this.factory.getSmallFont().getHeight() + 4;
        this.rectInterval = 2;

        this.startY = new int[2];
        // Centers both rows plus the gap in the height left above the buttons; for height 208,
        // buttonHeight 20 and rectHeight 16, the first row starts at (208-20-32-2)/2 = 77 and the
        // second at 77+16+2 = 95.
        this.startY[0] = (this.canvas.getHeight() - this.buttonHeight - this.rectHeight * 2 - this.rectInterval) / 2;
        this.startY[1] = (this.canvas.getHeight() - this.buttonHeight - this.rectHeight * 2 - this.rectInterval) / 2 + this.rectHeight + this.rectInterval;
        
        // A player sex of 0 focuses the second row; any other value focuses the first.
        if (factory.getGamePlayer().getSex() == 0) {
        	this.focus = 1;
        } else {
        	this.focus = 0;
        }
    }

    public void draw(Graphics g) {
    	super.draw(g);

    	//　window title
    	g.setColor(189, 116, 21);
    	g.drawRect(0, 0, this.canvas.getWidth() - 1, this.factory.getSmallFont().getHeight() + 1);
    	g.setColor(252, 207, 50);
        g.fillRect(1, 1, this.canvas.getWidth() - 2,  this.factory.getSmallFont().getHeight());
        g.setColor(0);
        g.drawString(this.title, (this.canvas.getWidth() - MobileUtil.getStringLength(this.title, this.factory.getSmallFont())) / 2, 1, 0);

        // Painted before the rows so the full-width bar shows on both sides of the narrower row
        // boxes.
        this.drawSelectButton(g);

        // x is a tenth of the width, which centers a box four fifths wide.
        this.drawSexButton(g, this.canvas.getWidth() / 5 / 2, startY[0], "男");

        this.drawSexButton(g, this.canvas.getWidth() / 5 / 2, startY[1], "女");
    }

    public void drawSexButton(Graphics g, int x, int y, String str) {
        g.setColor(0);
        g.drawRect(x, y, this.rectWidth, this.rectHeight);
		g.setColor(251, 145, 93);
		g.fillRect(x + 1, y + 1, this.rectWidth - 2, this.rectHeight - 2);

		g.setColor(0xffffff);
		g.drawLine(x + 1, y + 1, x + 1 + this.rectWidth - 2, y + 1);

		g.setColor(0);
        g.drawString(str, (this.canvas.getWidth() - MobileUtil.getStringLength(str, this.factory.getSmallFont())) / 2, y + 2, 0);
    }

    public void drawSelectButton(Graphics g) {
        g.setColor(0x211a9d);
        g.fillRect(0, this.startY[this.focus], this.canvas.getWidth(), this.rectHeight);
    }

    public void keyPress(int keyCode) {
        super.keyPress(keyCode);
        if (this.isLockAll) {
            return;
        }

        int action = this.canvas.getGameAction(keyCode);

        // any arrow or the 2/8 number keys toggle between the two choices
        if (action == this.factory.getUpArrow() || action == this.factory.getLeftArrow()
                || action == this.factory.getDownArrow() || action == this.factory.getRightArrow()
                || keyCode == Canvas.KEY_NUM2 || keyCode == Canvas.KEY_NUM8) {
            if (this.focus == 0) {
                this.focus = 1;
            } else {
                this.focus = 0;
            }
        }

        // Repaints on every key that gets past the lock, even when focus did not change.
        this.canvas.repaint();
    }

	public void pointerPress(int xp, int yp) {
	}
}
