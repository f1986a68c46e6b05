/*
 * Shows an order's store vouchers in a ListView and copies a plain-text summary of one voucher to
 * the clipboard on request. updateData refills the single shared list and redraws. getView reads
 * that list for each row, reuses row views through ViewHolder, and alternates the background
 * colors. Each row shows a name, a label for the voucher type, details for that type, and the
 * expiry date. The isCanOperate flag is fixed at construction and decides whether the purchase
 * time is shown. Label strings and colors are resolved once in init, not on every bind.
 */
package com.garrania.massemail.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.garrania.common.TiltTextView;
import com.garrania.massemail.entity.OrderHistoryResponse;
import com.garrania.massemail.entity.StoreVoucher;

import java.util.ArrayList;

public class OrderVoucherAdapter extends BaseAdapter {

    /**
     * Caches a row's child views in the row's tag, so a recycled row does not need findViewById
     * again.
     */
    public class ViewHolder {

        public ImageView iv_delete;
        public TextView tv_msg;
        public TiltTextView tv_type;
        public TextView tv_name;
        public TextView tv_copy;
    }
    private Context context;
    /**
     * When false, each row adds a purchase-time line before the expiry line.
     */
    private boolean isCanOperate = true;
    /**
     * Created once in init and afterwards only cleared and refilled, never replaced.
     * getVoucherBeans therefore returns the same list this adapter renders, and any change made
     * through it needs notifyDataSetChanged before it appears.
     */
    private ArrayList<StoreVoucher> beans;
    private StoreVoucher currentStoreVoucher;
    private String str_balance;
    private String str_spending_enough;
    private String str_purchasing_ticket_time;
    private String str_expirydate;
    private String str_shopping_card;
    private String str_coupon;
    private String str_copy_succ;
    private String str_tickets;
    private String str_printing;
    private int color_FFFFFF;
    private int color_E2E2E0;
    private OrderHistoryResponse.OrderBean orderBean;


    public OrderVoucherAdapter(Context context) {
        init(context, true);
    }

    public OrderVoucherAdapter(Context context, boolean isCanOperate) {
        init(context, isCanOperate);
    }

    /**
     * Shared by both constructors. The field labels get a full-width colon so a value can be
     * concatenated straight after them, for example the balance label, then "：", then the
     * formatted amount.
     */
    private void init(Context context, boolean isCanOperate) {
        this.context = context;
        this.isCanOperate = isCanOperate;
        beans = new ArrayList<>();

        Resources resources = context.getResources();
        str_balance = resources.getString(R.string.str_balance) + "：";
        str_spending_enough = resources.getString(R.string.str_spending_enough) + "：";
        str_purchasing_ticket_time = resources.getString(R.string.str_purchasing_ticket_time) + "：";
        str_expirydate = resources.getString(R.string.str_expirydate) + "：";
        str_shopping_card = resources.getString(R.string.str_shopping_card);
        str_coupon = resources.getString(R.string.str_courtesy_card);
        str_tickets = resources.getString(R.string.str_tickets);
        str_printing = resources.getString(R.string.str_printing);
        str_copy_succ = context.getString(R.string.copy_complete);

        color_FFFFFF = resources.getColor(R.color.color_FFFFFF);
        color_E2E2E0 = resources.getColor(R.color.color_E2E2E0);

    }

