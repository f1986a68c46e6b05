package com.garrania.inter_face;

/**
 * Callback a screen hands to helpers, adapters and dialogs to be told that a job is done: with no
 * data, with one result object, or with a code and two strings (plus an optional object).
 */
public interface DoneListener {
	void jobDone();

	void jobDone(Object obj);

	void jobDone(int code, String str1, String str2);

	void jobDone(int code, String str1, String str2, Object obj);
}
