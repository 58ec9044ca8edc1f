/*
 * Pages a ViewPager over a fixed list of views supplied by the caller; pages are never built here,
 * only attached to and detached from the container.
 */
package adapters.Team;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager over ready-made views, one page per view.
 */
public class AdapterPager extends PagerAdapter {
    List<View> pages;

    public AdapterPager(List<View> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pages.get(position);
        container.addView(page, 0);
        // The View itself serves as the page key, which isViewFromObject compares by identity.
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches; the view stays in pages and is attached again when its position is
        // needed.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
