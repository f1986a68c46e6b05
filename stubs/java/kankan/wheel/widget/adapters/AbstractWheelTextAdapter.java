// Stand-in for the android-wheel (kankan) AbstractWheelTextAdapter: the items of a wheel as texts.
package kankan.wheel.widget.adapters;

import android.content.Context;

public abstract class AbstractWheelTextAdapter {
    protected Context context;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    public CharSequence getText(int index) {
        return getItemText(index);
    }
}
