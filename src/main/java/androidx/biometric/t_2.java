package androidx.biometric;

/**
 * Library-internal piece (biometric prompt view model): holds whether a press of the prompt's
 * negative button is waiting to be delivered.
 */
public class t_2 {
    public boolean negativeButtonPressPending;

    /** Sets whether a negative-button press is waiting to be delivered. */
    public void i(boolean pending) {
        this.negativeButtonPressPending = pending;
    }
}
