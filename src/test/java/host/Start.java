/*
 * The README's start: runs the app under Robolectric and carries out the steps of the command
 * line in order. Steps: a public static method of AppActivity, launch (the insert screen),
 * back, tap:ID_NAME, result (a return from the share chooser), wait:SECONDS. --no-server starts
 * no fallback ad server.
 */
package host;

import com.soulgame.sgsdk.tgsdklib.TGSDK;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Start {

	public static void main(String[] args) {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		System.setProperty("start.args", String.join("\n", args));
		Result result = JUnitCore.runClasses(Start.class);
		result.getFailures().forEach(f -> System.out.println("failed: " + f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		List<String> steps = new ArrayList<>(Arrays.asList(System.getProperty("start.args", "").split("\n")));
		steps.remove("");
		Host host = new Host(steps.remove("--no-server") ? null : new File("stubs/adserver"));
		host.launch(!steps.isEmpty() && steps.get(0).startsWith("tap:ngdt_splash"));
		for (String step : steps) {
			if (host.exited) {
				break;
			}
			if (step.equals("award")) {
				TGSDK.rewardVideoADListener.onADAwardSuccess("award");
				continue;
			}
			host.step(step);
		}
		if (host.server != null) {
			host.server.stop();
		}
	}
}
