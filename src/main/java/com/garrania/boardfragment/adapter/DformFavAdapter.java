/*
 * Binds favourite dform entries as fixed-size grid cells, each with an optional Glide-loaded
 * preview image and an optional text line. Two kinds of placeholder item are told apart by
 * dform_id. Cell sizes come from the owning DformFavFragment, and the column count comes from
 * BoardManageActivity.getSPAN_COUNT_other, which sets the inner margins. The host replaces the
 * list through updateData and drives the load-more footer with setIsLoading and setIsAllLoaded;
 * both flags take effect at the footer's next bind. Tapping a cell opens BoardActivity for its
 * dform_sn, and tapping its text opens ChatActivity with that text.
 */
package com.garrania.boardfragment.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.garrania.ChatActivity;
import com.garrania.R;
import com.garrania.boardfragment.BoardActivity;
import com.garrania.boardfragment.BoardManageActivity;
import com.garrania.boardfragment.DformFavFragment;
import com.garrania.boardfragment.bean.DformFav;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;

import java.util.ArrayList;
import java.util.List;

public class DformFavAdapter extends RecyclerView.Adapter<DformFavAdapter.DformViewHolder> {
    private List<DformFav.DformFavItem> dformItems;
    private Activity context;
    private DformFavFragment fragment;
    /**
     * Overwritten in the constructor by the span count the grid uses, so that column position here
     * matches the grid's.
     */
    private int spanCount = 1;
    private String str_no_more;
    private String str_no_more_data;
    /**
     * Half the gap between cells, from AndroidMethod.dip2px with 4.0, so two neighbouring cells
     * together leave a full gap.
     */
    private int dpHalfSpacing;
    private Intent intent;
    private boolean isLoading = false;
    private boolean isAllLoaded = false;

    public  DformFavAdapter(Activity context, DformFavFragment fragment, List<DformFav.DformFavItem> dformItems) {
        this.context = context;
        this.fragment = fragment;
        this.dformItems = dformItems;
        str_no_more = context.getString(R.string.str_no_more);
        str_no_more_data = context.getString(R.string.str_no_more_data);
        dpHalfSpacing = AndroidMethod.dip2px(context, 4.0F);
        spanCount = BoardManageActivity.getSPAN_COUNT_other(context);
    }

    /**
     * Empties and refills the list the adapter already holds, which is the same object passed to
     * the constructor, instead of replacing it. A null argument leaves the list empty, and a full
     * data-set notification follows in every case.
     */
    public void updateData(List<DformFav.DformFavItem> dformItems) {
        if (this.dformItems == null) {
            this.dformItems = new ArrayList<>();
        } else {
            this.dformItems.clear();
        }

        if (dformItems != null) {
            this.dformItems.addAll(dformItems);
        }
        notifyDataSetChanged();
    }

    /**
     * Both flags are read only in onBindViewHolder, so the footer changes on screen only after its
     * row is notified or the data set is refreshed.
     */
    public void setIsLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setIsAllLoaded(boolean isLoading) {
        this.isAllLoaded = isLoading;
    }

    public boolean isAllLoaded() {
        return isAllLoaded;
    }

    class DformViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public ImageView iv_progress;
        public TextView tv_prompt;
        public View view_data;
        public ImageView iv;
        public TextView tv;
        public View view_no_img;

