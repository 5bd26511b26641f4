package misc;

import android.annotation.SuppressLint;
import android.os.Looper;

import com.fennotro.LoginActivity;
import com.fennotro.home.Service;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Success listener of a location settings check. Kind 1: the settings allow the request, so the
 * Service screen's location updates start, delivered to its location callback. Kind 10: the same for
 * the login screen.
 */
public final class LocationSuccessListener implements OnSuccessListener<LocationSettingsResponse> {
    public final int kind;
    public final Object owner;
    public final LocationRequest request;

    public LocationSuccessListener(int kind, Object owner, LocationRequest request) {
        this.kind = kind;
        this.owner = owner;
        this.request = request;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onSuccess(LocationSettingsResponse response) {
        if (kind == 1) {
            Service service = (Service) owner;
            service.fusedLocationClient.requestLocationUpdates(request, service.locationCallback, Looper.getMainLooper());
        } else if (kind == 10) {
            LoginActivity login = (LoginActivity) owner;
            login.locationClient.requestLocationUpdates(request, login.locationCallback, Looper.getMainLooper());
        }
    }
}
