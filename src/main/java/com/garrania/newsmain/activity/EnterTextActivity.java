/*
 * Lets the user write a comment with inline emoticons and an optional attached photo, then returns
 * it to the calling screen through setResult. onCreate reads session details, builds the REST
 * service and turns any incoming "text" extra from bracketed names into f-codes (changeMsg,
 * changeStr), which handler then draws as images. The emoticon ViewPager holds four grids:
 * initViewPager fills the first, and onPageSelected fills the others when their page is shown.
 * onActivityResult takes a camera or gallery photo, shows a scaled preview, records picPath and
 * stores the Base64 bytes in the static uploadBuffer. back() turns f-codes back into names and
 * returns result, flag and picPath, clearing text and buffer first when finishBack is true.
 */
package com.garrania.newsmain.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.garrania.Expressions;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.common.AndroidMethod;
import com.garrania.common.Base64Coder;
import com.garrania.common.CommonField;
import com.garrania.common.InputTools;
import com.garrania.common.animate.gif.AnimatedGifDrawable;
import com.garrania.common.animate.gif.AnimatedImageSpan;
import com.garrania.rest.CommentRequest;
import com.garrania.rest.CommentResponse;
import com.garrania.send.SelectTargetActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Activity that edits one comment. Its public static fields (uploadBuffer, context, finishBack,
 * enterTextActivity) are written here and can be read from other classes after this screen closes.
 */
public class EnterTextActivity extends BaseYSJActivity implements OnClickListener {
	
	private static final int TAKE_PICTURE = 0x00000000;
	/**
	 * Page indicator dots for the four emoticon pages; onPageSelected gives the selected page the
	 * focused drawable.
	 */
	private ImageView page0, page1, page2, page3;
	private ViewPager viewPager; // 用来放置表情的ViewPager
	private GridView gView1;
	private GridView gView2;
	private GridView gView3;
	private GridView gView4;
	/**
	 * The four grid pages in pager order; the PagerAdapter adds and removes views by index into
	 * this list.
	 */
	private ArrayList<GridView> grids;
	/**
	 * Each image array pairs index for index with the names array after it; the unsuffixed pair
	 * feeds page 0 and suffixes 1 to 3 feed pages 1 to 3.
	 */
	private int[] expressionImages;
	private String[] expressionImageNames;
	private int[] expressionImages1;
	private String[] expressionImageNames1;
	private int[] expressionImages2;
	private String[] expressionImageNames2;
	private int[] expressionImages3;
	private String[] expressionImageNames3;
	private Context mCon;
	private ImageButton biaoqingBtn, biaoqingBtn1;
	private ImageButton biaoqingfocuseBtn, biaoqingfocuseBtn1;
	/**
	 * True while the emoticon panel is open; tapping the text field closes the panel and resets
	 * it.
	 */
	private Boolean biaoQingFocus = false;
	private EditText editText1;
	/**
	 * Base64 text of the attached image file, set in onActivityResult or getImageString and set to
	 * null by the remove icon or a cancelling back().
	 */
	public static String uploadBuffer;
	private LinearLayout viewPager1;

	/**
	 * Application context assigned in onCreate; the camera click handler and handler() read it, so
	 * both depend on onCreate having run.
	 */
	public static Context context;
	private ImageButton page0_select1111;
	private ImageButton page0_select2222;
	private ImageView the_image;
	private RelativeLayout rl_image;
	private String picPath;
	Uri uri;
	private LinearLayout page_select;
	private ImageView click_remove;

	private WPService restService;
	private String endpoint;
	private SessionManager session;
	private String id_user;
	private String loginName;
	private String sessionId;
	ChatForumInfo entity;
	private String docId;

	private String headIcon;
	/**
	 * Chooses how back() behaves: true discards the text and image (back arrow, back key), false
	 * keeps them (confirm button in the title).
	 */
	public static Boolean finishBack = false;
	
