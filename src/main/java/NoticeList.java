/*
 * Implicit List of notice subjects built from a server reply. The count string and a flat argument
 * array become Notice objects kept in vec, and each is shown as a row marked unread. Choosing a
 * row sends a request for that notice's details and shows a waiting gauge. The reply later arrives
 * at handleNoticeReInfo, which opens a NoticeInfo for it. A count of zero or less shows a single
 * placeholder row instead.
 */
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public class NoticeList extends List implements CommandListener
{
		public GameFactory factory;
		private Vector vec = new Vector();
		private Command backCommand;
		private Command okCommand;

		private Image imgU;
    private int curruntTime = 0;
    private boolean getFlag = false;
    private boolean isSucess = true;
    private int curIndex;
    public static String phoneNum;

    /**
     * This flag is static, so all instances share it. The constructor resets it before each use.
     */
    private static boolean isException = false;

		public NoticeList(GameFactory gf,String total,String[] args)
		{
				super("公告栏",List.IMPLICIT);
				factory = gf;
        imgU = MobileUtil.createImage("ico2");

        backCommand = new Command("返回",Command.CANCEL,1);
        okCommand = new Command("阅读",Command.ITEM,2);
        isException = false;
        // parseInt throws on a non-numeric total.
        if(Integer.parseInt(total)<=0)
            isException = true;
        init(total,args);
		}
    public void init(String total,String[] args)
    {
        addCommand(backCommand);
        if(!isException)
        {
            addCommand(okCommand);
            vec.removeAllElements();
            int size = size();
            // Old rows are cleared before the list is refilled.
            for(int i=0; i<size; i++)
                delete(0);
            setNoticeToVec(total,args);
            listNotice();
        }else
            append("无最新公告!",null);
        setCommandListener(this);
    }

		public void setNoticeToVec(String total,String[] args)
		{
        Notice f=null;
        int me = 4;
        int e = Integer.parseInt(total);
        for(int i=0; i<e; i++)
        {
            f = new Notice();
            // Each notice uses five slots of args starting at 5*i: ID, author, time and the
            // encoded subject, with the fifth slot unread. For i = 1 that is args[5] to args[8].
            f.setNoticeID(args[i+me*i]);
            f.setAuthor(args[i+1+me*i]);
            f.setTime(args[i+2+me*i]);
            f.setSubject(MobileUtil.UniCodeDecode(args[i+3+me*i]));
            vec.addElement(f);
        }
		}
		public void listNotice()
		{
				if(vec.size()<=0) return;
				for(int i=0; i<vec.size(); i++)
        {
            if(vec.elementAt(i) instanceof Notice)
            {
              String aa=((Notice)vec.elementAt(i)).getSubject().trim();
              // Row indexes match vec indexes, which commandAction relies on.
              append(aa+"(未读)",imgU);
            }
        }
		}

		//收到公告的回复
		public void handleNoticeReInfo(String NoticeID,String total,String time,String author,String subject,String content)
		{
            Notice tmp = new Notice();
            // Author, subject and content arrive as escapes and are decoded, while time is used as
            // it is.
            tmp.setAuthor(MobileUtil.UniCodeDecode(author));
            tmp.setTime(time);
            tmp.setSubject(MobileUtil.UniCodeDecode(subject));
            tmp.setContent(MobileUtil.UniCodeDecode(content));
            factory.getDisplay().setCurrent(new NoticeInfo(factory,this,tmp));
		}

		public void commandAction(Command c,Displayable d)
		{
        // Any command except back, including the implicit list select, opens the chosen notice.
        if(c != backCommand)
        {
            try
            {
                this.curIndex = getSelectedIndex();
                if(curIndex<0) return;
                // In the placeholder case vec is empty, so elementAt throws and the catch makes
                // the command do nothing.
                if(vec.elementAt(curIndex) instanceof Notice)
                {
                    Notice N = (Notice)vec.elementAt(curIndex);
                    // Without a phone number, an empty string is sent in its place.
                    if(factory.getGamePlayer().getMdn() == null)
                        factory.getChessSender().sendNIFRequest("0",N.getNoticeID(),"0","1","","null");
                    else
                        factory.getChessSender().sendNIFRequest("0",N.getNoticeID(),"0","1",factory.getGamePlayer().getMdn(),"null");
                    factory.getCanvas().showWindow(factory.getGuageScreen(
                      "正获取中,\n请稍候!"));
                    factory.getDisplay().setCurrent(factory.getCanvas());
                }
            }catch(Exception ex){
            }
        }else{
            factory.getCanvas().showWindow(factory.getMenuScreen());
            factory.getDisplay().setCurrent(factory.getCanvas());
        }
		}
}
