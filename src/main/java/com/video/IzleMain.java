/*
 * Plays one video whose source channel and key arrive as intent extras, first resolving a stream
 * address and then handing it to a VideoView. onCreate records a metrics event, starts loading an
 * interstitial ad, and starts a worker thread that asks DLdailymotn2 or DLizlesen for the address,
 * depending on the channel text. The worker posts back through a Handler created on the main
 * thread, where the address is parsed and set on the player. If that step fails, the activity
 * shows a toast, reports the video and closes. Preparation starts playback, and completion closes
 * the screen and shows the ad, while onStart and onStop report resume and pause to YandexMetrica.
 */
package com.video;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Time;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.video.adapter.DLdailymotn2;
import com.video.adapter.DLizlesen;
import com.video.arama.motoru.R;
import com.yandex.metrica.YandexMetrica;

import org.json.JSONObject;

public class IzleMain extends Activity{

	VideoView videoview;
	
	private String VideoURL;
	/**
	 * Written on the worker thread and read in the runnable that the worker posts to the main
	 * thread; it may hold the text "null" when no lookup found a stream.
	 */
	private String VideoURL2;
	
	ProgressDialog pDialog;
	
	
	String fvideodesc;
	String fvideo_id;
	String fvideocatid;
	String fvideoname;
	String fvideocatname; 
	String fvideoimageurl;
	String fvideoduration;
	String fvideourl;
	String fvid;
	
	ProgressBar loadingTitle;
	ProgressBar loadingProgressBar;
	ImageButton imageButton;
	/**
	 * Loaded in onCreate and shown from the completion handler, after the screen has been asked to
	 * finish.
	 */
	private InterstitialAd interstitialAd;
 
	public static String PACKAGE_NAME;
	
	private String kanal;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		 setContentView(R.layout.videoview_main);
		 videoview = (VideoView) findViewById(R.id.VideoView);

		Intent im = getIntent();
		String vid = im.getStringExtra("vid");
		String vtitle = im.getStringExtra("vtitle");
		// This local shadows the kanal field and is the value the worker thread reads; if the
		// extra is absent it is null, and the contains calls in the worker then throw
		// NullPointerException.
		final String kanal = im.getStringExtra("vkanal");
		String screenname = "Video-Sayfası-" + kanal;
		YandexMetrica.reportEvent(screenname);

		interstitialAd = new InterstitialAd(this);
		
		// The ad unit id comes from a string resource, and loading starts here so the ad can
		// arrive during playback, before show() is called on completion.
		String admobin_id = getResources().getString(R.string.ap_in_id);
		interstitialAd.setAdUnitId(admobin_id);
		AdRequest adRequesti = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequesti);

		// The lookups below fetch over the network, so they run on a worker thread; the player is
		// set up on the main thread once the address is known.
		final Handler handler = new Handler();
		new Thread(new Runnable() {
		@Override
		public void run() {
        // Resolve the stream address depending on the source channel
        if (kanal.contains("dm")) {
            VideoURL2 = DLdailymotn2.getSonlinkN(vid);
            // getSonlinkN signals failure with the text "null"; on success the lookup runs a
            // second time and its result replaces the first.
            if(VideoURL2 != "null"){
               Log.d("bosdegil ", "bosdegil");
                 VideoURL2 = DLdailymotn2.getSonlinkN(vid);
            }else{
                // Toast needs a Looper thread, so the message is posted to the main thread before
                // the "240" lookup is tried in place of the "380" one.
                handler.post(new Runnable() {
                @Override
                public void run() {
                Toast.makeText(getApplicationContext(),"Düşük Kalitede oynatılıyor!",Toast.LENGTH_SHORT).show();
                }
                });
                VideoURL2 = DLdailymotn2.getSonlinkD(vid);
            }
        }
        else if (kanal.contains("iz")) {
            VideoURL2 = DLizlesen.getSonlinkN(vid);
        }
        else {
            // Other channels resolve nothing, so VideoURL2 keeps its previous value, which is null
            // on a fresh activity.
            Log.d("bibokyok", "bibokyok");
        }
		handler.post(new Runnable() {
		@Override
		public void run() {
		try{
			MediaController mediacontroller = new MediaController(IzleMain.this);
			mediacontroller.setAnchorView(videoview);
			Uri video = Uri.parse(VideoURL2);
			videoview.setMediaController(mediacontroller);
			videoview.setVideoURI(video);
		}
		catch(Exception e){
			// Any exception while parsing or setting the address ends up here: a retry message is
			// shown and the activity finishes 100 ms later through a Handler on the main thread.
			Toast.makeText(getApplicationContext(),getResources().getString(R.string.tryagain),Toast.LENGTH_LONG).show();
			new Handler().postDelayed(new Runnable() {
				 
		         @Override
		         public void run() {
		        	 IzleMain.this.finish();
		         }
		     }, 100);
			// JSONObject.quote escapes the joined text so the parameters stay valid JSON; vid
			// "x1", kanal "dm" and vtitle "A" give {"VideoID":"x1dmA"}.
			String eventParameters = "{\"VideoID\":" + JSONObject.quote(vid+kanal+vtitle) + "}";
			YandexMetrica.reportEvent("Sorunlu-Video", eventParameters	);

        }
		}
		});
		}
		}).start();
		 
	     // These calls run before the worker's post can execute on this same thread, so both
	     // listeners are in place by the time setVideoURI begins preparation.
	     videoview.requestFocus();
	     videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
	    	 @Override
	    	 public void onPrepared(MediaPlayer mp) {
	    		 // Playback begins only once the player reports it is prepared.
	    		 videoview.start();
	    	     }
	           });

		 videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

		        @Override
		        public void onCompletion(MediaPlayer mp) {
		        	Log.d("bti","ittiiaq");
		        	// After 100 ms the block logs the current minute, shows the end message,
		        	// finishes the activity and then shows the interstitial.
		        	new Handler().postDelayed(new Runnable() {
						 
				         @Override
				         public void run() {
				        	 Time time = new Time();
				        	 time.setToNow();
				        	 int minute = time.minute;
				        	 String minu = Integer.toString(minute);
				        	 Log.d("dkka",minu);
				        	Toast.makeText(getApplicationContext(),getResources().getString(R.string.endofvideo),Toast.LENGTH_SHORT).show();
				        	IzleMain.this.finish();
				        	interstitialAd.show();
				         }
				     }, 100);
					// This event is reported at once, before the delayed block runs.
					String screenname = "Video-İzlenerek-Bitti";
					YandexMetrica.reportEvent(screenname);
		        }
		    	 });


	}
	
	@Override
    public void onBackPressed() {
		
		// Reports the exit and finishes directly instead of calling super.onBackPressed.
		YandexMetrica.reportEvent("Video-GeriGitti");
		Log.d("gerigtti","gerigiti");
		IzleMain.this.finish();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onPauseActivity in onStop, so each start report has a matching stop report.
        YandexMetrica.onResumeActivity(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        YandexMetrica.onPauseActivity(this);
    }
}
