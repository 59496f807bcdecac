/*
 * On the stub JAD's main menu, the right soft key ends the MIDlet, and no connection is ever made.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class ExitTest {
	@BeforeClass
	public static void startMidlet() throws Exception {
		MidletHarness.start("stubs/game.jad");
	}

	@Test
	public void exitRowDestroysTheMidlet() throws Exception {
		MidletHarness.key(MidletHarness.RIGHT_SOFT);
		MidletHarness.waitEnded();
		assertNull(MidletHarness.factory().communication);
	}
}
