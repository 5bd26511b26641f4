/*
 * Turns taps on the Support screen's contact fields into actions, picked by mode. Modes 0 to 3
 * each check one phone field and, when it has text, call Support.callWithPermission with a request
 * code for that field. Mode 4 opens a WhatsApp chat link for the number in whatsappSupport, and
 * any other mode opens the address in a map app. Every branch returns without acting when its
 * field's text equals the empty string.
 */
package app.ui.settings;

import util.DateUtils;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.fennotro.settings.Support;

public final class SupportClickListener implements View.OnClickListener {

    public final int mode;

    public final Support support;

    public SupportClickListener(Support support, int mode) {
        this.mode = mode;
        this.support = support;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                Support support = this.support;
                if (DateUtils.textEquals(support.customerSupportPhone, "")) {
                    return;
                }
                // Each phone branch passes its own code (6479, 6578, 3678 or 3154), so the four
                // requests can be told apart.
                Support.callWithPermission(support, 6479);
                return;
            }
            case 1: {
                Support support = this.support;
                if (DateUtils.textEquals(support.customerSupportPhone2, "")) {
                    return;
                }
                Support.callWithPermission(support, 6578);
                return;
            }
            case 2: {
                Support support = this.support;
                if (DateUtils.textEquals(support.salesPhone, "")) {
                    return;
                }
                Support.callWithPermission(support, 3678);
                return;
            }
            case 3: {
                Support support = this.support;
                if (DateUtils.textEquals(support.salesPhone2, "")) {
                    return;
                }
                Support.callWithPermission(support, 3154);
                return;
            }
            case 4: {
                Support support = this.support;
                if (DateUtils.textEquals(support.whatsappSupport, "")) {
                    return;
                }
                // The trimmed number is appended after 91, so a field holding 9876543210 gives
                // phone=919876543210; the chooser has an empty title.
                support.startActivity(Intent.createChooser(new Intent("android.intent.action.VIEW", Uri.parse("https://api.whatsapp.com/send?phone=91" + support.whatsappSupport.getText().toString().trim())), ""));
                return;
            }
            default: {
                Support support = this.support;
                if (DateUtils.textEquals(support.addressText, "")) {
                    return;
                }
                // Uri.encode escapes spaces and commas in the address, so the whole text stays a
                // single q parameter for the map search.
                Uri uri = Uri.parse("geo:0,0?q=" + Uri.encode(support.addressText.getText().toString().trim()));
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                // setPackage limits the Intent to the Google Maps package, so the chooser can
                // offer only that app.
                intent.setPackage("com.google.android.apps.maps");
                support.startActivity(Intent.createChooser(intent, ""));
                return;
            }
        }
    }
}
