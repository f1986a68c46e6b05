/*
 * Fills a chart tooltip with a value and a date label for the highlighted entry. refreshContent
 * looks at the chart's first data set. If it is a scatter set, showHeart shows the lowest and
 * highest y among all entries at the same x. Otherwise showStep shows the entry's own y. The right
 * label depends on the date type passed to the constructor: "day" appends the hour string to x,
 * and the other types look up a DateEntity in the map given to setXMapValue. That setter has to be
 * called before a non-day marker refreshes.
 */
package com.garrania.videomeeting.data;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.garrania.R;
import com.garrania.videomeeting.entity.DateEntity;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class MyMarkerView extends MarkerView {
    private final TextView tvContent;
    private final TextView tv_date_right;
    /**
     * Date type; only "hour", "day", "week" and "halfyear" change the right label, and any other
     * value leaves it as it was.
     */
    private String flag;
    private String hour_wheel;
    /**
     * Keys are x positions truncated to int; the field is null until setXMapValue runs.
     */
    private Map<Integer, DateEntity> xMap;
    public MyMarkerView(Context context, int layoutResource,String curDateType) {
        super(context, layoutResource);
        this.flag=curDateType;
        hour_wheel=context.getString(R.string.hour_wheel);
        tvContent =  findViewById(R.id.tvContent);
        tv_date_right=findViewById(R.id.tv_date_right);
    }
    // callbacks every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        // Only the first data set decides which display mode is used.
        Object dataSet = getChartView().getData()
                .getDataSets().get(0);
        if(dataSet instanceof  ScatterDataSet){
            showHeart(e,(ScatterDataSet)dataSet);
        }else {
            showStep(e);
        }
        // Runs after the text is set, because the MarkerView base class measures and lays out the
        // view with its current content.
        super.refreshContent(e, highlight);

    }
    private void showStep(Entry e){
        float x = e.getX();
        // The cast truncates, so a y of 1234.9 shows "1234".
        tvContent.setText(""+(int)e.getY());
        if("day".equals(this.flag)){//显示时间
            tv_date_right.setText((int)e.getX()+hour_wheel);
        }else if("week".equals(this.flag)){
            // An x of 3.0 looks up key 3; a missing entry or a null date keeps the previous label
            // text.
            DateEntity dateEntity = xMap.get((int) x);
            if(dateEntity!=null&& dateEntity.date!=null){
                tv_date_right.setText(dateEntity.date);
            }
        }else if("halfyear".equals(this.flag)){
            DateEntity dateEntity = xMap.get((int) x);
            if(dateEntity!=null&& dateEntity.str_day!=null){
                tv_date_right.setText(dateEntity.str_day);
            }
        }

    }
    private void showHeart(Entry e,ScatterDataSet dataSet){
        float x = e.getX();
        // Collects every entry that shares this x, so overlapping readings are summarised
        // together.
        List<Entry> entries = dataSet.getEntriesForXValue(x);
        double max = entries.stream().max(Comparator.comparing(v -> v.getY())).get().getY();
        double min = entries.stream().min(Comparator.comparing(v -> v.getY())).get().getY();
        // For y values 62, 75 and 70 the text is "62-75"; a single value 70 shows just "70".
        if(min==max){
            tvContent.setText(""+(int)min);
        }else{
            tvContent.setText((int)min+"-"+(int)max);
        }
        // The "hour" type is only handled for scatter data.
        if("hour".equals(flag)){
            DateEntity dateEntity = xMap.get((int) x);
            if(dateEntity!=null&& dateEntity.str_day!=null){
                tv_date_right.setText(dateEntity.str_day);
            }
        }else if("day".equals(flag)){//显示时间
            tv_date_right.setText((int)e.getX()+hour_wheel);
        }else if("week".equals(flag)){
            DateEntity dateEntity = xMap.get((int) x);
            if(dateEntity!=null&& dateEntity.date!=null){
                tv_date_right.setText(dateEntity.date);
            }
        }else if("halfyear".equals(flag)){
            DateEntity dateEntity = xMap.get((int) x);
            if(dateEntity!=null&& dateEntity.str_day!=null){
                tv_date_right.setText(dateEntity.str_day);
            }
        }
    }
    @Override
    public MPPointF getOffset() {
        // Moves the marker half its width left and its full height up, so a 200x80 marker sits
        // centred above the touched point.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }

    public void setXMapValue(Map<Integer, DateEntity> xMap) {
        this.xMap=xMap;
    }
}
