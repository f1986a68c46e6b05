/*
 * Runs a share dialog that sends a member's details by phone message or by email. showDialog
 * records the member and channel flag, shows the window, and starts REST calls for member info,
 * promotions and four voucher types. Their callbacks fill list adapters and prefill the recipient
 * fields. Each callback checks a generation number that dismiss bumps, so late replies from an
 * earlier showing are dropped. The confirm button builds a message from the greeting, content and
 * script fields, validates the phone or email, and hands it to ShareMsgLastSureDialog; copy
 * buttons put promotion or voucher text on the clipboard.
 */
package com.garrania.massemail.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.MyListView;
import com.garrania.dialog.MyDialog;
import com.garrania.massemail.adapter.MemberMsgAdapter;
import com.garrania.massemail.adapter.OrderVoucherAdapter;
import com.garrania.massemail.adapter.PromotionAdapter;
import com.garrania.massemail.entity.GetCuxiaoListResponse;
import com.garrania.massemail.entity.GetUserVoucherListRequest;
import com.garrania.massemail.entity.GetUserVoucherListResponse;
import com.garrania.massemail.entity.MemberInfoRequest;
import com.garrania.massemail.entity.MemberInfoResponse;
import com.garrania.massemail.entity.MemberResponse;
import com.garrania.massemail.entity.MemberShare;
import com.garrania.massemail.entity.StoreVoucher;
import com.garrania.massemail.entity.UserVoucher;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ShareMemberMsgDialog extends MyDialog {

    private Context context;
    private TextView tv_share_title;
    private LinearLayout ll_share_mobile;
    private LinearLayout ll_share_email;
    private EditText et_share_phone;
    private TextView tv_country_code;
    private EditText et_share_email;
    private LinearLayout ll_country_code;
    private EditText et_share_content;
    private LinearLayout ll_cancel;
    private LinearLayout ll_sure;
    private ImageView iv_change;
    private TagCountryCodePopupWindow tagSettingPopupWindow;
    private MyListView lv_member_msg,lv_property, lv_promotion;
    private MemberMsgAdapter msgAdapter_member;
    /**
     * Country code chosen from the shared phone's length in setPhoneValue and reset to "852" on
     * dismiss. The send path reads the code from tv_country_code's text instead, so the popup
     * choice changes only the label.
     */
    private String countrycode="852";

    private WPService restService;
    private SessionManager session;
    private String userId;
    private String sessionId;
    private String url;
    private String email;
    private MemberShare memberShare;
    private OrderVoucherAdapter memberVoucherAdapter;
    private PromotionAdapter promotionAdapter;
    private int select_position = 1;
    /**
     * The same list instance is handed to PromotionAdapter in initView, so it is cleared and
     * refilled in place rather than replaced; copyPromotion also reads it.
     */
    private ArrayList<GetCuxiaoListResponse.Promotion> list_promotion;
    private TextView tv_member_phone;
    private TextView tv_member_email;
    private MemberResponse.MemberBean member_info;
    private String member_eamil;
    private String member_phone;
    private LinearLayout ll_property;
    private ImageView iv_property_status;
    private String phone;
    private EditText et_to,et_script;
    private ShareMsgLastSureDialog shareMsgLastSureDialog;
    /**
     * Channel string from showDialog: "email" and the two phone values choose which input block
     * shows and which validation the confirm button runs.
     */
    private String flag;
    private ShareMemberDialog shareMemberDialog;
    private LinearLayout ll_phone_msg;
    private LinearLayout ll_email_msg;
    private ImageView iv_select_customer_email;
    private ImageView iv_select_customer_phone;
    private ImageView iv_select_member_phone;
    private ImageView iv_select_member_email;
    private ImageView iv_promotion_status;
    private TextView tv_property;
    private TextView tv_customer_phone;
    private TextView tv_customer_email;
    private TextView tv_promotion;
    private String str_customer_phone;
    private String str_customer_email;

    private String name;
    /**
     * Generation counter. Each request captures the value at send time, and its callback returns
     * early if dismiss has incremented it since. This way a reply arriving after the dialog
     * closed, or after it was reopened for another member, cannot write into the views.
     */
    private int request_gen;

    private TextView tv_copy;
    private String today_;
    private LinearLayout ll_lv;
    private Gson gson;
    private LinearLayout ll_member;
    private String str_no_empty;
    private String str_member_mobile;
    private String str_member_email;
    private String str_member_name3;
    private String str_addr1;
    private String str_honorific;


    private String str_balance;
    private String str_spending_enough;
    private String str_purchasing_ticket_time;
    private String str_expirydate;
    private String str_copy_succ;
    private String str_desc;
    private String str_activity_date;
    /**
     * Today's date as yyyy-MM-dd, fixed when the dialog is constructed; copyStoreVoucher compares
     * voucher entry dates against it.
     */
    private String today_time;
    private LinearLayout ll_promotion;
    private String str_phone_not_empty;
    private String str_email_not_empty;
    private String str_content_script_not_empty;
    private String str_wrong_format_email;
    private TextView tv_promotion_copy;

    /**
     * Caches the localized labels and messages once, several with a ": " suffix appended here, so
     * later handlers need no resource lookups. The confirm dialog and the Gson instance are also
     * created up front and reused for every showing.
     */
    public ShareMemberMsgDialog(Context context) {
        super(context);
        this.context = context;
        today_time = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        shareMsgLastSureDialog = new ShareMsgLastSureDialog(context);

        gson = new Gson();
        str_no_empty = context.getString(R.string.str_no_empty);
        str_member_mobile = context.getString(R.string.str_member_mobile) + ": ";
        str_member_email = context.getString(R.string.str_member_email) + ": ";
        str_member_name3 = context.getString(R.string.str_member_name3);
        str_addr1 = context.getString(R.string.str_addr1);
        str_honorific = context.getString(R.string.str_honorific);
        str_balance = context.getString(R.string.str_balance) + ": ";
        str_spending_enough = context.getString(R.string.str_spending_enough) + ": ";
        str_purchasing_ticket_time = context.getString(R.string.str_purchasing_ticket_time) + ": ";
        str_expirydate = context.getString(R.string.str_expirydate) + "：";
        str_copy_succ = context.getString(R.string.copy_complete);
        str_desc = context.getString(R.string.str_desc) + "：";
        str_activity_date = context.getString(R.string.str_activity_date) + "：";

        str_phone_not_empty = context.getString(R.string.str_phone_not_empty);
        str_email_not_empty = context.getString(R.string.str_email_not_empty);
        str_content_script_not_empty = context.getString(R.string.str_content_script_not_empty);
        str_wrong_format_email = context.getString(R.string.str_wrong_format_email);

        list_promotion = new ArrayList<>();

    }

    /**
     * Runs on the first show(). initService must come before the requests that showDialog starts
     * after show(), and initView must bind the views before setWindow or any handler uses them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_msg2);

        initService();
        initView();
        setWindow();
    }

    /**
     * Reads the logged-in user id and session id from SessionManager's map; every WPService call
     * passes the session id first and puts the user id in the request body. Builds a Retrofit
     * RestAdapter whose endpoint is the host root plus a fixed path, with logging off.
     */
    private void initService() {
        session = new SessionManager(context);

        HashMap<String,String> userMap = session.getUserDetails();
        userId  = userMap.get("IdUser");
        sessionId  = userMap.get("SessionId");

        url = CommonField.hostRoot +"/statichtml/bjmovie01";
        if(url !=null){
            RestAdapter adapter=new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(url).build();
            restService=adapter.create(WPService.class);
        }
    }

    /**
     * Binds the views and wires them to one shared click listener. Both collapsible sections start
     * expanded: passing the image view itself to setPropertyStatus or setPromotionStatus stores a
     * non-null tag, which the toggle handler reads as open.
     */
    private void initView() {
        ll_share_mobile = findViewById(R.id.ll_share_mobile);
        tv_share_title = findViewById(R.id.tv_share_title);

        ll_country_code = findViewById(R.id.ll_country_code);
        tv_country_code = findViewById(R.id.tv_country_code);
        ll_share_email = findViewById(R.id.ll_share_email);
        et_share_email = findViewById(R.id.et_share_email);
        et_share_phone = findViewById(R.id.et_share_phone);
        et_share_content = findViewById(R.id.et_share_content);
        ll_cancel = findViewById(R.id.ll_cancel);
        ll_sure = findViewById(R.id.ll_sure);
        tv_country_code.setOnClickListener(onClickListener);
        ll_cancel.setOnClickListener(onClickListener);
        ll_sure.setOnClickListener(onClickListener);

        iv_change = findViewById(R.id.iv_change);
        tagSettingPopupWindow = new TagCountryCodePopupWindow(context);
        // The popup choice rewrites only the label, to +86 or +852; it does not touch countrycode.
        // The confirm handler later strips the leading "+" from this label text.
        tagSettingPopupWindow.setOnMyListener(new TagCountryCodePopupWindow.OnMyListener() {
            @Override
            public void onViewClick(View view) {
                switch (view.getId()){
                    case R.id.tv_china:
                        tv_country_code.setText("+86");
                        break;
                    case R.id.tv_hk:
                        tv_country_code.setText("+852");
                        break;
                }
            }
        });
        ll_member = findViewById(R.id.ll_member);
        lv_member_msg = findViewById(R.id.lv_member_msg);
        msgAdapter_member = new MemberMsgAdapter(context,lv_member_msg);
        lv_member_msg.setAdapter(msgAdapter_member);
        lv_member_msg.setFocusable(false);

        lv_property = findViewById(R.id.lv_property);
        memberVoucherAdapter = new OrderVoucherAdapter(context,false);
        lv_property.setAdapter(memberVoucherAdapter);
        lv_property.setFocusable(false);
        ll_property = findViewById(R.id.ll_property);
        iv_property_status = findViewById(R.id.iv_property_status);
        iv_property_status.setOnClickListener(onClickListener);
        setPropertyStatus(iv_property_status);
        tv_property = findViewById(R.id.tv_property);
        tv_copy = findViewById(R.id.tv_copy);
        tv_copy.setOnClickListener(onClickListener);

        et_to = findViewById(R.id.et_to);
        et_script = findViewById(R.id.et_script);

        lv_promotion = findViewById(R.id.lv_promotion);
        promotionAdapter = new PromotionAdapter(context,list_promotion);
        lv_promotion.setAdapter(promotionAdapter);
        lv_promotion.setFocusable(false);
        iv_promotion_status = findViewById(R.id.iv_promotion_status);
        iv_promotion_status.setOnClickListener(onClickListener);
        setPromotionStatus(iv_promotion_status);
        tv_promotion = findViewById(R.id.tv_promotion);
        tv_promotion_copy = findViewById(R.id.tv_promotion_copy);
        tv_promotion_copy.setOnClickListener(onClickListener);
        ll_promotion = findViewById(R.id.ll_promotion);
    }

    /**
     * Stretches the dialog to full screen width and centers it; touches outside the window do not
     * close it.
     */
    private void setWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;

        window.setAttributes(attributes);
        setCanceledOnTouchOutside(false);

    }

    /**
     * Entry point. show() is called before anything touches the views, because the first show()
     * runs onCreate, which binds the views and builds restService. Calling setPhoneValue or the
     * requests first would hit null fields. A flag other than the three known values leaves both
     * input blocks at their current visibility, though the title still names it.
     */
    public void showDialog(MemberShare memberShare, String flag, ShareMemberDialog shareMemberDialog) {
        this.memberShare = memberShare;
        this.flag = flag;
        this.shareMemberDialog = shareMemberDialog;
        show();

        if("WhatsApp".equals(flag)||"SMS".equals(flag)){
            ll_share_mobile.setVisibility(View.VISIBLE);
            ll_share_email.setVisibility(View.GONE);
        }else if("email".equals(flag)){
            ll_share_email.setVisibility(View.VISIBLE);
            ll_share_mobile.setVisibility(View.GONE);
        }
        String str_title = context.getString(R.string.str_send_to, flag);
        tv_share_title.setText(str_title);

        setPhoneValue(memberShare.phone);

        getMemberInfo(memberShare);
        getPromotionList();
    }

    /**
     * Guesses the dialling code from length: an 11-character number gets 86, and any other
     * non-empty value gets 852, as does a null or empty one. For example, an 8-digit number yields
     * the label "+852" and fills the phone field. An empty phone leaves the field as the last
     * dismiss cleared it.
     */
    private void setPhoneValue(String phone) {
        if(phone!=null && phone.length()>0){
            if(phone.length()==11){
                countrycode="86";
            }else{
                countrycode="852";
            }
            et_share_phone.setText(phone);
        }else{
            countrycode="852";
        }
        tv_country_code.setText("+" + countrycode);
    }

    /**
     * Fetches one voucher type for the member. goGetVouchers fires four of these in parallel, so
     * each successful reply merges with what the adapter already holds: it copies the adapter's
     * current list, appends its own vouchers, and pushes the combined list back. Arrival order
     * therefore decides list order.
     */
    private void getUserVoucherList(MemberResponse.MemberBean member_info, int voucher_type) {
        GetUserVoucherListRequest request = new GetUserVoucherListRequest();
        request.userid = userId;
        request.stores_id = Integer.parseInt(memberShare.store_id);
        request.memappid = member_info.memappid;
        request.voucher_type = voucher_type;
        final int gen = request_gen;

        restService.getUserVoucherList(sessionId, request, new Callback<GetUserVoucherListResponse>() {
            @Override
            public void success(GetUserVoucherListResponse getMyCardListResponse, Response response2) {
                if (gen != request_gen) return;
                // Status -5 means the session is no longer valid: the server message is shown and
                // the user is sent to login.
                if(getMyCardListResponse.status==-5){
                    String msg = getMyCardListResponse.msg;
                    Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
                    // goToLogin receives the context cast to Activity, so the dialog must be
                    // constructed with an Activity context or this cast throws ClassCastException.
                    AndroidMethod.goToLogin((Activity) context,session);
                    return;
                } else if (getMyCardListResponse.status == 1) {
                    if (getMyCardListResponse.voucher_list!=null && getMyCardListResponse.voucher_list.size()>0){
                        ArrayList<StoreVoucher> list_voucher = new ArrayList<>();
                        ArrayList<StoreVoucher> voucherBeans = memberVoucherAdapter.getVoucherBeans();
                        list_voucher.addAll(voucherBeans);
                        // Each UserVoucher becomes a StoreVoucher by serializing it to JSON and
                        // parsing it back, so only fields with matching JSON names carry over. A
                        // voucher that fails conversion is skipped silently, and the rest still
                        // appear.
                        for(UserVoucher userVoucher:getMyCardListResponse.voucher_list){
                            try {
                                String string = gson.toJson(userVoucher);
                                StoreVoucher storeVoucher = gson.fromJson(string, StoreVoucher.class);
                                list_voucher.add(storeVoucher);
                            }catch (Exception e){

                            }
                        }
                        memberVoucherAdapter.updateData(null, list_voucher);

                        // The count label shows the merged total: three vouchers already shown
                        // plus two in this reply gives 5.
                        tv_property.setText(context.getString(R.string.str_member_property_count,list_voucher.size()));
                        ll_property.setVisibility(View.VISIBLE);
                    }

                    // Visibility is decided again from the adapter's count, so a type with no
                    // vouchers hides the section only if nothing from the other types has arrived
                    // either.
                    if (memberVoucherAdapter!=null && memberVoucherAdapter.getCount()>0){
                        ll_property.setVisibility(View.VISIBLE);
                    }else {
                        ll_property.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // Network or parsing failures are only logged; the section keeps whatever earlier
                // replies put there.
                Log.e("sss", "request failed", retrofitError);
            }
        });
    }


    /**
     * Loads the store's promotions using the voucher request type with only user and store set.
     * Status -1 is ignored. Status 1 with a non-empty list shows the section and its count; status
     * 1 with an empty or null list hides the section.
     */
    private void getPromotionList() {
        GetUserVoucherListRequest request = new GetUserVoucherListRequest();
        request.userid = userId;
        request.stores_id = Integer.parseInt(memberShare.store_id);
        String  requestString = new Gson().toJson(request);
        final int gen = request_gen;

        restService.getCuxiaoList(sessionId, request, new Callback<GetCuxiaoListResponse>() {
            @Override
            public void success(GetCuxiaoListResponse getCuxiaoListResponse, Response response2) {
                if (gen != request_gen) return;
                int status = getCuxiaoListResponse.status;
                if(getCuxiaoListResponse.status==-5){
                    String msg = getCuxiaoListResponse.msg;
                    Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
                    AndroidMethod.goToLogin((Activity) context,session);
                } else if(status==-1){

                }else if (status == 1) {
                    if(getCuxiaoListResponse.list !=null && getCuxiaoListResponse.list.size()>0){
                        ll_promotion.setVisibility(View.VISIBLE);
                        // Replaces the list the adapter holds (the dialog is reused for each
                        // member). The adapter is refreshed below for every non-login response.
                        list_promotion.clear();
                        list_promotion.addAll(getCuxiaoListResponse.list);
                        int size = list_promotion.size();
                        tv_promotion.setText(context.getString(R.string.str_promotion_count,size));
                    }else{
                        ll_promotion.setVisibility(View.GONE);
                    }
                }
                promotionAdapter.notifyDataSetChanged();
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                Log.e("sss", "request failed", retrofitError);
            }
        });
    }

    /**
     * Loads the member's profile. On status 1 with a non-null bean, the bean is kept in
     * member_info and drives the info list, the voucher loading and the prefilled fields. Status
     * -1 and any other non-login status leave the views unchanged.
     */
    private void getMemberInfo( MemberShare memberShare) {
        MemberInfoRequest request = new MemberInfoRequest();
        // Integer.parseInt throws NumberFormatException for a null or non-numeric store id or
        // memappid, before any request is sent.
        request.stores_id = Integer.parseInt(memberShare.store_id);
        request.userid  = userId;
        request.memappid = Integer.parseInt(memberShare.memappid);
        String  requestString = new Gson().toJson(request);
        final int gen = request_gen;

        restService.getMemberInfo(sessionId, request, new retrofit.Callback<MemberInfoResponse>() {
            @Override
            public void success(MemberInfoResponse memberInfoResponse, Response response2) {
                if (gen != request_gen) return;
                int status = memberInfoResponse.status;
                if(memberInfoResponse.status==-5){
                    String msg = memberInfoResponse.msg;
                    Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
                    AndroidMethod.goToLogin((Activity) context,session);
                    return;
                } else if(status==-1){

                }else if(status==1){
                    if((member_info = memberInfoResponse.list ) !=null ){
                        if (member_info != null) {
                            setMemberInfoAdapter(member_info);
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e("sss", "request failed", error);
            }
        });
    }

    /**
     * Builds five labelled rows from the member bean for the info list, the last a card link
     * ending in memapp_sn, then starts voucher loading. The greeting name and email are prefilled
     * only when non-empty, so an empty server value leaves those fields as they are.
     */
    private void setMemberInfoAdapter(MemberResponse.MemberBean member_info) {
        String fullname = member_info.fullname;
        String email = member_info.e_mail;

        ArrayList msgBeans = new ArrayList<>();
        AndroidMethod.addMsgBean(msgBeans,"会员名称: ",fullname,true);
        AndroidMethod.addMsgBean(msgBeans,"会员电话: ",member_info.mobilenum,true);
        AndroidMethod.addMsgBean(msgBeans,"会员地址: ",member_info.belongings_selfkeep,true);
        AndroidMethod.addMsgBean(msgBeans,"会员邮箱: ",member_info.e_mail,true);
        AndroidMethod.addMsgBean(msgBeans,"会员卡url: ","https://shop.example/statichtml/bjmovie01/estores/Voucher/Vipcard/index/sn/" +member_info.memapp_sn,true);

        msgAdapter_member.updateData(msgBeans);

        goGetVouchers(member_info);

        if(fullname!=null && fullname.length()>0){
            et_to.setText(fullname);
        }

        if(email!=null && email.length()>0){
            et_share_email.setText(email);
        }
    }

    /**
     * Clears the voucher list first, because each getUserVoucherList reply appends to what the
     * adapter holds. Then it requests voucher types 1 through 4, one call each; the loop stops
     * before 5.
     */
    private void goGetVouchers(MemberResponse.MemberBean member_info) {
        memberVoucherAdapter.updateData(null,null);
        for (int i = 1; i < 5; i++) {
            getUserVoucherList(member_info,i);
        }
    }

    /**
     * Besides closing, bumps request_gen so pending callbacks ignore their replies, restores the
     * default code, re-expands both sections and empties every input, so the next showDialog
     * starts blank. The adapters' data is not cleared here.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        request_gen++;
        countrycode="852";
        setPropertyStatus(iv_property_status);
        setPromotionStatus(iv_promotion_status);

        clearFocus();

    }

    /**
     * Empties and unfocuses the five text inputs; called from dismiss.
     */
    private void clearFocus() {
        et_share_phone.setText("");et_share_content.setText("");et_share_email.setText("");
        et_to.setText("");et_script.setText("");

        et_share_phone.clearFocus();et_share_content.clearFocus();et_share_email.clearFocus();
        et_to.clearFocus();et_script.clearFocus();
    }

    /**
     * One listener serves every clickable view, switching on the view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_country_code:

                    tagSettingPopupWindow.showPopupWindow(v,iv_change);

                    break;
                case R.id.ll_cancel:

                    dismiss();

                    break;
                case R.id.ll_sure:
                    String phone = et_share_phone.getText().toString();
                    String share_content = et_share_content.getText().toString();
                    String share_email = et_share_email.getText().toString();
                    String country_code = tv_country_code.getText().toString();

                    String str_to = et_to.getText().toString();
                    String str_script = et_script.getText().toString();
                    // content is what the confirm dialog receives. sendContent holds only the
                    // content and script text and is used just to test that the message has a
                    // body, so a greeting name alone is rejected. Example: name "Lee", content
                    // "Hi" and an empty script give content = honorific + "Lee :\nHi\n" and
                    // sendContent = "Hi\n".
                    String content = "";
                    String sendContent = "";

                    if(str_to!=null && str_to.length()>0){
                        String strName = str_honorific + str_to;
                        content += strName + " :\n";
                    }

                    if(share_content!=null && share_content.length()>0){
                        // Only when name equals "email" is link-like content wrapped in an anchor
                        // tag, and only in content; sendContent always gets the raw text.
                        if("email".equals(name)){
                            if(AndroidMethod.isLink(share_content)){
                                String scriptStr = "<a href='"+share_content+"'>"+share_content+"</a>";
                                content += scriptStr +"\n";
                            }else {
                                content += share_content +"\n";
                            }
                            sendContent += share_content +"\n";
                        }else {
                            content += share_content +"\n";
                            sendContent += share_content +"\n";
                        }
                    }
                    if(str_script!=null && str_script.length()>0){
                        String scriptStr = str_script;
                        content += scriptStr;
                        sendContent += scriptStr;
                    }
                    // Drops the first character, the "+" that setPhoneValue and the popup put on
                    // the label, so "+852" becomes "852", which is prefixed to the typed phone
                    // number.
                    String g_country_code = country_code.substring(1);

                    // Phone channels need both a phone and a body. Otherwise one toast is shown,
                    // and a missing phone is reported before a missing body.
                    if("WhatsApp".equals(flag)){
                        if(phone!=null && phone.length()>0 && sendContent!=null && sendContent.length()>0){
                            shareMsgLastSureDialog.showDialog(flag,g_country_code+ phone,content,ShareMemberMsgDialog.this,shareMemberDialog);
                        }else{
                            if(phone==null || "".equals(phone)){
                                Toast.makeText(context,str_phone_not_empty,Toast.LENGTH_LONG).show();
                            }else if(sendContent==null ||"".equals(sendContent)){
                                Toast.makeText(context,str_content_script_not_empty,Toast.LENGTH_LONG).show();
                            }
                        }
                    }else if("SMS".equals(flag)){
                        if(phone!=null && phone.length()>0 && sendContent!=null && sendContent.length()>0){
                            shareMsgLastSureDialog.showDialog(flag,g_country_code+ phone,content,ShareMemberMsgDialog.this,shareMemberDialog);
                        }else{
                            if(phone==null || "".equals(phone)){
                                Toast.makeText(context,str_phone_not_empty,Toast.LENGTH_LONG).show();
                            }else if(sendContent==null ||"".equals(sendContent)){
                                Toast.makeText(context,str_content_script_not_empty,Toast.LENGTH_LONG).show();
                            }
                        }

                    }else if("email".equals(flag)){

                        // getEmailString trims and validates the address. An invalid address shows
                        // its own toast and returns null, so the handler returns without opening
                        // the confirm dialog, which receives the trimmed address.
                        if(share_email!=null && share_email.length()>0 && sendContent!=null && sendContent.length()>0){
                            String share_email2 = share_email;
                            if(share_email!=null && share_email.length()>0){
                                share_email2 = getEmailString(share_email);
                                if(share_email2 == null) return;
                            }

                            shareMsgLastSureDialog.showDialog(flag,share_email2,content,ShareMemberMsgDialog.this,shareMemberDialog);
                        }else{
                            if(share_email==null || "".equals(share_email)){
                                Toast.makeText(context,str_email_not_empty,Toast.LENGTH_LONG).show();
                            }else if(share_email!=null && share_email.length()>0 && getEmailString(share_email) == null){
                                return;
                            }
                            else if(sendContent==null ||"".equals(sendContent)){
                                Toast.makeText(context,str_content_script_not_empty,Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                    break;
                case R.id.tv_copy:
                    // Copies only when the adapter has vouchers; the list is the merged result of
                    // all four type requests.
                    ArrayList<StoreVoucher> voucherBeans = memberVoucherAdapter.getVoucherBeans();
                    if(voucherBeans!=null && voucherBeans.size()>0){
                        copyStoreVoucher(voucherBeans);
                    }
                    break;

                case R.id.iv_property_status:
                        // A null tag means collapsed. Passing the view itself stores a non-null
                        // tag that marks expanded, and passing null collapses.
                        if(iv_property_status.getTag()==null){
                            setPropertyStatus(iv_property_status);
                        }else{
                            setPropertyStatus(null);
                        }
                    break;
                case R.id.iv_promotion_status:
                        if(iv_promotion_status.getTag()==null){
                            setPromotionStatus(iv_promotion_status);
                        }else{
                            setPromotionStatus(null);
                        }
                    break;

                case R.id.tv_promotion_copy:
                    if(list_promotion!=null && list_promotion.size()>0){
                        copyPromotion(list_promotion);
                    }
                    break;
            }
        }
    };


    /**
     * The tag doubles as open/closed state. Any non-null object means expanded: the retract icon
     * shows along with the voucher list. Null shows the spread icon and hides the list.
     */
    private void setPropertyStatus(Object object){
        iv_property_status.setTag(object);

        if(object==null){
            iv_property_status.setImageResource(R.drawable.icon_spread);
            lv_property.setVisibility(View.GONE);
        }else{
            iv_property_status.setImageResource(R.drawable.icon_retract);
            lv_property.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Same tag scheme as setPropertyStatus, applied to the promotion list and its icon.
     */
    private void setPromotionStatus(Object object){
        iv_promotion_status.setTag(object);
        if(object==null){
            iv_promotion_status.setImageResource(R.drawable.icon_spread);
            lv_promotion.setVisibility(View.GONE);
        }else{
            iv_promotion_status.setImageResource(R.drawable.icon_retract);
            lv_promotion.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Builds an HTML string starting with "<br/>", with one block per promotion separated by
     * another "<br/>". Each block holds the name in 【】 brackets, the description passed through
     * AndroidMethod.fromHtml when present, then the activity date label with start and end joined
     * by "-". The whole string goes through AndroidMethod.fromHtml again before being placed on
     * the clipboard; the success toast is shown first.
     */
    private void copyPromotion(ArrayList<GetCuxiaoListResponse.Promotion> list) {
        StringBuffer stringBuffer = new StringBuffer();
        int i = 0;

        stringBuffer.append("<br/>");
        for(GetCuxiaoListResponse.Promotion cuxiao: list){
            if(i>0) stringBuffer.append("<br/>");
            i++;

            stringBuffer.append("【"+cuxiao.promotion_name +"】");
            String htmltext = cuxiao.htmltext;
            if(htmltext!=null && htmltext.length()>0){
                AndroidMethod.appendKeyValue(stringBuffer,":  ", "" + AndroidMethod.fromHtml(htmltext), false);
                stringBuffer.append("<br/>");
            }
            AndroidMethod.appendKeyValue(stringBuffer,str_activity_date, cuxiao.start_time +"-"+ cuxiao.end_time, false);
        }

        String result = String.valueOf(AndroidMethod.fromHtml(stringBuffer.toString()));
        Toast.makeText(context,str_copy_succ,Toast.LENGTH_LONG).show();
        AndroidMethod.putTextIntoClip(context, result );
    }

    /**
     * Returns the trimmed address when AndroidMethod.checkEmail accepts it. Otherwise it shows the
     * format toast itself and returns null, so callers only need to stop on null.
     */
    private String getEmailString(String share_email) {
        String share_email2 = share_email.trim();
        boolean isEmail =  AndroidMethod.checkEmail(share_email2) ;

        if(!isEmail) {
            Toast.makeText(context,str_wrong_format_email,Toast.LENGTH_LONG).show();
            share_email2 = null;
        }
        return share_email2;
    }

    /**
     * Picks out vouchers whose enterdate falls on today_time, comparing only the day part. Entries
     * with no date or an unparseable one are left out of today's list, and parse errors are
     * printed. Both today's list and the full list go to getVoucherShareMsg2, whose result is
     * passed through fromHtml and placed on the clipboard.
     */
    private void copyStoreVoucher(ArrayList<StoreVoucher> voucherBeans) {
        StringBuffer stringBuffer = new StringBuffer();

        ArrayList<StoreVoucher> today_voucherBeans = new ArrayList<>();

        for(StoreVoucher voucherBean:voucherBeans){
            String time = voucherBean.enterdate;
            if(time!=null && time.length()>0){
                try {
                    String s1 = stringToDate(time);
                    if(today_time.equals(s1)){
                        today_voucherBeans.add(voucherBean);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        stringBuffer.append(AndroidMethod.getVoucherShareMsg2(context,null,null, today_voucherBeans,voucherBeans));
        String result = String.valueOf(AndroidMethod.fromHtml(stringBuffer.toString()));
        Toast.makeText(context,str_copy_succ,Toast.LENGTH_LONG).show();
        AndroidMethod.putTextIntoClip(context, result );
    }
    /**
     * Reduces a "yyyy-MM-dd HH:mm" timestamp to "yyyy-MM-dd". Text not matching the pattern throws
     * ParseException, which copyStoreVoucher catches. SimpleDateFormat.parse ignores trailing text
     * after the pattern, so a value that also carries seconds still parses.
     */
    private String stringToDate(String time)
            throws ParseException {
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm");
        Date date = formatter.parse(time);
        SimpleDateFormat formatter1 = new SimpleDateFormat(
                "yyyy-MM-dd");//格式化
        String dateString = formatter1.format(date);

        return dateString;
    }
}
