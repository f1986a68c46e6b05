/*
 * Lets the user view, edit and save one address record through the server API. onCreate reads
 * launch extras, binds views and calls init() to build the Retrofit service; it then either starts
 * a blank record (action_type "add") or fetches the stored one with getAddress(). A successful
 * fetch posts message 1 to addressHandler, and setMessage() copies the record into the views and
 * later dismisses the progress dialog. The region can come from the region picker or from the map
 * picker, whose adCode is resolved by getAreaByAdcode(). Leaving compares the views with the
 * loaded record through isDataUpdated(); saving runs save() then update(), and back() returns the
 * result to the caller and finishes.
 */
package com.garrania.myaddress;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.special.ResideMenu.WebActivity;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.AndroidMethod;
import com.garrania.common.WaitDialog;
import com.garrania.inter_face.DoneListener;
import com.garrania.myaddress.addressbean.AdCodeRequest;
import com.garrania.myaddress.addressbean.AdCodeResult;
import com.garrania.myaddress.addressbean.AddressRequest;
import com.garrania.myaddress.addressbean.GetAddressResult;
import com.garrania.myaddress.addressbean.UpdateLocationEntity;
import com.garrania.myaddress.addressbean.UpdateLocationEntityResult;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Screen state is held in fields shared by the UI callbacks, the two Handlers and the Retrofit
 * callbacks, and all of them touch views, so they are expected to run on the main thread.
 */
public class MyCityActivity extends BaseYSJActivity implements View.OnClickListener {

    private TextView area;
    private LinearLayout ll_more, ll_area2, ll_hide, ll_location, ll_linkman, ll_phonenumber, ll_remark;
    private ImageView ll_more_img;
    /**
     * 0 means the extra contact panel ll_hide is shown and 1 means it is hidden; both setMessage()
     * and the ll_more toggle keep this flag and the arrow icon in step.
     */
    private int isHide = 0;
    private EditText linkman, phonenumber, countrycode, areacode, telnumber, ext, zipcode, particular_address, email, remark, input;
    private LinearLayout title_linner, back_actionBar;
    /**
     * Coordinates as "longitude latitude", sent as request.xy on save; set from the loaded record
     * or the map result, and reset to "" when a different region is picked.
     */
    private String xy = "";
    /**
     * Loaded record used as the baseline by isDataUpdated(), and by update() for the geoloc id and
     * uuid when none came with the intent; add mode starts from a fresh instance.
     */
    private GetAddressResult entity;
    private SessionManager session;
    private String domain;
    private RestAdapter restAdapter;
    private WPService service;
    /**
     * Identity returned by back(); filled by setMessage() from the loaded record, or by update()
     * from the server reply when a new address was created.
     */
    private String id, uuid;
    private String type;
    private WaitDialog waitDialog;
    private String sessionId;

    /**
     * Request codes for startActivityForResult; GO_MODIFY_CODE is the map picker and
     * GO_GET_AREA_CODE the region picker, and they must stay distinct so onActivityResult can tell
     * the replies apart.
     */
    private final static int XX_ADDRESS = 11;
    private final static int GO_MODIFY_CODE = 12;
    private String text;
    private String rmk;
    private String activityName;
    private String action_type;
    private TextView tv_msg, tv_store_msg;
    private String geoloc_id;
    private TextView tv1, tv2, tv3;
    private WebActivity.JSChange1 jsChange1;
    private String geoloc_uuid;
    private String countryname;
    private String provincename;
    private String cityname;
    private String districtname;
    /**
     * Region ids sent on save; "0" marks a level that is absent or was cleared.
     */
    private String countryID;
    private String provinceId;
    private String cityId;
    private String districtId;
    private final static int GO_GET_AREA_CODE = 13;
    private String adCode;
    /**
     * Message 1 is posted from onActivityResult after the map picker returns, so the adCode lookup
     * starts only after the result has been read.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                getAreaByAdcode(adCode);
            }
        }
    };

    /**
     * Static callback used by back() when the caller was CartListWebActivity; it must be set
     * before this screen finishes, or back() catches the resulting exception and still finishes.
     */
    public static DoneListener doneListener;

