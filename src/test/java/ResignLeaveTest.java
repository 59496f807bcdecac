/*
 * Plays three games at one desk between the MIDlet as 10001 and Board's white player, in name
 * order. Black resigns the first, white continues and then leaves the second mid-game, and black
 * returns to the menu in the middle of the third. Field 8 of white's FIR GAMEOVER is the end type:
 * 2 for a resignation, 3 for leaving.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Job 14: resigning, and leaving in the middle of a game on either side. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ResignLeaveTest {
	@BeforeClass
	public static void startGame() throws Exception {
		Board.start();
		Board.sitAndPlay();
	}

	@Test
	public void test1ResignEndsTheGameOnBothSides() throws Exception {
		Board.option(1);
		StandIn.printed("FIR GIVEUP:10001,0", 10000);
		assertEquals("2", Board.white.receive("FIR GAMEOVER")[8]);
		Board.waitPrompt("giveup");
		MidletHarness.waitState(11);
	}

	@Test
	public void test2OpponentLeavingEndsTheGame() throws Exception {
		Object old = MidletHarness.window();
		MidletHarness.key(MidletHarness.LEFT_SOFT);
		Board.white.send("LOBBY READY:" + Board.white.id + ",1011;");
		Board.waitNewBoard(old);
		Board.white.send("LOBBY LEAVE:" + Board.white.id + ",1;");
		Board.waitPrompt("Exp");
		MidletHarness.waitState(11);
	}

	@Test
	public void test3BackToMenuLeavesTheGame() throws Exception {
		Object old = MidletHarness.window();
		MidletHarness.key(MidletHarness.LEFT_SOFT);
		// White left its seat in test2, so it must sit again; taking the free seat is what starts
		// this game.
		Board.white.send("LOBBY SIT:" + Board.white.id + ",1,1,0;");
		Board.waitNewBoard(old);
		Board.option(5);
		assertEquals(0, MidletHarness.factory().getGameState());
		assertTrue(MidletHarness.window() instanceof Menu);
		StandIn.printed("LOBBY LEAVE:10001", 10000);
		assertEquals("3", Board.white.receive("FIR GAMEOVER")[8]);
	}
}
