package view.Friends;

/**
 * Empty class with no members.
 */
public class FragmentFriendsList {

    public interface OnHeadlineSelectedListener {
        void onArticleSelected(int userId);
    }
}
