package app.adapter;

/** Written for the app: marks the screen that shows notification pop-ups (AppUtils.showCashback). */
public interface NotificationCallback {
}
