/*
 * Robolectric as the app's host: starts the launcher activity, runs the main looper while the
 * worker threads work, starts each activity the app asks for, carries out a person's or the
 * game's steps and prints what a person would see after each.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.zaltalix.linegame.AppActivity;
import com.dd.ngdt.core.NGdtCore;
import com.dd.ngdt.core.NGdtNativeActivity;
import com.dd.ngdt.core.NGdtSplashActivity;
import adserver.AdServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.BooleanSupplier;

public class Host {
	/**
	 * Null when the host was made without an ads folder.
	 */
	public final AdServer server;
	/**
	 * Used as a stack: push adds on top and peek gives the current activity.
	 */
	public final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();
	/**
	 * Every intent the app started, in order, including links and choosers that open no activity
	 * here.
	 */
	public final java.util.List<Intent> started = new java.util.ArrayList<>();
	/**
	 * Set once a System.exit has been caught by exitGuarded.
	 */
	public boolean exited;
	/**
	 * The toast count and the dialog already printed, so report prints each toast and dialog only
	 * once.
	 */
	private int toasts;
	private Object dialog;

	/** With a server folder, serves its ads; with null, the fallback ad server is down. */
	public Host(File adsDir) throws Exception {
		server = adsDir == null ? null : new AdServer(adsDir);
		// Nothing is expected to listen on port 1, so the connection fails and getApiInfo returns
		// null.
		NGdtCore.API_URL = server == null ? "http://localhost:1" : server.url();
		// Starts the wall clock at the real date, as on a device.
		ShadowSystemClock.advanceBy(Duration.ofMillis(System.currentTimeMillis()));
	}

	public Activity current() {
		return activities.isEmpty() ? null : activities.peek().get();
	}

	/** Starts the launcher activity and runs it until it shows the fallback ad or hands on. */
	public void launch(boolean stayOnAd) {
		// Stops when the splash has handed on, or, with stayOnAd, as soon as the splash holder
		// shows an image; else it gives up after 15 seconds.
		start(Robolectric.buildActivity(NGdtSplashActivity.class));
		settle(() -> !(current() instanceof NGdtSplashActivity) || stayOnAd && shows("ngdt_splash_holder") != null, 15000);
	}

	public void step(String step) throws Exception {
		System.out.println("> " + step);
		Activity a = current();
		if (step.startsWith("tap:")) {
			// getIdentifier gives 0 for an unknown name, findViewById then finds nothing, and the
			// step prints "not on screen"; performClick returns whether a click listener ran.
			View v = a.findViewById(a.getResources().getIdentifier(step.substring(4), "id", a.getPackageName()));
			System.out.println(v == null ? "not on screen" : "tapped: " + v.performClick());
		} else if (step.equals("back")) {
			// Down and up are both sent inside exitGuarded, since the game may call System.exit on
			// back.
			exitGuarded(() -> {
				a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			});
		} else if (step.equals("result")) {
			// Answers the latest request made for a result with RESULT_CANCELED and no data.
			shadowOf(a).receiveResult(shadowOf(a).peekNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		} else if (step.startsWith("wait:")) {
			// For example, wait:2.1 gives 2100 ms; a condition that is never true runs the looper
			// for the whole time, and the step returns at once because settle has already printed
			// its report.
			long end = System.currentTimeMillis() + (long) (Double.parseDouble(step.substring(5)) * 1000);
			settle(() -> false, end - System.currentTimeMillis());
			return;
		} else if (step.equals("launch")) {
			// Opens the insert screen from the current activity, then waits until it closes or
			// shows its image.
			NGdtNativeActivity.launch(a);
			settle(() -> !(current() instanceof NGdtNativeActivity) || shows("ngdt_insert_holder") != null, 15000);
			return;
		} else {
			// Any other step names a public static method of AppActivity that takes no arguments;
			// an unknown name throws NoSuchMethodException.
			Object result = AppActivity.class.getMethod(step).invoke(null);
			if (result != null) {
				System.out.println("returned: " + result);
			}
		}
		// A condition that is already true gives a single pass: run the looper, follow new
		// activities and report.
		settle(() -> true, 0);
	}

	/** Runs the main looper, with the fake clock kept at real time, until done or the time is up. */
	public void settle(BooleanSupplier done, long ms) {
		long end = System.currentTimeMillis() + ms;
		long last = System.currentTimeMillis();
		do {
			long now = System.currentTimeMillis();
			// Advances the main looper by the real time since the last pass, so the fake clock
			// stays in step and posted timers fire as they would on a device.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
			last = now;
			follow();
			if (done.getAsBoolean()) {
				break;
			}
			try {
				// The 20 ms sleep gives worker threads, such as downloads and action reports, time
				// to make progress between passes.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the wait without a report.
				return;
			}
		} while (System.currentTimeMillis() < end);
		report();
	}

	/** The bitmap that the named view shows, when it is visible and shows one. */
	public Bitmap shows(String idName) {
		Activity a = current();
		View v = a == null ? null : a.findViewById(a.getResources().getIdentifier(idName, "id", a.getPackageName()));
		// A view that is hidden, missing, not an ImageView or not yet showing a bitmap gives null.
		if (v instanceof ImageView && v.getVisibility() == View.VISIBLE
				&& ((ImageView) v).getDrawable() instanceof BitmapDrawable) {
			return ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
		}
		return null;
	}

	private void start(ActivityController<? extends Activity> controller) {
		// The controller is pushed before setup, so current() already returns the new activity
		// while it is being created.
		activities.push(controller);
		exitGuarded(controller::setup);
	}

	/** Starts what the current activity asked for, and drops finished activities. */
	private void follow() {
		// Repeats until a pass changes nothing, so a chain such as a splash that starts the game
		// and finishes is followed in one call.
		for (boolean moved = true; moved && !activities.isEmpty(); ) {
			moved = false;
			Activity a = current();
			Intent next = shadowOf(a).getNextStartedActivity();
			if (next == null) {
				// Starts made through the application, such as those with FLAG_ACTIVITY_NEW_TASK,
				// are recorded on the application and not on the activity.
				next = shadowOf(a.getApplication()).getNextStartedActivity();
			}
			if (next != null) {
				System.out.println("started: " + describe(next));
				started.add(next);
				moved = true;
				// Only an intent naming a component opens an activity here; links and choosers are
				// only recorded.
				if (next.getComponent() != null) {
					ActivityController<? extends Activity> before = activities.peek();
					// The previous activity is paused and stopped before the new one is set up.
					before.pause().stop();
					start(Robolectric.buildActivity(classOf(next), next));
					// An activity that already called finish before starting the next is removed
					// and destroyed at once instead of waiting to be resumed.
					if (before.get().isFinishing()) {
						System.out.println("finished: " + before.get().getClass().getSimpleName());
						activities.remove(before);
						before.destroy();
					}
				}
			} else if (a.isFinishing()) {
				System.out.println("finished: " + a.getClass().getSimpleName());
				// When the top activity finishes, it is destroyed and the one beneath is restarted
				// and resumed.
				activities.pop().destroy();
				if (!activities.isEmpty()) {
					activities.peek().restart().resume();
				}
				moved = true;
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private void report() {
		// Prints only the latest toast, and only when the count has grown since the last report.
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		AlertDialog latest = (AlertDialog) ShadowDialog.getLatestDialog();
		// A dialog is printed once, and only while it is showing.
		if (latest != null && latest != dialog && latest.isShowing()) {
			dialog = latest;
			System.out.println("dialog: " + shadowOf(latest).getMessage());
		}
		Activity a = current();
		System.out.println("screen: " + (a == null ? "none" : a.getClass().getSimpleName()));
		for (String id : new String[] {"ngdt_splash_holder", "ngdt_insert_holder"}) {
			Bitmap b = shows(id);
			if (b != null) {
				// The alpha byte is masked off, so a centre pixel of 0xFF123456 prints as #123456.
				System.out.printf("  %s shows a %dx%d image of colour #%06X%n", id, b.getWidth(), b.getHeight(),
						b.getPixel(b.getWidth() / 2, b.getHeight() / 2) & 0xFFFFFF);
			}
		}
	}

	public static String describe(Intent intent) {
		if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
			Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
			// A chooser is described together with the intent it wraps, through a recursive call.
			return "chooser \"" + intent.getStringExtra(Intent.EXTRA_TITLE) + "\" for " + describe(inner);
		}
		return (intent.getAction() == null ? "" : intent.getAction() + " ")
				+ (intent.getComponent() == null ? "" : intent.getComponent().getShortClassName() + " ")
				+ (intent.getData() == null ? "" : intent.getData() + " ")
				+ (intent.getType() == null ? "" : intent.getType() + " ")
				+ (intent.getStringExtra(Intent.EXTRA_TEXT) == null ? "" : "\"" + intent.getStringExtra(Intent.EXTRA_TEXT) + "\"");
	}

	/** Runs action; a System.exit in it ends the app, not this process. */
	@SuppressWarnings("removal")
	private void exitGuarded(Runnable action) {
		SecurityManager before = System.getSecurityManager();
		// The temporary manager allows every permission except exit, which it turns into a
		// SecurityException.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			action.run();
		} catch (SecurityException e) {
			// Any SecurityException from the action is counted as an exit.
			exited = true;
			System.out.println("exited: " + e.getMessage());
		} finally {
			// The earlier manager is put back even when the action throws.
			System.setSecurityManager(before);
		}
	}
}
