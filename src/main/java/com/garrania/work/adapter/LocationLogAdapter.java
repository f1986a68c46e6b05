/*
 * Lists location records in a RecyclerView, one row per record. The constructor caches colors and
 * the two status strings, and reads the logged-in user id from the session. Each bind shows upload
 * status, location time and address. The bind also stores the record in the row's tag. A click
 * reads the record back from that tag and opens the map at its coordinates and street name.
 */
package com.garrania.work.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.common.AndroidMethod;
import com.garrania.entity.LocateInformation;

import java.util.List;

public class LocationLogAdapter extends RecyclerView.Adapter<LocationLogAdapter.ViewHolder>{
    private Context context;
    private List<LocateInformation> list ;

    /**
     * Overwritten on every bind; the click handler reads its row's record from the view tag
     * instead.
     */
    private LocateInformation item;
    private String str_hospital_friend;
    private SessionManager session;
    private String login_userid;
    private int color_FF0000;
    private int greeny;
    private int color_3F3F3F;
    private int color_8E8E93;
    private int buddyGroupTextColor;

    private String had_upload_str;
    private String wait_upload_str;



    public LocationLogAdapter(Context context, List<LocateInformation> list) {
        this.context = context;
        this.list = list;

        session = new SessionManager(context);
        // The user id is read once from the session, when the adapter is built.
        login_userid = session.getUserDetails().get("IdUser");

        Resources resources = context.getResources();
        color_FF0000 = resources.getColor(R.color.color_FF0000);
        greeny = resources.getColor(R.color.greeny);
        color_8E8E93 = resources.getColor(R.color.color_8E8E93);
        buddyGroupTextColor = resources.getColor(R.color.buddyGroupTextColor);

        had_upload_str = context.getString(R.string.had_upload_str);
        wait_upload_str = context.getString(R.string.wait_upload_str);

    }



    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_location_item, viewGroup, false);

        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        item = list.get(position);
        // A null entry skips binding the text, so a recycled holder keeps the text from its
        // previous bind; its tag is cleared.
        if(item!=null){
            String trandate=item.trandate;
            String geoloc_time=item.geoloc_time;
            String geoloc=item.geoloc;
            String street_name=item.street_name;

            // A non-empty trandate marks the record as uploaded, showing the time with a green
            // status. Otherwise the time row is removed and the waiting status shows in red.
            if(trandate!=null&& trandate.length()>0) {
                holder.tv_upload_time.setVisibility(View.VISIBLE);
                holder.tv_upload_time.setText(trandate);
                holder.tv_upload_status.setTextColor(greeny);
                holder.tv_upload_status.setText(had_upload_str);

            }else{
                holder.tv_upload_time.setVisibility(View.GONE);
                holder.tv_upload_status.setTextColor(color_FF0000);
                holder.tv_upload_status.setText(wait_upload_str);
            }

            // String concatenation prints a null geoloc_time, street_name or geoloc as the text
            // null.
            holder.tv_location_time.setText("位置数据["+geoloc_time+"]");
            // The count text is fixed at one record per row.
            holder.tv_location_count.setText("共1条数据");
            holder.tv_location_address.setText(street_name+"("+geoloc+")");

        }
        // The tag carries this row's own record to the click handler, because by click time the
        // shared item field may hold another row.
        holder.ll_item.setTag(item);

        // The listener is set even when the entry is null. In that case the tag is null and a
        // click does nothing.
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocateInformation item=(LocateInformation) holder.ll_item.getTag();
                if(item==null){
                    return;
                }
                // The coordinates and street name go to the map helper, with null as the second
                // argument.
                AndroidMethod.goToMap(context, item.geoloc, null, item.street_name);
            }
        });


    }



    @Override
    public int getItemCount() {
        // The list must not be null; each entry, including a null one, makes one row.
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        /**
         * Keeps the row's root view, from which the other views are looked up.
         */
        public View convertView;

        private TextView tv_upload_time;
        private TextView tv_location_time;
        private TextView tv_location_count;
        private TextView tv_location_address;
        private TextView tv_upload_status;
        private LinearLayout ll_item;


        public ViewHolder(View itemView) {
            super(itemView);
            convertView = itemView;
            tv_upload_time = (TextView) convertView.findViewById(R.id.tv_upload_time);
            tv_location_time = (TextView) convertView.findViewById(R.id.tv_location_time);
            tv_location_count = (TextView) convertView.findViewById(R.id.tv_location_count);
            tv_location_address = (TextView) convertView.findViewById(R.id.tv_location_address);
            tv_upload_status = (TextView) convertView.findViewById(R.id.tv_upload_status);
            ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);

        }
    }
}
