/*
 * Handles a dialog button press by kind: 0 and the default ask a Service or a LoginActivity for
 * location permission, while 1 and 2 flag a pending negative-button press on biometric prompt
 * state.
 */
package app.ui;

import android.content.DialogInterface;

import androidx.biometric.FingerprintDialogState;
import androidx.biometric.BiometricPromptState;

import com.fennotro.LoginActivity;
import com.fennotro.home.Service;

import java.lang.ref.WeakReference;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final int kind;

    public final Object ref;


    public DialogClickListener(Object ref, int kind) {
        this.kind=kind;
        this.ref=ref;
    }


    /**
     * Fixes kind 1 and holds the prompt state only weakly, so an open dialog does not keep it
     * alive; the general constructor used with kind 1 must likewise be given a WeakReference.
     */
    public DialogClickListener(BiometricPromptState view) {
        this.kind=1;
        ref=new WeakReference<BiometricPromptState>(view);
    }


    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (kind) {
            case 0:
                int noStep = Service.NO_STEP;
                ((Service)this.ref).requestLocationPermission();
                break;
            case 1:
                WeakReference<BiometricPromptState> weakReference=(WeakReference<BiometricPromptState>) this.ref;
                // A cleared reference means the prompt state is gone, so the press is dropped.
                if(weakReference.get() != null) {
                    BiometricPromptState prompt = weakReference.get();
                    prompt.setNegativeButtonPressPending(true);
                }
                break;
            case 2:
                ((FingerprintDialogState)this.ref).viewModel.setNegativeButtonPressPending(true);
                break;
            default:
                int INDEX = LoginActivity.DEFAULT_STATE;
                ((LoginActivity)this.ref).requestLocationPermission();
                break;
        }

    }
}
