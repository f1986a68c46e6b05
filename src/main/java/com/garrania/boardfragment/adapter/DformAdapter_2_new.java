/*
 * Shows form items as RecyclerView cards, and each row is either a placeholder "add" tile or a
 * preview card. A preview uses a Glide image when the item has a non-empty collections.wfeml_url,
 * and otherwise a WebView that loads share_url. Each click handler only forwards the bound item to
 * the OnDformListener given through setDformListener, so a click does nothing until a listener is
 * set. The user id, read once from the session in the constructor, decides when the change label
 * reads as the current user.
 */
package com.garrania.boardfragment.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.boardfragment.bean.DformGetResponse;
import com.garrania.common.AndroidMethod;

import java.util.List;

public class DformAdapter_2_new extends RecyclerView.Adapter<DformAdapter_2_new.DformViewHolder> {
    private String userid;
    private Context context;
    /**
     * The caller's list is kept as given, not copied, so later changes to it show only after the
     * caller notifies the adapter.
     */
    private List<DformGetResponse.Item> dformItems_two;
    private OnDformListener onDformListener;

    public DformAdapter_2_new(Context context, List<DformGetResponse.Item> dformItems_two) {
        this.context = context;
        this.dformItems_two = dformItems_two;

        SessionManager sessionManager;
        sessionManager = new SessionManager(context);
        // Read once per adapter, so onBindViewHolder compares changeuserid and enter_userid
        // against this value, not against a value read at bind time.
        userid = sessionManager.getUserDetails().get("IdUser");
    }

