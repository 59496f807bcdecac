/*
 * Starts the MIDlet from the JAD under stubs and checks that the splash was seen. It also checks
 * that the main menu, state 0, has eight rows with the expected first and last rows and soft-key
 * labels.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class StartTest {
	@BeforeClass
	public static void startMidlet() throws Exception {
		MidletHarness.start("stubs/game.jad");
	}

	@Test
	public void splashThenMainMenuOfEightRows() throws Exception {
		assertTrue(MidletHarness.sawSplash);
		assertEquals(0, MidletHarness.factory().getGameState());
		String[] rows = MidletHarness.factory().menuItems;
		assertEquals(8, rows.length);
		assertEquals("开始游戏", rows[0]);
		assertEquals("关    于", rows[7]);
		assertEquals("确定", MidletHarness.window().leftMenu);
		assertEquals("退出", MidletHarness.window().rightMenu);
	}
}
