import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MobileUtil{
    /**
     * Anchor that combines top and left, for use in drawString and drawImage calls.
     */
    public static int TOPLEFT = Graphics.TOP|Graphics.LEFT;
    private MobileUtil(){

    }

    /**
     * 创建图像对象
     * @param fileName String
     * @return Image
     */
    public static Image createImage(String fileName){
        // ".png" is added only when the name has no ".png" in it, so "logo1" loads "/logo1.png"
        // from the root of the resources.
        String path=fileName;
        if(path.indexOf(".png")==-1)
            path+=".png";
        Image img=null;
        try{
            img=Image.createImage("/"+path);
        }catch(IOException e){
            // A missing file gives a blank 50x50 mutable image instead of null, so callers can
            // draw the result without a null check.
            img=Image.createImage(50,50);
            System.err.println(".........Warning!can't load image file "+path);
        }
        return img;
    }

    /**
     * 获取中英文混合字符串长度
     * @param str String
     * @param font Font
     * @return int
     */
    public static int getStringLength(String str,Font font){
        int len=0;
        // Widths are summed one character at a time, so mixed Chinese and Latin text is measured
        // char by char.
        for(int i=0;i<str.length();i++){
            len+=font.charWidth(str.charAt(i));
        }
        return len;
    }

    public static void sleep(long time){
        try{
            // An interruption or any other exception is swallowed, and the method just returns
            // early.
            Thread.sleep(time);
        }catch(Exception ex){}
    }

    public static String encodeUnicode(String gbString) {

        // Both null and empty input give an empty string.
        if(gbString == null) return "";

        if(gbString.length() == 0) return "";

        char[] utfBytes = gbString.toCharArray();

        String unicodeBytes = "";

        for (int byteIndex = 0; byteIndex < utfBytes.length; byteIndex++) {

            String hexB = Integer.toHexString(utfBytes[byteIndex]);

            while (hexB.length() < 4) {

                hexB = "0" + hexB;

            }

            unicodeBytes = unicodeBytes + "\\u" + hexB;

        }

        return unicodeBytes;

    }

    /**
     * 判断是否为ascii码
     * @param name String
     * @return boolean
     */
    public static boolean isASC(String name){
        try {
            // Java bytes are signed, so any non-ASCII UTF-8 byte reads as negative and fails the
            // test. More than 10 bytes also gives false, and "" gives true.
            byte[] bytes = name.getBytes("UTF-8");
            if (bytes.length > 10) return false;
            for (int i = 0; i < bytes.length; i++) {
                if (bytes[i] < 0 || bytes[i] > 127) return false;
            }
        } catch (Exception ex) {
            // If the encoding fails, the name counts as ASCII.
            return true;
        }
        return true;
    }
    public static String UniCodeDecode(String myUniCode) {
        if(myUniCode==null||myUniCode.length()<=0)
            return null;
        // The input must start with two backslashes and a u. Anything else comes back unchanged,
        // and null or empty input gives null.
        if (!myUniCode.startsWith("\\\\u"))
            return myUniCode;
          StringBuffer chinese = new StringBuffer();
          for (int i = 0; i + 4 < myUniCode.length(); i += 4) {//一共有多少个\\u
            // Each pass jumps to the next 'u' at or after i and reads the four characters after it
            // as hex. The i += 4 step plus this search moves on to the following escape.
            i = myUniCode.indexOf("u", i);
            String unicodeTmp = "";
            //下面的判断是为了解决"\\u6B0A\\u9650\\u72C0\\u614B"形式的编码
            if ((i + 4 + 3 + 8) == (myUniCode.length())) {//最后一个编码
              unicodeTmp = myUniCode.substring(i + 1);
            }
            else {//一般情况
              unicodeTmp = myUniCode.substring(i + 1, i + 1 + 4);
            }
            try {//遇到非编码的字符就放弃
              // A piece that is not valid hex is dropped and adds no character to the output.
              int data = Integer.parseInt(unicodeTmp, 16);
              char c = (char) data;
              chinese.append(c);
            } catch (Exception ex) {
              ;
            }
          }
          return chinese.toString();
      }

      public static String gbEncoding(String gbString) //gbString = "测试"
     {
       // For non-empty input this gives the same output as encodeUnicode, but it has no null
       // check, so null input throws.
       char[] utfBytes = gbString.toCharArray(); //utfBytes = [测, 试]
       String unicodeBytes = "";
       for (int byteIndex = 0; byteIndex < utfBytes.length; byteIndex++) {
         String hexB = Integer.toHexString(utfBytes[byteIndex]); //转换为16进制整型字符串
         while (hexB.length() < 4) {
           hexB = "0" + hexB;
         }
         unicodeBytes = unicodeBytes + "\\u" + hexB;
       }
       return unicodeBytes;
     }


  public static String escapeBackslashes(String s) {
    StringBuffer out = new StringBuffer();
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      // Each backslash is written twice, so a\b becomes a\\b.
      if(c == '\\')
        out.append("\\");
      out.append(c);
      }
      return out.toString();
    }

    public static String[] split(String source, String divider) {
        Vector vect=new Vector();
        int start=0;
        int found=source.indexOf(divider);
        // With no divider present, the whole source is the only element.
        if(found==-1) vect.addElement(source);
        else{
            // Trace split("a,,b", ","): the loop adds "a" and "", then "b" is added after it,
            // giving three elements. Adjacent dividers produce empty strings.
            while(found<source.length()&&found!=-1){
                vect.addElement(source.substring(start,found));
                start=found+divider.length();
                found=source.indexOf(divider,found+divider.length());
            }
            vect.addElement(source.substring(start));
        }
        String retholder[] = new String[vect.size()];
        for (int i=0;i<vect.size();i++)
        {
          retholder[i] = (String)vect.elementAt(i);
        }
        return retholder;
    }

  /**
   *用标志符分割string
   *为了使用方便标志符前无需加\\
   */
  public static String[] splitString(String str,String sign){
    // This temporary array holds at most 1024 pieces.
    String[] string = new String[1024];
    String append = str;
    int count = 0;
    // One leading separator is removed. substring(0,1) throws on an empty str.
    if(append.substring(0,1).equals(sign))
      append = append.substring(1,append.length());
    int index;
    // Each cut skips exactly one character past the match. Trace "|a|b|" with "|": the leading bar
    // is removed, the pieces are "a" and "b", and the empty rest lowers count again, giving
    // {"a","b"}.
    while((index = append.indexOf(sign))!=-1){
      string[count++] = append.substring(0,index);
      append = append.substring(index+1,append.length());
    }
    if(append.length()!=0)
      string[count] = append;
    else
      count--;
    String[] ret = new String[count+1];
    System.arraycopy(string,0,ret,0,count+1);
    return ret;
 }

}