    @NonNull
    @Override
    public DformViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.dform_item_2_new, parent, false);
        return new DformViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull DformViewHolder holder, int position) {
        DformGetResponse.Item item = dformItems_two.get(position);

        // An item whose dform_id is "-1" is a placeholder for creating a form. Because the
        // comparison is written as "-1".equals, a null dform_id falls through to the preview
        // branch. Each branch sets every visibility it relies on, because recycled views keep the
        // state of their last bind.
        if ("-1".equals(item.dform_id)) {
            holder.ll_setting.setVisibility(View.GONE);
            holder.ll_dform_add.setVisibility(View.VISIBLE);
            holder.framelayout_main.setVisibility(View.GONE);

            holder.ll_dform_add.setOnClickListener(view -> {
                if (onDformListener != null) onDformListener.createNewDform(item);
            });
        } else {
            holder.ll_dform_add.setVisibility(View.GONE);
            holder.framelayout_main.setVisibility(View.VISIBLE);

            // The image path needs a non-null collections object and a non-null, non-empty URL.
            // For example, a wfeml_url of "" falls to the WebView path.
            if (item.collections!=null && item.collections.wfeml_url!= null && !"".equals(item.collections.wfeml_url)){
                holder.riv_dform.setVisibility(View.VISIBLE);
                holder.wv_dform.setVisibility(View.GONE);
                Glide.with(context).load(item.collections.wfeml_url).into(holder.riv_dform);
            }else {
                holder.riv_dform.setVisibility(View.GONE);
                holder.wv_dform.setVisibility(View.VISIBLE);

                // The settings are applied again on every bind. The cookie call comes before
                // loadUrl so that whatever it sets up is in place when the page request starts.
                setWebViewSettings(holder.wv_dform);
                AndroidMethod.synCookies_new(context, item.share_url);
                holder.wv_dform.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                holder.wv_dform.loadUrl(item.share_url);
            }
            holder.tv_main_click.setOnClickListener(view -> {
                if (onDformListener != null) onDformListener.onDform(item);
            });

            // A fav_id that is blank after trimming, such as "  ", counts as not favourite.
            if (item.fav_id!=null && item.fav_id.trim().length()!=0){
                holder.iv_favourite.setImageResource(R.drawable.icon_favourite);
            }else {
                holder.iv_favourite.setImageResource(R.drawable.icon_un_favourite);
            }
            holder.iv_favourite.setOnClickListener(view -> {
                if (onDformListener != null) onDformListener.favourteDform(item);
            });

            holder.iv_join_play_list.setOnClickListener(view -> {
                if (onDformListener != null) onDformListener.joinPlayList(item);
            });

            // For typeid 2, the name gets a line break, the str_playlist string, a colon and
            // another line break before it, and the settings row is hidden. For dform_name "A" and
            // view_name "V", the text becomes the playlist label on its own line followed by
            // "A(V)".
            if (item.typeid==2){
                if (item.view_name!=null){
                    holder.tv_name.setText("\n"+context.getString(R.string.str_playlist)+":\n"+ item.dform_name + "(" + item.view_name + ")");
                }else {
                    holder.tv_name.setText("\n"+context.getString(R.string.str_playlist)+":\n"+ item.dform_name);
                }
                holder.ll_setting.setVisibility(View.GONE);
            }else {
                if (item.view_name!=null){
                    holder.tv_name.setText(item.dform_name + "(" + item.view_name + ")");
                }else {
                    holder.tv_name.setText(item.dform_name);
                }
                holder.ll_setting.setVisibility(View.VISIBLE);
            }

            // The && binds tighter than ||, so the middle case holds when changeuserid is
            // non-empty, or when enter_userid is null, or when enter_userid differs from userid.
            // The current-user label therefore shows when changeuserid equals userid. It also
            // shows when changeuserid is null or "" and enter_userid equals userid. For example,
            // changeuserid "" with enter_userid equal to userid reaches the final else.
            if (item.changeuserid!=null && item.changeuserid.equals(userid)){
                holder.tv_change_user.setText(context.getString(R.string.ME));
            }else if (item.changeuserid!=null && !"".equals(item.changeuserid) || item.enter_userid==null
                    || !item.enter_userid.equals(userid)){
                holder.tv_change_user.setText(""+item.changeuser);
            }else {
                holder.tv_change_user.setText(context.getString(R.string.ME));
            }
            holder.tv_change_time.setText(AndroidMethod.getTimeStr1(context, item.changedate));

            // The device line and upload time show only when the session and its uploaddate both
            // exist, and they are hidden otherwise so that recycled rows don't show stale values.
            if (item.session!=null && item.session.uploaddate!=null){
                holder.tv_device.setVisibility(View.VISIBLE);
                holder.tv_device_upload_time.setVisibility(View.VISIBLE);
                holder.tv_device.setText(item.session.device_brand+"("+item.session.sourceipaddr+")");
                holder.tv_device_upload_time.setText(AndroidMethod.getTimeStr1(context, item.session.uploaddate));
            }else {
                holder.tv_device.setVisibility(View.GONE);
                holder.tv_device_upload_time.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return dformItems_two == null ? 0 : dformItems_two.size();
    }

    /**
     * Every callback receives the bound item. createNewDform is wired only to placeholder rows,
     * and the other three are wired only to preview rows.
     */
    public interface OnDformListener {
        void onDform(DformGetResponse.Item item);

        void favourteDform(DformGetResponse.Item item);

        void joinPlayList(DformGetResponse.Item item);

        void createNewDform(DformGetResponse.Item item);
    }

    public void setDformListener(OnDformListener onDformListener) {
        this.onDformListener = onDformListener;
    }

    /**
     * Configures the web view used to preview a form.
     */
    public void setWebViewSettings(WebView webview) {
        // The settings object belongs to this WebView, so each changed setting affects only that
        // view.
        WebSettings settings = webview.getSettings();
        // The start zoom is set together with the wide viewport turned off below, so the preview
        // starts scaled down inside the card.
        webview.setInitialScale(50); // 百分比

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setUseWideViewPort(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setBlockNetworkImage(false);
        // No cache is used, so each load of a preview fetches the page again.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 手动设置模式
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // https页面中可显示http的图片和视频,但不加载http的脚本
    }


    /**
     * The views are looked up once, when the row is inflated, so that binding doesn't search the
     * view tree for each row.
     */
    class DformViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        FrameLayout cl_dform;
        WebView wv_dform;
        TextView tv_device,tv_device_upload_time;
        TextView tv_change_user,tv_change_time;
        TextView tv_main_click;
        FrameLayout framelayout_main;
        LinearLayout ll_dform_add;
        RoundedImageView riv_dform;
        View ll_setting;
        ImageView iv_favourite, iv_join_play_list;

        public DformViewHolder(View itemView) {
            super(itemView);
            this.tv_name = itemView.findViewById(R.id.tv_name);
            this.cl_dform = itemView.findViewById(R.id.cl_dform);
            this.wv_dform = itemView.findViewById(R.id.wv_dform);
            this.tv_device = itemView.findViewById(R.id.tv_device);
            this.tv_main_click = itemView.findViewById(R.id.tv_main_click);
            this.tv_device_upload_time = itemView.findViewById(R.id.tv_device_upload_time);
            this.tv_change_user = itemView.findViewById(R.id.tv_change_user);
            this.tv_change_time = itemView.findViewById(R.id.tv_change_time);
            this.framelayout_main = itemView.findViewById(R.id.framelayout_main);
            this.ll_dform_add = itemView.findViewById(R.id.ll_dform_add);
            this.riv_dform = itemView.findViewById(R.id.riv_dform);
            this.ll_setting = itemView.findViewById(R.id.ll_setting);
            this.iv_favourite = itemView.findViewById(R.id.iv_favourite);
            this.iv_join_play_list = itemView.findViewById(R.id.iv_join_play_list);
        }
    }
}
