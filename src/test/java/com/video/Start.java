/*
 * Walks the pages in turn, waits for each to load, and prints the page title followed by each
 * row's first and second elements.
 */
package com.video;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.video.arama.motoru.R;

import java.util.List;

import org.junit.Test;

/**
 * The app's start, not a test: builds MainActivity against the web stand-in, lets it load, and
 * prints what each page shows. Left out of the test run; README gives its command.
 */
public class Start extends AppTest {

	@Test
	public void run() throws Exception {
		MainActivity activity = start();
		PagerAdapter pages = ((ViewPager) activity.findViewById(R.id.pager)).getAdapter();
		for (int position = 0; position < pages.getCount(); position++) {
			final ListView list = page(activity, position);
			// An empty page never gets rows, so the loading footer going away also ends the wait.
			waitFor(() -> rows(list).getCount() > 0 || list.getFooterViewsCount() == 0);
			System.out.println("== " + pages.getPageTitle(position));
			for (int row = 0; row < rows(list).getCount(); row++) {
				List<?> item = (List<?>) rows(list).getItem(row);
				// Each row prints as its title, then its second element, which is the duration on
				// izlesene rows.
				System.out.println("   " + item.get(0) + "  (" + item.get(1) + ")");
			}
		}
	}
}
