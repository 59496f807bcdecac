/*
 * Starts the MIDlet on a port where nothing listens, then checks that no polling runs after the
 * connection alert, that stop returns, and that the alert's exit command ends the MIDlet.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Job 9 from an error screen: no server answers, no polling starts without a session, stopping
 * does not wait for the unsent logon, and the alert's exit command still ends.
 */
public class ServerDownTest {
	@Test(timeout = 30000)
	public void exitCommandOfTheConnectionAlertEnds() throws Exception {
		MidletHarness.start(MidletHarness.jad(StandIn.freePort(), "10001", "pw"));
		MidletHarness.pick(0);
		MidletHarness.command("确定");
		MidletHarness.waitForm("连接失败1|网路繁忙,稍后再试!");
		// The pause gives any polling thread time to start before isRunning is checked.
		Thread.sleep(1000);
		HttpCommunication communication = MidletHarness.factory().communication;
		assertFalse(communication.isRunning());
		communication.stop();
		MidletHarness.command("退出");
		MidletHarness.waitEnded();
	}
}
