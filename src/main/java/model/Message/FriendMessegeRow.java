/*
 * Holds one conversation entry with every field kept as the server's string, including the time,
 * the sender id and the count shown as a badge.
 */
package model.Message;

public class FriendMessegeRow {
    String image;
    String name;
    String body;
    String sent_at;
    String sender_id;
    /**
     * Kept as text; AdapterFriendsMessegeList compares it with "0" to hide the badge instead of
     * parsing a number.
     */
    String count;

    public FriendMessegeRow(String image, String name, String body, String sent_at, String sender_id, String count) {
        this.image = image;
        this.name = name;
        this.body = body;
        this.sent_at = sent_at;
        this.sender_id = sender_id;
        this.count = count;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getBody() {
        return body;
    }

    public String getSent_at() {
        return sent_at;
    }

    public String getSender_id() {
        return sender_id;
    }

    public String getCount() {
        return count;
    }
}
