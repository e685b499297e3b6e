/*
 * Resolves a direct stream address for a video key by fetching an embed page, cutting a JSON
 * object out of it and reading one list of quality entries. getSonlinkN, getSonlinkD and
 * getSonlinkH run the same steps and differ only in the key they read under metadata.qualities:
 * "380", "240" and "720". Each is static, blocks on the network with 30-second connect and read
 * timeouts, and reports every failure as the four-letter text "null" rather than a Java null. The
 * base address is stored Base64-encoded and turned into text with decode before the key is
 * appended.
 */
package com.video.adapter;

import android.content.Context;
import android.os.Build;
import android.os.StrictMode;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DLdailymotn2 {

	private Context _context;
	public DLdailymotn2(Context context) {
		this._context = context;
	}

	/**
	 * Same decoding as Basede.decode. Malformed Base64 throws IllegalArgumentException, and a
	 * missing charset gives null.
	 */
	public static String decode(String bas){
		byte[] data = Base64.decode(bas, Base64.DEFAULT);
		String text = null;
		try {
			text = new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return text;
	}

	 public static String getSonlinkN(String video_key) {

		 // Relaxes StrictMode for the calling thread on API 9 and later, so the network request
		 // below is not rejected even on the main thread; the relaxed policy stays in force for
		 // that thread after the method returns.
		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			 StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			 StrictMode.setThreadPolicy(policy);
		 }
	        // linkurl2 collects the url read from JSON; linkurl is the result and starts as the
	        // text "null", the failure value that callers compare against.
	        String linkurl2 = null;
			String linkurl = "null";
		 // Both entries are the same encoded string, so the random pick gives the same base
		 // address either way.
		 String [] servers= new String[2];
		 servers[0] = "aHR0cDovL3d3dy5kYWlseW1vdGlvbi5jb20vZW1iZWQvdmlkZW8v";
		 servers[1] ="aHR0cDovL3d3dy5kYWlseW1vdGlvbi5jb20vZW1iZWQvdmlkZW8v";
		 Random random = new Random();
		 String randServr = servers[random.nextInt(servers.length)];

		 String base_url =  DLdailymotn2.decode(randServr);
		 // The key is appended as given, with no URL encoding.
		 String originalURL = base_url+video_key;

			String myHTML = null;

			// A timeout on connect or read surfaces as an IOException and is caught below.
			final int httpConnectionTimeout = 30000;
			final int httpReadTimeout = 30000;
			HttpURLConnection connection = null;
			try {
				URL url = new URL(
						originalURL);

				connection = (HttpURLConnection) url.openConnection();
				connection.setConnectTimeout(httpConnectionTimeout);
				connection.setReadTimeout(httpReadTimeout);
				connection.setRequestProperty("User-Agent", "Mozilla/5.0 (iPad; CPU OS 5_1 like Mac OS X) AppleWebKit/534.46 (KHTML, like Gecko ) Version/5.1 Mobile/9B176 Safari/7534.48.3");
				connection.setUseCaches(false);

				InputStream in = connection.getInputStream();
				InputStreamReader isr = new InputStreamReader(in);
				BufferedReader br = new BufferedReader(isr);

				StringBuilder sb = new StringBuilder();
				String line = "";
				// readLine drops line terminators, so the page is joined into one string before it
				// is searched.
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}
				myHTML = sb.toString();

				// cut out the player context object from the embed page
				int start = myHTML.indexOf("context");
				// The end is the first ");" found at least 10 characters past start; with
				// "context" at index 100 and the next ");" at 900, substring(100, 900) is kept and
				// a "{" is put in front so the slice opens as an object.
				int end = myHTML.indexOf(");", start + 10);
				if (start >= 0 && end >= 0 && myHTML.length() >= start + 10 && myHTML.length() >= end) {
					myHTML = myHTML.substring(start, end);
					myHTML = "{" + myHTML;
				} else {
					// Without both markers the page is dropped, so the JSON step below fails and
					// the result is "null".
					Log.d("", "myHTML is too short. It may be failed to get HTML");
					myHTML = null;
				}

				br.close();

			} catch (MalformedURLException e) {
				// A failure before the page is read leaves myHTML null, which the parse step turns
				// into a null jsonObj.
				Log.d( "TAG", "PlayTask error 1" , e);
				e.printStackTrace();
			 } catch (IOException e) {
				 Log.d( "TAG", "PlayTask error 2" , e);
				 e.printStackTrace();
			 } catch (IllegalArgumentException e) {
				 Log.d( "TAG","PlayTask error 3" , e);
				 e.printStackTrace();
				 myHTML = null;
			 } finally {
				// The finally block disconnects on every path, including failures.
				if (connection != null) {
					connection.disconnect();
				}
			}

	        JSONObject  jsonObj;

	        // try parse the string to a JSON object
	        try {
	            // A null myHTML makes the constructor throw NullPointerException, which is handled
	            // the same way as malformed JSON.
	            JSONObject  jsonObj1 = new JSONObject(myHTML);

				// The quality table sits at metadata.qualities, and a missing level throws
				// JSONException.
				jsonObj = jsonObj1.getJSONObject("metadata");
				jsonObj = jsonObj.getJSONObject("qualities");

	        } catch (JSONException e) {
	            e.printStackTrace();
	            jsonObj = null;
	        } catch (NullPointerException e) {
	            e.printStackTrace();
	            jsonObj = null;
	        }


	        try{
	        // If an earlier step failed, jsonObj is null and this call throws
	        // NullPointerException, which becomes "null".
	        JSONArray entries = jsonObj.getJSONArray("380");

	        // Each entry overwrites linkurl2, so the last url wins: entries [{url:A},{url:B}] give
	        // B, and an entry without a url throws JSONException.
	        for (int i = 0; i < entries.length(); i++) {
	            JSONObject obj = entries.getJSONObject(i);
	            linkurl2 = obj.getString("url");
	        }
	        } catch (JSONException e) {
	            e.printStackTrace();
	            linkurl2="null";
	        } catch (NullPointerException e) {
	        	linkurl2="null";
            }
		 // An empty "380" array leaves linkurl2 as Java null, which also gives "null".
		 if(linkurl2 != null && linkurl2 != "null"){
			 linkurl=linkurl2;
		 } else {
			 linkurl = "null";
		 }
	 // The result is either the url found or the text "null", never a Java null.
	 return linkurl;
	 }

   /**
    * Runs the same steps as getSonlinkN but reads the "240" quality list; IzleMain calls it when
    * getSonlinkN yields "null". The result follows the same rule: the last entry's url, or the
    * text "null" on any failure.
    */
   public static String getSonlinkD(String video_key) {
	   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
		   StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		   StrictMode.setThreadPolicy(policy);
	   }

	   String linkurl2 = null;
	   String linkurl = "null";
	   String [] servers= new String[2];
	   servers[0] = "aHR0cDovL3d3dy5kYWlseW1vdGlvbi5jb20vZW1iZWQvdmlkZW8v";
	   servers[1] ="aHR0cDovL3d3dy5kYWlseW1vdGlvbi5jb20vZW1iZWQvdmlkZW8v";
	   Random random = new Random();
	   String randServr = servers[random.nextInt(servers.length)];

	   String base_url =  DLdailymotn2.decode(randServr);
	   String originalURL = base_url+video_key;

	   String myHTML = null;

	   final int httpConnectionTimeout = 30000;
	   final int httpReadTimeout = 30000;
	   HttpURLConnection connection = null;
	   try {
		   URL url = new URL(
				   originalURL);

		   connection = (HttpURLConnection) url.openConnection();
		   connection.setConnectTimeout(httpConnectionTimeout);
		   connection.setReadTimeout(httpReadTimeout);
		   connection.setRequestProperty("User-Agent", "Mozilla/5.0 (iPad; CPU OS 5_1 like Mac OS X) AppleWebKit/534.46 (KHTML, like Gecko ) Version/5.1 Mobile/9B176 Safari/7534.48.3");
		   connection.setUseCaches(false);

		   InputStream in = connection.getInputStream();
		   InputStreamReader isr = new InputStreamReader(in);
		   BufferedReader br = new BufferedReader(isr);

		   StringBuilder sb = new StringBuilder();
		   String line = "";
		   while ((line = br.readLine()) != null) {
			   sb.append(line);
		   }
		   myHTML = sb.toString();

		   // cut out the player context object from the embed page
		   int start = myHTML.indexOf("context");
		   // Same slicing as in getSonlinkN, from "context" up to the first ");" at least 10
		   // characters later.
		   int end = myHTML.indexOf(");", start + 10);
		   if (start >= 0 && end >= 0 && myHTML.length() >= start + 10 && myHTML.length() >= end) {
			   myHTML = myHTML.substring(start, end);
			   myHTML = "{" + myHTML;
		   } else {
			   Log.d("", "myHTML is too short. It may be failed to get HTML");
			   myHTML = null;
		   }

		   br.close();

	   } catch (MalformedURLException e) {
		   Log.d( "TAG", "PlayTask error 1" , e);
		   e.printStackTrace();
	   } catch (IOException e) {
		   Log.d( "TAG", "PlayTask error 2" , e);
		   e.printStackTrace();
	   } catch (IllegalArgumentException e) {
		   Log.d( "TAG","PlayTask error 3" , e);
		   e.printStackTrace();
		   myHTML = null;
	   } finally {
		   if (connection != null) {
			   connection.disconnect();
		   }
	   }

	   JSONObject  jsonObj;

	   // try parse the string to a JSON object
	   try {
		   JSONObject  jsonObj1 = new JSONObject(myHTML);

		   jsonObj = jsonObj1.getJSONObject("metadata");
		   jsonObj = jsonObj.getJSONObject("qualities");

	   } catch (JSONException e) {
		   e.printStackTrace();
		   jsonObj = null;
	   } catch (NullPointerException e) {
		   e.printStackTrace();
		   jsonObj = null;
	   }


	   try{
		   // Only this key differs from getSonlinkN, so a page without a "240" list returns "null"
		   // even when other qualities are present.
		   JSONArray entries = jsonObj.getJSONArray("240");

		   for (int i = 0; i < entries.length(); i++) {
			   JSONObject obj = entries.getJSONObject(i);
			   linkurl2 = obj.getString("url");
		   }
	   } catch (JSONException e) {
		   e.printStackTrace();
		   linkurl2="null";
	   } catch (NullPointerException e) {
		   linkurl2="null";
	   }
	   if(linkurl2 != null && linkurl2 != "null"){
		   linkurl=linkurl2;
	   } else {
		   linkurl = "null";
	   }
	   return linkurl;
   }

	/**
	 * Runs the same steps as getSonlinkN for the "720" quality list and returns its last url or
	 * the text "null".
	 */
	public static String getSonlinkH(String video_key) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		String linkurl2 = null;
		String linkurl = "null";
		String [] servers= new String[2];
		servers[0] = "aHR0cDovL3d3dy5kYWlseW1vdGlvbi5jb20vZW1iZWQvdmlkZW8v";
		servers[1] ="aHR0cDovL3d3dy5kYWlseW1vdGlvbi5jb20vZW1iZWQvdmlkZW8v";
		Random random = new Random();
		String randServr = servers[random.nextInt(servers.length)];

		String base_url =  DLdailymotn2.decode(randServr);
		String originalURL = base_url+video_key;

		String myHTML = null;

		final int httpConnectionTimeout = 30000;
		final int httpReadTimeout = 30000;
		HttpURLConnection connection = null;
		try {
			URL url = new URL(
					originalURL);

			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(httpConnectionTimeout);
			connection.setReadTimeout(httpReadTimeout);
			connection.setRequestProperty("User-Agent", "Mozilla/5.0 (iPad; CPU OS 5_1 like Mac OS X) AppleWebKit/534.46 (KHTML, like Gecko ) Version/5.1 Mobile/9B176 Safari/7534.48.3");
			connection.setUseCaches(false);

			InputStream in = connection.getInputStream();
			InputStreamReader isr = new InputStreamReader(in);
			BufferedReader br = new BufferedReader(isr);

			StringBuilder sb = new StringBuilder();
			String line = "";
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			myHTML = sb.toString();

			// cut out the player context object from the embed page
			int start = myHTML.indexOf("context");
			int end = myHTML.indexOf(");", start + 10);
			if (start >= 0 && end >= 0 && myHTML.length() >= start + 10 && myHTML.length() >= end) {
				myHTML = myHTML.substring(start, end);
				myHTML = "{" + myHTML;
			} else {
				Log.d("", "myHTML is too short. It may be failed to get HTML");
				myHTML = null;
			}

			br.close();

		} catch (MalformedURLException e) {
			Log.d( "TAG", "PlayTask error 1" , e);
			e.printStackTrace();
		} catch (IOException e) {
			Log.d( "TAG", "PlayTask error 2" , e);
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			Log.d( "TAG","PlayTask error 3" , e);
			e.printStackTrace();
			myHTML = null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}

		JSONObject  jsonObj;

		// try parse the string to a JSON object
		try {
			JSONObject  jsonObj1 = new JSONObject(myHTML);

			jsonObj = jsonObj1.getJSONObject("metadata");
			jsonObj = jsonObj.getJSONObject("qualities");

		} catch (JSONException e) {
			e.printStackTrace();
			jsonObj = null;
		} catch (NullPointerException e) {
			e.printStackTrace();
			jsonObj = null;
		}


		try{
			// A missing "720" list throws JSONException and yields "null", even if keys such as
			// "380" are present.
			JSONArray entries = jsonObj.getJSONArray("720");

			for (int i = 0; i < entries.length(); i++) {
				JSONObject obj = entries.getJSONObject(i);
				linkurl2 = obj.getString("url");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			linkurl2="null";
		} catch (NullPointerException e) {
			linkurl2="null";
		}
		if(linkurl2 != null && linkurl2 != "null"){
			linkurl=linkurl2;
		} else {
			linkurl = "null";
		}
		// An empty "720" list leaves linkurl2 null, which also falls to the text "null".
		return linkurl;
	}
}
