/*
 * Binds a list of AppSetItem settings to rows that show a group header, a switch or a button, and
 * turns each switch toggle into an action chosen by item.type. getView reuses rows through a
 * ViewHolder and stores the bound item in the switch's tag. It detaches the old listener, sets the
 * checked state from item.switchStatus, then attaches a new listener that writes the tapped state
 * back to the item. Type 2 saves "true"/"false" to the "msg_assistant" Preference and starts or
 * stops the desk service, type 1 stores an inverted mute flag through SessionManager, and types 3
 * and 4 go to the AutoInNfcOrEarlyer callback.
 */
package com.garrania.setup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.common.CommonField;
import com.garrania.common.Preference;
import com.garrania.entity.AppSetItem;
import com.garrania.sendmessage.DeskService;

import java.util.ArrayList;

public class AppSetAdapter extends BaseAdapter {
	private ArrayList<AppSetItem> items;
	private Context context;
	private Preference pf;
	private SessionManager session;
	/**
	 * Receives type 3 and type 4 toggles; it stays null until setAutoInNfcOrEarlyer is called, and
	 * toggles of those types do nothing while it is null.
	 */
	private AutoInNfcOrEarlyer autoInNfcOrEarlyer;
	
	public AppSetAdapter(Context context, ArrayList<AppSetItem> items) {
		this.context = context;
		this.items = items;
		// Type 2 switches save their state under item.key in this "msg_assistant" preference
		// store.
		pf = new Preference(context, "msg_assistant");
		session=new SessionManager(context);
	}
	
