/**
 * Growable byte buffer: bytes appended one at a time, as arrays, or as strings in the platform
 * default encoding are stored in data from index 0 up to count, and getBytes returns a copy of
 * just that filled part. Capacity starts at 256 and grows in 256-byte steps. One step is enough
 * for any single append, because arrays and strings of 256 bytes or more are never accepted.
 */
public class MyByteBuffer{

  //默认的大小
  private static final int DEFAULT_SIZE=256;

  //字节数组存储数据
  private byte data[]=null;

  //count指向待写入的位置
  private int count=0;

  //默认构造函数
  public MyByteBuffer(){

    //构造默认大小
    this.data=new byte[DEFAULT_SIZE];

    //初始化count
    this.count=0;
  }


  //按字节写入内存块
  public void append(byte srcValue){
    //扩容判断
    if(this.count>=this.data.length){
      this.increase();
    }
    //按字节写入
    this.data[this.count]=srcValue;
    this.count++;
  }

  //按字节数组写入
  public void append(byte srcValue[]){
    //非法数据判断
    if((srcValue==null)||
      (srcValue.length<=0)||
      (srcValue.length>=DEFAULT_SIZE)){
      //do nouthing
      return;
    }

    //扩容判断
    if(this.count+srcValue.length>=
       this.data.length){
      // Arrays of 256 bytes or more have already returned silently, so a single 256-byte growth
      // always makes room.
      this.increase();
    }
    //内存拷贝
    System.arraycopy(srcValue,0,
                     this.data,this.count,
                     srcValue.length);
    this.count+=srcValue.length;
  }

  //字符串写入
  public void append(String srcValue){
    //空值处理
    if((srcValue==null)||
    (srcValue.length()<=0)){
      throw new IllegalArgumentException("srcValue");   //抛出异常,当输入值为空或空串时
    }

    // The string is encoded with the platform default charset. Unlike the array overload, bad
    // input here throws instead of being ignored.
    byte temp[]=srcValue.getBytes();

    //非法数据判断
    if(temp.length>=DEFAULT_SIZE){
      throw new IllegalArgumentException("srcValue");
    }
     
    //扩容判断
    if(this.count+temp.length>=this.data.length){
      this.increase();
    }
    //内存拷贝
    System.arraycopy(temp,0,
                     this.data,this.count,temp.length);
    this.count+=temp.length;
  }

  //读取缓冲区
  public byte[] getBytes(){
    byte bRet[]=new byte[this.count];
    System.arraycopy(this.data,0,bRet,0,this.count);
    return bRet;
  }



  //扩容函数
  private void increase(){
    byte newData[]=
        new byte[this.data.length+DEFAULT_SIZE];
    // Only the first count bytes are copied, since nothing beyond count has been written.
    System.arraycopy(this.data,0,
                     newData,0,this.count);
    this.data=newData;
  }
}
