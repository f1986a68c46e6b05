/*
 * Drives a popup form that creates or edits one block of a form page and turns the user's input
 * into a DformPageSetRequest for the host. The constructor builds the image loader, the popup and
 * a confirm dialog once. Each showPopupWindow call then fills the fields from the block being
 * edited or from defaults, shows the popup, seeds both spinners with local lists and, when online,
 * fetches block types and tags whose replies refill them. Picking images, colours and tag list
 * states is handed to OnMyListener, and the public setters take the picked values in. Fields such
 * as currentBlockType, currentTagid and fileUrl carry state between these steps, and saving
 * validates them before onViewClick receives the request.
 */
package com.garrania.boardfragment.popup;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.garrania.R;
import com.garrania.WPService;
import com.garrania.boardfragment.adapter.CreatePlayListOptionsAdapter;
import com.garrania.boardfragment.bean.DformBlockTypeGetRequest;
import com.garrania.boardfragment.bean.DformBlockTypeGetResponse;
import com.garrania.boardfragment.bean.DformGetResponse;
import com.garrania.boardfragment.bean.DformPageGetResponse;
import com.garrania.boardfragment.bean.DformPageSetRequest;
import com.garrania.collect.util.CollectUtil;
import com.garrania.collect.util.PromptDialog;
import com.garrania.common.AndroidMethod;
import com.garrania.matter.bean.MatterTagResponse;
import com.garrania.matter.bean.NewMatterTagObject;
import com.garrania.matter.bean.TodoTagSet;
import com.garrania.work.WorkUitls;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * One PopupWindow is built in the constructor and reused for every show, so field values survive
 * between shows and showPopupWindow writes fresh values into the form before showing it again.
 */
public class DformPageAddPopupWindow {
    private ImageLoaderConfiguration configuration;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    public Activity context;
    private PopupWindow popupWindow;
    private View view,view_a,view_b,view_line;
    private LinearLayout ll_board_color, ll_font_color, ll_bg_color,ll_more_setting,ll_list_width,ll_list_status;
    private TextView tv_board_color, tv_font_color, tv_bg_color,tv_title,tv_advanced_setting;
    private ImageView iv_pic,iv_pic_bg,iv_del,iv_del_bg,iv_advanced_setting;
    private EditText et_name, et_text,et_width,et_height,et_board_width
            ,et_font_size,et_left_list_width,et_right_list_width,et_padding,et_line_height,et_rotate,et_left,et_top;
    private CheckBox cb_bold,cb_italic,cb_underline,cb_throughline,cb_transparent;
    private ProgressBar progressBar,progressBarbg;
    private WPService restService;
    private String sessionId;
    private Button btn_save, btn_cancel;
    private LinearLayout ll_close, ll_text, ll_url,ll_list;
    private PromptDialog promptDialog;
    /**
     * fileUrl holds the block's image or video address and thumburl the video thumbnail. The img_
     * ids belong to the main media and the bg_img_ ids to the background image; saveDformPage
     * copies all four into the request unchanged.
     */
    private String fileUrl,thumburl,currentBlockType,img_elem_id,img_wfemltableid,bg_img_elem_id,bg_img_wfemltableid;
    private OnMyListener onMyListener;
    /**
     * Shared by the two list-width watchers. It is set false before one watcher writes the other
     * field, so the other watcher, which runs inside that setText call, only sets it back to true
     * and does not write back, which would loop.
     */
    private boolean et_listener_flag=true;
    private Spinner sp_block_type, sp_list,sp_list_status;
    private TextView tv_text_name, tv_url_name;
    private String str_please,str_enter_int_tip,str_pls_enter_width,str_pls_enter_height,str_pls_choose_file,str_pls_enter_text
            ,str_pls_enter_url,str_pls_select_type,str_prompt,str_auto_create_tag_tip;
    /**
     * Given to showPopupWindow. When above zero, setDefaultThings uses the per-type sizes and a
     * new link_acc block takes the first type's name.
     */
    private long longTime=0;
    /**
     * All tag ids are kept as strings: "-1" means no tag chosen, "-2" to "-7" are the fixed
     * entries that setList adds, and anything else is a server tag id. currentSetid is "-1" or the
     * id of the chosen list set.
     */
    private String currentTagid = "-1",currentSetid = "-1";
    /**
     * isSelfAdaption is true when the form's device_type is "0"; isFirstGoThis makes the tag
     * spinner skip its first, programmatic selection callback.
     */
    private boolean isMoreSettingVisible=false,isSelfAdaption=false,isFirstGoThis=true;
    private MatterTagResponse.MatterTag currentTag;
    private final String default_bgcolor="#ffffff",default_boardColor="#000000",default_textColor="#000000";
    /**
     * A null bgimg means no background image; the colour strings must be accepted by
     * Color.parseColor to show correctly.
     */
    private String bgcolor=default_bgcolor,boardColor=default_boardColor,textColor=default_textColor,bgimg=null;
    /**
     * The chosen list-state set for a box block. It is null when nothing is chosen or the chosen
     * entry has no setjson.
     */
    private TodoTagSet.TodoTagSetBean currentTodoTagSetBean = null;
    private DformPageGetResponse.Items item1;
    private DformGetResponse.Item dformItem;
    /**
     * Order matters: strings and the image loader are set up before getPopupWindow builds the
     * views, and the prompt dialog comes last because its confirm path calls saveDformPage.
     */
    public DformPageAddPopupWindow(Activity context, WPService restService, String sessionId) {
        this.context = context;
        this.restService = restService;
        this.sessionId = sessionId;
        str_please=context.getString(R.string.str_please);
        str_enter_int_tip=context.getString(R.string.str_enter_int_tip);
        str_pls_enter_width=context.getString(R.string.str_pls_enter_width);
        str_pls_enter_height=context.getString(R.string.str_pls_enter_height);
        str_pls_choose_file=context.getString(R.string.str_pls_choose_file);
        str_pls_enter_text=context.getString(R.string.str_pls_enter_text);
        str_pls_enter_url=context.getString(R.string.str_pls_enter_url);
        str_pls_select_type=context.getString(R.string.str_pls_select_type);
        str_prompt=context.getString(R.string.Prompt);
        str_auto_create_tag_tip=context.getString(R.string.str_auto_create_tag_tip);

        // Memory cache is capped at 20 MB and disk cache at 100 MB.
        configuration = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheSize(20 * 1024 * 1024)//20M
                .discCacheSize(100 * 1024 * 1024).build();//100M
        // The same placeholder drawable is shown while loading, on failure and for an empty
        // address. RGB_565 uses two bytes per pixel, half of ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.image)
                .showImageOnFail(R.drawable.image)
                .showImageForEmptyUri(R.drawable.image)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
        // imageLoader is always null in a new instance, so the shared singleton's init is called
        // on every construction.
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(configuration);
        }