	@Override
	public int getCount() {
		return items.size();
	}
	
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Child views are looked up once per inflated row and kept as the row's tag, so a recycled row
	 * skips findViewById.
	 */
	final class ViewHolder {
		public TextView tv_groupTitle;
		public LinearLayout ll_switchItem;
		public LinearLayout ll_buttonItem;
		public TextView tv_title, tv_description;
		public SwitchButton switchButton;
		public Button btnButton;
		public ImageView iv_line, iv_line_groupEnd;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final AppSetItem item = items.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.appset_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.tv_groupTitle = (TextView) convertView.findViewById(R.id.tv_groupTitle);
			viewHolder.ll_switchItem = (LinearLayout) convertView.findViewById(R.id.ll_switchItem);
			viewHolder.ll_buttonItem = (LinearLayout) convertView.findViewById(R.id.ll_buttonItem);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tv_description = (TextView) convertView.findViewById(R.id.tv_description);
			viewHolder.switchButton = (SwitchButton) convertView.findViewById(R.id.sb_ios);
			viewHolder.btnButton = (Button) convertView.findViewById(R.id.btnButton);
			viewHolder.iv_line = (ImageView) convertView.findViewById(R.id.iv_line);
			viewHolder.iv_line_groupEnd = (ImageView) convertView.findViewById(R.id.iv_line_groupEnd);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The tag carries the item now bound, so a recycled switch's listener acts on that item
		// rather than on the row's earlier one.
		viewHolder.switchButton.setTag(item);
		// The previous bind's listener goes first, so setting the row's state below sends nothing.
		viewHolder.switchButton.setOnCheckedChangeListener(null);
		// Type 1 shows the stored value inverted: "true" leaves the switch unchecked, and any
		// other value, blank or null checks it. For example, a muted key stored as "true" shows as
		// off.
		if (item.type == 1) {
			if (item.switchStatus != null && item.switchStatus.trim().length() > 0) {
				if (item.switchStatus.equals("true")) {
					viewHolder.switchButton.setChecked(false);
				} else {
					viewHolder.switchButton.setChecked(true);
				}
			} else {
				viewHolder.switchButton.setChecked(true);
			}
			
			// Only type 1 rows get a button handler here; the button is visible only on noSwitch
			// rows, and the tap is ignored while CommonField.chatNewActivity is null.
			viewHolder.btnButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(CommonField.chatNewActivity != null)
						CommonField.chatNewActivity.initGoogleFCM();
				}
			});
		} else if (item.type == 2) {
			if (item.switchStatus != null && item.switchStatus.trim().length() > 0) {
				if (item.switchStatus.equals("true")) {
					viewHolder.switchButton.setChecked(true);
				} else {
					viewHolder.switchButton.setChecked(false);
				}
			} else {
				viewHolder.switchButton.setChecked(false);
			}
		}else if(item.type == 3){
			if (item.switchStatus != null && item.switchStatus.trim().length() > 0) {
				if (item.switchStatus.equals("true")) {
					viewHolder.switchButton.setChecked(true);
				} else {
					viewHolder.switchButton.setChecked(false);
				}
			} else {
				viewHolder.switchButton.setChecked(false);
			}
		}else if(item.type == 4){
			if (item.switchStatus != null && item.switchStatus.trim().length() > 0) {
				if (item.switchStatus.equals("true")) {
					viewHolder.switchButton.setChecked(true);
				} else {
					viewHolder.switchButton.setChecked(false);
				}
			} else {
				viewHolder.switchButton.setChecked(false);
			}
		}
		
		viewHolder.switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				AppSetItem tag = (AppSetItem) buttonView.getTag();
				String key = tag.key;
				// The item keeps the tapped state (type 1 inverted), so a later bind shows it.
				tag.switchStatus = String.valueOf(tag.type == 1 ? !isChecked : isChecked);
				// The service is started only when DeskService.isRuning is false and stopped only
				// when it is true, so a toggle never starts a second instance. The preference is
				// written even when chatNewActivity is null.
				if (tag.type == 2) {
					if (isChecked) {
						pf.putString(key, "true");
						if(CommonField.chatNewActivity != null && !DeskService.isRuning){
							CommonField.chatNewActivity.startDeskService();
						}
					} else {
						pf.putString(key, "false");
						if(CommonField.chatNewActivity != null && DeskService.isRuning)
							CommonField.chatNewActivity.stopDeskService();
					}
				} else if (tag.type == 1) {
					// Checked means sound on, so mute is saved as "false"; this mirrors the
					// inverted display used when the row is bound.
					if (isChecked) {
						session.setMute(key, "false");// 重新修改声音声音
					} else {
						session.setMute(key, "true");// 关闭声音
					}
				} 
				else if (tag.type == 4) {
					if (autoInNfcOrEarlyer != null )
						autoInNfcOrEarlyer.autoNfcOrEarlyer("is_elderlyuser",isChecked);
				} 
				else if (tag.type == 3) {
					if (autoInNfcOrEarlyer != null )
						autoInNfcOrEarlyer.autoNfcOrEarlyer("is_nfcuser",isChecked);
				
				}
			}// onCheckedChanged
		});
		
		// The divider lines are reset on every bind because rows are recycled; without this, a row
		// reused from a group end would keep its regular line hidden.
		viewHolder.iv_line.setVisibility(View.VISIBLE);
		viewHolder.iv_line_groupEnd.setVisibility(View.GONE);
		// A group title shows only the header text and hides the switch block, and its divider
		// takes the deeper gray.
		if (item.isGroupTitle) {
			viewHolder.tv_groupTitle.setText(item.title);
			viewHolder.tv_groupTitle.setVisibility(View.VISIBLE);
			viewHolder.ll_switchItem.setVisibility(View.GONE);
			viewHolder.iv_line.setBackgroundColor(context.getResources().getColor(R.color.textColor_gray_deep));
		} else {
			viewHolder.tv_title.setText(item.title);
			viewHolder.tv_description.setText(item.description);
			viewHolder.tv_groupTitle.setVisibility(View.GONE);
			viewHolder.ll_switchItem.setVisibility(View.VISIBLE);
			viewHolder.iv_line.setBackgroundColor(context.getResources().getColor(R.color.textColor_gray));
			// The last item of a group swaps the regular divider for the group-end line.
			if (item.isGroupEnd) {
				viewHolder.iv_line.setVisibility(View.GONE);
				viewHolder.iv_line_groupEnd.setVisibility(View.VISIBLE);
			}
		}
		
		// A noSwitch row shows the switch block with the button in place of the switch, even on a
		// group title. Other rows bring the switch back, hide the button and keep the block hidden
		// for group titles.
		if (item.noSwitch) {
			viewHolder.ll_switchItem.setVisibility(View.VISIBLE);
			viewHolder.switchButton.setVisibility(View.GONE);
			viewHolder.ll_buttonItem.setVisibility(View.VISIBLE);
		} else {
			viewHolder.ll_switchItem.setVisibility(item.isGroupTitle ? View.GONE : View.VISIBLE);
			viewHolder.switchButton.setVisibility(View.VISIBLE);
			viewHolder.ll_buttonItem.setVisibility(View.GONE);
		}
		return convertView;
	}
	/**
	 * Called with a fixed key ("is_nfcuser" or "is_elderlyuser") and the switch's new checked
	 * state.
	 */
	public interface  AutoInNfcOrEarlyer{
		void autoNfcOrEarlyer(String nfcOrEarlyer, boolean is_nfc);
	}
	public void setAutoInNfcOrEarlyer(AutoInNfcOrEarlyer autoInNfcOrEarlyer){
		this.autoInNfcOrEarlyer=autoInNfcOrEarlyer;
	}
}
