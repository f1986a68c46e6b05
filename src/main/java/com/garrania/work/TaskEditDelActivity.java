/*
 * Shows a bottom-anchored action sheet for one task and turns each button press into an action on
 * that task. onCreate sizes the window first, then reads the task, creator flag and cleaned flag
 * from the launching Intent, then builds the views. initView depends on those values to choose
 * which buttons and divider lines show and which button gets the last-item background. Archive,
 * delete and colour actions go to the detail fragment held in CommonField, while share and modify
 * start ShareActivity or IssueWorkActivity. Every action then closes the sheet without a
 * transition animation.
 */
package com.garrania.work;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrania.R;
import com.garrania.common.CommonField;
import com.garrania.sharepopuwindow.ShareActivity;
import com.garrania.work.activity.IssueWorkActivity;
import com.garrania.work.bean.DocTaskItem;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class TaskEditDelActivity extends Activity implements View.OnClickListener
{
	private Button bt_unarchive, bt_share, bt_modify, bt_modify_color,bt_delete,bt_cancel;
	private LinearLayout ll_unarchive,ll_modify;
	private DocTaskItem taskItem;
	/**
	 * Only the exact value "creator" counts as the creator; any other value, or no extra at all,
	 * hides delete.
	 */
	private String isCreator;
	private TextView tv_line_below_modify_color,tv_line_below_share;
	/**
	 * Defaults to false when the extra is absent, and is passed unchanged to IssueWorkActivity on
	 * modify.
	 */
	private boolean isCleaned;
	private String str_confirm_delete_todo;
	private String str_confirm_unsealing;
	private String str_confirm_sealing;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_edit_del);
		showButtom();
		// initValues must run before initView, because the visibility rules read taskItem and
		// isCreator.
		initValues();
		initView();
	}

	private void initValues()
	{
		Resources res= getResources();
		str_confirm_delete_todo=res.getString(R.string.str_confirm_delete_todo);
		str_confirm_unsealing=res.getString(R.string.str_confirm_unsealing);
		str_confirm_sealing=res.getString(R.string.str_confirm_sealing);//利用字符串资源文件
		Intent intent =getIntent();
		isCreator = intent.getStringExtra("isCreator");
		// May be null if the extra is missing; initView then shows the archive label and keeps the
		// modify controls visible.
		taskItem = (DocTaskItem) intent.getSerializableExtra("taskItem");
		isCleaned=intent.getBooleanExtra("isCleaned", false);
	}

	private void initView()
	{
		ll_unarchive = (LinearLayout) findViewById(R.id.ll_unarchive);
		ll_modify=(LinearLayout) findViewById(R.id.ll_modify);

		bt_unarchive = (Button) findViewById(R.id.bt_unarchive);
		bt_share = (Button) findViewById(R.id.bt_share);
		bt_modify = (Button) findViewById(R.id.bt_modify);
		bt_modify_color = (Button) findViewById(R.id.bt_modify_color);
		bt_delete= (Button) findViewById(R.id.bt_delete);
		bt_cancel= (Button) findViewById(R.id.bt_cancel);

		tv_line_below_share=(TextView)findViewById(R.id.tv_line_below_share);
		tv_line_below_modify_color=(TextView) findViewById(R.id.tv_line_below_modify_color);

		bt_unarchive.setOnClickListener(this);
		bt_share.setOnClickListener(this);
		bt_modify.setOnClickListener(this);
		bt_modify_color.setOnClickListener(this);
		bt_delete.setOnClickListener(this);
		bt_cancel.setOnClickListener(this);

		// Resets every optional row to visible and gives both buttons the same background, so the
		// branches below only hide or restyle.
		ll_unarchive.setVisibility(View.VISIBLE);
		bt_share.setVisibility(View.VISIBLE);
		tv_line_below_share.setVisibility(View.VISIBLE);
		tv_line_below_modify_color.setVisibility(View.VISIBLE);
		bt_cancel.setVisibility(View.VISIBLE);
		bt_share.setBackgroundResource(R.drawable.dialog_btn_taskdetail_sharefriend);
		bt_modify_color.setBackgroundResource(R.drawable.dialog_btn_taskdetail_sharefriend);

		// 设置关闭按钮字样
		if(taskItem!=null&&taskItem.wfstateseq==6)
		{
			bt_unarchive.setText(R.string.str_unarchive);
		}
		else
		{
			bt_unarchive.setText(R.string.str_archive);
		}

		// States 4, 5 and 6 hide both the modify row and the colour button; any other state, or a
		// null item, shows them.
		if(taskItem!=null&&(taskItem.wfstateseq==4||taskItem.wfstateseq==5||taskItem.wfstateseq==6))
		{
			ll_modify.setVisibility(View.GONE);
			bt_modify_color.setVisibility(View.GONE);
		}else
		{
			ll_modify.setVisibility(View.VISIBLE);
			bt_modify_color.setVisibility(View.VISIBLE);
		}

		if(isCreator!=null&&"creator".equals(isCreator))
		{
			bt_delete.setVisibility(View.VISIBLE);

			// The divider under the colour button is kept only when that button is shown, because
			// delete follows it.
			if(bt_modify_color.getVisibility()==View.VISIBLE)
			{
				tv_line_below_modify_color.setVisibility(View.VISIBLE);
			}else
			{
				tv_line_below_modify_color.setVisibility(View.GONE);
			}
		}
		else
		{
			// Without delete, whichever button is now last gets dialog_btn2. For example, a
			// non-creator viewing state 5 has no colour button, so share gets it and loses its
			// divider.
			bt_delete.setVisibility(View.GONE);
			tv_line_below_modify_color.setVisibility(View.GONE);

			if(bt_modify_color.getVisibility()==View.VISIBLE)
			{
				bt_modify_color.setBackgroundResource(R.drawable.dialog_btn2);
			}else
			{
				bt_share.setBackgroundResource(R.drawable.dialog_btn2);
				tv_line_below_share.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Dialog弹出对话框位于屏幕的底部
	 */
	private void showButtom()
	{
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		DisplayMetrics d = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(d);
		layoutParams.width = d.widthPixels;
		// Full display width, with a y offset of the full display height, pushes the window to the
		// bottom edge.
		layoutParams.y = d.heightPixels;
		getWindow().setAttributes(layoutParams);
	}

	@Override
	public void onClick(View v)
	{
		changeHeadIcon(v);
	}

	public void changeHeadIcon(View v)
	{
		switch (v.getId())
		{
			case R.id.bt_unarchive:
				// Only taskDetailFragment handles archiving; if it is null nothing happens and the
				// sheet stays open. State 6 asks to unseal, matching the label set in initView.
				if (CommonField.taskDetailFragment != null) {
					if(taskItem.wfstateseq==6){
						CommonField.taskDetailFragment.showPromptDialog(1, str_confirm_unsealing);
					}else{
						CommonField.taskDetailFragment.showPromptDialog(1, str_confirm_sealing);
					}
					finish();
				}

				break;
			case R.id.bt_share:
				String title=taskItem.msubject;
				String content=taskItem.message_body;
				String formdocid=taskItem.formdocid+"";
				String url= CommonField.hostRoot+"/statichtml/bjmovie01/estores/index.php/Mall/News/share?" +
						"&beginappi&action=task_detail&formdocid="+formdocid+"&endappi";
				String imageUrl =CommonField.hostRoot +"/statichtml/bjmovie01/estores/Public/home/img/scopeid_"+CommonField.scopeid+".png";
				String htmlurl=CommonField.hostRoot +"/statichtml/bjmovie01/task/Pc#taskList/tabs/tab/calender_view/event_formdocid/"+formdocid+"/?" +
						"beginappi&action=task_detail&formdocid="+formdocid+"&endappi";
				// htmlurl contains '#', '?' and '&', so it is percent-encoded before it becomes
				// the share_url query value; otherwise its parameters would merge into the outer
				// URL.
				String encodedUrl=toURLEncoded(htmlurl);
				String share_url=CommonField.hostRoot+"/statichtml/bjmovie01/site/public/WX-notice/WX-noticePage.php?share_url="+encodedUrl+"&scope_id=8";

				Intent local = new Intent();
				local.setClass(this, ShareActivity.class);
				local.putExtra("htmlurl",htmlurl);
				local.putExtra("htmlTittle",title);
				local.putExtra("htmlContext",content);
				local.putExtra("htmlImageUrl",imageUrl);
				local.putExtra("wx_url",share_url);

				this.startActivity(local);
				finish();
				break;
			case R.id.bt_modify:
				Intent intent3 = new Intent(this, IssueWorkActivity.class);
				intent3.putExtra("taskItem", taskItem);
				intent3.putExtra("isCleaned", isCleaned);
				startActivity(intent3);
				finish();
				break;

			case R.id.bt_modify_color:
				if (CommonField.taskDetailFragment != null) {
					CommonField.taskDetailFragment.updateMatterColor();
				}else if (CommonField.taskDetailFragment_todo != null) {
					CommonField.taskDetailFragment_todo.updateMatterColor();
				}
				finish();
				break;

			case R.id.bt_delete:
				if (CommonField.taskDetailFragment != null) {
					CommonField.taskDetailFragment.showPromptDialog(2, str_confirm_delete_todo);
				}else if (CommonField.taskDetailFragment_todo != null) {
					CommonField.taskDetailFragment_todo.showPromptDialog(2, str_confirm_delete_todo);
				}
				finish();
				break;

			case R.id.bt_cancel:
				finish();
				break;
		}
	}

	public void finish() {
		super.finish();
		// 按照Fragment的退出动画要求可以自定义动画，也可以禁掉activity的切换动画
		overridePendingTransition(0, 0);
	}

	/**
	 * Returns "" for null or empty input and when encoding throws. URLEncoder writes spaces as
	 * '+', so "a b#c" becomes "a+b%23c".
	 */
	public static String toURLEncoded(String text) {
		if ((text == null) || (text.equals(""))) {
			return "";
		}
		try {
			String str = new String(text.getBytes(), StandardCharsets.UTF_8);
			str = URLEncoder.encode(str,"UTF-8");
			return str;
		} catch (Exception e) {
		}
		return "";
	}
}
