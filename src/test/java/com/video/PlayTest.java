/*
 * Exercises the IzleMain player and the download tool: which stream URL each video gets, the
 * low-quality fallback, what happens at the end of a video or when there is no stream, and the
 * tools dialog that queues a download under the tr qualifier. Streams and download requests are
 * read back from Robolectric shadows.
 */
package com.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.VideoView;

import com.video.arama.motoru.R;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;

public class PlayTest extends AppTest {

	/** Opens the player and lets it look up the stream. */
	static IzleMain play(Intent intent) throws Exception {
		IzleMain player = Robolectric.buildActivity(IzleMain.class, intent).setup().get();
		// waitFor(() -> true) still joins the worker threads and runs the looper once before
		// returning.
		waitFor(() -> true);
		return player;
	}

	private static IzleMain play(String id, String title, String channel) throws Exception {
		return play(new Intent().putExtra("vid", id).putExtra("vtitle", title).putExtra("vkanal", channel));
	}

	private static String stream(IzleMain player) {
		// The URI the player set on its VideoView, which is how these tests see the chosen stream.
		return shadowOf((VideoView) player.findViewById(R.id.VideoView)).getVideoURIString();
	}

	@Test
	public void tappingARowPlaysItsStreamUntilTheEnd() throws Exception {
		MainActivity activity = start();
		ListView list = page(activity, 0);
		waitForRows(list, 20);
		list.getChildAt(0).performClick();
		// Without the tr qualifier, a tap opens the player straight away.
		IzleMain player = play(shadowOf(activity).getNextStartedActivity());
		assertTrue(stream(player).endsWith("/stream/x7tgad0/380.mp4"));

		// Fires the end of playback by hand, because nothing actually plays under Robolectric.
		shadowOf((VideoView) player.findViewById(R.id.VideoView)).getOnCompletionListener().onCompletion(null);
		// The 200 ms lets the player's posted end-of-video work run.
		shadowOf(player.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(player.getString(R.string.endofvideo), toast());
		assertTrue(player.isFinishing());
		// Both events reach the YandexMetrica log tag: the dm video page and the
		// watched-to-the-end event.
		String reported = ShadowLog.getLogsForTag("YandexMetrica").toString();
		assertTrue(reported.contains("Video-Sayfası-dm") && reported.contains("Video-İzlenerek-Bitti"));
	}

	@Test
	public void playerFallsBackToLowQualityPlaysIzleseneAndClosesWithoutAStream() throws Exception {
		// x7tk4cd has no 380 stream, so the player drops to 240 and says so in a toast.
		assertTrue(stream(play("x7tk4cd", "Bebek uyku müziği", "dm")).endsWith("/stream/x7tk4cd/240.mp4"));
		assertEquals("Düşük Kalitede oynatılıyor!", toast());
		IzleMain izlesene = play("10512345", "Bebek ninnileri", "iz");
		// izlesene streams end in streamUrl.mp4 rather than a quality number.
		assertTrue(stream(izlesene).endsWith("/stream/10512345/streamUrl.mp4"));
		izlesene.onBackPressed();
		assertTrue(izlesene.isFinishing());

		// 10599999 has no stream at all.
		IzleMain player = play("10599999", "Yok", "iz");
		shadowOf(player.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(player.getString(R.string.tryagain), toast());
		assertTrue(player.isFinishing());
	}

	@Test
	@Config(qualifiers = "tr")
	public void toolsMenuDownloadsToDownloadsOrSaysTryAgain() throws Exception {
		final MainActivity activity = start();
		ListView list = page(activity, 0);
		waitForRows(list, 20);
		list.getChildAt(0).performClick();
		// Under tr, a tap opens the tools dialog instead of the player, and the first Dailymotion
		// row here is x7tk3ab, Bebek şarkıları.
		AlertDialog tools = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.araclar), shadowOf(tools).getTitle());
		// Item 1 is the download.
		shadowOf(tools).clickOnItem(1);
		final ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(DownloadManager.class));
		waitFor(() -> downloads.getRequestCount() == 1);
		DownloadManager.Request request = downloads.getRequest(0);
		assertTrue(shadowOf(request).getUri().toString().endsWith("/stream/x7tk3ab/380.mp4"));
		File target = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Bebek şarkıları.mp4");
		// The file goes to the public Downloads folder, named after the video's title plus .mp4.
		assertEquals(target.getPath(), shadowOf(request).getDestination().getPath());
		// Its completion is told once, and its receiver goes.
		Intent complete = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		activity.sendBroadcast(complete.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
		idle();
		assertTrue(toast().startsWith(activity.getString(R.string.indrmok)));
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(complete));

		// The second video has no medium quality; the third izlesene one has no stream at all.
		list.getChildAt(1).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		waitFor(() -> ShadowToast.showedToast(activity.getString(R.string.tryagain)));
		ListView izlesene = page(activity, 2);
		waitForRows(izlesene, 3);
		// Reset so that the next wait cannot be met by the toast the second row already showed.
		ShadowToast.reset();
		izlesene.getChildAt(2).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		waitFor(() -> ShadowToast.showedToast(activity.getString(R.string.tryagain)));
		// Neither failure queued a download, so the count is still just the first one.
		assertEquals(1, downloads.getRequestCount());
	}
}
