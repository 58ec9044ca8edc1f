/*
 * Feeds the wall ListView with PostRowItem posts in two row layouts: regular posts, and result
 * posts whose message is a JSON payload. getView binds text, images loaded through AQuery, banners
 * and the like and comment buttons, and it records each position's ViewHolder in listHolder. A
 * per-position MyLovelyOnClickListener reads that map to route clicks to FragmentWall callbacks,
 * to external or media activities, to the RemoveItem hook or to a like request. The like reply
 * updates the stored holder and the item, then refreshes the list captured from getView's parent.
 */
package adapters.Main;

import activities.PhotoActivity;
import activities.VideoActivity;

import adapters.Template.AdapterNewTamplete;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import de.mann.TSOttersweier.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.Main.PostRowItem;

import org.json.JSONException;
import org.json.JSONObject;

import requests.API;
import requests.UserData;

import view.Main.FragmentWall;

public class AdapterWallList extends AdapterNewTamplete {
	/**
	 * View type ids must stay within 0 to getViewTypeCount() - 1, which ListView requires for
	 * recycling.
	 */
	private static final int TYPE_ITEM = 0;
    private static final int TYPE_RESULT = 1;
	Context context;
	ListView list;
	Map<Integer, ViewHolder> listHolder;
	public RemoveItem removeItem;
	
	public AdapterWallList(Context context, List<Object> postsData,
			int posts_item) {
		super(context, postsData, posts_item);
		listHolder = new HashMap<Integer, ViewHolder>();
		this.context = context;
	}
	@Override
	public int getItemViewType(int position) {
		PostRowItem item = (PostRowItem) getItem(position);
		return item.getIs_result()==1?TYPE_RESULT:TYPE_ITEM;
	}

	@Override
	public int getViewTypeCount() {

		return 2;
	}
	/**
	 * The holder is a field shared across calls: each getView overwrites it before use, and the
	 * like callback captures its own final copy instead.
	 */
	ViewHolder holder = null;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		int type = getItemViewType(position);
		
	    // A new view inflates the layout for its type and fills only the holder fields that layout
	    // has, so the other layout's fields stay null, which is how the binding below tells the
	    // two apart.
	    if (convertView == null) {
	    	switch (type) {
	            case TYPE_ITEM:
	            	convertView = mInflater.inflate(mItemResId, parent, false);
				    holder = new ViewHolder();			        
			        holder.name = (TextView)convertView.findViewById(R.id.user_name);
			        holder.timePost = (TextView)convertView.findViewById(R.id.user_time_message);
			        holder.postMessege = (TextView) convertView.findViewById(R.id.text_coment);
			        
			        holder.textComment = (TextView)convertView.findViewById(R.id.comment_users);
			        holder.commentViewTxt = (TextView)convertView.findViewById(R.id.TextView02);
			        holder.like = (ImageView)convertView.findViewById(R.id.like);
			        holder.textLike = (TextView)convertView.findViewById(R.id.like_users);
			        holder.postImage = (ImageView)convertView.findViewById(R.id.image_post);
			        holder.removeItem = (ImageView)convertView.findViewById(R.id.removeitem);
			        holder.avatarUser = (ImageView)convertView.findViewById(R.id.icon_user);
			        holder.banner = (ImageView)convertView.findViewById(R.id.banerImageInItemListWall);
			        holder.comment = (ImageView)convertView.findViewById(R.id.comment);
			        holder.tre = (ImageView)convertView.findViewById(R.id.tre_);			        
			        holder.bannerView = convertView.findViewById(R.id.banerItemListWall);
			        holder.blockViewComment = convertView.findViewById(R.id.block_view_comment);			        
			        holder.blockBodyPost = convertView.findViewById(R.id.blockBodyPost);			       
			        break;			  
	            case TYPE_RESULT:
	            	// Result rows use a fixed layout, not the resource id given to the
	            	// constructor.
	            	convertView = mInflater.inflate(R.layout.stream_result_item, parent, false);
	            	holder = new ViewHolder();
	            	holder.comment = (ImageView)convertView.findViewById(R.id.comment);
	            	holder.name = (TextView)convertView.findViewById(R.id.user_name);
	            	holder.banner = (ImageView)convertView.findViewById(R.id.banerImageInItemListWall);
	            	holder.timePost = (TextView)convertView.findViewById(R.id.user_time_message);
	            	holder.avatarUser = (ImageView)convertView.findViewById(R.id.icon_user);
			        holder.textComment = (TextView)convertView.findViewById(R.id.comment_users);
			        holder.commentViewTxt = (TextView)convertView.findViewById(R.id.TextView02);
			        holder.like = (ImageView)convertView.findViewById(R.id.like);
			        holder.textLike = (TextView)convertView.findViewById(R.id.like_users);
			        holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
	            	holder.img1 = (ImageView)convertView.findViewById(R.id.img1);
	            	holder.img2 = (ImageView)convertView.findViewById(R.id.img2);
	            	holder.result = (TextView) convertView.findViewById(R.id.result);	            	
	            	holder.bannerView = convertView.findViewById(R.id.banerItemListWall);
	            	holder.blockBodyPost = convertView.findViewById(R.id.blockBodyPost);	            	
	            	break;	          
	        }	
		    convertView.setTag(holder);
	    } else {
	    	holder = (ViewHolder) convertView.getTag();	   
	    }  
	   
