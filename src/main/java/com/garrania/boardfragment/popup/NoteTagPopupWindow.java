/*
 * Full-screen popup for choosing a note tag. showPopupWindow takes the tags already chosen and
 * marks the matching rows of the cached tag list by keywordtagid. A cache is shown at once; then a
 * tag request for the given project and store refreshes it. A row click hands that tag to the
 * OnItemClickListener and closes the popup. While the popup is open the passed ImageView shows the
 * retract icon, and dismissing restores the spread icon.
 */
package com.garrania.boardfragment.popup;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.garrania.R;
import com.garrania.WPService;
import com.garrania.boardfragment.bean.GetNoteTag;
import com.garrania.boardfragment.bean.GetNoteTag.MyKeyWord;
import com.garrania.collect.util.CollectUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**筆記標籤選擇彈窗
 */
public class NoteTagPopupWindow {
	private final Activity context;
	private final WPService restService;
	private TextView tv_title;
	private ListView listView;
	private NoteTagPopAdapter adapter;
	private View view;
	private TextView tv_prompt;
	private ImageView iv_progress;
	private PopupWindow popupWindow;
	private ImageView ivFlag;
	private final String sessionId;
	private String project_id;
	private String store_id;

	public NoteTagPopupWindow(Activity context, WPService restService, String sessionId){
		this.context = context;
		this.restService = restService;
		this.sessionId = sessionId;

		keyWords = new ArrayList<>();
		keyWordsTemp = new ArrayList<>();
		str_no_more_data = context.getString(R.string.str_no_more_data);
		str_ask_failure = context.getString(R.string.ask_failure);
		getPopupWindow();
	}
	/**
	 * Only the constructor calls this, while popupWindow is still null, so it always builds the
	 * popup.
	 */
	private void getPopupWindow(){
		if(popupWindow != null) {
			popupWindow.dismiss();
			return;
		}else{
			initPopupWindow();
		}
	}
	
