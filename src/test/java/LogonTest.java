/*
 * Runs the login form against StandIn with one registered account, whose id and password are
 * prefilled from the JAD. The tests run in name order: an empty password is refused locally, a
 * wrong one is refused by the server, and then the right one reaches the hall with its three
 * rooms.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Job 2: the login form, prefilled from the JAD, against the stand-in. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LogonTest {
	static String id;

	@BeforeClass
	public static void startMidlet() throws Exception {
		StandIn.start();
		id = new StandIn.Player().register("pw1");
		MidletHarness.start(MidletHarness.jad(StandIn.port, id, "pw1"));
	}

	@Test
	public void test1EmptyPasswordIsRefusedBeforeAnythingIsSent() throws Exception {
		MidletHarness.pick(0);
		MidletHarness.waitForm("蛙号" + id + "|密码******");
		MidletHarness.type(1, "");
		MidletHarness.command("确定");
		MidletHarness.waitForm("用户名或者密码有误!");
		MidletHarness.command("返回");
		assertTrue(MidletHarness.window() instanceof Menu);
		// A null communication shows the empty password was refused before any connection was
		// made.
		assertNull(MidletHarness.factory().communication);
	}

	@Test
	public void test2WrongPasswordShowsTheServersRefusal() throws Exception {
		MidletHarness.pick(0);
		MidletHarness.type(1, "wrong");
		MidletHarness.command("确定");
		// The server's wording differs from the local message by one character, which tells the
		// two refusals apart.
		MidletHarness.waitForm("用户名或密码有误!");
		MidletHarness.command("重试");
		MidletHarness.waitForm("蛙号" + id);
	}

	@Test
	public void test3LogonListsTheRooms() throws Exception {
		MidletHarness.type(1, "pw1");
		MidletHarness.command("确定");
		MidletHarness.waitState(1);
		StandIn.printed("LOBBY LOGON:8,\\\\u0031\\\\u0030\\\\u0030\\\\u0030", 1000);
		assertTrue(MidletHarness.factory().isLogon());
		assertEquals(Arrays.asList(new String[] {"新手房(0/8)", "高手房(0/8)", "小房间(0/2)", "返回"}),
				Arrays.asList(MidletHarness.factory().getHallInfo()));
	}
}
