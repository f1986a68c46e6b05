package com.garrania.common;

public class RecycleViewCustomDecoration extends androidx.recyclerview.widget.RecyclerView.ItemDecoration {
}