        // popupWindow is still null here, so this always builds the views.
        getPopupWindow();

        promptDialog = new PromptDialog(context);
        promptDialog.setOnClickListener(new PromptDialog.OnClickListener() {
            @Override
            public void confirm(int which) {
                // Reached only after the auto-create-tag prompt from the save button, so the
                // request is sent with isCreateTag true. Cancel does nothing and leaves the popup
                // open.
                saveDformPage(true);
            }

            @Override
            public void cancel(int which) {

            }
        });
    }

    /**
     * 获取PopupWindow实例
     */
    private void getPopupWindow() {
        // An existing popup is dismissed and not rebuilt; only the first call builds the views.
        if (null != popupWindow) {
            popupWindow.dismiss();
            return;
        } else {
            initPopupWindow();
        }
    }

    /**
     * Shortcut with longTime 0 and network fetching turned on.
     */
    public void showPopupWindow(DformGetResponse.Item item,DformPageGetResponse.Items item1){
        showPopupWindow(0,item,item1,true);
    }

    /**
     * item1 null means "add", otherwise "edit"; isNet false keeps the spinners on their local
     * lists.
     */
    public void showPopupWindow(long longTime,DformGetResponse.Item item,DformPageGetResponse.Items item1,boolean isNet ){
        this.longTime=longTime;
        this.dformItem=item;
        this.item1=item1;

        // setFontStyle only ever checks boxes, so all four are cleared first or an earlier block's
        // styles would stay on.
        cb_bold.setChecked(false);
        cb_italic.setChecked(false);
        cb_underline.setChecked(false);
        cb_throughline.setChecked(false);
        // Hides any upload progress left over from an earlier show.
        progressBar.setVisibility(View.GONE);
        progressBarbg.setVisibility(View.GONE);

        // A device_type of "0", after trimming, hides view_a and view_b. saveDformPage then leaves
        // size, position and list widths out of the request.
        if (item!=null && item.user_input_json!=null && item.user_input_json.device_type!=null && "0".equals(item.user_input_json.device_type.trim())){
            isSelfAdaption=true;
            view_a.setVisibility(View.GONE);
            view_b.setVisibility(View.GONE);
        }else {
            isSelfAdaption=false;
            view_a.setVisibility(View.VISIBLE);
            view_b.setVisibility(View.VISIBLE);
        }

        // Cleared so media picked during an earlier show does not carry over into this one.
        fileUrl=null;
        thumburl=null;
        bgimg=null;
        // New-block defaults. Writing 70 and 30 into the list-width fields also runs their
        // watchers, which rewrite the other side as 100 minus the value, so the pair stays
        // consistent.
        if (this.item1==null){
            tv_title.setText(R.string.str_dform_page_add_);
            btn_save.setText(R.string.str_new);

            et_padding.setText("0");
            currentSetid="-1";
            currentBlockType=null;
            et_name.setText("");
            et_board_width.setText("");
            et_text.setText("");
            et_top.setText("0");
            et_left.setText("0");
            et_rotate.setText("0");
            cb_transparent.setChecked(true);
            et_left_list_width.setText("70");
            et_right_list_width.setText("30");
            // currentBlockType was just set to null, so this gives the plain defaults: 300 by 300,
            // font 30, line height 60.
            setDefaultThings();

            bgcolor=default_bgcolor;
            boardColor=default_boardColor;
            textColor=default_textColor;
            currentTagid="-1";
            img_elem_id=null;img_wfemltableid=null;bg_img_elem_id=null;bg_img_wfemltableid=null;
        }else {
            tv_title.setText(R.string.str_edit_dform_page);
            btn_save.setText(R.string.Save);

            if (item1.contenthtml.style.font_style!=null && item1.contenthtml.style.font_style.size()>0)
                setFontStyle(item1.contenthtml.style.font_style);

            if (item1.contenthtml.setid!=null)
                currentSetid=item1.contenthtml.setid;
            else
                currentSetid="-1";

            currentBlockType=item1.contenthtml.type;
            if (item1.dformpage_name!=null && item1.dformpage_name.trim().length()>0)
                et_name.setText(item1.dformpage_name.trim());
            else
                et_name.setText("");

            // An img block keeps its address in contenthtml.img, a video block in url plus
            // thumburl; other types have no media.
            if ("img".equals(currentBlockType)) {
                fileUrl=item1.contenthtml.img;
            }else if ("video".equals(currentBlockType)) {
                fileUrl=item1.contenthtml.url;
                thumburl=item1.contenthtml.thumburl;
            }
            // Link types show the url in the text field with the cursor at its end; every other
            // type shows contenthtml.text.
            if (currentBlockType!=null && ("link".equals(currentBlockType) || "link_acc".equals(currentBlockType))){
                if (item1.contenthtml.url!=null) {
                    et_text.setText(item1.contenthtml.url.trim());
                    et_text.setSelection(item1.contenthtml.url.trim().length());
                }else
                    et_text.setText("");
            }else {
                if (item1.contenthtml.text!=null) {
                    et_text.setText(item1.contenthtml.text);
                }else
                    et_text.setText("");
            }

            // Switches the visible sections to match the block type read above.
            showSomeView();

            et_width.setText(item1.contenthtml.style.width+"");
            et_height.setText(item1.contenthtml.style.height+"");
            et_board_width.setText(item1.contenthtml.style.border_width+"");
            // The font size is cut to an integer, so 14.0 shows as "14".
            et_font_size.setText((int)item1.contenthtml.style.font_size+"");
            // Empty padding shows "0", a null line height shows "60", and the rotate field shows
            // the stored transform or "0".
            et_padding.setText((item1.contenthtml.style.padding!=null && !"".equals(item1.contenthtml.style.padding))?item1.contenthtml.style.padding:"0");
            et_line_height.setText(item1.contenthtml.style.line_height==null?"60":item1.contenthtml.style.line_height);
            et_rotate.setText(item1.contenthtml.style.transform!=null?item1.contenthtml.style.transform:"0");
            et_top.setText(item1.contenthtml.style.top+"");
            et_left.setText(item1.contenthtml.style.left+"");
            cb_transparent.setChecked(item1.contenthtml.style.transparent);
            // Missing or empty list widths fall back to the 70 / 30 split.
            if (item1.contenthtml.style.list_left!=null && !"".equals(item1.contenthtml.style.list_left))
                et_left_list_width.setText(item1.contenthtml.style.list_left);
            else
                et_left_list_width.setText("70");
            if (item1.contenthtml.style.list_right!=null && !"".equals(item1.contenthtml.style.list_right))
                et_right_list_width.setText(item1.contenthtml.style.list_right);
            else
                et_right_list_width.setText("30");

            // Copied as stored; setColor below paints the default for any value it cannot parse.
            bgimg=item1.contenthtml.style.bgimg;
            bgcolor=item1.contenthtml.style.bgcolor;
            boardColor=item1.contenthtml.style.border_color;
            textColor=item1.contenthtml.style.color;

            // With no tagid, a pseudo id is derived: search_type "favourite" gives -7, otherwise
            // search_part "unread" -2, "today" -3, "overdue" -4, "next" -5, "unscheduled" -6,
            // anything else -1. Concatenating with "" turns null into "null", which matches
            // nothing. For example, a search_part of " today " is trimmed and gives -3.
            if (item1.contenthtml!=null && item1.contenthtml.selectjson!=null){
                currentTagid =item1.contenthtml.selectjson.tagid;
                if (currentTagid==null){
                    String search_part=(""+item1.contenthtml.selectjson.search_part).trim();
                    if("favourite".equals(""+item1.contenthtml.selectjson.search_type))
                        currentTagid ="-7";
                    else if ("unread".equals(search_part))
                        currentTagid ="-2";
                    else if ("today".equals(search_part))
                        currentTagid ="-3";
                    else if ("overdue".equals(search_part))
                        currentTagid ="-4";
                    else if ("next".equals(search_part))
                        currentTagid ="-5";
                    else if ("unscheduled".equals(search_part))
                        currentTagid ="-6";
                    else
                        currentTagid ="-1";
                }
            }else {
                currentTagid ="-1";
            }

            // Kept so that saving without a new upload sends the stored ids back.
            img_elem_id=item1.contenthtml.elem_id;img_wfemltableid=item1.contenthtml.wfemltableid;
            bg_img_elem_id=item1.contenthtml.style.elem_id;bg_img_wfemltableid=item1.contenthtml.style.wfemltableid;
        }

        // A video shows its thumbnail in the picker; every other type shows the file itself.
        if (currentBlockType!=null && "video".equals(currentBlockType))
            displayPic(thumburl, iv_pic, iv_del);
        else
            displayPic(fileUrl, iv_pic, iv_del);

        displayPic(bgimg, iv_pic_bg, iv_del_bg);

        setColor(tv_bg_color,bgcolor,default_bgcolor);
        setColor(tv_board_color,boardColor,default_boardColor);
        setColor(tv_font_color,textColor,default_textColor);

        // The popup is centred over the activity's decor view and the activity is dimmed to 0.6;
        // the dismiss listener restores it to 1.
        popupWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        AndroidMethod.backgroundAlpha(context, 0.6f);

        // Both spinners get local lists first: block types come up empty and tags hold just the
        // seven fixed entries. The server replies from askData replace them.
        setBlockSp(null);
        setList(null);

        askData(isNet);
    }

    /**
     * A null or empty path shows the placeholder and hides the matching delete icon, so the icon
     * is visible only when there is something to remove.
     */
    private void displayPic(String path, ImageView imageView, ImageView iv_del) {
        if (path!=null && path.length()>0) {
            imageLoader.displayImage(path, imageView, options, null, null);
            iv_del.setVisibility(View.VISIBLE);
        }else {
            imageView.setImageResource(R.drawable.image);
            iv_del.setVisibility(View.GONE);
        }
    }

    /**
     * Both conditions must hold; offline or with isNet false, the spinners keep the lists set in
     * showPopupWindow.
     */
    private void askData(boolean isNet) {
        if (CollectUtil.isNetworkConnected(context) && isNet){
            getDformBlockType();
            getMatterTags();
        }
    }

    /**
     * Any exception while parsing, such as from a null or "#xyz" value, paints the fallback colour
     * instead. The third argument is that fallback and must itself parse.
     */
    private void setColor(TextView tv, String colorStr, String borderColor) {
        try {
            tv.setBackgroundColor(Color.parseColor(colorStr));
        }catch (Exception ex){
            tv.setBackgroundColor(Color.parseColor(borderColor));
        }
    }
    /**
     * Unknown values are ignored and repeated ones do no harm.
     */
    private void setFontStyle(List<String> font_style) {
        for (int i=0;i<font_style.size();i++){
            String value=font_style.get(i);
            if ("bold".equals(value))
                cb_bold.setChecked(true);
            else if ("italic".equals(value))
                cb_italic.setChecked(true);
            else  if ("underline".equals(value))
                cb_underline.setChecked(true);
            else  if ("line-through".equals(value))
                cb_throughline.setChecked(true);
        }
    }

    /**
     * 初始化PopupWindow
     */
    private void initPopupWindow() {
        // The layout is inflated once, and every widget and listener below is bound to that single
        // view tree.
        view = View.inflate(context, R.layout.dform_page_add_popup, null);
        View viewAdvancedSetting = view.findViewById(R.id.view_advanced_setting);
        iv_advanced_setting = (ImageView) view.findViewById(R.id.iv_advanced_setting);
        tv_advanced_setting = (TextView) view.findViewById(R.id.tv_advanced_setting);
        ll_more_setting = (LinearLayout) view.findViewById(R.id.ll_more_setting);
        view_a = view.findViewById(R.id.view_a);
        view_b = view.findViewById(R.id.view_b);
        ll_list_width = (LinearLayout) view.findViewById(R.id.ll_list_width);
        et_left_list_width = (EditText) view.findViewById(R.id.et_left_list_width);
        et_right_list_width = (EditText) view.findViewById(R.id.et_right_list_width);
        view_line = view.findViewById(R.id.view_line);

        // Keeps the left and right list widths summing to 100
        et_left_list_width.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s,int start,int count,int after){

            }
            @Override
            public void onTextChanged(CharSequence s,int start,int before,int count){

            }
            @Override
            public void afterTextChanged(Editable s){
                // Trace for the left field: empty sets the right to 99. "0" shows a hint and
                // clears the left field. A value of 99 or more clamps to 99 / 1. Otherwise the
                // right becomes 100 minus the value, so 25 gives 75. "00" passes the "0" test but
                // parses to 0, which also sets the right to 99.
                String left=et_left_list_width.getText().toString().trim();
                if(et_listener_flag==true){
                    et_listener_flag=false;
                    if (left==null || "".equals(left)){
                        et_right_list_width.setText(99+"");
                    }else {
                        if ("0".equals(left)){
                            Toast.makeText(context,str_enter_int_tip,Toast.LENGTH_SHORT).show();
                            et_left_list_width.setText("");
                            // Clearing the field above ran this watcher again with the flag false,
                            // which already set it back to true; the other field was not written.
                            et_listener_flag=true;
                        }else {
                            int et_int=Integer.valueOf(left);
                            if (et_int >= 99) {
                                et_left_list_width.setText("99");
                                et_right_list_width.setText("1");
                                // Places the cursor after the clamped "99".
                                et_left_list_width.setSelection(2);
                            }else {
                                if (et_int==0)
                                    et_right_list_width.setText(99+"");
                                else
                                    et_right_list_width.setText((100-et_int)+"");
                            }
                        }
                    }
                }else {
                    et_listener_flag=true;
                }
            }
        });
        // Mirror of the left watcher with the sides swapped: 30 typed here sets the left field to
        // 70.
        et_right_list_width.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s,int start,int count,int after){

            }
            @Override
            public void onTextChanged(CharSequence s,int start,int before,int count){

            }
            @Override
            public void afterTextChanged(Editable s){
                String right=et_right_list_width.getText().toString().trim();
                if(et_listener_flag==true){
                    et_listener_flag=false;
                    if (right==null || "".equals(right)){
                        et_left_list_width.setText(99+"");
                    }else {
                        if ("0".equals(right)){
                            Toast.makeText(context,str_enter_int_tip,Toast.LENGTH_SHORT).show();
                            et_right_list_width.setText("");
                            et_listener_flag=true;
                        }else {
                            int et_int=Integer.valueOf(right);
                            if (et_int >= 99) {
                                et_right_list_width.setText("99");
                                et_left_list_width.setText("1");
                                et_right_list_width.setSelection(2);
                            }else {
                                if (et_int==0)
                                    et_left_list_width.setText(99+"");
                                else
                                    et_left_list_width.setText((100-et_int)+"");
                            }
                        }
                    }
                }else {
                    et_listener_flag=true;
                }
            }
        });

        tv_title = (TextView) view.findViewById(R.id.tv_title);
        et_padding = (EditText) view.findViewById(R.id.et_padding);
        ll_list_status = (LinearLayout) view.findViewById(R.id.ll_list_status);
        sp_list_status = (Spinner) view.findViewById(R.id.sp_list_status);

        et_line_height = (EditText) view.findViewById(R.id.et_line_height);
        et_rotate = (EditText) view.findViewById(R.id.et_rotate);
        et_left = (EditText) view.findViewById(R.id.et_left);
        et_top = (EditText) view.findViewById(R.id.et_top);
        cb_transparent = (CheckBox) view.findViewById(R.id.cb_transparent);
        ll_bg_color = (LinearLayout) view.findViewById(R.id.ll_bg_color);
        tv_bg_color = (TextView) view.findViewById(R.id.tv_bg_color);
        iv_pic_bg = (ImageView) view.findViewById(R.id.iv_pic_bg);
        iv_del_bg = (ImageView) view.findViewById(R.id.iv_del_bg);
        progressBarbg = (ProgressBar) view.findViewById(R.id.progressBarbg);
        cb_bold = (CheckBox) view.findViewById(R.id.cb_bold);
        cb_italic = (CheckBox) view.findViewById(R.id.cb_italic);
        cb_underline = (CheckBox) view.findViewById(R.id.cb_underline);
        // The underline and strike-through flags go on each checkbox's own label, so it shows the
        // effect it toggles.
        cb_underline.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        cb_throughline = (CheckBox) view.findViewById(R.id.cb_throughline);
        cb_throughline.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        et_name = (EditText) view.findViewById(R.id.et_name);
        et_text = (EditText) view.findViewById(R.id.et_text);
        et_width=(EditText) view.findViewById(R.id.et_width);
        et_height=(EditText) view.findViewById(R.id.et_height);
        et_board_width=(EditText) view.findViewById(R.id.et_board_width);
        et_font_size=(EditText) view.findViewById(R.id.et_font_size);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        sp_block_type = (Spinner) view.findViewById(R.id.sp_block_type);
        sp_list = (Spinner) view.findViewById(R.id.sp_list);
        ll_close = (LinearLayout) view.findViewById(R.id.ll_close);
        ll_text = (LinearLayout) view.findViewById(R.id.ll_text);
        ll_url = (LinearLayout) view.findViewById(R.id.ll_url);
        ll_list = (LinearLayout) view.findViewById(R.id.ll_list);

        ll_board_color = (LinearLayout) view.findViewById(R.id.ll_board_color);
        ll_font_color = (LinearLayout) view.findViewById(R.id.ll_font_color);
        tv_text_name = (TextView) view.findViewById(R.id.tv_text_name);
        tv_url_name = (TextView) view.findViewById(R.id.tv_url_name);
        tv_board_color = (TextView) view.findViewById(R.id.tv_board_color);
        tv_font_color = (TextView) view.findViewById(R.id.tv_font_color);

        // The advanced section starts collapsed; the dismiss listener collapses it again.
        setMoreSettingVisible();
        viewAdvancedSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isMoreSettingVisible=!isMoreSettingVisible;
                setMoreSettingVisible();
            }
        });
        // The host does the colour picking; the string tells it which of the three colours (board,
        // text or background) is meant.
        ll_board_color.setOnClickListener(v -> {
            if (null != onMyListener) {
                onMyListener.onDformbg("dformPageColor_board");
            }
        });
        ll_font_color.setOnClickListener(v -> {
            if (null != onMyListener) {
                onMyListener.onDformbg("dformPageColor_text");
            }
        });
        // Asks the host for a background image. The ids passed come from the stored item being
        // edited, not from a background uploaded during this show.
        iv_pic_bg.setOnClickListener(v -> {
            if (null != onMyListener) {
                String imgelemid=null,imgwfemltableid=null;
                if (item1!=null && item1.contenthtml!=null&& item1.contenthtml.style!=null){
                    imgelemid=item1.contenthtml.style.elem_id;
                    imgwfemltableid=item1.contenthtml.style.wfemltableid;
                }
                onMyListener.onPageAddPopup("img", "dformpageadd_gb",imgelemid,imgwfemltableid);
            }
        });
        // Only the address is cleared; bg_img_elem_id and bg_img_wfemltableid stay and are still
        // sent on save.
        iv_del_bg.setOnClickListener(v -> {
            bgimg=null;

            displayPic(null, iv_pic_bg, iv_del_bg);
        });
        ll_bg_color.setOnClickListener(v -> {
            if (null != onMyListener) {
                onMyListener.onDformbg("dformPageColor_bg");
            }
        });
        iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
        iv_del = (ImageView) view.findViewById(R.id.iv_del);
        btn_save = (Button) view.findViewById(R.id.btn_save);
        btn_cancel = (Button) view.findViewById(R.id.btn_cancel);

        // Asks the host for the main media using the current block type as the object type, with
        // the edited item's ids, or nulls when adding.
        iv_pic.setOnClickListener(v -> {
            if (null != onMyListener) {
                String imgelemid=null,imgwfemltableid=null;
                if (item1!=null && item1.contenthtml!=null){
                    imgelemid=item1.contenthtml.elem_id;
                    imgwfemltableid=item1.contenthtml.wfemltableid;
                }
                onMyListener.onPageAddPopup(currentBlockType, "dformpageadd",imgelemid,imgwfemltableid);
            }
        });
        // Clears both addresses so the placeholder shows for either type; the img_ ids are kept.
        iv_del.setOnClickListener(v -> {
            fileUrl=null;
            thumburl=null;

            if (currentBlockType!=null && "video".equals(currentBlockType))
                displayPic(thumburl, iv_pic, iv_del);
            else
                displayPic(fileUrl, iv_pic, iv_del);
        });
        ll_close.setOnClickListener(v -> dismiss());
        btn_cancel.setOnClickListener(v -> dismiss());
        // Saving needs a listener. A box, block or blocklist whose tag id is still "-1" first
        // shows the confirm prompt, whose confirm saves with isCreateTag true; every other case
        // saves at once with false.
        btn_save.setOnClickListener(v -> {
            if (null != onMyListener) {
                boolean isCreateTag=false;
                if (currentBlockType!=null && ("box".equals(currentBlockType) || "block".equals(currentBlockType) || "blocklist".equals(currentBlockType)))
                    if ("-1".equals(currentTagid) && isCreateTag==false)
                        isCreateTag=true;

                if (isCreateTag){
                    promptDialog.showDialog(str_prompt, str_auto_create_tag_tip, PromptDialog.DialogType.TYPE_CONFIRM);
                }else {
                    saveDformPage(false);
                }
            }
        });
        // 创建PopupWindow对象，指定宽度和高度
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        // false touch outside
        popupWindow.setOutsideTouchable(false);
        popupWindow.setTouchable(true);
        // On Android 10 and later, touches outside the popup are passed to the windows behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            popupWindow.setTouchModal(false);
        }
        // Runs on every dismissal, including the back key, so the collapse and the undimming do
        // not depend on which path closed the popup.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isMoreSettingVisible=false;
                setMoreSettingVisible();
                AndroidMethod.backgroundAlpha(context, 1f);
            }
        });
    }

    /**
     * Builds the request from the form and gives it to onViewClick; nothing is sent from here.
     * Each failed check shows a hint and returns with the popup still open. Width and height are
     * required even for self-adaptive forms, where they are left out of the request.
     */
    private void saveDformPage(boolean isCreateTag) {
        DformPageSetRequest dformPageSetRequest = new DformPageSetRequest();
        if (currentBlockType!=null) {
            String width=et_width.getText().toString().trim();
            String height=et_height.getText().toString().trim();
            if (width.trim().length()==0){
                Toast.makeText(context,str_pls_enter_width,Toast.LENGTH_SHORT).show();
                return;
            }
            if (height.trim().length()==0){
                Toast.makeText(context,str_pls_enter_height,Toast.LENGTH_SHORT).show();
                return;
            }
            dformPageSetRequest.dformpage_name = et_name.getText().toString().trim();
            DformPageSetRequest.Contenthtml contenthtml=new DformPageSetRequest.Contenthtml();
            contenthtml.type=currentBlockType;
            DformPageSetRequest.Style style=new DformPageSetRequest.Style();

            style.border_color = boardColor;
            try {
                // A non-numeric or empty border width becomes 0, and a bad font size becomes 60,
                // so "" gives a border width of 0.
                style.border_width=Integer.parseInt(et_board_width.getText().toString());
            }catch (Exception ex){
                style.border_width=0;
            }
            style.color = textColor;
            try {
                style.font_size=Integer.parseInt(et_font_size.getText().toString());
            }catch (Exception ex){
                style.font_size=60;
            }
            style.transparent=cb_transparent.isChecked();
            style.bgcolor=bgcolor;
            style.bgimg=bgimg;

            // Rotation, line height and padding are sent as trimmed strings and may be empty.
            style.transform=et_rotate.getText().toString().trim();
            style.line_height=et_line_height.getText().toString().trim();
            style.padding=et_padding.getText().toString().trim();

            // Empty list widths are sent as "1" and empty left or top as "0"; for example, a blank
            // left field sends left "0".
            if (!isSelfAdaption){
                String dataStr;
                dataStr=et_left_list_width.getText().toString().trim();
                if (dataStr.length()==0)
                    dataStr="1";
                style.list_left=dataStr;
                dataStr=et_right_list_width.getText().toString().trim();
                if (dataStr.length()==0)
                    dataStr="1";
                style.list_right=dataStr;

                style.width = width;
                style.height=height;

                dataStr=et_left.getText().toString().trim();
                if (dataStr.length()==0)
                    dataStr="0";
                style.left=dataStr;
                dataStr=et_top.getText().toString().trim();
                if (dataStr.length()==0)
                    dataStr="0";
                style.top=dataStr;
            }
            if ("box".equals(currentBlockType)
                    || "block".equals(currentBlockType)
                    || "blocklist".equals(currentBlockType)
            ) {
                // The tag selection is built from the block type, the chosen list set and the
                // current tag id.
                contenthtml.selectjson=AndroidMethod.setSelectjsonValue(contenthtml,currentBlockType,currentTodoTagSetBean,currentTagid );
            }

            // Media types need a chosen file. A video sends url and thumburl, an image sends img,
            // and both send the stored media ids.
            if ("img".equals(currentBlockType) || "video".equals(currentBlockType)) {
                if (fileUrl==null || fileUrl.trim().length()==0) {
                    Toast.makeText(context,str_pls_choose_file,Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!"img".equals(currentBlockType)) {
                    contenthtml.url = fileUrl;
                    contenthtml.thumburl = thumburl;
                } else
                    contenthtml.img = fileUrl;

                contenthtml.elem_id=img_elem_id;
                contenthtml.wfemltableid=img_wfemltableid;
            } else if ("txt".equals(currentBlockType)){
                // Text must not be blank but is stored untrimmed; the link branch below works the
                // same way.
                String str = et_text.getText().toString();
                if (str.trim().length()==0){
                    Toast.makeText(context,str_pls_enter_text,Toast.LENGTH_SHORT).show();
                    return;
                }
                contenthtml.text = str;
            } else if ("link".equals(currentBlockType) || "link_acc".equals(currentBlockType)){
                String str = et_text.getText().toString();
                if (str.trim().length()==0){
                    Toast.makeText(context,str_pls_enter_url,Toast.LENGTH_SHORT).show();
                    return;
                }
                contenthtml.url = str;
            }

            // Same strings, in the order bold, italic, underline, line-through, that setFontStyle
            // reads back.
            List<String> fontStyleList=new ArrayList<>();
            if (cb_bold.isChecked())
                fontStyleList.add("bold");
            if (cb_italic.isChecked())
                fontStyleList.add("italic");
            if (cb_underline.isChecked())
                fontStyleList.add("underline");
            if (cb_throughline.isChecked())
                fontStyleList.add("line-through");
            style.font_style=fontStyleList;

            style.elem_id=bg_img_elem_id;
            style.wfemltableid=bg_img_wfemltableid;

            contenthtml.style=style;
            dformPageSetRequest.contenthtml=contenthtml;

            // docpage_Id is set only when editing an existing block.
            if (item1!=null){
                dformPageSetRequest.docpage_Id=item1.docpage_Id;
            }

            onMyListener.onViewClick(isCreateTag, dformPageSetRequest);
        }else {
            Toast.makeText(context,str_pls_select_type,Toast.LENGTH_SHORT).show();
        }
    }

    private void setMoreSettingVisible() {
        // Swaps the arrow icon and the section's visibility; the label's compound drawables are
        // cleared in both states.
        if (isMoreSettingVisible) {
            iv_advanced_setting.setImageResource(R.drawable.icon_retract);
            tv_advanced_setting.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            ll_more_setting.setVisibility(View.VISIBLE);
        } else {
            iv_advanced_setting.setImageResource(R.drawable.icon_spread);
            tv_advanced_setting.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            ll_more_setting.setVisibility(View.GONE);
        }
    }

    //--------------------------------------------common-----------------------------------------------------
    /**
     * Set up the block type options
     * typeList null: an empty option list is used
     * */
    public void setBlockSp(List<DformBlockTypeGetResponse.Item> typeList2) {
        List<DformBlockTypeGetResponse.Item> typeList=typeList2;
        if (typeList == null) {
            typeList = new ArrayList<>();
        }

        String[] objs = new String[typeList.size()];
        for (int i = 0; i < typeList.size(); i++) {
            objs[i] = typeList.get(i).blockname;
        }
        // The listener of the previous list reads that list: it is set again below, for this one.
        sp_block_type.setOnItemSelectedListener(null);
        sp_block_type.setAdapter(new CreatePlayListOptionsAdapter(context, objs));

        // When editing, or after an earlier call has chosen a type, the matching type is selected
        // and currentBlockType is left as it was.
        if (currentBlockType!=null){
            for (int i=0;i<typeList.size();i++){
                if (currentBlockType.equals(typeList.get(i).type)) {
                    sp_block_type.setSelection(i);
                    break;
                }
            }
        }else {
            // New block: the first type becomes current. On an empty list get(0) throws, the
            // exception is caught and currentBlockType stays null. The size defaults are then
            // applied for whatever type resulted.
            sp_block_type.setSelection(0);
            try {
                currentBlockType=typeList.get(0).type;
            }catch (Exception ex){

            }
            setDefaultThings();
        }

        if (item1!=null) {
            if (item1.dformpage_name!=null)
                et_name.setText(item1.dformpage_name.trim());
            else
                et_name.setText("");
        }else {
            // Index 0 is the type just selected above, so a new link_acc block opened with a
            // positive longTime is named after it.
            if (longTime>0 && currentBlockType!=null && "link_acc".equals(currentBlockType)){
                try {
                    et_name.setText(typeList.get(0).blockname);
                }catch (Exception ex){
                    et_name.setText("");
                }
            }else {
                et_name.setText("");
            }
        }
        // Moves the cursor to the end of the name.
        et_name.setSelection(et_name.length());

        List<DformBlockTypeGetResponse.Item> typeList3 = typeList;
        // Fires for user picks and also for the selection set above. Choosing link_acc overwrites
        // the text field with AndroidMethod.replaceDatasByUrl's result when adding, or the stored
        // url when editing; a blank result empties the field.
        sp_block_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                currentBlockType = typeList3.get(position).type;
                showSomeView();
                if (currentBlockType!=null && "link_acc".equals(currentBlockType)){
                    String url=null;
                    if (item1==null){
                        url= AndroidMethod.replaceDatasByUrl(context);
                    }else {
                        if (item1.contenthtml!=null)
                            url= item1.contenthtml.url;
                    }

                    if (url==null || url.trim().length()==0)
                        et_text.setText("");
                    else {
                        url=url.trim();
                        et_text.setText(url);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    /**
     * Also resets isFirstGoThis so the first callback for the new adapter is skipped. A null list
     * becomes an empty one.
     */
    private void setList(ArrayList<MatterTagResponse.MatterTag> originList){
        isFirstGoThis=true;
        List<MatterTagResponse.MatterTag> items = originList;
        if (items == null) {
            items = new ArrayList<>();
        }

        // The seven fixed entries are inserted at index 0 in reverse, so the final order is -1,
        // -7, -2, -3, -4, -5, -6 followed by the server tags. They are inserted into the list
        // passed in.
        MatterTagResponse.MatterTag item=new MatterTagResponse.MatterTag();
        item.keywordtagid=-6;
        item.keywordcaption=context.getString(R.string.unscheduled);
        items.add(0,item);
        item=new MatterTagResponse.MatterTag();
        item.keywordtagid=-5;
        item.keywordcaption=context.getString(R.string.str_recently_expired);
        items.add(0,item);
        item=new MatterTagResponse.MatterTag();
        item.keywordtagid=-4;
        item.keywordcaption=context.getString(R.string.overdue);
        items.add(0,item);
        item=new MatterTagResponse.MatterTag();
        item.keywordtagid=-3;
        item.keywordcaption=context.getString(R.string.today);
        items.add(0,item);
        item=new MatterTagResponse.MatterTag();
        item.keywordtagid=-2;
        item.keywordcaption=context.getString(R.string.recent_add);
        items.add(0,item);
        item=new MatterTagResponse.MatterTag();
        item.keywordtagid=-7;
        item.keywordcaption=context.getString(R.string.favourite_m);
        items.add(0,item);
        item=new MatterTagResponse.MatterTag();
        item.keywordtagid=-1;
        item.keywordcaption=context.getString(R.string.str_new_todo_tag);
        items.add(0,item);

        String[] objs = new String[items.size()];
        MatterTagResponse.MatterTag item2;
        // doTagColor runs on every entry, and currentTag becomes the entry whose id matches
        // currentTagid.
        for (int i=0;i<items.size();i++){
            item2=items.get(i);
            WorkUitls.doTagColor(item2);
            objs[i] = item2.keywordcaption;
            if(currentTagid.equals(""+item2.keywordtagid))
                currentTag=item2;
        }
        sp_list.setAdapter(new CreatePlayListOptionsAdapter(context, objs));
        if (currentTagid.equals("-1")) {
            sp_list.setSelection(0);
        }else {
            // The last entry whose id matches is selected. With no match, the adapter's initial
            // selection stays.
            for (int i=0;i<items.size();i++){
                if(currentTagid.equals(""+items.get(i).keywordtagid))
                    sp_list.setSelection(i);
            }
        }

        List<MatterTagResponse.MatterTag> items2 = items;
        sp_list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The first callback after the adapter is set comes from the selection made above,
                // not from the user. Skipping it keeps the tag restored from currentTagid. A box
                // already bound to a real tag still asks the host for its list states.
                if (isFirstGoThis){
                    isFirstGoThis=false;
                    // String.matches tests the whole string, so "-[1-7]" matches exactly the seven
                    // fixed ids and a real tag id like "-12" does not.
                    if (null != onMyListener && "box".equals(currentBlockType) && !currentTagid.matches("-[1-7]"))
                        onMyListener.onListStatusSet(currentTagid );
                    return;
                }
                // A user pick updates both currentTag and currentTagid. A box with a real tag
                // passes the id to onListStatusSet. Any other case drops the chosen list set and
                // hides its row.
                currentTag = items2.get(position);
                currentTagid =currentTag.keywordtagid+"";
                if (currentBlockType!=null && "box".equals(currentBlockType)
                        && !"-1".equals(currentTagid ) && !"-2".equals(currentTagid ) && !"-3".equals(currentTagid ) && !"-4".equals(currentTagid ) && !"-5".equals(currentTagid ) && !"-6".equals(currentTagid ) && !"-7".equals(currentTagid )
                        ){
                    if (null != onMyListener) {
                        onMyListener.onListStatusSet(currentTagid );
                    }
                }else {
                    currentTodoTagSetBean=null;
                    ll_list_status.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    /**
     * Does nothing for a null or unrecognised type. Box, block and blocklist show the tag list and
     * width row. The list-status row is hidden here for block and blocklist and left unchanged for
     * box, since setListSet controls it there.
     */
    private void showSomeView() {
        if (currentBlockType!=null) {
            if ("box".equals(currentBlockType)
                    || "block".equals(currentBlockType)
                    || "blocklist".equals(currentBlockType)
            ) {
                ll_list.setVisibility(View.VISIBLE);
                ll_url.setVisibility(View.GONE);
                ll_text.setVisibility(View.GONE);
                ll_list_width.setVisibility(View.VISIBLE);
                view_line.setVisibility(View.VISIBLE);

                if ("block".equals(currentBlockType)
                        || "blocklist".equals(currentBlockType)
                )
                    ll_list_status.setVisibility(View.GONE);
            } else {
                if ("img".equals(currentBlockType) || "video".equals(currentBlockType)) {
                    if ("img".equals(currentBlockType))
                        tv_url_name.setText(R.string.image);
                    else
                        tv_url_name.setText(R.string.record_camera_import_video);

                    ll_list.setVisibility(View.GONE);
                    ll_url.setVisibility(View.VISIBLE);
                    ll_text.setVisibility(View.GONE);
                    ll_list_width.setVisibility(View.GONE);
                    view_line.setVisibility(View.GONE);
                    ll_list_status.setVisibility(View.GONE);
                } else if ("txt".equals(currentBlockType) || "link".equals(currentBlockType) || "link_acc".equals(currentBlockType)) {
                    if ("link".equals(currentBlockType) || "link_acc".equals(currentBlockType))
                        tv_text_name.setText(R.string.hyperlink);
                    else
                        tv_text_name.setText(R.string.str_text2);

                    ll_list.setVisibility(View.GONE);
                    ll_url.setVisibility(View.GONE);
                    ll_text.setVisibility(View.VISIBLE);
                    ll_list_width.setVisibility(View.GONE);
                    view_line.setVisibility(View.GONE);
                    ll_list_status.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Example values: with longTime 0 or no type, 300 by 300, font 30, line height 60. With
     * longTime above zero, txt gives 240 by 120 and font 30, img or video 480 by 640 and font 14,
     * link types 480 by 640 and font 60, and other types 480 by 640 and font 30, all with line
     * height 0.
     */
    private void setDefaultThings() {
        int fontSize=30;
        int line_height=60;
        int width=300;
        int height=300;
        if (currentBlockType!=null && longTime>0) {
            line_height=0;
            width=480;
            height=640;
            if ("img".equals(currentBlockType) || "video".equals(currentBlockType)) {
                fontSize=14;
            }else  if ("txt".equals(currentBlockType)) {
                fontSize=30;
                width=240;
                height=120;
            }else  if ("link".equals(currentBlockType) || "link_acc".equals(currentBlockType)) {
                fontSize=60;
            }
        }

        et_width.setText(String.valueOf(width));
        et_height.setText(String.valueOf(height));
        et_font_size.setText(String.valueOf(fontSize));
        et_line_height.setText(String.valueOf(line_height));
    }

    /**
     * 设置上传进度
     *
     * @param progress
     */
    public void setProgressBar(int progress) {
        // The bar stays visible until setImageUrl hides it.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(progress);
    }

    /**
     * Takes the uploaded main media and its ids and redraws the picker. Unlike setBgImageUrl, it
     * also applies the values when the popup is closed.
     */
    public void setImageUrl(String imgUrl,String thumbUrl,String img_elem_id, String img_wfemltableid) {
        fileUrl= imgUrl;
        thumburl=thumbUrl;
        this.img_elem_id=img_elem_id;
        this.img_wfemltableid=img_wfemltableid;
        progressBar.setVisibility(View.GONE);

        if (currentBlockType!=null && "video".equals(currentBlockType))
            displayPic(thumburl, iv_pic, iv_del);
        else
            displayPic(fileUrl, iv_pic, iv_del);
    }

//============================================Boardcolor_modify=======================================================
    public void setTvBoardColor(String tvBoardColor) {
        // No fallback is applied here, so the value must be a colour Color.parseColor accepts; the
        // text-colour setter below follows the same rule.
        boardColor = tvBoardColor;
        tv_board_color.setBackgroundColor(Color.parseColor(boardColor));
    }

    public void setTvFontColor(String tvFontColor) {
        textColor = tvFontColor;
        tv_font_color.setBackgroundColor(Color.parseColor(textColor));
    }
    public void setBgcolor(String bgColor) {
        // Picking a background colour removes any background image; its ids are kept.
        bgcolor = bgColor;
        tv_bg_color.setBackgroundColor(Color.parseColor(bgcolor));
        bgimg=null;

        displayPic(null, iv_pic_bg, iv_del_bg);
    }

    public void setBgImageUrl(String bgimg_,String bg_img_elem_id, String bg_img_wfemltableid) {
        // Values arriving after the popup has closed, such as a late upload, are dropped.
        if (isShowing()==false)
            return;

        bgimg=bgimg_;

        this.bg_img_elem_id=bg_img_elem_id;
        this.bg_img_wfemltableid=bg_img_wfemltableid;

        progressBarbg.setVisibility(View.GONE);
        displayPic(bgimg, iv_pic_bg, iv_del_bg);
    }
    /**
     * Set the upload progress
     */
    public void setBgProgressBar(int progress) {
        progressBarbg.setVisibility(View.VISIBLE);
        progressBarbg.setProgress(progress);
    }

    /**
     * A null list drops any chosen set and hides the row. Otherwise a placeholder with id -1 is
     * put at index 0 of the list passed in, and the entry whose id matches currentSetid is
     * selected, or the placeholder if it is "-1".
     */
    public void setListSet(ArrayList<TodoTagSet.TodoTagSetBean> todoTagSetBeanList){
        if (todoTagSetBeanList == null) {
            currentTodoTagSetBean=null;
            ll_list_status.setVisibility(View.GONE);
            return;
        }

        ll_list_status.setVisibility(View.VISIBLE);

        List<TodoTagSet.TodoTagSetBean> items = todoTagSetBeanList;
            TodoTagSet.TodoTagSetBean item=new TodoTagSet.TodoTagSetBean();
            item.id=-1;
            item.setname=str_please;
            items.add(0,item);

            String[] objs = new String[items.size()];
            TodoTagSet.TodoTagSetBean item2;
            for (int i=0;i<items.size();i++){
                item2=items.get(i);
                objs[i] = item2.setname;
            }
            sp_list_status.setAdapter(new CreatePlayListOptionsAdapter(context, objs));
            if (currentSetid.equals("-1")) {
                sp_list_status.setSelection(0);
            }else {
                for (int i=0;i<items.size();i++){
                    if(currentSetid.equals(""+items.get(i).id))
                        sp_list_status.setSelection(i);
                }
            }
        sp_list_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // An entry without setjson clears the choice, so saveDformPage gets a null list
                // set.
                TodoTagSet.TodoTagSetBean item2=items.get(position);
                if (item2.setjson==null){
                    currentTodoTagSetBean=null;
                }else {
                    currentTodoTagSetBean=item2;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });
    }
    /**
     * Dismiss the popwindow
     */
    public void dismiss() {
        // Besides closing the popup, it clears the name and resets all three spinners to their
        // first entry. The dismiss listener then collapses the advanced section and undims the
        // activity.
        currentTag=null;
        popupWindow.dismiss();

        et_name.setText("");
        sp_block_type.setSelection(0);
        sp_list.setSelection(0);
        sp_list_status.setSelection(0);
        ll_list_status.setVisibility(View.GONE);
    }

    private void getDformBlockType() {
        DformBlockTypeGetRequest dformBlockTypeGetRequest=new DformBlockTypeGetRequest();
        // The request asks for version "2" of the block types. A reply arriving after the popup
        // has closed, or with no items, is ignored; a failure is silent and leaves the empty list
        // in place.
        dformBlockTypeGetRequest.ver = "2";
        restService.getDformBlockType(sessionId, dformBlockTypeGetRequest, new Callback<DformBlockTypeGetResponse>() {
            @Override
            public void success(DformBlockTypeGetResponse dformBlockTypeGetResponse, Response response) {
                if (isShowing() == false)
                    return;
                if (dformBlockTypeGetResponse.item!=null)
                    setBlockSp(dformBlockTypeGetResponse.item);
            }

            @Override
            public void failure(RetrofitError retrofitError) {

            }
        });
    }
    /**
     * Fetch the todo tags for the list spinner
     */
    private void getMatterTags() {
        NewMatterTagObject.MatterTagBoardRequest boardRequest = new NewMatterTagObject.MatterTagBoardRequest();
        // Asks for tags of type 1. As with block types, late or empty replies are ignored and a
        // failure leaves the seven fixed entries.
        boardRequest.tagtypeid=1;
        restService.tagsGetChatgroup(sessionId,boardRequest,new Callback<MatterTagResponse>(){
            @Override
            public void success(MatterTagResponse matterTagResponse, Response response) {
                if (isShowing() == false)
                    return;
                if (matterTagResponse.items!=null)
                    setList(matterTagResponse.items);
            }

            @Override
            public void failure(RetrofitError retrofitError) {

            }
        });
    }

    /**
     * Whether it is displayed
     *
     * @return
     */
    public boolean isShowing() {
        // Relies on popupWindow, which is built in the constructor.
        return popupWindow.isShowing();
    }

//----------------------------------------------------------Abstract_method------------------------------------
    public void setOnMyListener(OnMyListener onMyListener) {
        // Must be set before saving or picking does anything, since each of those handlers checks
        // it for null first.
        this.onMyListener = onMyListener;
    }

    /**
     * onViewClick receives the finished request. onPageAddPopup asks for media with the request
     * code "dformpageadd" or "dformpageadd_gb". onDformbg asks for a colour of the named kind, and
     * onListStatusSet passes a real tag id for a box block.
     */
    public interface OnMyListener {
        void onViewClick(boolean isCreateTag, DformPageSetRequest dformPageSetRequest);
        void onPageAddPopup(String object_type, String requestCode, String blockid, String fileid);
        void onDformbg(String type);
        void onListStatusSet(String selectedTAGID);
    }

//----------------------------------------------------------End------------------------------------
}
