package com.garrania.news.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.garrania.Expressions;
import com.garrania.R;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.chatfragment.AtBodyAtSendPic.AtEdittext;
import com.garrania.common.AndroidMethod;
import com.garrania.common.Base64Coder;
import com.garrania.common.CalendarUtil;
import com.garrania.common.CommonField;
import com.garrania.common.InputTools;
import com.garrania.inter_face.DoneListener;
import com.garrania.inter_face.SegmentViewListener;
import com.garrania.issuenews.bean.Bean;
import com.garrania.issuenews.util.UploadFileTask;
import com.garrania.matter.adapter.MatterAdapter;
import com.garrania.matter.adapter.MatterUserAnnouncementAdapter;
import com.garrania.model.AnnouncementsGet;
import com.garrania.myaddress.SendEntity;
import com.garrania.news.bean.AddComment;
import com.garrania.ormlite.news.NewsFeedback;
import com.garrania.rest.CommentRequest;
import com.garrania.rest.CommentResponse;
import com.garrania.work.bean.Member;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class AnnouncementActivity extends BaseYSJActivity implements View.OnLayoutChangeListener {
	public static final String TAG;

	public static Context context;

	private String publishName;

	public static class PlaceholderFragment extends Fragment implements SegmentViewListener, View.OnClickListener, DoneListener {
		private String[] expressionImageNames = null;
		private ArrayList<String> listImages;
		private Bean bean;
		private AtEdittext mEditTextContent;
		private ViewPager viewPager;
		private LinearLayout viewPager1;
		private ImageButton plusBtn;
		private ImageButton dePlusBtn;
		private int[] expressionImages;
		public static DoneListener listenerFragment;
		private ArrayList<GridView> grids;
		private GridView gView1;
		private GridView gView2;
		private GridView gView3;
		private GridView gView4;
		private Activity activity;
		private String content;
		private String re_forumnoteid;
		private String formdocid;
		private Context mCon;
		private String picPath;
		private static int listImagesIndex;
		private int imageUploadSuccessNum;
		public String collectType;
		public static String uploadBuffer;
		private String publishName;
		private String headIcon_frame;

		private Button mBtnSend;

		private LinearLayout ll_anniu;
		private LinearLayout ll_anniu_nomsg;
		private TextView tv_hint_nomsg;
		private LinearLayout ll_sendingtip;
		private TextView tv_sendingtip;
		private ImageView the_image, click_remove;
		private RelativeLayout rl_image;
		private View rootView;
		private int thisPosition;

		private ImageView iv_like, iv_share, iv_comments, iv_numLike;
		private TextView tv_like, tv_share, tv_comments, tv_numComment, tv_numLike;
		LinearLayout ll_like, ll_share, ll_comments;
		private LinearLayout ll_numLike;

		private ImageView iv_numLike_invis, iv_like_invis, iv_share_invis, iv_comments_invis;
		private TextView tv_like_invis, tv_share_invis, tv_comments_invis, tv_numComment_invis, tv_numLike_invis;
		private LinearLayout ll_like_invis, ll_share_invis, ll_comments_invis;
		private LinearLayout ll_numLike_invis;

		private LinearLayout ll_num_invis;

		public LinearLayout ll_me_status;
		public TextView tv_me_status;

		public RecyclerView recyclerView_users;

		public LinearLayout ll_me_status_invis;
		public ImageView iv_me_status_invis;
		public TextView tv_me_status_invis;
		public ImageView iv_me_icon_invis;
		public ImageView iv_me_icon;
		public ImageView iv_me_status;
		public RecyclerView recyclerView_users_invis;
		public MatterUserAnnouncementAdapter userAdapter_invis;

		private LinearLayout ll_invis;
		private View tempView;

		private int bottomLeft;
		private int bottomTop;

		private SendEntity sendEntity;
		private AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem thisItem;

		private ArrayList<Member> atMembers_select;
		private ArrayList<String> atBodysUserId;
		private String sessionId_fram;
		private WPService restService_fram;

		class Thread_photo extends Thread {
			private String path;

			public Thread_photo(String path) {
				this.path = path;
			}

			@Override
			public void run() {
				// Luban compresses off the UI thread and calls back here; files at or under the
				// ignoreBy threshold are passed through without compression.
				Luban.with(AnnouncementActivity.context)
						.ignoreBy(3 * 1024)
						.load(new File(path))
						.setCompressListener(new OnCompressListener() {
							@Override
							public void onStart() {
							}

							@Override
							public void onSuccess(File file) {

								// Only the success path posts code 101 with the compressed file's
								// absolute path; photoHandler does the UI work for that result.
								Message message = Message.obtain();
								message.what = 101;
								message.obj = file.getAbsolutePath();
								photoHandler.sendMessage(message);
							}

							@Override
							public void onError(Throwable e) {
							}
						}).launch();
			}
		}

		private void setTempForumnote() {
			if (thisItem != null) {
				// A placeholder comment with id "0" and the current time stands in until the feed
				// reloads with the server copy.
				thisItem.forumnote_temp = new NewsFeedback();
				NewsFeedback tempForumnote = thisItem.forumnote_temp;
				tempForumnote.setForumnoteid("0");
				tempForumnote.setContent(content);
				tempForumnote.setName(publishName);
				tempForumnote.setIcon(headIcon_frame);
				Calendar ca = Calendar.getInstance();
				tempForumnote.setDateTime(CalendarUtil.getDateTimeStr24(ca.getTime()));
				if (this.picPath != null) {
					// Only the image bounds are read here, to fill in the width and height of the
					// placeholder.
					BitmapFactory.Options options = AndroidMethod.getImageOptionsInSD(this.picPath);
					tempForumnote.imageSD = this.picPath;
					tempForumnote.setImageW("" + options.outWidth);
					tempForumnote.setImageH("" + options.outHeight);
				}
			}
		}

		private void openEdit() {
			tv_hint_nomsg.setHintTextColor(getResources().getColor(R.color.textColor_gray_deep));
			ll_anniu_nomsg.setVisibility(View.GONE);
			ll_anniu.setVisibility(View.VISIBLE);
			InputMethodManager imm = (InputMethodManager) mEditTextContent.getContext().
					getSystemService(Context.INPUT_METHOD_SERVICE);
			// Focus is requested first so the toggled keyboard is attached to the edit field.
			mEditTextContent.requestFocus();
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}

		private void doSendFromOther(String from) {
			// These counters are reset before every send. listImagesIndex is static and shared by
			// all fragments, so a stale value would index past the one-element list.
			imageUploadSuccessNum = 0;
			listImagesIndex = 0;
			if (this.content != null) {
				if (this.content.trim().length() == 0) {
					this.content = "";
				}
				// A null re_forumnoteid posts a new comment; otherwise the comment is a reply to
				// that forum note.
				if (re_forumnoteid == null)//new
				{
					// An image is uploaded when picPath is set and either non-blank or the text is
					// blank. A blank picPath with blank text still goes to doBinary, which finds
					// no image and only refreshes.
					if (this.picPath != null && (this.picPath != null && this.picPath.trim().length() != 0 || this.content.trim().length() <= 0)) {
						this.doBinary(content, from);
					} else {
						getAddComment_new(this.content, null);
					}
				} else {
					if (this.picPath != null && (this.picPath.trim().length() != 0 || this.content.trim().length() <= 0)) {
						this.doBinary(content, from);
					} else {
						getAddComment_new(this.content, re_forumnoteid);
					}
				}
			} else {
				// With null content, nothing is sent unless a non-blank image path exists; the
				// text is then sent as empty.
				if (this.picPath != null && this.picPath.trim().length() > 0) {
					content = "";
					this.doBinary("", from);
				}
			}
		}

		private void doBinary(String content, String from) {

			// The list holds at most one image, so listImagesIndex must be 0 here.
			listImages = new ArrayList<>();
			if (this.picPath != null && this.picPath.trim().length() > 0) {
				listImages.add(this.picPath);
			}

			int len = listImages.size();

			if (len > 0 && imageUploadSuccessNum < len) {
				String add_image_path = "";

				// For video, an empty path is handed to the upload bean instead of picPath.
				if (this.collectType != null && this.collectType.equals("video")) {
					add_image_path = "";
				} else
					add_image_path = listImages.get(listImagesIndex);
				bean = new Bean(add_image_path, null, false);

				Log.e("uploadFile", add_image_path + "  index:" + listImagesIndex);
				AddComment addComment = new AddComment();
				// getformdocId must run before formdocid is read.
				this.getformdocId();
				addComment.setDocId(this.formdocid);
				addComment.setForumnoteid(re_forumnoteid);
				addComment.setCrmk(this.content);

				if (this.atBodysUserId != null && this.atBodysUserId.size() > 0) {
					String strTarget_userids = AndroidMethod.listToStringWithSeparator(this.atBodysUserId, ",");
					addComment.setTarget_userids(strTarget_userids);
				}
				UploadFileTask uploadTask = new UploadFileTask(this.sessionId_fram, addComment, bean, null, from, sendEntity);
				uploadTask.doneListener = this;

				// picPath is cleared before the upload starts, so a repeated send does not attach
				// the same image again.
				this.picPath = null;

				uploadTask.execute();
			} else {

				updateSingle("addComment");

				if (listenerFragment != null) {
					// The listener receives this fragment's position, the tag and the current
					// announcement so it can update the matching row.
					listenerFragment.jobDone(thisPosition, "addComment", TAG, CommonField.thisAnnouncement);
				}
				getNewsFeedForum("");
			}
		}

		private void getBottomLocation() {
			int[] position1 = new int[2];
			// These are window coordinates, not screen coordinates.
			tempView.getLocationInWindow(position1);
			Log.e("POS", position1[0] + " | " + position1[1]);
			this.bottomLeft = position1[0];
			this.bottomTop = position1[1];
		}

		private void showLoadPhotoProgress() {
			this.rl_image.setVisibility(View.VISIBLE);
			this.ll_sendingtip.setVisibility(View.VISIBLE);
			this.tv_sendingtip.setVisibility(View.VISIBLE);
			this.tv_sendingtip.setText(getString(R.string.image_loading_now));
			// The image and its remove button stay hidden while compression runs;
			// hideLoadPhotoProgress shows them again.
			this.click_remove.setVisibility(View.GONE);
			this.the_image.setVisibility(View.GONE);

			this.plusBtn.setVisibility(View.GONE);
			this.dePlusBtn.setVisibility(View.GONE);
			this.viewPager1.setVisibility(View.GONE);
			this.mBtnSend.setVisibility(View.VISIBLE);
		}

		private void hideLoadPhotoProgress() {

			this.click_remove.setVisibility(View.VISIBLE);
			this.the_image.setVisibility(View.VISIBLE);

			this.ll_sendingtip.setVisibility(View.GONE);
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// request code 5: a member was picked for an @ mention
			if (resultCode == Activity.RESULT_OK && requestCode == 5) {
				// The edit field inserts the picked member before the keyboard is reopened.
				// atMembers_select must already exist.
				mEditTextContent.handleResult(requestCode, resultCode, data);

				InputTools.KeyBoard(mEditTextContent, "open");

				data.getStringExtra("key_id");
				Member member = (Member) data.getSerializableExtra("member");
				this.atMembers_select.add(member);
			}
			// All results, including other request codes, also go to the superclass.
			super.onActivityResult(requestCode, resultCode, data);
		}

		public void makeThreadPhoto(String photoPath) {
			// Blank paths are ignored and no progress is shown.
			if (photoPath != null && photoPath.trim().length() > 0) {
				showLoadPhotoProgress();
				Thread_photo photoThread = new Thread_photo(photoPath);
				photoThread.start();
			}

		}

		public void hidePhoto() {
			this.mBtnSend.setVisibility(View.GONE);
			this.plusBtn.setVisibility(View.VISIBLE);
			this.dePlusBtn.setVisibility(View.GONE);
		}

		protected void getImageString() {
			try {
				if (this.picPath == null) {
					return;
				}
				AndroidMethod.getPrivateDir2().getPath();
				String destinationPath = picPath;
				Bitmap bitmap = AndroidMethod.getimage(destinationPath);
				int degree = AndroidMethod.readPictureDegree(destinationPath);
				// The EXIF rotation is applied and written to a new file, so the encoded bytes
				// come from the rotated copy.
				Bitmap bitmap2 = AndroidMethod.rotaingImageView(degree, bitmap);
				destinationPath = AndroidMethod.writeBitmapToSD(bitmap2);
				AndroidMethod.clearBmpMemory(bitmap2);
				FileInputStream fis = new FileInputStream(destinationPath);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();

				byte[] buffer = new byte[1024];
				int count = 0;
				// read returns -1 at end of file; with a 1024-byte buffer it never returns 0, so
				// the loop ends.
				while ((count = fis.read(buffer)) >= 0) {
					baos.write(buffer, 0, count);
				}
				// uploadBuffer is static and shared by all fragments; any exception above leaves
				// its previous value in place.
				uploadBuffer = new String(Base64Coder.encodeLines(baos.toByteArray()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private void setPicFromSDUrl(String url, ImageView imageView) {
			Bitmap bitmap2 = BitmapFactory.decodeFile(url);

			float desiredWidth = 133;
			float desiredHeight = 140;

			// decodeFile returns null for a missing or undecodable file, so url must point to a
			// readable image.
			int width = bitmap2.getWidth();
			int height = bitmap2.getHeight();
			// Width and height are scaled separately to exactly 133x140, so the aspect ratio is
			// not kept. Example: 266x280 scales by 0.5 in both directions, but 400x140 scales by
			// 0.3325 and 1.0.
			float scaleWidth = desiredWidth / width;
			float scaleHeight = desiredHeight / height;
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			Bitmap b = Bitmap.createBitmap(bitmap2, 0, 0, width, height, matrix, true);

			imageView.setImageBitmap(b);
		}

		// Replaces expression codes such as "f012" with their Chinese names.
		protected String changeContent(String ctn) {

			char[] carr = ctn.toCharArray();
			int separateIndex = 0;
			String newtxt = "";
			String expressionFName = "";
			boolean isExpression = false;
			for (char c : carr) {
				newtxt += c;
				if (c == 'f') {
					expressionFName = c + "";
					isExpression = true;
					separateIndex = 1;
				} else if (isExpression) {
					separateIndex++;
					expressionFName += c;
				}
				// A code is "f" plus three characters, so the check runs once four characters are
				// collected. Example: "hi f012" starts at 'f' (1), then '0', '1', '2' bring it to
				// 4, and "f012" is checked. The pattern accepts f000 to f107, 108 codes in all.
				if (separateIndex == 4) {
					if (AndroidMethod.isRegularRptCode(expressionFName, "f0[0-9]{2}|f10[0-7]")) {
						int index = AndroidMethod.getIndex(Expressions.expressionImgNames_fChinese, expressionFName);
						String chineseGB = Expressions.expressionImgNames_chinese[index];
						// replaceAll works on all text built so far, so every earlier copy of the
						// same code is replaced too.
						newtxt = newtxt.replaceAll(expressionFName, chineseGB);
						// If the four characters do not match, the counter keeps climbing past 4
						// and no further check happens until the next 'f' restarts it.
						isExpression = false;
						separateIndex = 0;
					}
				}
			}
			return newtxt;
		}

		private void initViewPager() {
			LayoutInflater inflater = LayoutInflater.from(mCon = getActivity());
			grids = new ArrayList<GridView>();
			gView1 = (GridView) inflater.inflate(R.layout.grid1, null);
			List<Map<String, Object>> listems = new ArrayList<Map<String, Object>>();
			// The first page shows the first 24 expressions, so expressionImages must hold at
			// least 24 entries.
			for (int i = 0; i < 24; i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("image", expressionImages[i]);
				listems.add(map);
			}
			SimpleAdapter simplead = new SimpleAdapter(mCon, listems, R.layout.singleexpression, new String[]{"image"}, new int[]{R.id.image});
			gView1.setAdapter(simplead);
			gView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					Bitmap bitmap = BitmapFactory.decodeResource(getResources(), expressionImages[position % expressionImages.length]);
					ImageSpan imageSpan = new ImageSpan(getActivity(), bitmap);
					// The first and last characters of the name are dropped. Example: a
					// 6-character name gives 4 characters of text, and the span covers 0 to 4, all
					// of that text.
					SpannableString spannableString = new SpannableString(expressionImageNames[position].substring(1, expressionImageNames[position].length() - 1));
					spannableString.setSpan(imageSpan, 0, expressionImageNames[position].length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					mEditTextContent.append(spannableString);
				}
			});

			grids.add(gView1);
			gView2 = (GridView) inflater.inflate(R.layout.grid2, null);
			grids.add(gView2);
			gView3 = (GridView) inflater.inflate(R.layout.grid3, null);
			grids.add(gView3);
			gView4 = (GridView) inflater.inflate(R.layout.grid4, null);
			grids.add(gView4);
			PagerAdapter mPagerAdapter = new PagerAdapter() {

				@Override
				public boolean isViewFromObject(View arg0, Object arg1) {
					// instantiateItem returns the grid view itself, so identity is the right
					// match.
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

		View.OnClickListener meStatusClickListener;
		View.OnClickListener invisOnClickListener;
		public String from;

		public void initGoodLikeShare() {
			this.ll_num_invis = (LinearLayout) rootView.findViewById(R.id.ll_invis);

			ll_numLike_invis = (LinearLayout) rootView.findViewById(R.id.ll_numLike);
			iv_numLike_invis = (ImageView) rootView.findViewById(R.id.iv_numLike);
			tv_numLike_invis = (TextView) rootView.findViewById(R.id.tv_numLike);

			tv_like_invis = (TextView) rootView.findViewById(R.id.tv_like);
			iv_like_invis = (ImageView) rootView.findViewById(R.id.iv_like);
			ll_like_invis = (LinearLayout) rootView.findViewById(R.id.ll_like);

			iv_share_invis = (ImageView) rootView.findViewById(R.id.iv_share);
			tv_share_invis = (TextView) rootView.findViewById(R.id.tv_share);

			tv_comments_invis = (TextView) rootView.findViewById(R.id.tv_comments);
			iv_comments_invis = (ImageView) rootView.findViewById(R.id.iv_comments);
			tv_numComment_invis = (TextView) rootView.findViewById(R.id.tv_numComment);
			ll_comments_invis = (LinearLayout) rootView.findViewById(R.id.ll_comments);
			ll_share_invis = (LinearLayout) rootView.findViewById(R.id.ll_share);

			AndroidMethod.getLanguage(activity);
			ll_comments_invis.setOnClickListener(invisOnClickListener);
			ll_share_invis.setOnClickListener(invisOnClickListener);
			ll_numLike_invis.setOnClickListener(invisOnClickListener);

			// All four counts must be numeric strings; Integer.valueOf throws on null or
			// non-numeric text, including the two whose results are not kept.
			int likeNums = Integer.valueOf(thisItem.likeCount).intValue();
			int numComment = Integer.valueOf(thisItem.commentCount).intValue();
			Integer.valueOf(thisItem.repostedCount).intValue();
			Integer.valueOf(thisItem.favouriteCount).intValue();

			// Zero and negative counts both display as "0", for example -1 becomes "0 comments".
			if (numComment > 0) {
				tv_numComment_invis.setText(String.valueOf(numComment) + " " + getString(R.string.num_comments));
			} else {
				tv_numComment_invis.setText("0" + " " + getString(R.string.num_comments));
			}


			// The counts row is hidden only when both likes and comments are zero. If likes are
			// non-zero, the comment text is hidden alone when there are no comments.
			if (likeNums == 0 && numComment == 0)
				ll_num_invis.setVisibility(View.GONE);
			else {
				if (numComment == 0)
					tv_numComment_invis.setVisibility(View.GONE);
				else
					tv_numComment_invis.setVisibility(View.VISIBLE);
				ll_num_invis.setVisibility(View.VISIBLE);
			}

			recyclerView_users_invis = (RecyclerView) rootView.findViewById(R.id.recyclerView_users);

			ll_me_status_invis = (LinearLayout) rootView.findViewById(R.id.ll_me_status_invis);
			iv_me_icon_invis = (ImageView) rootView.findViewById(R.id.iv_me_icon);
			iv_me_status_invis = (ImageView) rootView.findViewById(R.id.iv_me_status);
			tv_me_status_invis = (TextView) rootView.findViewById(R.id.tv_me_status);

			ll_comments_invis.setBackground(AndroidMethod.getAnnouncementMeColor(context, 1, tv_me_status_invis));
			ll_share_invis.setBackground(AndroidMethod.getAnnouncementMeColor(context, 1, tv_me_status_invis));

			ll_me_status_invis.setOnClickListener(meStatusClickListener);

			MatterAdapter.TempHolder holder = new MatterAdapter.TempHolder();
			holder.recyclerView_users = recyclerView_users_invis;
			holder.ll_me_status = ll_me_status_invis;
			holder.iv_me_icon = iv_me_icon_invis;
			holder.iv_me_status = iv_me_status_invis;
			holder.tv_me_status = tv_me_status_invis;

			userAdapter_invis = new MatterUserAnnouncementAdapter(context, activity, new ArrayList<>(), holder);
			// The full member list is shown in this view, not a limited number.
			userAdapter_invis.limitUsers = false;
			LinearLayoutManager lm = new LinearLayoutManager(context);
			lm.setOrientation(LinearLayoutManager.HORIZONTAL);

			recyclerView_users_invis.setLayoutManager(lm);
			recyclerView_users_invis.setAdapter(userAdapter_invis);

			userAdapter_invis.updateData(0, thisItem.members);
		}

		private void getAddCommentUploadBuffer(String forumnoteId, String uploadBuffer2, String crmk) {
			CommentRequest requestEntity = new CommentRequest();
			requestEntity.setImageData(uploadBuffer2);
			this.getformdocId();

			restService_fram.uploadComment(sessionId_fram, forumnoteId, this.formdocid, crmk, 0, requestEntity, new Callback<CommentResponse>() {
				@Override
				public void success(CommentResponse t, Response response) {
					// Keyboard close, the placeholder, the refresh and the listener call all need
					// a successful response.
					if (t != null && t.getIsSuccess()) {

						if (t.getIsSuccess()) {
							AndroidMethod.openCloseSoftKey(activity, mEditTextContent, false);
							makeTempForumnote(t, "");
							updateSingle("addComment");
							if (listenerFragment != null) {
								listenerFragment.jobDone("setComment");
							}

							getNewsFeedForum("");
						}
					}
					// The server message is shown after every successful callback, whether or not
					// the comment was accepted.
					Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
				}

				@Override
				public void failure(RetrofitError error) {

				}
			});
		}
	}
}
