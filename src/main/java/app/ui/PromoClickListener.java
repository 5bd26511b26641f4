/*
 * Handles the two promo-code controls on MobilePrepaidConfirm. Mode 0 opens SelectPromocode for a
 * result, passing the entered amount, the operator id and the service id. Any other mode removes
 * the applied promo: it blanks its texts, hides the detail block and shows the promo link again.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.fennotro.home.MobilePrepaidConfirm;
import com.fennotro.home.SelectPromocode;

public final class PromoClickListener implements View.OnClickListener {
    public final int mode;
    public final MobilePrepaidConfirm confirm;

    // View.OnClickListener interface
    @Override
    public void onClick(View v) {
        switch (mode) {
        case 0:
            Intent intent = new Intent(confirm, SelectPromocode.class);
            // The amount is sent as the trimmed text as typed, not parsed into a number.
            intent.putExtra("recharge_amount", confirm.etAmount.getText().toString().trim());
            intent.putExtra("operator_id", confirm.operatorId);
            intent.putExtra("service_id", confirm.serviceStatus.serviceId);
            // 1234 is the request code under which MobilePrepaidConfirm receives the promo
            // selection.
            confirm.startActivityForResult(intent, 1234);
            return;
        default:
            // The fields are blanked before the detail block is hidden, so no old promo text
            // remains when the block is shown again.
            confirm.tvPromoCode.setText("");
            confirm.tvPromoName.setText("");
            confirm.tvPromoDescription.setText("");
            confirm.llPromoDetails.setVisibility(View.GONE);
            confirm.tvPromoLink.setVisibility(View.VISIBLE);
            return;
        }
    }

    // Constructor
    public PromoClickListener(MobilePrepaidConfirm confirm, int mode) {
        this.mode = mode;
        this.confirm = confirm;
    }
}