    /**
     * Clears the list before copying the new entries into it. A null data argument therefore
     * leaves an empty list, and notifyDataSetChanged makes the ListView ask getCount again.
     */
    public void updateData(OrderHistoryResponse.OrderBean orderBean, ArrayList<StoreVoucher> data) {
        this.orderBean = orderBean;
        beans.clear();
        if (data != null) {
            beans.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * beans is set in init, so this returns the live list and not a copy.
     */
    public ArrayList<StoreVoucher> getVoucherBeans() {
        if (beans == null) {
            return new ArrayList<>();
        }
        return beans;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        final ViewHolder holder;
        if (view == null) {
            view = View.inflate(context, R.layout.layout_order_voucher_item, null);
            holder = new ViewHolder();
            holder.tv_type = view.findViewById(R.id.tv_type);
            holder.tv_name = view.findViewById(R.id.tv_name);
            holder.tv_msg = view.findViewById(R.id.tv_msg);
            holder.tv_copy = view.findViewById(R.id.tv_copy);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final StoreVoucher voucherBean = beans.get(position);

        // Falls back to user_voucher_id when goods_name is null or only whitespace. For example, a
        // goods_name of "  " shows the id instead.
        if (voucherBean.goods_name != null && voucherBean.goods_name.trim().length() != 0) {
            holder.tv_name.setText(voucherBean.goods_name.trim());
        } else {
            holder.tv_name.setText(voucherBean.user_voucher_id + "");
        }


        // voucher_type 4 is labelled as a shopping card with a balance, 3 as a coupon with its
        // threshold and discount, 2 as tickets, and any other value as printing. Each branch calls
        // setText first, which clears text left on a recycled row before the appends below.
        if (voucherBean.voucher_type == 4) {
            holder.tv_type.setText(str_shopping_card);
            holder.tv_msg.setText(str_balance + AndroidMethod.doubleToString2(voucherBean.leftmoney));
            holder.tv_msg.append("\n");
        } else if (voucherBean.voucher_type == 3) {
            holder.tv_type.setText(str_coupon);
            // yw_deduct_minprc and yw_deduct_amt are strings parsed as doubles, so a null or
            // non-numeric value makes parseDouble throw. Both numbers are formatted by
            // doubleToString2 and filled into the str_money_Off format string.
            holder.tv_msg.setText(str_spending_enough +
                    context.getString(R.string.str_money_Off,
                            AndroidMethod.doubleToString2(Double.parseDouble(voucherBean.yw_deduct_minprc)),
                            AndroidMethod.doubleToString2(Double.parseDouble(voucherBean.yw_deduct_amt))));
            holder.tv_msg.append("\n");
        }else if (voucherBean.voucher_type == 2){
            holder.tv_type.setText(str_tickets);
            holder.tv_msg.setText("");
        } else {
            holder.tv_type.setText(str_printing);
            holder.tv_msg.setText("");
        }

        // The purchase time appears only when the list is read-only, and it goes between the type
        // details and the expiry line.
        if (isCanOperate == false) {
            holder.tv_msg.append(str_purchasing_ticket_time + voucherBean.enterdate);
            holder.tv_msg.append("\n");
        }
        // The expiry line always comes last. Types 4 and 3 end their text with a newline before
        // it, while type 2 and other types start from empty text, so expiry is their only line.
        holder.tv_msg.append(str_expirydate + voucherBean.valid_end_date);

        if (isCanOperate) {
            // iv_delete is never looked up from the item layout
            if (voucherBean.voucher_type == 4 && holder.iv_delete != null) {
                holder.iv_delete.setVisibility(View.GONE);
            }
        }

        // A new listener is set on each bind and captures the voucher bound now, so a recycled row
        // copies the voucher it currently shows.
        holder.tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyVoucherBean(voucherBean);
            }
        });




        // Even positions get E2E2E0 and odd positions get FFFFFF. The color is set on every bind
        // because a recycled view keeps its previous background.
        if (position % 2 == 0) {
            view.setBackgroundColor(color_E2E2E0);
        } else {
            view.setBackgroundColor(color_FFFFFF);
        }

        return view;
    }

    /**
     * Builds the summary as markup, with <br/> line breaks and &#12288; spacing.
     * AndroidMethod.fromHtml converts it before the result is copied. The type branches mirror
     * getView.
     */
    private void copyVoucherBean(StoreVoucher voucherBean) {

        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("<br/>");
        stringBuffer.append("【" + (voucherBean.goods_name != null && voucherBean.goods_name.trim().length() != 0
                ? voucherBean.goods_name.trim() : voucherBean.user_voucher_id + "") + "】");
        stringBuffer.append("&#12288;");


       // Types 2 and other only add a line break, so their copied text has just the name and the
       // expiry.
       if (voucherBean.voucher_type == 4) {
            AndroidMethod.appendKeyValue(stringBuffer, str_balance, AndroidMethod.doubleToString2(voucherBean.leftmoney), false);
            stringBuffer.append("<br/>");
        } else if (voucherBean.voucher_type == 3) {
            AndroidMethod.appendKeyValue(stringBuffer, str_spending_enough,
                    context.getString(R.string.str_money_Off,
                            AndroidMethod.doubleToString2(Double.parseDouble(voucherBean.yw_deduct_minprc)),
                            AndroidMethod.doubleToString2(Double.parseDouble(voucherBean.yw_deduct_amt))), false);
            stringBuffer.append("<br/>");
        }else if (voucherBean.voucher_type == 2){
            stringBuffer.append("<br/>");
        } else {
            stringBuffer.append("<br/>");
        }

        stringBuffer.append("&#12288;");
        AndroidMethod.appendKeyValue(stringBuffer, str_expirydate, voucherBean.valid_end_date, false);


        // String.valueOf turns the converted markup into a plain String for the clipboard. The
        // toast is shown before the clipboard write.
        String htmlString = String.valueOf(AndroidMethod.fromHtml(stringBuffer.toString()));
        Toast.makeText(context, str_copy_succ, Toast.LENGTH_LONG).show();
        AndroidMethod.putTextIntoClip(context, htmlString);
    }

    /**
     * beans is never null after init, so in practice this returns the list size.
     */
    @Override
    public int getCount() {
        if (beans == null) {
            return 0;
        }
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        if (beans == null) {
            return null;
        }
        return beans.get(position);
    }

    /**
     * Uses the position as the id, so ids are not stable across updateData calls.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
