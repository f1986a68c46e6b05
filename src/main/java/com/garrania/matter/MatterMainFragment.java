/*
 * Hosts one of two child fragments in a single container: MatterFragmentL when the screen is
 * landscape and MatterLabelFragment when it is portrait. Each child is created once and then
 * hidden or shown through the child FragmentManager. The fragment also builds a Retrofit WPService
 * from the stored Domain and SessionId. It sends setDocTask requests whose fields come from static
 * state on QuickToDoActivity, CollectActivity and MatterLabelActivity, and starts one upload task
 * per file in makeEntitys. initRestService1 runs in onCreateView, which must happen before
 * setDocTask or makeEntitys can use sessionId and restService.
 */
package com.garrania.matter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.MyFragment;
import com.garrania.collect.CollectActivity;
import com.garrania.collect.bean.Element;
import com.garrania.collect.bean.ElementEntity;
import com.garrania.collect.bean.FileUploadEnum;
import com.garrania.collect.bean.LocalFileBean;
import com.garrania.collect.bean.LocalFileEnum;
import com.garrania.collect.upload.QuickToDoUploadFileTask;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.issuenews.activity.QuickToDoActivity;
import com.garrania.work.bean.IssueWorkResponse;
import com.garrania.work.bean.SetDocTaskModifyRequest;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MatterMainFragment extends MyFragment {
    public String from;
    private static final String FROM = "from";
    private static final String TIME = "time";
    private static final String TAGID = "tagid";
    private static final String TAGCAPTION = "tagcaption";
    private static final String TITLE = "title";
    private static final String CONTENT = "content";

    /**
     * Static, so it is shared by every instance; each call to initRestService1 overwrites it, and
     * the upload tasks in makeEntitys read it too.
     */
    private static String sessionId;
    private static String endpoint;
    public MatterFragmentL lFragment;
    public MatterLabelFragment pFragment;
    private FragmentManager fragmentManager;
    public static boolean isNeedGoSetBean = true;
    private FragmentTransaction fragmentTransaction;
    private Activity context;
    public WPService restService;
    private SessionManager session;
    public String tagcaption;
    /**
     * Filled by makeEntitys and never cleared here, so entities from earlier calls stay in the
     * list.
     */
    public ArrayList<ElementEntity> entitys = new ArrayList();
    public static boolean isQuickToDo = false;
    public String tempTagId;
    public static int targetTagId = 0;
    public static int targetFormDocid = 0;

    public MatterMainFragment() {
    }

    public static MatterMainFragment newInstance(String from, String title, String content, String time, String tagid, String tagcaption) {
        MatterMainFragment fragment = new MatterMainFragment();
        Bundle args = new Bundle();
        args.putString(FROM, from);
        args.putString(TITLE, title);
        args.putString(CONTENT, content);
        args.putString(TIME, time);
        args.putString(TAGID, tagid);
        args.putString(TAGCAPTION, tagcaption);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once while attached; isHorizontalScreen, the toasts, SessionManager and the
        // upload tasks all use this activity.
        context = getActivity();
        if (getArguments() != null) {
            // Read from the static QuickToDoActivity.tagid rather than from the arguments, and
            // only when arguments were supplied.
            tempTagId = QuickToDoActivity.tagid;

            from = getArguments().getString(FROM);
            tagcaption = getArguments().getString(TAGCAPTION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_matter_main, container, false);
        // Published before the children are built so other screens can reach this instance through
        // CommonField.
        CommonField.matterMainFragment = this;

        // Runs on every view creation, so a new SessionId stored since the last run is picked up
        // here.
        initRestService1();

        initFragment();
        return view;
    }

    private void initFragment() {
        fragmentManager = getChildFragmentManager();
        // The first layout is picked from Configuration.orientation, as are later switches in
        // onConfigurationChanged.
        boolean isHorizontalScreen = isHorizontalScreen();
        if (isHorizontalScreen) {
            switchFragment("L", true);
        } else {
            switchFragment("P", true);
        }
    }

    /**
     * Works in two steps: a committed transaction hides both children, then a second one adds the
     * requested child on first use or shows the existing one. For example, a first rotation from
     * portrait creates and adds lFragment; rotating back hides lFragment and shows the kept
     * pFragment without building it again. A tag other than "P" or "L" leaves both children
     * hidden.
     */
    public void switchFragment(String tag, boolean refresh) {
        hideAllFragement();

        fragmentTransaction = fragmentManager.beginTransaction();
        if (tag.equals("P")) {
            if (pFragment == null) {
                pFragment = new MatterLabelFragment(context);
                // The new child is also handed to the chat screen, when one is registered, so that
                // screen can reach it.
                if (CommonField.chatNewActivity != null) {
                    CommonField.chatNewActivity.fragment_matter = pFragment;
                }
                fragmentTransaction.add(R.id.main_page_container, pFragment);
            } else {
                fragmentTransaction.show(pFragment);
            }
        } else if (tag.equals("L")) {
            if (lFragment == null) {
                lFragment = new MatterFragmentL();
                if (CommonField.chatNewActivity != null) {
                    CommonField.chatNewActivity.fragment_matterL = lFragment;
                }
                fragmentTransaction.add(R.id.main_page_container, lFragment);
            } else {
                fragmentTransaction.show(lFragment);
            }
        }
        commit(fragmentTransaction);
    }

    /**
     * Neither child is touched until it has been created. This transaction goes through plain
     * commit() and is not on the back stack, so it must run before the host's state is saved.
     */
    public void hideAllFragement() {
        fragmentTransaction = getChildFragmentManager().beginTransaction();
        if (pFragment != null) fragmentTransaction.hide(pFragment);
        if (lFragment != null) fragmentTransaction.hide(lFragment);

        fragmentTransaction.commit();
    }

    /**
     * Each add or show is placed on the back stack under no name, and commitAllowingStateLoss lets
     * the switch go through even after state has been saved.
     */
    private void commit(FragmentTransaction transaction) {
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }


    /**
     * Only one child receives the call, chosen in the order pFragment first, then lFragment. If
     * neither is visible, nothing is forwarded.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (pFragment != null && pFragment.isVisible()) {
            pFragment.onHiddenChanged(hidden);
        } else if (lFragment != null && lFragment.isVisible()) {
            lFragment.onHiddenChanged(hidden);
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * 判断屏幕是否横屏。
     *
     * @return true:横屏 false:竖屏
     */
    private boolean isHorizontalScreen() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The rotation is only logged; the result depends solely on the configuration orientation
        // below.
        int angle = wm.getDefaultDisplay().getRotation();
        Log.e("lwp", "手机屏幕的 angle 是多少 " + angle);
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Open popups and the tag dialog of the landscape inner fragment, reached through
        // CommonField rather than lFragment, are closed before the layout switch so none stays
        // open across it.
        if (CommonField.matterFragmentL != null &&
                CommonField.matterFragmentL.matterFragmentInner != null) {
            if (CommonField.matterFragmentL.matterFragmentInner.filterPopupWindow != null) {
                CommonField.matterFragmentL.matterFragmentInner.filterPopupWindow.dismiss();
            }
            if (CommonField.matterFragmentL.matterFragmentInner.todoTagSetDialog != null) {
                CommonField.matterFragmentL.matterFragmentInner.todoTagSetDialog.dismiss();
            }


            if (CommonField.matterFragmentL.matterFragmentInner.classifyPopupWindow != null) {
                CommonField.matterFragmentL.matterFragmentInner.classifyPopupWindow.dismiss();
            }

        }


        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            switchFragment("L", false);
        } else {
            switchFragment("P", false);
        }
        super.onConfigurationChanged(newConfig);
    }


    //还要刷新MatterLabelActivity
    public void refreshTodoListAll() {
        if (CommonField.matterFragmentL != null) {

            if (CommonField.matterFragmentL.matterFragmentInner != null) {
                CommonField.matterFragmentL.matterFragmentInner.refreshData(false);
            }

        }


        if (MatterLabelActivity.matterLabelActivity != null) {
            if (MatterLabelActivity.matterLabelActivity.matterFragmentInner != null) {
                MatterLabelActivity.matterLabelActivity.matterFragmentInner.refreshData(false);
            }
        }
    }

    /**
     * Refreshes every child created so far, including the hidden one, unlike the visible-only
     * routing in onHiddenChanged.
     */
    public void refreshToDo() {
        if (lFragment != null) {
            lFragment.refresh();
        }
        if (pFragment != null) {
            pFragment.refresh();
        }


    }

    /**
     * Builds the request from the arguments plus static screen state. dform_id comes from
     * MatterLabelActivity, the due date and tag from QuickToDoActivity, and UserIntField2 from
     * QuickToDoActivity when isQuickToDo is set, otherwise from CollectActivity.
     */
    public void setDocTask(String formdocid, String wfcolor, String msubject, String message_body) {

        SetDocTaskModifyRequest setDocTaskModifyRequest = new SetDocTaskModifyRequest();
        setDocTaskModifyRequest.docId = "" + formdocid;
        setDocTaskModifyRequest.wfcolor = wfcolor;

        setDocTaskModifyRequest.message_body = message_body;
        setDocTaskModifyRequest.msubject = msubject;
        if (MatterLabelActivity.matterLabelActivity != null) {

            if (MatterLabelActivity.matterLabelActivity.dform_id != null) {
                setDocTaskModifyRequest.dform_id = MatterLabelActivity.matterLabelActivity.dform_id;
            }
        }

        // A subject of only whitespace, such as "   ", is replaced with the default title "无标题".
        if (setDocTaskModifyRequest.msubject.trim().length() == 0) {
            setDocTaskModifyRequest.msubject = "无标题";
        }

        setDocTaskModifyRequest.due_date = QuickToDoActivity.time;
        if (!QuickToDoActivity.isQuickToDo) {
            if (CollectActivity.collection_id != null) {
                setDocTaskModifyRequest.UserIntField2 = CollectActivity.collection_id;
            }
        } else {

            if (QuickToDoActivity.collection_id != null) {
                setDocTaskModifyRequest.UserIntField2 = QuickToDoActivity.collection_id;
            }

        }

        setDocTaskModifyRequest.wfstateseq = 2;

        if (QuickToDoActivity.tagid != null) {
            setDocTaskModifyRequest.keywordtagid = QuickToDoActivity.tagid;
        }


        // If no service was built in initRestService1, the request is dropped without any toast.
        if (restService == null) return;
        restService.setDocTask(sessionId, setDocTaskModifyRequest, new Callback<IssueWorkResponse>() {
            @Override
            public void success(IssueWorkResponse createFormResponse, Response response) {
                // A null body is ignored. Network errors are reported in failure.
                if (createFormResponse == null) return;


                try {
                    // On success the lists are reloaded and the shared values cleared. The
                    // server's message is shown whether or not isSuccess is set.
                    if (createFormResponse.isSuccess) {
                        refreshTodoListAll();
                        AndroidMethod.clearShareValue();


                    }
                    Toast.makeText(context, createFormResponse.message, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                Toast.makeText(context, R.string.save_failed, Toast.LENGTH_SHORT).show();
            }
        });


    }

    public void initRestService1() {
        // The domain falls back to CommonField.endpoint. Without a stored SessionId, restService
        // stays null and setDocTask has no service to send through.
        session = new SessionManager(context.getApplicationContext());
        // A missing Domain falls back to the common endpoint, but a missing SessionId skips
        // building the service entirely.
        endpoint = session.getUserDetails().get("Domain");
        if (endpoint == null) endpoint = CommonField.endpoint;
        sessionId = session.getUserDetails().get("SessionId");

        if (session != null && sessionId != null) {
            try {
                RestAdapter.Builder builder = new RestAdapter.Builder()
                        .setLogLevel(RestAdapter.LogLevel.NONE)
                        .setEndpoint(endpoint);
                RestAdapter restAdapter = builder.build();
                restService = restAdapter.create(WPService.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Each non-empty path becomes an ElementEntity marked UPLOAD_GOING, with -1 as placeholder
     * ids; it is appended to entitys and its own QuickToDoUploadFileTask is started. Only a null
     * or empty list makes this method call setDocTask itself, with the QuickToDoActivity fields.
     */
    public void makeEntitys(String docId, final ArrayList<String> urlList) {
        if (urlList != null && urlList.size() > 0) {
            for (String item : urlList) {
                //  上传文件  -------start---------
                ElementEntity entity = new ElementEntity();
                entity.setChecked(false);
                entity.setUploadStatus(FileUploadEnum.UPLOAD_GOING);
                Element element = new Element();

                element.wffilename = AndroidMethod.getFileName(item);
                element.url = item;
                element.collect_id = -1;
                element.id = -1;
                element.thumbTimeIndex = 0;
                element.wfemltableid = -1;

                String wffileprefixString = AndroidMethod.getFilePrefix(element.wffilename);
                if (wffileprefixString.equals("png") || wffileprefixString.equals("jpg")) {
                    element.wfextension = "image/*";
                } else if (wffileprefixString.equals("mp4")) {
                    element.wfextension = "video/*";
                } else {
                    element.wfextension = "file/*";
                }
                element.messagebody = "";
                element.geoname = "";
                element.wfeml_url = item;
                element.videourl = item;

                entity.setElement(element);
                entitys.add(entity);
                //  上传文件  -------end---------
                QuickToDoUploadFileTask cUploadFileTask = new QuickToDoUploadFileTask(context, sessionId, entity, new LocalFileBean(item, LocalFileEnum.IMAGE));
                cUploadFileTask.execute();
            }
        } else {
            setDocTask(QuickToDoActivity.formdocid, QuickToDoActivity.wfcolor, QuickToDoActivity.msubject, QuickToDoActivity.message_body);
        }

    }

    /**
     * Forwarded to the visible child only, pFragment checked first, as in onHiddenChanged.
     */
    public void goToSelectTargetTag() {
        if (pFragment != null && pFragment.isVisible()) {
            pFragment.goToSelectTargetTag();
        } else if (lFragment != null && lFragment.isVisible()) {
            lFragment.goToSelectTargetTag();
        }
    }
}
