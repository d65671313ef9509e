package com.va.mirroreffecteditor.custom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The second circle of the half-and-full layouts; clips like CircleLayout.
 */
public class CircleLayout1 extends CircleLayout {
    public CircleLayout1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
