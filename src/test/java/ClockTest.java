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

	private static int clock(String name) throws Exception {
		return ((Integer) MidletHarness.field(Board.layout(), name)).intValue();
	}

	@Test
	public void onlyTheMoversClockRunsAndRunningOutResigns() throws Exception {
		MidletHarness.waitFor("own clock to run", 5000, new MidletHarness.Condition() {
			public boolean holds() throws Exception {
				return clock("playerStepTime") < 60 && clock("playerTotalTime") < 300;
			}
		});
		assertEquals(60, clock("enemyStepTime"));
		MidletHarness.key(MidletHarness.FIRE);
		MidletHarness.waitFor("white's clock to run", 5000, new MidletHarness.Condition() {
			public boolean holds() throws Exception {
				return clock("enemyStepTime") < 60;
			}
		});
		int own = clock("playerTotalTime");
		MidletHarness.waitFor("two more seconds of white's clock", 5000, new MidletHarness.Condition() {
			public boolean holds() throws Exception {
				return clock("enemyStepTime") < 57;
			}
		});
		assertEquals(own, clock("playerTotalTime"));
		Board.whitePlays(0, 0);
		MidletHarness.waitFor("the step time to run out", 70000, new MidletHarness.Condition() {
			public boolean holds() {
				return StandIn.count("FIR GIVEUP:10001,1") == 1;
			}
		});
		Board.waitPrompt("giveup");
	}
}
