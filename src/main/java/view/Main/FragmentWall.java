/*
 * Shows the main wall: a list of posts under a header that holds a composer for text, photo and
 * video posts and a sliding pager of result cards. Each time the fragment resumes it asks the
 * server for the stream and the slider, and right away fills both from the local cache stored
 * under the same URLs; network replies later replace the lists and rewrite the cache. Scrolling to
 * the end of a list longer than 20 rows fetches further pages and appends them, guarded by
 * loadingData and pageNumber. Sending goes through sendMessage, or for a picked video first
 * through an upload task whose completion calls sendMessage; the server reply lands in
 * updateStream, which resets the composer and reloads the stream. The host activity must implement
 * the wall, like-list and result listener interfaces, which are cast when attaching and when
 * creating the view.
 */
package view.Main;

import adapters.Main.AdapterWallList;
import adapters.Team.AdapterPager;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cahce.DBModel;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.viewpagerindicator.CirclePageIndicator;

import de.mann.TSOttersweier.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.Main.PagerRowItem;
import model.Main.PostRowItem;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import requests.API;
import requests.UserData;

import utility.Helper;
import utility.Permissions;

import view.Account.FragmentResults;
import view.Friends.FragmentFriendsList;

public class FragmentWall extends PreferenceFragment implements View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener, AdapterWallList.RemoveItem {

    /**
     * Page index that onScroll passes with the next page request. The -1 set in onAttach blocks
     * paging until onCreateView or onResume sets it to 0, and addNewDataToStream raises it by one
     * for each non-empty page.
     */
    private int pageNumber = 0;
    /**
     * True while a page request is out, or after an empty page came back. onScroll only fetches
     * when it is false, and only a network reply in getMainStream or a non-empty page in
     * addNewDataToStream sets it back to false.
     */
    private boolean loadingData;
    private ListView list_wall;
    /**
     * Rows behind adapterwalllist, each a PostRowItem; list position n shows index n - 1 because
     * of the header view.
     */
    private List<Object> posList;
    /**
     * PagerRowItem entries for the slider, rebuilt by getSliderResult; the arrow handlers use its
     * size to wrap around.
     */
    private List<Object> pagerList;
    private ArrayList<HashMap<String, String>> Data = new ArrayList<HashMap<String, String>>();
    private AdapterWallList adapterwalllist;
    View v;
    SwipeRefreshLayout mSwipeRefreshLayout;

    AQuery aq;
    View slider;
    FragmentFriendsList.OnHeadlineSelectedListener headlineSelectedListener;
    int paddingleft1;
    int paddingleft2;
    /**
     * Host callbacks for opening a post's comments; in this class only the overload taking id,
     * isteam and the item is called, when a push opens a post.
     */
    public interface OnFragmentWallSelectedListener {
        public void onFragmentWallComment(int id, int isteam, View view);
        public void onFragmentWallComment(int id, int isteam, PostRowItem item);
        public void onFragmentWallComment(PostRowItem item);
        }
    /**
     * Host callback for the like list; getMainStream opens it after the comments when the push
     * data says isLike.
     */
    public interface OnListLakiSelectedListener {
        public void onOpenFragmentLike(int id, int isteam);
        public void closeLikeFrigment();
    }


    /**
     * Static, so both listeners hold whichever activity attached last and are shared by every
     * instance.
     */
    public static OnFragmentWallSelectedListener mCallback;
    public static OnListLakiSelectedListener onListLakiSelectedListener;
    /**
     * Static reference to the fragment_sb container of the most recently created view.
     */
    public static FrameLayout fragment;
    ViewPager viewPager;
    /**
     * File path of a picked video, or null. While it is set, the send button uploads the file
     * before posting the message.
     */
    String videoUri;
    /**
     * Set through setFromPush before the stream loads; the next network stream reply opens the
     * post named in fromPushData and then clears both fields.
     */
    private boolean fromPush = false;
    private String fromPushData = "";

    public boolean isFromPush() {
        return fromPush;
    }

    /**
     * fromPushData must be JSON with messageId (read as a string and parsed to an int),
     * messageType and isLike, as getMainStream reads them.
     */
    public void setFromPush(boolean fromPush, String fromPushData) {
        this.fromPush = fromPush;
        this.fromPushData = fromPushData;
    }

