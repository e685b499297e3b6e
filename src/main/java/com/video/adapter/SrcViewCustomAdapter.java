/*
 * Binds a caller-owned list of string rows to list items showing a thumbnail, title and date, and
 * turns a tap into video playback and a long press into a remove-favourite dialog. Each row is
 * read by the ARRAY_INDEX constants. getView stores the row position as the view's tag, and
 * onClick and onLongClick read it back to fetch the row. A tap hands the row's id, title and link
 * to playVideo, whose worker stores them in fields and then posts to mHandler, which starts
 * IzleMain with those fields as extras.
 */
package com.video.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.video.IzleMain;
import com.video.MainActivity;
import com.video.arama.motoru.R;
import com.video.favorite.DatabaseHandler;
import com.video.favorite.Pojo;
import com.video.img.ImageLoader;

import java.util.ArrayList;

/**
 * Lint's handler-leak warning is silenced for the anonymous Handler in mHandler, which keeps a
 * reference to this adapter and its context.
 */
@SuppressLint("HandlerLeak")
public class SrcViewCustomAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener
{	
	/**
	 * These hold the row last chosen: set by onClick, onLongClick and playVideo's worker, and read
	 * by mHandler when it builds the intent.
	 */
	private String title;
	private String kanal;
	private String mid;
	
	private Context maincon;
	private LayoutInflater Inflater;
    
    /**
     * The same list object the caller passed in, not a copy, so RemoveFav's deletions are seen by
     * the owning fragment; each row needs at least five entries (indices 0 to 4).
     */
    private ArrayList<ArrayList<String>> arSrc;
    private int layout;
    
    public ImageLoader imageLoader;
    
    /**
     * Positions inside one row: for example get(2) is the thumbnail URL given to ImageLoader and
     * get(4) is the id used for playback and removal.
     */
    public static final int ARRAY_INDEX_TITLE = 0;
    public static final int ARRAY_INDEX_DATE = 1;
    public static final int ARRAY_INDEX_THUMBNAIL = 2;
    public static final int ARRAY_INDEX_LINK = 3;
    public static final int ARRAY_INDEX_ID = 4;
    
    public SrcViewCustomAdapter(Context context, ArrayList<ArrayList<String>> strArr) 
    {
        maincon = context;
        Inflater = (LayoutInflater) context .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        arSrc = strArr;
        layout = R.layout.listview_contents;
        imageLoader=new ImageLoader(context);
    }
 
    public int getCount() 
    {
        return arSrc.size();
    }
 
    public ArrayList<String> getItem(int position)
    {
        return arSrc.get(position);
    }
 
    public long getItemId(int position)
    {
        return position;
    }
 
    /**
     * Only asks the list to rebind from arSrc; RemoveFav calls it with null after editing the list
     * directly.
     */
    public void updateResults(ArrayList<String> arSrc)
    {
		notifyDataSetChanged();
    }
    
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Views are recycled: a layout is inflated only when the list offers none, and every field
        // below is rebound so no data from an earlier row remains.
        if(convertView == null)
        	convertView = Inflater.inflate(layout, parent, false);
        
	    ImageView ivImg = (ImageView) convertView.findViewById(R.id.listview_content_thumbnail);
	    imageLoader.DisplayImage(arSrc.get(position).get(ARRAY_INDEX_THUMBNAIL), ivImg);
	    
	    TextView tvTitle = (TextView) convertView.findViewById(R.id.listview_content_name);
	    tvTitle.setText(arSrc.get(position).get(ARRAY_INDEX_TITLE));
	    
	    TextView tvDate = (TextView) convertView.findViewById(R.id.listview_content_date);
	    tvDate.setText(arSrc.get(position).get(ARRAY_INDEX_DATE));
	          
