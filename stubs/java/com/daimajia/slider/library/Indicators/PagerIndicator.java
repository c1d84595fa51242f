// Stand-in for the image slider library's PagerIndicator: only its visibility values are used.
package com.daimajia.slider.library.Indicators;

public class PagerIndicator {
    public enum a_2 { Visible, Invisible }
}
