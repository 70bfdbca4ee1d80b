/*
 * Serializes objects to JSON through two shared Gson instances, one compact and one indented,
 * behind a lazily created instance. Both methods log a warning on any serialization exception and
 * return "" instead of throwing.
 */
package com.norviro.android.apps.sfe.util;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public final class PrettyJsonPrinter {

	private static final String TAG = LogUtils.makeLogTag(PrettyJsonPrinter.class);
	private static PrettyJsonPrinter printer;
	private static final Gson gsonPrettyPrinter = new GsonBuilder().setPrettyPrinting().create();
	private static final Gson gson = new Gson();

	private PrettyJsonPrinter() {
	}

	/**
	 * Created on the first call and reused afterwards; the instance holds no state of its own.
	 */
	public static PrettyJsonPrinter getInstance() {
		if (printer == null) {
			printer = new PrettyJsonPrinter();
		}
		return printer;
	}

	public String toString(Object obj) {
		String toString = "";
		try {
			toString = gson.toJson(obj);
		} catch (Exception e) {
			Log.w(TAG, "Erro while json printing", e);
		}
		return toString;
	}

	/**
	 * Always serializes with the indented Gson instance; SyncTester calls this overload with true.
	 */
	public String toString(Object obj, boolean prettyPrint) {
		String toString = "";
		try {
			toString = gsonPrettyPrinter.toJson(obj);
		} catch (Exception e) {
			Log.w(TAG, "Erro while json pretty printing", e);
		}
		return toString;
	}

}
