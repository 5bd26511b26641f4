/*
 * Action 0 opens SelectPromocode with the trimmed amount and operatorId and waits on request code
 * 1234; every other action clears the applied promo and returns the screen to its no-promo layout.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.fennotro.home.SelectPromocode;
import com.fennotro.home.ServiceConfirm;

/**
 * Click handlers for the {@link ServiceConfirm} screen: launching the
 * promo-code picker and clearing the applied promo code.
 */
public final class ServiceConfirmClickListener implements View.OnClickListener {

    public final int action;
    public final ServiceConfirm confirm;

    public ServiceConfirmClickListener(ServiceConfirm confirm, int action) {
        this.action = action;
        this.confirm = confirm;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                Intent promoIntent = new Intent(confirm, SelectPromocode.class);
                promoIntent.putExtra("recharge_amount", confirm.amountInput.getText().toString().trim());
                promoIntent.putExtra("operator_id", confirm.operatorId);
                // PromoCodeAdapter answers this request with promocode_id, promocode and
                // description extras.
                confirm.startActivityForResult(promoIntent, 1234);
                break;
            default:
                // All three promo texts are emptied, the promo box is hidden and the terms link is
                // shown again.
                confirm.promocodeIdText.setText("");
                confirm.promocodeText.setText("");
                confirm.promocodeDescriptionText.setText("");
                confirm.promoContainer.setVisibility(View.GONE);
                confirm.termsLink.setVisibility(View.VISIBLE);
                break;
        }
    }
}
