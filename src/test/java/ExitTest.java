import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
	@BeforeClass
	public static void startMidlet() throws Exception {
		MidletHarness.start("stubs/game.jad");
	}

	@Test
	public void exitRowDestroysTheMidlet() throws Exception {
		MidletHarness.key(MidletHarness.RIGHT_SOFT);
		MidletHarness.waitFor("the MIDlet to end", 5000, new MidletHarness.Condition() {
			public boolean holds() {
				return MIDletBridge.getCurrentMIDlet() != MidletHarness.main;
			}
		});
		assertNull(MidletHarness.factory().communication);
	}
}
