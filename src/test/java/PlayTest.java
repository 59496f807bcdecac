import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 12 and 13: a game won by five in a row, a second game, a forbidden move, leaving. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {
	@BeforeClass
	public static void startGame() throws Exception {
		Board.start();
		Board.sitAndPlay();
	}

	@Test
	public void test1FiveInARowWinsAndShowsTheResults() throws Exception {
		// The game begins in state 3; state 11, awaited below, is the results screen whose menus
		// rows are read.
		assertEquals(3, MidletHarness.factory().getGameState());
		// Black plays (7,7), (8,7), (9,7), (10,7) and (11,7), placing a stone alternately with the
		// right soft key and FIRE. After each of the first four, white answers on column 0 at
		// (0,i), and black's cursor moves one column on with RIGHT or the 6 key, so the fifth
		// stone completes the row.
		for (int i = 0; i < 5; i++) {
			MidletHarness.key(i % 2 == 0 ? MidletHarness.RIGHT_SOFT : MidletHarness.FIRE);
			Board.waitStone(7 + i, 7, 2);
			// White sees each black move as FIR PRESSCARD with fields 0, the mover's id and the
			// two coordinates.
			assertArrayEquals(new String[] {"0", "10001", "" + (7 + i), "7"}, Board.white.receive("FIR PRESSCARD"));
			if (i < 4) {
				Board.whitePlays(0, i);
				MidletHarness.key(i % 2 == 0 ? MidletHarness.RIGHT : '6');
			}
		}
		Board.waitPrompt("blackWin");
		String[] over = Board.white.receive("FIR GAMEOVER");
		assertEquals("10001", over[0]);
		// Field 0 of FIR GAMEOVER is the winner and field 9 holds the first five winning stones as
		// x#y# pairs, from (7,7) to (11,7).
		assertEquals("7#7#8#7#9#7#10#7#11#7#", over[9]);
		MidletHarness.waitState(11);
		String[] rows = (String[]) MidletHarness.field(MidletHarness.window(), "menus");
		// Rows 1 to 3 describe the winner and rows 6 to 8 the loser, with plus and minus 10 as the
		// points of a won game.
		assertEquals("        成 绩 榜", rows[0]);
		assertEquals("10001", rows[1]);
		assertEquals("本局得分:10", rows[3]);
		assertEquals("10002", rows[6]);
		assertEquals("本局得分:-10", rows[8]);
	}

	@Test
	public void test2ContinueOnBothSidesStartsANewGame() throws Exception {
		Object old = MidletHarness.window();
		MidletHarness.key(MidletHarness.LEFT_SOFT);
		StandIn.printed("LOBBY READY:10001", 10000);
		Board.white.send("LOBBY READY:" + Board.white.id + ",1011;");
		// The board window saved before continuing lets waitNewBoard pass only once a different,
		// fresh board is shown.
		Board.waitNewBoard(old);
		assertEquals(0, Board.stone(7, 7));
		assertEquals("落子", MidletHarness.window().rightMenu);
	}

	@Test
	public void test3BlacksDoubleThreeIsRefused() throws Exception {
		MidletHarness.key('4');
		MidletHarness.key(MidletHarness.LEFT);
		MidletHarness.key(MidletHarness.FIRE);
		Board.whitePlays(0, 0);
		MidletHarness.key('6');
		MidletHarness.key(MidletHarness.FIRE);
		Board.whitePlays(0, 1);
		MidletHarness.key(MidletHarness.RIGHT);
		MidletHarness.key('2');
		MidletHarness.key(MidletHarness.UP);
		MidletHarness.key(MidletHarness.FIRE);
		Board.whitePlays(0, 2);
		MidletHarness.key('8');
		MidletHarness.key(MidletHarness.FIRE);
		Board.whitePlays(0, 3);
		MidletHarness.key(MidletHarness.DOWN);
		MidletHarness.key(MidletHarness.FIRE);
		Board.waitPrompt("forbidden");
		MidletHarness.waitFor("the prompt to go", 10000, new MidletHarness.Condition() {
			public boolean holds() throws Exception {
				return !((Boolean) MidletHarness.field(Board.layout(), "isShowPrompt")).booleanValue();
			}
		});
		// The refused move leaves (7,7) empty and sends nothing. The single PLAYCARD at 7,7 in the
		// log is black's first move from test1, and waiting for the 7,6 move first makes sure all
		// earlier moves have been logged.
		assertEquals(0, Board.stone(7, 7));
		assertEquals("落子", MidletHarness.window().rightMenu);
		StandIn.printed("FIR PLAYCARD:10001,7,6", 10000);
		assertEquals(1, StandIn.count("FIR PLAYCARD:10001,7,7"));
	}

	@Test
	public void test4ResultBackLeavesForTheMenu() throws Exception {
		Board.white.send("FIR GIVEUP:" + Board.white.id + ",0;");
		Board.waitPrompt("giveup");
		MidletHarness.waitState(11);
		MidletHarness.key(MidletHarness.RIGHT_SOFT);
		assertEquals(0, MidletHarness.factory().getGameState());
		StandIn.printed("LOBBY LEAVE:10001", 10000);
	}
}
