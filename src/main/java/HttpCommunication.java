/*
 * Carries the client's text messages to and from an HTTP server through three endpoints built from
 * host and port: one issues a session ID, one accepts outgoing messages and one is polled for
 * incoming ones. start() obtains the session ID and launches a worker thread. Every two seconds
 * the worker's run loop drains the send queue through writeMessage and then polls once through
 * receiveMessage. Polled text goes to the ReceiveParser, and the resulting command is executed on
 * the worker thread. write() can be called from any thread: it queues under the queue's own lock
 * and revives the worker if it has ended. The running and pauserecv flags, the session ID and the
 * proxy choice are shared between the caller and the worker.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * 代表了一个通信方式的抽象,这里将客户机和服务端的通信封装成字节组, 通信层次之下,只知道发送,接受字节组.
 */
public class HttpCommunication implements Runnable {
    /**
     * These are static, so each constructor call rebuilds them for every instance, and the last
     * host and port given win.
     */
    private static String SESSION_URL = null;
    private static String PUT_URL = null;
    private static String GET_URL = null;
    /**
     * Null means not connected. Once set, the ID begins every message and poll body.
     */
    public String sessionIdString = null;
    /**
     * Holds the last command produced by the parser, replaced on each response that is passed to
     * parseData.
     */
    public AllCommand command = null;
    /**
     * When true, requests go to factory.cfg_ProxyURL and the real host:port travels in an
     * X-Online-Host header. start() may flip this flag while looking for a route that works.
     */
    protected boolean useproxy = false;
    protected boolean useflush = false;
    protected boolean keepalive = false;
    /**
     * This thread runs run(). activeThread() replaces it once it has ended.
     */
    Thread newThread = null;

    /**
     * 发送接受组列表
     */
    private M_ArrayList dataForSend = new M_ArrayList();

    /**
     * 工厂引用
     */
    private GameFactory factory = null;

    /**
     * 通信地址
     */
    private String serverAddress = null;

    /**
     * 通信端口
     */
    private String serverPort = null;

    /**
     * 通信运行标志
     */
    private boolean running = false;
    /**
     * stop() sets this to suppress polling while the send queue keeps draining. start() and
     * reStart() clear it.
     */
    private boolean pauserecv = false;//暂停接受
    /**
     * 消息解析器
     */
    private ReceiveParser parser = null;


    public HttpCommunication(String _host, String _port, GameFactory _factory) {
        factory = _factory;
        serverAddress = _host;
        serverPort = _port;
        SESSION_URL = "http://" + serverAddress + ":" + serverPort
                + "/message/action_sessionid";
        PUT_URL = "http://" + serverAddress + ":" + serverPort
                + "/message/action_put";
        GET_URL = "http://" + serverAddress + ":" + serverPort
                + "/message/action_get";
    }

    /**
     * parseData() hands every non-blank, non-NODATA, non-ERROR poll response to this parser.
     */
    public void setParser(ReceiveParser _parser) {
        parser = _parser;
    }

    public void showA(String _str) {
        System.out.println("showA:" + _str);
    }

    /**
     * Fetches a fresh session ID with up to ten attempts on the current route. It skips start()'s
     * digit check and proxy switching, and it does not start the worker. On failure it alerts the
     * user and clears running, so an existing worker loop ends.
     */
    public void reStart() {
        int count = 0;
        pauserecv = false;
        sessionIdString = null;
        while ((sessionIdString == null) && (count++ < 10)) {
            sessionIdString = getSessionID(SESSION_URL);
        }
        if (sessionIdString == null) {
            factory.showAlert("连接失败2", "网路繁忙,稍后再试!");
            running = false;
        }
    }

