package com.norviro.android.apps.sfe.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import retrofit.client.Response;

/**
 * File steps of a package download: storing the downloaded body, extracting the zip and listing
 * what the extraction made.
 */
public final class StaticOperations {

	private StaticOperations() {
	}

	/**
	 * Told how far a download has got, in percent; 100 means the whole body is stored.
	 */
	public interface ProceduralCallBack {
		void showProgress(float percent);
	}

	/**
	 * Writes the response body to dir/fileName, creating dir when missing, and reports the
	 * percentage written against the body's length. Returns false when the response has no body.
	 */
	public static boolean writeResponseBodyToStorage(Response response, String dir, String fileName, ProceduralCallBack callBack) throws IOException {
		if (response.getBody() == null) {
			return false;
		}
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		long length = response.getBody().length();
		InputStream in = null;
		OutputStream out = null;
		try {
			in = response.getBody().in();
			out = new FileOutputStream(new File(folder, fileName));
			byte[] buffer = new byte[4096];
			long written = 0;
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
				written += read;
				if (callBack != null && length > 0) {
					callBack.showProgress(written * 100f / length);
				}
			}
			out.flush();
			if (callBack != null && length <= 0) {
				callBack.showProgress(100f);
			}
			return true;
		} finally {
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
		}
	}

	/**
	 * Extracts every entry of the zip under destDir, keeping the entry paths. The zip is deleted
	 * afterwards only when deleteZip is true.
	 */
	public static void unzip(String zipPath, String destDir, boolean deleteZip) throws IOException {
		ZipInputStream zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)));
		try {
			byte[] buffer = new byte[4096];
			ZipEntry entry;
			while ((entry = zin.getNextEntry()) != null) {
				File target = new File(destDir, entry.getName());
				String destCanonical = new File(destDir).getCanonicalPath();
				String targetCanonical = target.getCanonicalPath();
				if (!targetCanonical.equals(destCanonical)
						&& !targetCanonical.startsWith(destCanonical + File.separator)) {
					throw new IOException("Zip entry outside destination: " + entry.getName());
				}
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				target.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(target);
				try {
					int read;
					while ((read = zin.read(buffer)) != -1) {
						out.write(buffer, 0, read);
					}
				} finally {
					out.close();
				}
			}
		} finally {
			zin.close();
		}
		if (deleteZip) {
			new File(zipPath).delete();
		}
	}

	/**
	 * Absolute paths of the files the zip's entries give under destDir, for those that exist. The
	 * zip is deleted afterwards only when deleteZip is true.
	 */
	public static ArrayList<String> listOfCreatedFiles(String zipPath, String destDir, boolean deleteZip) throws IOException {
		ArrayList<String> files = new ArrayList<String>();
		ZipInputStream zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)));
		try {
			ZipEntry entry;
			while ((entry = zin.getNextEntry()) != null) {
				File target = new File(destDir, entry.getName());
				if (!entry.isDirectory() && target.exists()) {
					files.add(target.getAbsolutePath());
				}
			}
		} finally {
			zin.close();
		}
		if (deleteZip) {
			new File(zipPath).delete();
		}
		return files;
	}
}
