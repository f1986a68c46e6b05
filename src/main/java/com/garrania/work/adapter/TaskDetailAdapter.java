/*
 * Binds a list of task chat records to list rows: plain text with inline face images, pictures,
 * voice clips, map locations, videos, files, shared links, quoted replies, and one-line status
 * rows for records whose type number is above 21. getView inflates or reuses a row and copies the
 * record's name, time, message and send state into adapter fields. It then calls showChatView,
 * which reads those fields and calls one helper per content kind, so showChatView must only run
 * after getView has set them. Taps and long presses go back to the owning TaskDetailFragment or
 * start other activities. One MediaPlayer, one voice animation and the voice_id field are shared
 * by every row, so only one clip plays at a time.
 */
package com.garrania.work.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.garrania.Expressions;
import com.garrania.MyApplication;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.collect.util.MyProgressBar;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.DateUtil;
import com.garrania.common.FlexibleRoundedBitmapDisplayer;
import com.garrania.common.GlideRectRound;
import com.garrania.common.MyThumbnailUtils;
import com.garrania.common.RoundImageView;
import com.garrania.common.animate.gif.AnimatedGifDrawable;
import com.garrania.common.animate.gif.AnimatedImageSpan;
import com.garrania.download.DownLoadFileActivity;
import com.garrania.entity.AtBody;
import com.garrania.mediapager.activity.MediaPagerActivity;
import com.garrania.mediapager.entity.PageData;
import com.garrania.model.DownloadFile;
import com.garrania.work.HavaReadedActivity;
import com.garrania.work.TaskDetailActivity;
import com.garrania.work.TaskDetailFragment;
import com.garrania.work.bean.DocTaskItem;
import com.garrania.searchchat.bean.ExMember;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TaskDetailAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Per-row values that getView writes and showChatView reads during the same call; they always
	 * hold the row bound last, not any fixed row.
	 */
	private String username, msg, user_icon, time;
	private String flag;
	/**
	 * Send state of the row being bound: "0" shows the spinner, "1" shows the failure icon and
	 * fail background, and any other value, null included, renders as sent.
	 */
	private String isSended;
	/**
	 * Id of the record whose clip was last started through playMusic; each voice tap compares it
	 * with the tapped record to choose between toggling the same clip and switching to another.
	 */
	private String voice_id;
	/**
	 * Record ids to highlight, set through setValue. setAuto only checks that a key maps to a
	 * non-null value, so an id mapped to false still blinks.
	 */
	Map<String, Boolean> changColorMap;
	/**
	 * Base size passed in by the owner; sent pictures request a shortened URL sized at a fraction
	 * of it.
	 */
	private float flag_hv;
	/**
	 * Voice bubble widths in pixels, derived once from the screen width in the constructor.
	 */
	private int unitWidth, minWidth, maxWidth;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions optionsHead, options, options_vidio;
	private ImageLoaderConfiguration configuration;
	/**
	 * Voice animation of the row tapped most recently. It is shared so that a new tap can stop the
	 * old animation and the player callbacks can stop it when playback ends.
	 */
	private AnimationDrawable animationDrawable;
	File dirFile;
	File rootDir = AndroidMethod.getPrivateDir2();
	private PopupWindow mPopupWindow;
	private String login_userid;
	private String str_hava_read;
	private String str_ren;
	/**
	 * Record of the row being bound. setReplyShow tags the reply box with it, which picks the
	 * right record only because setReplyShow runs inside the same getView pass.
	 */
	private ChatForumInfo item;
	private String str_photo;
	private String str_me;
	private String docId;
	private String str_image;
	private String str_vidio;
	private String str_voice;
	private String time_str;
	private AlphaAnimation animation;
	/**
	 * A single player reused for every voice clip; playMusic resets it before loading each new
	 * source.
	 */
	private MediaPlayer mMediaPlayer = new MediaPlayer();
	private HashMap<String, String> downloadingPath = new HashMap<>();
	/**
	 * Side of the square file icon, one seventh of the screen width; for example 1080 / 7 = 154
	 * px.
	 */
	private final int fileIconWidth = CommonField.deviceWidth / (7);
	private MyThumbnailUtils myThumbnailUtils;
	/**
	 * Thumbnails made from downloaded video files, keyed by record id. GetVideoThumbAsync fills
	 * this map and setVideoThumb reads it, so a recycled row does not decode the same video again.
	 */
	public HashMap<String, Bitmap> hm_videoItem = new HashMap<>();

	List<ChatForumInfo> list;
    private TaskDetailFragment taskDetailFragment;
	private int clickPostion;

	/**
	 * Voice lengths in seconds. At or below the minimum the bubble takes minWidth, and at or above
	 * 60 it takes maxWidth.
	 */
	private final int Min_LENGTH=1;//最小长度
	private final int MAX_LENGTH=60;//最大长度

	/**
	 * Reads the logged-in user id from the session, builds three image display option sets, sets
	 * up the shared image loader and caches the strings used in quote previews.
	 */
	public TaskDetailAdapter(Context context, List<ChatForumInfo> list, String docId, float flag_hv, TaskDetailFragment taskDetailFragment) {
		this.list = list;
		this.context = context;
		this.docId = docId;
		this.flag_hv = flag_hv;
		this.taskDetailFragment = taskDetailFragment;

		minWidth = (int) (CommonField.deviceWidth * 0.24); //最小宽度
		maxWidth = (int) (CommonField.deviceWidth * 0.70);//最大宽度
		// Worked example on a 1080 px wide screen: minWidth is 259, maxWidth is 756, and unitWidth
		// is (756 - 259) / 59 = 8 after integer division.
		unitWidth = (maxWidth - minWidth) / (MAX_LENGTH - 1); //单位长度

		SessionManager sessionManager = new SessionManager(context);
		HashMap<String, String> mapuser = sessionManager.getUserDetails();
		// login_userid is compared with record and quote user ids to swap in the localized "me"
		// label.
		login_userid = mapuser.get("IdUser");
		inflater = LayoutInflater.from(context);
		// Gives the image loader a memory cache of 20 × 1024 × 1024 bytes.
		configuration = new ImageLoaderConfiguration.Builder(context).memoryCacheSize(20 * 1024 * 1024).build();
		// Head images show the contact placeholder while loading, on failure and for an empty URI;
		// the two option sets below name no placeholder.
		optionsHead = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.contact_picture_placeholder)
				.showImageOnFail(R.drawable.contact_picture_placeholder)
				.showImageForEmptyUri(R.drawable.contact_picture_placeholder)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
		options_vidio = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .displayer(new FlexibleRoundedBitmapDisplayer(40, 15))
				.build();
		// Uses the image library's process-wide instance, initialised with the configuration
		// above.
		if (imageLoader == null) {
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(configuration);
		}
		str_hava_read = this.context.getString(R.string.have_read);
		str_ren = this.context.getString(R.string.ren);
		str_photo = this.context.getString(R.string.photo);
		str_vidio = this.context.getString(R.string.record_camera_import_video);
		str_me = this.context.getString(R.string.ME);
		str_image = this.context.getString(R.string.image);
		str_voice=this.context.getString(R.string.voice);

		// Builds the shared blink animation that setAuto starts.
		initPopAnimation();
		myThumbnailUtils = new MyThumbnailUtils();
	}

	/**
	 * Fades from full to 30% opacity over 600 ms and back, repeating 10 more times, so one run
	 * lasts 11 × 600 = 6600 ms. The same object is started on every highlighted row.
	 */
	public void initPopAnimation() {
		animation = new AlphaAnimation(1.0f, 0.3f);
		animation.setRepeatCount(10);
		animation.setRepeatMode(Animation.REVERSE);
		animation.setDuration(600);
	}

	/**
	 * Exposes the shared player so that the owning screen can stop or release it.
	 */
	public MediaPlayer getmMediaPlayer() {
		return mMediaPlayer;
	}

	@Override
	public int getCount() {
		// A null list counts as empty; getItem has no such guard.
		return list == null ? 0 : list.size();
	}

	@Override
	public ChatForumInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id changes whenever an earlier record is removed from the
		// list.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		final ViewHolder holder;
		// Looks up all child views once per inflated row and keeps them in the holder stored as
		// the view's tag.
		if (convertView == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.tast_chat_item, parent,false);
			holder.tast_chat_head = (RoundImageView) view.findViewById(R.id.tast_chat_head);
			holder.tast_chat_name = (TextView) view.findViewById(R.id.tast_chat_name);
			holder.tast_chat_time = (TextView) view.findViewById(R.id.tast_chat_time);
			holder.task_chat_content = (TextView) view.findViewById(R.id.task_chat_content);

			holder.task_chat_pic = (ImageView) view.findViewById(R.id.task_chat_pic);
			holder.ll_chat_content=(LinearLayout)view.findViewById(R.id.ll_chat_content);
			holder.ll_task_finish=(LinearLayout)view.findViewById(R.id.ll_task_finish);
			holder.tv_task_finish=(TextView)view.findViewById(R.id.tv_task_finish);
			holder.tv_task_finish_time=(TextView)view.findViewById(R.id.tv_task_finish_time);

			holder.ll_chat = (LinearLayout) view.findViewById(R.id.ll_chat);
			holder.ll_all = (LinearLayout) view.findViewById(R.id.ll_all);
			holder.ll_task_note=(LinearLayout)view.findViewById(R.id.ll_task_note);
			holder.tv_task_note=(TextView)view.findViewById(R.id.tv_task_note);

			holder.ll_chat_readed = (LinearLayout) view.findViewById(R.id.ll_chat_readed);
			holder.task_chat_readcount = (TextView) view.findViewById(R.id.task_chat_readcount);//查阅人数
			holder.ll_file = (LinearLayout) view.findViewById(R.id.ll_file);
			holder.iv_image = (ImageView) view.findViewById(R.id.iv_image);
			holder.tv_filename = (TextView) view.findViewById(R.id.tv_filename);
			holder.tv_filesize = (TextView) view.findViewById(R.id.tv_filesize);
			holder.tv_left_line_red = ((TextView) view.findViewById(R.id.tv_left_line_red));
			holder.layout_voice = (LinearLayout) view.findViewById(R.id.layout_voice);
			holder.ll_voice= (LinearLayout) view.findViewById(R.id.ll_voice);
			holder.icon_voice1 = (ImageView) view.findViewById(R.id.icon_voice1);
			holder.tv_duration = (TextView) view.findViewById(R.id.tv_duration);
			holder.ll_map = (LinearLayout) view.findViewById(R.id.ll_map);
			holder.task_chat_map = (ImageView) view.findViewById(R.id.task_chat_map);
			holder.tv_address = (TextView) view.findViewById(R.id.tv_address);
			holder.ll_video = (LinearLayout) view.findViewById(R.id.ll_video);
			holder.iv_video = (ImageView) view.findViewById(R.id.iv_video);
			holder.pb_progress_video = (MyProgressBar) view.findViewById(R.id.pb_progress_video);

			holder.refresh_progress=view.findViewById(R.id.refresh_progress);
			holder.failure_icon=view.findViewById(R.id.failure_icon);//失败

			holder.ll_share = (LinearLayout) view.findViewById(R.id.ll_share);
			holder.tv_sharetitle = (TextView) view.findViewById(R.id.tv_sharetitle);
			holder.share_domain=(TextView)view.findViewById(R.id.share_domain);
			holder.share_pic=(ImageView)view.findViewById(R.id.share_pic);
			holder.share_content=(TextView)view.findViewById(R.id.share_content);
			holder.share_task_title=view.findViewById(R.id.share_task_title);

			holder.tv_quote=(TextView)view.findViewById(R.id.tv_quote);
			holder.ll_rp_text=view.findViewById(R.id.ll_rp_text);
			holder.ll_reply=(LinearLayout)view.findViewById(R.id.ll_reply);
			holder.iv_reply=(ImageView)view.findViewById(R.id.iv_reply);
			holder.tv_reply_name=(TextView)view.findViewById(R.id.tv_reply_name);
			holder.tv_reply_content=(TextView)view.findViewById(R.id.tv_reply_content);
			holder.ll_iv_reply=view.findViewById(R.id.ll_iv_reply);
			holder.iv_videoPlay_reply = (ImageView) view.findViewById(R.id.iv_videoPlay_reply);
			holder.im_map = (ImageView) view.findViewById(R.id.im_map);

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		// Stores the record in the shared item field; the quote box and the tags below read it
		// later in this call.
		item = getItem(position);
		if (item != null) {

			username = item.getUsername();
			time = item.getDateTime();
			msg = item.getMessage();
			String file = item.getFile();

			String mime = item.getMime();
			String command_text=item.getCommand_text();
			String forumnotetypeid=item.getForumnotetypeid();
			isSended = item.getIsSended();
			// Type numbers above 21 replace the chat bubble with a one-line status row. parseInt
			// throws if the type is null or not a number.
			if (Integer.parseInt(forumnotetypeid)>21){
				holder.ll_task_finish.setVisibility(View.VISIBLE);
				holder.ll_chat.setVisibility(View.GONE);

				if (command_text!=null && command_text.length()>0){
					holder.ll_task_note.setVisibility(View.VISIBLE);
					holder.tv_task_note.setText(context.getString(R.string.mark)+":  "+command_text);
				}else holder.ll_task_note.setVisibility(View.GONE);

				// The name comes from the record's remark name, or from the localized "me" when
				// the record belongs to the logged-in user.
				username=AndroidMethod.getRmkNameFromObj(item,false);//备注名
				if (login_userid.equals(item.getUserid())) {
					username = context.getString(R.string.ME);
				}
				// For type "26" the name is not prepended; every other status type gets the name
				// in front. Only the text before the first colon is kept. For example, name "Ann"
				// and message " closed the task: done" give "Ann closed the task".
				if (!"26".equals(forumnotetypeid))  msg=username+msg;
				if (msg.contains(":")){
					msg=msg.substring(0,msg.indexOf(":"));
				}

				holder.tv_task_finish.setText(msg);
				try{
					time_str = AndroidMethod.getTimeStr1(this.context, time);
				}catch (Exception e){
					e.printStackTrace();
				}
				holder.tv_task_finish_time.setText(time_str);

			}else {
				// Chat rows reset the send indicators and background first, because a recycled
				// view may still carry a pending or failed state.
				holder.ll_task_finish.setVisibility(View.GONE);
				holder.ll_chat.setVisibility(View.VISIBLE);
				holder.refresh_progress.setVisibility(View.GONE);
				holder.failure_icon.setVisibility(View.GONE);
				holder.ll_all.setBackgroundResource(R.drawable.news_bg_yes);

				if ("0".equals(isSended)){
					holder.refresh_progress.setVisibility(View.VISIBLE);
				}else if ("1".equals(isSended)){
					holder.failure_icon.setVisibility(View.VISIBLE);
					holder.ll_all.setBackgroundResource(R.drawable.news_bg_send_fail);
				}
				showChatView(holder, mime, item, position);
			}

		}

		// Listeners are rebound on every call. longClick reads the record from ll_chat_content's
		// tag, so a long press on any child reports this row's record.
		holder.task_chat_pic.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				longClick(view,holder,"pic");
				return true;
			}
		});
		holder.layout_voice.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				longClick(view,holder,"voice");
				return true;
			}
		});
		holder.ll_video.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				longClick(view,holder,"video");
				return true;
			}
		});

		// A tap opens the media pager at this picture. goPicVidioPlayer reads the record from the
		// picture's tag, which showChatView sets for sent pictures.
		holder.task_chat_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goPicVidioPlayer(view);
			}
		});

		holder.ll_chat_content.setTag(item);
		holder.ll_chat_content.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				longClick(view,holder,"text");
				return true;
			}
		});
		// The quote button asks the fragment to start a reply to this record.
		holder.tv_quote.setTag(item);
		holder.tv_quote.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				taskDetailFragment.showReply((ChatForumInfo)view.getTag());
			}
		});


		// Starts the blink when this record's id is in changColorMap.
		setAuto(holder.ll_all,item.getId());
		return view;
	}

	/**
	 * Collects every png, jpeg, gif, octet-stream and mp4 record in the whole list, in list order,
	 * into pages for MediaPagerActivity, then opens it at the tapped record's page. The position
	 * counts only media records: for text, image A, video B, image C, tapping C gives page 2. A
	 * tag with no matching id leaves the position at 0.
	 */
	private void goPicVidioPlayer(View view) {
		List<ChatForumInfo> lastChatForumInfos=new ArrayList<>();
		List<PageData> pageDatas=new ArrayList<>();
		ChatForumInfo itemCurrent=(ChatForumInfo)view.getTag();
		String currentId= itemCurrent!=null?itemCurrent.getId():"";
		int pagePosition=0,i=0;
		for (ChatForumInfo item:list){
			String mime = item.getMime();
			String vdoThumbnail = item.getImg();
			String width = item.getImageW();
			String height = item.getImageH();
			String itemId=item.getId();
			String message=item.getMessage();
			String upload_name=item.getViewUserName();

			if ("image/png".equals(mime) || "image/jpeg".equals(mime) || "image/gif".equals(mime) ||"application/octet-stream".equals(mime) || "video/mp4".equals(mime)) {
				PageData pageData=new PageData();
				pageData.url=item.getFile();
				pageData.desc=item.getMessage();
				pageData.id=item.getId();
				pageData.senderId=item.getUserid();
				pageData.senderName=upload_name;
				pageData.senderHead=item.getUserIcon();
                pageData.send_flag= TaskDetailActivity.TAG;
				pageData.expired=item.isExpired();
				// Videos carry download fields and a thumbnail. Pictures are marked "image/jpg",
				// except gifs, which are marked "gif".
				if(item.getMime().contains("video")) {
					pageData.dataType= PageData.DataType.VIDEO;
					pageData.dlUrl=item.getFile();
					pageData.fileName=item.getFileName();
					pageData.fileSize=item.getFilesize();
					pageData.vdoThumbnail=item.getVdoThumbnail();
				}else if(item.getMime().contains("image")) {
					pageData.dataType= PageData.DataType.IMG;
					pageData.mime = "image/jpg";
					if("image/gif".equals(item.getMime())){
						pageData.mime = "gif";
					}
				}
				pageDatas.add(pageData);

				if (currentId.equals(itemId)){
					pagePosition= i;
				}
				i++;
			}
		}

		Intent intent = new Intent(context, MediaPagerActivity.class);

		intent.putExtra("activityName", "news");
		intent.putExtra("pagePosition", pagePosition);
		intent.putExtra("pageDatas", (Serializable) pageDatas);

		// 跳转到新的 SubActivty 的时候，intent 设置该参数
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// FLAG_ACTIVITY_NEW_TASK is set above so that startActivity also works when context is not
		// an Activity.
		context.startActivity(intent);
	}

	/**
	 * Blinks the row's outer layout only when changColorMap has a non-null entry for the id;
	 * otherwise the row is left alone.
	 */
	private void setAuto(View view, String id) {
		if (changColorMap!=null && changColorMap.get(id)!=null){
			view.startAnimation(animation);
		}
    }

    /**
     * Sends the row's record, the pressed view and a kind label ("pic", "voice", "video", "text",
     * "file" or "netAddress") to the fragment's long-press handler.
     */
    private void longClick(View view, ViewHolder holder, String msgtype){
        final ChatForumInfo itemCurrent=(ChatForumInfo)holder.ll_chat_content.getTag();
        taskDetailFragment.longClickMore(view, itemCurrent,"taskChat",msgtype);
    }

	/**
	 * Child views of one inflated row, found once and reused for as long as the row is recycled.
	 */
	class ViewHolder {
		private RoundImageView tast_chat_head;
		private TextView tast_chat_name;
		private TextView tast_chat_time;
		private LinearLayout ll_all, ll_chat, ll_map, ll_video,ll_task_finish,ll_chat_content,ll_task_note;
        private LinearLayout ll_file, layout_voice,ll_voice;
		private TextView tv_task_finish, task_chat_content,tv_task_finish_time,tv_task_note;
		private ImageView task_chat_pic, icon_voice1, task_chat_map, iv_video,iv_image, failure_icon;
        private MyProgressBar pb_progress_video;
		private TextView tv_duration, tv_address;
		private LinearLayout ll_chat_readed;
		private TextView task_chat_readcount, tv_filename, tv_filesize,tv_left_line_red;
		private ProgressBar refresh_progress;
		private LinearLayout ll_share;
		private TextView tv_sharetitle,share_content, share_domain,share_task_title;
		private ImageView share_pic;
		private TextView tv_quote;

		public View ll_rp_text;
		public LinearLayout ll_reply;
		public RelativeLayout ll_iv_reply;
		public ImageView iv_reply;
		public TextView tv_reply_name, tv_reply_content;
		public ImageView iv_videoPlay_reply, im_map;
	}

	/**
	 * 只负责显示
	 *
	 * @param holder
	 * @param mime
	 * @param doc
	 */
	private void showChatView(final ViewHolder holder, String mime, final ChatForumInfo doc, int position) {
		// Every content block starts hidden, and the mime checks below show only what this record
		// needs.
		holder.ll_chat_content.setVisibility(View.GONE);
		holder.task_chat_pic.setVisibility(View.GONE);
		holder.ll_file.setVisibility(View.GONE);
		holder.layout_voice.setVisibility(View.GONE);
		holder.ll_map.setVisibility(View.GONE);
		holder.ll_video.setVisibility(View.GONE);
		holder.ll_share.setVisibility(View.GONE);

		String img = doc.getImg();
		String vdoThumbnail = doc.getVdoThumbnail();
		String share_docid = doc.getShare_docid();
		String duration = doc.getDuration();

        // Records with a null or "0" duration may be files; doneFile shows the file card only when
        // the name's suffix is accepted.
        if (duration==null || "0".equals(duration)){
            doneFile(holder,doc);
		}

		// A picture URL shows the picture view, except for map records, which use their own block.
		if (img != null && img.length() > 0) {
			if (!"application/mysqlgeo".equals(mime)) {
				holder.task_chat_pic.setVisibility(View.VISIBLE);
			}
		}

        try{
			time_str = AndroidMethod.getTimeStr1(this.context, time);
		}catch (Exception e){
			e.printStackTrace();
		}
		user_icon = doc.getUserIcon();
		flag=doc.getFlag();
		// Text shows only when share_docid is null. A non-empty share id other than "0" shows the
		// link card further down instead.
		if (msg != null && msg.length() > 0) {
			if (!"application/mysqlgeo".equals(mime)) {
				if (share_docid==null)
                holder.ll_chat_content.setVisibility(View.VISIBLE);
			}
		}
		// The name is chosen in steps: first the username set in getView, then a non-blank remark
		// name, then "me" for the logged-in user. Each later step overrides the earlier ones.
		holder.tast_chat_name.setText(this.username);
		String rmkName=AndroidMethod.getRmkNameFromObj(doc,false);//备注名
		if (rmkName!=null && rmkName.trim().length()>0){
			holder.tast_chat_name.setText(rmkName);
		}
		if (login_userid.equals(doc.getUserid())) {
			holder.tast_chat_name.setText(this.context.getString(R.string.ME));
		}
		holder.tast_chat_time.setText(time_str);
		imageLoader.displayImage(user_icon, holder.tast_chat_head, optionsHead, null, null);
		// Tapping the avatar opens the sender through the fragment; parseInt requires a numeric
		// user id.
		holder.tast_chat_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DocTaskItem item=new DocTaskItem();
				item.userName=doc.getUsername();
				item.workerid=Integer.parseInt(doc.getUserid());
				taskDetailFragment.jumpTo(item);
			}
		});
		// Long-pressing the avatar adds an @mention of the sender to the input field.
		holder.tast_chat_head.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				AtBody atBody=new AtBody();
				atBody.name=doc.getUsername();
				atBody.userId=doc.getUserid();
				taskDetailFragment.addEditTextContent(atBody, "");
				return true;
			}
		});
		//替换
        msg=changeMsg(msg);

		// msg has already passed through changeMsg. showFacePic replaces face names with images,
		// and Linkify then adds web, email and phone links on top of those spans.
		if (msg != null && msg.length() > 0) {
			if (share_docid==null) {
				showFacePic(holder.task_chat_content, msg);
				Linkify.addLinks(holder.task_chat_content, Linkify.WEB_URLS|Linkify.EMAIL_ADDRESSES| Linkify.PHONE_NUMBERS);
			}
		}
        // Only a non-empty share id other than "0" builds the link card.
        if (share_docid != null && share_docid.length() > 0 && !share_docid.equals("0")) {
            showNetUrl(holder,doc);
        }

		// Clearing the picture first stops a recycled row from showing the previous picture while
		// the new one loads.
		holder.task_chat_pic.setImageResource(0);
		if ("image/png".equals(mime) || "image/jpeg".equals(mime) || "image/gif".equals(mime)) {
			if ("0".equals(isSended) || "1".equals(isSended)){//发送状态时
				String filePath = doc.getFile();
				setImageSize(holder.task_chat_pic, 1f);
				imageLoader.displayImage("file:///" + filePath, holder.task_chat_pic, options, null, null);
			}else {
				// Sent pictures scale flag_hv by shape. Non-gifs use 0.6 when wider than tall and
				// 0.45 otherwise; gifs use 0.4 or 0.3. A jpeg of 800×600 therefore asks for
				// flag_hv × 0.6. parseInt throws if the width or height is missing.
				int picW = Integer.parseInt(doc.getImageW());
				int picH = Integer.parseInt(doc.getImageH());
				holder.task_chat_pic.setTag(doc);
				float scalef=0.45f;
				if(!"image/gif".equals(mime)) {
					scalef = (picW > picH) ? 0.6f : 0.45f;
				}else {
					scalef = (picW > picH) ? 0.4f : 0.3f;
				}
				String shortUrl = AndroidMethod.changeToShortImgUrl(context, img, picW, picH, flag_hv * scalef, 1, holder.task_chat_pic);

				if("image/gif".equals(mime)){
					// Gifs get a fully transparent background.
					holder.task_chat_pic.setBackgroundColor(Color.parseColor("#00000000"));
				}
				Glide.with(MyApplication.getContext()).load(shortUrl).into(holder.task_chat_pic);
			}
		} else if ("audio/mpeg".equals(mime) ) {
			// A duration of "0" hides the clip. The text and bubble are set only for a non-blank
			// value that is not "0" and does not start with "0.". The fraction is cut off, so
			// "12.7" shows 12" and sizes the bubble for 12 s.
			if (!"0".equals(duration)){
				holder.layout_voice.setVisibility(View.VISIBLE);
				if (duration!=null && duration.trim().length()>0 && !duration.trim().equals("0") && !duration.trim().startsWith("0.")){
					int h = duration.indexOf(".");
					if (h>=0) {
						duration = duration.substring(0, h);
					}
					holder.tv_duration.setText(duration + "\"");

					setVoiceBubble(holder,doc, Integer.parseInt(duration));
				}
			}
		} else if ("application/mysqlgeo".equals(mime)) {
			holder.ll_map.setVisibility(View.VISIBLE);
			// With known dimensions the map image is requested through a shortened URL at 0.4
			// scale; otherwise the raw image URL is used. The address text is the message.
			if (doc.getImageW() != null && doc.getImageH() != null) {
				int picW = Integer.parseInt(doc.getImageW());
				int picH = Integer.parseInt(doc.getImageH());
				String shortUrl=AndroidMethod.changeToShortImgUrl(this.context, img, picW, picH, 0.4f, 1, holder.task_chat_map);
				imageLoader.displayImage(shortUrl, holder.task_chat_map, options, null, null);
			} else {
				imageLoader.displayImage(img, holder.task_chat_map, options, null, null);
			}
			holder.tv_address.setText(msg);

		} else if ("video/mp4".equals(mime)) {
			holder.ll_video.setVisibility(View.VISIBLE);
            // The video thumbnail is built only when the record has one. The local path comes from
            // getSnFilename and stays empty when the record has no file URL.
            if (vdoThumbnail != null) {
				String fileName = doc.getFileName();
				String filePath="";
				if (doc.getFile()!=null) {
                    filePath = AndroidMethod.getSnFilename(fileName, doc.getFile());
                }

                setVideoThumb(holder, doc, filePath, vdoThumbnail);//加载视频缩略图
            }
			holder.ll_video.setTag(doc);
        }

		// A non-empty flag is shown as the read count, and tapping it opens HavaReadedActivity;
		// showRedLine then chooses the background from the user's member entry.
		String flag=doc.getFlag();
        if (flag!=null && !"".equals(flag)) {
            holder.ll_chat_readed.setVisibility(View.VISIBLE);
            holder.task_chat_readcount.setText(flag);
            showRedLine(holder, doc);
        } else {
            holder.ll_chat_readed.setVisibility(View.GONE);
        }

		setReplyWidth(holder,doc);

        holder.ll_chat_readed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, HavaReadedActivity.class);
				intent.putExtra("taskChat", doc);
				intent.putExtra("docId", docId);
				intent.putExtra("from", "task");
				context.startActivity(intent);
			}
		});
		// Reads the zoom and coordinates from the record's Gson-parsed geo map and opens the map
		// screen with "longitude latitude". A missing key or failed cast is caught, and the tap
		// then does nothing more.
		holder.ll_map.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					HashMap geo = doc.getGeo();
					String zoom = geo.get("intzoom").toString();
					com.google.gson.internal.LinkedTreeMap locgeo_baidu = (com.google.gson.internal.LinkedTreeMap) geo.get("locgeo_baidu");
					String longitude = locgeo_baidu.get("longitude").toString();
					String latitude = locgeo_baidu.get("latitude").toString();
					Intent intent = AndroidMethod.getMapIntent(context);
					intent.putExtra("chatmap", "chatmap");
					intent.putExtra("xy", longitude + " " + latitude);
					intent.putExtra("zoom", zoom);
					intent.putExtra("address", doc.getMessage());
					context.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		holder.ll_video.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goPicVidioPlayer(v);
			}
		});
		holder.failure_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resend removes the record and hands it to the fragment only while a network is
				// connected; otherwise the failure icon stays. Delete removes the record and
				// refreshes the list.
				new AlertDialog.Builder(context)
						.setTitle(context.getString(R.string.warm_prompt))//"温馨提示"
						.setMessage(context.getString(R.string.resend_or_del))
						.setPositiveButton(context.getString(R.string.to_resend), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int arg1) {
								if (AndroidMethod.isNetworkConnected(context)) {
									holder.refresh_progress.setVisibility(View.VISIBLE);
									holder.failure_icon.setVisibility(View.GONE);
									list.remove(doc);
									taskDetailFragment.resendMsg(doc);
								} else {
									holder.failure_icon.setVisibility(View.VISIBLE);
									holder.refresh_progress.setVisibility(View.GONE);
								}
							}
						}).setNegativeButton(context.getString(R.string.Delete), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						list.remove(doc);
						notifyDataSetChanged();
					}
				})
						.show();
			}
		});
	}

    /**
     * With a quoted record, the quote box is filled and stretched to the parent width. Without
     * one, a plain text record (no mime, no share) under 14 bytes gets a fixed 100 dp width;
     * otherwise it wraps. In UTF-8, "hello" is 5 bytes and stays fixed, while five CJK characters
     * are 15 bytes and wrap.
     */
    private void setReplyWidth(ViewHolder holder,ChatForumInfo doc) {
    	String replyItemId=doc.getReply_item_id();
		String mime=doc.getMime();
		String share_docid=doc.getShare_docid();
        if (replyItemId==null || "".equals(replyItemId)){
            holder.ll_rp_text.setVisibility(View.GONE);
        }else {
            holder.ll_rp_text.setVisibility(View.VISIBLE);
        }
        //判断回复框与内容的宽度
        if (holder.ll_rp_text.getVisibility()==View.VISIBLE){
        	setReplyShow(doc,holder);
            ViewGroup.LayoutParams l = holder.ll_rp_text.getLayoutParams();
            holder.ll_rp_text.measure(0, 0);

            ViewGroup.LayoutParams l1=holder.task_chat_content.getLayoutParams();
            holder.task_chat_content.measure(0, 0);

            l.width=ViewGroup.LayoutParams.MATCH_PARENT;
            holder.ll_rp_text.setLayoutParams(l);
        }else {
        	if (mime==null && share_docid==null) {
				int minWidth = AndroidMethod.dip2px(this.context, 100);
				ViewGroup.LayoutParams l = holder.task_chat_content.getLayoutParams();
				int length = holder.task_chat_content.getText().toString().getBytes().length;
				if (length < 14) {
					l.width = minWidth;
				} else {
					l.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				}
				holder.task_chat_content.setLayoutParams(l);

			}
        }
    }

    private int getViewWidth(ViewHolder holder){
        holder.ll_rp_text.measure(0, 0);
        int replyW = holder.ll_rp_text.getMeasuredWidth();

        holder.task_chat_content.measure(0, 0);
        int contentW=holder.task_chat_content.getMeasuredWidth();

        if (replyW<contentW){
            return 0;
        }else {
            return 1;
        }

    }

    /**
     * Fills the quote box from the reply_item fields copied into this record. Pictures, gifs,
     * videos, maps and shared links get a thumbnail and files get an icon. The text line falls
     * back to a bracketed type label when the quoted record has no text.
     */
    public void setReplyShow(final ChatForumInfo chatForumInfo, ViewHolder holder){
        holder.tv_reply_content.setText("");
        String reply_item_username=chatForumInfo.getReply_item_username();
        String reply_item_message=chatForumInfo.getReply_item_message();
        String reply_item_mime=chatForumInfo.getReply_item_mime();
        String reply_item_img=chatForumInfo.getReply_item_img();
        String reply_item_vdoThumbnail=chatForumInfo.getReply_item_vdoThumbnail();
        String reply_item_userid=chatForumInfo.getReply_item_userid();
        String reply_item_duration=chatForumInfo.getReply_item_duration();
        String reply_item_fileName=chatForumInfo.getReply_item_fileName();
        String reply_item_shara_docid=chatForumInfo.getReply_item_shara_docid();

        // Video quotes get a play overlay on the thumbnail.
        if (reply_item_mime != null && reply_item_mime.contains("mp4") ) {
            holder.iv_videoPlay_reply.setVisibility(View.VISIBLE);
        } else {
            holder.iv_videoPlay_reply.setVisibility(View.GONE);
        }
        // Map and voice quotes show a small type icon; the matching branch below chooses which
        // one.
        if ("application/mysqlgeo".equals(reply_item_mime) || "audio/mpeg".equals(reply_item_mime)) {
            holder.im_map.setVisibility(View.VISIBLE);

        } else {
            holder.im_map.setVisibility(View.GONE);
        }

        if (login_userid.equals(reply_item_userid)){
            holder.tv_reply_name.setText(str_me);
        }else {
            holder.tv_reply_name.setText(reply_item_username);
        }
        // Quoted text is dark; an empty quote switches to the lighter colour.
        if (reply_item_message!=null && reply_item_message.length()>0){
			AndroidMethod.showFaceText(context,holder.tv_reply_content,reply_item_message);
			holder.tv_reply_content.setTextColor(context.getResources().getColor(R.color.color_3F3F3F));
        }else {
			holder.tv_reply_content.setTextColor(context.getResources().getColor(R.color.color_99989D));
        }
        // Tags the box with the record bound in this getView pass, and the click handler reads the
        // quoted mime from that tag.
        holder.ll_reply.setTag(item);

        // A null mime means the quoted record was text, so no thumbnail is shown.
        if (reply_item_mime==null){//原聊天记录为文字聊天
            holder.ll_iv_reply.setVisibility(View.GONE);
        }else {
            // Any exception in this block, such as a null file name in the file branch, is printed
            // and leaves the quote partly filled.
            try{
                holder.ll_iv_reply.setVisibility(View.VISIBLE);
				if (reply_item_mime.contains("image") || reply_item_mime.contains("gif") || reply_item_mime.contains("mp4")){
					holder.iv_reply.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}else {
					holder.iv_reply.setScaleType(CommonField.FILE_ICON_SCALETYPE);
				}
                if (reply_item_mime.contains("image")|| reply_item_mime.contains("gif")){
                    Glide.with(context)
                            .load(reply_item_img)
                            .transform(new GlideRectRound(context,4))
                            .into(holder.iv_reply);
                    if (reply_item_message==null || "".equals(reply_item_message)){
                        holder.tv_reply_content.setText("["+str_photo+"]");
                    }
                }else if (reply_item_mime.contains("mp4")){
                    Glide.with(context).load(reply_item_vdoThumbnail).transform(new GlideRectRound(context, 4)).into(holder.iv_reply);
                    if (reply_item_message==null || "".equals(reply_item_message)){
                        holder.tv_reply_content.setText("["+str_vidio+"]");
                    }
                } else if ("application/mysqlgeo".equals(reply_item_mime)) {
                    holder.im_map.setImageResource(R.drawable.reply_location);

					Glide.with(context)
							.load(reply_item_img)
							.transform(new GlideRectRound(context,4))
							.into(holder.iv_reply);
                } else if ("audio/mpeg".equals(reply_item_mime) ) {
					// Voice quotes hide the thumbnail and show the voice label followed by the
					// formatted duration.
					holder.ll_iv_reply.setVisibility(View.GONE);
					holder.im_map.setImageResource(R.drawable.reply_voice);
                    String time=AndroidMethod.formatSecond(reply_item_duration);
					holder.tv_reply_content.setText(" ["+str_voice+"]" + "  "+time);
				}else {
					// For any other type, the lowercased value of getFilePrefix picks the file
					// icon and the file name becomes the text.
					String fileSuffix = AndroidMethod.getFilePrefix(reply_item_fileName).toLowerCase();
					if (fileSuffix != null && fileSuffix.trim().length() > 0) {
						AndroidMethod.setFileIcon(holder.iv_reply,fileSuffix);
						holder.tv_reply_content.setText(reply_item_fileName);
					}
				}
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        //分享连接
		if (reply_item_shara_docid!=null && !"0".equals(reply_item_shara_docid)){
			// Ordinary quoted links show their image when they have one and fall back to the URL
			// as text. Links containing "&beginappi&action=task_detail" show the calendar icon
			// instead.
			String reply_item_url=chatForumInfo.getReply_item_url();
			String reply_item_shara_img=chatForumInfo.getReply_item_shara_img();

			if (reply_item_url != null && !reply_item_url.contains("&beginappi&action=task_detail")) {
				if (reply_item_shara_img!=null && reply_item_shara_img.length()>0){
					holder.ll_iv_reply.setVisibility(View.VISIBLE);
					Glide.with(context)
							.load(reply_item_shara_img)
							.transform(new GlideRectRound(context, 4))
							.into(holder.iv_reply);
				}
				if (reply_item_message == null || "".equals(reply_item_message)) {
					holder.tv_reply_content.setText(reply_item_url);
				}
			}else {
				if (reply_item_url!=null && reply_item_url.contains("&beginappi&action=task_detail")) {
					holder.ll_iv_reply.setVisibility(View.VISIBLE);
					holder.iv_reply.setImageResource(R.drawable.calender_task_chat);
				}
			}
		}

        // A tap does nothing for a null mime or for map and voice quotes. Pictures, gifs and
        // videos open the media pager, and anything else is treated as a file.
        holder.ll_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatForumInfo replyInfo = (ChatForumInfo) v.getTag();
                String mime=replyInfo.getReply_item_mime();
                if (mime==null){
                    return;
                }
                if (mime.contains("image")|| mime.contains("gif") || mime.contains("mp4")) {
                    goPicSelector(replyInfo);
                }else if ("application/mysqlgeo".equals(mime) || "audio/mpeg".equals(mime) ) {

                } else {
                    // File quotes are looked for under rootDir/hmc/file/<timestamp of the quoted
                    // record>/<name>. The suffix is lowercased and any folder part dropped, so
                    // "docs/Report.PDF" becomes "Report.pdf". If the file is missing,
                    // DownLoadFileActivity starts with size 0.
                    String dateTime = chatForumInfo.getReply_item_dateTime();
                    String timeStamp = DateUtil.date2TimeStamp(dateTime, "yyyy-MM-dd HH:mm:ss");
                    String fileUrl = chatForumInfo.getReply_item_file();
                    String fileName = chatForumInfo.getReply_item_fileName();
                    if (fileName != null && fileName.length() > 0) {
                        String fileSuffix = AndroidMethod.getFilePrefix(fileName).toLowerCase();
                        String baseName = fileName.substring(0, fileName.lastIndexOf("."));
                        fileName = baseName + "." + fileSuffix;
                        fileName = new File(fileName).getName();
                    }
                    String path = rootDir + "/hmc/file/" + timeStamp + "/" + fileName;
                    if (AndroidMethod.isFileExist(path)) {
                        AndroidMethod.openFile(context, path);
                    } else {
                        Intent intent = new Intent(context, DownLoadFileActivity.class);
                        intent.putExtra("fileName", fileName);
                        intent.putExtra("fileUrl", fileUrl);
                        intent.putExtra("fileSize", 0);
                        intent.putExtra("filePath", rootDir + "/hmc/file/" + timeStamp + "/" + fileName);
                        context.startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Opens the media pager for the quoted record by its id and the task id, but only when a
     * network is available; otherwise the tap does nothing.
     */
    private void goPicSelector(ChatForumInfo chatForumInfo) {
        //联网
        if (AndroidMethod.isNetworkOk(context)){
            Intent intent = new Intent(context, MediaPagerActivity.class);
            intent.putExtra("chatId", chatForumInfo.getReply_item_id());
            intent.putExtra("docId", docId);
            intent.putExtra("the_flag", "chat");
            context.startActivity(intent);
        }
    }

    /**
     * Shows the link card and copies the title, description, URL and image from share_obj onto the
     * record, so later readers of the record see them. With no share_obj the card stays visible
     * but is not filled.
     */
    private void showNetUrl(final ViewHolder holder,final ChatForumInfo doc) {
        holder.ll_share.setVisibility(View.VISIBLE);
        HashMap share_obj = doc.getShare_obj();
        if (share_obj != null) {
            String title = ( share_obj.get("title") != null ) ? share_obj.get("title").toString() : null;
            if (title!=null) {
                doc.setTitle(title);
            }
            String desc = ( share_obj.get("desc") != null ) ? share_obj.get("desc").toString() : null;
            if (desc!=null) {
                doc.setDesc(desc);
            }
            String url = ( share_obj.get("url") != null ) ? share_obj.get("url").toString() : null;
            if (url!=null) {
                doc.setUrl(url);
            }
            String img= ( share_obj.get("img") != null ) ? share_obj.get("img").toString() : null;
            if (img!=null) {
                doc.setShare_img(img);
            }
            showUrlDetail(holder, img, title, url, desc);
        }
    }

    /**
     * The card width is 70% of the smaller screen side; on a 1080×1920 screen that is 756 px, and
     * the height wraps.
     */
    private void showUrlDetail(final ViewHolder holder, String imgUrl, final String title, final String url, String desc) {
        ViewGroup.LayoutParams l = holder.ll_share.getLayoutParams();
        holder.tv_sharetitle.setText( title );
        holder.share_task_title.setText(title);
        String flag=CommonField.deviceWidth < CommonField.deviceHeight ? "w":"h";//哪个宽
        int result = (int) ((flag.equals("w")==true?CommonField.deviceWidth:CommonField.deviceHeight)*0.7f);
        l.width = result;
        l.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		// The domain text stays empty when the URL cannot be parsed.
		String host="";
		try {
			host = new URL(url).getHost();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		// The value from ParseUrl only matters when an image exists: 1 hides the domain, 2 shows
		// it, and any other value hides it.
		int x = AndroidMethod.ParseUrl(this.context,url);

		if (title==null || title.trim().length()==0) {
			holder.tv_sharetitle.setVisibility(View.GONE);
		}else {
			holder.tv_sharetitle.setVisibility(View.VISIBLE);
		}
		// Without an image, the domain is shown for every link except task links.
		if (imgUrl==null || imgUrl.trim().length()==0){
			if (url!=null && !url.contains("&beginappi&action=task_detail")) {
				holder.share_domain.setVisibility(View.VISIBLE);
			}else {
				holder.share_domain.setVisibility(View.GONE);
			}
			holder.share_content.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
			holder.share_pic.setVisibility(View.GONE);
		}else {
			if (x==1){
				holder.share_domain.setVisibility(View.GONE);
			}else if (x==2){
				holder.share_domain.setVisibility(View.VISIBLE);
			}else {
				holder.share_domain.setVisibility(View.GONE);
			}
			holder.share_content.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);

            // Task links skip the remote image because the calendar icon replaces it below.
            if (url!=null && !url.contains("&beginappi&action=task_detail")){
                imageLoader.displayImage(imgUrl, holder.share_pic, options, imageLoadingListener, null);
            }

			holder.share_pic.setVisibility(View.VISIBLE);
		}
		holder.share_domain.setText(host);
		// An empty description falls back to the URL.
		if (desc==null || desc.trim().length()==0){
			desc=url;
		}
		holder.share_content.setText(desc);

		holder.share_content.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				holder.ll_share.setPressed(true);
				longClick(holder.ll_share,holder,"netAddress");
				return true;
			}
		});
		holder.ll_share.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				longClick(holder.ll_share,holder,"netAddress");
				return true;
			}
		});

		// The URL is stored as the tag so that the shared click listener can open it.
		if (url!=null){
			holder.share_content.setTag(url);
			holder.share_content.setOnClickListener(layoutShareClickListener);
			holder.ll_share.setTag(url);
			holder.ll_share.setOnClickListener(layoutShareClickListener);
		}

		// Task links show the calendar icon, the task title and two content lines; other links
		// show three lines.
		if (url!=null && url.contains("&beginappi&action=task_detail")) {
			holder.tv_sharetitle.setVisibility(View.GONE);
			holder.share_pic.setVisibility(View.VISIBLE);
			holder.share_pic.setImageResource(R.drawable.calender_task_chat);
			holder.share_content.setMaxLines(2);
			holder.share_task_title.setVisibility(View.VISIBLE);//任务标题
		}else {
			holder.share_content.setMaxLines(3);
			holder.share_task_title.setVisibility(View.GONE);
		}
	}
	/**
	 * Opens the URL stored in the tapped view's tag; any failure is printed and ignored.
	 */
	View.OnClickListener layoutShareClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				String url=v.getTag().toString();
				AndroidMethod.handleOpenUrlNew(TaskDetailAdapter.this.context,url);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Hides the share picture when its image fails to load and shows it again once loading
	 * completes.
	 */
	ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
		@Override
		public void onLoadingStarted(String imageUri, View view) {

		}
		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			view.setVisibility(View.GONE);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			view.setVisibility(View.VISIBLE);
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {

		}
	};

	/**
	 * 加载视频缩略图
	 *
	 * @param localFilePath
	 */
	private void setVideoThumb(final ViewHolder holder, ChatForumInfo item, String localFilePath, String vdoThumbnail) {
		// The view is tagged with the record id before any async work, so GetVideoThumbAsync can
		// tell whether the row was recycled in the meantime.
		File file = new File(localFilePath);
		holder.iv_video.setTag(item.getId());
		if (file.exists()) {//下载文件存在的时候
			// A downloaded file's real length replaces the record's filesize.
			String filesize = String.valueOf(file.length());
			item.setFilesize(filesize);
			Bitmap videoThumbnail = hm_videoItem.get(item.getId());
			if (videoThumbnail != null) {
				holder.iv_video.setImageBitmap(videoThumbnail);
			} else
				new GetVideoThumbAsync(holder.iv_video, localFilePath, item.getId()).execute();

		} else {
			// Without a local file, the remote thumbnail URL is loaded instead.
			imageLoader.displayImage(vdoThumbnail, holder.iv_video, options);
		}
	}

	/**
	 * Width is 40% of the screen and height is width × flag; on a 1080 px screen with flag 1 that
	 * gives 432×432.
	 */
	private void setImageSize(ImageView image_chat_pic,float flag) {
		ViewGroup.LayoutParams para = image_chat_pic.getLayoutParams();
		int width_chat_pic = CommonField.deviceWidth * 40 / 100;
		int height = (int) (width_chat_pic * flag);
		para.height = height;
		para.width = width_chat_pic;
		image_chat_pic.setLayoutParams(para);
	}

	//设置语音气泡长度
	private void setVoiceBubble(final ViewHolder holder,final ChatForumInfo doc, int length) {
		// Sizes the bubble first, then binds the tap that plays or stops this record's clip.
		setVoiceBubbleLength(holder,length,doc);
		holder.layout_voice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
				// Each tap puts the animation drawable back on the icon. Any previous row's
				// animation is stopped at frame 3 before this row's starts.
				holder.icon_voice1.setImageResource(R.drawable.animation_voice_left_task);

                if (animationDrawable != null) {
                    animationDrawable.stop();
                    animationDrawable.selectDrawable(3);
                }
                animationDrawable = (AnimationDrawable) holder.icon_voice1.getDrawable();

				animationDrawable.start();
				String isSended=doc.getIsSended();

				// For isSended "1", a tap toggles only on the playing state. It passes a null id,
				// so voice_id becomes null once preparation is requested.
				if (isSended!=null && isSended.equals("1")){
					if (!mMediaPlayer.isPlaying()) {
						try {
							playMusic(doc.getFile(),null);
						} catch (Exception e) {
						}
					} else {
						mMediaPlayer.stop();
						animationDrawable.stop();
						animationDrawable.selectDrawable(3);
					}
				}else if (voice_id == null) {
					voice_id = doc.getId();
					playMusic(doc.getFile(),doc.getId());//播放
                } else if (voice_id.equals(doc.getId())) {
                    if (!mMediaPlayer.isPlaying()) {
						playMusic(doc.getFile(),doc.getId());
                    } else {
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
                        animationDrawable.selectDrawable(3);
                    }
                } else {
                    // A different clip: playMusic stops the one currently playing before loading
                    // this one.
                    playMusic(doc.getFile(),doc.getId());
                }
            }
        });
    }

	/**
	 * 设置语音气泡的宽度
	 * @param second 语音长度
	 */
	private void setVoiceBubbleLength(ViewHolder holder, int second,ChatForumInfo item) {
		// 如果语音长度1s 气泡长度设置最小
		int width=0;
		// On a 1080 px screen, 1 s or less gives 259, 10 s gives 259 + 10 × 8 = 339, 59 s gives
		// 731, and 60 s or more gives 756. The width is also stored on the record.
		int length = (second/1);
		if (length <= 1) {
			width = minWidth;
		} else if (length >= MAX_LENGTH) {
			width = maxWidth;
		} else {
			width = minWidth + (length * unitWidth);
		}

		ViewGroup.LayoutParams l = holder.ll_voice.getLayoutParams();
		l.width = width;
		holder.ll_voice.setLayoutParams(l);
		item.voiceBubbleLength=width;
	}
	/**
	 * 播放MUSIC类型的语音文件
	 */
	private void playMusic(String path,String id) {
		// Stops any current track, then resets, loads and prepares asynchronously, starting once
		// prepared. voice_id is updated once preparation is requested, and every exception is
		// swallowed.
		try {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(path);
			mMediaPlayer.prepareAsync();
			voice_id=id;
			// Both callbacks use the shared animationDrawable, so they start or stop the animation
			// of the row tapped last.
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mediaPlayer) {
					animationDrawable.stop();
					animationDrawable.selectDrawable(3);
				}
			});
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mediaPlayer) {
					mediaPlayer.start();
					animationDrawable.start();
				}
			});


		} catch (Exception e) {
			e.printStackTrace();
			animationDrawable.stop();
			animationDrawable.selectDrawable(3);
		}
	}

	/**
	 * Looks for the logged-in user among the record's members. isTenSec on that member's entry
	 * date picks the news_bg_no background when true and news_bg_yes otherwise. The red line is
	 * made invisible in both cases.
	 */
	private void showRedLine(ViewHolder holder, ChatForumInfo doc) {
		List<ExMember> exMemberList = doc.getMembers();
		if (exMemberList != null && exMemberList.size() > 0) {
			for (ExMember member : exMemberList) {
				String userid = member.getUserid();
				if (login_userid.equals(userid)) {
					String appenterdate = member.getAppenterdate();
					boolean ss = AndroidMethod.isTenSec(appenterdate);
					if (ss) {
						holder.tv_left_line_red.setVisibility(View.INVISIBLE);
						holder.ll_all.setBackgroundResource(R.drawable.news_bg_no);
					} else {
						holder.tv_left_line_red.setVisibility(View.INVISIBLE);
						holder.ll_all.setBackgroundResource(R.drawable.news_bg_yes);//设置我看过后
					}
				}
			}
		}
	}

	private void doneFile(ViewHolder holder, ChatForumInfo doc) {
		// file
		String fileName = doc.getFileName();
		// The file card appears only for a non-empty name whose lowercased getFilePrefix value
		// passes isFileStyle.
		if (fileName != null && fileName.length() > 0) {
			String fileSuffix = AndroidMethod.getFilePrefix(fileName).toLowerCase();
			if (fileSuffix.trim().length() > 0) {
				if (AndroidMethod.isFileStyle(fileSuffix)) {
					holder.ll_file.setVisibility(View.VISIBLE);
					ViewGroup.LayoutParams l = holder.iv_image.getLayoutParams();
                    l.width=l.height =fileIconWidth;
                    AndroidMethod.setFileIcon(holder.iv_image,fileSuffix);
					holder.tv_filename.setText(fileName);

                    // The size text is set only when isSended is null, and bytes2kb formats the
                    // byte count.
                    if (doc.getIsSended()==null) {
						String filesize = doc.getFilesize();
						if (filesize != null && filesize.length() > 0) {
							long bytes = Long.parseLong(filesize);
							String sf = AndroidMethod.bytes2kb(bytes);
							holder.tv_filesize.setText(sf);
						}
					}

					// The card carries a DownloadFile with the record's timestamp, the name with a
					// lowercased suffix, the URL and the size; clickFile reads it back from the
					// tag.
					DownloadFile downloadFile = new DownloadFile();
					String dateTime = doc.getDateTime();
					String timeStamp = DateUtil.date2TimeStamp(dateTime, "yyyy-MM-dd HH:mm:ss");
					int dot = fileName.lastIndexOf(".");
					String baseName = fileName.substring(0, dot);
					fileName = baseName + "." + fileSuffix;
					downloadFile.timeStamp = timeStamp;
					downloadFile.fileName = fileName;
					downloadFile.fileUrl = doc.getFile();
					// A null or empty filesize gives 0; otherwise it must be a numeric string that
					// fits in an int, and parseInt throws on text or on values above 2147483647.
					String fileSizeStr = doc.getFilesize();
					downloadFile.fileSize = (fileSizeStr != null && fileSizeStr.length() > 0) ? Integer.parseInt(fileSizeStr) : 0;
					holder.ll_file.setTag(downloadFile);

                    holder.ll_file.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            longClick(view,holder,"file");
                            return true;
                        }
                    });

                    holder.ll_file.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickFile(v);
                        }
                    });
                }
            }
        }
    }

    /**
     * Opens rootDir/hmc/file/<timeStamp>/<name> when that file exists; otherwise it starts
     * DownLoadFileActivity with the URL, size and target path. Any folder part of the stored name
     * is dropped first.
     */
    private void clickFile(View v){
        DownloadFile downloadFile = (DownloadFile) v.getTag();
        String timeStamp = downloadFile.timeStamp;
        String fileUrl = downloadFile.fileUrl;
        String fileName = new File(downloadFile.fileName).getName();
        int fileSize = downloadFile.fileSize;
        String path = rootDir + "/hmc/file/" + timeStamp + "/" + fileName;

        if (AndroidMethod.isFileExist(path)) {
            AndroidMethod.openFile(context, path);
        } else {
            Intent intent = new Intent(context, DownLoadFileActivity.class);
            intent.putExtra("fileName", fileName);
            intent.putExtra("fileUrl", fileUrl);
            intent.putExtra("fileSize", fileSize);
            intent.putExtra("filePath", rootDir + "/hmc/file/" + timeStamp + "/" + fileName);
            context.startActivity(intent);
        }
    }
	//表情
	private void showFacePic(TextView task_chat_content, String msg) {
		// Replaces each face name in the text with an image span and then sets the whole text at
		// once.
		SpannableStringBuilder sb = new SpannableStringBuilder(msg);
		// Matches f000 to f099 and f100 to f107; for example "f012" and "f105" match, but "f108"
		// does not.
		Matcher matcher = Pattern.compile("f0[0-9]{2}|f10[0-7]").matcher(msg);
		while (matcher.find()) {
			String faceName = matcher.group();
			InputStream is = null;
			try {
				is = this.context.getAssets().open("face/gif" + "/" + faceName + ".gif");
				// An animated GIF asset is tried first, and its update listener redraws the
				// TextView on every frame.
				sb.setSpan(new AnimatedImageSpan(new AnimatedGifDrawable(this.context, is, new AnimatedGifDrawable.UpdateListener() {
					@Override
					public void update() {
						task_chat_content.postInvalidate();
					}
				}, faceName)), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				is.close();
			} catch (Exception e) {
				// If anything fails, a PNG asset scaled to faceSize dp is used. It is cached in
				// the static CommonField.hashMap_bitmap, so each face is decoded only once per
				// process.
				Bitmap bitmap;
				try {
					if (CommonField.hashMap_bitmap.get(faceName) != null) {
						bitmap = CommonField.hashMap_bitmap.get(faceName);
					} else {

						int faceSize = AndroidMethod.dip2px(this.context, CommonField.faceSize);

						InputStream png = this.context.getAssets().open("face/png" + "/" + faceName + ".png");
						bitmap = BitmapFactory.decodeStream(png);
						png.close();
						bitmap = Bitmap.createScaledBitmap(bitmap, faceSize, faceSize, true);
						CommonField.hashMap_bitmap.put(faceName, bitmap);
					}
					ImageSpan imageSpan = new ImageSpan(this.context, bitmap);
					sb.setSpan(imageSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				e.printStackTrace();
			}
		}
		task_chat_content.setText(sb);
	}

	private String changeMsg(String msg)
    {
        String old_msg=msg;
        // Scans only text containing ']'; null and bracket-free text pass through unchanged.
        if (old_msg!=null && old_msg.contains("]")) {
            msg = changeStr(old_msg);
        }

        return msg;
    }

	/**
	 * 转换字符串
	 *
	 * @param msg
	 * @return
	 */
	private String changeStr(String msg) {
		// Walks the text character by character, collecting a token from each '[' up to the next
		// ']'. Each '[' starts a fresh token, so "[a[b]" yields "[b]".
		char[] chars = msg.toCharArray();
		String msgTmp = "";
		String strTmp = "";
		boolean isStart = false;
		boolean isAdjacent = false;
		for (char ch : chars) {
			if (ch == '[') {
				if (isStart == true)
					strTmp = "";
				if (isAdjacent == false) {
					strTmp = "";
					isStart = true;
				} else {
					isStart = false;
				}
			}
			if (ch == ']') {
				if (isStart == true) {
					isAdjacent = true;
				} else {
					isAdjacent = false;
				}
			}
			strTmp = strTmp + ch;
			msgTmp = msgTmp + ch;
			// A finished token found in expressionImgNames_chinese is replaced everywhere in the
			// text built so far by the entry at the same index in expressionImgNames_fChinese.
			// Then the token state resets.
			if (isStart == true && isAdjacent == true) {
				if (arryContains(Expressions.expressionImgNames_chinese, strTmp)) {
					int index = AndroidMethod.getIndex(Expressions.expressionImgNames_chinese, strTmp);
					String withoutBrackets = strTmp.replace("[", "").replace("]", "");
					msgTmp = msgTmp.replaceAll("\\[" + withoutBrackets + "\\]", Expressions.expressionImgNames_fChinese[index]);
				}
				isStart = false;
				isAdjacent = false;
				strTmp = "";
			}

		}
		return msgTmp;
	}
	/**
	 * Linear search of the array for an equal string.
	 */
	public static boolean arryContains(String[] strArr, String str) {
		return Arrays.asList(strArr).contains(str);
	}

	/**
	 * Replaces the highlight map. Rows pick it up the next time they are bound, because setValue
	 * does not refresh the list.
	 */
	public void setValue(Map<String, Boolean> changColorMap) {
		this.changColorMap = changColorMap;
	}

    /**
     * Builds a thumbnail from a local video off the main thread, then shows it and caches it by
     * record id.
     */
    class GetVideoThumbAsync extends AsyncTask<String, String, Bitmap> {
        private Bitmap bitmap;
        public ImageView imageView;
        public String url;
        public String id;

        public GetVideoThumbAsync(ImageView imageView, String url, String id) {
            this.imageView = imageView;
            this.url = url;
            this.id = id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            try {
                // Asks for a 240×240 thumbnail. Any exception, including a null result reaching
                // getWidth, is swallowed, and the task returns null.
                bitmap = myThumbnailUtils.createVideoThumbnail(url, 240, 240);
                Log.e("aaa", "====w " + bitmap.getWidth() + "- h " + bitmap.getHeight());
            } catch (Exception e) {

            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap videoThumbnail) {
            // The bitmap is applied only if the image view still carries this record's id, because
            // a recycled view may now show another record.
            if (id == null || id.equals(imageView.getTag())) {
                imageView.setImageBitmap(videoThumbnail);
            }
            // The result is cached even when it is null, and a null entry makes setVideoThumb
            // start a new task next time.
            hm_videoItem.put(id, videoThumbnail);
        }
    }

}
