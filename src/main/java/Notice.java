/*
 * Plain holder for one notice (ID, author, subject, time, content) with a binary form. encode
 * writes the ID, author, subject and time as modified UTF-8 strings in that order, and decode
 * reads them back in the same order. Content is not part of the encoding, so decode leaves it as
 * it was.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class Notice
{
    private String NoticeID;
    /**
     * Author and content start empty, and the constructor sets the other three to empty, so encode
     * sees no null fields by default.
     */
    private String Author = "";
    private String Subject;
    private String time;
    private String content = "";

    public Notice()
    {
        NoticeID = "";
        Subject = "";
        time = "";
    }
    public void setNoticeID(String NoticeID)
    {
        this.NoticeID = NoticeID;
    }
    public void setAuthor(String Author)
    {
        this.Author = Author;
    }
    public void setSubject(String Subject)
    {
        this.Subject = Subject;
    }
    public void setTime(String time)
    {
        this.time = time;
    }
    public void setContent(String content)
    {
        this.content = content;
    }
    public String getNoticeID()
    {
        return NoticeID;
    }
    public String getAuthor()
    {
        return Author;
    }
    public String getSubject()
    {
        return Subject;
    }
    public String getTime()
    {
        return time;
    }
    public String getContent()
    {
        return content;
    }
    public byte[] encode()
    {
        byte[] outs = null;
        try
        {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bout);
            // writeUTF on a null field throws, and the catch turns that into a null return.
            dos.writeUTF(NoticeID);
            dos.writeUTF(Author);
            dos.writeUTF(Subject);
            dos.writeUTF(time);
            // DataOutputStream writes straight through to bout, so taking the bytes before closing
            // loses nothing.
            outs = bout.toByteArray();
            dos.close();
            bout.close();
        }
        catch (Exception ex){};
        return outs;
    }
    public void decode(byte[] ins)
    {
        try
        {
            ByteArrayInputStream bin = new ByteArrayInputStream(ins);
            DataInputStream dis = new DataInputStream(bin);
            // If reading fails partway, the fields read so far keep their new values and the rest
            // keep their old ones.
            NoticeID = dis.readUTF();
            Author = dis.readUTF();
            Subject = dis.readUTF();
            time = dis.readUTF();
            dis.close();
            bin.close();
        }
        catch (Exception ex){};
    }
}
