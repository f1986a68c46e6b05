package com.garrania.matter.adapter;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.garrania.matter.ToDoWeekInnerFragment;
import com.garrania.matter.bean.MatterTagResponse;

import java.util.HashMap;
import java.util.List;

public class ToDoWeekPagerAdapter extends FragmentStatePagerAdapter {
    private List<Integer> mWeekTimestamps;
    private Context context;
    private MatterTagResponse.MatterTag currentTag;
    /**
     * Filled by getItem; if a page at the same position is created again, the newer fragment
     * replaces the older entry.
     */
    public HashMap<Integer, ToDoWeekInnerFragment> fragmentHashMap = new HashMap<>();
    public ToDoWeekInnerFragment currentTodoWeekInnerFragment;
    private String data_show_type;
    private String date_type;
    public String color;
    public String line_height;
    public float font_size;
    public List<String> font_style;

    public ToDoWeekPagerAdapter(FragmentManager fm, List<Integer> mWeekTimestamps,Context context, MatterTagResponse.MatterTag currentTag,String data_show_type,String date_type) {
        super(fm);
        this.mWeekTimestamps = mWeekTimestamps;
        this.context = context;
        this.currentTag = currentTag;
        this.data_show_type = data_show_type;
        this.date_type = date_type;
    }

    /**
     * getItem reads these fields when it creates a page, so this must run before pages are built;
     * fragments created earlier keep the style they were given.
     */
    public void setTextStyle(String color, String line_height,float font_size,List<String> font_style){
        this.color = color;
        this.line_height = line_height;
        this.font_size = font_size;
        this.font_style = font_style;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        // The page learns its week only from this argument, taken from the timestamp list at the
        // same index.
        bundle.putInt("week_start_timestamp",mWeekTimestamps.get(position));
        ToDoWeekInnerFragment todoWeekInnerFragment = new ToDoWeekInnerFragment(context);
        todoWeekInnerFragment.setTextStyle(color,line_height,font_size,font_style);
        todoWeekInnerFragment.setCurrentTag(currentTag,data_show_type,date_type);
        todoWeekInnerFragment.setArguments(bundle);
        fragmentHashMap.put(position,todoWeekInnerFragment);
        return todoWeekInnerFragment;
    }

    public void refreshTodoWeekInner(int position){
        // Null when the pager has not yet created a page for this position, in which case nothing
        // is refreshed.
        currentTodoWeekInnerFragment = fragmentHashMap.get(position);
        if(currentTodoWeekInnerFragment!=null){
            currentTodoWeekInnerFragment.refreshTodoWeekInner();
        }
    }

    @Override
    public int getCount() {
        return mWeekTimestamps.size();
    }
}
