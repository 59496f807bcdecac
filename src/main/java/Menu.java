/*
 * Draws seven coloured bands above the command-button strip and writes the given labels into them,
 * with an arrow marking the focused row when the list is used as a menu. The labels, the alignment
 * and the menu or list mode come from the constructor, and upDateMenu swaps the labels and
 * repaints. keyPress moves focus through setFocus, and draw reads that focus to place the arrow
 * and to scroll the labels once focus passes the seventh row. showErrorEnterRoom turns on an error
 * overlay that draw paints for two seconds.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Menu  extends Window {
    /**
     * Labels, one per row; when null, draw stops after the base window and the clip.
     */
    private String menus[]=null;
    /**
     * Static, so every new Menu recomputes it for all instances.
     */
    private static int menuItemHeight=0;
    /**
     * Seven band colours; their count sets how many rows are visible and how far list-mode keys
     * jump.
     */
    private  int colors[]={0xF5C734,0xF89462,0x2AA2F8,0x9CE655,0xCF7FFA,0xF48B5B,0xF5C734};
    /**
     * Static image, loaded again by every constructor.
     */
    private static  Image arrowButton=null;
    
    private boolean isShowError=false;
    /**
     * When false, no arrow is drawn and the down and up keys jump through the list in blocks.
     */
    private boolean isUsedAsMenu=true;
    /**
     * Only "left" and "right" change the text position; any other value centres the text.
     */
    private String alignType ="middle";

 
    public Menu(GameFactory factory, MobileCanvas canvas, String[] menus,boolean isUsedAsMenu,String alignType) {
      super(factory, canvas);
      this.menus=menus;
      this.isUsedAsMenu=isUsedAsMenu;
      this.alignType=alignType;
      // Rows split the height left above the buttons, rounded up: a 142-pixel area gives 142/7 =
      // 20 remainder 2, so rows are 21 pixels and the last one runs past the clip edge.
      menuItemHeight =(this.canvas.getHeight()-buttonHeight)/colors.length+((this.canvas.getHeight()-buttonHeight)%colors.length>0?1:0) ;
      arrowButton=MobileUtil.createImage("arrow");
    }
    public void upDateMenu(String[] menus){
        this.menus=menus;
        canvas.repaint();
    }
    public void draw(Graphics g) {
      super.draw(g);
      
      // Everything drawn below is clipped to the area above the command buttons.
      g.setClip(0,0,canvas.getWidth(),canvas.getHeight()-buttonHeight);
      
      if (menus==null)return;
      if(menus.length<=colors.length){
        for(int i=0;i<colors.length;i++){
            g.setColor(colors[i]);
            g.fillRect(0,i*menuItemHeight ,canvas.getWidth(),menuItemHeight) ;
            g.setColor(0x000000);
            g.drawLine(0,i*menuItemHeight ,canvas.getWidth(),i*menuItemHeight);
            g.setColor(0xffffff);
            g.drawLine(0,i*menuItemHeight+1 ,canvas.getWidth(),i*menuItemHeight + 1);
            // Bands beyond the label count stay empty.
            if(i<=menus.length-1){
                g.setColor(0x000000);
                g.setFont(factory.getSmallFont());
                int textX=(canvas.getWidth()-MobileUtil.getStringLength(menus[i],factory.getSmallFont()))/2;
                if(alignType.equals("left"))
                    textX=2;
                else if(alignType.equals("right"))
                        textX=canvas.getWidth()-MobileUtil.getStringLength(menus[i],factory.getSmallFont())-2 ;
                // The +1 skips the white line, and the font is then centred in the rest of the
                // band.
                g.drawString(menus[i], textX,i*menuItemHeight +1+ (menuItemHeight - factory.getSmallFont().getHeight()) / 2,0);
            }
        }
      }else{
          for(int i=0;i<colors.length;i++){
              g.setColor(colors[i]);
              g.fillRect(0,i*menuItemHeight ,canvas.getWidth(),menuItemHeight) ;
              g.setColor(0x000000);
              g.drawLine(0,i*menuItemHeight ,canvas.getWidth(),i*menuItemHeight);
              g.setColor(0xffffff);
              g.drawLine(0,i*menuItemHeight+1 ,canvas.getWidth(),i*menuItemHeight + 1);
          }
          for(int i=0;i<menus.length;i++){
              g.setColor(0x000000);
              g.setFont(factory.getSmallFont());
              int textX=(canvas.getWidth()-MobileUtil.getStringLength(menus[i],factory.getSmallFont()))/2;
              if(alignType.equals("left"))
                  textX=2;
              else if(alignType.equals("right"))
                      textX=canvas.getWidth()-MobileUtil.getStringLength(menus[i],factory.getSmallFont())-2 ;
              // 焦点超出可见行数时整体上移
              if(focus>colors.length-1){
                  // The test reduces to i <= focus. Row i + 6 - focus puts the focused label on
                  // the last band: with focus 9, label 9 lands on row 6 and label 3 on row 0,
                  // labels 0 to 2 get negative rows above the clip, and labels after the focus are
                  // skipped.
                  if(i<colors.length+focus-colors.length+1)
                    g.drawString(menus[i], textX,(i+colors.length-1-focus)*menuItemHeight +1+ (menuItemHeight - factory.getSmallFont().getHeight()) / 2,0);
              }else{
                  // Without scrolling, only the first seven labels are drawn.
                  if(i<colors.length)
                    g.drawString(menus[i], textX,i*menuItemHeight +1+ (menuItemHeight - factory.getSmallFont().getHeight()) / 2,0);
              }  
          
          }  
      }
      if(isUsedAsMenu){
          // The arrow follows the focus row but stops at the last band, matching the scrolled
          // text.
          int moveFocus=focus ;
          if(focus>colors.length-1)
              moveFocus=colors.length-1;
          // Placed at the right edge and centred in the band, with the same +1 offset as the text.
          g.drawImage(arrowButton, canvas.getWidth()-arrowButton.getWidth() ,moveFocus*menuItemHeight+1+(menuItemHeight-arrowButton.getHeight()) / 2, 0);
      }
      if(isShowError){
          factory.showErrorInfo(g,"进入房间失败!",buttonHeight) ;
      }
      
    }
    
    /**
     * serviceRepaints forces each state to paint before moving on, and the 2-second sleep blocks
     * the calling thread while the error shows.
     */
    public void showErrorEnterRoom(){
        isShowError=true ;
        canvas.repaint();
        canvas.serviceRepaints();
        MobileUtil.sleep(2000);
        isShowError=false ;
        canvas.repaint();
        canvas.serviceRepaints();
    }
    
    public  void keyPress(int keyCode) {
      super.keyPress(keyCode);
      // isLockAll comes from the base class; when it is set, the base handler still runs but focus
      // does not move.
      if(isLockAll)return ;
      int gameAction=canvas.getGameAction(keyCode);
      
      if (gameAction==factory.getDownArrow() ||gameAction==factory.getRightArrow()||keyCode==Canvas.KEY_NUM8){
        // In list mode, while focus is before row 6, down jumps 7 and up returns to 0; after that
        // both step by 1. With 10 labels, down from 0 goes to 7, up from 7 goes to 6, then to 5,
        // and the next up jumps to 0.
        if(!isUsedAsMenu&&focus<colors.length-1){
            setFocus(colors.length);
        }else{
            setFocus(1);
        }    
      }else if (gameAction==factory.getUpArrow() ||gameAction==factory.getLeftArrow()||keyCode==Canvas.KEY_NUM2){
        if(!isUsedAsMenu&&focus<colors.length-1){
            setFocus(-focus);
        }else{
            setFocus(-1);
        }
      }
      
    }
    
    /**
     * Pointer input is ignored.
     */
    public  void pointerPress(int x, int y) {
    }
    
    /**
     * Sets focus with no clamping and no repaint; draw uses it on the next paint.
     */
    public void forceFocus(int focus){
        this.focus=focus ;
    }
  
    /**
     * Moves focus by num, clamps it to the label range and repaints; menus must be non-null here.
     */
    private void setFocus(int num){
        focus+=num;
        if(focus<0)
            focus=0;
        if(focus>menus.length-1)
            focus=menus.length-1;
        canvas.repaint() ;
    }
}
