package listeners;

import android.content.Intent;
import android.provider.Settings;

import com.fennotro.EnterPIN;
import com.mukesh.OnOtpCompletionListener;

import dev.shreyaspatil.MaterialDialog.AbstractDialog;
import dev.shreyaspatil.MaterialDialog.interfaces.DialogInterface;

/**
 * The PIN screen's listener: a full PIN submits it; the "add fingerprint" dialog's OK opens the device's
 * security settings, where a fingerprint is enrolled.
 */
public final class EnterPinListener implements OnOtpCompletionListener, AbstractDialog.OnClickListener {

    public final EnterPIN activity;

    public EnterPinListener(EnterPIN activity) {
        this.activity = activity;
    }

    @Override
    public void onOtpCompleted(String otp) {
        activity.submitPin();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
    }
}
