package activities;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import de.mann.TSOttersweier.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import model.Stream.StreamRow;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import requests.API;
import requests.UserData;

import utility.Helper;

import view.Impressum.FragmentImpressum;
import view.Login.FragmentForgotPassword;
import view.Login.FragmentForgotUsername;
import view.Login.FragmentLogin;
import view.Registration.RegistrationFinishStep;
import view.Registration.RegistrationStep1;
import view.Registration.RegistrationStep2;
import view.StartPage.FragmentStartPage;

/*
Diese Klasse beinhaltet den Startscreen, den Login (auch per Facebook), die Registrierung und das Impressum.
Zur Steuerung dieses wird ein FragmentStack verwendet.
Ist der User schon eingeloggt, wird direkt die MainActivity gestartet.
 */
public class StartActivity extends FragmentActivity implements RegistrationStep1.OnRegistrationStep1Listener, RegistrationStep2.OnRegistrationStep2Listener, FragmentStartPage.FragmentStartPageListener, FragmentLogin.OnFragmentLoginListener, Helper.onKeyboardListener {

    /**
     * The stack is static, so it outlives this activity instance; a new activity starts it again
     * with its FragmentStartPage. Its top element is always the fragment shown in R.id.container.
     */
    public static Stack<Fragment> fragmentStack = new Stack<>(); //hierrein werden alle Fragmete gespeichert die im Display vorhanden sind
    /**
     * This is the SharedPreferences key, not the token itself. The token is stored under the
     * package name preference file.
     */
    public static String FacebookToken = "FacebookToken"; //Key unter dem der Facebook Token gespeichert wird
    String accessToken; //facebook login
    private CallbackManager mCallbackManager; //Facebook login

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Abfrage ob der User schon eingeloggt ist, wenn ja wird die main gestartet
        UserData userData = new UserData(this);
        String id = userData.getUserId();
        // getUserId must not return null here, or equals throws. An empty id means not logged in.
        if (!id.equals("")) {
            Log.d("StartPage", "start main");
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK); //startet in einem neuen, geleerten Task
            startActivity(intent); //startet main Activity
            finish();
            return;
        }

        // Facebook SDK calls below, such as CallbackManager and LoginManager, run only after this
        // initialisation.
        FacebookSdk.sdkInitialize(getApplicationContext());

        //registration.xml = container
        setContentView(R.layout.registration);


        //deaktiviert action bar
        getActionBar().hide();

        //startet Fragment Startpage->Registrieren/login
        fragmentStack.clear();
        fragmentStack.add(new FragmentStartPage());

        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction()
                .add(R.id.container, fragmentStack.lastElement())
                .commit();

        //FB LOGIN
        mCallbackManager = CallbackManager.Factory.create(); //Callbackmanager

        //Register callback
        LoginManager.getInstance().registerCallback(mCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Log.i("sd", "onSuccess");
                        // accessToken must be set before the Graph request, because facebookLogin
                        // later reads this field to build the auth post.
                        accessToken = loginResult.getAccessToken().getToken();
                        Log.i("accessToken", accessToken);

                        //Speichert den Token welchen FB mitgiebt
                        SharedPreferences prefs = getSharedPreferences(
                                getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
                        prefs.edit().putString(FacebookToken, accessToken).apply();

                        // The me request runs asynchronously. facebookLogin only runs in its
                        // callback, after the token is saved.
                        GraphRequest request = GraphRequest.newMeRequest(
                                loginResult.getAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(
                                            JSONObject object,
                                            GraphResponse response) {
                                        Log.i("LoginActivity",
                                                response.toString());
                                        // Get Name, Email Adress von FB
                                        facebookLogin(object);
                                    }
                                });
                        Bundle parameters = new Bundle();
                        // Only these three fields are requested. facebookLogin reads exactly
                        // email, first_name and last_name.
                        parameters.putString("fields", "first_name, last_name, email");
                        request.setParameters(parameters);
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                        Log.i("sd", "onCancel");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Log.i("sd", "onError");
                    }
                });
    }

    //mit dieser Methode wird ein SpannableStringBuilder Objekt erstellt, dessen erste 4 Zeichen grau sind.
    SpannableStringBuilder gettext(String dis) {
        // The span covers indices 0 to 4, so dis must have at least 4 characters, or setSpan
        // throws IndexOutOfBoundsException.
        SpannableStringBuilder sb = new SpannableStringBuilder(dis);
        // Span to set text color to some RGB value
        final ForegroundColorSpan fcs = new ForegroundColorSpan(Color.rgb(158, 158, 158));
        // Set the text color for first 4 characters
        sb.setSpan(fcs, 0, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return sb;
    }

    //Erster interface Aufruf: wechselt zum zweiten Registrierungsschritt
    @Override
    public void onNextStep() {  //Interface: beim weiterleiten zum 2 registrierungsfenter
        // Pushing before the transaction keeps lastElement equal to the fragment that replace
        // shows.
        fragmentStack.add(new RegistrationStep2()); //fügt das fragment hinzu
        FragmentManager fragmentManager = getFragmentManager();
        //diese zeile ersetzt das angezeigte Fragment durch das oberste auf dem Stack
        fragmentManager.beginTransaction()
                .replace(R.id.container, fragmentStack.lastElement())
                .commit();

    }

    //Zweiter interface Aufruf: wechselt zum Abschluss der Registrierung
    @Override
    public void onFinishStep() { //Interface: beim weiterleiten zum Finish
        fragmentStack.add(new RegistrationFinishStep());
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.container, fragmentStack.lastElement())
                .commit();
    }


    //Diese Methode ist für backpressed da, sowird einfach die liste runtergezählt
    //und wenn sie leer ist wird die Activity normal verlassen
    @Override
    public void onBackPressed() {

        // lastElement throws NoSuchElementException on an empty stack, so this relies on the stack
        // never being empty when back is pressed.
        fragmentStack.remove(fragmentStack.lastElement());


        //prüft ob die liste leer wird
        if (!fragmentStack.isEmpty() && fragmentStack.lastElement() != null) {
            Log.d("back", "prass");

            FragmentManager fragmentManager = getFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.container, fragmentStack.lastElement())
                    .commit();
        } else {
            super.onBackPressed();
        }
    }

    // Wenn zurück button gedrück wird wird die methode onBackPressed aufgerufen
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                //beim ersten Fragment in dieser Activity passiert nichts
                if (fragmentStack.size() != 1) {
                    onBackPressed();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    //Zu Beginn wenn "Registrieren" gedrückt wird
    @Override
    public void openRegStep() {
        //erstellt einen ersten Step der Registrierung
        fragmentStack.add(new RegistrationStep1());

        //Tauscht fragments
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.container, fragmentStack.lastElement())
                .commit();

    }

    @Override
    public void openLogin() {
        fragmentStack.add(new FragmentLogin());

        //Tauscht fragments
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.container, fragmentStack.lastElement())
                .commit();

    }

    @Override
    public void openForgotUsername() {
        fragmentStack.add(new FragmentForgotUsername());

        //Tauscht fragments
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.container, fragmentStack.lastElement())
                .commit();
    }


    @Override
    public void openFBLogin() {
        // WEB_ONLY forces the login dialog in a web view instead of the installed Facebook app.
        LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_ONLY);
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));

    }

    @Override
    public void openForgotPassword() {
        fragmentStack.add(new FragmentForgotPassword());

        //Tauscht fragments
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.container, fragmentStack.lastElement())
                .commit();
    }

    /**
     * This boxed Boolean overload is a separate interface method and does nothing. Only the
     * primitive boolean version hides the keyboard.
     */
    @Override
    public void StateKeyboard(Boolean action, View v) {

    }

    @Override
    public void StateKeyboard(boolean action, View v) {
        InputMethodManager inputManager = (InputMethodManager)
                getSystemService(INPUT_METHOD_SERVICE);

        // v must be attached to a window so that its token identifies the focused input to hide.
        inputManager.hideSoftInputFromWindow(v.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void openImpressum() {
        fragmentStack.add(new FragmentImpressum());
        //Tauscht fragments
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.container, fragmentStack.lastElement())
                .commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result of the Facebook login screen has to be forwarded here, or none of the
        // registered FacebookCallback methods fire.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    //Facebook login
    public void facebookLogin(JSONObject json) //Get Name, Email Adress von FB
    {
        //Get Name, Email Adress von FB
        String email = "";
        String first_name = "";
        String last_name = "";

        // Each field is read in its own try, so a missing email does not stop the names being
        // read. first_name is read again in case the first block failed on email.
        try {
            email = json.getString("email");
            first_name = json.getString("first_name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            first_name = json.getString("first_name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            last_name = json.getString("last_name");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Without an email the server auth is skipped. The user only sees a dialog pointing to
        // email registration.
        if (email.equals("")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Hallo " + first_name + " " + last_name + ", Dein FB Login klappt nicht, da kein Username und keine E-Mail hinterlegt sind. Bitte registriere dich per \"Mit E-Mail registrieren\"");
            builder.setCancelable(true);

            builder.setPositiveButton(
                    "Ok",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

            AlertDialog alert = builder.create();
            alert.show();
        } else //Email vorhanden
        {

            AQuery aq = new AQuery(this);
            Map<String, Object> post = new HashMap<>();
            // accessToken comes from the onSuccess field set before the Graph request.
            post.put("facebookAuth", API.authFBPost(accessToken));
            // AQuery calls the public method named auth on this activity by reflection. Renaming
            // auth breaks the callback silently.
            aq.ajax(API.authFB(), post, JSONObject.class, this, "auth");
        }

    }


    /**
     * A null json means the request failed. Nothing is shown to the user in that case.
     */
    public void auth(String url, JSONObject json, AjaxStatus status) {
        if (json != null) {
            try {
                if(json.getBoolean("auth")) {
                    //get first login
                    if (json.getBoolean("first")) {
                        UserData userData = new UserData(this);
                        userData.setAuthData(json);

                        AQuery aq = new AQuery(this);
                        // The name getPreferences must match the method below, because AQuery
                        // resolves the callback by name.
                        aq.ajax(API.getPreferences(this), JSONObject.class, this, "getPreferences");
                    }
                    else {
                        //userdata
                        UserData userData = new UserData(this);
                        userData.setAuthData(json);
                        Intent intent = new Intent(this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK); //startet in einem neuen, geleerten Task
                        startActivity(intent); //startet main Activity
                    }
                }
                else
                {
                    // The server's error value is shown as text. A missing error key throws
                    // JSONException, which is only logged.
                    Toast error = Toast.makeText(this, json.get("error")+"", Toast.LENGTH_LONG);
                    error.show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void getPreferences(String url, JSONObject json, AjaxStatus status) {
        if (json != null) {
            try {
                List<Object> streamRowItem = new ArrayList<Object>();
                Log.d("json Preferences", "Preferences " + json);

                JSONArray teams = json.getJSONArray("teams");
                for (int i = 0; i < teams.length(); i++) {
                    JSONObject row = teams.getJSONObject(i);
                    // A missing name or id in any team aborts the whole loop through the outer
                    // catch, and no teams are sent; the login still ends in add_teams.
                    StreamRow item = new StreamRow(false, row.getString("name"), row.getString("id"));
                    streamRowItem.add(item);
                }
                JSONArray data = new JSONArray();
                for (Object item : streamRowItem) {
                    if (item != null) {
                        StreamRow rowObj = (StreamRow) item;
                        JSONObject row = new JSONObject();
                        try {
                            row.put("id", rowObj.getId());
                            // Every team is sent with isSubTeam set to yes, so a first login
                            // subscribes the user to all listed teams.
                            row.put("isSubTeam", "yes");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        data.put(row);
                    }
                }
                //alle Teams an den Server senden
                AQuery aq = new AQuery(this);
                Map<String, Object> post = new HashMap<>();
                Log.d("data json", "json " + data);
                post.put("add_teams", data);
                Log.d("url reqvest", "url " + API.auth());
                // The request goes to getAddStream, while the log above prints API.auth.
                aq.ajax(API.getAddStream(this), post, JSONObject.class, this, "add_teams");



            } catch (JSONException e) {
                e.printStackTrace();
                add_teams(url, null, status);
            }
        } else {
            Log.d("ajax error my", "ajax error");
            add_teams(url, null, status);
        }
    }

    /**
     * MainActivity starts before the response is checked, so a failed add_teams request still
     * completes the login.
     */
    public void add_teams(String url, JSONObject json, AjaxStatus status) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK); //startet in einem neuen, geleerten Task
        startActivity(intent); //startet main Activity
        Log.d("callbak", "getError " + status.getError());
        Log.d("callbak", "getCode " + status.getCode());

        if (json != null) {
            Log.d("callbak", "json " + json);
        }
    }


}
