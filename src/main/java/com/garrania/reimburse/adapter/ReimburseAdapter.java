/*
 * Backs a RecyclerView of reimbursement image rows. Each row shows an upload's progress or
 * failure, or two OCR-derived fields: a remark (group 1, ocr_inv_rmk) and an amount (group 2,
 * ocr_inv_after_amt), chosen between the entity's file_local and file_net values. The entities
 * list is shared with ReimburseActivity and is read and mutated from both sides. Upload tasks are
 * kept in a map keyed by element.url, so a rebound row reattaches to its running task. Inline
 * editing is a two-step protocol: setViewToNotNULL opens a field and records its old text, then
 * setViewToNULL closes it, writes changes into file_local and asks the activity to save them.
 */
package com.garrania.reimburse.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.garrania.R;
import com.garrania.collect.ImagePagerActivity;
import com.garrania.collect.bean.Element;
import com.garrania.collect.bean.ElementEntity;
import com.garrania.collect.bean.FileUploadEnum;
import com.garrania.collect.util.CollectUtil;
import com.garrania.collect.util.MyProgressBar;
import com.garrania.common.AndroidMethod;
import com.garrania.issuenews.activity.IssueNewsGroupPhotoActivity;
import com.garrania.reimburse.ReimburseActivity;
import com.garrania.reimburse.utils.ReimburseUploadFileTask;
import com.garrania.reimburse.utils.ReimburseUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ReimburseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

	/**
	 * Owning activity; supplies localImages, the popup window, and the save/detail/total calls
	 * this adapter drives.
	 */
	private ReimburseActivity context;
	private RecyclerView recyclerView;
	/**
	 * Used to start a drag from the iv_drag handle rather than by long press.
	 */
	private ItemTouchHelper itemTouchHelper;
	private String sessionId;
	private String collectId;
	private ArrayList<ElementEntity> entities;
	/**
	 * When true, rows show delete and, only while no local images are pending, drag handles;
	 * tapping the add row also calls goToSetOrder(1).
	 */
	public boolean isCanManage=false;
	
	private InputMethodManager manager;
	/**
	 * Resolved once in the constructor so each bind reuses the same colours and strings instead of
	 * looking them up again.
	 */
	public int color_text_select,color_8E8E93,color_F5A623;
	/**
	 * strZero is written into tv_mark2 whenever no amount exists, so a later edit compares against
	 * "0.0".
	 */
	public String strUploading,strLoading,strReading,strAddImage,strZero,str_conflict,str_save_failed,str_bad_net;
	
	/**
	 * Static and shared, yet init is called again by every constructor with a new configuration.
	 */
	public  static ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ImageLoaderConfiguration configuration;
	/**
	 * Thumbnail edge in pixels, from 70dp.
	 */
	private int imageSize;//图片大小
	/**
	 * Upload tasks keyed by element.url; a rebind of an uploading row finds its task here instead
	 * of starting a second one; emptied in successToRefresh once no local images remain.
	 */
	public HashMap<String, ReimburseUploadFileTask> tasks;

	/**
	 * Text the field showed when editing began; setViewToNULL compares the new input against it to
	 * decide whether to save.
	 */
	private StringBuffer sbContent=new StringBuffer();

	/**
	 * Currently open editor, its display TextView and its status icon; all three are set together
	 * in setViewToNotNULL and cleared together in setViewToNULL.
	 */
	private EditText currentEditText;
	private TextView currentTextView;
	private ImageView currentStaus;

	/**
	 * Entity whose field is being edited; distinct from the local of the same name in
	 * onBindViewHolder, and reset to null after setViewToNULL handles it.
	 */
	private ElementEntity entity;
	/**
	 * True when the open field is the remark, false for the amount; read by setViewToNULL and
	 * passed to the conflict popup.
	 */
	private boolean isRmk=false;

	/**
	 * Takes the activity, list, drag helper and the session and collect ids used to build upload
	 * tasks; it keeps a reference to the list, so changes made by the activity show on the next
	 * notify.
	 */
	public ReimburseAdapter(ReimburseActivity context, RecyclerView recyclerView, ItemTouchHelper itemTouchHelper, String sessionId, String collectId, ArrayList<ElementEntity> entities)
	{
		this.context=context;
		this.recyclerView=recyclerView;
		this.itemTouchHelper=itemTouchHelper;
		this.sessionId=sessionId;
		this.collectId=collectId;
		this.entities=entities;
		isCanManage=false;
		
		manager=(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		color_text_select=context.getResources().getColor(R.color.color_text_select);
		color_8E8E93=context.getResources().getColor(R.color.color_8E8E93);
		color_F5A623=context.getResources().getColor(R.color.color_F5A623);
		strUploading=context.getString(R.string.Uploading);
		strLoading=context.getString(R.string.loading);
		strReading=context.getString(R.string.str_parse);
		strAddImage=context.getString(R.string.str_add_image);
		strZero="0.0";
		str_conflict=context.getString(R.string.str_conflict);
		str_save_failed=context.getString(R.string.Save_failed);;
		str_bad_net=context.getString(R.string.bad_net);;
		
		options=new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.EXACTLY)
			.build();
			
		// 20*1024*1024 bytes gives a 20 MiB memory cache for thumbnails.
		configuration=new ImageLoaderConfiguration.Builder(context)
			.memoryCacheSize(20*1024*1024)
			.build();
		imageLoader=ImageLoader.getInstance();
		imageLoader.init(configuration);
		// Same value goes into the thumbnail URL query and into the pager intent.
		imageSize= AndroidMethod.dip2px(context,70);
		tasks=new HashMap<String,ReimburseUploadFileTask>();
	}
	
	/**
	 * All rows use one layout; there is no view type split.
	 */
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View view=LayoutInflater.from(context).inflate(R.layout.reimburse_item,parent,false);
		ViewHolder viewHolder=new ViewHolder(view);
		return viewHolder;
	}
	
	/**
	 * Rebuilds every listener and visibility on each bind, because holders are recycled and would
	 * otherwise keep another entity's state. The listeners capture the bind-time position and
	 * entity. The branch order is: null element (add row), then upload status, and for uploaded
	 * images the invoice-detail status together with entity.flag.
	 */
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
	{
		if(holder instanceof ViewHolder)
		{
			final ViewHolder vh=(ViewHolder)holder;
			final ElementEntity entity=entities.get(position);
			final Element element=entity.getElement();
			// Retry after a failed upload: starts a fresh task and overwrites any map entry under
			// the same url.
			vh.tv_failed.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					ReimburseUploadFileTask task=new ReimburseUploadFileTask(context,sessionId,entity,collectId,vh,ReimburseAdapter.this);
					task.execute();
					tasks.put(element.url,task);
				}
			});

			vh.iv_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					context.deleteElement(entity);
				}
			});

			// Starts a drag only on ACTION_DOWN, and never from the last position. Returning false
			// lets the touch reach other handlers.
			vh.iv_drag.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent motionEvent) {
					if (motionEvent.getAction()==MotionEvent.ACTION_DOWN) {
						if(position!=entities.size()-1){
							itemTouchHelper.startDrag(vh);
						}
					}
					return false;
				}
			});

			// A null element marks the add-image row: no delete or drag, and the whole row acts as
			// the button.
			if(element==null){
				vh.iv_delete.setVisibility(View.GONE);
				vh.iv_drag.setVisibility(View.GONE);
				vh.iv_target.setClickable(false);
				vh.iv_target.setImageResource(R.drawable.issuenews_add);
				vh.pb_upload.setVisibility(View.GONE);
				vh.tv_failed.setVisibility(View.GONE);

				vh.ll_upload.setVisibility(View.VISIBLE);
				vh.tv_upload.setVisibility(View.VISIBLE);
				vh.iv_arrow.setVisibility(View.VISIBLE);
				vh.ll_item1.setVisibility(View.GONE);
				vh.ll_item2.setVisibility(View.GONE);
				vh.tv_upload.setText(strAddImage);

				vh.view.setClickable(true);
				// Opens the group photo picker for this collect id as image type, tagged with
				// ReimburseActivity.TAG so results route back to the reimbursement screen.
				vh.view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(isCanManage){
							context.goToSetOrder(1);
						}

						Intent intent=new Intent(context, IssueNewsGroupPhotoActivity.class);
						intent.putExtra("collect_id",collectId);
						intent.putExtra("flag", ReimburseActivity.TAG);
						intent.putExtra("collectType", "image");
						context.startActivity(intent);
					}
				});
			}else{
				// Drag is offered only when localImages is empty, so reordering waits until
				// pending local images are gone.
				if(isCanManage){
					vh.iv_delete.setVisibility(View.VISIBLE);
					if(context.localImages.size()==0){
						vh.iv_drag.setVisibility(View.VISIBLE);
					}else{
						vh.iv_drag.setVisibility(View.GONE);
					}
				}else{
					vh.iv_delete.setVisibility(View.GONE);
					vh.iv_drag.setVisibility(View.GONE);
				}

				// Resets shared defaults before the status branches; each branch then overrides
				// only what differs.
				vh.view.setClickable(false);
				vh.ll_upload.setVisibility(View.GONE);
				vh.iv_target.setClickable(true);
				vh.iv_target.setOnClickListener(null);
				vh.iv_target.setImageResource(R.drawable.loading_pic_now1);
				vh.iv_status1.setVisibility(View.VISIBLE);
				vh.iv_status2.setVisibility(View.VISIBLE);

				// Uploaded image: tapping opens the pager, and the two fields are drawn according
				// to getPicInvDetailStatus.
				if(entity.getUploadStatus()==FileUploadEnum.UPLOAD_SUCCESS)
				{
					vh.iv_target.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View v)
						{
							clickImageItem(entity);
						}
					});

					vh.pb_upload.setVisibility(View.GONE);
					vh.tv_failed.setVisibility(View.GONE);
					vh.ll_item1.setVisibility(View.VISIBLE);
					vh.ll_item2.setVisibility(View.VISIBLE);
					// Size is passed as query parameters, so element.url must already contain a
					// query string; for example a 210 px imageSize yields "&height=210&width=210".
					imageLoader.displayImage(element.url+"&height="+imageSize+"&width="+imageSize,vh.iv_target,options,null,null);

					// A save is in flight. flag says which field was edited (1 remark, 2 amount,
					// set in setViewToNULL). That field spins and shows its local value; the other
					// field follows the usual local/net rule.
					if(entity.getPicInvDetailStatus==FileUploadEnum.SAVEING)
					{
						if(entity.flag==1)
						{
							startRotateAnimation(vh.iv_ing1);
							vh.et_mark1.setVisibility(View.GONE);
							vh.tv_mark1.setTextColor(color_text_select);
							vh.tv_mark1.setText(entity.file_local.ocr_inv_rmk);
							vh.tv_mark1.setVisibility(View.VISIBLE);
							vh.tv_msg_error1.setVisibility(View.GONE);
							vh.tv_error1.setVisibility(View.GONE);
							vh.iv_status1.setVisibility(View.VISIBLE);

							stopRotateAnimation(vh.iv_ing2);
							vh.et_mark2.setVisibility(View.GONE);
							vh.tv_mark2.setTextColor(color_F5A623);
							// Local value wins. If the net value is also non-blank, the field is
							// marked as a conflict and opens the popup; otherwise the clear icon
							// allows rewriting. With no local value, a net value is shown for
							// rewriting, and if both are blank the hint and memo icon ask for
							// input.
							if(entity.file_local!=null&&entity.file_local.ocr_inv_after_amt!=null&&entity.file_local.ocr_inv_after_amt.trim().length()>0){
								vh.tv_mark2.setVisibility(View.VISIBLE);
								vh.tv_mark2.setText(entity.file_local.ocr_inv_after_amt.trim());
								vh.tv_msg_error2.setVisibility(View.GONE);

								if(entity.file_net!=null&&entity.file_net.ocr_inv_after_amt!=null&&entity.file_net.ocr_inv_after_amt.trim().length()>0){
									vh.tv_error2.setVisibility(View.VISIBLE);
									vh.tv_error2.setText(str_conflict);
									vh.iv_status2.setImageResource(R.drawable.icon_spread);
									ivStatusOnClick(vh.ll_item2, vh.iv_status2, position, vh, entity, InputStatus.CONFLICT);
								}else{
									vh.tv_error2.setVisibility(View.GONE);
									vh.iv_status2.setImageResource(R.drawable.iv_clear);
									ivStatusOnClick(vh.ll_item2, vh.iv_status2, position, vh, entity, InputStatus.REWRITE);
								}

							}else{
								vh.tv_error2.setVisibility(View.GONE);
								if(entity.file_net!=null&&entity.file_net.ocr_inv_after_amt!=null&&entity.file_net.ocr_inv_after_amt.trim().length()>0){
									vh.tv_mark2.setVisibility(View.VISIBLE);
									vh.tv_mark2.setText(entity.file_net.ocr_inv_after_amt.trim());
									vh.tv_msg_error2.setVisibility(View.GONE);
									vh.iv_status2.setImageResource(R.drawable.iv_clear);
									ivStatusOnClick(vh.ll_item2, vh.iv_status2, position, vh, entity, InputStatus.REWRITE);
								}else{
									vh.tv_mark2.setText(strZero);
									vh.tv_mark2.setVisibility(View.GONE);
									vh.tv_msg_error2.setVisibility(View.VISIBLE);
									vh.iv_status2.setImageResource(R.drawable.person_memo);
									ivStatusOnClick(vh.ll_item2, vh.iv_status2, position, vh, entity, InputStatus.INPUT);
								}
							}
						}
						else if(entity.flag==2)
						{
							stopRotateAnimation(vh.iv_ing1);
							vh.et_mark1.setVisibility(View.GONE);
							vh.tv_mark1.setTextColor(color_text_select);

							if(entity.file_local!=null&&entity.file_local.ocr_inv_rmk!=null&&entity.file_local.ocr_inv_rmk.trim().length()>0){
								vh.tv_mark1.setVisibility(View.VISIBLE);
								vh.tv_mark1.setText(entity.file_local.ocr_inv_rmk.trim());
								vh.tv_msg_error1.setVisibility(View.GONE);

								if(entity.file_net!=null&&entity.file_net.ocr_inv_rmk!=null&&entity.file_net.ocr_inv_rmk.trim().length()>0){
									vh.tv_error1.setVisibility(View.VISIBLE);
									vh.tv_error1.setText(str_conflict);
									vh.iv_status1.setImageResource(R.drawable.icon_spread);
									ivStatusOnClick(vh.ll_item1, vh.iv_status1, position, vh, entity, InputStatus.CONFLICT);
								}else{
									vh.tv_error1.setVisibility(View.GONE);
									vh.iv_status1.setImageResource(R.drawable.iv_clear);
									ivStatusOnClick(vh.ll_item1, vh.iv_status1, position, vh, entity, InputStatus.REWRITE);
								}

							}else{
								vh.tv_error1.setVisibility(View.GONE);
								if(entity.file_net!=null&&entity.file_net.ocr_inv_rmk!=null&&entity.file_net.ocr_inv_rmk.trim().length()>0){
									vh.tv_mark1.setVisibility(View.VISIBLE);
									vh.tv_mark1.setText(entity.file_net.ocr_inv_rmk.trim());
									vh.tv_msg_error1.setVisibility(View.GONE);
									vh.iv_status1.setImageResource(R.drawable.iv_clear);
									ivStatusOnClick(vh.ll_item1, vh.iv_status1, position, vh, entity, InputStatus.REWRITE);
								}else{
									vh.tv_mark1.setText("");
									vh.tv_mark1.setVisibility(View.GONE);
									vh.tv_msg_error1.setVisibility(View.VISIBLE);
									vh.iv_status1.setImageResource(R.drawable.person_memo);
									ivStatusOnClick(vh.ll_item1, vh.iv_status1, position, vh, entity, InputStatus.INPUT);
								}
							}

							startRotateAnimation(vh.iv_ing2);
							vh.et_mark2.setVisibility(View.GONE);
							vh.tv_mark2.setTextColor(color_F5A623);
							vh.tv_mark2.setText(entity.file_local.ocr_inv_after_amt);
							vh.tv_mark2.setVisibility(View.VISIBLE);
							vh.tv_msg_error2.setVisibility(View.GONE);
							vh.tv_error2.setVisibility(View.GONE);
							vh.iv_status2.setVisibility(View.VISIBLE);
						}
					}
					else if(entity.getPicInvDetailStatus==FileUploadEnum.UPLOAD_GOING)
					{
						vh.et_mark1.setVisibility(View.GONE);
						vh.tv_mark1.setVisibility(View.VISIBLE);
						vh.tv_msg_error1.setVisibility(View.GONE);
						vh.tv_error1.setVisibility(View.GONE);

						if(entity.file_local!=null&&entity.file_local.ocr_inv_rmk!=null&&entity.file_local.ocr_inv_rmk.trim().length()>0)
						{
							stopRotateAnimation(vh.iv_ing1);
							vh.tv_mark1.setText(entity.file_local.ocr_inv_rmk.trim());
							vh.tv_mark1.setTextColor(color_text_select);
							vh.iv_status1.setImageResource(R.drawable.iv_clear);
							ivStatusOnClick(vh.ll_item1, vh.iv_status1, position, vh, entity, InputStatus.REWRITE);
						}
						else
						{
							startRotateAnimation(vh.iv_ing1);
							if(entity.flag==3)
							{
								vh.tv_mark1.setText(strLoading);
							}
							else
							{
								vh.tv_mark1.setText(strReading);
							}
							vh.tv_mark1.setTextColor(color_8E8E93);
							vh.iv_status1.setImageResource(R.drawable.person_memo);
							ivStatusOnClick(vh.ll_item1, vh.iv_status1, position, vh, entity, InputStatus.INPUT);
						}

						vh.et_mark2.setVisibility(View.GONE);
						vh.tv_mark2.setVisibility(View.VISIBLE);
						vh.tv_msg_error2.setVisibility(View.GONE);
						vh.tv_error2.setVisibility(View.GONE);

						if(entity.file_local!=null&&entity.file_local.ocr_inv_after_amt!=null&&entity.file_local.ocr_inv_after_amt.trim().length()>0)
						{
							stopRotateAnimation(vh.iv_ing2);
							vh.tv_mark2.setText(entity.file_local.ocr_inv_after_amt.trim());
							vh.tv_mark2.setTextColor(color_F5A623);
							vh.iv_status2.setImageResource(R.drawable.iv_clear);
							ivStatusOnClick(vh.ll_item2, vh.iv_status2, position, vh, entity, InputStatus.REWRITE);
						}
						else
						{
							startRotateAnimation(vh.iv_ing2);
							if(entity.flag==3)
							{
								vh.tv_mark2.setText(strLoading);
							}
							else
							{
								vh.tv_mark2.setText(strReading);
							}
							vh.tv_mark2.setTextColor(color_8E8E93);
							vh.iv_status2.setImageResource(R.drawable.person_memo);
							ivStatusOnClick(vh.ll_item2, vh.iv_status2, position, vh, entity, InputStatus.INPUT);
						}
					}
					else if(entity.getPicInvDetailStatus==FileUploadEnum.UPLOAD_FAILED)
					{
						stopRotateAnimation(vh.iv_ing1);
						vh.et_mark1.setVisibility(View.GONE);
						vh.tv_error1.setVisibility(View.GONE);
						if(entity.file_local!=null&&entity.file_local.ocr_inv_rmk!=null&&entity.file_local.ocr_inv_rmk.trim().length()>0)
						{
							vh.tv_mark1.setVisibility(View.VISIBLE);
							vh.tv_msg_error1.setVisibility(View.GONE);
							vh.tv_mark1.setText(entity.file_local.ocr_inv_rmk.trim());
							vh.tv_mark1.setTextColor(color_text_select);
							vh.iv_status1.setImageResource(R.drawable.iv_clear);
							ivStatusOnClick(vh.ll_item1, vh.iv_status1, position, vh, entity, InputStatus.REWRITE);
						}
						else
						{
							vh.tv_mark1.setText("");
							vh.tv_mark1.setVisibility(View.GONE);
							vh.tv_msg_error1.setVisibility(View.VISIBLE);
							vh.iv_status1.setImageResource(R.drawable.person_memo);
							ivStatusOnClick(vh.ll_item1, vh.iv_status1, position, vh, entity, InputStatus.INPUT);
						}

						stopRotateAnimation(vh.iv_ing2);
						vh.et_mark2.setVisibility(View.GONE);
						vh.tv_error2.setVisibility(View.GONE);
						if(entity.file_local!=null&&entity.file_local.ocr_inv_after_amt!=null&&entity.file_local.ocr_inv_after_amt.trim().length()>0){
							vh.tv_mark2.setVisibility(View.VISIBLE);
							vh.tv_msg_error2.setVisibility(View.GONE);
							vh.tv_mark2.setText(entity.file_local.ocr_inv_after_amt.trim());
							vh.tv_mark2.setTextColor(color_F5A623);
							vh.iv_status2.setImageResource(R.drawable.iv_clear);
							ivStatusOnClick(vh.ll_item2, vh.iv_status2, position, vh, entity, InputStatus.REWRITE);
						}else{
							vh.tv_mark2.setText(strZero);
							vh.tv_mark2.setVisibility(View.GONE);
							vh.tv_msg_error2.setVisibility(View.VISIBLE);
							vh.iv_status2.setImageResource(R.drawable.person_memo);
							ivStatusOnClick(vh.ll_item2, vh.iv_status2, position, vh, entity, InputStatus.INPUT);
						}
					}
					else if(entity.getPicInvDetailStatus==FileUploadEnum.SAVEFAILED)
					{
						if(entity.flag==1)
						{
							stopRotateAnimation(vh.iv_ing1);
							vh.et_mark1.setVisibility(View.GONE);
							vh.tv_mark1.setTextColor(color_text_select);
							vh.tv_mark1.setText(entity.file_local.ocr_inv_rmk);
							vh.tv_mark1.setVisibility(View.VISIBLE);
							vh.tv_msg_error1.setVisibility(View.GONE);
							vh.tv_error1.setVisibility(View.VISIBLE);
							vh.tv_error1.setText(str_save_failed);
							vh.iv_status1.setVisibility(View.VISIBLE);
							vh.iv_status1.setImageResource(R.drawable.iv_refresh);
							ivStatusOnClick(vh.ll_item1, vh.iv_status1, position, vh, entity, InputStatus.RESAVE);

							stopRotateAnimation(vh.iv_ing2);
							vh.et_mark2.setVisibility(View.GONE);
							vh.tv_mark2.setTextColor(color_F5A623);
							if(entity.file_local!=null&&entity.file_local.ocr_inv_after_amt!=null&&entity.file_local.ocr_inv_after_amt.trim().length()>0){
								vh.tv_mark2.setVisibility(View.VISIBLE);
								vh.tv_mark2.setText(entity.file_local.ocr_inv_after_amt.trim());
								vh.tv_msg_error2.setVisibility(View.GONE);

								if(entity.file_net!=null&&entity.file_net.ocr_inv_after_amt!=null&&entity.file_net.ocr_inv_after_amt.trim().length()>0){
									vh.tv_error2.setVisibility(View.VISIBLE);
									vh.tv_error2.setText(str_conflict);
									vh.iv_status2.setImageResource(R.drawable.icon_spread);
									ivStatusOnClick(vh.ll_item2, vh.iv_status2, position, vh, entity, InputStatus.CONFLICT);
								}else{
									vh.tv_error2.setVisibility(View.GONE);
									vh.iv_status2.setImageResource(R.drawable.iv_clear);
									ivStatusOnClick(vh.ll_item2, vh.iv_status2, position, vh, entity, InputStatus.REWRITE);
								}

							}else{
								vh.tv_error2.setVisibility(View.GONE);
								if(entity.file_net!=null&&entity.file_net.ocr_inv_after_amt!=null&&entity.file_net.ocr_inv_after_amt.trim().length()>0){
									vh.tv_mark2.setVisibility(View.VISIBLE);
									vh.tv_mark2.setText(entity.file_net.ocr_inv_after_amt.trim());
									vh.tv_msg_error2.setVisibility(View.GONE);
									vh.iv_status2.setImageResource(R.drawable.iv_clear);
									ivStatusOnClick(vh.ll_item2, vh.iv_status2, position, vh, entity, InputStatus.REWRITE);
								}else{
									vh.tv_mark2.setText(strZero);
									vh.tv_mark2.setVisibility(View.GONE);
									vh.tv_msg_error2.setVisibility(View.VISIBLE);
									vh.iv_status2.setImageResource(R.drawable.person_memo);
									ivStatusOnClick(vh.ll_item2, vh.iv_status2, position, vh, entity, InputStatus.INPUT);
								}
							}
						}
						else if(entity.flag==2)
						{
							stopRotateAnimation(vh.iv_ing1);
							vh.et_mark1.setVisibility(View.GONE);
							vh.tv_mark1.setTextColor(color_text_select);

							if(entity.file_local!=null&&entity.file_local.ocr_inv_rmk!=null&&entity.file_local.ocr_inv_rmk.trim().length()>0){
								vh.tv_mark1.setVisibility(View.VISIBLE);
								vh.tv_mark1.setText(entity.file_local.ocr_inv_rmk.trim());
								vh.tv_msg_error1.setVisibility(View.GONE);

								if(entity.file_net!=null&&entity.file_net.ocr_inv_rmk!=null&&entity.file_net.ocr_inv_rmk.trim().length()>0){
									vh.tv_error1.setVisibility(View.VISIBLE);
									vh.tv_error1.setText(str_conflict);
									vh.iv_status1.setImageResource(R.drawable.icon_spread);
									ivStatusOnClick(vh.ll_item1, vh.iv_status1, position, vh, entity, InputStatus.CONFLICT);
								}else{
									vh.tv_error1.setVisibility(View.GONE);
									vh.iv_status1.setImageResource(R.drawable.iv_clear);
									ivStatusOnClick(vh.ll_item1, vh.iv_status1, position, vh, entity, InputStatus.REWRITE);
								}

							}else{
								vh.tv_error1.setVisibility(View.GONE);
								if(entity.file_net!=null&&entity.file_net.ocr_inv_rmk!=null&&entity.file_net.ocr_inv_rmk.trim().length()>0){
									vh.tv_mark1.setVisibility(View.VISIBLE);
									vh.tv_mark1.setText(entity.file_net.ocr_inv_rmk.trim());
									vh.tv_msg_error1.setVisibility(View.GONE);
									vh.iv_status1.setImageResource(R.drawable.iv_clear);
									ivStatusOnClick(vh.ll_item1, vh.iv_status1, position, vh, entity, InputStatus.REWRITE);
								}else{
									vh.tv_mark1.setText("");
									vh.tv_mark1.setVisibility(View.GONE);
									vh.tv_msg_error1.setVisibility(View.VISIBLE);
									vh.iv_status1.setImageResource(R.drawable.person_memo);
									ivStatusOnClick(vh.ll_item1, vh.iv_status1, position, vh, entity, InputStatus.INPUT);
								}
							}

							stopRotateAnimation(vh.iv_ing2);
							vh.et_mark2.setVisibility(View.GONE);
							vh.tv_mark2.setTextColor(color_F5A623);
							vh.tv_mark2.setText(entity.file_local.ocr_inv_after_amt);
							vh.tv_mark2.setVisibility(View.VISIBLE);
							vh.tv_msg_error2.setVisibility(View.GONE);
							vh.tv_error2.setVisibility(View.VISIBLE);
							vh.tv_error2.setText(str_save_failed);
							vh.iv_status2.setVisibility(View.VISIBLE);
							vh.iv_status2.setImageResource(R.drawable.iv_refresh);
							ivStatusOnClick(vh.ll_item2, vh.iv_status2, position, vh, entity, InputStatus.RESAVE);
						}
					}
					else
					{
						stopRotateAnimation(vh.iv_ing1);
						vh.et_mark1.setVisibility(View.GONE);
						vh.tv_mark1.setTextColor(color_text_select);

						if(entity.file_local!=null&&entity.file_local.ocr_inv_rmk!=null&&entity.file_local.ocr_inv_rmk.trim().length()>0){
							vh.tv_mark1.setVisibility(View.VISIBLE);
							vh.tv_mark1.setText(entity.file_local.ocr_inv_rmk.trim());
							vh.tv_msg_error1.setVisibility(View.GONE);

							if(entity.file_net!=null&&entity.file_net.ocr_inv_rmk!=null&&entity.file_net.ocr_inv_rmk.trim().length()>0){
								vh.tv_error1.setVisibility(View.VISIBLE);
								vh.tv_error1.setText(str_conflict);
								vh.iv_status1.setImageResource(R.drawable.icon_spread);
								ivStatusOnClick(vh.ll_item1, vh.iv_status1, position, vh, entity, InputStatus.CONFLICT);
							}else{
								vh.tv_error1.setVisibility(View.GONE);
								vh.iv_status1.setImageResource(R.drawable.iv_clear);
								ivStatusOnClick(vh.ll_item1, vh.iv_status1, position, vh, entity, InputStatus.REWRITE);
							}

						}else{
							vh.tv_error1.setVisibility(View.GONE);
							if(entity.file_net!=null&&entity.file_net.ocr_inv_rmk!=null&&entity.file_net.ocr_inv_rmk.trim().length()>0){
								vh.tv_mark1.setVisibility(View.VISIBLE);
								vh.tv_mark1.setText(entity.file_net.ocr_inv_rmk.trim());
								vh.tv_msg_error1.setVisibility(View.GONE);
								vh.iv_status1.setImageResource(R.drawable.iv_clear);
								ivStatusOnClick(vh.ll_item1, vh.iv_status1, position, vh, entity, InputStatus.REWRITE);
							}else{
								vh.tv_mark1.setText("");
								vh.tv_mark1.setVisibility(View.GONE);
								vh.tv_msg_error1.setVisibility(View.VISIBLE);
								vh.iv_status1.setImageResource(R.drawable.person_memo);
								ivStatusOnClick(vh.ll_item1, vh.iv_status1, position, vh, entity, InputStatus.INPUT);
							}
						}

						stopRotateAnimation(vh.iv_ing2);
						vh.et_mark2.setVisibility(View.GONE);
						vh.tv_mark2.setTextColor(color_F5A623);

						if(entity.file_local!=null&&entity.file_local.ocr_inv_after_amt!=null&&entity.file_local.ocr_inv_after_amt.trim().length()>0){
							vh.tv_mark2.setVisibility(View.VISIBLE);
							vh.tv_mark2.setText(entity.file_local.ocr_inv_after_amt.trim());
							vh.tv_msg_error2.setVisibility(View.GONE);

							if(entity.file_net!=null&&entity.file_net.ocr_inv_after_amt!=null&&entity.file_net.ocr_inv_after_amt.trim().length()>0){
								vh.tv_error2.setVisibility(View.VISIBLE);
								vh.tv_error2.setText(str_conflict);
								vh.iv_status2.setImageResource(R.drawable.icon_spread);
								ivStatusOnClick(vh.ll_item2, vh.iv_status2, position, vh, entity, InputStatus.CONFLICT);
							}else{
								vh.tv_error2.setVisibility(View.GONE);
								vh.iv_status2.setImageResource(R.drawable.iv_clear);
								ivStatusOnClick(vh.ll_item2, vh.iv_status2, position, vh, entity, InputStatus.REWRITE);
							}

						}else{
							vh.tv_error2.setVisibility(View.GONE);
							if(entity.file_net!=null&&entity.file_net.ocr_inv_after_amt!=null&&entity.file_net.ocr_inv_after_amt.trim().length()>0){
								vh.tv_mark2.setVisibility(View.VISIBLE);
								vh.tv_mark2.setText(entity.file_net.ocr_inv_after_amt.trim());
								vh.tv_msg_error2.setVisibility(View.GONE);
								vh.iv_status2.setImageResource(R.drawable.iv_clear);
								ivStatusOnClick(vh.ll_item2, vh.iv_status2, position, vh, entity, InputStatus.REWRITE);
							}else{
								vh.tv_mark2.setText(strZero);
								vh.tv_mark2.setVisibility(View.GONE);
								vh.tv_msg_error2.setVisibility(View.VISIBLE);
								vh.iv_status2.setImageResource(R.drawable.person_memo);
								ivStatusOnClick(vh.ll_item2, vh.iv_status2, position, vh, entity, InputStatus.INPUT);
							}
						}
					}
				}
				else if(entity.getUploadStatus()==FileUploadEnum.UPLOAD_GOING)
				{
					vh.iv_target.setImageResource(R.drawable.issuenews_add);
					vh.pb_upload.setVisibility(View.VISIBLE);
					vh.tv_failed.setVisibility(View.GONE);
					vh.ll_upload.setVisibility(View.VISIBLE);
					vh.ll_item1.setVisibility(View.GONE);
					vh.ll_item2.setVisibility(View.GONE);
					vh.tv_upload.setVisibility(View.VISIBLE);
					vh.iv_arrow.setVisibility(View.GONE);

					vh.ll_item1.setVisibility(View.GONE);
					vh.ll_item2.setVisibility(View.GONE);

					vh.pb_upload.setProgress(0);
					vh.tv_upload.setText(strUploading);

					// Reuses the running task for this url and points it at the new holder, so
					// progress lands on the visible row; only an unknown url starts a new upload.
					ReimburseUploadFileTask task=tasks.get(element.url);
					if(task==null)
					{
						task=new ReimburseUploadFileTask(context,sessionId,entity,collectId,vh,this);
						tasks.put(element.url,task);
						vh.pb_upload.setProgress(0);
						task.execute();
					}
					else
					{
						task.setView(vh);
					}
				}
				else
				{
					vh.pb_upload.setVisibility(View.GONE);
					vh.tv_failed.setVisibility(View.VISIBLE);
					vh.ll_upload.setVisibility(View.GONE);
					vh.ll_item1.setVisibility(View.GONE);
					vh.ll_item2.setVisibility(View.GONE);
					vh.iv_target.setImageResource(R.drawable.issuenews_add);
				}
			}

			// The separator line is hidden on the last row.
			if(position==entities.size()-1){
				vh.tv_line.setVisibility(View.GONE);
			}else{
				vh.tv_line.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Action a field's tap performs. REWRITE and INPUT open the editor, CONFLICT shows the
	 * local/net choice popup, and RESAVE resends the stored detail.
	 */
	public enum InputStatus{
		REWRITE,
		INPUT,
		CONFLICT,
		RESAVE
	}

	/**
	 * Attaches the tap action to a field container and dispatches on its id, ll_item1 for the
	 * remark or ll_item2 for the amount. It is rebound on every bind, so the action always matches
	 * the state drawn last.
	 */
	private void ivStatusOnClick(View v, final ImageView ivStatus, final int position, final ViewHolder vh, final ElementEntity entity, final InputStatus inputStatus){
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()){
					case R.id.ll_item1:
						// Set before branching so the popup and the later setViewToNULL both know
						// which field is active.
						isRmk=true;
						if(inputStatus== InputStatus.RESAVE){
							// Offline: shows a toast and returns, leaving the failed state on
							// screen.
							if(!CollectUtil.isNetworkConnected(context)){
                                Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
								return;
							}
							startRotateAnimation(vh.iv_ing1);
							vh.iv_status1.setVisibility(View.VISIBLE);
							vh.tv_error1.setVisibility(View.GONE);

							// Marked SAVEING before calling the activity, so a rebind during the
							// request shows the spinner.
							entity.getPicInvDetailStatus=FileUploadEnum.SAVEING;
							context.setPicInvDetail(entity);
						}else if(inputStatus== InputStatus.CONFLICT){
							context.myRmkPopupWindow.showPopupWindow(recyclerView,vh.tv_error1,entity,isRmk);
						}else{
							vh.tv_msg_error1.setVisibility(View.GONE);
							vh.tv_error1.setVisibility(View.GONE);
							vh.tv_mark1.setVisibility(View.GONE);
							// The editor starts empty. The old text survives only as the baseline
							// captured from tv_mark1 by setViewToNotNULL.
							vh.et_mark1.setText("");
							vh.et_mark1.setVisibility(View.VISIBLE);

							setViewToNotNULL(vh.et_mark1,vh.tv_mark1,vh.iv_status1,entity);
							ReimburseUtils.editTextAble(manager,vh.et_mark1,true);
						}
						break;

					case R.id.ll_item2:
						// Mirror of the remark branch for the amount field.
						isRmk=false;

						if(inputStatus== InputStatus.RESAVE){
							if(!CollectUtil.isNetworkConnected(context)){
								Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
								return;
							}

							startRotateAnimation(vh.iv_ing2);
							vh.iv_status2.setVisibility(View.VISIBLE);
							vh.tv_error2.setVisibility(View.GONE);

							entity.getPicInvDetailStatus=FileUploadEnum.SAVEING;
							context.setPicInvDetail(entity);
						}else if(inputStatus== InputStatus.CONFLICT){
							context.myRmkPopupWindow.showPopupWindow(recyclerView,vh.tv_error2,entity,isRmk);
						}else{
							vh.tv_msg_error2.setVisibility(View.GONE);
							vh.tv_error2.setVisibility(View.GONE);
							vh.tv_mark2.setVisibility(View.GONE);
							vh.et_mark2.setText("");
							vh.et_mark2.setVisibility(View.VISIBLE);

							setViewToNotNULL(vh.et_mark2,vh.tv_mark2,vh.iv_status2,entity);
							ReimburseUtils.editTextAble(manager,vh.et_mark2,true);
						}

						break;
				}
			}
		});
	}


	/**
	 * Returns the open editor, or null when no field is being edited.
	 */
	public EditText getEditText(){
		return currentEditText;
	}


	/**
	 * Gives -1 for a null list or an entity not in it, so callers can skip notifying.
	 */
	private int getIndex(ArrayList<ElementEntity> list, ElementEntity entity) {
		if (list == null) {
			return -1;
		}
		return list.indexOf(entity);
	}

	/**
	 * Closes the open editor and decides whether to save. It requires a prior setViewToNotNULL,
	 * since the current* fields are dereferenced without checks. Amount input is normalised first:
	 * "" or "." becomes "0", and "12." becomes "12.0".
	 */
	public void setViewToNULL()
	{
		ReimburseUtils.setKeyboardVisibility(manager, currentEditText, false);
		String strNew =currentEditText.getText().toString().trim();
		if(!isRmk){
			if(strNew.equals("")|| strNew.equals(".")){
				strNew = "0";
			}else{
				if(strNew.endsWith(".")){
					strNew += "0";
				}
			}
		}

		if(entity!=null){
			boolean bSave=false;
			if(isRmk){
				String strOld=sbContent.toString().trim();
				// Remark changes are detected by trimmed string inequality.
				if(!strNew.equals(strOld)){
					bSave=true;
				}
				currentTextView.setText(strNew);
			}else{
				// An unparsable value stays 0, so the "0.0" placeholder, loading text or an empty
				// input all compare as zero.
				Float oldNumber=0f;
				Float newNumber=0f;

				try {
					oldNumber=Float.parseFloat(sbContent.toString().trim());
				} catch (Exception e){

				}
				try {
					newNumber=Float.parseFloat(strNew);
				} catch (Exception e){

				}

				float float_Number = ReimburseUtils.getFloat_Number(oldNumber);
				float float_Number1 = ReimburseUtils.getFloat_Number(newNumber);
				// Both values go through the same rounding, so "12.5" against "12.50" parses to
				// the same float and is not saved. Either way the field shows the rounded float
				// text.
				if(float_Number==float_Number1){
					currentTextView.setText(float_Number+"");
					bSave = false;
				}else{
					currentTextView.setText(float_Number1+"");
					bSave = true;
				}
			}

			if(bSave){
				// Online edits are marked SAVEING and sent below; offline edits go straight to
				// SAVEFAILED, so the row offers a resave.
				if(CollectUtil.isNetworkConnected(context)){
					entity.getPicInvDetailStatus=FileUploadEnum.SAVEING;
				}else{
					entity.getPicInvDetailStatus=FileUploadEnum.SAVEFAILED;
				}

				if(isRmk){
					entity.flag=1;
					entity.file_local.ocr_inv_rmk=strNew;
				}else{
					entity.flag=2;
					// Stores the displayed rounded float text, not the raw input, then has the
					// activity recompute the total.
					entity.file_local.ocr_inv_after_amt=currentTextView.getText().toString();
					context.updateTotal();
				}

				int index=getIndex(entities,entity);
				if(index!=-1){
					// Rebinding the row lets the flag and status set above choose the spinner or
					// failure layout.
					notifyItemChanged(index);
				}

				if(entity.getPicInvDetailStatus==FileUploadEnum.SAVEING){
					context.setPicInvDetail(entity);
				}
			}
			// Cleared so a later close without a new setViewToNotNULL takes the branch below and
			// saves nothing.
			entity=null;
		}else{
			// With no entity, the typed text is copied to the display unchanged and nothing is
			// saved.
			currentTextView.setText(strNew);
		}
		currentEditText.setVisibility(View.GONE);
		currentTextView.setVisibility(View.VISIBLE);
		currentStaus.setVisibility(View.VISIBLE);

		// Dropped so nothing points at a recycled holder's views after closing.
		currentEditText=null;
		currentTextView=null;
		currentStaus=null;
		sbContent.setLength(0);
	}

	/**
	 * Opens a field for editing. Any previously open field's status icon is shown again, then the
	 * new views and entity are stored and the displayed text is snapshotted into sbContent as the
	 * baseline for setViewToNULL.
	 */
	public void setViewToNotNULL(EditText editText, TextView textView, ImageView ivStaus, ElementEntity entity)
	{
		if(currentStaus!=null){
			currentStaus.setVisibility(View.VISIBLE);
		}

		this.currentEditText=editText;
		this.currentTextView=textView;
		this.currentStaus=ivStaus;
		ivStaus.setVisibility(View.VISIBLE);

		this.entity=entity;
		sbContent.setLength(0);
		sbContent.append(textView.getText().toString());
	}

	/**
	 * A null list counts as empty.
	 */
	public int  getItemCount(){
		return entities==null?0:entities.size();
	}

	/**
	 * Caches the row's views. Suffix 1 is the remark group and suffix 2 the amount group; each
	 * group has a spinner, editor, display text, missing-value hint, error text and status icon.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder
	{
		public View view;
		public ImageView iv_delete,iv_target;
		public MyProgressBar pb_upload;
		public TextView tv_failed;

		public LinearLayout ll_upload;
		public TextView tv_upload;
		public ImageView iv_arrow;

		public LinearLayout ll_item1;
		public ImageView iv_ing1;
		public EditText et_mark1;
		public TextView tv_mark1;
		public TextView tv_msg_error1;
		public TextView tv_error1;
		public ImageView iv_status1;

		public LinearLayout ll_item2;
		public ImageView iv_ing2;
		public EditText et_mark2;
		public TextView tv_mark2;
		public TextView tv_msg_error2;
		public TextView tv_error2;
		public ImageView iv_status2;
		public ImageView iv_drag;

		public TextView tv_line;

		public ViewHolder(View view)
		{
			super(view);
			this.view=view;
			iv_delete=(ImageView)view.findViewById(R.id.iv_delete);
			iv_target=(ImageView)view.findViewById(R.id.iv_target);
			pb_upload=(MyProgressBar)view.findViewById(R.id.pb_upload);
			tv_failed=(TextView)view.findViewById(R.id.tv_failed);

			ll_upload=(LinearLayout)view.findViewById(R.id.ll_upload);
			tv_upload=(TextView)view.findViewById(R.id.tv_upload);
			iv_arrow=(ImageView)view.findViewById(R.id.iv_arrow);

			ll_item1=(LinearLayout) view.findViewById(R.id.ll_item1);
			iv_ing1=(ImageView) view.findViewById(R.id.iv_ing1);
			et_mark1=(EditText)view.findViewById(R.id.et_mark1);
			tv_mark1=(TextView)view.findViewById(R.id.tv_mark1);
			tv_msg_error1=(TextView)view.findViewById(R.id.tv_msg_error1);
			tv_error1=(TextView)view.findViewById(R.id.tv_error1);
			iv_status1=(ImageView) view.findViewById(R.id.iv_status1);

			ll_item2=(LinearLayout) view.findViewById(R.id.ll_item2);
			iv_ing2=(ImageView) view.findViewById(R.id.iv_ing2);
			et_mark2=(EditText)view.findViewById(R.id.et_mark2);
			tv_mark2=(TextView)view.findViewById(R.id.tv_mark2);
			tv_msg_error2=(TextView)view.findViewById(R.id.tv_msg_error2);
			tv_error2=(TextView)view.findViewById(R.id.tv_error2);
			iv_status2=(ImageView) view.findViewById(R.id.iv_status2);
			iv_drag=(ImageView) view.findViewById(R.id.iv_drag);

			tv_line=(TextView)view.findViewById(R.id.tv_line);
		}
	}


	// 成功了之后刷新适配器
	public void successToRefresh(String localPath, ElementEntity oldEntity, ElementEntity newEntity) {
		// oldEntity and its local path are removed from the lists. newEntity is marked UPLOAD_GOING,
		// and its detail is requested through handler 10000 ms (10 s) later. Once no local images
		// remain, the list scrolls to the top and tasks is emptied, so no finished task is found
		// again by url.

		newEntity.getPicInvDetailStatus=FileUploadEnum.UPLOAD_GOING;
		// Only obj is read by the handler; the entity's detail is fetched when the message
		// arrives.
		Message msg=Message.obtain();
		msg.obj=newEntity;
		handler.sendMessageDelayed(msg,10000L);
		// The uploaded entity is removed before notifyDataSetChanged, so the rebind no longer sees
		// it.
		entities.remove(oldEntity);
		context.localImages.remove(localPath);

		context.check();
		notifyDataSetChanged();
		if(context.localImages.size()==0){
			recyclerView.scrollToPosition(0);
			tasks.clear();
		}
	}

	/**
	 * Bound to the Looper of the thread that constructs the adapter, and it holds the adapter for
	 * as long as the 10 s message is queued.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(@NonNull Message msg) {
			// Messages without an ElementEntity are ignored.
			if(msg.obj!=null&&msg.obj instanceof ElementEntity) {
				ElementEntity entity3=(ElementEntity)msg.obj;
				context.getPicInvDetail(entity3);
			}
		}
	};

	/**
	 * Opens the read-only image pager at this entity's index. The pager's static list is refilled
	 * from entities and loses its last entry when more than one exists: for [A, B, add], tapping B
	 * passes position 1 over [A, B].
	 */
	private void clickImageItem(ElementEntity elementEntity)
	{
		Intent intent=new Intent();
		intent.setClass(context, ImagePagerActivity.class);
		intent.putExtra("mode","read");
		intent.putExtra("imageWidth",imageSize);
		intent.putExtra("collec_id",""+ elementEntity.getElement().collect_id);
		intent.putExtra("position",entities.indexOf(elementEntity));
		ImagePagerActivity.entitys.clear();
		ImagePagerActivity.entitys.addAll(entities);
		if(ImagePagerActivity.entitys.size()>1){
			ImagePagerActivity.entitys.remove(ImagePagerActivity.entitys.size()-1);
		}
		context.startActivity(intent);
	}

	/**
	 * Shows the view and starts a fresh rotate animation; a null view is ignored.
	 */
	private void startRotateAnimation(View view)
	{
		if(view!=null)
		{
			view.setVisibility(View.VISIBLE);
			view.startAnimation(ReimburseUtils.getRotateAnimation());
		}
	}

	/**
	 * Hides the view and clears its animation, so a recycled holder stops spinning.
	 */
	private void stopRotateAnimation(View view)
	{
		if(view!=null)
		{
			view.setVisibility(View.GONE);
			view.clearAnimation();
		}
	}

}
