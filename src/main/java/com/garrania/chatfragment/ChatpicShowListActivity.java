/*
 * Shows a swipeable gallery of chat attachments from the static chatForumInfos list, starting at
 * the intent's pagePosition, and plays mp4 entries in a VideoView when the play icon is tapped.
 * Each page change runs showFragmentPage, which updates the counter, play icon and caption and
 * stores the entry in info for onClick and onRestart. Two accelerometer listeners share
 * sensor_flag and stretch_flag. listener2 resizes the video view for portrait or landscape and
 * sets sensor_flag. While the two flags differ, listener1 sends angles to the handler, which locks
 * the screen orientation and sets both flags equal again.
 */
package com.garrania.chatfragment;

import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lidroid.xutils.HttpUtils;
import com.garrania.ImageDetailFragment;
import com.garrania.R;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.AndroidMethod;
import com.swipebacklayout.lib.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import uk.co.senab.photoview.HackyViewPager;

public class ChatpicShowListActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Bundle key under which the current page index survives recreation.
     */
    private static final String STATE_POSITION = "STATE_POSITION";
    private HackyViewPager mPager;
    private int pagerPosition;
    private TextView indicator;
    /**
     * Page fragments keyed by image or thumbnail path joined to the entry id, so getItem reuses an
     * entry's fragment instead of building a new one.
     */
    private HashMap<String, ImageDetailFragment> fragments;
    private VideoView videoView;
    private ImageView iv_video;
    private ChatForumInfo info;
    private SensorManager sm1;
    private SensorManager sm2;
    private OrientationSensorListener1 listener1;
    private OrientationSensorListener2 listener2;
    private Sensor sensor1;
    private Sensor sensor2;
    /**
     * True when listener2 last saw a portrait reading; compared with stretch_flag to detect a
     * rotation not yet applied.
     */
    private boolean sensor_flag = true;
    /**
     * True when the handler last locked portrait; listener1 works only while this differs from
     * sensor_flag.
     */
    private boolean stretch_flag = true;
    /**
     * Playback position in ms taken in onPause; -1 means none, and onRestart then seeks to 0.
     */
    private int currentPosition = -1;
    private TextView tv_mark;
    private ImageView iv_back;
    private LinearLayout ll_wait;

    /**
     * Entries read by the adapter and showFragmentPage; a null list gives an empty pager.
     */
    public static ArrayList<ChatForumInfo> chatForumInfos;
    File rootDir = AndroidMethod.getPrivateDir2();
    /**
     * Handles message 888 from listener1 on the main thread, where arg1 is the angle in degrees.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 888) {
                int orientation = msg.arg1;
                // Angles between 45 and 225 change nothing, and neither do exact boundaries such
                // as 0, 225 or 315. Example: 270 locks landscape, 10 locks portrait, 100 is
                // ignored.
                if (!((orientation > 45 && orientation < 135) || (orientation > 135 && orientation < 225))) {
                    if (orientation > 225 && orientation < 315) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        // Making both flags equal stops listener1 from sending more angles until
                        // listener2 sees the device turn again.
                        sensor_flag = false;
                        stretch_flag = false;
                    } else if ((orientation > 315 && orientation < 360) || (orientation > 0 && orientation < 45)) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        sensor_flag = true;
                        stretch_flag = true;
                    }
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_show_file);
        Utils.convertActivityToTranslucent(this);
        currentPosition = -1;
        fragments = new HashMap<String, ImageDetailFragment>();
        // Defaults to the first entry when the intent carries no position.
        pagerPosition = getIntent().getIntExtra("pagePosition", 0);
        // initView must run before setPage, which uses mPager, indicator and the other views it
        // finds.
        initView();
        initSensor();
        setPage(savedInstanceState);
    }

    private void initView() {
        mPager = (HackyViewPager) findViewById(R.id.pager);
        indicator = (TextView) findViewById(R.id.indicator);
        tv_mark = (TextView) findViewById(R.id.tv_mark);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        indicator.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_video = (ImageView) findViewById(R.id.iv_video);
        iv_video.setOnClickListener(this);
        videoView = (VideoView) findViewById(R.id.videoView);
        ll_wait = (LinearLayout) findViewById(R.id.ll_wait);
        setVidoViewListener();
    }

    /**
     * Wires the video view so that finishing or failing returns to the gallery state, and so that
     * buffering events show or hide the wait panel.
     */
    private void setVidoViewListener() {
        // Puts the video surface above the window so it is drawn over the pager.
        videoView.setZOrderOnTop(true);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                videoView.stopPlayback();
                videoView.setVisibility(View.GONE);
                iv_video.setVisibility(View.VISIBLE);
                mPager.setVisibility(View.VISIBLE);
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so VideoView shows no error dialog
                // and the completion listener is not called.
                videoView.stopPlayback();
                ll_wait.setVisibility(View.GONE);
                videoView.setVisibility(View.GONE);
                iv_video.setVisibility(View.VISIBLE);
                mPager.setVisibility(View.VISIBLE);
                return true;
            }
        });

        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {

            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Any info event hides the pager. Buffering end hides the wait panel only if
                // playback has resumed, so a stalled player keeps it shown.
                mPager.setVisibility(View.GONE);
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    ll_wait.setVisibility(View.VISIBLE);
                } // end if
                else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    if (mp.isPlaying()) {
                        ll_wait.setVisibility(View.GONE);
                    }
                } // end else if
                return true;
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // The wait panel stays up from openVideoView until the player is ready.
                ll_wait.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Both listeners read the same accelerometer at UI rate and stay registered until onDestroy.
     */
    private void initSensor() {
        sm1 = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensor1 = sm1.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        listener1 = new OrientationSensorListener1(handler);
        sm1.registerListener(listener1, sensor1,
                SensorManager.SENSOR_DELAY_UI);

        sm2 = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensor2 = sm2.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        listener2 = new OrientationSensorListener2();
        sm2.registerListener(listener2, sensor2,
                SensorManager.SENSOR_DELAY_UI);
    }

    private void setPage(Bundle savedInstanceState) {
        // Any exception while building the pager is printed and swallowed, leaving the activity
        // open with whatever was set up.
        try {
            ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), chatForumInfos);
            mPager.setAdapter(mAdapter);
            // A saved position replaces the intent's pagePosition.
            if (savedInstanceState != null) {
                pagerPosition = savedInstanceState.getInt(STATE_POSITION);
            }
            // Called directly because selecting page 0, the pager's default, raises no page-change
            // event.
            showFragmentPage(pagerPosition);
            mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int i) {
                    showFragmentPage(i);
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }

                @Override
                public void onPageScrolled(int i, float v, int i2) {

                }

            });
            mPager.setCurrentItem(pagerPosition);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * i is zero-based. With i = 2 and five entries, the indicator string receives 3 and 5.
     * chatForumInfos.get(i) needs i within the list.
     */
    public void showFragmentPage(int i) {
        // Drops any saved playback time so that a resume after paging does not seek into a
        // different video.
        currentPosition = -1;
        indicator.setText(getString(R.string.viewpager_indicator, i + 1, mPager.getAdapter().getCount()));
        if (chatForumInfos != null && chatForumInfos.size() > 0) {
            // info is the entry that the play button and onRestart act on.
            info = chatForumInfos.get(i);

            if ("video/mp4".equals(info.getMime())) {
                iv_video.setVisibility(View.VISIBLE);
            } else {
                iv_video.setVisibility(View.GONE);
            }
            String mark = info.getMessage();
            if (mark != null && !"".equals(mark.trim())) {
                tv_mark.setVisibility(View.VISIBLE);
                tv_mark.setText(mark);
                // Posted because the line count is known only after layout. A caption longer than
                // four lines is capped at four and made scrollable.
                tv_mark.post(new Runnable() {

                    @Override
                    public void run() {
                        int mLineCount = tv_mark.getLineCount();
                        if (mLineCount > 4) {
                            tv_mark.setSingleLine(false);
                            tv_mark.setMaxLines(4);
                            tv_mark.setMovementMethod(ScrollingMovementMethod.getInstance());
                        }
                    }
                });
            } else {
                tv_mark.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mPager != null) {
            // Stored so setPage can reopen the same page after recreation.
            outState.putInt(STATE_POSITION, mPager.getCurrentItem());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_video) {
            loadAndOpenVideo(info);
        }
    }

    @Override
    protected void onRestart() {
        // When the user returns to an mp4 entry, playback resumes from the position saved in
        // onPause, or from 0 if there is none.
        if ("video/mp4".equals(info.getMime())) {
            if (currentPosition == -1) {
                currentPosition = 0;
            }
            videoView.seekTo(currentPosition);
            videoView.start();
        }
        super.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        currentPosition = videoView.getCurrentPosition();
    }

    @Override
    protected void onDestroy() {
        // Unregisters both sensor listeners and stops playback, so no sensor events or media
        // callbacks reach the destroyed activity.
        sm2.unregisterListener(listener2);
        sm1.unregisterListener(listener1);
        videoView.stopPlayback();
        super.onDestroy();
    }

    /**
     * Video entries show their thumbnail and other entries their file. A cached fragment is reused
     * when the same path and id come back.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {
        public ArrayList<ChatForumInfo> chatForumInfos;

        public ImagePagerAdapter(FragmentManager fm, ArrayList<ChatForumInfo> chatForumInfos) {
            super(fm);
            this.chatForumInfos = chatForumInfos;
        }

        @Override
        public int getCount() {
            return chatForumInfos == null ? 0 : chatForumInfos.size();
        }

        @Override
        public Fragment getItem(int position) {
            // The path joined to the id forms the cache key, so two entries with one path but
            // different ids get separate fragments.
            ChatForumInfo chatforuminfo = chatForumInfos.get(position);
            ImageDetailFragment fragment = null;
            String mime = chatforuminfo.getMime();
            if ("video/mp4".equals(mime)) {
                fragment = fragments.get(chatforuminfo.getVdoThumbnail() + chatforuminfo.getId());
            } else {
                fragment = fragments.get(chatforuminfo.getFile() + chatforuminfo.getId());
            }
            if (fragment == null) {
                if ("video/mp4".equals(mime)) {
                    fragment = ImageDetailFragment.newInstance(chatforuminfo.getVdoThumbnail(), chatforuminfo.getId() + "", "");
                    fragments.put(chatforuminfo.getVdoThumbnail() + chatforuminfo.getId(), fragment);
                } else {
                    fragment = ImageDetailFragment.newInstance(chatforuminfo.getFile(), chatforuminfo.getId() + "", "");
                    fragments.put(chatforuminfo.getFile() + chatforuminfo.getId(), fragment);
                }
            }
            return fragment;
        }

    }

    /**
     * Builds a local path rootDir/hmc/video/<name before first dot>_<id>.<prefix>, so "clip.mp4"
     * with id 7 becomes .../hmc/video/clip_7.<prefix>. A cached file whose length equals filesize
     * plays locally. Otherwise a download to that path starts and the remote URL streams
     * meanwhile.
     */
    private void loadAndOpenVideo(ChatForumInfo foruminfo) {
        iv_video.setVisibility(View.GONE);
        ll_wait.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.VISIBLE);

        String fileName = foruminfo.getFileName();
        String fileNameNo = fileName.substring(0, fileName.indexOf("."));
        String filePrefix = AndroidMethod.getFilePrefix(fileName);

        fileNameNo = fileNameNo + "_" + foruminfo.getId();
        String filedPath = String.valueOf(rootDir);
        fileNameNo = filedPath + "/hmc/video/" + fileNameNo + "." + filePrefix;
        File dir = new File(filedPath + "/hmc/video/");
        // When the folder is first created no cached file can exist, so the code downloads and
        // streams at once.
        if (!dir.exists()) {
            dir.mkdirs();
            downLoadVideo(foruminfo.getFile(), fileNameNo);
            openVideoView(foruminfo.getFile());
        } else {
            File file1 = new File(fileNameNo);
            if (file1.exists()) {
                // filesize is parsed as an int. A file of any other length, such as a partial
                // download, is deleted and fetched again.
                if (file1.length() == Integer.parseInt(foruminfo.getFilesize())) {
                    openVideoView(fileNameNo);
                } else {
                    file1.delete();
                    downLoadVideo(foruminfo.getFile(), fileNameNo);
                    openVideoView(foruminfo.getFile());
                }
            } else {
                downLoadVideo(foruminfo.getFile(), fileNameNo);
                openVideoView(foruminfo.getFile());
            }
        }
    }

    /**
     * Shows the video view and wait panel, then plays path, which is a local file or a remote URL.
     * The prepared listener hides the panel.
     */
    public void openVideoView(String path) {
        iv_video.setVisibility(View.GONE);
        ll_wait.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.VISIBLE);
        videoView.setVideoURI(Uri.parse(path));
        MediaController controller = new MediaController(this);
        videoView.setMediaController(controller);
        videoView.start();
    }

    /**
     * Passes no callback, so completion or failure of the download is not reported here. Offline,
     * only a toast is shown.
     */
    private void downLoadVideo(String url, String fileName) {
        if (CollectUtil.isNetworkConnected(this)) {
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.download(url, fileName, true, false, null);
        } else {
            Toast.makeText(this, getString(R.string.bad_net), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Resizes the video view from accelerometer readings and reopens listener1's path once the
     * flags match.
     */
    public class OrientationSensorListener2 implements SensorEventListener {
        private static final int _DATA_X = 0;
        private static final int _DATA_Y = 1;
        private static final int _DATA_Z = 2;
        public static final int ORIENTATION_UNKNOWN = -1;

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Negated readings give the gravity direction. An angle is computed only when the
            // screen is tilted enough from flat, that is when 4(X²+Y²) ≥ Z². Otherwise the result
            // stays -1. Held upright, raw y ≈ +9.8 gives atan2(9.8, 0) = 90 and orientation 0.
            // Turned left, raw x ≈ +9.8 gives 180, then -90, then 270.
            float X = -event.values[_DATA_X];
            float Y = -event.values[_DATA_Y];
            float Z = -event.values[_DATA_Z];
            float magnitude = X * X + Y * Y;
            int orientation = ORIENTATION_UNKNOWN;
            if (magnitude * 4 >= Z * Z) {
                // Degrees per radian.
                float OneEightyOverPi = 57.29577957855f;
                float angle = (float) Math.atan2(-Y, X) * OneEightyOverPi;
                orientation = 90 - Math.round(angle);
                // 归一化到0~360
                while (orientation >= 360) {
                    orientation -= 360;
                }
                while (orientation < 0) {
                    orientation += 360;
                }
            }

            // The cast requires the video view's parent to be a FrameLayout.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) videoView.getLayoutParams();

            // Landscape fills the height and portrait fills the width. Readings such as -1, 0 or
            // 100 leave both size and sensor_flag as they were.
            if (orientation > 225 && orientation < 315) {
                sensor_flag = false;
                lp.height = FrameLayout.LayoutParams.MATCH_PARENT;
                lp.width = FrameLayout.LayoutParams.WRAP_CONTENT;
            } else if ((orientation > 315 && orientation < 360)
                    || (orientation > 0 && orientation < 45)) {
                lp.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
                sensor_flag = true;
            }

            videoView.setLayoutParams(lp);

            // Once the flags agree, listener1 is registered again.
            if (stretch_flag == sensor_flag) {
                sm1.registerListener(listener1, sensor1,
                        SensorManager.SENSOR_DELAY_UI);
            }
        }

    }

    /**
     * Sends orientation angles to the handler only while a rotation seen by listener2 has not yet
     * been applied.
     */
    public class OrientationSensorListener1 implements SensorEventListener {
        private static final int _DATA_X = 0;
        private static final int _DATA_Y = 1;
        private static final int _DATA_Z = 2;
        public static final int ORIENTATION_UNKNOWN = -1;
        private Handler rotateHandler;

        public OrientationSensorListener1(Handler handler) {
            this.rotateHandler = handler;
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Skips all work while the flags match. The handler makes them match, which stops the
            // sending.
            if (sensor_flag != stretch_flag) {
                float X = -event.values[_DATA_X];
                float Y = -event.values[_DATA_Y];
                float Z = -event.values[_DATA_Z];
                float magnitude = X * X + Y * Y;
                int orientation = ORIENTATION_UNKNOWN;
                if (magnitude * 4 >= Z * Z) {
                    float OneEightyOverPi = 57.29577957855f;
                    float angle = (float) Math.atan2(-Y, X) * OneEightyOverPi;
                    orientation = 90 - Math.round(angle);
                    // 归一化到0~360
                    while (orientation >= 360) {
                        orientation -= 360;
                    }
                    while (orientation < 0) {
                        orientation += 360;
                    }
                }
                if (rotateHandler != null) {
                    // arg1 carries the angle, and -1 for a flat device falls outside every range
                    // the handler acts on.
                    Message msg = rotateHandler.obtainMessage(888, orientation, 0);
                    msg.sendToTarget();
                }
            }
        }

    }
}
