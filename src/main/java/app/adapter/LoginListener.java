package app.adapter;

/**
 * Told the device's public IP once the lookup (ApiTask kind 3) has it; the login screens send it with the login.
 */
public interface LoginListener {

    void onIpResolved(String ip);
}
