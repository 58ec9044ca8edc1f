/*
 * Builds the left menu rows from two resource arrays: the titles set the row count and text, and
 * the icon array at the same index gives the image. Only row 1 shows a badge, the number of unread
 * posts, which is read from the app's private shared preferences each time that row is drawn.
 */
package adapters.Main;

import adapters.Template.AdapterTemplate;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.mann.TSOttersweier.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterMainListLeftMenu extends AdapterTemplate{
	Resources res;
	 String[] titlesMenu;
	 TypedArray imgs;
	 Context context;
	 
	public AdapterMainListLeftMenu(Context context,
			ArrayList<HashMap<String, String>> data, int item_left_menu) {
		super(context,data,item_left_menu);
		res = context.getResources();
        titlesMenu = res.getStringArray(R.array.tab_array);
        imgs = res.obtainTypedArray(R.array.icons_menu);
        context.getSharedPreferences
				(context.getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
        this.context = context;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new view and ignores convertView, so the badge is recomputed from
		// preferences on every draw.
		View view = mInflater.inflate(mItemResId, parent,false);      
        ImageView mMenuActionImg = (ImageView) view.findViewById(R.id.imageMenu);
        
        mMenuActionImg.setImageResource(imgs.getResourceId(position, -1));
        TextView mTitle = (TextView) view.findViewById(R.id.textTitle);
        mTitle.setText(titlesMenu[position]);
        TextView notify = (TextView) view.findViewById(R.id.notify);
        ImageView notifyImage = (ImageView) view.findViewById(R.id.notifyImage);
        if(position == 1){
        	 SharedPreferences sharedPref = context.getSharedPreferences
    				(context.getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
             // The stored unread total minus the stored read sum, both defaulting to 0; for
             // example, 12 and 9 give a badge of 3, while 0 or below hides both badge views.
             int unreadCount = sharedPref.getInt("UnreadedPosts",0)-sharedPref.getInt("ReadedPostsSum",0);
             if(unreadCount > 0){
             	notify.setText(""+unreadCount);
             	notify.setVisibility(View.VISIBLE);
             	notifyImage.setVisibility(View.VISIBLE);
             }
             else{
             	notify.setVisibility(View.GONE);
             	notifyImage.setVisibility(View.GONE);
             }
        }
        else{
        	notifyImage.setVisibility(View.GONE);
        	notify.setVisibility(View.GONE);
        }
		return view;
	}
	@Override
	public void onClick(View v) {
		
	}
	/**
	 * The count comes from the title array, not from the data list passed to the super
	 * constructor.
	 */
	@Override
	public int getCount() {
		return titlesMenu.length;
	}
}
