/*
 * Runs on the live factory of a MIDlet started from the stub JAD. Its communication is swapped for
 * an HttpCommunication whose write only records the last frame, so each Sender call can be
 * compared with its exact text.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** Sender's frames and the score levels, on the running MIDlet's factory. */
public class FactoryRulesTest {
	static String written;

	@BeforeClass
	public static void startMidlet() throws Exception {
		MidletHarness.start("stubs/game.jad");
		GameFactory factory = MidletHarness.factory();
		factory.communication = new HttpCommunication("127.0.0.1", "1", factory) {
			public void write(String data) {
				written = data;
			}
		};
	}

	@Test
	public void senderFramesNameFieldsAndDoublesBackslashes() {
		Sender sender = MidletHarness.factory().getChessSender();
		sender.sendEnter("10001", "2");
		assertEquals("LOBBY ENTER:10001,2;", written);
		sender.sendChat("10001", "好");
		// The Java literal holds two backslashes before u597d, which is the escape after doubling.
		assertEquals("FIR CHAT:10001,\\\\u597d;", written);
		sender.sendLeave(null, "3");
		assertEquals("LOBBY LEAVE:,3;", written);
		assertArrayEquals("a\\\\b".getBytes(), Sender.encodeBytes("a\\b".getBytes()));
	}

	@Test
	public void levelBoundsAreExclusive() {
		GameFactory f = MidletHarness.factory();
		// Bounds are exclusive: 98 is still level 1 and 99 starts level 2, while -1 falls below
		// level 1 and gives 0.
		assertEquals(0, f.getLevel(-1));
		assertEquals(1, f.getLevel(0));
		assertEquals(1, f.getLevel(98));
		assertEquals(2, f.getLevel(99));
		assertEquals(11, f.getLevel(15998));
		assertEquals(12, f.getLevel(15999));
		assertEquals(12, f.getLevel(19998));
		assertEquals(13, f.getLevel(19999));
		assertEquals(16, f.getLevel(99998));
		assertEquals(17, f.getLevel(99999));
	}
}
