/*
 * Supplies the 42 day cells of a month calendar: getDates fills titles with six weeks of dates
 * starting on a Sunday, and getView builds a fresh cell for each date, colouring weekends, today
 * and the selected day. Each cell and its hidden line marker are stored in maps keyed by the
 * cell's date string. setLine uses those maps to show markers on days covered by tasks, and
 * changeGridItemSelect uses them to move the selection colour. To change the selection, call
 * setSelectedDate and then changeGridItemSelect.
 */
package com.garrania.ui.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrania.R;
import com.garrania.common.CalendarUtil;
import com.garrania.model.ListTaskResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CalendarGridViewAdapter extends BaseAdapter {
	public   int currentAdapterFlag;// 当前参数
	private Activity _activity;
	
	/**
	 * The first constructor replaces this with the caller's Calendar, which getDates then moves
	 * forward.
	 */
	private Calendar calStartDate = Calendar.getInstance();//当前显示的日历
	public   String endDateString;
 private Calendar calSelected = Calendar.getInstance();	// 用来保存用户选择的日期 
	private Calendar calSelectedBefore = Calendar.getInstance();	// 用来保存前一个选择的日期  
	public   String selDatesString;//当前选择日期
	public   String beforeSelDatesString;//前一个显示的选择日期
	/**
	 * Maps a grid position to -1, 0 or 1 for a date before, inside or after the shown month;
	 * filled only as getView runs for each position.
	 */
	private HashMap<Integer, Integer> hm_currentM = new HashMap<Integer, Integer>();
	/**
	 * Date strings of drawn days covered by at least one task, each mapped to 1; rebuilt by
	 * setLine.
	 */
	private HashMap<String, Integer> hm_hasTask = new HashMap<String, Integer>();
	private HashMap<String, View> hm_lvline = new HashMap<String, View>();
	private HashMap<String, View> hm_view = new HashMap<String, View>();
	/**
	 * Taken once at construction, so "today" stays fixed for the adapter's lifetime.
	 */
	private Calendar calToday = Calendar.getInstance();// 今天
	ArrayList<Date> titles ;
	public String  beginDateString;

	/**
	 * The caller's Calendar is kept by reference and moved by getDates, so afterwards it points 42
	 * days past the grid's first cell.
	 */
	public CalendarGridViewAdapter(Activity a, Calendar pCalStartDate) {
		calStartDate = pCalStartDate; // 显示日历
		_activity = a;
		resources = _activity.getResources();
		titles = getDates();
	}

	public CalendarGridViewAdapter(Activity a) {// 构造函数 
		_activity = a;
		resources=_activity.getResources();
	}
	
	/**
	 * Only records the dates; the cells are recoloured by a later changeGridItemSelect call. On
	 * the first call the previous selection is taken to be today. Both strings use the yyyy-MM-dd
	 * form.
	 */
	public void setSelectedDate(String seldatestr) {
		//日期过渡字	
		 if(beforeSelDatesString==null) {
		 //第一次没有记录，以当前日期作为过渡字 
			 beforeSelDatesString=new SimpleDateFormat("yyyy-MM-dd").format(calToday.getTime());
		 } else {
			 Date dateOld= CalendarUtil.StringToDate(beforeSelDatesString,"yyyy-MM-dd");
			 calSelectedBefore.setTime(dateOld);// 当前日期改为过渡日期 	 
		 }	 
		selDatesString=seldatestr; 
		calSelected.setTime(CalendarUtil.StringToDate(seldatestr,"yyyy-MM-dd"));
	}
	/**
	 * 当前显示月改变时更新开始显示日期
	 * */
	public int iMonthViewCurrentMonth=0; // 
	public int iMonthViewCurrentYear=0; // 
	/**
	 * Moves calStartDate back to the Sunday that opens the grid. If the 1st is a Wednesday
	 * (DAY_OF_WEEK 4), iDay is 2, stepping back reaches Monday and one more day reaches Sunday. If
	 * the 1st is a Monday, iDay is 0 and the grid starts the day before. If the 1st is a Sunday
	 * (DAY_OF_WEEK 1), iDay becomes 6, so the grid starts a full week earlier and the 1st sits at
	 * position 7. The stored month is zero-based, as Calendar.MONTH is.
	 */
	private void UpdateStartDateForMonth() {
		calStartDate.set(Calendar.DATE, 1);					// 设置成当月第一天
		iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);	// 得到当前日历显示的月 
		iMonthViewCurrentYear = calStartDate.get(Calendar.YEAR);		// 得到当前日历显示的年	
		
	// 星期一是2 星期天是1按照中国的习惯日历上星期一是第一天 
		int iDayOfWeek = calStartDate.get(Calendar.DAY_OF_WEEK);	// 日
		int iDay = iDayOfWeek-2;		//习惯日历日 以星期一为第一天 
		 
		if(iDay<0)
			iDay=6;					 
		// Adding to DAY_OF_WEEK moves the date by that many days, the same as adding to DATE.
		calStartDate.add(Calendar.DAY_OF_WEEK, -iDay);
		calStartDate.add(Calendar.DATE, -1);	// 表格首日是当前日历第一天的前一天
		
	}

	/*
	日历gridview中的每一个item显示的日期
	*/
	private  ArrayList<Date> getDates(){
		UpdateStartDateForMonth();
		ArrayList<Date> alArrayList=new ArrayList<Date>();
		// The 1st lands at position 1 to 7 and a month has at most 31 days, so the month always
		// ends by position 37, inside the 42 cells.
		for (int i = 1; i <= 6*7; i++){ //42个格子
			alArrayList.add(calStartDate.getTime()); 	// 将当前日期加入数组 
			calStartDate.add(Calendar.DATE, 1); 	// add one day
		}
		return alArrayList;
	}
	
	public int getCount() {
		return  titles.size();
	}

	public Object getItem(int position) {
		return  titles.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	Resources resources;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		//日期格子	
		LinearLayout iv = new LinearLayout(_activity);
		// getView ignores convertView and builds a new cell on every call, re-registering it in
		// hm_view and hm_lvline, so the maps hold the most recently drawn cell for each date.
		iv.setId(position+5000);
		
		LinearLayout c_lin = new LinearLayout (_activity); 		
	    c_lin.setOrientation(LinearLayout.HORIZONTAL);	    
	    iv.setGravity(Gravity.CENTER);	    
	    iv.setOrientation(LinearLayout.VERTICAL);
	    
		iv.setBackgroundColor(resources.getColor(R.color.white)); 
		Date date = (Date)getItem(position);
        Calendar cal_Screen = Calendar.getInstance();
        cal_Screen.setTime(date);
		String newDateStr =CalendarUtil.getDateStr(date);
		// select or nonselect  
	    final int year=cal_Screen.get(Calendar.YEAR); 
		final int month = cal_Screen.get(Calendar.MONTH);
	    final int weekDay = cal_Screen.get(Calendar.DAY_OF_WEEK);
	    
	    // Later colours win: white, then the weekend colour (7 is Calendar.SATURDAY, 1 is SUNDAY),
	    // then today, then the selected day over today.
	    iv.setBackgroundColor(resources.getColor(R.color.white));
		if(weekDay==7){//saturday    
            iv.setBackgroundColor(resources.getColor(R.color.text_6));  
             
       }else if(weekDay==1){//sunday    
           iv.setBackgroundColor(resources.getColor(R.color.text_7));   
          
       }
		TextView smallTextView = new TextView( _activity); 
        ImageView iv_line=new ImageView( _activity);
        iv_line.setBackgroundColor(resources.getColor(R.color.lightGray));
        smallTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        smallTextView.setTextSize((float)9);
        CalendarUtil cc=new CalendarUtil(cal_Screen);
 
		if(equalsDate(calToday.getTime(),date)) // 今天
			iv.setBackgroundColor(resources.getColor(R.color.event_center));
        if(equalsDate(calSelected.getTime(),date)) // 日历中用户选择日期
			iv.setBackgroundColor(resources.getColor(R.color.selection));
		else  if(equalsDate(calToday.getTime(),date))
				 ;
		TextView dayTextView = new TextView( _activity); 
		dayTextView.setGravity(Gravity.CENTER);
		if(month==iMonthViewCurrentMonth){ // 当前显示月的日期
			smallTextView.setTextColor(resources.getColor(R.color.ToDayText));
			dayTextView.setTextColor(resources.getColor(R.color.Text));
		 
		}else {
			dayTextView.setTextColor(resources.getColor(R.color.noMonth));
			smallTextView.setTextColor(resources.getColor(R.color.noMonth));
		}
		// The year is compared first so a view of December gives 1 to cells from the next January,
		// even though January's month number is lower.
		if(iMonthViewCurrentYear<year)  //滑动的月份向前进
			hm_currentM.put(position, 1);
		else if(iMonthViewCurrentYear>year)
			hm_currentM.put(position, -1);
		else if(iMonthViewCurrentYear==year) {
			if(iMonthViewCurrentMonth<month)  //滑动的月份向前进
				hm_currentM.put(position, 1);
			else if(iMonthViewCurrentMonth>month)
				hm_currentM.put(position, -1);
			else if(iMonthViewCurrentMonth==month) { //当前月份
				hm_currentM.put(position, 0);
			}
		}
       
		// getDate gives the day of the month.
		String sdate=String.valueOf(date.getDate()); 
		dayTextView.setText(sdate); 
		dayTextView.setId(position+500);// 设置ID
		iv.setTag(date);// 设置Tag
		LinearLayout.LayoutParams l_linTxt = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		l_linTxt.height=100;// 字的高度
		iv.addView(dayTextView, l_linTxt); // 在线上面加入控件 
		LinearLayout.LayoutParams l_lin =  new LinearLayout.LayoutParams
                (android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		l_lin.height=10;		
		l_lin.setMargins(30, 15, 30,15);
        iv_line.setPadding(10, 10, 10, 10); 
        
		// The marker starts hidden; setLine shows it on days that have tasks.
		iv_line.setVisibility(View.INVISIBLE);		
		 iv.addView(iv_line,l_lin);
		hm_lvline.put(newDateStr, iv_line);
		hm_view.put(newDateStr, iv);
		return iv;
	}

	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();// 重绘 
	}

	/**
	 * Compares only the calendar day, ignoring the time of day, using the Date fields in the
	 * default time zone.
	 */
	private Boolean equalsDate(Date date0,Date date1) {		// 判断两个日期是否同一天
		if( date0.getYear()==date1.getYear()&&date0.getMonth()==date1.getMonth()&&date0.getDate()==date1.getDate()) {
			return true;
		}
		return false;
	}


	public HashMap<Integer, Integer> getHs_currentM() {
		return hm_currentM;
	}

	public ArrayList<Date> getTitles() {
		return titles;
	}
	public HashMap<String, Integer> getHs_hasTask() {
		return hm_hasTask;
	}
	
	public void setLine(ListTaskResult res) {
		// Hides every marker and clears hm_hasTask first. Then each task is walked day by day from
		// the date part of its start to that of its end, inclusive; a task from the 3rd to the 5th
		// marks three cells. Days with no drawn cell are skipped, and an end before the start
		// marks nothing. The first ten characters of both date-times must be yyyy-MM-dd.
		hm_hasTask.clear();
		for (View line : hm_lvline.values()) {
			line.setVisibility(View.INVISIBLE);
		}
		List<ListTaskResult.Entity_msg> listTask = res.list;// ListTaskResult	
		// 显示当日有日程按钮
		for (ListTaskResult.Entity_msg entity : listTask) {
			// 总任务
			String startDay = entity.startDateTime.substring(0, 10);
			String endDay = entity.endDateTime.substring(0, 10);
			Date start = CalendarUtil.StringToDate(startDay, "yyyy-MM-dd");
			Date end = CalendarUtil.StringToDate(endDay, "yyyy-MM-dd");

			Date mdate = start;
			String key = "";
			while (mdate.getTime() <= end.getTime()) {
				key = CalendarUtil.getDateStr(mdate);
				if(hm_lvline.get(key)!=null) {
					hm_lvline.get(key).setVisibility(View.VISIBLE);
					hm_hasTask.put(key, 1);//this day is used!
				}
				Calendar mcal = Calendar.getInstance();
				mcal.setTime(mdate);
				mcal.add(Calendar.DAY_OF_MONTH, 1);
				mdate = mcal.getTime();
			}
		}//foreach
	}

	//  改变gridad表格item的选择状态
	 public void changeGridItemSelect()	{
	   	// Restores the previously selected cell to white or its weekend colour and, when that cell
	   	// was found, paints today's cell with calendar_zhe_day. It then paints the new selection
	   	// and records it as the previous one. The yyyy-MM-dd lookups only find cells when
	   	// CalendarUtil.getDateStr gives the same text. Any exception is printed and leaves
	   	// beforeSelDatesString unchanged.
	   	try {
			View vw_old=hm_view.get(beforeSelDatesString);// 原选择日期 
			Date oldDate= CalendarUtil.StringToDate(beforeSelDatesString,"yyyy-MM-dd");
			calSelectedBefore.setTime(oldDate);	
			  int iDayOfWeek = calSelectedBefore.get(Calendar.DAY_OF_WEEK);	// 到达日期 
			String sToday=CalendarUtil.getDateStr(calToday.getTime());
			View vw_old_today=hm_view.get(sToday);// 原今天日期 	
			if(vw_old!=null) {
				vw_old.setBackgroundColor(resources.getColor(R.color.white));
				 if(iDayOfWeek==7){//saturday    
					 vw_old.setBackgroundColor(resources.getColor(R.color.text_6));  
		             
		       }else if(iDayOfWeek==1){//sunday    
					 vw_old.setBackgroundColor(resources.getColor(R.color.text_7));   
		          
		       }
				if(vw_old_today!=null)
					vw_old_today.setBackgroundColor(resources.getColor(R.color.calendar_zhe_day));
			}
				
		
			View vw_new=hm_view.get(selDatesString);  //  获取设置新选择日期    	
			if(vw_new!=null)
				vw_new.setBackgroundColor(resources.getColor(R.color.selection));
			beforeSelDatesString=selDatesString; /// 储存当前选择日期以保持状态 
			
		} catch (Exception e) {
			System.out.println(e.getMessage()); 
		}
	}
	
	
 
}
