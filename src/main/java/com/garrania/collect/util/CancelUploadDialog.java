package com.garrania.collect.util;

import android.content.Context;

/**
 * Asks whether to give up the uploads still running (yes / no); see DeleteManageDialog.
 */
public class CancelUploadDialog extends DeleteManageDialog {

    public CancelUploadDialog(Context context, String msg) {
        super(context, null, msg);
    }
}
