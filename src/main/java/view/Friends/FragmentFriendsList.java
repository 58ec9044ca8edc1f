package view.Friends;

/**
 * Holds the listener through which a tapped user is handed to the host.
 */
public class FragmentFriendsList {

    /**
     * The host implements this and receives the numeric id of the tapped user.
     */
    public interface OnHeadlineSelectedListener {
        void onUserSelected(int userId);
    }
}
