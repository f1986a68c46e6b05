/*
 * Turns a list of event invitations into rows of event_group_item, each showing a full-width
 * background image, title, venue, start time, inviter and an optional colored status mark. getView
 * reuses row views through viewHolder_group and sets every field again on each call, because a
 * recycled row still carries the previous row's state. Images are sized to the device width and a
 * third of its height, then loaded by the shared image loader in setImageToViewNew. Tapping a row
 * passes the tapped invite and this adapter to EventInviteActivity through its static fields and
 * starts that activity.
 */
package com.garrania.event;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrania.R;
import com.garrania.common.AsyncImageTask;
import com.garrania.common.CalendarUtil;
import com.garrania.common.CommonField;
import com.garrania.common.ImageLoaderFactory;
import com.garrania.common.ImgUtils;
import com.garrania.model.searchAvailableEventResult;

import java.util.ArrayList;
import java.util.HashMap;

public class EventInviteListAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    ArrayList<searchAvailableEventResult.Invite> invites;
    /**
     * Copied from CommonField when the adapter is constructed, so later changes to those values do
     * not reach an existing adapter.
     */
    private int pxDeviceWidth = CommonField.deviceWidth;
    private int pxDeviceHeight = CommonField.deviceHeight;
    /**
     * Each image is a third of the screen height; on a 1920-pixel-high screen that is 640, and
     * integer division drops any remainder.
     */
    private int pxItemHeight = pxDeviceHeight / 3;

    private ImgUtils imgUtils;
    private AsyncImageTask imageTask;
    /**
     * Maps a row position to its ImageView for setImageToView's callback, which applies a loaded
     * image only when the position has an entry here.
     */
    private HashMap<Integer, ImageView> hm_images = new HashMap<Integer, ImageView>();
    private HashMap<String, String> hm_exist = new HashMap<String, String>();

    public EventInviteListAdapter(Context context,
                                  ArrayList<searchAvailableEventResult.Invite> invites) {
        super();
        this.inflater = LayoutInflater.from(context);
        // The list is kept by reference, not copied, so changes to it appear after
        // notifyDataSetChanged.
        this.invites = invites;
        this.context = context;
        imageTask = new AsyncImageTask();
        imgUtils = new ImgUtils();
    }

    @Override
    public int getCount() {
        return invites.size();
    }

    @Override
    public Object getItem(int position) {
        return invites.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the invite itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder_group holder=null;
        searchAvailableEventResult.Invite invite=invites.get(position);
        // A row view is inflated only when there is none to recycle; its child views are looked up
        // once and kept in the holder stored as the view's tag.
        if(convertView==null){
            convertView = inflater.inflate(R.layout.event_group_item, parent, false);
            holder=new viewHolder_group();
            holder.tv_status=(TextView) convertView.findViewById(R.id.tv_status);
            holder.tv_line=(TextView) convertView.findViewById(R.id.tv_line);
            holder.ll_items=(LinearLayout)convertView.findViewById(R.id.ll_items);
            holder.ll_main=(LinearLayout)convertView.findViewById(R.id.ll_main);
            holder.iv_bkgdUrl=(ImageView)convertView.findViewById(R.id.iv_bkgdUrl);
            holder.tv_eventTitle=(TextView)convertView.findViewById(R.id.tv_eventTitle);
            holder.tv_address=(TextView)convertView.findViewById(R.id.tv_address);
            holder.tv_startDateTime=(TextView)convertView.findViewById(R.id.tv_startDateTime);
            holder.tv_userName=(TextView)convertView.findViewById(R.id.tv_userName);
            holder.tv_mark=(TextView)convertView.findViewById(R.id.tv_mark);
            holder.ll_favorite=(LinearLayout)convertView.findViewById(R.id.ll_favorite);

            convertView.setTag(holder);
        }else{
            holder=(viewHolder_group) convertView.getTag();
        }
        // Only the first row shows the status header; a recycled row is set again here.
        if (position==0)
        {
            holder.tv_status.setVisibility(View.VISIBLE);
            holder.tv_line.setVisibility(View.GONE);
        } else {
            holder.tv_status.setVisibility(View.GONE);
            holder.tv_line.setVisibility(View.VISIBLE);
        }
        // the click listener reads the invite from this tag, so it must follow recycled views
        holder.ll_main.setTag(invites.get(position));

        String startDateTime= CalendarUtil.getDateTimeAMPM(invite.startDateTime);

        holder.tv_eventTitle.setText(invite.pollsubject);
        holder.tv_address.setText(invite.venue);
        holder.tv_startDateTime.setText(startDateTime);
        holder.tv_userName.setText(invite.userName+"  邀请您");
        // The mark shows only for a non-blank status message; ids 1, 2 and 3 choose green, yellow
        // and red backgrounds, and any other id keeps whatever background the view already has.
        if(invite.astatusMsg!=null && invite.astatusMsg.trim().length()!=0){
            if(invite.astatusid.equals("1"))
                holder.tv_mark.setBackgroundResource(R.drawable.event_mark_green);
            else if(invite.astatusid.equals("2"))
                holder.tv_mark.setBackgroundResource(R.drawable.event_mark_yellow);
            else if(invite.astatusid.equals("3"))
                holder.tv_mark.setBackgroundResource(R.drawable.event_mark_red);
            holder.tv_mark.setVisibility(View.VISIBLE);
            holder.tv_mark.setText(invite.astatusMsg);
        }else
            holder.tv_mark.setVisibility(View.INVISIBLE);

        // Appends the device width as a query parameter, so a width of 1080 adds "&width=1080";
        // the suffix starts with &, so bkgdUrl is expected to already hold a query string.
        String url = invite.bkgdUrl + "&width=" + pxDeviceWidth;
        holder.iv_bkgdUrl.setTag(position);
        setImageToViewNew(holder, url);

        holder.ll_main.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View view) {
                                                  Intent intent=new Intent();
                                                  // Reads the invite from the tapped view's tag rather
                                                  // than the captured one, so it matches whichever row
                                                  // is bound to this view at tap time.
                                                  searchAvailableEventResult.Invite invite= (searchAvailableEventResult.Invite) view.getTag();
                                                  Toast.makeText(context,invite.pollsubject,Toast.LENGTH_LONG).show();
                                                  String url=invite.bkgdUrl + "&width=" + pxDeviceWidth;
                                                  // EventInviteActivity gets the invite and this
                                                  // adapter through static fields, which must be
                                                  // assigned before startActivity.
                                                  EventInviteActivity.invite=invite;
                                                  EventInviteActivity.eventInviteListAdapter=EventInviteListAdapter.this;
                                                  intent.setClass(context,EventInviteActivity.class);
                                                  context.startActivity(intent);
                                              }
                                          });
        return convertView;
    }

    public class viewHolder_group {
        LinearLayout ll_main, ll_items,ll_favorite;
        ImageView iv_bkgdUrl;
        TextView tv_eventTitle, tv_address, tv_startDateTime, tv_userName, tv_status, tv_line,tv_mark;
    }

    public void setImageToViewNew(viewHolder_group holder, String url) {

        // The cast needs iv_bkgdUrl's parent in the row layout to be a RelativeLayout; any other
        // parent throws ClassCastException.
        android.widget.RelativeLayout.LayoutParams imgLp =  (android.widget.RelativeLayout.LayoutParams) holder.iv_bkgdUrl.getLayoutParams();

        // The size is set again on every bind, so a recycled view keeps the fixed full-width,
        // third-height box.
        imgLp.width = pxDeviceWidth;
        imgLp.height = pxItemHeight;
        holder.iv_bkgdUrl.setLayoutParams(imgLp);
        setImageViewScaletype(holder.iv_bkgdUrl, null, imgLp.width,
                imgLp.height);

        holder.iv_bkgdUrl.setLayoutParams(imgLp);
        try {

            // If getting the loader or starting the display throws, the placeholder picture is
            // shown instead.
            ImageLoaderFactory.getImageLoader(context).displayImage(url, holder.iv_bkgdUrl);
        } catch (Exception e) {
            e.getMessage();
            holder.iv_bkgdUrl.setImageResource(R.drawable.contact_picture_placeholder);
        }

    }

    public void setImageToView(final int picPosition, String url) {

        // AsyncImageTask reports back with the position it was given; the drawable is applied only
        // if it loaded and hm_images holds an ImageView for that position.
        imageTask.loadImage(picPosition, url, new AsyncImageTask.ImageCallback() {
            @Override
            public void imageLoaded(Drawable imageDrawable, int position) {
                ImageView imageView = hm_images.get(position);
                if (imageDrawable != null && imageView != null) {
                    RelativeLayout.LayoutParams imgLp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();

                    imgLp.width = pxDeviceWidth;
                    imgLp.height = pxItemHeight;
                    setImageViewScaletype(imageView, null, imgLp.width,
                            imgLp.height);
                    imageView.setLayoutParams(imgLp);
                    imageView.setImageDrawable(imageDrawable);
                }

            }
            private void setImageViewScaletype(ImageView imageView, Bitmap bitmap, int width, int height) {
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        });
    }

    /**
     * FIT_XY stretches the image to fill the fixed view size, ignoring its aspect ratio.
     */
    private void setImageViewScaletype(ImageView imageView, Bitmap bitmap, int width, int height) {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

}
