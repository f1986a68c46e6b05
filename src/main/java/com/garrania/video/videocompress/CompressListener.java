/*
 * Callbacks that report a compression's success, its progress messages and the failure reason.
 */
package com.garrania.video.videocompress;

public interface CompressListener {
	//1.压缩成功
	void onExecSuccess(String message);

	//2.处理中
	void onExecProgress(String message);

	//3.失败
	void onExecFail(String reason);
}
