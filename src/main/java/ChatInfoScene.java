/*
 * Shows a list of chat lines, the entries of chatArray followed by those of chat, and lets the
 * user send one or type their own. Arrow and number keys move the inherited focus index. setFocus
 * keeps the type array in step so the highlight follows focus, and draw starts from that line, so
 * scrolling moves earlier lines off the top. Menu actions send the focused line or open a PopMenu
 * whose two items return to the play screen or open a Form with a TextField. commandAction serves
 * both the pop menu and that Form, and each sending path shows the play screen before sending.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

public class ChatInfoScene extends Window implements IPopMenuListener, IMenuListener, CommandListener {

    private String[] chatInfo = null;
    private int[] type = null;
    private PopMenu popMenu = null;
    private boolean isShowPopMenu = false;
    private int startY;
    private int startX = 2;
    private int infoLineInterval = 6;
    private int pageInfoNun;
    private String[] popMenuItems = new String[2];
    private Form editForm = null;
    private TextField mTextBox = null;
    private Command okCmd = null;
    private Command cancelCmd = null;
    private boolean isFirst = true;
    private String[] chatArray = null;
    private int charPerRow = 0;

    /**
     * chat must be non-null and the combined list non-empty, since type[0] is set unconditionally;
     * chatArray may be null.
     */
    public ChatInfoScene(GameFactory factory, MobileCanvas canvas, String[] chat, String[] chatArray) {
        super(factory, canvas);
        this.chatArray = chatArray;
        if (this.chatArray != null) {
            chatInfo = new String[chat.length + this.chatArray.length];
            System.arraycopy(this.chatArray, 0, chatInfo, 0, this.chatArray.length);
            System.arraycopy(chat, 0, chatInfo, this.chatArray.length, chat.length);
        } else {
            chatInfo = new String[chat.length];
            System.arraycopy(chat, 0, chatInfo, 0, chat.length);
        }
        okCmd = new Command("发送", Command.ITEM, 1);
        cancelCmd = new Command("取消", Command.CANCEL, 2);

        popMenuItems[0] = "返回";
        popMenuItems[1] = "自写";
        // Item indexes here match popMenuAction: 0 goes back to the play screen and 1 opens the
        // input form.
        popMenu = new PopMenu(factory, canvas, popMenuItems, buttonHeight, false);
        popMenu.setPopMenuListener(this);
        startY = factory.getSmallFont().getHeight() + 3;
        // Counts the rows that fit between the title bar and the button bar. For example, a
        // 208-pixel canvas, a 16-pixel font and 20-pixel buttons give startY 19 and (208 - 19 -
        // 20) / 22 = 7.
        pageInfoNun = (canvas.getHeight() - startY - buttonHeight) / (factory.getSmallFont().getHeight() + infoLineInterval);

        type = new int[this.chatInfo.length];
        type[0] = 1;
        for (int i = 1; i < this.chatInfo.length; i++) {
            type[i] = 0;
        }
        // Characters per wrapped row, measured with a wide CJK glyph. For example, a
        // 176-pixel-wide canvas and a 12-pixel glyph give 14.
        charPerRow = factory.getCanvas().getWidth() / factory.getSmallFont().charWidth('中');

    }

    public void draw(Graphics g) {

        super.draw(g);

        g.setColor(189, 116, 21);
        g.drawRect(0, 0, canvas.getWidth() - 1, factory.getSmallFont().getHeight() + 1);
        g.setColor(252, 207, 50);
        g.fillRect(1, 1, canvas.getWidth() - 2, factory.getSmallFont().getHeight());

        g.setColor(0x00);
        g.drawString("聊天信息", (canvas.getWidth() - MobileUtil.getStringLength("聊天信息", factory.getSmallFont())) / 2, 1, Graphics.TOP | Graphics.LEFT);

        // The clip keeps list rows inside the band between the title bar and the button bar.
        g.setClip(0, factory.getSmallFont().getHeight() + 1, canvas.getWidth(), canvas.getHeight() - factory.getSmallFont().getHeight() - 1 - buttonHeight - 1 - 1);

        // m counts rows drawn across all messages, so a wrapped message pushes the next one down.
        int m = 0;
        // Drawing begins at the focused line, which therefore sits at the top of the list.
        for (int i = this.focus; i < chatInfo.length; i++) {
            if (type[i] == 0) {
                g.setColor(0);
            } else if (type[i] == 1) {
                g.setColor(0xffffff);
            }
            try {
                // wrap each message into rows of charPerRow characters
                String temp = "";
                // Uses ceiling division. For example, 30 characters at 14 per row give (30 + 13) /
                // 14 = 3 rows, cut at 0-14, 14-28 and 28-end. An empty line gives 0 rows and draws
                // nothing.
                int row = (chatInfo[i].length() + charPerRow - 1) / charPerRow;

                for (int j = 0; j < row; j++) {
                    if (j < row - 1) {
                        temp = chatInfo[i].substring(j * charPerRow, j * charPerRow + charPerRow);
                    } else {
                        temp = chatInfo[i].substring(j * charPerRow);
                    }
                    g.drawString(temp, startX, getCurrentStartY(m++, false), Graphics.LEFT | Graphics.TOP);
                }
            } catch (Exception e) {
            }
        }


        // The full clip is restored so the pop menu can paint over the whole screen.
        g.setClip(0, 0, canvas.getWidth(), canvas.getHeight());
        if (isShowPopMenu) {
            popMenu.paintMenu(g);
        }
    }

    public int getCurrentStartY(int idx, boolean isScorllText) {
        // Row y grows by font height plus the line interval. For example, with startY 19 and a
        // 16-pixel font, row 2 sits at 19 + 2 * 22 = 63.
        return startY + idx * (factory.getSmallFont().getHeight() + this.infoLineInterval);
    }

    public int getCurrentIdx(int y) {
        // Inverts getCurrentStartY with integer division, so any y inside a row's band maps to
        // that row.
        int idx = (y - startY) / (factory.getSmallFont().getHeight() + this.infoLineInterval);
        return idx;
    }

    public void keyPress(int keyCode) {
        // While the pop menu is up it receives every key and the list does not move.
        if (isShowPopMenu) {
            popMenu.keyPress(keyCode);
            return;
        }
        super.keyPress(keyCode);
        int action = canvas.getGameAction(keyCode);
        // Up, left and key 2 move focus one line back; down, right and key 8 move it forward.
        if (action == factory.getUpArrow() || action == factory.getLeftArrow() || keyCode == Canvas.KEY_NUM2) {
            setFocus(-1);

        } else if (action == factory.getDownArrow() || action == factory.getRightArrow() || keyCode == Canvas.KEY_NUM8) {
            setFocus(1);
        }
    }

    public void pointerPress(int x, int y) {
    }

    public void popMenuAction(String action, int focus) {
        isShowPopMenu = false;
        // -1 means cancel: the menu just closes and the screen repaints.
        if (focus == -1) {
            canvas.repaint();
        } else if (focus == 0) {
            factory.getPlayScreen().isShowUserOrChat = false;
            canvas.showWindow(factory.getPlayScreen());
        } else if (focus == 1) {
            createInputForm();
            // The Form replaces the canvas on the display, and commandAction switches back.
            factory.getDisplay().setCurrent(editForm);
        }
    }

    public void menuAction(String action, int focus) {

        // Sends the line at the index the menu passes in, after switching to the play screen.
        if (action.equals("确定")) {
            factory.getPlayScreen().isShowUserOrChat = false;
            canvas.showWindow(factory.getPlayScreen());
            factory.getChessSender().sendChat(factory.getGamePlayer().userID, chatInfo[focus]);

        } else if (action.equals("选项")) {
            isShowPopMenu = true;
            canvas.repaint();

        }
    }

    public void commandAction(Command c, Displayable d) {
        if (isShowPopMenu) {
            /**
             ****************************** ***********************
             *                                                    *
             *process the command fired by menu option             *
             **************************** *************************
             */
            if (c == factory.cmdLeft && factory.cmdLeft != null) {
                /**
                 ************************* **************************
                 *                                                   *
                 *fire current selected option                      *
                 ***************************** **********************
                 */
                popMenuAction("fire", popMenu.focus);

            } else if (c == factory.cmdRight && factory.cmdRight != null) {
                /**
                 *****************************************************
                 *                                                    *
                 * cancel the menu state,return to menu selection    *
                 * position no.-1                                    *
                 ***************************************************
                 */
                popMenuAction("cancel", -1);

            }
        } else {
            // on these models the first command is ignored
            if ((factory.getModel().equals("MOTO_176X204") || factory.getModel().equals("MOTO_A1000") || factory.getModel().equals("LG_U8120") || factory.getModel().equals("MOTO_E1000") || factory.getModel().equals("SHARP_GX22") || factory.getModel().equals("SHARP_GZ200")) && isFirst) {
                // isFirst is never set back to true. Only one command per scene instance is
                // dropped, and only while the pop menu is hidden.
                isFirst = false;
                return;
            }
            super.commandAction(c, d);

            // The display returns to the canvas before the command is checked, so both okCmd and
            // cancelCmd leave the Form.
            factory.getDisplay().setCurrent(canvas);


            if (c == okCmd) {
                String text = mTextBox.getString();
                // An empty text sends nothing and leaves this scene on the canvas.
                if (text != null && text.length() > 0) {
                    // ASCII text is cut to 18 characters and any other text to 12. For example, 20
                    // ASCII letters keep the first 18.
                    if (MobileUtil.isASC(text)) {
                        if (text.length() > 18) {
                            text = text.substring(0, 18);
                        }
                    } else {
                        if (text.length() > 12) {
                            text = text.substring(0, 12);
                        }
                    }
                    factory.getPlayScreen().isShowUserOrChat = false;
                    canvas.showWindow(factory.getPlayScreen());
                    factory.getChessSender().sendChat(factory.getGamePlayer().userID, text);
                    factory.setChatMessage(text, chatArray);
                }
            } else if (c == cancelCmd) {
                this.isShowPopMenu = false;
                canvas.repaint();
            }
        }
    }

    private void createInputForm() {
        // The Form is built once and reused, so the text field keeps its last text when reopened;
        // it accepts at most 15 characters.
        if (editForm == null) {
            editForm = new Form("聊天信息");

            mTextBox = new TextField("", "", 15, TextField.ANY);

            editForm.append(mTextBox);

            editForm.addCommand(okCmd);
            editForm.addCommand(cancelCmd);

            editForm.setCommandListener(this);

        }
    }

    private void setFocus(int step) {
        // Clears the old highlight before moving, then clamps focus to 0..length-1. For example,
        // with 5 lines, focus 4 and step 1 stays at 4 and the same line is highlighted again.
        this.type[this.focus] = 0;
        this.focus += step;
        if (this.focus > this.chatInfo.length - 1) {
            this.focus = this.chatInfo.length - 1;
        }
        if (this.focus < 0) {
            this.focus = 0;
        }
        this.type[this.focus] = 1;
        canvas.repaint();
    }
}
