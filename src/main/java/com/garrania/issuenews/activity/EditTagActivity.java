/*
 * Edits a tag set held in the static tags list, drawing each tag as a button in a FlowLayout whose
 * mark shows whether it is selected. Callers must assign tags and doneListener before starting it,
 * since onCreate iterates tags and Save calls doneListener. Typing text and pressing add creates a
 * new selected tag unless that caption already exists. Save passes the selected and spec tags to
 * doneListener as "putTags" and finishes. Back builds a TagsSetObjectRequest of captions to add
 * and tag ids to remove, then strips the newly created tags from tags.
 */
package com.garrania.issuenews.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.custom.FlowLayout;
import com.garrania.inter_face.DoneListener;
import com.garrania.model.BaseResult;
import com.garrania.model.TagsGetResult;
import com.garrania.model.TagsGetResult.Tag;
import com.garrania.model.TagsSetObjectRequest;
import com.garrania.personinfo.TagArrayAdapter;
import com.garrania.personinfo.TheTag;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit.RestAdapter;

public class EditTagActivity extends BaseYSJActivity implements View.OnClickListener {
	private EditText editText1, et_text;
	private Button btn_add;
	private Button tagButton;
	private ImageView iv_mark;


	private View tagView;
	private SessionManager session;
	public static DoneListener doneListener;
	private LinearLayout back_actionBar, title_linner;
	private WPService restService;
	private String endpoint;
	private String sessionId;
	private String id_user;
	private String docId;
	private String text;
	private String picPath;
	private TagArrayAdapter tagArrayAdapter;
	private GridView gridView;
	public static ArrayList<Tag> tags;
	private ArrayList<Tag> tempTags = new ArrayList<TagsGetResult.Tag>();
	Uri uri;
	/**
	 * Maps each shown caption to its tag, so add can reject a caption that already exists.
	 */
	private HashMap<String, Tag> hm_tags = new HashMap<String, Tag>();
	/**
	 * Tags created in this session; back() removes them from the static tags list.
	 */
	private ArrayList<Tag> addTags = new ArrayList<TagsGetResult.Tag>();
	private FlowLayout flowLayout;
	/**
	 * New tags are inserted into tags just before this one, so the list order matches the display,
	 * where the newest tag comes first.
	 */
	private Tag firstTag;
	private TagsSetObjectRequest tagsSetObjectRequest;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_tag);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		session = new SessionManager(getApplicationContext());

		endpoint = session.getUserDetails().get(
				"Domain");
		sessionId = session.getUserDetails().get(
				"SessionId");
		id_user = session.getUserDetails().get(
				"IdUser");
		RestAdapter restAdapter = new RestAdapter.Builder()
				.setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint).build();
		restService = restAdapter.create(WPService.class);
		tagsSetObjectRequest = new TagsSetObjectRequest();
		tagsSetObjectRequest.userid = id_user;

		Intent intent = getIntent();
		text = intent.getStringExtra("text");
		String actionBarTitle = intent.getStringExtra("actionBarTitle");
		actionBar = AndroidMethod.getActionBar(this,
				R.layout.actionbar_common3);
		TextView title_btn2 = (TextView) actionBar.getCustomView()
				.findViewById(R.id.textView_title);
		// A missing or all-whitespace title extra leaves the title blank.
		if (actionBarTitle != null && actionBarTitle.trim().length() > 0) {
			title_btn2.setText(actionBarTitle);
		} else
			title_btn2.setText("");
		back_actionBar = (LinearLayout) actionBar.getCustomView().findViewById(R.id.back_actionBar);
		back_actionBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int viewID = v.getId();
				if (viewID == R.id.back_actionBar) {
					back(0);
				}
			}
		});

		TextView title_btn = (TextView) actionBar.getCustomView().findViewById(R.id.textView_title11);
		title_btn.setText(getString(R.string.Save));
		title_linner = (LinearLayout) actionBar.getCustomView().findViewById(R.id.title_linner);
		title_linner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hands the kept tags to the caller with code -1 and tag "putTags"; no request is
				// sent on this path.
				removeUnselectTags();
				doneListener.jobDone(-1, "putTags", "EditTagActivity",
						tempTags);
				finish();
			}
		});
		et_text = (EditText) findViewById(R.id.et_text);
		et_text.setText(text);
		gridView = (GridView) findViewById(R.id.gridView);
		btn_add = (Button) findViewById(R.id.btn_add);
		btn_add.setOnClickListener(tagOperListener);
		flowLayout = (FlowLayout) findViewById(R.id.flowLayout);
		putTagItems(tags);
	}

	/**
	 * Keeps tags that are selected or spec. For example, A(selected), B(unselected) and C(spec)
	 * give [A, C].
	 */
	private void removeUnselectTags() {
		tempTags.clear();
		for (Tag tag : tags) {
			if (tag.isSel || tag.isSpec) {
				tempTags.add(tag);
			}
		}
	}

	/**
	 * A kept tag with no keywordtagid is new, so its caption is queued to add. An unkept tag that
	 * has an id is queued for removal. Kept tags with an id and unkept tags without one change
	 * nothing.
	 */
	private void putTagToFinalyArray() {
		tagsSetObjectRequest = new TagsSetObjectRequest();
		tagsSetObjectRequest.userid = id_user;
		for (Tag tag : tags) {
			if (tag.isSel || tag.isSpec) {
				if (tag.keywordtagid == null)
					tagsSetObjectRequest.add_keywordcaptions.add(tag.keywordcaption);
			} else {
				if (tag.keywordtagid != null)
					tagsSetObjectRequest.remove_keywordtagids.add(tag.keywordtagid);
			}
		}
	}

	View.OnClickListener tagOperListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int vID = v.getId();
			if (vID == R.id.btn_add) {
				text = et_text.getText().toString().trim();
				// Text is trimmed first, so blank input is ignored and "  x " matches an existing
				// "x".
				if (text != null && text.length() > 0) {
					Tag tag = hm_tags.get(text);
					if (tag == null) {//没有这个标签
						et_text.setText("");
						tagView = View.inflate(EditTagActivity.this, R.layout.listview_news_tags_gridviewitem, null);
						tagButton = (Button) tagView.findViewById(R.id.tag_button);
						tagButton.setText(text);
						tagButton.setBackgroundResource(R.drawable.select_news_tag);
						tag = new Tag();
						tag.isSel = true;
						tag.keywordcaption = text;
						addTags.add(tag);
						hm_tags.put(text, tag);
						// The layout is cleared and the new tag's view is added first; putTagItems
						// then re-adds every existing tag after it. This runs before the tag is
						// inserted into tags, so it is not drawn twice.
						flowLayout.removeAllViews();
						TheTag theTag = new TheTag(tag, tagView);
						tagButton.setTag(theTag);
						tagButton.setOnClickListener(tagOperListener);
						flowLayout.addView(tagView);
						putTagItems(tags);
						// putTagItems has just set firstTag to tags' first element, so the new tag
						// goes to index 0. If tags is empty, firstTag keeps its earlier value, and
						// when that is null the tag is appended.
						if (firstTag != null)
							tags.add(tags.indexOf(firstTag), tag);
						else
							tags.add(tag);

						firstTag = tag;
					} else {
						Toast.makeText(EditTagActivity.this,"此标签名称已存在",Toast.LENGTH_SHORT).show();
					}


				}

			} else if (vID == R.id.tag_button) {
				// Toggles isSel and the mark's visibility; the background drawable is the same in
				// both states.
				TheTag theTag = (TheTag) v.getTag();

				View myTagView = theTag.view;
				iv_mark = (ImageView) myTagView.findViewById(R.id.iv_mark);
				Tag tag = theTag.tag;
				if (tag.isSel) {
					tag.isSel = false;
					v.setBackgroundResource(R.drawable.select_news_tag);
					iv_mark.setVisibility(View.INVISIBLE);
					String keywordcaption = tag.keywordcaption;
					String keywordtagid = tag.keywordtagid;
				} else {
					tag.isSel = true;
					v.setBackgroundResource(R.drawable.select_news_tag);
					iv_mark.setVisibility(View.VISIBLE);
					String keywordcaption = tag.keywordcaption;
					String keywordtagid = tag.keywordtagid;
				}
				myTagView.invalidate();
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Every key returns false after back is handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back(0);
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		int viewID = v.getId();
		if (viewID == R.id.imageView_search) {
			back(0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes every touch event that reaches the activity.
		return true;
	}

	public void back(int k) {
		putTagToFinalyArray();
		// Runs after the request is built so that new captions are included in it. Afterwards tags
		// holds only the tags it had on entry, though their isSel changes remain.
		tags.removeAll(addTags);
		finish();
	}

	/**
	 * Every tag gets a view, but spec tags are hidden with GONE. Each caption is registered in
	 * hm_tags, and the first element becomes firstTag.
	 */
	private void putTagItems(ArrayList<Tag> tags) {
		int i = 0;
		for (Tag tag : tags) {
			if (i == 0)
				firstTag = tag;
			tagView = View.inflate(EditTagActivity.this, R.layout.listview_personinfo_gridviewitem, null);
			tagButton = (Button) tagView.findViewById(R.id.tag_button);
			tagButton.setText(tag.keywordcaption);
			tagButton.setBackgroundResource(R.drawable.select_news_tag);
			iv_mark = (ImageView) tagView.findViewById(R.id.iv_mark);
			if (tag.isSpec)
				tagView.setVisibility(View.GONE);

			if (!tag.isSel) {
				tagButton.setBackgroundResource(R.drawable.select_news_tag);
				iv_mark.setVisibility(View.INVISIBLE);
			} else {
				tagButton.setBackgroundResource(R.drawable.select_news_tag);
				iv_mark.setVisibility(View.VISIBLE);
			}
			hm_tags.put(tag.keywordcaption, tag);
			TheTag theTag = new TheTag(tag, tagView);
			tagButton.setTag(theTag);
			tagButton.setOnClickListener(tagOperListener);
			flowLayout.addView(tagView);
			i++;
		}

	}

	private void makeTagListItems(ArrayList<Tag> tags) {
		tagArrayAdapter = new TagArrayAdapter(this, tags);
		tagArrayAdapter.isEditTagActivity = true;
		gridView.setAdapter(tagArrayAdapter);
		// Replaces the shared static tags with the list just given to the adapter.
		EditTagActivity.tags = tags;
		tagArrayAdapter.notifyDataSetChanged();
	}

	public void tagsSetObject(final TagsSetObjectRequest tagsSetObjectRequest) {
		System.out.println("发出Rest请求");

		// Finishes only when the result reports isSuccess; a failure or a null result leaves the
		// screen open.
		restService.tagsSetObject(sessionId, tagsSetObjectRequest, new retrofit.Callback<BaseResult>() {
			@Override
			public void success(BaseResult result, retrofit.client.Response result2) {
				if (result != null) {
					if (result.isSuccess) {
						finish();
					}
				}
			}

			@Override
			public void failure(retrofit.RetrofitError arg0) {

			}
		});
	}
}
