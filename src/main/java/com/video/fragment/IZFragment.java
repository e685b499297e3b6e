/*
 * Adapts the inherited list page to izlesene by supplying its search address and turning each
 * result object into a row.
 */
package com.video.fragment;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The izlesene page: DMFragment's list, paging and keys over izlesene's search.
 */
public class IZFragment extends DMFragment
{
	@Override
	String pageUrl(String catem)
	{
		// With catem ve+kedi and nextpagecode 2, this gives …search?q=ve+kedi&limit=20&page=2.
		// catem is inserted unchanged.
		return "https://api.izlesene.com/search?q=" + catem + "&limit=20&page=" + nextpagecode;
	}

	@Override
	ArrayList<String> row(JSONObject objJson) throws JSONException
	{
		// Any missing key throws JSONException out to the caller.
		final String id = objJson.getString("videoId");
		final ArrayList<String> data = new ArrayList<String>();
		data.add(objJson.getString("title"));
		data.add(objJson.getString("duration"));
		data.add(objJson.getString("thumbnail"));
		data.add(id);
		data.add(id);
		// ListViewCustomAdapter compares the channel with ==, so it stays this literal.
		data.add("iz");
		return data;
	}
}
