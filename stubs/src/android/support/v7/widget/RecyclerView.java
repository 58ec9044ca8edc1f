// Stand-in for RecyclerView of recyclerview-v7 (not available here): a vertical LinearLayout that
// shows one row per adapter position. On setAdapter and notifyDataSetChanged it drops its rows and
// creates, binds and adds a holder for every position. No recycling, no scrolling (put it in a
// ScrollView), no layout managers.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class RecyclerView extends LinearLayout {

    private Adapter<?> mAdapter;

    public RecyclerView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(Adapter<?> adapter) {
        if (mAdapter != null) {
            mAdapter.mRecyclerView = null;
        }
        mAdapter = adapter;
        // A null adapter throws NullPointerException here, unlike RecyclerView, which accepts null
        // and then shows no rows.
        adapter.mRecyclerView = this;
        adapter.fill();
    }

    public abstract static class Adapter<VH extends ViewHolder> {

        private RecyclerView mRecyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            // Ohne RecyclerView gibt es nichts neu zu zeigen.
            if (mRecyclerView != null) {
                fill();
            }
        }

        private void fill() {
            mRecyclerView.removeAllViews();
            for (int position = 0; position < getItemCount(); position++) {
                int viewType = getItemViewType(position);
                VH holder = onCreateViewHolder(mRecyclerView, viewType);
                holder.mItemViewType = viewType;
                onBindViewHolder(holder, position);
                mRecyclerView.addView(holder.itemView);
            }
        }
    }

    public abstract static class ViewHolder {

        public final View itemView;
        int mItemViewType;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getItemViewType() {
            return mItemViewType;
        }
    }
}
