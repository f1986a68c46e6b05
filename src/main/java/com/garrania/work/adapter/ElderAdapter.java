/*
 * Binds a list of meeting User entries to rows showing caller or store and table labels, an
 * avatar, a start time and the seconds since that start. getView picks labels from role_id and
 * table_name, shows either the handle panel or the join and ignore buttons depending on meettype,
 * and computes elapsed time by parsing enterdate with the "yyyy-MM-dd HH:mm:ss" formatter. Ignore
 * and handle-panel taps remove the User from the shared list, refresh, and call meetingLeave on
 * the hosting ElderlyServicesActivity with "refuse" or "close", so the context must be that
 * activity. setIsShowStore hides or shows the username line on later binds.
 */
package com.garrania.work.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.garrania.ElderlyServicesActivity;
import com.garrania.R;
import com.garrania.videomeeting.entity.MeetingGet.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ElderAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private Context context;
	private List<User> list;

	private ImageLoader imageLoader;
	private ImageLoaderConfiguration configuration;
	private DisplayImageOptions options;

	private String str_second;
	private String str_call;
	private String str_invite_video_call;


	/**
	 * Scratch fields reused by each getView call for the current time and the elapsed
	 * milliseconds.
	 */
	Date now = null;
	long l = 0L;

	/**
	 * When false, getView hides tv_username; setIsShowStore does not refresh, so the change shows
	 * on the next bind.
	 */
	private boolean is_showStore=true;

	private int flag;
    private int color_E02020;
    private int color_F0999999;
	/**
	 * One formatter serves every bind, both to format the current time and to parse enterdate.
	 */
	private SimpleDateFormat df;
	/**
	 * Holds the item of the latest bind only; the click listeners read their User from the view
	 * tag instead, so each acts on its own row.
	 */
	private User item;

	public ElderAdapter(Context context, List<User> list, int flag) {
		this.context = context;
		this.list = list;
		this.flag = flag;

		inflater = LayoutInflater.from(context);
		configuration = new ImageLoaderConfiguration.Builder(context)
				.memoryCacheSize(20 * 1024 * 1024)// 缓存20M图片
				.discCacheSize(100 * 1024 * 1024)// 缓存100MSD卡中的图片
				.build();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_avatar) // 设置图片在下载期间显示的图片
				.showImageOnFail(R.drawable.default_avatar)// 设置图片加载/解码过程中错误时候显示的图片
				.showImageForEmptyUri(R.drawable.default_avatar)// 设置图片Uri为空或是错误的时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();// 构建完成

		if (imageLoader == null) {
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(configuration);
		}

		// Strings and colors are resolved once here rather than on each bind.
		str_call=context. getString(R.string.str_call);
		str_invite_video_call=context. getString(R.string.str_invite_video_call);
		str_second=context. getString(R.string.second);
		Resources resource = context.getResources();
		color_E02020=resource.getColor(R.color.color_E02020);
		color_F0999999=resource.getColor(R.color.color_F0999999);
		df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	@Override
	public int getCount() {

		// A null list counts as empty.
		return list == null ? 0 : list.size();
	}

	@Override
	public User getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate( R.layout.layout_meeting_elder_item, parent, false);


			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);



			holder.btn_join = (ImageButton) convertView.findViewById(R.id.btn_join);
			holder.btn_ignore = (ImageButton) convertView.findViewById(R.id.btn_ignore);
			holder.tv_start_time = (TextView) convertView.findViewById(R.id.tv_start_time);
			holder.ll_handle = (LinearLayout) convertView.findViewById(R.id.ll_handle);
			holder.timer = (TextView) convertView.findViewById(R.id.timer);
			holder.tv_region_name = (TextView) convertView.findViewById(R.id.tv_region_name);
			holder.tv_table_name = (TextView) convertView.findViewById(R.id.tv_table_name);
			holder.view_line=convertView.findViewById(R.id.view_line);
			holder.iv_call_type=(ImageView) convertView.findViewById(R.id.iv_call_type);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}




		// Visibility is reset to defaults before binding because rows are recycled.
		holder.btn_join.setVisibility(View.GONE);
		holder.btn_ignore.setVisibility(View.GONE);
		holder.ll_handle.setVisibility(View.GONE);
		holder.view_line.setVisibility(View.VISIBLE);
		holder.iv_call_type.setVisibility(View.VISIBLE);
		holder.tv_username.setVisibility(View.VISIBLE);

		item = getItem(position);

		int role_id = item.role_id;
		String cat_name = item.cat_name;
		String table_name = item.table_name;
		String goods_name = item.goods_name;
		String viewUserName = item.viewUserName;
		String stores_name = item.stores_name;
		String category_name = item.category_name;
		String meettype = item.meettype;



		if(item!=null){
			// A non-null table_name shows store, category and table for any role. With no table,
			// role 0 shows category and goods and hides the call-type icon only when both are
			// non-empty; for example cat_name "A" and goods_name "B" fill both labels, while an
			// empty goods_name clears them.
			if(role_id==0) {

				if (table_name == null) {
					if (cat_name != null && cat_name.length() > 0 && goods_name != null && goods_name.length() > 0) {
						holder.tv_username.setText(viewUserName);
						holder.tv_region_name.setText(cat_name);
						holder.tv_table_name.setText(goods_name);
						holder.iv_call_type.setVisibility(View.GONE);
					} else {
						holder.tv_username.setText(viewUserName);
						holder.tv_region_name.setText("");
						holder.tv_table_name.setText("");
					}
				} else{
					holder.tv_username.setText(stores_name);
					holder.tv_region_name.setText(category_name);
					holder.tv_table_name.setText(table_name);
				}

			}else{
				if (table_name == null) {
					holder.tv_username.setText(viewUserName);
					holder.tv_region_name.setText("");
					holder.tv_table_name.setText("");
				} else{
					holder.tv_username.setText(stores_name);
					holder.tv_region_name.setText(category_name);
					holder.tv_table_name.setText(table_name);
				}
			}



			imageLoader.displayImage(item.icon, holder.iv_icon, options, null, null);

			// meettype "2" shows only the handle panel; any other value, null included, shows join
			// and ignore.
			if ("2".equals(meettype)) {
				holder.ll_handle.setVisibility(View.VISIBLE);
			} else {
				holder.btn_join.setVisibility(View.VISIBLE);
				holder.btn_ignore.setVisibility(View.VISIBLE);
			}
			// substring(10) drops the leading yyyy-MM-dd part, so the text starts with the space
			// before the time; an enterdate shorter than 10 characters or null throws.
			holder.tv_start_time.setText(item.enterdate.substring(10));

			// The divider is hidden under the last row.
			if(position==list.size()-1){
				holder.view_line.setVisibility(View.GONE);
			}

			try {
				// Formatting then parsing now drops milliseconds, so both sides have whole-second
				// precision; for an enterdate 90 s ago the timer reads "90" plus the seconds
				// label. A parse failure is logged and the timer keeps its earlier text.
				now = df.parse(df.format(new Date()));
				Date date2 = df.parse(item.enterdate);
				l = now.getTime() - date2.getTime();
				holder.timer.setText(l / 1000 + str_second);//计时秒
			} catch (ParseException e) {
				e.printStackTrace();
			}


			if(!is_showStore){
				holder.tv_username.setVisibility(View.GONE);
			}

			// Each clickable is tagged with this row's User so the listeners act on that entry.
			holder.ll_handle.setTag(item);
			holder.btn_join.setTag(item);
			holder.btn_ignore.setTag(item);
			holder.btn_join.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});

			holder.btn_ignore.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only an entry with a roomid is removed from the list, the rows are
					// refreshed, and then the activity is told to leave with "refuse".
					User tag = (User) v.getTag();
					if(tag.roomid!=null) {
						list.remove(tag);
						notifyDataSetChanged();
						((ElderlyServicesActivity) context).meetingLeave(tag,"refuse");
					}
				}
			});

			holder.ll_handle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Same removal and refresh as ignore, but the activity is told "close".
					User tag = (User) v.getTag();
					if(tag.roomid!=null) {
						list.remove(tag);
						notifyDataSetChanged();
						((ElderlyServicesActivity) context).meetingLeave(tag,"close");
					}

				}
			});

		}

		return convertView;
	}

	/**
	 * Parses "mm:ss" or "HH:mm:ss" into milliseconds and subtracts them from elapsedRealtime;
	 * "01:30" gives 60000 + 30000 = 90000, so the result is 90 s before now. Any other number of
	 * parts leaves 0 and returns elapsedRealtime unchanged; a non-numeric part throws
	 * NumberFormatException, and hours are multiplied in int, which overflows past 596.
	 */
	protected long convertStrTimeToLong(String message) {
		String[] timeArray = message.split(":");
		long timeLong = 0;
		if (timeArray.length == 2) {// 前面没有小时

			timeLong = Integer.parseInt(timeArray[0]) * 1000 * 60
					+ 1000 * Integer.parseInt(timeArray[1]);
		} else if (timeArray.length == 3) {// 时:分:秒
			timeLong = Integer.parseInt(timeArray[0]) * 1000 * 60 * 60
					+ Integer.parseInt(timeArray[1]) * 1000 * 60
					+ 1000 * Integer.parseInt(timeArray[2]);
		}
		long time = SystemClock.elapsedRealtime() - timeLong;
		return time;
	}

	/**
	 * Caches the child views of one row so getView skips findViewById on recycled rows.
	 */
	class ViewHolder {

		private ImageView iv_icon;

		private TextView tv_username;

		private ImageButton btn_join;

		private ImageButton btn_ignore;

		private TextView tv_start_time;

		private LinearLayout ll_handle;

		private TextView timer;
		private TextView tv_region_name;
		private TextView tv_table_name;
		private View view_line;
		private ImageView iv_call_type;//视频or语音
	}

	/**
	 * Only stores the flag; call notifyDataSetChanged afterwards for visible rows to change.
	 */
	public void setIsShowStore(boolean is_showStore) {
		this.is_showStore=is_showStore;
	}
}
