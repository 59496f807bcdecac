/*
 * Maintains one stream connection to a game server on a single worker thread that alternately
 * reads framed messages and sends queued ones. Callers queue text through write; the worker,
 * started by start once initConnect has opened the streams, takes messages from the shared
 * sendQueue in writeMessage and, when input is waiting, reads in receive, which hands each message
 * to the ReceiveParser and runs the resulting command. Every frame in both directions is a
 * two-byte big-endian length followed by the payload, and each received payload must end with a
 * semicolon. The running flag ends both the worker loop and the KeepActive loop, and stop and
 * stop1 close the streams, with stop first waiting for a send in progress to finish.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * 网络连接类
 */
public class SocketCommunicationSingle implements Runnable{
	
    public static final byte CHAR_END = 0x3b;           //每个报文在送出之前须于其最后面位置加上分号(;) ASCII字符码的十六进制表示
    private static final byte CHAR_SPACE = 0x20;        //每行报文中间字符空格(key与value之间) ASCII字符码的十六进制表示
    private static final byte CHAR_COLON = 0x3a;        //多项值表示中间字符冒号(:) ASCII字符码的十六进制表示

    /**
     * socket 连接
     */
    public StreamConnection streamConnection;
    
	/**
	 * Socket 应答取数据流
	 */
    public DataInputStream inputStream;
    /**
     * socket 请求发送数据流
     */
    public DataOutputStream outputStream;

	
	/**
	 * The agent address and port are set only by initFields, which the constructor calls with
	 * empty strings.
	 */
	public String agentAddress=null;

	public String agentPort=null;

	public String serverAddress=null;

	public String serverPort=null;

	public String protocol=null;

	/**
	 * Running total of characters received, increased in receive by the length of each decoded
	 * message and returned by getStatistic.
	 */
	public long byteStatistic = 0;


	/**
	 * Set true by start before connecting and false by stop, stop1 or a failed start; the worker
	 * loop in run and the KeepActive loop both exit once it is false.
	 */
	public boolean running = false;
	/**
	 * write完成标识
	 */
	public volatile boolean finishWriteEvent = true;


	/**
	 * 命令解析类
	 */
	public AllCommand command = null;
	
	/**
	 * 工厂类
	 */
	GameFactory factory;
	/**
	 * 接收信息解析类
	 */
	private ReceiveParser parser;
	
	private Thread transThread = null;
	private volatile boolean closeFlag = false;
	
	protected String agentInitInfo;
	protected Thread receiveThread = null;
	protected Thread sendThread = null;
	KeepActive keep = null;
	/**
	 * Shared by callers of write and the worker in writeMessage; both lock on the queue itself so
	 * that notify in write can wake the timed wait in writeMessage.
	 */
	private MyQueue sendQueue = null;
	
	/**
	 * Uses empty agent values and the "socket" protocol, so initConnect builds a socket URL from
	 * the given host and port; nothing connects until start.
	 */
	public SocketCommunicationSingle(String serverAdd,String serverPort,GameFactory factory){
		super();
		this.initFields(factory,"","",serverAdd,serverPort,"socket","");
		this.protocol = "socket";
		this.factory = factory;
		this.serverAddress = serverAdd;
		this.serverPort = serverPort;
		this.running = false;
		sendQueue = new MyQueue(10);
	}
//---------------------------------------------------------------------------  
	/**
	 * 启动socket连接
	 */
	public boolean start()throws IOException {
		// running is set before connecting so the loop runs once the thread starts; if initConnect
		// throws, running is reset, the error is rethrown and the thread is never started.
		running = true;
		transThread = new Thread(this);
		transThread.setPriority(Thread.MAX_PRIORITY);
		try {
			initConnect();
		} catch (IOException e) {
			running = false;
			throw e;
		}
		transThread.start();
		return true;
	}
	
