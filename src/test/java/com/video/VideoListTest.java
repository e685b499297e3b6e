/*
 * Checks the list pages. Dailymotion fills 20 rows, pages on scrolling, and stops paging at an
 * empty, failed or incomplete page; izlesene tags every row iz.
 */
package com.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.video.arama.motoru.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class VideoListTest extends AppTest {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void dailymotionPagesWhatToWatchUntilAnEmptyPage() throws Exception {
		MainActivity activity = start();
		final ListView list = page(activity, 0);
		waitForRows(list, 20);
		assertEquals("Komik kedi videoları", text(list.getChildAt(0), R.id.listview_content_name));
		assertEquals("184", text(list.getChildAt(0), R.id.listview_content_date));

		// Two scroll callbacks before the load has begun fetch the next page once.
		AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
		// 19 first plus 2 visible reaches the total of 21, which is the 20 rows plus the footer,
		// so the end of the list is in view.
		scroll.onScroll(list, 19, 2, 21);
		scroll.onScroll(list, 19, 2, 21);
		// The second page adds 7 rows to the first 20.
		waitForRows(list, 27);
		assertEquals(1, list.getFooterViewsCount());
		list.setSelection(26);
		// Row 26 is the last, so the next page is fetched. It is empty, so the footer goes and the
		// aramabut toast shows.
		waitFor(() -> list.getFooterViewsCount() == 0);
		assertEquals(activity.getString(R.string.aramabut), toast());
		assertEquals(27, rows(list).getCount());
	}

	@Test
	public void dailymotionEndsPagingWhenALaterPageFailsOrLacksAField() throws Exception {
		// First a 503 with no body, then a 200 whose only row has nothing but a title. Either must
		// end paging without adding rows.
		for (String[] answer : new String[][] {{"503", ""}, {"200", "{\"page\":2,\"list\":[{\"title\":\"Yarım\"}]}"}}) {
			MainActivity activity = start();
			final ListView list = page(activity, 0);
			waitForRows(list, 20);
			whileEveryAnswerIs(Integer.parseInt(answer[0]), answer[1], () -> {
				list.setSelection(19);
				waitFor(() -> list.getFooterViewsCount() == 0);
				return null;
			});
			assertEquals(activity.getString(R.string.aramabut), toast());
			assertEquals(20, rows(list).getCount());
		}
	}

	@Test
	@Config(qualifiers = "tr")
	public void dailymotionSearchesBebekOnOtherDevices() throws Exception {
		ListView list = page(start(), 0);
		waitForRows(list, 20);
		for (int i = 0; i < 20; i++) {
			// With the tr qualifier, all 20 Dailymotion titles start with Bebek, unlike the first
			// row of the unqualified run.
			assertTrue(((List<?>) rows(list).getItem(i)).get(0).toString().startsWith("Bebek"));
		}
	}

	@Test
	public void izleseneListsItsSearchTaggedIz() throws Exception {
		ListView list = page(start(), 2);
		waitForRows(list, 3);
		assertEquals("Bebek ninnileri", text(list.getChildAt(0), R.id.listview_content_name));
		for (int i = 0; i < 3; i++) {
			// assertSame checks identity, which the adapter's == comparison on the channel relies
			// on.
			assertSame("iz", ((List<?>) rows(list).getItem(i)).get(5));
		}
	}
}
