// Stand-in for the image slider library's DefaultSliderView (shrunk name b): a plain image slide.
package com.daimajia.slider.library.b;

import android.content.Context;

public class b extends a_2 {
    public b(Context context) {
        super(context);
    }
}
