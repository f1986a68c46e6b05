/*
 * Fills a list with one row per StoreBean for either a ShopNearByActivity or a BranchFragment
 * host. Which one is used is decided once, in the constructor, by whether the activity is null;
 * search, tag and map callbacks then go to that host. getView binds the name, address, phone,
 * distance, tag chips, logo and a voucher area, and taps either start other screens or call back
 * into the host. Each store's flag field records whether its voucher list is expanded; tapping a
 * count badge toggles it and redraws every row. The logo size and the badge and name widths are
 * measured from laid-out views and cached in static fields shared by all adapter instances.
 */
package com.garrania.shopnearby.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.garrania.CartListWebActivity;
import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.custom.FlowLayout;
import com.garrania.fragment.BranchFragment;
import com.garrania.merchantspush.activity.BusinessActivity;
import com.garrania.send.RoundImageView;
import com.garrania.shopnearby.ShopNearByActivity;
import com.garrania.shopnearby.bean.StoreBean;
import com.garrania.shopnearby.bean.StoreBean.Tag;
import com.garrania.shopnearby.bean.StoreBean.Voucher;
import com.garrania.villagestore.VillageShopActivity;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;

public class ShopNearByAdapter extends BaseAdapter
{
	private Context context;
	/**
	 * Layout resource for a store row; voucher_item is the layout for one voucher line. The
	 * constructor sets both to the phone layouts.
	 */
	private int item_shop_near_by;
	private int voucher_item;

	/**
	 * When this is null, branchFragment is dereferenced in getView and in the click handlers, so
	 * one of the two hosts must be non-null.
	 */
	private ShopNearByActivity shopNearByActivity;
	private BranchFragment branchFragment;
	private ArrayList<StoreBean> storeBeans;
	private boolean isActivity;
	/**
	 * Row to highlight while the map is showing. -1 highlights nothing; only updateView changes
	 * it.
	 */
	private int selectPosition = -1;
	private int logoSize;
	/**
	 * A single LayoutParams instance is given to every logo view this adapter binds. The measuring
	 * runnable in getView resizes it in place, so a resize reaches all of them.
	 */
	private RelativeLayout.LayoutParams layoutParams;
	/**
	 * Static and 0 until the first row's right column has been laid out. From then on, later
	 * adapters build their logo LayoutParams from it instead of logoSize.
	 */
	public static int itemHeight;
	private NumberFormat nf;
	private DisplayImageOptions options;
	private ImageLoaderConfiguration configuration;
	private ImageLoader imageLoader;
	private int color_yellow;
	private int color_white;
	private String str_voucher;
	private String str_coupon;
	/**
	 * Both widths are measured once from a laid-out voucher line and shared by every row and
	 * adapter. While either is 0, getView measures again after layout.
	 */
	private static int ll_count_width;
	private static int tv_voucher_name_width;

	/**
	 * w is the available width in pixels. The logo size is derived from it and is also appended to
	 * each logo URL.
	 */
	public ShopNearByAdapter(Context context, ShopNearByActivity shopNearByActivity, BranchFragment branchFragment, ArrayList<StoreBean> storeBeans, int w)
	{
		this.color_yellow=Color.rgb(250, 247, 238);
		this.color_white=Color.rgb(255, 255, 255);
		this.context = context;
		this.shopNearByActivity = shopNearByActivity;
		this.branchFragment=branchFragment;
		CommonField.scopeid.equals("4");
		item_shop_near_by = R.layout.item_shop_near_by_phone;
		voucher_item=R.layout.voucher_item_phone;

		if (shopNearByActivity != null)
			isActivity = true;
		else isActivity = false;
		this.storeBeans = storeBeans;
		str_voucher=context.getString(R.string.str_voucher);
		str_coupon=context.getString(R.string.str_coupon);
		// The margin unit is taken six times, the rest is split in three, and 70% of one third is
		// kept. Example: w=1080 and a margin of 15 give (1080-90)/3 = 330, and 330*0.7 truncates
		// to 231.
		logoSize=(int)((w- AndroidMethod.dip2px(context, 5)*6)/3*0.7);
		// Once an earlier row has measured itemHeight, new adapters size logos to that height
		// straight away.
		if(itemHeight<=0){
			layoutParams=new RelativeLayout.LayoutParams(logoSize,logoSize);
		}else{
			layoutParams=new RelativeLayout.LayoutParams(itemHeight,itemHeight);
		}

		// Formats with at most two fraction digits, always rounding away from zero. For example,
		// 1.231 becomes "1.24".
		nf = NumberFormat.getNumberInstance();
		nf.setMaximumFractionDigits(2);
		nf.setRoundingMode(RoundingMode.UP);
		// Decoded logos are cached in memory and on disk. RGB_565 stores 2 bytes per pixel instead
		// of the 4 bytes of ARGB_8888.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY)
		.build();

		// Memory cache of 20 MB (20*1024*1024 bytes).
		configuration = new ImageLoaderConfiguration.Builder(context)
		.memoryCacheSize(20 * 1024 * 1024)
		.build();

		// ImageLoader is a process-wide singleton, so this configuration applies to all of its
		// users.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(configuration);
	}

