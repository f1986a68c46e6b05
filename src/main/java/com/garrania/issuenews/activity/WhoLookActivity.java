/*
 * Lets the user choose who can see something from four fixed options, and returns the chosen
 * option's label to the caller. The current label arrives as the "text" extra, is marked selected
 * when the list is built, and is replaced by the label of whichever row the user taps. The adapter
 * calls onViewClick for its row views, which installs the tap handler that updates the selection
 * flags through the adapter's view map. The back key, the back arrow and the confirm button all go
 * through back(), which only finishes when a label is held.
 */
package com.garrania.issuenews.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.inter_face.ClickViewListener;
import com.garrania.model.GetUserAccountResult;
import com.garrania.personinfo.PersonInfoBasicAdapter;
import com.garrania.personinfo.PersonInfoGroupItem;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class WhoLookActivity extends BaseYSJActivity implements View.OnClickListener, ClickViewListener {
    private static String path = "";
    private String selectString;

    private LinearLayout back_actionBar, title_linner;
    private EditText editText1;
    private LinearLayout ll_fragement;
    private ListView listView;

    private WPService restService;
    private PersonInfoBasicAdapter personInfoAdapter;
    private String docId;

    private SessionManager session;
    private String sessionId;
    private String endpoint;

    private static final int TAKE_PICTURE = 0x000000;


    private String uploadBuffer;
    private String picPath;
    Uri uri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_person_info);
        getWindow().getAttributes();

        // May be null; back() then does nothing until a row has been tapped.
        selectString = getIntent().getStringExtra("text");
        actionBar = AndroidMethod.getActionBar(this, R.layout.actionbar_common3);
        ((TextView) actionBar.getCustomView().findViewById(R.id.textView_title))
                .setText(getString(R.string.Who_can_see));


        back_actionBar = (LinearLayout) actionBar.getCustomView().findViewById(R.id.back_actionBar);
        // The back arrow and the confirm title both call back(), so both return the current label.
        back_actionBar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.back_actionBar:
                        back();
                        break;
                }
            }
        });
        ((TextView) actionBar.getCustomView().findViewById(R.id.textView_title11))
                .setText(getString(R.string.sure));
        title_linner = (LinearLayout) actionBar.getCustomView().findViewById(R.id.title_linner);
        title_linner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        ll_fragement = (LinearLayout) findViewById(R.id.ll_fragement);
        ll_fragement.setBackgroundColor(Color.WHITE);
        listView = (ListView) findViewById(R.id.listView_personinfo);
        setListView(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed through back(), and false is returned for every key; finishing
        // happens only inside back().
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
        }
        return false;

    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    public void back() {
        // With no label held, nothing happens and the screen stays open; otherwise the label is
        // returned as "result" with RESULT_OK.
        if (selectString != null && !selectString.isEmpty()) {

            Intent data = new Intent();
            data.putExtra("result", selectString);
            setResult(RESULT_OK, data);
            finish();
        }
    }


    private void makeListItems(ArrayList<PersonInfoGroupItem> theList) {
        // A new adapter is made on each call and registers this activity as its click callback,
        // which is how onViewClick gets called.
        personInfoAdapter = new PersonInfoBasicAdapter(this, theList);
        personInfoAdapter.setListItemOnclickListener(this);
        listView.setAdapter(personInfoAdapter);
        personInfoAdapter.notifyDataSetChanged();

    }


    private void makeHeader() {

    }

    private void makeFooter() {

    }

    private void setListView(GetUserAccountResult getUserAccountResult) {
        ArrayList<PersonInfoGroupItem> alGroupItems = new ArrayList<PersonInfoGroupItem>();
        alGroupItems.clear();
        PersonInfoGroupItem peGroupItem = new PersonInfoGroupItem();
        peGroupItem.groupName = getString(R.string.Who_can_see);
        peGroupItem.showGroupLine = false;
        peGroupItem.showBottomButton = false;


        // Builds four rows, each with a label, a caption and the number stored in peItem.value.
        // The value is what onViewClick compares, while the label is what gets returned.
        for (int i = 0; i < 4; i++) {
            PersonInfoGroupItem.Item peItem = new PersonInfoGroupItem.Item();
            peItem.itemName = "";
            peItem.icon = "";
            peItem.arrawBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.select_brown);
            peItem.alSub.clear();
            if (i == 0) {
                peItem.itemName = getString(R.string.Public);
                peItem.itemName2 = getString(R.string.Visible_to_everyone);
                peItem.value = 6;
                peItem.alSub.add("");
            } else if (i == 1) {
                peItem.itemName = getString(R.string.Private);
                peItem.itemName2 = getString(R.string.Only_myself_invisible);
                peItem.value = 2;
                peItem.alSub.add("");
            } else if (i == 2) {
                peItem.itemName = getString(R.string.Circle_of_friends);
                peItem.itemName2 = getString(R.string.Friends_visible);
                peItem.value = 4;
                peItem.alSub.add("");
            } else if (i == 3) {
                peItem.itemName = getString(R.string.focusMe);
                peItem.itemName2 = getString(R.string.FocusMe_visible);
                peItem.value = 5;
                peItem.alSub.add("");
            }

            // Selection goes by label text, so the incoming "text" extra must equal one of the
            // four labels to show a mark; a null selectString leaves all four rows unselected.
            if (peItem.itemName.equals(selectString)) {
                peItem.selected = true;
            } else {
                peItem.selected = false;
            }

            peGroupItem.al.add(peItem);
        }

        alGroupItems.add(peGroupItem);
        makeListItems(alGroupItems);
    }

    @Override
    public void onViewClick(View v) {
        //选择状态
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    PersonInfoBasicAdapter.MyObject mo = (PersonInfoBasicAdapter.MyObject) view.getTag();
                    Integer select_value = (Integer) mo.item.value;
                    // Walks every row view the adapter has recorded in hm_clickView. The entry
                    // whose value matches the tapped one becomes selected and its label becomes
                    // selectString; all others are cleared. For example, tapping the Private row
                    // (value 2) selects it and deselects the rows with values 6, 4 and 5.
                    Set<Map.Entry<View, PersonInfoBasicAdapter.MyObject>> entrySet = personInfoAdapter.hm_clickView.entrySet();
                    for (Map.Entry<View, PersonInfoBasicAdapter.MyObject> vm : entrySet) {
                        View key = vm.getKey();
                        Object value = vm.getValue();
                        View v_temp = key;
                        PersonInfoBasicAdapter.MyObject mo2 = (PersonInfoBasicAdapter.MyObject) value;
                        if (mo2.item.value == select_value) {
                            selectString = mo2.item.itemName;
                            mo2.item.arrawBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.select_brown);
                            mo2.item.selected = true;
                        } else {
                            mo2.item.selected = false;
                        }

                    }
                    // Redraws the rows so the new selected flags show.
                    personInfoAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                }

            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true, so every touch that reaches the activity counts as handled.
        return true;
    }
}
