package com.garrania.collect.util;

/**
 * Upload state of an element, from queued through in progress to success or failure.
 */
public enum ElemStatus {
	UPLOAD_SUCCESS, // 上传成功
	UPLOAD_FAILED, // 没有成功上传
	UPLOAD_UPLOADING, // 正在上传
	UPLOAD_PREPARE // 准备上传，但是还没有真正开始
}
