package view.Friends;

/**
 * Empty class with no members.
 */
public class FragmentListFriends {

}
