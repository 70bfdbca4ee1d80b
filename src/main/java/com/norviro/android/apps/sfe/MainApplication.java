package com.norviro.android.apps.sfe;

import android.app.Application;
import android.util.Log;

import com.norviro.andriod.lib.masterblatser.fonts.TypefaceLoader;

/**
 * The application object. It keeps itself in a static field so that code without a context of
 * its own (TempDoctorVisit) can reach the application context.
 */
public class MainApplication extends Application {

	private static final String TAG = MainApplication.class.getSimpleName();

	private static MainApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		TypefaceLoader.init(this);
	}

	public static MainApplication getInstance() {
		return instance;
	}

	/**
	 * Logs an error that should never happen, with its stack trace.
	 */
	public static void showErrorText(Exception exception) {
		Log.e(TAG, exception.getMessage(), exception);
	}
}
