/*
 * Shows, retitles and dismisses one CustomProgressDialog by posting messages to a Handler bound to
 * the thread that created this object, so each change runs there and not directly inside the
 * calling method. The dialog is created lazily on SHOW and dropped on DISMISS, so the next SHOW
 * builds a fresh one.
 */
package com.garrania.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class WaitDialog {
	private Context context;
	private CustomProgressDialog progressDialog;

	public static final int DISMISS = 0;
	public static final int SHOW = 1;
	public static final int CHANGETEXT = 2;

	private WaitDialog() {
	}

	public WaitDialog(Context _context) {
		context = _context;
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW:
				try {
					// An existing dialog is reused, so a repeated SHOW only replaces its message;
					// a null text clears the message.
					if (progressDialog == null) {
						progressDialog = CustomProgressDialog
								.createDialog(context);
						progressDialog.setCanceledOnTouchOutside(false);
					}
					if (msg.obj == null) {
						progressDialog.setMessage(null);
					} else {
						progressDialog.setMessage(msg.obj.toString());
					}
					progressDialog.show();

				} catch (Exception e) {

				}
				break;

			case DISMISS:
				try {
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
				} catch (Exception e) {

				}
				break;
			case CHANGETEXT:
				// CHANGETEXT does nothing before SHOW has created the dialog or after DISMISS has
				// dropped it, and it ignores null text.
				if (progressDialog != null && msg.obj != null) {
					progressDialog.setMessage(msg.obj.toString());
				}
				break;
			}
		}
	};

	/**
	 * Reads the field directly, so it can return false right after startProgressDialog while the
	 * SHOW message is still queued.
	 */
	public boolean isShowing() {
		if (progressDialog != null) {
			return progressDialog.isShowing();
		} else {
			return false;
		}

	}

	public void startProgressDialog(String msg) {
		Message message = Message.obtain();
		message.what = SHOW;
		message.obj = msg;
		mHandler.sendMessage(message);

	}

	public void stopProgressDialog() {
		mHandler.sendEmptyMessage(DISMISS);
	}

	public void setChangetext(String msg) {
		Message message = Message.obtain();
		message.what = CHANGETEXT;
		message.obj = msg;
		mHandler.sendMessage(message);

	}

	private boolean isActivityFinishing() {
		if (context != null && context instanceof Activity)
			return ((Activity) context).isFinishing();
		else
			return false;
	}
}
