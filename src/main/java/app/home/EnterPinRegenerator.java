package app.home;

import app.adapter.ApiUrls;
import app.adapter.AppUtils;

import androidx.appcompat.widget.x1_2;

import com.fennotro.EnterPIN;
import com.fennotro.R;

import java.util.HashMap;

/**
 * Network callback for the PIN screen.
 */
public final class EnterPinRegenerator extends com.bumptech.glide.d_2 {
    public final EnterPIN pin;

    public EnterPinRegenerator(EnterPIN pinScreen) {
        super(0);
        this.pin = pinScreen;
    }

    @Override // com.bumptech.glide.d_2
    public final void v() {
        // Reports a connection failure to the user.
        AppUtils.showMessage(this.pin, this.pin.getResources().getString(R.string.network_connection_failed));
    }

    @Override // com.bumptech.glide.d_2
    public final void w() {
        EnterPIN pinScreen = this.pin;
        pinScreen.requestType = pinScreen.requestLogin;
        HashMap hashMap = new HashMap();
        // The regenerate flag is encoded like the other request parameters before sending.
        hashMap.put("regenerate_token", AppUtils.encode("1"));
        new x1_2(this.pin, this.pin, ApiUrls.enterPinUrl, hashMap, pinScreen, (Boolean) true).b();
    }
}
