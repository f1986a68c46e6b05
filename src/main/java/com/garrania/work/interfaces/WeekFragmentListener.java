/*
 * Callback contract between a week page and its host for sharing the hours column's top margin,
 * the vertical scroll position and whether a page swipe is in progress.
 */
package com.garrania.work.interfaces;

public interface WeekFragmentListener {
    void updateHoursTopMargin(int margin);
    void scrollTo(int scrollY);
    void setIsPageScroll(boolean isScroll);
    boolean getIsPageScroll();
    int getCurrentScrollY();
}
