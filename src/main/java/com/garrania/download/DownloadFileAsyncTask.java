/*
 * AsyncTask that downloads fileUrl to filePath/fileName over HttpURLConnection and shows progress
 * in the button, bar and text view it was given. doInBackground resumes from an existing file's
 * length with a Range request. It restarts from zero when that file is too large or the URL
 * contains '=' or '?', and skips the transfer when the length already equals fileSize. A result of
 * 1 or -1 selects the success or failure state in onPostExecute. A cancel goes to onCancelled
 * instead, which keeps the partial file for continuing or deletes it for URLs with '=' or '?'.
 */
package com.garrania.download;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garrania.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

//文件下载异步任务类
class DownloadFileAsyncTask extends AsyncTask<String, Long, Integer> {
	public final static int FILE_LOADING = 101;//正在下载
	public final static int FILE_PAUSE = 102;//暂停或停止
	public final static int FILE_SUCCESS = 103;//下载成功
	public final static int FILE_FAILURE = 104;//下载失败

	private Button bt;
	private String fileUrl;
	private String filePath; 
	private String fileName;
	private ProgressBar progressBar;
	private TextView tv;
	/**
	 * An int, so at most 2,147,483,647 bytes; it serves as both the Range end and the percentage
	 * divisor.
	 */
	private int fileSize;
	/**
	 * Latest absolute byte position, reused by the failure and pause texts.
	 */
	private long loadSize;
	private String str_loading;
	private String str_cancel;
	private String str_open_file;
	private String str_continue;
	private String str_pause;
	private String str_load_failure;
	private String str_failure;
	private String str_click_load;
	private String str_size;
	public int flag;

	public DownloadFileAsyncTask(Context context,ProgressBar progressBar, TextView tv,  Button bt, String fileUrl,
			String filePath, String fileName, int fileSize) {
		this.progressBar = progressBar; 
		this.tv = tv;
		this.bt = bt;
		this.fileUrl = fileUrl;
		this.filePath = filePath;
		this.fileName = fileName;
		this.fileSize = fileSize;
		str_loading = context.getString(R.string.carousel_loading);
		str_cancel = context.getString(R.string.action_cancel);
		str_open_file = context.getString(R.string.str_open_file);
		str_continue = context.getString(R.string.str_continue);
		str_pause = context.getString(R.string.str_pause);
		str_load_failure = context.getString(R.string.str_load_failure);
		str_failure = context.getString(R.string.str_failure);
		str_click_load = context.getString(R.string.str_click_load);
		// Formatted once, as fileSize never changes during the task.
		str_size = getFormatSize(fileSize);
	}

	@Override
	protected void onPreExecute() {
		flag = FILE_LOADING;
		// Labels match onCancelled: these URLs lose their partial file, while others keep it to
		// continue later.
		if (fileUrl.contains("=") || fileUrl.contains("?")) {
			bt.setText(str_cancel);
		} else {
			bt.setText(str_pause);
		}
		bt.setBackgroundResource(R.drawable.download_file_bg_black);
		progressBar.setMax(100);
	}

	@Override
	protected Integer doInBackground(String... arg0) {
		try {
			URL url = new URL(fileUrl);
			HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
			httpURLConnection.setRequestMethod("GET");
			long startIndex = 0;
			// RandomAccessFile creates the file but not its folders, so the folders are made
			// first.
			checkAndCreateDirectory();
			if (!isInsideFolder(filePath, fileName)) {
				return -1;
			}
			File file = new File(filePath, fileName);
			// With fileSize 1000: an existing length of 1000 returns 1 without a transfer, 1200
			// deletes the file and starts at 0, and 400 resumes at 400 unless the URL holds '=' or
			// '?', which restarts at 0.
			if (file.exists()) {
				startIndex = file.length();
				if (startIndex == fileSize) {
					return 1;
				} else if (startIndex > fileSize) {
					file.delete();
					startIndex = 0;
				} else {
					if (fileUrl.contains("=") || fileUrl.contains("?")) {
						file.delete();
						startIndex = 0;
					}
				}
			}
			httpURLConnection.setRequestProperty("Range", "bytes=" + startIndex + "-" + fileSize);
			// 'rwd' writes every content change synchronously to storage; the seek places new
			// bytes after the kept ones.
			RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rwd");
			randomAccessFile.seek(startIndex);
			long loadsize = 0;
			long i = startIndex;
			httpURLConnection.connect();
			// A server that ignores the range answers 200 with the whole file, written from the start.
			if (startIndex > 0 && httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				randomAccessFile.setLength(0);
				startIndex = 0;
			}
			InputStream is = httpURLConnection.getInputStream();
			int readLength = -1;
			// The 6 MiB buffer (6,291,456 bytes) is allocated once per task. A pause or cancel
			// ends the loop; onCancelled then keeps or deletes the partial file.
			byte[] buffer = new byte[6 * 1024 * 1024];
			while (!isCancelled() && (readLength = is.read(buffer)) > 0) {
				loadsize += readLength;
				// Published as the absolute position: resuming at 400 and reading 300 reports 700.
				i = loadsize + startIndex;
				publishProgress(i);
				randomAccessFile.write(buffer, 0, readLength);
			}
			randomAccessFile.close();
		} catch (Exception e) {
			Log.e("e",e.toString());
			return -1;
		}
		return 1;
	}

