/*
 * Takes the first location fix delivered for a Service (kind 0) or, for any other kind, a
 * LoginActivity, stops further updates and stores the coordinates on that screen. Only the Service
 * branch also copies them into its latitude and longitude form fields; in both branches a null fix
 * shows the failed-location message instead.
 */
package app.ui;

import android.location.Location;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.fennotro.LoginActivity;
import com.fennotro.R;
import com.fennotro.home.Service;

import app.adapter.AppUtils;
import base.ActivityBase;
import app.home.ProfileInstallerCallback;

public final class ServiceLocationCallback extends LocationCallback {

    public final int kind;
    public final ActivityBase owner;

    /**
     * owner must be a Service when kind is 0 and a LoginActivity otherwise, since onLocationResult
     * casts by kind.
     */
    public ServiceLocationCallback(ActivityBase service, int kind) {
        super();
        this.kind=kind;
        this.owner=service;
    }


    @Override
    public final void onLocationResult(LocationResult res) {
        int kind=this.kind;
        super.onLocationResult(res);
        // getLastLocation() can be null, which both branches below handle.
        Location location = res.getLastLocation();
        switch (kind) {
            case 0:
                Service service=(Service) owner;

                // Updates are removed on the first result, so each request yields one callback;
                // the three ProfileInstallerCallback listeners, coded 22, 21 and 20, are attached
                // to completion, success and failure of the removal.
                service.fusedLocationClient.removeLocationUpdates(service.locationCallback)
                        .addOnCompleteListener(service, new ProfileInstallerCallback(22))
                        .addOnSuccessListener(service, new ProfileInstallerCallback(21))
                        .addOnFailureListener(service, new ProfileInstallerCallback(20));

                if (location != null) {
                    // service.latitude receives getLongitude() and service.longitude
                    // getLatitude(); the form writes below cross them back, so the latitude field
                    // shows the fix's latitude and the longitude field its longitude.
                    service.latitude = location.getLongitude();
                    service.longitude = location.getLatitude();

                    // With no serviceDetails there are no form fields to fill. The coordinates are
                    // still stored on the service.
                    if(service.serviceDetails!=null) {
                        // Each field is optional: a form without one skips it, and the row is the
                        // fieldContainer child at the found index.
                        int laIndex = service.findFieldIndexByName("latitude");
                        if (laIndex > -1) {
                            View view = service.fieldContainer.getChildAt(laIndex);
                            ((EditText) view.findViewById(R.id.input)).setText(String.valueOf(service.longitude));
                        }

                        int loIndex = service.findFieldIndexByName("longitude");
                        if (loIndex > -1) {
                            View view = service.fieldContainer.getChildAt(loIndex);
                            ((EditText) view.findViewById(R.id.input)).setText(String.valueOf(service.latitude));
                        }
                    }
                } else {
                    String message = service.getResources().getString(R.string.failed_to_fetchResult_location);
                    AppUtils.showMessage(service, message);

                }
                break;
            default:
                final LoginActivity activity = (LoginActivity) owner;

                activity.locationClient.removeLocationUpdates(activity.locationCallback)
                        .addOnCompleteListener(activity, new ProfileInstallerCallback(22))
                        .addOnSuccessListener(activity, new ProfileInstallerCallback(21))
                        .addOnFailureListener(activity, new ProfileInstallerCallback(20));

                if (location != null) {
                    activity.longitude = location.getLongitude();
                    activity.latitude = location.getLatitude();

                } else {
                    String errorMessage = activity.getResources().getString(R.string.failed_to_fetchResult_location);
                    AppUtils.showMessage(activity, errorMessage);

                }
                break;
        }

    }
}
