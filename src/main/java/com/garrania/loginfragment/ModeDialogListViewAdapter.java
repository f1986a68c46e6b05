/*
 * Supplies a ListView with one row per mode entry, showing each entry's mode name in the
 * tv_version view of the item_model layout. Rows are recycled through a ViewHolder kept in each
 * row's tag, so the view lookup runs only when a new row is inflated.
 */
package com.garrania.loginfragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrania.R;
import com.garrania.entity.EmptyResponse;

import java.util.List;

public class ModeDialogListViewAdapter extends BaseAdapter {

	private List<EmptyResponse.ModelEntity> list;
	private LayoutInflater inflater;
	private Context context;

	public ModeDialogListViewAdapter(Context ctx,
                                     List<EmptyResponse.ModelEntity> list) {
		this.list = list;
		this.context = ctx;
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list rather than failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public EmptyResponse.ModelEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the id, so ids stay stable only while the list order is unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {

			convertView = View.inflate(context, R.layout.item_model, null);
			holder = new ViewHolder();
			holder.tv_version = (TextView) convertView.findViewById(R.id.tv_version);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		EmptyResponse.ModelEntity item = getItem(position);
		String version = item.getModename();
		holder.tv_version.setText(version);
		return convertView;
	}


	public class ViewHolder {

		TextView tv_version;

	}
}
