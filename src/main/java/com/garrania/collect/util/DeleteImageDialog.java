package com.garrania.collect.util;

import android.content.Context;

import com.garrania.R;

/**
 * Asks whether to delete the picture shown (yes / no); see DeleteManageDialog.
 */
public class DeleteImageDialog extends DeleteManageDialog {

    public DeleteImageDialog(Context context) {
        super(context, null, context.getString(R.string.str_del_tip));
    }
}
