// Stand-in for the android-wheel (kankan) OnWheelScrollListener: a drag/fling of the wheel started or settled.
package kankan.wheel.widget;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
