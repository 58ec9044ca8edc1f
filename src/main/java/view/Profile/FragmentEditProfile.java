/*
 * Edits the signed-in user's profile. onCreateView requests the profile, and getUserProfile fills
 * the text fields and spinners, mapping stored strings to spinner positions through getPosition.
 * The avatar is replaced by picking a gallery image, which onActivityResult rotates according to
 * its EXIF data and keeps in the image field. Tapping the birth field opens FragmentTimePicker,
 * and tapping the content area hides the keyboard. The submit button makes getDataFromUser read
 * every field back into one JSON object, convert the birth date to ISO form and post it behind a
 * progress dialog; the reply is only logged.
 */
package view.Profile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;

import de.mann.TSOttersweier.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import requests.API;
import requests.UserData;

import utility.Helper;

public class FragmentEditProfile extends PreferenceFragment implements View.OnClickListener {
	/**
	 * Request code that onActivityResult matches to recognise the gallery result.
	 */
	private static final int REQUEST_IMAGE_CAPTURE = 1;
	/**
	 * Set only by a gallery pick; getDataFromUser adds it as Base64 only when it is non-null, so a
	 * submit without a new picture sends no image key.
	 */
	Bitmap image;
	/**
	 * Root view kept for getUserProfile and the submit handler, which look up the fields in it.
	 */
	View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.edit_profile, container, false);
		view.findViewById(R.id.textView4).setOnClickListener(this);
		AQuery aq = new AQuery(getActivity());
		UserData ud = new UserData(getActivity());
		// The stored user id must parse as an int, or Integer.parseInt throws here; the reply goes
		// to getUserProfile, found by name.
		aq.ajax(API.getUserProfile(getActivity(), Integer.parseInt(ud.getUserId())), JSONObject.class, this, "getUserProfile");

		view.findViewById(R.id.editImage).setOnClickListener(this);
		Button submitt = (Button) view.findViewById(R.id.submitt);
		submitt.setClickable(true);
		submitt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getDataFromUser(view);
			}
		});
		// The image, birth field and content area all share onClick; content_edite falls to the
		// default branch, which hides the keyboard.
		view.findViewById(R.id.content_edite).setOnClickListener(this);
		return view;
	}

	public void hideSoftKeyboard() {
		if (getActivity().getCurrentFocus() != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picker can return without an intent, so all three checks must pass before the Uri is
		// read.
		if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK && data != null) {
			Uri selectedImage = data.getData();

			// Looked up through the activity rather than through the stored view.
			ImageView imageView = (ImageView) getActivity().findViewById(R.id.ImageView01);
			image = Helper.readExifRotate(selectedImage, getActivity());

			imageView.setImageBitmap(image);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.editImage:
			Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(i, REQUEST_IMAGE_CAPTURE);
			break;

		case R.id.textView4:
			FragmentTimePicker newFragment = new FragmentTimePicker();
			newFragment.show(getFragmentManager(), "datePicker");
			break;

		default:
			Log.d("Click empty", "true");
			hideSoftKeyboard();
			break;
		}
	}

	public void getUserProfile(String url, JSONObject json, AjaxStatus status) {

		if (json != null) {
			try {
				AQuery aq = new AQuery(getActivity());
				// AQuery loads the picture asynchronously into ImageView01 with memory and file
				// caching on, no target width, and starpage_logo2x as the fallback image.
				aq.id(R.id.ImageView01).image(UserData.MEDIA_URL + json.getString("image"), true, true, 0,
						R.drawable.starpage_logo2x);

				ImageView image = (ImageView) view.findViewById(R.id.ImageView01);
				image.setImageURI(null);
				TextView firstName = (TextView) view.findViewById(R.id.TextView06);
				firstName.setText(json.getString("first_name"));
				TextView lastName = (TextView) view.findViewById(R.id.TextView04);
				lastName.setText(json.getString("last_name"));
				TextView username = (TextView) view.findViewById(R.id.textView3);
				username.setText(json.getString("username"));
				TextView description = (TextView) view.findViewById(R.id.TextView11);
				description.setText(json.getString("self_description"));
				Spinner gender = (Spinner) view.findViewById(R.id.spinner1);
				// Each spinner is positioned by an exact, case-sensitive match of the stored text
				// against its string array.
				gender.setSelection(getPosition(json.getString("gender"), R.array.geschlecht_array));
				Spinner statusSpinner = (Spinner) view.findViewById(R.id.spinner2);
				statusSpinner.setSelection(getPosition(json.getString("status"),
						R.array.Spielerstatus_array));
				Spinner club = (Spinner) view.findViewById(R.id.spinner3);
				club.setSelection(getPosition(json.getString("club_name"), R.array.Verein_array));
				Spinner team = (Spinner) view.findViewById(R.id.spinner4);
				team.setSelection(getPosition(json.getString("team_name"),
						R.array.Mannschaft_liga_array));
				Spinner position = (Spinner) view.findViewById(R.id.spinner5);
				position.setSelection(getPosition(json.getString("position"), R.array.Position_array));
				TextView birth = (TextView) view.findViewById(R.id.textView4);
				birth.setText(json.getString("birth"));
				TextView goals = (TextView) view.findViewById(R.id.TextView26);
				goals.setText(json.getString("goals"));
				// A goal count of "0" is displayed as "-", and getDataFromUser later sends the
				// displayed text as it stands.
				if (json.getString("goals").equals("0")) {
					goals.setText("-");
				}
				TextView height = (TextView) view.findViewById(R.id.TextView29);
				height.setText(json.getString("height"));
				TextView email = (TextView) view.findViewById(R.id.TextView31);
				email.setText(json.getString("email"));

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	void getDataFromUser(View rootView) {
		ImageView imageView = (ImageView) rootView.findViewById(R.id.ImageView01);
		imageView.setImageURI(null);
		TextView firstName = (TextView) rootView.findViewById(R.id.TextView06);
		TextView lastName = (TextView) rootView.findViewById(R.id.TextView04);
		TextView username = (TextView) rootView.findViewById(R.id.textView3);
		TextView description = (TextView) rootView.findViewById(R.id.TextView11);
		Spinner gender = (Spinner) rootView.findViewById(R.id.spinner1);
		Spinner status = (Spinner) rootView.findViewById(R.id.spinner2);
		Spinner club = (Spinner) rootView.findViewById(R.id.spinner3);
		Spinner team = (Spinner) rootView.findViewById(R.id.spinner4);
		Spinner position = (Spinner) rootView.findViewById(R.id.spinner5);
		TextView birth = (TextView) rootView.findViewById(R.id.textView4);
		TextView goals = (TextView) rootView.findViewById(R.id.TextView26);
		TextView height = (TextView) rootView.findViewById(R.id.TextView29);
		TextView email = (TextView) rootView.findViewById(R.id.TextView31);

		UserData ud = new UserData(getActivity());
		JSONObject data = new JSONObject();
		try {
			data.put("user_id", ud.getUserId());
			data.put("first_name", firstName.getText());
			data.put("last_name", lastName.getText());
			data.put("username", username.getText());
			data.put("gender", gender.getSelectedItem().toString());
			data.put("status", status.getSelectedItem().toString());
			data.put("club_name", club.getSelectedItem().toString());
			data.put("position", position.getSelectedItem().toString());
			data.put("team_name", team.getSelectedItem().toString());
			data.put("self_description", description.getText());
			// The birth text is converted from day.month.year to ISO form; for example "05.3.1990"
			// parses and is sent as "1990-03-05". On a ParseException the birth key is left out
			// and the other fields are still sent.
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd.M.yyyy");
			SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date date = dateFormat.parse(birth.getText().toString());
				data.put("birth", isoDateFormat.format(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			data.put("goals", goals.getText());
			data.put("height", height.getText());
			data.put("email", email.getText());
			if (image != null) {
				data.put("image", Helper.convertBitmapToBase64(image));
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// The dialog is passed to aq.progress, so AQuery dismisses it when the request finishes.
		ProgressDialog progressDialog = new ProgressDialog(getActivity());
		progressDialog.setIndeterminate(true);
		progressDialog.setMessage("...");
		progressDialog.show();
		AQuery aq = new AQuery(getActivity());
		Map<String, Object> post = new HashMap<String, Object>();
		// The whole profile travels as one JSON object under the post key "editProfile".
		post.put("editProfile", data);
		aq.progress(progressDialog).ajax(API.editUserProfile(getActivity(), Integer.parseInt(ud.getUserId())), post, String.class,
				this, "editUserProfile");
	}

	/**
	 * AQuery calls this by name with the raw String reply; it only logs it, so the screen shows no
	 * result of the save.
	 */
	public void editUserProfile(String url, String json, AjaxStatus status) {
		Log.i("info", "" + json);
	}

	int getPosition(String currentPoint, int resource) {
		Resources res = getResources();
		String[] points = res.getStringArray(resource);
		// Linear search over the resource's string array that returns the first index whose entry
		// equals currentPoint.
		for (int i = 0; i < points.length; i++) {
			if (points[i].equals(currentPoint)) {
				return i;
			}
		}
		// no match: fall back to the first entry
		return 0;
	}

}
