package app.profile;

import java.io.Serializable;

/**
 * Library-internal piece: the profile installer's diagnostics callback, told each install result code
 * and each diagnostic.
 */
public interface ResultReceiver {
    void onResultReceived(int code, Serializable data);

    void onDiagnosticReceived();
}
