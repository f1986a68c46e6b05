/*
 * Binds Member rows for the mention picker. Each row shows the avatar through Universal Image
 * Loader, a display name, an optional "来自" origin line and a color strip, plus a letter header
 * when its pinyin initial differs from the row above. The owning activity swaps the backing list
 * through updateListView while filtering, so getView always compares against neighbours in the
 * current list. Row views are recycled through ViewHolder tags.
 */
package com.garrania.chatfragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.RoundImageView;
import com.garrania.contact.util;
import com.garrania.work.bean.Member;

import java.util.List;

public class AtTaskList2Adapter extends BaseAdapter {

	/**
	 * holder, chooseCountry and the string fields below are scratch values overwritten on each
	 * getView call; nothing in them carries over between rows.
	 */
	LayoutInflater inflater;
	List<Member> list;
	Member chooseCountry;
	ViewHolder holder;
	Context context;


	private String username;
	private String store_name;
	private String project_name;
	private String icon;
	private String id_user;
	private DisplayImageOptions  optionsHead;
	private ImageLoaderConfiguration configuration;
	private ImageLoader imageLoader;

	public AtTaskList2Adapter(Context context, List<Member> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.context=context;
		// 20971520 bytes is 20 × 1024 × 1024, a 20 MB memory cache limit.
		configuration = new ImageLoaderConfiguration.Builder(context)
				.memoryCacheSize(20971520)
				.build();
		optionsHead = new  DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.contact_picture_placeholder) //设置图片在下载期间显示的图片
				.showImageOnFail(R.drawable.contact_picture_placeholder)// 设置图片加载/解码过程中错误时候显示的图片
				.showImageForEmptyUri(R.drawable.contact_picture_placeholder)//设置图片Uri为空的时候显示的图片
				.cacheInMemory(true)//设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) //是否考虑JPEG图像EXIF参数（旋转，翻转）
				.bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
		// imageLoader is still null here in every constructor call, so each new adapter passes its
		// configuration to the shared ImageLoader singleton's init.
		if(imageLoader == null)
		{
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(configuration);
		}
	}

	/**
	 * Takes the caller's list object as is and redraws; the activity keeps the same reference for
	 * its own click lookups.
	 */
	public void updateListView(List<Member> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		chooseCountry = (Member) getItem(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.choose_atcount_item, parent, false);
			holder = new ViewHolder();
			holder.layout_atletter = (RelativeLayout) convertView.findViewById(R.id.layout_atletter);
			holder.letter_attext = (TextView) convertView.findViewById(R.id.letter_attext);
			holder.pic_icon = (RoundImageView) convertView.findViewById(R.id.pic_icon);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_from = (TextView) convertView.findViewById(R.id.tv_from);
			holder.iv_color = (ImageView) convertView.findViewById(R.id.iv_color);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		username = chooseCountry.viewUserName;
		store_name = chooseCountry.stores_name;
		project_name=chooseCountry.project_name;
		icon = chooseCountry.icon;//头像
		id_user = chooseCountry.id_user;//获取好友颜色
		// A nonblank remark name from AndroidMethod.getRmkNameFromObj replaces viewUserName, both
		// for display and for the letter header.
		String rmkName = AndroidMethod.getRmkNameFromObj(chooseCountry,false);
		if(rmkName!=null && rmkName.trim().length()>0){
			username = rmkName;
		}
		String utf8NameTip = "";
		String utf8Name = util.getPinYinHeadChar(username).toUpperCase().substring(0,1).charAt(0)+"";
		// The previous row's effective name is worked out the same way. Row 0 has none, so
		// utf8NameTip stays "" and its header always shows. Example: "Amy","Andy","Bob" give
		// header A on row 0, none on row 1 and B on row 2.
		int position1 = position - 1;
		if(position1>=0){
			String prevName = list.get(position1).viewUserName;
			String prevRmkName = AndroidMethod.getRmkNameFromObj(list.get(position1),false);
			if(prevRmkName!=null && prevRmkName.trim().length()>0){
				prevName = prevRmkName;
			}
			utf8NameTip = util.getPinYinHeadChar(prevName).toUpperCase().substring(0,1).charAt(0)+"";
		}
		
		// Visibility is set in both branches because a recycled view may still carry the previous
		// row's header state.
		if(!utf8NameTip.equals(utf8Name)){
			holder.letter_attext.setText(utf8Name);
			holder.layout_atletter.setVisibility(View.VISIBLE);
		}else{
			holder.layout_atletter.setVisibility(View.GONE);
		}

		imageLoader.displayImage(icon, holder.pic_icon, optionsHead, null,null);
		holder.tv_name.setText(username);
		// The store name wins over the project name. When neither is nonempty the last branch
		// hides the line, which also resets a recycled view.
		if(store_name!=null&&store_name.length()>0)
		{
			holder.tv_from.setVisibility(View.VISIBLE);
			holder.tv_from.setText("来自 "+store_name);
		}
		else if(project_name!=null&&project_name.length()>0)
		{
			holder.tv_from.setVisibility(View.VISIBLE);
			holder.tv_from.setText("来自 "+project_name);
		}
		else if(store_name==null||"".equals(store_name)||project_name==null||"".equals(project_name))
		{
			holder.tv_from.setVisibility(View.GONE);
		}
		//好友背景色
		if(CommonField.hmColorGloble!=null){
			GradientDrawable drawableFriend = CommonField.hmColorGloble.get(id_user);
			if(drawableFriend == null){
				holder.iv_color.setVisibility(View.GONE);
			}else{
				holder.iv_color.setVisibility(View.VISIBLE);
				holder.iv_color.setImageDrawable(drawableFriend);
			}
		}else{
			holder.iv_color.setVisibility(View.GONE);
		}

		return convertView;
	}

	final class ViewHolder {
		public RelativeLayout layout_atletter;
		public TextView letter_attext;
		public RoundImageView pic_icon;
		public TextView tv_name;
		public TextView tv_from;
		public ImageView iv_color;
	}
}
