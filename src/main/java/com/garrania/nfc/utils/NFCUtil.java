package com.garrania.nfc.utils;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;

public class NFCUtil {

	/** Hex id (upper case) of the tag an NFC intent carries, or null when it carries none. */
	public static String getTagId(Intent intent) {
		Tag tag = intent == null ? null : (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		byte[] id = tag != null ? tag.getId() : intent == null ? null : intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
		if (id == null || id.length == 0) return null;
		StringBuilder sb = new StringBuilder();
		for (byte b : id) sb.append(String.format("%02X", b & 0xff));
		return sb.toString();
	}
}
