package com.garrania.collect.util;

import android.content.Context;

import com.garrania.R;

/**
 * Notice that the picture is (already) the cover; the callers close it after 1.5 s.
 */
public class SetCoverDialog extends KnowDialog {

    public SetCoverDialog(Context context, String msg) {
        super(context, msg, context.getString(R.string.sure));
    }
}
