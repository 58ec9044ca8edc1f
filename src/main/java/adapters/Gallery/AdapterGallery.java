/*
 * Binds gallery rows to a recycled item layout so that each row shows one GalleryRow's thumbnail.
 * The thumbnail is loaded through AQuery with memory and file caching, and a logo drawable is the
 * fallback; the onClick override does nothing.
 */
package adapters.Gallery;

import adapters.Template.AdapterNewTamplete;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.androidquery.AQuery;

import de.mann.TSOttersweier.R;

import java.util.List;

import model.Gallery.GalleryRow;

public class AdapterGallery extends AdapterNewTamplete {
	Context context;
	public AdapterGallery(Context context, List<Object> like_data,
			int like_row_item) {
		super(context, like_data, like_row_item);
		this.context = context;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		 
	    // A new row view is inflated and its ImageView is cached in a ViewHolder tag, while a
	    // recycled view reuses that holder, so findViewById runs only once per view.
	    if (convertView == null) {
	        convertView = mInflater.inflate(mItemResId, parent, false);
	        
	        holder = new ViewHolder();
	        holder.image = (ImageView)convertView.findViewById(R.id.imageView1);
	        
	        convertView.setTag(holder);
	    } else {
	        holder = (ViewHolder) convertView.getTag();
	    }
	   
	    GalleryRow page = (GalleryRow) getItem(position);
	    
	    AQuery aq = new AQuery(context);
	    aq.id(holder.image).image(page.getimageThumb(),true,true,0,R.drawable.starpage_logo2x);
		return convertView;
	}
	
	class ViewHolder {
		ImageView image;
    }
	@Override
	public void onClick(View v) {
		
	}

}
