/*
 * Handles profile-screen menu clicks by actionIndex. Indexes 0 to 3 start Profile, ChangePassword,
 * ChangePIN and ReferAndEarn; 4 asks for logout confirmation in a MaterialDialog; any other value
 * opens the app rating flow through AppUtils.openRateApp. Screens start from the fragment's
 * required context, so a click while the fragment is detached throws.
 */
package app.ui.listeners;

import app.adapter.AppUtils;
import dev.shreyaspatil.MaterialDialog.MaterialDialog;
import event.ScreenCallback;
import listener.DismissClickListener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.fennotro.R;
import com.fennotro.profile.ChangePIN;
import com.fennotro.profile.ChangePassword;
import com.fennotro.profile.Profile;
import com.fennotro.profile.ReferAndEarn;
import com.fennotro.ui.ProfileFragment;

public final class ProfileMenuClickListener implements View.OnClickListener {
    public final int actionIndex;
    public final ProfileFragment fragment;

    public ProfileMenuClickListener(ProfileFragment profileFragment, int actionIndex) {
        this.actionIndex = actionIndex;
        this.fragment = profileFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.actionIndex) {
            case 0:
                Fragment fragment = this.fragment;
                fragment.startActivity(new Intent(fragment.requireContext(), (Class<?>) Profile.class));
                return;
            case 1:
                Fragment fragment2 = this.fragment;
                fragment2.startActivity(new Intent(fragment2.requireContext(), (Class<?>) ChangePassword.class));
                return;
            case 2:
                Fragment fragment3 = this.fragment;
                fragment3.startActivity(new Intent(fragment3.requireContext(), (Class<?>) ChangePIN.class));
                return;
            case 3:
                Fragment fragment4 = this.fragment;
                fragment4.startActivity(new Intent(fragment4.requireContext(), (Class<?>) ReferAndEarn.class));
                return;
            case 4:
                ProfileFragment profileFragment = this.fragment;
                // The dialog is built from the host activity on each click and set non-cancelable
                // below, so the user must pick one of its two buttons to leave it.
                MaterialDialog.Builder builder = new MaterialDialog.Builder(profileFragment.requireActivity());
                builder.setTitle(profileFragment.getResources().getString(R.string.logout));
                builder.setMessage(profileFragment.getResources().getString(R.string.are_you_sure_you_want_to_logout));
                builder.setCancelable(false);
                // The title and this button share one string resource; confirming is handled by
                // ScreenCallback.
                builder.setPositiveButton(profileFragment.getResources().getString(R.string.logout), R.drawable.ic_logout, new ScreenCallback(profileFragment, 12));
                builder.setNegativeButton(profileFragment.getResources().getString(R.string.no), R.drawable.ic_close, new DismissClickListener(29));
                builder.build().show();
                return;
            default:
                Fragment fragment5 = this.fragment;
                // Every index above 4, or below 0, lands here and hands the fragment's context to
                // the rating flow.
                Context context = fragment5.requireContext();
                fragment5.requireActivity();
                AppUtils.openRateApp(context);
                return;
        }
    }
}
