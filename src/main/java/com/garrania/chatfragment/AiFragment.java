/*
 * Builds the screen where the user types a prompt and sends it to ChatActivity, with a link to the
 * AI history list and a board area below. onCreateView inflates the layout, registers the fragment
 * in CommonField.aiFragment, styles the history link, wires the click listener and then adds a
 * DformFavFragment as a child. Once the board container has been laid out, a posted task works out
 * height limits from the device size, the container height and banner ad heights and passes them
 * to the child. The isSelectPic flag, toggled by the picture button, is consumed and reset by the
 * next send.
 */
package com.garrania.chatfragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdSize;
import com.garrania.ChatActivity;
import com.garrania.R;
import com.garrania.base.MyFragment;
import com.garrania.boardfragment.DformFavFragment;
import com.garrania.boardfragment.DformNoticeFragment;
import com.garrania.boardfragment.bean.DformGetResponse;
import com.garrania.common.CommonField;

public class AiFragment extends MyFragment implements View.OnClickListener {
    private EditText et ;
    /**
     * Initialised while the fragment is constructed, when getActivity() may still be null;
     * onCreateView fills it in before any use.
     */
    private Context ctx=getActivity();
    private Intent intent;

    private String notice_str;
    /**
     * Set by the picture button and cleared by a successful send, so the picture extra applies to
     * at most one send.
     */
    private boolean isSelectPic;
    private ImageButton ib_select_pic;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ai, container, false);
        super.onCreate(savedInstanceState);
        if (ctx == null) {
            ctx = getActivity();
        }
        // Stores this instance in a shared static field so code outside the fragment can reach it;
        // a later instance overwrites it.
        CommonField.aiFragment=this;
        // notice_str must be loaded before the SpannableString below is built from it.
        getStringValue();
        TextView tv_ai_record = v.findViewById(R.id.tv_ai_record);
        SpannableString spannableString = new SpannableString (notice_str);
        // Bolds and colours characters 8 to 13 of the notice text (end index 14 is exclusive); the
        // string must be at least 14 characters long or setSpan throws IndexOutOfBoundsException.
        spannableString.setSpan(new TextAppearanceSpan(null, Typeface.BOLD, 0, ColorStateList.valueOf(ctx.getResources().getColor(R.color.color_F5A623)), null), 8, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_ai_record.setText(spannableString);
        tv_ai_record.setOnClickListener(this);
        LinearLayout ll_send = v.findViewById(R.id.ll_send);
        ll_send.setOnClickListener(this);
        et = v.findViewById(R.id.et);
        ib_select_pic = v.findViewById(R.id.ib_select_pic);
        ib_select_pic.setOnClickListener(this);
        initBoardView(v);
        // Runs right after the add transaction is committed; commits run asynchronously, so a
        // child not yet attached fails the isAdded check and is skipped.
        refreshDforms();
        return v;
    }

    /**
     * Public fields; refreshDforms skips whichever is null or not attached.
     */
    public DformNoticeFragment noticeFragment;
    public DformFavFragment favFragment;
    private void initBoardView(View v) {
        DformGetResponse.Item defaultItem = new DformGetResponse.Item();
        defaultItem.itemType = DformGetResponse.DformItemType.Notice;
        // requireActivity() throws if the fragment is not attached; during onCreateView it is
        // attached.
        favFragment = new DformFavFragment(requireActivity());

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.add(R.id.view_board_notice, favFragment);
        // commitAllowingStateLoss lets the transaction run even after state has been saved, at the
        // cost of the change not being restored; addToBackStack makes a back press pop this child.
        ft.addToBackStack(null).commitAllowingStateLoss();

        View ll_board_notice = v.findViewById(R.id.ll_board_notice);
        // Posted so it runs after layout, when ll_board_notice.getHeight() returns the real height
        // instead of 0.
        ll_board_notice.post(new Runnable() {
            @Override
            public void run() {
                Configuration configuration = getResources().getConfiguration();
                // Portrait takes the larger device side, landscape the smaller. Example: 1080 x
                // 2340 in portrait gives 2340.
                int minSide = (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) ?
                        Math.max(CommonField.deviceWidth, CommonField.deviceHeight)//竖屏 (1指向portrait,2指向landscape)
                        : Math.min(CommonField.deviceWidth, CommonField.deviceHeight);
                // Space left after the board area; with 2340 and a 600 px board this is 1740.
                int chatLayout_height = minSide - ll_board_notice.getHeight();
                // Banner height when the ad spans the longer side; it and chatLayout_height are
                // taken from the shorter side to give allheightMin.
                AdSize adSizeMin = AdSize.getLandscapeAnchoredAdaptiveBannerAdSize(ctx, Math.max(CommonField.deviceWidth, CommonField.deviceHeight));
                int allheightMin = Math.min(CommonField.deviceWidth, CommonField.deviceHeight) - chatLayout_height - adSizeMin.getHeight();
                // Same calculation with the ad spanning the shorter side and the result taken from
                // the longer side: 2340 - 1740 - banner height in the example above.
                AdSize adSizeMax = AdSize.getLandscapeAnchoredAdaptiveBannerAdSize(ctx, Math.min(CommonField.deviceWidth, CommonField.deviceHeight));
                int allheightMax = Math.max(CommonField.deviceWidth, CommonField.deviceHeight) - chatLayout_height - adSizeMax.getHeight();
                favFragment.setMaxHeight(getResources().getConfiguration(), allheightMin, allheightMax);
            }
        });
    }

    private void getStringValue() {
        notice_str=ctx.getString(R.string.str_ai_record_continue);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_send) {
            // Trimmed, so input of only spaces counts as empty and shows the please_input toast.
            String str = et.getText().toString().trim();
            if (str.length() > 0) {
                intent = new Intent(ctx, ChatActivity.class);
                intent.putExtra("actionbar_name", str);
                intent.putExtra("appid", "139");
                intent.putExtra("fromAi", "ai");
                // The picture extra is added only when the toggle is on, and the flag is reset so
                // the next send goes without it unless selected again.
                if (isSelectPic){
                    intent.putExtra("buildPic", "pic");
                    isSelectPic=!isSelectPic;
                }
                ctx.startActivity(intent);
                // After starting the chat, the input and the picture button return to their
                // defaults; the flag was already reset above.
                et.setText("");
                ib_select_pic.setImageResource(R.drawable.image_ai);
            } else {
                Toast.makeText(ctx, getString(R.string.please_input), Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.tv_ai_record) {
            // Uses getActivity() as the context and launches through the fragment's own
            // startActivity.
            intent = new Intent(getActivity(), AiHistoryListActivityNew.class);
            startActivity(intent);
        }  else if (id== R.id.ib_select_pic){
            // The icon is chosen from the flag's old value and then the flag flips, so icon and
            // flag stay in step.
            if (!isSelectPic){
                ib_select_pic.setImageResource(R.drawable.image_ai_checked);
            }else {
                ib_select_pic.setImageResource(R.drawable.image_ai);
            }
            isSelectPic=!isSelectPic;
        }
    }

    public void refreshDforms() {
        // Each child is refreshed only if it exists and is attached, so calling this before setup
        // finishes does nothing for missing children.
        if (noticeFragment != null && noticeFragment.isAdded()) {
            noticeFragment.refresh();
        }

        if (favFragment != null && favFragment.isAdded()) {
            favFragment.refresh();
        }
    }
}
