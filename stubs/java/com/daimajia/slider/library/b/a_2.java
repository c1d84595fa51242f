// Stand-in for the image slider library's BaseSliderView (shrunk name a_2): one slide, a platform
// ImageView showing a drawable resource or an image file.
package com.daimajia.slider.library.b;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;

public class a_2 {

    /** Scale types. */
    public enum c {
        Fit(ImageView.ScaleType.FIT_XY);

        final ImageView.ScaleType scaleType;

        c(ImageView.ScaleType scaleType) {
            this.scaleType = scaleType;
        }
    }

    private final ImageView view;

    protected a_2(Context context) {
        view = new ImageView(context);
    }

    public a_2 a(int resId) {
        view.setImageResource(resId);
        return this;
    }

    public a_2 a(File file) {
        view.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
        return this;
    }

    public a_2 a(c scaleType) {
        view.setScaleType(scaleType.scaleType);
        return this;
    }

    public ImageView getView() {
        return view;
    }
}