	    // The parent is kept for the like callback, which refreshes it after a reply.
	    list = (ListView) parent;
	    PostRowItem post = (PostRowItem) getItem(position);	    
	    AQuery aq = new AQuery(context);	    
	    
	    // This listener serves the post image, message, comment icon and comment text, while like,
	    // like text and remove each get their own instance for the same position.
	    MyLovelyOnClickListener l = new MyLovelyOnClickListener(position);
	    
	    // only result rows have img1, so this is a regular post
	    if(holder.img1 == null){
	    	
	    	if(post.isMyPost())
	    		holder.removeItem.setVisibility(View.VISIBLE);
	    	else
	    		holder.removeItem.setVisibility(View.GONE);	    	
	    	
	    	holder.name.setText(Html.fromHtml(post.getUserName()));
		    holder.timePost.setText(post.getMakerTimePost());
		    holder.removeItem.setOnClickListener(new MyLovelyOnClickListener(position));
		    // Messages over 100 characters are cut to 100 and given a 14 character suffix; the
		    // span from 100 to 114 shrinks only that suffix to 80 percent.
		    if(post.getMassagePost().length()>100){			    	
		    	String strOut = post.getMassagePost().substring(0, 100);
		    	Spannable span = new SpannableString(strOut+"...Weiterlesen"); 

		    	span.setSpan(new RelativeSizeSpan(0.8f), 100, 114, Spannable.SPAN_EXCLUSIVE_INCLUSIVE); // set size  	    	
		    	holder.postMessege.setText(span);
		    }else
		    	holder.postMessege.setText(post.getMassagePost());		    
		
		    holder.postImage.setOnClickListener(l);
		    
		    
		    
		    // Team posts replace one fixed substring of the avatar URL before loading, and the
		    // launcher icon is the fallback if loading fails.
		    if (post.getIsTeam()==1)
			    aq.id(holder.avatarUser).image(post.getAvatarUser().replace("7mann", "fanchannels"),true,true,0,R.mipmap.ic_launcher);
			else
			    aq.id(holder.avatarUser).image(post.getAvatarUser(),true,true,0,R.mipmap.ic_launcher);
		     
		    // A post with a video shows a thumbnail made by an external service from the media
		    // base URL and the video path; otherwise the post image is loaded.
		    if(!post.getVideo().equals("")){
		    	aq.id(holder.postImage).image("http://thumbs.clubwall.example/getImagefromVideo.php?addplay=1&width=400&video="+UserData.MEDIA_URL+post.getVideo(),true,true);
		    }
			else
				aq.id(holder.postImage).image(post.getImagePost(),true,true);
		    
		    // The banner is hidden when its URL is empty or equals one fixed folder URL.
		    if(!post.getImageBaner().equals("")&&!post.getImageBaner().equals("http://www.clubwall.example/media/")){
		    	aq.id(holder.banner).image(post.getImageBaner(),true,true);
		    	holder.bannerView.setVisibility(View.VISIBLE);
			}else
				holder.bannerView.setVisibility(View.GONE);
		    
		    
		   
		    // Posts with a user comment show the comment block on a gray row with a white body and
		    // no tre; other posts get the plain row back, as a recycled row may come from either.
		    if(post.getUser_comment()==1){
		    	holder.blockViewComment.setVisibility(View.VISIBLE);
		    	holder.commentViewTxt.setText(post.getCommentView());
		    	convertView.setBackgroundResource(R.color.graywhite);
		    	holder.blockBodyPost.setBackgroundResource(R.color.white);
		    	holder.tre.setVisibility(View.GONE);
		    }
		    else{
		    	holder.blockViewComment.setVisibility(View.GONE);
		    	convertView.setBackgroundResource(0);
		    	holder.blockBodyPost.setBackgroundResource(R.drawable.white);
		    	holder.tre.setVisibility(View.VISIBLE);
		    }
		    
		    
		 
			// The left padding of both count texts is set to 30 pixels on every bind, and top,
			// right and bottom keep their current values.
			holder.textLike.setPadding(30, holder.textLike.getPaddingTop(), holder.textLike.getPaddingRight(), holder.textLike.getPaddingBottom());
			holder.textComment.setPadding(30, holder.textComment.getPaddingTop(), holder.textComment.getPaddingRight(), holder.textComment.getPaddingBottom());
			
			l.postMy = convertView;
			// Linkify scans the text already set, so it must follow setText; web addresses in the
			// message become links.
			Linkify.addLinks(holder.postMessege, Linkify.WEB_URLS);
			holder.postMessege.setOnClickListener(l);
			
		    
	    }else{
	    	
	    	holder.name.setText(Html.fromHtml(post.getUserName()));
	    	
	    	aq.id(holder.avatarUser).image(post.getAvatarUser(),true,true,0,R.mipmap.ic_launcher);
	    	
	    	holder.timePost.setText(post.getMakerTimePost());
	    	
	    	// Unlike regular rows, result rows hide the banner only when its URL is empty.
	    	if(!post.getImageBaner().equals(""))
		    {
		    	aq.id(holder.banner).image(post.getImageBaner(),true,true);
		    	holder.bannerView.setVisibility(View.VISIBLE);
			}else
				holder.bannerView.setVisibility(View.GONE);
		    JSONObject result;
			try {
				// A result post's message is JSON with gID, result, img1 and img2; a missing key
				// or bad JSON throws JSONException, which is logged and leaves the row empty.
				result = new JSONObject(post.getMassagePost());
				
				if(result!=null){					
					// A non-empty gID shows the arrow, and the result text and both images come
					// straight from the JSON, with no fallback image for img1 or img2.
					if(!result.getString("gID").equals("")){
						holder.arrow.setVisibility(View.VISIBLE);
					}
					else
						holder.arrow.setVisibility(View.GONE);
								
					holder.result.setText(result.getString("result"));									
					aq.id(holder.img1).image(result.getString("img1"));
					aq.id(holder.img2).image(result.getString("img2"));					
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				holder.arrow.setVisibility(View.GONE);
				holder.result.setText("");
				holder.img1.setImageDrawable(null);
				holder.img2.setImageDrawable(null);
			}
	    }
	    
	    // The holder last bound to each position, so a click finds the views of its own row.
	    listHolder.put(position, holder);
		
	    // The like and comment bindings below apply to both layouts, since both inflate these
	    // views.
	    holder.textLike.setText(Html.fromHtml(post.getLikeText()));
	    holder.textComment.setOnClickListener(l);
	    holder.comment.setOnClickListener(l);
	   
	    holder.like.setOnClickListener(new MyLovelyOnClickListener(position));
	    holder.textComment.setText(post.getCommentText());
	    holder.textLike.setOnClickListener(new MyLovelyOnClickListener(position));
	    
	    // The active state is set in both branches, so a recycled row never keeps the colors of
	    // the post it showed before.
	    if(post.isApplaudedActive()){	    	
	    	holder.textLike.setBackgroundResource(R.drawable.bg_wall_b_red);
	    	holder.textLike.setTextColor(Color.WHITE);
	    	holder.like.setImageResource(R.drawable.like_left_active2x);	    	
	    }else{	    	
	    	holder.textLike.setTextColor(Color.BLACK);
	    	holder.textLike.setBackgroundResource(R.drawable.bg_wall_b_gray);
	    	holder.like.setImageResource(R.drawable.like_left2x);	    	
	    }
	    
	    if(post.isMessageActive()){	    	
	    	holder.textComment.setBackgroundResource(R.drawable.bg_wall_b_red);
	    	holder.textComment.setTextColor(Color.WHITE);
	    	holder.comment.setImageResource(R.drawable.comment_new_activa_l);	    	
	    }else{
	    	holder.textComment.setTextColor(Color.BLACK);
	    	holder.textComment.setBackgroundResource(R.drawable.bg_wall_b_gray);
	    	holder.comment.setImageResource(R.drawable.comment_new_i);	    	
	    }

		return convertView;
	}	
	
