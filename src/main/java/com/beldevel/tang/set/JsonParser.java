/*
 * Converts an ad reply into a loosely typed map for callers; the type argument is not used.
 */
package com.beldevel.tang.set;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
	/** 广告接口的回复：err_code(Integer)、url(String)、content(ArrayList<String>)；不是这种JSON时返回null */
	public Map<Object, Object> parserquerypic(String json, int type) {
		try {
			JSONObject obj = new JSONObject(json);
			Map<Object, Object> map = new HashMap<Object, Object>();
			// err_code is required, and a missing or non-integer value makes the whole result
			// null. A missing url becomes an empty string and a missing content array an empty
			// list.
			map.put("err_code", obj.getInt("err_code"));
			map.put("url", obj.optString("url"));
			ArrayList<String> content = new ArrayList<String>();
			JSONArray array = obj.optJSONArray("content");
			for (int i = 0; array != null && i < array.length(); i++) {
				content.add(array.getString(i));
			}
			map.put("content", content);
			return map;
		} catch (JSONException e) {
			return null;
		}
	}
}
