package com.norviro.andriod.lib.masterblatser.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.util.SparseArray;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Loads the typeface of a FontFaceCode from its raw font file, once per code.
 * The fonts are app resources but callers pass no Context, so the application hands its context
 * in once through {@link #init(Context)} (MainApplication.onCreate). Code 0, an unknown code, a
 * font that cannot be read, or a lookup before init give Typeface.DEFAULT.
 */
public final class TypefaceLoader {

	public static final String TAG = TypefaceLoader.class.getSimpleName();

	private static Context sContext;
	private static final SparseArray<Typeface> sTypefaces = new SparseArray<Typeface>();

	private TypefaceLoader() {
	}

	public static void init(Context context) {
		sContext = context.getApplicationContext();
	}

	public static synchronized Typeface getTypeface(int fontFaceCode) {
		Typeface typeface = sTypefaces.get(fontFaceCode);
		if (typeface != null) {
			return typeface;
		}
		FontFaceCode face = null;
		for (FontFaceCode code : FontFaceCode.values()) {
			if (code.fontFaceCode() == fontFaceCode) {
				face = code;
				break;
			}
		}
		if (face == null || sContext == null) {
			return Typeface.DEFAULT;
		}
		typeface = load(face);
		sTypefaces.put(fontFaceCode, typeface);
		return typeface;
	}

	/**
	 * Typeface reads fonts only from assets or files, so the raw resource is copied into the cache
	 * directory first.
	 */
	private static Typeface load(FontFaceCode face) {
		File file = new File(sContext.getCacheDir(), "font_" + face.fontFaceCode() + ".ttf");
		InputStream in = null;
		OutputStream out = null;
		try {
			in = sContext.getResources().openRawResource(face.fontFaceFile());
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			out.close();
			out = null;
			return Typeface.createFromFile(file);
		} catch (Exception e) {
			Log.w(TAG, "Could not load font " + face, e);
			return Typeface.DEFAULT;
		} finally {
			close(in);
			close(out);
		}
	}

	private static void close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// nothing left to do
			}
		}
	}
}
