package com.devspark.robototextview.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Stand-in for RobotoTextView's RobotoButton (the library is not on Maven Central): a plain
 * button in the platform's Roboto font, with the constructor the app calls.
 */
public class RobotoButton extends AppCompatButton {

    public RobotoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
