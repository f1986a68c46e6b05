/*
 * Builds and runs a side popup menu of TaskMenuBean filter buttons, tracking which part and status
 * ids are selected and reporting on dismiss whether that selection changed. The constructor loads
 * the buttons, gathers selected type ids into map_part and map_status, and snapshots the sorted id
 * lists as JSON strings. updateList, changeButtons and setToDefault rebuild the maps and refresh
 * the adapter. On dismiss the maps become sorted lists again and are serialized, and the JSON is
 * compared with the snapshot to set the is_change flag passed to MyListener. The al_* lists are
 * static, so getList returns whatever lists were last written by any instance.
 */
package com.garrania.work.utils;

import static android.content.res.Configuration.ORIENTATION_PORTRAIT;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garrania.R;
import com.garrania.common.CommonField;
import com.garrania.work.WorkUitls;
import com.garrania.work.adapter.TaskMenuAdapter;
import com.garrania.work.bean.TaskMenuBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class TaskMenuPopupWindow {
    private View view;
    private PopupWindow popupWindow;
    private TextView tv;
    private ListView listView;
    private TaskMenuAdapter menuAdapter;
    private Activity context;
    private Gson gson;
    /**
     * Each map is keyed and valued by the same type id, so it works as a set of selected ids;
     * map_tag is only read in this class.
     */
    public HashMap<Integer, Integer> map_part;
    public HashMap<Integer, Integer> map_status;
    public HashMap<Integer, Integer> map_tag;
    /**
     * Static, so every instance and the static getList share them; the constructor, updateStr and
     * the dismiss listener replace them with new lists, while showPopupWindow empties them in
     * place.
     */
    public static ArrayList<Integer> al_part = new ArrayList<>();
    public static ArrayList<Integer> al_status = new ArrayList<>();
    public static ArrayList<Integer> al_tag = new ArrayList<>();
    /**
     * JSON of the sorted id lists at the last load or change; the dismiss listener compares fresh
     * JSON against these, which is reliable only because both sides are sorted first.
     */
    private   String str_part;
    private   String str_status;
    private   String str_tag;
    private LinearLayout.LayoutParams layoutParams;
    private ArrayList<TaskMenuBean> buttons;
    private MyListener myListener;
    private TaskPreferences myTaskPreferences;
    private int statusBarColor;
    /**
     * Status bar height in pixels, or 0 when the system dimension is not found; used as the height
     * of the top spacer TextView.
     */
    private int barHeight=0;

    public TaskMenuPopupWindow(Activity context, TaskPreferences myTaskPreferences) {
        this.context = context;
        this.myTaskPreferences=myTaskPreferences;
        map_part = new HashMap<>();
        map_status = new HashMap<>();
        map_tag = new HashMap<>();
        gson = new Gson();
        buttons = WorkUitls.resetButtons(context,myTaskPreferences);
        // Only selected part and status buttons feed the maps here; tag ids are not gathered.
        for (TaskMenuBean tm : buttons) {
            if (tm.isSelected) {
                if (tm.menuType == TaskMenuBean.TaskMenuType.TASK_MENU_part) {//part
                    map_part.put(tm.type, tm.type);
                }else if (tm.menuType== TaskMenuBean.TaskMenuType.TASK_MENU_status){
                    map_status.put(tm.type, tm.type);
                }
            }
        }
        al_part = new ArrayList<>(map_part.keySet());
        al_status = new ArrayList<>(map_status.keySet());
        WorkUitls.updateSomeStatus(buttons,al_part.size(),al_status.size());
        // Sorting before serializing makes the JSON independent of HashMap key order, e.g. ids
        // {3,1} always become [1,3].
        sortList();

        str_part = gson.toJson(al_part);
        str_status = gson.toJson(al_status);
        str_tag = gson.toJson(al_tag);

        // Kept so the dismiss listener can restore the status bar after showPopupWindow switches
        // it to a white style.
        statusBarColor=context.getWindow().getStatusBarColor();

        Resources mResources = context.getResources();
        // Looks up the platform status_bar_height dimension by name; 0 means it was not found.
        int resourceId = mResources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            barHeight = mResources.getDimensionPixelSize(resourceId);
        }
        layoutParams= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, barHeight);
        // popupWindow is still null at this point, so this builds the window rather than
        // dismissing it.
        getPopupWindow();
    }

    public ArrayList<TaskMenuBean> getButtons() {
        return buttons;
    }

    /**
     * Reloads isSelected for each part and status button from the preferences for the current view
     * and rebuilds the maps; other and project buttons keep their state. It also resets the JSON
     * snapshot, so the next dismiss reports no change unless the selection moves again.
     */
    public void updateList() {
        map_part.clear();
        map_status.clear();
        for (TaskMenuBean tm : buttons) {
            if(tm.menuType== TaskMenuBean.TaskMenuType.TASK_MENU_other||tm.menuType== TaskMenuBean.TaskMenuType.TASK_MENU_project){
                //do nothing...
            }else{
                tm.isSelected=myTaskPreferences.getMenuSelectType(tm.selectType);
                if (tm.isSelected) {
                    if (tm.menuType == TaskMenuBean.TaskMenuType.TASK_MENU_part) {
                        map_part.put(tm.type, tm.type);
                    }else if (tm.menuType== TaskMenuBean.TaskMenuType.TASK_MENU_status){
                        map_status.put(tm.type, tm.type);
                    }
                }
            }
        }
        updateStr();
        WorkUitls.updateSomeStatus(buttons,map_part.size(),map_status.size());
        menuAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the shared lists from the maps, sorts them, and stores their JSON as the new
     * baseline for the dismiss comparison.
     */
    public void updateStr() {
        al_part = new ArrayList<>(map_part.keySet());
        al_status = new ArrayList<>(map_status.keySet());
        al_tag = new ArrayList<>(map_tag.keySet());
        sortList();
        str_part = gson.toJson(al_part);
        str_status = gson.toJson(al_status);
        str_tag = gson.toJson(al_tag);
    }
    /**
     * Persists the button's current isSelected under its selectType; other and project buttons are
     * never stored.
     */
    public void saveTaskSelectType(TaskMenuBean tm){
        if(tm.menuType== TaskMenuBean.TaskMenuType.TASK_MENU_other||tm.menuType== TaskMenuBean.TaskMenuType.TASK_MENU_project){
            ; //do nothing...
        }else{
            myTaskPreferences.putMenuSelectType(tm.selectType,tm.isSelected);
        }
    }

    public void showPopupWindow(View view) {
        // Width is three fifths of the short side in portrait and two fifths of the long side in
        // landscape, e.g. a 1080x1920 device gives 648 or 768.
        int max_half= Math.max(CommonField.deviceWidth,CommonField.deviceHeight);
        int min_half= Math.min(CommonField.deviceWidth,CommonField.deviceHeight);
        int   useWidth;
        int orientation=context.getResources().getConfiguration().orientation;
        if(orientation== ORIENTATION_PORTRAIT){
            useWidth= min_half *3/5;
        }else {
            useWidth= max_half *2/5;
        }
        if(popupWindow.getWidth()!=useWidth){
            popupWindow.setWidth(useWidth);
        }
        // Dims the host window to 60% while the menu is open; the dismiss listener restores 1.0.
        backgroundAlpha(0.60f);
        // Empties the shared lists in place, so getList and any caller holding them see empty
        // lists until dismiss rebuilds them from the maps.
        al_part.clear();
        al_status.clear();
        al_tag.clear();
        StatusBarUtil.setStatusBarMode(context,true, R.color.color_white);
        // Shown at the window's top-left with clipping off, so the popup can reach under the
        // status bar, which the spacer TextView pads.
        popupWindow.showAtLocation(view,Gravity.NO_GRAVITY,0,0);
    }

    /**
     * Dismisses and returns if the window already exists, otherwise builds it; the constructor
     * relies on the build branch.
     */
    private void getPopupWindow() {
        if (null != popupWindow) {
            popupWindow.dismiss();
            return;
        } else {
            initPopupWindow();
        }
    }

    private void initPopupWindow() {
        view = View.inflate(context, R.layout.layout_task_menu, null);
        tv=(TextView)view.findViewById(R.id.tv);
        // Sizes the top spacer to the status bar height so the list starts below the bar.
        tv.setLayoutParams(layoutParams);
        listView = (ListView) view.findViewById(R.id.listView);
        menuAdapter = new TaskMenuAdapter(context,this, buttons);
        listView.setAdapter(menuAdapter);
        // Starts at 3/5 of deviceWidth, which showPopupWindow resizes per orientation; the true
        // argument makes the window focusable.
        popupWindow = new PopupWindow(view, (CommonField.deviceWidth * 3)/5, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setClippingEnabled(false);
        popupWindow.setAnimationStyle(R.style.Anim_task_menu);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
                StatusBarUtil.recoverStatusBar(context,statusBarColor);
                // Rebuilds the lists from the maps because showPopupWindow emptied them while the
                // menu was open.
                al_part = new ArrayList<>(map_part.keySet());
                al_status = new ArrayList<>(map_status.keySet());
                al_tag = new ArrayList<>(map_tag.keySet());
                sortList();
                if (myListener != null) {
                    String new_part = gson.toJson(al_part);
                    String new_status = gson.toJson(al_status);
                    String new_tag = gson.toJson(al_tag);
                    // Equal sorted JSON means the same ids as the snapshot, e.g. [1,3] before and
                    // after gives is_change false. On a change the snapshot is updated so the next
                    // dismiss compares against the new state; without a listener it is left as is.
                    if (str_part.equals(new_part) && str_status.equals(new_status) && str_tag.equals(new_tag)) {
                        myListener.onDismiss(false, al_part, al_status, al_tag);
                    } else {
                        str_part = new_part;
                        str_status = new_status;
                        str_tag = new_tag;
                        myListener.onDismiss(true, al_part, al_status, al_tag);
                    }
                }
            }
        });
    }

    private void sortList() {
        Collections.sort(al_part);
        Collections.sort(al_status);
        Collections.sort(al_tag);
    }

    public void dismiss() {
        if (null != popupWindow) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        if (null != popupWindow) {
            return popupWindow.isShowing();
        } else {
            return false;
        }
    }

    /**
     * is_change tells whether the selected ids differ from the last snapshot; the lists passed are
     * the shared static lists, so later calls can alter them.
     */
    public static interface MyListener {
        void onDismiss(boolean is_change, ArrayList<Integer> al_part, ArrayList<Integer> al_status,
                       ArrayList<Integer> al_tag);
    }

    public void setOnMyListener(MyListener myListener) {
        this.myListener = myListener;
    }

    /**
     * Clamps alpha to 0..1 before applying it to the whole host window, e.g. 1.5 becomes 1.
     */
    public void backgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = alpha < 0 ? 0 : (alpha > 1 ? 1 : alpha);
        context.getWindow().setAttributes(lp);
    }

    /**
     * Returns the shared list itself, sorted in place, not a copy; the project type maps to the
     * tag list, and any other type gets a new empty list.
     */
    public static ArrayList<Integer> getList(TaskMenuBean.TaskMenuType menu_type) {
        if (menu_type == TaskMenuBean.TaskMenuType.TASK_MENU_part) {
            Collections.sort(al_part);
            return al_part;
        }else if (menu_type == TaskMenuBean.TaskMenuType.TASK_MENU_status) {
            Collections.sort(al_status);
            return al_status;
        }else if (menu_type == TaskMenuBean.TaskMenuType.TASK_MENU_project) {
            Collections.sort(al_tag);
            return al_tag;
        }else{
            return new ArrayList<>();
        }
    }

    /**
     * Selects exactly the buttons whose selectType is in SELECT_TYPES and deselects the rest,
     * other and project buttons included, then rebuilds the maps and the snapshot; nothing is
     * written to preferences here.
     */
    public void changeButtons() {
        map_part.clear();
        map_status.clear();
        for (TaskMenuBean tm : buttons) {
            if(WorkUitls.SELECT_TYPES.contains(tm.selectType)){
                tm.isSelected=true;
                if (tm.menuType == TaskMenuBean.TaskMenuType.TASK_MENU_part) {//part
                    map_part.put(tm.type, tm.type);
                }else if (tm.menuType== TaskMenuBean.TaskMenuType.TASK_MENU_status){
                    map_status.put(tm.type, tm.type);
                }
            }else{
                tm.isSelected=false;
            }
        }
        updateStr();
        WorkUitls.updateSomeStatus(buttons,map_part.size(),map_status.size());
        menuAdapter.notifyDataSetChanged();
    }

   public void setToDefault( TaskMenuAdapter mMenuAdapter_,TaskMenuBean clickMenu){
       if(clickMenu==null){
           return;
       }
       TaskMenuBean.TaskMenuType menu_type=TaskMenuBean.TaskMenuType.TASK_MENU_other;
       // Type -1 resets the part group and -2 the status group, deselecting the clicked button
       // itself; any other type returns with nothing changed.
       if(clickMenu.type==-1){
           clickMenu.isSelected=false;
           menu_type=TaskMenuBean.TaskMenuType.TASK_MENU_part;
       }else  if(clickMenu.type==-2){
           clickMenu.isSelected=false;
           menu_type=TaskMenuBean.TaskMenuType.TASK_MENU_status;
       }
       if(menu_type== TaskMenuBean.TaskMenuType.TASK_MENU_other){
           return ;
       }
       if (menu_type == TaskMenuBean.TaskMenuType.TASK_MENU_part) {//part
           map_part.clear();
       }else if (menu_type== TaskMenuBean.TaskMenuType.TASK_MENU_status){
           map_status.clear();
       }

       // Skips negative-type buttons and buttons outside the chosen group; each remaining one is
       // selected exactly when its selectType is in SELECT_TYPES_DEFAULT.
       for (TaskMenuBean tm : buttons) {
           if(tm.type<0) {
               continue;
           }
           if(menu_type!=tm.menuType){
               continue;
           }
           if(WorkUitls.SELECT_TYPES_DEFAULT.contains(tm.selectType)){
               tm.isSelected=true;
           }else{
               tm.isSelected=false;
           }
           if(tm.isSelected){
               if (menu_type== TaskMenuBean.TaskMenuType.TASK_MENU_part) {//part
                   map_part.put(tm.type, tm.type);
               }else if (menu_type== TaskMenuBean.TaskMenuType.TASK_MENU_status){
                   map_status.put(tm.type, tm.type);
               }
           }

       }

       // Refreshes the adapter passed in, not menuAdapter, and saves every non-negative-type
       // button's selection for the current view. The snapshot is left as is, so the next dismiss
       // reports the reset as a change if the ids differ.
       mMenuAdapter_.notifyDataSetChanged();
       myTaskPreferences.putMenuSelectDefault(this.buttons);
   }

   public void addProjectData(ArrayList<TaskMenuBean> projectLists){
       if(projectLists==null || projectLists.size()==0) return;
       // Refreshes the tag snapshot from map_tag before the project buttons go in.
       al_tag = new ArrayList<>(map_tag.keySet());
       Collections.sort(al_tag);
       str_tag = gson.toJson(al_tag);

       // Inserts the project buttons one place before the first status button and stops, e.g. with
       // the first status button at index 5 they go in at index 4; with no status button nothing
       // is added.
       for (int i = 0; i < buttons.size(); i++) {
           if(buttons.get(i).menuType== TaskMenuBean.TaskMenuType.TASK_MENU_status){
               buttons.addAll(i-1,projectLists);
               break;
           }
       }

       menuAdapter.notifyDataSetChanged();
   }
}
