package com.norviro.android.apps.sfe.util;

import android.content.Context;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Reads JSON files shipped in the app's assets into model objects.
 */
public final class JsonDataLoader {

	private static JsonDataLoader loader;

	private final Context context;

	private final Gson gson = new Gson();

	private JsonDataLoader(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized JsonDataLoader getInstance(Context context) {
		if (loader == null) {
			loader = new JsonDataLoader(context);
		}
		return loader;
	}

	/**
	 * Parses the assets file named asset as an instance of type.
	 */
	public <T> T parseJsonDataFromAssets(String asset, Class<T> type) throws IOException {
		Reader reader = new InputStreamReader(context.getAssets().open(asset), "UTF-8");
		try {
			return gson.fromJson(reader, type);
		} finally {
			reader.close();
		}
	}
}
