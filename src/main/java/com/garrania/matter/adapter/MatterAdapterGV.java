/*
 * Feeds a GridView that previews at most three attachments of a MatterResponse.Matter, with each
 * cell sized from the matter's item dimensions. init must run before the grid asks for views: it
 * copies the element list, fixes the cell size, the column count and the grid width, and counts
 * the elements past the third. getView then draws each cell as a video thumbnail, a sized image
 * load or a file-type icon, and masks the third cell with a "+ n" label when more elements exist.
 * A tap opens the flow gallery, the media pager or a file check, depending on the cell and the
 * file type.
 */
package com.garrania.matter.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrania.ChatNewActivity;
import com.garrania.R;
import com.garrania.collect.bean.Element;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.MyThumbnailUtils;
import com.garrania.matter.MatterFragmentInner;
import com.garrania.matter.bean.MatterResponse;
import com.garrania.mediapager.activity.FlowGvActivity;
import com.garrania.mediapager.activity.MediaPagerActivity;
import com.garrania.mediapager.entity.PageData;
import com.garrania.work.TaskDetailActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class MatterAdapterGV extends BaseAdapter {
    /**
     * Working copy of the elements passed to init. Cells, clicks and getCount all read from this
     * list.
     */
    public ArrayList<Element> elements;
    /**
     * Scratch list that is cleared on every tap and refilled with all elements before an
     * overflow-cell tap hands it to CollectUtil.setPageDatas.
     */
    public ArrayList<Element> elements_flow = new ArrayList<>();
    public Context context;
    /**
     * Cell image size in pixels. init sets it, and it is applied to a cell only when that cell's
     * view is first inflated.
     */
    private int imageWidth,imageHeight;
    /**
     * MAX_COUNT is the cell cap, set to 3 by init. count is the number of elements beyond that
     * cap, and it is zero or negative when there are three or fewer.
     */
    private int MAX_COUNT,count;
    private int btn_gray_up_deep,maskColor;
    private MyThumbnailUtils myThumbnailUtils;
    private MatterResponse.Matter matter;
    private boolean isList=true;
    /**
     * The constructor chooses these flags. The first makes init use the matter's L dimensions
     * inside ChatNewActivity, and the second makes clicks raise ChatNewActivity's
     * unreadTaskViewFlag.
     */
    private boolean isFromMatterFragmentInner, isFromWorkAssignedAdapter;

    /**
     * Holds video thumbnails built from local files, keyed by the element's fileSn, so rebinding a
     * cell reuses a thumbnail instead of decoding the video again.
     */
    private HashMap<String, Bitmap> hm_videoItem=new HashMap<String, Bitmap>();
    public MatterAdapterGV(Context context) {
        this.context = context;
        this.isFromMatterFragmentInner =false;
        this.isFromWorkAssignedAdapter=false;
        initValue();
    }

    /**
     * Only whether a MatterFragmentInner is passed matters, because the fragment itself is not
     * kept.
     */
    public MatterAdapterGV(Context context, MatterFragmentInner matterFragmentInner) {
        this.context = context;
        this.isFromMatterFragmentInner =matterFragmentInner!=null;
        this.isFromWorkAssignedAdapter=false;
        initValue();
    }

    public MatterAdapterGV(Context context, boolean isFromWorkAssignedAdapter) {
        this.context = context;
        this.isFromMatterFragmentInner =false;
        this.isFromWorkAssignedAdapter=isFromWorkAssignedAdapter;
        initValue();
    }

    /**
     * Shared by all three constructors. It resolves the mask and placeholder colours once and
     * creates the thumbnail helper that the background tasks use.
     */
    private void initValue() {
        elements =new ArrayList<>();
        maskColor=context.getResources().getColor(R.color.color_AA636363);
        btn_gray_up_deep= context.getResources().getColor(R.color.btn_gray_up_deep);
        myThumbnailUtils=new MyThumbnailUtils();
    }

    public void init(GridView myGridView, ArrayList<Element> elements_flow, MatterResponse.Matter matter) {
        this.elements.clear();
        if(elements_flow!=null)
            this.elements.addAll(elements_flow);

        this.matter=matter;

        isList=true;

        // The grid width is derived so that exactly the needed columns fit: the padding, plus the
        // cell widths, plus one gap between each pair of cells. The vertical spacing is copied to
        // the horizontal spacing so the gaps match in both directions.
        int horizontalPadding=myGridView.getPaddingLeft()+myGridView.getPaddingRight();
        int verticalSpacing=myGridView.getVerticalSpacing();
        myGridView.setHorizontalSpacing(verticalSpacing);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) myGridView.getLayoutParams();
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;//高度


        // Cells use the matter's L size only for an adapter built with a MatterFragmentInner whose
        // context is a ChatNewActivity. Every other case uses itemWidth and itemHeight.
        if(isFromMatterFragmentInner){
            if(context instanceof ChatNewActivity){

                imageWidth=matter.itemWidthL;
                imageHeight=matter.itemHeightL;
            }else {
                imageWidth=matter.itemWidth;
                imageHeight=matter.itemHeight;
            }
        }else{
            imageWidth=matter.itemWidth;
            imageHeight=matter.itemHeight;
        }

        MAX_COUNT=3;
        // For example, five elements give a count of 2, so the third cell later shows "+ 2". Two
        // elements give a count of -1, and no label is shown.
        count=elements_flow.size()-MAX_COUNT;

        // With padding 20, width 100 and spacing 10, two elements give 20 + 200 + 10 = 230 and 2
        // columns. Three or more give 20 + 300 + 20 = 340 and 3 columns.
        if(elements_flow.size()<3){
            //宽度
            layoutParams.width =  horizontalPadding+(imageWidth) *elements_flow.size() +(verticalSpacing *(elements_flow.size()-1));
            myGridView.setNumColumns(elements_flow.size());//列数
        }else {
            layoutParams.width =  horizontalPadding+(imageWidth) *3 +verticalSpacing*2;
            myGridView.setNumColumns(3);//列数
        }


    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.newlist_grid_item, null);
            holder = new ViewHolder();
            holder.iv = (ImageView) convertView.findViewById(R.id.iv);
            holder.iv_vidio = (ImageView) convertView.findViewById(R.id.iv_vidio);
            holder.btn_videoMark = (Button) convertView.findViewById(R.id.btn_videoMark);
            holder.tv_mark = (TextView) convertView.findViewById(R.id.tv_mark);
            holder.tv = (TextView) convertView.findViewById(R.id.tv);

            // The size is set only on a freshly inflated cell, so a recycled cell keeps the size
            // it was created with.
            ViewGroup.LayoutParams params = holder.iv.getLayoutParams();
            params.width = imageWidth;
            params.height = imageHeight;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }



        final  Element element = elements.get(position);


        // The last visible cell stands for all the hidden elements, so it gets the grey mask and a
        // "+ count" label. Other cells clear both, because the holder may be a recycled overflow
        // cell.
        if(position==MAX_COUNT-1 && count>0){
            holder.iv.setColorFilter(maskColor);
            holder.tv.setVisibility(View.VISIBLE);
            holder.tv.setText("+ "+count);
        }else {
            holder.iv.setColorFilter(null);
            holder.tv.setVisibility(View.GONE);

        }

        if(element.subject!=null && element.subject.trim().length()>0){
            holder.tv_mark.setText(element.subject.trim());
            holder.tv_mark.setVisibility(View.VISIBLE);
        }else {
            holder.tv_mark.setVisibility(View.GONE);
        }


        // The play icon is hidden by default, and only the video branch shows it again.
        holder.iv_vidio.setVisibility(View.GONE);

        String fileExt=null;
        if(element.wfextension != null){
            fileExt = element.wfextension.toLowerCase();
        }
        // Media previews are cropped to fill the cell and keep a one-line caption. File icons use
        // the common file scale type and a caption that may wrap to show the whole file name.
        if(fileExt!=null && (fileExt.contains("video") || fileExt.contains("image"))){
            holder.iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.tv_mark.setSingleLine(true);
        }else {
            holder.iv.setScaleType(CommonField.FILE_ICON_SCALETYPE);
            holder.tv_mark.setSingleLine(false);
        }

        // Clearing the task tag detaches any earlier thumbnail task from this reused ImageView, so
        // that task's late result is not drawn here.
        holder.iv.setTag(R.id.iv, null);
        if(fileExt!=null && fileExt.contains("video")){
            holder.iv.setImageResource(0);
            holder.iv.setBackgroundColor(btn_gray_up_deep);
            // The local path comes from AndroidMethod.getSnFilename, and setVideoThumb uses it to
            // choose between a local thumbnail and the remote one.
            String fullPath = AndroidMethod.getSnFilename(element.wffilename,element.url);

            setVideoThumb(holder,element.fileSn,fullPath,element.thumbnails);

            holder.iv_vidio.setVisibility(View.VISIBLE);
            holder.tv_mark.setBackgroundResource(R.drawable.bg_shade_blue);
        }else if(fileExt!=null && fileExt.contains("image")){
            holder.iv.setImageResource(0);
            holder.iv.setBackgroundColor(btn_gray_up_deep);
            // The requested size is appended with '&', which builds a valid URL only when
            // element.url already carries a query string.
            AndroidMethod.loadImage1(context,element.url+"&width="+imageWidth+"&height="+imageHeight,holder.iv, R.drawable.issuenews_add);
            holder.btn_videoMark.setVisibility(View.GONE);
            holder.tv_mark.setBackgroundResource(R.drawable.bg_shade_blue);
        }else {
            // fileName stays null when wffilename is blank. Otherwise it holds the lowercased
            // result of AndroidMethod.getFilePrefix, and the file name replaces any subject shown
            // in tv_mark.
            String fileName=null;
            if(element.wffilename != null && element.wffilename.trim().length()>0)
            {
                fileName="";

                holder.tv_mark.setText(element.wffilename.trim());
                holder.tv_mark.setVisibility(View.VISIBLE);
                fileName+=AndroidMethod.getFilePrefix(element.wffilename.trim()).toLowerCase();
            }else {
                holder.tv_mark.setVisibility(View.GONE);
            }

            AndroidMethod.setFileIcon(holder.iv,fileName);
            holder.iv.setBackgroundColor(Color.WHITE);
            holder.btn_videoMark.setVisibility(View.GONE);
            holder.tv_mark.setBackgroundResource(R.drawable.bg_shade_red);
        }

        // A new listener is set on every bind because it captures this cell's position and
        // element.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                elements_flow.clear();
                // The overflow cell opens the flow gallery with every element, not just the three
                // on screen.
                if(position==MAX_COUNT-1 && count>0){
                    for(Element element:elements){
                        elements_flow.add(element);
                    }
                    ArrayList<PageData> pageDatas= CollectUtil.setPageDatas(matter.formdocid+"", TaskDetailActivity.TAG,elements_flow);
                    Intent flowIntent = new Intent(context, FlowGvActivity.class);
                    flowIntent.putExtra("pageDatas", pageDatas);

                    // FLAG_ACTIVITY_NEW_TASK lets the start succeed even when context is not an
                    // Activity.
                    flowIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(flowIntent);

                }else if(CommonField.chatNewActivity!=null && CommonField.chatNewActivity.paths!=null && CommonField.chatNewActivity.paths.size() > 0) {
                    String collect_id="";
                    if(matter.collections!=null){
                        collect_id+=matter.collections.collect_id;
                    }

                }else {
                    // For an adapter built for the work-assigned list, the shared chat activity's
                    // unreadTaskViewFlag is raised before anything is opened.
                    if (isFromWorkAssignedAdapter && CommonField.chatNewActivity != null)
                        CommonField.chatNewActivity.unreadTaskViewFlag = true;

                    String wffilextension = element.wfextension != null ? element.wfextension.toLowerCase() : "";
                    // Video, image and audio open the pager at this cell's position over the full
                    // element list. Any other extension, including a missing one that becomes "",
                    // goes to AndroidMethod.checkFile.
                    if (wffilextension.contains("video") || wffilextension.contains("image") || wffilextension.contains("audio")) {
                        ArrayList<PageData> pageDatas = CollectUtil.setPageDatas(matter.formdocid + "", TaskDetailActivity.TAG, elements);

                        Intent mPagerIntent = new Intent(context, MediaPagerActivity.class);
                        mPagerIntent.putExtra("pagePosition", position);
                        mPagerIntent.putExtra("pageDatas", pageDatas);
                        mPagerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(mPagerIntent);
                    } else {

                        AndroidMethod.checkFile(context, element.enterdate, element.url, element.wffilename, element.wfsize);

                    }
                }

            }
        });

        return convertView;
    }

    /**
     * A video file found locally gets a thumbnail built from it and cached by id. Otherwise the
     * remote thumbnailUrl is loaded.
     */
    private void setVideoThumb(ViewHolder holder,String id,String url,String thumbnailUrl){
        // A cache hit sets the bitmap at once. A miss starts a task that is tagged on the view, so
        // only the newest task for that view may draw.
        File file=new File(url);
        if(file.exists()){
            Bitmap bitmap=hm_videoItem.get(id);
            if(bitmap!=null){
                holder.iv.setImageBitmap(bitmap);
            }else {
                GetVideoThumbAsync task = new GetVideoThumbAsync(holder.iv, url,id);
                holder.iv.setTag(R.id.iv, task);
                task.execute();
            }

        }else{
            // When the video is not stored locally, thumbnailUrl is loaded with the same
            // placeholder that image cells use.
            AndroidMethod.loadImage1(context,thumbnailUrl, holder.iv, R.drawable.issuenews_add);
        }
    }

    class ViewHolder {
        ImageView iv, iv_vidio;
        TextView tv, tv_mark;
        Button btn_videoMark;
    }

    /**
     * Caps the grid at MAX_COUNT cells. The remaining elements are reached through the overflow
     * cell.
     */
    @Override
    public int getCount() {
        if (elements.size() > MAX_COUNT) {
            return MAX_COUNT;
        } else {
            return elements.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return elements.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }



    /**
     * Builds a video thumbnail off the main thread at the current cell size, then draws it only if
     * the view is still tagged with this task.
     */
    class GetVideoThumbAsync extends AsyncTask<String, String, Bitmap> {
        public ImageView imageView;
        public  String url,id;
        private Bitmap bitmap;

        public GetVideoThumbAsync(ImageView imageView,String url,String id) {
            this.imageView = imageView;
            this.url=url;
            this.id=id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // An error leaves bitmap null, and posting null then clears the view's image.
            try {
                //这里需要创建缩略图
                bitmap = myThumbnailUtils.createVideoThumbnail(url,imageWidth,imageHeight);
            } catch (Exception e) {
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // A recycled view is retagged on its next bind, so a stale task fails this check and
            // only updates the cache.
            if (imageView.getTag(R.id.iv) == this) {
                imageView.setImageBitmap(result);
            }
            // A null result is stored too. Because get then returns null, the next bind of that
            // local video starts a new task.
            hm_videoItem.put(id,result);
        }
    }

}
