/*
 * Checks the main screen: the three pages and their titles, a search through the action bar's
 * dialog into a fresh activity, and what D-pad centre does on the Dailymotion and favourites
 * pages. Lists are read through their adapter items, whose first element is the title.
 */
package com.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;

import com.video.arama.motoru.R;
import com.video.favorite.DatabaseHandler;
import com.video.favorite.Pojo;
import com.video.fragment.FavoriteFragment;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

public class MainActivityTest extends AppTest {

	private static String title(ListView list, int row) {
		return ((List<?>) rows(list).getItem(row)).get(0).toString();
	}

	@Test
	public void startShowsThreePagesTitledFromTheTopics() {
		MainActivity activity = start();
		PagerAdapter pages = ((ViewPager) activity.findViewById(R.id.pager)).getAdapter();
		assertEquals(3, pages.getCount());
		// With no query extra, the default bebek titles both site pages.
		assertEquals("bebek", pages.getPageTitle(0));
		assertEquals("Favoriler", pages.getPageTitle(1));
		assertEquals("bebek", pages.getPageTitle(2));
		assertTrue(activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1") instanceof FavoriteFragment);
	}

	@Test
	public void searchFillsBothSitesPagesWithMatchingVideos() throws Exception {
		MainActivity activity = start();
		// The action bar's item opens the search dialog.
		Menu menu = new RoboMenu(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(0));
		assertTrue(MainActivity.alert.isShowing());
		((EditText) shadowOf(MainActivity.alert).getView()).setText("ve kedi");
		// The positive button runs search, which starts a new MainActivity and finishes this one.
		MainActivity.alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());

		// The captured intent carries ve+kedi, so the new activity's pages search for that.
		MainActivity results = start(shadowOf(activity).getNextStartedActivity());
		ListView dailymotion = page(results, 0);
		waitForRows(dailymotion, 2);
		assertEquals("Köpek ve kedi oyunda", title(dailymotion, 0));
		assertEquals("Bebek ve kedi", title(dailymotion, 1));
		ListView izlesene = page(results, 2);
		waitForRows(izlesene, 1);
		assertEquals("Kedi ve yumak", title(izlesene, 0));
	}

	@Test
	public void dpadCentreOpensSearchOnDailymotionAndPlaysTheFirstFavourite() throws Exception {
		KeyEvent centre = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
		// Empty pages: search still opens on Dailymotion, and no favourite is there to play.
		MainActivity empty = start(new Intent().putExtra(MainActivity.EXTRA_QUERY, "zzz"));
		for (int position = 0; position < 2; position++) {
			final ListView list = page(empty, position);
			waitFor(() -> list.getFooterViewsCount() == 0);
			// position == 0 is true only for the Dailymotion page, so on favourites both the
			// return value and the dialog must be false.
			assertEquals(position == 0, empty.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, centre));
			assertEquals(position == 0, MainActivity.alert.isShowing());
			// Dismissed so that the next position starts from a closed dialog.
			MainActivity.alert.dismiss();
		}

		DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
		db.AddtoFavorite(new Pojo("10512345", "10512345", "Bebek ninnileri", "iz", "", "", "", "", ""));
		db.AddtoFavorite(new Pojo("x7tk3ab", "x7tk3ab", "Bebek şarkıları", "dm", "", "", "", "", ""));
		// Started after seeding, so the favourites page loads both rows. It opens on position 0,
		// where centre again opens search.
		final MainActivity activity = start();
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, centre));
		assertTrue(MainActivity.alert.isShowing());
		MainActivity.alert.dismiss();

		waitForRows(page(activity, 1), 2);
		// On the favourites page, centre plays the first row, which is the favourite added first,
		// since rows come back in _id order.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, centre));
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals("10512345", play.getStringExtra("vid"));
		assertEquals("Bebek ninnileri", play.getStringExtra("vtitle"));
		assertEquals("iz", play.getStringExtra("vkanal"));
		// Playing must not also open the search dialog.
		assertFalse(MainActivity.alert.isShowing());
	}
}
