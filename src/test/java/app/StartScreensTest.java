/*
 * Drives StartActivity under Robolectric through the entry flows: stored credentials, password
 * login, registration, forgotten password or username, Facebook login, the imprint and back
 * navigation. Each check then reads what Backend and UserData hold. Every interaction goes through
 * the fragment in R.id.container: a helper finds a view there, clicks or types, then idles the
 * main looper so posted work and fragment transactions run before the next assertion. Results that
 * arrive later are awaited with waitFor on a condition. Static login state is reset after each
 * test so one test's account or registration cannot reach the next.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import activities.MainActivity;
import activities.StartActivity;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;

import com.facebook.login.LoginManager;

import de.mann.TSOttersweier.R;

import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import requests.UserData;

import view.Impressum.FragmentImpressum;
import view.Login.FragmentForgotPassword;
import view.Login.FragmentForgotUsername;
import view.Login.FragmentLogin;
import view.Registration.RegistrationStep1;
import view.StartPage.FragmentStartPage;

/** The start screens through StartActivity as the launcher starts it, against the backend stand-in. */
public class StartScreensTest extends AppTest {

    /**
     * Exact text expected after a successful registration, both as the latest toast and among the
     * texts of the start page that comes back.
     */
    static final String CONFIRM = "Bitte best\u00e4tige nun deine Anmeldung. Wir haben dir dazu einen Link in dein E-Mail-Postfach geschickt.";

    /**
     * Runs after every test, because both values below are static and outlive the activity that
     * set them.
     */
    @After
    public void clearStatics() {
        // The Facebook test sets an account here; without the reset, a later tap on facebookLogin
        // in another test would find it.
        LoginManager.getInstance().setAccount(null, null);
        // The registration test leaves this flag behind; cleared so the next test's start page is
        // built from the default state.
        FragmentStartPage.registered = false;
    }

