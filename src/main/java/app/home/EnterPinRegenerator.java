package app.home;

import app.adapter.ApiUrls;
import app.adapter.AppUtils;

import androidx.appcompat.widget.ApiRequest;
import androidx.biometric.BiometricPrompt;

import com.fennotro.EnterPIN;
import com.fennotro.R;

import java.util.HashMap;

/**
 * Fingerprint callback for the PIN screen: an error shows its message; success asks the server for a new
 * session token.
 */
public final class EnterPinRegenerator extends BiometricPrompt.AuthenticationCallback {
    public final EnterPIN pin;

    public EnterPinRegenerator(EnterPIN pinScreen) {
        this.pin = pinScreen;
    }

    @Override
    public final void onAuthenticationError(int errorCode, CharSequence errString) {
        // Reports the authentication error to the user.
        AppUtils.showMessage(this.pin, String.valueOf(errString));
    }

    @Override
    public final void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        EnterPIN pinScreen = this.pin;
        pinScreen.requestType = pinScreen.requestLogin;
        HashMap hashMap = new HashMap();
        // The regenerate flag is encoded like the other request parameters before sending.
        hashMap.put("regenerate_token", AppUtils.encode("1"));
        new ApiRequest(this.pin, this.pin, ApiUrls.enterPinUrl, hashMap, pinScreen, true).send();
    }
}
