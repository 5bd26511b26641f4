package app.keyboard;

/** Told when the OK key of the in-app keyboard is pressed. */
public interface OtpSubmitCallback {

    void onSubmit();
}
