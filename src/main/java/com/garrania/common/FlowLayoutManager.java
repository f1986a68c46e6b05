package com.garrania.common;

public class FlowLayoutManager extends androidx.recyclerview.widget.RecyclerView.LayoutManager {
}
