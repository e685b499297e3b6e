/*
 * Binds rows of string lists to a thumbnail, title and date layout, and turns taps on them into
 * playback, downloads or favorites. getView tags each row view with its position, and both click
 * handlers use that tag to fetch the row and copy its fields into the shared title, mid, imgg and
 * kanal fields. A tap branches on the row's channel code and the device language. It either opens
 * IzleMain directly or shows a tools dialog whose download items resolve a link on a worker
 * thread, post the result to the main-thread handler and pass it to download, which queues the
 * file with DownloadManager. A long press offers to add the row to the favorites database.
 */
package com.video.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.video.IzleMain;
import com.video.arama.motoru.R;
import com.video.favorite.DatabaseHandler;
import com.video.favorite.Pojo;
import com.video.img.ImageLoader;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

@SuppressLint("HandlerLeak")
public class ListViewCustomAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener {


	private LayoutInflater Inflater;
	/**
	 * Each inner list is one row, read at the ARRAY_INDEX_ positions below; getView needs the
	 * first three entries, and the click handlers need all six.
	 */
	private ArrayList<ArrayList<String>> arSrc;
	private int layout;
	
	private Context maincon;
	// Built on the main thread with the adapter; the download lookups post their results to it.
	private Handler handler = new Handler();

	/**
	 * Scratch copies of the last row that was tapped, overwritten on each click or long press.
	 */
	private String title,mid,imgg,kanal;

	public static final int ARRAY_INDEX_TITLE 			= 0;
	public static final int ARRAY_INDEX_DATE 			= 1;
	public static final int ARRAY_INDEX_THUMBNAIL 		= 2;
	public static final int ARRAY_INDEX_LINK 			= 3;
	public static final int ARRAY_INDEX_ID 			    = 4;
	public static final int ARRAY_INDEX_KANAL 			= 5;
	public ImageLoader imageLoader;
	public DatabaseHandler db;