    @Test
    public void storedUserIdOpensMain() throws Exception {
        // The credentials are stored before the activity exists, so StartActivity sees user 2 on
        // creation and must start MainActivity with no tap at all.
        new UserData(RuntimeEnvironment.getApplication()).setAuthData(
                new JSONObject().put("user_id", 2).put("private_token", "t2"));
        StartActivity a = start();
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginWithPasswordAndEnter() {
        StartActivity a = start();
        tap(a, R.id.login);
        assertTrue(shown(a) instanceof FragmentLogin);
        type(a, R.id.Username, "anna");
        type(a, R.id.Passwort, "falsch");
        tap(a, R.id.more);
        // The login answer comes back asynchronously, so the test waits for the toast rather than
        // asserting it at once.
        waitFor(() -> "Benutzername oder Passwort ist falsch".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(a).getNextStartedActivity());
        // An empty id means the failed attempt stored nothing.
        assertEquals("", new UserData(a).getUserId());

        type(a, R.id.Passwort, "anna123");
        // Enter is dispatched on the password field itself, so this second attempt is sent by the
        // key and not by the more button.
        shown(a).getView().findViewById(R.id.Passwort).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(MainActivity.class.getName(), waitForStart(a).getComponent().getClassName());
        assertEquals("1", new UserData(a).getUserId());
        // The stored token must be the one Backend holds for user 1, not the password typed.
        assertEquals(Backend.user(1).token, new UserData(a).getToken());
    }

    @Test
    public void registerFollowsEveryTeamAndReturnsToStart() {
        StartActivity a = start();
        // Username anna is already taken, so this first attempt must fail and leave the user count
        // at 3.
        register(a, "Dora", "anna");
        waitFor(() -> "Der Benutzername ist bereits vergeben".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, Backend.users.size());
        assertTrue(shown(a) instanceof RegistrationStep1);

        // Only the username is typed again: the rejected form keeps its other fields, including
        // the address and password typed before.
        type(a, R.id.Username, "dora");
        tap(a, R.id.more);
        waitFor(() -> shown(a) instanceof FragmentStartPage);
        Backend.User dora = Backend.user("dora");
        assertEquals("dora@example.org", dora.email);
        assertEquals("dora123", dora.pass);
        // A new account follows all three teams 147, 148 and 149.
        assertEquals(Set.of(147, 148, 149), dora.teams);
        // Registration does not log in: no user id is stored and no activity is started.
        assertEquals("", new UserData(a).getUserId());
        assertEquals(CONFIRM, ShadowToast.getTextOfLatestToast());
        List<String> texts = texts(shown(a).getView());
        assertTrue(texts.toString(), texts.contains(CONFIRM) && texts.contains("Einloggen"));
        assertNull(shadowOf(a).getNextStartedActivity());

        // the teams can't be had: the account is made all the same, follows none, and the start page comes back
        Backend.data.remove("teams");
        // register taps R.id.register on the returned start page, so the flow begins again from
        // the start screen.
        register(a, "Emil", "emil");
        waitFor(() -> shown(a) instanceof FragmentStartPage);
        assertTrue(Backend.user("emil").teams.isEmpty());
        assertEquals("", new UserData(a).getUserId());
    }

    @Test
    public void forgotPasswordAndUsernameSendTheAddress() {
        StartActivity a = start();
        tap(a, R.id.login);
        tap(a, R.id.forgot_password);
        assertTrue(shown(a) instanceof FragmentForgotPassword);
        type(a, R.id.Mail, "anna@example.org");
        tap(a, R.id.forgotPass);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertDialog("Passwort vergessen", "Instruction sended on your email.");
        // Backend.forgotten records each request as its kind and the address, in order.
        assertEquals(List.of("forgot anna@example.org"), Backend.forgotten);

        back(a);
        tap(a, R.id.forgot_email);
        assertTrue(shown(a) instanceof FragmentForgotUsername);
        type(a, R.id.Mail, "ben@example.org");
        tap(a, R.id.forgotPass);
        // The earlier dialog is still the latest one until the new one appears, so waiting for
        // non-null alone would pass too early; the title and the second request are checked as
        // well.
        waitFor(() -> Backend.forgotten.size() == 2 && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && "Username vergessen".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        assertDialog("Username vergessen", "Instruction sended on your email.");
        assertEquals(List.of("forgot anna@example.org", "forgotUsername ben@example.org"), Backend.forgotten);
    }

    @Test
    public void facebookLoginThroughItsStandIn() throws Exception {
        StartActivity a = start();
        // No account is set yet, so the tap must do nothing: no activity, no dialog, no new user,
        // same screen.
        tap(a, R.id.facebookLogin);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(3, Backend.users.size());
        assertTrue(shown(a) instanceof FragmentStartPage);

        // An account without an email address only gets a greeting dialog pointing to email
        // registration; no user is created.
        LoginManager.getInstance().setAccount("fb-dora", new JSONObject().put("first_name", "Dora").put("last_name", "Neu"));
        tap(a, R.id.facebookLogin);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(message, message.startsWith("Hallo Dora Neu,") && message.contains("\"Mit E-Mail registrieren\""));
        assertEquals(3, Backend.users.size());
        assertNull(shadowOf(a).getNextStartedActivity());

        LoginManager.getInstance().setAccount("fb-dora",
                new JSONObject().put("first_name", "Dora").put("last_name", "Neu").put("email", "dora@example.org"));
        tap(a, R.id.facebookLogin);
        assertEquals(MainActivity.class.getName(), waitForStart(a).getComponent().getClassName());
        // Index 3 is the fourth user, the one this login added to the three present at start.
        Backend.User dora = Backend.users.get(3);
        assertEquals("fb-dora", dora.fbToken);
        assertEquals(Set.of(147, 148, 149), dora.teams);
        assertEquals("" + dora.id, new UserData(a).getUserId());
    }

    @Test
    public void impressumShowsTheClubsContact() {
        StartActivity a = start();
        tap(a, R.id.impressum);
        assertContact(a);
        back(a);
        tap(a, R.id.register);
        // The registration form links to the same imprint screen; assertContact reads
        // R.id.textInfoImpressum from the imprint fragment, a different view than the one tapped
        // here.
        tap(a, R.id.textInfoImpressum);
        assertContact(a);
    }

    @Test
    public void backWalksTheStackAndLeavesFromStart() {
        StartActivity a = start();
        tap(a, R.id.login);
        tap(a, R.id.forgot_password);
        back(a);
        assertTrue(shown(a) instanceof FragmentLogin);
        back(a);
        assertTrue(shown(a) instanceof FragmentStartPage);
        assertTrue(texts(shown(a).getView()).contains("Einloggen"));
        assertFalse(a.isFinishing());
        // Back on the start page, with nothing left on the stack, finishes the activity.
        back(a);
        assertTrue(a.isFinishing());

        // a start screen made anew (as after a login) does not bring back the old one's screens
        StartActivity old = start();
        tap(old, R.id.login);
        // A new StartActivity is built while the old one still shows the login screen; its own
        // back press must finish it at once.
        StartActivity again = start();
        back(again);
        assertTrue(again.isFinishing());
    }

    /**
     * setup runs the activity up to resumed, and the idle lets the first fragment's transaction
     * and posted work complete before shown() is used.
     */
    private static StartActivity start() {
        StartActivity a = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static Fragment shown(StartActivity a) {
        // Every helper finds views through this fragment, so only the screen currently shown can
        // be reached.
        return a.getFragmentManager().findFragmentById(R.id.container);
    }

    private static void tap(StartActivity a, int id) {
        shown(a).getView().findViewById(id).performClick();
        // Idling after the click commits any fragment switch it started, so the next shown()
        // returns the new screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * No idle is needed here, as setText acts synchronously on the view.
     */
    private static void type(StartActivity a, int id, String text) {
        ((EditText) shown(a).getView().findViewById(id)).setText(text);
    }

    /** Fills the registration form for first Neu, with an address and password made from first, and sends it. */
    private static void register(StartActivity a, String first, String username) {
        tap(a, R.id.register);
        type(a, R.id.firstName, first);
        type(a, R.id.lastName, "Neu");
        type(a, R.id.Username, username);
        type(a, R.id.Mail, first.toLowerCase() + "@example.org");
        type(a, R.id.Passwort, first.toLowerCase() + "123");
        tap(a, R.id.more);
    }

    private static void back(StartActivity a) {
        a.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent waitForStart(StartActivity a) {
        // A one-element array lets the lambda hand out the intent it saw; getNextStartedActivity
        // removes that intent from the shadow's queue, so it cannot be fetched a second time.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(a).getNextStartedActivity()) != null);
        return started[0];
    }

    private static void assertDialog(String title, String message) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog must be showing, not only created, before its title and message are compared.
        assertTrue(d.isShowing());
        assertEquals(title, shadowOf(d).getTitle().toString());
        assertEquals(message, shadowOf(d).getMessage().toString());
    }

    private static void assertContact(StartActivity a) {
        assertTrue(shown(a) instanceof FragmentImpressum);
        String contact = ((TextView) shown(a).getView().findViewById(R.id.textInfoImpressum)).getText().toString();
        // The imprint must begin with the club name and contain both the street and the phone
        // number.
        assertTrue(contact, contact.startsWith("Sportverein Musterstadt e.V.") && contact.contains("Beispielweg 1")
                && contact.contains("01234 - 567890"));
    }
}
