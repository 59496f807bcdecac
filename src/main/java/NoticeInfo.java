/*
 * Form showing one notice's subject, source, time and content, with a back command that returns to
 * the NoticeList it was opened from. initForm rebuilds the items from notice. The constructor
 * calls it only after notice and the list are set.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public class NoticeInfo extends Form implements CommandListener
{
		protected Notice notice;
    protected GameFactory factory;
    private NoticeList noticelist;
    private Command backCommand;

    private Thread thread;

    public NoticeInfo(GameFactory gf,NoticeList alist,Notice al)
    {
        super("公告栏");
        factory = gf;
        backCommand = new Command("返回",Command.CANCEL,1);
        addCommand(backCommand);
        setCommandListener(this);
				notice = al;
        noticelist = alist;

        initForm();
    }
    public void initForm()
		{
			// The size is read once and item 0 is deleted that many times, since each delete
			// shifts the remaining items down.
			int size = size();
        for(int i=0; i<size; i++)
            delete(0);
        // On NokiaS60 each line is a labelled StringItem, and only the 内容 label is shown, without
        // the content text.
        if(factory.getModel().equals("NokiaS60")){
            StringItem lab1 = new StringItem("","");
            lab1.setLabel("标题:"+notice.getSubject()+"\n");
            append(lab1);
            StringItem lab2 = new StringItem("","");
            lab2.setLabel("来源:"+notice.getAuthor()+"\n");
            append(lab2);
            StringItem lab3 = new StringItem("","");
            lab3.setLabel("时间:"+notice.getTime()+"\n");
            append(lab3);
            StringItem lab4 = new StringItem("","");
            lab4.setLabel("内容:");
            append(lab4);
        }else{
          append("标题:"+notice.getSubject()+"\n");
          append("来源:"+notice.getAuthor()+"\n");
          append("时间:"+notice.getTime()+"\n");
          append("内容:");
		      append(notice.getContent());
        }
		}
    public void commandAction(Command c, Displayable d)
    {
        if(c == backCommand)
        {
            // The list's own factory reference is used to bring the list back.
            noticelist.factory.getDisplay().setCurrent(noticelist);
        }
    }
}
