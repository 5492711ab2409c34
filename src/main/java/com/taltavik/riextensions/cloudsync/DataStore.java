package com.taltavik.riextensions.cloudsync;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The game data kept in a cloud snapshot: string keys and values as JSON, stamped with the time it
 * was prepared for upload.
 */
public class DataStore extends JSONObject implements CloudSnapshot {

	static final String TIMESTAMP = "timestamp";

	public DataStore(String json) throws JSONException {
		super(json);
	}

	public DataStore(Map<String, String> values) {
		super(values);
	}

	/** Stamps the upload time that decides a conflict. */
	public void prepare() {
		try {
			put(TIMESTAMP, System.currentTimeMillis());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public long getTimestamp() {
		return optLong(TIMESTAMP, 0);
	}

	/** The keys and values, the timestamp included (the game keeps it as the time of its data). */
	public Map<String, String> toMap() {
		Map<String, String> map = new HashMap<String, String>();
		for (Iterator<String> it = keys(); it.hasNext(); ) {
			String key = it.next();
			map.put(key, optString(key));
		}
		return map;
	}
}
