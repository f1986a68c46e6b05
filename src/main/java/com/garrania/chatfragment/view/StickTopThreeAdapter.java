/*
 * Shows pinned posts in a RecyclerView, each as a card whose layout depends on the post: shared
 * document, image, video thumbnail, voice, plain text with emoticons, or a file card chosen by
 * extension. The constructor reads the logged-in user id, strings and colors once.
 * onBindViewHolder calls showDataView to reset and fill the card, then wires clicks that call the
 * static CommonField.chatFragment or start DelStickActivity. Replies come from list_reply_stick,
 * keyed by post id, and are shown in a nested list through ReplyListViewAdapter.
 */
package com.garrania.chatfragment.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.garrania.Expressions;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.chatfragment.DelStickActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.ExpressionUtil;
import com.garrania.common.MyListView;

import java.util.HashMap;
import java.util.List;

public class StickTopThreeAdapter extends RecyclerView.Adapter<StickTopThreeAdapter.ViewHolder> {

    private List<ChatForumInfo> list;
    private Context ctx;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private ImageLoaderConfiguration configuration;

    /**
     * Overwritten with the current post's values on each bind, so they only mean something within
     * one showDataView call.
     */
    private String share_docid,mime;
    private String login_userid,flag;
    private String str_image,str_video,str_voice;
    private int font_color_3f,font_color_99;
    private final int COUNT=30;
    private String str_bad_net;
    /**
     * Counts runs of the first-layout offset callback in onBindViewHolder; once it is above 0 that
     * callback is not scheduled again.
     */
    private int index=0;
    /**
     * Decides whether the delete button shows on every card; setAdminValue changes it and redraws
     * all rows.
     */
    private boolean isadmin=false;
    private List<String> mDatas;
    public void setAdminValue(boolean b){
        this.isadmin=b;
        notifyDataSetChanged();
    }

    /**
     * Maps a post id to its replies. A missing key or an empty list leaves the reply count hidden
     * and the toggle inert.
     */
    HashMap<String,List<ChatForumInfo>> list_reply_stick;
    private LinearLayout ll_head;
    private HashMap<Integer, ViewHolder> vhs;
    public void setListReply(HashMap<String, List<ChatForumInfo>> list_reply) {
        this.list_reply_stick = list_reply;
        notifyDataSetChanged();
    }
    public StickTopThreeAdapter(Context context, List<ChatForumInfo> listData,String flag){
        utilValue(context,listData,flag);
    }

