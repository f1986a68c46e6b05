/*
 * Lets the user pick a cover frame for a collected video by scrubbing through it, and saves the
 * chosen time to the server. onCreate reads the element and thumbnail width from the intent and
 * the domain and session id from SessionManager, then calls checkVideo. checkVideo reuses a local
 * copy whose size matches element.wfsize or downloads a fresh one. showVideo reads the duration,
 * sizes the seek bar in milliseconds and loads the video; the first handler then reveals the
 * controls. Saving sends the current progress as thumbTimeIndex; on success clear drops cached
 * thumbnails, and handler2, a second later, returns the index to the caller and finishes.
 */
package com.garrania.collect;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.collect.bean.Element;
import com.garrania.collect.bean.SetCollectElemRequest;
import com.garrania.collect.bean.SetCollectElemResult;
import com.garrania.collect.util.CollectUtil;
import com.garrania.collect.util.DeleteManageDialog;
import com.garrania.collect.util.DeleteManageDialog.OnConfirmListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CollectVideoActivity extends BaseYSJActivity implements
		OnClickListener {
	private VideoView videoView;
	private SeekBar sb;
	private TextView tv;
	private LinearLayout title_linner,back_actionBar;
	private Button bt_reload;
	private WPService restService;
	/**
	 * Static, so the values are shared by every instance and overwritten on each onCreate.
	 */
	private static String sessionId, endpoint;
	/**
	 * Fixed download directory; each video is stored as filePath plus element.wffilename.
	 */
	private String filePath = "/storage/emulated/0/hmc/video/";
	private Element element;
	private ProgressBar pb;
	private SessionManager session;
	/**
	 * Video length in milliseconds, also used as the seek bar maximum.
	 */
	private long durationMS;
	/**
	 * Minimum thumb movement, in milliseconds, before the video seeks. showVideo sets it to one
	 * five-hundredth of the duration.
	 */
	private int x = 1;
	/**
	 * Seek bar value at the last seek or touch start. It is the reference point for the x
	 * threshold.
	 */
	private int oldProgress = 0;
	private MediaMetadataRetriever media;
	/**
	 * Last seek bar value. This is the time sent as the cover index and compared in back; it stays
	 * 0 if the bar is never moved.
	 */
	private int progress;
	private String save_failed, save_success, str_failed, str_badNet;
	/**
	 * Thumbnail width in pixels, used as both height and width in the image cache key that clear
	 * removes.
	 */
	private int imageWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect_video);
		str_failed = getString(R.string.Failed);
		str_badNet = getString(R.string.bad_net);
		save_success = getString(R.string.save_success);
		save_failed = getString(R.string.save_failed);
		
		imageWidth=getIntent().getIntExtra("imageWidth", 0);//缩略图的宽度
		element=(Element) getIntent().getSerializableExtra("elem");
		
		pb = (ProgressBar) findViewById(R.id.pb);
		videoView = (VideoView) findViewById(R.id.videoView);
		sb = (SeekBar) findViewById(R.id.sb);
		tv = (TextView) findViewById(R.id.tv);
		bt_reload = (Button) findViewById(R.id.bt_reload);
		bt_reload.setOnClickListener(this);

		session = new SessionManager(getApplicationContext());
		endpoint = session.getUserDetails().get("Domain");
		sessionId = session.getUserDetails().get("SessionId");

		RestAdapter restAdapter = new RestAdapter.Builder()
		.setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint)
		.build();
		restService = restAdapter.create(WPService.class);
		
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer arg0, int arg1,int arg2) {
				// Returning true marks the error as handled, so VideoView shows no error dialog of
				// its own; playback is simply stopped.
				videoView.stopPlayback();
				return true;
			}
		});
		
		sb.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
				// Resetting the reference at touch start means a drag's first movement is measured
				// from where the thumb already was.
				oldProgress = arg0.getProgress();
			}

			@Override
			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
				// The seek bar runs in milliseconds, because its max is the duration. The video
				// seeks only when the thumb has moved at least x since the last seek. progress still
				// follows every change and is what gets saved.
				if (Math.abs(arg1 - oldProgress) >= x) {// 只有偏移量diff大于x才进行控制
					oldProgress = arg1;
					videoView.seekTo(arg1);
				}
				progress = arg1;
				tv.setText(arg1 + "");
			}
		});
		initTitleView();
		checkVideo(element);
	}

	private void initTitleView() {
		((TextView) findViewById(R.id.textView_title)).setText(getString(R.string.select_cover));//选择封面
		back_actionBar = (LinearLayout) findViewById(R.id.back_actionBar);
		back_actionBar.setOnClickListener(this);
		
		((TextView) findViewById(R.id.textView_title11)).setText(getString(R.string.Save));//保存
		title_linner = (LinearLayout) findViewById(R.id.title_linner);
		title_linner.setOnClickListener(this);
	}
	
	

	private void checkVideo(Element element) {
		// Rejects any wffilename that resolves outside the video directory, for example
		// "../x.mp4", before anything is read or written; the reload button is shown instead.
		if(!isInVideoDir(new File(filePath+element.wffilename))){
			pb.setVisibility(View.GONE);
			bt_reload.setVisibility(View.VISIBLE);
			tv.setVisibility(View.INVISIBLE);
			sb.setVisibility(View.INVISIBLE);
			Toast.makeText(this, str_failed, Toast.LENGTH_SHORT).show();
			return;
		}
		File file = new File(filePath);
		// A missing directory means no local copy can exist, so the directory is created and the
		// video downloaded directly.
		if(!file.exists()){
			file.mkdirs();
			downLoadVideo(element.videourl,filePath+element.wffilename);
		}else{
			file=new File(filePath+element.wffilename);
			if(file.exists()){
				long length=file.length();
				// A size equal to wfsize counts as a complete download. Any other size, such as a
				// partial file, is deleted and fetched again.
				if(length==element.wfsize){
					showVideo(filePath+element.wffilename);
				}else{
					file.delete();
					downLoadVideo(element.videourl,filePath+element.wffilename);
				}
			}else{
				downLoadVideo(element.videourl,filePath+element.wffilename);
			}
		}
		
	}

	private boolean isInVideoDir(File target) {
		try {
			// Canonical paths resolve ".." and symbolic links. The trailing separator keeps a
			// sibling such as video2 from matching video. An IOException counts as outside.
			String base = new File(filePath).getCanonicalPath() + File.separator;
			return target.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	private void showVideo(String filePath) {
		File file=new File(filePath);
		if(file.exists()){
			media = new MediaMetadataRetriever();
			media.setDataSource(filePath);
			// The duration key yields milliseconds as a string; parseLong throws if the retriever
			// returns no value.
			long duration = Long.parseLong(media
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));// 当前视频长度
			durationMS = duration;
			try {
				media.release();
			} catch (Exception e) {
			}
			// Example: a 60000 ms video gives x = 120, so a drag seeks about every 120 ms of bar
			// movement. Any video under 500 ms gives 0, and then every change seeks.
			x = (int) (durationMS / 500);
			sb.setMax((int) duration);
			videoView.setVideoURI(Uri.parse(filePath));
			// The one-second delay gives the VideoView time to load before the handler shows the
			// controls and seeks to the first frame.
			handler.sendEmptyMessageDelayed(1, 1000);
		}
	}

	/**
	 * The first argument is the download URL and the second the local file path; on success that
	 * file is passed to showVideo.
	 */
	private void downLoadVideo(final String filePath,final String dir) {
		if (!CollectUtil.isNetworkConnected(this)) {
			pb.setVisibility(View.GONE);
			bt_reload.setVisibility(View.VISIBLE);
			tv.setVisibility(View.INVISIBLE);
			sb.setVisibility(View.INVISIBLE);
			Toast.makeText(this, str_badNet, Toast.LENGTH_SHORT).show();
		} else {
			HttpUtils http = new HttpUtils();
			http.download(filePath, dir, true, false,
					new RequestCallBack<File>() {
						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
						}

						@Override
						public void onSuccess(ResponseInfo<File> arg0) {
							showVideo(dir);
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							pb.setVisibility(View.GONE);
							bt_reload.setVisibility(View.VISIBLE);
							tv.setVisibility(View.INVISIBLE);
							sb.setVisibility(View.INVISIBLE);
							Toast.makeText(CollectVideoActivity.this, str_failed,Toast.LENGTH_SHORT).show();
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.back_actionBar) {
			back();
		} else if (i == R.id.bt_reload) {
			// Retry runs the whole check again, including the directory check and the size
			// comparison.
			bt_reload.setVisibility(View.GONE);
			pb.setVisibility(View.VISIBLE);
			checkVideo(element);
		} else if (i == R.id.title_linner) {
			if (element != null) {
				// Saves whatever progress currently holds, which is 0 if the bar was never
				// touched.
				setCollectElem(progress, element.id+"");
			}
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message, whatever its what, resets the view to the ready state with the
			// counter at 0; progress itself is not reset.
			pb.setVisibility(View.GONE);
			bt_reload.setVisibility(View.GONE);
			tv.setText("0");
			tv.setVisibility(View.VISIBLE);
			sb.setVisibility(View.VISIBLE);
			videoView.seekTo(0);
		};
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			// Returning true consumes the back key, so back() decides whether to ask for
			// confirmation first.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void back() {
		if(element!=null){
			final DeleteManageDialog dialog=new DeleteManageDialog( this,getString(R.string.select_cover), getString(R.string.giveup_select_cover));
			dialog.setOnConfirmListener(new OnConfirmListener() {
				@Override
				public void confirm() {
					finish();
				}
			});
			// Leaving without a prompt happens only when a saved index exists and equals progress.
			// Example: a stored 2500.0 becomes 2500, and progress 2500 finishes directly.
			if(element.thumbTimeIndex==null){
				dialog.showDialog();
			}else if((int)Double.parseDouble(element.thumbTimeIndex.toString())==progress){
				finish();
			}else{
				dialog.showDialog();
			}
		}else{
			finish();
		}
	}

	/**
	 * Nothing on screen changes while the request runs, and both failure paths only show a toast.
	 */
	private void setCollectElem(final int thumbTimeIndex, String wfcollectelem_id) {
		SetCollectElemRequest req=new SetCollectElemRequest();
		req.setWfcollectelem_id(wfcollectelem_id);
		SetCollectElemRequest.Item item=new SetCollectElemRequest.Item();
		item.setThumbTimeIndex(thumbTimeIndex);
		req.setItem(item);
		restService.setCollectElem(sessionId, req, new Callback<SetCollectElemResult>() {
			@Override
			public void success(SetCollectElemResult arg0, Response arg1) {
				if(arg0!=null&&arg0.isSuccess()){
					// Cached thumbnails for this element are removed before the result is
					// delivered. thumbTimeIndex travels as the message what so that handler2 can
					// pass it on.
					clear();
					handler2.sendEmptyMessageDelayed(thumbTimeIndex, 1000);
				}else{
					Toast.makeText(CollectVideoActivity.this, save_failed, Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void failure(RetrofitError arg0) {
				Toast.makeText(CollectVideoActivity.this, save_failed, Toast.LENGTH_SHORT).show();
			}
		});
		
	}
	
	private void ok(int thumbTimeIndex){
		Intent intent = new Intent();
		// The caller receives the saved index under the thumbTimeIndex extra with RESULT_OK.
		intent.putExtra("thumbTimeIndex", thumbTimeIndex);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	private Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Resets the static from field on CollectActivity before returning.
			CollectActivity.from=0;
			Toast.makeText(CollectVideoActivity.this, save_success, Toast.LENGTH_SHORT).show();
			ok(msg.what);
			super.handleMessage(msg);
		}
	};
	
	private void clear() {
		ImageLoader imageLoader=ImageLoader.getInstance();
		// A missing index is set to 1000 on the element and used in the key.
		if(element.thumbTimeIndex==null){
			element.thumbTimeIndex=1000;
		}
		// Example: url "u", index 1000 and width 200 give
		// "u&thumbTimeIndex=1000&height=200&width=200". The key uses the element's previous index,
		// not the one just saved.
		String key=element.url+"&thumbTimeIndex="+element.thumbTimeIndex+"&height="+imageWidth+"&width="+imageWidth;
		DiskCacheUtils.removeFromCache(key, imageLoader.getDiskCache());
		MemoryCacheUtils.removeFromCache(key, imageLoader.getMemoryCache());
		// Matching keys are gathered first and removed after the loop, so the key collection is
		// not changed while it is being iterated.
		ArrayList<String> staleKeys=new ArrayList<String>();
		Iterator<String> iterator =imageLoader.getMemoryCache().keys().iterator();
		String cachedKey;
		while(iterator.hasNext()){
			cachedKey=iterator.next();
			// Any memory key starting with the element url matches, which covers every size and
			// time index cached for that url.
			if(cachedKey.startsWith(key)||cachedKey.startsWith(element.url)){
				staleKeys.add(cachedKey);
			}
		}
		for(String s:staleKeys){
			imageLoader.getMemoryCache().keys().remove(s);
		}
		// The exact-key removal is repeated after the sweep.
		DiskCacheUtils.removeFromCache(key, imageLoader.getDiskCache());
		MemoryCacheUtils.removeFromCache(key, imageLoader.getMemoryCache());
	}
}
