package com.garrania.common;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImgUtils {

	/** Saves bitmap as dir/name: PNG when the name ends in ".png", JPEG otherwise. */
	public void saveBitmap(Bitmap bitmap, String name, String dir) {
		File folder = new File(dir);
		folder.mkdirs();
		Bitmap.CompressFormat format = name.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		try {
			FileOutputStream out = new FileOutputStream(new File(folder, name));
			bitmap.compress(format, 90, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
