/*
 * Dispatches one click to one of twenty-four actions, picked by mode, which is fixed at
 * construction together with the target object. Most modes cast target to one specific screen.
 * They then expand its search view, open a dropdown, or start another activity, some of them for a
 * result under a request code. Two date modes parse the existing date of birth and open a date
 * picker seeded with it, one mode relays dialog button messages, and one saves the chosen language
 * before finishing. The mode must match the target's class, because each branch casts target
 * directly and a mismatch throws ClassCastException.
 */
package app.ui;

import app.adapter.ApiUrls;
import app.adapter.AppUtils;
import app.adapter.MultiTypeAdapter;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;
import android.view.View;

import androidx.appcompat.widget.ApiRequest;

import app.dialog.MessageHolder;
import app.home.AppConfig;
import util.DateUtils;

import com.otaliastudios.cameraview.CameraView;
import com.fennotro.ChooseLanguage;
import com.fennotro.ForgotPIN;
import com.fennotro.LoginActivity;
import com.fennotro.MainActivity;
import com.fennotro.R;
import com.fennotro.UserRegistration;
import com.fennotro.WebViewActivity;
import com.fennotro.home.SelectBillingUnit;
import com.fennotro.home.SelectCircle;
import com.fennotro.home.SelectDTHBoxPackage;
import com.fennotro.home.SelectOperator;
import com.fennotro.home.SelectSetTopBox;
import com.fennotro.home.SelectState;
import com.fennotro.home.SelectVIPNumber;
import com.fennotro.profile.CameraActivity;
import com.fennotro.profile.Profile;
import com.fennotro.reports.MemberReport;
import com.fennotro.reports.MemberTransactionHistory;
import com.fennotro.settings.AddBank;
import com.fennotro.settings.CreatePackage;
import com.fennotro.settings.CustomerBanks;
import com.fennotro.settings.Dispute;
import com.fennotro.settings.DisputeSummary;
import com.fennotro.settings.FundTransfer;
import com.fennotro.settings.MobileVerification;
import com.fennotro.settings.Packages;
import com.fennotro.settings.Support;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * ActionClickListener2 — click handler shared by several screens; the mode selects the action
 * performed on the target object.
 */
public final class ActionClickListener2 implements View.OnClickListener {
    /**
     * Selects the branch in onClick. Values 0 to 22 each have their own case, and every other
     * value, including negatives, falls to the UserRegistration date picker.
     */
    public final int mode;
    /**
     * Object the chosen branch acts on. Its runtime class must be the one that branch casts to.
     */
    public final Object target;

