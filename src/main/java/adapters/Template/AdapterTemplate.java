package adapters.Template;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Base for adapters over rows of key/value maps; subclasses inflate mItemResId in getView.
 */
public abstract class AdapterTemplate extends AdapterNewTamplete {

    @SuppressWarnings("unchecked")
    public AdapterTemplate(Context context, ArrayList<HashMap<String, String>> data, int mItemResId) {
        // The double cast lets the map list be used as List<Object> without copying. The elements
        // remain HashMaps, and subclasses cast them back.
        super(context, (List<Object>) (List<?>) data, mItemResId);
    }
}
