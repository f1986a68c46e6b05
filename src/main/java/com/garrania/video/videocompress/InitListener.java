/*
 * Callbacks that report whether loading succeeded or failed, with the failure reason.
 */
package com.garrania.video.videocompress;

public interface InitListener {
	//1.成功
	void onLoadSuccess();
	//2.失败
	void onLoadFail(String reason);
}
