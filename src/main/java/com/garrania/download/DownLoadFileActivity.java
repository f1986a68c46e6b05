/*
 * Screen that downloads one file described by intent extras and then opens it. The single button
 * acts on flag: while idle or failed a click checks the network and calls downLoadFile, while
 * loading it cancels, and after success it opens the file. The download callbacks move flag and
 * update the progress bar, progress text and button label. For URLs containing '=' or '?', an
 * unfinished download's partial file is deleted on cancel and in onDestroy.
 */
package com.garrania.download;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.garrania.R;
import com.garrania.base.BaseYSJActivity;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.AndroidMethod;

import java.io.File;
import java.io.IOException;

//文件下载
public class DownLoadFileActivity extends BaseYSJActivity implements View.OnClickListener {
	private ImageView iv_file_type;//文件类型图标
	private TextView tv_file_name;//文件名称
	private TextView tv_file_progress;//文件下载进度TextView
	private ProgressBar pb_progress;//文件下载进度ProgressBar
	private Button bt;//下载按钮
	private String fileName;//文件名
	private String fileUrl;//文件下载路径
	private long fileSize;// size
	private HttpHandler httpHandler;//文件下载句柄
	/**
	 * After onCreate this is the directory only; the file is filePath + "/" + fileName.
	 */
	private String filePath;// 文件存储路径

	/**
	 * Starts at FILE_PAUSE; onClick branches on it and the download callbacks set the other
	 * states.
	 */
	public int flag;//标志
	private final int FILE_LOADING = 101;//正在下载
	private final int FILE_PAUSE = 102;//暂停或停止
	private final int FILE_SUCCESS = 103;//下载成功
	private final int FILE_FAILURE = 104;//下载失败