	@Override
	public int getCount()
	{
		return storeBeans.size();
	}

	@Override
	public Object getItem(int position)
	{
		return storeBeans.get(position);
	}

	/**
	 * The position itself serves as the id, so an id names a slot, not a store, and changes when
	 * the list changes.
	 */
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	/**
	 * Holds the views found once per inflated row. ll_count1/ll_count2 and their count and arrow
	 * views are not found at inflation. getView reassigns them to badges inside voucher lines it
	 * inflates, so after recycling they can still refer to views from an earlier binding until
	 * reassigned.
	 */
	class ViewHolder{
		public RoundImageView iv_logo;
		public TextView  tv_store_name, tv_line,tv_store_address,
				tv_number,tv_distance,tv_flag,
				tv_voucher_count1,tv_voucher_count2;
		public LinearLayout ll,ll1,ll2,ll_count1,ll_count2;
		private LinearLayout ll_distance,ll_right;
		private FlowLayout ll_tags;
		public ImageView iv_count_flag1,iv_count_flag2;
		private ImageView iv_doc;
		private RelativeLayout re;
	}

	/**
	 * Binds a store to a row in a fixed order: highlight, document icon, text and click handlers,
	 * tags, vouchers, then logo. Every view that a branch may hide or fill is reset on each call,
	 * because a recycled row keeps whatever its previous store left there.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		View item = convertView;
		final ViewHolder holder;
		if (convertView == null)
		{
			item = View.inflate(context, item_shop_near_by, null);
			holder = new ViewHolder();
			holder.iv_logo = ((RoundImageView) item.findViewById(R.id.iv_logo));
			holder.tv_line = ((TextView) item.findViewById(R.id.tv_line));
			holder.tv_store_name = ((TextView) item.findViewById(R.id.tv_store_name));
			holder.tv_store_address = ((TextView) item.findViewById(R.id.tv_store_address));
			holder.tv_number = ((TextView) item.findViewById(R.id.tv_number));
			holder.tv_distance = ((TextView) item.findViewById(R.id.tv_distance));
			holder.ll_distance = ((LinearLayout) item.findViewById(R.id.ll_distance));
			holder.ll_tags = ((FlowLayout) item.findViewById(R.id.ll_tags));
			holder.tv_flag=((TextView) item.findViewById(R.id.tv_flag));
			holder.ll=((LinearLayout) item.findViewById(R.id.ll));
			holder.ll1=((LinearLayout) item.findViewById(R.id.ll1));
			holder.ll2=((LinearLayout) item.findViewById(R.id.ll2));
			holder.iv_doc=((ImageView) item.findViewById(R.id.iv_doc));
			holder.re=((RelativeLayout) item.findViewById(R.id.re));
			holder.ll_right=((LinearLayout) item.findViewById(R.id.ll_right));
			item.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// The divider is hidden above the first row only.
		if(position==0){
			holder.tv_line.setVisibility(View.GONE);
		}else{
			holder.tv_line.setVisibility(View.VISIBLE);
		}
		// The map state is read from the host at bind time.
		boolean isMapShowing;
		if(isActivity)
			isMapShowing=shopNearByActivity.isMapShowing;
		else

			isMapShowing=branchFragment.isMapShowing;
		// The yellow background marks the selected row, and only while the map is showing.
		if(isMapShowing&&selectPosition ==position){
			holder.re.setBackgroundColor(color_yellow);
		}else{
			holder.re.setBackgroundResource(R.drawable.systemnews_show_item_bg);
		}
		final StoreBean storeBean = storeBeans.get(position);
		// The document icon appears only when the store has goods_news_info. Its docid is passed
		// to BusinessActivity as a string.
		if(storeBean.goods_news_info!=null){
			holder.iv_doc.setVisibility(View.VISIBLE);
			holder.iv_doc.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("flag", "web");
					intent.putExtra("docId",""+storeBean.goods_news_info.docid);
					intent.setClass(context, BusinessActivity.class);
					context.startActivity(intent);
				}
			});
		}else{
			holder.iv_doc.setVisibility(View.GONE);
		}

		holder.tv_store_name.setText(storeBean.geo_name);
		holder.tv_store_address.setText(storeBean.geoloc_address);
		// The click handler captures the map state from when the row was bound, not from when it
		// is tapped.
		final boolean finalIsMapShowing = isMapShowing;
		holder.tv_store_address.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(finalIsMapShowing){
					// With the map showing, a tap moves the host's map to the store. A parse
					// failure or a null lal_arr is caught, and the tap then does nothing.
					try{
						int store_location_id=Integer.parseInt(storeBean.location_id);
						double stores_xloc=Double.parseDouble(storeBean.lal_arr.stores_xloc);
						double stores_yloc=Double.parseDouble(storeBean.lal_arr.stores_yloc);
						if(isActivity)
							shopNearByActivity.showStoreMarkerOnMap(store_location_id,stores_xloc,stores_yloc);
						else
							branchFragment.showStoreMarkerOnMap(store_location_id,stores_xloc,stores_yloc);
					}catch (Exception e){

					}
				}else {
					// With no map, the tap is first reported to the host as a stores_id search,
					// then opens the store. This uses the same tpl_id rule as jump, but passes
					// stores_url.
					if(isActivity)
						shopNearByActivity.searchResultLocation("stores_id",storeBean.stores_id);
					else
						branchFragment.searchResultLocation("stores_id",storeBean.stores_id);
					Intent intent = new Intent();
	
					if(storeBean.tpl_id!=null&&"5".equals(storeBean.tpl_id.trim())){
						intent.setClass(context,VillageShopActivity.class);
						intent.putExtra("stores_id",storeBean.stores_id);
					}else{
						intent.setClass(context, CartListWebActivity.class);
						intent.putExtra("url", storeBean.stores_url);
	
						intent.putExtra("activityName","WeiYingGouFragment");
					}
	
					context.startActivity(intent);
				}
			}
		});
		// A blank contact makes the number INVISIBLE rather than GONE, so the row keeps its layout
		// space.
		if(storeBean.contact!=null&&storeBean.contact.trim().length()>0){
			holder.tv_number.setVisibility(View.VISIBLE);
			holder.tv_number.setText(storeBean.contact);
			holder.tv_number.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AndroidMethod.jumpPhone(context, storeBean.contact);
				}
			});
		}else{
			holder.tv_number.setVisibility(View.INVISIBLE);
		}
		holder.tv_distance.setText(storeBean.get_distance);
		holder.ll_distance.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The map opens only when point_val is non-empty. The coordinates are passed as "x
				// y", separated by a space.
				if (storeBean.point_val != null&&storeBean.point_val.length()!=0)
				{
					Intent intent = AndroidMethod.getMapIntent(context);
					intent.putExtra("geoloc_uuid", storeBean.geoloc_uuid);
					intent.putExtra("geoloc_id", storeBean.geoloc_id);
					intent.putExtra("xy", storeBean.lal_arr.stores_xloc + " "+ storeBean.lal_arr.stores_yloc);
					intent.putExtra("address", storeBean.geoloc_address);
					intent.putExtra("chatmap","WeiYingGouFragment");
					context.startActivity(intent);
				}
			}

		});

		// Chips are rebuilt on each bind. removeAllViews drops those of the store this recycled
		// row showed before.
		if (storeBean.tags != null && storeBean.tags.size() > 0)
		{
			holder.ll_tags.setVisibility(View.VISIBLE);
			holder.ll_tags.removeAllViews();
			for (final Tag tag : storeBean.tags)
			{
				// Concatenating with "" turns a null caption into the text "null" instead of
				// failing in setText.
				final String keyword = tag.tagcaption + "";
				final String keywordtagid = tag.keywordtagid;
				TextView textView=new TextView(context);
				textView.setTextColor(CommonField.color_bottom_pressed);
				textView.setBackground(context.getResources().getDrawable(R.drawable.tag_bg));
				textView.setText(keyword);
				textView.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if(isActivity)
							shopNearByActivity.searchTagLocation(keyword,keywordtagid,storeBean.stores_id);
						else
							branchFragment.searchTagLocation(keyword,keywordtagid,storeBean.stores_id);
					}
				});

				holder.ll_tags.addView(textView);
			}
		} else
		{
			holder.ll_tags.setVisibility(View.GONE);
		}

		// Both voucher containers are emptied first: ll1 holds the collapsed lines and ll2 the
		// expanded list.
		holder.ll1.removeAllViews();
		holder.ll2.removeAllViews();

		// voucher_count chooses the layout. 0 hides the whole area. 1 shows one line with no
		// badge, preferring d_voucher over y_voucher. Any other value shows the collapsed lines
		// plus the expandable lists.
		if(storeBean.voucher_count==0){
			holder.tv_flag.setVisibility(View.GONE);
			holder.ll.setVisibility(View.GONE);
		}else if(storeBean.voucher_count==1){
			holder.tv_flag.setVisibility(View.VISIBLE);
			holder.ll.setVisibility(View.VISIBLE);
			View voucher= View.inflate(context, voucher_item, null);
			TextView tv_voucher_flag=(TextView)voucher.findViewById(R.id.tv_voucher_flag);
			TextView tv_voucher_name=(TextView)voucher.findViewById(R.id.tv_voucher_name);
			// ll_count1 is pointed at this line's badge only so that it can be hidden, since a
			// single voucher has nothing to expand.
			holder.ll_count1=(LinearLayout)voucher.findViewById(R.id.ll_count);
			holder.ll1.setVisibility(View.VISIBLE);
			holder.ll_count1.setVisibility(View.GONE);
			holder.ll2.setVisibility(View.GONE);
			if(storeBean.d_voucher!=null){
				tv_voucher_name.setText(""+storeBean.d_voucher.goods_name);
				tv_voucher_flag.setBackgroundResource(R.drawable.voucher_bg_blue);
				tv_voucher_flag.setText(str_voucher);
				tv_voucher_name.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						jump(storeBean.d_voucher.goods_id,storeBean.d_voucher.url,storeBean);
					}
				});
				holder.ll1.addView(voucher);
			}else if(storeBean.y_voucher!=null){
				tv_voucher_name.setText(""+storeBean.y_voucher.goods_name);
				tv_voucher_flag.setBackgroundResource(R.drawable.voucher_bg_red);
				tv_voucher_flag.setText(str_coupon);
				tv_voucher_name.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						jump(storeBean.y_voucher.goods_id,storeBean.y_voucher.url,storeBean);
					}
				});
				holder.ll1.addView(voucher);
			}else{
				holder.tv_flag.setVisibility(View.GONE);
				holder.ll.setVisibility(View.GONE);
			}
		}else{
			// Collapsed area, first line: y_voucher, marked as a coupon.
			if(storeBean.y_voucher!=null){
				final View v=View.inflate(context, voucher_item, null);
				final TextView tv_voucher_flag=(TextView)v.findViewById(R.id.tv_voucher_flag);
				final TextView tv_voucher_name=(TextView)v.findViewById(R.id.tv_voucher_name);
				tv_voucher_name.setText(""+storeBean.y_voucher.goods_name);
				tv_voucher_flag.setBackgroundResource(R.drawable.voucher_bg_red);
				tv_voucher_flag.setText(str_coupon);
				tv_voucher_name.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View vv) {
						jump(storeBean.y_voucher.goods_id,storeBean.y_voucher.url,storeBean);
					}
				});
				// If a d_voucher line follows, the badge is wired on that line instead. ll_count1
				// is hidden here only if it already refers to a view.
				if(storeBean.d_voucher!=null){
					if(holder.ll_count1!=null)
						holder.ll_count1.setVisibility(View.GONE);
				}else{
					holder.ll_count1=(LinearLayout)v.findViewById(R.id.ll_count);
					holder.tv_voucher_count1=(TextView)v.findViewById(R.id.tv_voucher_count);
					holder.iv_count_flag1=(ImageView)v.findViewById(R.id.iv_count_flag);
					holder.iv_count_flag1.setImageResource(R.drawable.white_info_down);
					holder.tv_voucher_count1.setText(""+storeBean.voucher_count);
					// With cached widths, the name is capped directly. When expanded (flag true),
					// the badge on the collapsed line is hidden and the name gets its width too.
					// Example: a 600 px line with an 80 px flag and a 120 px badge gives the name
					// 400 px, or 520 px when expanded.
					if(tv_voucher_name_width>0&&ll_count_width>0){
						if(storeBean.flag){
							holder.ll_count1.setVisibility(View.GONE);
							tv_voucher_name.setMaxWidth(tv_voucher_name_width+ll_count_width);
						}else{
							holder.ll_count1.setVisibility(View.VISIBLE);
							tv_voucher_name.setMaxWidth(tv_voucher_name_width);
						}
					}else{
						// Widths are unknown before layout, so they are measured in a posted
						// runnable after this line is laid out. The result is stored in the static
						// fields.
						final LinearLayout ll_count=holder.ll_count1;
						holder.ll_count1.post(new Runnable() {
							@Override
							public void run() {
								// If any width is still 0, nothing is cached, and a later bind
								// tries again.
								if(ll_count.getWidth()!=0&&v.getWidth()!=0&&tv_voucher_flag.getWidth()!=0){
									ll_count_width=ll_count.getWidth();
									tv_voucher_name_width=v.getWidth()-tv_voucher_flag.getWidth()-ll_count.getWidth();
									if(storeBean.flag){
										ll_count.setVisibility(View.GONE);
										tv_voucher_name.setMaxWidth(tv_voucher_name_width+ll_count_width);
									}else{
										ll_count.setVisibility(View.VISIBLE);
										tv_voucher_name.setMaxWidth(tv_voucher_name_width);
									}
								}
							}
						});
					}
				}

				// Tapping the badge flips the store's flag. notifyDataSetChanged then rebinds the
				// rows, and the voucher area is rebuilt in the new state.
				if(holder.ll_count1!=null)
					holder.ll_count1.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(storeBean.flag)
								storeBean.flag=false;
							else
								storeBean.flag=true;
							ShopNearByAdapter.this.notifyDataSetChanged();
						}
					});
				holder.ll1.addView(v);
			}

			if(storeBean.d_voucher!=null){
				final View v=View.inflate(context, voucher_item, null);
				final TextView tv_voucher_flag=(TextView)v.findViewById(R.id.tv_voucher_flag);
				final TextView tv_voucher_name=(TextView)v.findViewById(R.id.tv_voucher_name);

				tv_voucher_name.setText(""+storeBean.d_voucher.goods_name);
				tv_voucher_flag.setBackgroundResource(R.drawable.voucher_bg_blue);
				tv_voucher_flag.setText(str_voucher);
				tv_voucher_name.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View vv) {
						jump(storeBean.d_voucher.goods_id,storeBean.d_voucher.url,storeBean);
					}
				});
				// The d_voucher line gets a badge only when at least one list exists to expand
				// into. Otherwise it is added without one.
				if(storeBean.y_voucher_list==null&&storeBean.d_voucher_list==null){

				}else{

					holder.ll_count1=(LinearLayout)v.findViewById(R.id.ll_count);
					holder.tv_voucher_count1=(TextView)v.findViewById(R.id.tv_voucher_count);
					holder.iv_count_flag1=(ImageView)v.findViewById(R.id.iv_count_flag);
					holder.iv_count_flag1.setImageResource(R.drawable.white_info_down);
					holder.tv_voucher_count1.setText(""+storeBean.voucher_count);
					if(tv_voucher_name_width>0&&ll_count_width>0){
						if(storeBean.flag){
							holder.ll_count1.setVisibility(View.GONE);
							tv_voucher_name.setMaxWidth(tv_voucher_name_width+ll_count_width);
						}else{
							holder.ll_count1.setVisibility(View.VISIBLE);
							tv_voucher_name.setMaxWidth(tv_voucher_name_width);
						}
					}else{
						final LinearLayout ll_count=holder.ll_count1;
						holder.ll_count1.post(new Runnable() {
							@Override
							public void run() {
								if(ll_count.getWidth()!=0&&v.getWidth()!=0&&tv_voucher_flag.getWidth()!=0){
									ll_count_width=ll_count.getWidth();
									tv_voucher_name_width=v.getWidth()-tv_voucher_flag.getWidth()-ll_count.getWidth();
									if(storeBean.flag){
										ll_count.setVisibility(View.GONE);
										tv_voucher_name.setMaxWidth(tv_voucher_name_width+ll_count_width);
									}else{
										ll_count.setVisibility(View.VISIBLE);
										tv_voucher_name.setMaxWidth(tv_voucher_name_width);
									}
								}
							}
						});
					}

					holder.ll_count1.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(storeBean.flag)
								storeBean.flag=false;
							else
								storeBean.flag=true;
							ShopNearByAdapter.this.notifyDataSetChanged();
						}
					});
				}
				holder.ll1.addView(v);
			}

			// Expanded area: each y_voucher_list entry gets its own line in ll2, in list order,
			// before any d_voucher_list lines.
			if(storeBean.y_voucher_list!=null){
				for (int i = 0; i < storeBean.y_voucher_list.size(); i++) {
					final Voucher voucher=storeBean.y_voucher_list.get(i);
					final View v=View.inflate(context, voucher_item, null);
					final TextView tv_voucher_flag=(TextView)v.findViewById(R.id.tv_voucher_flag);
					final TextView tv_voucher_name=(TextView)v.findViewById(R.id.tv_voucher_name);
					tv_voucher_name.setText(""+voucher.goods_name);
					tv_voucher_flag.setBackgroundResource(R.drawable.voucher_bg_red);
					tv_voucher_flag.setText(str_coupon);
					tv_voucher_name.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							jump(voucher.goods_id,voucher.url,storeBean);
						}
					});
					// Only the last coupon line carries the badge, with the up arrow, and only
					// when no d_voucher_list follows, because it is then the last line in ll2. In
					// the other cases an existing ll_count2 is hidden.
					if (i==storeBean.y_voucher_list.size()-1) {
						if(storeBean.d_voucher_list==null){
							holder.ll_count2=(LinearLayout)v.findViewById(R.id.ll_count);
							holder.tv_voucher_count2=(TextView)v.findViewById(R.id.tv_voucher_count);
							holder.iv_count_flag2=(ImageView)v.findViewById(R.id.iv_count_flag);
							holder.iv_count_flag2.setImageResource(R.drawable.white_info_up);
							holder.tv_voucher_count2.setText(""+storeBean.voucher_count);
							if(tv_voucher_name_width>0&&ll_count_width>0){
								holder.ll_count2.setVisibility(View.VISIBLE);
								tv_voucher_name.setMaxWidth(tv_voucher_name_width);
							}else{
								final LinearLayout ll_count=holder.ll_count2;
								holder.ll_count2.post(new Runnable() {
									@Override
									public void run() {
										if(ll_count.getWidth()!=0&&v.getWidth()!=0&&tv_voucher_flag.getWidth()!=0){
											ll_count_width=ll_count.getWidth();
											tv_voucher_name_width=v.getWidth()-tv_voucher_flag.getWidth()-ll_count.getWidth();
											ll_count.setVisibility(View.VISIBLE);
											tv_voucher_name.setMaxWidth(tv_voucher_name_width);
										}
									}
								});
							}
						}else{
							if(holder.ll_count2!=null)
								holder.ll_count2.setVisibility(View.GONE);
						}
					}else{
						if(holder.ll_count2!=null)
							holder.ll_count2.setVisibility(View.GONE);
					}
					// The toggle handler goes on whatever ll_count2 currently refers to, which can
					// be a badge assigned in an earlier iteration or binding.
					if(holder.ll_count2!=null)
						holder.ll_count2.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if(storeBean.flag)
									storeBean.flag=false;
								else
									storeBean.flag=true;
								ShopNearByAdapter.this.notifyDataSetChanged();
							}
						});
					holder.ll2.addView(v);
				}
			}

			// d_voucher_list lines follow the coupons in ll2. Its last entry always takes the
			// up-arrow badge and becomes ll_count2.
			if (storeBean.d_voucher_list!=null) {

				for (int i = 0; i < storeBean.d_voucher_list.size(); i++) {
					final Voucher voucher=storeBean.d_voucher_list.get(i);
					final View v=View.inflate(context, voucher_item, null);
					final TextView tv_voucher_flag=(TextView)v.findViewById(R.id.tv_voucher_flag);
					final TextView tv_voucher_name=(TextView)v.findViewById(R.id.tv_voucher_name);
					tv_voucher_name.setText(""+voucher.goods_name);
					tv_voucher_flag.setBackgroundResource(R.drawable.voucher_bg_blue);
					tv_voucher_flag.setText(str_voucher);
					tv_voucher_name.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							jump(voucher.goods_id,voucher.url,storeBean);
						}
					});
					if (i==storeBean.d_voucher_list.size()-1) {
						holder.ll_count2=(LinearLayout)v.findViewById(R.id.ll_count);
						holder.tv_voucher_count2=(TextView)v.findViewById(R.id.tv_voucher_count);
						holder.iv_count_flag2=(ImageView)v.findViewById(R.id.iv_count_flag);
						holder.iv_count_flag2.setImageResource(R.drawable.white_info_up);
						holder.tv_voucher_count2.setText(""+storeBean.voucher_count);
						if(tv_voucher_name_width>0&&ll_count_width>0){
							holder.ll_count2.setVisibility(View.VISIBLE);
							tv_voucher_name.setMaxWidth(tv_voucher_name_width);
						}else{
							final LinearLayout ll_count=holder.ll_count2;
							holder.ll_count2.post(new Runnable() {
								@Override
								public void run() {
									// Here the visibility follows flag the other way round from
									// the collapsed badge: visible when flag is true, hidden with
									// the name widened when false.
									if(ll_count.getWidth()!=0&&v.getWidth()!=0&&tv_voucher_flag.getWidth()!=0){
										ll_count_width=ll_count.getWidth();
										tv_voucher_name_width=v.getWidth()-tv_voucher_flag.getWidth()-ll_count.getWidth();
										if(storeBean.flag){
											ll_count.setVisibility(View.VISIBLE);
											tv_voucher_name.setMaxWidth(tv_voucher_name_width);
										}else{
											ll_count.setVisibility(View.GONE);
											tv_voucher_name.setMaxWidth(tv_voucher_name_width+ll_count_width);
										}
									}
								}
							});
						}
						holder.ll_count2.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if(storeBean.flag)
									storeBean.flag=false;
								else
									storeBean.flag=true;
								ShopNearByAdapter.this.notifyDataSetChanged();
							}
						});
					}
					holder.ll2.addView(v);
				}
			}
			// This final pass decides badge visibility and overrides the choices made above. First
			// the lists decide whether badges show at all, then the single vouchers decide whether
			// the area shows. The flag runs last, so it wins: expanded shows ll2 and the up badge,
			// collapsed hides ll2 and shows the down badge.
			holder.tv_flag.setVisibility(View.VISIBLE);
			holder.ll.setVisibility(View.VISIBLE);
			holder.ll1.setVisibility(View.VISIBLE);
			// Example: count 3, y_voucher and d_voucher set, one d_voucher_list entry, flag false.
			// ll1 shows two lines with the "3" badge on the d_voucher line, and ll2 is hidden.
			if((storeBean.d_voucher_list!=null&&storeBean.d_voucher_list.size()>0)||(storeBean.y_voucher_list!=null&&storeBean.y_voucher_list.size()>0)){
				if(holder.ll_count1!=null)
					holder.ll_count1.setVisibility(View.VISIBLE);
				if(holder.ll_count2!=null)
					holder.ll_count2.setVisibility(View.VISIBLE);
			}else{
				if(holder.ll_count1!=null)
					holder.ll_count1.setVisibility(View.GONE);
				if(holder.ll_count2!=null)
					holder.ll_count2.setVisibility(View.GONE);
			}
			if(storeBean.y_voucher==null&&storeBean.d_voucher==null){
				holder.tv_flag.setVisibility(View.GONE);
				holder.ll.setVisibility(View.GONE);
			}else{
				holder.tv_flag.setVisibility(View.VISIBLE);
				holder.ll.setVisibility(View.VISIBLE);
			}
			if(storeBean.flag){
				holder.ll2.setVisibility(View.VISIBLE);
				if(holder.ll_count1!=null)
					holder.ll_count1.setVisibility(View.GONE);
				if(holder.ll_count2!=null)
					holder.ll_count2.setVisibility(View.VISIBLE);
			}else{
				holder.ll2.setVisibility(View.GONE);
				if(holder.ll_count1!=null)
					holder.ll_count1.setVisibility(View.VISIBLE);
				if(holder.ll_count2!=null)
					holder.ll_count2.setVisibility(View.GONE);
			}
		}

		// Until itemHeight is known, the logo is sized from the right column once that column is
		// laid out. The shared layoutParams are resized in place, and the static height then stops
		// later rows from posting again.
		if (itemHeight <= 0)
		{
			final ImageView iv_logo = holder.iv_logo;
			final LinearLayout ll_right = holder.ll_right;
			ll_right.post(new Runnable()
			{
				@Override
				public void run()
				{
					itemHeight = ll_right.getHeight();
					layoutParams.width=itemHeight;
					layoutParams.height=itemHeight;
					iv_logo.setLayoutParams(layoutParams);
				}
			});
		}
		// The previous image is cleared and a gray background shown, so a recycled row never shows
		// the last store's logo while the new one loads.
		holder.iv_logo.setImageResource(0);
		holder.iv_logo.setBackgroundResource(R.drawable.iv_bg_gray);
		holder.iv_logo.setLayoutParams(layoutParams);

		// logos carrying this serial are requested at three times the size
		String logoUrl;
		if(storeBean.stores_logo_url.contains("sn=SERIAL_NUMBER_PLACEHOLDER")){
			// Example: with logoSize 231, this appends "&width=693&height=693", while other logos
			// get 231.
			logoUrl=storeBean.stores_logo_url+"&width="+logoSize*3+"&height="+logoSize*3;
		}else{
			logoUrl=storeBean.stores_logo_url+"&width="+logoSize+"&height="+logoSize;
		}
		final ImageView iv_logo = holder.iv_logo;
		// The final null means no progress listener is passed. Only completion changes the view.
		imageLoader.displayImage(logoUrl,holder.iv_logo , options, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// A successful load replaces the gray placeholder background with white. On
				// failure or cancel the gray stays.
				iv_logo.setBackgroundColor(color_white);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		},null);

		return item;
	}

	/**
	 * Sets the highlighted row. A negative index is stored but triggers no redraw, so the old
	 * highlight stays until the next refresh.
	 */
	public void updateView(int itemIndex)
	{
		selectPosition = itemIndex;
		if (itemIndex >= 0)
			ShopNearByAdapter.this.notifyDataSetChanged();
	}
	/**
	 * Used by every voucher line. It reports a goods_id search to the host, then opens the store.
	 * When tpl_id trims to "5", VillageShopActivity opens with stores_id and url is not passed;
	 * otherwise CartListWebActivity opens with the voucher's url.
	 */
	private void jump(String goods_id,String url,StoreBean storeBean){
		if(isActivity)
			shopNearByActivity.searchResultLocation("goods_id",goods_id);
		else
			branchFragment.searchResultLocation("goods_id",goods_id);
		Intent intent = new Intent();
		if(storeBean.tpl_id!=null&&"5".equals(storeBean.tpl_id.trim())){
			intent.setClass(context,VillageShopActivity.class);
			intent.putExtra("stores_id",storeBean.stores_id);
		}else{
			intent.setClass(context, CartListWebActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("activityName","WeiYingGouFragment");
		}
		context.startActivity(intent);
	}
}
