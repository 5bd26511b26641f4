package app.home;

import app.adapter.ApiUrls;

/**
 * The app's fixed addresses: image base, the web pages the web view opens, and the Google sign-in client id.
 * All come from ApiUrls' base URL or its settings.
 */
public final class AppConfig {
    public static final String IMAGE_BASE_URL = ApiUrls.IMAGE_BASE_URL;
    public static final String imageBaseUrl = ApiUrls.IMAGE_BASE_URL;
    public static final String webUrl = ApiUrls.BASE + "terms_conditions";
    public static final String aboutUrl = ApiUrls.BASE + "about";
    public static final String termsConditionsUrl = ApiUrls.BASE + "terms_conditions";
    public static final String privacyPolicyUrl = ApiUrls.BASE + "privacy_policy";
    public static final String serverClientId = ApiUrls.setting("google_client_id");

    private AppConfig() {
    }
}
