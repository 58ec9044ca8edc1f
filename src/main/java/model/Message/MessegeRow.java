/*
 * Holds one message's body, send time and whether the user sent it; AdapterMessegeList picks the
 * row layout from isMe.
 */
package model.Message;

public class MessegeRow {
    String body;
    String sentAt;
    boolean isMe;

    public MessegeRow(String body, String sentAt, boolean isMe) {
        this.body = body;
        this.sentAt = sentAt;
        this.isMe = isMe;
    }

    public String getBody() {
        return body;
    }

    public String getSentAt() {
        return sentAt;
    }

    public boolean isMe() {
        return isMe;
    }

    public void setMe(boolean isMe) {
        this.isMe = isMe;
    }
}
