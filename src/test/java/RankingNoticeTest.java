/*
 * Checks the ranking and the notice board as the MIDlet shows them while logged on as 10001, an
 * account that has already lost one game by resignation to 10002. Both accounts are therefore
 * ranked, with -10 and 10. The tests run in name order, and the last one registers a third account
 * that has played nothing and reads the ranking again as that account.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 6 and 7: the ranking, ranked and not, and the notice board. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RankingNoticeTest {
	@BeforeClass
	public static void startMidlet() throws Exception {
		StandIn.start();
		// Two scripted players register as 10001 and 10002 and sit at desk 1 of room 1, which
		// starts a game. The first then resigns before the MIDlet logs on with that player's
		// password.
		StandIn.Player loser = new StandIn.Player();
		loser.register("pw1");
		StandIn.Player winner = new StandIn.Player();
		winner.register("pw2");
		loser.send("LOBBY SIT:" + loser.id + ",1,1,0;");
		winner.send("LOBBY SIT:" + winner.id + ",1,1,0;");
		loser.send("FIR GIVEUP:" + loser.id + ",0;");
		MidletHarness.start(MidletHarness.jad(StandIn.port, loser.id, "pw1"));
		MidletHarness.logon();
		MidletHarness.pick(3);
	}

	/**
	 * Opens a list from the menu, copies its text lines and backs out with two right soft keys, so
	 * every caller starts and ends on the main menu (state 0).
	 */
	private static Vector scoreList(int list) throws Exception {
		MidletHarness.pick(4);
		MidletHarness.pick(list);
		MidletHarness.waitState(20);
		Vector lines = MidletHarness.lines();
		MidletHarness.key(MidletHarness.RIGHT_SOFT);
		MidletHarness.key(MidletHarness.RIGHT_SOFT);
		assertEquals(0, MidletHarness.factory().getGameState());
		return lines;
	}

	@Test
	public void test1RankedPlayerSeesTheListAndTheirOwnRank() throws Exception {
		Vector lines = scoreList(0);
		StandIn.printed("SERVICE TOPSCORE:1,0,10,1011,10001", 1000);
		// Each ranked entry takes two lines, a rank line followed by a detail line, so rank 2
		// starts two lines after rank 1.
		assertEquals(lines.indexOf("第1名: 10002") + 2, lines.indexOf("第2名: 10001"));
		assertTrue(lines.contains("   10002  士  兵   10"));
		assertEquals("第2名: 10001", lines.elementAt(lines.indexOf("16711680|我的排名") + 1));
		assertEquals("   10001  草  寇   -10", lines.elementAt(lines.indexOf("16711680|我的排名") + 2));
	}

	@Test
	public void test2NoticeIsReadFromTheList() throws Exception {
		MidletHarness.pick(5);
		MidletHarness.waitCurrent(NoticeList.class);
		assertEquals("公告栏|新版本上线(未读)|周末比赛(未读)", MidletHarness.formText());
		((NoticeList) MidletHarness.current()).setSelectedIndex(1, true);
		MidletHarness.command("阅读");
		MidletHarness.waitForm("标题:周末比赛");
		assertEquals("公告栏|标题:周末比赛\n|来源:赛事组\n|时间:2026-12-08\n|内容:|本周末举行五子棋比赛,积分前十名有奖.",
				MidletHarness.formText());
		MidletHarness.command("返回");
		assertTrue(MidletHarness.current() instanceof NoticeList);
		MidletHarness.command("返回");
		assertEquals(MidletHarness.main.canvas, MidletHarness.current());
		assertEquals(0, MidletHarness.factory().getGameState());
	}

	@Test
	public void test3NewPlayerIsNotRanked() throws Exception {
		MidletHarness.pick(1);
		MidletHarness.waitForm("请设置密码");
		MidletHarness.type(0, "pw3");
		MidletHarness.command("注册");
		MidletHarness.waitState(21);
		MidletHarness.key(MidletHarness.RIGHT_SOFT);
		Vector lines = scoreList(0);
		assertTrue(lines.contains("第1名: 10002"));
		assertTrue(lines.contains("第2名: 10001"));
		// With no games played, the new account gets rank 0, and the own-rank heading is then
		// expected three lines from the end.
		assertEquals(lines.size() - 3, lines.indexOf("16711680|我的排名"));
	}
}
