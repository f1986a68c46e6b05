/*
 * Contract for presets that supply a fixed list of bottom tab items.
 */
package com.garrania.mainbottom;

import java.util.List;

public interface BottomInterface {

	public List<BottomItem> getBottomItems();
}
