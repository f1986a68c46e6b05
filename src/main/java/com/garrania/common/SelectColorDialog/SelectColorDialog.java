/*
 * Shows a full-screen dialog with a grid of twelve fixed colours, marks the colour passed in, and
 * lets the user pick one. showDialog builds the window, fills alColors and creates the adapter, so
 * it must run before any click reaches onClick. Grid taps move the single selected flag and record
 * its index in currentSelect. Confirming sends that colour to the registered listener and to the
 * static IssueWorkActivity instance if present, then closes. Cancel closes without reporting.
 */
package com.garrania.common.SelectColorDialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.matter.TaskGroupSetActivity;
import com.garrania.work.activity.IssueWorkActivity;

import java.util.ArrayList;

public class SelectColorDialog implements View.OnClickListener{
	private Context context;
	private SessionManager session;
	private AlertDialog dialog;
	private TextView tv_title, tv_cancel, tv_sure;
	private ArrayList<SelectColorBean> alColors;
	private GridView gridView;
	private SelectColorAdapter adapter;
	private OnColorChangeListener onColorChangeListener;

	private int blockWidth;
	private String color;
	private int currentSelect;

	public SelectColorDialog(Context context,String color) {
		super();
		this.context = context;
		this.session = new SessionManager(context);
		// A null colour becomes "#3a87ad", which is not in the list, so no swatch starts marked.
		this.color = ((color == null) ? "#3a87ad" : color);
	}

	public void showDialog(){
		 dialog = new AlertDialog.Builder(context, R.style.NoBackGroundDialog).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.activity_selecttaskcolor);
		// −1 is MATCH_PARENT, so the dialog window fills the screen.
		window.setLayout(-1, -1);
		window.setWindowAnimations(R.style.AnimBottom); // 添加动画

		LinearLayout view_none=(LinearLayout)window.findViewById(R.id.view_none);
		// Touching the empty area closes the dialog; returning false leaves the event unconsumed.
		view_none.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dialog.cancel();
				return false;
			}
		});

		tv_title = (TextView) window.findViewById(R.id.tv_title);
		if(context!=null && context instanceof TaskGroupSetActivity)
			tv_title.setVisibility(View.GONE);



		tv_cancel = (TextView) window.findViewById(R.id.tv_cancel);
		tv_sure=(TextView) window.findViewById(R.id.tv_sure);
		//点击事件
		tv_cancel.setOnClickListener(this);
		tv_sure.setOnClickListener(this);

		//初始化色块颜色
		initColorData();
		
		gridView = (GridView) window.findViewById(R.id.gridView);
		
		//色块宽度
		int sivs = gridView.getVerticalSpacing();
		int padding = AndroidMethod.dip2px(context, 10); // 固定间距为10dp

		int width = CommonField.deviceHeight < CommonField.deviceWidth ? CommonField.deviceHeight
				: CommonField.deviceWidth;
		// A sixth of the screen's shorter side after five spacings and 30 dp; 1080 px, spacing 10
		// and density 3 give (1080 − 50 − 60 − 30) / 6 = 156.
		blockWidth = (width - 5 * sivs -  AndroidMethod.dip2px(context, 20) - padding) / 6;

		adapter = new SelectColorAdapter(context, alColors, blockWidth);
		gridView.setAdapter(adapter);
		gridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int whichColor, long id) {
						

						// 取消原选中项
						alColors.get(currentSelect).isSelect = false;
						// Only one swatch stays selected: clear the old index, set the new one,
						// then redraw the grid.
						alColors.get(whichColor).isSelect = true;
						// 记录当前已选颜色
						currentSelect = whichColor;

						adapter.notifyDataSetChanged();

					}
				});


	}

	/**
	 * Rebuilds the twelve colours and marks the one whose string equals the given colour exactly,
	 * so case matters: "#ff6100" does not match "#FF6100".
	 */
	private void initColorData() {
		alColors = new ArrayList<SelectColorBean>();
		SelectColorBean ColorBean;

		String[] colors = "#d50000,#FF6100,#f6bf26,#0b8043,#039be5,#0000FF,#8e24aa,#802A2A,#3f51b5,#FFFFFF,#C0C0C0,#000000".split(",");

		for (int i = 0; i < colors.length; i++) {
			ColorBean = new SelectColorBean();
			ColorBean.bgColor = colors[i];
			if (color.equals(ColorBean.bgColor)) {
				ColorBean.isSelect = true;

				// If nothing matches, currentSelect stays 0, so confirming without a tap returns
				// "#d50000".
				currentSelect = i;
			}
			alColors.add(ColorBean);
		}
	}

	public void setOnColorChangeListener(
			OnColorChangeListener onColorChangeListener) {
		this.onColorChangeListener = onColorChangeListener;
	}

	public interface OnColorChangeListener {
		void onColorChange(String color);
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.tv_cancel) {
			dialog.cancel();
		}  else if (i == R.id.tv_sure) {
			// Reports whichever colour index currentSelect holds, even if the user never tapped.
			String color = alColors.get(currentSelect).bgColor;

			if(onColorChangeListener != null){
				onColorChangeListener.onColorChange(color);
			}
			// Also pushes the colour straight to the static activity instance when one exists,
			// besides the listener.
			if(IssueWorkActivity.issueWorkActivity!=null){
				IssueWorkActivity.issueWorkActivity.setTaskColor(color);
			}

			dialog.cancel();
		}
	}

}
