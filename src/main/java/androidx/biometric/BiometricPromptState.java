package androidx.biometric;

/**
 * Library-internal piece (biometric prompt view model): holds whether a press of the prompt's
 * negative button is waiting to be delivered.
 */
public class BiometricPromptState {
    public boolean negativeButtonPressPending;

    /** Sets whether a negative-button press is waiting to be delivered. */
    public void setNegativeButtonPressPending(boolean pending) {
        this.negativeButtonPressPending = pending;
    }
}