	private String str_bad_net;
	private String str_loading;
	private String str_cancel;
	private String str_open_file;
	private String str_continue;
	private String str_pause;
	private String str_load_failure;
	private String str_failure;
	private String str_click_load;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_file);

		str_bad_net = getString(R.string.bad_net);
		str_loading = getString(R.string.carousel_loading);
		str_cancel = getString(R.string.action_cancel);
		str_open_file = getString(R.string.str_open_file);
		str_continue = getString(R.string.str_continue);
		str_pause = getString(R.string.str_pause);
		str_load_failure = getString(R.string.str_load_failure);
		str_failure = getString(R.string.str_failure);
		str_click_load = getString(R.string.str_click_load);

		Intent intent = getIntent();
		fileName = intent.getStringExtra("fileName");
		fileUrl = intent.getStringExtra("fileUrl");
		fileSize = intent.getLongExtra("fileSize", 0);
		filePath = intent.getStringExtra("filePath");

		iv_file_type = (ImageView) findViewById(R.id.iv_file_type);
		tv_file_name = (TextView) findViewById(R.id.tv_file_name);
		tv_file_progress = (TextView) findViewById(R.id.tv_file_progress);
		pb_progress = (ProgressBar) findViewById(R.id.pb_progress);
		bt = (Button) findViewById(R.id.bt);
		bt.setOnClickListener(this);

		// A non-empty name replaces filePath with its parent directory, creating that one level if
		// missing; an empty name keeps the path as given.
		if (fileName == null || fileName.trim().length()==0) {
			fileName = "";
		} else {
			File file = new File(filePath);
			File fileparent = file.getParentFile();
			if (!fileparent.exists()) {
				fileparent.mkdir();
			}
			filePath = fileparent.getAbsolutePath();
		}

		tv_file_name.setText(fileName);

		initTitleView();

		String fileTypeString = AndroidMethod.getFilePrefix(fileName).toLowerCase();
		String fileType = "" + fileTypeString;
		AndroidMethod.setFileIcon(iv_file_type, fileType);

		initView();
		flag = FILE_PAUSE;
	}

	/**
	 * A name resolving outside filePath sets the failure state, so a later click repeats the same
	 * check; otherwise the download runs asynchronously and its callbacks drive flag and the
	 * views.
	 */
	private void downLoadFile() {
		if (!isInsideFolder(filePath, fileName)) {
			pb_progress.setProgress(0);
			flag = FILE_FAILURE;
			tv_file_progress.setText(str_load_failure);
			bt.setText(str_load_failure);
			return;
		}
		HttpUtils http = new HttpUtils();
		httpHandler = http.download(fileUrl, filePath + "/" + fileName, false, new RequestCallBack<File>() {

			@Override
			public void onSuccess(ResponseInfo<File> arg0) {
				flag = FILE_SUCCESS;
				tv_file_progress.setText("");
				pb_progress.setProgress(100);
				bt.setText(str_open_file);
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				pb_progress.setProgress(0);
				flag = FILE_FAILURE;
				// HTTP 416 (range not satisfiable) is treated as the file already being on disk,
				// so the label offers to open it. The flag then becomes FILE_SUCCESS, so the next
				// click opens the file.
				if (e.getExceptionCode() == 416) {
					flag = FILE_SUCCESS;
					bt.setText(str_open_file);
					tv_file_progress.setText("");
				} else {
					tv_file_progress.setText(str_load_failure);
					bt.setText(str_load_failure);
				}
				// Shown for every failure, the 416 case included: the message, the code and the
				// exception text on separate lines.
				Toast.makeText(DownLoadFileActivity.this, msg+"\n"+e.getExceptionCode()+"\n"+e.getMessage(), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				// Marks the download as running, so the next click cancels it instead of starting
				// another.
				flag = FILE_LOADING;
				// Percent received: current 524,288 of total 2,097,152 gives 0.25 * 100 = 25.
				pb_progress.setProgress((int) ((float) current / total * 100));
				//下载进度 + 已下载/文件总大小
				tv_file_progress.setText(str_loading+"("+ AndroidMethod.getFormatSize(current)+"/"+ AndroidMethod.getFormatSize(total)+")");
				pb_progress.setIndeterminate(false);
				bt.setText(str_cancel);
			}
		});

	}

	/**
	 * True only when name, resolved against folder by getCanonicalFile, lies below folder; an
	 * IOException counts as outside. The trailing separator stops a sibling from passing: with
	 * folder /data/dl, the name ../dl2/a becomes /data/dl2/a, which starts with /data/dl but not
	 * with /data/dl/.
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

	private void initTitleView() {
		TextView fileNameTV = (TextView) findViewById(R.id.textView_title);
		fileNameTV.setText(fileName);
		LinearLayout layout_back = (LinearLayout) findViewById(R.id.back_linner);
		layout_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		LinearLayout layout = (LinearLayout) findViewById(R.id.imageView_linner);
		layout.setVisibility(View.GONE);
	}

	/**
	 * Idle look used at start and after a cancel: empty text, empty bar and the click-to-download
	 * label.
	 */
	private void initView() {
		tv_file_progress.setText("");
		pb_progress.setProgress(0);
		bt.setText(str_click_load);
	}

	/**
	 * FILE_LOADING cancels, FILE_SUCCESS opens the file, and any other flag (pause or failure)
	 * starts a download when the network is connected.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bt) {
			if (flag == FILE_LOADING) {
				// For URLs with '=' or '?' the partial file is then deleted; other URLs keep it on
				// disk.
				httpHandler.cancel();
				if ((fileUrl.contains("=") || fileUrl.contains("?")) && flag!=FILE_SUCCESS) {
					File file = new File(filePath, fileName);
					if (file.exists()) {
						file.delete();
					}
				}
				initView();
				flag = FILE_PAUSE;
			} else if (flag == FILE_SUCCESS) {
				AndroidMethod.openFile(DownLoadFileActivity.this, filePath + "/" + fileName);//打开文件
			} else {
				// When offline, only a toast is shown and flag is unchanged.
				if (!CollectUtil.isNetworkConnected(this)){
					Toast.makeText(this, str_bad_net, Toast.LENGTH_SHORT).show();
					return;
				}
				downLoadFile();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs only if a download was ever started; it applies the cancel rule for partial files,
		// but a finished download is kept because flag is then FILE_SUCCESS.
		if (httpHandler!=null) {
			httpHandler.cancel();
			if ((fileUrl.contains("=") || fileUrl.contains("?")) && flag!=FILE_SUCCESS) {
				File file = new File(filePath, fileName);
				if (file.exists()) {
					file.delete();
				}
			}
		}
	}
}
