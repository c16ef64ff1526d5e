/*
 * Keeps the image view square by measuring normally and then replacing the height with the
 * measured width.
 */
package com.sollatra.FFGymnastiqueRythm.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Set a square layout.
        int measureWidth = getMeasuredWidth();
        // The height spec is ignored: with a 200px-wide cell the view becomes 200x200 whatever
        // height the parent offered.
        setMeasuredDimension(measureWidth, measureWidth);
    }
}
