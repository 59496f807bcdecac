/*
 * Sends control frames through StandIn's console while the MIDlet waits on its main menu, reached
 * by logging on and picking the hall's row 3. The tests run in name order, and each one leaves the
 * MIDlet where the next one starts. Platform requests are caught by a MicroEmulator message
 * listener, which adds every text it shows to requested.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/** Job 16: control messages typed on the stand-in's console. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ControlTest {
	static final Vector requested = new Vector();

	@BeforeClass
	public static void startMidlet() throws Exception {
		StandIn.start();
		String id = new StandIn.Player().register("pw1");
		MidletHarness.start(MidletHarness.jad(StandIn.port, id, "pw1"));
		MidletHarness.logon();
		MidletHarness.pick(3);
		Message.addListener(new MessageListener() {
			public void showMessage(int level, String title, String text, Throwable throwable) {
				requested.addElement(text);
			}
		});
	}

	@Test
	public void test1LinkMessageHandsTheLinkToThePlatform() throws Exception {
		// With the seventh field at 0 the frame opens state 16, whose right key is 继续. The left
		// key on the WebListScene that follows hands the link to the platform, which shows up as a
		// message text.
		StandIn.type("LOBBY CTRL:1,2,1,4,,http://wap.example/game,0,8,9,10,11;");
		MidletHarness.waitState(16);
		assertEquals("继续", MidletHarness.window().rightMenu);
		MidletHarness.key(MidletHarness.RIGHT_SOFT);
		assertTrue(MidletHarness.window() instanceof WebListScene);
		MidletHarness.key(MidletHarness.LEFT_SOFT);
		MidletHarness.waitFor("the platform request", 5000, new MidletHarness.Condition() {
			public boolean holds() {
				return requested.toString().indexOf("http://wap.example/game") >= 0;
			}
		});
		MidletHarness.key(MidletHarness.RIGHT_SOFT);
		assertEquals(0, MidletHarness.factory().getGameState());
	}

	@Test
	public void test2AcceptAndRefuseAreSentBack() throws Exception {
		// The left key accepts: the reply keeps the first five fields, empties the sixth and puts
		// 1 in the eighth. The right key on the state 13 screen of the second frame refuses with
		// 2.
		StandIn.type("LOBBY CTRL:1,2,2,4,,join,0,8,9,10,11;");
		MidletHarness.waitState(16);
		MidletHarness.key(MidletHarness.LEFT_SOFT);
		StandIn.printed("LOBBY CTRL:1,2,2,4,,,0,1,9,10,11;", 10000);
		assertEquals(0, MidletHarness.factory().getGameState());
		StandIn.type("LOBBY CTRL:1,2,2,5,,join,3,8,9,10,11;");
		MidletHarness.waitState(13);
		MidletHarness.key(MidletHarness.RIGHT_SOFT);
		StandIn.printed("LOBBY CTRL:1,2,2,5,,,3,2,9,10,11;", 10000);
		assertTrue(MidletHarness.window() instanceof Menu);
	}

	@Test
	public void test3ExitOnlyMessageEndsTheMidlet() throws Exception {
		// With third and seventh fields at 1 the frame gives state 17 with no left key, and its
		// right key ends the MIDlet.
		StandIn.type("LOBBY CTRL:1,2,1,4,,bye,1,8,9,10,11;");
		MidletHarness.waitState(17);
		assertNull(MidletHarness.window().leftMenu);
		MidletHarness.key(MidletHarness.RIGHT_SOFT);
		MidletHarness.waitEnded();
	}
}
