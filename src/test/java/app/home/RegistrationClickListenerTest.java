/*
 * Opens the registration activity with a mobile number and a refer code, then finds the clickable
 * span inside the terms checkbox's text and clicks it. The click must start the web page activity
 * with the about title and AppConfig.aboutUrl in its extras. Clicking the customer-type field must
 * then open its dropdown list.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;

import com.fennotro.R;
import com.fennotro.Registration;
import com.fennotro.WebViewActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The sign-up form's terms link (opens the web page screen) and its customer-type picker. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationClickListenerTest {

    @Test
    public void termsLinkOpensTheWebPageAndTheTypeFieldItsList() {
        Intent intent = new Intent().putExtra("MobileNumber", "9000000002").putExtra("ReferCode", "ASHA1234");
        Registration form = Robolectric.buildActivity(Registration.class, intent).setup().get();
        // The cast holds only because the form gives the checkbox spanned text, and links[0] needs
        // at least one span in it.
        Spanned terms = (Spanned) form.termsCheckBox.getText();
        ClickableSpan[] links = terms.getSpans(0, terms.length(), ClickableSpan.class);
        // The link covers exactly the words "Terms and Conditions", not the whole checkbox label.
        assertEquals("Terms and Conditions", terms.subSequence(terms.getSpanStart(links[0]), terms.getSpanEnd(links[0])).toString());
        // The span's onClick is called directly; no touch event is dispatched.
        links[0].onClick(form.termsCheckBox);
        Intent page = shadowOf(form).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(form.getString(R.string.about), page.getStringExtra("Title"));
        assertEquals(AppConfig.aboutUrl, page.getStringExtra("Url"));

        form.customerTypeView.performClick();
        // A plain click opens the list of types without any text typed.
        assertTrue(form.customerTypeView.isPopupShowing());
    }
}
