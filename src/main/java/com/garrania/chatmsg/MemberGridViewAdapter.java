/*
 * Fills a grid with group members followed by action cells, and sends add and delete requests to
 * an OnInvitationListener. When flag is "1" or "2", the last two items are action cells, add and
 * then delete-mode toggle; for other flags only the last one is, and it adds only when
 * share_wfstateseq is "6". When wfstateseq is "7", every item is drawn as a member. In delete
 * mode, a tap on another member's avatar opens a confirmation dialog instead of opening
 * NewsListActivity. The listener's owner is expected to call deleteDocFromList once a deletion
 * succeeds, which updates both the instance list and the static ids copy.
 */
package com.garrania.chatmsg;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.garrania.R;
import com.garrania.collect.util.DeleteManageDialog;
import com.garrania.collect.util.KnowDialog;
import com.garrania.common.AndroidMethod;
import com.garrania.common.RoundImageView;
import com.garrania.entity.MembersFromChatGroupResponse;
import com.garrania.entity.MembersFromChatGroupResponse.GroupUser;
import com.garrania.newsmain.activity.NewsListActivity;

import java.util.ArrayList;
import java.util.List;

public class MemberGridViewAdapter extends BaseAdapter {


	/**
	 * Switched by the delete-toggle cell and cleared by deleteDocFromList; it decides what an
	 * avatar tap does and whether the delete marker shows.
	 */
	private boolean isShowDelete = false;

	private Context context;

	/**
	 * Members first, then any action items; an action item's icon holds a drawable resource id as
	 * text.
	 */
	private List<GroupUser> pictures;

	private ImageLoader imageLoader;
	private ImageLoaderConfiguration configuration;
	private DisplayImageOptions optionsHead;
	private LayoutInflater inflater;
	/**
	 * Index of the first action cell, recomputed on every getView call from flag, wfstateseq and
	 * the current count.
	 */
	private int temp;
	private String id_user;
	private String login_iduser;
	private String flag;
	/**
	 * Static, so every adapter instance shares it; each constructor replaces it with a fresh copy
	 * of the given list.
	 */
	public static List<GroupUser> ids;
	private String wfstateseq,share_wfstateseq;
	private String docId;
	private String from;
	private String str_know_ok;

	public MemberGridViewAdapter(String docId, List<GroupUser> pictures,
			Context context, String flag, String login_iduser,String share_wfstateseq,String wfstateseq,String from) {
		this.context = context;
		this.docId = docId;
		this.pictures = pictures;
		this.flag = flag;
		this.login_iduser = login_iduser;
		this.share_wfstateseq = share_wfstateseq;
		this.wfstateseq = wfstateseq;
		this.from = from;
		this.str_know_ok=context.getString(R.string.know_ok);

		// Memory cache limit: 20 * 1024 * 1024 = 20,971,520 bytes.
		configuration = new ImageLoaderConfiguration.Builder(context)
		.memoryCacheSize(20 * 1024 * 1024)
		.build();
		
		// One placeholder covers loading, failure and empty URIs; RGB_565 uses 2 bytes per pixel.
		optionsHead = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.contact_picture_placeholder) // default
																			// picture
				.showImageOnFail(R.drawable.contact_picture_placeholder) // default
																			// picture
				.showImageForEmptyUri(R.drawable.contact_picture_placeholder) // default
																				// picture
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

		// The field starts null in a new instance, so this block runs in every constructor and
		// works on the shared ImageLoader singleton.
		if (imageLoader == null) {
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(configuration);
		}

