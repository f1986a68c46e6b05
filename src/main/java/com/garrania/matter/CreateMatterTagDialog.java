/*
 * Bottom-sheet dialog for creating, renaming, recoloring or deleting a tag, using a fixed grid of
 * twelve colors. The constructor builds the palette and marks the theme color. showDialog(tag)
 * loads the tag's color and name and switches to edit mode; plain showDialog() opens in whatever
 * mode strTag implies. onCreate runs on the first show and sets the same mode. Clicks pass the
 * chosen color and text to OnCreateTagListener. Edit mode is read back from the delete button's
 * visibility. Dismissing clears strTag, so the next plain showDialog() opens in create mode.
 */
package com.garrania.matter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.SelectColorDialog.SelectColorAdapter;
import com.garrania.common.SelectColorDialog.SelectColorBean;
import com.garrania.dialog.MyDialog;
import com.garrania.matter.bean.MatterTagResponse;
import com.garrania.work.WorkUitls;

import java.util.ArrayList;

public class CreateMatterTagDialog extends MyDialog implements View.OnClickListener{
	
	private int blockWidth;
	private GridView gridView;
	/**
	 * Hex string of the chosen color. It is the value passed to the listener and is kept in step
	 * with the grid selection.
	 */
	private String color=WorkUitls.THEME_COLOR;
	private ArrayList<SelectColorBean> alColors=new ArrayList<>();
	private SelectColorAdapter adapter;
	/**
	 * Index in alColors of the entry marked selected. It stays 0 when the theme color matches no
	 * palette entry.
	 */
	private int currentSelect;
	private TextView tv_cancel,tv_sure,tv_delete,tv_title;
	private EditText et_tag;
	private OnCreateTagListener onCreateTagListener;
	private MatterTagResponse.MatterTag matterTag;
	/**
	 * Non-blank means edit mode: title, Save text, prefilled name and a visible delete button.
	 * Null or blank means create mode.
	 */
	private String strTag;
	private String enterTagTip;
	private Context context;
	public CreateMatterTagDialog(Context context) {
		super(context, R.style.NoBackGroundDialog1);
		// The order of this list is the order of the grid cells.
		String  strColors = "#d50000,#FF6100,#f6bf26,#0b8043,#039be5,#0000FF,#8e24aa,#802A2A,#3f51b5,#FFFFFF,#C0C0C0,#000000";
		String[] split = strColors.split(",");
		for (int i = 0; i < split.length; i++) {
			SelectColorBean selectColorBean=new SelectColorBean();
			String item=split[i];
			selectColorBean.bgColor=item;
			if(this.color.equals(item))
			{
				selectColorBean.isSelect=true;
				currentSelect=i;
			}
			alColors.add(selectColorBean);
		}
		this.context=context;
		enterTagTip=(context.getResources().getString(R.string.Please_enter_the_label_name));

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_create_mattertag);
		tv_cancel=(TextView)findViewById(R.id.tv_cancel);
		tv_title = (TextView)findViewById(R.id.tv_title);
        tv_sure=(TextView)findViewById(R.id.tv_sure);
        tv_delete=(TextView)findViewById(R.id.tv_delete);
		et_tag=(EditText)findViewById(R.id.et_tag);
		setOnViewClick(tv_cancel);
		setOnViewClick(tv_sure);
		setOnViewClick(tv_delete);
		gridView=(GridView)findViewById(R.id.gridView);
		// Fits six cells per row: screen width minus five grid spacings and 30dp of padding,
		// divided by 6. For example, width 1080, spacing 10 and density 3 give (1080-50-60-30)/6 =
		// 156 with integer division.
		blockWidth=(CommonField.deviceWidth-gridView.getVerticalSpacing()*5-AndroidMethod.dip2px(context,20)-AndroidMethod.dip2px(context,10))/6;
		adapter=new SelectColorAdapter(context,alColors,blockWidth);
		gridView.setAdapter(adapter);
		// onCreate only runs on the first show(), after showDialog has already set strTag, so the
		// mode is applied here. Later shows go through the matching branch in showDialog.
		if(strTag!=null&&strTag.trim().length()!=0) {
			tv_sure.setText(R.string.Save);
            tv_title.setText(R.string.str_edit_tag);
			et_tag.setText(strTag.trim());
			et_tag.setSelection(strTag.trim().length());
			tv_delete.setVisibility(View.VISIBLE);
		}else{
			tv_sure.setText(R.string.str_create);
            tv_title.setText(R.string.new_eventtag);
			et_tag.setText("");
			tv_delete.setVisibility(View.GONE);
		}
		//去除顶部线
		try {
			// The platform title divider may not exist, so findViewById can return null. The catch
			// absorbs the resulting exception.
			int titleDividerId = context.getResources().getIdentifier("android:id/titleDivider",
					null, null);
			View titleDivider = findViewById(titleDividerId);
			titleDivider.setBackgroundColor(Color.TRANSPARENT);
		}catch (Exception e){
			e.printStackTrace();
		}
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Clears the old mark before setting the new one, so only one entry is selected.
				alColors.get(currentSelect).isSelect=false;
				currentSelect=position;
				alColors.get(position).isSelect=true;
				color=alColors.get(position).bgColor;
				adapter.notifyDataSetChanged();
			}
		});
		AndroidMethod.showKeyboard(et_tag, 1);
		// Posted so the caret moves to the end after the text has been laid out.
		et_tag.post(new Runnable() {
			
			@Override
			public void run() {
				et_tag.setSelection(et_tag.getText().toString().trim().length());
			}
		});
	}
	private void setOnViewClick(View v)
	{
		v.setClickable(true);
		v.setOnClickListener(this);
	}
	/**
	 * Needs a non-null tag whose keywordcaption is non-null, because it is trimmed
	 * unconditionally. A blank color, or one not found in the palette string, falls back to the
	 * theme color.
	 */
	public void showDialog(MatterTagResponse.MatterTag matterTag) {
		if(!AndroidMethod.isCanShow(context, this)){
			return;
		}
		this.matterTag=matterTag;
		if(matterTag.wfcolor!=null&&matterTag.wfcolor.trim().length()!=0){
			if(!"#d50000,#FF6100,#f6bf26,#0b8043,#039be5,#0000FF,#8e24aa,#802A2A,#3f51b5,#FFFFFF,#C0C0C0,#000000".contains(this.matterTag.wfcolor)){
				color= WorkUitls.THEME_COLOR;
			}else{
				color=this.matterTag.wfcolor;
			}
		}else{
			color= WorkUitls.THEME_COLOR;
		}
		// Re-marks every entry so that only the one equal to color is selected, replacing any
		// earlier selection.
		for (int i = 0; i < alColors.size(); i++) {
			SelectColorBean selectColorBean=alColors.get(i);
			if(this.color.equals(selectColorBean.bgColor))
			{
				currentSelect=i;
				selectColorBean.isSelect=true;
			}else{
				selectColorBean.isSelect=false;
			}
		}
		// The adapter is null until onCreate has run on the first show.
		if(adapter!=null) {
			adapter.notifyDataSetChanged();
		}
		this.strTag=this.matterTag.keywordcaption.trim();
		showDialog();
	}
	public void showDialog(){
		if(!AndroidMethod.isCanShow(context, this)){
			return;
		}
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.AnimBottom);
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.horizontalMargin = 0;
		// et_tag is null before the first show, so the mode setup is left to onCreate.
		if(et_tag!=null) {
			if(strTag!=null&&strTag.trim().length()!=0) {
                tv_title.setText(R.string.str_edit_tag);
                tv_sure.setText(R.string.Save);
                et_tag.setText(strTag.trim());
				et_tag.setSelection(strTag.trim().length());
				tv_delete.setVisibility(View.VISIBLE);
			}else{
                tv_title.setText(R.string.new_eventtag);
				tv_sure.setText(R.string.str_create);
				et_tag.setText("");
				tv_delete.setVisibility(View.GONE);
			}
			AndroidMethod.showKeyboard(et_tag, 1);
		}
		show();
		setCanceledOnTouchOutside(true);
		// Clearing strTag on dismiss resets the next plain showDialog() to create mode. matterTag
		// is not cleared.
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				strTag=null;
			}
		});
	}
	@Override
	public void onClick(View v) {
		int id=v.getId();
		if(id==R.id.tv_cancel)
		{
			dismiss();
        }else if (id== R.id.tv_delete){
            // Delete and the update/create callbacks leave the dialog open; nothing here dismisses
            // it.
            if(onCreateTagListener!=null)
            {
                onCreateTagListener.onDeleteTag(matterTag);
            }
		}else if(id==R.id.tv_sure)
		{
			strTag=et_tag.getText().toString().trim();
			if(strTag.length()>0) {
				if (onCreateTagListener != null) {
					if (tv_delete.getVisibility() == View.VISIBLE) {
						// Edit with an unchanged color and name just closes the dialog without
						// notifying the listener.
						if (color.equals(this.matterTag.wfcolor) && strTag.equals(this.matterTag.keywordcaption)) {//名字和颜色都未改变
							dismiss();
						} else {
							onCreateTagListener.onUpdateTag(matterTag, color, strTag);
						}
					}else{
						onCreateTagListener.onCreateTag(color, strTag);
					}
				} else {
					// With no listener attached, there is nowhere to send the input, so the dialog
					// simply closes.
					dismiss();
				}
			}else{
				// An empty or whitespace-only name shows the tip and keeps the dialog open.
				Toast.makeText(context, enterTagTip, Toast.LENGTH_SHORT).show();
			}
		}
	}
	public void setOnCreateTagListener(OnCreateTagListener onCreateTagListener)
	{
		this.onCreateTagListener=onCreateTagListener;
	}
	public interface OnCreateTagListener{
		void onCreateTag(String wfColor,String wfText);
		void onUpdateTag(MatterTagResponse.MatterTag matterTag, String color, String strTag);
		void onDeleteTag(MatterTagResponse.MatterTag matterTag);
	}
}
