/* Tests of the ad wrapper: the splash and insert screens, with and without the fallback ad. */
package com.dd.ngdt.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;

import com.zaltalix.linegame.AppActivity;
import host.Host;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdWrapperTest {
	/**
	 * Each test gets its own folder, which is deleted afterwards.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	private Host host;

	/**
	 * Stops only the server of the last host made through host(...); a test that makes several
	 * hosts stops the earlier servers itself.
	 */
	@After
	public void stopServer() {
		if (host != null && host.server != null) {
			host.server.stop();
		}
	}

	/**
	 * Keeping the host in the field lets stopServer reach its server after the test.
	 */
	private Host host(File ads) throws Exception {
		return host = new Host(ads);
	}

	/** Ads from the shipped data, with the given lines in place of its own. */
	private File ads(String properties) throws Exception {
		// Both shipped images are copied, but ads.properties is replaced by the given lines;
		// AdServer reads ad N from the keys "N.id", "N.image" and "N.click_url".
		File dir = tmp.newFolder();
		for (String png : new String[] {"splash.png", "insert.png"}) {
			Files.copy(new File("stubs/adserver", png).toPath(), new File(dir, png).toPath());
		}
		Files.writeString(new File(dir, "ads.properties").toPath(), properties);
		return dir;
	}

	/**
	 * The reports are sent from their own threads, so the list fills later; the exact comparison
	 * fails on extra, missing or reordered actions, each formatted by AdServer as "action id".
	 */
	private void awaitActions(String... expected) {
		host.settle(() -> host.server.actions.size() >= expected.length, 5000);
		assertEquals(List.of(expected), host.server.actions);
	}

	@Test
	public void splashShowsFallbackAndTapOpensLinkThenGame() throws Exception {
		host(new File("stubs/adserver")).launch(true);
		assertNotNull(NGdtCore.app);
		// One pixel's colour shows that the holder displays the served splash image.
		assertEquals(0xFFD02020, host.shows("ngdt_splash_holder").getPixel(1, 1));
		host.step("tap:ngdt_splash_holder");
		// The show must be reported before the click.
		awaitActions("show linegame-splash", "click linegame-splash");
		assertEquals("https://example.com/linegame/splash",
				host.started.get(host.started.size() - 1).getDataString());
		assertTrue(host.current() instanceof AppActivity);
	}

	@Test
	public void splashSkipAndTimerLeadToGame() throws Exception {
		host(new File("stubs/adserver")).launch(true);
		host.step("tap:ngdt_splash_skip_view");
		assertTrue(host.current() instanceof AppActivity);

		// The actions and activities of the first launch are cleared, so the second launch starts
		// from an empty record.
		host.server.actions.clear();
		host.activities.clear();
		long start = System.currentTimeMillis();
		host.launch(false);
		assertTrue(host.current() instanceof AppActivity);
		// Without the tap, the splash must stay for at least six seconds of real time before the
		// game appears.
		assertTrue(System.currentTimeMillis() - start >= 6000);
	}

	@Test
	public void splashGoesOnAtOnceWithoutFallback() throws Exception {
		// A null folder points the API at a port with no server, so no splash ad can be fetched;
		// the second host serves only a type 2 ad, so type 1 answers 404.
		host(null).launch(true);
		assertTrue(host.current() instanceof AppActivity);
		host(ads("2.id=x\n2.image=insert.png\n")).launch(true);
		assertTrue(host.current() instanceof AppActivity);
		// With no ad shown, no show is reported.
		assertTrue(host.server.actions.isEmpty());
	}

	@Test
	public void splashSwallowsBackAndHome() throws Exception {
		host(new File("stubs/adserver")).launch(true);
		Activity splash = host.current();
		// onKeyDown returning true means the key was handled, and the splash does not finish.
		assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME)));
		assertTrue(!splash.isFinishing());
	}

	@Test
	public void insertShowsFallbackTapReportsAndCloses() throws Exception {
		host(new File("stubs/adserver")).launch(false);
		// Drops the splash's reports, so only the insert screen's actions are checked.
		host.server.actions.clear();
		host.step("launch");
		assertEquals(0xFF2040D0, host.shows("ngdt_insert_holder").getPixel(1, 1));
		Activity insert = host.current();
		// Back on the insert screen must not close it.
		insert.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(!insert.isFinishing());
		host.step("tap:ngdt_insert_holder");
		awaitActions("show linegame-insert", "click linegame-insert");
		assertTrue(host.current() instanceof AppActivity);
	}

	@Test
	public void insertCloseButtonCloses() throws Exception {
		host(new File("stubs/adserver")).launch(false);
		host.step("launch");
		host.step("tap:ngdt_insert_close");
		assertTrue(host.current() instanceof AppActivity);
	}

	@Test
	public void insertClosesAtOnceWithoutFallback() throws Exception {
		// The first case serves only a splash ad, so the insert type answers 404; the second names
		// an image the server answers 404 for, so the download fails.
		for (String data : new String[] {"1.id=x\n1.image=splash.png\n", "2.id=x\n2.image=missing.png\n"}) {
			host(ads(data)).launch(false);
			host.step("launch");
			assertTrue(host.current() instanceof AppActivity);
			assertNull(host.shows("ngdt_insert_holder"));
			// Stopped here because stopServer only reaches the host made last.
			host.server.stop();
		}
		host(null).launch(false);
		host.step("launch");
		assertTrue(host.current() instanceof AppActivity);
	}
}
