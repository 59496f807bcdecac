import org.junit.Test;

/** Job 9 from an error screen: no server answers, and the alert's exit command still ends. */
public class ServerDownTest {
	@Test
	public void exitCommandOfTheConnectionAlertEnds() throws Exception {
		MidletHarness.start(MidletHarness.jad(StandIn.freePort(), "10001", "pw"));
		MidletHarness.pick(0);
		MidletHarness.command("确定");
		MidletHarness.waitForm("连接失败1|网路繁忙,稍后再试!");
		MidletHarness.command("退出");
		MidletHarness.waitEnded();
	}
}
