/*
 * Lets the user pick a reimbursement subject from a two-level list of first-level SubjectBean rows
 * that can expand into their Subject children. The rows come from the static
 * ReimburseActivity.subjectBeans cache when it holds entries; otherwise they come from the
 * getAllPacct request. The starting choice arrives as id_f and id_c, and the adapter reports taps
 * through setId, which updates idF_new and idC_new. The confirm button is enabled only when that
 * pair differs from the starting one. Confirming returns the chosen ids and names as the activity
 * result and writes the current rows back into the shared cache.
 */
package com.garrania.reimburse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrania.R;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.collect.util.CollectUtil;
import com.garrania.reimburse.adapter.SelectSubjectAdapter;
import com.garrania.reimburse.bean.GetAllPacct;
import com.garrania.reimburse.utils.ReimburseUtils;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SelectSubjectActivity extends BaseYSJActivity implements View.OnClickListener{

    private LinearLayout back_actionBar;
    private TextView textView_title;
    private TextView textView_title11;
    private LinearLayout title_linner;
    private ListView listView;
    /**
     * Rows shown by the list, holding both SubjectBean and Subject objects. The adapter gets this
     * same list object and inserts or removes children in it when rows expand or collapse.
     */
    private ArrayList<Object> os = new ArrayList<>();
    private String project_id;
    //显示当前界面的大类
    public int idF, idC;
    public int idF_new, idC_new;
    private String name_C, name_F;
    private WPService restService;
    private SelectSubjectAdapter selectSubjectAdapter;

    private int color_text_select, color_text_unselect;
    private String str_bad_net;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_subject);
        setSwipeBackEnable(false);
        str_bad_net = getString(R.string.bad_net);
        color_text_select = getResources().getColor(R.color.color_text_select);
        color_text_unselect = getResources().getColor(R.color.color_text_unselect);
        Intent intent = getIntent();
        project_id = intent.getStringExtra("project_id");
        // Both pairs start equal, so confirm stays disabled until a different subject is tapped. A
        // missing extra reads as 0.
        idF_new = idF = intent.getIntExtra("id_f",0);
        idC_new = idC = intent.getIntExtra("id_c",0);


        // The adapter must exist before either data path below, because both call
        // notifyDataSetChanged on it.
        initView();
        if(ReimburseActivity.subjectBeans != null && ReimburseActivity.subjectBeans.size() > 0){
            // When ReimburseUtils.isOk is set, the cached rows are shown directly. Otherwise they
            // are rebuilt with getSubjectList for idF, and the cache is replaced with the result
            // before display.
            if(ReimburseUtils.isOk){
                os.addAll(ReimburseActivity.subjectBeans);
            } else {
                ArrayList<Object> os1 = ReimburseUtils.getSubjectList(idF,ReimburseActivity.subjectBeans);
                ReimburseActivity.subjectBeans.clear();
                ReimburseActivity.subjectBeans.addAll(os1);
                this.os.addAll(os1);
            }
            selectSubjectAdapter.notifyDataSetChanged();

        } else {
            // Reached only when the cache is null or empty. Without a network the list stays empty
            // after the toast.
            initService();
        }

    }

    private void initView() {
        back_actionBar = (LinearLayout) findViewById(R.id.back_actionBar);
        textView_title = (TextView) findViewById(R.id.textView_title);
        title_linner = (LinearLayout) findViewById(R.id.title_linner);
        textView_title11 = (TextView) findViewById(R.id.textView_title11);

        textView_title.setText(getString(R.string.str_bxfl));
        textView_title11.setText(getString(R.string.OK));
        textView_title11.setTextColor(color_text_unselect);

        back_actionBar.setOnClickListener(this);
        title_linner.setOnClickListener(this);
        // setOnClickListener makes the view clickable, so clickability is switched off after it.
        // setId turns it back on.
        title_linner.setClickable(false);

        listView = (ListView) findViewById(R.id.listView);
        selectSubjectAdapter = new SelectSubjectAdapter(SelectSubjectActivity.this, os);
        listView.setAdapter(selectSubjectAdapter);
    }

    private void initService() {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE).
                        setEndpoint(ReimburseUtils.STATIC_URL).build();
        restService = restAdapter.create(WPService.class);

        boolean b = CollectUtil.isNetworkConnected(SelectSubjectActivity.this);
        if (b) {
            getAllPacct();
        } else {
            Toast.makeText(SelectSubjectActivity.this, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_actionBar:
                finish();
                break;

            case R.id.title_linner:
                // name_F and name_C are set only by setId, which is also the only code that makes
                // this button clickable. name_c is null when a first-level subject was chosen.
                Intent intent = new Intent();
                intent.putExtra("name_f",name_F);
                intent.putExtra("name_c",name_C);
                intent.putExtra("id_f",idF_new);
                intent.putExtra("id_c",idC_new);
                setResult(Activity.RESULT_OK,intent);

                // The cache is replaced by the rows as currently shown, including children
                // inserted under expanded parents.
                ReimburseActivity.subjectBeans.clear();
                ReimburseActivity.subjectBeans.addAll(os);
                finish();

                break;

        }
    }

    private void getAllPacct() {
        // Cleared before the request. While it stays false, a later onCreate with a filled cache
        // runs the cached rows through getSubjectList instead of showing them directly.
        ReimburseUtils.isOk = false;
        GetAllPacct.GetAllPacctRequest request = new GetAllPacct.GetAllPacctRequest();
        request.project_id = project_id;
        restService.getAllPacct(request, new Callback<GetAllPacct.GetAllPacctResponse>() {
            @Override
            public void success(GetAllPacct.GetAllPacctResponse getAllPacctResponse, Response response) {
                // A failed, empty or null response leaves the list empty; network failures only
                // show a toast.
                if (getAllPacctResponse != null && getAllPacctResponse.isSuccess) {

                    if (getAllPacctResponse.list != null && (getAllPacctResponse.list.size() > 0)) {
                        ArrayList<Object> os1 = new ArrayList<>();
                        os1.addAll(getAllPacctResponse.list);
                        // The response rows go through getSubjectList with the opening idF. The
                        // result replaces the cache and is also appended to the displayed list.
                        ArrayList<Object> os2 = ReimburseUtils.getSubjectList(idF,os1);
                        ReimburseActivity.subjectBeans.clear();
                        ReimburseActivity.subjectBeans.addAll(os2);
                        os.addAll(os2);
                        selectSubjectAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(SelectSubjectActivity.this, str_bad_net, Toast.LENGTH_SHORT).show();
            }
        });

    }

    public void setId(Object object) {
        // A SubjectBean is a first-level pick, so the child id becomes 0 and the child name null.
        // Anything else is cast to Subject and supplies both levels.
        if (object instanceof GetAllPacct.SubjectBean){
            GetAllPacct.SubjectBean subjectBean = (GetAllPacct.SubjectBean) object;
            this.idF_new = subjectBean.pacct1_id;
            this.idC_new = 0;
            name_F = subjectBean.acc_name;
            name_C = null;
        }else {
            GetAllPacct.Subject subject = (GetAllPacct.Subject) object;
            this.idF_new = subject.id_f;
            this.idC_new = subject.pacct2_id;
            name_F = subject.name_f;
            name_C = subject.acc_name;
        }

        // Example: the screen opened with id_f 3 and id_c 7. Tapping the child with id_f 3 and
        // pacct2_id 7 disables confirm again, while any other choice enables it and switches its
        // label to the selected color.
        if (idF == idF_new && this.idC == idC_new) {
            title_linner.setClickable(false);
            textView_title11.setTextColor(color_text_unselect);
        } else {
            title_linner.setClickable(true);
            textView_title11.setTextColor(color_text_select);
        }
    }
}