	private static String path="";
	private RelativeLayout main;
	private LinearLayout back_actionBar;
	private LinearLayout title_linner;
	private String msg_change;
	/**
	 * Points at the most recently created instance; onCreate assigns it.
	 */
	public  static EnterTextActivity enterTextActivity;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_entertext);
		enterTextActivity=this;
		session = new SessionManager(getApplicationContext());
		context = getApplicationContext();
		// Domain becomes the REST endpoint, SessionId is sent with uploads, and IdUser is stored
		// on the upload entity.
		endpoint = session.getUserDetails().get("Domain");
		sessionId = session.getUserDetails().get("SessionId");
		loginName = session.getUserDetails().get("USERNAME");
		headIcon = session.getUserDetails().get("ICON");
		id_user = session.getUserDetails().get("IdUser");
		// Retrofit 1 adapter with logging turned off; restService is the only way this screen
		// reaches the server.
		RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint).build();
		restService = restAdapter.create(WPService.class);
		getWindow().getAttributes();
		Intent intent=getIntent();
		intent.getStringExtra("fromActivity");
		String text = intent.getStringExtra("text");
		actionBar=AndroidMethod.getActionBar(this, R.layout.actionbar_common3);
		main = (RelativeLayout) findViewById(R.id.main);
	    // A click listener makes the root view clickable, so it consumes touches inside it;
	    // touches reach onTouchEvent, which finishes the screen, only when no view consumes them.
	    main.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
	    //修改ActionBar
	    TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.textView_title);
		title.setText(getString(R.string.Comments));
		TextView textView_title11 = (TextView) actionBar.getCustomView().findViewById(R.id.textView_title11);
		textView_title11.setText(getString(R.string.sure));
		title_linner = (LinearLayout) actionBar.getCustomView().findViewById(R.id.title_linner);
		// Confirm path: clearing finishBack makes back() return the typed text.
		title_linner.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finishBack=false;
				back();
			}
		});
		back_actionBar = (LinearLayout) actionBar.getCustomView().findViewById(R.id.back_actionBar);
		back_actionBar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.back_actionBar:
						finishBack=true;
						back();
					break;
				default:
					break;
				}
			}
		});
		

		editText1 = (EditText) findViewById(R.id.editText1);
		editText1.setHint(getString(R.string.enter_comment_here));
		// With an incoming text, bracketed names become f-codes first; the styled result is looked
		// up in CommonField.HashMap_font_animate by that converted string and built with handler()
		// only when the lookup is empty. With no text, the keyboard opens instead.
		if (text != null) {
			String changedText = changeMsg(text);
			SpannableStringBuilder stringBuilder = CommonField.HashMap_font_animate.get(changedText);
			if (stringBuilder == null) {
				try {
					SpannableStringBuilder builder = handler(editText1, changedText);
					editText1.setText(builder);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			} else {
				editText1.setText(stringBuilder);
			}
		}else {
			InputTools.KeyBoard(editText1, "open");
		}
		// Tapping the field while the emoticon panel is open hides the panel and restores the open
		// button so the keyboard can be used.
		editText1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (biaoQingFocus) {
					biaoqingBtn.setVisibility(View.VISIBLE);
					biaoqingfocuseBtn.setVisibility(View.GONE);
					viewPager.setVisibility(View.GONE);
					page_select.setVisibility(View.GONE);
					biaoQingFocus = false;
				}
			}
		});
		page0 = (ImageView) findViewById(R.id.page0_select);
		page1 = (ImageView) findViewById(R.id.page1_select);
		page2 = (ImageView) findViewById(R.id.page2_select);
		page3 = (ImageView) findViewById(R.id.page3_select);
		// The arrays must be assigned before initViewPager and the grid click handlers, which
		// index them.
		expressionImages = Expressions.expressionImgs;
		expressionImageNames = Expressions.expressionImgNames;
		expressionImages1 = Expressions.expressionImgs1;
		expressionImageNames1 = Expressions.expressionImgNames1;
		expressionImages2 = Expressions.expressionImgs2;
		expressionImageNames2 = Expressions.expressionImgNames2;
		expressionImages3 = Expressions.expressionImgs3;
		expressionImageNames3 = Expressions.expressionImgNames3;

		biaoqingBtn = (ImageButton) findViewById(R.id.chatting_biaoqing_btn);
		biaoqingfocuseBtn = (ImageButton) findViewById(R.id.chatting_biaoqing_focuse_btn);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		page_select = (LinearLayout) findViewById(R.id.page_select);
		biaoqingBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				biaoqingBtn.setVisibility(View.GONE);
				biaoqingfocuseBtn.setVisibility(View.VISIBLE);
				viewPager.setVisibility(View.VISIBLE);
				page_select.setVisibility(View.VISIBLE);
				biaoQingFocus = true;
			}
		});
		biaoqingfocuseBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				biaoqingBtn.setVisibility(View.VISIBLE);
				biaoqingfocuseBtn.setVisibility(View.GONE);
				viewPager.setVisibility(View.GONE);
				page_select.setVisibility(View.GONE);
				biaoQingFocus = false;
			}
		});
		// Called after viewPager, page_select and the expression arrays are set, because it
		// attaches adapters and listeners that use them.
		initViewPager();
		
		
		biaoqingBtn1 = (ImageButton) findViewById(R.id.chatting_biaoqing_btn1);
		biaoqingfocuseBtn1 = (ImageButton) findViewById(R.id.chatting_biaoqing_focuse_btn1);
		viewPager1 = (LinearLayout) findViewById(R.id.viewpager1);
		// This replaces the listener set above. Only this one runs, and it sets
		// biaoQingFocus.
		biaoqingBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				biaoqingBtn.setVisibility(View.GONE);
				biaoqingfocuseBtn.setVisibility(View.VISIBLE);
				viewPager.setVisibility(View.VISIBLE);
				page_select.setVisibility(View.VISIBLE);
				viewPager1.setVisibility(View.GONE);
				biaoQingFocus = true;
			}
		});
		// This also replaces the earlier listener, and it clears biaoQingFocus.
		biaoqingfocuseBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				biaoqingBtn.setVisibility(View.VISIBLE);
				biaoqingfocuseBtn.setVisibility(View.GONE);
				viewPager.setVisibility(View.GONE);
				page_select.setVisibility(View.GONE);
				viewPager1.setVisibility(View.GONE);
				biaoQingFocus = false;
			}
		});
		// Hides the keyboard and opens SelectTargetActivity with fromPage "announment"; no result
		// is requested, so nothing comes back to onActivityResult.
		biaoqingBtn1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				AndroidMethod.openCloseSoftKey(context, editText1, false);
				Intent intent = new Intent();
				intent.setClass(context,SelectTargetActivity.class);
				intent.putExtra("fromPage","announment");
				startActivity(intent);
			}
		});
		biaoqingfocuseBtn1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				biaoqingBtn1.setVisibility(View.VISIBLE);
				biaoqingfocuseBtn1.setVisibility(View.GONE);
				viewPager1.setVisibility(View.GONE);
				viewPager.setVisibility(View.GONE);
				page_select.setVisibility(View.GONE);
			}
		});
		
		page0_select1111 = (ImageButton) findViewById(R.id.page0_select1111);
		// Gallery pick uses request code 2, which onActivityResult handles by reading the chosen
		// image's file path.
		page0_select1111.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setType("image/*"); //选择图片
				intent.setAction(Intent.ACTION_PICK);
				startActivityForResult(intent, 2);
			}
		});
		
		page0_select2222 = (ImageButton) findViewById(R.id.page0_select2222);
		// Camera capture uses request code 1. The photo is written to image.jpg in
		// AndroidMethod.getPrivateDir2(), shared through the FileProvider authority that must
		// match a provider in the manifest; onActivityResult reads the same file back.
		page0_select2222.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File path = AndroidMethod.getPrivateDir2();
				String strName = "image.jpg";
				File file = new File(path, strName);
				Uri photoUri = FileProvider.getUriForFile(EnterTextActivity.context, "com.garrania.fileprovider", file);
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				startActivityForResult(intentFromCapture, 1);
			}
		});
		
		the_image = (ImageView) findViewById(R.id.the_image);
		rl_image = (RelativeLayout) findViewById(R.id.rl_image);
		click_remove = (ImageView) findViewById(R.id.click_remove);
		// Hides the preview and drops the encoded image; picPath keeps its value.
		click_remove.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				rl_image.setVisibility(View.GONE);
				uploadBuffer = null;
			}
		});
	}

	/**
	 * Touches that no view consumed close the screen without setResult, so the caller gets the
	 * default cancelled result.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	/**
	 * The back key counts as cancel; back() finishes the screen, and false is returned for every
	 * key without calling the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// KEYCODE_BACK 是back键 KEYCODE_MENU 是Menu键
		// 这里监控的是BACK键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishBack=true;
			back();
		}
		return false;
	}
	
	/**
	 * Only a click on the imageView_search id does anything here, calling back() with whatever
	 * finishBack currently holds.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_search:
			back();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the reply: the trimmed text, converted from f-codes to bracketed names when it holds
	 * an 'f'. If conversion throws, the raw text is kept. RESULT_OK is sent in both modes; flag 0
	 * means cancelled, with empty text and a null uploadBuffer, and flag 1 means confirmed.
	 * picPath is sent in either mode.
	 */
	public void back() {
		Intent intent = new Intent();
		String context = editText1.getText().toString().trim();
		if(context.length()>0 && context.contains("f")){
			try {
				context = changeContent(context);
			} catch (Exception e) {
			}
		}
		if (finishBack){
			uploadBuffer=null;
			context="";
		}
		
		intent.putExtra("result", context);
		intent.putExtra("flag", finishBack ? 0 : 1);
		intent.putExtra("picPath", picPath);
		setResult(RESULT_OK, intent);
		finish();

	}

	/**
	 * Fills only the first grid now, using indices 0 to 23, so expressionImages must hold at least
	 * 24 entries; the other three grids stay empty until onPageSelected. The shared mCon is
	 * assigned here for later adapters.
	 */
	private void initViewPager() {
		LayoutInflater inflater = LayoutInflater.from(mCon = getApplicationContext());
		grids = new ArrayList<GridView>();
		gView1 = (GridView) inflater.inflate(R.layout.grid1, null);
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 24; i++) {
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("image", expressionImages[i]);
			listItems.add(listItem);
		}
		SimpleAdapter simpleAdapter = new SimpleAdapter(mCon, listItems, R.layout.singleexpression, new String[] { "image" },
				new int[] { R.id.image });
		gView1.setAdapter(simpleAdapter);
		gView1.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The image uses position modulo the array length, but the name uses the raw
				// position. The name loses its first and last characters: a 6-character name gives
				// a 4-character string, and the ImageSpan covers indices 0 to 4, so the image
				// replaces all of it.
				Bitmap bitmapDefault = null;
				ImageSpan imageSpan = null;
				String expressionName = "";
				bitmapDefault = BitmapFactory.decodeResource(getResources(),
						expressionImages[position % expressionImages.length]);// 构造一个默认属性的Bitmap
				imageSpan = new ImageSpan(getApplicationContext(), bitmapDefault);// 构建表情图像
				SpannableString spannableString = null;
				int index = expressionImageNames[position].length();
				expressionName = expressionImageNames[position].substring(1, index - 1);
				spannableString = new SpannableString(expressionName);
				spannableString.setSpan(imageSpan, 0, index - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 将文字转换成表情
				editText1.append(spannableString);
			}
		});
		grids.add(gView1);
		gView2 = (GridView) inflater.inflate(R.layout.grid2, null);
		grids.add(gView2);
		gView3 = (GridView) inflater.inflate(R.layout.grid3, null);
		grids.add(gView3);
		gView4 = (GridView) inflater.inflate(R.layout.grid4, null);
		grids.add(gView4);
		// 填充ViewPager的数据适配器
		PagerAdapter mPagerAdapter = new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}
			@Override
			public int getCount() {
				return grids.size();
			}
			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(grids.get(position));
			}
			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(grids.get(position));
				return grids.get(position);
			}
		};
		viewPager.setAdapter(mPagerAdapter);
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
	}

	/**
	 * Moves the focused dot and, for pages 1 to 3, builds that page's grid adapter and click
	 * handler.
	 */
	class GuidePageChangeListener implements OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		// 切换表情
		@Override
		public void onPageSelected(int arg0) {
			switch (arg0) {
			// Page 0 only swaps its dot with page1's dot; its grid was filled in initViewPager.
			case 0:
				page0.setImageDrawable(getResources().getDrawable(R.drawable.page_focused));
				page1.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
				break;
			case 1:
				page1.setImageDrawable(getResources().getDrawable(R.drawable.page_focused));
				page0.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
				page2.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
				page3.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
				// The adapter and click handler are rebuilt each time this page is selected,
				// reading indices 0 to 23 of expressionImages1.
				List<Map<String, Object>> listItems1 = new ArrayList<Map<String, Object>>();
				for (int i = 0; i < 24; i++) {
					Map<String, Object> listItem = new HashMap<String, Object>();
					listItem.put("image", expressionImages1[i]);
					listItems1.add(listItem);
				}
				SimpleAdapter simpleAdapter1 = new SimpleAdapter(mCon, listItems1, R.layout.singleexpression, new String[] { "image" },
						new int[] { R.id.image });
				gView2.setAdapter(simpleAdapter1);
				gView2.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Bitmap bitmapDefault = null;
						ImageSpan imageSpan = null;
						String expressionName = "";
						bitmapDefault = BitmapFactory.decodeResource(getResources(),
								expressionImages1[position % expressionImages1.length]);// 构造一个默认属性的Bitmap
						// Same name trimming and span range as the first grid, built with mCon,
						// here over the page 1 arrays.
						imageSpan = new ImageSpan(mCon, bitmapDefault);// 构建表情图像
						SpannableString spannableString = null;
						int index = expressionImageNames1[position].length();
						expressionName = expressionImageNames1[position].substring(1, index - 1);
						spannableString = new SpannableString(expressionName);
						spannableString.setSpan(imageSpan, 0, index - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 将文字转换成表情
						editText1.append(spannableString);
					}
				});

				break;
			case 2:
				page2.setImageDrawable(getResources().getDrawable(R.drawable.page_focused));
				page1.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
				page0.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
				page3.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
				// Page 2 works like page 1, with the expressionImages2 and expressionImageNames2
				// arrays.
				List<Map<String, Object>> listItems2 = new ArrayList<Map<String, Object>>();
				for (int i = 0; i < 24; i++) {
					Map<String, Object> listItem = new HashMap<String, Object>();
					listItem.put("image", expressionImages2[i]);
					listItems2.add(listItem);
				}
				SimpleAdapter simpleAdapter2 = new SimpleAdapter(mCon, listItems2, R.layout.singleexpression, new String[] { "image" },
						new int[] { R.id.image });
				gView3.setAdapter(simpleAdapter2);
				gView3.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Bitmap bitmapDefault = null;
						ImageSpan imageSpan = null;
						String expressionName = "";
						bitmapDefault = BitmapFactory.decodeResource(getResources(),
								expressionImages2[position % expressionImages2.length]);// 构造一个默认属性的Bitmap
						imageSpan = new ImageSpan(mCon, bitmapDefault);// 构建表情图像
						SpannableString spannableString = null;
						int index = expressionImageNames2[position].length();
						expressionName = expressionImageNames2[position].substring(1, index - 1);
						spannableString = new SpannableString(expressionName);
						spannableString.setSpan(imageSpan, 0, index - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 将文字转换成表情
						editText1.append(spannableString);
					}
				});
				break;
			case 3:
				page3.setImageDrawable(getResources().getDrawable(R.drawable.page_focused));
				page2.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
				page1.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
				page0.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
				List<Map<String, Object>> listItems3 = new ArrayList<Map<String, Object>>();
				// The last page lists only 13 emoticons, so expressionImages3 needs at least 13
				// entries.
				for (int i = 0; i < 13; i++) {
					Map<String, Object> listItem = new HashMap<String, Object>();
					listItem.put("image", expressionImages3[i]);
					listItems3.add(listItem);
				}
				SimpleAdapter simpleAdapter3 = new SimpleAdapter(mCon, listItems3, R.layout.singleexpression, new String[] { "image" },
						new int[] { R.id.image });
				gView4.setAdapter(simpleAdapter3);
				gView4.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Bitmap bitmapDefault = null;
						ImageSpan imageSpan = null;
						String expressionName = "";
						bitmapDefault = BitmapFactory.decodeResource(getResources(),
								expressionImages3[position % expressionImages3.length]);// 构造一个默认属性的Bitmap
						imageSpan = new ImageSpan(mCon, bitmapDefault);// 构建表情图像
						SpannableString spannableString = null;
						int index = expressionImageNames3[position].length();
						expressionName = expressionImageNames3[position].substring(1, index - 1);
						spannableString = new SpannableString(expressionName);
						spannableString.setSpan(imageSpan, 0, index - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 将文字转换成表情
						editText1.append(spannableString);
					}
				});
				break;
			}
		}
	};

	/**
	 * Turns f-codes back into bracketed names while copying characters. An 'f' starts a run; when
	 * the run reaches four characters it is tested against f0[0-9]{2}|f10[0-7] (f000 to f107). A
	 * match is looked up in expressionImgNames_fChinese and every copy in the text so far is
	 * replaced with the name at the same index in expressionImgNames_chinese. Example: "a f012!"
	 * is rewritten once "f012" is complete, and "!" is appended afterwards.
	 */
	protected String changeContent(String string) {
		char[] charArray = string.toCharArray();  
		 String fSubString="";  
		 String yRContent="";  
		 boolean contineuedWhile_f=false;  
		 int findCount_f=0;  
		 for(char c : charArray ) {  
			 yRContent+=c;  
			 if (c=='f') {  
				 fSubString=c+""; 
				 findCount_f=1;  
				 contineuedWhile_f=true;  
			 }else {  
				if(contineuedWhile_f==true){  
					findCount_f++;  
					fSubString+=c;  
				 }  
			 }  
			// A run that fails the test keeps counting past four, so it is never tested again;
			// only the next 'f' starts a new run. For example, "fish" is left as it is.
			if (findCount_f==4) {  
				if(AndroidMethod.isRegularRptCode(fSubString, "f0[0-9]{2}|f10[0-7]")){
					int indexFChinese = AndroidMethod.getIndex(Expressions.expressionImgNames_fChinese,fSubString);
					 yRContent=yRContent.replaceAll(fSubString, Expressions.expressionImgNames_chinese[indexFChinese]);
					 contineuedWhile_f=false;  
					 findCount_f=0; 
				}
			}  
			 
		 }  
		return yRContent; 
		
	
	}

	/**
	 * Runs the bracket scan only when the text holds a ']', since a name needs a closing bracket.
	 */
	private String changeMsg(String text) {
		String msgStr = text;

		if (msgStr.contains("]")) {
			msgStr = changeStr(msgStr);
		}
		return msgStr;
	}
	/**
	 * Finds bracketed names such as "[abc]" that appear in expressionImgNames_chinese. It replaces
	 * every copy with the code at the same index in expressionImgNames_fChinese. Brackets are
	 * escaped when the regex is rebuilt, but the inner text is used as regex as-is.
	 */
	private String changeStr(String string) {
		char[] charArray = string.toCharArray();  
		 String empSubString="";  
		 String yRContent="";  
		 boolean contineuedWhile_emp=false;  
		 boolean endFlag_emp=false;  
		 for(char c : charArray ) {  
			 // A '[' resets the buffer and opens a name. Text before it gathers in empSubString
			 // but is discarded here.
			 if(c == '['){  
				 if (contineuedWhile_emp==true) {  
					 empSubString="";  
				 }  
				 if(endFlag_emp==false){  
					 empSubString="";  
					 contineuedWhile_emp=true;  
				 }else{  
					 contineuedWhile_emp=false;  
				 }  
			 }  
			 // A ']' counts as a close only inside an open name; a stray ']' leaves endFlag_emp
			 // false.
			 if(c == ']'){  
				 if(contineuedWhile_emp==true){  
					 endFlag_emp=true;  
				 }else{  
					 endFlag_emp=false;  
				 }  
			 }  
			 empSubString+=c;  
			 yRContent+=c;  
			 // Example: "[ab]" opens at '[', closes at ']', and empSubString equals "[ab]". It is
			 // replaced only if that exact string is a listed name. The state resets either way,
			 // so an unknown name stays as typed.
			 if(contineuedWhile_emp==true&&endFlag_emp==true){  
				 if(arryContains(Expressions.expressionImgNames_chinese,empSubString)) {  
					 int indexFChinese = AndroidMethod.getIndex(Expressions.expressionImgNames_chinese,empSubString);
					 yRContent=yRContent.replaceAll("\\["+empSubString.replace("[", "").replace("]", "")+"\\]", Expressions.expressionImgNames_fChinese[indexFChinese]);  
				 }  
				 contineuedWhile_emp=false;
				 endFlag_emp=false;
				 empSubString="";  
			 }  
			 
		 }  
		return yRContent; 
	}

	/**
	 * Exact, case-sensitive equality on each element through List.contains.
	 */
	public static boolean arryContains(String[] arr, String targetValue) {  
	    return Arrays.asList(arr).contains(targetValue);  
	} 
	
		/**
		 * Scales the decoded file to exactly 133 by 140 pixels, whatever its aspect ratio. For
		 * example, 1330x1400 scales by 0.1 on both axes, and 2000x1000 scales by 0.0665 and 0.14.
		 * BitmapFactory.decodeFile returns null for an unreadable file, and getWidth then throws.
		 */
		private void setPicFromSDUrl(String imgUrl,ImageView imageView) {
			Bitmap bitmap = BitmapFactory.decodeFile(imgUrl); 
	        int width = bitmap.getWidth();  
	        int height = bitmap.getHeight();  
	        float scaleWidth =   
	            ((float) 133) / width;  
	        float scaleHeight =   
	            ((float) 140) / height;  
	        // 取得想要缩放的matrix参数  
	        Matrix matrix = new Matrix();  
	        matrix.postScale(scaleWidth, scaleHeight);  
	        Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height,  
	            matrix, true);  
	        imageView.setImageBitmap(newbm);  
	}
	
	
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// The preview container is shown for any successful result before the request code is
			// checked.
			if (resultCode == RESULT_OK) {
				rl_image.setVisibility(View.VISIBLE);
				switch (requestCode) 
				{
				case 1:
					// The camera file is reloaded, written to a new file whose path becomes
					// picPath, freed, previewed, and the temporary image.jpg is deleted; only
					// after that are the copy's bytes read for encoding. Unlike the gallery path,
					// no rotation step runs here.
					Bitmap bitmap=AndroidMethod.getimage(AndroidMethod.getPrivateDir2() + "/image.jpg");
					String path=AndroidMethod.writeBitmapToSD(bitmap);
					AndroidMethod.clearBmpMemory(bitmap);
					setPicFromSDUrl(path,the_image);
					picPath = path;
					the_image.invalidate();
					File ff = new File(AndroidMethod.getPrivateDir2() + "/image.jpg");
					ff.delete();
					FileInputStream inputStream = null;
					try 
					{
						inputStream = new FileInputStream(path);
						ByteArrayOutputStream byteout = new ByteArrayOutputStream();
						byte[] buffer = new byte[1024];
						int length = 0;
						try 
						{
							// read returns -1 at end of file, so the loop stops there; a
							// zero-length read just writes nothing.
							while ((length = inputStream.read(buffer)) >= 0) 
							{
								byteout.write(buffer, 0, length);
							}
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
						byte[] content = byteout.toByteArray();
						// encodeLines produces line-broken Base64 of the whole file, stored in the
						// static buffer for later upload.
						uploadBuffer = new String(Base64Coder.encodeLines(content));
					}
					catch (FileNotFoundException e) 
					{
						e.printStackTrace();
					}
					finally
					{
						if (inputStream != null)
						{
							try
							{
								inputStream.close();
							}
							catch (IOException e)
							{
								e.printStackTrace();
							}
						}
					}
					break;
				case 2 :
					// The gallery reply's URI is resolved to a file path through the MediaStore
					// DATA column.
					uri = data.getData();
					try 
					{
						// Only a path from the DATA column is used. The extension check accepts
						// jpg, jpeg or png, in any case. Other files are ignored, and any
						// exception here is dropped.
						Cursor imageCursor = managedQuery(uri,new String[]{MediaStore.Images.Media.DATA},null,null, null);
						if (imageCursor != null) 
						{
							getContentResolver();
							int id_column_index = imageCursor.getColumnIndexOrThrow (MediaStore.Images.Media.DATA);
							imageCursor.moveToFirst();
							String imgPath = imageCursor.getString(id_column_index);
							String lowerPath = imgPath.toLowerCase();
							if (lowerPath.endsWith("jpg") || lowerPath.endsWith("png") || lowerPath.endsWith("jpeg")) 
							{
								picPath = imgPath;
								setPicFromSDUrl(picPath,the_image);
								getImageString();
							}
						}
					} 
					catch (Exception e) {}
					break;
				default:
					break;
				}
				
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
		
	
	/**
	 * Re-encodes the image at picPath: it loads it, rotates it by the angle from
	 * AndroidMethod.readPictureDegree, writes the result to a new file and Base64-encodes that
	 * file into uploadBuffer. A null picPath returns at once. Any exception is printed and leaves
	 * the previous uploadBuffer unchanged.
	 */
	protected void getImageString() 
	{
		try 
		{
			if (picPath == null) 
			{
				return;
			}
			String path = AndroidMethod.getPrivateDir2().getPath();
			Bitmap dBitmap = AndroidMethod.getimage(picPath);
			// 旋转图片
			int degree = AndroidMethod.readPictureDegree(picPath);
			dBitmap =AndroidMethod.rotaingImageView(degree, dBitmap); 
			path=AndroidMethod.writeBitmapToSD(dBitmap);
			AndroidMethod.clearBmpMemory(dBitmap);
			FileInputStream inputStream = new FileInputStream(path);
			ByteArrayOutputStream byteout = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int length = 0;
			try
			{
				while ((length = inputStream.read(buffer)) >= 0) 
				{
				    byteout.write(buffer, 0, length);
				}
			}
			finally
			{
				inputStream.close();
			}
			byte[] content = byteout.toByteArray();
			uploadBuffer = new String(Base64Coder.encodeLines(content));

		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
	}
	


	/**
	 * Records the local image path as the entity's message and, when a network is present, sends
	 * the first argument as the request's image data for docId. The attach and emoticon panels
	 * collapse whether or not a network is present.
	 */
	private void useCommmentBase64(String fileName, String picPath ) {
		boolean haveInternet = AndroidMethod.isNetworkConnected(EnterTextActivity.this);
		entity = new ChatForumInfo();
		entity.setDateTime(AndroidMethod.getCurrentTime());
		entity.setUsername("");
		entity.setMime("image/jpeg");
		entity.setFileName("images.jpeg");
		entity.setUserid(id_user);
		entity.setMessage(picPath);
		if (haveInternet)
		{
			CommentRequest commentRequest = new CommentRequest();
			commentRequest.setImageData(fileName);
			doneSendPic(docId, "images.jpeg", commentRequest, null);
		}
		else
		{
			Toast.makeText(EnterTextActivity.this, getString(R.string.bad_net),Toast.LENGTH_LONG).show();
		}
		
		biaoqingBtn1.setVisibility(View.VISIBLE);
		biaoqingfocuseBtn1.setVisibility(View.GONE);
		viewPager1.setVisibility(View.GONE);
		viewPager.setVisibility(View.GONE);
		page_select.setVisibility(View.GONE);
	}

	/**
	 * Posts the comment image with the session id and the fixed value 0. On success it deletes the
	 * file named by this activity's entity field, not the entity parameter. On failure it shows a
	 * toast, and any exception from the toast is swallowed.
	 */
	private void doneSendPic(String mark_id, String fileName,
                             CommentRequest commentRequest, ChatForumInfo entity) {
		restService.uploadComment(sessionId, null, mark_id, fileName, 0, commentRequest, new Callback<CommentResponse>() {

			@Override
			public void failure(RetrofitError arg0) {
				try {
					Toast.makeText(EnterTextActivity.this, getString(R.string.send_pic_fail), Toast.LENGTH_LONG).show();
				} catch (Exception e) {
				}

			}

			@Override
			public void success(CommentResponse commentResponse, Response arg1) {
				try {
					String markid = EnterTextActivity.this.entity.getMessage();
					if (markid != null && markid.length() > 0) {
						File file = new File(markid);
						file.delete();
					}

				} catch (Exception e) {
				}

			}
		});

	}

	/**
	 * 显示表情
	 * 
	 * @param gifTextView
	 * @param content
	 */
	private SpannableStringBuilder handler(final TextView gifTextView, String content) {
		// Every f-code match (f000 to f107) in the content gets a span over its exact characters,
		// so the text itself is unchanged. Each match tries an animated GIF first and, if that
		// throws, a static PNG. It reads assets through the static context.
		final SpannableStringBuilder sb = new SpannableStringBuilder(content);

		String regex = "f0[0-9]{2}|f10[0-7]";
		Pattern sinaPatten = Pattern.compile(regex);
		Matcher matcher = sinaPatten.matcher(content);
		while (matcher.find()) {
			AnimatedGifDrawable drawable = null;
			String key = matcher.group();
			try {
				// The GIF drawable redraws the text view on each frame through postInvalidate; the
				// stream is closed even if building the drawable fails.
				InputStream is = context.getAssets().open("face/gif/" + key + ".gif");
				try {
				drawable = new AnimatedGifDrawable(context, is, new AnimatedGifDrawable.UpdateListener() {
					@Override
					public void update() {
						gifTextView.postInvalidate();
					}
				}, key);
				sb.setSpan(new AnimatedImageSpan(drawable), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} finally {
					is.close();
				}
			} catch (Exception e) {
				// Fallback: a square PNG of CommonField.faceSize dp converted to pixels. It is
				// kept in CommonField.hashMap_bitmap by code, so each code is decoded and scaled
				// at most once while the cache holds it.
				String pp = "face/png/" + key + ".png";
				try {
					Bitmap bitmap;
					if (CommonField.hashMap_bitmap.get(key) != null) {
						bitmap = CommonField.hashMap_bitmap.get(key);
					}else {
						int dip2px = AndroidMethod.dip2px(context, CommonField.faceSize);
						InputStream png = context.getAssets().open(pp);
						bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeStream(png), dip2px, dip2px, true);
						png.close();
						CommonField.hashMap_bitmap.put(key, bitmap);
					}
					ImageSpan span = new ImageSpan(context, bitmap);
					sb.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				e.printStackTrace();
			}
		} 
		return sb;
	}
	
}
