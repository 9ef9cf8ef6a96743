package com.selridex.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.selridex.bresil.R;

/**
 * The app's HorizontalPicker: grey values, the selected one in yellow.
 */
public class MyHorizontalPicker extends HorizontalPicker
{
    public MyHorizontalPicker(Context context)
    {
        this(context, null);
    }

    public MyHorizontalPicker(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public MyHorizontalPicker(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        textColor = ContextCompat.getColor(context, R.color.gris_clair);
        textColorSelected = ContextCompat.getColor(context, R.color.jaune);
    }
}
