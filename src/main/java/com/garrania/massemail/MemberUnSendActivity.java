/*
 * Lists the members a promotion has not yet reached, loads them from the server and lets the user
 * delete rows, refresh message content, mark rows as sent or send emails one at a time. The
 * promotion_type extra picks the variant: "5" loads app users with every row pre-selected and
 * marks the selection sent in one request, "1" loads email rows and sends them from the device,
 * and any other value uses the store/project list. alTheMember_email is the one list the adapter
 * draws, while alTheMember_email_selected holds the rows whose is_check is set and feeds the send
 * counter and sendAll. Email sending is a chain of steps on the main handler. Each step starts a
 * background thread for one address, the result comes back on the main thread, and the next row is
 * scheduled after a randomized pause; start_flag stops a second chain from starting and lets
 * onDestroy end the running one.
 */
package com.garrania.massemail;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.garrania.CartListWebActivity;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.CommonUtils;
import com.garrania.common.LocalPreference;
import com.garrania.massemail.adapter.MemberEmailAdapter;
import com.garrania.massemail.dialog.Prompt3Dialog;
import com.garrania.massemail.dialog.WaitDialog;
import com.garrania.massemail.entity.EmailDelRequest;
import com.garrania.massemail.entity.EmailDelStoreProjectRequest;
import com.garrania.massemail.entity.EmailInsert;
import com.garrania.massemail.entity.EmailMemAppidInit;
import com.garrania.massemail.entity.EmailSetSendRequest;
import com.garrania.massemail.entity.EmailSetSendStoreProjectRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as the click listener for its own back, send, refresh and interval-save views, all
 * dispatched in onClick.
 */
