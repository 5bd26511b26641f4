/*
 * Robolectric tests that drive the PIN, password and profile activities against the test backend
 * reached through Backend. Each test signs in first, fills a screen's fields, clicks its button,
 * and reads either the field error or the toast that the server's reply produces. The tests share
 * static state: ShadowToast, AppUtils.userId and AppUtils.token, and the signed-in account's PIN,
 * password and profile on the server. Tests that change the account restore it in finally blocks,
 * because later tests expect Backend.PIN and Backend.PASSWORD to still work.
 */
package com.fennotro.profile;

import static testing.Backend.form;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import androidx.fragment.app.Fragment;
import app.adapter.AppUtils;
import com.fennotro.HomeActivity;
import com.fennotro.R;
import com.fennotro.ui.HomeFragment;
import com.fennotro.ui.ProfileFragment;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import testing.Backend;

/** The profile screens: PIN and password changes, the profile form and its photo. */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {

    /**
     * Runs before every test, so each starts with a session even after the password test clears
     * AppUtils.userId.
     */
    @Before
    public void signIn() throws Exception {
        Backend.signIn();
    }

    /**
     * Reads the app's string resources, so assertions compare against the same text the screens
     * show.
     */
    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Clicks the screen's button and waits for the toast the server's reply brings. */
    private static String replyToast(Activity screen, int button) throws Exception {
        // Clears the last toast first; otherwise the wait below could succeed at once on a toast
        // left by an earlier click.
        ShadowToast.reset();
        screen.findViewById(button).performClick();
        // Polls until the reply's toast appears; the click's request completes asynchronously.
        Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static ChangePIN pinForm(String oldPin, String newPin) {
        // setup() takes the activity through create, start and resume before its fields are
        // filled; nothing is clicked here.
        ChangePIN screen = Robolectric.buildActivity(ChangePIN.class).setup().get();
        screen.oldPinInput.setText(oldPin);
        screen.newPinInput.setText(newPin);
        return screen;
    }

    private static ChangePassword passwordForm(String old, String password, String confirm) {
        ChangePassword screen = Robolectric.buildActivity(ChangePassword.class).setup().get();
        screen.oldPasswordInput.setText(old);
        screen.newPasswordInput.setText(password);
        screen.confirmPasswordInput.setText(confirm);
        return screen;
    }

    @Test
    public void changePinMakesTheServerAskTheNewPin() throws Exception {
        ChangePIN screen = pinForm(Backend.PIN, "4321");
        assertEquals(string(R.string.pin_updated), replyToast(screen, R.id.changPINButton));
        try {
            assertTrue(screen.isFinishing());
            // After the change the old PIN gets the bare reply "2", while the new PIN gets JSON
            // whose status is "1".
            assertEquals("2", Backend.post("check_pin", form("pin", Backend.PIN)));
            assertEquals("1", new JSONObject(Backend.post("check_pin", form("pin", "4321"))).getString("status"));
        } finally {
            // Runs even when an assertion fails, so the shared account's PIN goes back to
            // Backend.PIN; the restoring request is sent after a fresh sign-in.
            Backend.signIn();
            Backend.post("change_pin", form("old_pin", "4321", "new_pin", Backend.PIN));
        }
    }

    @Test
    public void changePinChecksTheFormAndTheServersAnswers() throws Exception {
        // The first three cases are rejected before any request: each click sets its error on the
        // input at once, so no wait is needed.
        ChangePIN empty = pinForm("", "4321");
        empty.findViewById(R.id.changPINButton).performClick();
        assertEquals(string(R.string.please_enter_old_pin), empty.oldPinInput.getError().toString());
        ChangePIN noNew = pinForm(Backend.PIN, "");
        noNew.findViewById(R.id.changPINButton).performClick();
        assertEquals(string(R.string.please_enter_new_pin), noNew.newPinInput.getError().toString());
        ChangePIN same = pinForm(Backend.PIN, Backend.PIN);
        same.findViewById(R.id.changPINButton).performClick();
        assertEquals(string(R.string.new_pin_must_be_different), same.newPinInput.getError().toString());
        // The condition never holds, so this waits out the full wait and gives any stray request
        // time to show a toast before asserting that none came.
        Backend.await(() -> false);
        assertNull(ShadowToast.getTextOfLatestToast());

        // These cases pass the local checks and are refused by the server: a wrong old PIN keeps
        // the screen open, and a two-digit new PIN gets pin_not_changed.
        ChangePIN wrong = pinForm("9999", "4321");
        assertEquals(string(R.string.invalid_pin), replyToast(wrong, R.id.changPINButton));
        assertFalse(wrong.isFinishing());
        assertEquals(string(R.string.pin_not_changed), replyToast(pinForm(Backend.PIN, "12"), R.id.changPINButton));
        // Confirms that neither refused request changed the PIN.
        assertEquals("1", new JSONObject(Backend.post("check_pin", form("pin", Backend.PIN))).getString("status"));
    }

    @Test
    public void changePasswordSignsOutToLoginWithTheNewPassword() throws Exception {
        // "Retail@456" passes the screen's own combination check, so the request reaches the
        // server.
        ChangePassword screen = passwordForm(Backend.PASSWORD, "Retail@456", "Retail@456");
        try {
            assertEquals(string(R.string.password_updated), replyToast(screen, R.id.changePasswordButton));
            assertTrue(screen.isFinishing());
            // A successful change signs the user out by clearing AppUtils.userId, and then opens
            // the login screen.
            assertEquals("", AppUtils.userId);
            assertEquals("com.fennotro.LoginActivity", shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            // The old password is now refused with the bare reply "4" rather than a JSON object.
            assertEquals("4", Backend.post("login", form("mobile_number", Backend.MOBILE, "password", Backend.PASSWORD)));
        } finally {
            // Restores the password only if logging in with the new one returns a JSON object,
            // which happens only when the change went through. The token goes into AppUtils.token
            // so that change_password is sent with that session.
            String login = Backend.post("login", form("mobile_number", Backend.MOBILE, "password", "Retail@456"));
            if (login.startsWith("{")) {
                AppUtils.token = new JSONObject(login).getString("token");
                Backend.post("change_password", form("old_password", "Retail@456", "new_password", Backend.PASSWORD));
            }
        }
    }

    @Test
    public void changePasswordChecksTheFormAndTheServersAnswers() throws Exception {
        ChangePassword empty = passwordForm(Backend.PASSWORD, "", "");
        empty.findViewById(R.id.changePasswordButton).performClick();
        assertEquals(string(R.string.please_enter_new_password), empty.newPasswordInput.getError().toString());
        // Four characters fail the local rule and show the same combination error on the field.
        ChangePassword shortOne = passwordForm(Backend.PASSWORD, "Ab@1", "Ab@1");
        shortOne.findViewById(R.id.changePasswordButton).performClick();
        assertEquals(string(R.string.password_must_be_combination), shortOne.newPasswordInput.getError().toString());
        // A mismatch and a reuse of the old password are reported by toast, not by a field error.
        // The toast appears synchronously on the click, so these checks skip replyToast.
        passwordForm(Backend.PASSWORD, "Retail@456", "Retail@457").findViewById(R.id.changePasswordButton).performClick();
        assertEquals(string(R.string.password_and_confirmpassword_doesnt_match), ShadowToast.getTextOfLatestToast());
        passwordForm(Backend.PASSWORD, Backend.PASSWORD, Backend.PASSWORD).findViewById(R.id.changePasswordButton).performClick();
        assertEquals(string(R.string.new_password_must_be_diff_old), ShadowToast.getTextOfLatestToast());

        // "abcdefgh" passes the local checks but is refused by the server, so this toast comes
        // from the reply.
        assertEquals(string(R.string.password_combo), replyToast(passwordForm(Backend.PASSWORD, "abcdefgh", "abcdefgh"), R.id.changePasswordButton));
        ChangePassword wrongOld = passwordForm("Wrong@123", "Retail@456", "Retail@456");
        assertEquals(string(R.string.old_password_doesnt_match), replyToast(wrongOld, R.id.changePasswordButton));
        assertTrue(!wrongOld.isFinishing());
    }

    @Test
    public void profileLoadsAndSavesTheRetailersDetails() throws Exception {
        Profile screen = Robolectric.buildActivity(Profile.class).setup().get();
        // setup() starts loading the details; the wait holds until the first name has been filled
        // in from the reply.
        Backend.await(() -> screen.firstNameInput.getText().length() > 0);
        assertEquals("Asha", screen.firstNameInput.getText().toString());
        assertEquals(Backend.MOBILE, screen.mobileView.getText().toString());
        // Keeps the loaded email so the finally block can put it back.
        String email = screen.emailInput.getText().toString();
        try {
            screen.emailInput.setText("asha.new@example.com");
            screen.dobInput.setText("05/03/1990");
            assertEquals(string(R.string.profile_updated), replyToast(screen, R.id.saveButton));
            assertTrue(screen.isFinishing());
            // An empty profile_details request returns the stored record as JSON, which shows what
            // the save wrote.
            JSONObject saved = new JSONObject(Backend.post("profile_details", ""));
            assertEquals("asha.new@example.com", saved.getString("email"));
            assertEquals("05/03/1990", saved.getString("dob"));
        } finally {
            // Puts the fixture values back, with dob left blank.
            Backend.post("update_profile", form("first_name", "Asha", "last_name", "Verma", "email", email, "dob", ""));
        }

        Profile noName = Robolectric.buildActivity(Profile.class).setup().get();
        Backend.await(() -> noName.firstNameInput.getText().length() > 0);
        // A single space is rejected like an empty name.
        noName.firstNameInput.setText(" ");
        noName.saveButton.performClick();
        assertEquals(string(R.string.please_enter_first_name), noName.firstNameInput.getError().toString());
        // After the rejected click requestType still equals requestTypeDetails.
        assertEquals(noName.requestTypeDetails, noName.requestType);
    }

    @Test
    public void profilePhotoPickedFromTheGalleryComesBackToTheProfile() throws Exception {
        Profile profile = Robolectric.buildActivity(Profile.class).setup().get();
        // The photo button starts PhotoCameraActivity; it is then built from that same intent so
        // its result can be routed back.
        profile.photoButton.performClick();
        Intent cameraIntent = shadowOf(profile).getNextStartedActivity();
        assertEquals(PhotoCameraActivity.class.getName(), cameraIntent.getComponent().getClassName());
        PhotoCameraActivity camera = Robolectric.buildActivity(PhotoCameraActivity.class, cameraIntent).setup().get();

        camera.galleryButton.performClick();
        Intent pick = shadowOf(camera).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4 by 4 PNG; its width of 4 later identifies this image once it has been reloaded from
        // the server.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Makes the shadow content resolver return the PNG bytes for the picked URI.
        shadowOf(camera.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        // Delivers the gallery pick to the camera activity as a successful result.
        shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        Intent result = shadowOf(camera).getResultIntent();
        // The camera copies the picked bytes unchanged into a file and returns that file's path in
        // the "file_path" extra.
        assertArrayEquals(png.toByteArray(), Files.readAllBytes(Path.of(result.getStringExtra("file_path"))));
        // Hands the camera's result to the profile, as the system would on return.
        shadowOf(profile).receiveResult(cameraIntent, Activity.RESULT_OK, result);
        assertNotNull(profile.profileImage.getDrawable());

        // saved with the profile: after a new start the home and profile tabs load it from the server
        Backend.await(() -> profile.firstNameInput.getText().length() > 0);
        // Saving the profile also saves the photo, which the home screen built next must fetch.
        assertEquals(string(R.string.profile_updated), replyToast(profile, R.id.saveButton));
        // A new HomeActivity stands for a fresh start, so its images can only come from the
        // server.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeFragment homeTab = (HomeFragment) shownTab(home);
        // width() gives 0 until a bitmap is shown, so this waits for the 4-pixel photo rather than
        // any placeholder.
        Backend.await(() -> width(homeTab.avatarView) == 4);
        assertEquals(4, width(homeTab.avatarView));
        // bottomNavigationView is static on HomeActivity; selecting the profile item switches the
        // shown tab.
        HomeActivity.bottomNavigationView.setSelectedItemId(R.id.profile);
        ProfileFragment profileTab = (ProfileFragment) shownTab(home);
        Backend.await(() -> width(profileTab.profileImage) == 4);
        assertEquals(4, width(profileTab.profileImage));
    }

    private static Fragment shownTab(HomeActivity home) {
        // Idling the main looper commits pending fragment transactions, so the lookup finds the
        // tab that is shown now.
        shadowOf(Looper.getMainLooper()).idle();
        // The navigation host's child manager holds the current destination as its primary
        // navigation fragment.
        return home.getSupportFragmentManager().findFragmentById(R.id.nav_host).getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** The width of the bitmap the view shows (0 for none). */
    private static int width(ImageView view) {
        // A missing drawable or a non-bitmap drawable gives 0, which keeps the waits above
        // polling.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : 0;
    }
}
