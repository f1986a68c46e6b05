package com.garrania.inter_face;

/**
 * Told which segment (0-based) of a segmented tab bar was tapped.
 */
public interface SegmentViewListener {
	void onSegmentViewClick(int index);
}
