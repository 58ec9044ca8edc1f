/*
 * Binds ResultsRow items into list rows, reusing row views through a holder stored in each view's
 * tag. Each bind sets the date, team names, scores and team logos, then starts a fresh banner
 * request. The banner path comes from API.getBanner, is turned into an image address and is loaded
 * into the row, and the sponsor label is shown or hidden depending on whether the image arrived.
 * The arrow appears only for rows with a game id whose date is not in the future.
 */
package adapters.Account;

import adapters.Template.AdapterNewTamplete;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import de.mann.TSOttersweier.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import model.News.ResultsRow;

import requests.API;

public class AdapterResults extends AdapterNewTamplete{
    Context context;
    public AdapterResults(Context context, List<Object> datas, int layoutResourceId) {
        super(context, datas, layoutResourceId);
        this.context = context;

    }



    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Declared final so the banner callbacks below can write through it after getView has
        // returned.
        final ViewHolder holder;
        // A new row inflates the layout and caches its views in the tag; a recycled row takes them
        // back from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(mItemResId, parent, false);
            holder = new ViewHolder();

            holder.date = (TextView)convertView.findViewById(R.id.time);

            holder.nameOne = (TextView)convertView.findViewById(R.id.name1);
            holder.nameTwo = (TextView)convertView.findViewById(R.id.name2);

            holder.countOne = (TextView)convertView.findViewById(R.id.result1);
            holder.countTwo = (TextView)convertView.findViewById(R.id.result2);

            holder.iconCommandOne = (ImageView)convertView.findViewById(R.id.command_logo1);
            holder.iconCommandTwo = (ImageView)convertView.findViewById(R.id.command_logo2);

            holder.banner = (ImageView)convertView.findViewById(R.id.banerImageInItemListTable);

            holder.ticket = (Button)convertView.findViewById(R.id.ticketsResult);

            holder.sponsored = (TextView)convertView.findViewById(R.id.textView1);

            holder.arrow = (ImageView)convertView.findViewById(R.id.arrow);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // Every item in the list must be a ResultsRow, or this cast throws.
        final ResultsRow item = (ResultsRow)getItem(position);

        holder.date.setText(item.getDate());

        holder.nameOne.setText(item.getNameOne());
        holder.nameTwo.setText(item.getNameTwo());

        holder.countOne.setText(item.getCountOne());
        holder.countTwo.setText(item.getCountTwo());

        // A new AQuery is made on each bind to load both team logos and to start the banner
        // request.
        AQuery aq = new AQuery(context);
        aq.id(holder.iconCommandOne).image(item.getIconCommandOne());
        aq.id(holder.iconCommandTwo).image(item.getIconCommandTwo());

        // The callbacks run later and may find the row already recycled for another position,
        // since they write through the captured holder.
        // Banner
        aq.ajax(API.getBanner(context), String.class,  new AjaxCallback<String>() {
            @Override
            public void callback(String url, String urlBanner, AjaxStatus status) {
                // A null response means no banner path was received, and the banner and label are
                // left as they were.
                if (urlBanner != null) {
                    AQuery aq = new AQuery(context);
                    // Newlines are stripped from the returned path before it is appended to the
                    // media address.
                    String s="http://clubs-cdn.example/media/" + urlBanner.replace("\n", "");
                    AjaxCallback<Bitmap> cb = new AjaxCallback<Bitmap>() {
                        @Override
                        public void callback(String url, Bitmap bm, AjaxStatus status) {
                            // Hides the sponsor label when the image cannot be loaded and shows it
                            // again with the next image, as the row may be recycled.
                            if (bm == null) {
                                holder.sponsored.setVisibility(View.GONE);
                            } else {
                                holder.sponsored.setVisibility(View.VISIBLE);
                                aq.id(holder.banner).image(bm);
                            }
                        }
                    };

                    aq.ajax(s, Bitmap.class, 0L, cb);

                }
            }
        });

        if (item.getNameOne().equals("Sample Club") && item.getCountOne().equals(item.getCountTwo())) {
            holder.ticket.setVisibility(View.VISIBLE);
            holder.ticket.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = "https://www.eventimsports.de/ols/goeppingen/de/tk/channel/shop/index";
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    context.startActivity(i);
                }
            });
        } else {
            holder.ticket.setVisibility(View.GONE);
        }
        holder.ticket.setVisibility(View.GONE);

        // Parses dates such as 05/03/17 18:30, day first with a two-digit year.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy HH:mm");

        // If the date does not parse, the arrow keeps the visibility from the row this view last
        // showed.
        try {
            Date date = new Date();
            Date datePost = dateFormat.parse(item.getDate());

            // Rows without a game id, or whose date is still ahead, get no arrow; a past match
            // with an id shows it.
            if (item.gID.equals("") || datePost.after(date)) {
                holder.arrow.setVisibility(View.GONE);
            } else {
                holder.arrow.setVisibility(View.VISIBLE);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }


        return convertView;
    }
    @Override
    public void onClick(View v) {

    }

    /**
     * Holds the row's views so getView skips findViewById for recycled rows.
     */
    class ViewHolder {

        TextView date;
        TextView nameOne;
        TextView nameTwo;
        TextView countOne;
        TextView countTwo;
        ImageView iconCommandOne;
        ImageView iconCommandTwo;
        ImageView banner;
        Button ticket;
        TextView sponsored;
        ImageView arrow;
    }
}