        public DformViewHolder(@NonNull View itemView) {
            super(itemView);
            view = itemView;
            iv_progress = itemView.findViewById(R.id.iv_progress);
            tv_prompt = itemView.findViewById(R.id.tv_prompt);
            view_data = itemView.findViewById(R.id.view_data);
            iv = itemView.findViewById(R.id.iv);
            view_no_img = itemView.findViewById(R.id.view_no_img);
            tv = itemView.findViewById(R.id.tv);
        }
    }

    @NonNull
    @Override
    public DformFavAdapter.DformViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.dform_fav_item, parent, false);
        return new DformViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DformViewHolder holder, int position) {
        final DformFav.DformFavItem item = dformItems.get(position);

        // Every item, placeholder or not, gets the fragment's itemHeight, and each case below sets
        // its own width.
        holder.view.getLayoutParams().height = fragment.itemHeight;
        // "-2" and "-1" are placeholder items (spacer and load-more footer)
        if ("-2".equals(item.dform_id + "")) {
            holder.view_data.setVisibility(View.GONE);
            holder.iv_progress.setVisibility(View.GONE);
            holder.tv_prompt.setVisibility(View.INVISIBLE);
            holder.view.getLayoutParams().width = fragment.tempViewWidth;


        } else if ("-1".equals(item.dform_id + "")) {
            holder.view_data.setVisibility(View.GONE);
            // The footer shows the spinner while loading. Otherwise it shows the prompt:
            // str_no_more once everything is loaded, or empty text that keeps the row's space
            // without visible wording.
            if (isLoading) {
                holder.iv_progress.setVisibility(View.VISIBLE);
                holder.tv_prompt.setVisibility(View.INVISIBLE);
            } else {
                holder.iv_progress.setVisibility(View.INVISIBLE);
                holder.tv_prompt.setVisibility(View.VISIBLE);
                if (isAllLoaded) {
                    holder.tv_prompt.setText(str_no_more);
                } else {
                    holder.tv_prompt.setText("");
                }
            }
            holder.view.getLayoutParams().width = fragment.tempViewWidth;

        } else {
            holder.view.getLayoutParams().width = fragment.itemWidth;
            holder.iv_progress.setVisibility(View.GONE);
            holder.tv_prompt.setVisibility(View.GONE);
            holder.view_data.setVisibility(View.VISIBLE);

            // An og_image that is empty or only whitespace is treated as no image.
            if (item.og_image != null && item.og_image.trim().length() > 0) {
                loadImage(item.og_image.trim(), holder);
            } else {
                // Clearing cancels any Glide request still pending for this recycled holder, so an
                // image started for an earlier item cannot land in this cell.
                Glide.with(context).clear(holder.iv);
                holder.iv.setVisibility(View.GONE);
                holder.view_no_img.setVisibility(View.VISIBLE);
            }

            if (item.og_text != null && item.og_text.trim().length() > 0) {
                holder.tv.setText(item.og_text.trim());
                holder.tv.setVisibility(View.VISIBLE);
            } else {
                holder.tv.setVisibility(View.GONE);
            }

            // The listener reads the text currently shown instead of the item, and an empty text
            // only shows the str_no_more_data toast.
            holder.tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String ask = holder.tv.getText().toString().trim();
                    if (ask.length() > 0) {
                        // The intent is stored in the shared intent field; the extras pass the
                        // text as the screen title along with fixed appid, fromAi and dfromFav
                        // values.
                        intent = new Intent(context, ChatActivity.class);
                        intent.putExtra("actionbar_name", ask);
                        intent.putExtra("appid", "139");
                        intent.putExtra("fromAi", "ai");
                        intent.putExtra("dfromFav", "dfromFav");
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, str_no_more_data, Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Column comes from the adapter position, placeholders included. The first column
            // drops its left margin, the last drops its right, and middle columns keep both.
            // Example: with spanCount 3, positions 0 and 3 are left, 1 and 4 middle, 2 and 5
            // right. With spanCount 1, max is 0 but the first branch always matches first, so each
            // cell keeps only its right margin.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.view_data.getLayoutParams();
            int max = spanCount - 1;
            if (position % spanCount == 0) {
                layoutParams.setMargins(0, dpHalfSpacing, dpHalfSpacing, dpHalfSpacing);
            } else if (position % spanCount == max) {
                layoutParams.setMargins(dpHalfSpacing, dpHalfSpacing, 0, dpHalfSpacing);
            } else {
                layoutParams.setMargins(dpHalfSpacing, dpHalfSpacing, dpHalfSpacing, dpHalfSpacing);
            }

            holder.view_data.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only dform_sn is passed; AndroidMethod.startTargetActivity gets
                    // BoardActivity together with CommonField.boardActivity.
                    Intent intent = new Intent();
                    intent.putExtra("dform_sn", item.dform_sn);
                    AndroidMethod.startTargetActivity(context, BoardActivity.class, intent, CommonField.boardActivity);
                }
            });
        }

    }

    /**
     * The image starts INVISIBLE, keeping its space while the placeholder shows. Success swaps the
     * two, and failure hides the image fully with GONE.
     */
    private void loadImage(String imgStr, DformViewHolder vh) {
        vh.iv.setVisibility(View.INVISIBLE);
        vh.view_no_img.setVisibility(View.VISIBLE);
        Glide.with(context).load(imgStr).addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        vh.iv.setVisibility(View.GONE);
                        vh.view_no_img.setVisibility(View.VISIBLE);
                        // Returning false from either callback lets Glide carry on with its own
                        // handling of the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        vh.iv.setVisibility(View.VISIBLE);
                        vh.view_no_img.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(vh.iv);
    }

    @Override
    public int getItemCount() {
        return dformItems == null ? 0 : dformItems.size();
    }
}
