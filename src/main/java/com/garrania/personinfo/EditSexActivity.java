/*
 * Lets the user pick a sex label through SelectSexActivity and returns that label to the caller.
 * The starting label comes from the "sexChar" extra: "M" gives Male, any other non-blank value
 * gives Female, and blank or missing gives Male; a label saved in instance state replaces it. The
 * picker opens on first creation and on each tap of the label, and its result (request 16)
 * replaces the shown text. back(flag) finishes with the trimmed label, using flag 1 from Save and
 * 0 from the back controls.
 */
package com.garrania.personinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrania.R;
import com.garrania.base.BaseYSJActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.setup.SelectSexActivity;

/**
 * EditSexActivity
 * </p>
 * 修改性别
 */
public class EditSexActivity extends BaseYSJActivity implements View.OnClickListener
{

    private String sexChar;
    private TextView textView_sex;
    private Intent intent;
    private LinearLayout title_linner;
    private Boolean selectSexPop=false;
    private LinearLayout back_actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_sex);

        intent = getIntent();
        String text = intent.getStringExtra("text");
        if (text != null && text.trim().length() > 0)
        {
        }
        sexChar = intent.getStringExtra("sexChar");

        String sexText;
        if(sexChar!=null&&sexChar.trim().length()!=0){
            if(sexChar.equals("M")){
                sexText=getString(R.string.Male);
            }else{
                sexText=getString(R.string.Female);
            }
        }else{
            sexText=getString(R.string.Male);
        }
        String actionBarTitle = intent.getStringExtra("actionBarTitle");

        actionBar = AndroidMethod.getActionBar(this, R.layout.actionbar_common3);
        TextView mTitle = (TextView) actionBar.getCustomView().findViewById(R.id.textView_title);
        if (actionBarTitle != null && actionBarTitle.trim().length() > 0)
        {
            mTitle.setText(actionBarTitle);
        }
        else
        {
            mTitle.setText("");
        }
        back_actionBar = (LinearLayout) actionBar.getCustomView().findViewById(R.id.back_actionBar);
        back_actionBar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (v.getId() == R.id.back_actionBar)
                {
                    back(0);
                }
            }
        });

        TextView right=(TextView) actionBar.getCustomView().findViewById(R.id.textView_title11);
        right.setText(getString(R.string.Save));

        title_linner = (LinearLayout) actionBar.getCustomView().findViewById(R.id.title_linner);
        title_linner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back(1);
            }
        });

        textView_sex = (TextView) findViewById(R.id.textView_sex);
        // The saved label wins over the extra, so a choice made before a configuration change
        // survives the rebuild.
        if (savedInstanceState != null && savedInstanceState.getString("sexLabel") != null)
        {
            sexText = savedInstanceState.getString("sexLabel");
        }
        textView_sex.setText(sexText);

        textView_sex.setOnClickListener(this);
        // Opens the picker right away on first creation, so the user lands on the selection screen.
        if (savedInstanceState == null)
        {
            popSelectSex();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The displayed text is stored rather than sexChar, because the label may already differ
        // from the starting extra.
        outState.putString("sexLabel", textView_sex.getText().toString());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id)
        {
            case R.id.textView_sex:
                //选择性别
                popSelectSex();
                break;
            default:
                break;
        }
    }
    private void popSelectSex() {

        selectSexPop=true;
        Intent intent = new Intent(EditSexActivity.this,SelectSexActivity.class);

        // The current label goes to the picker as its "sex" extra.
        intent.putExtra("sex", textView_sex.getText());

        startActivityForResult(intent,16);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The label changes only when data is non-null, the request code is 16 and the result is
        // RESULT_OK; any other return leaves it as it was.
        if(data!=null){
            data.getIntExtra("flag", 0);
            if(requestCode==16){
                if(resultCode==RESULT_OK){
                    Toast.makeText(this,"sex change", Toast.LENGTH_SHORT).show();
                    String result=data.getStringExtra("result");
                    textView_sex.setText(result);
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            back(0);
        }
        return false;
    }

    /**
     * The result is always RESULT_OK, whether the user saved or went back; the caller must check
     * "flag" to tell them apart.
     */
    public void back(int num)
    {

        Intent intent = new Intent();

        String sex = textView_sex.getText().toString().trim();

        intent.putExtra("flag", num);
        intent.putExtra("result", sex);
        setResult(RESULT_OK, intent);
        finish();
    }

}