	public void run(){
		try{
	    	// Each pass either reads one waiting message or, with no input available, sends at
	    	// most one queued message, then sleeps one second; writeMessage may itself wait up to
	    	// two seconds on an empty queue, so a pass can take about three seconds.
	    	while(running){
	    		try{
	    			if(inputStream.available() > 0 ){
	    				receive();
	    			}else{
	    				writeMessage();
	    			}
	    			Thread.sleep(1000);
	    		}catch(Exception e){
	    			// A read or write error while still running closes everything through stop,
	    			// which also ends this loop; an error after shutdown has begun is ignored.
	    			if(running)  
	    				stop();
	    		}
	    	}
		}catch(Exception e){
		}
    }

	public void stop() {
		running = false;
		// Polls every 300 ms while writeMessage is mid-write, so a frame being flushed is not cut
		// off by closing the stream.
		while(!finishWriteEvent){
			try {
				Thread.sleep(300);
			} catch (Exception e) {}
		}
		try {
			if (streamConnection != null) {
				streamConnection.close();
				streamConnection = null;
			}
		} catch (IOException e) {
		}
		try {
			if (outputStream != null) {
				outputStream.close();
				outputStream = null;
			}
		} catch (IOException e) {
		}
		try {
			if (inputStream != null) {
				inputStream.close();
				inputStream = null;
			}
		} catch (IOException e) {
		}
		try{
			Thread.sleep(500);
			transThread = null;
		}catch(Exception e){}
	}	
	
	public synchronized boolean isRunning() {
		return running;
	}
	public void reStart() {
	}

	public long getStatistic() {
		return byteStatistic;
	}

	/**
	 * 自定义发送
	 * @param message
	 */
	public synchronized void write(String message) {
		if(message == null)
			throw new IllegalArgumentException("message");
        // Locks the queue as well as this object because writeMessage waits on the queue's
        // monitor; notify wakes that wait so the message need not sit out the full two-second
        // timeout.
        synchronized(sendQueue){
        	sendQueue.enQueue(message);
        	sendQueue.notify();
        }
	}
	
	/**
	 * 发送报文信息
	 */
	public void writeMessage() {		
        String msg = null;
        //同步队列
        synchronized(sendQueue){
        	// On an empty queue, waits up to two seconds for write to notify; if shutdown happened
        	// meanwhile, nothing is sent.
        	if(sendQueue.isEmpty()){
        		try{
        			sendQueue.wait(2*1000);
        		}catch(Exception e){        			
        		}
        		if(!running)
        			return;
        	}
        	msg =(String)sendQueue.deQueue();
        }
        //没有要发送的信息
        if(msg == null){
			// With nothing to send, a "GENERIC ACTIVE;" heartbeat is queued through write rather
			// than sent now, so it goes out on a later pass.
			try{
				MyByteBuffer buffer = new MyByteBuffer();
				buffer.append("GENERIC ACTIVE".getBytes());
				buffer.append(CHAR_END);
				this.write(new String(buffer.getBytes()));
			}catch(Exception e){
			}
        }
		//有要发送的信息
        if(msg != null){
            // Kept false for the whole write so that stop, called on another thread, waits until
            // the frame is flushed.
            finishWriteEvent = false;
    		try {
                byte[] rawData = msg.getBytes();
                byte[] allData = new byte[rawData.length+2];
                // The prefix is the payload's byte count in the default encoding, not its
                // character count; e.g. a 300-byte payload gets prefix bytes 0x01 0x2C.
                System.arraycopy(encodeUSHORT(rawData.length),0,allData,0,2);
                System.arraycopy(rawData,0,allData,2,rawData.length);
                outputStream.write(allData);
                outputStream.flush();
        	} catch (Exception e) {
    			if (!closeFlag) {
    			}
	            // A failed send closes the connection, ends the run loop and releases stop()'s wait.
	            stop1();
	            finishWriteEvent = true;
	            return;
    		}
            finishWriteEvent = true;
        }
	}

	public boolean isConnected() {
		return running;
	}

	public void setKeepAlive(boolean alive) {
	}

	public void setUseProxy(boolean use) {
	}

	public void setUseFlush(boolean use) {
	}
	
