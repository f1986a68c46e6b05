package com.garrania.common;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The same row click and long-press reporting as RecyclerItemClickListener.
 */
public class RecyclerOnItemClickListener extends RecyclerItemClickListener {

	public interface OnItemClickListener extends RecyclerItemClickListener.OnItemClickListener {
	}

	public RecyclerOnItemClickListener(Context context, RecyclerView recyclerView, OnItemClickListener listener) {
		super(context, recyclerView, listener);
	}
}
