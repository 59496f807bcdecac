/*
 * Shows a full-screen message: a white background, an image centred horizontally and raised 30
 * pixels above vertical centre, and red text lines centred beneath it. init() loads the image into
 * a static field and forces an immediate repaint.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GuageScreen extends Window
{
    private static Image imglog = null;

    private String Text = null;
    public GuageScreen(GameFactory _f, MobileCanvas _c,String _strText)
    {
        super(_f, _c);
        Text = _strText;
        init();
    }
    public void draw(Graphics g)
    {
    	g.setColor(0xffffff);
        g.setFont(factory.getSmallFont());
    	g.fillRect(0,0, canvas.getWidth(), canvas.getHeight());
    	g.drawImage(imglog,(canvas.getWidth()-imglog.getWidth())/2,(canvas.getHeight()-imglog.getHeight())/2-30, 0);
    	// h is the image's bottom edge. For example, a 200-pixel-high canvas and a 40-pixel image
    	// put the image top at 50 and h at 90, so line i is drawn at 96 plus i font heights.
    	int h = (canvas.getHeight()-imglog.getHeight())/2-30 + imglog.getHeight();
    	g.setColor(0xff0000);
    	String []arText = MobileUtil.split(Text,"\n");
		for(int i=0;i<arText.length;i++)
		{
	      	g.drawString(arText[i],(canvas.getWidth()-MobileUtil.getStringLength(arText[i],factory.getSmallFont()))/2,
					h+4+i*factory.getSmallFont().getHeight()+2, 0);
		}
    }
    public void init()
    {
        imglog = MobileUtil.createImage("wawa");
        canvas.repaint();
        canvas.serviceRepaints();
    }
}
