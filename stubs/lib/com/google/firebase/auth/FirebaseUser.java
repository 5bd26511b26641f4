package com.google.firebase.auth;

import android.net.Uri;

/** Stand-in for Firebase Auth's signed-in user (not served); the stand-in FirebaseAuth never returns one. */
public abstract class FirebaseUser {

    public abstract String getDisplayName();

    public abstract String getEmail();

    public abstract boolean isEmailVerified();

    public abstract String getPhoneNumber();

    public abstract Uri getPhotoUrl();
}
