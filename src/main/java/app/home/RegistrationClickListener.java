/*
 * Click listener for the registration screen whose type picks the action. Type 0 opens
 * WebViewActivity, passing the localized "about" title and AppConfig.aboutUrl as the "Title" and
 * "Url" extras. Any other type opens the drop-down of the screen's customerTypeView.
 */
package app.home;

import android.content.Intent;
import android.view.View;

import com.fennotro.R;
import com.fennotro.Registration;
import com.fennotro.WebViewActivity;

public final class RegistrationClickListener implements View.OnClickListener {
    // Selects which behaviour this shared listener instance performs.
    public final int type;
    public final Registration registration;

    public RegistrationClickListener(Registration registration, int type) {
        this.type = type;
        this.registration = registration;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                Registration registration = this.registration;
                // The registration screen is both the context and the starting activity, so
                // WebViewActivity opens on top of it and back returns here.
                Intent intent = new Intent(registration, WebViewActivity.class);
                intent.putExtra("Title", registration.getResources().getString(R.string.about));
                intent.putExtra("Url", AppConfig.aboutUrl);
                registration.startActivity(intent);
                return;
            default:
                this.registration.customerTypeView.showDropDown();
                return;
        }
    }
}
