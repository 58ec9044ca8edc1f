/*
 * Pages through a squad, one fragment per player. FragmentStatePagerAdapter calls getItem when a
 * position needs a new page; newInstance copies the player's fields from the KaderRow into the
 * fragment's arguments, and onCreateView reads them back to fill the layout with labelled German
 * texts.
 */
package adapters.Team;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;

import de.mann.TSOttersweier.R;

import java.util.ArrayList;

import model.Team.KaderRow;

/**
 * Squad pager: one KaderPage per KaderRow in the list.
 */
public class MyPageAdapter extends FragmentStatePagerAdapter {
    /**
     * Each element is cast to KaderRow in getItem; any other type throws ClassCastException when
     * its page is built.
     */
    ArrayList<Object> data;
    Context context;

    public MyPageAdapter(FragmentManager fm, ArrayList<Object> data, Context context) {
        super(fm);
        this.data = data;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Called only for positions without a live page; the state adapter saves the state of
        // pages it destroys and restores it when they are rebuilt.
        return KaderPage.newInstance((KaderRow) data.get(position));
    }

    @Override
    public int getCount() {
        return data.size();
    }

    /**
     * One player: photo and data. The values come in the arguments so the page survives being
     * recreated by the FragmentManager.
     */
    public static class KaderPage extends Fragment {

        /**
         * The framework recreates fragments through this no-argument constructor, which is why the
         * data travels in the arguments and not in constructor parameters.
         */
        public KaderPage() {
        }

        public static KaderPage newInstance(KaderRow row) {
            Bundle args = new Bundle();
            args.putString("photo", row.getPhoto());
            args.putString("number", row.getNumber());
            args.putString("name", row.getName());
            args.putString("birthday", row.getBirthday());
            args.putString("height", row.getHeight());
            args.putString("sponsor", row.getSponsor());
            args.putString("internationals", row.getInternationals());
            args.putString("inTeam", row.getInTeam());
            args.putString("nationality", row.getNationality());
            KaderPage page = new KaderPage();
            page.setArguments(args);
            return page;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.kader_page, container, false);
            Bundle args = getArguments();
            AQuery aq = new AQuery(v);
            // The photo string is used as the full image URL, with memory and file caching and the
            // logo as fallback; no media base URL is put in front, unlike the avatars in the
            // message list.
            aq.id(R.id.kaderPhoto).image(args.getString("photo"), true, true, 0, R.drawable.starpage_logo2x);
            // Each value gets a label in front, e.g. number "7" is shown as "Nr. 7".
            aq.id(R.id.kaderNumber).text("Nr. " + args.getString("number"));
            aq.id(R.id.kaderName).text(args.getString("name"));
            aq.id(R.id.kaderBirthday).text("Geburtstag: " + args.getString("birthday"));
            aq.id(R.id.kaderHeight).text("Gr\u00f6\u00dfe: " + args.getString("height"));
            aq.id(R.id.kaderSponsor).text("Sponsor: " + args.getString("sponsor"));
            aq.id(R.id.kaderInternationals).text("L\u00e4nderspiele: " + args.getString("internationals"));
            aq.id(R.id.kaderInTeam).text("Im Team: " + args.getString("inTeam"));
            aq.id(R.id.kaderNationality).text("Nationalit\u00e4t: " + args.getString("nationality"));
            return v;
        }
    }
}