	/**
	 * 是否暂停
	 */
	public boolean isPaused(){
		return false;
	}

	public void destroy() {
	}
	
	public void stop1() {
		running = false;
		try {
			if (outputStream != null) {
				outputStream.close();
				outputStream = null;
			}
		} catch (IOException e) {
		}
		try {
			if (inputStream != null) {
				inputStream.close();
				inputStream = null;
			}
		} catch (IOException e) {
		}
		try {
			if (streamConnection != null) {
				streamConnection.close();
				streamConnection = null;
			}
		} catch (IOException e) {
		}
	}
	
	/**
	 * 设置接收命令解析需要的命令解析器
	 * @param parser
	 */
	public void setParser(ReceiveParser parser) {
		this.parser = parser;
	}

	/**
	 * 接收信息
	 */
	protected void receive() throws IOException {
		String msg = "";
		try{
			msg = this.readMessage();
		}catch(IOException e){
			// end of stream or a broken frame: the run loop closes the connection
			throw e;
		}catch(Exception e){
		}
		// An empty string here means readMessage failed with a non-IO error that was swallowed
		// above, so nothing is counted or parsed.
		if(msg.length() > 0){
			byteStatistic += msg.length();
			try{
				System.out.println("ParseData:"+msg);
				parseData(msg);
			}catch(Exception e){
			}
		}
	}

	/**
	 * unicode转换为正常字符串
	 * @param a
	 * @return
	 */
	protected String decodeUnicode(String a){
		String resultString = "";
		if(a!=null&&a.length()>0){
			int count = 0;
			int count1 = 0;
			StringBuffer sbuffer = new StringBuffer();
			if(!a.startsWith("\\u")){
				sbuffer.append(a);
			} else {
					while (count > -1) {
						count1 = a.indexOf("\\u", count+2);
						String f;
						if (count1 == -1)
							f = a.substring(count+2,a.length());
						else
							f = a.substring(count+2,count1);
						int fin = Integer.parseInt(f, 16);
						char sb = (char) fin;
						resultString = (new Character(sb)).toString();
						sbuffer.append(resultString);
						count = count1;
					}
			}		
			return sbuffer.toString();
		}
		return null;
	}

	/**
	 * 发送线程
	 * 每隔25秒发送一次心跳信息
	 */
	class KeepActive implements Runnable{
		/**
		 * Every 25 seconds while running, queues a "GENERIC ACTIVE;" heartbeat through write;
		 * interruptions are ignored and the loop continues.
		 */
		public void run(){
			while(running){
				try{
					Thread.sleep(25000);
				    MyByteBuffer buffer = new MyByteBuffer();
				    buffer.append("GENERIC ACTIVE".getBytes());
				    buffer.append(CHAR_END);
					SocketCommunicationSingle.this.write(new String(buffer.getBytes()));
				}catch(InterruptedException e){
				}
			}
		}
	}
	
	/**
	 * 解析信息包
	 */
	protected void parseData(String msg){
		// parser must be set through setParser before messages arrive; any failure in parsing or
		// executing, a missing parser included, is swallowed and the message dropped, while the
		// last parsed command stays in the public command field.
		try{
			command = parser.parse(msg);
			if(command!= null)
				command.execute();
		} catch(Exception e){
		}
	}

	/**
	 * Big-endian split of the low 16 bits: e.g. 300 gives {0x01, 0x2C}; lengths above 65535 lose
	 * their high bits.
	 */
	private byte[] encodeUSHORT(int data_int){
	    byte[] res = new byte[2];
	    res[1] = (byte)(0xff & data_int);
	    res[0] = (byte)(0xff & (data_int >>> 8));
	    return res;
	}
	
	/**
	 * Inverse of encodeUSHORT, giving 0 to 65535; e.g. {0x01, 0xC8} gives 256 + 200 = 456.
	 */
	private int decodeUSHORT(byte[] aShort){
	    int high = 0;
	    int low = 0;
	    high |= aShort[0];
	    high = high & 0xff; //改为无符号数，避免负数
	    high <<= 8; //byte -> USHORT
	    low |= aShort[1];
	    low = low & 0xff;//改为无符号数，避免负数
	    return (high | low);	    
	}
	