public class MemberUnSendActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout ll_back,ll_send_email;
    private TextView tv_title,tv_order;
    private TextView tv_select_count,tv_refresh;
    private RecyclerView rv_member_email;
    /**
     * The adapter is built with this same list object, so every load or removal changes it in
     * place and then notifies the adapter; replacing the reference would leave the adapter drawing
     * a stale list.
     */
    private ArrayList<EmailMemAppidInit.EmailMem> alTheMember_email=new ArrayList<>();
    private MemberEmailAdapter memberEmailAdapter;
    /**
     * emailbatchid is overwritten by every non-null init reply, whatever its status, and is echoed
     * back in the set-sent and sendAll requests; flag is the mode string given to the adapter.
     */
    private String promotionid,userId,sessionId,endpoint,emailbatchid,flag;
    private WPService restService;
    private SessionManager session;
    private WaitDialog waitDialog;
    private CartListWebActivity.JSChange jsChange5;
    /**
     * Both ids default to 0 when the extra is missing, and onDestroy treats only a positive value
     * as present, checking stores_id first.
     */
    private int stores_id=0;
    private int project_id=0;
    /**
     * A shared buffer for request id lists: sendAll and both update methods clear it and refill it
     * before assigning it to their request, so a later call refills the same list object.
     */
    ArrayList<EmailInsert.Identity> memappid_arr=new ArrayList<>();
    private LinearLayout ll_email,ll_sender;
    private TextView tv_sender;
    private EditText et_time_set;
    private TextView tv_time_set;
    /**
     * Holds the current send-chain step so MyThread can hand the same Runnable back to postDelayed
     * for the next row.
     */
    Runnable runnable;
    private Prompt3Dialog promptDialog;
    private String promotion_type,str_title,str_incorrect_email_format,str_email_is_empty,str_dear_user;
    private String str_set_smtp,str_not_zero,str_set_success,str_no_empty;
    private String str_whatsapp_not_send_records,str_app_not_send_records,str_email_not_send_records;
    private String str_select_user,str_select_member,str_select_app_user,str_not_chosen;
    private String str_send_thefile;

    private Context ctx;
    private LinearLayout ll_all_select_three;
    private CheckBox cb_select_all_three;
    /**
     * Raised around programmatic setChecked calls on the select-all box, so the listener does not
     * re-tick or clear every row when the box only mirrors the row states.
     */
    private boolean onlyCheckBox_right;

    /**
     * initRestService must run before initView, because initView reads promotion_type, the static
     * SMTP fields and str_time_distance that it sets. initStringValue must also run first, because
     * initView writes those strings into views; only then does the type-specific load start.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx=this;
        setContentView(R.layout.layout_unsend_activity);

        waitDialog = new WaitDialog(this);

        initDialog();
        initRestService();
        initStringValue();
        initView();

        // Type "5" hides the refresh link, so the content-update requests run only for the other
        // types.
        if("5".equals(promotion_type)){
            tv_refresh.setVisibility(View.GONE);
            emailMemappidInit2();
        } else if("1".equals(promotion_type)){
            emailMemappidInitEmail();
        } else {
            emailMemappidInit();
        }
    }

    /**
     * Resolves every user-facing text once from resources so that callbacks and the send thread
     * can read plain fields.
     */
    private void initStringValue() {
        str_incorrect_email_format =ctx.getString(R.string.str_incorrect_email_format);
        str_email_is_empty =ctx.getString(R.string.str_email_is_empty);

        str_set_smtp =ctx.getString(R.string.str_set_smtp);
        str_not_zero=ctx.getString(R.string.str_not_zero);
        str_set_success =ctx.getString(R.string.set_success);
        str_no_empty =ctx.getString(R.string.str_email_not_empty);
        str_dear_user =ctx.getString(R.string.str_dear_user);
        str_whatsapp_not_send_records=ctx.getString(R.string.str_whatsapp_not_send_records);
        str_app_not_send_records=ctx.getString(R.string.str_app_not_send_records);
        str_email_not_send_records=ctx.getString(R.string.str_email_not_send_records);

        str_select_user=ctx.getString(R.string.str_select_user);
        str_select_app_user=ctx.getString(R.string.str_select_app_user);
        str_not_chosen=ctx.getString(R.string.str_not_chosen);
        str_send_thefile= ctx.getString(R.string.send_thefile);
        str_select_member=ctx.getString(R.string.str_select_member);

    }

    /**
     * The dialog carries the row to delete in its obj field, set by del in clickItemDel, so
     * confirm knows which row the user agreed to remove.
     */
    private void initDialog() {
        promptDialog = new Prompt3Dialog(ctx);
        promptDialog.setOnClickListener(new Prompt3Dialog.OnClickListener() {
            @Override
            public void confirm(int flag) {
                if(promptDialog.obj!=null && (promptDialog.obj instanceof EmailMemAppidInit.EmailMem)){
                    EmailMemAppidInit.EmailMem emailMem=(EmailMemAppidInit.EmailMem)promptDialog.obj;
                    String send_whatsapp_msg=emailMem.send_whatsapp_msg;
                    int memappid=emailMem.memappid;
                    int id=emailMem.id;
                    int relative_id=emailMem.ec_mem_relativeid;

                    // A row whose send_whatsapp_msg is "1" is removed only from the local lists
                    // with no server call. Any other row goes through a server delete, using the
                    // email endpoint for type "1" and the store/project endpoint otherwise.
                    if(!"1".equals(send_whatsapp_msg)){
                        if("1".equals(promotion_type)){
                            // done_pos 1 and size 1 mark this single call as the last of its
                            // batch, so its reply closes the wait dialog and refreshes the list.
                            emailDeleteEmail(1,1,memappid,id);
                        } else {
                            emailDelete(1,1,memappid,id,relative_id);
                        }
                    } else {
                        if(alTheMember_email!=null && alTheMember_email.size()>0){
                            alTheMember_email.remove(emailMem);
                            alTheMember_email_selected.remove(emailMem);
                        }
                        memberEmailAdapter.notifyDataSetChanged();
                        setSendCount();
                    }
                }
            }

            @Override
            public void cancel(int flag) {

            }
        });
    }

    //复选框多选
    private ArrayList<EmailMemAppidInit.EmailMem> alTheMember_email_selected=new ArrayList<>();
    /**
     * Rebuilds the selection from the rows' is_check flags. The select-all state is true only when
     * the list is non-empty and every row is checked; for example, with 3 rows of which 2 are
     * checked, the selection holds 2 and the box is unticked. An empty list also unticks the box.
     */
    public void onSingleCheckRight(){
        boolean flag=false;
        if(alTheMember_email!=null && alTheMember_email.size()>0){
            alTheMember_email_selected.clear();

            flag=true;
            for (EmailMemAppidInit.EmailMem emailMem:alTheMember_email) {
                if(!emailMem.is_check){
                    flag=false;
                } else {
                    alTheMember_email_selected.add(emailMem);
                }
            }
        }
        // The guard keeps setChecked from firing the listener's check-all or clear-all effect.
        onlyCheckBox_right =true;
        cb_select_all_three.setChecked(flag);
        onlyCheckBox_right =false;
        setSendCount();
    }

    /**
     * done_pos and size let several delete calls share one wait dialog. Each call shows it, but
     * only the reply where done_pos equals size dismisses it and redraws the list and counters.
     * The server receives the row id, while the local match uses memappid together with
     * ec_mem_relativeid.
     */
    public void emailDelete(int done_pos, int size, int memappid, int id, int relative_id){
        waitDialog.showDialog(null,false);

        EmailDelStoreProjectRequest request=new EmailDelStoreProjectRequest();
        request.userid=userId;
        request.project_id=project_id;
        request.stores_id=stores_id;
        request.id=id;
        restService.whatsappStoreProjectDelete(sessionId, request, new retrofit.Callback<EmailInsert.EmailInsertResponse>() {
            @Override
            public void success(EmailInsert.EmailInsertResponse emailMemAppidInitResponse, Response response) {
                if(emailMemAppidInitResponse.status==-5){
                    Toast.makeText(ctx, emailMemAppidInitResponse.msg, Toast.LENGTH_SHORT).show();
                    AndroidMethod.goToLogin(MemberUnSendActivity.this,session);
                } else if(emailMemAppidInitResponse.status==-1) {
                    Toast.makeText(ctx, emailMemAppidInitResponse.msg, Toast.LENGTH_SHORT).show();
                } else if(emailMemAppidInitResponse.status==1){
                    if(alTheMember_email!=null && alTheMember_email.size()>0){
                        for (EmailMemAppidInit.EmailMem emailMem:alTheMember_email) {
                            int memappid_other=emailMem.memappid;
                            int relative_id_other=emailMem.ec_mem_relativeid;

                            // The loop breaks right after removing, because continuing a for-each
                            // over an ArrayList after a structural change would throw
                            // ConcurrentModificationException. Only the first row that matches is
                            // removed.
                            if(memappid==memappid_other && relative_id==relative_id_other){
                                alTheMember_email.remove(emailMem);
                                alTheMember_email_selected.remove(emailMem);
                                break;
                            }
                        }
                    }

                } else {
                    int statue=emailMemAppidInitResponse.status;
                }

                // This closing step runs for every status, including -5 and -1, as long as this is
                // the last call of the batch.
                if(done_pos==size){
                    waitDialog.dismiss();
                    memberEmailAdapter.notifyDataSetChanged();
                    refreshAndSetCount();
                    setSendCount();
                }

            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(ctx, error.getMessage(), Toast.LENGTH_SHORT).show();
                // On failure the lists are left untouched, and only the last call of the batch
                // closes the dialog.
                if(done_pos==size){
                    waitDialog.dismiss();
                }
            }
        });

    }

    //单个删除
    public void emailDeleteEmail(int done_pos, int size, int memappid, int id){
        // This is the email-type variant: the request carries no project_id, and the reply
        // handling below matches rows on memappid alone.
        waitDialog.showDialog(null,false);

        EmailDelRequest request=new EmailDelRequest();
        request.userid=userId;
        request.stores_id=stores_id;
        request.id=id;
        restService.emailDeleteNew(sessionId, request, new retrofit.Callback<EmailInsert.EmailInsertResponse>() {
            @Override
            public void success(EmailInsert.EmailInsertResponse response, Response response2) {
                if(response.status==-5){
                    Toast.makeText(ctx, response.msg, Toast.LENGTH_SHORT).show();
                    AndroidMethod.goToLogin(MemberUnSendActivity.this,session);
                } else if(response.status==-1) {
                    Toast.makeText(ctx, response.msg, Toast.LENGTH_SHORT).show();
                } else if(response.status==1){
                    // Only alTheMember_email is changed here. The selection list and the send
                    // counter are not updated by this method.
                    if(alTheMember_email!=null && alTheMember_email.size()>0){
                        for (EmailMemAppidInit.EmailMem emailMem:alTheMember_email) {
                            int memappid_other=emailMem.memappid;

                            if(memappid==memappid_other){
                                alTheMember_email.remove(emailMem);
                                break;
                            }
                        }
                    }
                } else {
                    int statue=response.status;
                }

                if(done_pos==size){
                    waitDialog.dismiss();
                    memberEmailAdapter.notifyDataSetChanged();
                    refreshAndSetCount();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e("sss", "" + error.getMessage());
                Toast.makeText(ctx, error.getMessage(), Toast.LENGTH_SHORT).show();

                if(done_pos==size){
                    waitDialog.dismiss();
                }
            }
        });

    }

    /**
     * Reads the launch extras, the logged-in session and locally saved settings. The REST client
     * is built only when the session has a Domain value; that value only gates the build, because
     * the base URL comes from CommonField.hostRoot plus the fixed path.
     */
    private void initRestService() {
        promotionid = getIntent().getStringExtra("promotionid");
        stores_id = getIntent().getIntExtra("stores_id", 0);
        project_id = getIntent().getIntExtra("project_id", 0);
        promotion_type= getIntent().getStringExtra("promotion_type");

        session = new SessionManager(this);
        HashMap<String, String> user = session.getUserDetails();
        endpoint = user.get("Domain");
        userId = user.get("IdUser");
        sessionId = user.get("SessionId");

        if (endpoint != null) {
            String path="/statichtml/bjmovie01";
            RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(CommonField.hostRoot+path).build();
            restService = restAdapter.create(WPService.class);
        }

        String email_address = LocalPreference.getInstance(ctx).getString("email_address");
        String email_pwd = LocalPreference.getInstance(ctx).getString("email_pwd");
        String email_server = LocalPreference.getInstance(ctx).getString("email_server");
        String email_port = LocalPreference.getInstance(ctx).getString("email_port");

        // The SMTP settings are copied into the static CommonUtils fields only when all four are
        // non-empty; otherwise those fields keep whatever values they already held.
        if(email_address!=null && email_address.length()>0
                && email_pwd!=null && email_pwd.length()>0
                && email_server!=null && email_server.length()>0
                && email_port!=null && email_port.length()>0){
            CommonUtils.fromAddress=email_address;
            CommonUtils.fromPwd=email_pwd;
            CommonUtils.mailServerHost=email_server;
            CommonUtils.serverPort=email_port;
        }

        // The saved send interval is in minutes and falls back to time_distance, which is "5",
        // when nothing has been stored yet.
        str_time_distance= LocalPreference.getInstance(ctx).getString("send_email_time_distance");
        if(str_time_distance==null || "".equals(str_time_distance)){
            str_time_distance=""+time_distance;
        }
    }

    /**
     * Binds views and picks the title, the visible panels and the adapter mode from
     * promotion_type. A null type shows the WhatsApp title. A non-null type other than "5" or "1"
     * leaves the title as set in the layout.
     */
    private void initView() {
        ll_back=findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        tv_title=findViewById(R.id.tv_title);

        ll_send_email=findViewById(R.id.ll_send_email);
        tv_order=findViewById(R.id.tv_order);
        tv_order.setOnClickListener(this);

        if(promotion_type==null){
            tv_title.setText(str_whatsapp_not_send_records);
        } else if("5".equals(promotion_type)){
            tv_title.setText(str_app_not_send_records);
            ll_send_email.setVisibility(View.VISIBLE);
        } else if("1".equals(promotion_type)){
            tv_title.setText(str_email_not_send_records);
            ll_send_email.setVisibility(View.VISIBLE);
        }

        tv_select_count=findViewById(R.id.tv_select_count);
        tv_refresh=findViewById(R.id.tv_refresh);
        tv_refresh.setOnClickListener(this);

        rv_member_email=findViewById(R.id.rv_member_email);
        ll_all_select_three=findViewById(R.id.ll_all_select_three);

        // The box starts ticked before its listener is attached, so no row flags change here; rows
        // loaded for type "5" are ticked later to match.
        cb_select_all_three=findViewById(R.id.cb_select_all_three);
        onlyCheckBox_right =true;
        cb_select_all_three.setChecked(true);
        onlyCheckBox_right =false;

        ll_email=findViewById(R.id.ll_email);
        ll_sender=findViewById(R.id.ll_sender);
        tv_sender=findViewById(R.id.tv_sender);
        // The sender line appears only when an SMTP from-address is held in CommonUtils and shows
        // the current settings.
        if(CommonUtils.fromAddress!=null && CommonUtils.fromAddress.length()>0){
            ll_sender.setVisibility(View.VISIBLE);
            tv_sender.setText("發件方："+ CommonUtils.fromAddress+" 密碼："+ CommonUtils.fromPwd+" 服務器："+ CommonUtils.mailServerHost+" 端口："+ CommonUtils.serverPort);
        } else {
            ll_sender.setVisibility(View.GONE);
            tv_sender.setText("");
        }

        et_time_set=findViewById(R.id.et_time_set);
        et_time_set.setText(str_time_distance);

        tv_time_set=findViewById(R.id.tv_time_set);
        tv_time_set.setOnClickListener(this);

        // A user toggle applies to every row. Checked adds all rows to the selection, unchecked
        // leaves it empty, and the counter is then redrawn.
        cb_select_all_three.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(!onlyCheckBox_right){
                    for (EmailMemAppidInit.EmailMem emailMem:alTheMember_email) {
                        emailMem.is_check=b;
                    }


                    alTheMember_email_selected.clear();
                    if(b){
                        alTheMember_email_selected.addAll(alTheMember_email);
                    }

                    memberEmailAdapter.notifyDataSetChanged();
                    setSendCount();
                }
            }
        });


        LinearLayoutManager layoutManager = new LinearLayoutManager(ctx);
        rv_member_email.setLayoutManager(layoutManager);

        // "user" also shows the select-all row, "email" shows the email panel, and every other
        // type uses "unsend".
        if("5".equals(promotion_type)){
            flag="user";
            ll_all_select_three.setVisibility(View.VISIBLE);
        } else if("1".equals(promotion_type)){
            flag="email";
            ll_email.setVisibility(View.VISIBLE);
        } else {
            flag="unsend";
        }

        memberEmailAdapter=new MemberEmailAdapter(ctx,alTheMember_email,flag);
        rv_member_email.setAdapter(memberEmailAdapter);
        clickItemDel();

        jsChange5 = new CartListWebActivity.JSChange();
    }

    /**
     * Shows the selection size after the send label; for example, 3 selected rows give the label
     * followed by "(3)", and an empty selection shows the bare label.
     */
    private void setSendCount() {
        if(alTheMember_email_selected!=null && alTheMember_email_selected.size()>0){
            tv_order.setText(str_send_thefile+"("+alTheMember_email_selected.size()+")");
        } else {
            tv_order.setText(str_send_thefile);
        }
    }

    /**
     * Tapping a row does nothing, and the delete action only asks for confirmation. The server
     * delete happens in initDialog's confirm callback.
     */
    private void clickItemDel() {
        memberEmailAdapter.setOnItemClickListener(new MemberEmailAdapter.OnItemClickListener() {

            @Override
            public void onClick(int position) {
            }

            @Override
            public void del(int position) {
                EmailMemAppidInit.EmailMem emailMem=alTheMember_email.get(position);


                String username=emailMem.fullname;
                // A null fullname becomes "", so the fallback chain below tries relative_name,
                // then e_mail, then mobilenum, then belongings_selfkeep. The first non-empty value
                // names the member in the prompt.
                if(username==null || username.length()<=0) {
                    username="";
                }

                String relative_name=emailMem.relative_name;
                String email=emailMem.e_mail;
                String phone=emailMem.mobilenum;
                String belongings_selfkeep=emailMem.belongings_selfkeep;

                if("".equals(username) || username==null){
                    username=relative_name;
                }
                if("".equals(username) || username==null){
                    username=email;
                }

                if("".equals(username) || username==null){
                    username=phone;
                }
                if("".equals(username) || username==null){
                    username=belongings_selfkeep;
                }

                String str_del_message=ctx.getString(R.string.str_del_member,username);

                // The prompt text is rendered as HTML, and the row itself is handed to the dialog
                // as its obj.
                promptDialog.setUseHtml(true);
                promptDialog.showDialog(emailMem,str_del_message);
            }
        });
    }

    /**
     * Tells the server that one email row was delivered, using the emailbatchid from the last init
     * reply. The reply only shows its message and leaves the local list unchanged; failures are
     * only logged.
     */
    public void emailSetSentEmail(EmailMemAppidInit.EmailMem emailMem){
        EmailSetSendRequest request=new EmailSetSendRequest();
        request.userid=userId;
        request.stores_id=stores_id;
        request.promotionid=promotionid;
        request.emailbatchid=emailbatchid;
        request.id=emailMem.id;

        restService.emailSetSent(sessionId, request, new retrofit.Callback<EmailMemAppidInit.EmailMemAppidInitResponse>() {
            @Override
            public void success(EmailMemAppidInit.EmailMemAppidInitResponse response, Response response2) {
                if(response!=null){
                    if(response.status==-5){
                        Toast.makeText(ctx, response.msg, Toast.LENGTH_SHORT).show();
                        AndroidMethod.goToLogin(MemberUnSendActivity.this,session);
                    } else if(response.status==-1) {
                        Toast.makeText(ctx, response.msg, Toast.LENGTH_SHORT).show();
                    } else if(response.status==1){
                        Toast.makeText(ctx, response.msg, Toast.LENGTH_SHORT).show();

                    } else if(response.status==0){
                        Toast.makeText(ctx, response.msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e("sss", "" + error.getMessage());
            }
        });
    }

    /**
     * The store/project counterpart of emailSetSentEmail, with project_id added to the request.
     * Its reply handling is the same: message only, no list change.
     */
    public void emailSetSent(EmailMemAppidInit.EmailMem emailMem){
        EmailSetSendStoreProjectRequest request=new EmailSetSendStoreProjectRequest();
        request.userid=userId;
        request.project_id=project_id;
        request.promotionid=promotionid;
        request.emailbatchid=emailbatchid;
        request.id=emailMem.id;
        request.stores_id=stores_id;
        restService.whatsappStoreProjectSetSent(sessionId, request, new retrofit.Callback<EmailMemAppidInit.EmailMemAppidInitResponse>() {
            @Override
            public void success(EmailMemAppidInit.EmailMemAppidInitResponse response, Response response2) {
                if(response!=null){
                    if(response.status==-5){
                        Toast.makeText(ctx, response.msg, Toast.LENGTH_SHORT).show();
                        AndroidMethod.goToLogin(MemberUnSendActivity.this,session);
                    } else if(response.status==-1) {
                        Toast.makeText(ctx, response.msg, Toast.LENGTH_SHORT).show();
                    } else if(response.status==1){
                        Toast.makeText(ctx, response.msg, Toast.LENGTH_SHORT).show();

                    } else if(response.status==0){
                        Toast.makeText(ctx, response.msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e("sss", "" + error.getMessage());
            }
        });
    }

    //初始化邮件数据
    public void emailMemappidInitEmail() {
        // Loads the email-type rows. A status-1 reply appends to the current list without clearing
        // it first, then redraws it and the total counter.
        EmailMemAppidInit.EmailMemAppidInitRequest request=new EmailMemAppidInit.EmailMemAppidInitRequest();
        request.userid=userId;
        request.stores_id=stores_id;
        request.promotionid=promotionid;

        restService.emailMemappidInit(sessionId, request, new retrofit.Callback<EmailMemAppidInit.EmailMemAppidInitResponse>() {
            @Override
            public void success(EmailMemAppidInit.EmailMemAppidInitResponse response, Response response2) {
                if(response!=null){
                    if(response.status==-5){
                        Toast.makeText(ctx, response.msg, Toast.LENGTH_SHORT).show();
                        AndroidMethod.goToLogin(MemberUnSendActivity.this,session);
                    } else if(response.status==-1) {

                    } else if(response.status==1){
                        ArrayList<EmailMemAppidInit.EmailMem> data=response.memappid_arr;
                        if(data!=null && data.size()>0){
                            alTheMember_email.addAll(data);
                        }
                        memberEmailAdapter.notifyDataSetChanged();
                        refreshAndSetCount();
                    } else {
                        int statue=response.status;
                    }
                    emailbatchid=response.emailbatchid;
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e("sss", "" + error.getMessage());
            }
        });
    }

    /**
     * The store/project load clears the list as soon as any reply arrives, even before the null
     * check, so a status other than 1 leaves the list empty.
     */
    private void emailMemappidInit() {
        EmailMemAppidInit.EmailMemAppidInitStoreProjectRequest request=new EmailMemAppidInit.EmailMemAppidInitStoreProjectRequest();
        request.userid=userId;
        request.project_id=project_id;
        request.promotionid=promotionid;
        request.stores_id=stores_id;

        String string=new Gson().toJson(request);

        restService.whatsAppStoreProjectMemappidInit(sessionId, request, new retrofit.Callback<EmailMemAppidInit.EmailMemAppidInitResponse>() {
            @Override
            public void success(EmailMemAppidInit.EmailMemAppidInitResponse response, Response response2) {
                alTheMember_email.clear();
                if(response!=null){
                    if(response.status==-5){
                        Toast.makeText(ctx, response.msg, Toast.LENGTH_SHORT).show();
                        AndroidMethod.goToLogin(MemberUnSendActivity.this,session);
                    } else if(response.status==-1) {

                    } else if(response.status==1){
                        ArrayList<EmailMemAppidInit.EmailMem> data=response.memappid_arr;
                        if(data!=null && data.size()>0){
                            alTheMember_email.addAll(data);
                        }
                        memberEmailAdapter.notifyDataSetChanged();
                        refreshAndSetCount();
                    } else {
                        int statue=response.status;
                    }
                    emailbatchid=response.emailbatchid;
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e("sss", "" + error.getMessage());
            }
        });
    }

    /**
     * Loads app-user rows. Like the email loader, it appends without clearing; on status 1 it
     * ticks every row and adds it to the selection, which matches the select-all box starting
     * ticked.
     */
    public void emailMemappidInit2() {
        EmailMemAppidInit.EmailMemAppidInitStoreProjectRequest request=new EmailMemAppidInit.EmailMemAppidInitStoreProjectRequest();
        request.userid=userId;
        request.project_id=project_id;
        request.promotionid=promotionid;
        request.stores_id=stores_id;

        String string=new Gson().toJson(request);

        restService.appUserMemappidInit(sessionId, request, new retrofit.Callback<EmailMemAppidInit.EmailMemAppidInitResponse>() {
            @Override
            public void success(EmailMemAppidInit.EmailMemAppidInitResponse response, Response response2) {
                if(response!=null){
                    if(response.status==-5){
                        Toast.makeText(ctx, response.msg, Toast.LENGTH_SHORT).show();
                        AndroidMethod.goToLogin(MemberUnSendActivity.this,session);
                    } else if(response.status==-1) {

                    } else if(response.status==1){
                        ArrayList<EmailMemAppidInit.EmailMem> data=response.memappid_arr;
                        if(data!=null && data.size()>0){
                            alTheMember_email.addAll(data);
                        }
                        // This loop walks the whole list, not only the new rows, so any rows
                        // already present are ticked and added to the selection as well.
                        for (EmailMemAppidInit.EmailMem emailMem:alTheMember_email) {
                            emailMem.is_check=true;
                            alTheMember_email_selected.add(emailMem);
                        }
                        memberEmailAdapter.notifyDataSetChanged();
                        refreshAndSetCount();
                        setSendCount();
                    } else {
                        int statue=response.status;
                    }
                    emailbatchid=response.emailbatchid;
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e("sss", "" + error.getMessage());
            }
        });
    }

    /**
     * The count shown is the total number of listed rows, not the selection; for example, 12 rows
     * for type "1" give the select-user text followed by "(12)".
     */
    private void refreshAndSetCount() {
        str_title=str_select_member;
        if("5".equals(promotion_type)) {
            str_title=str_select_app_user;
        } else if("1".equals(promotion_type)) {
            str_title=str_select_user;
        }

        if(alTheMember_email!=null && alTheMember_email.size()>0){
            tv_select_count.setText(str_title+"("+alTheMember_email.size()+")");
        } else {
            tv_select_count.setText(str_title);
        }
    }

    /**
     * Dropping the handler's queued steps ends a waiting send chain. Setting start_flag to 1 stops
     * a send already running in MyThread from scheduling the next row.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        start_flag=1;
        if(jsChange5!=null){
            // A store id takes precedence: the project refresh is used only when stores_id is 0 or
            // less.
            if(stores_id>0){
                jsChange5.doRefreshUnsendNum(stores_id+"",promotionid);
            } else if(project_id>0){
                jsChange5.doRefreshUnsendNumProject(project_id+"",promotionid);
            }
        }

        super.onDestroy();
    }

    /**
     * The send button sends emails from the device for type "1"; other types need at least one
     * selected row and then call sendAll. The interval button validates and saves the number of
     * minutes between emails.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_order:
                if("1".equals(promotion_type)){
                    sendEmail();
                } else {
                    if(alTheMember_email_selected!=null && alTheMember_email_selected.size()>0){
                        sendAll();
                    } else {
                        Toast.makeText(ctx, str_not_chosen, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.tv_refresh:
                if("1".equals(promotion_type)){
                    emailUpdateAllEmail();
                } else {
                    emailUpdateAll();
                }
                break;
            case R.id.tv_time_set:
                String str_time_set=et_time_set.getText().toString();
                if(str_time_set!=null && str_time_set.length()>0){
                    // Zero is rejected and the field is reset to the last saved value.
                    if(Integer.parseInt(str_time_set)==0){
                        Toast.makeText(ctx, str_not_zero, Toast.LENGTH_SHORT).show();
                        et_time_set.setText(str_time_distance);
                        clearEditText(et_time_set);
                        return;
                    }
                    LocalPreference.getInstance(ctx).putString("send_email_time_distance", str_time_set);
                    Toast.makeText(ctx, str_set_success, Toast.LENGTH_SHORT).show();
                    clearEditText(et_time_set);
                    // Reading the value back into str_time_distance makes the next getRandomNum
                    // use the new interval.
                    str_time_distance = LocalPreference.getInstance(ctx).getString("send_email_time_distance");
                } else {
                    Toast.makeText(ctx, str_no_empty, Toast.LENGTH_SHORT).show();
                    et_time_set.setText(str_time_distance);
                    clearEditText(et_time_set);
                }
                break;
        }
    }

    /**
     * Starts a send chain only when all four SMTP fields are set and no chain is running
     * (start_flag 0 means one is running).
     */
    private void sendEmail() {
        if(CommonUtils.fromAddress ==null || CommonUtils.fromPwd ==null
                || CommonUtils.mailServerHost ==null || CommonUtils.serverPort ==null){

            Toast.makeText(ctx, str_set_smtp, Toast.LENGTH_SHORT).show();
            return;
        }

        // A run that is still going is left to finish.
        if(start_flag==0){
            return;
        }
        // Each run starts from the first listed row, and start_flag is set before the first step
        // so a second tap returns early.
        email_position=0;
        start_flag=0;

        threadSendEmail();
    }

    /**
     * Send threads post their results through this handler. Because it is static, it is shared by
     * every instance of the activity and is not cleared in onDestroy.
     */
    private static Handler handler_task=new Handler();
    /**
     * Runs the send-chain steps on the main thread; handleMessage closes the wait dialog for any
     * message, and what 1 adds nothing further.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            waitDialog.dismiss();
            switch (msg.what) {
                case 1:
                    break;
            }
        }
    };

    /**
     * Interval text in minutes; getRandomNum turns it into seconds, and postDelayed turns those
     * seconds into milliseconds.
     */
    private String str_time_distance;
    private int time_distance=5;
    /**
     * email_position is the row the chain is working on; start_flag is 0 while a chain runs and 1
     * when idle.
     */
    private int email_position=0;
    private int start_flag=1;
    /**
     * Each step handles the row at email_position. A missing or malformed address gets an error
     * message, and the chain moves on after 1 second. A valid address is marked "2", meaning
     * sending, and is handed to a background thread whose result schedules the next row.
     */
    private void threadSendEmail() {
        runnable=new Runnable() {
            @Override
            public void run() {
                // Past the end of the list the chain stops and returns to idle.
                if(email_position>=alTheMember_email.size()){
                    start_flag=1;
                    return;
                }
                final EmailMemAppidInit.EmailMem item=alTheMember_email.get(email_position);
                final String email=item.e_mail;
                if(email==null || email.length()<=0) {
                    delay_time=1;
                    item.set_send_time=0;
                    item.send_email_msg =str_email_is_empty;
                    memberEmailAdapter.notifyItemChanged(email_position);
                    postDelayed(this,delay_time);
                } else {
                    if(AndroidMethod.checkEmail(email.trim())){
                        item.send_email_msg ="2";//发送中
                        // random_time is the pause before the next row, not before this one, and
                        // it is passed to MyThread so the result handler can schedule that row.
                        final int random_time=getRandomNum();

                        item.set_send_time = 0;
                        memberEmailAdapter.notifyItemChanged(email_position);

                        final String msg=item.emailtext;
                        final String msubject=item.msubject;
                        // The position and size are fixed now, so the result is written to the row
                        // that was sent even if the list or email_position changes meanwhile.
                        final int position=email_position;
                        final int size=alTheMember_email.size();

                        MyThread myThread=new MyThread(item,msg,msubject,position,size,random_time,this);
                        new Thread(myThread).start();

                    } else {
                        delay_time=1;
                        item.set_send_time=0;
                        item.send_email_msg =str_incorrect_email_format;
                        memberEmailAdapter.notifyItemChanged(email_position);
                        postDelayed(this,delay_time);

                    }
                }

            }
        };
        // The first step runs on a later pass of the main loop, not inside sendEmail.
        handler.post(runnable);
    }

    /**
     * Moves to the next row and schedules the step after delay_time_ seconds. On the last row it
     * only marks the chain idle; for example, with 3 rows and email_position 2, the check 2 < 2
     * fails and start_flag becomes 1.
     */
    private void postDelayed(Runnable runnable,int delay_time_){
        if(email_position<alTheMember_email.size()-1){
            email_position++;
            handler.postDelayed(runnable,delay_time_*1000);
        } else {
            start_flag=1;
        }
    }

    /**
     * The pause in seconds used after a skipped row; each skip sets it to 1.
     */
    private int delay_time=0;
    /**
     * Sends one email off the main thread and posts the outcome back through handler_task. Only
     * the blocking sendEmail call runs on the background thread.
     */
    private class MyThread implements Runnable{
        private String msg,msubject,e_mail;
        private EmailMemAppidInit.EmailMem item;
        private int position,size;
        /**
         * This field shadows the outer delay_time and holds the randomized number of seconds to
         * wait before the next row.
         */
        private int delay_time;
        private Runnable runnable;

        public MyThread(EmailMemAppidInit.EmailMem item,String msg,String msubject,int position,int size,int delay_time,Runnable runnable) {
            this.item=item;
            this.e_mail=item.e_mail;
            this.msg=msg;
            this.msubject=msubject;
            this.position=position;
            this.size=size;
            this.delay_time=delay_time;
            this.runnable=runnable;
        }

        @Override
        public void run() {

            // The subject is the trimmed msubject when present. Otherwise it is a greeting built
            // from fullname, and otherwise str_dear_user.
            String title=null;
            if(msubject!=null && msubject.trim().length()>0){
                title=msubject.trim();
            } else {
                String emailto=item.fullname;
                if(emailto!=null && emailto.trim().length()>0){
                    title="尊敬的"+emailto;
                } else{
                    title=str_dear_user;
                }
            }

            // A blocking network send that returns a status string: "1" counts as delivered, and
            // any other value is shown on the row as it is.
            final String str_email_result=CommonUtils.sendEmail(e_mail,title, msg,null);

            handler_task.post(new Runnable() {
                @Override
                public void run() {
                    item.send_email_msg =str_email_result;
                    item.set_send_time=0;
                    memberEmailAdapter.notifyItemChanged(position);

                    // Only a delivered email is reported to the server as sent.
                    if("1".equals(str_email_result)){
                        emailSetSentEmail(item);
                    }

                    // The chain continues only if this was not the last row and start_flag is
                    // still 0. The next row is given its countdown in set_send_time and an empty
                    // message before postDelayed advances email_position to it.
                    if(position<size-1 && start_flag==0){
                        EmailMemAppidInit.EmailMem new_item=alTheMember_email.get(position+1);
                        new_item.set_send_time=delay_time;
                        new_item.send_email_msg ="";
                        memberEmailAdapter.notifyItemChanged(position+1);
                        postDelayed(runnable,delay_time);
                    } else {
                        start_flag=1;
                    }
                }
            });


        }
    }

    /**
     * Returns the pause in seconds as the interval plus or minus 40, since nextInt(80) gives 0 to
     * 79. For example, 5 minutes gives 300, so the result falls between 260 and 339.
     */
    private int getRandomNum() {
        int time_num=Integer.parseInt(str_time_distance)*60;
        Random r = new Random();
        return r.nextInt(80)+time_num-40;
    }

    /**
     * Giving the field focus and then clearing it leaves the field without focus after its value
     * is set.
     */
    private void clearEditText(EditText mEditText){
        mEditText.requestFocus();
        mEditText.clearFocus();
    }

    /**
     * Marks the selected rows sent in one request and sends their id fields as memapp_arr. On
     * status 1 those rows leave the list; the screen closes when none remain, otherwise the
     * counters and selection reset.
     */
    public void sendAll(){
        waitDialog.showDialog(null,false);

        EmailSetSendStoreProjectRequest request=new EmailSetSendStoreProjectRequest();
        request.userid=userId;
        request.project_id=project_id;
        request.stores_id=stores_id;
        request.promotionid=promotionid;
        request.emailbatchid=emailbatchid;

        memappid_arr.clear();
        for (EmailMemAppidInit.EmailMem emailMem:alTheMember_email_selected) {
            int memappid=emailMem.id;
            EmailInsert.Identity identity=new EmailInsert.Identity();
            identity.id=memappid;
            memappid_arr.add(identity);
        }
        request.memapp_arr=memappid_arr;

        String string=new Gson().toJson(request);

        restService.appUserSetSent(sessionId, request, new retrofit.Callback<EmailMemAppidInit.EmailMemAppidInitResponse>() {
            @Override
            public void success(EmailMemAppidInit.EmailMemAppidInitResponse response, Response response2) {
                waitDialog.dismiss();

                if(response.status==-5){
                    Toast.makeText(ctx, response.msg, Toast.LENGTH_SHORT).show();
                    AndroidMethod.goToLogin(MemberUnSendActivity.this,session);
                } else if(response.status==-1) {
                    Toast.makeText(ctx, response.msg, Toast.LENGTH_SHORT).show();
                } else if(response.status==1){
                    Toast.makeText(ctx, response.msg, Toast.LENGTH_SHORT).show();

                    // removeAll drops every listed row that equals a selected one, after which the
                    // selection is cleared.
                    alTheMember_email.removeAll(alTheMember_email_selected);
                    if(alTheMember_email!=null && alTheMember_email.size()==0){
                        // Finishing also triggers onDestroy, which refreshes the unsent count for
                        // the store or project.
                        finish();
                    } else {
                        refreshAndSetCount();

                        alTheMember_email_selected.clear();
                        setSendCount();
                        memberEmailAdapter.notifyDataSetChanged();
                    }

                } else if(response.status==0){
                    Toast.makeText(ctx, response.msg, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void failure(RetrofitError error) {
                waitDialog.dismiss();
                Log.e("sss", "" + error.getMessage());
            }
        });
    }

    //更新邮件内容
    public void emailUpdateAllEmail() {
        // Sends the ids of every listed row and copies the returned emailtext and msubject onto
        // local rows with the same id, so later sends use the updated content.
        waitDialog.showDialog(null,false);

        EmailInsert.EmailInsertRequest request=new EmailInsert.EmailInsertRequest();
        request.userid=userId;
        request.stores_id=stores_id;
        request.promotionid=promotionid;

        memappid_arr.clear();
        for (EmailMemAppidInit.EmailMem emailMem:alTheMember_email) {
            int memappid=emailMem.id;
            EmailInsert.Identity identity=new EmailInsert.Identity();
            identity.id=memappid;
            memappid_arr.add(identity);
        }
        request.memappid_arr=memappid_arr;

        restService.emailUpdateAll(sessionId, request, new retrofit.Callback<EmailMemAppidInit.EmailMemAppidInitResponse>() {
            @Override
            public void success(EmailMemAppidInit.EmailMemAppidInitResponse response, Response response2) {
                waitDialog.dismiss();
                if(response!=null){
                    if(response.status==-5){
                        Toast.makeText(ctx, response.msg, Toast.LENGTH_SHORT).show();
                        AndroidMethod.goToLogin(MemberUnSendActivity.this,session);
                    } else if(response.status==-1) {
                        Toast.makeText(ctx, response.msg, Toast.LENGTH_SHORT).show();
                    } else if(response.status==1){
                        Toast.makeText(ctx, response.msg, Toast.LENGTH_SHORT).show();
                        ArrayList<EmailMemAppidInit.EmailMem> update_arr=response.update_arr;
                        if(update_arr!=null && update_arr.size()>0){
                            for (EmailMemAppidInit.EmailMem emailMem:update_arr) {
                                int memappid=emailMem.id;
                                String msg=emailMem.emailtext;
                                String msubject=emailMem.msubject;

                                // Every local row with a matching id is updated, since the inner
                                // loop does not stop at the first match.
                                for (EmailMemAppidInit.EmailMem emailMem_other:alTheMember_email) {
                                    int memappid_other=emailMem_other.id;

                                    if(memappid_other==memappid){
                                        emailMem_other.emailtext=msg;
                                        emailMem_other.msubject=msubject;

                                    }
                                }
                            }
                        }
                        if(memberEmailAdapter!=null){
                            memberEmailAdapter.notifyDataSetChanged();
                        }
                    } else if(response.status==0){
                        Toast.makeText(ctx, response.msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                waitDialog.dismiss();
                Log.e("sss", "" + error.getMessage());
            }
        });
    }

    /**
     * The store/project counterpart of emailUpdateAllEmail. It sends every listed id and copies
     * the returned img_url and msubject onto local rows with a matching id, without touching
     * emailtext.
     */
    public void emailUpdateAll() {
        waitDialog.showDialog(null,false);

        EmailInsert.EmailInsertStoreProjectRequest request=new EmailInsert.EmailInsertStoreProjectRequest();
        request.userid=userId;
        request.project_id=project_id;
        request.promotionid=promotionid;
        request.stores_id=stores_id;

        memappid_arr.clear();
        for (EmailMemAppidInit.EmailMem emailMem:alTheMember_email) {
            int memappid=emailMem.id;
            EmailInsert.Identity identity=new EmailInsert.Identity();
            identity.id=memappid;
            memappid_arr.add(identity);
        }
        request.memappid_arr=memappid_arr;

        String string=new Gson().toJson(request);

        restService.whatsappStoreProjectUpdateAll(sessionId, request, new retrofit.Callback<EmailMemAppidInit.EmailMemAppidInitResponse>() {
            @Override
            public void success(EmailMemAppidInit.EmailMemAppidInitResponse response, Response response2) {
                waitDialog.dismiss();
                if(response!=null){
                    if(response.status==-5){
                        Toast.makeText(ctx, response.msg, Toast.LENGTH_SHORT).show();
                        AndroidMethod.goToLogin(MemberUnSendActivity.this,session);
                    } else if(response.status==-1) {
                        Toast.makeText(ctx, response.msg, Toast.LENGTH_SHORT).show();
                    } else if(response.status==1){
                        Toast.makeText(ctx, response.msg, Toast.LENGTH_SHORT).show();
                        ArrayList<EmailMemAppidInit.EmailMem> update_arr=response.update_arr;
                        if(update_arr!=null && update_arr.size()>0){
                            for (EmailMemAppidInit.EmailMem emailMem:update_arr) {
                                int memappid=emailMem.id;
                                String img=emailMem.img_url;
                                String msubject=emailMem.msubject;

                                for (EmailMemAppidInit.EmailMem emailMem_other:alTheMember_email) {
                                    int memappid_other=emailMem_other.id;

                                    if(memappid_other==memappid){
                                        emailMem_other.img_url=img;
                                        emailMem_other.msubject=msubject;
                                    }
                                }
                            }
                        }
                        if(memberEmailAdapter!=null){
                            memberEmailAdapter.notifyDataSetChanged();
                        }
                    } else if(response.status==0){
                        Toast.makeText(ctx, response.msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                waitDialog.dismiss();
                Log.e("sss", "" + error.getMessage());
            }
        });
    }
}
