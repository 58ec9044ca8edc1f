/*
 * Holds one user in a friends list; after construction only the myFriend flag can change, through
 * setMyFriend.
 */
package model.Friend;

public class FriendRowItem {
    String userIcon;
    String name;
    boolean myFriend;
    int userId;

    public FriendRowItem(String userIcon, String name, boolean myFriend, int userId) {
        this.userIcon = userIcon;
        this.name = name;
        this.myFriend = myFriend;
        this.userId = userId;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getName() {
        return name;
    }

    public boolean isMyFriend() {
        return myFriend;
    }

    /**
     * Lets a row switch its friend state in place without building a new item.
     */
    public void setMyFriend(boolean myFriend) {
        this.myFriend = myFriend;
    }

    public int getUserId() {
        return userId;
    }
}