	/**
	 * Loops because a single read may return fewer bytes than asked; returns only once exactly len
	 * bytes are in, and a read of -1 (peer closed) becomes an IOException.
	 */
	private byte[] readData(int len) throws Exception {
	    byte[] res = new byte[len];
	    int offset = 0;
	    while(true){
	        int readLenth = this.inputStream.read(res,offset,len-offset);
	        if (readLenth < 0)
	            throw new IOException("the stream end!");// 这个异常表示窗口退出，或者连接中断
	        offset += readLenth;
	        if (offset >= len)
	            break;
	    }
	    return res;
	}

	private int frontSearch(byte[] rawDatas,int start,byte target){
	    for (int i=start;i <rawDatas.length;i++){
	        if (rawDatas[i] == target)
	            return i;
	    }
	    return -1;
	}
	/**
	 * Reads one frame: the two-byte length, then that many bytes. The payload must end with a
	 * semicolon and contain a space, else an IOException reaches the run loop, which closes the
	 * connection. The result is the whole payload decoded as text, semicolon included, e.g. "LOGIN
	 * OK;".
	 */
	private String readMessage() throws Exception{
	    byte[] data = this.readData(2); //读取信息长度
	    int len1 = decodeUSHORT(data);
	    data = this.readData(len1);//读取信息长度指定的数据
	    if (data[data.length-1] != CHAR_END) {
	        throw new IOException("INVALID RAW DATA(1)");        
	    }    
	    int start;
	    start = 0;
	    int key_start,key_end,value_start,value_end;
	    key_start = start;
	    value_start = start;
	    int index = frontSearch(data,start,CHAR_COLON);
	    if (index < 0)
	        value_end = data.length-2;
	    else
	        value_end = index-1;
	    
	    index = frontSearch(data,start,CHAR_SPACE);
	    if (index <0)
	        throw new IOException("INVALID RAW DATA(2)");
	    key_end = index-1;
	    value_start = index+1;
	    byte[] key = new byte[key_end-key_start+1];
	    System.arraycopy(data,key_start,key,0,key.length);
	    byte[] value = new byte[value_end-value_start+1];
	    System.arraycopy(data,value_start,value,0,value.length);
        String message1 =new String(key);
	    String message2 = new String(value);
		message1 = message1.toUpperCase();	    		    		    
	    message2 = message2.toUpperCase();
	    (new StringBuffer()).append(message1).append(":").append(message2);
	    message1 = null;
	    message2 = null;
	    key = null;
	    value = null;
	    return new String(data);
	}

	/**
	 * 初始化连接参数
	 */
	private void initFields(GameFactory factory,String agentAdd,String agentPort,String serverAdd,String serverPort,String protocol,String agentInitInfo){
		this.factory = factory;
		this.agentAddress = agentAdd;
		this.agentPort = agentPort;
		this.serverAddress = serverAdd;
		this.serverPort = serverPort;
		this.protocol = protocol;
		this.agentInitInfo =agentInitInfo;
		this.running = false;
	}
	/**
	 * 发送向代理服务器的初始化信息
	 *
	 */
	private synchronized void writeInitInfo() throws Exception{
		// Queues three separate frames in this order: the agent init text, the server address,
		// then the port; a null agentInitInfo makes write throw IllegalArgumentException.
		write(this.agentInitInfo);
		write(serverAddress);
		write(serverPort);
	}
//---------------------------------------------------------------------------
	

	/**
	 * 初始化连接
	 */
	protected void initConnect() throws IOException {
		this.streamConnection = (StreamConnection)Connector.open(protocol+"://"+serverAddress+":"+serverPort,Connector.READ_WRITE,false);
		this.outputStream  = this.streamConnection.openDataOutputStream();
		this.inputStream = this.streamConnection.openDataInputStream();
	}

	protected void error(int msgKey) {
	}
}
