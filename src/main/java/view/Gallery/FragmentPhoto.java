/*
 * Shows one image in a TouchImageView, loaded by AQuery from a URL kept in the fragment arguments
 * under url.
 */
package view.Gallery;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;

import de.mann.TSOttersweier.R;

public class FragmentPhoto extends Fragment {

	String  imageUrl;
 
	public FragmentPhoto() {
	}

	/**
	 * The URL is kept in the arguments, so a fragment recreated by the system through the
	 * no-argument constructor shows it again.
	 */
	public FragmentPhoto(String  imageUrl) {
		Bundle args = new Bundle();
		args.putString("url", imageUrl);
		setArguments(args);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
 
		View v = inflater.inflate(R.layout.photo, container, false);
		// Requires arguments with a url entry; the no-argument constructor sets none.
		imageUrl = getArguments().getString("url");
 
		TouchImageView image = (TouchImageView) v.findViewById(R.id.touchImageView1);
  
		AQuery aq = new AQuery(getActivity().getApplicationContext());
		
		Log.d("Url image", ""+imageUrl);
		// Placeholder shown until AQuery has the image.
		image.setImageResource(R.drawable.image_logos);
		// Memory and file cache are on, width 0 means no resize, and starpage_logo2x is shown if
		// loading fails.
		aq.id(image ).image(imageUrl, true, true, 0,
				R.drawable.starpage_logo2x);
 
		return v;
	}
}
