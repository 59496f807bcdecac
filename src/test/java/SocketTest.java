import static org.junit.Assert.*;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Job 17: the two socket transports, built on the running MIDlet's factory. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SocketTest {
	static GameFactory factory;

	@BeforeClass
	public static void startMidlet() throws Exception {
		StandIn.start();
		MidletHarness.start(MidletHarness.jad(StandIn.port));
		factory = MidletHarness.factory();
		// The parser is prepared once here and handed to every transport below.
		factory.registerCommand(factory.getParser());
	}

	private static void waitLogon(final String id) throws Exception {
		MidletHarness.waitFor("the logon over the socket", 30000, new MidletHarness.Condition() {
			public boolean holds() {
				// All three conditions must hold at once: the factory is logged on, it is logged
				// on as this id, and a hall list has arrived since any clearing.
				return factory.isLogon() && id.equals(factory.getGamePlayer().getUserID())
						&& factory.getHallInfo() != null;
			}
		});
	}

	private static String logon(String id, String password) {
		return "LOBBY LOGON:8," + MobileUtil.escapeBackslashes(MobileUtil.encodeUnicode(id)) + "," + password
				+ ",FIR,SE_K500,1011,3.1.0,;";
	}

	@Test
	public void test1SocketCommunication() throws Exception {
		String id = new StandIn.Player().register("pw1");
		SocketCommunication socket = new SocketCommunication("127.0.0.1", "" + StandIn.socketPort, factory);
		socket.setParser(factory.getParser());
		assertTrue(socket.start());
		socket.write(logon(id, "pw1"));
		waitLogon(id);
		// Room 1 has no players yet and room for 8, two seats at each of its four desks.
		assertEquals("新手房(0/8)", factory.getHallInfo()[0]);
		socket.stop();
		assertNull(socket.streamConnection);
		StandIn.printed("closed", 10000);
	}

	@Test
	public void test2SocketCommunicationSingle() throws Exception {
		String id = new StandIn.Player().register("pw2");
		// Clearing the hall info makes waitLogon wait for the answer to this logon rather than
		// accept the one left from test1.
		factory.clearHallInfo();
		SocketCommunicationSingle socket = new SocketCommunicationSingle("127.0.0.1", "" + StandIn.socketPort, factory);
		socket.setParser(factory.getParser());
		assertTrue(socket.start());
		socket.write(logon(id, "pw2"));
		waitLogon(id);
		socket.stop();
		assertNull(socket.streamConnection);
		MidletHarness.waitFor("the second close", 10000, new MidletHarness.Condition() {
			public boolean holds() {
				return StandIn.count("closed") == 2;
			}
		});
	}

	@Test
	public void test3RefusedOrClosedConnectionIsNotConnected() throws Exception {
		SocketCommunication refused = new SocketCommunication("127.0.0.1", "" + StandIn.freePort(), factory);
		try {
			refused.start();
			fail("connected to a closed port");
		} catch (IOException e) {
			assertFalse(refused.isConnected());
		}
		// A backlog of 1 lets the transport connect before accept is called. The connection is
		// then accepted and closed at once, and the transport must notice that on its own.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		final SocketCommunication closed = new SocketCommunication("127.0.0.1", "" + server.getLocalPort(), factory);
		closed.setParser(factory.getParser());
		closed.start();
		server.accept().close();
		server.close();
		MidletHarness.waitFor("the closed connection to be seen", 10000, new MidletHarness.Condition() {
			public boolean holds() {
				return !closed.isConnected();
			}
		});
	}
}
