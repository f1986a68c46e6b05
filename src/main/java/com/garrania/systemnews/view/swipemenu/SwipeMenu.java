package com.garrania.systemnews.view.swipemenu;

/** The swipe-out menu of a list row, filled by a SwipeMenuCreator. */
public class SwipeMenu {
}
