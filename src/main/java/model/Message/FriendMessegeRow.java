package model.Message;

public class FriendMessegeRow {
    String image;
    String name;
    String body;
    String sent_at;
    String sender_id;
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

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getSent_at() {
        return sent_at;
    }

    public void setSent_at(String sent_at) {
        this.sent_at = sent_at;
    }

    public String getSender_id() {
        return sender_id;
    }

    public void setSender_id(String sender_id) {
        this.sender_id = sender_id;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
