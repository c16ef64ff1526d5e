package com.sollatra.FFGymnastiqueRythm.objects;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

@SuppressWarnings("deprecation")
public class DrawableGradient extends GradientDrawable {

    public DrawableGradient(String hexaDecimaleColor, int cornerRadius, int mAlpha) {
        super(Orientation.TOP_BOTTOM, getColorArray(hexaDecimaleColor));
        setShape(GradientDrawable.RECTANGLE);
        setGradientType(GradientDrawable.LINEAR_GRADIENT);
        setCornerRadius(cornerRadius);
        // mAlpha is a transparency percentage: 40 gives 255 - 40*255/100 = 153.
        setAlpha(255 - mAlpha * 255 / 100);
    }

    private static int[] getColorArray(String hexaDecimaleColor){
        int mColor;

        try {
            // Takes hex digits without '#'; input that fails to parse becomes red.
            mColor = Color.parseColor("#" + hexaDecimaleColor);
        } catch (Exception e) {
            mColor = Color.RED;
        }

        // The second stop is the same color at alpha 128.
        int[] colors = new int[] {
                mColor,
                Color.argb(128, Color.red(mColor), Color.green(mColor), Color.blue(mColor)) };

        return colors;
    }

}
