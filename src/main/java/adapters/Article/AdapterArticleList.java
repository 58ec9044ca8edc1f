/*
 * Binds article rows into list items that show a title, a subtitle, a remote image and an unread
 * badge. getView reuses recycled row views through a holder kept in the view's tag. It then looks
 * up a read flag for the article's id in the app's private preferences, and that flag decides
 * whether the badge shows.
 */
package adapters.Article;

import adapters.Template.AdapterNewTamplete;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;

import de.mann.TSOttersweier.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.Article.ArticleRow;

public class AdapterArticleList extends AdapterNewTamplete {

	/**
	 * Overwritten on every getView call, so it only refers to the row being bound during that
	 * call.
	 */
	AdapterArticleList.ViewHolder holder = null;
	Context context;
	Map<Integer, AdapterArticleList.ViewHolder> listHolder;

	public AdapterArticleList(Context context, List<Object> Data, int mItemResIdm) {
		super(context, Data, mItemResIdm);
		this.context = context;
		listHolder = new HashMap<Integer, AdapterArticleList.ViewHolder>();

	}

	@Override public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means the list has no recycled row to offer, so the layout is
		// inflated and its child views are looked up once and cached in a new holder.
		if (convertView == null) {

			convertView = mInflater.inflate(mItemResId, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title_item_article);
			holder.subTitle = (TextView) convertView.findViewById(R.id.title_item_article_text);
			holder.image = (ImageView) convertView.findViewById(R.id.article_image);
			holder.badge = (ImageView) convertView.findViewById(R.id.notifyImage);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Items in the data list must be ArticleRow; any other type fails this cast with a
		// ClassCastException.
		ArticleRow item = (ArticleRow) getItem(position);

		holder.title.setText(item.getTitle());
		holder.subTitle.setText(item.getSubTitle());
		AQuery aq = new AQuery(context);
		// AQuery's image call takes the URL, memory-cache and file-cache flags, a target width of
		// 0 and a fallback drawable that is shown when loading fails.
		aq.id(holder.image).image(item.getImage(), true, true, 0, R.drawable.starpage_logo2x);

		// listHolder keeps the holder last bound to each position.
		listHolder.put(position, holder);
		// The preferences file is named after the application's package name and opened in private
		// mode.
		SharedPreferences prefs = context.getSharedPreferences(context.getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
		// The key is "ReadedPostId" plus the id, so id 42 reads "ReadedPostId42". An absent key
		// yields false, which counts the article as unread.
		Boolean isReaded = prefs.getBoolean("ReadedPostId" + item.getId(), false);

		// the badge marks posts that have not been read yet
		if (isReaded) {
			holder.badge.setVisibility(View.GONE);
		} else {
			holder.badge.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	@Override public void onClick(View v) {

	}

	class ViewHolder {
		TextView title;
		TextView subTitle;
		ImageView image;
		ImageView badge;

	}

}
