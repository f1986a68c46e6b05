/*
 * Color chooser sheet with a grid of twelve fixed colors and a button that opens a full
 * ColorPickerDialog. showDialog records the current color (default "#3a87ad") and a caller flag,
 * builds the palette with the matching entry marked, and sizes the grid blocks from the screen.
 * Tapping a block moves the selection and reports it at once. Confirm reports the selected or the
 * original color, and the picker reports its color as "#RRGGBB". Every report goes through
 * OnColorChangeListener with the flag, so one listener can tell its targets apart.
 */
package com.garrania.boardfragment.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrania.R;
import com.garrania.collect.graffiti.ColorPickerDialog;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.SelectColorDialog.SelectColorAdapter;
import com.garrania.common.SelectColorDialog.SelectColorBean;
import com.garrania.matter.TaskGroupSetActivity;

import java.util.ArrayList;

public class SelectTextColorDialog implements View.OnClickListener{
    private Context context;
    private AlertDialog dialog;

    private TextView tv_title,tv_cancel,tv_sure;
    private OnColorChangeListener onColorChangeListener;
    private Button btn_more;
    private ColorPickerDialog colorPickerDialog;

    private ArrayList<SelectColorBean> alColors;
    /**
     * Index into alColors of the selected entry; it changes only when a palette color equals the
     * given color or a block is tapped, so it can keep its value from an earlier showDialog.
     */
    private int currentSelect;
    private SelectColorAdapter adapter;
    private GridView gridView;
    private int blockWidth;
    private String color;

    /**
     * Passed back unchanged with every reported color.
     */
    private String selectColorFlag;


    public SelectTextColorDialog(Context context) {
        this.context=context;

        // The picker is created once and reused by every showDialog; its callback reads the flag
        // current at the time it fires.
        colorPickerDialog = new ColorPickerDialog(context, "Color",
                new ColorPickerDialog.OnColorChangedListener() {
                    @Override
                    public void colorChanged(Drawable d) {
                    }

                    @Override
                    public void colorChanged(int color) {
                        if(onColorChangeListener!=null){
                            // Keeps only the RGB bits and pads to six upper-case hex digits, e.g.
                            // 0xFF3A87AD gives "#3A87AD" and 0x0000FF gives "#0000FF".
                            String str_color = String.format("#%06X", (0xFFFFFF & color));
                            onColorChangeListener.onColorChange(str_color,selectColorFlag);
                        }
                    }
                });
    }
    public void showDialog(String color,String selectColorFlag){
        this.color = color ==null?"#3a87ad":color;
        this.selectColorFlag = selectColorFlag;
        dialog = new AlertDialog.Builder(context, R.style.NoBackGroundDialog).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.activity_select_text_color);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setWindowAnimations(R.style.AnimBottom);
        LinearLayout view_none=(LinearLayout)window.findViewById(R.id.view_none);

        view_none.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dialog.cancel();
                return false;
            }
        });

        tv_title=(TextView) window.findViewById(R.id.tv_title);
        if(context!=null){
            if(context instanceof TaskGroupSetActivity){
                tv_title.setVisibility(View.GONE);
            }
        }
        tv_cancel=(TextView)window.findViewById(R.id.tv_cancel);
        tv_sure=(TextView) window.findViewById(R.id.tv_sure);
        btn_more=(Button)window.findViewById(R.id.btn_more);
        tv_cancel.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
        btn_more.setOnClickListener(this);

        // Must come after color is set, since it compares against it, and before the adapter is
        // built from alColors.
        initColorData();

        gridView=(GridView)window.findViewById(R.id.gridView);
        int size=CommonField.deviceWidth>CommonField.deviceHeight?CommonField.deviceHeight:CommonField.deviceWidth;
        // The smaller screen side gives the same block size in either orientation; five spacings
        // and 30dp are removed and the rest split six ways, e.g. 1080 px, 10 px spacing and
        // density 3 give (1080-50-60-30)/6 = 156 px with integer division.
        blockWidth=(size-gridView.getVerticalSpacing()*5- AndroidMethod.dip2px(context,20)-AndroidMethod.dip2px(context,10))/6;
        adapter =new SelectColorAdapter(context,alColors,blockWidth);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears the old mark first so only one entry is ever marked.
                alColors.get(currentSelect).isSelect = false;
                alColors.get(position).isSelect = true;
                currentSelect=position;
                adapter.notifyDataSetChanged();

                String text_color=alColors.get(currentSelect).bgColor;
                // Reported on each tap, without waiting for confirm.
                if(onColorChangeListener!=null)
                    onColorChangeListener.onColorChange(text_color,selectColorFlag);
            }
        });
    }

    public void cancelDialog(){
        dialog.cancel();
    }

    private           void initColorData(){
        alColors=new ArrayList<>();
        String arr[]="#d50000,#FF6100,#f6bf26,#0b8043,#039be5,#0000FF,#8e24aa,#802A2A,#3f51b5,#FFFFFF,#C0C0C0,#000000".split(",");
        for(int i=0;i<arr.length;i++){
            SelectColorBean bean=new SelectColorBean();
            bean.bgColor = arr[i];
            // The comparison is exact and case-sensitive, so "#3a87ad" or "#D50000" match nothing
            // and leave every entry unmarked.
            if(color.equals(bean.bgColor)){
                bean.isSelect = true;
                currentSelect=i;
            }
            alColors.add(bean);
        }
    }

    public void setOnColorChangeListener(OnColorChangeListener onColorChangeListener) {
        this.onColorChangeListener = onColorChangeListener;
    }

    public interface OnColorChangeListener{
        void onColorChange(String color,String flag);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel:
                dialog.cancel();
                break;
            case R.id.btn_more:
                // This sheet closes while the picker stays open; the picked color arrives later
                // through the picker's colorChanged callback.
                colorPickerDialog.show();
                dialog.cancel();
                break;
            case R.id.tv_sure:
                if(onColorChangeListener!=null)
                    onColorChangeListener.onColorChange(alColors.get(currentSelect).isSelect?alColors.get(currentSelect).bgColor:color,selectColorFlag);
                dialog.cancel();
                break;
        }
    }
}
