// Stand-in for yanzhenjie SwipeRecyclerView (androidx build): RecyclerView with swipe menus, header views and ItemTouchHelper drag/swipe.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.swipereveallayout.SwipeRevealLayout;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMovementListener;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemStateChangedListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SwipeMenuRecyclerView extends RecyclerView {
    private static final int HEADER_TYPE = 100000;
    private final List<View> headers = new ArrayList<>();
    private SwipeMenuCreator menuCreator;
    private SwipeMenuItemClickListener menuItemClickListener;
    private SwipeItemClickListener itemClickListener;
    private OnItemMoveListener moveListener;
    private OnItemMovementListener movementListener;
    private OnItemStateChangedListener stateListener;
    private boolean swipeEnabled, dragEnabled;
    private Wrapper wrapper;

    public SwipeMenuRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        new ItemTouchHelper(new TouchCallback()).attachToRecyclerView(this);
    }

    public void setSwipeMenuCreator(SwipeMenuCreator creator) {
        menuCreator = creator;
    }

    public void setSwipeMenuItemClickListener(SwipeMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    public void setSwipeItemClickListener(SwipeItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setItemViewSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public void setLongPressDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setOnItemMoveListener(OnItemMoveListener listener) {
        moveListener = listener;
    }

    public void setOnItemMovementListener(OnItemMovementListener listener) {
        movementListener = listener;
    }

    public void setOnItemStateChangedListener(OnItemStateChangedListener listener) {
        stateListener = listener;
    }

    public void addHeaderView(View view) {
        headers.add(view);
        if (wrapper != null) wrapper.notifyItemInserted(headers.size() - 1);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (wrapper != null) wrapper.inner.unregisterAdapterDataObserver(wrapper.observer);
        wrapper = adapter == null ? null : new Wrapper(adapter);
        super.setAdapter(wrapper);
    }

    private boolean isHeader(ViewHolder holder) {
        return holder.getItemViewType() >= HEADER_TYPE;
    }

    private class Wrapper extends Adapter<ViewHolder> {
        final Adapter<ViewHolder> inner;
        final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                notifyItemRangeChanged(start + headers.size(), count);
            }

            @Override
            public void onItemRangeChanged(int start, int count, Object payload) {
                notifyItemRangeChanged(start + headers.size(), count, payload);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                notifyItemRangeInserted(start + headers.size(), count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                notifyItemRangeRemoved(start + headers.size(), count);
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                for (int i = 0; i < count; i++) notifyItemMoved(from + headers.size() + i, to + headers.size() + i);
            }
        };

        @SuppressWarnings("unchecked")
        Wrapper(Adapter adapter) {
            inner = adapter;
            inner.registerAdapterDataObserver(observer);
        }

        @Override
        public int getItemCount() {
            return headers.size() + inner.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            return position < headers.size() ? HEADER_TYPE + position : inner.getItemViewType(position - headers.size());
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType >= HEADER_TYPE) {
                View header = headers.get(viewType - HEADER_TYPE);
                if (header.getParent() instanceof ViewGroup) ((ViewGroup) header.getParent()).removeView(header);
                return new ViewHolder(header) {
                };
            }
            final ViewHolder holder = inner.onCreateViewHolder(parent, viewType);
            View content = holder.itemView;
            SwipeMenu left = new SwipeMenu(), right = new SwipeMenu();
            if (menuCreator != null) menuCreator.onCreateMenu(left, right, viewType);
            final View row;
            if (right.items.isEmpty()) {
                row = content;
            } else {
                final SwipeRevealLayout layout = new SwipeRevealLayout(getContext());
                final LinearLayout menu = new LinearLayout(getContext());
                menu.setOrientation(right.orientation);
                // as in the library, the menu is out of sight until the row slides open
                menu.setVisibility(INVISIBLE);
                layout.setSwipeListener(new SwipeRevealLayout.SwipeListener() {
                    public void onClosed(SwipeRevealLayout view) {
                        menu.setVisibility(INVISIBLE);
                    }

                    public void onOpened(SwipeRevealLayout view) {
                        menu.setVisibility(VISIBLE);
                    }

                    public void onSlide(SwipeRevealLayout view, float slideOffset) {
                        menu.setVisibility(slideOffset > 0 ? VISIBLE : INVISIBLE);
                    }
                });
                for (SwipeMenuItem item : right.items) {
                    View button = item.createView();
                    button.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (menuItemClickListener != null)
                                menuItemClickListener.onItemClick(new SwipeMenuBridge(layout, holder, headers.size()));
                        }
                    });
                    menu.addView(button);
                }
                ViewGroup.LayoutParams lp = content.getLayoutParams();
                int height = lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT;
                layout.addView(menu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                layout.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                layout.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                setItemView(holder, layout);
                row = layout;
            }
            if (itemClickListener != null) {
                content.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = holder.getAdapterPosition() - headers.size();
                        if (position >= 0) itemClickListener.onItemClick(row, position);
                    }
                });
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (position >= headers.size()) inner.onBindViewHolder(holder, position - headers.size());
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
            if (position >= headers.size()) inner.onBindViewHolder(holder, position - headers.size(), payloads);
        }

        @Override
        public void onViewRecycled(@NonNull ViewHolder holder) {
            if (!isHeader(holder)) inner.onViewRecycled(holder);
        }
    }

    private static void setItemView(ViewHolder holder, View view) {
        try {
            Field field = ViewHolder.class.getDeclaredField("itemView");
            field.setAccessible(true);
            field.set(holder, view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private class TouchCallback extends ItemTouchHelper.Callback {
        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull ViewHolder holder) {
            if (isHeader(holder)) return 0;
            if (movementListener != null)
                return makeMovementFlags(movementListener.onDragFlags(recyclerView, holder), movementListener.onSwipeFlags(recyclerView, holder));
            LayoutManager lm = getLayoutManager();
            boolean vertical = !(lm instanceof LinearLayoutManager) || ((LinearLayoutManager) lm).getOrientation() == VERTICAL;
            return vertical ? makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT)
                    : makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, ItemTouchHelper.UP | ItemTouchHelper.DOWN);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return dragEnabled;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return swipeEnabled;
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull ViewHolder src, @NonNull ViewHolder target) {
            return !isHeader(target) && moveListener != null && moveListener.onItemMove(src, target);
        }

        @Override
        public void onSwiped(@NonNull ViewHolder holder, int direction) {
            if (moveListener != null) moveListener.onItemDismiss(holder);
        }

        @Override
        public void onSelectedChanged(ViewHolder holder, int actionState) {
            super.onSelectedChanged(holder, actionState);
            if (stateListener != null && actionState != ItemTouchHelper.ACTION_STATE_IDLE)
                stateListener.onSelectedChanged(holder, actionState);
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull ViewHolder holder) {
            super.clearView(recyclerView, holder);
            if (stateListener != null) stateListener.onSelectedChanged(holder, ItemTouchHelper.ACTION_STATE_IDLE);
        }
    }
}
