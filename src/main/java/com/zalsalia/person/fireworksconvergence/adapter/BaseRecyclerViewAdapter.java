/*
 * Base for the app's RecyclerView adapters. It holds one optional item click listener and supplies
 * a ViewHolder whose whole row forwards clicks to that listener. It can also tie another view's
 * visibility to the item count. Subclasses build their holders on this ViewHolder and look up
 * child views with its typed findViewById.
 */
package com.zalsalia.person.fireworksconvergence.adapter;

import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public OnItemClickListener mItemClickListener;

    public OnItemClickListener getMItemClickListener() {
        return this.mItemClickListener;
    }

    public void setMItemClickListener(OnItemClickListener onItemClickListener) {
        this.mItemClickListener = onItemClickListener;
    }

    /**
     * 空时显示的view隐藏
     */
    public void setEmptyView(final View v) {
        // Only onChanged is overridden, so the view is updated on notifyDataSetChanged but not on
        // item-level notifications such as notifyItemInserted.
        RecyclerView.AdapterDataObserver emptyObserver = new RecyclerView.AdapterDataObserver() {

            public void onChanged() {
                int count = BaseRecyclerViewAdapter.this.getItemCount();
                v.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
            }
        };
        BaseRecyclerViewAdapter.this.registerAdapterDataObserver(emptyObserver);
        // This call is made once by hand so the view matches the current count before any change
        // is notified.
        emptyObserver.onChanged();
    }

    /**
     * 只有一项时显示view，否则隐藏
     */
    public void setEmptyView2(final View v) {
        RecyclerView.AdapterDataObserver emptyObserver = new RecyclerView.AdapterDataObserver() {

            public void onChanged() {
                int count = BaseRecyclerViewAdapter.this.getItemCount();
                // The view shows only when there is exactly one item; zero items, or two and more,
                // hide it.
                v.setVisibility(count == 1 ? View.VISIBLE : View.GONE);
            }
        };
        BaseRecyclerViewAdapter.this.registerAdapterDataObserver(emptyObserver);
        emptyObserver.onChanged();
    }

    public interface OnItemClickListener {

        void onItemClick(View view, int pos);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
            // The listener field is read at click time, so it may be set after holders exist. The
            // reported position comes from getAdapterPosition and can be RecyclerView.NO_POSITION
            // while the layout is changing.
            itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (BaseRecyclerViewAdapter.this.mItemClickListener != null) {
                        BaseRecyclerViewAdapter.this.mItemClickListener.onItemClick(view, ViewHolder.this.getAdapterPosition());
                    }

                }
            });
        }

        /**
         * An id of -1 returns null. The cast to T is unchecked, so asking for the wrong view type
         * fails where the result is assigned.
         */
        protected final <T extends View> T findViewById(@IdRes int id) {
            return (T) (id == -1 ? null : this.itemView.findViewById(id));
        }
    }
}
