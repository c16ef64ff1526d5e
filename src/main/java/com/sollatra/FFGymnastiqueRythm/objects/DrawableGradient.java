/*
 * Builds a rounded rectangle filled with a vertical linear gradient, running from one hex colour
 * at the top to the same colour at half opacity at the bottom, then fades the whole drawable by a
 * percentage.
 */
package com.sollatra.FFGymnastiqueRythm.objects;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

@SuppressWarnings("deprecation")
public class DrawableGradient extends GradientDrawable {

    public DrawableGradient(String hexaDecimaleColor, int cornerRadius, int transparency) {
        super(Orientation.TOP_BOTTOM, getColorArray(hexaDecimaleColor));
        setShape(GradientDrawable.RECTANGLE);
        setGradientType(GradientDrawable.LINEAR_GRADIENT);
        setCornerRadius(cornerRadius);
        // transparency is a percentage: 40 gives 255 - 40*255/100 = 153.
        setAlpha(255 - transparency * 255 / 100);
    }

    /**
     * The argument carries only the hex digits because "#" is prepended here. Unparsable text
     * falls back to red. The second stop keeps the RGB but forces alpha 128, dropping any alpha
     * the input had.
     */
    private static int[] getColorArray(String hexaDecimaleColor){
        int color;

        try {
            color = Color.parseColor("#" + hexaDecimaleColor);
        } catch (Exception e) {
            color = Color.RED;
        }

        return new int[] {
                color,
                Color.argb(128, Color.red(color), Color.green(color), Color.blue(color)) };
    }

}
