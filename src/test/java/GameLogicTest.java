/*
 * Builds boards with setMap and checks GameLogic's move rules. isAllow accepts only empty points.
 * isForbidden flags double three, double four and overline only when its third argument is true.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Black (2) stones around (7,7); the move at (7,7) is judged as if black placed it. */
public class GameLogicTest {
	private static GameLogic board(int[][] blacks) {
		GameLogic logic = new GameLogic();
		for (int i = 0; i < blacks.length; i++) {
			logic.setMap(blacks[i][0], blacks[i][1], 2);
		}
		return logic;
	}

	@Test
	public void onlyEmptyPointsAreAllowed() {
		GameLogic logic = board(new int[][] {{3, 4}});
		logic.setMap(5, 5, 1);
		assertFalse(logic.isAllow(3, 4));
		assertFalse(logic.isAllow(5, 5));
		assertTrue(logic.isAllow(0, 14));
	}

	@Test
	public void doubleThreeIsForbiddenOnlyWithTheFlag() {
		// Adding (7,7) to (5,7),(6,7) makes a horizontal three, and adding it to (7,5),(7,6) makes
		// a vertical one.
		GameLogic logic = board(new int[][] {{5, 7}, {6, 7}, {7, 5}, {7, 6}});
		assertTrue(logic.isForbidden(7, 7, true));
		assertFalse(logic.isForbidden(7, 7, false));
	}

	@Test
	public void doubleFourOnTheDiagonalsIsForbidden() {
		// The move completes four on the diagonal (4,4)-(7,7) and four on the other diagonal
		// (4,10)-(7,7).
		GameLogic logic = board(new int[][] {{4, 4}, {5, 5}, {6, 6}, {4, 10}, {5, 9}, {6, 8}});
		assertTrue(logic.isForbidden(7, 7, true));
		assertFalse(logic.isForbidden(7, 7, false));
	}

	@Test
	public void overlineIsForbiddenButFiveIsNot() {
		// Filling (5,7) joins columns 2 to 7 of row 7 into six; with (2,7) cleared, columns 3 to 7
		// make an exact five.
		GameLogic logic = board(new int[][] {{2, 7}, {3, 7}, {4, 7}, {6, 7}, {7, 7}});
		assertTrue(logic.isForbidden(5, 7, true));
		assertFalse(logic.isForbidden(5, 7, false));
		logic.setMap(2, 7, 0);
		assertFalse(logic.isForbidden(5, 7, true));
	}

	@Test
	public void aSingleThreeOrAClosedThreeIsAllowed() {
		GameLogic logic = board(new int[][] {{5, 7}, {6, 7}});
		assertFalse(logic.isForbidden(7, 7, true));
		// The row three at columns 0 to 2 is closed by the edge, which leaves only the column
		// three.
		logic = board(new int[][] {{0, 7}, {1, 7}, {2, 5}, {2, 6}});
		assertFalse(logic.isForbidden(2, 7, true));
	}
}
