/*
 * Resolves a video id into a stream link by fetching a JSON document over HTTP and reading one
 * field from it. Both lookups follow the same steps: relax StrictMode on the calling thread,
 * Base64-decode the base URL and append the id, and read the whole response body. They then parse
 * the body as JSON and take one key, streamUrl for the normal link and streamurlHD for the HD one.
 * The result is a URL string, the four-letter text "null" when the JSON lacks the key, or a null
 * reference when no JSON object could be built. The calls block, so callers run them off the main
 * thread.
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

import org.json.JSONException;
import org.json.JSONObject;

public class DLizlesen  {

    private Context _context;

    public DLizlesen(Context context) {
        this._context = context;
    }

    /**
     * Turns a Base64 string into UTF-8 text; it returns null only if the UTF-8 charset is
     * unavailable, because that exception is just printed.
     */
    public static String decode(String s) {
        String decoded = null;
        byte[] data = Base64.decode(s, Base64.DEFAULT);
        try {
            decoded = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return decoded;
    }

    //Izlesene Stream Link

    public static String getSonlinkN(String fpid)
    {
        // Relaxes the thread policy so that StrictMode does not flag the blocking network read
        // below on a thread that checks for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // The base URL list is stored Base64-encoded; with one entry, nextInt(1) always picks
        // index 0.
        String[] server_izlesene = new String[] {"aHR0cDovL3BhbmVsLml6bGVzZW5lLmNvbS9qc29uL25ld2FwaS92aWRlb1BhZ2Uv"};
        Random rand = new Random();int index = rand.nextInt(server_izlesene.length);String randServr = server_izlesene[index];
        // The decoded base URL is joined straight to fpid, so fpid must already be text that is
        // valid in a URL.
        String baseUrl = decode(randServr);HttpURLConnection con = null;InputStream is = null;String myHtml = null;JSONObject jObject;
        String streamUrl = null;
        try {
            con = (HttpURLConnection) (new URL(baseUrl + fpid)).openConnection();
            // Connect and read are each limited to 30000 ms; each line of the body is appended
            // without its line break, which does not change how the JSON parses.
            con.setConnectTimeout(30000);con.setReadTimeout(30000);con.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android 4.2.2; tr-tr; SAMSUNG GT-I9505 Build/JDQ39) AppleWebKit/535.19 (KHTML, like Gecko) Version/1.0 Chrome/18.0.1025.308 Mobile Safari/535.19");con.setUseCaches(false);is = con.getInputStream();InputStreamReader isr = new InputStreamReader(is);BufferedReader br = new BufferedReader(isr);String line = "";StringBuilder sb = new StringBuilder();
                while ((line = br.readLine()) != null){sb.append(line);}
                    myHtml = sb.toString();br.close();
        } catch (MalformedURLException e) {Log.d("TAG", "PlayTask error 1", e);
            e.printStackTrace();
        } catch (IOException e) {Log.d("TAG", "PlayTask error 2", e);
            e.printStackTrace();
        } catch (IllegalArgumentException e) {Log.d("TAG", "PlayTask error 3", e);
            e.printStackTrace();
        } finally {
            if (con != null)
            con.disconnect();
        }
        jObject=null;
        // When no body was read, or it is not valid JSON, jObject stays null; the
        // NullPointerException catch covers the null myHtml case.
        try {jObject = new JSONObject(myHtml);
        } catch (JSONException e) {e.printStackTrace();
        }  catch (NullPointerException e) {e.printStackTrace();}
        // streamUrl is seeded with "null" only once an object exists, so a missing key yields that
        // text; without an object streamUrl stays null and the method returns null.
        if (jObject != null)
        {streamUrl="null";
        try {streamUrl = jObject.getString("streamUrl");
        } catch (JSONException e) {e.printStackTrace();
        } catch (NullPointerException e) { }
        }
        String VideoURL;
        // Example: the body {"streamUrl":"S"} returns S, the body {} returns "null", and an
        // unreadable body returns null.
        if (streamUrl!="null")
        { VideoURL=streamUrl;
        }
        else
        { VideoURL="null";
        }
        return  VideoURL;
    }


    //izlesene HQ Stream Link
    public static String getSonlinkH(String fpid)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        String[] server_izlesene = new String[] {"aHR0cDovL3BhbmVsLml6bGVzZW5lLmNvbS9qc29uL25ld2FwaS92aWRlb1BhZ2Uv"};Random rand = new Random();int index = rand.nextInt(server_izlesene.length);
        String randServr = server_izlesene[index];String baseUrl = decode(randServr);HttpURLConnection con = null;InputStream is = null;String myHtml = null;JSONObject jObject;
        String streamUrl = null;
        try {
            con = (HttpURLConnection) (new URL(baseUrl + fpid)).openConnection();con.setConnectTimeout(30000);con.setReadTimeout(30000);con.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android 4.2.2; tr-tr; SAMSUNG GT-I9505 Build/JDQ39) AppleWebKit/535.19 (KHTML, like Gecko) Version/1.0 Chrome/18.0.1025.308 Mobile Safari/535.19");con.setUseCaches(false);is = con.getInputStream();InputStreamReader isr = new InputStreamReader(is);BufferedReader br = new BufferedReader(isr);String line = "";StringBuilder sb = new StringBuilder();
                while ((line = br.readLine()) != null){sb.append(line);}
                    myHtml = sb.toString();br.close();
        } catch (MalformedURLException e) {Log.d("TAG", "PlayTask error 1", e);
            e.printStackTrace();
        } catch (IOException e) {Log.d("TAG", "PlayTask error 2", e);
            e.printStackTrace();
        } catch (IllegalArgumentException e) {Log.d("TAG", "PlayTask error 3", e);
            e.printStackTrace();
        } finally {
            if (con != null)
                con.disconnect();
        }
        jObject=null;
        // Only JSONException is caught here, so with no object the getString call below throws a
        // NullPointerException, and its handler returns null at once.
        try {jObject = new JSONObject(myHtml);} catch (JSONException e) {e.printStackTrace();}
        String VideoURL = null;
        try{
            // Reads the HD key; a parsed object without it gives the text "null".
            streamUrl = jObject.getString("streamurlHD");
        } catch (JSONException e) {
            e.printStackTrace();
            streamUrl="null";
        }
        catch (NullPointerException e) {
            return VideoURL;
        }
        if (streamUrl!="null")
        { VideoURL=streamUrl;
            Log.d("1VideoURLVideoURLVideoURL",VideoURL+"");
        }
        else
        { VideoURL="null";
        }
        return  VideoURL;
    }
}