    /**
     * 启动通信
     *
     * @return boolean, false:启动失败
     */
    public boolean start() throws IOException {
        // Logs the settings, obtains a session ID if none is held, then starts the worker. Returns
        // false when no ID could be obtained.
        int count = 0;
        pauserecv = false;
        System.out.println("*******************************");
        System.out.println("Communication Type:HTTP");
        System.out.println("Server Address:" + serverAddress);
        System.out.println("Server Port:" + serverPort);
        System.out.println("Is Use Proxy:" + useproxy);
        System.out.println("Is Use Flush:" + useflush);
        System.out.println("*******************************");
        // A session ID kept from earlier skips the fetch entirely.
        if (sessionIdString == null) {
            // Makes at most two attempts, and accepts a reply only if every character is a digit.
            // A rejected or failed attempt flips useproxy, so the second attempt uses the other
            // route.
            while (count < 2) {
                count++;
                sessionIdString = getSessionID(SESSION_URL);
                if (sessionIdString != null) {
                    int i;
                    boolean ok = true;
                    for (i = 0; i < sessionIdString.length(); i++) {
                        if ((sessionIdString.charAt(i) >= '0') &&
                                (sessionIdString.charAt(i) <= '9'))
                            continue;
                        ok = false;
                        break;
                    }
                    if (ok)
                        break;
                    // After two failed attempts the flag is back where it started. A success on
                    // the second attempt leaves it flipped.
                    if (useproxy) {
                        useproxy = false;
                    } else {
                        useproxy = true;
                    }
                } else {
                    if (useproxy) {
                        useproxy = false;
                    } else {
                        useproxy = true;
                    }
                }
            }
        }
        // Records the route that produced the ID: "0" for proxy, "1" for direct.
        GameFactory.cMethod = useproxy ? "0" : "1";
        System.out.println("sessionIdString:" + sessionIdString);
        // Both attempts failed, so the user is alerted and the worker is never started.
        if (sessionIdString == null) {
            factory.showAlert("连接失败1", "网路繁忙,稍后再试!");
            running = false;
            return false;
        }
        try {
            newThread = new Thread(this);
            // running must be true before the thread starts, or run() would exit at once.
            running = true;
            newThread.start();
            return true;
        } catch (Exception ex) {
            showA("start:" + ex.toString());
            return false;
        }
    }

    /**
     * write() calls this every time. It revives the worker if its loop has ended, for example
     * after the poll error limit cleared running, and does nothing while there is no session.
     */
    public void activeThread() {
        // no polling without a session
        if (sessionIdString == null)
            return;
        if (!running)
            running = true;
        if (newThread != null) {
            if (!newThread.isAlive()) {
                newThread = new Thread(this);
                newThread.start();
            }
        } else {
            newThread = new Thread(this);
            newThread.start();
        }
    }

