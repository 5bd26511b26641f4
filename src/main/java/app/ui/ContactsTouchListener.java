/*
 * Turns a release over a text field's right-hand compound drawable into a contact action: without
 * read-contacts access it asks for that access, and with it it calls the service's
 * pickPhoneContact.
 */
package app.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fennotro.home.Service;

/**
 * Handles taps on the end drawable of a field: requests the read-contacts
 * permission when it is missing, otherwise picks a contact.
 */
public final class ContactsTouchListener implements View.OnTouchListener {

    public final Service service;
    public final EditText field;

    public ContactsTouchListener(Service service, EditText field) {
        this.service = service;
        this.field = field;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Only the finger-up event is handled, so the icon acts on release and down or move events
        // pass straight through.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            // The hit zone is any raw x at or past the field's right edge minus the width of
            // compound drawable 2, the right one; the field must carry that drawable, or
            // getBounds() is called on null.
            if (motionEvent.getRawX() >= field.getRight()
                    - field.getCompoundDrawables()[2].getBounds().width()) {
                if (ContextCompat.checkSelfPermission(service, Manifest.permission.READ_CONTACTS)
                        != PackageManager.PERMISSION_GRANTED) {
                    boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(service,
                            Manifest.permission.READ_CONTACTS);
                    String[] permissions = new String[] {Manifest.permission.READ_CONTACTS};
                    if (showRationale) {
                        // Both branches use request code 6571, which is the code the activity's
                        // permission-result callback gets back.
                        ActivityCompat.requestPermissions(service, permissions, 6571);
                    } else {
                        ActivityCompat.requestPermissions(service, permissions, 6571);
                    }
                } else {
                    int noStep = Service.NO_STEP;
                    service.pickPhoneContact();
                }
                // A hit on the icon is consumed even when only a permission request was made.
                return true;
            }
        }
        return false;
    }
}
