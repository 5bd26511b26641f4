package app.ui;

import android.content.DialogInterface;

import androidx.biometric.A_2;
import androidx.biometric.t_2;

import com.fennotro.LoginActivity;
import com.fennotro.home.Service;

import java.lang.ref.WeakReference;

/**
 * Dialog button handler. The kind decides how ref is cast, and a mismatched ref throws
 * ClassCastException.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final int kind;

    public final Object ref;


    public DialogClickListener(Object ref, int kind) {
        this.kind=kind;
        this.ref=ref;
    }


    /**
     * Only a weak reference is held, so the listener does not keep the prompt alive.
     */
    public DialogClickListener(t_2 view) {
        this.kind=1;
        ref=new WeakReference<t_2>(view);
    }


    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (kind) {
            case 0:
                int noStep = Service.NO_STEP;
                ((Service)this.ref).requestLocationPermission();
                break;
            case 1:
                WeakReference<t_2> weakReference=(WeakReference<t_2>) this.ref;
                // If the prompt has already been collected, the click does nothing.
                if(weakReference.get() != null) {
                    t_2 prompt = weakReference.get();
                    prompt.i(true);
                }
                break;
            case 2:
                ((A_2)this.ref).c.i(true);
                break;
            default:
                int INDEX = LoginActivity.DEFAULT_STATE;
                ((LoginActivity)this.ref).requestLocationPermission();
                break;
        }

    }
}
