package common;

import java.io.Serializable;

/**
 * One notification: the HTML text of a home-screen notice, or a received push message (date,
 * title, body, image).
 */
public class NotificationItem implements Serializable {
    public String htmlCode;
    public String date;
    public String title;
    public String body;
    public String imageUrl;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
