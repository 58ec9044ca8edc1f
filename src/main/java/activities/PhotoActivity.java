package activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.androidquery.AQuery;

import de.mann.TSOttersweier.R;

import view.Gallery.TouchImageView;

/*
Diese Klasse zeigt ein Bild aus einer URL in einer zoombaren Bildansicht an
 */
public class PhotoActivity extends FragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo);

        // The cast assumes R.layout.photo holds a TouchImageView with this id; any other view type
        // there throws ClassCastException.
        TouchImageView mImageView = (TouchImageView) findViewById(R.id.touchImageView1); //ID vom Bildview

        AQuery aq = new AQuery(getApplicationContext());

        //---get the URL passed in the intent---
        String url =
                this.getIntent()
                        .getStringExtra("url");
        Log.d("Url image", "" + url);

        // The local logo shows until the download finishes, so the view is never empty while
        // loading.
        mImageView.setImageResource(R.drawable.image_logos); //Logos ersatz
        aq.id(mImageView)
                .image(url, true, true, 0, R.drawable.starpage_logo2x);

    }
}
