/*
 * Base activity that registers each instance with AppManager on create and removes it on destroy.
 * It also turns permission request results into feedback: onRequestPermissionsResult picks texts
 * by request code, then calls showShortMsg for a short toast when granted or popAlterDialog for a
 * dialog leading to the app's system settings page when denied.
 */
package com.garrania.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.Toast;

import com.garrania.R;

/**
 * Activity基类
 * 
 */
public class BaseActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 添加Activity到堆栈
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 结束Activity&从堆栈中移除
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
	/**
	 * 接管权限授权回调函数，并且在回调函数中展示是否允许授权
	 */

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		// An empty result array means the permission dialog was interrupted, so return before
		// grantResults[0] is read.
		if (grantResults.length == 0) {
			return;
		}

		// On API 33 (TIRAMISU) and above no toast or dialog is shown, whatever the request code.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			return;
		}
		// Only the first grant result is checked. Codes 1 and 8 share the location texts, and 3
		// and 7 share the camera texts. Codes 9 and 10 are ignored, and unknown codes go to the
		// superclass. E.g. code 3 denied shows the camera-denied dialog.
		switch (requestCode) {
			case 4:
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					showShortMsg(getString(R.string.permission_record_audio_ok));
				} else {
					popAlterDialog(getString(R.string.permission_record_audio), getString(R.string.permission_record_audio_deny));
				}
				break;
			case 1:
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					showShortMsg(getString(R.string.permission_location_ok));
				} else {
					popAlterDialog(getString(R.string.Position), getString(R.string.permission_location_deny));
				}
				break;
			case 5:
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					showShortMsg(getString(R.string.permission_phone_ok));
				} else {
					popAlterDialog(getString(R.string.permission_phone), getString(R.string.permission_phone_deny));
				}
				break;
			case 3:
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					showShortMsg(getString(R.string.permission_camera_ok));
				} else {
					popAlterDialog(getString(R.string.permission_camera), getString(R.string.permission_camera_deny));
				}
				break;
			case 8:
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					showShortMsg(getString(R.string.permission_location_ok));
				} else {
					popAlterDialog(getString(R.string.Position), getString(R.string.permission_location_deny));
				}
				break;
			case 9:

				break;
			case 7:
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					showShortMsg(getString(R.string.permission_camera_ok));
				} else {
					popAlterDialog(getString(R.string.permission_camera), getString(R.string.permission_camera_deny));
				}
				break;
			case 10:

				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	/**
	 * 显示短时间的Toast
	 * 
	 * @param msg
	 */
	private void showShortMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 弹出对话框，引导用户去设置
	 */
	private void popAlterDialog(String permission,String message) {
		// The title is fixed and only the message varies. Cancel just dismisses. The settings
		// button opens this package's system app-details page as a new task and shows a failure
		// toast if starting it throws; the dialog is dismissed either way.
		final AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.permission_use_alert))
				.setMessage(message)
				.setNegativeButton(getString(R.string.Cancel),new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setPositiveButton(getString(R.string.the_setup),new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							// The package: URI names this app, so the settings screen opens on its
							// own details page.
							Uri packageURI = Uri.parse("package:"+ BaseActivity.this.getPackageName());
							Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",packageURI);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						} catch (Exception e) {
							showShortMsg(getString(R.string.jump_fail));
						}
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}
}
