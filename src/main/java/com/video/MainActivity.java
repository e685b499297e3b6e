/*
 * Hosts a three-page pager for one search query, plus the one search dialog that restarts the
 * activity with a new query. The query comes as an intent extra or falls back to bebek, and it
 * labels pages 0 and 2, while page 1 holds the favourites. A search builds a fresh MainActivity
 * and finishes this one. D-pad centre presses go to whichever page fragment is current.
 */
package com.video;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.video.adapter.SectionAdapter;
import com.video.arama.motoru.R;
import com.video.fragment.DMFragment;
import com.video.fragment.FavoriteFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The launcher: a pager of the Dailymotion, favourites and izlesene pages for one query.
 */
public class MainActivity extends SherlockFragmentActivity {

	public static final String EXTRA_QUERY = "query";

	/** The search dialog, opened from the action bar and by the fragments' D-pad handlers. */
	public static AlertDialog alert;

	private ViewPager mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// The query reaches the fragments URL-encoded, since they put it into addresses as it is.
		String query = getIntent().getStringExtra(EXTRA_QUERY);
		if (query == null) {
			query = "bebek";
		}
		// Positions 0 and 2 share the query; position 1 gets the favourites title, which the tests
		// read as Favoriler.
		String[] topics = {query, getString(R.string.favoriler), query};
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(new SectionAdapter(getSupportFragmentManager(), topics));

		final EditText input = new EditText(this);
		// Each onCreate replaces the static dialog, so after a search it belongs to the newest
		// activity.
		alert = new AlertDialog.Builder(this)
				.setTitle(R.string.ara)
				.setView(input)
				.setPositiveButton(R.string.ara, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						search(input.getText().toString());
					}
				}).create();
	}

	/**
	 * The pager hands back its old fragments by position, so the pages are built anew in a new
	 * activity.
	 */
	private void search(String query) {
		try {
			Intent intent = new Intent(this, MainActivity.class);
			// For example, ve kedi is encoded to ve+kedi before the new activity receives it.
			intent.putExtra(EXTRA_QUERY, URLEncoder.encode(query, "UTF-8"));
			startActivity(intent);
			// Finishing leaves only the newest results activity on the stack.
			finish();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(R.string.ara).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The menu holds just the one search item, so any selection opens the dialog.
		alert.show();
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			// FragmentPagerAdapter tags each page's fragment with the pager id and its position.
			Fragment page = getSupportFragmentManager().findFragmentByTag(
					"android:switcher:" + R.id.pager + ":" + mViewPager.getCurrentItem());
			// IZFragment extends DMFragment, so the izlesene page also takes this branch. The
			// fragment's return value decides whether the key counts as handled.
			if (page instanceof DMFragment) {
				return ((DMFragment) page).onKeyDown(keyCode, event);
			}
			if (page instanceof FavoriteFragment) {
				return ((FavoriteFragment) page).onKeyDown(keyCode, event);
			}
		}
		// Other keys, a page whose fragment doesn't exist yet and fragments of any other type all
		// fall back to the default handling.
		return super.onKeyDown(keyCode, event);
	}
}
