// Stand-in for PhotoView 2.x (com.github.chrisbanes.photoview.PhotoView): the app uses it only as an ImageView.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
