package cn.melberix.android.sketch.model;

/**
 * An analytics event of the drawing boards, posted on EventBus for the host app.
 */
public class EventMessage {
    private final String message;

    public EventMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
