package adapters.Template;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base for adapters over model objects; subclasses cast getItem to their row class and inflate
 * mItemResId in getView.
 */
public abstract class AdapterNewTamplete extends BaseAdapter implements View.OnClickListener {
    protected LayoutInflater mInflater;
    protected int mItemResId;
    /**
     * The list is kept, not copied. Changes the caller makes to it appear after
     * notifyDataSetChanged.
     */
    protected List<Object> data;

    public AdapterNewTamplete(Context context, List<Object> data, int mItemResId) {
        mInflater = LayoutInflater.from(context);
        this.data = data;
        this.mItemResId = mItemResId;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change when rows are inserted or removed.
        return position;
    }
}