    /**
     * The display options show R.drawable.image while loading, on failure and for an empty URI,
     * and cache images in memory and on disk.
     */
    private void utilValue(Context context, List<ChatForumInfo> listData, String flag) {
        this.list=listData;
        this.ctx=context;
        this.flag=flag;
        //== 显示图片的配置
        configuration = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheSize(20*1024*1024)
                .build();
        //=缓存
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.image) //设置图片在下载期间显示的图片
                .showImageOnFail(R.drawable.image)//设置图片加载/解码过程中错误时候显示的图片
                .showImageForEmptyUri(R.drawable.image)//设置图片Uri为空或是错误的时候显示的图片
                .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)//是否考虑JPEG图像EXIF参数（旋转，翻转）
                .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();//构建完成
        // imageLoader is still unset in a new adapter, so the singleton is fetched and init is
        // called on every construction.
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(configuration);
        }

        SessionManager manager=new SessionManager(ctx);
        HashMap<String,String> map=manager.getUserDetails();
        // showDataView compares this id with each post's user id to label own posts, so the
        // session map must hold IdUser.
        login_userid=map.get("IdUser");
        str_image= ctx.getString(R.string.image);
        str_video=ctx.getString(R.string.record_camera_import_video);
        str_voice=ctx.getString(R.string.voice);
        font_color_3f =ctx.getResources().getColor(R.color.color_3F3F3F);
        font_color_99 =ctx.getResources().getColor(R.color.color_99989D);
        str_bad_net= context.getString(R.string.bad_net);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ChatForumInfo info=list.get(position);
        // A null entry skips filling, so its views keep what the recycled holder last showed.
        if(info!=null) {
            showDataView(info,holder);
        }
        // Listeners are set again on every bind so they capture this position's info and holder,
        // not the post the holder showed before.
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CommonField.chatFragment !=null) {
                    final String main_id = info.getId();
                    CommonField.chatFragment.setChatPosition(main_id);
                }
            }
        });
        holder.ll_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CommonField.chatFragment!=null) {
                    // Deletion starts only with a network connection; the post id and this
                    // adapter's flag are passed to DelStickActivity.
                    if(AndroidMethod.isNetworkOk(ctx)) {
                        Intent intent = new Intent(ctx, DelStickActivity.class);
                        intent.putExtra("id", info.getId());
                        intent.putExtra("flag", flag);
                        ctx.startActivity(intent);
                    }else{
                        Toast.makeText(ctx, str_bad_net,Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        holder.ll_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reply count text guards the toggle. It is empty when there are no replies,
                // so the click does nothing; otherwise the reply list opens or closes and the
                // arrow icon swaps.
                String text=holder.tv_rp_count.getText().toString();
                if(text!=null&&text.length()>0){
                    if(Integer.parseInt(text)>0){
                        if(holder.ll_rep.getVisibility()==View.GONE){
                            holder.ll_rep.setVisibility(View.VISIBLE);
                            holder.iv_close_show.setImageResource(R.drawable.iv_pin_show);
                        }else{
                            holder.ll_rep.setVisibility(View.GONE);
                            holder.iv_close_show.setImageResource(R.drawable.iv_pin_close);
                        }
                    }
                }
            }
        });
        holder.ll_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CommonField.chatFragment!=null) {
                    if (AndroidMethod.isNetworkOk(ctx)) {
                        if (CommonField.chatFragment != null) {
                            CommonField.chatFragment.replyShow(info);
                        }
                    } else {
                        Toast.makeText(ctx, str_bad_net, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        //= = = = = = 启动后加载滚动滚动条
        if("0".equals(flag)){
            // With flag "0", binding the last item while index is 0 posts a runnable, so the
            // height is read after layout and handed to initOffSet. If chatFragment is null then,
            // index stays 0 and a later bind of the last item tries again.
            if(index==0&&position==list.size()-1){
                holder.ll_item.post(new Runnable() {
                    @Override
                    public void run() {
                        int h= holder.ll_item.getHeight();
                        if(CommonField.chatFragment != null) {
                            CommonField.chatFragment.initOffSet(h);
                            index++;
                        }
                    }
                });
            }
        }
    }

    /**
     * Resets the view state first because holders are recycled: reply list closed, count hidden,
     * delete shown only for admins, default text color. A shared document (share_docid set and not
     * "0") takes priority over the mime branches. After either, a known file extension turns the
     * card into a file card and overrides the preview set above.
     */
    private void showDataView(final ChatForumInfo info, ViewHolder holder) {
        // Hiding edit is never undone here, which holds because flag is fixed when the adapter is
        // built.
        if("1".equals(flag)){
            holder.ll_edit.setVisibility(View.GONE);
        }
        holder.ll_rep.setVisibility(View.GONE);
        holder.iv_close_show.setImageResource(R.drawable.iv_pin_close);
        holder.tv_rp_count.setVisibility(View.GONE);
        holder.tv_rp_count.setText("");
        holder.pic_desc.setVisibility(View.GONE);
        holder.tv_voice_duetime.setVisibility(View.GONE);
        holder.tv_desc.setVisibility(View.VISIBLE);
        holder.ll_font.setVisibility(View.VISIBLE);
        if(isadmin){
            holder.ll_del.setVisibility(View.VISIBLE);
        }else{
            holder.ll_del.setVisibility(View.GONE);
        }
        holder.ll_pdf_url.setVisibility(View.GONE);
        holder.tv_desc.setTextColor(font_color_3f);
        share_docid=info.getShare_docid();
        mime=info.getMime();
        String dateTime=info.getDateTime();
        String fromid=info.getUserid();
        String main_id=info.getId();
        String rmk= AndroidMethod.getRmkNameFromObj(info,false);
        String name;
        // Own posts show the ME string; other posts show the remark name from getRmkNameFromObj.
        if(login_userid.equals(fromid)){
            name=ctx.getString(R.string.ME);
        }else{
            name=rmk;
        }
        holder.tv_title.setText(name);
        try {
            holder.tv_time.setText(AndroidMethod.getTimeStr1(ctx, dateTime));
        }catch (Exception e){
            e.printStackTrace();
        }
        if(list_reply_stick!=null){//默认隐藏空数据
            List<ChatForumInfo> list=list_reply_stick.get(main_id);
            if(list!=null&&list.size()>0){
                holder.tv_rp_count.setVisibility(View.VISIBLE);
                holder.tv_rp_count.setText(""+list.size());
                // A new nested adapter is built on each bind. The count set just above is the text
                // the ll_view click parses.
                ReplyListViewAdapter adapter= new ReplyListViewAdapter(ctx,list);
                holder.listview_rp.setAdapter(adapter);
            }
        }
        if(share_docid!= null&& share_docid.length()>0&&!share_docid.equals("0")){
            holder.ll_pdf_url.setVisibility(View.VISIBLE);
            showPicNoVideo(holder);
            String title=null,desc = null,img=null;
            HashMap share_obj=info.getShare_obj();
            // A share_obj map, when present, supplies title, desc and img; otherwise the same
            // values come from info's own fields. Missing values stay null.
            if(share_obj!=null){
                if(share_obj.get("title")!=null){
                    title=share_obj.get("title").toString();
                }
                if(share_obj.get("desc")!=null){
                    desc=share_obj.get("desc").toString();
                }
                if(share_obj.get("img")!=null){
                    img=share_obj.get("img").toString();
                }
            }else{
                title=info.getTitle();
                desc=info.getDesc();
                img=info.getShare_img();
            }
            imageLoader.displayImage(img,holder.iv_head,options,null,null);
            holder.tv_title_pdf_url.setText(title);
            holder.tv_desc.setText(desc);
        }else{
            String message=info.getMessage();
            if(mime!=null&&!"".equals(mime)){
                // These five mime types all render as a picture card. The image is sized from its
                // stored width and height, and an empty message falls back to the image label in
                // parentheses in the light color.
                if("image/png".equals(mime)||"image/jpeg".equals(mime)||"image/gif".equals(mime)||"application/octet-stream".equals(mime)||"application/mysqlgeo".equals(mime)){
                    showPicNoVideo(holder);
                    holder.pic_desc.setVisibility(View.VISIBLE);
                    holder.ll_font.setVisibility(View.GONE);
                    String imgUrl=info.getFile();
                    //= = = 处理高度和宽度
                    float height1_div_width=initSize(info);
                    //= = = = = = iv_head的宽度设置
                    setImageSize(holder.iv_head,height1_div_width);
                    imageLoader.displayImage(imgUrl,holder.iv_head,options,null,null);
                    if(message!=null&&message.length()>0){
                        holder.pic_desc.setTextColor(font_color_3f);
                        holder.pic_desc.setText(message);
                    }else{
                        holder.pic_desc.setTextColor(font_color_99);
                        holder.pic_desc.setText("("+str_image+")");
                    }
                }else if("video/mp4".equals(mime)){
                    // A video shows only its thumbnail in rl_video. An empty message gets the
                    // video label in the light color.
                    holder.ll_head.setVisibility(View.GONE);
                    holder.rl_video.setVisibility(View.VISIBLE);
                    String vdo_url=info.getVdoThumbnail();
                    imageLoader.displayImage(vdo_url,holder.iv_video);
                    if(message!=null&&message.length()>0){
                        holder.tv_desc.setText(message);
                    }else{
                        holder.tv_desc.setTextColor(font_color_99);
                        holder.tv_desc.setText("("+str_video+")");
                    }
                }else if("audio/mpeg".equals(mime)){
                    // Voice posts show no preview, only a placeholder label and the duration
                    // formatted by formatSecond.
                    holder.ll_head.setVisibility(View.GONE);
                    holder.rl_video.setVisibility(View.GONE);
                    holder.tv_voice_duetime.setVisibility(View.VISIBLE);
                    holder.tv_desc.setTextColor(font_color_99);
                    holder.tv_desc.setText("("+str_voice+")");
                    String duetime=AndroidMethod.formatSecond(info.getDuration());
                    holder.tv_voice_duetime.setText(duetime);
                }
            }else{
                // No mime means a text post. changeMsg turns bracketed emoticon names into codes,
                // then ExpressionUtil renders codes matching the f000 to f107 pattern.
                holder.ll_head.setVisibility(View.GONE);
                holder.rl_video.setVisibility(View.GONE);
                // changeMsg calls contains directly, so message must be non-null here.
                String newMessage=changeMsg(message);
                try{
                    SpannableString spannableString= ExpressionUtil.getExpressionString(ctx, newMessage, "f0[0-9]{2}|f10[0-7]");
                    holder.tv_desc.setText(spannableString);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
        String description_file=info.getFileName();
        String ext= AndroidMethod.getFilePrefix(description_file);
        // The extension is lowercased and trimmed before the check, so getFilePrefix must return
        // non-null.
        ext=ext.toLowerCase();
        if(ext.trim().length()>0){
            if(ext.equals("pdf")||ext.equals("doc")||ext.equals("docx")||ext.equals("xls")||ext.equals("xlsx")||ext.equals("ppt")||ext.equals("pptx")||ext.equals("txt")||ext.equals("zip")||ext.equals("rar")||ext.equals("avi")||ext.equals("apk")|ext.equals("mov")){
                holder.ll_pdf_url.setVisibility(View.VISIBLE);
                showPicNoVideo(holder);
                ViewGroup.LayoutParams params=holder.iv_head.getLayoutParams();
                // The file icon is a square one fifth of the screen width, for example 216 px on a
                // 1080 px wide device.
                int wiconImage= CommonField.deviceWidth / 5;
                params.width =wiconImage;
                params.height=wiconImage;
                AndroidMethod.setFileIcon(holder.iv_head,ext);
                holder.tv_title_pdf_url.setText(description_file);
                String filesize=info.getFilesize();
                if(filesize!=null){
                    // filesize must hold a whole number of bytes, because Long.parseLong throws on
                    // anything else and nothing here catches it.
                    String fileSizeKb=AndroidMethod.bytes2kb(Long.parseLong(filesize));
                    holder.tv_desc.setText(fileSizeKb);
                }
            }
        }
    }

    /**
     * Returns height divided by width for sizing the image. For example, 800 wide and 600 high
     * gives 0.75. If either value is missing, the image is treated as square (1).
     */
    private float initSize(ChatForumInfo info){
        String str_imageW=info.getImageW();
        String str_imageH=info.getImageH();
        if((str_imageW!=null)&&(str_imageH!=null)){
            int imageW=Integer.parseInt(str_imageW);
            int imageH=Integer.parseInt(str_imageH);
            float height1_div_width= (float) imageH/(float)imageW;
            return height1_div_width;
        }
        return 1;
    }
    /**
     * Width is fixed at 40% of the device width and height follows the ratio. On a 1080 px screen
     * max_height is 40*1080/100 = 432, so a ratio of 0.75 gives a 432 x 324 view.
     */
    private void setImageSize(ImageView iv_head,float f){
        ViewGroup.LayoutParams params= iv_head.getLayoutParams();
        int max_height=40* CommonField.deviceWidth/100;
        params.height=(int)(max_height*f);
        params.width=max_height;
        iv_head.setLayoutParams(params);
    }
    private String changeMsg(String item){
        if(item.contains("]")){//镇包含里有的表情，才进行转码
            item=changeStr(item);
        }
        return item;
    }

    /**
     * Same bracket scan as in ReplyListViewAdapter. The latest '[' opens a tag and the next ']'
     * closes it. A tag listed in expressionImgNames_chinese is replaced by the code at the same
     * index in expressionImgNames_fChinese, and all other text is copied unchanged.
     */
    private String changeStr(String resource){
        char[] charArry=resource.toCharArray();
        String tag="";
        String newItem="";
        int flagLeft=0;
        int flagRight=0;
        for (char c : charArry) {
            if(c=='['){
                if(flagLeft==1){
                    tag="";
                }
                if(flagRight==0){
                    flagLeft=1;
                    tag="";
                }else{
                    flagLeft=0;
                }
            }
            if(c==']'){
                if(flagLeft==1){
                    flagRight=1;
                }else{
                    flagRight=0;
                }
            }
            tag+=c;
            newItem+=c;
            if(flagLeft==1&&flagRight==1){
                if(AndroidMethod.arryContains(Expressions.expressionImgNames_chinese, tag)) {
                    int index = AndroidMethod.getIndex(Expressions.expressionImgNames_chinese, tag);
                    // Every copy of the tag already in newItem is replaced, not only the one just
                    // closed.
                    newItem = newItem.replaceAll("\\[" + tag.replace("[", "").replace("]", "") + "\\]", Expressions.expressionImgNames_fChinese[index]);
                }
                flagLeft = 0;
                flagRight = 0;
                tag="";
            }
        }
        return newItem;
    }

    /**
     * Shows the image area and hides the video area for the shared-document, image and file cards,
     * which all draw into iv_head.
     */
    private void showPicNoVideo(ViewHolder holder) {
        holder.ll_head.setVisibility(View.VISIBLE);
        holder.rl_video.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public StickTopThreeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int arg1) {
         // attachToRoot is false because RecyclerView adds the view itself; the parent only
         // supplies layout params.
         View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.sticky_on_top_three_item, parent, false);
            return new ViewHolder(view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_title,tv_desc,tv_time,tv_rp_count;
        public LinearLayout ll_head,ll_del,ll_item,ll_font,ll_show,ll_pdf_url,ll_edit,ll_view,ll_rep;
        public ImageView iv_head,iv_video,iv_close_show;
        public RelativeLayout rl_video;

        public TextView tv_title_pdf_url,tv_voice_duetime,pic_desc;
        public MyListView listview_rp;
        /**
         * Looks up each child view once per holder, so later binds reuse the references.
         */
        public ViewHolder(View v) {
            super(v);
            ll_item=(LinearLayout)v.findViewById(R.id.ll_item);
            ll_head =(LinearLayout)v. findViewById(R.id.ll_head);
            iv_head=(ImageView)v.findViewById(R.id.iv_head);
            tv_title=(TextView)v.findViewById(R.id.tv_title);
            tv_desc=(TextView)v.findViewById(R.id.tv_desc);
            rl_video=(RelativeLayout)v.findViewById(R.id.rl_video);
            iv_video=(ImageView)v.findViewById(R.id.iv_video);
            ll_font=(LinearLayout)v.findViewById(R.id.ll_font);
            ll_show=(LinearLayout)v.findViewById(R.id.ll_show);
            tv_time=(TextView)v.findViewById(R.id.tv_time);
            ll_pdf_url=(LinearLayout)v.findViewById(R.id.ll_pdf_url);
            tv_title_pdf_url=(TextView)v.findViewById(R.id.tv_title_pdf_url);
            ll_del=(LinearLayout)v.findViewById(R.id.ll_del);
            tv_voice_duetime=(TextView)v.findViewById(R.id.tv_voice_duetime);
            pic_desc=(TextView)v.findViewById(R.id.pic_desc);
            ll_edit=(LinearLayout)v.findViewById(R.id.ll_edit);
            tv_rp_count=(TextView) v.findViewById(R.id.tv_rp_count);
            iv_close_show=(ImageView)v.findViewById(R.id.iv_close_show);
            listview_rp=(MyListView)v.findViewById(R.id.listview_rp);
            ll_rep=(LinearLayout)v.findViewById(R.id.ll_rep);
            ll_view=(LinearLayout)v.findViewById(R.id.ll_view);
        }
    }
}