	public ListViewCustomAdapter(Context con, ArrayList<ArrayList<String>> aarSrc) {
		maincon			= con;
		Inflater 		= (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		arSrc 			= aarSrc;
		layout 			= R.layout.listview_contents;
		imageLoader=new ImageLoader(con);
	}
	
	@Override
	public int getCount() {
		return arSrc.size();
	}

	@Override
	public ArrayList<String> getItem(int position) {
		return arSrc.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View v, ViewGroup parent) {
		// A recycled row view is reused as it is; every binding below rewrites it, so no data from
		// an earlier row stays visible.
		if (v == null) {
			v = Inflater.inflate(layout, parent, false);
		}
		
		ImageView ThumbImgView 	= (ImageView) v.findViewById(R.id.listview_content_thumbnail);
		imageLoader.DisplayImage(arSrc.get(pos).get(ARRAY_INDEX_THUMBNAIL), ThumbImgView);
		
		TextView title 			= (TextView) v.findViewById(R.id.listview_content_name);
		title.setText(arSrc.get(pos).get(ARRAY_INDEX_TITLE));

		TextView date 			= (TextView) v.findViewById(R.id.listview_content_date);
		date.setText(arSrc.get(pos).get(ARRAY_INDEX_DATE));

		// The click listeners find the row only through this tag, so it is reset on every bind,
		// since a recycled view moves between positions.
		v.setTag(Integer.valueOf(pos));
		v.setOnClickListener(this);
		v.setOnLongClickListener(this);

		return v;
	}


	@Override
	public boolean onLongClick(View view) {
		int pos 		= (Integer) view.getTag();
		ArrayList<String> value 	= getItem(pos);
		// These are copied into the shared fields and also passed to the dialog as arguments,
		// which is what the dialog uses.
		title = value.get(ARRAY_INDEX_TITLE);
		mid = value.get(ARRAY_INDEX_ID);
		imgg = value.get(ARRAY_INDEX_THUMBNAIL);
		kanal = value.get(ARRAY_INDEX_KANAL);

		try {
			showDialog(mid,title,imgg,kanal);
		} catch (Exception e) {e.printStackTrace();}

		// The long press is consumed, so releasing the finger does not also run onClick.
		return true;
	}
	
	@Override
	public void onClick(View view) {

		int pos 					= (Integer) view.getTag();

		ArrayList<String> value 	= getItem(pos);
		kanal = value.get(ARRAY_INDEX_KANAL);
		// Only the language code is checked, lowercased with the English locale so the device
		// locale's case rules cannot alter it.
		String language = maincon.getResources().getConfiguration().locale.getLanguage();
		language=language.toLowerCase(Locale.ENGLISH);

		if(kanal=="vim"){
			title = value.get(ARRAY_INDEX_TITLE);
			mid = value.get(ARRAY_INDEX_ID);
		}
		else if(kanal=="dm"){
			Log.d("kanalesit",kanal );
			title = value.get(ARRAY_INDEX_TITLE);
			mid = value.get(ARRAY_INDEX_ID);
			// Example: a device language of "de" starts playback at once, while "tr" gets the
			// tools dialog; contains matches the letters anywhere in the code.
			if(language.contains("en")||language.contains("de")) {
				showVidDM(mid,title,kanal,value);
			}
			else{
				try {
				showDialogDM(mid, title, kanal, value);
				} catch (Exception e) {e.printStackTrace();}
			}
		}
		else if(kanal=="iz"){

			Log.d("kanalesit",kanal );
			title = value.get(ARRAY_INDEX_TITLE);
			mid = value.get(ARRAY_INDEX_ID);

			if(language.contains("en")||language.contains("de")) {
				showVidIZ(mid,title,kanal,value);
			}
			else{
				try {
					showDialogIZ(mid, title, kanal, value);
				} catch (Exception e) {e.printStackTrace();}
			}
		}
	}
	/**
	 * vid fills both id fields, and the channel is kept in the video URL field. Duration,
	 * category and description are stored empty. Each call opens a new DatabaseHandler.
	 */
	public void AddtoFav(String vid,String title,String imageUrl, String channel){
		db = new DatabaseHandler(maincon);
		db.AddtoFavorite(new Pojo(vid, vid, title, channel, "", "", "", "", imageUrl));
		Tostyap(maincon.getString(R.string.favoriok));

	}
	@SuppressLint("NewApi")

	public void download(String url, String name) {
		// Files go to the shared public Downloads directory, which is created if it is absent.
		final File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		if (!(dir.exists())) {
			dir.mkdir();
		}
		// The title becomes the file name, with .mp4 appended.
		File target = new File(dir, name + ".mp4");
		try {
			// Both paths are made canonical, so a title such as "../a" that resolves outside
			// Downloads is refused with a retry toast instead of being queued.
			String base = dir.getCanonicalPath() + File.separator;
			if (!target.getCanonicalPath().startsWith(base)) {
				Tostyap(maincon.getString(R.string.tryagain));
				return;
			}
		} catch (IOException e) {
			e.printStackTrace();
			Tostyap(maincon.getString(R.string.tryagain));
			return;
		}
		DownloadManager downloadmanager = (DownloadManager) maincon.getSystemService(Context.DOWNLOAD_SERVICE);
		Uri Download_Uri = Uri.parse(url);
		DownloadManager.Request request = new DownloadManager.Request(
				Download_Uri);
		request.setTitle(name + ".mp4");
		Uri destination = Uri.fromFile(target);
		request.setDestinationUri(destination);
		// The completion notification and media-scanner flags need API 11 or later; on older
		// devices the request is queued without them, and no completion toast is registered.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			request.allowScanningByMediaScanner();
		}
		// The id that enqueue returns identifies this request in the completion broadcasts checked
		// below.
		final long id = downloadmanager.enqueue(request);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			maincon.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destination));
			final BroadcastReceiver onComplete = new BroadcastReceiver() {
				@Override
				public void onReceive(Context ctxt, Intent intent) {
					if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == id) {
						// The toast puts the Downloads directory path between two string
						// resources.
						Tostyap(maincon.getString(R.string.indrmok)+dir+maincon.getString(R.string.gozat));
						maincon.unregisterReceiver(this);
					}
				}
			};
			// Each call registers a receiver that answers only this request's completion, then
			// unregisters itself.
			maincon.registerReceiver(onComplete,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		}
	}

	public void showDialog(String vid, String title,String imageUrl,String channel) throws Exception {
		AlertDialog.Builder builder = new AlertDialog.Builder(maincon);
		builder.setTitle(maincon.getString(R.string.favorinekle));
		builder.setCancelable(true);
		// The list has a single item, so a tap always arrives as which 0 and goes to AddtoFav.
		builder.setItems(new CharSequence[]{ maincon.getString(R.string.favorinekle2)},
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case 0:
								AddtoFav(vid,title,imageUrl,channel);
								break;
						}
					}
				}).create().show();
	}
	public void showDialogDM(final String vid, final String vtitle, final String vkanal, final ArrayList<String> value) throws Exception {
		AlertDialog.Builder builder = new AlertDialog.Builder(maincon);
		builder.setTitle(maincon.getString(R.string.araclar));
		builder.setCancelable(true);

		// The item order fixes the which values handled below: 0 plays, 1 to 3 download through
		// the three DLdailymotn2 lookups, and 4 closes.
		builder.setItems(new CharSequence[]{maincon.getString(R.string.izle),//0
				maincon.getString(R.string.orta),//1
				maincon.getString(R.string.dusuk),//2
				maincon.getString(R.string.yuksek),//3
				maincon.getString(R.string.kapat)//4
				},
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case 0:
								Intent i = new Intent(maincon, IzleMain.class);
								i.putExtra("vid",vid);
								i.putExtra("vtitle",vtitle);
								i.putExtra("vkanal",vkanal);
								maincon.startActivity(i);
								break;
							case 1:
								new Thread(new Runnable() {
								public void run() {
								// The link is held in a final local so that the Runnable posted to
								// the handler can still read it after the worker thread ends.
								final String dmlink=DLdailymotn2.getSonlinkN(vid);
								handler.post(new Runnable() {
								public void run() {
								if(dmlink!="null"){
									Log.d("bosdegil ","bosdegil");
									// The title passed here becomes the saved file name.
									download(dmlink,vtitle);
									// Joined by plain concatenation and quoted as a JSON string, e.g.
									// vid "x1", title "A", link "L" gives {"VidDM":"x1AL"}.
									String eventParameters = "{\"VidDM\":"+JSONObject.quote(vid+vtitle+dmlink)+"}";
									com.yandex.metrica.YandexMetrica.reportEvent("İndirilenVideo",eventParameters);
								}
								else
								{
									Tostyap(maincon.getString(R.string.tryagain));
								}
								}
								});
								}
								}).start();
								break;
							case 2:
								new Thread(new Runnable() {
								public void run() {
								// Same flow as item 1, using the getSonlinkD lookup.
								final String dmlinkn=DLdailymotn2.getSonlinkD(vid);
								handler.post(new Runnable() {
								public void run() {
								if(dmlinkn!="null"){
									Log.d("bosdegil ","bosdegil");
									download(dmlinkn,vtitle);
									String eventParameters = "{\"VidDM\":"+JSONObject.quote(vid+vtitle+dmlinkn)+"}";
									com.yandex.metrica.YandexMetrica.reportEvent("İndirilenVideo",eventParameters);
								}
								else
								{
									Tostyap(maincon.getString(R.string.tryagain));
								}
								}
								});
								}
								}).start();
								break;
							case 3:
								new Thread(new Runnable() {
								public void run() {
								// Same flow again, using getSonlinkH.
								final String dmlinkh=DLdailymotn2.getSonlinkH(vid);
								handler.post(new Runnable() {
								public void run() {
								if(dmlinkh!="null"){
									Log.d("bosdegil ","bosdegil");
									download(dmlinkh,vtitle);
									String eventParameters = "{\"VidDM\":"+JSONObject.quote(vid+vtitle+dmlinkh)+"}";
									com.yandex.metrica.YandexMetrica.reportEvent("İndirilenVideo",eventParameters);
								}
								else
								{
									Tostyap(maincon.getString(R.string.tryagain));
								}
								}
								});
								}
								}).start();
								break;
							case 4:
								dialog.dismiss();
								break;
						}
					}
				}).create().show();
	}
   public void showDialogIZ(final String vid, final String vtitle, final String vkanal, final ArrayList<String> value) throws Exception {
		AlertDialog.Builder builder = new AlertDialog.Builder(maincon);
		builder.setTitle(maincon.getString(R.string.araclar));
		builder.setCancelable(true);

		// Only three items here, so which is 0 to play, 1 to download the normal link and 2 to
		// close.
		builder.setItems(new CharSequence[]{maincon.getString(R.string.izle),//0
						maincon.getString(R.string.orta),//1
						maincon.getString(R.string.kapat)//2
				},
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case 0:
								Intent in = new Intent(maincon, IzleMain.class);
								in.putExtra("vid",vid);
								in.putExtra("vtitle",vtitle);
								in.putExtra("vkanal",vkanal);
								maincon.startActivity(in);
								break;
							case 1:
								// The lookup fetches over the network on a worker thread; its result is
								// handled on the main thread.
								new Thread(new Runnable() {
								public void run() {
								final String izlink=DLizlesen.getSonlinkN(vid);
								handler.post(new Runnable() {
								public void run() {
								// getSonlinkN returns null when the request or the JSON parsing failed
								if(izlink!=null && izlink!="null"){
									Log.d("bosdegil ","bosdegil");
									download(izlink,vtitle);
									// Same event name as the other dialog, but keyed VidIZ instead
									// of VidDM.
									String eventParameters = "{\"VidIZ\":"+JSONObject.quote(vid+vtitle+izlink)+"}";
									com.yandex.metrica.YandexMetrica.reportEvent("İndirilenVideo",eventParameters);
								}
								else
								{
									Tostyap(maincon.getString(R.string.tryagain));
								}
								}
								});
								}
								}).start();
								break;
							case 2:
								dialog.dismiss();
								break;
						}
					}
				}).create().show();
	}
	/**
	 * Opens IzleMain with the id, title and channel code as extras; showVidIZ builds the same
	 * intent.
	 */
	public void showVidDM(String vid,String vtitle,String vkanal,ArrayList<String> value){

		Intent inten = new Intent(maincon, IzleMain.class);
		inten.putExtra("vid",vid);
		inten.putExtra("vtitle",vtitle);
		inten.putExtra("vkanal",vkanal);
		maincon.startActivity(inten);
	}
	public void showVidIZ(String vid,String vtitle,String vkanal,ArrayList<String> value){

		Intent intent = new Intent(maincon, IzleMain.class);
		intent.putExtra("vid",vid);
		intent.putExtra("vtitle",vtitle);
		intent.putExtra("vkanal",vkanal);
		maincon.startActivity(intent);
	}
	/**
	 * Shows a long toast on the adapter's context; every caller shown here runs on the main
	 * thread, including the handler posts and the receiver.
	 */
	public  void Tostyap(String message) {
		int duration = Toast.LENGTH_LONG;
		Toast toast = Toast.makeText(maincon, message, duration);
		toast.show();
	}
}
