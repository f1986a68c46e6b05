/*
 * Shows promotions in a ListView with a name, the HTML description rendered as text, and the
 * activity date range, using alternating row backgrounds. Each row has a copy action that puts a
 * plain-text summary on the clipboard and shows a toast. The constructor keeps a reference to the
 * caller's list, so changes the caller makes appear after notifyDataSetChanged. The file also
 * defines an Html.ImageGetter that returns a placeholder LevelListDrawable at once. A LoadImage
 * task then downloads the bitmap in the background, puts it into the placeholder, and re-sets the
 * TextView's text.
 */
package com.garrania.massemail.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.garrania.massemail.entity.GetCuxiaoListResponse;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class PromotionAdapter extends BaseAdapter {

    private static Handler handler_task = new Handler();

    public class ViewHolder {
        public WebView webView;
        public TextView tv_name;
        public TextView tv_promotion_copy;
        public TextView tv_msg;
        public TextView tv_date;

    }

    private Context context;
    private ArrayList<GetCuxiaoListResponse.Promotion> beans;
    private int color_FFFFFF;
    private int color_E2E2E0;
    /**
     * These four fields are overwritten on every getView call. They hold the values of the row
     * bound most recently, not of any particular item.
     */
    private String promotion_name;
    private String htmltext;
    private String start_time;
    private String end_time;
    private String str_desc;
    private String str_activity_date;
    private String str_promotion_name;
    private String str_copy_succ;

    /**
     * beans may be null; getCount then reports 0 and getItem returns null.
     */
    public PromotionAdapter(Context context, ArrayList<GetCuxiaoListResponse.Promotion> beans) {
        this.context = context;
        this.beans = beans;
        Resources resources = context.getResources();
        color_FFFFFF = resources.getColor(R.color.color_FFFFFF);
        color_E2E2E0 = resources.getColor(R.color.color_E2E2E0);
        // Each label ends in a full-width colon so the value can be appended directly after it.
        str_desc = context.getString(R.string.str_desc) + "：";
        str_activity_date = context.getString(R.string.str_activity_date) + "：";
        str_promotion_name = context.getString(R.string.str_promotion_name) + "：";
        str_copy_succ = context.getString(R.string.copy_complete);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        final ViewHolder holder;
        if (view == null) {
            view = View.inflate(this.context, R.layout.layout_promotion_item, null);
            holder = new ViewHolder();
            holder.tv_name = view.findViewById(R.id.tv_name);
            holder.tv_msg = view.findViewById(R.id.tv_msg);
            holder.tv_date = view.findViewById(R.id.tv_date);
            holder.tv_promotion_copy = view.findViewById(R.id.tv_promotion_copy);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final GetCuxiaoListResponse.Promotion item = beans.get(position);

        promotion_name = item.promotion_name;
        holder.tv_name.setText(str_promotion_name + item.promotion_name);


        htmltext = item.htmltext;
        // A null or empty description clears the text, so a recycled row does not keep the
        // previous item's description.
        if (htmltext != null && htmltext.length() > 0) {
            // Concatenating with a String converts the fromHtml result through toString, so no
            // styling or images from it reach the TextView.
            holder.tv_msg.setText(str_desc + AndroidMethod.fromHtml(htmltext));
        } else {
            holder.tv_msg.setText("");
        }

        start_time = item.start_time;
        end_time = item.end_time;

        // Shown as start, then "-", then end. A null time appears as the text "null" through
        // string concatenation.
        holder.tv_date.setText(str_activity_date + start_time + "-" + end_time);

        if (position % 2 == 0) {
            view.setBackgroundColor(color_E2E2E0);
        } else {
            view.setBackgroundColor(color_FFFFFF);
        }


        // The listener captures the final item of this bind, so a recycled row copies the
        // promotion it currently shows.
        holder.tv_promotion_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyPromotion(item);
            }
        });
        return view;
    }

    /**
     * The description is converted from HTML here, inserted back into the markup buffer, and then
     * the whole buffer is converted again at the end. A null promotion_name is written as "null"
     * inside the brackets.
     */
    private void copyPromotion(GetCuxiaoListResponse.Promotion item) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("<br/>");
        stringBuffer.append("【" + item.promotion_name + "】");
        String htmltext = item.htmltext;
        if (htmltext != null && htmltext.length() > 0) {
            AndroidMethod.appendKeyValue(stringBuffer, ":  ", "" + AndroidMethod.fromHtml(htmltext), false);
            stringBuffer.append("<br/>");
        }

        AndroidMethod.appendKeyValue(stringBuffer, str_activity_date, item.start_time + "-" + item.end_time, false);

        // The converted markup becomes a plain String for the clipboard. The toast is shown before
        // the clipboard write.
        String htmlString = String.valueOf(AndroidMethod.fromHtml(stringBuffer.toString()));
        Toast.makeText(context, str_copy_succ, Toast.LENGTH_LONG).show();
        AndroidMethod.putTextIntoClip(context, htmlString);
    }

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
     * Uses the position as the id, so ids are not tied to a particular promotion.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    // Supplies placeholder drawables for HTML images and loads them in the background
    private final class NetworkImageGetter implements Html.ImageGetter {
        private TextView tv_msg;

        public NetworkImageGetter(TextView tv_msg) {
            this.tv_msg = tv_msg;
        }

        @Override
        public Drawable getDrawable(final String source) {

            final LevelListDrawable mDrawable = new LevelListDrawable();

            LoadImage loadImage = new LoadImage(tv_msg);

            loadImage.execute(source, mDrawable);

            return mDrawable;
        }
    }

    /**
     * execute must pass the source String first and the target LevelListDrawable second, because
     * doInBackground casts the params by position.
     */
    private final class LoadImage extends AsyncTask<Object, Void, Bitmap> {
        private LevelListDrawable mDrawable;
        private TextView tv_msg;

        public LoadImage(TextView tv_msg) {
            this.tv_msg = tv_msg;
        }

        @Override
        protected Bitmap doInBackground(Object... params) {
            String source = (String) params[0];
            mDrawable = (LevelListDrawable) params[1];
            try {
                // Runs off the main thread. An invalid URL, a missing resource or any other
                // IOException is printed and null is returned.
                InputStream is = new URL(source).openStream();
                return BitmapFactory.decodeStream(is);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // On a null bitmap the placeholder stays empty at level 0 and the text is not re-set.
            if (bitmap != null) {

                BitmapDrawable d = new BitmapDrawable(bitmap);
                // Adds the bitmap as level 1 and selects that level. The bounds are set to the
                // bitmap's pixel size so the drawable takes up the image's space.
                mDrawable.addLevel(1, 1, d);
                mDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                mDrawable.setLevel(1);
                // re-set the text so the loaded image is laid out
                CharSequence text = tv_msg.getText();
                tv_msg.setText(text);

            }

        }

    }
}
