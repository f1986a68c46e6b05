/*
 * Font-size picker sheet that lists nineteen fixed sizes, from 10 to 360, in a vertical
 * RecyclerView. The constructor keeps the current size. showDialog builds a new full-screen dialog
 * and sets the title. initRecycleView fills the list and gives SelectSizeAdapter the current size
 * and a reference to this dialog. onClick handles only cancel; onSizeChangeListener, selectSize
 * and cancelDialog are public for other code to reach.
 */
package com.garrania.boardfragment.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.boardfragment.BoardActivity;
import com.garrania.boardfragment.adapter.SelectSizeAdapter;

import java.util.ArrayList;
import java.util.Arrays;

public class SelectTextSizeDialog implements View.OnClickListener{
    private Context context;
    private AlertDialog dialog;
    private TextView tv_title,tv_cancel,tv_sure;
    /**
     * Public and set through setOnSizeChangeListener; nothing in this class calls it.
     */
    public OnSizeChangeListener onSizeChangeListener;
    private RecyclerView recyclerView;
    private ArrayList<Integer> alSize;
    private SelectSizeAdapter adapter;


    public BoardActivity boardActivity;

    private SessionManager session;
    /**
     * The current size, a float, is copied into the adapter when the list is built.
     */
    public float selectSize;

    public SelectTextSizeDialog(Context context,float selectSize) {
        this.context=context;
        this.selectSize=selectSize;
    }
    public void showDialog(){
        dialog = new AlertDialog.Builder(context, R.style.NoBackGroundDialog).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.activity_select_text_size);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setWindowAnimations(R.style.AnimBottom);

        LinearLayout view_none=(LinearLayout)window.findViewById(R.id.view_none);

        // Any touch on the empty area cancels the dialog without consuming the event.
        view_none.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dialog.cancel();
                return false;
            }
        });
        tv_title=(TextView)window.findViewById(R.id.tv_title);
        tv_title.setText(R.string.str_font_size);
        tv_cancel=(TextView)window.findViewById(R.id.tv_cancel);
        tv_sure=(TextView)window.findViewById(R.id.tv_sure);
        tv_cancel.setOnClickListener(this);
        tv_sure.setOnClickListener(this);

        initRecycleView(window);
    }

    /**
     * The dialog exists only after showDialog has run.
     */
    public void cancelDialog(){
        dialog.cancel();
    }
    private void initTextSizeArray() {
        // Steps of 10 up to 100, then 20 up to 200, then 40 up to 360.
        Integer[] size = {10,20, 30, 40, 50,60,70,80,90,100,120,140,160,180,200,240,280,320,360}; // 添加字体大小数据
        alSize=new ArrayList<Integer>(Arrays.asList(size));
    }
    private void initRecycleView(Window window) {
        initTextSizeArray();
        recyclerView=(RecyclerView)window.findViewById(R.id.recyclerView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context,
                DividerItemDecoration.VERTICAL);
        // context.getDrawable(int) needs API level 21 or higher.
        dividerItemDecoration.setDrawable(context.getDrawable(R.drawable.item_decoration));
        recyclerView.addItemDecoration(dividerItemDecoration);

        adapter=new SelectSizeAdapter(context,alSize);
        // The adapter gets the size and the dialog reference before it is attached, so the first
        // bind already sees them.
        adapter.selectSize = selectSize;
        adapter.dialog =SelectTextSizeDialog.this;
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Only cancel is handled here; a click on confirm reaches this method but matches no case.
        switch (v.getId()){
            case R.id.tv_cancel:
                dialog.cancel();
                break;
        }
    }
    public void setOnSizeChangeListener(OnSizeChangeListener onSizeChangeListener) {
        this.onSizeChangeListener = onSizeChangeListener;
    }
    public interface OnSizeChangeListener{
        void onSizeChange(int size);
    }
}
