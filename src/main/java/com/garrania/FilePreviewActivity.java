package com.garrania;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.garrania.common.AndroidMethod;

import java.io.File;
import java.io.IOException;

/**
 * Shows one notice file, downloads it into the private hmc/tonggao folder, then opens or shares it
 * from there.
 */
public class FilePreviewActivity extends Activity implements View.OnClickListener {

	LinearLayout ll_back,ll_share;
	ProgressBar pb;
	TextView tv_xls_title;
	LinearLayout ll_download;
	Button down_btn;
	String url, title,title_new;
	ImageView iv_xls;
	private SessionManager session;
	private String sessionId;
	String filePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_preview);
		session = new SessionManager(this);
		sessionId = session.getUserDetails().get("SessionId");

		initView();

		Intent intent = getIntent();
		url = intent.getStringExtra("downLoadUrl");
		title = intent.getStringExtra("tgTittle");

		// The first matching substring wins, so ".doc" also catches ".docx" and ".xls" catches
		// ".xlsx". A title matching none keeps the layout's image, and only a null title gets
		// ft_unknow.
		if (title != null) {
			if (title.contains(".xls")) {
				iv_xls.setImageResource(R.drawable.ft_xls);
			} else if (title.contains(".pdf")) {
				iv_xls.setImageResource(R.drawable.ft_pdf);
			} else if (title.contains(".doc")) {
				iv_xls.setImageResource(R.drawable.ft_doc);
			} else if (title.contains(".txt")) {
				iv_xls.setImageResource(R.drawable.ft_txt);
			} else if (title.contains(".ppt")) {
				iv_xls.setImageResource(R.drawable.ft_ppt);
			}
		} else {
			iv_xls.setImageResource(R.drawable.ft_unknow);
		}


		// Every read, write and delete below is limited to this folder through isInFileDir.
		filePath = AndroidMethod.getPrivateDir(this)+"/hmc/tonggao/";
		tv_xls_title.setText(title);
		// A copy left from an earlier visit is deleted, so each visit starts in the download
		// state.
		if (isInFileDir(filePath + title) && AndroidMethod.isFileExist(filePath + title)) {
			File file = new File(filePath + title);
			file.delete();
			down_btn.setText("下载文件");
		} else {
			down_btn.setText("下载文件");
		}
	}

	private void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_share = (LinearLayout) findViewById(R.id.ll_share);
		pb = (ProgressBar) findViewById(R.id.pb);
		tv_xls_title = (TextView) findViewById(R.id.tv_xls_title);
		ll_download = (LinearLayout) findViewById(R.id.ll_download);
		down_btn = (Button) findViewById(R.id.down_btn);
		iv_xls = (ImageView) findViewById(R.id.iv_xls);

		ll_back.setOnClickListener(this);
		ll_share.setOnClickListener(this);
		down_btn.setOnClickListener(this);
	}

	/**
	 * 下载通告文件
	 *
	 */
	public void downLoadTg(final String downLoadUrl, String tgTittle) {
		// The download must land exactly at filePath + title, because openFile and shareFile look
		// for it there.
		String target = filePath + tgTittle;
		if (!isInFileDir(target)) {
			return;
		}
		down_btn.setEnabled(false);
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// The download is authorised by sending the session id as the PHPSESSID cookie.
		params.addHeader("Cookie", "PHPSESSID=" + sessionId);

		http.download(downLoadUrl, target, params, true,false, new RequestCallBack<File>() {
			@Override
			public void onStart() {
				pb.setVisibility(View.VISIBLE);
				// Progress moves in fixed steps (10, 60, 100) and does not reflect the bytes
				// received.
				pb.setProgress(10);
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				pb.setProgress(100);
				pb.setVisibility(View.INVISIBLE);
				// Changing the label switches the button to open mode.
				down_btn.setText("打开文件");
				down_btn.setEnabled(true);
			}

			@Override
			public void onLoading(long total, long current,boolean isUploading) {
				pb.setProgress(60);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// The label stays "下载文件", so tapping again retries the download.
				pb.setVisibility(View.INVISIBLE);
				down_btn.setEnabled(true);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_back:
				finish();
				break;
			case R.id.ll_share:
				shareFile(filePath + title);
				break;
			case R.id.down_btn:
				// The button's text is its state. These strings must match the ones set in
				// onCreate and onSuccess exactly.
				if ("打开文件".equals(down_btn.getText().toString().trim())) {
					openFile(filePath + title);
				} else if ("下载文件".equals(down_btn.getText().toString().trim())) {
					downLoadTg(url, title);
				}
				break;
		}
	}
	private void shareFile(String filePath) {
		if (!isInFileDir(filePath) || !AndroidMethod.isFileExist(filePath)) {
			Toast.makeText(FilePreviewActivity.this, "请下载文档后再分享!", Toast.LENGTH_SHORT).show();
			return;
		}
		// The authority must match the FileProvider declared for the app. getUriForFile throws for
		// a file outside the provider's configured paths.
		Uri uri = FileProvider.getUriForFile(FilePreviewActivity.this,
				"com.garrania.fileprovider", new File(filePath));
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
		shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		shareIntent.setType(getContentResolver().getType(uri));
		startActivity(Intent.createChooser(shareIntent, "分享到"));

	}

	/**
	 * 打开本地文件
	 */
	public void openFile(String child_dir_file_name) {
		Intent OpenFile = new Intent();
		if (child_dir_file_name != null && isInFileDir(child_dir_file_name)) {
			// The suffix is lowercased so that "PDF" and "pdf" choose the same type.
			String atFilePrefix = AndroidMethod.getFilePrefix(child_dir_file_name).toLowerCase();
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			try {
				Uri uri = FileProvider.getUriForFile(FilePreviewActivity.this,
						"com.garrania.fileprovider", new File(child_dir_file_name));

				if (atFilePrefix.equals("pdf")) {
					intent.setDataAndType(uri, "application/pdf");
				} else if (atFilePrefix.equals("txt")) {
					intent.setDataAndType(uri, "text/plain");
				} else if (atFilePrefix.equals("doc")) {
					intent.setDataAndType(uri, "application/msword");
				} else if (atFilePrefix.equals("docx")) {
					intent.setDataAndType(uri, "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
				} else if (atFilePrefix.equals("xls")) {
					intent.setDataAndType(uri, "application/vnd.ms-excel");
				} else if (atFilePrefix.equals("xlsx")) {
					intent.setDataAndType(uri, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
				} else if (atFilePrefix.equals("ppt")) {
					intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
				} else if (atFilePrefix.equals("pptx")) {
					intent.setDataAndType(uri, "application/vnd.openxmlformats-officedocument.presentationml.presentation");
				} else if (atFilePrefix.equals("rar")) {
					intent.setDataAndType(uri, "application/x-rar-compressed");
				} else if (atFilePrefix.equals("zip")) {
					intent.setDataAndType(uri, "application/zip");
				} else if (atFilePrefix.equals("mp4")) {
					intent.setDataAndType(uri, "video/mp4");
				} else if (atFilePrefix.equals("avi")) {
					intent.setDataAndType(uri, "video/x-msvideo");
				} else {
					intent.setDataAndType(uri, "*/*");
				}
				startActivity(intent);
			}catch (Exception e){
				e.printStackTrace();
				Toast.makeText(FilePreviewActivity.this, "无法打开此文件!", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Canonical paths resolve ".." and symlinks, so a title like "../x" ends up outside the base
	 * and is rejected. The trailing separator rejects the base folder itself and siblings like
	 * "tonggao2". Any IOException counts as outside.
	 */
	private boolean isInFileDir(String path) {
		if (path == null || filePath == null) {
			return false;
		}
		try {
			String base = new File(filePath).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

}