    @Override
    public void onDestroyView() {
        // Resetting the page index means a recreated view starts paging from the beginning again.
        Data.clear();
        pageNumber = 0;
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            v = inflater.inflate(R.layout.wall, container, false);
            list_wall = (ListView) v.findViewById(R.id.list_wall);
            fragment = (FrameLayout) v.findViewById(R.id.fragment_sb);
            posList = new ArrayList<Object>();
            pagerList = new ArrayList<Object>();
            aq = new AQuery(getActivity());
            // The header is added before setAdapter, since older platforms reject addHeaderView
            // once an adapter is set; it also shifts every click position by one.
            list_wall.addHeaderView(createHeader_wall(inflater));
            list_wall.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

            mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.activity_main_swipe_refresh_layout);
            mSwipeRefreshLayout.setColorScheme(R.color.orangeSpiner, R.color.greenSpiner, R.color.blueSpiner,
                    R.color.blueSpiner);
            pageNumber = 0;
            list_wall.setOnItemClickListener(this);
            list_wall.setOnScrollListener(this);

            ImageView a_left = (ImageView)  v.findViewById(R.id.arrow_left);
            a_left.setOnClickListener(this);
            ImageView a_right = (ImageView)  v.findViewById(R.id.arrow_right);
            a_right.setOnClickListener(this);
            ImageView send  = (ImageView)  v.findViewById(R.id.send_mesege);
            send.setOnClickListener(this);

