package com.mukesh;

/**
 * Stand-in for the OTP view library's listener (not served): told the code once every box of an OtpView is filled.
 */
public interface OnOtpCompletionListener {

    void onOtpCompleted(String otp);
}
