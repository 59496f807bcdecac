import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Vector;

/**
 * The stand-in game server (stubs/GameServer.java) as a subprocess on free ports, with what it
 * prints kept for the tests; and a scripted second player that talks to it over HTTP.
 */
public class StandIn {
	public static int port;
	public static int socketPort;
	static Process process;
	static final Vector lines = new Vector();

	public static void start() throws Exception {
		port = freePort();
		socketPort = freePort();
		// Standard error is merged into the same stream, so error output also lands in lines.
		process = new ProcessBuilder(new String[] {"java", "stubs/GameServer.java", "" + port, "" + socketPort})
				.redirectErrorStream(true).start();
		final BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
		new Thread(new Runnable() {
			public void run() {
				try {
					for (String line; (line = out.readLine()) != null;) {
						lines.addElement(line);
					}
				} catch (Exception e) {
					// the server ended
				}
			}
		}).start();
		// Destroys the subprocess when the test JVM exits, which is the only place it is stopped.
		Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
			public void run() {
				process.destroy();
			}
		}));
		// Returns once the server has printed its listening line, or fails after 30 s.
		printed("listening", 30000);
	}

	/**
	 * Binds port 0 to get a port the system reports free, then releases it so the server can bind
	 * it.
	 */
	static int freePort() throws Exception {
		ServerSocket s = new ServerSocket(0);
		int p = s.getLocalPort();
		s.close();
		return p;
	}

	/** Waits for a printed line that contains the text and returns it. */
	public static String printed(final String text, long millis) throws Exception {
		final String[] found = new String[1];
		MidletHarness.waitFor("the stand-in to print " + text, millis, new MidletHarness.Condition() {
			public boolean holds() {
				// Searches every line printed since start, so text printed earlier, even text
				// already matched, passes at once; the first matching line is the one returned.
				for (int i = 0; i < lines.size(); i++) {
					if (((String) lines.elementAt(i)).indexOf(text) >= 0) {
						found[0] = (String) lines.elementAt(i);
						return true;
					}
				}
				return false;
			}
		});
		return found[0];
	}

	/** How many printed lines contain the text. */
	public static int count(String text) {
		int n = 0;
		for (int i = 0; i < lines.size(); i++) {
			n += ((String) lines.elementAt(i)).indexOf(text) >= 0 ? 1 : 0;
		}
		return n;
	}

	/** Types a line on the stand-in's console. */
	public static void type(String line) throws Exception {
		// The writer is flushed but never closed, so the server's standard input stays open for
		// later lines.
		Writer w = new OutputStreamWriter(process.getOutputStream(), "UTF-8");
		w.write(line + "\n");
		w.flush();
	}

	/** A scripted player: its own session, messages put and polled as the MIDlet does. */
	public static class Player {
		final String session;
		public String id;

		public Player() throws Exception {
			session = http("action_sessionid", null);
		}

		public void send(String message) throws Exception {
			http("action_put", session + "|" + message);
		}

		/** Polls until a message with this name comes, and returns its fields. */
		public String[] receive(String name) throws Exception {
			// Each action_get removes one queued message, so messages with other names are
			// consumed and lost here. The loop sleeps only on NODATA, so a backlog drains without
			// delay. For example, "LOBBY PROFILE:10001,...;" gives fields starting with "10001":
			// the last character, the semicolon, is cut, and the -1 limit keeps trailing empty
			// fields.
			long end = System.currentTimeMillis() + 30000;
			while (System.currentTimeMillis() < end) {
				String m = http("action_get", session);
				if (m.startsWith(name + ":")) {
					return m.substring(name.length() + 1, m.length() - 1).split(",", -1);
				}
				if (m.equals("NODATA")) {
					Thread.sleep(100);
				}
			}
			throw new AssertionError("no " + name);
		}

		public String register(String password) throws Exception {
			// The id "register" asks the server for a new account, and field 0 of its PROFILE
			// answer is that new id.
			send("LOBBY LOGON:8,register," + password + ",FIR,SE_K500,1011,3.1.0,;");
			id = receive("LOBBY PROFILE")[0];
			return id;
		}

		static String http(String action, String body) throws Exception {
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/message/" + action)
					.openConnection();
			// Writing a body turns the request into a POST; with a null body it stays a plain GET.
			if (body != null) {
				c.setDoOutput(true);
				OutputStream out = c.getOutputStream();
				out.write(body.getBytes("ISO-8859-1"));
				out.close();
			}
			// ISO-8859-1 is used both ways, one byte per char as the server does. Only the first
			// reply line is read, and an empty reply gives an empty string.
			BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), "ISO-8859-1"));
			String reply = in.readLine();
			in.close();
			return reply == null ? "" : reply;
		}
	}
}