    /**
     * 停止通信
     */
    public void stop() {
        // Blocks the caller, checking every 200 ms, until the worker has emptied the queue or has
        // stopped. Only then is polling paused; sending is never paused here.
        while (running && dataForSend.size() > 0) {// 等待发送完成,除非通信已停止
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                showA("stop:" + e.toString());
            }
        }
        pauserecv = true;
    }

    /**
     * Runs one worker cycle: drain the queue in order, then poll once. sendError is the previous
     * poll's failure flag, passed on to receiveMessage, and the return value is this poll's flag.
     */
    public boolean writeRecieve(boolean sendError) {
        int sendErrorCount = 0;
        String data = null;
        boolean rtn = false;
        try {
            while (true) {
                // The lock is held for the whole send attempt, so write() cannot add while the
                // head item is in flight. Each pass handles only the head item, which keeps the
                // queue in order.
                synchronized (dataForSend) {
                    if (dataForSend.size() > 0) {
                        data = (String) dataForSend.get(0);
                        if (data != null) {
                            boolean sendOk = false;
                            try {
                                if (writeMessage(data)) {
                                    sendOk = true;
                                }
                                System.out.println("writeMessage " + sendOk + " ," + data);
                            } catch (Exception e) {
                                sendOk = false;
                                showA("send error");
                            }
                            // Only a confirmed send removes the head item. A failed item stays at
                            // the front and is retried on the next pass.
                            if (sendOk) {
                                dataForSend.remove(0);
                            } else {
                                sendErrorCount++;
                            }
                            // Ten failed sends in one cycle stop the draining, and a success in
                            // between does not reset the count. The remaining items stay queued
                            // for the next cycle.
                            if (sendErrorCount >= 10) {
                                break;
                            }
                        }
                    } else {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            showA("writeRecieve11:" + e.toString());
        }
        try {
            Thread.sleep(1000);
            // Polling is skipped after stop() or destroy(), and this cycle then reports no poll
            // error.
            if (isRunning() && !pauserecv) {
                rtn = receiveMessage(sendError);
            }
        } catch (Exception e) {
            showA("writeRecieve22:" + e.toString());
        }
        return rtn;
    }

    /**
     * 通信是否已经启动?
     *
     * @return boolean, 启动了返回true,否则返回false
     */
    public boolean isRunning() {
        return running;
    }

    /**
     * The worker loop runs one send-and-poll cycle every two seconds. A successful poll resets the
     * error count. The eleventh failed poll in a row clears running, alerts the user and ends the
     * thread.
     */
    public void run() {
        int sendErrorCount = 0;
        boolean sendError = false;
        while (running) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                showA("run:" + e.toString());
            }
            // If destroy() is called during the sleep, the loop ends without running another
            // cycle.
            if (!running) continue;
            sendError = writeRecieve(sendError);
            if (!sendError) {
                sendErrorCount = 0;
            } else {
                sendErrorCount++;
                if (sendErrorCount > 10) {
                    running = false;
                    factory.showAlert("连接失败4", "网路繁忙,稍后再试!");
                    break;
                }
            }
        }
    }

    /**
     * 发送数据.
     *
     * @param data 需要发送的数据
     */
    public void write(String data) {
        // The worker is revived before the item is queued. The item is queued even when there is
        // no session and no worker runs.
        activeThread();
        synchronized (dataForSend) {
            dataForSend.add(data);
        }
    }

    /**
     * 返回当前通信方式统计信息
     */
    public long getStatistic() {
        // Always returns 0; no statistics are kept.
        return 0;
    }

    /**
     * Connected means only that a session ID is held; no request is made.
     */
    public boolean isConnected() {
        return (sessionIdString != null);
    }

    public void setKeepAlive(boolean _alive) {
        keepalive = _alive;
    }

    /**
     * Sets only the starting route; start() may change it when a session fetch fails.
     */
    public void setUseProxy(boolean _use) {
        useproxy = _use;
    }

    public void setUseFlush(boolean _flush) {
        useflush = _flush;
    }

    /**
     * True from stop() until the next start() or reStart().
     */
    public boolean isPaused() {
        return pauserecv;
    }

    /**
     * The worker finishes its current cycle and exits at the next loop check. Nothing is closed
     * here.
     */
    public void destroy() {
        running = false;
    }

    /**
     * Any exception from parsing or executing is logged and swallowed, so the worker loop keeps
     * running.
     */
    protected void parseData(String data) {
        try {
            System.out.println("parseData:" + data);
            command = parser.parse(data);
            System.out.println("!!Recv command name:" + data);
            if (command != null) {
                command.execute();
            }
        } catch (Exception e) {
            showA("parseData" + e.toString());
        }
    }

    protected void receive() throws IOException {
    }

    /**
     * 获取sessionID
     */
    private String getSessionID(String _url) {
        // Returns the reply body as the session ID. It returns null when the reply is NAK in any
        // letter case or when any exception occurs. The stream and the connection are closed in
        // finally either way.
        HttpConnection connection = null;
        InputStream dataInputStream = null;
        String sessionIDTemp = null;
        System.out.println("getSessionID GET_URL:" + _url);
        try {
            // The direct route opens the URL with timeouts enabled; the proxy route rewrites it
            // first.
            if (!useproxy) {
                connection = (HttpConnection) Connector.open(_url, Connector.READ, true);
            } else {
                String targetUrl;
                int x = _url.indexOf("/", 8);
                String addUrl = _url.substring(x);
                targetUrl = _url.substring(0, x);

                int p = targetUrl.indexOf("//");
                String host = targetUrl.substring(p + 2);
                targetUrl = factory.cfg_ProxyURL + addUrl;

                connection = (HttpConnection) Connector.open(targetUrl, Connector.READ);
                connection.setRequestProperty("X-Online-Host", host);

                // Proxy requests also send the factory's device model as the UA-profile header.
                connection.setRequestProperty("UA-profile", factory.getModel());
            }
            connection.setRequestMethod("GET");

            dataInputStream = connection.openInputStream();
            byte[] rtn = readData(dataInputStream);
            sessionIDTemp = new String(rtn);
            System.out.println("showA:" + sessionIDTemp);
            if (sessionIDTemp != null) {
                if (sessionIDTemp.toUpperCase().equals("NAK"))
                    return null;
            } else {
                System.out.println("getSessionID return null!!");
                return null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            showA("无法获取登陆ID，请检查网络设置！");
            sessionIDTemp = null;
        } finally {
            if (dataInputStream != null) {
                try {
                    dataInputStream.close();
                    dataInputStream = null;
                } catch (Exception ex1) {
                    showA("无法获取登陆ID，请检查网络设置！");
                }
            }
            if (connection != null) {
                try {
                    connection.close();
                    connection = null;
                } catch (Exception ex1) {
                    showA("无法获取登陆ID，请检查网络设置！");
                }
            }
        }
        return sessionIDTemp;
    }

    /**
     * Reads the stream to its end into a buffer that starts at 4096 bytes and doubles when full,
     * then returns an exact-length copy. For example, a 5000-byte body grows the buffer to 8192
     * and returns 5000 bytes.
     */
    private byte[] readData(InputStream dataInputStream) throws Exception {
        int MESSAGE_BUFFER_LEN = 4096;
        byte[] data = new byte[MESSAGE_BUFFER_LEN];

        int len = 0;
        while (true) {
            // grow the buffer when full so long responses are read completely
            if (len == data.length) {
                byte[] bigger = new byte[data.length * 2];
                System.arraycopy(data, 0, bigger, 0, len);
                data = bigger;
            }
            int readLen = dataInputStream.read(data, len, data.length - len);
            if (readLen < 0) break;
            len += readLen;
        }
        byte[] rtn = new byte[len];
        System.arraycopy(data, 0, rtn, 0, len);
        return rtn;
    }

    /**
     * 接受消息.
     */
    private boolean receiveMessage(boolean _error) {
        // Polls GET_URL by POSTing the session ID, then handles the reply. Each step is guarded
        // separately: a failure to open or write sets failed and skips the later steps, and
        // finally closes whatever was opened.
        HttpConnection connection = null;
        OutputStream dataOutputStream = null;
        InputStream dataInputStream = null;
        // This becomes true only when opening or reading the response stream throws something
        // other than ConnectionNotFoundException. run() counts that as a poll error, and the next
        // poll adds ",0".
        boolean rtn = false;
        boolean failed = false;
        byte[] rtnStr = null;
        try {
            try {
                if (!useproxy) {
                    connection = (HttpConnection) Connector
                            .open(GET_URL, Connector.READ_WRITE);
                } else {
                    String targetUrl = GET_URL;
                    int x = targetUrl.indexOf("/", 8);
                    String addUrl = targetUrl.substring(x);
                    targetUrl = GET_URL.substring(0, x);

                    int p = targetUrl.indexOf("//");
                    String host = targetUrl.substring(p + 2);
                    targetUrl = factory.cfg_ProxyURL + addUrl;
                    showA("host:" + host + " model:" + factory.getModel());
                    connection = (HttpConnection) Connector
                            .open(targetUrl, Connector.READ_WRITE, true);
                    connection.setRequestProperty("X-Online-Host", host);

                    connection.setRequestProperty("UA-profile", factory.getModel());
                }
            } catch (Exception ex) {
                System.out
                        .println("receiveMessage-open" + ex.toString());
            }
            try {
                connection.setRequestMethod("POST");
            } catch (Exception ex) {
                showA("receiveMessage-setRequest" + ex.toString());
            }
            try {
                dataOutputStream = connection.openOutputStream();
            } catch (Exception ex) {
                failed = true;
                showA("receiveMessage-openoutput" + ex.toString());
            }
            if (!failed) {
                try {
                    // After a failed poll the body is the ID followed by ",0", for example 123,0;
                    // otherwise it is just 123.
                    if (_error) {
                        String newData = sessionIdString + ",0";
                        dataOutputStream.write(newData.getBytes());
                    } else {
                        dataOutputStream.write(sessionIdString.getBytes());
                    }
                    // useflush forces the body out before the response stream is opened.
                    if (useflush)
                        dataOutputStream.flush();

                } catch (Exception ex) {
                    failed = true;
                    showA("receiveMessage-write" + ex.toString());
                }

                if (!failed) {
                    try {
                        dataInputStream = connection.openInputStream();
                    } catch (ConnectionNotFoundException localIOException) {
                        failed = true;
                        showA("receiveMessage-ConnectionNotFoundException"
                                + localIOException.toString());
                    } catch (Exception ex) {
                        failed = true;
                        showA("receiveMessage-openinput" + ex.toString());
                        rtn = true;
                    }
                    if (!failed) {
                        try {
                            rtnStr = readData(dataInputStream);
                        } catch (ConnectionNotFoundException localIOException) {
                            showA("receiveMessage-ConnectionNotFoundException"
                                    + localIOException.toString());
                        } catch (Exception ex) {
                            showA("receiveMessage-openinput" + ex.toString());
                            rtn = true;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            showA("receiveMessage end" + ex.toString());
        } finally {
            if (dataOutputStream != null) {
                try {
                    dataOutputStream.close();
                    dataOutputStream = null;
                } catch (Exception ex1) {
                    showA("receive close outstream "
                            + ex1.toString());
                }
            }

            if (dataInputStream != null) {
                try {
                    dataInputStream.close();
                    dataInputStream = null;
                } catch (Exception ex1) {
                    showA("receive close inputstream :"
                            + ex1.toString());
                }
            }

            if (connection != null) {
                try {
                    connection.close();
                    connection = null;
                } catch (Exception ex1) {
                    showA("receive close  connection"
                            + ex1.toString());
                }
            }
        }
        try {
            // A blank or NODATA reply (any case) means nothing arrived. A reply starting with
            // ERROR alerts the user. Anything else is parsed and executed.
            if (rtnStr != null) {
                String tmp = new String(rtnStr);
                if (tmp.trim().length() == 0) {
                } else if (tmp.toUpperCase().equals("NODATA")) {
                } else if (!tmp.toUpperCase().startsWith("ERROR")) {
                    parseData(tmp);
                } else {
                    factory.showAlert("连接失败3", "网路繁忙,稍后再试!");
                }
            }
        } catch (Exception e) {
            showA("receiveMessage-parse" + e.toString());
        }
        return rtn;
    }

    /**
     * 发送消息.
     */
    private boolean writeMessage(String _str)
            throws IOException {
        // Sends one message by POSTing the ID, a bar and the message to PUT_URL, for example
        // 123|abc. Returns false on any exception, including while closing, so the caller keeps
        // the item queued.
        HttpConnection connection = null;
        OutputStream dataOutputStream = null;
        boolean rtn = true;
        try {
            if (running) {
                if (!useproxy) {
                    connection = (HttpConnection) Connector.open(PUT_URL,
                            Connector.READ_WRITE);
                } else {
                    String targetUrl = PUT_URL;
                    int x = targetUrl.indexOf("/", 8);
                    String addUrl = targetUrl.substring(x);
                    targetUrl = PUT_URL.substring(0, x);

                    int p = targetUrl.indexOf("//");
                    String host = targetUrl.substring(p + 2);
                    targetUrl = factory.cfg_ProxyURL + addUrl;

                    connection = (HttpConnection) Connector.open(targetUrl,
                            Connector.READ_WRITE);
                    connection.setRequestProperty("X-Online-Host", host);

                    connection.setRequestProperty("UA-profile", factory.getModel());
                }
                connection.setRequestMethod("POST");
                dataOutputStream = connection.openOutputStream();
                System.out.println("sessionIdString == " + sessionIdString);
                System.out.println("data == " + _str);
                dataOutputStream.write((sessionIdString + "|"
                        + _str).getBytes());
                if (useflush)
                    dataOutputStream.flush();
                // the request goes out only once its response is asked for
                connection.getResponseCode();
            }
        } catch (Exception ex) {
            rtn = false;
            showA("writeMessage:" + rtn + ":" + ex.toString());
        } finally {
            // The connection is closed before its output stream. A failure in either still marks
            // the send as failed.
            try {
                if (connection != null) {
                    connection.close();
                    connection = null;
                }
                if (dataOutputStream != null) {
                    dataOutputStream.close();
                    dataOutputStream = null;
                }
            } catch (Exception ex) {
                rtn = false;
                showA("writeMessage:final is " + rtn + ":"
                        + ex.toString());
            }
        }
        return rtn;
    }

}
