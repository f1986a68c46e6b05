/*
 * Binds a list of NewsFeedback comments on an announcement into RecyclerView rows. Each row shows
 * the author, time and counters, text whose emoticon codes become image spans, and attachments: an
 * image, a file, a map snapshot or a video. Each row also shows up to two nested replies and a
 * show-all row. onBindViewHolder drives the work through showSubItem, showFile or showReplyFile,
 * setVideoThumb and handler, and taps go out through DoneListener callbacks or start the media
 * pager, the download screen or the map. Shared state includes the list object given to the
 * constructor, the static doneListener, the msg_change scratch field and the hm_videoItem
 * thumbnail cache. isFromList must be set before rows are created.
 */
package com.garrania.newsmain.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.garrania.Expressions;
import com.garrania.MyApplication;
import com.garrania.R;
import com.garrania.collect.util.DeleteManageDialog;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.DateUtil;
import com.garrania.common.MyThumbnailUtils;
import com.garrania.common.animate.gif.AnimatedGifDrawable;
import com.garrania.common.animate.gif.AnimatedImageSpan;
import com.garrania.download.DownLoadFileActivity;
import com.garrania.inter_face.DoneListener;
import com.garrania.mediapager.activity.MediaPagerActivity;
import com.garrania.mediapager.entity.PageData;
import com.garrania.model.AnnouncementsGet;
import com.garrania.model.DownloadFile;
import com.garrania.news.activity.NewsActivity;
import com.garrania.newsmain.activity.SelectPicPopupWindow;
import com.garrania.newsmain.fragment.AnnouncementListFragment;
import com.garrania.ormlite.news.NewsFeedback;
import com.garrania.work.TaskDetailActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Also acts as the click listener for delete buttons, so onClick expects each such view to carry
 * its row index as an Integer tag.
 */
public class AnnouncementFeedBackAdapter extends RecyclerView.Adapter<AnnouncementFeedBackAdapter.ViewHolder> implements View.OnClickListener
{
	/**
	 * Handed to each comment popup opened from ll_review_comment and written through there, so it
	 * must be set before such a tap.
	 */
	public AnnouncementListFragment fragment;
	public static final String TAG="AnnouncementFeedBackAdapter";
	private Context mycontext;
	/**
	 * Same list object the constructor received, so updateData's clear and addAll change the
	 * caller's list as well.
	 */
	ArrayList<NewsFeedback> items;
	private ViewFlipper flipper;
	private Animation mAnimationRight;
	private ArrayList<String> al_imgUrl=new ArrayList<>();
	/**
	 * Video thumbnails keyed by forumnoteid. GetVideoThumbAsync fills it and setVideoThumb reads
	 * it, so a locally stored video is decoded once per id while this adapter lives.
	 */
	public HashMap<String, Bitmap> hm_videoItem= new HashMap<>();
	public static int position;
	/**
	 * Passed on to every comment popup opened from a row; it is set from outside this class.
	 */
	public AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem thisItem;
	private ImageLoaderConfiguration configuration;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	/**
	 * Base of the local download path rootDir/hmc/file/<timeStamp>/<fileName> used by both file
	 * tap handlers.
	 */
	File rootDir=AndroidMethod.getPrivateDir2();
	/**
	 * Side of the square file icon in pixels: one seventh of the device width by integer division,
	 * e.g. a width of 1080 gives 154.
	 */
	private final int fileIconWidth = CommonField.deviceWidth / 7;
	private MyThumbnailUtils myThumbnailUtils;

	/**
	 * Read from resources once in initValue. The two comment-level labels become text view tags
	 * and then the prefix of the copy toast.
	 */
	public String str_title,str_content,str_comment_level1,str_comment_level2,str_clipboard_ok;
	/**
	 * Shared by every instance. showDeleteDialog checks it for null, but onClick's ll_input case
	 * calls it directly, so it must be set whenever that path is used.
	 */
	public static DoneListener doneListener;
	/**
	 * Overwritten on every bind and every reply with the converted text that is used as the span
	 * cache key.
	 */
	private String msg_change;
	/**
	 * Picks one of two row layouts in onCreateViewHolder; a change only affects holders created
	 * afterwards.
	 */
	public boolean isFromList;
	public String headIcon;

	/**
	 * Needs items to be an ArrayList at runtime because of the cast, and keeps that list rather
	 * than copying it. The strings are loaded first, then display options are built, then the
	 * shared ImageLoader singleton is set up with a memory cache of 20*1024*1024 = 20971520 bytes.
	 */
	public AnnouncementFeedBackAdapter(Context context, List<NewsFeedback> items)
	{
		this.mycontext = context;

		this.items = (ArrayList<NewsFeedback>) items;

		initValue();

		// Images are cached in memory and on disk, follow EXIF orientation, decode as RGB_565 at
		// two bytes per pixel, and are downsampled by an integer factor while decoding.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

		configuration = new ImageLoaderConfiguration.Builder(this.mycontext)
				.memoryCacheSize(20 * 1024 * 1024).build();

		// The field is still null at this point in each construction, so the singleton is fetched
		// and init is called every time an adapter is built.
		if (imageLoader == null)
		{
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(this.configuration);
		}

		myThumbnailUtils=new MyThumbnailUtils();
	}
	@Override
	public int getItemCount()
	{
		return items.size();
	}
	/**
	 * Caches localized labels; the constructor calls it before anything reads them.
	 */
	private void initValue()
	{
		str_clipboard_ok=mycontext.getString(R.string.clipboard_ok);
		str_title=mycontext.getString(R.string.subjct1);
		str_content=mycontext.getString(R.string.content1);
		str_comment_level1=mycontext.getString(R.string.comment_level1);
		str_comment_level2=mycontext.getString(R.string.comment_level2);
	}

	/**
	 * Both layouts must contain every id the ViewHolder looks up, because findViewById leaves a
	 * missing view null and binding it would then throw.
	 */
	@NonNull
	@Override

	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view=null;

		if(!isFromList)
			view = LayoutInflater.from(mycontext).inflate(R.layout.announcementlist_simple_item_new,parent,false);
		else
			view = LayoutInflater.from(mycontext).inflate(R.layout.announcementlist_simple_item_new1,parent,false);

