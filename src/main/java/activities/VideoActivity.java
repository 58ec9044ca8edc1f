package activities;

import android.app.ActionBar;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import de.mann.TSOttersweier.R;

import java.lang.reflect.InvocationTargetException;

import requests.UserData;

/*
Diese Klasse spielt ein Web-, Youtube- oder sonstiges Video ab
 */
public class VideoActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener{

    String url;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar myActionBar = getActionBar();
        myActionBar.setHomeButtonEnabled(true);
        myActionBar.setDisplayHomeAsUpEnabled(true);

        //aus den Extras wird entschieden wie das Video angezeigt wird
        url = getIntent().getExtras().getString("url"); //video url
        // getExtras must not return null, and the string extra url must be present. Log.d throws
        // on a null message.
        boolean web = getIntent().getExtras().getBoolean("web"); //im WebView anzeigen
        Log.d("Video url", url); //log gibt die url des Videos

        if (web) //Wenn Web Url
        {
            webView = new WebView(this); //erstellt layout

            // JavaScript is enabled only after loadUrl is called.
            webView.loadUrl(url); //Lädt Video URL > video wird gestartet
            webView.getSettings().setJavaScriptEnabled(true); // javascript wird angeschaltet um Video abspielen.
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); //JavaScript darf Fenster selbst öffnen
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);

            webView.setWebChromeClient(new WebChromeClient());
            setContentView(webView);
        } else {

            // Any url that holds youtube, also one that begins with it, goes to the player.
            if (url.indexOf("youtube") >= 0) //Wenn Youtube Url
            {
                YouTubePlayerView youTubeView = new YouTubePlayerView(this);
                youTubeView.initialize("YOUR_YOUTUBE_API_KEY", this);
                // The video id is taken from the v query parameter, or, for links without v such as
                // the embed form, from the last path segment. The player cues this id in
                // onInitializationSuccess.
                Uri youtube = Uri.parse(url);
                url = youtube.getQueryParameter("v") != null ? youtube.getQueryParameter("v") : youtube.getLastPathSegment(); //holt die Video-ID aus der url
                setContentView(youTubeView);
                Log.d("Video type", "youtube");
            } else {
                //Video vom Medienserver
                setContentView(R.layout.video);

                VideoView myVideoView = (VideoView) findViewById(R.id.videoView1);
                // Plain relative paths are resolved against UserData.MEDIA_URL by prefixing it.
                myVideoView.setVideoURI(Uri.parse(UserData.MEDIA_URL+url)); //zugriff auf vido
                myVideoView.setMediaController(new MediaController(this));
                myVideoView.start();
                Log.d("Video type", "other");
            }
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult errorReason) {
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player,
                                        boolean wasRestored) {
        // A restored player keeps its own video, so cueing again would reset it.
        if (!wasRestored) { //nur wenn der Player nicht wiederhergestellt wurde
            player.cueVideo(url); //lädt das video mit der ID
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) //zurück button
    {
        onBackPressed();
        // Every menu item, not only home, leads back.
        return false;
    }

    @Override
    public void onPause() //wenn die activity pausiert wird
    {
        super.onPause();
        if (webView != null) { //für das WebView Video
            try {
                // WebView.onPause is called through reflection. Every failure is swallowed, so the
                // web video may keep playing.
                Class.forName("android.webkit.WebView")
                        .getMethod("onPause", (Class[]) null)
                        .invoke(webView, (Object[]) null);

            } catch (ClassNotFoundException cnfe) {

            } catch (NoSuchMethodException nsme) {

            } catch (InvocationTargetException ite) {

            } catch (IllegalAccessException iae) {

            }
        }
    }
}
