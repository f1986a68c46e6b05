package com.garrania.merchantspush.activity;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.special.ResideMenu.WebActivity;
import com.garrania.ImagePagerActivity;
import com.garrania.R;
import com.garrania.base.BaseYSJActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.common.ImageLoaderFactory;
import com.garrania.common.RoundImageView;
import com.garrania.inter_face.DoneListener;
import com.garrania.inter_face.SegmentViewListener;
import com.garrania.model.GetNewsFeedResult;
import com.garrania.newsmain.bean.MerchantsPushItem;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusinessActivity extends BaseYSJActivity implements View.OnLayoutChangeListener {

	public static Context context;

	public  static class PlaceholderFragment extends Fragment  implements SegmentViewListener,View.OnClickListener , DoneListener{

		
		private EditText mEditTextContent;
		private Context mCon;
		private TextView tv_point;
		private ImageView page0;
		private ImageView page1;
		private ImageView page2;
		private ImageView page3;

		private GridView gView2;
		private GridView gView3;
		private GridView gView4;

		ArrayList<ImageView> imageViews;

		private int[] expressionImages1;
		private int[] expressionImages2;
		private int[] expressionImages3;

		private String[] expressionImageNames1;
		private String[] expressionImageNames2;
		private String[] expressionImageNames3;

		private TextView business_title;
		private TextView business_store;
		private TextView business_author;
		private TextView business_time;
		private RoundImageView business_round_head;
		public WebView business_content;


		private String formdocid;
		private MerchantsPushItem thisItem;

		private GetNewsFeedResult.Item resultItem;
		private Intent intent;
		private String url;
		private LinearLayout ll_arrow;
		private LinearLayout ll_toMerchants;
		private xWebChromeClient xwebchromeclient;

 	public class xWebChromeClient extends WebChromeClient
		{
			private Bitmap xdefaltvideo;
			private View xprogressvideo;
			@Override
			public void onShowCustomView(View view, CustomViewCallback callback)
			{
			}
		}


		class InitGroupData extends AsyncTask<View, Integer, View>{
			private Context mycontext;


			public ArrayList<ImageView> getImageViewArray(ImageView imageView) {
				imageViews = new ArrayList<ImageView>();
				int imgWidth;
				int imgHeight;
				String thumbnails = thisItem.feed.thumbnails;
				if (thumbnails != null && thumbnails.contains("&width=")) {
					// size taken from the "width=..&height=.." query of the thumbnail url
					String widthAndheight = thumbnails.substring(thumbnails.lastIndexOf("width="));
					String[] wh_array = widthAndheight.split("&");
					String[] w_array = wh_array[0].split("=");
					String[] h_array = wh_array[1].split("=");
					imgWidth = Integer.valueOf(w_array[1]);
					imgHeight = Integer.valueOf(h_array[1]);
				} else {
					// size taken from the "/width/../height/../type/" segments of the tag url
					String h = (String) imageView.getTag();
					h.substring(0, h.indexOf("/width/"));
					String[] whArray = h.substring(h.indexOf("/width/") + 1, h.indexOf("/type/")).split("/");
					imgWidth = Integer.valueOf(whArray[1]);
					imgHeight = Integer.valueOf(whArray[3]);
				}

				AndroidMethod.setViewSize(imageView,imgWidth,imgHeight,1.0f);
				setBitmapToView(imageView);

				return imageViews;
			}

			public void setBitmapToView(ImageView view){
				try {
					String url = (String) view.getTag();
					ImageLoaderFactory.getImageLoader(mycontext).displayImage(url, view);
				}catch (Exception ex){
					ex.getMessage();
					view.setImageResource(R.drawable.contact_picture_placeholder);
				}
			}

			private void initHeader1() {

				try {
					ll_toMerchants.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							try {
								url = resultItem.store.stores_url;
								if (url != null && url.trim().length() != 0) {
									Intent intent = new Intent();
									intent.setClass(mycontext, WebActivity.class);
									intent.putExtra("from", "MerchantsPush");
									intent.putExtra("url", url);
									mycontext.startActivity(intent);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					});

					ll_arrow.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							try {
								intent = new Intent();
								intent.setClass(mycontext, MerchantsListMenuActivity.class);
								intent.putExtra("wfformdocid", resultItem.formdocid);
								intent.putExtra("stores_id", resultItem.store.stores_id);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								mycontext.startActivity(intent);
							}catch(Exception e){
								e.printStackTrace();
							}
						}
					});


					business_title.setText(resultItem.msubject);
					try {
						business_store.setText(resultItem.store.stores_name);
						business_store.setVisibility(View.VISIBLE);
						tv_point.setVisibility(View.VISIBLE);
					}catch(Exception e){
						business_store.setVisibility(View.GONE);
						tv_point.setVisibility(View.GONE);
					}
					business_author.setText(resultItem.UserVarcharField3);
					business_time.setText(AndroidMethod.getTimeStr(BusinessActivity.context,resultItem.last_save_date));
					String head = "<style>img{ max-width: 100%;}</style>";
					String image_message_body1 = resultItem.message_body.replace("src=\"/imagepath" , "src=\"" + AndroidMethod.rootDomain + "/imagepath");
					String newMessage = head + image_message_body1;
					getTagsArray();

					xwebchromeclient = new xWebChromeClient();
					business_content.loadDataWithBaseURL(null, newMessage, "text/html", "utf-8", null);
					business_content.addJavascriptInterface(new JsHandler(), "showImage");
					business_content.setWebChromeClient(xwebchromeclient);


					try {
						String url0 = resultItem.store.stores_logo_url;
						String imgeString = url0.replace("img", "image");
						String round_img = imgeString + "&h=60&w=60&width=128&height=128";
						ImageLoaderFactory.getImageLoader(mycontext).displayImage(round_img, business_round_head);
					} catch (Exception ex) {
						ex.getMessage();
						business_round_head.setImageResource(R.drawable.contact_picture_placeholder);
					}


				}catch (Exception e){

				}
			}
			public class JsHandler {
				@JavascriptInterface
				public void showPictureManager(String imageUrls, String cururl) {
					openPictureManager(imageUrls, cururl);
				}

				private void openPictureManager(String imageUrls, String cururl) {
					ArrayList<String> urls = new ArrayList<String>();
					if (imageUrls != null && imageUrls.trim().length() > 0) {

						if (imageUrls.contains(",")) {
							String[] temps = imageUrls.split(",");
							for (String temp1 : temps) {
								if (temp1 != null && temp1.trim().length() > 0) {
									urls.add(temp1);
								}
							}
						} else {
							urls.add(imageUrls);
						}

						int pagePosition = 0;
						for (int i = 0; i < urls.size(); i++) {
							String tempUrl = urls.get(i);
							if (tempUrl.equals(cururl)) {
								pagePosition = i;
								break;
							}
						}

						Intent intent = new Intent();
						intent.putExtra("activityName", "news");
						intent.putExtra("pagePosition", "" + pagePosition);
						intent.putStringArrayListExtra("urls", urls);
						intent.setClass(mycontext, ImagePagerActivity.class);
						mycontext.startActivity(intent);
					}
				}
			}
		}
		
		class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				switch (arg0) {
				case 0:
					page0.setImageDrawable(getResources().getDrawable(R.drawable.page_focused));
					page1.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
					break;
				case 1:
					page1.setImageDrawable(getResources().getDrawable(R.drawable.page_focused));
					page0.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
					page2.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
					page3.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
					List<Map<String, Object>> list1 = new ArrayList<Map<String, Object>>();
					for (int i = 0; i < 24; i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("image", expressionImages1[i]);
						list1.add(map);
					}
					SimpleAdapter faceAdapter1 = new SimpleAdapter(mCon, list1, R.layout.singleexpression,
							new String[]{"image"}, new int[]{R.id.image});
					gView2.setAdapter(faceAdapter1);

					gView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							position = position % expressionImages1.length;
							Bitmap bitmap = BitmapFactory.decodeResource(getResources(), expressionImages1[position]);

							ImageSpan imageSpan = new ImageSpan(mCon, bitmap);
							String name = expressionImageNames1[position];

							SpannableString spannableString = new SpannableString(name.substring(1, name.length()-1));
							spannableString.setSpan(imageSpan, 0, name.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							mEditTextContent.append(spannableString);

						}
					});
					break;
				case 2:
					page2.setImageDrawable(getResources().getDrawable(R.drawable.page_focused));
					page1.setImageDrawable(getResources()
							.getDrawable(R.drawable.page_unfocused));
					page0.setImageDrawable(getResources()
							.getDrawable(R.drawable.page_unfocused));
					page3.setImageDrawable(getResources()
							.getDrawable(R.drawable.page_unfocused));

					List<Map<String, Object>> list2 = new ArrayList<Map<String, Object>>();
					for (int i = 0; i < 24; i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("image", expressionImages2[i]);
						list2.add(map);
					}
					SimpleAdapter faceAdapter2 = new SimpleAdapter(mCon, list2, R.layout.singleexpression,
							new String[]{"image"}, new int[]{R.id.image});
					gView3.setAdapter(faceAdapter2);
					gView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							position = position % expressionImages2.length;
							Bitmap bitmap = BitmapFactory.decodeResource(getResources(), expressionImages2[position]);

							ImageSpan imageSpan = new ImageSpan(mCon, bitmap);
							String name = expressionImageNames2[position];
							SpannableString spannableString = new SpannableString(name.substring(1, name.length()-1));
							spannableString.setSpan(imageSpan, 0, name.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							mEditTextContent.append(spannableString);

						}
					});


					break;
				case 3:
					page3.setImageDrawable(getResources().getDrawable(R.drawable.page_focused));
					page2.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
					page1.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
					page0.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));

					List<Map<String, Object>> list3 = new ArrayList<Map<String, Object>>();
					for (int i = 0; i < 13; i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("image", expressionImages3[i]);
						list3.add(map);
					}
					SimpleAdapter faceAdapter3 = new SimpleAdapter(mCon, list3, R.layout.singleexpression,
							new String[]{"image"}, new int[]{R.id.image});
					gView4.setAdapter(faceAdapter3);
					gView4.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							position = position % expressionImages3.length;
							Bitmap bitmap = BitmapFactory.decodeResource(getResources(), expressionImages3[position]);

							ImageSpan imageSpan = new ImageSpan(mCon, bitmap);
							String name = expressionImageNames3[position];
							SpannableString spannableString = new SpannableString(name.substring(1, name.length()-1));
							spannableString.setSpan(imageSpan, 0, name.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							mEditTextContent.append(spannableString);

						}
					});


					break;

				}
			}
			
		}

		
	}
}
