package com.garrania.myaddress.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** Rows of the installed map apps (icon and name) offered for navigation. */
public class NavigationAdapter extends BaseAdapter {

	private Context context;
	private List<ApplicationInfo> appInfos;

	public NavigationAdapter(Context context, List<ApplicationInfo> appInfos) {
		this.context = context;
		this.appInfos = appInfos;
	}

	@Override
	public int getCount() {
		return appInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return appInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = convertView == null ? new TextView(context) : (TextView) convertView;
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setTextSize(16);
		tv.setCompoundDrawablePadding(pad);
		PackageManager pm = context.getPackageManager();
		ApplicationInfo info = appInfos.get(position);
		tv.setText(info.loadLabel(pm));
		Drawable icon = info.loadIcon(pm);
		icon.setBounds(0, 0, pad * 3, pad * 3);
		tv.setCompoundDrawables(icon, null, null, null);
		return tv;
	}
}
