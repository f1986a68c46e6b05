/*
 * Binds member records into RecyclerView rows: avatar, name, contact line, sales total, order
 * count, review status, selection toggle, tag line and a nested list. The constructor sets up the
 * image loader. Each bind goes through handleBind, which first hides the optional views and then
 * shows only those whose data is present. The flag given at construction decides whether WhatsApp
 * counts and phone numbers come before email counts and addresses. Row and checkbox taps are
 * reported by position through OnItemClickListener, and updateData refills the backing list in
 * place.
 */
package com.garrania.massemail.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.garrania.massemail.entity.MemberApplyList;

import java.util.ArrayList;
import java.util.List;

public class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.ViewHolder> {
    private Context context;
    /**
     * Backing list, kept by reference: updateData clears and refills this same object, so the list
     * the caller passed in changes too.
     */
    private ArrayList<MemberApplyList.MemberApplyBean> members;

    private ImageLoaderConfiguration configuration;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Optional text set from outside and placed before the sell price; when it is null the price
     * is shown on its own.
     */
    public String base_curr;

    public OnItemClickListener listener;
    /**
     * When equal to "whatsapp", rows show whatsapp_num and prefer the mobile number. Any other
     * value, including null, gives the email layout.
     */
    private String flag;

    public MemberAdapter(Context context, ArrayList<MemberApplyList.MemberApplyBean> members, String flag) {
        this.context = context;
        this.members = members;
        this.flag=flag;

        // Memory cache is 20 MB (20 * 1024 * 1024 bytes) and disc cache is 100 MB.
        configuration = new ImageLoaderConfiguration.Builder(context).memoryCacheSize(20 * 1024 * 1024)
                .discCacheSize(100 * 1024 * 1024).build();
        // 初始化
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_member_big) // 设置图片在下载期间显示的图片
                .showImageOnFail(R.drawable.icon_member_big) // 设置图片加载/解码过程中错误时候显示的图片
                .showImageForEmptyUri(R.drawable.icon_member_big).cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();//构建完成
        // The field is always null at this point in a new adapter, so the process-wide ImageLoader
        // singleton is fetched and init is called with this configuration on every construction.
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(configuration);
        }

    }

    @Override
    public MemberAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.member_list_item1, parent, false);
        return new MemberAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MemberAdapter.ViewHolder holder, int position, List<Object> payloads) {
        // With a non-empty payload list, element 0 is cast to Bundle; any other type there throws
        // ClassCastException.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            Bundle             bundle = (Bundle) payloads.get(0);
            MemberApplyList.MemberApplyBean theMember = members.get(position);
            for (String key : bundle.keySet()) {
                switch (key) {
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(MemberAdapter.ViewHolder holder, int position) {

        final MemberApplyList.MemberApplyBean theMember = members.get(position);

        handleBind(holder, position, theMember);
    }

    private void handleBind(ViewHolder holder, int position, MemberApplyList.MemberApplyBean theMember) {

        // The display options show the member icon while loading, on failure and for an empty URI.
        imageLoader.displayImage(theMember.user_img, holder.iv_icon, options, null, null);
        // The holder may be recycled from another member, so every optional view is hidden first
        // and shown again only when its data passes a check below.
        holder.tv_name.setVisibility(View.GONE);
        holder.tv_mobilenum.setVisibility(View.GONE);
        holder.tv_all_sell_price.setVisibility(View.GONE);
        holder.tv_order_count.setVisibility(View.GONE);
        holder.tv_belongings_selfkeep.setVisibility(View.GONE);
        holder.tv_send_email_count.setVisibility(View.GONE);

        if (theMember.fullname != null && theMember.fullname.trim().length() > 0) {
            holder.tv_name.setText(theMember.fullname);
            holder.tv_name.setVisibility(View.VISIBLE);
        }

        // email_num holds the WhatsApp count and email_numInt holds the email count.
        String e_mail = theMember.e_mail;
        int email_numInt = theMember.email_num;
        int email_num = theMember.whatsapp_num;
        String mobilenumstr = theMember.mobilenum;

        if ("whatsapp".equals(flag)) {
            if (email_num>0) {
                holder.tv_send_email_count.setVisibility(View.VISIBLE);
                holder.tv_send_email_count.setText(email_num + "");
            }
            if (mobilenumstr!=null && mobilenumstr.trim().length()>0) {
                holder.tv_mobilenum.setText("（" + mobilenumstr + "）");
                holder.tv_mobilenum.setVisibility(View.VISIBLE);
            } else if (e_mail!=null && e_mail.trim().length()>0) {
                holder.tv_mobilenum.setText("（" + e_mail + "）");
                holder.tv_mobilenum.setVisibility(View.VISIBLE);
            }
        } else {

            // Email mode follows the same pattern as the branch above, using email_numInt and
            // trying e_mail before mobilenum.
            if (email_numInt>0) {
                holder.tv_send_email_count.setVisibility(View.VISIBLE);
                holder.tv_send_email_count.setText(email_numInt + "");
            }
            if (e_mail!=null && e_mail.trim().length()>0) {
                holder.tv_mobilenum.setText("（" + e_mail + "）");
                holder.tv_mobilenum.setVisibility(View.VISIBLE);
            } else if (mobilenumstr!=null && mobilenumstr.trim().length()>0) {
                holder.tv_mobilenum.setText("（" + mobilenumstr + "）");
                holder.tv_mobilenum.setVisibility(View.VISIBLE);
            }
        }

        // Example: base_curr "$" and a price that prints as 120 give "$120". The price view is
        // shown in both cases.
        if(base_curr!=null){
            holder.tv_all_sell_price.setText(base_curr + theMember.all_sell_price+"");
        }else
            holder.tv_all_sell_price.setText(theMember.all_sell_price);
        holder.tv_all_sell_price.setVisibility(View.VISIBLE);

        // The order count is always shown with a leading slash, so 3 becomes "/3".
        holder.tv_order_count.setText("/" + theMember.order_count);
        holder.tv_order_count.setVisibility(View.VISIBLE);

        if (theMember.belongings_selfkeep != null && theMember.belongings_selfkeep.trim().length() > 0) {
            holder.tv_belongings_selfkeep.setText(theMember.belongings_selfkeep);
            holder.tv_belongings_selfkeep.setVisibility(View.VISIBLE);
        }

        // A statusid of 1 shows the pending label in red. Every other value, including 0, shows
        // the reviewed label in green.
        if (theMember.statusid == 1) {
            holder.tv_status_text.setText("待审核");
            holder.tv_status_text.setTextColor(Color.parseColor("#ff0000"));
        } else {
            holder.tv_status_text.setText("已审核");
            holder.tv_status_text.setTextColor(Color.parseColor("#00ff00"));
        }

        if (theMember.isCheck) {
            holder.cb_select.setImageResource(R.drawable.icon_selected);
        } else {
            holder.cb_select.setImageResource(R.drawable.icon_cb_unselected);
        }
        holder.cb_select.setTag(theMember);
        holder.cb_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network connection the tap is ignored and the selection stays.
                // Otherwise isCheck is flipped on the shared bean, and notifyItemChanged asks for
                // this row to be rebound so the icon is redrawn from the new value. The listener
                // is told after that, using the position captured when the row was bound.
                if (!AndroidMethod.isNetworkOk(context)) return;
                theMember.isCheck = !theMember.isCheck;
                notifyItemChanged(position);
                if (listener != null) {
                    listener.OnCheck(position);
                }
            }
        });

        // getTagStr also stores the built text in the bean's tagsStr field.
        getTagStr(theMember, holder);
        showGmucList(theMember, holder);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    /**
     * Refills the same list instance and redraws every row. A null argument leaves the list empty.
     */
    public void updateData( ArrayList<MemberApplyList.MemberApplyBean> users){
        members.clear();
        if(users!=null) members.addAll(users);

        notifyDataSetChanged();
    }

    /**
     * Inner class so it can use the adapter's context to build the two nested adapters. Each
     * inflated row creates its own tag and gmuc adapters once and reuses them on every rebind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public ImageView cb_select;
        public ImageView iv_icon;
        public TextView tv_name;
        public TextView tv_mobilenum;
        public TextView tv_all_sell_price;
        public TextView tv_order_count;
        public TextView tv_status_text;
        public TextView tv_belongings_selfkeep;
        public TextView tv_tag;
        public TextView tv_line;

        public RecyclerView rv_tag;
        public RecyclerView rv_gmuc;

        public ListMemberTagAdapter tagAdatper;
        public GmucAdapter gmucAdapter;
        public TextView tv_send_email_count;


        public ViewHolder(View itemView) {
            super(itemView);

            view = itemView;
            cb_select = itemView.findViewById(R.id.cb_select);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_mobilenum = itemView.findViewById(R.id.tv_mobilenum);
            tv_all_sell_price = itemView.findViewById(R.id.tv_all_sell_price);
            tv_order_count = itemView.findViewById(R.id.tv_order_count);
            tv_status_text = itemView.findViewById(R.id.tv_status_text);
            tv_belongings_selfkeep = itemView.findViewById(R.id.tv_belongings_selfkeep);

            tv_tag = itemView.findViewById(R.id.tv_tag);
            tv_line = itemView.findViewById(R.id.tv_line);


            rv_tag = itemView.findViewById(R.id.rv_tag);
            rv_tag.setHasFixedSize(true);
            tagAdatper = new ListMemberTagAdapter(context, new ArrayList<>());
            // Tags scroll horizontally; the gmuc list below uses the default vertical layout.
            LinearLayoutManager llm = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
            rv_tag.setLayoutManager(llm);
            rv_tag.setAdapter(tagAdatper);


            rv_gmuc = itemView.findViewById(R.id.rv_gmuc);
            gmucAdapter = new GmucAdapter(context, new ArrayList<>());
            LinearLayoutManager llm_gmuc = new LinearLayoutManager(context);
            rv_gmuc.setLayoutManager(llm_gmuc);
            rv_gmuc.setAdapter(gmucAdapter);

            this.tv_send_email_count=itemView.findViewById(R.id.tv_send_email_count);
        }
    }

    /**
     * Joins keywordcaption values with " | " after the localized tag label, so captions A and B
     * give label + "：A | B". With no keywords the view is hidden, but the bare label is still
     * stored in tagsStr.
     */
    private String getTagStr(MemberApplyList.MemberApplyBean theMember, ViewHolder holder) {
        //查询标签
        String tags = context.getString(R.string.str_tag) + "：";//标签
        if (theMember.keyword_list != null && theMember.keyword_list.size() > 0) {
            for (int i = 0; i < theMember.keyword_list.size(); i++) {
                if (i == theMember.keyword_list.size() - 1) {
                    tags += theMember.keyword_list.get(i).keywordcaption;
                } else {
                    tags += (theMember.keyword_list.get(i).keywordcaption + " | ");
                }
            }
            holder.tv_tag.setText(tags);
            holder.tv_tag.setVisibility(View.VISIBLE);
        } else {
            holder.tv_tag.setVisibility(View.GONE);
        }
        theMember.tagsStr = tags;
        return tags;
    }

    /**
     * The separator line and nested list are shown or hidden together. Only a non-empty gmuc_list
     * is passed to this row's GmucAdapter, so that adapter is refilled on each bind.
     */
    private void showGmucList(MemberApplyList.MemberApplyBean theMember, ViewHolder holder) {
        if (theMember.gmuc_list != null && theMember.gmuc_list.size() > 0) {
            holder.tv_line.setVisibility(View.VISIBLE);
            holder.rv_gmuc.setVisibility(View.VISIBLE);
            holder.gmucAdapter.updateData(theMember.gmuc_list);
        } else {
            holder.tv_line.setVisibility(View.GONE);
            holder.rv_gmuc.setVisibility(View.GONE);
        }
    }

    /**
     * onClick reports a row tap and OnCheck a selection toggle, both by the position captured at
     * bind time.
     */
    public interface OnItemClickListener {
        void onClick(int position);

        void OnCheck(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
