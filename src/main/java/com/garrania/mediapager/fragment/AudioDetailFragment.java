/*
 * Shows one audio attachment as a page of a media pager and plays it with a single MediaPlayer.
 * Its state comes from a PageData copied into the fragment arguments. The audio file is cached
 * under a private audio directory and downloaded when absent. onCreateView sizes a circular cover,
 * wires the play button and seek bar, then tries to load; becoming visible again retries loading,
 * and becoming hidden or destroyed stops playback. Player callbacks and a one-second Timer post
 * messages to a Handler, so the elapsed-time label and the seek bar are updated on the Handler's
 * thread. Each play restarts the player from the seek bar's current progress, so pause, resume and
 * dragging share one path.
 */
package com.garrania.mediapager.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.mediapager.activity.MediaPagerActivity;
import com.garrania.mediapager.entity.PageData;
import com.garrania.mediapager.view.AlbumCoverView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class AudioDetailFragment extends Fragment implements View.OnClickListener {

    public static AudioDetailFragment fragment;
    /**
     * playAudio reads this activity's pagerPosition and compares it with position, so whoever
     * shows this fragment must assign both before playback can start.
     */
    public MediaPagerActivity mediaPagerActivity;
    public int position;
    public String the_flag;

    private String id, url, formdocid, dlUrl, localPath, fileName, fileSize,desc,senderId,senderName,senderHead,send_flag,mime,appId;
    private boolean expired;
    /**
     * Cover size before dip2px conversion, computed in onCreateView from the screen metrics.
     */
    int width;
    /**
     * Cache directory for downloaded audio; setMediaPlayer places files here as "<id>_<fileName>",
     * and isInsideAudioDir checks every path against it.
     */
    private String filePath_audio= AndroidMethod.getPrivateDir2()+ "/hmc/audio/";
    /**
     * isVisble tracks the user-visible hint; isLoaded turns true as soon as goToLoad runs, even if
     * initMediaPlayerT found no views yet, and only decides whether the loading overlay or the
     * player is shown on the next visibility change.
     */
    protected boolean isVisble, isLoaded;
    private Activity activity;
    private AlbumCoverView albumCoverView;
    private ImageButton ib_starts;
    private FrameLayout fl_loading;
    private TextView tv_mark,tv_filename,tv_start_time,tv_stop_time;
    private ProgressBar pb_loading;
    private SeekBar seekBar;
    /**
     * Stays null until setMediaPlayer has built a path that passes isInsideAudioDir; the play
     * button, the seek bar release and the download all use this one path.
     */
    private String fullFilePath;
    private DisplayImageOptions options;
    private TextView tv_loading,tv_mark_loading;
    /**
     * Ticks once per second while playing; replaced on every MEDIA_PREPARED message and cancelled
     * by pause, stop and the start of a seek drag.
     */
    private Timer timer;
    private RelativeLayout rl_audio;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keys read here must match the ones written in newInstance; a missing key leaves the
        // field null, or false for expired.
        Bundle arg= getArguments();
        if (arg!= null){
            id= arg.getString("id");
            if (id!= null) id= AndroidMethod.delZeroMethod(id);
            url= arg.getString("url");
            formdocid= arg.getString("formdocid");
            dlUrl=  arg.getString("dlUrl");
            localPath= arg.getString("localPath");
            fileName= arg.getString("fileName");
            fileSize= arg.getString("fileSize");
            fileSize= AndroidMethod.delZeroMethod(fileSize);
            desc= arg.getString("desc");
            senderId= arg.getString("senderId");
            senderName= arg.getString("senderName");
            senderHead= arg.getString("senderHead");
            send_flag= arg.getString("send_flag");
            mime= arg.getString("mime");
            expired= arg.getBoolean("expired");
            appId= arg.getString("appId");
        }
        // Cached because onCreateView and initAlbumConverView need the activity for metrics,
        // drawables and dip2px.
        activity=getActivity();
    }

    /**
     * Only these fields of PageData travel into the fragment; width, height, dataType and the
     * other fields are dropped.
     */
    public static AudioDetailFragment newInstance(PageData pageData) {
        AudioDetailFragment fragment = new AudioDetailFragment();
        Bundle arg = new Bundle();
        arg.putString("id",pageData.id);
        arg.putString("url",pageData.url);
        arg.putString("formdocid",pageData.formdocid);
        arg.putString("dlUrl",pageData.dlUrl);
        arg.putString("localPath",pageData.localPath);
        arg.putString("fileName",pageData.fileName);
        arg.putString("fileSize",pageData.fileSize);
        arg.putString("desc",pageData.desc);
        arg.putString("senderId",pageData.senderId);
        arg.putString("senderName",pageData.senderName);
        arg.putString("senderHead",pageData.senderHead);
        arg.putString("send_flag",pageData.send_flag);
        arg.putString("mime",pageData.mime);
        arg.putBoolean("expired", pageData.expired);
        arg.putString("appId", pageData.appId);
        fragment.setArguments(arg);
        return fragment;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops playback and the tick timer so no sound or Handler updates continue after the
        // fragment is gone.
        stopAudio();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.audio_detail_fragment, container,false);
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();

        // Cover width as a share of the screen: tablets use 13% of the height in portrait and 20%
        // in landscape, phones 13% of the width in portrait and of the height in landscape. For a
        // phone at 1080 by 2340 pixels in portrait, (int)(1080 * 0.13) = 140.
        DisplayMetrics outMetrics = activity.getResources().getDisplayMetrics();
        if (AndroidMethod.isPad(activity)){
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                width= (int) (outMetrics.heightPixels*0.13);
            } else {
                width= (int)(outMetrics.heightPixels*0.2);
            }
        }else {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                width= (int) (outMetrics.widthPixels*0.13);
            } else {
                width= (int)(outMetrics.heightPixels*0.13);
            }
        }

        // initView must run first, because initController and initAlbumConverView use the views it
        // looks up.
        initView(view);
        initController(view);

        goToLoad();

        return view;
    }

    private void initView(View view) {
        fl_loading = (FrameLayout)view.findViewById(R.id.fl_loading);
        pb_loading =(ProgressBar)view.findViewById(R.id.pb_loading);
        tv_loading =(TextView)view.findViewById(R.id.tv_loading);
        tv_mark_loading =(TextView)view.findViewById(R.id.tv_mark_loading);

        rl_audio=(RelativeLayout) view.findViewById(R.id.rl_audio);
        albumCoverView=(AlbumCoverView) view.findViewById(R.id.albumCoverView);
        ib_starts= (ImageButton) view.findViewById(R.id.ib_starts);
        tv_filename=(TextView)view.findViewById(R.id.tv_filename);
        tv_mark=(TextView)view.findViewById(R.id.tv_mark);
    }

    private void initController(View view) {
        initAlbumConverView();
        seekBar=(SeekBar)view.findViewById(R.id.seekBar);
        tv_start_time=(TextView)view.findViewById(R.id.tv_start_time);
        tv_stop_time=(TextView)view.findViewById(R.id.tv_stop_time);
        ib_starts.setOnClickListener(this);

        // Dragging is split three ways: the label follows the thumb, the tick timer is stopped so
        // it cannot move the thumb back, and on release playAudio restarts from the dropped
        // position.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser){
                    tv_start_time.setText(formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (timer != null) timer.cancel();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                playAudio(fullFilePath);
            }
        });
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible shows the player if a load was already attempted, otherwise the loading
        // overlay, then loads unless the item is expired. Becoming hidden stops playback, so a
        // page swiped away falls silent. This can run before onCreateView; failures from missing
        // views are swallowed.
        if (getUserVisibleHint()) {
            try{
                isVisble = true;
                if(isLoaded){
                    showHideloading(0);
                }else {
                    showHideloading(1);
                }
                if (expired) return;
                goToLoad();
            }catch (Exception e){
            }
        } else {
            isVisble = false;
            stopAudio();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    //0:Hide;1:Show
    private void showHideloading(int x) {
        try {
            if(x==1) {
                fl_loading.setVisibility(View.VISIBLE);
                rl_audio.setVisibility(View.GONE);
            }else{
                fl_loading.setVisibility(View.GONE);
                rl_audio.setVisibility(View.VISIBLE);
            }

            if(expired){
                pb_loading.setVisibility(View.GONE);
                tv_loading.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
                tv_loading.setText(R.string.expired);
            }

        }catch (Exception e){

        }
    }

    /**
     * Sets isLoaded before trying, so a load that fails or is skipped is still treated as done by
     * setUserVisibleHint.
     */
    private void goToLoad() {
        isLoaded = true;
        try {
            initMediaPlayerT();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 暂停播放
     */
    public void pauseAudio(){
        // The timer is cancelled first so no tick reads the position after the player pauses; the
        // seek bar keeps its progress, and the next play resumes from there.
        if(timer!=null) timer.cancel();
        if(mMediaPlayer!=null) mMediaPlayer.pause();
        try{
            ib_starts.setImageResource(R.drawable.audio_start);
            albumCoverView.pause();
        }catch (Exception e){

        }

    }

    /**
     * 停止播放。
     */
    public void stopAudio(){
        if(timer!=null) timer.cancel();
        // Unlike pause, this also returns the seek bar and label to zero, so the next play starts
        // from the beginning; playAudio resets the player first, so it works after either stop or
        // pause.
        if(mMediaPlayer!=null) mMediaPlayer.stop();
        try{
            ib_starts.setImageResource(R.drawable.audio_start);
            albumCoverView.pause();
            seekBar.setProgress(0);
            tv_start_time.setText("00:00");
        }catch (Exception e){}
    }

    private void playAudio(String fullFilePath) {
        try{
            // Only the page the pager is currently showing may play, so a neighbouring page that
            // is loaded early or finishes downloading does not start sound.
            if(mediaPagerActivity.pagerPosition!=position) return;
            ib_starts.setImageResource(R.drawable.audio_stop);
            albumCoverView.start();
            // reset, setDataSource and prepare run on each play, including a resume after pause;
            // prepare is synchronous and blocks the caller until the file is ready.
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(fullFilePath);
            mMediaPlayer.setVolume(0.5f, 0.5f);
            mMediaPlayer.prepare();
            mMediaPlayer.start();
            // The bar's range is the length in milliseconds, and seekTo uses the bar's current
            // progress: zero after stop, the kept value after pause, or the dragged position.
            seekBar.setMax(mMediaPlayer.getDuration());
            mMediaPlayer.seekTo(seekBar.getProgress());

            // Both listeners only post messages, so the work they trigger runs in handleMessage on
            // the Handler's thread rather than in the player callback.
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    Message msg=Message.obtain();
                    msg.what=MEDIA_COMPLETION;
                    handler.sendMessage(msg);
                }
            });

            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    Message msg=Message.obtain();
                    msg.what=MEDIA_PREPARED;
                    handler.sendMessage(msg);
                }
            });

        }catch (IOException e){
        }
    }

    /**
     * Uses the pattern "mm:ss" on a Date built from the millisecond value, so only minutes and
     * seconds are shown.
     */
    private String formatTime(long time){
        SimpleDateFormat sdf=new SimpleDateFormat("mm:ss");
        return sdf.format(new Date(time));
    }

    private void initAlbumConverView() {
        // The icon table is filled on first use; the "mp3" entry supplies the cover for every
        // audio page.
        if (CommonField.fileIconIds.size() == 0) {
            AndroidMethod.initFileIconIds();
        }
        int src = CommonField.fileIconIds.get("mp3");
        Bitmap bitmap = AndroidMethod.drawableToCircleBitmap(activity.getDrawable(src));
        // The cover is made circular and scaled to a square of dip2px(width) on each side, so it
        // follows the size chosen in onCreateView.
        int wh= AndroidMethod.dip2px(activity,width);
        Bitmap circleBitmap =AndroidMethod.resizeImage(bitmap,wh, wh);
        albumCoverView.setCoverBitmap(circleBitmap);
        // The player outlives the view, so a recreated view sets the needle, the button icon and
        // the spin to match whether audio is still playing.
        albumCoverView.initNeedle(mMediaPlayer.isPlaying());
        if(mMediaPlayer.isPlaying()){
            ib_starts.setImageResource(R.drawable.audio_stop);
            albumCoverView.start();
        }else {
            ib_starts.setImageResource(R.drawable.audio_start);
            albumCoverView.pause();
        }
    }

    final int MEDIA_PREPARED = 1;
    final int MEDIA_COMPLETION = 2;
    final int MEDIA_ERROR = 3;

    /**
     * Created with no Looper argument, so it is bound to the thread that constructs the fragment;
     * Timer and player callbacks post here so that views are only touched on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mMediaPlayer == null)
                return;
            switch (msg.what) {
                case MEDIA_PREPARED:
                    // Shows the total length, then starts a tick at once and every 1000 ms after
                    // that to refresh the position.
                    tv_stop_time.setText(formatTime(mMediaPlayer.getDuration()));
                    timer=new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            //下面代码可以在其他线程执行
                            Message msg=Message.obtain();
                            msg.what=WHAT;
                            handler.sendMessage(msg);
                        }
                    },0,1000);
                    break;
                case WHAT://设置显示时间
                    if (mMediaPlayer!=null){
                        int curTime=mMediaPlayer.getCurrentPosition();
                        // A position of zero or less resets the label and the bar, so the display
                        // starts at 00:00 before playback has moved.
                        if (curTime>0){
                            mMediaPlayer.getCurrentPosition();
                            tv_start_time.setText(formatTime(curTime));
                            seekBar.setProgress(mMediaPlayer.getCurrentPosition());
                        }else {
                            tv_start_time.setText("00:00");
                            seekBar.setProgress(0);
                        }
                    }
                    break;
                case MEDIA_COMPLETION:
                    // At the end of the file stopAudio returns the bar and label to the start,
                    // ready for the next play.
                    stopAudio();
                    break;
                case MEDIA_ERROR:

                    mMediaPlayer.reset();
                    break;
            }
        }
    };

    private static final int WHAT=0;
    /**
     * One player per fragment instance, created with it and reused through reset for every play.
     */
    private final MediaPlayer mMediaPlayer = new MediaPlayer();

    private void initMediaPlayerT() {
       // Does nothing until initView has run, which is why setUserVisibleHint can call goToLoad
       // before the view exists.
       if(tv_mark_loading!=null){
           if(desc!=null && desc.trim().length()>0){
               String mark=desc;
               // When a sender name is present the note becomes "name：desc", with the current
               // user's own messages shown with the ME string; note that the senderName field
               // itself is overwritten.
               if(senderName!=null && senderName.trim().length()>0){
                   if(senderId!=null && senderId.equals(CommonField.idUser)){
                       senderName=getString(R.string.ME);
                   }
                   mark=senderName+"："+desc;
               }
               tv_mark_loading.setText(mark);
               tv_mark.setText(mark);
           }else {
               tv_mark_loading.setText("");
               tv_mark.setText("");
           }
           tv_filename.setText(fileName);
           // run() is called rather than start(), so setMediaPlayer executes on the current thread
           // before this method returns, and its view changes happen on that thread.
           new Thread(new Runnable() {
               @Override
               public void run() {
                   setMediaPlayer();
               }
           }).run();

       }
    }

    private void setMediaPlayer() {
        try {
            // For id "42" and fileName "a.mp3" this gives filePath_audio + "42_a.mp3"; if the
            // resolved path is outside the audio directory, nothing is loaded and fullFilePath
            // stays unset.
            String path = filePath_audio +id+ "_"+fileName;
            if (!isInsideAudioDir(path)) return;
            fullFilePath = path;
            if (AndroidMethod.isFileExist(fullFilePath)) {
                showHideloading(0);
                // A file already in the cache skips the download; clicking the button reaches
                // onClick, which starts playAudio.
                ib_starts.performClick();
            } else {
                downLoadAudio();
            }

        }catch (Exception e){

        }

    }

    private boolean isInsideAudioDir(String path) throws IOException {
        // Both sides go through getCanonicalPath, so ".." parts and links are resolved before the
        // prefix test; the added separator keeps a sibling directory whose name merely begins the
        // same way from passing.
        String base = new File(filePath_audio).getCanonicalPath() + File.separator;
        return new File(path).getCanonicalPath().startsWith(base);
    }

    private void downLoadAudio() {
        String target = fullFilePath;
        String source = dlUrl;
        HttpUtils http = new HttpUtils();
        // The arguments follow the xUtils download(url, target, autoResume, autoRename, callback)
        // form: the file is written to fullFilePath with resume on and renaming off.
        http.download(
                source,
                target,
                true,
                false,
                new RequestCallBack<File>() {

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        // A finished download behaves like a cached file: the player is shown and
                        // the button click starts playback.
                        showHideloading(0);
                        ib_starts.performClick();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                    }
                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        showHideloading(1);
                        // For current 512 and total 2048 the overlay shows 25%. If total is 0, the
                        // float division gives NaN (shown as 0) or infinity, whose int cast is
                        // Integer.MAX_VALUE and is shown as 99.
                        int percent = (int) ((float) current / (float) total * 100f);
                        if(percent>100) percent=99;
                        tv_loading.setText(percent + "%");
                    }
                });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ib_starts) {
            // The button toggles: playing pauses; otherwise playAudio resumes from the seek bar
            // position, and does nothing if this page is not the current one.
            if (mMediaPlayer.isPlaying()) {
                pauseAudio();
            } else {
                 playAudio(fullFilePath);
            }
        }
    }
}
