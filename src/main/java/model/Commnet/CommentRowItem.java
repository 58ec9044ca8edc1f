package model.Commnet;

public class CommentRowItem {
    String userName;
    String makerTimePost;
    String massagePost;
    String avatarUser;
    String postImage;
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

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMakerTimePost() {
        return makerTimePost;
    }

    public void setMakerTimePost(String makerTimePost) {
        this.makerTimePost = makerTimePost;
    }

    public String getMassagePost() {
        return massagePost;
    }

    public void setMassagePost(String massagePost) {
        this.massagePost = massagePost;
    }

    public String getAvatarUser() {
        return avatarUser;
    }

    public void setAvatarUser(String avatarUser) {
        this.avatarUser = avatarUser;
    }

    public String getPostImage() {
        return postImage;
    }

    public void setPostImage(String postImage) {
        this.postImage = postImage;
    }

    public int getIs_result() {
        return is_result;
    }

    public void setIs_result(int is_result) {
        this.is_result = is_result;
    }
}
