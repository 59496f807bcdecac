/*
 * Plays the hall and room screens against scripted players. Before the MIDlet logs on, two players
 * enter room 3 and two sit at desk 1 of room 1, so both start out full. The tests run in name
 * order on one MIDlet, and each begins on the screen the last one left, so an early failure shifts
 * the rest. waitShown and waitUnlocked poll screen flags instead of sleeping for fixed times.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 10 and 11: the hall and a room, with scripted players filling a room and desks. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HallRoomTest {
	static StandIn.Player[] others = new StandIn.Player[6];

	@BeforeClass
	public static void startMidlet() throws Exception {
		StandIn.start();
		String id = new StandIn.Player().register("pw1");
		for (int i = 0; i < others.length; i++) {
			others[i] = new StandIn.Player();
			others[i].register("pw");
		}
		others[0].send("LOBBY ENTER:" + others[0].id + ",3;");
		others[1].send("LOBBY ENTER:" + others[1].id + ",3;");
		others[2].send("LOBBY SIT:" + others[2].id + ",1,1,0;");
		others[3].send("LOBBY SIT:" + others[3].id + ",1,1,0;");
		MidletHarness.start(MidletHarness.jad(StandIn.port, id, "pw1"));
		MidletHarness.logon();
	}

	/**
	 * The window is fixed at call time, so the flag is read from that screen even after another
	 * one replaces it.
	 */
	private static void waitShown(final String field) throws Exception {
		final Window w = MidletHarness.window();
		MidletHarness.waitFor(field, 30000, new MidletHarness.Condition() {
			public boolean holds() throws Exception {
				return ((Boolean) MidletHarness.field(w, field)).booleanValue();
			}
		});
	}

	private static void waitUnlocked() throws Exception {
		MidletHarness.waitFor("the screen to unlock", 10000, new MidletHarness.Condition() {
			public boolean holds() {
				return !MidletHarness.window().isLockAll;
			}
		});
	}

	@Test
	public void test1RoomInformationThenEnter() throws Exception {
		MidletHarness.key(MidletHarness.RIGHT_SOFT);
		MidletHarness.waitState(12);
		// This is row 0's information screen. Desk info then shows "11" for the full desk 1 and
		// "00" for the three empty desks.
		assertEquals(Arrays.asList(new String[] {"", "", "欢迎新手,五子棋入门", "切磋"}), MidletHarness.lines());
		MidletHarness.key(MidletHarness.LEFT_SOFT);
		MidletHarness.waitState(2);
		assertEquals(Arrays.asList(new String[] {"11", "00", "00", "00"}), Arrays.asList(MidletHarness.factory().getDeskInfo()));
	}

	@Test
	public void test2FullDeskSendsNothing() throws Exception {
		// Sitting at the full desk leaves deskID at 0 and the screen unlocked.
		MidletHarness.key(MidletHarness.LEFT_SOFT);
		assertEquals(0, MidletHarness.factory().getGamePlayer().deskID);
		assertFalse(MidletHarness.window().isLockAll);
	}

	@Test
	public void test3SitThenStandUp() throws Exception {
		// RIGHT moves focus to the second desk. Sitting gives seat 1 and "10", and standing again
		// restores "00" and the room's right key.
		MidletHarness.key(MidletHarness.RIGHT);
		MidletHarness.key(MidletHarness.LEFT_SOFT);
		Board.waitLeftKey("起身");
		assertEquals(1, MidletHarness.factory().getGamePlayer().seatID);
		assertEquals("10", MidletHarness.factory().getDeskInfo()[1]);
		MidletHarness.key(MidletHarness.LEFT_SOFT);
		Board.waitLeftKey("坐下");
		assertEquals("换房间", MidletHarness.window().rightMenu);
		assertEquals("00", MidletHarness.factory().getDeskInfo()[1]);
	}

	@Test
	public void test4SitRefusedWhenTheDeskFilledMeanwhile() throws Exception {
		// Focus moves before the two players fill the desk named in their SIT frames, so the
		// MIDlet asks for a desk that is already full and shows an error.
		MidletHarness.key(MidletHarness.LEFT);
		MidletHarness.key(MidletHarness.DOWN);
		others[4].send("LOBBY SIT:" + others[4].id + ",1,3,0;");
		others[5].send("LOBBY SIT:" + others[5].id + ",1,3,0;");
		MidletHarness.key(MidletHarness.LEFT_SOFT);
		waitShown("isShowError");
		waitUnlocked();
	}

	@Test
	public void test5ChangeRoomThenAFullRoomIsRefused() throws Exception {
		// Changing room returns to the hall and leaves room 1, which StandIn shows as LOBBY LEAVE.
		// Row 2 is the room the two players filled, so entering it shows an error.
		MidletHarness.key(MidletHarness.RIGHT_SOFT);
		MidletHarness.waitState(1);
		MidletHarness.pick(2);
		waitShown("isShowError");
		StandIn.printed("LOBBY LEAVE", 1000);
	}

	@Test
	public void test6FullRoomRefusedFromItsInformationIsBackInTheHall() throws Exception {
		waitUnlocked();
		// Focus is still on row 2, so its information screen offers the full room. The refusal
		// lands back on the hall menu in state 1.
		MidletHarness.key(MidletHarness.RIGHT_SOFT);
		MidletHarness.waitState(12);
		MidletHarness.key(MidletHarness.LEFT_SOFT);
		MidletHarness.waitFor("the hall", 30000, new MidletHarness.Condition() {
			public boolean holds() {
				return MidletHarness.window() instanceof Menu;
			}
		});
		waitUnlocked();
		assertEquals(1, MidletHarness.factory().getGameState());
	}

	@Test
	public void test7ReturnRowGoesToTheMenu() throws Exception {
		waitUnlocked();
		MidletHarness.pick(3);
		assertEquals(0, MidletHarness.factory().getGameState());
		assertTrue(MidletHarness.window() instanceof Menu);
	}
}