            // The adapter shares posList itself, so any change to the list shows once
            // notifyDataSetChanged is called.
            adapterwalllist = new AdapterWallList(getActivity(), posList, R.layout.item_list_wall);
            // Lets the adapter hand a row back to removeItem when the user deletes a post.
            adapterwalllist.removeItem = this;
            list_wall.setAdapter(adapterwalllist);
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The list starts again at page 0, so paging does too.
                    pageNumber = 0;
                    // AQuery calls back the named methods on this fragment; getSliderResult is the
                    // one that stops the refresh spinner.
                    aq.ajax(API.getMainStream(getActivity()), JSONObject.class, FragmentWall.this, "getMainStream");
                    aq.ajax(API.getSliderResult(getActivity()), JSONObject.class, FragmentWall.this, "getSliderResult");
                }
            });

            // The host must also implement the results listener; onItemClick passes a result
            // post's gID through it.
            try {
                mResultCallback = (FragmentResults.OnFragmentResultListener) getActivity();
            } catch (ClassCastException e) {
                throw new ClassCastException(getActivity().toString() + " must implement OnHeadlineSelectedListener");
            }
            return v;
    }
    /**
     * Builds one page view per PagerRowItem, loading both logos through AQuery, and sets a new
     * AdapterPager each call, so earlier pages are replaced rather than added to. It also wires
     * the ticket and fan shop buttons of the header.
     */
    private void setDataPager(View v,LayoutInflater inflater1) {
        List<View> pages = new ArrayList<View>();
        TextView liga;
        TextView account;
        ImageView comandLogoOne;
        ImageView comandLogoTwo;
        View pageAccount;
        for (Object itemTmp : pagerList) {
            PagerRowItem item = (PagerRowItem) itemTmp;
            pageAccount = inflater1.inflate(R.layout.item_pager_wall, null);
            comandLogoOne = (ImageView) pageAccount.findViewById(R.id.image_comand1);
            comandLogoTwo = (ImageView) pageAccount.findViewById(R.id.image_comand2);
            account = (TextView) pageAccount.findViewById(R.id.account);
            account.setText(item.getAccount());
            liga = (TextView) pageAccount.findViewById(R.id.liga);
            liga.setText(item.getLiga());
            Log.d("image url",""+item.getComandLogoOne());
            aq.id(comandLogoOne).image(item.getComandLogoOne());
            aq.id(comandLogoTwo).image(item.getComandLogoTwo());
            pages.add(pageAccount);
        }

        AdapterPager myPagerAdapter = new AdapterPager(pages);

        viewPager = (ViewPager) v.findViewById(R.id.pager);
        viewPager.setAdapter(myPagerAdapter);
        CirclePageIndicator titleIndicator = (CirclePageIndicator) v.findViewById(R.id.titles);
        titleIndicator.setViewPager(viewPager);
         // The ticket and fan shop buttons open their fixed web pages in an outside browser
         // through ACTION_VIEW.
         v.findViewById(R.id.TicketsSlider).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://tickets.example/shop/index";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                getActivity().startActivity(i);
            }
        });
        v.findViewById(R.id.FanshopSlider).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "http://www.fanshop.example";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                getActivity().startActivity(i);
            }
        });
        // Both buttons stay only when UserData.ClubId equals the fixed id in this check; for any
        // other club they are removed from the layout.
        if(!UserData.ClubId.equals("1710102756" )){
            v.findViewById(R.id.TicketsSlider).setVisibility(View.GONE);
            v.findViewById(R.id.FanshopSlider).setVisibility(View.GONE);
        }
    }
     FragmentResults.OnFragmentResultListener mResultCallback;

     /**
      * Inflates the list header with the slider, the photo and video pickers and the message
      * field; send keeps the field so onActivityResult can change its hint.
      */
     View createHeader_wall(LayoutInflater inflater){
        View v = inflater.inflate(R.layout.header_list_wall, null);
        slider = v.findViewById(R.id.slider);
        v.findViewById(R.id.PhotoWall).setOnClickListener(this);
        v.findViewById(R.id.VideoWall).setOnClickListener(this);
        send = (EditText) v.findViewById(R.id.message_text);
        return v;
    }
    Bitmap image;

    /**
     * Stretches b to the view's current size without filtering; the view must already be laid out,
     * since createScaledBitmap rejects a width or height of zero.
     */
    Bitmap getBitmap(Bitmap b,ImageView imageView) {
        return Bitmap.createScaledBitmap(b, imageView.getWidth(),imageView.getHeight(), false);
    }

    EditText send;


    /**
     * Request code of the photo picker; REQUEST_VIDEO_CAPTURE marks the video picker, and
     * getRequestImageCapture exposes this one to other classes.
     */
    private final static int REQUEST_IMAGE_CAPTURE = 1;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The photo picker started from PhotoWall.
        if (requestCode == REQUEST_IMAGE_CAPTURE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    Uri selectedImage = data.getData();
                    ImageView imageView = (ImageView) getActivity().findViewById(R.id.PhotoWall);
                    // The full rotated bitmap stays in image, to be sent as Base64 by sendMessage;
                    // only the preview is scaled down to the view.
                    image = Helper.readExifRotate(selectedImage,getActivity());
                    imageView.setImageBitmap(getBitmap(image,imageView));
                    send.setHint("Sag etwas u\u0308ber dieses Bild");
                }
            }
        } else if (requestCode == REQUEST_VIDEO_CAPTURE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    Uri videoUri = data.getData();
                    mediaMetadataRetriever = new MediaMetadataRetriever();

                    // MediaMetadataRetriever is given a file path here, so the content URI is
                    // turned into a real path first.
                    mediaMetadataRetriever.setDataSource(Helper.getRealPathFromUri(getActivity(), videoUri));

                    // getFrameAtTime takes microseconds, so this asks for the frame nearest half a
                    // millisecond in, which is the opening frame of the clip.
                    Bitmap bmFrame = mediaMetadataRetriever
                            .getFrameAtTime(500L);
                    try {
                        mediaMetadataRetriever.release();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    ImageView mImageView = (ImageView) getActivity().findViewById(R.id.VideoWall);

                    // OPTIONS_RECYCLE_INPUT frees the full frame once the centre-cropped thumbnail
                    // is made, so bmFrame must not be used for the old bitmap after this.
                    bmFrame = ThumbnailUtils.extractThumbnail(bmFrame,
                            mImageView.getWidth(), mImageView.getHeight(),
                            ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

                    mImageView.setImageBitmap(getBitmap(bmFrame,mImageView));

                    // Storing the path in the field, not in the local variable of the same name,
                    // is what switches the send button to the upload path.
                    this.videoUri = Helper.getRealPathFromUri(getActivity(), videoUri);
                }

            }
        }
    }

    /**
     * Target page worked out by the arrow handlers.
     */
    int item;

    @Override
    public void onClick(View v) {
        Log.d("tag id", "" + v.getId());
        switch (v.getId()) {
            case R.id.arrow_left:

                // The arrows sit in the same FrameLayout as the pager, so the pager is found
                // through the clicked arrow's parent.
                r =(FrameLayout) v.getParent();
                vp = (ViewPager)r.findViewById(R.id.pager);
                // On page 0 the index becomes pagerList.size(); ViewPager clamps an index past the
                // end to the last page, so with 3 pages the left arrow moves from 0 to 2.
                item = vp.getCurrentItem() -1;
                if (vp.getCurrentItem() == 0)
                    item =  pagerList.size();
                vp.setCurrentItem(item--);
                break;
            case R.id.arrow_right:
                r = (FrameLayout) v.getParent();
                vp =(ViewPager) r.findViewById(R.id.pager);
                // With 3 pages, the right arrow on page 2 gives 3, which reaches the size and
                // wraps to 0.
                item = vp.getCurrentItem() +1;
                if (item >= pagerList.size() )
                    item = 0;
                vp.setCurrentItem(item++);
                break;
            case R.id.send_mesege:
                // A picked video is uploaded first and the message is sent after the upload ends;
                // otherwise the message is posted at once.
                if (videoUri != null)
                    sendVideo();
                else
                    sendMessage();
                break;

            case R.id.PhotoWall:
                // The pickers open only when requestPhotoPermissions returns true; otherwise the
                // click does nothing further here.
                if (Permissions.requestPhotoPermissions(getActivity())) {
                    Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(i, REQUEST_IMAGE_CAPTURE);
                }
                break;
            case R.id.VideoWall:
                if (Permissions.requestPhotoPermissions(getActivity())) {
                    Intent iVideo = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                    iVideo.setType("video/*"); // Show only videos
                    startActivityForResult(iVideo, REQUEST_VIDEO_CAPTURE);
                }
                break;

        }
    }

    /**
     * Reads and clears the message field, turning line breaks into spaces, so "Hi\nall" is sent as
     * "Hi all". A picked image goes along as Base64, and a video by the name videoUri.hashCode()
     * plus ".mp4", which is the same name the upload sent, so both requests refer to one file.
     */
    private void sendMessage() {
        AQuery aq = new AQuery(getActivity());
        String text = aq.id(R.id.message_text).getText().toString().replaceAll("\\n"," ");
        aq.id(R.id.message_text).text("");

        Map<String, Object> post = new HashMap<String, Object>();
        String imageBase64 = "";
        if (image != null) {
           imageBase64 = Helper.convertBitmapToBase64(image);
        }

        if (videoUri != null) {
            post.put("addMessage", API.sendMessage(getActivity(), text, imageBase64, videoUri.hashCode() + ".mp4"));
        } else {
            post.put("addMessage", API.sendMessage(getActivity(), text, imageBase64, ""));
        }
        // Nothing is posted when the text is empty and neither an image nor a video is set; the
        // field has been cleared in any case.
        if (!text.equals("") || image != null || videoUri != null) {
            aq.progress(createProgressDialog(getActivity())).ajax(API.sendMessageUrl(getActivity()), post, String.class, this, "updateStream");
            // Clearing videoUri here keeps a second press from uploading again; image stays set
            // until updateStream resets it.
            videoUri = null;
            hideSoftKeyboard();

        }
    }

    /**
     * A dialog the user cannot cancel, handed to AQuery's progress so it covers the send request.
     */
    public static ProgressDialog createProgressDialog(Context mContext) {
        ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setCancelable(false);
        return dialog;
    }

    private void sendVideo() {
        if (videoUri != null) {
            new UploadFileToServer().execute();
        }
    }

    static FragmentTransaction fragmentTransaction;
    /**
     * Uploads the file at videoUri on a background thread behind a blocking dialog, then from
     * onPostExecute calls videoLoaded, which posts the message on the main thread.
     */
    private class UploadFileToServer extends AsyncTask<Void, Integer, String> {
        ProgressDialog dialog;
        long totalSize = 0;
        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(getActivity());
            dialog.setCancelable(false);
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected String doInBackground(Void... params) {
            return uploadFile();
        }

        /**
         * Sends a multipart POST holding the file and its hashed name. A 200 reply returns the
         * body; any other status, or an I/O or protocol failure, returns a text describing it, so
         * onPostExecute always receives a string.
         */
        private String uploadFile() {
            String responseString = null;
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(UserData.URL + "?page=add_video_message");
            try {
                // The progress callback is empty; only totalSize records the length of the body.
                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                        new AndroidMultiPartEntity.ProgressListener() {

                            @Override
                            public void transferred(long num) {
                            }
                        });
                File sourceFile = new File(videoUri);
                // Adding file data to http body
                entity.addPart("uploadedfile", new FileBody(sourceFile));
                // The same name sendMessage later puts into the post, which ties the upload to the
                // message.
                entity.addPart("uploadedfileName", new StringBody(videoUri.hashCode() + ".mp4"));

                totalSize = entity.getContentLength();
                httppost.setEntity(entity);

                // Making server call
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();

                int statusCode = response.getStatusLine().getStatusCode();
                if (statusCode == 200) {
                    // Server response
                    responseString = EntityUtils.toString(r_entity);
                } else {
                    responseString = "Error occurred! Http Status Code: "
                            + statusCode;
                }

            } catch (ClientProtocolException e) {
                responseString = e.toString();
            } catch (IOException e) {
                responseString = e.toString();
            }

            return responseString;

        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("Response from server:", " " + result);

            // videoLoaded runs whatever the result text is, and it posts the message while
            // videoUri is still set.
            dialog.dismiss();
            videoLoaded();
            super.onPostExecute(result);
        }

    }

    /**
     * The keyboard is hidden only when some view has focus, because the window token is taken from
     * that focused view.
     */
    public void hideSoftKeyboard() {
        if(getActivity().getCurrentFocus()!= null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }

    FrameLayout r;
    View tmp;
    ViewPager vp;
    /**
     * Walks up from v's parent, not v itself, until it reaches a view whose tag equals tag.
     */
    View getPerenbyTag(View v, String tag){
        View tmp = (View) v.getParent();
        while (tmp.getTag() == null || !tmp.getTag().equals(tag)){
            tmp = (View)tmp.getParent();
        }
        return tmp;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Position 0 is the header view added in onCreateView, which opens nothing, so list
        // position n maps to posList index n - 1.
        if (position == 0)
            return;
        PostRowItem item = (PostRowItem) posList.get(position - 1);
        // Only result posts react: their massagePost text is parsed as JSON, and a non-empty gID
        // is handed to the host; any other post does nothing here.
        if (item.getIs_result() == 1) {
            try {
                JSONObject result = new JSONObject(item.getMassagePost());
                if (!result.getString("gID").equals("")) {
                    mResultCallback.OnResultSelectedItem(result.getString("gID"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
MediaMetadataRetriever mediaMetadataRetriever;
    static final int REQUEST_VIDEO_CAPTURE = 2;
    String tmpVideoPath = "";
    String tmpAbslVideoPath = "";

    /**
     * Starts both network requests, then fills the list and the slider from the cache stored under
     * the same URLs, so earlier data shows until the replies arrive. These cache calls pass a null
     * status, which getMainStream takes as cached data.
     */
    @Override
    public void onResume() {
        pageNumber = 0;
        posList.clear();
        aq.ajax(API.getMainStream(getActivity()), JSONObject.class, this, "getMainStream");
        aq.ajax(API.getSliderResult(getActivity()), JSONObject.class, this, "getSliderResult");
        DBModel db = new DBModel(getActivity());
        getMainStream(API.getMainStream(getActivity()), db.getFromCache(API.getMainStream(getActivity())), null);
        Log.d("url main feed","url "+API.getMainStream(getActivity()));
        getSliderResult(API.getSliderResult(getActivity()), db.getFromCache(API.getSliderResult(getActivity())), null);
        super.onResume();
    }


    /**
     * A pageNumber of -1 with loadingData true keeps onScroll from paging before a view exists and
     * the first stream reply arrives. The host must implement both listeners, or attaching fails
     * with ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        pageNumber = -1;
        loadingData = true;
        try {
            mCallback = (OnFragmentWallSelectedListener) activity;
            onListLakiSelectedListener = (OnListLakiSelectedListener) activity;
        }catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentWallSelectedListener");
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires once the last row is visible: with 25 rows, firstVisibleItem 18 and 7 visible, 18
        // + 7 = 25 and 25 is above 20, so the next page is requested if no load is pending.
        // totalItemCount counts the header too. loadingData is set before the request so further
        // scroll events don't repeat it.
        if ((visibleItemCount + firstVisibleItem) == totalItemCount && totalItemCount > 20 && !loadingData && pageNumber >= 0) {
            Log.i("pageNumber", "" + pageNumber);
            loadingData = true;
            AQuery aq = new AQuery(getActivity());
            aq.ajax(API.getMainStream(getActivity(), pageNumber), JSONObject.class, FragmentWall.this, "addNewDataToStream");
        }
    }

    /**
     * Reply to a sent message: resets both picker images and the picked media, then reloads the
     * first page of the stream.
     */
    public void updateStream(String url, String json, AjaxStatus status) {
        // Replies that come after the screen was left are dropped, here as in getMainStream and
        // getSliderResult.
        if (getActivity() == null)
            return;
        ((ImageView)getActivity().findViewById(R.id.PhotoWall)).setImageResource(R.drawable.photo2x);
        ((ImageView)getActivity().findViewById(R.id.VideoWall)).setImageResource(R.drawable.camera2x);
        image = null;
        videoUri = null;
        aq.ajax(API.getMainStream(getActivity()), JSONObject.class, this, "getMainStream");
    }

    /**
     * Appends one page of posts to posList with the same row mapping as getMainStream, except that
     * each row is marked setMainProfile(false), and pages are not cached. Only a non-empty page
     * advances pageNumber and clears loadingData; an empty page or a null reply leaves loadingData
     * true, so paging stays stopped until a network reply in getMainStream clears it.
     */
    public void addNewDataToStream(String url, JSONObject json, AjaxStatus status) {
        if (json != null) {
            try {
                String image;
                JSONArray mainnews = json.getJSONArray("mainnews");
                for (int i = 0; i < mainnews.length(); i++) {
                    JSONObject row = mainnews.getJSONObject(i);

                    // Preview order: an uploaded video gives its own preview, else a video link
                    // gives the image from UserData.youtumeImage plus the video id, else the row's
                    // image; each is sized to 400.
                    if (!row.getString("video").equals("")) {
                        image = Helper.getVideoPreview(getActivity(), row.getString("video"), 400);
                    } else {
                        if (!row.getString("video_link").equals("")) {
                            // The part after the first "=" is taken as the video id, so
                            // "watch?v=abc" gives "abc"; a link with no "=" is taken whole.
                            String[] youtube = row.get("video_link").toString().split("=");
                            image = Helper.getResizedImageUrl(getActivity(), 400, UserData.youtumeImage + youtube[youtube.length > 1 ? 1 : 0]);
                        } else {
                            image = Helper.getResizedImageUrl(getActivity(), 400, row.get("image").toString());
                        }
                    }
                    PostRowItem postRowItem = new PostRowItem(
                            row.get("name").toString(),
                            row.get("date").toString(),
                            row.get("text").toString(),
                            row.get("num_applauded").toString(),
                            row.get("num_message").toString(),
                            row.get("logo").toString(),
                            image,
                            row.get("id").toString(),
                            row.get("isteam").toString(),
                            row.get("applauded_active").toString(),
                            row.get("message_active").toString(),
                            row.get("video").toString(),
                            row.get("video_link").toString(),
                            row.get("banner").toString(),0,"");
                    postRowItem.setImageLink(row.get("image_link").toString());
                    postRowItem.setMainProfile(false);
                    postRowItem.setIsMyPost(row.getBoolean("isMyPost"));
                    postRowItem.setIs_result(row.getInt("is_result"));
                    posList.add(postRowItem);
                }
                adapterwalllist.notifyDataSetChanged();
                if (mainnews.length() > 0) {
                    pageNumber++;
                    loadingData = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces posList with the first page, from a network reply or from the cache, loads the
     * header banner and writes the JSON back to the cache under url, so a cache load stores the
     * same data again.
     */
    public void getMainStream(String url, JSONObject json, AjaxStatus status) {
        if (json != null && getActivity() != null) {
            try {
                String image;
                Log.d("url main ", "" + url);
                ImageView bannerImage = (ImageView) getActivity().findViewById(R.id.banerImageHeaderWall);
                aq.id(bannerImage).image(json.get("banner").toString(), true, true);
                // A banner equal to this fixed address hides the sponsored-by text.
                if (json.get("banner").toString().equals("http://www.media-host.example/media/")) {
                    getActivity().findViewById(R.id.sponsoredByText).setVisibility(View.GONE);
                }
                JSONArray mainnews = json.getJSONArray("mainnews");
                // The list is cleared only after banner and mainnews have been read, so a reply
                // missing them keeps the old rows.
                posList.clear();
                for (int i = 0; i < mainnews.length(); i++) {
                    JSONObject row = mainnews.getJSONObject(i);
                    if (!row.getString("video").equals("")) {
                        image = Helper.getVideoPreview(getActivity(), row.getString("video"), 400);
                    } else {
                        if (!row.getString("video_link").equals("")) {
                            // Same video id rule as in addNewDataToStream: the text after the
                            // first "=" in the link, or the whole link without one.
                            String[] youtube = row.get("video_link").toString().split("=");
                            image = Helper.getResizedImageUrl(getActivity(), 400, UserData.youtumeImage + youtube[youtube.length > 1 ? 1 : 0]);
                        } else {
                            image = Helper.getResizedImageUrl(getActivity(), 400, row.get("image").toString());
                        }
                    }
                    PostRowItem postRowItem = new PostRowItem(
                            row.get("name").toString(),
                            row.get("date").toString(),
                            row.get("text").toString(),
                            row.get("num_applauded").toString(),
                            row.get("num_message").toString(),
                            row.get("logo").toString(),
                            image,
                            row.get("id").toString(),
                            row.get("isteam").toString(),
                            row.get("applauded_active").toString(),
                            row.get("message_active").toString(),
                            row.get("video").toString(),
                            row.get("video_link").toString(),
                            row.get("banner").toString(),0,"");
                    postRowItem.setImageLink(row.get("image_link").toString());
                    postRowItem.setIsMyPost(row.getBoolean("isMyPost"));
                    postRowItem.setIs_result(row.getInt("is_result"));
                    posList.add(postRowItem);

                }
                DBModel db = new DBModel(getActivity());
                // Stored under the request URL, which is the key onResume reads back.
                db.addCache(json.toString(),url);
                adapterwalllist.notifyDataSetChanged();
                // A null status marks a cache load from onResume; only network replies unblock
                // paging and handle a pending push.
                if (status != null) {
                    loadingData = false;
                    // open the post referenced by the pending push notification
                    if (fromPush) {
                        try {
                            JSONObject jsonObject = new JSONObject(fromPushData);
                            int messageId = Integer.parseInt(jsonObject.getString("messageId"));
                            int messageType = jsonObject.getInt("messageType");
                            boolean isLike = jsonObject.getBoolean("isLike");
                            // Only messageType 0 is looked up, and the post must be on the first
                            // page, matched by id. The finally block clears the push data whether
                            // or not a post matched, so it is handled once.
                            if (messageType == 0) {
                                for (Object item : posList) {
                                    PostRowItem itemPost = (PostRowItem) item;
                                    if (itemPost.getId() == messageId) {
                                        mCallback.onFragmentWallComment(itemPost.getId(), itemPost.getIsTeam(), itemPost);
                                        if (isLike) {
                                            onListLakiSelectedListener.onOpenFragmentLike(itemPost.getId(), itemPost.getIsTeam());
                                        }
                                        break;
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            setFromPush(false, "");
                        }

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops the pull-to-refresh spinner first, so it stops even when the reply failed or the
     * fragment is no longer attached. Then it rebuilds pagerList, caches the JSON under url and
     * rebuilds the pager pages.
     */
    public void getSliderResult(String url, JSONObject json, AjaxStatus status) {
        mSwipeRefreshLayout.setRefreshing(false);
        if (json != null && getActivity() != null) {
            try {
                JSONArray rows = json.getJSONArray("rows");
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                pagerList.clear();
                String title;
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    title = row.get("title").toString();
                    // Titles are cut to 7 characters, so "Bundesliga" becomes "Bundesl".
                    if(title.length() > 7){
                        title = title.substring(0,7);
                    }
                    PagerRowItem item = new PagerRowItem(
                            row.get("img1").toString(),
                            row.get("img2").toString(),
                            title,
                            row.get("liga").toString()
                    );
                    pagerList.add(item);
                }
                // With no rows the header's slider view is hidden; nothing in this class shows it
                // again.
                if(rows.length() == 0)
                    slider.setVisibility(View.GONE);
                DBModel db = new DBModel(getActivity());
                db.addCache(json.toString(),url);
                setDataPager(v,inflater);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Resets the video picker image and posts the message that names the uploaded file; it runs on
     * the main thread when called from onPostExecute.
     */
    public void videoLoaded() {
        ((ImageView)getActivity().findViewById(R.id.VideoWall)).setImageResource(R.drawable.camera2x);
        sendMessage();
    }

    public static int getRequestImageCapture() {
        return REQUEST_IMAGE_CAPTURE;
    }

    @Override
    public void removeItem(PostRowItem row) {
        posList.remove(row);
        adapterwalllist.notifyDataSetChanged();
        aq.ajax(API.removeItem(row.getId()), JSONObject.class, this, "itemRemoved");

    }

    public void itemRemoved(String url, JSONObject json, AjaxStatus status) {

    }
}
