/*
 * Opens the screen for a tapped settings row by comparing the row's title with localized menu
 * strings. Mode 0 covers the general group: help, support, FAQ, privacy policy, rating, app
 * settings and terms. Any other mode covers the account group: fund transfer, commission, bank
 * details, registration, disputes, DTH customer care, customer banks, packages and rewards. The
 * first matching string builds an intent, some carrying flags copied from the fragment, and the
 * fragment starts it; a title that matches nothing does nothing.
 */
package app.ui.listeners;

import app.adapter.AppUtils;
import app.adapter.SettingsItem;
import app.home.AppConfig;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.fennotro.R;
import com.fennotro.WebViewActivity;
import com.fennotro.settings.AppSettings;
import com.fennotro.settings.BankDetails;
import com.fennotro.settings.CustomerBanks;
import com.fennotro.settings.DTHCustomerCare;
import com.fennotro.settings.DisputeSummary;
import com.fennotro.settings.FAQ;
import com.fennotro.settings.FundTransfer;
import com.fennotro.settings.Help;
import com.fennotro.settings.MobileVerification;
import com.fennotro.settings.MyCommission;
import com.fennotro.settings.Packages;
import com.fennotro.settings.Rewards;
import com.fennotro.settings.Support;
import com.fennotro.ui.SettingsFragment;

public final class SettingsItemClickListener implements View.OnClickListener {
    public final int mode;
    public final SettingsFragment fragment;
    /**
     * Its title must be text taken from the same string resources in the same locale, because
     * matching uses exact, case-sensitive String.equals.
     */
    public final SettingsItem item;

    public SettingsItemClickListener(SettingsFragment settingsFragment, SettingsItem settingsItem, int mode) {
        this.mode = mode;
        this.fragment = settingsFragment;
        this.item = settingsItem;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                // A null title throws NullPointerException on the first equals call; later
                // branches read item.title again and get the same value.
                String str = this.item.title;
                SettingsFragment settingsFragment = this.fragment;
                Intent intent = null;
                // Each branch fetches the resource string anew, so a title created under a
                // different locale than the current resources matches nothing.
                if (str.equals(settingsFragment.getResources().getString(R.string.menu_help))) {
                    intent = new Intent(settingsFragment.requireContext(), (Class<?>) Help.class);
                } else if (this.item.title.equals(settingsFragment.getResources().getString(R.string.menu_support))) {
                    intent = new Intent(settingsFragment.requireContext(), (Class<?>) Support.class);
                } else if (this.item.title.equals(settingsFragment.getResources().getString(R.string.menu_faq))) {
                    intent = new Intent(settingsFragment.requireContext(), (Class<?>) FAQ.class);
                } else if (this.item.title.equals(settingsFragment.getResources().getString(R.string.menu_privacy_policy))) {
                    // Privacy policy and terms both use WebViewActivity and differ only in their
                    // Title and Url extras; the URLs are read from static AppConfig fields at
                    // click time.
                    intent = new Intent(settingsFragment.requireContext(), (Class<?>) WebViewActivity.class);
                    intent.putExtra("Title", settingsFragment.getResources().getString(R.string.menu_privacy_policy));
                    intent.putExtra("Url", AppConfig.privacyPolicyUrl);
                } else if (this.item.title.equals(settingsFragment.getResources().getString(R.string.menu_rate_us))) {
                    // Rate us builds no intent: it hands the context to AppUtils.openRateApp and
                    // returns before the shared startActivity call.
                    Context context = settingsFragment.requireContext();
                    settingsFragment.requireActivity();
                    AppUtils.openRateApp(context);
                    return;
                } else if (this.item.title.equals(settingsFragment.getResources().getString(R.string.menu_app_settings))) {
                    intent = new Intent(settingsFragment.requireContext(), (Class<?>) AppSettings.class);
                } else if (this.item.title.equals(settingsFragment.getResources().getString(R.string.menu_terms_and_conditions))) {
                    intent = new Intent(settingsFragment.requireContext(), (Class<?>) WebViewActivity.class);
                    intent.putExtra("Title", settingsFragment.getResources().getString(R.string.menu_terms_and_conditions));
                    intent.putExtra("Url", AppConfig.termsConditionsUrl);
                } else {
                    // Titles that match nothing in this group, including rows from the other
                    // group, return without navigating.
                    return;
                }
                settingsFragment.startActivity(intent);
                return;
            default:
                String str2 = this.item.title;
                SettingsFragment settingsFragment2 = this.fragment;
                Intent intent2 = null;
                if (str2.equals(settingsFragment2.getResources().getString(R.string.menu_fund_transfer))) {
                    // Fund transfer passes the fragment's isCredit and isDebit values as they
                    // stand at click time, and always sends is_dmt_wallet=false from this screen.
                    intent2 = new Intent(settingsFragment2.requireContext(), (Class<?>) FundTransfer.class);
                    intent2.putExtra("is_credit", settingsFragment2.isCredit);
                    intent2.putExtra("is_debit", settingsFragment2.isDebit);
                    intent2.putExtra("is_dmt_wallet", false);
                } else if (this.item.title.equals(settingsFragment2.getResources().getString(R.string.menu_my_commission))) {
                    intent2 = new Intent(settingsFragment2.requireContext(), (Class<?>) MyCommission.class);
                } else if (this.item.title.equals(settingsFragment2.getResources().getString(R.string.menu_bank_details))) {
                    intent2 = new Intent(settingsFragment2.requireContext(), (Class<?>) BankDetails.class);
                } else if (this.item.title.equals(settingsFragment2.getResources().getString(R.string.menu_member_registration))) {
                    // The member registration row opens MobileVerification, not a screen named
                    // after registration.
                    intent2 = new Intent(settingsFragment2.requireContext(), (Class<?>) MobileVerification.class);
                } else if (this.item.title.equals(settingsFragment2.getResources().getString(R.string.menu_dispute_summary))) {
                    intent2 = new Intent(settingsFragment2.requireContext(), (Class<?>) DisputeSummary.class);
                } else if (this.item.title.equals(settingsFragment2.getResources().getString(R.string.menu_dth_customer_care))) {
                    intent2 = new Intent(settingsFragment2.requireContext(), (Class<?>) DTHCustomerCare.class);
                } else if (this.item.title.equals(settingsFragment2.getResources().getString(R.string.menu_customer_banks))) {
                    intent2 = new Intent(settingsFragment2.requireContext(), (Class<?>) CustomerBanks.class);
                } else if (this.item.title.equals(settingsFragment2.getResources().getString(R.string.menu_packages))) {
                    // Packages copies the fragment's isCreatePackage and isEditPackage into the
                    // is_create_package and is_edit_package extras.
                    intent2 = new Intent(settingsFragment2.requireContext(), (Class<?>) Packages.class);
                    intent2.putExtra("is_create_package", settingsFragment2.isCreatePackage);
                    intent2.putExtra("is_edit_package", settingsFragment2.isEditPackage);
                } else if (this.item.title.equals(settingsFragment2.getResources().getString(R.string.menu_rewards))) {
                    intent2 = new Intent(settingsFragment2.requireContext(), (Class<?>) Rewards.class);
                } else {
                    // When every check fails, intent2 is still null, so the method returns before
                    // startActivity.
                    return;
                }
                settingsFragment2.startActivity(intent2);
                return;
        }
    }
}
