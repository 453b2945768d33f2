/*
 * The float window's button (layout wan_customview_float_window): the normal image while in use,
 * a left or right edge image when it rests at a side.
 */
package com.quanelia.sdk.gui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quanelia.sdk.utils.ResUtils;

public class FloatWindowView extends FrameLayout {

    private final ImageView mIconView;

    public FloatWindowView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(ResUtils.getLayoutIdentifier(context, "wan_customview_float_window"), this);
        mIconView = (ImageView) findViewById(ResUtils.getViewIdentifier(context, "customview_float_window_icon"));
        setImageResource();
    }

    private void setIcon(String drawable) {
        setAlpha(1f);
        mIconView.setImageResource(ResUtils.getDrawableIdentifier(getContext(), drawable));
    }

    public void setImageResource() {
        setIcon("wan_icon_float_window");
    }

    public void setLeftImageResource() {
        setIcon("wan_icon_float_window_left");
    }

    public void setRightImageResource() {
        setIcon("wan_icon_float_window_right");
    }
}
