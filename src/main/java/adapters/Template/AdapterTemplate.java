package adapters.Template;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base for adapters over rows of key/value maps; subclasses inflate mItemResId in getView.
 */
public abstract class AdapterTemplate extends BaseAdapter implements View.OnClickListener {
    protected LayoutInflater mInflater;
    protected int mItemResId;
    protected ArrayList<HashMap<String, String>> data;

    public AdapterTemplate(Context context, ArrayList<HashMap<String, String>> data, int mItemResId) {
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
        return position;
    }
}
