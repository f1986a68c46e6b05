/*
 * Turns each ChatForumInfo in a caller-owned list into a row, choosing the content from
 * share_docid, then mime, then file extension, with the file check applied last so it overrides
 * the earlier choices. A flag set through SetValue shows or hides the drag handle and remove
 * button on every row. The remove and insert methods change the shared list in place and refresh
 * the view. Message text has bracketed expression names turned into f-codes before emoticon spans
 * are applied.
 */
package com.garrania.sticktop;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.garrania.Expressions;
import com.garrania.R;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.common.AndroidMethod;
import com.garrania.common.ExpressionUtil;

import java.util.HashMap;
import java.util.List;

public class StickTopAdapter extends BaseAdapter {
	private Context context;
	/**
	 * This is the caller's list reference, and the remove and insert methods change it in place.
	 */
	private List<ChatForumInfo> list;
	/**
	 * A null value hides the drag and remove controls, and any other value shows them.
	 */
	private String delDrag_flag;
	private String share_docid;
	private String mime;
	private ImageLoader imageLoader;
	private ImageLoaderConfiguration configuration;
	private DisplayImageOptions options;

	public StickTopAdapter(Context context, List<ChatForumInfo> list, String delDrag_flag) {
		this.context = context;
		this.list = list;
		this.delDrag_flag = delDrag_flag;
		configuration = new ImageLoaderConfiguration.Builder(context)
				.memoryCacheSize(20 * 1024 * 1024).build(); // 20 M
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image)
				.showImageOnFail(R.drawable.image)
				.showImageForEmptyUri(R.drawable.image).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

