/*
 * Handles clicks in one of three ways, chosen by kind. Kind 0 sends a plan row from a
 * MultiTypeAdapter back to the hosting activity. Kind 1 stores a chosen promo code on a
 * PromoCodeAdapter and sends a promo code request. Any other kind finds a public method, named by
 * a string, on the view's Context chain and calls it with the clicked view. The five-argument
 * constructor serves kinds 0 and 1; the two-argument one serves the reflective kind and fills host
 * and resolvedMethod on the first click.
 */
package app.ui;

import app.adapter.ApiUrls;
import app.adapter.AppUtils;
import app.adapter.MultiTypeAdapter;
import app.text.TextHelpers;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.app.Activity;

import androidx.appcompat.widget.ApiRequest;

import com.fennotro.home.Service;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * For kinds 0 and 1 this is the adapter, cast to the concrete adapter type at click time. For
     * the reflective kind it starts null and becomes the Context where the method was found.
     */
    public Object host;
    public final Object firstArg;
    public final Object secondArg;
    /**
     * Holds different things per kind: the amount TextView for kind 0, the description string for
     * kind 1, and for the reflective kind the cached Method, so the Context search runs only on
     * the first click.
     */
    public Object resolvedMethod;
    public final int kind;

    public ActionClickListener(ArrayAdapter adapter, Object firstArg, Object secondArg, Object thirdArg, int kind) {
        this.kind = kind;
        this.host = adapter;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.resolvedMethod = thirdArg;
    }

    /**
     * Sets kind 2, so every click takes the default branch; the view supplies the Context to
     * search and the method name is read as a String.
     */
    public ActionClickListener(View view, String methodName) {
        this.kind = 2;
        this.firstArg = view;
        this.secondArg = methodName;
    }

    @Override
    public final void onClick(View view) {
        Object firstArg = this.firstArg;
        Object secondArg = this.secondArg;
        switch (this.kind) {
            case 0:
                // adapter.host must be a PlansFragment. The plan goes back as RESULT_OK with
                // description and amount, then the fragment's activity finishes.
                MultiTypeAdapter adapter = (MultiTypeAdapter) this.host;
                Intent intent = new Intent(adapter.context, Service.class);
                // The description joins the two trimmed texts with a newline, e.g. "Plan A " and "
                // 28 days" become "Plan A\n28 days".
                intent.putExtra("Description", ((TextView) firstArg).getText().toString().trim() + "\n" + ((TextView) secondArg).getText().toString().trim());
                intent.putExtra("Amount", ((TextView) this.resolvedMethod).getText().toString().trim());
                ((PlansFragment) adapter.host).requireActivity().setResult(Activity.RESULT_OK, intent);
                ((PlansFragment) adapter.host).requireActivity().finish();
                break;
            case 1:
                PromoCodeAdapter promoCodeAdapter = (PromoCodeAdapter) this.host;
                // The chosen code is stored on the adapter before the ApiRequest call, which receives
                // the adapter as an argument.
                promoCodeAdapter.promocodeId = (String) firstArg;
                promoCodeAdapter.promocode = (String) secondArg;
                promoCodeAdapter.description = (String) this.resolvedMethod;
                HashMap params = new HashMap();
                params.put("promocode_id", AppUtils.encode(promoCodeAdapter.promocodeId));
                // The amount and operator id come from the promo screen held by the adapter, not
                // from the clicked row.
                params.put("amount", AppUtils.encode(promoCodeAdapter.promoActivity.rechargeAmount));
                params.put("operator_id", AppUtils.encode(promoCodeAdapter.promoActivity.operatorId));
                new ApiRequest(promoCodeAdapter.context, promoCodeAdapter.promoActivity, ApiUrls.PROMOCODE_URL, params, promoCodeAdapter, true).send();
                break;
            default:
                // Skipped once a Method is cached, so later clicks go straight to the invoke
                // below.
                if (this.resolvedMethod == null) {
                    Context context = ((View) firstArg).getContext();
                    while (true) {
                        String str = (String) secondArg;
                        if (context != null) {
                            try {
                                // Restricted contexts are passed over without a lookup.
                                if (!context.isRestricted()) {
                                    // getMethod finds only public methods, inherited ones
                                    // included, and the parameter type must be exactly View.
                                    Method method = context.getClass().getMethod(str, View.class);
                                    if (method != null) {
                                        this.resolvedMethod = method;
                                        this.host = context;
                                        break;
                                    }
                                }
                            } catch (NoSuchMethodException e) {
                            }
                            // Each pass unwraps one ContextWrapper layer; a context that is not a
                            // wrapper ends the chain, and the next pass throws.
                            if (context instanceof ContextWrapper) {
                                context = ((ContextWrapper) context).getBaseContext();
                            } else {
                                context = null;
                            }
                        } else {
                            int id = ((View) firstArg).getId();
                            // The resource entry name is added only when the view has an id, e.g.
                            // " with id 'buttonPay'"; with NO_ID the message ends at the view
                            // class.
                            String idText = id == View.NO_ID ? "" : " with id '" + ((View) firstArg).getContext().getResources().getResourceEntryName(id) + "'";
                            throw new IllegalStateException(TextHelpers.buildMessage("Could not find method ", str, "(View) in a parent or ancestor Context for android:onClick attribute defined on view ").append(((View) firstArg).getClass()).append(idText).toString());
                        }
                    }
                }
                try {
                    ((Method) this.resolvedMethod).invoke((Context) this.host, view);
                    break;
                } catch (IllegalAccessException e2) {
                    throw new IllegalStateException("Could not execute non-public method for android:onClick", e2);
                } catch (InvocationTargetException e3) {
                    throw new IllegalStateException("Could not execute method for android:onClick", e3);
                }
        }
    }
}
