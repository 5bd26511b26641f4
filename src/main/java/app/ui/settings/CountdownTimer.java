package app.ui.settings;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.fennotro.CustomerVerifyMobileOTP;
import com.fennotro.R;
import com.fennotro.UserRegVerifyOTP;
import com.fennotro.VerifyLoginEmailOTP;
import com.fennotro.VerifyLoginOTP;
import com.fennotro.VerifyMobileOTPNormal;
import com.fennotro.VerifyOTP;
import com.fennotro.settings.VerifyEmailOTP;

/**
 * Resend countdown of the OTP screens: each second writes the seconds left into the screen's
 * timer text; at the end the timer is hidden and the resend control shown. kind: 0 VerifyEmailOTP,
 * 3 CustomerVerifyMobileOTP, 4 UserRegVerifyOTP, 5 VerifyLoginEmailOTP, 6 VerifyLoginOTP,
 * 7 VerifyMobileOTPNormal, 9 VerifyOTP. Ticks and finish only set state, so a second start() changes nothing.
 */
public final class CountdownTimer extends CountDownTimer {
    public final Activity screen;
    public final int kind;

    public CountdownTimer(Activity screen, Long millis, int kind) {
        super(millis, 1000L);
        this.screen = screen;
        this.kind = kind;
    }

    /** The text that shows the seconds left. */
    public TextView counterText() {
        switch (kind) {
            case 0:
                return ((VerifyEmailOTP) screen).timerText;
            case 3:
                return ((CustomerVerifyMobileOTP) screen).resendLabel;
            case 4:
                return ((UserRegVerifyOTP) screen).resendLabel;
            case 5:
                return ((VerifyLoginEmailOTP) screen).countdownText;
            case 6:
                return ((VerifyLoginOTP) screen).countdownText;
            case 9:
                return ((VerifyOTP) screen).timerText;
            default:
                return ((VerifyMobileOTPNormal) screen).timerText;
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        TextView counter = counterText();
        counter.setText(String.valueOf((millisUntilFinished + 999L) / 1000L));
        if (kind == 3 || kind == 4) {
            // The label itself is the resend control: it counts down and can't be clicked meanwhile.
            counter.setEnabled(false);
        }
    }

    @Override
    public void onFinish() {
        switch (kind) {
            case 0: {
                VerifyEmailOTP s = (VerifyEmailOTP) screen;
                s.timerLayout.setVisibility(View.GONE);
                s.resendButton.setVisibility(View.VISIBLE);
                return;
            }
            case 3:
            case 4: {
                TextView label = counterText();
                label.setText(R.string.resend_code);
                label.setEnabled(true);
                return;
            }
            case 5: {
                VerifyLoginEmailOTP s = (VerifyLoginEmailOTP) screen;
                s.timerLayout.setVisibility(View.GONE);
                s.resendView.setVisibility(View.VISIBLE);
                return;
            }
            case 6: {
                VerifyLoginOTP s = (VerifyLoginOTP) screen;
                s.timerLayout.setVisibility(View.GONE);
                s.resendView.setVisibility(View.VISIBLE);
                return;
            }
            case 9: {
                VerifyOTP s = (VerifyOTP) screen;
                s.timerLayout.setVisibility(View.GONE);
                s.resendButton.setVisibility(View.VISIBLE);
                return;
            }
            default: {
                VerifyMobileOTPNormal s = (VerifyMobileOTPNormal) screen;
                s.resendLayout.setVisibility(View.GONE);
                s.resendButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