	    // The tag is how the shared listeners find their row; it is reset on every bind because a
	    // recycled view moves between positions.
	    convertView.setTag(position);
        convertView.setOnClickListener(this);
        convertView.setOnLongClickListener(this);
        return convertView;
    }
 
	@Override
	public void onClick(View v)
	{
		// The tag from getView gives the row index; a tap on the third item reads 2 and loads
		// getItem(2).
		int position = (Integer) v.getTag();
        ArrayList<String> data = getItem(position);
        title = data.get(ARRAY_INDEX_TITLE);
    	// These locals shadow the fields. playVideo copies them into the fields that the handler
    	// reads.
    	String mid = data.get(ARRAY_INDEX_ID);
    	String kanal = data.get(ARRAY_INDEX_LINK);
    	
    	playVideo(data, mid, title, kanal);
	}
	
	/**
	 * Any message starts IzleMain with vid, vtitle and vkanal taken from the fields at that
	 * moment, then closes MainActivity.alert if it is showing.
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			Intent i = new Intent(maincon, IzleMain.class);
			i.putExtra("vid", mid);
			i.putExtra("vtitle", title);
			i.putExtra("vkanal", kanal);
			maincon.startActivity(i);		
			if (MainActivity.alert.isShowing()) {
				MainActivity.alert.dismiss();
			}
		}
	};
	
	@Override
	public boolean onLongClick(View v)
	{
		// As in onClick the tag gives the row, but only its title and id are read; the id selects
		// which favourite the dialog removes.
		int position = (Integer) v.getTag();
        ArrayList<String> data = getItem(position);       
        title = data.get(ARRAY_INDEX_TITLE);
    	String mid = data.get(ARRAY_INDEX_ID);
    	try {
    		showDialog(mid);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
		// The long press is consumed, so releasing the finger does not also run onClick.
		return true;
	}
	
	// DB helper
	public DatabaseHandler db;
	String fvideoname;
	String fvideourl;
	String fvideoimageurl;
	String fvid;
	String fvideo_id;
	String fvideocatname;
	String fvideocatid;
	String fvideoduration;
	String fvideodesc;
	
	/**
	 * Deletes by video id through a new DatabaseHandler and from the shared list, shows a toast,
	 * then redraws.
	 */
	public void RemoveFav(String id) {
		db = new DatabaseHandler(maincon);
		db.RemoveFav(new Pojo(id));
		// Walks from the end so removing index i does not shift rows still to be checked; with ids
		// [a, b, b] it removes index 2, then 1, leaving [a]. Every matching row goes, and each
		// row's id must be non-null for equals to be called on it.
		for (int i = arSrc.size() - 1; i >= 0; i--) {
			if (arSrc.get(i).get(ARRAY_INDEX_ID).equals(id)) arSrc.remove(i);
		}
		Tostyap(maincon.getString(R.string.favoridel));
		updateResults(null);
	}

	//Fav dialog.	
	public void showDialog(final String videoId) throws Exception {
		final AlertDialog.Builder builder = new AlertDialog.Builder(maincon);
	    builder.setTitle(maincon.getString(R.string.araclar));
	    builder.setCancelable(true); 
	    // The dialog has one item, so which is 0 for it and any other value falls to the default
	    // branch.
	    builder.setItems(new CharSequence[]
	    		{maincon.getString(R.string.favoridel2)}, 
	    		   new DialogInterface.OnClickListener() 
	    		{
	    	        public void onClick(DialogInterface dialog, int which) 
	    	        {
	    	            // The 'which' argument contains the index position of the selected item
	    	            switch (which) 
	    	            {
	    	                case 0: RemoveFav(videoId);
	    	                        break;
	    	                default:
	    	                        break;
	    	            }
	    	        }
	    	});
	    final AlertDialog alert = builder.create();
	    alert.show();
	  }
	
	public void Tostyap(String x) {
		Toast.makeText(maincon, x, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * The worker only copies the three strings into mid, title and kanal and then posts to
	 * mHandler; the posted runnable sends message 0, so the intent is built on the handler's
	 * thread after the fields are set.
	 */
	public void playVideo(final ArrayList<String> data, final String vId, final String vtitle, final String vkanal)
	{
		Thread thread = new Thread(  new Runnable()
		{
			@Override
			public void run()
			{
				mid = vId;
				title = vtitle;
				kanal = vkanal;
				mHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						mHandler.sendEmptyMessage(0);
					}
				});
			}
		});
		thread.start();
	}
}