		try {
			inflater = LayoutInflater.from(context);

		} catch (Exception e) {
			e.printStackTrace();
		}
		ids = new ArrayList<MembersFromChatGroupResponse.GroupUser>();
		for(GroupUser thisUser:this.pictures){
			ids.add(thisUser);
		}

	}

	@Override
	public int getCount() {
		return this.pictures != null ? this.pictures.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return this.pictures.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
private int byte_count;
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final ViewHolder holder;
		final GroupUser doc = this.pictures.get(position);
		
		// With 5 items and flag "1", temp is 3: positions 0 to 2 are members, 3 adds and 4 toggles
		// delete mode; with flag "0", temp is 4 and only position 4 is an action; with wfstateseq
		// "7", temp is 5 and no action cell is drawn.
		if ((flag.equals("1") || flag.equals("2"))) {
			temp = getCount() - 2;
		}else{
			temp = getCount() - 1;
		}
		if ("7".equalsIgnoreCase(wfstateseq)) {
			temp = getCount();
		}

		if (view == null) {
			holder = new ViewHolder();

			view = inflater.inflate(
					R.layout.listview_chatgroup_gridviewitem, null);
			holder.text_name = (TextView) view
					.findViewById(R.id.text_name);
			holder.image_headicon = (RoundImageView) view
					.findViewById(R.id.image_headicon);
			holder.image_headicon2 = (ImageView) view
					.findViewById(R.id.image_headicon2);
			holder.img = (ImageView) view.findViewById(R.id.img);
			holder.creater = (ImageView) view.findViewById(R.id.creater);
			// The layout's own text colours, badge drawable and badge visibility are saved once
			// per inflated view, so recycled cells can be reset later.
			holder.defaultNameColors = holder.text_name.getTextColors();
			holder.defaultCreater = holder.creater.getDrawable();
			holder.defaultCreaterVisibility = holder.creater.getVisibility();
						
			holder.ll_group = (LinearLayout) view.findViewById(R.id.ll_group);
			holder.ll_add_del = (LinearLayout) view
					.findViewById(R.id.ll_add_del);
			
			holder.tv_invitation = (TextView) view.findViewById(R.id.tv_invitation);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		if (position < temp) {
			holder.ll_group.setVisibility(LinearLayout.VISIBLE);
			holder.ll_add_del.setVisibility(LinearLayout.GONE);
			holder.image_headicon2.setVisibility(ImageView.GONE);
			final String namenew = this.pictures.get(position).getUsername();
			
			// 1 是群主
			// 2 是管理员
			if("2".equalsIgnoreCase(doc.getIsadmin())){
				holder.text_name.setTextColor(Color.rgb(191, 145, 83));
				// An admin gets the layout's original badge, while the owner branch below swaps in
				// R.drawable.creater; both use the same rgb(191, 145, 83) text.
				holder.creater.setImageDrawable(holder.defaultCreater);
				holder.creater.setVisibility(ImageView.VISIBLE);
				byte_count=6;
			}else if("1".equalsIgnoreCase(doc.getIsadmin())){   
				holder.text_name.setTextColor(Color.rgb(191, 145, 83));
				holder.creater.setImageResource(R.drawable.creater);
				holder.creater.setVisibility(ImageView.VISIBLE);
				byte_count=6;
			}else{
				// Restoring the saved defaults stops a recycled cell from keeping an admin's
				// colour or badge.
				holder.text_name.setTextColor(holder.defaultNameColors);
				holder.creater.setVisibility(holder.defaultCreaterVisibility);
				byte_count=9;
			}
			
			int in_tag = doc.getIn_tag();
			// States 0 and 3 hide the label with INVISIBLE, which keeps its space in the layout;
			// 1, 2 and 4 each show their own string.
			if(in_tag==0 || in_tag==3){
				holder.tv_invitation.setVisibility(View.INVISIBLE);
			}else{
				holder.tv_invitation.setVisibility(View.VISIBLE);
				if(in_tag==1){//拒绝
					holder.tv_invitation.setText(this.context.getString(R.string.str_no_invitation));
				}else if(in_tag==2){//接受
					holder.tv_invitation.setText(this.context.getString(R.string.str_had_invitation));
				}else if(in_tag==4){//忽略
					holder.tv_invitation.setText(this.context.getString(R.string.str_ignore_invitation));
				}
			}
			

			// An empty or null name leaves whatever text the view already holds.
			if (namenew != null && namenew.getBytes().length > 0) {
				holder.text_name.setText(namenew);
			}
			

			final String icon = doc.getIcon();
			imageLoader.displayImage(icon, holder.image_headicon,
					optionsHead, null, null);

			// The logged-in user's cell shows the ME string in place of the name.
			id_user = doc.getId_user().toString();
			if(id_user.equals(login_iduser)){
				holder.text_name.setText(context.getString(R.string.ME));
			}
			// The avatar's tag carries the member id that the click handlers read back from the
			// view.
			if(isShowDelete){
				holder.image_headicon.setTag(id_user);
				if(!id_user.equals(login_iduser)){
					holder.image_headicon.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Without a network connection the tap does nothing.
							if (AndroidMethod.isNetworkConnected(context)) {
								showDeleteMember(v.getTag().toString(),doc);
							}
						}
					});
				}
			}else{
				holder.image_headicon.setTag(id_user);
				// FLAG_ACTIVITY_NEW_TASK is needed when context is not an Activity, since starting
				// an activity from such a context without it throws.
				holder.image_headicon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						
						intent.putExtra("from","Chat");
						intent.putExtra("name", namenew);
						intent.putExtra("user_id", v.getTag().toString());
						intent.putExtra("openNew", true);
						intent.setClass(context, NewsListActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}

				});
			}
			
			// The delete marker shows only in delete mode and only on other members' cells, and is
			// always hidden for isadmin "2".
			if (!id_user.equals(login_iduser)) {
				holder.img.setVisibility(isShowDelete ? View.VISIBLE : View.GONE);
			} else {
				holder.img.setVisibility(View.GONE);
			}
			
			if("2".equalsIgnoreCase(doc.getIsadmin())){
				holder.img.setVisibility(View.GONE);
			}
		} else {
			holder.ll_group.setVisibility(LinearLayout.GONE);
			holder.ll_add_del.setVisibility(LinearLayout.VISIBLE);
			holder.image_headicon2.setVisibility(ImageView.VISIBLE);

			// 添加/删除按钮项的 icon 存放的是图片资源 id
			if(doc.getIcon()!=null && doc.getIcon().trim().length() >0){
				// Integer.parseInt throws NumberFormatException if an action item's icon is not a
				// number.
				holder.image_headicon2.setImageResource(Integer.parseInt(doc.getIcon().trim()));
			}
			
			if (flag.equals("1") || flag.equals("2")) {

				// Second-to-last adds; the last one toggles delete mode and redraws so every
				// member cell picks up the new state.
				if (position == getCount() - 2) {
					holder.image_headicon2
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									addMember();
								}
							});
				}

				if (position == (getCount() - 1)) {
					holder.image_headicon2
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									isShowDelete = !isShowDelete;
									notifyDataSetChanged();
								}
							});
				}
			}else {
				// Single action cell: adding is allowed only when share_wfstateseq is "6",
				// otherwise a fixed notice is shown.
				if (position == getCount() - 1) {
					holder.image_headicon2
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if("6".equalsIgnoreCase(share_wfstateseq)){
										addMember();
									}else{
										showPromptDialog("群主、管理员公开群时，才能添加成员"); 
									}
								}
							});
				}
			}
		}

		return view;
	}


	/**
	 * Asks for confirmation and passes the member id, docId and member to the listener; the list
	 * itself is changed only later, by deleteDocFromList.
	 */
	public void showDeleteMember(final String id_user,final GroupUser doc) {
		DeleteManageDialog dialog = new DeleteManageDialog(context,
				context.getString(R.string.hint),"確定要刪除<"+doc.getUsername()+">嗎？");
		dialog.setOnConfirmListener(new DeleteManageDialog.OnConfirmListener() {
			@Override
			public void confirm() {
				if(onInvitationListener!=null){
					onInvitationListener.deleteMember(id_user,docId,doc);
				}
			}
		});
		dialog.showDialog();
	}
	/**
	 * Leaves delete mode and removes the member from both the instance list and the static ids
	 * list, matching by equals, then redraws.
	 */
	public void deleteDocFromList(GroupUser delUser) {
		isShowDelete=false;
		this.pictures.remove(delUser); 
		ids.remove(delUser);
		notifyDataSetChanged(); 
	}
	private void showPromptDialog(String str_titile){
		final KnowDialog knowDialog=new KnowDialog(context,str_titile,str_know_ok);
		knowDialog.setOnConfirmListener(new KnowDialog.OnConfirmListener() {
			@Override
			public void confirm() {
				knowDialog.dismiss();
			}
		});
		knowDialog.showDialog();
	}

	/**
	 * Does nothing when no listener is set.
	 */
	private void addMember() {
		if(onInvitationListener!=null){
			onInvitationListener.addMember(docId);
		}
	}
	
	
	
	/**
	 * Implemented by the screen that owns the adapter; id_shareddocfile receives this adapter's
	 * docId.
	 */
	public interface OnInvitationListener {
		void deleteMember(String id_user,String id_shareddocfile,GroupUser user);
		void addMember(String id_shareddocfile);
	}
	public OnInvitationListener onInvitationListener;
	public void setOnInvitationListener(OnInvitationListener onInvitationListener){
		this.onInvitationListener = onInvitationListener;
	}


	/**
	 * Holds one cell's views plus its original styles, saved at inflation so role styling can be
	 * undone when the cell is reused.
	 */
	class ViewHolder {
		private TextView text_name;
		private RoundImageView image_headicon;
		private ImageView image_headicon2;
		private ImageView img;
		private ImageView creater;
		private LinearLayout ll_group;
		private LinearLayout ll_add_del;
		private TextView tv_invitation;
		private ColorStateList defaultNameColors;
		private Drawable defaultCreater;
		private int defaultCreaterVisibility;
	}
}
