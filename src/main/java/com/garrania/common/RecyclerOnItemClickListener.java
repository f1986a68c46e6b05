package com.garrania.common;

public class RecyclerOnItemClickListener implements androidx.recyclerview.widget.RecyclerView.OnItemTouchListener {
}
