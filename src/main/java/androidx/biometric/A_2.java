package androidx.biometric;

/**
 * Library-internal piece (fingerprint dialog fragment): the prompt's view model c, which its
 * negative button marks as pressed.
 */
public class A_2 {
    public t_2 c;
}
