// Stand-in for Google Play services' SignInButton (play-services-base; the service can't be had here): a
// plain button labelled for Google sign-in, usable in layouts. What a click does is the app's listener.
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class SignInButton extends Button {
    public static final int SIZE_STANDARD = 0;

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSize(SIZE_STANDARD);
    }

    /** The app asks for SIZE_STANDARD only, the button with the short label. */
    public void setSize(int size) {
        setText("Sign in");
    }
}
