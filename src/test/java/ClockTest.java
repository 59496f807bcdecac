/*
 * Checks the clocks of a running game played as black. Only the mover's step and total clocks tick
 * down from 60 and 300. White's step clock starts only after black's FIRE move, and black's total
 * clock stays frozen meanwhile. After white replies, black lets its step time lapse, which must
 * send exactly one give-up frame and show the giveup prompt.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job 15: the clocks of the player to move, and the automatic resignation on time. */
public class ClockTest {
	@BeforeClass
	public static void startGame() throws Exception {
		Board.start();
		Board.sitAndPlay();
	}

	@Test
	public void onlyTheMoversClockRunsAndRunningOutResigns() throws Exception {
		MidletHarness.waitFor("own clock to run", 5000, new MidletHarness.Condition() {
			public boolean holds() throws Exception {
				return Board.clock("playerStepTime") < 60 && Board.clock("playerTotalTime") < 300;
			}
		});
		assertEquals(60, Board.clock("enemyStepTime"));
		MidletHarness.key(MidletHarness.FIRE);
		MidletHarness.waitFor("white's clock to run", 5000, new MidletHarness.Condition() {
			public boolean holds() throws Exception {
				return Board.clock("enemyStepTime") < 60;
			}
		});
		int own = Board.clock("playerTotalTime");
		MidletHarness.waitFor("two more seconds of white's clock", 5000, new MidletHarness.Condition() {
			public boolean holds() throws Exception {
				return Board.clock("enemyStepTime") < 57;
			}
		});
		assertEquals(own, Board.clock("playerTotalTime"));
		Board.whitePlays(0, 0);
		// Seventy seconds leaves room beyond the full 60-second step clock.
		MidletHarness.waitFor("the step time to run out", 70000, new MidletHarness.Condition() {
			public boolean holds() {
				return StandIn.count("FIR GIVEUP:10001,1") == 1;
			}
		});
		Board.waitPrompt("giveup");
	}
}
