/*
 * A popup that lists ActionItem rows as centered text with an optional drawable on the left.
 * addAction and cleanAction change the list and mark it dirty, and show rebuilds the list adapter
 * only when dirty before placing the popup under the anchor view. A tap dismisses the popup and
 * passes the position first to an activity chosen by number, then to the optional
 * OnItemOnClickListener.
 */
package com.garrania.personinfo;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garrania.R;
import com.garrania.forgetpwd.ForgetPwdActivity;
import com.garrania.register.ActionItem;
import com.garrania.register.Util;

import java.util.ArrayList;

public class TitlePopup extends PopupWindow {

    private ListView mListView;
    private ArrayList<ActionItem> mActionItems = new ArrayList<ActionItem>();
    private Context mContext;
    private Rect mRect = new Rect();
    private final int[] mLocation = new int[2];
    private int mScreenWidth;
    private int mScreenHeight;
    private boolean mIsDirty;
    private int popupGravity = Gravity.NO_GRAVITY;
    /**
     * A value of 1 sends taps to EditMobileActivity.setCountryCode, 2 sends them to
     * ForgetPwdActivity.setCountryCode, and any other value sends them to neither. The context
     * must be the matching activity, or the cast fails.
     */
    private int number;


    protected final int LIST_PADDING = 10;
    private OnItemOnClickListener mItemOnClickListener;

    public TitlePopup(Context context, int width, int height, int number) {
        this.mContext = context;
        this.number = number;
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        // 获取屏幕宽、高
        mScreenWidth = Util.getScreenWidth(mContext);
        mScreenHeight = Util.getScreenHeight(mContext);

        // 设置弹窗的宽度
        setWidth(width);

        // 设置弹窗的高度
        setHeight(height);

        // A non-null background goes with setOutsideTouchable; on older platform versions,
        // PopupWindow dismisses on outside touches only when it has one.
        setBackgroundDrawable(new BitmapDrawable());

        setContentView(LayoutInflater.from(mContext).inflate(R.layout.title_popup, null));

        initUI();
    }

    private void initUI() {
        mListView = (ListView) getContentView().findViewById(R.id.title_list);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // 点击之后弹窗消失
                dismiss();

                //设置点击的位置则点击什么对象
                if (number == 1){
                    ((EditMobileActivity)mContext).setCountryCode(position);
                }else if (number == 2){
                    ((ForgetPwdActivity)mContext).setCountryCode(position);
                }

                // Runs after dismiss and after the activity callback, with the ActionItem at the
                // tapped position.
                if (mItemOnClickListener != null)
                    mItemOnClickListener.onItemClick(mActionItems.get(position), position);
            }
        });
    }

    /**
     * 显示弹窗列表界面
     */
    public void show(View view) {
        view.getLocationOnScreen(mLocation);
        mRect.set(mLocation[0], mLocation[1], mLocation[0] + view.getWidth(), mLocation[1] + view.getHeight());

        // The adapter is rebuilt only after the list has changed, so repeated show calls reuse the
        // current one.
        if (mIsDirty) {
            populateActions();
        }
        // With NO_GRAVITY, x is measured from the screen's left edge. For example, a screen 1080
        // wide and a width of 400 give 1080 - 10 - 200 = 870, and y is the anchor's bottom edge.
        showAtLocation(view, popupGravity, mScreenWidth - LIST_PADDING - (getWidth() / 2), mRect.bottom);
    }

    private void populateActions() {
        // The new adapter reads mActionItems directly, and the flag stays false until addAction or
        // cleanAction sets it again.
        mIsDirty = false;

        mListView.setAdapter(new BaseAdapter() {

            @Override
            public int getCount() {
                return mActionItems.size();
            }

            @Override
            public Object getItem(int position) {
                return mActionItems.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final TextView textView;

                // A TextView is created and styled only when no recycled view is passed in; the
                // text and drawable are set on every bind.
                if (convertView == null) {
                    textView = new TextView(mContext);

                    textView.setTextColor(mContext.getResources().getColor(android.R.color.black));
                    textView.setTextSize(14);
                    textView.setGravity(Gravity.CENTER);
                    textView.setPadding(0, 10, 0, 10);
                    textView.setSingleLine(true);
                } else {
                    textView = (TextView) convertView;
                }

                ActionItem item = mActionItems.get(position);

                textView.setText(item.mTitle);
                textView.setCompoundDrawablePadding(10);
                textView.setCompoundDrawablesWithIntrinsicBounds(item.mDrawable, null, null, null);

                return textView;
            }
        });
    }

    /**
     * 添加菜单项
     */
    public void addAction(ActionItem action) {
        // A null action is ignored and leaves the dirty flag unchanged.
        if (action != null) {
            mActionItems.add(action);
            mIsDirty = true;
        }
    }

    /**
     * 清空菜单项
     */
    public void cleanAction() {
        // Clearing an already empty list leaves the flag alone, so show skips a needless rebuild.
        if (!mActionItems.isEmpty()) {
            mActionItems.clear();
            mIsDirty = true;
        }
    }

    /**
     * 根据位置得到对应的 mActionItems
     */
    public ActionItem getAction(int position) {

        // Any out-of-range position, including every position on an empty list, returns null
        // instead of throwing.
        if (position < 0 || position >= mActionItems.size())
            return null;

        return mActionItems.get(position);
    }

    /**
     * 设置监听事件
     */
    public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
        this.mItemOnClickListener = onItemOnClickListener;
    }

    public interface OnItemOnClickListener {
        void onItemClick(ActionItem item, int position);
    }
}
