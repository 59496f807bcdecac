/*
 * Screen for editing the player's nickname. draw paints a title bar, a box with the current
 * nickname and a two-line hint. The "编辑" menu item opens a Form with a text field, whose confirm
 * command trims the input and returns here with "确定"/"取消" items. Choosing "确定" stores the name on
 * the player, and any item other than "编辑" goes back to the info menu and clears this scene from
 * the factory.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

public class NickNameSetScene extends Window implements IMenuListener,CommandListener
{
  private String nickname = "";
  private int rectWidth;
  private int rectHeight;
  private Form nickForm=null;
  private TextField mTextBox=null;
  private Command back=null;
  private Command confirm =null;
  private boolean isFirst = true;

  public NickNameSetScene(GameFactory factory,MobileCanvas canvas)
  {
    super(factory,canvas);
    // The box is four fifths of the canvas wide and drawn one tenth in, so it sits roughly
    // centred. On a 176-pixel canvas it starts at x 17 and is 140 wide.
    rectWidth = canvas.getWidth()/5*4;
    rectHeight = factory.getSmallFont().getHeight()+4;
    nickname = factory.getGamePlayer().getNickName();
    // The name is cut to match the ten-character limit of the input field.
    if(nickname.length()>10) nickname = nickname.substring(0,10);
    back = new Command("返回",Command.ITEM,1);
    confirm = new Command("确定",Command.CANCEL,2);
  }

  public void draw(Graphics g)
  {
    super.draw(g);
    g.setColor(189,116,21);
    g.drawRect(0,0,canvas.getWidth()-1,factory.getSmallFont().getHeight()+1);
    g.setColor(252,207,50);
    g.fillRect(1,1,canvas.getWidth()-2,factory.getSmallFont().getHeight());
    g.setColor(0x000000);
    // x is (canvas width minus text width) / 2, which centres the text. Anchor 0 is treated as
    // top-left.
    g.drawString("请输入您的昵称",(canvas.getWidth()-MobileUtil.
                 getStringLength("请输入您的昵称",factory.getSmallFont()))/2,1,0);
    g.setColor(0x000000);
    g.drawRect(canvas.getWidth()/5/2,2+factory.getSmallFont().getHeight()+1,rectWidth,rectHeight);
    g.setColor(251,145,93);
    g.fillRect(canvas.getWidth()/5/2+1,factory.getSmallFont().getHeight()+4,rectWidth-2,rectHeight-2);
    g.setColor(0x00ffffff);
    g.drawLine(canvas.getWidth()/5/2+1,factory.getSmallFont().getHeight()+4,
               canvas.getWidth()/5/2+rectWidth-1,factory.getSmallFont().getHeight()+4);
    g.setColor(0x00000000);
    g.drawString(nickname,(canvas.getWidth()-MobileUtil.
                 getStringLength(nickname,factory.getSmallFont()))/2,factory.getSmallFont().getHeight()+5,0);
    String myString = "(昵称限制在10个字符或5个汉字以内)";
    // The hint is split after character 11 and drawn on two lines, one font height plus 2 apart.
    if(myString.length()>=11){
      g.drawString(myString.substring(0,11),4,factory.getSmallFont().getHeight()+rectHeight+10,0);
      g.drawString(myString.substring(11),4,factory.getSmallFont().getHeight()+rectHeight+
                      factory.getSmallFont().getHeight()+12,0);
    }else{
      g.drawString(myString,4,factory.getSmallFont().getHeight()+rectHeight+10,0);
    }
  }

  public void menuAction(String item,int line)
  {
    // "编辑" shows the text form and returns without leaving this scene.
    if(item.equals("编辑"))
    {
      createInputForm();
      factory.getDisplay().setCurrent(nickForm);
      return;
    }
    else
    if(item.equals("取消"))
    {
    }
    else
    if(item.equals("确定"))
      factory.getGamePlayer().setNickName(nickname);
    // Every item except "编辑", including "取消", ends up here. Only "确定" saves the nickname first.
    canvas.showWindow(factory.getInfoMenuScreen());
    factory.clearNickSetScreen();
  }

  public void commandAction(Command c,Displayable d)
  {
      // On these device models the first command event is ignored, and only later ones are
      // handled.
      if(factory.getModel().equals("MOTO_176X204")||
         factory.getModel().equals("MOTO_A1000")||
         factory.getModel().equals("LG_U8120")||
         factory.getModel().equals("MOTO_E1000")||
         factory.getModel().equals("SHARP_GX22")||
         factory.getModel().equals("SHARP_GZ200")){
        if(isFirst){
          isFirst = false;
          return;
        }
      }
    super.commandAction(c,d);
    if(c==back)
      factory.getDisplay().setCurrent(canvas);
    else
    if(c==confirm)
    {


      nickname=mTextBox.getString();
      // isASC accepts only ASCII names of up to 10 bytes, which the 10-char field already caps.
      // Any name with a non-ASCII char is cut to five chars, so "ab测试xy" becomes "ab测试x".
      if(MobileUtil.isASC(nickname)){
        if(nickname.length()>10){
          nickname = nickname.substring(0,10);
        }
      }else{
        if(nickname.length()>5)
           nickname = nickname.substring(0,5);
      }
      // After an edit the menu becomes 确定/取消, so menuAction either saves the new name or drops it.
      setMenuItems("确定","取消");
      canvas.repaint();
      factory.getDisplay().setCurrent(canvas);
    }
  }

  private void createInputForm()
  {
    // The form is built once and then reused. The field is filled from nickname only when the form
    // is first built.
    if (nickForm==null)
    {
      nickForm=new Form("昵称");
      mTextBox=new TextField("","", 10, TextField.ANY);
      mTextBox.setString(nickname);
      nickForm.append(mTextBox);
      nickForm.addCommand(confirm);
      nickForm.addCommand(back);
      nickForm.setCommandListener(this);
    }

  }

}
