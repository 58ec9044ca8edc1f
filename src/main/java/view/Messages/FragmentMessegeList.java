/*
 * Shows one chat with the user whose id is in the fragment arguments and keeps it live by long
 * polling. onCreateView loads the full history through getMessagesUser, which rebuilds the rows,
 * scrolls to the end, records the last message id and starts the poll. getOneMessagesUser then
 * appends each single message and polls again with that message's id. The send button posts the
 * typed text built by API.sendMessagePost and clears the field.
 */
package view.Messages;

import adapters.Message.AdapterMessegeList;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;

import de.mann.TSOttersweier.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.Message.MessegeRow;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import requests.API;
import requests.UserData;

public class FragmentMessegeList extends Fragment {
	ListView messegesListView;
	List<Object> MessegeRowList;
	AdapterMessegeList adapterMessegeList;
	/**
	 * Read from the arguments in onCreateView; every request of this chat uses it.
	 */
	String userID = "";
	/**
	 * Id of the latest message taken in, passed to every long-poll request; it stays 0 until a
	 * history reply sets it.
	 */
	int LastMessageId;

	public FragmentMessegeList() {
	}

	/**
	 * The user id is kept in the arguments, so a fragment recreated by the system through the
	 * no-argument constructor opens the same chat.
	 */
	public FragmentMessegeList(String userId) {
		super();
		Bundle args = new Bundle();
		args.putString("userId", userId);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.masseges, container, false);
		// Needs the arguments set by the one-argument constructor; without them getArguments()
		// returns null and this line throws.
		userID = getArguments().getString("userId");
		messegesListView = (ListView) rootView.findViewById(R.id.listView1);
		MessegeRowList = new ArrayList<Object>();
		messegesListView.setDivider(new ColorDrawable(getResources().getColor(R.color.teamColor)));
		// Starts the history request; its reply fills messegesListView and starts the poll loop.
		reloadData(userID);
		final EditText text = (EditText) rootView.findViewById(R.id.message_text);
		ImageView send_message = (ImageView) rootView.findViewById(R.id.send_message);
		send_message.setClickable(true);
		send_message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftKeyboard();
				AQuery aq = new AQuery(getActivity());

				Map<String, Object> post = new HashMap<String, Object>();
				post.put("data", API.sendMessagePost(getActivity(), userID, text.getText()
						.toString()));

				// The text was already copied into the post map, so clearing the field here does
				// not change what is sent.
				text.setText("");
				aq.ajax(API.sendMessage(getActivity()), post, JSONObject.class,
						FragmentMessegeList.this, "messageSended");

			}
		});

		return rootView;
	}

	public void hideSoftKeyboard() {
		// getCurrentFocus is null when no view holds focus, and then there is no window token to
		// hide the keyboard from.
		if (getActivity().getCurrentFocus() != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
		}
	}

	public void getMessagesUser(String url, JSONObject json, AjaxStatus status) {

		Log.i("getTable", "" + json);
		Log.d("getMessagesUserable", "" + json);
		MessegeRowList.clear();

		// A reply that comes after the chat's view is gone starts no poll.
		if (json != null && getView() != null) {
			try {
				JSONArray result = json.getJSONArray("messages");
				UserData ud = new UserData(getActivity());
				String userId = ud.getUserId();
				for (int j = 0; j < result.length(); j++) {
					JSONObject row = result.getJSONObject(j);
					String senderId = row.getString("sender_id");
					MessegeRow item;
					// Rows whose sender_id equals the signed-in user's id are marked as own
					// (true), the rest as received; with user id "7", a row with sender_id "7"
					// gets true.
					if (userId.equals(senderId)) {
						item = new MessegeRow(row.getString("body"), row.getString("sent_at"), true);
					} else {
						item = new MessegeRow(row.getString("body"), row.getString("sent_at"), false);
					}
					MessegeRowList.add(item);
					// Rows whose body is exactly "HEUTE" still appear in the list but neither read
					// an id nor move LastMessageId, so the poll starts from the last other row's
					// id.
					if (!row.getString("body").equals("HEUTE")) {
						LastMessageId = Integer.parseInt(row.getString("id"));
					}

				}
				adapterMessegeList = new AdapterMessegeList(getActivity(), MessegeRowList, 0);
				messegesListView.setAdapter(adapterMessegeList);
				// getCount() - 1 is the index of the last row in reply order.
				messegesListView.setSelection(adapterMessegeList.getCount() - 1);
				AQuery aq = new AQuery(getActivity());
				// The poll starts only after a history reply that parsed fully; a null reply or a
				// JSONException leaves the chat without live updates until the view is built
				// again.
				aq.ajax(API.getMessagesUserLongPoll(userID, LastMessageId, getActivity()),
						JSONObject.class, this, "getOneMessagesUser");

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each reply holds one message, and every path here starts the next poll, so the loop runs as
	 * long as the chat is shown; a reply that comes after its view is gone ends it, and a new
	 * view starts it again with the history.
	 */
	public void getOneMessagesUser(String url, JSONObject json, AjaxStatus status) {
		if (getView() == null) {
			return;
		}
		if (json != null) {
			try {
				UserData ud = new UserData(getActivity());
				// The true passed here is replaced by the sender check below, so only that check
				// decides the flag.
				MessegeRow item = new MessegeRow(json.getString("body"), json.getString("sent_at"),
						true);
				if (ud.getUserId().equals(json.getString("sender_id"))) {
					item.setMe(true);
				} else {
					item.setMe(false);
				}
				// Updated before the next poll, so that poll continues from this message's id.
				LastMessageId = Integer.parseInt(json.getString("id"));
				MessegeRowList.add(item);
				adapterMessegeList.notifyDataSetChanged();
				messegesListView.setSelection(adapterMessegeList.getCount() - 1);
				AQuery aq = new AQuery(getActivity());
				aq.ajax(API.getMessagesUserLongPoll(userID, LastMessageId, getActivity()),
						JSONObject.class, this, "getOneMessagesUser");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// A null reply, as AQuery gives for a failed or timed-out request, polls again at once
			// with the unchanged LastMessageId.
			AQuery aq = new AQuery(getActivity());
			aq.ajax(API.getMessagesUserLongPoll(userID, LastMessageId, getActivity()),
					JSONObject.class, this, "getOneMessagesUser");
		}
	}

	private void reloadData(String userID) {
		AQuery aq = new AQuery(getActivity());
		aq.ajax(API.getMessagesUser(userID, getActivity()), JSONObject.class, this,
				"getMessagesUser");
	}
}
