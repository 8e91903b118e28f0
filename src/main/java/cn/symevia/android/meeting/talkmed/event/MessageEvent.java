package cn.symevia.android.meeting.talkmed.event;

/**
 * An EventBus message: a name such as "msg_logout", and for some of them a url.
 */
public class MessageEvent {
    private final String message;
    private final String url;

    public MessageEvent(String message) {
        this(message, null);
    }

    public MessageEvent(String message, String url) {
        this.message = message;
        this.url = url;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }
}
