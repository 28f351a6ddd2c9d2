// Stand-in for Google Play services' SignInButton (play-services-base; the service can't be had here): a
// plain button labelled for Google sign-in, usable in layouts. What a click does is the app's listener.
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class SignInButton extends Button {
    public static final int SIZE_STANDARD = 0;
    public static final int SIZE_WIDE = 1;
    public static final int SIZE_ICON_ONLY = 2;

    public SignInButton(Context context) {
        this(context, null);
    }

    public SignInButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public SignInButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSize(SIZE_STANDARD);
    }

    /** The label follows the size, as on the real button. */
    public void setSize(int size) {
        setText(size == SIZE_ICON_ONLY ? "" : size == SIZE_WIDE ? "Sign in with Google" : "Sign in");
    }
}
