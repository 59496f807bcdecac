/*
 * Works the main-menu rows that need no server, on a MIDlet started from the stub JAD. Each check
 * ends back on the menu in state 0.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;

import org.junit.BeforeClass;
import org.junit.Test;

/** Menu rows that need no server: help, about, sound, and the logged-out alert. */
public class MenuJobsTest {
	@BeforeClass
	public static void startMidlet() throws Exception {
		MidletHarness.start("stubs/game.jad");
	}

	private static void scrollsAndReturns(int row, String title) throws Exception {
		MidletHarness.pick(row);
		ScrollCanvas screen = (ScrollCanvas) MidletHarness.window();
		assertEquals(title, MidletHarness.field(screen, "title"));
		// From row 0, DOWN, DOWN, UP moves through 0, 1, 2, 1, so curRow 1 shows scrolling works
		// in both directions.
		MidletHarness.key(MidletHarness.DOWN);
		MidletHarness.key(MidletHarness.DOWN);
		MidletHarness.key(MidletHarness.UP);
		assertEquals(new Integer(1), MidletHarness.field(screen, "curRow"));
		MidletHarness.key(MidletHarness.RIGHT_SOFT);
		assertTrue(MidletHarness.window() instanceof Menu);
		assertEquals(0, MidletHarness.factory().getGameState());
	}

	@Test
	public void helpAndAboutScrollAndReturn() throws Exception {
		scrollsAndReturns(6, "游戏帮助");
		scrollsAndReturns(7, "关于");
	}

	@Test
	public void soundRowFlipsLabelAndSavesTheSetting() throws Exception {
		GameFactory factory = MidletHarness.factory();
		assertEquals("关闭声音", factory.menuItems[3]);
		// Each pick flips the row label and writes the sound setting to the record store, where
		// 打开声音 goes with 1 and 关闭声音 with 0.
		MidletHarness.pick(3);
		assertEquals("打开声音", factory.menuItems[3]);
		assertEquals(1, factory.getUserInfoFromRS().getSound());
		MidletHarness.pick(3);
		assertEquals("关闭声音", factory.menuItems[3]);
		assertEquals(0, factory.getUserInfoFromRS().getSound());
	}

	@Test
	public void personalSettingsNeedALogon() throws Exception {
		MidletHarness.pick(2);
		MidletHarness.waitCurrent(Alert.class);
		assertEquals("未登陆", MidletHarness.current().getTitle());
		assertEquals(0, MidletHarness.factory().getGameState());
		// The alert leaves by itself, and the wait ends once the menu's canvas is current again.
		MidletHarness.waitFor("the menu again", 6000, new MidletHarness.Condition() {
			public boolean holds() {
				return MidletHarness.current() == MidletHarness.main.canvas;
			}
		});
	}
}
