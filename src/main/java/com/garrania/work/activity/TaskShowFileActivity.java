/*
 * Shows the task files in the static taskFiles list as swipeable full-screen image pages. Each
 * page has a "position / count" indicator and an optional note taken from the file's message_body,
 * and a back button finishes the activity. Callers assign taskFiles and may pass a "pagePosition"
 * extra before starting it; after recreation, the saved position wins over the extra. Two
 * accelerometer listeners drive rotation. listener2 records the pose the device is held in through
 * sensor_flag. While that pose differs from the orientation last applied (stretch_flag), listener1
 * sends angles to the handler, which requests landscape or portrait and sets both flags equal
 * again.
 */
package com.garrania.work.activity;

import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garrania.ImageDetailFragment;
import com.garrania.R;
import com.garrania.work.bean.DocTaskResponse;
import com.swipebacklayout.lib.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import uk.co.senab.photoview.HackyViewPager;

public class TaskShowFileActivity extends FragmentActivity {


	/**
	 * Fragments built by ImagePagerAdapter, keyed by file url followed by page index, so a page
	 * that is asked for again gets the same instance back.
	 */
	private HashMap<String, ImageDetailFragment> fragments;
	/**
	 * Must be assigned before the activity starts; when it is null the pager has zero pages and no
	 * note is shown.
	 */
	public static ArrayList<DocTaskResponse.TaskFile> taskFiles;
	private int pagerPosition;
	private TextView indicator;
	private ImageView iv_back;
	private TextView tv_mark;
	private HackyViewPager mPager;

	private static final String STATE_POSITION = "STATE_POSITION";

	private SensorManager sm1;
	private Sensor sensor1;
	private OrientationSensorListener1 listener1;

	private SensorManager sm2;
	private Sensor sensor2;
	private OrientationSensorListener2 listener2;

	/**
	 * sensor_flag is the pose listener2 last saw (true for the portrait range), and stretch_flag
	 * is the orientation the handler last requested (true for portrait); both start true, so
	 * listener1 stays idle until they differ.
	 */
	private boolean sensor_flag = true;
	private boolean stretch_flag = true;
	/**
	 * Receives message 888 from listener1 with the angle in arg1. Angles from 45 to 225, the exact
	 * boundaries 0, 45, 135, 225 and 315, and the unknown value -1 all change nothing. Example:
	 * 270 requests landscape and clears both flags, while 20 requests portrait and sets both.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			if (msg.what == 888) {
				int direction = msg.arg1;

				if ((direction > 45 && direction < 135) || (direction > 135 && direction < 225)) {
					// these ranges leave the orientation unchanged
				} else if (direction > 225 && direction < 315) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					sensor_flag = false;
					stretch_flag = false;
				} else if ((direction > 315 && direction < 360) || (direction > 0 && direction < 45)) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					sensor_flag = true;
					stretch_flag = true;
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_show_file);
		Utils.convertActivityToTranslucent(this);
		fragments = new HashMap<String, ImageDetailFragment>();

		// Start page from the caller; setPage replaces it with the saved position when the
		// activity is being recreated.
		pagerPosition = getIntent().getIntExtra("pagePosition", 0);

		initView();
		initSensor();

		setPage(savedInstanceState);
	}


	private void initView() {
		this.mPager = (HackyViewPager) findViewById(R.id.pager);
		this.indicator = (TextView) findViewById(R.id.indicator);
		this.tv_mark = (TextView) findViewById(R.id.tv_mark);
		this.iv_back = (ImageView) findViewById(R.id.iv_back);
		this.indicator.setVisibility(View.VISIBLE);


		this.iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Both listeners watch the same default accelerometer at UI rate and stay registered until
	 * onDestroy.
	 */
	private void initSensor() {
		this.sm1 = (SensorManager) getSystemService(SENSOR_SERVICE);
		this.sensor1 = this.sm1.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		this.listener1 = new OrientationSensorListener1(handler);
		this.sm1.registerListener(this.listener1, this.sensor1, SensorManager.SENSOR_DELAY_UI);
		this.sm2 = (SensorManager) getSystemService(SENSOR_SERVICE);
		this.sensor2 = this.sm2.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		this.listener2 = new OrientationSensorListener2();
		this.sm2.registerListener(this.listener2, this.sensor2, SensorManager.SENSOR_DELAY_UI);
	}

