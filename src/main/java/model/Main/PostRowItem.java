/*
 * Holds one wall post as the server sent it and converts its numeric and flag fields once, in the
 * constructor, so the list can read them as int and boolean. Texts and media strings are kept
 * unchanged. Like text, applause state, image link, ownership and is_result can be changed
 * afterwards through setters.
 */
package model.Main;

/**
 * One wall post. Ids and flags arrive as strings from the server and are kept as int/boolean
 * ("1" is active).
 */
public class PostRowItem {
    String userName;
    String makerTimePost;
    String massagePost;
    String likeText;
    String commentText;
    String avatarUser;
    String imagePost;
    int id;
    int isTeam;
    boolean applaudedActive;
    boolean messageActive;
    String video;
    String videoLink;
    String imageBaner;
    /**
     * Passed in as an int, unlike id and isTeam, so it needs no parsing.
     */
    int user_comment;
    String commentView;
    /**
     * Not a constructor argument; it stays empty until setImageLink is called.
     */
    String imageLink = "";
    boolean mainProfile;
    boolean isMyPost;
    /**
     * Set only through setIs_result, not by the constructor, so it is 0 until then.
     */
    int is_result;

    public PostRowItem(String userName, String makerTimePost, String massagePost, String likeText, String commentText,
                       String avatarUser, String imagePost, String id, String isTeam, String applaudedActive,
                       String messageActive, String video, String videoLink, String imageBaner, int user_comment,
                       String commentView) {
        this.userName = userName;
        this.makerTimePost = makerTimePost;
        this.massagePost = massagePost;
        this.likeText = likeText;
        this.commentText = commentText;
        this.avatarUser = avatarUser;
        this.imagePost = imagePost;
        // e.g. "12" becomes 12, while a non-numeric value like "abc" throws NumberFormatException
        // out of the constructor and no post is built.
        this.id = Integer.parseInt(id);
        this.isTeam = Integer.parseInt(isTeam);
        // Only the exact string "1" counts as active: "0", "true" or " 1" all give false.
        this.applaudedActive = applaudedActive.equals("1");
        this.messageActive = messageActive.equals("1");
        this.video = video;
        this.videoLink = videoLink;
        this.imageBaner = imageBaner;
        this.user_comment = user_comment;
        this.commentView = commentView;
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

    public String getLikeText() {
        return likeText;
    }

    public void setLikeText(String likeText) {
        this.likeText = likeText;
    }

    public String getCommentText() {
        return commentText;
    }

    public String getAvatarUser() {
        return avatarUser;
    }

    public String getImagePost() {
        return imagePost;
    }

    public int getId() {
        return id;
    }

    public int getIsTeam() {
        return isTeam;
    }

    public boolean isApplaudedActive() {
        return applaudedActive;
    }

    /**
     * Takes the server's string form and applies the same "1" rule as the constructor.
     */
    public void setApplaudedActive(String applaudedActive) {
        this.applaudedActive = applaudedActive.equals("1");
    }

    public boolean isMessageActive() {
        return messageActive;
    }

    public String getVideo() {
        return video;
    }

    public String getVideoLink() {
        return videoLink;
    }

    public String getImageBaner() {
        return imageBaner;
    }

    public int getUser_comment() {
        return user_comment;
    }

    public String getCommentView() {
        return commentView;
    }

    public String getImageLink() {
        return imageLink;
    }

    public void setImageLink(String imageLink) {
        this.imageLink = imageLink;
    }

    public void setMainProfile(boolean mainProfile) {
        this.mainProfile = mainProfile;
    }

    public boolean isMyPost() {
        return isMyPost;
    }

    public void setIsMyPost(boolean isMyPost) {
        this.isMyPost = isMyPost;
    }

    public int getIs_result() {
        return is_result;
    }

    public void setIs_result(int is_result) {
        this.is_result = is_result;
    }
}
