/*
 * Renders two kinds of comment rows in one list: ordinary comments, and result entries whose
 * message holds a JSON payload. getItemViewType sorts each item by its is_result flag.
 * getViewTypeCount tells the list that there are two layouts, so a recycled view is only handed
 * back for a row of the same type. getView inflates the matching layout and builds a holder once
 * per new view, then fills it, and it recognises a result row by its holder having img1 set.
 */
package adapters.Comment;

import adapters.Template.AdapterNewTamplete;

import android.content.Context;
import android.text.Html;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;

import de.mann.TSOttersweier.R;

import java.util.List;

import model.Commnet.CommentRowItem;

import org.json.JSONObject;

public class AdapterCommentList extends AdapterNewTamplete {

	private static final int TYPE_ITEM = 0;
	private static final int TYPE_RESULT = 1;
	Context context;

	public AdapterCommentList(Context context, List<Object> Data, int mItemResIdm) {
		super(context, Data, mItemResIdm);
		this.context = context;
	}

	@Override public int getItemViewType(int position) {
		CommentRowItem item = (CommentRowItem) getItem(position);

		// An is_result of exactly 1 gives TYPE_RESULT; any other value, such as 0 or 2, gives
		// TYPE_ITEM.
		return item.getIs_result() != 1 ? TYPE_ITEM : TYPE_RESULT;
	}

	/**
	 * Must equal the number of distinct values getItemViewType returns, and those values must lie
	 * in 0 to count minus one for the list to recycle views by type.
	 */
	@Override public int getViewTypeCount() {
		return 2;
	}

	@Override public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		int type = getItemViewType(position);
		if (convertView == null) {

			switch (type) {
			case TYPE_ITEM:
				convertView = mInflater.inflate(mItemResId, parent, false);
				holder = new ViewHolder();

				holder.name = (TextView) convertView.findViewById(R.id.user_name);
				holder.timePost = (TextView) convertView.findViewById(R.id.user_time_message);
				holder.postMessege = (TextView) convertView.findViewById(R.id.text_coment);
				holder.textComment = (TextView) convertView.findViewById(R.id.comment_users);
				holder.avatarUser = (ImageView) convertView.findViewById(R.id.icon_user);
				holder.postImage = (ImageView) convertView.findViewById(R.id.commentImage);
				convertView.setTag(holder);
				break;
			case TYPE_RESULT:
				// Result rows use this fixed layout instead of mItemResId and bind only the user,
				// the time, the result text and two images.
				convertView = mInflater.inflate(R.layout.stream_result_item, parent, false);
				holder = new ViewHolder();
				holder.img1 = (ImageView) convertView.findViewById(R.id.img1);
				holder.img2 = (ImageView) convertView.findViewById(R.id.img2);
				holder.result = (TextView) convertView.findViewById(R.id.result);

				holder.avatarUser = (ImageView) convertView.findViewById(R.id.icon_user);
				holder.name = (TextView) convertView.findViewById(R.id.user_name);
				holder.timePost = (TextView) convertView.findViewById(R.id.user_time_message);

				// Done once at inflation: recycled views of this type keep these views hidden, so
				// getView does not need to hide them again.
				convertView.findViewById(R.id.textView1).setVisibility(View.GONE);
				convertView.findViewById(R.id.actionsBlock).setVisibility(View.GONE);
				convertView.findViewById(R.id.banerImageInItemListWall).setVisibility(View.GONE);
				convertView.setTag(holder);
				break;
			}

		} else {
			// The list only passes back a view of the same type, so the holder in the tag matches
			// this row's layout.
			holder = (ViewHolder) convertView.getTag();
		}

		CommentRowItem item = (CommentRowItem) getItem(position);
		AQuery aq = new AQuery(context);
		// only result rows have img1; their message is a JSON object
		if (holder.img1 != null) {
			holder.name.setText(Html.fromHtml(item.getUserName()));

			holder.timePost.setText(item.getMakerTimePost());

			aq.id(holder.avatarUser).image(item.getAvatarUser(), true, true, 0, R.drawable.starpage_logo2x);

			try {
				// The message must be JSON with "result", "img1" and "img2" strings; if it cannot
				// be parsed or a key is missing, the error is printed and the result is left empty.
				JSONObject result = new JSONObject(item.getMassagePost());
				if (result != null) {
					holder.result.setText(result.getString("result"));
					aq.id(holder.img1).image(result.getString("img1"));
					aq.id(holder.img2).image(result.getString("img2"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				holder.result.setText("");
				holder.img1.setImageDrawable(null);
				holder.img2.setImageDrawable(null);
			}

		} else {

			// The post image is hidden when the URL is empty or equals a fixed image-service
			// address with an empty image_url parameter; any other value is loaded.
			if (item.getPostImage().equals("") || item.getPostImage().equals("http://images.example/image_logos.php?width=800&image_url=")) {

				// Visibility is set in both branches because a recycled row keeps whatever the
				// previous item left.
				holder.postImage.setVisibility(View.GONE);
			} else {
				holder.postImage.setVisibility(View.VISIBLE);
				// A fallback of 0 means no fallback drawable is shown if loading fails.
				aq.id(holder.postImage).image(item.getPostImage(), true, true, 0, 0);
			}

			holder.name.setText(Html.fromHtml(item.getUserName()));
			holder.timePost.setText(item.getMakerTimePost());
			holder.postMessege.setText(item.getMassagePost());
			aq.id(holder.avatarUser).image(item.getAvatarUser(), true, true, 0, R.drawable.starpage_logo2x);
			// Must run after setText, since Linkify turns web URLs in the text already present
			// into clickable links.
			Linkify.addLinks(holder.postMessege, Linkify.WEB_URLS);

		}

		return convertView;

	}

	@Override public void onClick(View v) {

	}

	class ViewHolder {
		TextView name;
		ImageView postImage;
		ImageView avatarUser;
		TextView timePost;
		TextView postMessege;
		TextView textComment;
		ImageView img1;
		ImageView img2;
		TextView result;
	}

}