	public void addlike(String url,JSONObject json, AjaxStatus status){
		
	}
	
	/**
	 * A click handler bound to one list position; it looks the item up again on each click, so it
	 * follows whatever item currently sits at that position.
	 */
	public class MyLovelyOnClickListener implements View.OnClickListener{

		public View postMy;
		int position;
		List<Object> Data;
		public void setData(List<Object> Data) {
			this.Data = Data;
		}

		public MyLovelyOnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {	
			PostRowItem post = (PostRowItem) getItem(position);
			
			// A row can be clicked only once it has been bound.
			if(listHolder.containsKey(position)){			
				final ViewHolder holder = listHolder.get(position);
				// The message text, comment text and comment icon all open the same comment
				// callback with the post id, the team flag and the post.
				switch(v.getId()){
					case R.id.like_users:							
							FragmentWall.onListLakiSelectedListener.onOpenFragmentLike(post.getId(), post.getIsTeam());
					break;
					case R.id.text_coment:
						FragmentWall.mCallback.onFragmentWallComment(post.getId(),post.getIsTeam(),post);
					break;
					case R.id.comment_users:
						FragmentWall.mCallback.onFragmentWallComment(post.getId(),post.getIsTeam(),post);
						break;
					case R.id.comment:
						FragmentWall.mCallback.onFragmentWallComment(post.getId(),post.getIsTeam(),post);
						break;
					case R.id.image_post:
						Log.d("post click", "rscnb kj");
						
						// An image tap picks, in order, an image link opened by any app that
						// handles ACTION_VIEW, then the post video, then the video link, then the
						// post image in PhotoActivity; with none set, nothing opens.
						if(!post.getImageLink().equals("")){							
							Intent i = new Intent(Intent.ACTION_VIEW);
							i.setData(Uri.parse(post.getImageLink()));
							context.startActivity(i);
						}
						else{																						
							Intent intent = new Intent(v.getContext(),VideoActivity.class);
							if(!post.getVideo().equals("")){																
								intent.putExtra("url",post.getVideo());
								v.getContext().startActivity(intent);
							}
							else if(!post.getVideoLink().equals("")){								
								intent.putExtra("url",post.getVideoLink());
								// The web extra is true when the link does not contain youtube, so
								// a link with youtube in it passes false.
								intent.putExtra("web", post.getVideoLink().indexOf("youtube") < 0);
								v.getContext().startActivity(intent);
							}
							else if(!post.getImagePost().equals("")){
								Intent i = new Intent(v.getContext(),PhotoActivity.class);
								i.putExtra("url", post.getImagePost());	
								context.startActivity(i);
							}
						}
					break;
					case R.id.removeitem:							
						// removeItem is a public field set from outside, and it must be assigned
						// before any remove icon is tapped.
						removeItem.removeItem(post);
					break;
					case R.id.like:							
						// Only a post that is not yet applauded sends a like; a tap on an active
						// like does nothing.
						if(!post.isApplaudedActive()){							
							AQuery aq = new AQuery(context);
							Map<String,Object> post1 = new HashMap<String,Object>();												
							post1.put("addlike",API.addLikePost(context, post.getId()));
							aq.ajax(API.addLike(context,post.getIsTeam()),post1,JSONObject.class, new AjaxCallback<JSONObject>(){
								@Override
								public void callback(String url, JSONObject json, AjaxStatus status) {
									// no response body, e.g. on a network error
									if(json == null)
										return;
									try {
										// The server sends num_applauded as either the new like
										// text or the word error. On success, the stored holder,
										// the item's like text and its active flag are all
										// updated, so later binds keep the state.
										if(!json.getString("num_applauded").equals("error")){
											
											String uploadtextLike=json.getString("num_applauded");
											holder.textLike.setText(Html.fromHtml(uploadtextLike));
											holder.textLike.setBackgroundResource(R.drawable.bg_wall_b_red);
											holder.like.setImageResource(R.drawable.like_left_active2x);											
											holder.textLike.setTextColor(Color.WHITE);
											((PostRowItem)getItem(position)).setLikeText(uploadtextLike);																			
											((PostRowItem)getItem(position)).setApplaudedActive("1");
										}
										// The list refresh runs even when the reply is error, so
										// the views are redrawn from the item data.
										list.deferNotifyDataSetChanged();
										list.invalidateViews();
									} catch (JSONException e) {
										e.printStackTrace();
									}									
								}})	;				
						}
					break;
				}	
			}
		}
	}

	/**
	 * Holds the views of one row: regular rows fill the post fields, result rows fill arrow, img1,
	 * img2 and result, and any field a layout lacks stays null.
	 */
	class ViewHolder{
	ImageView avatarUser;
	ImageView postImage;
	ImageView removeItem;
	TextView postMessege;
	TextView timePost;
	TextView name;
	TextView textLike;
	ImageView like;
	TextView textComment;
	TextView commentViewTxt;
	View blockViewComment;
	View blockBodyPost;
	
	ImageView comment;
	ImageView tre;
	View bannerView;
	ImageView banner;
	
	ImageView img1;
	ImageView img2;
	TextView result;
	ImageView arrow;
	
    }
	
	@Override
	public void onClick(View v) {}
	/**
	 * Supplied by the owner through the removeItem field, and called with the post whose remove
	 * icon was tapped.
	 */
	public interface RemoveItem {
	    public void removeItem(PostRowItem item);
	}
}
