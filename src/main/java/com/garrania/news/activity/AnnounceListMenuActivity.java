/*
 * A menu of actions for one news item, pinned to the bottom edge of the screen at full width,
 * built from the docId, sender id and visibility text passed in the intent. Favourite and delete
 * call the server through Retrofit with the session id. Share, QR and a successful delete report
 * back through the static doneListener, which the opener must set first. Delete takes two steps:
 * the first tap relaunches this activity with delConfirm, which loads the confirmation layout, and
 * the second tap sends the request. Every way of closing the menu goes through finish, which turns
 * off the transition animation.
 */
package com.garrania.news.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.common.CommonField;
import com.garrania.inter_face.DoneListener;
import com.garrania.issuenews.activity.IssueNewsActivity;
import com.garrania.model.BaseResult;
import com.garrania.model.DeleteNewsFeedRequest1;
import com.garrania.model.NewsFeedFavouriteAddRequest;
import com.garrania.model.NewsFeedFavouriteAddResult;
import com.garrania.setup.OptionActivity;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AnnounceListMenuActivity extends Activity implements View.OnClickListener {
    public static final String TAG = "AnnounceListMenuActivity";
    private Intent intent;

    private Button button_favourite;
    private Button button_share;
    private Button button_report;

    private Button button_del;
    private Button button_edit;

    private String senderid;
    private String idUser;
    private String wfformdocid;
    private String whocansee;

    private Button button_tip_whoCanSee;
    private LinearLayout ll_whoCanSee;

    private LinearLayout ll_buttonDel;
    private LinearLayout ll_buttonEdit;

    /**
     * When true, the delete row is hidden whatever the sender check decides.
     */
    private boolean nodel;

    /**
     * Chooses the layout and what the delete button does: open the confirmation menu, or delete
     * for real.
     */
    private Boolean delConfirm = false;

    private String endpoint;
    private String sessionId;
    private SessionManager session;
    private String uploadBuffer;
    private WPService restService;
    private String actiontoken;
    private Button button_qr;
    private Button button_quit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        intent = getIntent();
        delConfirm = intent.getBooleanExtra("delConfirm", false);
        nodel = intent.getBooleanExtra("nodel", false);
        // Both layouts must contain button_del, ll_buttonDel and button_quit, because these are
        // used below without null checks.
        if (delConfirm) {
            setContentView(R.layout.activity_newlist_del_menu);
        } else {
            setContentView(R.layout.activity_newlist_menu);
        }

        // The window is stretched to the screen width and pushed down by the full screen height,
        // so the system places it against the bottom edge.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        DisplayMetrics d = new DisplayMetrics(); // get the device's information
        getWindowManager().getDefaultDisplay().getMetrics(d);
        params.width = d.widthPixels; // get the width of the device
        params.y = d.heightPixels; // move it to the most bottom of the screen
        getWindow().setAttributes(params);

        session = new SessionManager(getApplicationContext());

        endpoint = session.getUserDetails().get("Domain");
        if (endpoint == null) {
            endpoint = CommonField.endpoint;
        }
        sessionId = session.getUserDetails().get("SessionId");
        // The current user's id is compared with the item's sender below, so only the author sees
        // the delete row.
        idUser = session.getUserDetails().get("IdUser");
        senderid = intent.getStringExtra("senderid");
        wfformdocid = intent.getStringExtra("wfformdocid");
        whocansee = intent.getStringExtra("whocansee");

        RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint).build();
        restService = restAdapter.create(WPService.class);

        button_favourite = (Button) findViewById(R.id.button_favourite);
        if (button_favourite != null) button_favourite.setOnClickListener(this);
        button_share = (Button) findViewById(R.id.button_share);
        if (button_share != null) button_share.setOnClickListener(this);
        button_report = (Button) findViewById(R.id.button_report);
        if (button_report != null) button_report.setOnClickListener(this);

        ll_buttonDel = (LinearLayout) findViewById(R.id.ll_buttonDel);
        ll_buttonEdit = (LinearLayout) findViewById(R.id.ll_buttonEdit);
        // The edit row always starts hidden, so the edit action is never offered from here.
        if (ll_buttonEdit != null) ll_buttonEdit.setVisibility(View.GONE);

        button_del = (Button) findViewById(R.id.button_del);
        button_del.setOnClickListener(this);

        if (nodel) {
            ll_buttonDel.setVisibility(View.GONE);
        }

        ll_whoCanSee = (LinearLayout) findViewById(R.id.ll_whoCanSee);
        if (ll_whoCanSee != null) ll_whoCanSee.setVisibility(View.GONE);
        button_tip_whoCanSee = (Button) findViewById(R.id.tip_whoCanSee);
        // Blank or whitespace-only visibility text keeps the button's default label.
        if (whocansee != null && whocansee.trim().length() > 0) button_tip_whoCanSee.setText(whocansee);

        button_qr = (Button) findViewById(R.id.button_qr);
        if (button_qr != null) button_qr.setOnClickListener(this);

        button_edit = (Button) findViewById(R.id.button_edit);

        button_quit = (Button) findViewById(R.id.button_quit);
        button_quit.setOnClickListener(this);

        if (button_edit != null) button_edit.setOnClickListener(this);

        // Removing the row, not just the button, also removes its spacing from the menu.
        if (!idUser.equals(senderid)) {
            ll_buttonDel.setVisibility(View.GONE);
            if (ll_buttonEdit != null) ll_buttonEdit.setVisibility(View.GONE);
        }
    }

    /**
     * Static and shared across instances, so the menu opened for confirmation reports to the same
     * listener as the first one.
     */
    public static DoneListener doneListener;
    public static DoneListener tempDoneListener;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the activity itself, outside any button, close the menu.
        finish();
        return true;
    }

    // when we click on the button, the following methods get called
    @Override
    public void onClick(View v) {
        // Each tap starts from a fresh Intent, so extras from an earlier tap never leak into the
        // next launch.
        intent = new Intent();
        switch (v.getId()) {
            case R.id.button_quit:
                finish();
                break;
            case R.id.button_favourite:
                favouriteAdd();
                break;
            case R.id.button_qr:
                makeQRString();
                finish();
                break;
            case R.id.button_report:
                intent = new Intent(this, OptionActivity.class);
                intent.putExtra("formdocid", wfformdocid);
                startActivity(intent);
                finish();
                break;
            case R.id.button_share:
                // The caller handles sharing; the menu stays open, because no finish follows.
                doneListener.jobDone(-1, "share", null);
                break;
            case R.id.button_del:
                if (delConfirm) {
                    docDelete();
                } else {
                    // The confirmation menu gets only the docId and sender id. Its nodel defaults
                    // to false, but the sender check still applies because senderid is passed on.
                    intent.putExtra("delConfirm", true);
                    intent.putExtra("wfformdocid", wfformdocid);
                    intent.putExtra("senderid", senderid);
                    intent.setClass(this, AnnounceListMenuActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.button_edit:
                intent = new Intent(this, IssueNewsActivity.class);
                intent.putExtra("wfformdocid", wfformdocid);
                intent.putExtra("from", TAG);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    private void makeQRcode() {
    }

    private void makeQRString() {
        try {
            String endpointTemp = CommonField.endpoint;
            String qrcodestr = "news," + wfformdocid;

            // The QR link is built from the base before "site/public". If the default endpoint has
            // no such part, indexOf returns -1 and substring throws; the catch absorbs this, so no
            // QR callback is sent.
            endpointTemp = endpointTemp.substring(0, endpointTemp.indexOf("site/public"));

            endpointTemp += "estores/index.php/Mall/News/share?&beginappi&action=newsdetail&formdocId=" + wfformdocid + "&scope_id=" + CommonField.scopeid + "&endappi";
            // The menu closes right after this call returns, so the listener receives the link
            // while this activity is still open.
            doneListener.jobDone(-1, "QR", "", endpointTemp);
        } catch (Exception e) {
        }
    }

    private void favouriteAdd() {
        NewsFeedFavouriteAddRequest favouriteAddRequest = new NewsFeedFavouriteAddRequest();
        favouriteAddRequest.item.wfformdocid = wfformdocid;
        restService.favouriteAdd(sessionId, favouriteAddRequest, new Callback<NewsFeedFavouriteAddResult>() {

            @Override
            public void success(NewsFeedFavouriteAddResult newsFeedFavouriteAddResult, Response arg1) {

                // Only a successful favourite closes the menu; on a refusal the server's message
                // is shown and the menu stays open.
                if (newsFeedFavouriteAddResult.isSuccess) {
                    try {
                        Toast.makeText(getApplicationContext(), newsFeedFavouriteAddResult.message, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    AnnounceListMenuActivity.this.finish();
                } else {
                    try {
                        Toast.makeText(getApplicationContext(), newsFeedFavouriteAddResult.message, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void failure(RetrofitError arg0) {
                try {
                    Toast.makeText(getApplicationContext(), arg0.getMessage(), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void docDelete() {
        DeleteNewsFeedRequest1 deleteNewsFeedRequest = new DeleteNewsFeedRequest1();
        deleteNewsFeedRequest.docId = wfformdocid;
        restService.deleteNewsFeed(sessionId, deleteNewsFeedRequest, new Callback<BaseResult>() {

            @Override
            public void success(BaseResult baseResult, Response arg1) {

                String msg = null;

                if (baseResult.isSuccess) {
                    msg = getString(R.string.delete_success);
                    // CommonField.thisAnnouncement must describe the item this menu was opened
                    // for; its position tells the caller which row to remove, and TAG names the
                    // source.
                    doneListener.jobDone(CommonField.thisAnnouncement.position, "delete", TAG, CommonField.thisAnnouncement);
                    finish();

                } else {
                    // On a refusal the server's own message is shown and the menu stays open for
                    // another try.
                    msg = baseResult.message;
                }
                try {
                    Toast.makeText(AnnounceListMenuActivity.this, msg, Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void failure(RetrofitError arg0) {
                try {
                    // A network or HTTP error shows Retrofit's message and leaves the menu open.
                    Toast.makeText(getApplicationContext(), arg0.getMessage(), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void finish() {
        // Overriding finish covers every closing path (touch, quit, QR, report, edit, favourite,
        // delete), so all of them close with no animation.
        super.finish();
        overridePendingTransition(0, 0);
    }
}
