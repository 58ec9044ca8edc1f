/*
 * Shows a team's squad as swipeable pages, filtered by the role chosen in a spinner. On creation
 * it puts the spinner above a ViewPager whose height is scaled from the screen height. It then
 * requests the roster for UserData.TeamId through AQuery, which calls getTeamGamers back by name.
 * The returned "kader" array is kept in gamers and filtered by getArrayJson into KaderRow items
 * for a MyPageAdapter. Each later spinner selection refilters that same array, so the roster is
 * fetched once per view creation. Page changes are animated by the inner ZoomOutPageTransformer.
 */
package view.Team;

import adapters.Team.MyPageAdapter;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Spinner;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;

import de.mann.TSOttersweier.R;

import java.util.ArrayList;

import model.Team.KaderRow;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import requests.API;
import requests.UserData;

import utility.Helper;

/**
 * Acts as the spinner's selection listener itself, so onItemSelected rebuilds the pager whenever
 * the role changes.
 */
public class FragmentSquad extends Fragment implements AdapterView.OnItemSelectedListener {

    View v;
    ViewPager viewPager;

    /**
     * Replaced by a new MyPageAdapter each time the roster arrives or the role changes, and the
     * pager is given the new one.
     */
    MyPageAdapter adapter;

    Spinner spinner;

    LayoutInflater layoutInflater;

    FragmentManager fragmentManager;

    LinearLayout.LayoutParams linLayoutParam;

    /**
     * Whole roster from the last successful response. It is null before the answer arrives or
     * after a parse error, and onItemSelected shows an empty pager while it is null.
     */
    JSONArray gamers;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. The spinner is later inserted into this root, so the layout's
        // root must be a ViewGroup for that cast to work.
        v = inflater.inflate(R.layout.teampeger, null);
        layoutInflater = inflater;

        // Margins of 25 px on the left, right and bottom and none on top, applied to the spinner
        // only.
        LinearLayout.LayoutParams linLayoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        linLayoutParam.setMargins(25,0,25,25);

        v.setBackgroundResource(R.color.teamColor);
        spinner = new Spinner(getActivity());
        spinner.setBackgroundColor(Color.WHITE);
        spinner.setLayoutParams(linLayoutParam);

