/*
 * Feeds a grid of group members whose trailing entries are action cells (add, and sometimes
 * delete) rather than people; for those cells the icon field holds a drawable resource id as a
 * decimal string. The constructor treats the context as ChatMsgGroupActivity when from is null and
 * as TaskGroupSetActivity otherwise, and later sends add and delete calls to it. getView works out
 * temp, the number of leading member cells, from flag and wfstateseq. Cells below temp show
 * avatar, name, role badge and invitation state, and the rest show action icons. The delete cell
 * toggles isShowDelete, which switches an avatar tap from opening that member's news list to a
 * delete confirmation.
 */
package com.garrania.chatmsg;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.garrania.contactgroup.ContactList2Activity;
import com.garrania.entity.MembersFromChatGroupResponse;
import com.garrania.matter.TaskGroupSetActivity;
import com.garrania.newsmain.activity.NewsListActivity;

import java.util.ArrayList;
import java.util.List;

public class GridViewAdapter extends BaseAdapter {
	/**
	 * True while in delete mode: remove marks show on other members, and tapping their avatar asks
	 * to delete them.
	 */
	private boolean isShowDelete = false;
	private List<MembersFromChatGroupResponse.GroupUser> pictures ;
	private Context context;
	/**
	 * "1" or "2" means the last two entries are the add and delete cells; any other value means
	 * only the last entry, an add cell.
	 */
	private String flag;
	/**
	 * Count of leading entries that are real members, recomputed at the start of every getView
	 * call.
	 */
	private int temp;
	private String str_know_ok;
	/**
	 * check_flag is set to "1" by addMember just before the contact picker opens; being public
	 * static, it is shared by all instances.
	 */
	public static String check_flag,check_flag1;
	/**
	 * from also decides what the add cell does: null runs addMember, otherwise
	 * onInvitationListener is called.
	 */
	private String id_user,login_iduser,wfstateseq,share_wfstateseq,from;
	private String docId;
	private ChatMsgGroupActivity chatMsgGroupActivity;
	private TaskGroupSetActivity taskGroupSetActivity;
	private LayoutInflater inflater ;

	ImageLoaderConfiguration configuration;
	DisplayImageOptions optionsHead;
	private ImageLoader imageLoader ;
	private int byte_count;
	/**
	 * Static, separate copy of the member list, replaced by each new adapter; a confirmed delete
	 * removes the member from both it and pictures.
	 */
	public static List<MembersFromChatGroupResponse.GroupUser> ids ;

	/**
	 * Called by the add cell instead of addMember when from is non-null.
	 */
	public interface OnInvitationListener {
		void onInvitation();
	}
	public OnInvitationListener onInvitationListener;

	public GridViewAdapter(String docId,List<MembersFromChatGroupResponse.GroupUser> pictures, Context context, String flag,String login_iduser,String share_wfstateseq,String wfstateseq,String from) {
		this.context = context;
		this.docId=docId;
		this.pictures = pictures;
		this.flag=flag;
		this.login_iduser=login_iduser;
		this.share_wfstateseq=share_wfstateseq;
		this.wfstateseq=wfstateseq;
		this.from=from;
		if(from==null){
			// Precondition: with a null from, the context must be a ChatMsgGroupActivity, or this
			// cast throws ClassCastException.
			chatMsgGroupActivity=(ChatMsgGroupActivity) context;
		}else{
			taskGroupSetActivity = (TaskGroupSetActivity) context;
		}
		str_know_ok = context.getString(R.string.know_ok);

		// Memory cache of 20 * 1024 * 1024 = 20,971,520 bytes.
		configuration = new ImageLoaderConfiguration.Builder(context)
				.memoryCacheSize(20 * 1024 * 1024).build();
		// 加载头像
		optionsHead = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.contact_picture_placeholder)
				.showImageOnFail(R.drawable.contact_picture_placeholder)
				.showImageForEmptyUri(R.drawable.contact_picture_placeholder)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

		if (imageLoader == null) {
			this.imageLoader = ImageLoader.getInstance();
			imageLoader.init(configuration);
		}

		try {
			inflater = LayoutInflater.from(context);
		} catch (Exception e){
			e.printStackTrace();
		}

