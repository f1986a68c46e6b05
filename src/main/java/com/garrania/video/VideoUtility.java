/*
 * Wraps a Compressor to read video metadata and to re-encode large videos, reporting the file to
 * use through a caller-supplied Handler. One instance is held statically and created on the first
 * getInstance call, so later calls ignore their activity argument. Callers must call setHandler
 * and setOptionSizeStr before execCommand. execCommand posts message 105 with the path to use,
 * either at once for a small source or after compression succeeds.
 */
package com.garrania.video;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.garrania.common.FileUtils;
import com.garrania.video.videocompress.CompressListener;
import com.garrania.video.videocompress.Compressor;
import com.garrania.video.videocompress.InitListener;

import java.io.File;

public class VideoUtility {

	static VideoUtility videoUtility;
	private final static String TAG = "VideoUtility";

	private Compressor mCompressor;

	private String optionSizeStr;

	private VideoBean videoBean;

	private Handler handler;

	private VideoUtility(Activity activity) {
		mCompressor = new Compressor(activity);
		mCompressor.loadBinary(new InitListener() {
			@Override
			public void onLoadSuccess() {
				Log.v(TAG, "load library succeed");
			}

			@Override
			public void onLoadFail(String reason) {
				Log.i(TAG, "load library fail:" + reason);
			}
		});

	}
	
	public static VideoUtility getInstance(Activity activity) {
		if (videoUtility == null) {
			videoUtility = new VideoUtility(activity);
		}
		return videoUtility;
	}

	public void setOptionSizeStr(int width,int height)
	{
		// For example, 640 and 360 give "640x360", which becomes the -s size in the command.
		optionSizeStr = width+"x"+height;
	}
	
	public void setHandler(Handler handler)
	{
		this.handler =handler;
	}

	public VideoBean getVideoInfo(String imageUri) {
		String  heightStr="";

		String  widthStr="";

		Bitmap photoBM = null;

		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
		File file = new File(imageUri);
		retriever.setDataSource(file.getAbsolutePath());
		//得到帧视频的某个时间的bitmap
		photoBM = retriever.getFrameAtTime();
		//视频的持续时间 毫秒为单位
		String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

		widthStr =retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);

		heightStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
		//视频的高度
		heightStr = "" + photoBM.getHeight();
		//视频的宽度
		widthStr = "" + photoBM.getWidth();

		videoBean = new VideoBean();
		videoBean.file = file;
		videoBean.path = imageUri;
		videoBean.width = Integer.parseInt(widthStr);
		videoBean.height = Integer.parseInt(heightStr);
		videoBean.duration = Integer.parseInt(duration);
		videoBean.bitmap = photoBM;

		return videoBean;
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				Log.w(TAG, "release retriever fail:" + e);
			}
		}

	}

	public void execCommand(String flag, final String inputFile, final String outputFile) 
	{

		final File destFile = new File(outputFile);
		final File sourceFile = new File(inputFile);
		
		// A stale output file is removed before encoding; the -y flag also allows overwriting.
		if (destFile.exists()) 
		{
			destFile.delete();
		}

		// files under 50 MB are passed on without compressing
		if(FileUtils.getFileSize(sourceFile)< 50*1024*1024)
		{
			Message message = new Message();
			message.obj=inputFile;
			message.what = 105;
			handler.sendMessage(message);
			return;
		}
		
		// Paths are joined into the command with spaces around them.
		String cmd = "-y -i "+inputFile+" -strict -2 -vcodec libx264 -preset ultrafast -crf 24 -acodec aac -ar 44100 -ac 2 -b:a 64k -s "+optionSizeStr+" "+outputFile;
		mCompressor.execCommand(cmd, new CompressListener() {
			@Override
			public void onExecSuccess(String message) {
				Log.i(TAG, "success " + message);
				Message message1 = new Message();
				message1.obj=outputFile;
				message1.what = 105;
				handler.sendMessage(message1);
			}

			@Override
			public void onExecFail(String reason) {
				// Failure only logs, so no message is posted to the handler.
				Log.i(TAG, "fail " + reason);
			}

			@Override
			public void onExecProgress(String message) {
				Log.i(TAG, "progress " + message);
			}
		});
	}

	public class VideoBean {
		public Bitmap bitmap;
		public String path;
		public String thumbPath;
		public File file;
		public int width;
		public int height;
		public int duration;
	}
}
