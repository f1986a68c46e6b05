/*
 * Renders forum posts (ChatForumInfo) as rows of the gonggao_item layout in a RecyclerView, with a
 * header, a content area and a collapsible reply list. The constructor keeps the list, context and
 * flag, sets up the shared Universal Image Loader, and caches the strings and colours that binding
 * needs. Each bind first resets the recycled row, then picks one content layout from the share id,
 * the MIME type and the file-name suffix, and wires clicks that open ChatActivity or
 * DelStickActivity or toggle the replies. Replies come from a map keyed by post id, supplied
 * through setListReply, which redraws every row.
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
import com.garrania.ChatActivity;
import com.garrania.Expressions;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.chatfragment.DelStickActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.ExpressionUtil;
import com.garrania.common.MyListView;
import com.garrania.common.RoundImageView;

import java.util.HashMap;
import java.util.List;

public class GonggaoAdapter extends RecyclerView.Adapter<GonggaoAdapter.ViewHolder> {
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ImageLoaderConfiguration configuration;
	private Context ctx;
	private List<String> mDatas;
	private int index = 0;
	private final int COUNT = 30;
	/**
	 * Scratch value that each bind overwrites; only the post being bound at that moment decides
	 * it.
	 */
	private boolean isadmin = false;
	private String login_userid;
	/**
	 * Like mime below, overwritten on every bind and read only within that same showDataView call.
	 */
	private String share_docid;
	private String mime;
	private List<ChatForumInfo> list;
	private String str_image, str_video, str_voice;
	private int font_color_3f, font_color_99;
	private String str_bad_net;
	private String flag;
	private LinearLayout ll_head;
	/**
	 * Maps a post id (ChatForumInfo.getId) to its replies; stays null until setListReply is
	 * called, and rows then show no reply count.
	 */
	HashMap<String, List<ChatForumInfo>> list_reply_stick;

	/**
	 * Replaces the whole reply map and rebinds every row, because any post's reply count may have
	 * changed.
	 */
	public void setListReply(HashMap<String, List<ChatForumInfo>> list_reply_stick) {
		this.list_reply_stick = list_reply_stick;
		notifyDataSetChanged();
	}


	/**
	 * A flag of "1" hides the edit control on every row.
	 */
	public GonggaoAdapter(Context ctx, List<ChatForumInfo> list, String flag) {
		super();
		utilValue(ctx, list, flag);
	}

	private void utilValue(Context ctx, List<ChatForumInfo> list, String flag) {
		this.list = list;
		this.ctx = ctx;
		this.flag = flag;
		// 20 × 1024 × 1024 = 20,971,520 bytes of memory cache for decoded bitmaps.
		int memoryCacheSize = 20 * 1024 * 1024; // 20 MiB
		configuration = new ImageLoaderConfiguration.Builder(ctx).memoryCacheSize(memoryCacheSize).build();
		// One placeholder drawable covers loading, failure and empty URIs. RGB_565 stores 2 bytes
		// per pixel instead of 4, and IN_SAMPLE_INT decodes down-sampled by an integer factor,
		// which together keep list images small in memory.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image)
				.showImageOnFail(R.drawable.image) // resource or drawable
				.showImageForEmptyUri(R.drawable.image)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

		// ImageLoader.getInstance returns the library's process-wide singleton, so every adapter
		// instance initialises that same loader with this configuration.
		if (imageLoader == null) {
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(configuration);
		}

		// showDataView calls equals on this id, so the session must hold an "IdUser" entry before
		// any row is bound.
		login_userid = new SessionManager(ctx).getUserDetails().get("IdUser");
		// Resources are read once here so that binding, which runs for every visible row, does not
		// look them up again.
		str_image = ctx.getString(R.string.image);
		str_video = ctx.getString(R.string.record_camera_import_video);
		str_voice = ctx.getString(R.string.voice);
		font_color_3f = ctx.getResources().getColor(R.color.color_3F3F3F);
		font_color_99 = ctx.getResources().getColor(R.color.color_99989D);
		str_bad_net = ctx.getString(R.string.bad_net);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// A null entry skips showDataView, and the recycled row then keeps whatever the previous
		// item showed.
		final ChatForumInfo info = list.get(position);
		if (info != null) {
			showDataView(info, holder);
		}

		// Opens the post's chat screen; "to" carries the form doc id and the subject becomes the
		// action-bar title.
		holder.ll_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ctx, ChatActivity.class);
				intent.putExtra("appid", "1");
				intent.putExtra("to", info.getFormdocid());
				intent.putExtra("actionbar_name", info.getMsubject());
				intent.putExtra("id", info.getId());
				ctx.startActivity(intent);
			}
		});


		// Deletion is handed to DelStickActivity with flag "2"; without a network only a toast is
		// shown and nothing is started.
		holder.ll_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				if (AndroidMethod.isNetworkOk(ctx)) {
					Intent intent = new Intent(ctx, DelStickActivity.class);
					intent.putExtra("id", info.getId());
					intent.putExtra("flag", "2");
					ctx.startActivity(intent);
				} else {
					Toast.makeText(ctx, str_bad_net, Toast.LENGTH_SHORT).show();
				}
			}
		});

		holder.ll_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The count text is "" when the post has no replies (showDataView sets it so), so
				// the parse runs only on digits. For "3" the list toggles open or shut; for ""
				// nothing happens.
				String str_count = holder.tv_rp_count.getText().toString();

				// toggles the reply list only when there are replies
				if (str_count != null && str_count.length() > 0 && Integer.parseInt(str_count) > 0) {
					if (holder.ll_rep.getVisibility() == View.GONE) {
						holder.ll_rep.setVisibility(View.VISIBLE);
						holder.iv_close_show.setImageResource(R.drawable.iv_pin_show);
					} else {
						holder.ll_rep.setVisibility(View.GONE);
						holder.iv_close_show.setImageResource(R.drawable.iv_pin_close);
					}
				}
			}
		});

		holder.ll_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * Every view that a later branch can change is reset first, because holders are recycled and
	 * would otherwise keep the previous post's visibility, text and colour.
	 */
	private void showDataView(ChatForumInfo info, ViewHolder holder) {
		if ("1".equals(flag)) {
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

		isadmin = info.isIsadmin();
		String userid = info.getUserid();

		// The delete control appears only when the post is flagged admin and was written by the
		// logged-in user.
		if (isadmin && login_userid.equals(userid)) {
			holder.ll_del.setVisibility(View.VISIBLE);
		} else {
			holder.ll_del.setVisibility(View.GONE);
		}

		holder.ll_pdf_url.setVisibility(View.GONE);
		holder.tv_desc.setTextColor(font_color_3f);

		this.share_docid = info.getShare_docid();
		this.mime = info.getMime();
		String datetime = info.getDateTime();
		final String id = info.getId();

		String name = AndroidMethod.getRmkNameFromObj(info, false);
		String receiver_name = name;

		if (login_userid.equals(info.getUserid()))
			receiver_name = ctx.getString(R.string.ME);


		// With no replies for this id, listview_rp keeps its old adapter. ll_rep stays hidden and
		// the count stays empty, so the toggle never reveals it.
		if (list_reply_stick != null) {
			List<ChatForumInfo> temp_list = list_reply_stick.get(id);
			if (temp_list != null && temp_list.size() > 0) {
				holder.tv_rp_count.setVisibility(View.VISIBLE);
				holder.tv_rp_count.setText("" + temp_list.size());
				ReplyListViewAdapter replyAdapter=new ReplyListViewAdapter(ctx, temp_list);
				holder.listview_rp.setAdapter(replyAdapter);
			}
		}


		// A share id that is non-empty and not "0" marks a shared document. It takes priority over
		// the message body and MIME handling below.
		if (this.share_docid != null && this.share_docid.length() > 0 && !this.share_docid.equals("0")) {
			holder.ll_pdf_url.setVisibility(View.VISIBLE);
			showPicNoVideo(holder);

			String title = null, desc = null, share_img = null;

			// Title, description and image come from the share map when it exists, with each value
			// converted only if present. Otherwise they come from the post's own fields.
			HashMap share_obj = info.getShare_obj();
			if (share_obj != null) {
				if (share_obj.get("title") != null)
					title = share_obj.get("title").toString();

				if (share_obj.get("desc") != null)
					desc = share_obj.get("desc").toString();

				if (share_obj.get("img") != null)
					share_img = share_obj.get("img").toString();

			} else {
				title = info.getTitle();
				desc = info.getDesc();
				share_img = info.getShare_img();
			}

			imageLoader.displayImage(share_img, holder.iv_head, options, null, null);
			holder.tv_title_pdf_url.setText(title);
			holder.tv_desc.setText(desc);

		} else {
			String body = info.getMessage();

			// No MIME type means a plain text message. Bracketed expression names are first
			// rewritten to codes, then the regex matches codes f000–f099 and f100–f107 so that
			// ExpressionUtil can turn them into images.
			if (this.mime == null || "".equals(this.mime)) {
				holder.ll_head.setVisibility(View.GONE);
				holder.rl_video.setVisibility(View.GONE);

				String temp = changeMsg(body);
				try {
					SpannableString ss = ExpressionUtil.getExpressionString(ctx, temp, "f0[0-9]{2}|f10[0-7]");

					holder.tv_desc.setText(ss);
				} catch (Exception e) {
					// On failure tv_desc keeps the text it already held.
					e.printStackTrace();
				}
			} else {
				// These five types, including octet-stream and mysqlgeo, share the image layout:
				// the caption goes into pic_desc, and the font block is hidden.
				if ("image/png".equals(this.mime) || "image/jpeg".equals(this.mime) || "image/gif".equals(this.mime)
						|| "application/octet-stream".equals(this.mime) || "application/mysqlgeo".equals(this.mime)) {
					showPicNoVideo(holder);
					holder.pic_desc.setVisibility(View.VISIBLE);
					holder.ll_font.setVisibility(View.GONE);

					String file = info.getFile();
					float image_ration = initSize(info);
					setImageSize(holder.iv_head, image_ration);
					imageLoader.displayImage(file, holder.iv_head, options, null, null);

					if (body != null && body.length() > 0) {
						holder.pic_desc.setTextColor(font_color_3f);
						holder.pic_desc.setText(body);
					} else {
						holder.pic_desc.setTextColor(font_color_99);
						// A post with no caption shows the localised word for image in
						// parentheses, in grey.
						holder.pic_desc.setText("(" + str_image + ")");
					}

				} else if ("video/mp4".equals(this.mime)) {
					holder.ll_head.setVisibility(View.GONE);
					holder.rl_video.setVisibility(View.VISIBLE);
					String fullPathName = info.getVdoThumbnail();
					// The thumbnail is loaded with the loader's default options, not the adapter's
					// placeholder options.
					imageLoader.displayImage(fullPathName, holder.iv_video);

					if (body != null && body.length() > 0) {
						holder.tv_desc.setText(body);
					} else {
						holder.tv_desc.setTextColor(font_color_99);
						holder.tv_desc.setText("(" + str_video + ")");
					}
				} else if ("audio/mpeg".equals(this.mime)) {// voice
					holder.ll_head.setVisibility(View.GONE);
					holder.rl_video.setVisibility(View.GONE);
					holder.tv_voice_duetime.setVisibility(View.VISIBLE);
					holder.tv_desc.setTextColor(font_color_99);
					holder.tv_desc.setText("(" + str_voice + ")");
					String duration = info.getDuration();
					// The duration string is formatted by AndroidMethod.formatSecond and shown
					// beside the grey voice label.
					String duetime = AndroidMethod.formatSecond(duration);
					holder.tv_voice_duetime.setText(duetime);
				}
			}
		}

		// The suffix check runs after every branch above, so a matching document or archive name
		// overrides the earlier layout of iv_head with a file icon.
		String filename = info.getFileName();
		String suffix = AndroidMethod.getFilePrefix(filename);

		suffix = suffix.toLowerCase();
		if (suffix.trim().length() > 0) {
			if (suffix.equals("pdf") || suffix.equals("doc") || suffix.equals("docx") || suffix.equals("xls") || suffix.equals("xlsx")
					|| suffix.equals("ppt") || suffix.equals("pptx") || suffix.equals("txt") || suffix.equals("zip") || suffix.equals("rar")
					|| suffix.equals("avi") || suffix.equals("apk") | suffix.equals("mov")) {
				holder.ll_pdf_url.setVisibility(View.VISIBLE);
				showPicNoVideo(holder);
				ViewGroup.LayoutParams param = holder.iv_head.getLayoutParams();
				// Square icon one fifth of the device width; on a 1080-pixel-wide screen that is
				// 216 × 216.
				param.width = param.height = CommonField.deviceWidth / 5;

				AndroidMethod.setFileIcon(holder.iv_head, suffix);
				holder.tv_title_pdf_url.setText(filename);
				String filesize = info.getFilesize();
				if (filesize != null) {
					// The size string must parse as a long; bytes2kb turns it into readable text.
					String strfilesize = AndroidMethod.bytes2kb(Long.parseLong(filesize));
					holder.tv_desc.setText(strfilesize);
				}
			}
		}


		// The header (avatar, name, relative time, subject) is filled for every post, whatever its
		// content type.
		String user_icon = info.getUserIcon();
		String viewUserName = info.getViewUserName();
		String date = info.getDateTime();
		String topic = info.getMsubject();

		imageLoader.displayImage(user_icon, holder.iv_head_icon, options, null, null);
		holder.tv_head_name.setText(viewUserName);
		holder.tv_head_time.setText(AndroidMethod.getTimeStr1(ctx, date));
		holder.tv_head_groupname.setText(topic);
	}

	/**
	 * Returns height divided by width, or 1 when either dimension is missing. For example, width
	 * "800" and height "600" give 0.75. Both values must parse as integers.
	 */
	private float initSize(ChatForumInfo chatDbInfo) {
		float image_ration = 1;
		String width = chatDbInfo.getImageW();
		String height = chatDbInfo.getImageH();
		if (width != null && height != null) {
			int image_width = Integer.parseInt(width);
			int image_height = Integer.parseInt(height);
			image_ration = (float) image_height / (float) image_width;
		}
		return image_ration;
	}

	/**
	 * The width is fixed at 40% of the device width and the height follows the ratio: with 1080
	 * pixels and a ratio of 0.75, the image is 432 × 324.
	 */
	private void setImageSize(ImageView iv, float image_ration) {
		ViewGroup.LayoutParams param = iv.getLayoutParams();
		int image_params_width = CommonField.deviceWidth * 40 / 100;
		int image_params_height = (int) (image_params_width * image_ration);
		param.height = image_params_height;
		param.width = image_params_width;
		iv.setLayoutParams(param);
	}

	private String changeMsg(String body) {
		// The character scan runs only when the body contains a closing bracket, since a complete
		// token needs one.
		boolean contains = body.contains("]");
		if (contains) {
			body = changeStr(body);
		}
		return body;
	}

	// replaces bracketed expression names with their mapped codes
	private String changeStr(String str) {
		// Walks the text one character at a time, copying it to new_str, while sub collects the
		// current "[...]" token. When a token closes and appears in expressionImgNames_chinese,
		// its occurrences in new_str are replaced with the entry at the same index in
		// expressionImgNames_fChinese. Unknown tokens are left as they were.
		String old_temp = null;
		char[] charArray = str.toCharArray();
		String new_str = "";
		String sub = "";
		boolean isBegin = false;
		boolean isEnd = false;
		for (char arg : charArray) {
			if (arg == '[') {
				if (isBegin == true) {
					sub = "";
				}
				// isEnd is cleared in the same step it becomes true, so it is always false here
				// and each '[' starts a fresh token, discarding any unclosed one.
				isBegin = !isEnd;
				sub = isBegin == true ? "" : sub;
			}

			if (arg == ']') {
				// A ']' with no open '[' leaves isEnd false, so a stray bracket is simply copied.
				isEnd = isBegin;
			}

			sub += arg;
			new_str += arg;

			if (isBegin == true && isEnd == true) {
				if (AndroidMethod.arryContains(Expressions.expressionImgNames_chinese, sub)) {
					int index = AndroidMethod.getIndex(Expressions.expressionImgNames_chinese, sub);
					sub = sub.replace("[", "");
					sub = sub.replace("]", "");
					// The brackets are escaped because replaceAll treats its first argument as a
					// regex, where "[...]" would be a character class.
					old_temp = "\\[" + sub + "\\]";

					new_str = new_str.replaceAll(old_temp, Expressions.expressionImgNames_fChinese[index]);

					isBegin = false;
					isEnd = false;
				}
				// Whether matched or not, the token state resets after every closed token, so
				// "[a][b]" is checked as two separate tokens.
				sub = "";
				isBegin = false;
				isEnd = false;
			}
		}
		return new_str;
	}

	/**
	 * Shows the image/header block and hides the video block; the two are never visible together
	 * after this call.
	 */
	private void showPicNoVideo(ViewHolder v) {
		v.ll_head.setVisibility(View.VISIBLE);
		v.rl_video.setVisibility(View.GONE);
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty rather than failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup vg, int position) {
		// Inflating against the parent without attaching lets the row take the RecyclerView's
		// layout params; the RecyclerView adds the view itself.
		View inflate = LayoutInflater.from(vg.getContext()).inflate(R.layout.gonggao_item, vg, false);
		ViewHolder holder = new ViewHolder(inflate);
		return holder;
	}

	private HashMap<Integer, ViewHolder> vhs;

	/**
	 * Finds every child view of a row once when it is inflated, so binding does not repeat the
	 * findViewById lookups.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {
		public LinearLayout ll_item;
		public LinearLayout ll_head;
		public ImageView iv_head;
		public TextView tv_desc;
		public RelativeLayout rl_video;
		public ImageView iv_video;
		public LinearLayout ll_font;
		public LinearLayout ll_show;
		public LinearLayout ll_pdf_url;
		public TextView tv_title_pdf_url;
		public LinearLayout ll_del;
		public TextView tv_voice_duetime;
		public TextView pic_desc;
		public LinearLayout ll_edit;
		public TextView tv_rp_count;
		public ImageView iv_close_show;
		public MyListView listview_rp;
		public LinearLayout ll_rep;
		public LinearLayout ll_view;



		public LinearLayout ll_item_header;
		public RoundImageView iv_head_icon;
		public TextView tv_head_name;
		public TextView tv_head_time;
		public TextView tv_head_groupname;

		public ViewHolder(View v) {
			super(v);
			ll_item = v.findViewById(R.id.ll_item);
			ll_head = (LinearLayout) v.findViewById(R.id.ll_head);
			iv_head = v.findViewById(R.id.iv_head);
			tv_desc = v.findViewById(R.id.tv_desc);
			rl_video = v.findViewById(R.id.rl_video);
			iv_video = v.findViewById(R.id.iv_video);
			ll_font = v.findViewById(R.id.ll_font);
			ll_show = v.findViewById(R.id.ll_show);
			ll_pdf_url = v.findViewById(R.id.ll_pdf_url);
			tv_title_pdf_url = v.findViewById(R.id.tv_title_pdf_url);
			ll_del = v.findViewById(R.id.ll_del);
			tv_voice_duetime = v.findViewById(R.id.tv_voice_duetime);
			pic_desc = v.findViewById(R.id.pic_desc);
			ll_edit = v.findViewById(R.id.ll_edit);
			tv_rp_count = v.findViewById(R.id.tv_rp_count);
			iv_close_show = v.findViewById(R.id.iv_close_show);
			listview_rp = v.findViewById(R.id.listview_rp);
			ll_rep = v.findViewById(R.id.ll_rep);
			ll_view = v.findViewById(R.id.ll_view);



			ll_item_header = v.findViewById(R.id.ll_item_header);
			iv_head_icon = v.findViewById(R.id.iv_head_icon);
			tv_head_name = (TextView) v.findViewById(R.id.tv_head_name);
			tv_head_time = (TextView) v.findViewById(R.id.tv_head_time);
			tv_head_groupname = (TextView) v.findViewById(R.id.tv_head_groupname);
		}
	}
}