    // View.OnClickListener interface
    @Override
    public void onClick(View v) {
        // Only the language branch assigns this. If none of the three radio buttons is checked, it
        // keeps its initial value, and that value is still saved and applied.
        String languageCode = "";
        switch (mode) {
            // Modes 0 to 6 differ only in which selection screen's search view is expanded.
            case 0: {
                ((SelectBillingUnit) this.target).searchView.onActionViewExpanded();
                return;
            }
            case 1: {
                ((SelectCircle) this.target).searchView.onActionViewExpanded();
                return;
            }
            case 2: {
                ((SelectDTHBoxPackage) this.target).searchView.onActionViewExpanded();
                return;
            }
            case 3: {
                ((SelectOperator) this.target).searchView.onActionViewExpanded();
                return;
            }
            case 4: {
                ((SelectSetTopBox) this.target).searchView.onActionViewExpanded();
                return;
            }
            case 5: {
                ((SelectState) this.target).searchView.onActionViewExpanded();
                return;
            }
            case 6: {
                ((SelectVIPNumber) this.target).searchView.onActionViewExpanded();
                return;
            }
            case 7: {
                // Here the target is an adapter, and the activity is reached through its host
                // field. That field must be a SelectVIPNumber, since it serves both as the Intent
                // context and as the caller of startActivity.
                MultiTypeAdapter holder = (MultiTypeAdapter) this.target;
                Intent intent = new Intent((SelectVIPNumber) holder.host, Support.class);
                ((SelectVIPNumber) holder.host).startActivity(intent);
                return;
            }
            case 8: {
                CameraView cameraView = ((CameraActivity) this.target).cameraView;
                // takePicture returns nothing, so no image is available inside this method.
                cameraView.takePicture();
                return;
            }
            case 9: {
                int requestCode = Profile.dateRequestCode;
                Profile context = (Profile) this.target;
                // Starts as the current date and is overwritten only when the date-of-birth field
                // is not equal to the empty string. An empty field therefore opens the picker on
                // today.
                Calendar today = Calendar.getInstance();
                if (!DateUtils.textEquals(context.dobInput, "")) {
                    Date parsedDate;
                    try {
                        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                        // Expects day/month/year with surrounding spaces trimmed, e.g.
                        // "05/03/1990" parses to 5 March 1990.
                        parsedDate = format.parse(context.dobInput.getText().toString().trim());
                    } catch (ParseException parseError) {
                        // A parse failure does not abort; the date then comes from
                        // DateUtils.handleParseException.
                        parsedDate = DateUtils.handleParseException(parseError);
                    }
                    today.setTime(parsedDate);
                }
                // Fields 1, 2 and 5 are Calendar.YEAR, MONTH and DAY_OF_MONTH. MONTH is
                // zero-based, so 5 March gives 2, which is the form DatePickerDialog takes.
                int year = today.get(1);
                int month = today.get(2);
                int day = today.get(5);
                // The listener is built with the Profile and mode 1. The registration branch below
                // uses mode 3.
                DateSetListener listener = new DateSetListener(context, 1);
                DatePickerDialog picker = new DatePickerDialog(context, listener, year, month, day);
                // The dialog is shown through DateUtils, which receives the dialog's own
                // DatePicker as well.
                DateUtils.showDatePicker(picker.getDatePicker(), picker);
                return;
            }
            case 10: {
                ((MemberReport) this.target).searchView.onActionViewExpanded();
                return;
            }
            case 11: {
                ((MemberTransactionHistory) this.target).searchView.onActionViewExpanded();
                return;
            }
            case 12: {
                ((AddBank) this.target).accountTypeInput.showDropDown();
                return;
            }
            case 13: {
                CustomerBanks activity = (CustomerBanks) this.target;
                Intent intent = new Intent(activity, AddBank.class);
                // 1111 is the request code under which CustomerBanks receives the AddBank result.
                activity.startActivityForResult(intent, 1111);
                return;
            }
            case 14: {
                ((Dispute) this.target).complaintTypeInput.showDropDown();
                return;
            }
            case 15: {
                DisputeSummary context = (DisputeSummary) this.target;
                Intent intent = new Intent(context, Dispute.class);
                // Forwards the summary's isDmt flag to Dispute under the key isDMT.
                intent.putExtra("isDMT", context.isDmt);
                context.startActivityForResult(intent, 1234);
                return;
            }
            case 16: {
                ((FundTransfer) this.target).svSearchView.onActionViewExpanded();
                return;
            }
            case 17: {
                MobileVerification activity = (MobileVerification) this.target;
                Intent intent = new Intent(activity, WebViewActivity.class);
                // The title is read from string resources, so it follows the active locale. The
                // URL is AppConfig.webUrl, the same as in mode 22.
                intent.putExtra("Title", activity.getResources().getString(R.string.terms_and_conditions));
                intent.putExtra("Url", AppConfig.webUrl);
                activity.startActivity(intent);
                return;
            }
            case 18: {
                Packages activity = (Packages) this.target;
                Intent intent = new Intent(activity, CreatePackage.class);
                // 3333 identifies the CreatePackage result when it comes back to Packages.
                activity.startActivityForResult(intent, 3333);
                return;
            }
            case 19: {
                MessageHolder message = (MessageHolder) this.target;
                Message result = null;
                // Only the clicked button produces a message, and only if it has one set.
                // Message.obtain makes a copy, so the stored original is not consumed by
                // sendToTarget and can serve later clicks.
                if (v == message.positiveButton && message.positiveMessage != null) {
                    result = Message.obtain(message.positiveMessage);
                } else if (v == message.negativeButton && message.negativeMessage != null) {
                    result = Message.obtain(message.negativeMessage);
                } else if (v == message.neutralButton && message.neutralMessage != null) {
                    result = Message.obtain(message.neutralMessage);
                }
                if (result != null) {
                    result.sendToTarget();
                }
                // Sent on every click, even when no button message matched: a what=1 message
                // carrying dialog.
                message.handler.obtainMessage(1, message.dialog).sendToTarget();
                return;
            }
            case 20: {
                ChooseLanguage activity = (ChooseLanguage) this.target;
                if (activity.englishButton.isChecked()) {
                    languageCode = "en";
                } else if (activity.hindiButton.isChecked()) {
                    languageCode = "hi";
                } else if (activity.marathiButton.isChecked()) {
                    languageCode = "mr";
                }
                // Mode 0 is MODE_PRIVATE. commit writes synchronously, so the code is stored
                // before the locale is applied and the activity finishes.
                SharedPreferences prefs = activity.getSharedPreferences("language_pref", 0);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("language_code", languageCode);
                editor.commit();
                AppUtils.setLocale(activity, languageCode);
                // This Intent names MainActivity but is only handed back as result data with
                // RESULT_OK. No activity is started from here.
                Intent result = new Intent(activity, MainActivity.class);
                activity.setResult(Activity.RESULT_OK, result);
                activity.finish();
                return;
            }
            case 21: {
                HashMap<String, String> params = new HashMap<>();
                String url = ApiUrls.forgotPinUrl;
                Boolean showProgress = true;
                ForgotPIN activity = (ForgotPIN) this.target;
                // The request carries an empty parameter map and a progress flag of true, with the
                // activity passed in three of ApiRequest's argument slots.
                ApiRequest requirement3 = new ApiRequest(activity, activity, url, params, activity, showProgress);
                requirement3.send();
                return;
            }
            case 22: {
                LoginActivity activity = (LoginActivity) this.target;
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("Title", activity.getResources().getString(R.string.terms_and_conditions));
                intent.putExtra("Url", AppConfig.webUrl);
                activity.startActivity(intent);
                return;
            }
            default: {
                // Any mode outside 0 to 22 runs here. It follows the same date-of-birth picker
                // flow as mode 9, but for UserRegistration and with listener mode 3.
                UserRegistration activity = (UserRegistration) this.target;
                Calendar c = Calendar.getInstance();
                if (!DateUtils.textEquals(activity.dobInput, "")) {
                    Date dateObj;
                    try {
                        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                        dateObj = format.parse(activity.dobInput.getText().toString().trim());
                    } catch (ParseException error) {
                        dateObj = DateUtils.handleParseException(error);
                    }
                    c.setTime(dateObj);
                }
                int year = c.get(1);
                int month = c.get(2);
                int day = c.get(5);
                DateSetListener listener = new DateSetListener(activity, 3);
                DatePickerDialog datePicker = new DatePickerDialog(activity, listener, year, month, day);
                DateUtils.showDatePicker(datePicker.getDatePicker(), datePicker);
                return;
            }
        }
    }

    // Constructor
    public ActionClickListener2(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }
}
