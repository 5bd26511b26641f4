package common;

/**
 * A screen that shows the profile image once its path is known.
 */
public interface ProfileImageCallback {
    void loadProfileImage();
}
