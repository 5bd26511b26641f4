package androidx.biometric;

/**
 * Library-internal piece (fingerprint dialog fragment): the prompt's view model, which its
 * negative button marks as pressed.
 */
public class FingerprintDialogState {
    public BiometricPromptState viewModel;
}