		// The field has no initializer, so this check always passes, and each new adapter calls
		// init on the shared ImageLoader instance.
		if (imageLoader == null) {
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(configuration);
		}
	}

	/**
	 * Callers must call notifyDataSetChanged afterwards for visible rows to change.
	 */
	public void SetValue(String delDrag_flag) {
		this.delDrag_flag = delDrag_flag;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.stick_top_drag_item, parent,false);

			holder.click_remove = (ImageView) view
					.findViewById(R.id.click_remove);
			holder.image_toppic = (ImageView) view
					.findViewById(R.id.image_toppic);
			holder.ll_title = (LinearLayout) view
					.findViewById(R.id.ll_title);
			holder.tv_title = (TextView) view
					.findViewById(R.id.tv_title);
			holder.ll_desc = (LinearLayout) view
					.findViewById(R.id.ll_desc);
			holder.tv_desc = (TextView) view
					.findViewById(R.id.tv_desc);

			holder.drag_handle = (LinearLayout) view
					.findViewById(R.id.drag_handle);

            holder.rl_video = (RelativeLayout)view.findViewById(R.id.rl_video);
			holder.iv_video = (ImageView) view
					.findViewById(R.id.iv_video);

			holder.ll_font = (LinearLayout) view
					.findViewById(R.id.ll_font);

			holder.rl_sticktop = (RelativeLayout) view
					.findViewById(R.id.rl_sticktop);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// This is recomputed on every bind because recycled rows change position: even rows are
		// gray and odd rows white.
		if (position % 2 == 0) {
			holder.rl_sticktop.setBackgroundResource(R.drawable.selector_btn_gray);
		} else {
			holder.rl_sticktop.setBackgroundResource(R.drawable.selector_btn_white);
		}

		if(delDrag_flag == null) {
			holder.click_remove.setVisibility(View.GONE);
			holder.drag_handle.setVisibility(View.GONE);
		}else {
			holder.click_remove.setVisibility(View.VISIBLE);
			holder.drag_handle.setVisibility(View.VISIBLE);

		}

		ChatForumInfo cfiValue = getItem(position);
		share_docid = cfiValue.getShare_docid();
		mime = cfiValue.getMime();
		// ll_font is reset on every bind, and the branches below may override it.
		if ("video/mp4".equals(mime)) {
			holder.ll_font.setVisibility(View.GONE);
		}else {
			holder.ll_font.setVisibility(View.VISIBLE);
		}

		// A shared item is one whose share_docid is non-empty and not "0". Missing keys in
		// share_obj stay null, which gives empty text and the empty-URI placeholder image.
		if (share_docid != null && share_docid.length() > 0 && !share_docid.equals("0")) {
			this.showPicNoVideo(holder);
			HashMap hMap = cfiValue.getShare_obj();
			String title = null, desc = null, img = null;
			if (hMap != null) {
				if (hMap.get("title") != null) {
					title = hMap.get("title").toString();
				}
				if (hMap.get("desc") != null) {
					desc = hMap.get("desc").toString();
				}
				if (hMap.get("img") != null) {
					img = hMap.get("img").toString();
				}
			}
			imageLoader.displayImage(img, holder.image_toppic, options, null,
					null);
			holder.tv_title.setText(title);
			holder.tv_desc.setText(desc);
		} else {
			// With no mime the row is plain text. The message goes through changeStr, and the
			// resulting f-codes matching f000–f099 or f100–f107 become expression spans.
			if (mime == null || "".equals(mime)) {
				String username = cfiValue.getUsername();
				String message = cfiValue.getMessage();
				holder.image_toppic.setVisibility(View.GONE);
                holder.rl_video.setVisibility(View.GONE);
				holder.tv_title.setText(username);
				try {
					message = this.changeMsg(message);
					try {
						SpannableString spannableString = ExpressionUtil.getExpressionString(context,message,"f0[0-9]{2}|f10[0-7]");
						holder.tv_desc.setText(spannableString);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// For these mime types only the image is shown, and the font area is INVISIBLE so
				// it still takes up space.
				if ("image/png".equals(mime) || "image/jpeg".equals(mime)
						|| "image/gif".equals(mime)
						|| "application/octet-stream".equals(mime) || "application/mysqlgeo".equals(mime)) {
					this.showPicNoVideo(holder);
					holder.ll_font.setVisibility(View.INVISIBLE);
					String img = cfiValue.getImg();
					imageLoader.displayImage(img, holder.image_toppic, options,null, null);
				} else if ("video/mp4".equals(mime)) {
					holder.image_toppic.setVisibility(View.GONE);
                    holder.rl_video.setVisibility(View.VISIBLE);
                    String vdoThumbnail = cfiValue.getVdoThumbnail();
					imageLoader.displayImage(vdoThumbnail, holder.iv_video);
				} else {
					holder.image_toppic.setVisibility(View.GONE);
					holder.rl_video.setVisibility(View.GONE);
				}
			}
		}

		String fileReplyName = cfiValue.getFileName();
		// When the lowercased extension is one of the listed document, archive or media types, the
		// row switches to a file icon with the file name as title and the converted size as
		// description.
		String extension = AndroidMethod.getFilePrefix(fileReplyName).toLowerCase();
		if(extension.trim().length() > 0) {
			if (extension.equals("pdf") || extension.equals("doc") || extension.equals("docx")
					|| extension.equals("xls") || extension.equals("xlsx") || extension.equals("ppt")
					|| extension.equals("pptx") || extension.equals("txt") || extension.equals("zip")
					|| extension.equals("rar") || extension.equals("avi") || extension.equals("mp3")) {
				this.showPicNoVideo(holder);
				AndroidMethod.setFileIcon(holder.image_toppic, extension);

				holder.tv_title.setText(fileReplyName);
				String filesize = AndroidMethod.bytes2kb(Long.parseLong(cfiValue.getFilesize()));
				holder.tv_desc.setText(filesize);
			}
		}

		return view;
	}
	/**
	 * Caches the row's child views in the view's tag so that recycled rows skip findViewById.
	 */
	final class ViewHolder {
		public TextView tv_title;
		public TextView tv_desc;
        public ImageView image_toppic;
        public ImageView iv_video;
        public ImageView click_remove;
        public LinearLayout ll_title,ll_desc,drag_handle,ll_font;
        public RelativeLayout rl_video,rl_sticktop;
    }


	private String changeMsg(String msg) {
		// changeStr only runs when the text contains a ']'.
		boolean isContainImgNo = msg.contains("]");
		if (isContainImgNo) {
			return changeStr(msg);
		}
		return msg;
	}
	
	// replaces known [name] expression tags with their f-codes
	private String changeStr(String content) {
		// flag is 1 after an opening '[', and jflag is 1 once a ']' closes that tag. temp collects
		// the current tag and replaceStr collects the output.
		int flag = 0;
		int jflag = 0;
		char[] cs = content.toCharArray();
		String temp = "";
		String replaceStr = "";
		for (char c : cs) {
			if (c == '[') {
				if (flag == 1)
					temp = "";
				// A '[' starts a new tag and clears temp, so for "[a[bc]" only "[bc]" is checked.
				if (jflag == 0) {
					flag = 1;
					temp = "";
				} else
					flag = 0;
			}
			if (c == ']') {
				if (flag == 1)
					jflag = 1;
				else
					jflag = 0;
			}
			temp += c;
			replaceStr += c;

			// For "x[ab]" this runs when the ']' is read, with temp "[ab]". If that name is in the
			// list, every "[ab]" already in replaceStr is replaced with the f-code at the same
			// index.
			if (flag == 1 && jflag == 1) {

				boolean isChine = AndroidMethod.arryContains(Expressions.expressionImgNames_chinese, temp);
				if(isChine){
					int find = AndroidMethod.getIndex(Expressions.expressionImgNames_chinese, temp);
					replaceStr = replaceStr.replaceAll("\\["
							+ temp.replace("[", "").replace("]", "") + "\\]",
                            Expressions.expressionImgNames_fChinese[find]);
				}
				// Both flags and temp are cleared whether or not the name matched, ready for the
				// next tag.
				flag = 0;
				jflag = 0;
				
				temp = "";

			}

		}
		return replaceStr;
	
	}
	private void showPicNoVideo(StickTopAdapter.ViewHolder holder){
		holder.image_toppic.setVisibility(View.VISIBLE);
		holder.rl_video.setVisibility(View.GONE);
	}

	@Override
	public int getCount() {
		// A null list counts as an empty adapter.
		return list == null ? 0 : list.size();
	}
	
	@Override
	public ChatForumInfo getItem(int position) {
		return list.get(position);
	}

 	public void remove(int position) {
		list.remove(position);
		this.notifyDataSetChanged();
	}

 	public void insert(ChatForumInfo item, int position) {
		// Inserting at the drop position moves every later item down by one.
		list.add(position, item);
		this.notifyDataSetChanged();
	}

	
	@Override
	public long getItemId(int position) {
		// The ID is just the position, so it changes whenever items are reordered.
		return position;
	}
}
