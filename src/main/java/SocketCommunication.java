/*
 * Keeps one stream connection to a game server, with three threads sharing the running flag. A
 * receive thread reads frames and hands each to the parser, whose command is executed; a send
 * thread drains the queue that write fills; a keep-alive thread queues a heartbeat every 25
 * seconds. On the wire each frame is a two-byte big-endian length and then that many bytes. start
 * must run before write, because write locks the queue that start creates.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

public class SocketCommunication implements Runnable {

	public static final byte CHAR_END = 0x3b;
	private static final byte CHAR_SPACE = 0x20;
	private static final byte CHAR_COLON = 0x3a;

	/**
	 * 建立连接.
	 */
	public StreamConnection streamConnection;
	/** 接收数据流. */
	public DataInputStream inputStream;
	/** 发送数据流. */
	public DataOutputStream outputStream;

	/** 接收线程. */
	protected Thread receiveThread = null;

	/** 发送线程. */
	protected Thread sendThread = null;

	public String agentAddress;

	public String agentPort;

	public String serverAddress;

	public String serverPort;

	public String protocol;

	/**
	 * Counts characters of received frames after they are turned into strings, not raw bytes.
	 */
	public long byteStatistic = 0;

	public boolean running;
	/**
	 * Cleared by the send thread while a frame is being written; stop waits for it to be set again
	 * before closing the streams.
	 */
	public volatile boolean finishWriteEvent = true;

	public AllCommand command;

	protected String agentInitInfo;

	GameFactory factory;

	KeepActive keep = null;

	private MyQueue sendQueue = null;

	private volatile boolean closeFlag = false;

	public SocketCommunication (String serverAddress, String serverPort,
			GameFactory factory) throws Exception {
		super();
		this.initFields(factory, "", "", serverAddress,
				serverPort, "socket", "");
	}

	public boolean start() throws IOException {
		this.running = true;

		// The receive thread is started only after the connection opens; on failure running is
		// reset and the exception is rethrown.
		receiveThread = new Thread(this);
		receiveThread.setPriority(Thread.MAX_PRIORITY);
		try {
			initConnect();
		} catch (IOException e) {
			running = false;
			throw e;
		}
		receiveThread.start();
		startKeepActive();
		sendQueue = new MyQueue(10);

		sendThread = new Thread(new SendService());

		sendThread.start();
		return true;
	}

	public void reStart() {

	}

	public synchronized void write(String data) {

		if (data == null) {
			throw (new IllegalArgumentException("message"));
		}
		// Locking the queue lets this notify wake the send thread waiting on it; the queue only
		// exists once start has run.
		synchronized (sendQueue) {
			sendQueue.enQueue(data);
			sendQueue.notify();
		}

	}

	public boolean isConnected() {
		return running;
	}

	/**
	 * 
	 * @param keepAlive
	 */
	public void setKeepAlive(boolean keepAlive) {
	}

	/**
	 * 
	 * @param useProxy
	 */
	public void setUseProxy(boolean useProxy) {

	}

	/**
	 * 
	 * @param useFlush
	 */
	public void setUseFlush(boolean useFlush) {

	}

	/**
	 * 
	 * @return boolean
	 */
	public boolean isPaused() {
		return false;
	}

	public void destroy() {

	}

	/**
	 * run.
	 * 
	 * @see java.lang.Runnable#run()
	 * 
	 */

	public void run() {
		while (true) {
			try {
				if (!running) {
					return;
				}
				try {

					receive();
				} catch (Exception e) {
					// When still running, any receive failure, including end of stream, closes the
					// connection through stop, which clears running and ends this loop.
					if (this.running) {
						this.stop();
					}
				}
				if (!running) {
					return;
				}
			} catch (Exception e) {

				break;
			}
		}
	}

	/**
	 * Closes without waiting on finishWriteEvent; the send thread calls it from inside a failed
	 * write while that flag is still false, so waiting there would never end.
	 */
	public void stop1() {
		running = false;
		try {
			if (this.outputStream != null) {
				this.outputStream.close();
				this.outputStream = null;
			}
		} catch (IOException e1) {
		}
		try {
			if (this.inputStream != null) {
				this.inputStream.close();
				this.inputStream = null;
			}
		} catch (IOException e1) {
		}
		try {
			if (this.streamConnection != null) {
				this.streamConnection.close();
				this.streamConnection = null;
			}
		} catch (IOException e1) {
		}

	}

	public void stop() {
		running = false;
		// Polls every 300 ms until the send thread finishes its current frame, so the output
		// stream is not closed during a write.
		while (!finishWriteEvent) {
			try {
				Thread.sleep(300);
			} catch (Exception e) {
			}
		}

		try {
			if (this.streamConnection != null) {
				this.streamConnection.close();
				this.streamConnection = null;
			}
		} catch (IOException e1) {
		}

		try {
			if (this.outputStream != null) {
				this.outputStream.close();
				this.outputStream = null;
			}
		} catch (IOException e1) {
		}

		try {
			if (this.inputStream != null) {
				this.inputStream.close();
				this.inputStream = null;
			}
		} catch (IOException e1) {
		}
		try {
			Thread.sleep(500);

			this.receiveThread = null;
			this.sendThread = null;

		} catch (Exception e) {
		}

	}

	public synchronized boolean isRunning() {
		return running;
	}

	public void setParser(ReceiveParser parser) {
		this.parser = parser;
	}

	public long getStatistic() {
		return byteStatistic;
	}

	protected void receive() throws IOException {
		String temp = "";
		try {
			temp = this.readMessage();
		} catch (IOException e) {
			// end of stream or a broken frame: the caller closes the connection
			throw e;
		} catch (Exception e) {
		}
		// A swallowed non-IO error leaves temp empty, so nothing is counted or parsed.
		if (temp.length() > 0) {
			byteStatistic += temp.length();

			try {
				parseData(temp);
			} catch (Exception e) {
			}

		}

	}

	protected String decodeUnicode(String theString) {

		if (theString != null && theString.length() > 0) {
			int index = 0;
			int len = 0;
			StringBuffer ss = new StringBuffer();
			if (!theString.startsWith("\\u")) {
				ss.append(theString);

			} else {
				while (index > -1) {
					int next = theString.indexOf("\\u", index + 2);

					String s = "";
					if (next == -1) {
						s = theString.substring(index + 2,
								theString.length());
					} else {
						s = theString.substring(index + 2, next);
					}

					char c = (char) Integer.parseInt(s, 16);

					ss.append(c);

					index = next;
				}

			}
			return ss.toString();
		}

		return null;

	}

	protected void startKeepActive() {
		if (keep == null) {
			keep = new KeepActive();
		}
		// The same KeepActive object is reused, but each call starts another thread running it.
		new Thread(keep).start();

	}

	protected void initConnect() throws IOException {
		// init socket
		this.streamConnection = (StreamConnection) Connector.open(protocol
				+ "://" + serverAddress + ":" + serverPort);

		this.outputStream = this.streamConnection.openDataOutputStream();

		this.inputStream = this.streamConnection.openDataInputStream();
	}

	protected void parseData(String data) {
		try {
			command = parser.parse(data);

			if (command != null) {
				command.execute();
			}
		} catch (Exception e) {
		}

	}

	protected void error(int errorCode) {

	}

	private ReceiveParser parser;

	/**
	 * 把0-65535范围内的整数以高字节在前方式编码成字节数组
	 * 
	 * @param us
	 *            0-65535范围内的整数 [0,65535]
	 * @return 长度为2的byte，分别表示高位和低位
	 */
	private byte[] encodeUSHORT(int us) {

		// Big-endian: 300 gives {0x01, 0x2C}; only the low 16 bits are kept, so lengths must stay
		// within 0 to 65535.
		byte[] b = new byte[2];
		b[1] = (byte) (us & 0xff);
		b[0] = (byte) ((us >>> 8) & 0xff);

		return b;
	}

	/**
	 * 把两个字节的字节数组解码成0-65535范围内的整数 byte[0]表示长度的高位,byte[1]表示长度的低位
	 * 
	 * @param b
	 *            数据长度的字节数组 [byte[0],byte[1]]
	 * @return 0-65535范围内的整数
	 */
	private int decodeUSHORT(byte[] b) {

		// Reverses encodeUSHORT: {0x01, 0x2C} gives (1 << 8) | 44 = 300; masking with 0xff keeps
		// negative bytes from sign-extending.
		int ret = 0;
		ret |= (b[0] & 0xff);
		ret = ret << 8;
		ret |= (b[1] & 0xff);

		return ret;
	}

	/**
	 * 
	 * 
	 * @param dataLength
	 *            要读取的字节数
	 * @return 读取了dataLength个字节的字节数组
	 * @throws Exception
	 *             网络异常
	 */
	private byte[] readData(int dataLength) throws Exception {

		byte[] data = new byte[dataLength];

		int totalReadBytes = 0;

		int readBytes = 0;

		// read may return fewer bytes than asked, so this loops until dataLength bytes arrive; a
		// negative count means the stream ended.
		do {

			readBytes = inputStream.read(data, totalReadBytes, dataLength
					- totalReadBytes);

			if (readBytes < 0)
				throw new IOException("the stream end!");

			totalReadBytes += readBytes;

		} while (totalReadBytes < dataLength);

		return data;

	}

	private int frontSearch(byte[] data, int off, byte b) {

		for (int i = off; i < data.length; i++) {

			if (data[i] == b)
				return i;
		}
		return -1;
	}

	private String readMessage() throws Exception {

		String mess = "";

		// 获得数据长度字节的字节数组

		int dataLength = decodeUSHORT(this.readData(2));

		// 获得数据包

		byte[] messData = this.readData(dataLength);

		// A frame must end in ';'; a zero-length frame fails here with an index error, which
		// receive swallows.
		if (messData[messData.length - 1] != CHAR_END) {

			throw new IOException("INVALID RAW DATA(1)");
		}

		int act_begin = 0;

		int start_act_index = act_begin;
		int end_act_index = 0;

		// For "GENERIC ACTIVE;" there is no colon, so the action ends at index 13 before the ';';
		// the space at 7 splits name bytes 0 to 6, "GENERIC", from body bytes 8 to 13, "ACTIVE".
		int temp = frontSearch(messData, act_begin, CHAR_COLON);

		if (temp < 0)// 没有冒号 在只有动作名称的包中
		{
			end_act_index = messData.length - 2;
		} else {
			end_act_index = temp - 1;
		}

		int value_begin = frontSearch(messData, act_begin, CHAR_SPACE);

		// A frame without a space becomes an IOException, which closes the connection.
		if (value_begin < 0) {
			throw new IOException("INVALID RAW DATA(2)");
		}
		// 动作名称为messData[0]到messData[value_begin-1]
		int end_name_index = value_begin - 1;

		int start_value_index = value_begin + 1;// 空格之后

		// 动作名称
		byte[] actName = new byte[end_name_index - start_act_index + 1];

		System.arraycopy(messData, start_act_index, actName, 0,
				actName.length);

		byte[] actbody = new byte[end_act_index - start_value_index + 1];

		System.arraycopy(messData, start_value_index, actbody, 0,
				actbody.length);

		String aa = new String(actName);
		String bb = new String(actbody);

		aa = aa.toUpperCase();
		bb = bb.toUpperCase();

		mess = aa + ":" + bb;

		// The parser receives the whole frame as it arrived, including the trailing ';'.
		mess = new String(messData);
		return mess;
	}

	class SendService implements Runnable {

		public void run() {

			String data = null;
			while (running) {
				boolean isNeedToSend = false;
				synchronized (sendQueue) {
					if (sendQueue.isEmpty()) {
						try {
							// Waits up to 2 s for write's notify, then rechecks running so stop
							// ends this thread even when nothing is queued.
							sendQueue.wait(2000);
						} catch (Exception e) {
						}
						if (!running) {
							return;
						}
					}

					data = (String) sendQueue.deQueue();

				}
				if ((data != null)) {
					isNeedToSend = true;
					byte[] temp = null;
					if (isNeedToSend) {

						// While this is false stop keeps waiting, so it is set back to true on
						// both the success and the failure path.
						finishWriteEvent = false;

						try {
							temp = data.getBytes();

							// two-byte length prefix followed by the payload
							byte[] a = new byte[temp.length + 2];
							// Prefixes the byte length of the payload; for the 15 bytes of
							// "GENERIC ACTIVE;" the prefix is 0x00 0x0F.
							System.arraycopy(encodeUSHORT(temp.length), 0, a,
									0, 2);

							System.arraycopy(temp, 0, a, 2, temp.length);

							temp = a;

							outputStream.write(temp);

							outputStream.flush();

						} catch (Exception e) {

							if (!closeFlag) {
							}
							// A failed write closes the connection, which ends the send loop,
							// the keep-alive loop and the receive loop.
							stop1();
							finishWriteEvent = true;
							return;
						}
						finishWriteEvent = true;
					}
					temp = null;

				}
			}
		}
	}

	private void initFields(GameFactory factory,
			String agentAddress, String agentPort, String serverAddress,
			String serverPort, String protocol, String agentInitInfo) {
		this.factory = factory;
		this.agentAddress = agentAddress;
		this.agentPort = agentPort;
		this.serverAddress = serverAddress;
		this.serverPort = serverPort;
		this.protocol = protocol;
		this.agentInitInfo = agentInitInfo;
		this.running = false;
	}

	private synchronized void writeInitInfo() throws Exception {
		write(this.agentInitInfo);
		write(this.serverAddress);
		write(this.serverPort);
	}

	class KeepActive implements Runnable {
		public void run() {

			// Exits only at its next check after running clears, which can be up to 25 s after
			// stop.
			while (running) {
				try {
					Thread.sleep(25000);
					MyByteBuffer mb = new MyByteBuffer();
					mb.append("GENERIC ACTIVE".getBytes());
					mb.append(CHAR_END);
					write(new String(mb.getBytes()));
				} catch (InterruptedException e) {
				}
			}
		}
	}

}
