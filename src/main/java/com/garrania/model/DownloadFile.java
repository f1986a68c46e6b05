/*
 * Tracks one file together with its playback: name, URL, temp file and full path, size and
 * kilobytes read, downper and playper values, the views that show it, and played, paused, stopped,
 * ready and error flags that start false.
 */
package com.garrania.model;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.garrania.chatforum.db.ChatForumInfo;

import java.io.File;

public class DownloadFile {

	public String dateTime;
	public String timeStamp;
	public String fileName;
	public String fileUrl;
	public File DLTempFile;
	public String fullFilePath;
	public int fileSize;
	public int chat_id;
	public int totalKbRead;
	public ChatForumInfo doc;
	public int VideoDuraton = 1;
	public int mediaLength;
	public double downper = 0;
	public double playper =0;
	public ProgressBar progressBar;
	public VideoView videoView;
	public ImageView iv_videoPlay;
	public int curPosition;
	public ImageView iv_video;
	public boolean isplayed=false;
	public boolean ispaused=false;
	public boolean isstoped=false;
	public boolean isready=false;
	public boolean iserror=false;
	public int clickPostion;
}
