package com.garrania.common;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Turns a picked document's Uri into a file path the app can read.
 */
public class FileHelper {

	/**
	 * A file: Uri gives its path. For content: the document is copied into the cache dir under
	 * its display name and that copy's path is returned; null when it cannot be read.
	 */
	public static String getFileAbsolutePath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		String name = null;
		Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				name = cursor.getString(0);
			}
			cursor.close();
		}
		if (name == null) {
			name = uri.getLastPathSegment();
		}
		File target = new File(context.getCacheDir(), new File(String.valueOf(name)).getName());
		try (InputStream in = context.getContentResolver().openInputStream(uri);
				FileOutputStream out = new FileOutputStream(target)) {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			out.close();
			return target.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
