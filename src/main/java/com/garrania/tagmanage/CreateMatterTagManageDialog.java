/*
 * Bottom-anchored dialog for creating, editing or deleting a tag or list entry with a name and a
 * colour. Each constructor builds a twelve-entry colour palette with the theme colour preselected.
 * onCreate lays the palette out as a six-column grid and keeps the selection in alColors and
 * currentSelect. showDialog(tag) loads an existing tag's name and colour into strTag and color,
 * and setMsg turns that into edit mode with a visible delete button, or into create mode when
 * strTag is blank. The sure button reports back through OnCreateTagListener, using the delete
 * button's visibility to choose between create and update.
 */
package com.garrania.tagmanage;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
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
import com.garrania.model.GetHotKeysResult;
import com.garrania.work.WorkUitls;

import java.util.ArrayList;

public class CreateMatterTagManageDialog extends MyDialog implements
		View.OnClickListener {

	private TextView tv_cancel, tv_title, tv_sure,tv_delete;
	private EditText et_tag;
	private Context context;
	private OnCreateTagListener onCreateTagListener;
	private String enterTagTip, enterListTip;
	private String strTag;
	private boolean isListFlag;
	private GridView gridView;
	private int blockWidth;
	private String color= WorkUitls.THEME_COLOR;
	private SelectColorAdapter adapter;
	private ArrayList<SelectColorBean> alColors=new ArrayList<>();
	private int currentSelect;
	private GetHotKeysResult.Tag matterTag;

	public CreateMatterTagManageDialog(Context context) {
		super(context, R.style.NoBackGroundDialog1);
		String colors="#d50000,#FF6100,#f6bf26,#0b8043,#039be5,#0000FF,#8e24aa,#802A2A,#3f51b5,#FFFFFF,#C0C0C0,#000000";
		String[] refColors = colors.split(",");
		for (int i = 0; i < refColors.length; i++) {
			SelectColorBean bean=new SelectColorBean();
			bean.bgColor=refColors[i];
			// Exact, case-sensitive match; if the theme colour matches no entry, no bean is marked
			// and currentSelect stays 0.
			if(color.equals(bean.bgColor)){
				bean.isSelect=true;
				currentSelect=i;
			}
			alColors.add(bean);
		}
		init(context, false);
	}

	public CreateMatterTagManageDialog(Context context, boolean isListFlag) {
		super(context, R.style.NoBackGroundDialog1);
		String colors="#d50000,#FF6100,#f6bf26,#0b8043,#039be5,#0000FF,#8e24aa,#802A2A,#3f51b5,#FFFFFF,#C0C0C0,#000000";
		String[] refColors = colors.split(",");
		for (int i = 0; i < refColors.length; i++) {
			SelectColorBean bean=new SelectColorBean();
			bean.bgColor=refColors[i];
			if(color.equals(bean.bgColor)){
				bean.isSelect=true;
				currentSelect=i;
			}
			alColors.add(bean);
		}
		init(context, isListFlag);
	}

	private void init(Context context, boolean isListFlag) {
		this.context = context;
		// isListFlag only switches hints, titles and button texts between list and tag wording.
		this.isListFlag = isListFlag;
		Resources res = context.getResources();
		enterTagTip = res.getString(R.string.Please_enter_the_label_name);
		enterListTip = res.getString(R.string.Please_enter_the_list_name);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_create_mattertag);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_sure = (TextView) findViewById(R.id.tv_sure);
		tv_delete = (TextView) findViewById(R.id.tv_delete);
		et_tag = (EditText) findViewById(R.id.et_tag);
		setOnViewClick(tv_cancel);
		setOnViewClick(tv_sure);
		setOnViewClick(tv_delete);

		gridView = (GridView) findViewById(R.id.gridView);
		int screenWidth;
		int orientation = context.getResources().getConfiguration().orientation;
		// 每行六个颜色块
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			// Width left for six blocks is the screen size minus five gaps between blocks and 20dp
			// plus 10dp of padding. For a 1080 px width, 12 px spacing and 90 px of padding, 1080
			// - (60 + 90) = 930, so each block is 155 px. In landscape deviceHeight is used in
			// place of deviceWidth.
			screenWidth = CommonField.deviceWidth- ((gridView.getVerticalSpacing() * 5) + AndroidMethod.dip2px(context,20.0F) + AndroidMethod.dip2px(context,10.0F));
		} else {
			screenWidth = CommonField.deviceHeight - ((gridView.getVerticalSpacing() * 5) + AndroidMethod.dip2px(context,20.0F) + AndroidMethod.dip2px(context,10.0F));
		}
		blockWidth = screenWidth / 6;
		adapter = new SelectColorAdapter(context,alColors,blockWidth);
		gridView.setAdapter(adapter);

		setMsg();
		int autoColor= Color.TRANSPARENT;
		try {
			// If no titleDivider id or view exists, the null view throws, and the exception is
			// caught and printed so the dialog still opens.
			int myIntegerIdentifier = context.getResources().getIdentifier("android:id/titleDivider", null, null);
			View view = findViewById(myIntegerIdentifier);
			view.setBackgroundColor(autoColor);
		} catch (Exception e) {
			e.printStackTrace();
		}


		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {

				// The old mark is cleared before currentSelect moves, so exactly one bean stays
				// selected; color is kept in step for the sure button.
				alColors.get(currentSelect).isSelect=false;
				currentSelect=position;
				alColors.get(currentSelect).isSelect=true;
				color= alColors.get(currentSelect).bgColor;
				adapter.notifyDataSetChanged();
			}
		});
			// After the keyboard is shown, the posted task runs once onCreate has finished and
			// places the cursor after the text setMsg filled in, at its trimmed length.
			AndroidMethod.showKeyboard(et_tag,1);
		//光标移动到最后方
		et_tag.post(new Runnable() {
			@Override
			public void run() {
				et_tag.setSelection(et_tag.getText().toString().trim().length());
			}
		});
	}

	private void setMsg() {
		if (isListFlag) {
			et_tag.setHint(enterListTip);
			tv_delete.setText(R.string.str_refuse_list);
		} else {
			et_tag.setHint(enterTagTip);
			tv_delete.setText(R.string.str_refuse_tag);
		}
		// A blank strTag means create mode: an empty field, the create label and a hidden delete
		// button. Otherwise it is edit mode, with the name filled in and delete shown.
		if (strTag == null || strTag.trim().length() == 0) {
			if (isListFlag) {
				tv_title.setText(R.string.new_list);
			} else {
				tv_title.setText(R.string.new_eventtag);
			}
			tv_sure.setText(R.string.str_create);
			et_tag.setText("");
			tv_delete.setVisibility(View.GONE);
		} else {
			if (isListFlag) {
				tv_title.setText(R.string.str_edit_list);
			} else {
				tv_title.setText(R.string.str_edit_tag);
			}
			tv_sure.setText(R.string.Save);
			et_tag.setText(strTag.trim());
			et_tag.setSelection(strTag.trim().length());
			tv_delete.setVisibility(View.VISIBLE);
		}
	}

	private void setOnViewClick(View view) {
		view.setClickable(true);
		view.setOnClickListener(this);
	}

	public void showDialog(GetHotKeysResult.Tag matterTag){
		if(!AndroidMethod.isCanShow(context, this)){
			return ;
		}
		this.matterTag = matterTag;
		// A blank colour, or one not found in the palette string, falls back to the theme colour;
		// the check is a substring search in the same list the constructors use.
		if(matterTag.wfcolor==null || matterTag.wfcolor.trim().length()==0) color= WorkUitls.THEME_COLOR;
		else {
			String colors="#d50000,#FF6100,#f6bf26,#0b8043,#039be5,#0000FF,#8e24aa,#802A2A,#3f51b5,#FFFFFF,#C0C0C0,#000000";
			if(!colors.contains(this.matterTag.wfcolor)){
				color= WorkUitls.THEME_COLOR;
			}else{
				color=this.matterTag.wfcolor;
			}
		}
		// Re-marks every bean so only the chosen colour is selected; the adapter is null until
		// onCreate has run, hence the check.
		for (int i = 0; i < alColors.size(); i++) {
			SelectColorBean bean=alColors.get(i);
			if(color.equals(bean.bgColor)){
				currentSelect=i;
				bean.isSelect=true;
			}else{
				bean.isSelect=false;
			}
		}
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
		// matterTag and its keywordcaption must be non-null here.
		strTag=this.matterTag.keywordcaption.trim();
		showDialog();
	}

	public void showDialog() {
		if(!AndroidMethod.isCanShow(context, this)){
			return ;
		}
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.AnimBottom);
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.horizontalMargin = 0;
		// et_tag is only set once onCreate has run; before the first show, onCreate calls setMsg
		// itself, so the texts are filled either way.
		if (et_tag != null) {
			setMsg();
			AndroidMethod.showKeyboard(et_tag,1);
		}
		show();
		setCanceledOnTouchOutside(true);
		// Clearing strTag on dismiss makes a later plain showDialog() open in create mode.
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				strTag = null;
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_cancel) {
			dismiss();
		} else if (id == R.id.tv_delete) {
			// The dialog is not dismissed here or after the create and update callbacks; only
			// cancel, the unchanged edit and the no-listener case dismiss it.
			if (onCreateTagListener!=null) {
				onCreateTagListener.onDeleteTag(matterTag);
			}
		} else if (id == R.id.tv_sure) {
			strTag=et_tag.getText().toString().trim();
			if (strTag.length()>0) {

				// With a listener set, the delete button's visibility, shown only in edit mode,
				// picks update over create.
				if (onCreateTagListener!=null) {
					//更新
					if(tv_delete.getVisibility()==View.VISIBLE){
						// Nothing changed, with the same colour and name, so the dialog closes
						// without calling the listener.
						if(color.equals(matterTag.wfcolor)&&strTag.equals(matterTag.keywordcaption)){
							dismiss();
						}else{
							onCreateTagListener.onUpdateTag(matterTag,color,strTag);
						}
					}else{
						onCreateTagListener.onCreateTag(color,strTag);
					}

				}else {
					dismiss();
				}
			}else {
				// An empty or all-space name is refused with the hint that matches the current
				// mode.
				if (isListFlag) {
					Toast.makeText(context, enterListTip, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, enterTagTip, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Receives the chosen colour string and trimmed name on create or update, and the tag last
	 * passed to showDialog(tag) on update and delete.
	 */
	public interface OnCreateTagListener {
		void onCreateTag(String cloor,String name);
		void onUpdateTag(GetHotKeysResult.Tag matterTag,String cloor,String name);
		void onDeleteTag(GetHotKeysResult.Tag matterTag);
	}

	public void setOnCreateTagListener(
			OnCreateTagListener onCreateTagListener) {
		this.onCreateTagListener = onCreateTagListener;
	}
}
