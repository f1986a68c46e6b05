/*
 * Shows the media pages passed in the launching intent as a full-screen staggered grid, with two
 * columns in portrait and four in any other orientation. onCreate reads the serialized PageData
 * list, wraps each entry in a FlowGvItem, and hands that list to FlowGvAdapter. The adapter reads
 * the public columNum field back from this activity to size its cells, so columNum is set before
 * the adapter is attached. columNum and the layout manager's span count are updated together when
 * the configuration changes. Tapping a picture, video or voice cell calls goImageSelector, which
 * opens the same page list in MediaPagerActivity at that position.
 */
package com.garrania.mediapager.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.garrania.mediapager.adapter.FlowGvAdapter;
import com.garrania.mediapager.entity.FlowGvItem;
import com.garrania.mediapager.entity.PageData;

import java.util.ArrayList;
import java.util.List;

public class FlowGvActivity  extends AppCompatActivity  implements View.OnClickListener{

    RecyclerView recyclerView;

    List<FlowGvItem> imageList;
    private ArrayList<PageData> alPageData;
    FlowGvAdapter adapter;

    private Intent intent;
    public boolean isPad;
    private final int HORIZONTAL_COLUM_NUM = 4;
    private final int PORTRAIT_COLUM_NUM = 2;

    private ImageButton iv_close ;
    private TextView tv_pic_num;
    /**
     * Public because FlowGvAdapter reads columNum on every bind to work out cell width; it starts
     * at the portrait count and onCreate overwrites it from the current orientation.
     */
    public boolean isHorizontal=false;
    public int columNum =  PORTRAIT_COLUM_NUM;
    private StaggeredGridLayoutManager layoutManager ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_flow_gv);

        isPad= AndroidMethod.isPad(this);

        initIntent();

        recyclerView = (RecyclerView) findViewById(R.id.recycleView);

        // Anything other than portrait, landscape included, takes the four-column layout.
        int orientation = getResources().getConfiguration().orientation;


        if (orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            isHorizontal=false;
            columNum = PORTRAIT_COLUM_NUM;

        }else
        {
            isHorizontal=true;
            columNum = HORIZONTAL_COLUM_NUM;
        }

        layoutManager = new StaggeredGridLayoutManager(columNum,StaggeredGridLayoutManager.VERTICAL);
        // With GAP_HANDLING_NONE the layout manager does not rearrange items to close gaps by
        // itself; the scroll listener below asks it to reassign spans instead.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);// 防捷突
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                layoutManager.invalidateSpanAssignments();//防止第一行到顶部有空白区域
            }
        });

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

                // Span 0 is the leftmost column and gets 6dp on its outer left and 2dp toward its
                // neighbour; every other span gets 2dp left and 6dp right, so in four-column mode
                // spans 1 to 3 all use the 2dp/6dp split.
                StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                if(layoutParams.getSpanIndex() == 0){
                    outRect.left = AndroidMethod.dip2px(FlowGvActivity.this,6);
                    outRect.right = AndroidMethod.dip2px(FlowGvActivity.this,2);
                }else{
                    outRect.left =  AndroidMethod.dip2px(FlowGvActivity.this,2);
                    outRect.right = AndroidMethod.dip2px(FlowGvActivity.this,6);
                }

                outRect.top = AndroidMethod.dip2px(FlowGvActivity.this,6);
            }
        });

        recyclerView.setLayoutManager(layoutManager);

        AndroidMethod.setUpOverScroll(recyclerView,0);


        imageList = new ArrayList<>();
        // initData needs both the empty imageList created here and alPageData, which initIntent
        // already filled earlier in onCreate.
        initData();

        // A spacing of 0dp makes each cell exactly the screen width divided by columNum.
        adapter = new FlowGvAdapter(imageList,this, AndroidMethod.dip2px(this,0));
        recyclerView.setAdapter(adapter);
        adapter.notifyItemRangeChanged(0, imageList.size());

        iv_close = (ImageButton) findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);

        tv_pic_num = (TextView) findViewById(R.id.tv_pic_num);
        // The count label is set only when at least one item exists; with an empty list it keeps
        // the text from the layout.
        if(imageList!=null && imageList.size()>0)
        {
           String num =  ""+imageList.size();
            String pic = getString(R.string.str_num_media,num);
            tv_pic_num.setText(pic);
        }

    }


    /**
     * Uses the same orientation rule as onCreate, and also changes the span count of the live
     * layout manager so the grid reflows without being recreated.
     */
    private void setFlowColumn(Configuration newConfig) {

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            isHorizontal=false;
            columNum = PORTRAIT_COLUM_NUM;

        }else
        {
            isHorizontal=true;
            columNum = HORIZONTAL_COLUM_NUM;
        }

        layoutManager.setSpanCount(columNum);
    }


    /**
     * initData iterates alPageData directly, so the launching intent is expected to carry an
     * ArrayList of PageData under "pageDatas".
     */
    private void initIntent(){
        intent = getIntent();
        // 获取图片列表
        alPageData = (ArrayList<PageData>) intent.getSerializableExtra("pageDatas");
    }

    /**
     * 根据页面数据生成列表项
     */
    private void initData() {

        for(PageData pageData : alPageData){
            FlowGvItem itemModel = new FlowGvItem(pageData);
            imageList.add(itemModel);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.iv_close)
        {
            finish();
        }
    }

    /**
     * Passes the whole page list plus the tapped index, so MediaPagerActivity can page through
     * every item starting at that one.
     */
    public void goImageSelector(int position){
        Intent intent = new Intent(this,MediaPagerActivity.class);
        intent.putExtra("pagePosition",position);
        intent.putExtra("pageDatas",alPageData);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Runs when a configuration change reaches this activity without it being recreated, so the
     * column count has to be refreshed here and not only in onCreate.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {

        setFlowColumn(newConfig);

        super.onConfigurationChanged(newConfig);
    }

}
