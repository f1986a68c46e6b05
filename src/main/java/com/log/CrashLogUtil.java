/*
 * Uploads crash log files kept in a private directory and deletes each file once the server
 * accepts it. One shared instance holds a Retrofit service built against CommonField.hostRoot.
 * Without a network connection an upload pass does nothing; otherwise each regular file becomes
 * one request, sent asynchronously. A file that fails stays on disk and is sent again on the next
 * pass.
 */
package com.log;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.garrania.WPService;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.FileUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CrashLogUtil {
	public static String crashInfoLogPath = AndroidMethod.getPrivateDir2().toString() + File.separator + "CrashInfos" + File.separator + "garrania";
	private Context context;
	private String TAG = "CrashLogUtil";
	private RestAdapter restAdapter;
	private WPService restService;
	/**
	 * Set once by getInstance and shared by every later caller.
	 */
	public static CrashLogUtil crashLogUtil;

	 private CrashLogUtil(Context context) {
		this.context = context;
		// 初始化Server 服务器端
		restAdapter = new RestAdapter.Builder()
				.setLogLevel(RestAdapter.LogLevel.NONE)
				.setEndpoint(CommonField.hostRoot)
				.build();
		restService = restAdapter.create(WPService.class);
	}
	 /**
	  * Only the first call's context is kept; later calls return the same instance.
	  */
	 public static CrashLogUtil getInstance(Context context) {
		if (crashLogUtil == null) {
			crashLogUtil=new CrashLogUtil(context);
		}
		return crashLogUtil;
	}

	// 将已经收集的CrashLog日志上传到服务器上
	public void uploadCrashInfoLog() {
		// Skip the whole pass offline so no file is read or sent.
		boolean isNetWorkAvailble = AndroidMethod.isNetworkConnected(context);
		if (!isNetWorkAvailble) {
			return;
		}
		ArrayList<InsertCrashLogRequest> list = gotCreashInfoRequest();
		for (InsertCrashLogRequest request : list) {
			insertCrashLog(request);
		}

	}
	

	private ArrayList<InsertCrashLogRequest> gotCreashInfoRequest() {
		ArrayList<InsertCrashLogRequest> list = new ArrayList<>();
		File dir = new File(crashInfoLogPath);
		// Creating the directory lets a first run list an empty directory; listFiles can still
		// return null on an I/O error, hence the check below.
		if (!dir.exists()) {
			dir.mkdirs();

		}
		File[] files = dir.listFiles();
		if (files != null) {
			 // sdf reads the time embedded in the file name and sdf2 rewrites it for the server;
			 // both are built once per scan.
			 SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HH-mm-ss");
			 SimpleDateFormat sdf2 =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			for (int i = 0; i < files.length; i++) {
				File imageFile = files[i];
				if (imageFile.isDirectory()) {
					continue;
				}
				String logName = imageFile.getName();
				InsertCrashLogRequest request = new InsertCrashLogRequest();
				request.pos_id = 0;
				request.userid = CommonField.idUser;
				request.log_name = logName;
				request.app_version = AndroidMethod.getVersionCode(context);
				String fileContent = FileUtils.getFileContent(imageFile);
				request.log_content = fileContent;
				// Kept so the success callback can delete exactly this file.
				request.filePath = imageFile.getAbsolutePath();
				//CrashLog日志文件中名字中包含了crash时间
				request.crash_date = getCrashTimeFromCrashFileName(logName,sdf,sdf2);
				list.add(request);

			}
		}
		return list;
	}

	private void insertCrashLog(final InsertCrashLogRequest request) {
		Gson gson=new Gson();
		String json=gson.toJson(request);
		// The call returns at once; results arrive in the callback, so the files are sent without
		// waiting on each other.
		restService.insertCrashLog(request, new Callback<BaseResponse>() {
			
			@Override
			public void success(BaseResponse resp, Response response) {
				// Only status 1 counts as stored; any other status keeps the file for a retry.
				boolean isSucess = (resp.status == 1);
				if (isSucess) {
					Log.e(TAG, "记录成功");
					FileUtils.delFile1(request.filePath);
				} else {
					Log.e(TAG, "记录失败");
				}
			}

			@Override
			public void failure(RetrofitError retrofitError) {
				Log.e(TAG, "记录失败");
			}
		});

	}

	/**
	 * Takes the text after "CrashLog-" (9 characters) up to the last four characters, such as a
	 * ".log" extension, parses it with sdf and formats it with sdf2.
	 */
	public static String getCrashTimeFromCrashFileName(String crashFileName, SimpleDateFormat sdf, SimpleDateFormat sdf2) {
		try {
			String date = crashFileName.substring(crashFileName.indexOf("CrashLog-") + 9, crashFileName.length() - 4);
			Date crashDate = sdf.parse(date);
			return sdf2.format(crashDate);
		} catch (ParseException e) {
			// A name whose time text does not fit sdf yields a null crash date instead of skipping
			// the file.
			return null;
		}
	}

}
