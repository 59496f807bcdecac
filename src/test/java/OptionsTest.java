/*
 * Drives the in-game 选项 menu through Board, playing black on one game, with the tests running in
 * name order on the same board. The sound check watches the SoundPlayer's currentPlayer: a new
 * object after a move means a sound started, and the same object means none did. The chat and draw
 * checks read what white receives from StandIn and what the board shows.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Job 14: the 选项 menu during a game: sound, player information, chat and draw offers. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OptionsTest {
	@BeforeClass
	public static void startGame() throws Exception {
		Board.start();
		Board.sitAndPlay();
	}

	private static Object player() throws Exception {
		return MidletHarness.field(MidletHarness.factory().getSoundPlayer(), "currentPlayer");
	}

	@Test
	public void test1SoundOptionSkipsTheSounds() throws Exception {
		// The wait lets the start sound begin. FIRE then places black at (7,7), and its sound
		// replaces the player.
		MidletHarness.waitFor("the start sound", 10000, new MidletHarness.Condition() {
			public boolean holds() throws Exception {
				return player() != null;
			}
		});
		Object start = player();
		MidletHarness.key(MidletHarness.FIRE);
		Board.waitStone(7, 7, 2);
		assertNotSame(start, player());
		Board.option(0);
		assertEquals(1, MidletHarness.factory().getUserInfoFromRS().getSound());
		// With sound off, white's move must leave the same player in place; the second option(0)
		// turns sound back on.
		Object play = player();
		Board.whitePlays(0, 0);
		assertSame(play, player());
		Board.option(0);
		assertEquals(0, MidletHarness.factory().getGamePlayer().getSound());
	}

	@Test
	public void test2PlayerInformationShowsBothPlayers() throws Exception {
		Board.option(3);
		assertEquals(10, MidletHarness.factory().getGameState());
		assertTrue(MidletHarness.lines().contains("别名: 10001"));
		assertTrue(MidletHarness.lines().contains("别名: 10002"));
		MidletHarness.key(MidletHarness.RIGHT_SOFT);
		assertTrue(MidletHarness.window() instanceof GameLayout);
	}

	@Test
	public void test3ChatGoesBothWays() throws Exception {
		Board.option(4);
		MidletHarness.key(MidletHarness.LEFT_SOFT);
		Board.waitPrompt("chat");
		// The first preset phrase goes out escaped, and 14 characters cover two doubled-backslash
		// escapes of seven each.
		assertEquals("\\\\u6211\\\\u7b49", Board.white.receive("FIR CHAT")[1].substring(0, 14));
		Board.option(4);
		// The right soft key, DOWN and the left soft key lead from the chat menu to the free-text
		// form titled 聊天信息.
		MidletHarness.key(MidletHarness.RIGHT_SOFT);
		MidletHarness.key(MidletHarness.DOWN);
		MidletHarness.key(MidletHarness.LEFT_SOFT);
		MidletHarness.waitForm("聊天信息");
		MidletHarness.type(0, "hi there");
		MidletHarness.command("发送");
		assertEquals(MobileUtil.escapeBackslashes(MobileUtil.gbEncoding("hi there")), Board.white.receive("FIR CHAT")[1]);
		assertEquals("hi there", MidletHarness.factory().getChatMessage()[0]);
		Board.white.send("FIR CHAT:" + Board.white.id + ",\\\\u4f60\\\\u597d;");
		MidletHarness.waitFor("white's words", 30000, new MidletHarness.Condition() {
			public boolean holds() throws Exception {
				String[] words = (String[]) MidletHarness.field(Board.layout(), "chatContent");
				return "你好".equals(words[0]);
			}
		});
	}

	@Test
	public void test4DrawOffersRefusedAndAccepted() throws Exception {
		Board.option(2);
		Board.waitPrompt("sueDogFall");
		assertEquals("10002", Board.white.receive("FIR SUEDOGFALL")[0]);
		Board.white.send("FIR REPLYDOGFALL:" + Board.white.id + ",0;");
		Board.waitPrompt("replyDogFall_no");
		Board.white.send("FIR SUEDOGFALL:10001," + Board.white.id + ";");
		Board.waitPrompt("getSueDogFall");
		// The pause lets the offer prompt settle before the step clock is read while stopped. Its
		// fall after key '3' refuses the offer shows the clock runs again.
		Thread.sleep(1500);
		final int paused = Board.clock("playerStepTime");
		MidletHarness.key('3');
		assertEquals("0", Board.white.receive("FIR REPLYDOGFALL")[1]);
		MidletHarness.waitFor("the clock to run again", 5000, new MidletHarness.Condition() {
			public boolean holds() throws Exception {
				return Board.clock("playerStepTime") < paused;
			}
		});
		Board.white.send("FIR SUEDOGFALL:10001," + Board.white.id + ";");
		Board.waitPrompt("getSueDogFall");
		// Key '1' accepts with reply 1, the board shows the heqi prompt, and the game ends in
		// state 11.
		MidletHarness.key('1');
		assertEquals("1", Board.white.receive("FIR REPLYDOGFALL")[1]);
		Board.waitPrompt("heqi");
		MidletHarness.waitState(11);
	}
}
