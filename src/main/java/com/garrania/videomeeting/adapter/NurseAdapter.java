/*
 * Renders nurse entries as rows with an avatar and a user name, and reports which entry's avatar
 * was tapped. Binding picks either the Glide-loaded icon or a default avatar. The click handler
 * passes the entry's userid to an OnListener registered through setOnElderlyListener, and until
 * one is registered, taps are ignored.
 */
package com.garrania.videomeeting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garrania.R;
import com.garrania.videomeeting.entity.NurseList;

import java.util.List;

//RecyclerView.Adapter
public class NurseAdapter extends RecyclerView.Adapter<NurseAdapter.NurseHolder> {

	private List<NurseList.Nurse_List> nurseLists;
	private Context context;
	private OnListener listener;

	public NurseAdapter(Context context, List<NurseList.Nurse_List> nurseLists) {
		this.context = context;
		this.nurseLists=nurseLists;
	}

	@Override
	public NurseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View inflate = LayoutInflater.from(context).inflate(R.layout.nurse_item, parent,false);
		NurseHolder nurseHolder = new NurseHolder(inflate);
		return nurseHolder;
	}

	@Override
	public void onBindViewHolder(NurseHolder holder, int position) {
		final NurseList.Nurse_List nurse_list = nurseLists.get(position);

		String icon =nurse_list.icon;
		// An icon counts only when it is non-null and non-empty; anything else falls through to
		// the default avatar.
		if(icon!=null && icon.length()>0){
			Glide.with(context).load(icon).skipMemoryCache(false).into(holder.iv_icon);
		}else{
			// Clearing first cancels any Glide load still pending on this recycled view, so an
			// earlier row's icon cannot replace the default avatar afterward.
			Glide.with(context).clear(holder.iv_icon);
			holder.iv_icon.setImageResource(R.drawable.default_avatar);
		}

		holder.tv_name.setText(nurse_list.username);

		holder.iv_icon.setOnClickListener(v->{
			// The listener is read at tap time, so a listener registered after binding still
			// receives clicks.
			if(listener!=null){
				listener.setElderlyUserid(nurse_list.userid);
			}
		});
	}

	@Override
	public int getItemCount() {
		return nurseLists.size();
	}

	class NurseHolder extends RecyclerView.ViewHolder{
		private ImageView iv_icon;
		private TextView tv_name;
		public NurseHolder(View itemView) {
			super(itemView);
			iv_icon=(ImageView)itemView.findViewById(R.id.iv_icon);
			tv_name =(TextView)itemView.findViewById(R.id.tv_name);
		}
	}

	public void setOnElderlyListener(OnListener listener) {
		this.listener = listener;
	}

	public interface OnListener{
		void setElderlyUserid(String userid);
	}
}
