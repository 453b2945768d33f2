/*
 * An on/off switch: a click flips it, then runs the view's click listener (the layout's
 * android:onClick), which reads isOpened.
 */
package com.quanelia.sdk.gui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class SwitchView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts false, so the switch is off until first clicked; there is no setter.
     */
    private boolean isOpened;

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public boolean isOpened() {
        return isOpened;
    }

    @Override
    public boolean performClick() {
        // The state flips before super.performClick, so the click listener already reads the new
        // value.
        isOpened = !isOpened;
        invalidate();
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight();
        // Half the height makes the track's ends round. For example, a height of 40 gives radius
        // 20, and a knob of radius 16 centred at x 20 when off and at the width minus 20 when on.
        float radius = height / 2;
        paint.setColor(isOpened ? Color.rgb(0xFF, 0x8C, 0x00) : Color.LTGRAY);
        canvas.drawRoundRect(0, 0, getWidth(), height, radius, radius, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(isOpened ? getWidth() - radius : radius, radius, radius * 0.8f, paint);
    }
}
