import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 3, 4 and 9: register, personal settings kept by the stand-in, exit with a logout. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RegisterTest {
	@BeforeClass
	public static void startMidlet() throws Exception {
		StandIn.start();
		MidletHarness.start(MidletHarness.jad(StandIn.port));
	}

	@Test
	public void test1PasswordWithAStarIsRefused() throws Exception {
		MidletHarness.pick(1);
		MidletHarness.type(0, "ab*cd");
		MidletHarness.command("注册");
		MidletHarness.waitForm("用户名或者密码有误!");
		MidletHarness.command("返回");
		// The bad password is refused before any connection is made, so the factory still has no
		// communication object.
		assertNull(MidletHarness.factory().communication);
	}

	@Test
	public void test2RegisterShowsTheNewIdThenTheHall() throws Exception {
		MidletHarness.pick(1);
		MidletHarness.type(0, "secret1");
		MidletHarness.command("注册");
		MidletHarness.waitState(21);
		assertTrue(MidletHarness.lines().contains("您的蛙号是:10001"));
		assertTrue(MidletHarness.lines().contains("您的密码是:secret1"));
		final GameFactory factory = MidletHarness.factory();
		MidletHarness.waitFor("the hall info", 30000, new MidletHarness.Condition() {
			public boolean holds() {
				return factory.getHallInfo() != null;
			}
		});
		String[] hall = factory.getHallInfo();
		// While the hall info is cleared, the left soft key must leave the MIDlet on the
		// registration screen (state 21). The info is restored only after that key, so the second
		// press can reach the hall, state 1.
		factory.clearHallInfo();
		MidletHarness.key(MidletHarness.LEFT_SOFT);
		factory.setHallInfo(hall);
		Thread.sleep(500);
		assertEquals(21, factory.getGameState());
		MidletHarness.key(MidletHarness.LEFT_SOFT);
		MidletHarness.waitState(1);
	}

	@Test
	public void test3NicknameAndSexAreKeptByTheServer() throws Exception {
		MidletHarness.pick(3);
		MidletHarness.pick(2);
		MidletHarness.pick(0);
		MidletHarness.key(MidletHarness.LEFT_SOFT);
		MidletHarness.waitForm("昵称");
		MidletHarness.type(0, "小明");
		MidletHarness.command("确定");
		MidletHarness.key(MidletHarness.LEFT_SOFT);
		MidletHarness.pick(1);
		MidletHarness.key(MidletHarness.DOWN);
		MidletHarness.key(MidletHarness.LEFT_SOFT);
		MidletHarness.pick(2);
		assertTrue(MidletHarness.lines().contains("您的蛙号:10001"));
		MidletHarness.key(MidletHarness.RIGHT_SOFT);
		MidletHarness.key(MidletHarness.RIGHT_SOFT);
		assertEquals(0, MidletHarness.factory().getGameState());
		StandIn.printed("LOBBY UPDATE:10001", 10000);
		StandIn.Player again = new StandIn.Player();
		again.send("LOBBY LOGON:8,10001,secret1,FIR,SE_K500,1011,3.1.0,;");
		String[] profile = again.receive("LOBBY PROFILE");
		assertEquals("\\\\u5c0f\\\\u660e", profile[1]);
		assertEquals("0", profile[2]);
	}

	@Test
	public void test4ExitSendsTheLogout() throws Exception {
		MidletHarness.key(MidletHarness.RIGHT_SOFT);
		StandIn.printed("LOBBY LOGOUT:10001", 10000);
		MidletHarness.waitEnded();
	}
}
