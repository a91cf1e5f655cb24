package com.albelix.gsActivity.views;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The spinning wheel a screen adds over its content while a request runs, centred in its parent.
 */
public class MFProgressWheel extends ProgressBar {

    public MFProgressWheel(Context context) {
        super(context);
        setIndeterminate(true);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
