/*
 * Opens a help subsection from the Help screen: mode 0 starts HelpRecharge, and any other mode
 * starts HelpBillPayment.
 */
package app.ui.settings;

import android.content.Intent;
import android.view.View;

import com.fennotro.settings.Help;
import com.fennotro.settings.HelpBillPayment;
import com.fennotro.settings.HelpRecharge;

public final class HelpLauncherListener implements View.OnClickListener {

    /**
     * Fixed at construction; every value other than 0 takes the bill payment branch.
     */
    public final int mode;

    public final Help help;

    public HelpLauncherListener(Help help, int mode) {
        this.mode = mode;
        this.help = help;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                Help help = this.help;
                // The Help activity is both the Intent's context and the launcher; startActivity
                // returns no result here.
                help.startActivity(new Intent(help, (Class<?>) HelpRecharge.class));
                return;
            }
            default: {
                Help help = this.help;
                help.startActivity(new Intent(help, (Class<?>) HelpBillPayment.class));
                return;
            }
        }
    }
}
