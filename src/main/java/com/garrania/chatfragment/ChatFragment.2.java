package com.garrania.chatfragment;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.viewpager.widget.ViewPager;
import com.lidroid.xutils.HttpUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrania.ChatActivity;
import com.garrania.R;
import com.garrania.base.MyFragment;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.CustomListView;
import com.garrania.common.InputTools;
import com.garrania.common.WaitDialog;
import com.garrania.entity.AtBody;
import com.garrania.entity.MembersFromChatGroupResponse;
import com.garrania.inter_face.ChatListener;
import com.garrania.inter_face.DoneListener;
import com.garrania.inter_face.TakeObject;
import com.garrania.rest.CommentResponse;
import com.garrania.ui.adapter.ChatForumArrayAdapter;
import com.garrania.uploadfile.SendFileTask;
import com.garrania.work.activity.IssueWorkActivity;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ChatFragment extends MyFragment implements
		LoaderManager.LoaderCallbacks<Cursor>, ChatListener,
		View.OnClickListener, DoneListener,TakeObject {
	public WaitDialog waitDialog;
	ChatActivity activity;
	private String content;
	private String sub_image;
	private String sub_url;
	private String sub_title;
	private String sub_description;
	public ImageLoader imageLoader;
	private DisplayImageOptions optionswhatsapp;
	private Context ctx;
	private LinearLayout ll_analyzeWeb, page_select;
	private TextView new_sharetitle, share_domain, share_content;
	private ImageView share_pic;
	private View view_line;

	private int showedPages = 1;

	private List<ChatForumInfo> mDocs = new ArrayList<ChatForumInfo>();
	public ChatForumArrayAdapter adapter;
	private ViewPager viewPager;// 表情布
	private String time_stamp;
	private Handler mHandler = new Handler();
	private ImageButton biaoqingBtn1, biaoqingfocuseBtn1,
			ib_select_pic;
	private TextView mBtnSend;
	private int num = 2;
	private String blank = "\u2005";
	public CustomListView listView;
	ChatForumInfo entity;
	private String messagelife, sd_maxchatId;
	private List<MembersFromChatGroupResponse.GroupUser> listGroupUser;
	public ArrayList<AtBody> alAtBodys = new ArrayList<AtBody>();
	public AtBody atBodyTemp;
	private AnimationDrawable animationDrawable;
	public static String maxId;
	public static String minId;
	private boolean pressSend = false;
	private boolean etDelToEmpty = false;
	private Handler delayHandler = new Handler();

	/**
	 * 延迟线程，看是否还有下一个字符输入
	 */
	private Runnable delayRun = new Runnable() {

		@Override
		public void run() {
			// 在这里调用服务器的接口，获取数据
			singleThreadExecutor.execute(new Runnable() {
				public void run() {
					// Reads the editor text at the moment the task fires, not when it was posted.
					CommonField.chatNewActivity.doLoadUrl(ChatActivity.mEditTextContent.getText().toString());
				}
			});

		}
	};

	class SougouThread extends Thread {
		public String tempStr;

		@Override
		public void run() {
			CommonField.chatNewActivity.doLoadUrl(tempStr);
		}

	}

	private boolean isSelectPic;
	private String appid;

	private TextWatcher textWatcher = new TextWatcher() {
		private int cursorIndex;
		private String atStr = "";
		private String beforeAt = "";
		private String afterAt = "";
		private Boolean isAtStr = false;
		private int flag, atIndex;

		public void onTextChanged(CharSequence s, int start, int before, int count) {

			String contentString = s.toString();

			// Set on send: the change that clears the editor resets all mention-tracking state and
			// restores the button layout, then returns without the normal show/hide logic.
			if (pressSend) {
				atStr = beforeAt = afterAt = "";
				isAtStr = false;
				cursorIndex = atIndex = flag = 0;
				pressSend=false;
				if ("139".equals(appid)) {
					isSelectPic=false;
					ib_select_pic.setImageResource(R.drawable.image_ai);
					mBtnSend.setVisibility(View.VISIBLE);
				}else{
					mBtnSend.setVisibility(View.GONE);
					biaoqingBtn1.setVisibility(View.VISIBLE);
					biaoqingfocuseBtn1.setVisibility(View.GONE);
				}
				return;
			}

			setResultStrToEditText();

			if (contentString.trim().length() != 0 && !etDelToEmpty) {
				biaoqingBtn1.setVisibility(View.GONE);
				biaoqingfocuseBtn1.setVisibility(View.GONE);
				mBtnSend.setVisibility(View.VISIBLE);
			} else {
				mBtnSend.setVisibility(View.GONE);
				biaoqingBtn1.setVisibility(View.VISIBLE);
				biaoqingfocuseBtn1.setVisibility(View.GONE);
				etDelToEmpty = false;
			}

			if ("139".equals(appid)) {
				mBtnSend.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

			makeDelAtStr(s, after);
		}

		@Override
		public void afterTextChanged(Editable s) {
			cursorIndex = ChatActivity.mEditTextContent.getSelectionStart();//获取光标的位置
			showAtListActivity(s);
			String str=s.toString();

			if (str.contains("\u70b9\u51fb[") && str.contains("//pinyin.cn/") && str.contains("]\u67e5\u770b\u8868\u60c5")){
				//点击[//pinyin.cn/...]查看表情
				String temp_str = str.substring(str.indexOf("\u70b9\u51fb[")+3,str.indexOf("]\u67e5\u770b\u8868\u60c5"));
				SougouThread st=new SougouThread();
				st.tempStr=temp_str.trim();
				st.start();
			}else if (AndroidMethod.isHttpUrl(s.toString())) {
				// This is a debounce. Each edit cancels the pending lookup and posts it again, so
				// doLoadUrl runs only once the text has stayed unchanged for 800 ms.
				if(delayRun!=null){
					//每次editText有变化的时候，则移除上次发出的延迟线程
					delayHandler.removeCallbacks(delayRun);
					//延迟800ms，如果不再输入字符，则执行该线程的run方法
					delayHandler.postDelayed(delayRun, 800);
				}
			}else{
				ll_analyzeWeb.setVisibility(View.GONE);
			}



		}

		// @姓名 被@的人
		// (姓名|用户名\n)
		private void showAtListActivity(Editable s) {
			if (flag == 1) {
				String subtWord = s.toString().substring(0, cursorIndex);
				String regExp = "@(.*?)" + blank;
				List<String> matchResult = AndroidMethod.getSubUtil(subtWord, regExp);

				if(atBodyTemp!=null) {
					// Inserts the chosen member at the position of the newest mention before the
					// cursor, which keeps the list in the same order as the text.
					alAtBodys.add(matchResult.size()-1, atBodyTemp);
					atBodyTemp=null;
				}

				if (appid != null && subtWord.trim().length() > 0 && appid.equals("1")) {
					String str=null;
					try {
						str = subtWord.substring(subtWord.length() - 1);
					}catch (Exception e){
						e.printStackTrace();
						return;
					}
					// Typing "@" as the last character before the cursor opens the member picker
					// (request code 100). This happens only when appid is "1" and the group member
					// list is loaded.
					if (str != null && str.equals("@") && listGroupUser != null && listGroupUser.size() > 0) {
						InputTools.KeyBoard(ChatActivity.mEditTextContent, "close");
						Intent intent = new Intent(ctx, AtList2Activity.class);
						intent.putExtra("docId", to);
						AtList2Activity.listGroupUser = listGroupUser;
						startActivityForResult(intent, 100);
					}
				}

			}
		}

		// after > 0 means characters are being inserted (flag 1), otherwise deleted (flag 0). On a
		// deletion right after a blank that follows an "@", the whole mention is dropped: atStr is
		// the text before the last "@" plus the text after the cursor. For example, "hi @Ann" +
		// blank + " x" with the cursor at 8 gives "hi " + " x".
		private void makeDelAtStr(CharSequence s, int after) {
			if (after > 0) {
				flag = 1;
			} else {
				flag = 0;
			}
			if (flag == 0) {//删除

				cursorIndex = ChatActivity.mEditTextContent.getSelectionStart();//获取光标的位置

				String strTemp = s.toString().substring(0, cursorIndex);
				isAtStr = false;
				if (strTemp != null && !strTemp.equals("")) {

					String last_blank = strTemp.substring(strTemp.length() - 1);
					if (last_blank.equals(blank)
							&& strTemp.contains("@")) {

						strTemp.lastIndexOf("@");
						strTemp.lastIndexOf(blank);
						beforeAt = s.toString().substring(0, strTemp.toString().lastIndexOf("@"));
						afterAt = s.toString().substring(cursorIndex);
						atStr = beforeAt + afterAt;

						// Deleting the only mention leaves empty text; etDelToEmpty makes
						// onTextChanged show the emoji button instead of the send button.
						if (atStr.trim().length() == 0) {
							etDelToEmpty = true;
						}

						atIndex = strTemp.toString().lastIndexOf("@");
						String regExp = "@(.*?)" + blank;

						try {
							// alAtBodys is kept in the same order as the mentions in the text, so
							// the n-th "@...blank" before the cursor is entry n-1 in the list.
							List<String> strList = AndroidMethod.getSubUtil(strTemp, regExp);
							if (strList.size() > 0) {
								int index = strList.size();
								alAtBodys.remove(index - 1);
								isAtStr = true;
							}
							String aaa = "";
							for (AtBody atBody : alAtBodys) {
								aaa += atBody.name + "|" + atBody.userId + "\n";
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		private void setResultStrToEditText() {
			if (isAtStr) {

				try {
					// The listener is detached around setText so the replacement text does not
					// re-enter this watcher; it is re-attached before the cursor moves back to
					// where the removed mention's "@" stood.
					ChatActivity.mEditTextContent.removeTextChangedListener(this);
					ChatActivity.mEditTextContent.setText(atStr);
					ChatActivity.mEditTextContent.addTextChangedListener(this);
					Selection.setSelection(ChatActivity.mEditTextContent.getText(), atIndex);
					isAtStr = false;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	};

	Handler handler_matter = new Handler() {
		public void handleMessage(Message msg) {
			initOffSet(0);
		}
	};

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int what = msg.what;
			String host = "";
			if (what == 1) {// 发送消息
				boolean isNetConnected = AndroidMethod.isNetworkConnected(ctx);
				if (content.contains("f")) {
					try {
						content = changeContent(content);
					} catch (Exception e) {
						// keep content unchanged
					}
				}
				entity = new ChatForumInfo();
				entity.setMessage(content);
				entity.setDateTime(AndroidMethod.getCurrentTime());
				entity.setUsername("");
				entity.setUserid(activity.getId_user());
				if (isNetConnected) {
					entity.setProgress_type("1");
				} else {
					entity.setIsSended("0");
				}
				// Until the server assigns an id, the current time in milliseconds serves as this
				// message's note id.
				time_stamp = "" + System.currentTimeMillis();
				entity.setC_forumnoteid(time_stamp);
				// Link-preview fields are attached only when there is a title or a URL, and only
				// when the URL is not a pinyin.cn link.
				if (((sub_title != null && sub_title.length() > 0) || (sub_url != null && sub_url.length() > 0))
						&& (sub_url == null || !sub_url.contains("http://pinyin.cn/"))) {
					entity.setShare_docid("1");
					entity.setTitle(sub_title);
					entity.setUrl(sub_url);
					entity.setShare_img(sub_image);
					entity.setDesc(sub_description);
				}
				mDocs.add(entity);
				adapter.notifyDataSetChanged();
				listView.setSelection(listView.getCount() - 1);
				// The message is stored before sending. When offline, the displayed entry is
				// replaced by the stored row, which is marked unsent (isSended "0").
				ChatForumInfo savedInfo = saveToChatForumInfoDb(entity, "1");
				if (!isNetConnected) {
					mDocs.remove(entity);
					mDocs.add(savedInfo);
				} else {
					doneSendMsgNew(to, null, false);
				}
				showCustomerBottom();
				ChatActivity.mEditTextContent.setText("");
				viewPager.setVisibility(View.GONE);
				page_select.setVisibility(View.GONE);
			} else if (msg.what == 2) {// 显示网页解析结果
				new_sharetitle.setText(sub_title);
				try {
					// host stays "" if sub_url cannot be parsed.
					host = new URL(sub_url).getHost();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				int urlType = AndroidMethod.ParseUrl(activity, sub_url);
				if (sub_image != null && sub_image.trim().length() != 0) {
					share_pic.setVisibility(View.VISIBLE);
					if (urlType == 1) {
						share_domain.setVisibility(View.GONE);
					} else if (urlType == 2) {
						share_domain.setVisibility(View.VISIBLE);
					} else {
						share_domain.setVisibility(View.GONE);
					}
					share_content.setMaxLines(3);
					share_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0F);
					imageLoader.displayImage(sub_image, share_pic, optionswhatsapp, null, null);
				} else {
					share_pic.setVisibility(View.GONE);
					share_domain.setVisibility(View.VISIBLE);
					share_content.setMaxLines(2);
					share_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0F);
				}
				share_domain.setText(host);
				// Without a description, urlType 1 shows just the host and any other type shows
				// the full URL.
				if (sub_description == null || sub_description.trim().length() == 0) {
					if (urlType == 1) {
						sub_description = host;
					} else {
						sub_description = sub_url;
					}
				}
				share_content.setText(sub_description);
				ll_analyzeWeb.setVisibility(View.VISIBLE);
				view_line.setVisibility(View.VISIBLE);
			} else {
				ll_analyzeWeb.setVisibility(View.GONE);
				view_line.setVisibility(View.GONE);
			}
		}
	};

	private boolean is_last_printer = false;
	private Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 10:// 点击更多
					listView.onLoadMoreComplete();
					break;
				case 11:// 下拉刷新
					// Pages hold 30 rows, and num is the next page to show. For example, with num
					// 2 and 75 stored rows, 75-30 = 45 > 30, so the view jumps to row 30. With 45
					// rows, 15 ≤ 30, so it is positioned by setPostionLast instead.
					showedPages = num;
					chatForumsAll = selectAllbydocId();
					if (chatForumsAll != null && chatForumsAll.size() > 30 * (num - 1)) {
						adapter.clear();
						selectDbByDocIdNum(num);
						adapter.notifyDataSetChanged();
						listView.setAdapter(adapter);
						if (chatForumsAll.size() - 30 * (num - 1) > 30) {
							listView.setSelection(30);
						} else {
							setPostionLast(chatForumsAll,30 * (num - 1));
						}
						num++;
					}else{
						// When the local store has no further page and messagelife is "0" or null,
						// aaaa() runs unless both ids are present and minId ≤ sd_maxchatId.
						// Integer.parseInt throws if either id is not numeric.
						if("0".equals(messagelife)|| messagelife==null){
							if (sd_maxchatId != null && sd_maxchatId.length() > 0) {
								if (minId != null && minId.length() > 0) {
									if (Integer.parseInt(minId) > Integer.parseInt(sd_maxchatId)) {
										aaaa();
									}
								} else {
									aaaa();
								}
							} else {
								aaaa();
							}
						}
					}
					listView.onRefreshComplete();
					break;
				case 20:// 拉取聊天主题中间交互
					CommentResponse cr = (CommentResponse) msg.obj;
					doneGetForumCommendInterfaceFont(cr.getLastforumnoteid(), null);

					// maxId is taken from the first element of list_forward after the fetch call
					// returns.
					maxId = list_forward.get(0).getId();
					break;
				default:
					break;
			}
		}
	};

	private Runnable mSleepTask = new Runnable() {
		public void run() {
			stop();
		}
	};

	// 循环播放动画
	private Runnable mPollTask = new Runnable() {
		public void run() {
			animationDrawable.start();
			// Reposts itself every 300 ms, so the animation keeps restarting until this callback
			// is removed from mHandler.
			mHandler.postDelayed(mPollTask, 300);
		}
	};

	private ArrayList<SendFileTask> tasks = new ArrayList<SendFileTask>();
	HttpUtils httpUtils = new HttpUtils();
	boolean is_true = false;
	private int selectedPic_count = 0;
	private int createPic_finished_count = 0;

	// 选中的图片全部生成后跳转到发布工作页面
	Handler handler_task = new Handler() {
		public void handleMessage(Message msg) {
			ChatForumInfo info = (ChatForumInfo) msg.obj;
			// Requiring a nonzero count keeps the screen from opening when no pictures were
			// selected (both counts 0). Otherwise it opens only after every selected picture has
			// been generated.
			if (msg.what == 10 && createPic_finished_count != 0
					&& createPic_finished_count == selectedPic_count) {
				ChatActivity.waitDialog.stopProgressDialog();
				Intent intent = new Intent(ctx, IssueWorkActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("list_checked", (Serializable) list_checked);
				intent.putExtras(bundle);
				intent.putExtra("appId", appid);
				ctx.startActivity(intent);
			}
		}
	};

	private List<ChatForumInfo> list_forward;

	List<ChatForumInfo> chatForumsAll;

	List<ChatForumInfo> list_checked;

	public String to;

	private LinearLayout set_iocn;

	private ActionBar actionBar;



	/**
	 * The system recreates fragments through this no-argument constructor, so fields set by the
	 * other constructors are not restored in that case.
	 */
	public ChatFragment() {
	}

	public ChatFragment(LinearLayout inflater, ActionBar action) {
		this.set_iocn = inflater;
		this.actionBar = action;
	}

	public ChatFragment(String to, String appid) {
		this.to = to;
		this.appid = appid;
	}

}
