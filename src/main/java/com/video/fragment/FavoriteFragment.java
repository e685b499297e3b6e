/*
 * Lists the videos saved in the local favourites database, using SrcViewCustomAdapter so a tap
 * plays a video and a long press removes it. onCreateView prepares the database handler and
 * DatabaseManager, builds a ListView with a footer over arList, and starts a worker that reads
 * every stored Pojo. Each Pojo becomes a five-item row posted onto arList on the main thread, and
 * a closing THREAD_HTMLPARSING message makes mHandler redraw and remove the footer, since the
 * worker sets nextpagecode to "none" in both branches. The database is closed in onPause and
 * onDestroyView if still open.
 */
package com.video.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.video.MainActivity;
import com.video.adapter.SrcViewCustomAdapter;
import com.video.arama.motoru.R;
import com.video.favorite.DatabaseHandler;
import com.video.favorite.Pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * Lint's handler-leak warning is silenced for the anonymous Handler in mHandler, which keeps a
 * reference to this fragment.
 */
@SuppressLint("HandlerLeak")
public class FavoriteFragment extends SherlockFragment
{
	public static final String SEARCH_ARRAY_NAME = "MyHDvideos";
	public static final String SEARCH_ID = "id";
	public static final String SEARCH_VIDEO_NAME = "video_title";
	public static final String SEARCH_IMAGE_URL = "video_thumbnail";
	public static final String SEARCH_VIDEO_DURATION = "video_duration";
	public static final String SEARCH_VIDEO_URL = "video_url";
	public static final String SEARCH_VIDEO_ID = "video_id";
	public static final String SEARCH_VIDEO_DESCRIPTION = "video_description";
	public static final String SEARCH_CAT_NAME = "category_name";
	public static final String SEARCH_CATID = "cat_id";
	
    private static final int THREAD_HTMLPARSING = 0;
    public static final String ARG_SECTION_CATE = "ARG_SECTION_CATE";
	
    private String category;
    private View footer;
    private boolean isThreadActive = false;
    private boolean mLockListView;
    /**
     * Set to "none" by every read, so this list never pages and the footer goes after the first
     * redraw.
     */
    private String nextpagecode ="1";
    
    private ArrayList<ArrayList<String>> arList;
    private LayoutInflater mInflater;
    private ListView mListView;
    private SrcViewCustomAdapter mAdapter;
    
	String idm;
	String soncu;
	String soncu1;
	int Kacadet;
	
	/**
	 * Shared manager instance; init runs on every view creation, and the database it opens is
	 * closed on pause and when the view is destroyed.
	 */
	private DatabaseHandler.DatabaseManager dbManager;
	
	DatabaseHandler db;
	Pojo pojo;
	List<Pojo> allData;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        db = new DatabaseHandler(getActivity());
        dbManager  = DatabaseHandler.DatabaseManager.INSTANCE;
        dbManager.init(getActivity());
        
        nextpagecode = "1";
		soncu = "1";
        
        arList = new ArrayList<ArrayList<String>>();
        mListView = new ListView(getActivity());
        
        mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footer = mInflater.inflate(R.layout.footer, null);
        mListView.addFooterView(footer);
        mAdapter = new SrcViewCustomAdapter(getActivity(), arList);        
        mListView.setAdapter(mAdapter);
       
        downloadListThread(category);
        // The handler sets this back to false once the read's closing message arrives.
        mLockListView = true;
        
        return mListView;
    }
    
    private boolean downloadListThread(String cate)
    {
		if (isThreadActive == true) 
		{
            return false;
        }
		
		Thread thread = new Thread(  new Runnable()
        {
			@Override  
            public void run()
			{
			    isThreadActive = true;
			    
			    // The query runs on the worker thread, not on the main thread.
			    allData = db.getAllData();
			    
			    // Both branches set "none": favourites are one page, whatever their count.
			    if(allData.size()>0) 
			    {
			    	//DB has values.			      
			    	nextpagecode = "none";
			    } 
			    else 
			    {
			    	//db is empty
			    	nextpagecode = "none";
			    }
			    
			    for(int j=0; j<allData.size(); j++)
				{
					Pojo objAllBean = allData.get(j);
					idm = objAllBean.getVId();
				
					final String thumbnail_link = objAllBean.getImageUrl();
					final String link = objAllBean.getVideoUrl();
					final String title = objAllBean.getVideoName();
					final String date = objAllBean.getDuration();
			   
					// Row order follows SrcViewCustomAdapter's indices 0 to 4: title, duration as
					// date, thumbnail, video URL as link, video id as id; RemoveFav matches on
					// that id.
					final ArrayList<String> data = new ArrayList<String>();
					data.add(title);
					data.add(date);
					data.add(thumbnail_link);
					data.add(link);
					data.add(idm);
				
					// Posts on one handler run in order, so every row is in arList before the
					// closing redraw message below is sent.
					mHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							arList.add(data);
						}
					});
				}  
			    
			    mHandler.post(new Runnable()
				{
					@Override
					public void run()
					{						
						mHandler.sendEmptyMessage(THREAD_HTMLPARSING);
					}
				});
            }
		});
        thread.start();
		return true;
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
            switch(msg.what)
            {
	            case THREAD_HTMLPARSING:
	                // Runs once per read: redraws with all rows, clears both flags and, since
	                // nextpagecode is "none", removes the footer.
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
        boolean ret = false;
        switch(keyCode)
        {
	        case KeyEvent.KEYCODE_DPAD_CENTER:
	        	int index = 0;
	        	// With no rows there is nothing to play, and the key is left unhandled.
	        	if (index >= mAdapter.getCount()) break;
	        	ArrayList<String> data = mAdapter.getItem(index);
	        	// The alert is shown first; the adapter's handler dismisses it if showing once
	        	// IzleMain has been started.
	        	MainActivity.alert.show();
	        	// Plays the first row: its id, title and channel (kept in the link field).
	        	mAdapter.playVideo(data, data.get(SrcViewCustomAdapter.ARRAY_INDEX_ID), data.get(SrcViewCustomAdapter.ARRAY_INDEX_TITLE), data.get(SrcViewCustomAdapter.ARRAY_INDEX_LINK));
	        	ret = true;
	        	break;
        }
        return ret;
    }
	
    @Override
    public void onDestroyView()
    {
        // Checked first so a database already closed in onPause is not closed a second time.
        if(!dbManager.isDatabaseClosed())
        {
            dbManager.closeDatabase();
        }
        super.onDestroyView();
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
        // Rebinds and redraws from arList only; nothing is read from the database here.
        mAdapter.notifyDataSetChanged();
        mListView.invalidateViews();
        mListView.refreshDrawableState();
        if(!dbManager.isDatabaseClosed())
        {
            dbManager.closeDatabase();
        }
    }
  
    @Override
    public void onResume()
    {
        super.onResume();
        // The list is redrawn from arList as held in memory; favourites added elsewhere appear
        // only after the view is rebuilt and downloadListThread reads the database again.
        mAdapter.notifyDataSetChanged();
        mListView.invalidateViews();
        mListView.refreshDrawableState();
    }
}
