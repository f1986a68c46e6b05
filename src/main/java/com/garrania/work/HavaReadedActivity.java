/*
 * Shows one chat post in detail, together with the members it went to and how many of them have
 * read it. onCreate reads the post, docId and from from the Intent, builds the REST service and
 * image options, and then initView binds the views. initView picks a body layout for the post
 * (shared-link card, image, voice, map or video), and doneFile adds a file attachment panel. The
 * read count hava_readed_count comes from members with a non-empty appenterdate, taken either from
 * the post itself or from a getForumnoteReadCount call that appends to the same members list the
 * adapter shows. On back, when a fetch has succeeded, the fetched item is handed to
 * ChatForumArrayAdapter before the screen finishes.
 */
package com.garrania.work;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.garrania.Expressions;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.collect.util.MyProgressBar;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.DateUtil;
import com.garrania.common.FlexibleRoundedBitmapDisplayer;
import com.garrania.common.RoundImageView;
import com.garrania.common.WaitDialog;
import com.garrania.common.animate.gif.AnimatedGifDrawable;
import com.garrania.common.animate.gif.AnimatedImageSpan;
import com.garrania.download.DownLoadFileActivity;
import com.garrania.mediapager.activity.MediaPagerActivity;
import com.garrania.mediapager.entity.PageData;
import com.garrania.mediapager.entity.PageData.DataType;
import com.garrania.model.DownloadFile;
import com.garrania.send.SelectTargetActivity;
import com.garrania.ui.adapter.ChatForumArrayAdapter;
import com.garrania.work.adapter.DialogListviewAdapter;
import com.garrania.work.bean.DocTaskUrgeRequest;
import com.garrania.work.bean.DocTaskUrgeResponse;
import com.garrania.searchchat.bean.ExMember;
import com.garrania.work.bean.ForumnoteReadCountRequest;
import com.garrania.work.bean.ForumnoteReadCountResponse;
import com.garrania.work.bean.ItemMembers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class HavaReadedActivity extends BaseYSJActivity implements OnClickListener{
	/**
	 * The post being shown, from the "taskChat" extra; initView, the click handlers and the back
	 * path all read it.
	 */
	private ChatForumInfo info;
	private ImageLoader imageLoader;
	private RoundImageView tast_chat_head;
	private TextView tast_chat_name;
	private TextView tast_chat_time;
	private TextView task_chat_content;
	private ImageView task_chat_pic;

	private LinearLayout layout_voice;
	private String time_str;
	private LinearLayout ll_voice;
	private ImageView icon_voice1;
	/**
	 * One player is shared by every voice click, so each new clip stops and resets it first;
	 * onDestroy releases it.
	 */
	private MediaPlayer mMediaPlayer = new MediaPlayer();
	/**
	 * Set on the first click of the voice bubble; the playMusic listeners use it, so playback must
	 * start from that click handler.
	 */
	private AnimationDrawable animationDrawable;
	/**
	 * Id of the clip last started by playMusic, or null before any playback; the isSended "0" path
	 * passes a null id, so it clears this.
	 */
	private String voice_id;
	private WaitDialog waitDialog;
	private String sessionId;
	private LinearLayout ll_chat_readed;
	private TextView task_chat_readcount;
	private LinearLayout ll_file;
	private ImageView iv_image;
	private TextView tv_filename;
	private TextView tv_filesize;
	private ImageView iv_video;
	private LinearLayout ll_map;
	private ImageView task_chat_map;
	private TextView tv_address;
	private LinearLayout ll_video;
	private LinearLayout layout_share;
	private TextView new_sharetitle;
	private TextView share_domain;
	private TextView share_task_title;
	private ImageView share_pic;
	private TextView share_content;
	private ListView listView;
	private MyProgressBar pb_progress_video;
	private LinearLayout ll_chat_content;
	private LinearLayout ll_back;
	private TextView textView_title;
	private TextView tv_duration;
	private ImageLoaderConfiguration configuration;
	/**
	 * The same list object is handed to the adapter, so addAll and clear on it change what the
	 * list view shows after notifyDataSetChanged.
	 */
	private List<ExMember> members;
	private WPService restService;
	private DisplayImageOptions optionsHead;
	private DisplayImageOptions optionswhatsapp;
	private DisplayImageOptions options_vidio;
	private DisplayImageOptions options;
	private String login_userid;
	private SessionManager session;
	/**
	 * Base directory for downloaded attachments, stored as hmc/file/<timestamp>/<fileName> under
	 * it.
	 */
	File rootDir;
	private LinearLayout ll_fresh;
	private ScrollView scrollView;
	
	private String str_hava_read;
	private String str_ren;
	private String str_loadingNow;
	/**
	 * Null means the screen was opened without a "from" extra; it decides the viewer's send flag
	 * and whether back pushes counts to the chat adapter.
	 */
	private String from;
	private String docId;
	/**
	 * Items from the last successful read-count fetch; refreshHavaReadedCount passes its first
	 * element on.
	 */
	private List<ItemMembers> items;
	DialogListviewAdapter workEnterprisePopupAdapter;
	/**
	 * Square size of the file-type icon in pixels, one seventh of the device width with integer
	 * division, e.g. 1080 / 7 = 154.
	 */
	private final int fileIconWidth = CommonField.deviceWidth / 7;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hava_readed);
		rootDir=AndroidMethod.getPrivateDir(this);
		info=(ChatForumInfo) getIntent().getSerializableExtra("taskChat");
		docId=getIntent().getStringExtra("docId");
		from=getIntent().getStringExtra("from");
		// Logging is off; every call below also sends sessionId as its first argument.
		restService=new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(CommonField.endpoint).build().create(WPService.class);
		session = new SessionManager(this);
		// Session id and user id come from the stored login; login_userid is later compared with
		// the poster's id to show "ME".
		sessionId=session.getUserDetails().get("SessionId");
		login_userid=session.getUserDetails().get("IdUser");
		 // 20 MB memory cache; it only takes effect if this activity is the one that initializes
		 // the loader.
		 configuration = new ImageLoaderConfiguration.Builder(this)
         .memoryCacheSize(20 * 1024 * 1024)
         .build();
		 // Avatar options: the contact placeholder stands in while loading, on failure and for an
		 // empty URI.
		 optionsHead = new DisplayImageOptions.Builder()
	 	.showImageOnLoading(R.drawable.contact_picture_placeholder)
		.showImageOnFail(R.drawable.contact_picture_placeholder)
	 	.showImageForEmptyUri(R.drawable.contact_picture_placeholder)
	 	.cacheInMemory(true) //是否緩存到内存
	 	.cacheOnDisk(true) //是否緩存到sd卡
	 	.considerExifParams(true)//是否照片設置了meta 旋转。
	 	.bitmapConfig(Bitmap.Config.RGB_565)//Cheaper image
	 	.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	 	.build(); //構建完成
		 // Options for the shared-link picture, with a generic image placeholder in all three
		 // cases.
		 optionswhatsapp = new DisplayImageOptions.Builder()
	 	.showImageOnLoading(R.drawable.image)
		.showImageOnFail(R.drawable.image)
	 	.showImageForEmptyUri(R.drawable.image)
	 	.cacheInMemory(true) //是否緩存到内存
	 	.cacheOnDisk(true) //是否緩存到sd卡
	 	.considerExifParams(true)//是否照片設置了meta 旋转。
	 	.bitmapConfig(Bitmap.Config.RGB_565)//Cheaper image
	 	.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	 	.build(); //構建完成
		 options_vidio = new DisplayImageOptions.Builder()
	 	.cacheInMemory(true) //是否緩存到内存
	 	.cacheOnDisk(true) //是否緩存到sd卡
	 	.considerExifParams(true)//是否照片設置了meta 旋转。
	 	.bitmapConfig(Bitmap.Config.RGB_565)//Cheaper image
	 	.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		    .displayer(new FlexibleRoundedBitmapDisplayer(40,15))
	 	.build(); //構建完成


		// Plain cached options with no placeholders, used for the map snapshot.
		options = new DisplayImageOptions.Builder()
         .cacheInMemory(true)
         .cacheOnDisk(true)
        
         .considerExifParams(true)
         .bitmapConfig(Bitmap.Config.RGB_565)
         .imageScaleType(ImageScaleType.IN_SAMPLE_INT)

         .build();
		// The field is null in a fresh activity, so this always takes the singleton; Universal
		// Image Loader ignores a second init with a warning, so an earlier configuration stays in
		// force.
		if (imageLoader==null) {
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(configuration);
		}
		// Strings and the wait dialog must exist before initView, because initView calls showNum
		// and may start a fetch whose callback stops the dialog.
		initStr();
		waitDialog=new WaitDialog(this);
		initView();
	}


	private void initStr() {
		str_hava_read=getString(R.string.have_read);
		str_ren=getString(R.string.ren);
		str_loadingNow=getString(R.string.loading_now);
	}


	/**
	 * Sends an urge (send type "1") for one member's user id on this docId; a toast reports
	 * success only when the response says so, and failure on both a false flag and a network
	 * error.
	 */
	public void doneInterface(ExMember member) {
			final String user_id=member.getUserid();
			DocTaskUrgeRequest docTaskUrgeRequest=new  DocTaskUrgeRequest();
			docTaskUrgeRequest.setUserid(user_id);
			docTaskUrgeRequest.setSendtype("1");
			docTaskUrgeRequest.setDocId(docId);
			restService.setDocTaskUrge(sessionId, docTaskUrgeRequest, new Callback<DocTaskUrgeResponse>() {
				@Override
				public void failure(RetrofitError arg0) {
					Toast.makeText(getApplication(), getString(R.string.set_fail), Toast.LENGTH_SHORT).show();
				}
				@Override
				public void success(DocTaskUrgeResponse response, Response respon2) {
					if(response.isSuccess()){
						Toast.makeText(getApplication(), getString(R.string.set_success)  , Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(getApplication(), getString(R.string.set_fail), Toast.LENGTH_SHORT).show();
					}
				}
				
			});
	}

	/**
	 * Binds every view, fills the member list and read count, then lays out the post body
	 * according to its share fields and MIME type.
	 */
	private void initView() {
		ll_back=(LinearLayout)findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		textView_title=(TextView)findViewById(R.id.textView_title);
		textView_title.setText(R.string.have_read_statas);
		scrollView= (ScrollView)findViewById(R.id.scrollView);
		tast_chat_head=(RoundImageView)findViewById(R.id.tast_chat_head);
		tast_chat_name=(TextView)findViewById(R.id.tast_chat_name);
		tast_chat_time=(TextView)findViewById(R.id.tast_chat_time);
		task_chat_content=(TextView)findViewById(R.id.task_chat_content);
		task_chat_content.setTextIsSelectable(true);
		task_chat_pic=(ImageView)findViewById(R.id.task_chat_pic);
		ll_chat_content=(LinearLayout)findViewById(R.id.ll_chat_content);
		ll_chat_readed=(LinearLayout)findViewById(R.id.ll_chat_readed);
		task_chat_readcount=(TextView)findViewById(R.id.task_chat_readcount);
		ll_file=(LinearLayout)findViewById(R.id.ll_file);
		iv_image=(ImageView)findViewById(R.id.iv_image);
		tv_filename=(TextView)findViewById(R.id.tv_filename);
		tv_filesize=(TextView)findViewById(R.id.tv_filesize);
		layout_voice=(LinearLayout)findViewById(R.id.layout_voice);
		ll_voice=(LinearLayout)findViewById(R.id.ll_voice);
		icon_voice1=(ImageView)findViewById(R.id.icon_voice1);
		tv_duration=(TextView)findViewById(R.id.tv_duration);
		ll_map=(LinearLayout)findViewById(R.id.ll_map);
		task_chat_map=(ImageView)findViewById(R.id.task_chat_map);
		tv_address=(TextView)findViewById(R.id.tv_address);
		ll_video=(LinearLayout)findViewById(R.id.ll_video);
		iv_video=(ImageView)findViewById(R.id.iv_video);
		pb_progress_video=(MyProgressBar)findViewById(R.id.pb_progress_video);
		layout_share=(LinearLayout)findViewById(R.id.layout_share);
		new_sharetitle=(TextView)findViewById(R.id.new_sharetitle);
		share_domain=(TextView)findViewById(R.id.share_domain);
		share_content=(TextView)findViewById(R.id.share_content);
		share_pic=(ImageView)findViewById(R.id.share_pic);
		share_task_title=(TextView)findViewById(R.id.share_task_title);
		listView=(ListView)findViewById(R.id.listView);
		// Scroll bar, fast scroll and focus are turned off for the list inside the scroll view.
		listView.setVerticalScrollBarEnabled(false);
		listView.setFastScrollEnabled(false);// 解决ListView无法随意滑动的方法  
	    listView.setFocusable(false);
		ll_fresh=(LinearLayout)findViewById(R.id.ll_fresh);
		// The refresh button is always shown and routed to onClick, which refetches the read list.
		ll_fresh.setVisibility(View.VISIBLE);
		ll_fresh.setOnClickListener(this);
		
		
		// When the post carries members, the count is taken locally: e.g. five members, two with
		// an appenterdate, give a count of 2. Otherwise the list starts empty and is filled by the
		// fetch.
		members=info.getMembers();
		if (members!=null&&members.size()>0) {
			for (ExMember member:members) {
				String appenterdate=member.getAppenterdate();
				if (appenterdate!=null&&appenterdate.length()>0) {
					hava_readed_count++;
				}
			}
			showNum();
		}else {
			// A fresh empty list, so the adapter gets a non-null list that the fetch callback can
			// append to.
			members=new ArrayList<ExMember>();
			doneInterface();
		}
		 workEnterprisePopupAdapter = new DialogListviewAdapter(this, members);
		listView.setAdapter(workEnterprisePopupAdapter);
		
		String username=info.getUsername();
		String dateTime=info.getDateTime();
		String message=info.getMessage();
		String file=info.getFile();
		String mime=info.getMime();
		String userIcon=info.getUserIcon();
		info.getFlag();
		String userid=info.getUserid();
		String vdoThumbnail=info.getVdoThumbnail();
		String duration=info.getDuration();
		
		// Every body panel is hidden first; the branches below show only the panels that apply to
		// this post.
		ll_chat_content.setVisibility(View.GONE);
		task_chat_pic.setVisibility(View.GONE);
		ll_file.setVisibility(View.GONE);
		layout_voice.setVisibility(View.GONE);
		ll_map.setVisibility(View.GONE);
		ll_video.setVisibility(View.GONE);
		layout_share.setVisibility(View.GONE);
		
		// The attachment panel is considered only when duration is null or "0", so voice clips
		// with a length skip it.
		if (duration==null||"0".equals(duration)) {
			doneFile(info);
		}

		// If the date cannot be formatted, time_str stays null and the time view is left blank.
		try {
			 time_str = AndroidMethod.getTimeStr1(this, dateTime);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		tast_chat_name.setText(username);
		// The poster's own posts show the localized "ME" label instead of their username.
		if(login_userid.equals(userid)){
			tast_chat_name.setText(getString(R.string.ME));
		}
		tast_chat_time.setText(time_str);
		imageLoader.displayImage(userIcon, tast_chat_head, optionsHead,null,null);
		// Bracketed emoticon names are converted first; showFacePic then replaces face codes with
		// images. An empty or null message leaves the text view untouched.
		String showmsg=changeMsg(message);
		if(showmsg!=null&&showmsg.length()>0){
			showFacePic(task_chat_content,showmsg);
		}
		
		String share_docid=info.getShare_docid();
		String url=info.getUrl();
		String share_img=info.getShare_img();
		String desc=info.getDesc();
		// A share card is used when share_docid is non-blank and not "0"; every other post goes to
		// the MIME branches further down.
		if (share_docid!=null&&share_docid.trim().length()>0&&!share_docid.equals("0")) {
			layout_share.setVisibility(View.VISIBLE);
			String share_title=info.getTitle();
			new_sharetitle.setText(share_title);
			share_task_title.setText(share_title);
			String domain="";
			// domain stays "" if the URL cannot be parsed, which leaves the domain label empty.
			try {
				domain = new URL(info.getUrl()).getHost();	
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			// Only the codes 1 and 2 are told apart here: 1 hides the domain and uses it as the
			// fallback description, 2 shows the domain, and any other value hides it.
			int ParseUrl=AndroidMethod.ParseUrl(this, url);
			if (share_title==null||share_title.trim().length()==0) {
				new_sharetitle.setVisibility(View.GONE);
			}else {
				new_sharetitle.setVisibility(View.VISIBLE);
			}
			// With no share image, the domain is shown unless the URL is a task-detail link; the
			// content text is 13sp in both cases.
			if (share_img==null||share_img.trim().length()==0) {
				share_pic.setVisibility(View.GONE);
				if (url!=null&&!url.contains("&beginappi&action=task_detail")) {
					share_domain.setVisibility(View.VISIBLE);
				}else {
					share_domain.setVisibility(View.GONE);
				}
				share_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			}else {
				share_pic.setVisibility(View.VISIBLE);
				
				if (ParseUrl==1) {
					share_domain.setVisibility(View.GONE);
				}else if (ParseUrl==2) {
					share_domain.setVisibility(View.VISIBLE);
				}else {
					share_domain.setVisibility(View.GONE);
				}
				share_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
				// The picture is loaded only for non-task-detail links; imageLoadingListener hides
				// it if the load fails.
				if (url!=null&&!url.contains("&beginappi&action=task_detail")) {
						imageLoader.displayImage(share_img, share_pic,optionswhatsapp,imageLoadingListener,null);
				}
			}
			share_domain.setText(domain);
			// A blank description falls back to the domain when ParseUrl is 1, and to the full URL
			// otherwise.
			if (desc==null||desc.trim().length()==0) {
				if (ParseUrl==1) {
					desc=domain;
				}else {
					desc=url;
				}
			}
			share_content.setText(desc);
			// Task-detail links get a fixed calendar icon in place of the title row, two content
			// lines and the task title; other links get three lines and no task title.
			if (url!=null&&url.contains("&beginappi&action=task_detail")) {
				new_sharetitle.setVisibility(View.GONE);
				share_pic.setVisibility(View.VISIBLE);
				share_pic.setImageResource(R.drawable.calender_task_chat);
				share_content.setMaxLines(2);
				share_task_title.setVisibility(View.VISIBLE);
			}else {
				share_content.setMaxLines(3);
				share_task_title.setVisibility(View.GONE);
			}
		}else {
			// Image posts need getImageW and getImageH to be integer strings. The scale bl depends
			// on type and shape: GIF landscape 0.4, GIF portrait or square 0.3, other landscape
			// 0.6, else 0.45. For example, an 800x600 JPEG gives 0.6.
			if (mime != null && mime.contains("image/")) {
				task_chat_pic.setVisibility(View.VISIBLE);
				int w=Integer.parseInt(info.getImageW());
				int h=Integer.parseInt(info.getImageH());
				AndroidMethod.dip2px(this,AndroidMethod.px2dip(this,CommonField.deviceWidth)/3);
				String file_url=info.getFile();
				float bl;
				if("image/gif".equals(mime)){
					if(w>h){
						bl=0.4f;
					}else {
						bl=0.3f;
					}
				}else {
					if(w>h){
						bl=0.6f;
					}else {
						bl=0.45f;
					}
				}
				// cut_url is the reduced image shown inline; show_url is the full-scale form
				// stored as the view's tag.
				String cut_url= AndroidMethod.changeToShortImgUrl(this,file_url,w, h, bl, 1, null);
				String show_url= AndroidMethod.changeToShortImgUrl(this,file_url,w, h, 1f, 1, null);

				// GIFs size the view by bl on a transparent background; other images are sized at
				// 0.4, so for them bl only affects the fetched URL.
				if("image/gif".equals(mime)) {
					AndroidMethod.setViewSize(task_chat_pic,w,h,bl);
					String colorStr="#00000000";
					task_chat_pic.setBackgroundColor(Color.parseColor(colorStr));
				}else {
					AndroidMethod.setViewSize(task_chat_pic,w,h,0.4f);
				}
				AndroidMethod.setPicToImageView(this, task_chat_pic, cut_url);
				task_chat_pic.setTag(show_url);
			}else if ("audio/mpeg".equals(mime)&& !"0".equals(duration)) {
				layout_voice.setVisibility(View.VISIBLE);
				if( duration!=null&& !duration.trim().equals("0")&&!duration.trim().startsWith("0.")){
					if(duration.contains(".")){
						String dur=duration.substring(0,duration.indexOf("."));
						tv_duration.setText(dur+"\"");
					}else {
						tv_duration.setText(duration + "\"");
					}
					setVoiceBubble(info);
				}
			}else if ("application/mysqlgeo".equals(mime)) {
				ll_map.setVisibility(View.VISIBLE);
				String w=info.getImageW();
				String h=info.getImageH();
				if(w==null||h==null){
					imageLoader.displayImage(file, task_chat_map, options,null,null);  
				}else {
					String cut_url= AndroidMethod.changeToShortImgUrl(this,file,Integer.parseInt(info.getImageW()),Integer.parseInt(info.getImageH()),0.4f,1,task_chat_map);
					imageLoader.displayImage(cut_url, task_chat_map,options,null,null);
				}
				tv_address.setText(showmsg);

			}else if ("video/mp4".equals(mime)) {
				ll_video.setVisibility(View.VISIBLE);
				Bitmap bitmap_thumb=null;
				Bitmap bitmap_thumb_new=null;
				try {
					bitmap_thumb = CommonField.chatFragment.adapter.hm_videoItem.get(info.getId());
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				try {
					if (CommonField.taskDetailFragment!=null) {//task chat
						bitmap_thumb_new = CommonField.taskDetailFragment.adapter.hm_videoItem.get(info.getId());
					}else {
						if (CommonField.taskDetailFragment_todo!=null) {//task submission todolist
							bitmap_thumb_new = CommonField.taskDetailFragment_todo.adapter.hm_videoItem.get(info.getId());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (bitmap_thumb==null && bitmap_thumb_new==null) {
					if(vdoThumbnail!=null)
						imageLoader.displayImage(vdoThumbnail, iv_video);
				} else {
					if (bitmap_thumb!=null) {
						iv_video.setImageBitmap(bitmap_thumb);
					}else if (bitmap_thumb_new!=null) {
						iv_video.setImageBitmap(bitmap_thumb_new);
					}
				}

			}
			// The text bubble appears for any non-empty message except on map posts, where that
			// message already serves as the address.
			if(showmsg!=null&&showmsg.length()>0&&!"application/mysqlgeo".equals(mime)){
				ll_chat_content.setVisibility(View.VISIBLE);
			}
		}
		// When the members came from the post this repeats the earlier display; when a fetch is
		// pending the count is still 0, so the read row stays hidden until the callback.
		showNum();
		// Tapping the avatar opens the poster's profile.
		tast_chat_head.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				AndroidMethod.jumpToPerson(HavaReadedActivity.this, info.getUsername(),info.getUserid());
			}
		});
		task_chat_pic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickPicVidio(info);
			}
		});
		// The map opens from the geo map when present (intzoom plus longitude and latitude of the
		// nested locgeo_baidu map), otherwise from the flat fields. "xy" is "longitude latitude"
		// separated by a space. A missing key throws, is caught, and nothing opens.
		ll_map.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					HashMap geo = info.getGeo();
					if (geo!=null) {
						String intzoom=geo.get("intzoom").toString();
						HashMap map2 = (HashMap)geo.get("locgeo_baidu");
						String longitude=map2.get("longitude").toString();
						String latitude=map2.get("latitude").toString();

						Intent intent  = AndroidMethod.getMapIntent(getApplicationContext());
						intent.putExtra("chatmap", "chatmap");
						intent.putExtra("xy", longitude+" "+latitude);
						intent.putExtra("zoom", intzoom);
						intent.putExtra("address",info.getMessage());
						startActivity(intent);
					}else {
						Intent intent  = AndroidMethod.getMapIntent(getApplicationContext());
						intent.putExtra("chatmap", "chatmap");
						intent.putExtra("xy",info.getLongitude()+" "+info.getLatitude());
						intent.putExtra("zoom",info.getIntzoom());
						intent.putExtra("address",info.getMessage());
						startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		ll_video.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickPicVidio(info);
			}
		});
		layout_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AndroidMethod.handleOpenUrlNew(HavaReadedActivity.this,info.getUrl());
			}
		});
	}


	/**
	 * Asks for the read list of this single post id with members included. On success it appends
	 * the first item's members and then recounts over the whole list. The count is incremented
	 * rather than reset, so callers must zero hava_readed_count first: onClick does, and the first
	 * call runs while it is still 0. A failure only closes the dialog.
	 */
	private void doneInterface() {
		 ForumnoteReadCountRequest docTaskUrgeRequest=new ForumnoteReadCountRequest();
		 docTaskUrgeRequest.setDocId(docId);
		 List<String> list=new ArrayList<String>();
		 list.add(info.getId());
		 docTaskUrgeRequest.setForumnoteids(list);
		 docTaskUrgeRequest.setMember(true);
		 restService.getForumnoteReadCount(sessionId, docTaskUrgeRequest, new Callback<ForumnoteReadCountResponse>() {
				@Override
				public void failure(RetrofitError arg0) {
					waitDialog.stopProgressDialog();
				}
				@Override
				public void success(ForumnoteReadCountResponse response, Response respon2) {

					// Marks that fresh data exists, which lets the back path forward items to the
					// chat adapter.
					is_update_count=true;
					waitDialog.stopProgressDialog();
					items=response.getItems();
					if (items!=null&&items.size()>0) {
						List<ExMember> members2 = items.get(0).getMembers();
						members.addAll(members2);
						for (ExMember member:members) {
							String appenterdate=member.getAppenterdate();
							if (appenterdate!=null&&appenterdate.length()>0) {
								hava_readed_count++;
							}
						}
						showNum();
						workEnterprisePopupAdapter.notifyDataSetChanged();
					}
				}
				
			});
	}
	
	
	private int hava_readed_count=0;//have read
	/**
	 * A count of zero hides the read row; otherwise 3 renders as "3" + str_ren + str_hava_read.
	 */
	private void showNum() {
		if (hava_readed_count==0) {
			ll_chat_readed.setVisibility(View.GONE);
		} else {
			ll_chat_readed.setVisibility(View.VISIBLE);
			task_chat_readcount.setText(hava_readed_count+str_ren+str_hava_read);//have read
		}
	}


	/**
	 * 查看图
	 */
	private void clickPicVidio(ChatForumInfo info) {
		// Opens the media viewer on a one-page list at position 0; NEW_TASK is set on the intent.
		ArrayList<PageData> pageDatas = getPageDatas(info);
		Intent intent2 = new Intent(this, MediaPagerActivity.class);
		intent2.putExtra("activityName", "news");
		intent2.putExtra("pagePosition", 0);
		intent2.putExtra("pageDatas", pageDatas);
		intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent2);
	}
	/**
	 * Builds the single viewer page for the post. A null from gives the SelectTargetActivity flag
	 * plus docId as the source; anything else gives TaskDetailActivity's flag. getMime must be
	 * non-null, which holds because only the image and video panels call this. Video pages carry
	 * download URL, name and size. Image MIME types are normalized to "image/jpg", or to "gif" for
	 * image/gif.
	 */
	private ArrayList<PageData> getPageDatas(ChatForumInfo info) {
		ArrayList<PageData> pageDatas = new ArrayList<PageData>();
		PageData pageData = new PageData();

		pageData.url = info.getFile();
		pageData.desc = info.getMessage();
		pageData.id = info.getId();
		pageData.mime=info.getMime();
		pageData.expired = info.isExpired();
		if(from==null){
			pageData.send_flag = SelectTargetActivity.TAG;
			pageData.formdocid=docId;
		}else {
			pageData.send_flag = TaskDetailActivity.TAG;
}
		if (info.getMime().contains("video")) {
			pageData.dataType = DataType.VIDEO;
			pageData.dlUrl=info.getFile();
			pageData.fileName= info.getFileName();
			pageData.fileSize= info.getFilesize();
		} else if (info.getMime().contains("image")) {
			pageData.dataType = DataType.IMG;
			pageData.mime="image/jpg";
			if(info.getMime().equals("image/gif")){
				pageData.mime="gif";
			}
		}
		pageDatas.add(pageData);
		return pageDatas;
	}
	/**
	 * 设置语音气泡
	 */
	private void setVoiceBubble(final ChatForumInfo doc) {
		// A positive stored length overrides the bubble width; otherwise the layout width stays.
		if (doc.voiceBubbleLength > 0) {
			ll_voice.getLayoutParams().width = doc.voiceBubbleLength;
		}
		layout_voice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 获取某一项的ImageView
				icon_voice1.setImageResource(R.drawable.animation_voice_left_task);
				// Any earlier animation is stopped and parked on frame index 3, the fourth frame,
				// before the icon's drawable is fetched again and started.
				if (null != animationDrawable) {
					animationDrawable.stop();
					// 播放到第四帧
					animationDrawable.selectDrawable(3);
				}
				// 获取AnimationDrawable对象
				animationDrawable = (AnimationDrawable) icon_voice1.getDrawable();

				animationDrawable.start();
				// 播放语音
				String isSended = doc.getIsSended();
				// With isSended "0", the clip comes from getMessage and the click toggles play and
				// stop. Otherwise getFile is played and voice_id tells a repeat click on the same
				// clip from a first click.
				if (isSended != null &&isSended.equals("0")) {
					// 判断是否在播放
					if (!mMediaPlayer.isPlaying()) {
						try {
							playMusic(doc.getMessage(),null);
						} catch (Exception e) {

						}
					} else {
						mMediaPlayer.stop();
						animationDrawable.stop();
						// 播放到第四帧
						animationDrawable.selectDrawable(3);
					}
				} else {
					// 之前没有播放过语音，则开始播放语音
					if (voice_id == null) {
						voice_id = doc.getId();
						playMusic(doc.getFile(),doc.getId());
					} else if(voice_id.equals(doc.getId()))
					{
						// 播放的是同一个语音
						if (!mMediaPlayer.isPlaying()) {
							playMusic(doc.getFile(),doc.getId());
						} else {
							// Stopping the same clip resets the player and sets the source again
							// without preparing it, so the next click goes through playMusic,
							// which resets it anyway.
							mMediaPlayer.stop();
							mMediaPlayer.reset();
							try {
								mMediaPlayer.setDataSource(doc.getFile());

							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							} catch (SecurityException e) {
								e.printStackTrace();
							} catch (IllegalStateException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
							animationDrawable.stop();
							// 播放到第四帧
							animationDrawable.selectDrawable(3);
						}
					}else {
								playMusic(doc.getFile(),doc.getId());
							}

					}
				}

		});
	}

	/**
	 * Stops any clip, resets, sets the source and prepares synchronously, so the call blocks until
	 * the source is ready, then starts and records id. Any exception is only printed. The
	 * completion listener parks the icon on frame index 3.
	 */
	private void playMusic(String name,String id) {
		try {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(name);// 设置数据源
			mMediaPlayer.prepare();// 准备
			mMediaPlayer.start();// 播放
			voice_id = id;
			mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer player) {
					// 播放到第四帧
					animationDrawable.stop();
					animationDrawable.selectDrawable(3);
				}

			});
			mMediaPlayer.setOnPreparedListener(new OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					animationDrawable.start();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only text containing ']' is scanned for emoticon names; null or bracket-free text is
	 * returned as is.
	 */
	private String changeMsg(String str){
		String result=null;
		if(str!=null&&str.contains("]")){
			result=changeStr(str);
		}else{
			result=str;
		}
		return result;
	}
	/**
	 * Walks the characters, collecting a key from '[' up to the matching ']'. A second '[' before
	 * the ']' restarts the key, so "a[b[c]" yields the key "[c]". Each completed key found in
	 * expressionImgNames_chinese has every occurrence so far in result replaced by the
	 * expressionImgNames_fChinese entry at the same index. Keys not in the table stay as typed.
	 */
	private String changeStr(String str) {
		char[] c;
		c=str.toCharArray();
		String result="",key="";
		int start=0;
		boolean isEnd=false;
		for(int i=0;i<c.length;i++){
			if(c[i]=='['){
				if(start==1){
					key="";//"["]中间存在[任意个
				}
				if(!isEnd){
					key="";//"["]中间存在[任意个　
					start=1;
				}else{
					start=0;
				}
			}
			if(c[i]==']'){
				if(start==1){
					isEnd=true;
				}else{
					isEnd=false;
				}
			}
			key+=c[i];//开始时也追加，结束时也要追加
			result+=c[i];

			if(start==1&&isEnd){
				if(arryContains(Expressions.expressionImgNames_chinese, key)){
					int j= AndroidMethod.getIndex(Expressions.expressionImgNames_chinese, key);
					result=result.replaceAll("\\["+key.replace("[", "").replace("]", "")+"\\]", Expressions.expressionImgNames_fChinese[j]);
				}
				isEnd=false;
				start=0;
				key="";//清空,开始判断下一个
			}
		}
		return result;
	}
	/**
	 * Exact, case-sensitive lookup through a list view of the array, a linear scan.
	 */
	public static boolean arryContains(String[] arry,String str){
        return Arrays.asList(arry).contains(str);
    }
	/**
	 * Replaces each face code with an image span. The pattern matches f000 to f099 and f100 to
	 * f107. Spans use the match offsets from ivalue, which stay valid because the builder's text
	 * is never changed, only spanned.
	 */
	private void showFacePic(final TextView textView,String ivalue) {
		final SpannableStringBuilder aBuilder = new SpannableStringBuilder(ivalue);
		String value = "f0[0-9]{2}|f10[0-7]";
		Pattern pattern = Pattern.compile(value);

		Matcher matcher = pattern.matcher(ivalue);
		while ( matcher.find()) {
			String faceKey = matcher.group();
			// An animated GIF from assets is tried first; any failure falls back to a PNG scaled
			// to a faceSize dp square and cached in CommonField.hashMap_bitmap under the code, so
			// each code is decoded once.
			try {
				String facePicAddress = "face/gif/" + faceKey + ".gif";
				InputStream inputStream = getAssets().open(facePicAddress);
				AnimatedGifDrawable animatedGifDrawable = new AnimatedGifDrawable(this, inputStream, new AnimatedGifDrawable.UpdateListener() {
					@Override
					public void update() {
						textView.postInvalidate();
					}
				},faceKey);

				aBuilder.setSpan(new AnimatedImageSpan(animatedGifDrawable), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				inputStream.close();
			}
			catch (Exception e) {
				String facePicAddress="face/png/"+faceKey+".png";
				try {
					Bitmap bitmap=null;
					if(CommonField.hashMap_bitmap.get(faceKey)!=null){
						bitmap=CommonField.hashMap_bitmap.get(faceKey);
					}else{
						int size= AndroidMethod.dip2px(HavaReadedActivity.this, CommonField.faceSize);
						InputStream png = getAssets().open(facePicAddress);
						bitmap= BitmapFactory.decodeStream(png);
						png.close();
						bitmap=Bitmap.createScaledBitmap(bitmap,size,size,true);
						CommonField.hashMap_bitmap.put(faceKey,bitmap);
					}
					aBuilder.setSpan(new ImageSpan(HavaReadedActivity.this,bitmap ), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				} catch (IOException e2) {
					e2.printStackTrace();
				}
				e.printStackTrace();
			}
		}
	// The text is set once after all spans are added; GIF frame updates redraw it through
	// postInvalidate.
	textView.setText(aBuilder);
	}
	
	/**
	 * Shows the attachment panel only for file names whose lowercased extension is in the list
	 * below; other names leave it hidden.
	 */
	private void doneFile(final ChatForumInfo info) {
		String fileName=info.getFileName();
		if (fileName!=null&&fileName.length()>0) {
			String filePrefix=AndroidMethod.getFilePrefix(fileName).toLowerCase();
			if (filePrefix.trim().length()>0) {
				if(filePrefix.equals("pdf")||filePrefix.equals("doc")||filePrefix.equals("docx")||filePrefix.equals("xls")||filePrefix.equals("xlsx")||filePrefix.equals("ppt")||filePrefix.equals("pptx")||filePrefix.equals("txt")
						||filePrefix.equals("zip")||filePrefix.equals("rar")||filePrefix.equals("avi")||filePrefix.equals("mp3")||filePrefix.equals("apk")||filePrefix.equals("mov")||filePrefix.equals("log")||filePrefix.equals("xml")
						||filePrefix.equals("wps")||filePrefix.equals("z")||filePrefix.equals("wmv")||filePrefix.equals("wav")||filePrefix.equals("rmvb")||filePrefix.equals("wma")||filePrefix.equals("bmp")||filePrefix.equals("htm")||filePrefix.equals("html")){
					ll_file.setVisibility(View.VISIBLE);
					ViewGroup.LayoutParams params = iv_image.getLayoutParams();
					params.width = fileIconWidth;
					params.height = params.width;
					AndroidMethod.setFileIcon(iv_image,filePrefix);
					iv_image.setScaleType(CommonField.FILE_ICON_SCALETYPE);
					tv_filename.setText(fileName);
					String filesize2=info.getFilesize();
					if(filesize2!=null&&filesize2.length()>0){
						// The size label appears only when a size string is present; it is
						// converted from bytes for display.
						String fileSize= AndroidMethod.bytes2kb(Long.parseLong(filesize2));
						tv_filesize.setText(fileSize);
					}
					DownloadFile downloadFileModel =new DownloadFile();
					String timeStamp=info.getDateTime();
					// The post time becomes the folder name, so the same file posted at different
					// times is stored separately.
					timeStamp= DateUtil.date2TimeStamp(timeStamp,"yyyy-MM-dd HH:mm:ss");
					// Rebuilt from the base name and the lowercased extension, e.g. "Report.PDF"
					// becomes "Report.pdf"; getName keeps only the last path segment.
					fileName=new File(fileName.substring(0,fileName.lastIndexOf("."))+"."+filePrefix).getName();
					downloadFileModel.timeStamp=timeStamp;
					downloadFileModel.fileName=fileName;//这里加上后缀时因为有些文件没有后缀
					downloadFileModel.fileUrl=info.getFile();
					downloadFileModel.fileSize=Integer.parseInt(info.getFilesize());
					// The model rides on the view's tag, and the click handler reads it back from
					// there.
					ll_file.setTag(downloadFileModel);
					ll_file.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {

							DownloadFile downloadFileModel1= (DownloadFile) view.getTag();
							String timeStamp=downloadFileModel1.timeStamp;
							String fileUrl=downloadFileModel1.fileUrl;
							String fileName=downloadFileModel1.fileName;
							int fileSize=downloadFileModel1.fileSize;
							// An existing local copy opens directly; otherwise the download screen
							// is given the same path, so the next click finds it.
							String save_path= rootDir +"/hmc/file/" +timeStamp+"/"+fileName;
							if(AndroidMethod.isFileExist(save_path)){
								AndroidMethod.openFile(HavaReadedActivity.this,save_path);
							}else {
								Intent intent = new Intent(HavaReadedActivity.this,DownLoadFileActivity.class);
								intent.putExtra("fileName", fileName);
								intent.putExtra("fileUrl", fileUrl);
								intent.putExtra("fileSize", fileSize);
								intent.putExtra("filePath", rootDir+"/hmc/file/"+timeStamp+"/"+fileName);
								startActivity(intent);
							}
						}
					});
				}
		    }
	    }
	}
	
	/**
	 * Attached only to the shared-link picture: it hides the picture on failure and shows it once
	 * loaded.
	 */
	ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {

		@Override
		public void onLoadingStarted(String arg0, View arg1) {
		}

		@Override
		public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
			arg1.setVisibility(View.GONE);
		}

		@Override
		public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
			arg1.setVisibility(View.VISIBLE);
			
		}

		@Override
		public void onLoadingCancelled(String arg0, View arg1) {
		}

	};
	 
	/**
	 * Becomes true after the first successful read-count fetch and gates forwarding counts on
	 * back.
	 */
	private boolean is_update_count=false;
	@Override
	public void onClick(View v) {
		int vId=v.getId();
		// Back runs the count hand-off and finishes; refresh does nothing offline.
		if(vId==R.id.ll_back){
			refreshHavaReadedCount();
		} else if(vId==R.id.ll_fresh){
			if (AndroidMethod. isNetworkOk(this)) {
				// The count is zeroed and the list cleared before refetching, because the success
				// callback appends members and increments the count.
				hava_readed_count=0;
				waitDialog.startProgressDialog(str_loadingNow);
				if (members!=null&&members.size()>0) {
					members.clear();
				}
				doneInterface();
			}
		}
	}


	/**
	 * Pushes the fetched first item for this post id into the static chat adapter only when a
	 * fetch succeeded, the list is non-empty and from is null. finish runs in every case.
	 */
	private void refreshHavaReadedCount() {
		if (is_update_count) {
			if (members != null && members.size() > 0) {
				if(from==null){
					ChatForumArrayAdapter.chatForumArrayAdapter.refreshHavaReadedCount( info.getId(),items.get(0));
				}
			}
		}
		finish();
	}


	@Override
	protected void onDestroy() {
		// Frees the shared player before the base class tears down the activity.
		mMediaPlayer.release();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through the same hand-off as the back button; every key returns true, so no
		// key reaches the default handling.
		if(keyCode== KeyEvent.KEYCODE_BACK){
			refreshHavaReadedCount();
			return  true;
		}
		return true;
	}
}