	private void initPopupWindow() {
		view = View.inflate(context, R.layout.popup_note_tag_layout, null);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		View ll_close = view.findViewById(R.id.ll_close);
		listView = (ListView) view.findViewById(R.id.listView);
		tv_prompt = (TextView) view.findViewById(R.id.tv_prompt);
		iv_progress = (ImageView) view.findViewById(R.id.iv_progress);

		adapter = new NoteTagPopAdapter(context, this);
        listView.setAdapter(adapter);
		
		//彈窗顯示標題
        tv_title.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				Toast.makeText(context, tv_title.getText().toString(), Toast.LENGTH_SHORT).show();
			}
		});
        ll_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				dismiss();
			}
		});

		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);// 指定显示大小
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.AnimHead_popup_work);
		// Outside touches don't close the popup; ll_close or a row click does.
		popupWindow.setOutsideTouchable(false);
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				if(ivFlag!=null){
					ivFlag.setImageResource(R.drawable.icon_spread);
					ivFlag=null;
				}
			}
		});
	}

	/**
	 * 重置变量
	 */
	public void reset(){
		if(ivFlag!=null){
			ivFlag.setImageResource(R.drawable.icon_spread);
			ivFlag=null;
		}
		project_id = null;
		store_id = null;
		if(keyWords != null)
			keyWords.clear();
		if(keyWordsTemp != null)
			keyWordsTemp.clear();
	}

	public void showPopupWindow(View v_position_parent, ImageView ivFlag, String project_id, String store_id, ArrayList<MyKeyWord> keywords) {
		this.ivFlag = ivFlag;
		// An id of "0" is stored and sent as null; for example, project "0" and store "12" give
		// null and "12".
		this.project_id = project_id!=null&&"0".equals(project_id) ? null : project_id;
		this.store_id = store_id!=null&&"0".equals(store_id) ? null : store_id;
		if(ivFlag!=null){
			ivFlag.setImageResource(R.drawable.icon_retract);
		}
		popupWindow.showAtLocation(v_position_parent, Gravity.CENTER, 0,0);
		// The popup is shown before loading, so the spinner or prompt appears in it while the
		// request runs.
		showData(keywords);
	}

	/**
	 * Appends to the cache; once the cache is non-empty, the next show lists it at once.
	 */
	public void addKeyWord(MyKeyWord word){
		if(keyWords != null && word != null){
			keyWords.add(word);
		}
	}

	/**
	 * All tags from the last successful non-empty reply, plus any added through addKeyWord; they
	 * are kept across shows until reset.
	 */
	private final ArrayList<MyKeyWord> keyWords;
	/**
	 * Copy of the tags the caller has chosen for the current show, used to mark the matching cache
	 * rows.
	 */
	private final ArrayList<MyKeyWord> keyWordsTemp;
	private final String str_no_more_data;
	private final String str_ask_failure;

	/** 顯示數據*/
	private void showData(ArrayList<MyKeyWord> myKeyWordsSelected) {
		keyWordsTemp.clear();
		if(myKeyWordsSelected != null){
			keyWordsTemp.addAll(myKeyWordsSelected);
		}


		// Tags match by keywordtagid: with chosen ids {A, C} and a cache of [A, B, C], A and C get
		// isSelected true and B gets false. The flag is written onto the cached objects, so every
		// show recomputes it.
		if(keyWords != null && keyWords.size() > 0 ){	//緩存數據不爲空，默認顯示緩存數據
			//緩存數據、已選數據做比較
			Map<String,MyKeyWord> map = new HashMap<>();
			for(MyKeyWord k : keyWordsTemp){
				map.put(k.keywordtagid,k);
			}
			for(MyKeyWord k : keyWords){
				k.isSelected = map.get(k.keywordtagid) != null;
			}
			//顯示
			iv_progress.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
	        tv_prompt.setVisibility(View.GONE);
	        adapter.updateData(keyWords);
		}else{
			// With no cache the list stays hidden. Without a network a prompt is shown and no
			// request is made; otherwise a spinner shows while waiting.
			listView.setVisibility(View.GONE);
			if(!CollectUtil.isNetworkConnected(context)) {
                iv_progress.setVisibility(View.GONE);
                tv_prompt.setVisibility(View.VISIBLE);
                tv_prompt.setText(R.string.bad_net);
                return;//網絡不可用，直接返回
            }else{
                iv_progress.setVisibility(View.VISIBLE);
                tv_prompt.setVisibility(View.GONE);
            }
		}
		//請求網絡數據
		GetNoteTag.GetNoteTagRequest request = new GetNoteTag.GetNoteTagRequest();
		
		request.project_id = project_id;
		request.stores_id = store_id;

		restService.getNoteTags(sessionId,request, new Callback<GetNoteTag.GetNoteTagResponse>() {
			@Override
			public void success(GetNoteTag.GetNoteTagResponse res, Response response) {
				String tip = "";
				// The tip is the text shown when nothing is cached. It is the reply message for a
				// non-empty success, the no-more-data text for an empty one, and the message alone
				// for status 6. Otherwise it is the failure text plus the message or HTTP reason.
				// Only a successful non-empty reply replaces the cache.
				if(res != null ){
					if(res.isSuccess){
						if (res.items != null && res.items.size()>0) {
		                    tip = res.message;
							keyWords.clear();
							keyWords.addAll(res.items);
							//緩存數據、已選數據做比較
							Map<String,MyKeyWord> map = new HashMap<>();
							for(MyKeyWord k : keyWordsTemp){
								map.put(k.keywordtagid,k);
							}
							for(MyKeyWord k : keyWords){
								k.isSelected = map.get(k.keywordtagid) != null;
							}
		                } else {//没有更多数据
		                    tip = str_no_more_data;
		                }
					}else{
						if(res.status == 6){
							tip = res.message;
		                }else{
		                	tip = str_ask_failure+"\n"+res.message;
		                }
					}
				}else{
					tip = str_ask_failure+"\n"+response.getReason();
				}
				iv_progress.setVisibility(View.GONE);
				// A failed or empty reply leaves the cache as it was, so cached rows stay listed
				// and the tip appears only when the cache is empty.
				if(keyWords != null && keyWords.size() > 0){
					listView.setVisibility(View.VISIBLE);
					tv_prompt.setVisibility(View.GONE);
					adapter.updateData(keyWords);
				}else{
					listView.setVisibility(View.GONE);
					tv_prompt.setVisibility(View.VISIBLE);
					tv_prompt.setText(tip);
				}
			}
			@Override
			public void failure(RetrofitError error) {
				// A transport failure hides the list and shows the error, even when cached rows
				// were listed.
				listView.setVisibility(View.GONE);
				iv_progress.setVisibility(View.GONE);
                tv_prompt.setVisibility(View.VISIBLE);
                tv_prompt.setText(str_ask_failure+"\n"+error.getMessage());
			}
		});
	}

	/** 點擊一條子項*/
	public void clickItem(MyKeyWord myKeyWord) {
		// The listener runs first; dismiss then restores the spread icon through the dismiss
		// listener.
		if(listener != null){
			listener.clickItem(myKeyWord);
		}
		dismiss();
	}
	private OnItemClickListener listener;
	public void setOnItemClickListener( OnItemClickListener l){
		this.listener = l;
	}
	/** dismiss*/
	public void dismiss(){
		popupWindow.dismiss();
	}
	public interface OnItemClickListener{
		void clickItem(MyKeyWord myKeyWord);
	}
	/** 设置背景透明度*/
	public void backgroundAlpha(float bgAlpha) {
		// The alpha is clamped to 0..1; for example, 1.5 becomes 1 and -0.2 becomes 0.
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = bgAlpha < 0 ? 0f : bgAlpha > 1f ? 1f : bgAlpha;
		context.getWindow().setAttributes(lp);
	}
}