	private void setPage(Bundle savedInstanceState) {


		try {

			// Any exception in this block, such as an out-of-range start position reaching
			// taskFiles.get, is printed and the steps after it are skipped.
			ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter(getSupportFragmentManager(), taskFiles);
			this.mPager.setAdapter(imagePagerAdapter);

			String text = getString(R.string.viewpager_indicator, pagerPosition + 1, mPager.getAdapter().getCount());
			indicator.setText(text);

			if (taskFiles != null && taskFiles.size() > 0) {
				String message_body = taskFiles.get(pagerPosition).message_body;
				if (message_body == null || "".equals(message_body.trim())) {
					tv_mark.setVisibility(View.GONE);
				} else {
					tv_mark.setVisibility(View.VISIBLE);
					tv_mark.setText(message_body);
					// Posted so the line count is read after the text has been laid out; a note
					// longer than three lines is capped at three and made scrollable.
					tv_mark.post(new Runnable() {
						@Override
						public void run() {
							int count = tv_mark.getLineCount();
							if (count > 3) {
								tv_mark.setSingleLine(false);
								tv_mark.setMaxLines(3);
								tv_mark.setMovementMethod(ScrollingMovementMethod.getInstance());

							}

						}
					});
				}
			}

			// Set before setCurrentItem below, so moving to a non-zero start page also fires
			// onPageSelected and refreshes the indicator and note for that page.
			this.mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrollStateChanged(int arg0) {
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageSelected(int index) {
					String text = getString(R.string.viewpager_indicator, index + 1, mPager.getAdapter().getCount());
					indicator.setText(text);

					if (taskFiles != null && taskFiles.size() > 0) {
						String message_body = taskFiles.get(index).message_body;
						if (message_body == null || "".equals(message_body.trim())) {
							tv_mark.setVisibility(View.GONE);
						} else {
							tv_mark.setVisibility(View.VISIBLE);
							tv_mark.setText(message_body);
							tv_mark.post(new Runnable() {
								@Override
								public void run() {
									int count = tv_mark.getLineCount();
									// Notes shown after a page change are capped at four lines,
									// while the start page uses three.
									if (count > 4) {
										tv_mark.setSingleLine(false);
										tv_mark.setMaxLines(4);
										tv_mark.setMovementMethod(ScrollingMovementMethod.getInstance());

									}

								}
							});

						}
					}
				}
			});
			if (savedInstanceState != null) {
				pagerPosition = savedInstanceState.getInt(STATE_POSITION);
			}

			mPager.setCurrentItem(pagerPosition);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mPager != null) {
			// Read back in setPage, where it overrides the "pagePosition" extra.
			outState.putInt(STATE_POSITION, mPager.getCurrentItem());
		}
	}

	@Override
	protected void onDestroy() {
		// Stops both listeners from receiving further sensor events once the activity is gone.
		if (sm1 != null && listener1 != null)
			sm1.unregisterListener(listener1);
		if (sm2 != null && listener2 != null)
			sm2.unregisterListener(listener2);
		super.onDestroy();
	}


	/**
	 * Builds pages on demand from its own reference to the list it was given at construction;
	 * getCount reports zero for a null list.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		public ArrayList<DocTaskResponse.TaskFile> taskFiles;


		public ImagePagerAdapter(FragmentManager fm, ArrayList<DocTaskResponse.TaskFile> taskFiles) {
			super(fm);
			this.taskFiles = taskFiles;
		}

		@Override
		public int getCount() {
			return taskFiles == null ? 0 : taskFiles.size();
		}

		@Override
		public Fragment getItem(int position) {
			DocTaskResponse.TaskFile taskFile = taskFiles.get(position);
			// Key example: url "a.jpg" at position 2 gives "a.jpg2". On a miss, a new fragment is
			// built from the url and the formdocid as text, and then stored under that key.
			ImageDetailFragment f = fragments.get(taskFile.url + position);
			if (f == null) {
				f = ImageDetailFragment.newInstance(taskFile.url, null, taskFile.formdocid + "");
				fragments.put(taskFile.url + position, f);
			}
			return f;
		}
	}

	public class OrientationSensorListener1 implements SensorEventListener {
		private Handler rotateHandler;
		private static final int _DATA_X = 0;
		private static final int _DATA_Y = 1;
		private static final int _DATA_Z = 2;

		public static final int ORIENTATION_UNKNOWN = -1;

		public OrientationSensorListener1(Handler handler) {
			rotateHandler = handler;
		}


		@Override
		public void onSensorChanged(android.hardware.SensorEvent event) {

			// Does nothing while the pose and the requested orientation agree, so angles are only
			// sent after listener2 has seen the device turn to the other pose.
			if(sensor_flag == stretch_flag) {

			} else {
				float[] values = event.values;
				int orientation = ORIENTATION_UNKNOWN;

				float X = -values[_DATA_X];
				float Y = -values[_DATA_Y];
				float Z = -values[_DATA_Z];
				// An angle is only computed when 4(X² + Y²) >= Z². Lying flat with values (0, 0,
				// 9.8) gives a magnitude of 0, so orientation stays -1.
				float magnitude = X * X + Y * Y;
				if (magnitude * 4 >= Z * Z) {
					float OneEightyOverPi = 57.29577957855f;
					// Converts the angle to degrees and maps it into 0–359. Example: values (9.8,
					// 0, 0) give X = -9.8 and Y = 0, so atan2(0, -9.8) = 180. The orientation is
					// then 90 - 180 = -90, normalized to 270, which the handler treats as
					// landscape.
					float angle = (float) Math.atan2(-Y, X) * OneEightyOverPi;
					orientation = 90 - Math.round(angle);
					while (orientation >= 360) {
						orientation -= 360;
					}
					while (orientation < 0) {
						orientation += 360;
					}
				}

				if (null != rotateHandler) {
					// arg1 carries the angle; arg2 is unused.
					rotateHandler.obtainMessage(888, orientation, 0).sendToTarget();
				}
			}

		}

		@Override
		public void onAccuracyChanged(android.hardware.Sensor sensor, int accuracy) {

		}
	}




	/**
	 * Computes the same angle as listener1 on every event and records the pose in sensor_flag,
	 * without requesting any rotation itself.
	 */
	public class OrientationSensorListener2 implements SensorEventListener {
		private static final int _DATA_X = 0;
		private static final int _DATA_Y = 1;
		private static final int _DATA_Z = 2;
		public static final int ORIENTATION_UNKNOWN = -1;

		@Override
		public void onSensorChanged(android.hardware.SensorEvent event) {

			float[] values = event.values;
			int orientation = ORIENTATION_UNKNOWN;
			float X = -values[_DATA_X];
			float Y = -values[_DATA_Y];
			float Z = -values[_DATA_Z];
			float magnitude = X * X + Y * Y;
			if (magnitude * 4 >= Z * Z) {
				float OneEightyOverPi = 57.29577957855f;
				float angle = (float) Math.atan2(-Y, X) * OneEightyOverPi;
				orientation = 90 - Math.round(angle);
				while (orientation >= 360) {
					orientation -= 360;
				}
				while (orientation < 0) {
					orientation += 360;
				}
			}

			// Same ranges as the handler: 225–315 marks landscape and 315–360 or 0–45 marks
			// portrait. Any other angle, including -1, leaves sensor_flag as it was.
			if(orientation > 225 && orientation < 315) {
				sensor_flag = false;
			} else if((orientation > 315 && orientation < 360) || (orientation > 0 && orientation < 45)){
				sensor_flag = true;
			}
			// When the pose matches the requested orientation, listener1 is registered with sm1
			// again.
			if(stretch_flag == sensor_flag) {
				sm1.registerListener(listener1, sensor1, SensorManager.SENSOR_DELAY_UI);
			}
		}



		@Override
		public void onAccuracyChanged(android.hardware.Sensor sensor, int accuracy) {

		}
	}
}
