/*
 * Stand-in for the Flutter embedding: the view a Flutter screen draws into; here an empty one.
 */
package io.flutter.embedding.android;

import android.content.Context;
import android.widget.FrameLayout;

public class FlutterView extends FrameLayout {

    public FlutterView(Context context) {
        super(context);
    }
}
