/*
 * Holds one current Window, paints it and sends it key presses, and remembers the window shown
 * before it, which getPreWindow returns. showWindow sets the new window's commands, makes it
 * current and repaints, while setPreWindow only replaces the remembered window. Width and height
 * are fixed at 128 by 160, so layout code sees that size on any device.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class MobileCanvas extends Canvas {
    private Window window=null ;
    private Window preWindow=null; //前一个

    public void setWindow(Window w){
        preWindow=window;
        window=w;
        // Full-screen mode is only switched on here; turning it off needs setFullScreen.
        if(window.isFullCanvas){
            setFullScreenMode(true);
        }
    }
    
    public void setFullScreen(boolean isFull){
            setFullScreenMode(isFull);
    }
    public void setPreWindow(Window w){
        preWindow=w;
        // Reapplies the current window's commands, so a window must already be current.
        reSetCommand(window);
    }
    public Window getPreWindow(){
        return preWindow;
    }
    public void showWindow(Window w){
        reSetCommand(w);
        setWindow(w);
        repaint() ;
    }

    public Window getWindow(){
      return window;
    }

    public void paint(Graphics g) {
      if(window!=null)
          window.draw(g);
    }

    public void keyPressed(int keyCode) {
      if(window!=null)
          window.keyPress(keyCode) ;
    }
    /**
     * Pointer input is ignored.
     */
    protected void pointerPressed(int x, int y){
        
    }
    
    private void reSetCommand(Window w){
        // Full-canvas windows get no commands; for other windows a missing label is passed as the
        // string "null".
        if(!w.isFullCanvas){
            if(w.leftMenu!=null&&w.rightMenu!=null){
                w.setMenuItems(w.leftMenu, w.rightMenu) ;
            }else if(w.leftMenu!=null&&w.rightMenu==null){
                w.setMenuItems(w.leftMenu, "null") ;
            }else if(w.leftMenu==null&&w.rightMenu!=null){
                w.setMenuItems("null", w.rightMenu) ;
            }else if(w.leftMenu==null&&w.rightMenu==null){
                w.setMenuItems("null", "null") ;
            }
        }
    }
    
    // 固定的屏幕尺寸
    public int getWidth(){
      return 128;
    }
    public int getHeight(){
       return 160;
    }
    
}
