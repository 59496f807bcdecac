/*
 * Shows a titled page of text lines from a Vector and scrolls it one line at a time with arrow or
 * 2/8 keys. draw recomputes the row height and the number of rows that fit above the buttons on
 * every paint, and keyPress uses that count to stop once the last line is shown. It also keeps a
 * request URL through its getter and setter.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class ScrollCanvas extends Window {
    private static final int ROWSPACE = 1;

    //用来设置左右边距
    private static final int MARGIN = 3;

    //顶上显示的标题
    private String title = null;

    //装载规则说明
    private Vector infoVector = null;

    //行高度
    private int rowHeight = 0;

    //一页呈现的行数
    private int rowsNumInScreen = 0;

    //当前呈现页中的首行
    private int curRow = 0;

    //当前屏序号
    private int curScreen = 0;

    //总屏幕数
    private int screenNum = 0;

    //设置当前正在请求的URL
    private String requestURL = null;

    public ScrollCanvas(GameFactory factory, MobileCanvas canvas, String title, Vector infoVector) {
        super(factory, canvas);
        this.infoVector = infoVector;
        this.title = title;

    }

    public void draw(Graphics g) {
        super.draw(g);
        rowHeight = factory.getSmallFont().getHeight() + ROWSPACE;
        g.setFont(factory.getSmallFont());

        //根据按钮的高度把显示区域等份
        rowsNumInScreen = (canvas.getHeight() - factory.getBtnHeight()) / rowHeight;
        //得到总屏数
        screenNum = infoVector.size() / rowsNumInScreen;
        //为了防止和按钮发生空隙
        g.setClip(0, 0, canvas.getWidth(), canvas.getHeight() - buttonHeight - 2);
        //画字符
        for (int i = curRow; i < (infoVector.size() < (curRow + rowsNumInScreen) ? infoVector.size() : (curRow + rowsNumInScreen)); i++) {
            String info = (String) infoVector.elementAt(i);

            //表示有颜色
            String temp[] = MobileUtil.split(info, "|");
            int color = 0x000000;
            if (temp.length > 1) {
                color = Integer.parseInt(temp[0], 16);
                info = temp[1];
            }

            g.setColor(color);
            g.drawString(info, MARGIN, rowHeight * (i - curRow), 0);
        }
        g.setClip(0, 0, canvas.getWidth(), canvas.getHeight());
        //画标题
        g.setColor(189, 116, 21); //深外边框颜色
        g.drawRect(0, 0, canvas.getWidth() - 1, factory.getSmallFont().getHeight() + 1);
        g.setColor(252, 207, 50);  //浅内边框颜色
        g.fillRect(1, 1, canvas.getWidth() - 2, factory.getSmallFont().getHeight());
        g.setColor(0x000000);
        g.drawString(title, (canvas.getWidth() - MobileUtil.getStringLength(title, factory.getSmallFont())) / 2, 1, 0);
    }

    public void keyPress(int keyCode) {
        super.keyPress(keyCode);
        if (isLockAll) {
            return;
        }
        int gameAction = canvas.getGameAction(keyCode);
        if (gameAction == factory.getUpArrow() || gameAction == factory.getLeftArrow() || keyCode == Canvas.KEY_NUM2) {
            if (curRow > 0) {     //如果不是在首行
                curRow--;
            }
        } else if (gameAction == factory.getDownArrow() || gameAction == factory.getRightArrow() || keyCode == Canvas.KEY_NUM8) {
            //说明当前的首行小于总行数
            if ((curRow + rowsNumInScreen) < infoVector.size()) { //如果不在末行
                curRow++;
            }
        }
        canvas.repaint();
    }

    public void pointerPress(int x, int y) {
    }

    public void setRequestURL(String url) {
        requestURL = url;
    }

    public String getRequestURL() {
        return requestURL;
    }

}
