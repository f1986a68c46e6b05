/*
 * Binds a list of ExMember entries to popup rows that show an avatar, a name, a project or store
 * name and one of three read-state panels. The constructor builds cache and display options and
 * initializes the ImageLoader singleton. getView recycles rows through ViewHolder and picks the
 * state panel from the member's appenterdate. Tapping the push panel calls doneInterface on the
 * hosting HavaReadedActivity, marks that member "rushed" and refreshes, so the context passed in
 * must be that activity.
 */
package com.garrania.work.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.RoundImageView;
import com.garrania.work.HavaReadedActivity;
import com.garrania.searchchat.bean.ExMember;

import java.util.List;

/**
 * 
 * 数据适配器
 *
 */
@SuppressWarnings("deprecation")
public class DialogListviewAdapter extends BaseAdapter {

	/**
	 * Backing list read directly by getView; the push click changes its entries in place, so the
	 * change appears on the next refresh.
	 */
	private List<ExMember> items;
	private Context ctx;



	/**
	 * Field is fresh on each new adapter, so the null check in the constructor passes and init
	 * runs each time an adapter is built.
	 */
	private ImageLoader imageLoader;
	private ImageLoaderConfiguration configuration;
	private DisplayImageOptions options;

	public DialogListviewAdapter(Context ctx, List<ExMember> items) {
		this.ctx = ctx;
		this.items = items;

		// Caps the shared cache at 20 MB in memory and 100 MB on disk.
		configuration = new ImageLoaderConfiguration.Builder(ctx)
				.memoryCacheSize(20 * 1024 * 1024)// 缓存20M图片
				.discCacheSize(100 * 1024 * 1024)// 缓存100MSD卡中的图片
				.build();
		// The same placeholder covers loading, failure and an empty URI; RGB_565 uses 2 bytes per
		// pixel instead of 4.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.contact_picture_placeholder) // 设置图片在下载期间显示的图片
				.showImageOnFail(R.drawable.contact_picture_placeholder)// 设置图片加载/解码过程中错误时候显示的图片
				.showImageForEmptyUri(R.drawable.contact_picture_placeholder)// 设置图片Uri为空或是错误的时候显示的图片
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
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are looked up once per new row; a recycled row gets its holder back from the
		// tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(ctx, R.layout.item_readed_members_popup,
					null);
			holder.roundImage_head = (RoundImageView) convertView.findViewById(R.id.roundImage_head);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_project_name = (TextView) convertView.findViewById(R.id.tv_project_name);
			holder.ll_hava_read = (LinearLayout)convertView.findViewById(R.id.ll_hava_read);
			holder.tv_readtime = (TextView)convertView.findViewById(R.id.tv_readtime);
			holder.ll_push = (LinearLayout) convertView.findViewById(R.id.ll_push);
			holder.ll_hava_push = (LinearLayout) convertView.findViewById(R.id.ll_hava_push);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ExMember member = items.get(position);
		String icon = member.getIcon();
		member.getViewUserName();

		String project_name = member.getProject_name();

		String stores_name = member.getStores_name();

		String appenterdate=member.getAppenterdate();

		imageLoader.displayImage(icon, holder.roundImage_head, options, null, null);
		String name = member.getViewUserName();

		// The signed-in user's own row shows the localized "me" string instead of the display
		// name.
		if (member.getUserid().equals(CommonField.idUser)) {
			name =  ctx.getString(R.string.ME);
		}

		holder.tv_name.setText(name);
		// Only the both-null and both-empty cases hide the subtitle.
		if ((project_name == null && stores_name == null) || ("".equals(project_name) && "".equals(stores_name))) {
			holder.tv_project_name.setVisibility(View.GONE);
		} else {
			holder.tv_project_name.setVisibility(View.VISIBLE);
		}

		// The store name is set after the project name, so when both are non-empty the store name
		// is what shows.
		if (project_name != null && project_name.length() > 0)
			holder.tv_project_name.setText(project_name);
		if (stores_name != null && stores_name.length() > 0)
			holder.tv_project_name.setText(stores_name);

		holder.roundImage_head.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AndroidMethod.jumpToPerson(ctx, member.getViewUserName(), ""+ member.getUserid());
			}
		});
		// All three panels are hidden first because rows are recycled; the branch below then shows
		// exactly one.
		holder.ll_push.setVisibility(View.GONE);
		holder.ll_hava_read.setVisibility(View.GONE);
		holder.ll_hava_push.setVisibility(View.GONE);
		// appenterdate carries the state: null or empty is unread (push panel), the literal
		// "rushed" means a push was sent, anything else is a read time formatted by getTimeStr1.
		if(appenterdate==null || "".equals(appenterdate)) {
			// 未读
			holder.ll_push.setVisibility(View.VISIBLE);
		}else{
			// 已读
			if("rushed".equals(appenterdate)){
				holder.ll_hava_push.setVisibility(View.VISIBLE);

			}else{
				holder.ll_hava_read.setVisibility(View.VISIBLE);
				// A formatting failure is only logged; the read panel still shows.
				try {
					holder.tv_readtime.setText(AndroidMethod.getTimeStr1(ctx,appenterdate));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

		// The member is set to "rushed" right after doneInterface returns, and
		// notifyDataSetChanged re-runs getView so the row switches to the pushed panel; with no
		// network only a toast appears and nothing changes.
		holder.ll_push.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				HavaReadedActivity activity=(HavaReadedActivity) ctx;
				if(AndroidMethod.isNetworkOk(ctx)) {
					activity.doneInterface(member);

					member.setAppenterdate("rushed");
					notifyDataSetChanged();
				}else{
					Toast.makeText(ctx,ctx.getString(R.string.bad_net), Toast.LENGTH_SHORT).show();
				}
			}
		});
		return convertView;
	}

	/**
	 * Caches the child views of one row so getView skips findViewById on recycled rows.
	 */
	class ViewHolder {

		public RoundImageView roundImage_head;

		public TextView tv_name;

		public TextView tv_project_name;

		public LinearLayout ll_hava_read;
		public TextView tv_readtime;
		public LinearLayout  ll_push;
		public LinearLayout  ll_hava_push;

	}

}
