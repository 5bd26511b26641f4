/*
 * Turns a touch on the right-hand compound drawable of the MobilePrepaid number field into a
 * contact pick. When READ_CONTACTS is not yet granted, it requests that permission instead of
 * picking. Touches elsewhere, and any action other than ACTION_UP, return false, so the field
 * keeps its normal touch handling.
 */
package app.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;

import com.fennotro.home.MobilePrepaid;

/**
 * ContactPermissionTouchListener — handles drawable-end touch on contactInput.
 */
public final class ContactPermissionTouchListener implements View.OnTouchListener {
    public final MobilePrepaid activity;

    // OnTouchListener interface
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Index 2 of getCompoundDrawables is the right drawable, since the array order is
            // left, top, right, bottom.
            final int DRAWABLE_RIGHT = 2;

            // A touch counts as on the icon when its raw x is at least the field's right edge
            // minus the drawable width. For example, a right edge of 1000 and a 60-pixel icon
            // accept x from 940 upward.
            if (event.getRawX() >= (activity.mobileNumber.getRight()
                    - activity.mobileNumber.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS)
                        != PackageManager.PERMISSION_GRANTED) {
                    // The permission is requested whether or not a rationale should be shown;
                    // 6571 is the request code handled by the activity's permission callback.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_CONTACTS)) {
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS},
                                6571);
                    } else {
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS},
                                6571);
                    }
                } else {
                    // Reached only when the permission is already granted. A first tap therefore
                    // only asks for the permission, and picking needs another tap or the
                    // activity's permission callback.
                    activity.pickContact();
                }
                // Returning true consumes the lift on the icon, so the view's own touch handling
                // does not receive it.
                return true;
            }
        }
        return false;
    }
    public ContactPermissionTouchListener(MobilePrepaid activity) {
        this.activity = activity;
    }
}
