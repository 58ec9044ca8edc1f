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

    public void setBody(String body) {
        this.body = body;
    }

    public String getSentAt() {
        return sentAt;
    }

    public void setSentAt(String sentAt) {
        this.sentAt = sentAt;
    }

    public boolean isMe() {
        return isMe;
    }

    public void setMe(boolean isMe) {
        this.isMe = isMe;
    }
}
