/*
 * Covers favourites end to end: a long press on an izlesene row adds it, and the favourites page
 * lists, plays and removes a stored video. Rows are checked both on screen and straight from
 * DatabaseHandler.
 */
package com.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.video.arama.motoru.R;
import com.video.favorite.DatabaseHandler;
import com.video.favorite.Pojo;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class FavoritesTest extends AppTest {

	@Test
	public void longPressAddsARowToFavourites() throws Exception {
		MainActivity activity = start();
		final ListView list = page(activity, 2);
		// All three rows show, so the list loads the next, empty page at once.
		waitFor(() -> list.getFooterViewsCount() == 0);
		longPress(list.getChildAt(0));
		// A long press must not also count as a tap that opens the player.
		assertNull(shadowOf(activity).getNextStartedActivity());
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(activity.getString(R.string.favorinekle), dialog.getTitle());
		dialog.clickOnItem(0);
		assertEquals(activity.getString(R.string.favoriok), toast());

		List<Pojo> saved = new DatabaseHandler(activity).getAllData();
		assertEquals(1, saved.size());
		assertEquals("10512345", saved.get(0).getVId());
		assertEquals("Bebek ninnileri", saved.get(0).getVideoName());
		// The channel tag is what lands in the video_url column.
		assertEquals("iz", saved.get(0).getVideoUrl());
	}

	@Test
	public void favouritesPageListsPlaysAndRemoves() throws Exception {
		// Seeded before start, so the favourites page finds it on its first load.
		new DatabaseHandler(RuntimeEnvironment.getApplication()).AddtoFavorite(
				new Pojo("x7tgad0", "x7tgad0", "Komik kedi videoları", "dm", "", "", "", "", ""));
		final MainActivity activity = start();
		ListView favourites = page(activity, 1);
		waitForRows(favourites, 1);
		assertEquals("Komik kedi videoları", ((TextView) favourites.getChildAt(0).findViewById(R.id.listview_content_name)).getText().toString());

		favourites.getChildAt(0).performClick();
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// The player's extras come from the row's vid, video_name and video_url values.
		assertEquals("x7tgad0", intent.getStringExtra("vid"));
		assertEquals("Komik kedi videoları", intent.getStringExtra("vtitle"));
		assertEquals("dm", intent.getStringExtra("vkanal"));
		IzleMain player = PlayTest.play(intent);
		assertTrue(shadowOf((VideoView) player.findViewById(R.id.VideoView)).getVideoURIString().endsWith("/stream/x7tgad0/380.mp4"));

		longPress(favourites.getChildAt(0));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(activity.getString(R.string.favoridel), toast());
		assertTrue(new DatabaseHandler(activity).getAllData().isEmpty());
		// Checked without waiting, so the list must drop the row as part of the dialog click
		// itself.
		assertEquals(0, rows(favourites).getCount());
		// One more round of worker threads and looper, so a tap started late by the long press
		// would show up below.
		waitFor(() -> true);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