		// A new list, so removing from pictures leaves ids unchanged; that is why the delete
		// confirm removes from both.
		ids = new ArrayList<>();
		for(MembersFromChatGroupResponse.GroupUser groupUser : this.pictures){
			ids.add(groupUser);
		}
	}
	
	@Override
	public int getCount() {
		if (null != pictures) {
			return pictures.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return pictures.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final MembersFromChatGroupResponse.GroupUser doc = pictures.get(position);

		ViewHolder holder = null;
		// Example: 10 entries and flag "1" give temp = 8, so positions 0 to 7 are members, 8 is
		// add and 9 is delete; with another flag temp = 9 and only position 9 is the add cell.
		if(flag.equals("1")||flag.equals("2")){
			temp=getCount()-2;
		}else{
			temp=getCount()-1;
		}
		// A wfstateseq of "7" overrides both cases: every entry counts as a member and no action
		// cell is drawn.
		if("7".equals(wfstateseq)){
			temp=getCount();
		}

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listview_chatgroup_gridviewitem, null);

			holder.text_name = (TextView) convertView.findViewById(R.id.text_name);
			// Saved once per inflated view so recycled cells can restore the layout's own color
			// after being tinted for a creator or admin.
			holder.defaultNameColor = holder.text_name.getTextColors();
			holder.image_headicon = (RoundImageView) convertView.findViewById(R.id.image_headicon);
			holder.image_headicon2 = (ImageView) convertView.findViewById(R.id.image_headicon2);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.creater=(ImageView) convertView.findViewById(R.id.creater);
			holder.ll_group=(LinearLayout) convertView.findViewById(R.id.ll_group);
			holder.ll_add_del=(LinearLayout) convertView.findViewById(R.id.ll_add_del);
			holder.tv_invitation =(TextView) convertView.findViewById(R.id.tv_invitation);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if(position <temp){
			holder.ll_group.setVisibility(View.VISIBLE);
			holder.ll_add_del.setVisibility(View.GONE);
			holder.image_headicon2.setVisibility(View.GONE);

			final String name = pictures.get(position).getUsername();
			// Both role values tint the name rgb(191, 145, 83); "2" shows the badge view with no
			// drawable, "1" shows the creater drawable.
			if("2".equals(doc.getIsadmin())){
				holder.text_name.setTextColor(Color.rgb(191, 145, 83));
				holder.creater.setImageDrawable(null);
				holder.creater.setVisibility(View.VISIBLE);
				byte_count = 6;
			} else if("1".equals(doc.getIsadmin())){
				holder.text_name.setTextColor(Color.rgb(191, 145, 83));
				holder.creater.setImageResource(R.drawable.creater);
				holder.creater.setVisibility(View.VISIBLE);
				byte_count = 6;
			} else{
				holder.text_name.setTextColor(holder.defaultNameColor);
				holder.creater.setVisibility(View.GONE);
				byte_count = 9;
			}
			// in_tag 0 and 3 hide the label with INVISIBLE, which keeps its layout space; 1, 2 and
			// 4 pick the not-invited, invited and ignored texts.
			int in_tag = doc.getIn_tag();
			if(in_tag==0||in_tag==3){
				holder.tv_invitation.setVisibility(View.INVISIBLE);
			}else{
				holder.tv_invitation.setVisibility(View.VISIBLE);
				if(in_tag==1){
					holder.tv_invitation.setText(context.getString(R.string.str_no_invitation));
				}else if(in_tag==2){
					holder.tv_invitation.setText(context.getString(R.string.str_had_invitation));
				}else if(in_tag==4){
					holder.tv_invitation.setText(context.getString(R.string.str_ignore_invitation));
				}
			}

			if (name != null && name.getBytes().length > 0) {
				holder.text_name.setText(name);
			}

			String icon = doc.getIcon();
			imageLoader.displayImage(icon, holder.image_headicon, optionsHead, null, null);

			id_user = doc.getId_user();
			// The logged-in user's own cell shows the "ME" string in place of the name; id_user
			// must be non-null here.
			if(id_user.equals(login_iduser) ){
				holder.text_name.setText(context.getString(R.string.ME));
			}

			// The tag carries the member id that the click handler reads back; in delete mode the
			// user's own avatar gets no delete listener.
			if(isShowDelete == true){
				holder.image_headicon.setTag(id_user);
				if(!id_user.equals(login_iduser)){
					holder.image_headicon.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							if(AndroidMethod.isNetworkConnected(context)){
								showDeleteMember(view.getTag().toString(),doc);
							}
						}
					});
				}
			}else{
				holder.image_headicon.setTag(id_user);
				// Outside delete mode, a tap opens NewsListActivity for this member, passing
				// "Chat" as the source, the name and the id taken from the tag.
				holder.image_headicon.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent();
						intent.putExtra("from", "Chat");
						intent.putExtra("name", name);
						intent.putExtra("user_id", view.getTag().toString());
						intent.putExtra("openNew", true);
						intent.setClass(context, NewsListActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				});

			}

			// The remove mark shows only on other members while in delete mode, and is always
			// hidden for Isadmin "2".
			if(!id_user.equals(login_iduser)){
				holder.img.setVisibility(isShowDelete ? View.VISIBLE : View.GONE);
			}else{
				holder.img.setVisibility(View.GONE);
			}

			if("2".equals(doc.getIsadmin())){
				holder.img.setVisibility(View.GONE);
			}
		}else{
			holder.ll_group.setVisibility(View.GONE);
			holder.ll_add_del.setVisibility(View.VISIBLE);
			holder.image_headicon2.setVisibility(View.VISIBLE);
			// Action cells parse the icon string as a resource id; a non-numeric value would throw
			// NumberFormatException.
			if(doc.getIcon()!=null &&doc.getIcon().trim().length() >0){
				holder.image_headicon2.setImageResource(Integer.parseInt(doc.getIcon().trim()));
			}
			if(flag.equals("1")||flag.equals("2")){
				// Add cell in the two-action layout; it skips the share_wfstateseq check that the
				// single add cell below applies.
				if(position == getCount() - 2){//添加
					holder.image_headicon2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if(from==null){
								addMember();
							}else if (onInvitationListener != null){
								onInvitationListener.onInvitation();
							}
						}
					});
				}
				if (position == getCount() - 1) { //删除
					holder.image_headicon2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// Redrawing makes every member cell pick up the new mode and its
							// listeners.
							isShowDelete = !isShowDelete;
							notifyDataSetChanged();
						}
					});
				}
			}else{
				if(position == getCount() - 1){
					holder.image_headicon2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							// Adding is allowed only when share_wfstateseq is "6"; otherwise a
							// prompt says members can be added only once the owner or an admin has
							// made the group public.
							if("6".equals(share_wfstateseq)){
								if(from==null){
									addMember();
								}else if (onInvitationListener != null){
									onInvitationListener.onInvitation();
								}
							}else{
								showPromptDialog("群主、管理员公开群时，才能添加成员");
							}
						}
					});
				}
			}
		}
		return convertView;
	}

	/**
	 * Caches the cell's child views so recycled cells skip findViewById.
	 */
	class ViewHolder {
		private TextView text_name;
		private ColorStateList defaultNameColor;
		private RoundImageView image_headicon;
		private ImageView image_headicon2;
		private ImageView img;
		private ImageView creater;
		private LinearLayout ll_group;
		private LinearLayout ll_add_del;
		private TextView tv_invitation;
	}

	//显示需要删除的界面
	public void showDeleteMember(final String id_user, final MembersFromChatGroupResponse.GroupUser doc){
		// The confirmation text asks whether to delete the member, named by their username.
		final DeleteManageDialog collectdialog = new DeleteManageDialog(context, context.getString(R.string.hint), "確定要刪除<"+ doc.getUsername()+">嗎？");
		collectdialog.setOnConfirmListener(new DeleteManageDialog.OnConfirmListener() {
			@Override
			public void confirm() {
				// On confirm: leave delete mode, drop doc from both lists, redraw, then pass the
				// member id and docId to the host activity's delete method.
				isShowDelete = false;
				notifyDataSetChanged();
				pictures.remove(doc);
				ids.remove(doc);
				notifyDataSetChanged();
				if(from==null){
					chatMsgGroupActivity.doneDeleteMembersFromChatGroupInterface(id_user, docId);
				}else{
					taskGroupSetActivity.doneDeleteMembersFromChatGroupInterface(id_user, docId);
				}

			}
		});
		collectdialog.showDialog();
	}

	/**
	 * 显示提示框
	 */
	private void showPromptDialog(String msg){
		// A one-button notice whose confirm only dismisses it.
		final KnowDialog knowDialog = new KnowDialog(context,
				msg, str_know_ok);
		knowDialog.setOnConfirmListener(new KnowDialog.OnConfirmListener() {
			@Override
			public void confirm() {
				knowDialog.dismiss();
			}
		});
		knowDialog.showDialog();
	}

	/**
	 * Tells the host activity setBack_chat, sets check_flag to "1", then opens
	 * ContactList2Activity with docId.
	 */
	private void addMember(){
		if(from==null){
			chatMsgGroupActivity.setBack_chat();
		}else{
			taskGroupSetActivity.setBack_chat();
		}
		check_flag = "1";
		Intent intent = new Intent();
		intent.setClass(context, ContactList2Activity.class);
		intent.putExtra("docId", docId);
		context.startActivity(intent);
	}

	/**
	 * Only used when from is non-null; with no listener set, those add taps do nothing.
	 */
	public void setOnInvitationListener(OnInvitationListener onInvitationListener) {
		this.onInvitationListener = onInvitationListener;
	}
}
