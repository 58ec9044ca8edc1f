/*
 * Holds one comment row: author name, time, text, avatar and image are fixed by the constructor,
 * while is_result is the only field with a setter.
 */
package model.Commnet;

public class CommentRowItem {
    String userName;
    String makerTimePost;
    String massagePost;
    String avatarUser;
    String postImage;
    /**
     * Not a constructor argument, so it stays 0 until setIs_result is called.
     */
    int is_result;

    public CommentRowItem(String userName, String makerTimePost, String massagePost, String avatarUser, String postImage) {
        this.userName = userName;
        this.makerTimePost = makerTimePost;
        this.massagePost = massagePost;
        this.avatarUser = avatarUser;
        this.postImage = postImage;
    }

    public String getUserName() {
        return userName;
    }

    public String getMakerTimePost() {
        return makerTimePost;
    }

    public String getMassagePost() {
        return massagePost;
    }

    public String getAvatarUser() {
        return avatarUser;
    }

    public String getPostImage() {
        return postImage;
    }

    public int getIs_result() {
        return is_result;
    }

    public void setIs_result(int is_result) {
        this.is_result = is_result;
    }
}
