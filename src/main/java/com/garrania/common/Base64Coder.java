package com.garrania.common;

import android.util.Base64;

public class Base64Coder {

	/** Base64 of the bytes in lines of 76 characters, each ended by a line break. */
	public static String encodeLines(byte[] in) {
		return Base64.encodeToString(in, Base64.DEFAULT);
	}
}
