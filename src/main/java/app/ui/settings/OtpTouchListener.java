package app.ui.settings;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Touch listener of the OTP/PIN boxes, which take their digits from the in-app keyboard: the box
 * handles the touch (focus, cursor) but the system keyboard is kept hidden. kind names the screen
 * (0 VerifyEmailOTP, 1 VerifyFirebaseMobileOTP, 4 EnterPIN, 5 UserRegVerifyOTP,
 * 6 VerifyLoginEmailOTP, 7 VerifyLoginOTP, 8 VerifyMobileOTPNormal, 9 VerifyOTP); all act alike.
 */
public final class OtpTouchListener implements View.OnTouchListener {
    public final int kind;

    public OtpTouchListener(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        view.onTouchEvent(event);
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        return true;
    }
}
