package com.google.firebase.auth;

/** Stand-in for Firebase Auth's credential (not served): names its provider. */
public class AuthCredential {

    private final String provider;

    AuthCredential(String provider) {
        this.provider = provider;
    }

    public String getProvider() {
        return provider;
    }
}