	@Override
	protected void onProgressUpdate(Long... values) {
		loadSize = values[0];
		flag = FILE_LOADING;
		// 3,145,728 of 12,582,912 bytes gives 25 percent.
		int i = (int) ((float) loadSize / fileSize * 100);
		progressBar.setProgress(i);
		tv.setText(str_loading+"("+getFormatSize(loadSize)+"/"+str_size+")");  
		progressBar.setIndeterminate(false);
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (result == 1) {
			tv.setText("");
			progressBar.setProgress(100);
			flag = FILE_SUCCESS;
			bt.setText(str_open_file);
		} else {
			tv.setText(str_failure+"("+getFormatSize(loadSize)+"/"+str_size+")");
			flag = FILE_FAILURE;
			// Query-style URLs offer only the failure label; others offer continue, since their
			// partial file stays.
			if (fileUrl.contains("=") || fileUrl.contains("?")) {
				bt.setText(str_load_failure);	
			} else {
				bt.setText(str_continue);
			}
		}
		bt.setBackgroundResource(R.drawable.download_file_bg_yellow);
	}
	
	@Override
	protected void onCancelled() {
		flag = FILE_PAUSE;
		if (fileUrl.contains("=") || fileUrl.contains("?")) {
			tv.setText("");
			progressBar.setProgress(0);
			bt.setText(str_click_load);
			File file = new File(filePath, fileName);
			// Deletes only inside filePath, the same containment rule doInBackground applies
			// before writing.
			if (isInsideFolder(filePath, fileName) && file.exists()) {
				file.delete();
			}
		} else {
			tv.setText(str_pause + "(" + getFormatSize(loadSize) + "/"+str_size+")");
			bt.setText(str_continue);
		}
		bt.setBackgroundResource(R.drawable.download_file_bg_yellow);
		super.onCancelled();
	}

	/**
	 * Same canonical-path check as the activity's: true only when name resolves below folder.
	 */
	private static boolean isInsideFolder(String folder, String name) {
		try {
			File base = new File(folder == null ? "" : folder).getCanonicalFile();
			File target = new File(base, name).getCanonicalFile();
			String prefix = base.getPath().endsWith(File.separator) ? base.getPath() : base.getPath() + File.separator;
			return target.getPath().startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	private void checkAndCreateDirectory() {
		File file = new File(filePath);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * Comparisons are strict: exactly 1024 bytes prints 1024B and exactly 1,048,576 prints 1024KB.
	 * 1536 prints 2KB (1.5 rounded half up) and 3,145,728 prints 3.00MB, using the default
	 * locale's decimal separator.
	 */
	private String getFormatSize(long fileSize) {
		long kiloByte = 1024;
		long megaByte = 1024 * 1024;

		if (fileSize > megaByte) {
			return String.format("%.2f", fileSize / 1024f / 1024f) + "MB";//MB单位保留两位小数
		} else if (fileSize > kiloByte) {
			return String.format("%.0f", fileSize / 1024f) + "KB";//KB去掉小数
		}else {
			return fileSize + "B";
		}
	}
}