    /**
     * Launch extras are read first because the view visibility, the required fields in save() and
     * the choice between fetching and adding all depend on them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_city2);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        final Intent intent = getIntent();
        jsChange1 = new WebActivity.JSChange1();
        type = intent.getStringExtra("type");
        action_type = intent.getStringExtra("action_type");
        geoloc_id = intent.getStringExtra("geoloc_id");
        geoloc_uuid = intent.getStringExtra("geoloc_uuid");

        activityName = intent.getStringExtra("activityName");
        text = intent.getStringExtra("text");
        waitDialog = new WaitDialog(this);


        // The same two caller names make contact and address fields mandatory in save() and select
        // the notification path in back().
        if ("CartListWebActivity".equals(activityName) || "WebActivity".equals(activityName)) {
            tv1.setVisibility(View.VISIBLE);
            tv2.setVisibility(View.VISIBLE);
            tv3.setVisibility(View.VISIBLE);
        }

        tv_msg = (TextView) findViewById(R.id.tv_msg);
        tv_store_msg = (TextView) findViewById(R.id.tv_store_msg);

        ll_location = (LinearLayout) findViewById(R.id.ll_location);
        ll_location.setOnClickListener(this);

        ll_area2 = (LinearLayout) findViewById(R.id.ll_area2);
        ll_area2.setOnClickListener(this);

        ll_more = (LinearLayout) findViewById(R.id.ll_more);
        ll_more.setOnClickListener(this);

        ll_hide = (LinearLayout) findViewById(R.id.ll_hide);
        ll_linkman = (LinearLayout) findViewById(R.id.ll_linkman);
        ll_phonenumber = (LinearLayout) findViewById(R.id.ll_phonenumber);
        ll_remark = (LinearLayout) findViewById(R.id.ll_remark);

        // Type "2" hides contact person, phone and remark and shows the store message instead;
        // save() skips the contact checks for this type.
        if (type != null && "2".equals(type)) {
            ll_linkman.setVisibility(View.GONE);
            ll_phonenumber.setVisibility(View.GONE);
            ll_remark.setVisibility(View.GONE);
            tv_store_msg.setVisibility(View.VISIBLE);
        } else {
            ll_linkman.setVisibility(View.VISIBLE);
            ll_phonenumber.setVisibility(View.VISIBLE);
            ll_remark.setVisibility(View.VISIBLE);
            tv_store_msg.setVisibility(View.GONE);
        }

        ll_more_img = (ImageView) findViewById(R.id.ll_more_img);
        linkman = (EditText) findViewById(R.id.editText_linkman);
        phonenumber = (EditText) findViewById(R.id.editText_phonenumber);
        zipcode = (EditText) findViewById(R.id.editText_zipcode);
        particular_address = (EditText) findViewById(R.id.edittext_particular_address);
        area = (TextView) findViewById(R.id.textView_area);
        remark = (EditText) findViewById(R.id.edittext_remark);


        email = (EditText) findViewById(R.id.editText_email);
        countrycode = (EditText) findViewById(R.id.editText_countrycode);
        areacode = (EditText) findViewById(R.id.editText_areacode);
        telnumber = (EditText) findViewById(R.id.editText_telnumber);
        ext = (EditText) findViewById(R.id.editText_ext);
        input = (EditText) findViewById(R.id.editText_input);

        // init() must run before getAddress(), which uses service and sessionId; initTitleView()
        // must run before the add branch, which shows title_linner.
        init();
        initTitleView();

        // In add mode the Save button appears at once; otherwise it stays hidden until
        // getAddress() succeeds. With no network only a toast is shown and nothing is loaded.
        if (CollectUtil.isNetworkConnected(MyCityActivity.this)) {
            if (action_type != null && "add".equals(action_type)) {
                entity = new GetAddressResult();
                title_linner.setVisibility(View.VISIBLE);
            } else {
                waitDialog.startProgressDialog(getString(R.string.loading_now));
                getAddress();
            }
        } else {
            Toast.makeText(this, getString(R.string.bad_net), Toast.LENGTH_SHORT).show();
        }

        // The street field and the free-text field exclude each other: whichever holds text makes
        // the other non-focusable. The fetch is asynchronous, so this first check sees empty
        // fields and later fills are handled by the watchers added below.
        if (particular_address.getText().toString().trim().length() > 0) {
            input.setFocusable(false);
        } else {
            input.setFocusable(true);
            if (input.getText().toString().trim().length() > 0) {
                particular_address.setFocusable(false);
            } else {
                particular_address.setFocusable(true);
            }
        }

        addMyTextChangedListener(particular_address, input);
        addMyTextChangedListener(input, particular_address);

        // Each field also gets a click handler that explains why it cannot be edited when it has
        // been locked.
        addClickListener(particular_address);
        addClickListener(input);
    }

    /**
     * A click on a field that has no focus, because it was locked by the other field, shows
     * str_not_input formatted with hand_input for the street field and Detailed_Address for the
     * free-text field.
     */
    private void addClickListener(final EditText editText) {

        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!editText.hasFocus()){
                    if(editText == particular_address){
                        Toast.makeText(MyCityActivity.this, String.format(getString(R.string.str_not_input), getString(R.string.hand_input)), Toast.LENGTH_SHORT).show();
                    }else if(editText == input){
                        Toast.makeText(MyCityActivity.this, String.format(getString(R.string.str_not_input), getString(R.string.Detailed_Address)), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * While editText holds non-blank text, tempText is locked. On clearing,
     * focusable-in-touch-mode is restored as well, because setFocusable(false) also clears that
     * flag and the field would otherwise stay unreachable by touch.
     */
    private void addMyTextChangedListener(final EditText editText, final EditText tempText){
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().trim().length() > 0) {
					tempText.setFocusable(false);
				} else {
					tempText.setFocusable(true);
					tempText.setFocusableInTouchMode(true);
				}
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Sets the title, the back button and the Save button. Both buttons leave at once with back(0)
     * when nothing changed and ask first otherwise.
     */
    private void initTitleView() {
        TextView centertextView = (TextView) findViewById(R.id.textView_title);
        centertextView.setText(getString(R.string.My_address));

        back_actionBar = (LinearLayout) findViewById(R.id.back_actionBar);
        back_actionBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.back_actionBar) {

                    if (!isDataUpdated()) {
                        back(0);
                    } else {
                        // Choosing Save here runs save(); if validation fails a toast is shown and
                        // the screen stays open. Cancel discards the edits and leaves with
                        // back(0).
                        AlertDialog.Builder builder = new AlertDialog.Builder(MyCityActivity.this);
                        builder.setMessage(getString(R.string.is_save_address));

                        builder.setPositiveButton(getString(R.string.Save), new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                save();
                            }
                        });

                        builder.setNegativeButton(getString(R.string.Cancel), new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                back(0);
                            }
                        });

                        builder.create().show();
                    }
                }
            }
        });

        TextView title11 = (TextView) findViewById(R.id.textView_title11);
        title11.setText(getString(R.string.Save));

        // Hidden until there is something to save: onCreate shows it in add mode and getAddress()
        // shows it after a successful load.
        title_linner = (LinearLayout) findViewById(R.id.title_linner);
        title_linner.setVisibility(View.GONE);
        title_linner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unchanged form leaves with no network call. A changed form asks for
                // confirmation, then checks the network before save(); Cancel in this dialog also
                // leaves without saving.
                if (isDataUpdated()) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(MyCityActivity.this);
                    builder.setMessage(getString(R.string.is_cover_address));

                    builder.setPositiveButton(getString(R.string.sure), new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (CollectUtil.isNetworkConnected(MyCityActivity.this)) {
                                save();
                            } else {
                                Toast.makeText(MyCityActivity.this, getString(R.string.bad_net), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                    builder.setNegativeButton(getString(R.string.Cancel), new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            back(0);
                        }
                    });

                    builder.create().show();
                } else {
                    back(0);
                }
            }
        });
    }

    /**
     * Checks run in a fixed order and the first failure shows its toast and returns, so at most
     * one message appears. The required-field checks apply only when the caller was one of the two
     * web screens; the format checks always apply.
     */
    public void save() {

        if ("CartListWebActivity".equals(activityName) || "WebActivity".equals(activityName)) {

            if (type == null || !"2".equals(type)) {
                if (linkman.getText() == null || linkman.getText().toString().trim().length() == 0) {
                    Toast.makeText(this, getString(R.string.linkman_not_null), Toast.LENGTH_SHORT).show();
                    return;
                } else if (phonenumber.getText() == null || phonenumber.getText().toString().trim().length() == 0) {
                    Toast.makeText(this, getString(R.string.phone_not_null), Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            // The address is accepted when either the street field or the free-text field holds
            // non-blank text, which matches the mutual lock between them.
            if (area.getText() == null || area.getText().toString().trim().length() == 0) {
                Toast.makeText(this, getString(R.string.area_not_null), Toast.LENGTH_SHORT).show();
                return;
            } else if ((particular_address.getText() == null || particular_address.getText().toString().trim().length() == 0)
                    && (input.getText() == null || input.getText().toString().trim().length() == 0)) {
                Toast.makeText(this, getString(R.string.address_not_null), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // Optional fields are validated only when non-empty. The zip code check is on length
        // alone, so "12345" fails and any six characters pass. Only when all pass is the progress
        // dialog shown and update() sent.
        if (!checkPhoneNumber(phonenumber.getText().toString()) && phonenumber.getText().toString().length() != 0) {
            Toast.makeText(this, getString(R.string.phone_format_wrong), Toast.LENGTH_SHORT).show();
        } else if (zipcode.getText().toString().length() != 6 && zipcode.getText().toString().length() != 0) {
            Toast.makeText(this, getString(R.string.post_format_wrong), Toast.LENGTH_SHORT).show();
        } else if (!checkEmail(email.getText().toString()) && email.getText().toString().length() != 0) {
            Toast.makeText(this, getString(R.string.email_format_wrong), Toast.LENGTH_SHORT).show();
        } else {
            waitDialog.startProgressDialog(getString(R.string.Saving));
            update();
        }
    }

    private boolean checkEmail(String email) {
        String pattern = "^[a-z0-9A-Z]([-|_|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
        Pattern p = Pattern.compile(pattern);
        Matcher matcher = p.matcher(email);
        return matcher.matches();
    }

    /**
     * Accepts zero to nineteen ASCII digits with nothing else, so "13800000000" passes,
     * "+8613800000000" fails because of the plus sign, and an empty string matches.
     */
    private boolean checkPhoneNumber(String phonenumber) {
        String pattern = "\\d{0,19}";
        Pattern p = Pattern.compile(pattern);
        Matcher matcher = p.matcher(phonenumber);
        return matcher.matches();
    }

    /**
     * Copies entity.item into the views, writing "" for each null value so that isDataUpdated()
     * sees the same text through textOf(). Runs even when nothing was loaded, so that the dialog
     * dismissal at the end still happens.
     */
    public void setMessage() {

        if (this.entity != null && this.entity.item != null) {

            if (this.entity.item.contact_name != null) {
                linkman.setText("" + this.entity.item.contact_name);
            } else {
                linkman.setText("");
            }

            if (this.entity.item.m_number != null) {
                phonenumber.setText("" + this.entity.item.m_number);
            } else {
                phonenumber.setText("");
            }

            if (this.entity.item.zip_code != null) {
                zipcode.setText("" + this.entity.item.zip_code);
            } else {
                zipcode.setText("");
            }

            countryname = this.entity.item.countryname;
            provincename = this.entity.item.provincename;
            cityname = this.entity.item.cityname;
            districtname = this.entity.item.districtname;

            // Null names become "" before they are joined, so names "A", "B", "C" and a null
            // district give the label "ABC" with no separators, the same string isDataUpdated()
            // builds.
            countryname = countryname == null ? "" : countryname;
            provincename = provincename == null ? "" : provincename;
            cityname = cityname == null ? "" : cityname;
            districtname = districtname == null ? "" : districtname;

            area.setText(countryname + provincename + cityname + districtname);

            // The stored region is sent back on save unless the user picks another one.
            countryID = this.entity.item.country_id;
            provinceId = this.entity.item.province_id;
            cityId = this.entity.item.city_id;
            districtId = this.entity.item.district_id;


            if (this.entity.item.street_name != null) {
                particular_address.setText("" + this.entity.item.street_name);
            } else {
                particular_address.setText("");
            }

            if (this.entity.item.rmk != null) {
                remark.setText("" + this.entity.item.rmk);
            } else {
                remark.setText("");
            }


            // The panel is hidden when all six extra values are null, or when all six are "". Any
            // other mix, for example a null e-mail beside an empty area code, falls to the last
            // branch, which shows the panel and fills each field with its value or "".
            if (this.entity.item.e_mail == null && this.entity.item.l_countrycode == null &&
                    this.entity.item.l_areacode == null && this.entity.item.l_number == null
                    && this.entity.item.l_ext == null
                    && this.entity.item.locfullname == null) {

                isHide = 1;
                ll_hide.setVisibility(View.GONE);
                ll_more_img.setImageResource(R.drawable.arrow_down);

            } else if ("".equals(this.entity.item.e_mail) && "".equals(this.entity.item.l_countrycode) &&
                    "".equals(this.entity.item.l_areacode) && "".equals(this.entity.item.l_number)
                    && "".equals(this.entity.item.l_ext)
                    && "".equals(this.entity.item.locfullname)) {
                // When the panel is hidden its fields are not written and keep their current text.
                isHide = 1;
                ll_hide.setVisibility(View.GONE);
                ll_more_img.setImageResource(R.drawable.arrow_down);
            } else {
                isHide = 0;
                ll_hide.setVisibility(View.VISIBLE);
                ll_more_img.setImageResource(R.drawable.arrow_up);

                if (this.entity.item.e_mail != null) {
                    email.setText("" + this.entity.item.e_mail);
                } else {
                    email.setText("");
                }

                if (this.entity.item.l_countrycode != null) {
                    countrycode.setText("" + this.entity.item.l_countrycode);
                } else {
                    countrycode.setText("");
                }

                if (this.entity.item.l_areacode != null) {
                    areacode.setText("" + this.entity.item.l_areacode);
                } else {
                    areacode.setText("");
                }

                if (this.entity.item.l_number != null) {
                    telnumber.setText("" + this.entity.item.l_number);
                } else {
                    telnumber.setText("");
                }

                if (this.entity.item.l_ext != null) {
                    ext.setText("" + this.entity.item.l_ext);
                } else {
                    ext.setText("");
                }

                if (this.entity.item.locfullname != null) {
                    input.setText("" + this.entity.item.locfullname);

                } else {
                    input.setText("");
                }
            }


            // Id and uuid are stored in the fields and in the session only when both are present.
            if (this.entity.item.geoloc_id != null) {
                if (this.entity.item.uuid != null) {
                    id = this.entity.item.geoloc_id;
                    uuid = this.entity.item.uuid;
                    SessionManager s = new SessionManager(this);
                    s.putGeoIdToSession(id, uuid);
                }
            }
        }

        // Message -1 reaches addressHandler 200 ms later and dismisses the progress dialog started
        // in onCreate.
        addressHandler.sendEmptyMessageDelayed(-1, 200);
    }

    /**
     * Message 1 is posted by a successful getAddress() and fills the form; message -1 is posted by
     * setMessage() and closes the progress dialog.
     */
    public Handler addressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    setMessage();

                    // When the loaded record has coordinates, xy is rebuilt from them, e.g.
                    // longitude 116.4 and latitude 39.9 give "116.4 39.9", and tv_msg reports that
                    // a map position is set.
                    if (entity != null && entity.item != null && entity.item.locgeo_baidu != null &&
                            !"".equals(entity.item.locgeo_baidu)) {
                        xy = entity.item.locgeo_baidu.longitude + " " + entity.item.locgeo_baidu.latitude;

                        // If the "set" text cannot be loaded, the "not set" text is shown instead.
                        try {
                            tv_msg.setText(getString(R.string.str_yes_target));
                        } catch (Exception e) {
                            tv_msg.setText(getString(R.string.str_no_target));
                        }
                    }

                    break;

                case -1:
                    waitDialog.stopProgressDialog();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {

        // Each case either starts a picker for a result or toggles the extra panel in place.
        Intent intent = new Intent();

        switch (v.getId()) {
            case R.id.ll_location:
                // The map picker receives the current street text and tempXY, the coordinates from
                // the load or from the previous map reply; its reply is read under GO_MODIFY_CODE.
                intent = AndroidMethod.getMapIntent(MyCityActivity.this);
                if (particular_address.getText().toString() != null) {
                    intent.putExtra("address", particular_address.getText().toString());
                } else {
                    intent.putExtra("address", "");
                }
                intent.putExtra("xy", tempXY);
                startActivityForResult(intent, GO_MODIFY_CODE);
                break;

            // Flips isHide together with the panel visibility and the arrow icon.
            case R.id.ll_more:
                if (isHide == 0) {
                    isHide = 1;
                    ll_hide.setVisibility(View.GONE);
                    ll_more_img.setImageResource(R.drawable.arrow_down);
                } else {
                    isHide = 0;
                    ll_hide.setVisibility(View.VISIBLE);
                    ll_more_img.setImageResource(R.drawable.arrow_up);
                }
                break;

            // The region picker opens at the loaded region. Any id that is null, "" or "0" is
            // replaced by a default: country "1" and a province, city and district set chosen by
            // AndroidMethod.isInMainLand().
            case R.id.ll_area2:
                String defaultProvinceId, defaultCityId, defaultDistrictId;
                if (AndroidMethod.isInMainLand()) {
                    defaultProvinceId = "2";
                    defaultCityId = "52";
                    defaultDistrictId = "500";
                } else {
                    defaultProvinceId = "33";
                    defaultCityId = "395";
                    defaultDistrictId = "3365";
                }
                intent.setClass(this, UpdateMyCityActivityLocal.class);

                if (entity != null && entity.item != null) {

                    if (entity.item.country_id == null || "".equals(entity.item.country_id) || "0".equals(entity.item.country_id)) {
                        intent.putExtra("country_id", "1");
                    } else {
                        intent.putExtra("country_id", entity.item.country_id);
                    }

                    if (entity.item.province_id == null || "".equals(entity.item.province_id) || "0".equals(entity.item.province_id)) {
                        intent.putExtra("province_id", defaultProvinceId);
                    } else {
                        intent.putExtra("province_id", entity.item.province_id);
                    }

                    if (entity.item.city_id == null || "".equals(entity.item.city_id) || "0".equals(entity.item.city_id)) {
                        intent.putExtra("city_id", defaultCityId);
                    } else {
                        intent.putExtra("city_id", entity.item.city_id);
                    }

                    if (entity.item.district_id == null || "".equals(entity.item.district_id) || "0".equals(entity.item.district_id)) {
                        intent.putExtra("district_id", defaultDistrictId);
                    } else {
                        intent.putExtra("district_id", entity.item.district_id);
                    }
                } else {
                    intent.putExtra("country_id", "1");
                    intent.putExtra("province_id", defaultProvinceId);
                    intent.putExtra("city_id", defaultCityId);
                    intent.putExtra("district_id", defaultDistrictId);
                }
                startActivityForResult(intent, GO_GET_AREA_CODE);

                break;
        }
    }

    /**
     * Coordinates handed to the map picker; set by getAddress() and by each map reply.
     */
    private String tempXY;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Replies without data are ignored for both pickers.
        if (intent == null) {
            return;
        }
        // Map reply: the address, remark, adCode and coordinates are read, and the position is
        // marked as set.
        if (requestCode == GO_MODIFY_CODE && resultCode == RESULT_OK) {
            text = intent.getStringExtra("address");
            rmk = intent.getStringExtra("rmk");
            adCode = intent.getStringExtra("adCode");
            xy = intent.getStringExtra("xy");
            tempXY = xy + "";

            try {
                tv_msg.setText(getString(R.string.str_yes_target));
            } catch (Exception e) {
                tv_msg.setText(getString(R.string.str_no_target));
            }

            // A non-empty adCode other than "900000" is resolved through handler message 1.
            // Otherwise the area label is cleared and every region id set to "0", so save() in a
            // web-screen context then asks for an area.
            if (adCode != null && !"900000".equals(adCode) && adCode.length() != 0) {
                handler.sendEmptyMessage(1);
            } else {
                //clear data
                area.setText("");
                countryID = "0";
                provinceId = "0";
                cityId = "0";
                districtId = "0";
            }

            // The map's address goes into the street field and the free-text field is emptied; by
            // the watchers this locks the free-text field and unlocks the street field.
            particular_address.setText(text);
            input.setText("");
            remark.setText(rmk);
        }

        // Region reply: the four ids are taken as returned. A district value of "0" means the
        // region has no district, so the label stops at the city, e.g. "X", "P", "C", "0" gives
        // "XPC".
        if (requestCode == GO_GET_AREA_CODE && resultCode == RESULT_OK) {
            String countryIdTemp, provinceIdTemp, cityIdTemp, districtIdTemp;
            String countryTmp, provinceTmp, cityTmp, districtTmp;

            countryIdTemp = intent.getStringExtra("countryId");
            provinceIdTemp = intent.getStringExtra("provinceId");
            cityIdTemp = intent.getStringExtra("cityId");
            districtIdTemp = intent.getStringExtra("districtId");

            countryTmp = intent.getStringExtra("country");
            provinceTmp = intent.getStringExtra("province");
            cityTmp = intent.getStringExtra("city");
            districtTmp = intent.getStringExtra("district");

            countryID = countryIdTemp;
            provinceId = provinceIdTemp;
            cityId = cityIdTemp;
            districtId = districtIdTemp;

            String areaContent = "0".equals(districtTmp) ? countryTmp + provinceTmp + cityTmp
                    : countryTmp + provinceTmp + cityTmp + districtTmp;

            // Only a real change of region clears the street text, remark and coordinates, which
            // belonged to the old region; picking the same region again keeps them.
            if (!area.getText().toString().equals(areaContent)) {
                if ("0".equals(districtTmp)) { //no districtTmp
                    area.setText(countryTmp + provinceTmp + cityTmp);
                } else {
                    area.setText(countryTmp + provinceTmp + cityTmp + districtTmp);
                }
                particular_address.setText("");
                remark.setText("");
                xy = "";
            }
        }
    }

    /**
     * The first region in the reply is used. Its own id always goes into districtId, and
     * region_parent_ids lists ancestors nearest first: with three ids, [0] is the city, [1] the
     * province and [2] the country; with two, city becomes "0"; with one, province and city become
     * "0". Any other length leaves those three ids unchanged. An empty reply clears the label and
     * all ids to "0"; a failed call only shows a toast and keeps the previous values.
     */
    public void getAreaByAdcode(String adcode) {
        AdCodeRequest  request = new AdCodeRequest();
        request.adcode = adcode;
        service.getAreaByAdcode(sessionId, request, new Callback<AdCodeResult>() {
            @Override
            public void success(AdCodeResult newsEntityResult, Response response) {
                if (newsEntityResult.item != null && newsEntityResult.item.size() > 0) {
                    area.setText(newsEntityResult.item.get(0).region_full_name);

                    AdCodeResult.item regionItem = newsEntityResult.item.get(0);
                    districtId = "" + regionItem.region_id;
                    if (regionItem.region_parent_ids.length == 3) {
                        countryID = "" + regionItem.region_parent_ids[2];
                        provinceId = "" + regionItem.region_parent_ids[1];
                        cityId = "" + regionItem.region_parent_ids[0];
                    } else if (regionItem.region_parent_ids.length == 2) {
                        countryID = "" + regionItem.region_parent_ids[1];
                        provinceId = "" + regionItem.region_parent_ids[0];
                        cityId = "0";
                    } else if (regionItem.region_parent_ids.length == 1) {
                        countryID = "" + regionItem.region_parent_ids[0];
                        provinceId = "0";
                        cityId = "0";
                    }
                } else {
                    //clear data
                    area.setText("");
                    countryID = "0";
                    provinceId = "0";
                    cityId = "0";
                    districtId = "0";
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(MyCityActivity.this, "failure", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The hardware back key follows the same rules as the title back button: leave at once if
     * unchanged, otherwise ask. The method returns false for every key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isDataUpdated()) {

                AlertDialog.Builder builder = new AlertDialog.Builder(MyCityActivity.this);
                builder.setMessage(getString(R.string.is_save_address));

                builder.setPositiveButton(getString(R.string.Save), new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        save();
                    }
                });

                builder.setNegativeButton(getString(R.string.Cancel), new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        back(0);
                    }
                });

                builder.create().show();
            } else {
                back(0);
            }
        }
        return false;
    }

    /**
     * Flag 0 means leaving without saving and flag 1 means after a successful save. Either way
     * RESULT_OK is set with the street text and the geoloc id and uuid, then the caller is
     * notified and the activity finishes.
     */
    public void back(int flag) {
        Intent intent = new Intent();

        String result = particular_address.getText().toString().trim();
        intent.putExtra("flag", flag);
        intent.putExtra("result", result);
        intent.putExtra("geoloc_id", id);
        intent.putExtra("geoloc_uuid", uuid);

        setResult(RESULT_OK, intent);

        // Leaving add mode without saving passes the intent's geoloc_id and geoloc_uuid back to
        // the calling screen; for WebActivity geoloc_id must parse as an int.
        if (flag == 0 && action_type != null && "add".equals(action_type)) {
            // Any exception, such as parsing a missing geoloc_id or a listener that was never set,
            // is caught so that finish() still runs.
            try {
                if ("CartListWebActivity".equals(activityName)) {
                    Object[] e = new Object[]{geoloc_id, geoloc_uuid};
                    doneListener.jobDone(e);
                } else if ("WebActivity".equals(activityName)) {
                    jsChange1.doJSChange(Integer.parseInt(geoloc_id), geoloc_uuid);
                }
            } catch (Exception e) {
            }
        } else {
            try {
                // After a save the caller is only told to refresh; flag 0 outside add mode
                // notifies no one.
                if (flag == 1) {
                    if ("CartListWebActivity".equals(activityName)) {
                        doneListener.jobDone("CartListWebActivity");
                    } else if ("WebActivity".equals(activityName)) {
                        jsChange1.doJSChange();
                    }
                }
            } catch (Exception e) {
            }
        }

        finish();
    }

    /**
     * The endpoint and session id come from the stored login details, and the request is not
     * logged.
     */
    public void init() {
        // Both values are read from the stored login details; the domain becomes the Retrofit
        // endpoint for every call in this screen.
        session = new SessionManager(getApplicationContext());
        domain = session.getUserDetails().get("Domain");

        sessionId = session.getUserDetails().get("SessionId");

        restAdapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(domain)
                .build();
        service = restAdapter.create(WPService.class);
    }

    /**
     * Sends every field as typed, including empty ones, with the region ids loaded with the
     * address or chosen in this session.
     */
    private void update() {
        String linkman2 = linkman.getText().toString();
        String phonenumber2 = phonenumber.getText().toString();
        String zipcode2 = zipcode.getText().toString();
        String particular_address2 = particular_address.getText().toString();
        String remark2 = remark.getText().toString();
        String email2 = email.getText().toString();
        String countrycode2 = countrycode.getText().toString();
        String areacode2 = areacode.getText().toString();
        String telnumber2 = telnumber.getText().toString();
        String ext2 = ext.getText().toString();
        String input2 = input.getText().toString();

        // Ids from the intent take precedence; otherwise the loaded record's geoloc id and uuid
        // are used.
        final UpdateLocationEntity request = new UpdateLocationEntity();
        if (geoloc_id != null && geoloc_uuid != null) {
            request.geoloc_id = geoloc_id;
            request.uuid = geoloc_uuid;
        } else {
            request.geoloc_id = entity.item.geoloc_id;
            request.uuid = entity.item.uuid;
        }

        request.item.m_number = phonenumber2;
        request.item.zip_code = zipcode2;
        request.item.contact_name = linkman2;
        request.item.street_name = particular_address2;

        request.item.country_id = countryID;
        request.item.province_id = provinceId;
        request.item.city_id = cityId;
        request.item.district_id = districtId;

        request.item.rmk = remark2;

        request.item.e_mail = email2;
        request.item.l_countrycode = countrycode2;
        request.item.l_areacode = areacode2;
        request.item.l_number = telnumber2;
        request.item.l_ext = ext2;
        request.item.locfullname = input2;
        request.xy = xy;

        // geo_type is 1 when the street field has text and 2 when only the free-text field is
        // used.
        if (particular_address2.trim().length() > 0) {
            request.item.geo_type = 1;
        } else {
            request.item.geo_type = 2;
        }

        service.updateMyAddress(sessionId, request, new Callback<UpdateLocationEntityResult>() {
            @Override
            public void success(UpdateLocationEntityResult newsEntityResult, Response response) {

                // A request without geoloc_id creates a new address, so the new id and uuid from
                // the reply are kept for back() to return.
                if (request.geoloc_id == null) {
                    if (newsEntityResult != null && newsEntityResult.item != null) {
                        id = newsEntityResult.item.geoloc_id;
                        uuid = newsEntityResult.item.uuid;
                    }
                }

                // On success the dialog is closed and back(1) finishes the screen; on failure the
                // dialog is closed and the form stays open for another try.
                waitDialog.stopProgressDialog();
                back(1);
            }

            @Override
            public void failure(RetrofitError error) {

                waitDialog.stopProgressDialog();
                Toast.makeText(MyCityActivity.this, "failure", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Each view is compared with textOf() of its loaded value and the first difference returns
     * true; e.g. a null contact name against an empty field counts as unchanged. The area is
     * compared as the joined label, so region ids and coordinates count only through the label or
     * the fields. Without a loaded record or item, it reports no change.
     */
    public boolean isDataUpdated() {

        if (entity != null && entity.item != null) {
            String s = textOf(entity.item.countryname) + textOf(entity.item.provincename) +
                    textOf(entity.item.cityname) + textOf(entity.item.districtname);

            if (!linkman.getText().toString().equals(textOf(entity.item.contact_name))) {
                return true;
            }
            if (!phonenumber.getText().toString().equals(textOf(entity.item.m_number))) {
                return true;
            }
            if (!zipcode.getText().toString().equals(textOf(entity.item.zip_code))) {
                return true;
            }
            if (!area.getText().toString().equals(s)) {
                return true;
            }
            if (!particular_address.getText().toString().equals(textOf(entity.item.street_name))) {
                return true;
            }
            if (!remark.getText().toString().equals(textOf(entity.item.rmk))) {
                return true;
            }
            if (!email.getText().toString().equals(textOf(entity.item.e_mail))) {
                return true;
            }
            if (!countrycode.getText().toString().equals(textOf(entity.item.l_countrycode))) {
                return true;
            }
            if (!areacode.getText().toString().equals(textOf(entity.item.l_areacode))) {
                return true;
            }
            if (!telnumber.getText().toString().equals(textOf(entity.item.l_number))) {
                return true;
            }
            if (!ext.getText().toString().equals(textOf(entity.item.l_ext))) {
                return true;
            }
            if (!input.getText().toString().equals(textOf(entity.item.locfullname))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Null becomes "" and any other value its string form, e.g. the number 5 becomes "5".
     */
    private static String textOf(Object value) {
        return value == null ? "" : "" + value;
    }

    /**
     * The record's id and uuid are sent only when both extras were given, and geoloc_id must then
     * parse as an int. On success the record becomes the baseline, tempXY is seeded for the map
     * picker, Save is shown and the form is filled through message 1. On failure only the dialog
     * closes, so Save stays hidden.
     */
    public void getAddress() {

        AddressRequest request = new AddressRequest();

        if (geoloc_id != null && geoloc_uuid != null) {
            request.setGeoloc_id(Integer.parseInt(geoloc_id));
            request.setUuid(geoloc_uuid);
        }

        service.getAddress(sessionId, request, new Callback<GetAddressResult>() {
            @Override
            public void success(GetAddressResult newsEntityResult, Response response) {
                entity = newsEntityResult;
                if (entity != null && entity.item != null && entity.item.locgeo_baidu != null) {
                    tempXY = entity.item.locgeo_baidu.longitude + " " + entity.item.locgeo_baidu.latitude;
                }
                title_linner.setVisibility(View.VISIBLE);
                addressHandler.sendEmptyMessage(1);
            }

            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
            }
        });
    }
}
