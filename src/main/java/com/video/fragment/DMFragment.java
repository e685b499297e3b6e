/*
 * Shows a paged list of remote videos for a category and loads the next page when the user scrolls
 * to the end. onCreateView builds a ListView with a loading footer over arList and starts the
 * first load. downloadListThread fetches JSON on a worker thread, turns each entry into a six-item
 * row with row(), and posts the rows and THREAD_HTMLPARSING messages to mHandler on the main
 * thread. The handler redraws, clears the busy and lock flags, and drops the footer once
 * nextpagecode is "none", after which scrolling starts no more loads.
 */
package com.video.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.video.JsonUtils;
import com.video.MainActivity;
import com.video.adapter.ListViewCustomAdapter;
import com.video.arama.motoru.R;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class DMFragment extends SherlockFragment
{
	/**
	 * Keys of the JSON answer: rows come from the array under "list", each read through the four
	 * field keys below.
	 */
	public static final String SEARCH_ARRAY_NAME = "list";
	public static final String SEARCH_VIDEO_ID = "id";
	public static final String SEARCH_VIDEO_NAME = "title";
	public static final String SEARCH_IMAGE_URL = "thumbnail_120_url";
	public static final String SEARCH_VIDEO_DURATION = "duration";
    private static final int THREAD_HTMLPARSING = 0;
    public static final String ARG_SECTION_CATE = "ARG_SECTION_CATE";
	
    private String category;
	private String result;
    private View footer;
    /**
     * isThreadActive keeps loads from overlapping; mLockListView blocks scroll-started loads until
     * mHandler first runs.
     */
    private boolean isThreadActive = false;
    private boolean mLockListView;
    /**
     * Page number to request next, as text, or "none" once an empty or failed page ends paging.
     */
    String nextpagecode ="1";
    
    private ArrayList<ArrayList<String>> arList;
    private LayoutInflater mInflater;
    private ListView mListView;
    private ListViewCustomAdapter mAdapter;
    
	String idm;
	/**
	 * soncu1 holds the page field of the latest answer; soncu takes it only after a page with
	 * rows.
	 */
	String soncu;
	String soncu1;
	int Kacadet;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Paging restarts at page 1 each time the view is built.
        nextpagecode = "1";
		soncu = "1";
	    Bundle args = getArguments();
        if(args != null)
        {
        	category = args.getString(ARG_SECTION_CATE);
        }
        else
        {
        	category = "bebek";
        }
        
        arList = new ArrayList<ArrayList<String>>();
        mListView = new ListView(getActivity());
        
        mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footer = mInflater.inflate(R.layout.footer, null);
        // The footer shows while pages load and is removed by the handler when paging ends.
        mListView.addFooterView(footer);
        mAdapter = new ListViewCustomAdapter(getActivity(), arList);        
        mListView.setAdapter(mAdapter);
       
        downloadListThread(category);
        // Stays true until the handler runs, so scroll events during the first load start nothing.
        mLockListView = true;
        
        mListView.setOnScrollListener(new AbsListView.OnScrollListener()
    	{
    		@Override
    		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    		{
	    		// count is how many items lie past the visible window, footer included: with 21
	    		// items (20 rows plus footer) and 6 visible, count is 15, so a load starts once
	    		// firstVisibleItem reaches 15 and the footer is on screen.
	    		int count = totalItemCount - visibleItemCount;
	    		
	    		if(firstVisibleItem >= count && totalItemCount != 0 && mLockListView == false && !nextpagecode.equals("none"))
	    		{   			
	    			// Returns false while a load is running, so repeated scroll callbacks do not
	    			// stack loads.
	    			downloadListThread(category);
	    		}
    		}
    		
    		@Override
    		public void onScrollStateChanged(AbsListView view, int scrollState)
    		{
    		}
    	});
        
        return mListView;
    }
    
    private boolean downloadListThread(final String cate)
    {
		// Only one load runs at a time. The flag is set before the worker starts and cleared by
		// the handler.
		if (isThreadActive == true) 
		{
            return false;
        }
		isThreadActive = true;
		
		Thread thread = new Thread(  new Runnable()
        {
			@Override  
            public void run()
            {
				// Counts this load's rows only, so a failed load reads as an empty page.
				Kacadet = 0;
				// An encoded %2B in the category becomes a plus sign again before it goes into the
				// URL.
				String catem = cate.replace("%2B", "+");
				final String url = pageUrl(catem);
 				
				// A null, empty or malformed response ends paging like an empty page.
				result = JsonUtils.getJSONString(url);
				if (result != null && result.length() != 0) 
				{
					try
					{							
						JSONObject mainJson = new JSONObject(result);
						// The page number the server answered with; it is the base for the next
						// request.
						soncu1 = mainJson.getString("page");
						
						JSONArray jsonArray = mainJson.getJSONArray(SEARCH_ARRAY_NAME);
						Kacadet = jsonArray.length();
						
						for(int i=0; i<jsonArray.length(); i++)
						{
							// Rows are built on the worker but added to arList only on the main
							// thread, where the adapter reads that list.
							final ArrayList<String> data = row(jsonArray.getJSONObject(i));

		                	mHandler.post(new Runnable()
							{
								@Override
								public void run()
								{
									arList.add(data);
								}
							});
		                    // A redraw message follows each row, so the list grows as rows are
		                    // added.
		                    mHandler.post(new Runnable()
							{
								@Override
								public void run()
								{
									mHandler.sendEmptyMessage(THREAD_HTMLPARSING);
								}
							});
						}
					}
					catch(JSONException e)
					{
						e.printStackTrace();
						Kacadet = 0;
					}
				}
				else
				{
					Log.d("Server Yorgun","esek");
					nextpagecode = "none";
				}
			
				// With no rows a toast is shown and a message is still sent, so the handler
				// removes the footer and clears the flags.
				if(Kacadet==0) 
				{
				    nextpagecode = "none";
				    mHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							showToast(getResources().getString(R.string.aramabut));
							mHandler.sendEmptyMessage(THREAD_HTMLPARSING);
						}
					});
				}
				else 
                {
				    soncu = soncu1;
					Log.d("soncu",soncu);
					// The next page is one past the answered one: page "3" gives "4".
					// Integer.parseInt throws NumberFormatException if the page field is not a
					// whole number.
					nextpagecode = String.valueOf(Integer.parseInt(soncu1) + 1);
				}
            }
		});
        thread.start();
		return true;
	}
    
    /**
     * The address of the page nextpagecode for the category.
     */
    String pageUrl(String catem)
    {
		// Lowercased language code of the device locale; a German device gives "de".
		String language = getResources().getConfiguration().locale.getLanguage().toLowerCase(Locale.ENGLISH);
		final String url;
		// Only the default category on a device whose language contains "en" or "de" uses the
		// fixed what-to-watch list; every other case searches by the category text sorted by
		// relevance. Both ask for 20 videos per page.
		if (("bebek".equals(catem)) && ((language.contains("en")) || (language.contains("de"))))
		{
		    if (nextpagecode.equals("1")) 
		    {
			   url = "https://api.dailymotion.com/videos?fields=id,title%2Cthumbnail_120_url%2Cduration&limit=20&list=what-to-watch&page=1";
		    } 
		    else 
		    {
			   url = "https://api.dailymotion.com/videos?fields=id,title%2Cthumbnail_120_url%2Cduration&limit=20&list=what-to-watch&page=" + nextpagecode;
		    }
		} else {
		    if (nextpagecode.equals("1")) 
		    {
			// The category text goes into the query as is, after the %2B step above.
			url = "https://api.dailymotion.com/videos?fields=id,title%2Cthumbnail_120_url%2Cduration&search=" + catem + "&limit=20&sort=relevance&page=1";
		    } 
		    else 
		    {
			url = "https://api.dailymotion.com/videos?fields=id,title%2Cthumbnail_120_url%2Cduration&search=" + catem + "&limit=20&sort=relevance&page=" + nextpagecode;
		    }
		}
		return url;
    }

    /**
     * One list row from one video of the answer.
     */
    ArrayList<String> row(JSONObject objJson) throws JSONException
    {
		// A video missing any of these keys throws JSONException, which ends the whole page
		// through the catch in downloadListThread. The idm field is also left holding this video's
		// id.
		idm = objJson.getString(SEARCH_VIDEO_ID);
		
		final String thumbnail_link = objJson.getString(SEARCH_IMAGE_URL);
		final String link = objJson.getString(SEARCH_VIDEO_ID);
		final String title = objJson.getString(SEARCH_VIDEO_NAME);
		final String date = objJson.getString(SEARCH_VIDEO_DURATION);
		final String kanal = "dm";

		final ArrayList<String> data = new ArrayList<String>();
		// Row order: title, duration in the date slot, thumbnail, id as link, id, then the channel
		// tag "dm" at index 5.
		data.add(title);
		data.add(date);
		data.add(thumbnail_link);
		data.add(link);
		data.add(idm);
		data.add(kanal);
		return data;
    }
    
	public void showToast(String x)
	{
		Toast.makeText(getActivity(), x, Toast.LENGTH_SHORT).show();
	}
	
	// handler
	private Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            // Runs once per posted row and once more after an empty load; each run redraws,
            // reopens scrolling and loading, and drops the footer when nextpagecode is "none".
            switch(msg.what)
            {
	            case THREAD_HTMLPARSING:
	                mAdapter.notifyDataSetChanged();
	                isThreadActive = false;
	                mLockListView = false;
                    
	                if(nextpagecode.equals("none"))
                    {
                        mListView.removeFooterView(footer);
                    }
	                break;
	        }
        }
    };
    //keyread
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the D-pad centre key is handled and returns true; any other key returns false.
        boolean ret = false;
        switch(keyCode)
        {
	        case KeyEvent.KEYCODE_DPAD_CENTER:
	        	int index = 0;
	        	// An empty page has no first row; the search dialog opens all the same.
	        	if (index < mAdapter.getCount()) mAdapter.getItem(index);
	        	MainActivity.alert.show();
	        	ret = true;
	        	break;
        }
        return ret;
    }
}
