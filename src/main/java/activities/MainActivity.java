/*
 * Hosts every screen in one content frame beside a navigation drawer and turns callbacks from the
 * screens into new screens. A screen picked in the drawer replaces the frame after the back stack
 * is emptied, as does the first screen after launch or a push. Screens opened from another screen
 * go through showScreen with addToBackStack, so Back returns to the previous one. The Likes list
 * is either an overlay above the wall, tracked in likeFragment, or an ordinary stacked screen;
 * showScreen, onBackPressed and closeLikeFrigment clear the overlay first. After creation the
 * unread count of match reports is fetched, stored in preferences and the menu redrawn.
 */
package activities;

import adapters.Main.AdapterMainListLeftMenu;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;

import de.mann.TSOttersweier.R;

import java.util.ArrayList;
import java.util.HashMap;

import model.Main.PostRowItem;

import org.json.JSONException;
import org.json.JSONObject;

import requests.API;

import view.Account.FragmentResultDetail;
import view.Account.FragmentResults;
import view.Article.FragmentArticle;
import view.Article.FragmentArticleWebPage;
import view.Commnet.FragmentCommentUsers;
import view.Friends.FragmentFriends;
import view.Friends.FragmentFriendsList;
import view.Gallery.FragmentGallery;
import view.Like.FragmentListLike;
import view.Main.FragmentWall;
import view.Messages.FragmentListFriendMessege;
import view.Messages.FragmentMessegeList;
import view.Profile.FragmentEditProfile;
import view.Profile.FragmentUserInfo;
import view.Team.FragmentTeam;
import view.arena.FragmentArena;

/*
Hauptscreen nach dem Login: links ein Menü (DrawerLayout), rechts der Container für die Screens.
Screens, die aus einem anderen Screen geöffnet werden, kommen auf den Back Stack.
 */
