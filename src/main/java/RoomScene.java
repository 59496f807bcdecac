/*
 * Draws a game room as a grid of desks, two per row and four per screen, from the two-character
 * seat strings in factory.getDeskInfo(), first character left seat, second right. The inherited
 * focus is the selected desk index; startRow is the first visible row, moved by updateStartRow as
 * focus leaves the page, and both desk drawing and the scroll thumb follow it. refreshTable writes
 * a seat result into the focused desk and sets the waiting flag, which draws the wait icon and
 * blocks keys until setWaiteState(false).
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class RoomScene extends Window {
    //每屏幕显示的桌子数目
    public static int pageDeskNumber = 4;

    public boolean isStandUpState = false;

    //为了显示等待图标而加的
    private boolean isWaite = false;

    /**
     * Static images shared by all instances; each constructor reloads them.
     */
    private static Image tableImage = null;
    private static Image peopleImage = null;
    private static Image arrowImage = null;
    private static Image scrollImage = null;
    private static Image wait = null;  //等待图标
    private int moveY = 0;

    //座位背景图中人的位置
    public static int leftPeopleRateX = 5;
    public static int rightPeopleRateX = 38;
    public static int peopleRateY = 14;

    //每行显示的桌子数
    private final int numPerRow = 2;
    //滚动条所占的宽度
    private int scrollAreaW = 6;
    //滚动区域的高度
    private int scrollAreaH;
    //总共的行数
    private int totalRow;
    //桌子之间的高度间隔
    private int spaceH;
    //桌子之间的宽度间隔
    private int spaceW;
    //滚动条滑块的高度
    private int blockH;
    //滚动区域高度
    private int actH;
    //滚动区域的行数
    private int actScrollRow;
    //起始行
    private int startRow;
    //滚动条每行占的高度
    private int stepA;
    //偏移量
    private int offStepA;

    private boolean isShowError = false;

    public RoomScene(GameFactory factory, MobileCanvas canvas) {
        super(factory, canvas);

        tableImage = MobileUtil.createImage("table");
        peopleImage = MobileUtil.createImage("people");
        arrowImage = MobileUtil.createImage("room_arrow");
        scrollImage = MobileUtil.createImage("scroll");
        wait = MobileUtil.createImage("wait");

        // Must follow the image loads, because spacing is computed from the table image size.
        initRoom();
    }

    public void setStandUpState(boolean bValue) {
        isStandUpState = bValue;
    }

    public void setWaiteState(boolean bValue) {
        isWaite = bValue;
    }

    /**
     * Drops four images, leaving wait; draw needs them, so a new RoomScene must be built before
     * drawing again.
     */
    public void recycleImages() {
        tableImage = null;
        peopleImage = null;
        arrowImage = null;
        scrollImage = null;
        System.gc();
    }

    public void draw(Graphics g) {
        super.draw(g);
        g.setColor(0xffffff);
        g.setFont(factory.getSmallFont());

        drawTable(g);
        drawScrollBar(g);

        if (isWaite) {
            g.drawImage(wait, canvas.getWidth() / 2, canvas.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
        }

        if (isShowError) {
            factory.showErrorInfo(g, "坐下失败!", buttonHeight);
        }
    }

    //根据座位的行数获取其开始滚动的Y坐标
    public int getScrollStartY(int row) {
        return moveY * (row / 2);
    }

    public void refreshTable(String whichPosition, String result) {
        //得到该座位上的状态信息：00代表座位是空的，01代表左边座位是空的，右边座位有人;
        //10代表左边座位有人，右边座位是空的；11代表左右座位都有人
        String deskInfo = factory.getDeskInfo()[focus];
        //显示的信息
        String deskState = null;
        //需要改变左座位
        if (whichPosition.equals("1")) {
            // result must be one character to keep the string two long; e.g. desk "01", position
            // "1", result "1" gives "11".
            deskState = result + deskInfo.substring(1, deskInfo.length());
        }
        //需要改变右座位
        else if (whichPosition.equals("2")) {
            deskState = deskInfo.substring(0, 1) + result;
        }
        //既不改变左座位也不改变右座位
        else {
            deskState = deskInfo;
        }
        factory.setDeskInfo(focus, deskState);//更新了座位信息
        //刷新菜单
        isWaite = true;//为了显示等待图标
        // With both seats taken the menu is emptied; otherwise only "起身" is offered and commands
        // are unlocked.
        if (factory.getDeskInfo()[focus].charAt(0) != '0' && factory.getDeskInfo()[focus].charAt(1) != '0') {
            clearMenuItems();
        } else {
            clearMenuItems();
            setMenuItems("起身", "null");//菜单发生了变化
            isNotLockCmd = true;
        }
        canvas.repaint();
    }

    //显示坐下失败的信息
    public void showSitDownError() {
        isShowError = true;
        canvas.repaint();
        // serviceRepaints forces each state onto the screen; the calling thread is blocked for the
        // 2000 ms the message shows.
        canvas.serviceRepaints();
        MobileUtil.sleep(2000);
        isShowError = false;
        canvas.repaint();
        canvas.serviceRepaints();
    }

    public void keyPress(int keyCode) {
        super.keyPress(keyCode);
        if (isLockAll || isWaite)
            return;
        int gameAction = canvas.getGameAction(keyCode);
        if (gameAction == factory.getDownArrow()) {
            // Down and right clamp rather than wrap: with five desks and focus 3, down gives 5,
            // past index 4, so focus returns to 3.
            focus += 2;
            if (focus > factory.getDeskInfo().length - 1) { //试图选中比最后一个更大的值
                focus -= 2;
            }
            updateStartRow(0);
        } else if (gameAction == factory.getUpArrow()) {
            focus -= 2;
            if (focus < 0) {
                focus += 2;
            }
            updateStartRow(1);
        } else if (gameAction == factory.getLeftArrow()) {
            focus--;
            if (focus < 0) {
                focus++;
            }
            updateStartRow(1);
        } else if (gameAction == factory.getRightArrow()) {
            focus++;
            if (focus > factory.getDeskInfo().length - 1) { //试图选中比最后一个更大的值
                focus--;
            }
            updateStartRow(0);
        }

        canvas.repaint();
    }

    public void pointerPress(int x, int y) {
    }

    private void initRoom() {
        //区域高度
        scrollAreaH = canvas.getHeight() - factory.getBtnHeight();
        //总行数
        totalRow = (factory.getDeskInfo().length + numPerRow - 1) / numPerRow;
        //计算行间距
        spaceH = calSpace(scrollAreaH, tableImage.getHeight(), pageDeskNumber / 2);
        //计算列间距
        spaceW = calSpace(canvas.getWidth() - scrollAreaW, tableImage.getWidth(), numPerRow);

        //滚动条滑块高度
        blockH = 10;
        //actual高度
        actH = scrollAreaH - blockH;
        //可滚行数
        actScrollRow = totalRow - pageDeskNumber / numPerRow;
        if (actScrollRow > 0) {
            //滚动条每行步长
            stepA = actH / actScrollRow;
            //求偏移量
            offStepA = actH % actScrollRow;
        }
    }

    /**
     * Spreads leftover length over space + 1 equal gaps; width 170 with two 60-pixel tables gives
     * (170 - 120) / 3 = 16.
     */
    private int calSpace(int size, int itemSize, int space) {
        return (size - itemSize * space) / (space + 1);
    }

    private int getCurRow() {
        return focus / numPerRow;
    }

    private void drawScrollBar(Graphics g) {
        if (actScrollRow > 0 && actH > 0) {
            g.setColor(0xff0000);
            g.setColor(0xffff00);
            if (stepA > 0) {
                //已经滚动到了底部
                if (startRow + pageDeskNumber / numPerRow == totalRow) {
                    int scrollY = scrollAreaH - scrollImage.getHeight();
                    g.drawImage(scrollImage, canvas.getWidth() - 2, scrollY, Graphics.RIGHT | Graphics.TOP);
                } else {
                    g.drawImage(scrollImage, canvas.getWidth() - 2, stepA * startRow, Graphics.RIGHT | Graphics.TOP);
                }
            }
        }
    }

    private void drawTable(Graphics g) {
        //开始屏幕的起始Y坐标
        int startY = -(startRow * (tableImage.getHeight() + spaceH)) + spaceH;
        for (int i = startRow * 2; i < (startRow * 2) + pageDeskNumber && i < factory.getDeskInfo().length; i++) {
            //画座位背景
            int deskNo = i + 1;
            g.drawImage(tableImage, getLeft(i), startY + getTop(i), Graphics.TOP | Graphics.LEFT);
            g.drawString(deskNo + "", getLeft(i) + tableImage.getWidth() - 1, startY + getTop(i) + tableImage.getHeight() - 1, Graphics.BOTTOM | Graphics.RIGHT);
            // Any character other than '0' marks the seat taken and draws a person on that side.
            if (factory.getDeskInfo()[i].charAt(0) != '0') {
                g.drawImage(peopleImage, getLeft(i) + leftPeopleRateX, startY + getTop(i) + peopleRateY, Graphics.TOP | Graphics.LEFT);
            }
            if (factory.getDeskInfo()[i].charAt(1) != '0') {
                g.drawImage(peopleImage, getLeft(i) + rightPeopleRateX, startY + getTop(i) + peopleRateY, Graphics.TOP | Graphics.LEFT);
            }
        }
        g.drawImage(arrowImage, getLeft(focus) + tableImage.getWidth() / 2, startY + getTop(focus) + 2, Graphics.HCENTER | Graphics.TOP);
    }

    private void updateStartRow(int dir) {
        if (dir == 0) {
            // Advances only when focus reaches the row just below the page, e.g. startRow 0 and
            // focus 4 (row 2), and only while a row remains; moving up scrolls back once focus is
            // above startRow.
            if (getCurRow() - startRow == pageDeskNumber / 2) {
                if (startRow + pageDeskNumber / 2 < totalRow) {
                    startRow++;
                }
            }
        } else if (dir == 1) {
            if (getCurRow() < startRow) {
                if (startRow > 0) {
                    startRow--;
                }
            }
        }
    }

    private int getLeft(int i) {
        // Even indexes go in the left column, odd ones in the right.
        return spaceW + (i % 2) * (tableImage.getWidth() + spaceW);
    }

    private int getTop(int i) {
        return (i / 2) * (tableImage.getHeight() + spaceH);
    }

}
