/*
 * Reacts to a CompoundButton's checked state in one of six ways, picked by mode. Modes 0 to 4
 * write the new state as a boolean under one preference key, commit it at once and show an on or
 * off message through AppUtils.showMessage on the AppSettings screen. Any other mode, which the
 * KeyValue constructor always sets to 5, copies the KeyValue's key as a plain number into a
 * TextView when the switch turns on. The two constructors fill source and target with different
 * types, so the mode and the constructor must match.
 */
package app.ui.settings;

import app.adapter.AppUtils;
import app.ui.KeyValue;
import com.fennotro.R;
import com.fennotro.settings.AppSettings;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.BigInteger;

public final class SettingToggleListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * Keys by mode: 0 show_image, 1 login_using_fingerprint, 2 validate_pin, 3 ift_pin and 4
     * login_pin; any other value is the KeyValue display.
     */
    public final int mode;

    /**
     * SharedPreferences for modes 0 to 4 and KeyValue otherwise; each branch casts it to the type
     * it expects.
     */
    public final Object source;

    /**
     * AppSettings for modes 0 to 4 and TextView otherwise; KeyEvent.Callback is a supertype that
     * both Activity and View implement.
     */
    public final KeyEvent.Callback target;

    /**
     * Mode is fixed at 5, so onCheckedChanged always takes the default branch for this
     * constructor.
     */
    public SettingToggleListener(KeyValue keyValue, TextView textView) {
        this.mode = 5;
        this.source = keyValue;
        this.target = textView;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (this.mode) {
            case 0: {
                SharedPreferences.Editor editor = ((SharedPreferences) this.source).edit();
                editor.putBoolean("show_image", isChecked);
                // commit writes synchronously, so the preference is stored before the message is
                // shown.
                editor.commit();
                AppSettings appSettings = (AppSettings) this.target;
                Resources resources;
                int messageId;
                if (isChecked) {
                    resources = appSettings.getResources();
                    messageId = R.string.show_image_on;
                } else {
                    resources = appSettings.getResources();
                    messageId = R.string.show_image_off;
                }
                AppUtils.showMessage(appSettings, resources.getString(messageId));
                return;
            }
            case 1: {
                SharedPreferences.Editor editor = ((SharedPreferences) this.source).edit();
                editor.putBoolean("login_using_fingerprint", isChecked);
                editor.commit();
                AppSettings appSettings = (AppSettings) this.target;
                Resources resources;
                int messageId;
                if (isChecked) {
                    resources = appSettings.getResources();
                    messageId = R.string.fingerprint_on;
                } else {
                    resources = appSettings.getResources();
                    messageId = R.string.fingerprint_off;
                }
                AppUtils.showMessage(appSettings, resources.getString(messageId));
                return;
            }
            case 2: {
                SharedPreferences.Editor editor = ((SharedPreferences) this.source).edit();
                editor.putBoolean("validate_pin", isChecked);
                editor.commit();
                AppSettings appSettings = (AppSettings) this.target;
                Resources resources;
                int messageId;
                if (isChecked) {
                    resources = appSettings.getResources();
                    messageId = R.string.validate_pin_on;
                } else {
                    resources = appSettings.getResources();
                    messageId = R.string.validate_pin_off;
                }
                AppUtils.showMessage(appSettings, resources.getString(messageId));
                return;
            }
            case 3: {
                SharedPreferences.Editor editor = ((SharedPreferences) this.source).edit();
                // ift_pin reuses the validate_pin messages, so both toggles show the same text.
                editor.putBoolean("ift_pin", isChecked);
                editor.commit();
                AppSettings appSettings = (AppSettings) this.target;
                Resources resources;
                int messageId;
                if (isChecked) {
                    resources = appSettings.getResources();
                    messageId = R.string.validate_pin_on;
                } else {
                    resources = appSettings.getResources();
                    messageId = R.string.validate_pin_off;
                }
                AppUtils.showMessage(appSettings, resources.getString(messageId));
                return;
            }
            case 4: {
                SharedPreferences.Editor editor = ((SharedPreferences) this.source).edit();
                editor.putBoolean("login_pin", isChecked);
                editor.commit();
                AppSettings appSettings = (AppSettings) this.target;
                Resources resources;
                int messageId;
                if (isChecked) {
                    resources = appSettings.getResources();
                    messageId = R.string.login_pin_on;
                } else {
                    resources = appSettings.getResources();
                    messageId = R.string.login_pin_off;
                }
                AppUtils.showMessage(appSettings, resources.getString(messageId));
                return;
            }
            default:
                // Unchecking leaves the TextView's current text as it is.
                if (isChecked) {
                    // Shows the key as a plain number without trailing zeros
                    BigDecimal bigDecimal;
                    try {
                        // Surrounding spaces are trimmed, so " 12.50" parses as 12.50; any
                        // failure, including a null key, falls back to zero.
                        bigDecimal = new BigDecimal(((KeyValue) this.source).key.trim());
                    } catch (Exception e) {
                        bigDecimal = BigDecimal.ZERO;
                    }
                    // Any zero, such as 0.00, becomes a scale-0 zero and prints as 0; otherwise
                    // 12.50 strips to 12.5, and 1.0E+3 strips to 1E+3, which toPlainString writes
                    // as 1000.
                    String plainText = (bigDecimal.signum() == 0 ? new BigDecimal(BigInteger.ZERO, 0)
                            : bigDecimal.stripTrailingZeros()).toPlainString();
                    ((TextView) this.target).setText(plainText);
                }
                return;
        }
    }

    /**
     * Use modes 0 to 4 with this constructor; any other value takes the KeyValue branch and fails
     * its casts on these arguments.
     */
    public SettingToggleListener(AppSettings appSettings, SharedPreferences sharedPreferences, int mode) {
        this.mode = mode;
        this.target = appSettings;
        this.source = sharedPreferences;
    }
}
