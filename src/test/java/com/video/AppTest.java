/*
 * Base class for the app's Robolectric tests. Before each test it calls Sites.start and puts the
 * main thread under a policy that kills any network access there; afterwards it checks that the
 * policy is unchanged. Its static helpers start activities, turn pager pages, read list rows and
 * toasts, drive touches, and pump worker threads and the main looper until a condition holds.
 */
package com.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.content.Intent;
import android.os.Looper;
import android.os.StrictMode;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;
import com.video.arama.motoru.R;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import web.Sites;

/**
 * Runs the app in Robolectric against the web stand-in, with helpers to read what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/** Android's policy for an app's main thread, which the app's lookups lift on the thread they run on. */
	private static final StrictMode.ThreadPolicy MAIN = new StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyDeathOnNetwork().build();

	@Before
	public void startSites() throws Exception {
		Sites.start();
		// As on a phone's screen, no row is selected.
		ActivityThread.currentActivityThread().getInstrumentation().setInTouchMode(true);
		StrictMode.setThreadPolicy(MAIN);
	}

	@After
	public void nothingFetchedOnTheMainThread() {
		// Compared through their string forms: if the app loosened the main thread's policy and
		// left it that way, the two differ and the test fails.
		assertEquals(MAIN.toString(), StrictMode.getThreadPolicy().toString());
	}

	/** Runs the action while every request of the app gets this answer instead of the sites'. */
	static void whileEveryAnswerIs(final int status, final String body, Callable<Void> action) throws Exception {
		// Port 0 lets the system pick a free port.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] bytes = body.getBytes("UTF-8");
			// A length of -1 tells HttpServer there is no body, while 0 would mean chunked. The
			// length is counted in UTF-8 bytes, so in the Yarım body the ı counts as two.
			exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		String sites = System.getProperty("http.proxyPort");
		// Requests sent through the HTTP proxy on this property's port now reach this server,
		// until the finally block restores the previous port.
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		try {
			action.call();
		} finally {
			System.setProperty("http.proxyPort", sites);
			server.stop(0);
		}
	}

	/** Holds a finger on the view for a second, then lifts it. */
	static void longPress(View view) {
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// Advancing the main looper's clock a full second passes the long-press timeout, so the
		// long click fires before the finger lifts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
		idle();
	}

	/** Lets the app's worker threads finish, then runs the main looper, until the condition holds. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// Ten-second deadline. Each round joins threads, runs the main looper 200 ms ahead and
		// only then checks, so even a condition of true waits one full round.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				// Only threads with the default Thread- names are joined; executor pool threads
				// are named otherwise and are not waited for.
				if (thread.getName().startsWith("Thread-")) {
					thread.join(10000);
				}
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static MainActivity start(Intent intent) {
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	static MainActivity start() {
		return start(new Intent());
	}

	/** Turns to the page at this position and returns its list; support-v4 wraps it in a frame. */
	static ListView page(MainActivity activity, int position) {
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(position);
		idle();
		Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
		return (ListView) ((ViewGroup) fragment.getView()).getChildAt(0);
	}

	static BaseAdapter rows(ListView list) {
		// The list wraps the app's adapter together with its footer, so this unwraps it, and
		// counts exclude the footer.
		return (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	static void waitForRows(final ListView list, final int count) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(list).getCount() == count;
			}
		});
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
