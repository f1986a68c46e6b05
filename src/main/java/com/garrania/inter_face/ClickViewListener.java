package com.garrania.inter_face;

import android.view.View;

/**
 * Receives the row view an adapter wants its screen to bind a click to.
 */
public interface ClickViewListener {
	void onViewClick(View view);
}
