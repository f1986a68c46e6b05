/*
 * Callback that fills in the SwipeMenu passed to create.
 */
package com.garrania.systemnews.view.swipemenu;

public interface SwipeMenuCreator {

		void create(SwipeMenu menu);
}
