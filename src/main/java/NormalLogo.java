/*
 * Splash window that clears the canvas to white and draws the logo1 image at the top-left corner.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class NormalLogo extends Window
{
    public static int  rateY = 2; //y坐标偏移量
    protected static Image logo1=null;


    public NormalLogo(GameFactory factory,MobileCanvas canvas)
    {
	super(factory,canvas);

        // The image is static and is reloaded on each construction. A missing file gives
        // createImage's blank fallback image.
        logo1=MobileUtil.createImage("logo1");
    }

    public void draw(Graphics g)
    {
	g.setColor(0x00ffffff);
	g.fillRect(0,0,canvas.getWidth(),canvas.getHeight());
        g.drawImage(logo1,0,0,0);
    }

}
