/*
 * Builds a four-by-three grid of buttons from KEYS in code, with no layout file, and each button
 * passes its label to press. Digits are committed to the input connection, the erase key deletes
 * the character before the cursor, and OK calls the submit listener. Both targets are set from
 * outside and may be null, in which case their keys do nothing.
 */
package com.fennotro.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.InputConnection;
import android.widget.Button;
import android.widget.LinearLayout;

import app.keyboard.OtpSubmitCallback;

/**
 * Numeric keyboard shown on the OTP and PIN screens: digits are typed into the given input connection,
 * the back key deletes one character, OK tells the submit listener.
 */
public class InAppKeyboard extends LinearLayout {

    private static final String[][] KEYS = {
            {"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {"\u232B", "0", "OK"}};

    private InputConnection inputConnection;
    private OtpSubmitCallback submitListener;

    public InAppKeyboard(Context context) {
        this(context, null);
    }

    public InAppKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (String[] row : KEYS) {
            LinearLayout line = new LinearLayout(context);
            line.setOrientation(HORIZONTAL);
            for (String key : row) {
                Button button = new Button(context);
                button.setText(key);
                button.setGravity(Gravity.CENTER);
                button.setOnClickListener(v -> press(key));
                // Width 0 with weight 1 splits each row into three equal columns.
                line.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            }
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private void press(String key) {
        if (key.equals("OK")) {
            if (submitListener != null) {
                submitListener.onSubmit();
            }
        } else if (inputConnection != null) {
            if (key.equals("\u232B")) {
                // Deletes one character before the cursor and none after it.
                inputConnection.deleteSurroundingText(1, 0);
            } else {
                // A new cursor position of 1 places the cursor just after the inserted digit.
                inputConnection.commitText(key, 1);
            }
        }
    }

    public void setInputConnection(InputConnection inputConnection) {
        this.inputConnection = inputConnection;
    }

    public void setSubmitListener(OtpSubmitCallback submitListener) {
        this.submitListener = submitListener;
    }
}
