/*
 * Lists choices for a single selection, showing each inner list's second element as the row text
 * and a mark on the selected row only. The selection index is static, so it is shared by every
 * instance and outlives any one adapter; setSelectIndex changes it and redraws the rows.
 */
package com.garrania.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrania.R;

import java.util.List;

public class SingleSelectAdapter extends BaseAdapter 
{
	private Context mycontext;
	/**
	 * -1 means nothing is selected, so no row shows the mark.
	 */
	public static int selectIndex = -1;
	List<List<String>> al_combobox;
	
	public SingleSelectAdapter(Context context, List<List<String>> al_combobox) 
	{	
		mycontext = context; 
		this.al_combobox = al_combobox;
	}
	
    public int getCount() 
    {
        return al_combobox.size() ;
    }
 
    public Object getItem(int position) 
    {
        return al_combobox.get(position) ;
    }
 
    public long getItemId(int id) 
    {
        return id;
    }	
 
    public View getView(final int position, View view, ViewGroup arg2) 
    {
        
    	ViewHolder holder ;   
        if( null == view )
        {
            view = View.inflate( mycontext, R.layout.item_single_select, null) ;
            holder = new ViewHolder(view) ;
            view.setTag(holder);
            
        }else{
            holder = (ViewHolder) view.getTag();
        }
        
        // Each inner list needs at least two elements; index 1 holds the shown text.
        holder.tv_item.setText(al_combobox.get(position).get(1));  
        holder.iv_gou.setImageResource(R.drawable.gou1);
        
        
        // A recycled row must have the mark set either way, or a mark from its earlier position
        // would remain.
        if(selectIndex == position)
           holder.iv_gou.setVisibility(View.VISIBLE);
         else 
        	holder.iv_gou.setVisibility(View.INVISIBLE);
        
        

           
        return view ;
    }
    
    /**
     * Redraws the rows so the mark moves to the new selection.
     */
    public void setSelectIndex(int index)
    {   
    	// Assigns the static field through this, so the change reaches every instance.
    	this.selectIndex = index;     
    	notifyDataSetChanged();
    }
   
    public int getSelectIndex()
    {
        return selectIndex ;
    }
    
 
   class ViewHolder 
    {
        ImageView  iv_gou;
        TextView   tv_item;
        
        public ViewHolder (View view)
        {
        	
            tv_item = (TextView) view.findViewById(R.id.tv_item) ;    
            iv_gou = (ImageView) view.findViewById(R.id.iv_gou) ; 
            
        }
        
    }
}