		return new ViewHolder(view);
	}

	/**
	 * All four attachment areas are reset to GONE first, since recycled holders would otherwise
	 * keep the previous row's attachment. The method then fills the header, counters and
	 * listeners, the content text, the nested replies, and finally the attachment matching mime.
	 * The item is read at getAdapterPosition, while the text tap listeners below index items by
	 * the position argument.
	 */
	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
		NewsFeedback niewsFeedback = items.get(holder.getAdapterPosition());

		holder.the_image.setVisibility(View.GONE);
		holder.ll_file.setVisibility(View.GONE);
		holder.ll_map.setVisibility(View.GONE);
		holder.ll_video.setVisibility(View.GONE);

		String mime = niewsFeedback.getMime();

		// The divider is hidden only under the last row, e.g. with 5 items it is hidden at
		// position 4.
		if (position == items.size() - 1)
		{
			holder.iv_line.setVisibility(View.GONE);
		} else
		{
			holder.iv_line.setVisibility(View.VISIBLE);
		}

		// The delete button appears only on the current user's own comments. Its tag is the row
		// index that onClick and showDeleteDialog read, and getUserid must be non-null here.
		if (niewsFeedback.getUserid().equals(CommonField.idUser))
		{
			holder.btn_del.setVisibility(View.VISIBLE);
			holder.btn_del.setTag(position);
			holder.btn_del.setOnClickListener(this);
		} else
			holder.btn_del.setVisibility(View.GONE);

		// The popup takes this row's item from the tag and receives fragment and thisItem after
		// being shown; its come field is set through fragment.
		holder.ll_review_comment.setTag(niewsFeedback);
		holder.ll_review_comment.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				NewsFeedback itemtemp = (NewsFeedback) v.getTag();
				SelectPicPopupWindow	menuWindow = new SelectPicPopupWindow(mycontext, "1",itemtemp, "0");
				menuWindow.showAtLocation(holder.ll_review_comment, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				menuWindow.fragment=fragment;
				menuWindow.fragment.come="0";
				menuWindow.thisItem=thisItem;
			}
		});

		// Only the like icon is switched here, and no click listener is attached to ll_review_like
		// in this method.
		holder.ll_review_like.setTag(niewsFeedback);

		if (niewsFeedback.isLiked())
		{
			holder.iv_review_like.setImageResource(R.drawable.liked);
		} else
		{
			holder.iv_review_like.setImageResource(R.drawable.like);
		}

		//回复level1
		holder.ll_level1.setTag(niewsFeedback);
		// Hands the item to its own doneListener with the key feedback_level2 and the position
		// stored on the item, not the row index.
		holder.ll_level1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				NewsFeedback newsFeedback = (NewsFeedback) v.getTag();

				String userid = newsFeedback.getUserid();
				if (userid != null)
					userid.trim().length();

				if (newsFeedback.doneListener != null)
				{
					newsFeedback.doneListener.jobDone(newsFeedback.position, "feedback_level2","NewsSimpleAdapter", newsFeedback);
				}
			}
		});

		// The counts become text by string concatenation, so zero shows as 0.
		holder.tv_review_comment_num.setText( "" + niewsFeedback.getCommentCount());
		holder.tv_review_like_num.setText("" + niewsFeedback.getLikeCount());

		AndroidMethod.setPicToImageView(mycontext, holder.roundImage_head, niewsFeedback.getIcon());
		holder.roundImage_head.setTag(niewsFeedback);
		holder.roundImage_head.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				NewsFeedback news = (NewsFeedback) v.getTag();
				String userid = news.getUserid();
				if (userid == null || userid.trim().length() <= 0)
				{
					return;
				}
			}
		});

		{
			// An inline image is used when getImage is non-blank. getImageW and getImageH must
			// then hold integer strings, since parseInt throws otherwise. The view is sized at
			// factor 0.55, and the URL built with factor 1 becomes the tag that
			// imageViewClickListener opens.
			if ((niewsFeedback.getImage()) != null && (niewsFeedback.getImage()).trim().length() > 0)
			{
				int newW = Integer.parseInt(niewsFeedback.getImageW());
				int newH = Integer.parseInt(niewsFeedback.getImageH());
				AndroidMethod.setViewSize(holder.the_image, newW, newH, 0.55f);

				String url = niewsFeedback.getFile();
				if (url != null && url.trim().length() > 0)
				{
					String imgUrl = AndroidMethod.changeToShortImgUrl(mycontext, url, newW, newH, 0.55f, 1, null);
					niewsFeedback.setFile(url);
					AndroidMethod.setPicToImageView(mycontext, holder.the_image, imgUrl);
					String big_url = AndroidMethod.changeToShortImgUrl(mycontext, url, newW, newH, 1f, 1, null);
					holder.the_image.setTag(big_url);
				}
				holder.the_image.setOnClickListener(imageViewClickListener);
			}else
			{
				holder.the_image.setVisibility(View.GONE);
			}

			// changeMsg turns bracketed emoticon names into codes, and the result keys a shared
			// span cache. On a cache miss, handler builds the spans. Any exception on that path,
			// including from a null message reaching contains, empties and hides the text view.
			String message_original = niewsFeedback.getContent();
			if (message_original != null)
				msg_change = changeMsg(message_original);
			else
				msg_change = "";
			// This adapter only reads HashMap_font_animate; a hit reuses the prebuilt builder as
			// is.
			SpannableStringBuilder builder = CommonField.HashMap_font_animate.get(msg_change);

			if (builder == null)
			{

				try
				{
					SpannableStringBuilder spannableStringBuilder = handler(holder.textView_content, msg_change,null);
					boolean hasFace = message_original.contains("]");
					holder.textView_content.setVisibility(View.VISIBLE);
					{
						holder.textView_content.setText(spannableStringBuilder);
					}
				}
				catch (Exception e)
				{
					holder.textView_content.setText("");
					holder.textView_content.setVisibility(View.GONE);
					e.printStackTrace();
				}

			}else
			{
				holder.textView_content.setVisibility(View.VISIBLE);
				holder.textView_content.setText(builder);
			}

			// A non-blank entry in hmUserUndel for this user id replaces the item's own name.
			holder.textView_title.setText(niewsFeedback.getName());
			String hm_fromUndel = MyApplication.hmUserUndel.get(niewsFeedback.getUserid());
			if (hm_fromUndel != null && hm_fromUndel.trim().length() > 0)
				holder.textView_title.setText(hm_fromUndel);

			// A failure in time formatting is logged and leaves the label empty, so the rest of
			// the bind still runs.
			String time = "";
			try
			{
				time = AndroidMethod.getTime(mycontext, niewsFeedback.getDateTime());
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			holder.textView_time.setText(time);

			//绘制子
			if (niewsFeedback.subChatList != null && niewsFeedback.subChatList.size() > 0)
			{
				// Only the first two replies are drawn, into slots 1 and 2. An entry flagged
				// isInput fills the show-all text from getCommentCount instead. Slot visibility
				// follows the list size: 1 hides both slots, 2 shows slot 1, 3 shows both, and
				// more than 3 also shows ll_input. Every visited entry repeats this with the same
				// result.
				holder.ll_subView.setVisibility(View.VISIBLE);
				for (int i = 0; i < niewsFeedback.subChatList.size(); i++)
				{
					NewsFeedback subItem = niewsFeedback.subChatList.get(i);
					// Entries past index 1 are visited only when their isInput flag is set.
					if (i <= 1 || niewsFeedback.subChatList.get(i).isInput)
					{
						if (!niewsFeedback.subChatList.get(i).isInput)
						{
							// The listeners set below store the parent entry as their tag, not the
							// reply, so subClickListener acts on the parent.
							NewsFeedbackAdapter_review_new.TempItem tempItem =
									new NewsFeedbackAdapter_review_new.TempItem(niewsFeedback, subItem);

							if (i == 0)
							{
								showSubItem(subItem, holder, 1);
							} else if (i == 1)
							{
								showSubItem(subItem, holder, 2);
							}
						} else
						{
							holder.et_input.setText(mycontext.getString(R.string.show_all)+ " " + niewsFeedback.getCommentCount() +
									" " + mycontext.getString(R.string.num_response));
							holder.ll_input.setTag(niewsFeedback);
							holder.ll_input.setOnClickListener(subClickListener);
						}

						holder.ll_nomal1.setTag(niewsFeedback);
						holder.ll_nomal1.setOnClickListener(subClickListener);

						holder.ll_nomal2.setTag(niewsFeedback);
						holder.ll_nomal2.setOnClickListener(subClickListener);

						holder.ll_input.setVisibility(View.GONE);

						if (niewsFeedback.subChatList.size() == 1)
						{
							holder.ll_nomal1.setVisibility(View.GONE);
							holder.ll_nomal2.setVisibility(View.GONE);
						} else if (niewsFeedback.subChatList.size() == 2)
						{
							holder.ll_nomal2.setVisibility(View.GONE);
							holder.ll_nomal1.setVisibility(View.VISIBLE);
						} else if (niewsFeedback.subChatList.size() == 3)
						{
							holder.ll_nomal1.setVisibility(View.VISIBLE);
							holder.ll_nomal2.setVisibility(View.VISIBLE);
						} else if (niewsFeedback.subChatList.size() > 3)
						{
							holder.ll_nomal1.setVisibility(View.VISIBLE);
							holder.ll_nomal2.setVisibility(View.VISIBLE);
							holder.ll_input.setVisibility(View.VISIBLE);
						}
					}
				}
			} else
			{
				holder.ll_subView.setVisibility(View.GONE);
				holder.ll_nomal1.setVisibility(View.GONE);
				holder.ll_nomal2.setVisibility(View.GONE);
				holder.ll_input.setVisibility(View.GONE);
			}

			// Turns web URLs in the main text into links, after its spans have been set.
			setLinkify(holder);

			String fileName = niewsFeedback.getFileName();
			// For map and video entries the message is not shown as body text; a map entry puts it
			// in the address label instead.
			if ("application/mysqlgeo".equals(mime) ||"video/mp4".equals(mime))
				holder.textView_content.setVisibility(View.GONE);

			// showFile may hide the text again and show the file row when the file name's value
			// from getFilePrefix is one of its listed types.
			showFile(holder,niewsFeedback,fileName);
			// A map entry shows a snapshot loaded from getFile and puts the message in the address
			// label. The snapshot is scaled by 0.4 when both width and height are present, and
			// loaded from the raw URL otherwise.
			if ("application/mysqlgeo".equals(mime))
			{
				holder.the_image.setVisibility(View.GONE);
				holder.ll_map.setVisibility(View.VISIBLE);
				String  imageW= niewsFeedback.getImageW();
				String  imageH= niewsFeedback.getImageH();
				String geo_img=niewsFeedback.getFile();
				if(imageW != null && imageH != null)
				{
					int newW = Integer.parseInt(niewsFeedback.getImageW());
					int newH = Integer.parseInt(niewsFeedback.getImageH());

					String imgUrl = AndroidMethod.changeToShortImgUrl(mycontext, geo_img, newW, newH, 0.4f, 1, holder.task_chat_map);
					imageLoader.displayImage(imgUrl, holder.task_chat_map, options, null, null);
				}
				else
				{
					imageLoader.displayImage(geo_img, holder.task_chat_map, options, null, null);
				}
				holder.tv_address.setText(message_original);
			}
			// A video entry shows a thumbnail only when getVdoThumbnail is non-null. The local
			// file id from getSnFilename lets setVideoThumb use a stored copy. The item set as the
			// tag is what goPicVidioPlayer reads.
			if ("video/mp4".equals(mime))
			{
				holder.ll_video.setVisibility(View.VISIBLE);
				String vdoThumbnail=niewsFeedback.getVdoThumbnail();
				if(vdoThumbnail != null)
				{
					String fileId= niewsFeedback.getFile()!=null? AndroidMethod.getSnFilename(fileName,niewsFeedback.getFile()):"";
					setVideoThumb(holder.iv_video, niewsFeedback,fileId,vdoThumbnail);
				}

				holder.ll_video.setTag(niewsFeedback);
			}
		}
		// The video and map listeners are attached on every bind, even when those areas stay
		// hidden.
		holder.ll_video.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				goPicVidioPlayer(v);
			}
		});
		// Opens the map with longitude and latitude joined by a space, plus the zoom and the
		// message; any failure is only logged.
		holder.ll_map.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					AndroidMethod.goToMap(mycontext, niewsFeedback.getLongitude()+" "+niewsFeedback.getLatitude(),niewsFeedback.getIntzoom(),niewsFeedback.getContent());
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});

		// Each text view's tag is the label used in the copy toast. A plain tap reads items at the
		// position this listener captured at bind time and forwards it to that item's
		// doneListener.
		holder.textView_content.setTag(str_comment_level1);
		holder.textView_content.setOnLongClickListener(longClickListener);
		holder.textView_content.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view){
				NewsFeedback thisitem = items.get(position);
				if (thisitem.doneListener != null)
				{
					thisitem.doneListener.jobDone(position, "feedback_level2", "NewsSimpleAdapter", thisitem);
				}
			}
		});

		// The reply texts use the level-two label but forward the same parent entry as the main
		// text.
		holder.textView_content1.setTag(str_comment_level2);
		holder.textView_content1.setOnLongClickListener(longClickListener);
		holder.textView_content1.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view){
				NewsFeedback thisitem = items.get(position);
				if (thisitem.doneListener != null)
				{
					thisitem.doneListener.jobDone(position, "feedback_level2", "NewsSimpleAdapter", thisitem);
				}
			}
		});

		holder.textView_content2.setTag(str_comment_level2);
		holder.textView_content2.setOnLongClickListener(longClickListener);
		holder.textView_content2.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view){
				NewsFeedback thisitem = items.get(position);
				if (thisitem.doneListener != null)
				{
					thisitem.doneListener.jobDone(position, "feedback_level2", "NewsSimpleAdapter", thisitem);
				}
			}
		});

	}
	/**
	 * Looks up every sub-view once per row. The fields ending in 1 and 2 mirror the main
	 * attachment views for the two reply slots. The holder is also stored as the row view's tag.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {
		View convertView;
		LinearLayout ll_level1;
		LinearLayout ll_level2;
		TextView textView_title;
		TextView textView_title1;
		TextView textView_title2;
		TextView textView_time;
		TextView textView_theTime1;
		TextView textView_theTime2;
		TextView textView_content;
		ImageView roundImage_userHead;

		ImageView roundImage_head;
		ImageView the_image;
		Button btn_del;

		TextView tv_review_comment_num;
		TextView tv_review_like_num;

		LinearLayout ll_sub_review;
		LinearLayout ll_review_like;
		ImageView iv_review_like;
		LinearLayout ll_review_comment;
		LinearLayout ll_file;
		ImageView iv_image;
		TextView tv_filename;
		TextView tv_filesize;
		LinearLayout ll_map;
		ImageView task_chat_map;
		TextView tv_address;
		LinearLayout ll_video;
		ImageView iv_video;
		LinearLayout ll_file1;
		ImageView iv_image1;
		TextView tv_filename1;
		TextView tv_filesize1;
		LinearLayout ll_map1;
		ImageView task_chat_map1;
		TextView tv_address1;
		LinearLayout ll_video1;
		ImageView iv_video1;
		LinearLayout ll_file2;
		ImageView iv_image2;
		TextView tv_filename2;
		TextView tv_filesize2;
		LinearLayout ll_map2;
		ImageView task_chat_map2;
		TextView tv_address2;
		LinearLayout ll_video2;
		ImageView iv_video2;
		ImageView roundImage_head1;
		ImageView roundImage_head2;

		ImageView iv_line;
		LinearLayout ll_subView;
		LinearLayout ll_nomal1;
		LinearLayout ll_nomal2;
		LinearLayout ll_input;
		TextView et_input;
		TextView textView_content1;
		TextView textView_content2;
		ImageView sub_the_image1;
		ImageView sub_the_image2;
		public ViewHolder(View view){
			super(view);
			convertView=view;
			ll_level1 = (LinearLayout)convertView.findViewById(R.id.ll_level1);
			textView_title = (TextView)convertView.findViewById(R.id.textView_title);
			textView_time = (TextView)convertView.findViewById(R.id.textView_theTime);
			textView_content = (TextView)convertView.findViewById(R.id.textView_content);

			roundImage_head = (ImageView)convertView.findViewById(R.id.roundImage_head);
			the_image = (ImageView)convertView.findViewById(R.id.the_image);
			btn_del = (Button)convertView.findViewById(R.id.btn_del);
			tv_review_comment_num = (TextView)convertView.findViewById(R.id.tv_review_comment_num);
			tv_review_like_num = (TextView)convertView.findViewById(R.id.tv_review_like_num);
			ll_sub_review = (LinearLayout)convertView.findViewById(R.id.ll_sub_review);
			ll_review_like = (LinearLayout)convertView.findViewById(R.id.ll_review_like);
			iv_review_like = (ImageView)convertView.findViewById(R.id.iv_review_like);
			ll_review_comment = (LinearLayout)convertView.findViewById(R.id.ll_review_comment);
			ll_file = (LinearLayout)convertView.findViewById(R.id.ll_file);
			iv_image = (ImageView)convertView.findViewById(R.id.iv_image);
			tv_filename= (TextView)convertView.findViewById(R.id.tv_filename);
			tv_filesize= (TextView)convertView.findViewById(R.id.tv_filesize);
			ll_map = (LinearLayout)convertView.findViewById(R.id.ll_map);
			task_chat_map = (ImageView)convertView.findViewById(R.id.task_chat_map);
			tv_address= (TextView)convertView.findViewById(R.id.tv_address);
			ll_video = (LinearLayout)convertView.findViewById(R.id.ll_video);
			iv_video = (ImageView)convertView.findViewById(R.id.iv_video);
			ll_file1 = (LinearLayout)convertView.findViewById(R.id.ll_file1);
			iv_image1 = (ImageView)convertView.findViewById(R.id.iv_image1);
			tv_filename1= (TextView)convertView.findViewById(R.id.tv_filename1);
			tv_filesize1= (TextView)convertView.findViewById(R.id.tv_filesize1);
			ll_map1 = (LinearLayout)convertView.findViewById(R.id.ll_map1);
			task_chat_map1 = (ImageView)convertView.findViewById(R.id.task_chat_map1);
			tv_address1= (TextView)convertView.findViewById(R.id.tv_address1);
			ll_video1 = (LinearLayout)convertView.findViewById(R.id.ll_video1);
			iv_video1 = (ImageView)convertView.findViewById(R.id.iv_video1);
			ll_file2 = (LinearLayout)convertView.findViewById(R.id.ll_file2);
			iv_image2 = (ImageView)convertView.findViewById(R.id.iv_image2);
			tv_filename2= (TextView)convertView.findViewById(R.id.tv_filename2);
			tv_filesize2= (TextView)convertView.findViewById(R.id.tv_filesize2);
			ll_map2 = (LinearLayout)convertView.findViewById(R.id.ll_map2);
			task_chat_map2 = (ImageView)convertView.findViewById(R.id.task_chat_map2);
			tv_address2= (TextView)convertView.findViewById(R.id.tv_address2);
			ll_video2 = (LinearLayout)convertView.findViewById(R.id.ll_video2);
			iv_video2 = (ImageView)convertView.findViewById(R.id.iv_video2);

			iv_line = (ImageView)convertView.findViewById(R.id.iv_line);
			ll_subView = (LinearLayout)convertView.findViewById(R.id.ll_subView);
			ll_nomal1 = (LinearLayout)convertView.findViewById(R.id.ll_nomal1);
			ll_nomal2 = (LinearLayout)convertView.findViewById(R.id.ll_nomal2);
			ll_input = (LinearLayout)convertView.findViewById(R.id.ll_input);
			et_input = (TextView)convertView.findViewById(R.id.et_input);
			textView_content1 = (TextView)convertView.findViewById(R.id.textView_content1);
			textView_content2 = (TextView)convertView.findViewById(R.id.textView_content2);
			sub_the_image1 = (ImageView)convertView.findViewById(R.id.sub_the_image1);
			sub_the_image2 = (ImageView)convertView.findViewById(R.id.sub_the_image2);
			convertView.setTag(this);
		}
	}
	/**
	 * Fills reply slot 1 or 2 of a row; any other index leaves every view null, and the first
	 * setVisibility then throws. The text gets the author name and a full-width colon as a prefix,
	 * and handler colours that name. Attachments follow the same rules as the main entry but use
	 * the slot's own views.
	 */
	private void showSubItem(NewsFeedback subItem, ViewHolder cnvView , int index) {
		TextView tv_content=null;
		ImageView the_image=null;
		LinearLayout ll_file =null;
		LinearLayout ll_map = null;
		LinearLayout ll_video=null;
		ImageView iv_image=null;
		TextView tv_filename=null;
		TextView tv_filesize=null;
		TextView tv_address=null;
		ImageView task_chat_map=null;
		ImageView iv_video=null;
		if (index == 1) {
			tv_content = cnvView.textView_content1;
			the_image = cnvView.sub_the_image1;
			ll_file = cnvView.ll_file1;
			ll_map = cnvView.ll_map1;
			ll_video = cnvView.ll_video1;
			iv_image = cnvView.iv_image1;
			tv_filename= cnvView.tv_filename1;
			tv_filesize= cnvView.tv_filesize1;
			iv_video= cnvView.iv_video1;
			task_chat_map= cnvView.task_chat_map1;
			tv_address= cnvView.tv_address1;
		} else if (index == 2) {
			tv_content = cnvView.textView_content2;
			the_image = cnvView.sub_the_image2;
			ll_file = cnvView.ll_file2;
			ll_map = cnvView.ll_map2;
			ll_video = cnvView.ll_video2;
			iv_image = cnvView.iv_image2;
			tv_filename= cnvView.tv_filename2;
			tv_filesize= cnvView.tv_filesize2;
			iv_video= cnvView.iv_video2;
			task_chat_map= cnvView.task_chat_map2;
			tv_address= cnvView.tv_address2;
		}
		the_image.setVisibility(View.GONE);
		ll_file.setVisibility(View.GONE);
		ll_map.setVisibility(View.GONE);
		ll_video.setVisibility(View.GONE);
		String mime = subItem.getMime();
		String fileName = subItem.getFileName();
		String fileUrl = subItem.getFile();
		String _userName = subItem.getName();
		String msg = subItem.getContent();
		// A non-blank name from hmUserUndel takes priority over the reply's own name.
		String userName = MyApplication.hmUserUndel.get(subItem.getUserid());
		if (userName == null || userName.trim().length() <= 0)
			userName = _userName;

		// For example, name N with text hi gives N：hi, and name N with no text gives N：.
		if (userName != null && userName.trim().length() > 0) {
			if (msg == null)
				msg = userName + "：";
			else
				msg = userName + "：" + msg;

		}
		msg_change = changeMsg(msg);
		SpannableStringBuilder builder = CommonField.HashMap_font_animate.get(msg_change);
		if (builder == null) {
			try
			{
				SpannableStringBuilder spannableStringBuilder = handler(tv_content, msg_change, userName);
				boolean hasFace = msg.contains("]");
				tv_content.setVisibility(View.VISIBLE);
				{
					tv_content.setText(spannableStringBuilder);
				}
			} catch (Exception e) {
				tv_content.setText("");
				tv_content.setVisibility(View.GONE);
				e.printStackTrace();
			}
		} else {
			tv_content.setVisibility(View.VISIBLE);
			tv_content.setText(builder);
		}

		if ((subItem.getImage()) != null && (subItem.getImage()).trim().length() > 0) {
			int newW = Integer.parseInt(subItem.getImageW());
			int newH = Integer.parseInt(subItem.getImageH());
			AndroidMethod.setViewSize(the_image, newW, newH, 0.55f);

			the_image.setVisibility(View.VISIBLE);

			// The URL is written back unchanged. A small URL at factor 0.55 is shown, and a full
			// URL at factor 1 is stored as the click tag.
			String url = subItem.getFile();
			if (url != null && url.trim().length() > 0) {
				url.trim().length();
			}
			subItem.setFile(url);
			String imgUrl = AndroidMethod.changeToShortImgUrl(mycontext, url, newW, newH, 0.55f, 1, null);
			String big_url = AndroidMethod.changeToShortImgUrl(mycontext, url, newW, newH, 1f, 1, null);
			AndroidMethod.setPicToImageView(mycontext, the_image, imgUrl);
			the_image.setTag(big_url);
			the_image.setOnClickListener(imageViewClickListener);
		} else
			the_image.setVisibility(View.GONE);

		// Map and video replies hide their text line; a map reply shows the message in the address
		// label instead.
		if ("application/mysqlgeo".equals(mime) ||"video/mp4".equals(mime))
			tv_content.setVisibility(View.GONE);
		// Same file handling as showFile, but on this slot's views.
		showReplyFile(subItem,fileName,tv_content,ll_file,iv_image,tv_filename,tv_filesize);
		if ("application/mysqlgeo".equals(mime))
		{
			the_image.setVisibility(View.GONE);
			ll_map.setVisibility(View.VISIBLE);
			String  imageW= subItem.getImageW();
			String  imageH= subItem.getImageH();
			if(imageW != null && imageH != null)
			{
				int newW = Integer.parseInt(imageW);
				int newH = Integer.parseInt(imageH);
				String imgUrl = AndroidMethod.changeToShortImgUrl(mycontext, fileUrl, newW, newH, 0.4f, 1, task_chat_map);
				imageLoader.displayImage(imgUrl, task_chat_map, options, null, null);
			}
			else
			{
				imageLoader.displayImage(fileUrl, task_chat_map, options, null, null);
			}
			tv_address.setText(msg);
		}
		if ("video/mp4".equals(mime))
		{
			ll_video.setVisibility(View.VISIBLE);
			String vdoThumbnail=subItem.getVdoThumbnail();
			if(vdoThumbnail != null)
			{
				String fileId= subItem.getFile()!=null? AndroidMethod.getSnFilename(fileName,subItem.getFile()):"";
				setVideoThumb(iv_video, subItem,fileId,vdoThumbnail);
			}
			ll_video.setTag(subItem);
		}

		// Listeners are set on every call. The map listener captures subItem, so a slot opens the
		// coordinates of the reply last drawn into it.
		ll_video.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				goPicVidioPlayer(v);
			}
		});
		ll_map.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					AndroidMethod.goToMap(mycontext, subItem.getLongitude()+" "+subItem.getLatitude(),subItem.getIntzoom(),subItem.getContent());
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});

	}
	/**
	 * Shows a download row when getFilePrefix, lowercased, gives one of 13 values: pdf, doc, docx,
	 * xls, xlsx, ppt, pptx, txt, zip, rar, avi, mp3 or mov; otherwise nothing changes. A
	 * DownloadFile tag records a timestamp from the item date, a name with no directory part, the
	 * URL and the size. A tap opens the local copy if it exists, or else starts
	 * DownLoadFileActivity with the target path.
	 */
	private void showReplyFile(NewsFeedback subItem,String fileName,TextView tv_content,LinearLayout ll_file,ImageView iv_image,
							   TextView tv_filename,TextView tv_filesize)
	{
		if (fileName != null && fileName.length() > 0)
		{
			String filePrefix = AndroidMethod.getFilePrefix(fileName).toLowerCase();
			if (filePrefix.trim().length() > 0)
			{
				if (filePrefix.equals("pdf") || filePrefix.equals("doc") || filePrefix.equals("docx") || filePrefix.equals("xls")
						|| filePrefix.equals("xlsx") || filePrefix.equals("ppt") || filePrefix.equals("pptx") || filePrefix.equals("txt")
						|| filePrefix.equals("zip") || filePrefix.equals("rar") || filePrefix.equals("avi") ||
						filePrefix.equals("mp3") || filePrefix.equals("mov"))
				{
					tv_content.setVisibility(View.GONE);
					ll_file.setVisibility(View.VISIBLE);
					ViewGroup.LayoutParams params = iv_image.getLayoutParams();
					// The icon is forced square at fileIconWidth by changing its existing
					// LayoutParams in place.
					params.width = params.height = fileIconWidth;
					AndroidMethod.setFileIcon(iv_image, filePrefix);
					tv_filename.setText(fileName);
					String strSize = subItem.getFilesize();
					// Size text appears only for a non-empty size string; Long.parseLong throws on
					// anything that is not a number.
					if (strSize != null && strSize.length() > 0)
					{
						String strSize1 = AndroidMethod.bytes2kb(Long.parseLong(strSize));
						tv_filesize.setText(strSize1);
					}
					DownloadFile downloadFile = new DownloadFile();
					// The date must fit yyyy-MM-dd HH:mm:ss for date2TimeStamp, and the stamp
					// names the download subfolder.
					String timeStamp = DateUtil.date2TimeStamp(subItem.getDateTime(), "yyyy-MM-dd HH:mm:ss");
					// Replaces what follows the last dot with the lowercased value, e.g.
					// report.PDF with PDF becomes report.pdf. The name needs a dot, since
					// lastIndexOf gives -1 otherwise and substring throws.
					String downFileName=fileName.substring(0, fileName.lastIndexOf("."))+"."+filePrefix;
					downloadFile.timeStamp = timeStamp;
					downloadFile.fileName=localFileName(downFileName);
					downloadFile.fileUrl = subItem.getFile();
					try
					{
						// A size that does not parse as an int is logged and leaves fileSize at
						// its default.
						downloadFile.fileSize = Integer.parseInt(subItem.getFilesize());
					} catch (NumberFormatException e)
					{
						e.printStackTrace();
					}
					ll_file.setTag(downloadFile);

					ll_file.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							DownloadFile downloadFile = (DownloadFile) v.getTag();
							String timeStamp = downloadFile.timeStamp;
							String fileUrl = downloadFile.fileUrl;
							String fileName = downloadFile.fileName;
							int fileSize = downloadFile.fileSize;
							// The same path string is passed to the download activity, so after a
							// download the next tap finds the file and opens it.
							String filePath = rootDir + "/hmc/file/" + timeStamp + "/" + fileName;
							if (AndroidMethod.isFileExist(filePath))
							{
								AndroidMethod.openFile(mycontext, filePath);
							}else
							{
								Intent intent = new Intent(mycontext, DownLoadFileActivity.class);
								intent.putExtra("fileName", fileName);
								intent.putExtra("fileUrl", fileUrl);
								intent.putExtra("fileSize", fileSize);
								intent.putExtra("filePath", rootDir + "/hmc/file/" + timeStamp + "/" + fileName);
								mycontext.startActivity(intent);
							}
						}
					});
				}
			}
		}
	}

	/**
	 * Main-row version of showReplyFile using the holder's ll_file, iv_image, tv_filename and
	 * tv_filesize, with the same list of values, tag and tap handling.
	 */
	private void showFile(ViewHolder holder,NewsFeedback niewsFeedback,String fileName)
	{
		if (fileName != null && fileName.length() > 0)
		{
			String filePrefix = AndroidMethod.getFilePrefix(fileName).toLowerCase();
			if (filePrefix.trim().length() > 0)
			{
				if (filePrefix.equals("pdf") || filePrefix.equals("doc") || filePrefix.equals("docx") || filePrefix.equals("xls")
						|| filePrefix.equals("xlsx") || filePrefix.equals("ppt") || filePrefix.equals("pptx") || filePrefix.equals("txt")
						|| filePrefix.equals("zip") || filePrefix.equals("rar") || filePrefix.equals("avi") ||
						filePrefix.equals("mp3") || filePrefix.equals("mov"))
				{
					holder.textView_content.setVisibility(View.GONE);
					holder.ll_file.setVisibility(View.VISIBLE);
					ViewGroup.LayoutParams params = holder.iv_image.getLayoutParams();
					params.width = params.height = fileIconWidth;
					AndroidMethod.setFileIcon(holder.iv_image, filePrefix);
					holder.tv_filename.setText(fileName);
					String strSize = niewsFeedback.getFilesize();
					if (strSize != null && strSize.length() > 0)
					{
						String strSize1 = AndroidMethod.bytes2kb(Long.parseLong(strSize));
						holder.tv_filesize.setText(strSize1);
					}
					DownloadFile downloadFile = new DownloadFile();
					String timeStamp = DateUtil.date2TimeStamp(niewsFeedback.getDateTime(), "yyyy-MM-dd HH:mm:ss");
					String downFileName=fileName.substring(0, fileName.lastIndexOf("."))+"."+filePrefix;

					downloadFile.timeStamp = timeStamp;
					downloadFile.fileName=localFileName(downFileName);
					downloadFile.fileUrl = niewsFeedback.getFile();
					try
					{
						downloadFile.fileSize = Integer.parseInt(niewsFeedback.getFilesize());
					} catch (NumberFormatException e)
					{
						e.printStackTrace();
					}
					holder.ll_file.setTag(downloadFile);

					holder.ll_file.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							DownloadFile downloadFile = (DownloadFile) v.getTag();
							String timeStamp = downloadFile.timeStamp;
							String fileUrl = downloadFile.fileUrl;
							String fileName = downloadFile.fileName;
							int fileSize = downloadFile.fileSize;
							String filePath = rootDir + "/hmc/file/" + timeStamp + "/" + fileName;
							if (AndroidMethod.isFileExist(filePath))
							{
								AndroidMethod.openFile(mycontext, filePath);
							}else
							{
								Intent intent = new Intent(mycontext, DownLoadFileActivity.class);
								intent.putExtra("fileName", fileName);
								intent.putExtra("fileUrl", fileUrl);
								intent.putExtra("fileSize", fileSize);
								intent.putExtra("filePath", rootDir + "/hmc/file/" + timeStamp + "/" + fileName);
								mycontext.startActivity(intent);
							}
						}
					});
				}
			}
		}
	}
	/**
	 * Keeps only what follows the last slash or backslash, e.g. a/b\c.txt gives c.txt, and returns
	 * a name with neither unchanged.
	 */
	private static String localFileName(String name)
	{
		int cut = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		return cut >= 0 ? name.substring(cut + 1) : name;
	}
	/**
	 * Tags the view with the item id so a late background result can check it. If filePath exists
	 * locally, the item's size is overwritten with the file length and the bitmap comes from the
	 * cache or a background decode. Otherwise the remote vdoThumbnail is loaded through the
	 * ImageLoader.
	 */
	private void setVideoThumb(ImageView imageView, NewsFeedback  news_data, String filePath ,String vdoThumbnail)
	{
		imageView.setTag(news_data.getForumnoteid());
		File file=new File(filePath);
		if(file.exists())
		{
			news_data.setFilesize(String.valueOf(file.length()));
			Bitmap bitmap = hm_videoItem.get(news_data.getForumnoteid());
			if (bitmap != null)
			{
				imageView.setImageBitmap(bitmap);
			}else
			{
				GetVideoThumbAsync async = new GetVideoThumbAsync(imageView, filePath,news_data.getForumnoteid());
				async.execute();
			}
		}else
			imageLoader.displayImage(vdoThumbnail,imageView,options);
	}
	/**
	 * Decodes a 240 by 240 thumbnail from a local video off the main thread. Any failure is
	 * swallowed and returns null. onPostExecute caches the result under id, null included, so
	 * later binds of that id reuse it.
	 */
	class GetVideoThumbAsync extends AsyncTask<String, String, Bitmap> {
		private Bitmap bitmap;
		public ImageView imageView;
		public String url;
		public String id;
		public GetVideoThumbAsync(ImageView imageView, String url,String id)
		{
			this.imageView = imageView;
			this.url = url;
			this.id = id;
		}
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected Bitmap doInBackground(String... params)
		{
			try
			{
				bitmap = myThumbnailUtils.createVideoThumbnail(url, 240, 240);
				Log.e("aaa","====w "+bitmap.getWidth()+"- h "+bitmap.getHeight());
			} catch (Exception e)
			{
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap)
		{
			// Recycled views may now show another item, so the bitmap is set only when the view's
			// tag still equals id.
			if (id == null ? imageView.getTag() == null : id.equals(imageView.getTag()))
				imageView.setImageBitmap(bitmap);
			hm_videoItem.put(id,bitmap);
		}
	}
	/**
	 * Opens MediaPagerActivity for the one item held in the tapped view's tag, so currentPosition
	 * stays 0. A page is added only for the listed image, octet-stream and mp4 mime values. Mimes
	 * containing video get the download fields, mimes containing image get jpg or gif, and
	 * octet-stream gets neither type.
	 */
	private void goPicVidioPlayer(View v)
	{
		String id="";
		String senderName="";
		String forumNoteID="";
		String mime = "";
		ArrayList<String> al_forumnoteid=new ArrayList<>();
		ArrayList<String> al_url=new ArrayList<>();
		int currentPosition=0;
		NewsFeedback items_img=(NewsFeedback)v.getTag();
		int j=0;
		if (items_img != null) {
			forumNoteID=items_img.getForumnoteid();
		}
		ArrayList<PageData> pageDataList = new ArrayList<PageData>();
		ArrayList<NewsFeedback> newsList = new ArrayList<NewsFeedback>();
		newsList.add(items_img);
		for(NewsFeedback data : newsList)
		{
			mime = data.getMime();
			id=data.getForumnoteid();
			senderName = data.getName();
			if("image/png".equals(mime) ||  "image/jpeg".equals(mime) ||  "image/gif".equals(mime) || "application/octet-stream".equals(mime)
					|| "video/mp4".equals(mime))
			{
				PageData pageData = new PageData();
				pageData.url = data.getFile();
				pageData.desc = data.getContent();
				pageData.id = data.getForumnoteid();
				pageData.senderId = data.getUserid();
				pageData.senderName = senderName;
				pageData.send_flag = TaskDetailActivity.TAG;
				if (data.getMime().contains("video"))
				{
					pageData.dataType = PageData.DataType.VIDEO;
					pageData.dlUrl = data.getFile();
					pageData.fileName = data.getFileName();
					pageData.fileSize = data.getFilesize();
					pageData.vdoThumbnail = data.getVdoThumbnail();
				}else if (data.getMime().contains("image"))
				{
					pageData.dataType = PageData.DataType.IMG;
					pageData.mime = "image/jpg";
					if("image/gif".equals(data.getMime()))
					{
						pageData.mime = "gif";
					}
				}
				pageDataList.add(pageData);
				if(forumNoteID.equals(id))
				{
					currentPosition=j;
				}
				j++;
			}
		}

		Intent intent = new Intent(mycontext, MediaPagerActivity.class);
		intent.putExtra("activityName", "news");
		intent.putExtra("pagePosition", currentPosition);//当前位置
		intent.putExtra("pageDatas", pageDataList);

		// NEW_TASK lets startActivity work when mycontext is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mycontext.startActivity(intent);

	}

	/**
	 * Writes a reply's name-prefixed, span-decorated text and its optional image into the given
	 * views, with the same cache, colouring and image sizing rules as the slot version.
	 */
	private void showSubItem(NewsFeedback subItem, ImageView iv_head, TextView tv_title, TextView tv_content, TextView tv_time,ImageView the_image)
	{
		String title = subItem.getName();
		String msg = subItem.getContent();

		String userName = MyApplication.hmUserUndel.get(subItem.getUserid());
		if(userName != null && userName.trim().length() > 0)
			title = userName;

		if (title != null && title.trim().length() > 0)
		{
			if (msg == null)
				msg = title + "：";
			else
				msg = title + "：" + msg;
		}

		msg_change = changeMsg(msg);
		SpannableStringBuilder builder = CommonField.HashMap_font_animate.get(msg_change);
		if (builder == null)
		{
			try
			{
				SpannableStringBuilder spannableStringBuilder = handler(tv_content, msg_change,title);
				boolean hasFace = msg.contains("]");
				{
					tv_content.setText(spannableStringBuilder);
				}
			}
			catch (Exception e)
			{
				tv_content.setText("");
				tv_content.setVisibility(View.GONE);
				e.printStackTrace();
			}

		}else
		{
			tv_content.setVisibility(View.VISIBLE);
			tv_content.setText(builder);
		}

		if ((subItem.getImage()) != null && (subItem.getImage()).trim().length() > 0)
		{
			int newW = Integer.parseInt(subItem.getImageW());
			int newH = Integer.parseInt(subItem.getImageH());
			AndroidMethod.setViewSize(the_image, newW, newH, 0.55f);

			the_image.setVisibility(View.VISIBLE);

			String url = subItem.getFile();
			if (url != null && url.trim().length() > 0)
			{
				url.trim().length();
			}
			subItem.setFile(url);
			String imgUrl = AndroidMethod.changeToShortImgUrl(mycontext, url, newW, newH, 0.55f, 1, null);
			String big_url = AndroidMethod.changeToShortImgUrl(mycontext, url, newW, newH, 1f, 1, null);
			AndroidMethod.setPicToImageView(mycontext, the_image, imgUrl);
			the_image.setTag(big_url);
			the_image.setOnClickListener(imageViewClickListener);
		}else
			the_image.setVisibility(View.GONE);

	}
	/**
	 * Only web URLs are linked, and only in the main text view.
	 */
	private void setLinkify(ViewHolder holder) {
		Linkify.addLinks(holder.textView_content, Linkify.WEB_URLS);
	}
	/**
	 * Builds the shown text. Each match of f000 to f099 or f100 to f107 gets an animated GIF span
	 * from face/gif in assets, or if that fails a PNG from face/png scaled to faceSize dp and
	 * cached in hashMap_bitmap. The first nameLongth characters then get a fixed colour. This
	 * assumes the content starts with the trimmed name, as showSubItem builds it.
	 */
	@SuppressWarnings("deprecation")
	private SpannableStringBuilder handler(final TextView gifTextView, String content,String name) {
		int nameLongth=0;
		if(name != null && name.trim().length() > 0)
		{
			nameLongth=name.trim().length();
		}
		// Null or blank content becomes empty, which gives a builder with no spans.
		if(content == null || content.trim().length() <= 0)
			content = "";
		SpannableStringBuilder sb = new SpannableStringBuilder(content);
		String regex = "f0[0-9]{2}|f10[0-7]";
		Pattern patten = Pattern.compile(regex);
		Matcher matcher = patten.matcher(content);
		while (matcher.find()) {

			String key = matcher.group();
			try {
				// 表情的 gif 资源路径
				String gif = "face/gif/" + key + ".gif";
				InputStream is = mycontext.getAssets().open(gif);

				AnimatedImageSpan span_tmp = new AnimatedImageSpan(new AnimatedGifDrawable(
						mycontext, is, new AnimatedGifDrawable.UpdateListener() {
					@Override
					public void update() {
						// Redraws the text view on each GIF frame; postInvalidate may be called
						// off the main thread.
						gifTextView.postInvalidate();
					}
				},key));
				sb.setSpan(span_tmp, matcher.start(), matcher.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				is.close();

			} catch (Exception e) {
				// Any failure on the GIF path falls back to the PNG of the same code.
				try {
					String png="face/png/" + key + ".png";
					Bitmap bitmap=null;
					if(CommonField.hashMap_bitmap.get(key)!= null) {
						bitmap = CommonField.hashMap_bitmap.get(key);
					}else
					{
						int newsize=AndroidMethod.dip2px(mycontext,CommonField.faceSize);
						InputStream pngStream = mycontext.getAssets().open(png);
						try
						{
							bitmap= BitmapFactory.decodeStream(pngStream);
						} finally
						{
							pngStream.close();
						}

						// Scaled to a square of faceSize dp converted to pixels, then cached so
						// later matches of the same code skip decoding.
						bitmap= Bitmap.createScaledBitmap(bitmap, newsize, newsize, true);
						CommonField.hashMap_bitmap.put(key,bitmap);
					}
					sb.setSpan(new ImageSpan(mycontext,bitmap), matcher.start(), matcher.end(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} catch (IOException e1)
				{
					e1.printStackTrace();
				}
				e.printStackTrace();
			}
		}
		if(name != null && name.trim().length() > 0)
			sb.setSpan(new ForegroundColorSpan(Color.parseColor("#ef8448")), 0, nameLongth,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return sb;
	}

	/**
	 * Only text containing ']' goes through changeStr; all other text, including empty text, is
	 * returned as is. str must be non-null.
	 */
	private String changeMsg(String str)
	{
		String strchange=str;
		if(str.contains("]"))
		{
			strchange=changeStr(str);
		}
		return strchange;
	}

	/**
	 * Scans characters with j marking an open '[' and k marking the ']' that closes it. When both
	 * are set, the buffered '[...]' is looked up in expressionImgNames_chinese. If found, every
	 * occurrence so far is replaced by the code at the same index in expressionImgNames_fChinese,
	 * e.g. '[x]' at index 3 turns a[x] into a followed by entry 3.
	 */
	private String changeStr(String str)
	{
		char[] mychar = str.toCharArray();
		String buff = "";
		String str1 = "";
		int j = 0;
		int k = 0;
		for (char char1 : mychar) {
			// A new '[' clears the buffer, so in [a[b] only [b] is looked up.
			if (char1 == '['){
				if (j == 1) {
					buff = "";
				}
				if (k == 0) {
					buff = "";
					j = 1;
				} else {
					j = 0;
				}
			}
			// A ']' with no open '[' leaves k at 0, so stray closing brackets are copied
			// unchanged.
			if (char1 == ']') {

				if (j == 1) {
					k = 1;
				} else {
					k = 0;
				}
			}
			buff += char1;
			str1 += char1;

			if (k == 1 && j == 1)
			{
				if(arryContains(Expressions.expressionImgNames_chinese, buff))
				{
					int index = AndroidMethod.getIndex(Expressions.expressionImgNames_chinese, buff);
					// The brackets are escaped for replaceAll, so [x] becomes the pattern \[x\].
					String str2 = "\\["+buff.replace("[", "").replace("]", "") + "\\]";

					str1=str1.replaceAll(str2, Expressions.expressionImgNames_fChinese[index]);


				}
				// Both flags and the buffer reset after each closed pair, whether or not it
				// matched.
				k = 0;
				j = 0;

				buff = "";
			}


		}

		return str1;
	}


	/**
	 * Linear search using equals over arr, which must be non-null.
	 */
	public static boolean arryContains(String arr[], String targetValue) {
		return Arrays.asList(arr).contains(targetValue);
	}

	/**
	 * On confirm, the static doneListener gets reduceComment with the row index if it is set.
	 * Otherwise the item is stored in tempNewsFeedback, and deletion goes to the current
	 * announcement list fragment with the whole list and the item's announcementItem.
	 */
	private void showDeleteDialog(final int position) {
		DeleteManageDialog deleteManageDialog = new DeleteManageDialog(mycontext,
				mycontext.getString(R.string.del_comment),
				mycontext.getString(R.string.sure_del_comment));
		deleteManageDialog.setOnConfirmListener(new DeleteManageDialog.OnConfirmListener() {
			@Override
			public void confirm() {
				if (doneListener != null) {
					doneListener.jobDone(position, "reduceComment", "NewsSimpleAdapter");
				} else {
					CommonField.tempNewsFeedback = items.get(position);
					CommonField.announcementmain_ListFragment.currentFragment.newsFeed_delforumnote(position,items,CommonField.tempNewsFeedback.announcementItem);
				}
			}
		});
		deleteManageDialog.showDialog();
	}
	/**
	 * Reads the row index from the tag and stores that item in tempNewsFeedback before dispatching
	 * by view id; only btn_del and ll_input are handled.
	 */
	@Override
	public void onClick(View v)
	{
		int position = (int) v.getTag();
		CommonField.tempNewsFeedback = items.get(position);

		switch (v.getId())
		{
			case R.id.btn_del:
				showDeleteDialog(position);
				break;
			case R.id.ll_input:
				doneListener.jobDone(position, "feedback_level2_input", "NewsSimpleAdapter");
				break;
		}
	}
	/**
	 * Opens the full image whose URL is the view's tag, after cutting everything from &height
	 * onward, e.g. u?w=1&height=2 becomes u?w=1. The pager gets a single IMG page at position 0.
	 */
	View.OnClickListener imageViewClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String strImgFiles=v.getTag().toString();
			if(strImgFiles.contains("&height"))
				strImgFiles=strImgFiles.substring(0, strImgFiles.indexOf("&height"));

			ArrayList<PageData> pageDataList =getPageDatas(strImgFiles);
			Intent intent = new Intent();
			intent.putExtra("activityName", "news");
			intent.putExtra("pagePosition", 0);//当前位置
			intent.putExtra("pageDatas", pageDataList);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClass(mycontext, MediaPagerActivity.class);
			mycontext.startActivity(intent);

		}
	};
	/**
	 * Reply slots forward feedback_level2 and the show-all row forwards feedback_level2_input,
	 * both to the tagged entry's own doneListener with its stored position. A slot whose entry has
	 * a blank user id does nothing. The entry's doneListener must be set for either path.
	 */
	View.OnClickListener subClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.ll_nomal1:
				case R.id.ll_nomal2:
					//获取该子项数据
					NewsFeedback newsFeedback = (NewsFeedback) v.getTag();
					String userid = newsFeedback.getUserid();
					if (userid == null || userid.trim().length() <= 0)
						return;
					newsFeedback.doneListener.jobDone(newsFeedback.position, "feedback_level2","NewsSimpleAdapter", newsFeedback);
					break;
				case R.id.ll_input:
					NewsFeedback newsFeedback1 = (NewsFeedback) v.getTag();
					newsFeedback1.doneListener.jobDone(newsFeedback1.position, "feedback_level2_input","NewsSimpleAdapter", newsFeedback1);

					break;

			}
		}
	};
	/**
	 * Wraps one URL as a single IMG page flagged with NewsActivity.TAG.
	 */
	public ArrayList<PageData> getPageDatas(String strImgFiles) {
		ArrayList<PageData> pageDataList = new ArrayList<PageData>();
		PageData pageData = new PageData();
		pageData.url = strImgFiles;
		pageData.dataType = PageData.DataType.IMG;
		pageData.send_flag = NewsActivity.TAG;
		pageDataList.add(pageData);

		return pageDataList;
	}
	/**
	 * Copies the text view's current text to the clipboard and shows a toast: the view's tag
	 * label, then str_clipboard_ok from the current announcement fragment. Returning true consumes
	 * the long press, so the tap listener does not also fire.
	 */
	View.OnLongClickListener longClickListener = new View.OnLongClickListener(){
		public boolean onLongClick(View view) {
			TextView tv_msg=(TextView) view;
			String msg_msg="";
			msg_msg=(String)view.getTag();
			ClipboardManager cmb = (ClipboardManager) mycontext.getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(tv_msg.getText().toString());
			Toast.makeText(mycontext, msg_msg+CommonField.announcementmain_ListFragment.currentFragment.str_clipboard_ok, Toast.LENGTH_SHORT).show();
			return true;
		}
	};
	/**
	 * Replaces the contents of the held list in place and redraws every row.
	 */
	public void updateData(int tag, List<NewsFeedback> item){
		{
			items.clear();
			if(item!=null)
				items.addAll(item);
			notifyDataSetChanged();
		}
	}
}
