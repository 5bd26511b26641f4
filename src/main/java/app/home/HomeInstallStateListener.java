/*
 * Watches in-app update install states for the home screen. When a download finishes, it asks
 * HomeActivity to show its update-downloaded snackbar.
 */
package app.home;

import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.fennotro.HomeActivity;

public final class HomeInstallStateListener implements InstallStateUpdatedListener {
    public final HomeActivity activity;

    public HomeInstallStateListener(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override // com.google.android.play.core.install.InstallStateUpdatedListener
    public final void onStateUpdate(InstallState installState) {
        // In Play Core, status 2 is InstallStatus.DOWNLOADING and 11 is InstallStatus.DOWNLOADED;
        // every other status is ignored.
        if (installState.installStatus() == 2) {
            installState.bytesDownloaded();
            installState.totalBytesToDownload();
        } else if (installState.installStatus() == 11) {
            HomeActivity.showUpdateDownloadedSnackbar(this.activity);
        }
    }
}