        // These labels are what getArrayJson compares against, so an entry that matches none of
        // its twelve labels always yields an empty pager.
        String[] groups = this.getResources().getStringArray(R.array.entries_list_lin);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_dropdown_item, groups);

        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);

        ((ViewGroup) v).addView(spinner,0);

        viewPager = (ViewPager) v.findViewById(R.id.pagerKader);
        // Pager height in pixels, derived from the display height by getHieghtPager.
        int Height = getHieghtPager();
        LayoutParams linLayoutParam1 = new LayoutParams(LayoutParams.MATCH_PARENT, Height);
        viewPager.setLayoutParams(linLayoutParam1);

        viewPager.setPadding(15,15,15,15);

        AQuery aq = new AQuery(getActivity());
        Log.d("url TeamGamers", ""+API.getTeamGamers(UserData.TeamId));
        // The request is sent on every view creation. AQuery then calls getTeamGamers on this
        // fragment by reflection with url, json and status.
        aq.ajax(API.getTeamGamers(UserData.TeamId), JSONObject.class,this, "getTeamGamers");

        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        return v;
    }

    /**
     * Scales the display height in pixels by band, truncating toward zero: up to 800 by 1.05, 801
     * to 999 by 0.9, and 1000 or more by 0.8. For example, 900 px gives 810 and 1920 px gives
     * 1536.
     */
    private int getHieghtPager(){

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int absoluteHeightInPx = displayMetrics.heightPixels;

        Log.d("Heigth", "= "+absoluteHeightInPx);

        if (absoluteHeightInPx <= 800){
            return (int) (absoluteHeightInPx*1.05f);
        }
        if (absoluteHeightInPx > 800 && absoluteHeightInPx < 1000){
            return (int) (absoluteHeightInPx*0.9f);
        }
        if (absoluteHeightInPx >= 1000){
            return (int) (absoluteHeightInPx*0.8f);
        }
        return 10;
    }

    /**
     * AQuery callback; json is null when the request failed, and then nothing changes. Otherwise
     * the filter uses the spinner's current text, so a role picked before the answer arrived is
     * honoured.
     */
    public void getTeamGamers(String url, JSONObject json, AjaxStatus status){
        if (json != null) {
            try {

                gamers = json.getJSONArray("kader");

                ArrayList<Object> dataT = getArrayJson(gamers,spinner.getSelectedItem().toString());
                adapter = new MyPageAdapter(getChildFragmentManager(),  dataT,getActivity());

                viewPager.setAdapter(adapter);

            }

            catch (JSONException e) {
                e.printStackTrace();
                // Cleared so that onItemSelected falls back to an empty pager instead of using
                // rows that failed to parse.
                gamers =null;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.85f;
        private static final float MIN_ALPHA = 0.5f;

        /**
         * position is the page's offset from the centre in page widths: 0 is centred, -1 is one
         * page to the left and 1 is one page to the right.
         */
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0);

            } else if (position <= 1) { // [-1,1]
                // Modify the default slide transition to shrink the page as well
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                // Space freed on each side by the shrink. At position 0.1 the scaleFactor is 0.9,
                // so a 1000 px wide page frees 50 px on each side.
                float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                // Moving by the horizontal gap minus half the vertical gap pulls a shrunken page
                // back toward the centre. Pages on the left are pulled right, and pages on the
                // right are pulled left.
                if (position < 0) {
                    view.setTranslationX(horzMargin - vertMargin / 2);
                } else {
                    view.setTranslationX(-horzMargin + vertMargin / 2);
                }

                // Scale the page down (between MIN_SCALE and 1)
                view.setScaleX(scaleFactor);
                // The alpha below maps scale 0.85 to 1 linearly onto 0.5 to 1. At scaleFactor 0.9
                // the alpha is 0.5 + 0.05 / 0.15 * 0.5, about 0.67.
                view.setScaleY(scaleFactor);

                // Fade the page relative to its size.
                view.setAlpha(MIN_ALPHA +
                        (scaleFactor - MIN_SCALE) /
                                (1 - MIN_SCALE) * (1 - MIN_ALPHA));

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0);
            }
        }
    }

    /**
     * Rebuilds the pager from the stored roster for the chosen role. position and id go unused
     * because the filter reads the spinner's selected text.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {

        if (gamers!=null){
            ArrayList<Object> dataT = getArrayJson(gamers,spinner.getSelectedItem().toString());
            adapter = new MyPageAdapter(getChildFragmentManager(),  dataT,getActivity());
            viewPager.setAdapter(adapter);
        }
        else {
            // No roster yet because the request is pending or failed, so an empty adapter replaces
            // any pages shown.
            ArrayList<Object> dataT =  new ArrayList<Object>();
            adapter = new MyPageAdapter(getChildFragmentManager(),  dataT,getActivity());
            viewPager.setAdapter(adapter);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Builds one KaderRow from a roster entry. The photo path is appended to UserData.MEDIA_URLNew
     * and passed to Helper.getResizedImageUrl with 250, and the other fields come from "ad_data".
     * A missing key makes org.json throw JSONException, which getArrayJson catches, and that row
     * is dropped.
     */
    KaderRow getKaderRowFromJson(JSONObject row) throws JSONException {
        JSONObject ad_data =  row.getJSONObject("ad_data");
        KaderRow item = new KaderRow("logoURl", Helper.getResizedImageUrl(getActivity(),250,UserData.MEDIA_URLNew + row.get("photo").toString()),
                row.getString("number"), row.getString("name"), ad_data.getString("birthday"));

        item.setHeight(ad_data.getString("Height"));
        item.setSponsor(ad_data.getString("Sponsor"));
        item.setInternationals(ad_data.getString("Internationals"));
        item.setInTeam(ad_data.getString("InTeam"));
        item.setNationality(ad_data.getString("Nationality"));

        return item;
    }

    /**
     * Maps each role label to a band of numeric "position" values. The seven field roles take
     * below 4, 4-7, 8-11, 12-15, 16-19, 20-23 and 24-27, in the order tested. The five staff roles
     * take the pairs 28-29, 30-31, 32-33, 34-35 and 36-37. A row at position 13 is kept only for
     * "Torhüter", and a position of 38 or more matches no label. Kept rows stay in roster order.
     */
    ArrayList<Object> getArrayJson(JSONArray arrayParent, String selectText) {
        ArrayList<Object> data = new ArrayList<Object>();
        for (int i = 0; i < arrayParent.length(); i++) {
            // A row that can't be read is left out; the rows after it are still filtered.
            try {
                JSONObject row = arrayParent.getJSONObject(i);
                // The value is read through toString, so the position may arrive either as a JSON
                // number or as a numeric string.
                int pos = Integer.parseInt(row.get("position").toString());

                if (selectText.equals("Linksaußen") && pos < 4) {
                    data.add(getKaderRowFromJson(row));
                    Log.d("index pos selectText"," "+i+" "+pos+" "+selectText+row);
                }else
                if (selectText.equals("Rechtsaußen") && pos >= 4 && pos < 8) {
                    data.add(getKaderRowFromJson(row));
                    Log.d("index pos selectText"," "+i+" "+pos+" "+selectText+row);

                }else
                if (selectText.equals("Rückraumlinks") && pos >= 8 && pos < 12) {
                    data.add(getKaderRowFromJson(row));
                    Log.d("index pos selectText"," "+i+" "+pos+" "+selectText+row);
                }else
                if (selectText.equals("Torhüter") && pos >= 12 && pos < 16) {
                    data.add(getKaderRowFromJson(row));
                    Log.d("index pos selectText"," "+i+" "+pos+" "+selectText+row);
                }else
                if (selectText.equals("Rückraummitte") && pos >= 16 && pos < 20) {
                    data.add(getKaderRowFromJson(row));
                }else
                if (selectText.equals("Kreismitte") && pos >= 20 && pos < 24) {
                    data.add(getKaderRowFromJson(row));
                }else
                if (selectText.equals("Rückraumrechts") && pos >= 24 && pos < 28) {
                    data.add(getKaderRowFromJson(row));
                }else if (selectText.equals("Trainer") && (pos == 28 || pos == 29)) {
                    data.add(getKaderRowFromJson(row));
                }else
                if (selectText.equals("Co-Trainer") && (pos == 30 || pos == 31)) {
                    data.add(getKaderRowFromJson(row));
                }else
                if (selectText.equals("Physiotherapeut") && (pos == 32 || pos == 33)) {
                    data.add(getKaderRowFromJson(row));
                }else
                if (selectText.equals("Betreuer") && (pos == 34 || pos == 35)) {
                    data.add(getKaderRowFromJson(row));
                }else
                if (selectText.equals("Mannschaftsarzt") && (pos == 36 || pos == 37)) {
                    data.add(getKaderRowFromJson(row));
                }
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }

        return data;
    }

}