public class MainActivity extends FragmentActivity implements FragmentWall.OnFragmentWallSelectedListener,
        FragmentWall.OnListLakiSelectedListener, FragmentResults.OnFragmentResultListener,
        FragmentFriendsList.OnHeadlineSelectedListener, FragmentUserInfo.OnGalleryListener,
        FragmentListFriendMessege.OnFragmentListFriendMessegeListener, FragmentArticle.OnFragmentArticleListener {

    /**
     * Static so getSFM can hand it out without an activity reference; each onCreate reassigns it,
     * and it is null until the first one runs.
     */
    private static android.support.v4.app.FragmentManager supportFragmentManager;

    DrawerLayout drawerLayout;
    ListView leftMenu;
    AdapterMainListLeftMenu menuAdapter;
    // Likes-Liste über der Pinnwand (in FragmentWall.fragment), sonst null
    FragmentListLike likeFragment;

    // Support FragmentManager für den TabHost von FragmentTeam
    public static android.support.v4.app.FragmentManager getSFM() {
        return supportFragmentManager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Assigned before any screen is created, so screens that call getSFM while being built get
        // this activity's manager.
        supportFragmentManager = getSupportFragmentManager();

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        leftMenu = (ListView) findViewById(R.id.left_drawer);
        menuAdapter = new AdapterMainListLeftMenu(this, new ArrayList<HashMap<String, String>>(), R.layout.item_left_menu);
        leftMenu.setAdapter(menuAdapter);
        // A tap switches the screen before the drawer closes; selectItem maps the position to a
        // screen.
        leftMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
                drawerLayout.closeDrawer(leftMenu);
            }
        });
        // Badge neu zeichnen, wenn das Menü aufgeht (gelesene Spielberichte)
        drawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                menuAdapter.notifyDataSetChanged();
            }
        });

        // The action bar's home button toggles the drawer, handled in onOptionsItemSelected.
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);

        // Only on a fresh start: after recreation the FragmentManager restores the current screen
        // itself, and showing the first screen again would replace it and drop its state.
        if (savedInstanceState == null) {
            showFirstScreen(getIntent().getStringExtra("push"));
        }

        // Anzahl der Spielberichte für das Badge; es wird keine letzte Id gespeichert, also 0
        AQuery aq = new AQuery(this);
        // AQuery calls the method named "getUnreadedPosts" on this activity by reflection, with
        // the response as a String, so renaming that method or changing its parameters stops the
        // callback without a compile error.
        aq.ajax(API.getUnreadedPosts(this, 0L), String.class, this, "getUnreadedPosts");
    }

    // Pinnwand zuerst; ein Push geht an die Pinnwand (Typ 0) oder an die Spielberichte
    private void showFirstScreen(String push) {
        // Example: a push of {"messageType":0} opens the wall in push mode, while
        // {"messageType":2} or any other number opens the article list in push mode.
        if (push != null) {
            try {
                // A push that is not JSON, or has no integer messageType, throws here and falls
                // through to the plain wall below.
                int messageType = new JSONObject(push).getInt("messageType");
                if (messageType == 0) {
                    FragmentWall wall = new FragmentWall();
                    wall.setFromPush(true, push);
                    showScreen(wall, false);
                } else {
                    FragmentArticle article = new FragmentArticle();
                    article.setFromPush(true, push);
                    showScreen(article, false);
                }
                // Leaving here skips the default wall, which would otherwise replace the screen
                // just chosen for the push.
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        showScreen(new FragmentWall(), false);
    }

    /**
     * AQuery passes the response body as count; when it is null the stored number stays as it was.
     * Example: a body of " 4\n" is trimmed and stored as 4 under "UnreadedPosts" in the private
     * preferences named after the package, then the menu rows are redrawn; a body like "abc" is
     * only logged.
     */
    public void getUnreadedPosts(String url, String count, AjaxStatus status) {
        if (count != null) {
            try {
                SharedPreferences prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
                prefs.edit().putInt("UnreadedPosts", Integer.parseInt(count.trim())).apply();
                menuAdapter.notifyDataSetChanged();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    // Menüpunkte in der Reihenfolge von tab_array
    private void selectItem(int position) {
        // Position 0 and any position not listed, including anything above 8, fall to the wall.
        Fragment fragment;
        switch (position) {
            case 1:
                fragment = new FragmentArticle();
                break;
            case 2:
                fragment = new FragmentTeam();
                break;
            case 3:
                fragment = new FragmentResults();
                break;
            case 4:
                fragment = new FragmentFriends();
                break;
            case 5:
                fragment = new FragmentListFriendMessege();
                break;
            case 6:
                fragment = new FragmentUserInfo(-1);
                break;
            case 7:
                fragment = new FragmentEditProfile();
                break;
            case 8:
                fragment = new FragmentArena();
                break;
            default:
                fragment = new FragmentWall();
                break;
        }
        // Empties the whole back stack first, so a drawer screen is always at the root and Back
        // from it ends at super.onBackPressed.
        getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        showScreen(fragment, false);
    }

    /**
     * Every screen change goes through here, so an open Likes overlay is always removed before the
     * frame is replaced. With addToBackStack the old screen comes back through popBackStack in
     * onBackPressed; commit is asynchronous, so the new screen is not yet in the frame when this
     * returns.
     */
    private void showScreen(Fragment fragment, boolean addToBackStack) {
        removeLikeOverlay();
        android.app.FragmentTransaction transaction = getFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    /**
     * Removes the Likes overlay, forgets it and hides the wall's container that onOpenFragmentLike
     * made visible; without an overlay it does nothing.
     */
    private void removeLikeOverlay() {
        if (likeFragment != null) {
            getFragmentManager().beginTransaction().remove(likeFragment).commit();
            // Cleared so onBackPressed and closeLikeFrigment no longer treat an overlay as open.
            likeFragment = null;
            FragmentWall.fragment.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (drawerLayout.isDrawerOpen(leftMenu)) {
                drawerLayout.closeDrawer(leftMenu);
            } else {
                drawerLayout.openDrawer(leftMenu);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Die Screens sind android.app Fragments; der Support-onBackPressed kennt nur den Support-Stack
    @Override
    public void onBackPressed() {
        // Order matters: an open drawer closes first, then a Likes overlay, then one stacked
        // screen is popped; only with none of these does the activity handle Back itself.
        if (drawerLayout.isDrawerOpen(leftMenu)) {
            drawerLayout.closeDrawer(leftMenu);
        } else if (likeFragment != null) {
            closeLikeFrigment();
        } else if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    // Kommentare
    @Override
    public void onFragmentWallComment(int id, int isteam, View view) {
        // The row's View goes to the comment screen; id and isTeam are set before the commit, so
        // they are in place when the fragment is attached.
        FragmentCommentUsers fragment = new FragmentCommentUsers(view);
        fragment.id = id;
        fragment.isTeam = isteam;
        showScreen(fragment, true);
    }

    @Override
    public void onFragmentWallComment(int id, int isteam, PostRowItem item) {
        FragmentCommentUsers fragment = new FragmentCommentUsers(item);
        fragment.id = id;
        fragment.isTeam = isteam;
        showScreen(fragment, true);
    }

    @Override
    public void onFragmentWallComment(PostRowItem item) {
        // Delegates to the PostRowItem overload with the post's own id and isTeam.
        onFragmentWallComment(item.getId(), item.getIsTeam(), item);
    }

    // Likes
    @Override
    public void onOpenFragmentLike(int id, int isteam) {
        // The ids go into static fields of FragmentListLike, not onto an instance, and are set
        // before either branch below creates the list.
        FragmentListLike.id = id;
        FragmentListLike.isTeam = isteam;
        FragmentManager fragmentManager = getFragmentManager();
        // z.B. beim Push ist der Kommentar-Screen schon unterwegs und die Pinnwand weg
        fragmentManager.executePendingTransactions();
        // With the wall in the frame the list goes into the wall's fragment_sb container as an
        // overlay tracked in likeFragment; on any other screen it is pushed as an ordinary screen
        // and likeFragment stays null.
        if (fragmentManager.findFragmentById(R.id.content_frame) instanceof FragmentWall) {
            likeFragment = new FragmentListLike();
            FragmentWall.fragment.setVisibility(View.VISIBLE);
            fragmentManager.beginTransaction().replace(R.id.fragment_sb, likeFragment).commit();
        } else {
            showScreen(new FragmentListLike(), true);
        }
    }

    @Override
    public void closeLikeFrigment() {
        // An overlay is removed in place; otherwise the list was pushed as a screen, so popping
        // the back stack closes it.
        if (likeFragment != null) {
            removeLikeOverlay();
        } else {
            getFragmentManager().popBackStack();
        }
    }

    // Ergebnis-Details
    @Override
    public void OnResultSelectedItem(String gID) {
        // Stacked so Back returns to the screen that asked for the detail.
        showScreen(new FragmentResultDetail(gID), true);
    }

    // Profil eines Users
    @Override
    public void onUserSelected(int userId) {
        showScreen(new FragmentUserInfo(userId), true);
    }

    // Galerie eines Teams (isTeam) oder eines Users
    @Override
    public void openGallery(boolean isTeam, int id) {
        showScreen(new FragmentGallery(isTeam, id), true);
    }

    // Chat mit einem User
    @Override
    public void onSelectMessege(String user) {
        showScreen(new FragmentMessegeList(user), true);
    }

    // Spielbericht
    @Override
    public void OnSelectedItem(int id, boolean isFromPush) {
        // The push flag is passed on to the report screen, which is stacked like the other detail
        // screens.
        FragmentArticleWebPage fragment = new FragmentArticleWebPage();
        fragment.id = id;
        fragment.setFromPush(isFromPush);
        showScreen(fragment, true);
    }
}
