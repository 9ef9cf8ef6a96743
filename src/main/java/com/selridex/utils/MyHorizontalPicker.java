/*
 * Draws a row of text values centred on the selected index and turns touches into a new index.
 * setValues and setSelectedItem clamp the index and clear the drag offset. onTouchEvent adds to
 * the offset while a finger moves and converts it back into an index on release. onDraw places
 * each value from the index and the offset and colours the one nearest the centre. The offset is
 * nonzero only between a press and its release, so a settled picker always shows the selected
 * value exactly in the middle.
 */
package com.selridex.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.content.ContextCompat;

import com.selridex.bresil.R;

/**
 * Horizontal value picker: the values are drawn in a row (grey), the selected one in the middle
 * (yellow). A drag moves the row and selects the value nearest the middle; a tap selects
 * the tapped value.
 */
public class MyHorizontalPicker extends View
{
    private final int textColor ;
    private final int textColorSelected ;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] values = new String[0];
    private int selectedItem = 0 ;
    /**
     * Distance between value centres: 2.5 text sizes, e.g. 120 px when 24 sp comes to 48 px.
     */
    private float itemWidth ;
    /**
     * Drag distance not yet folded into selectedItem; a drag to the left makes it negative, which
     * brings higher indices towards the middle.
     */
    private float offset = 0 ;
    private float downX, lastX ;

    public MyHorizontalPicker(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        textColor = ContextCompat.getColor(context, R.color.gris_clair);
        textColorSelected = ContextCompat.getColor(context, R.color.jaune);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, getResources().getDisplayMetrics()));
        itemWidth = paint.getTextSize() * 2.5f ;
    }

    public void setTypeFace(Typeface typeface)
    {
        paint.setTypeface(typeface);
        invalidate();
    }

    public void setValues(String[] values)
    {
        this.values = values ;
        // Re-clamps the current index to the new array; with an empty array min(index, -1) gives
        // -1 and max(0, -1) gives 0.
        setSelectedItem(selectedItem);
    }

    /**
     * The index of the selected value.
     */
    public int getSelectedItem()
    {
        return selectedItem ;
    }

    public void setSelectedItem(int index)
    {
        selectedItem = Math.max(0, Math.min(index, values.length - 1));
        // The new index already accounts for the drag distance, so the offset must be cleared or
        // the row would be shifted twice.
        offset = 0 ;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The height is twice the text size, so one line of text fits with room above and below
        // it.
        int height = (int) (paint.getTextSize() * 2) ;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Baseline that centres the glyphs vertically: ascent is negative, so subtracting the mean
        // of descent and ascent moves the text down by half its height.
        float y = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2f ;
        // Index now under the centre, e.g. selectedItem 3, offset -250, itemWidth 120: 3 + 2.08
        // rounds to 5, which is drawn in the selected colour during the drag.
        int nearest = Math.round(selectedItem - offset / itemWidth) ;
        for (int i = 0; i < values.length; i++)
        {
            float x = getWidth() / 2f + offset + (i - selectedItem) * itemWidth ;
            // Values more than one item width beyond either edge are skipped; that margin keeps
            // partly visible text drawn.
            if (x < -itemWidth || x > getWidth() + itemWidth)
                continue ;
            paint.setColor(i == nearest ? textColorSelected : textColor);
            canvas.drawText(values[i], x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                // Keeps a scrolling parent from taking the gesture, so horizontal moves keep
                // arriving here as ACTION_MOVE.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true ;
            case MotionEvent.ACTION_MOVE:
                offset += event.getX() - lastX ;
                lastX = event.getX();
                invalidate();
                return true ;
            case MotionEvent.ACTION_UP:
                // A release within touch slop of the press counts as a tap. The tapped value is
                // round((x − centre) / itemWidth) slots from the selected one, e.g. width 720, x
                // 600, itemWidth 120 gives +2. Otherwise the value nearest the centre after the
                // drag is chosen. setSelectedItem clamps both results.
                if (Math.abs(event.getX() - downX) < ViewConfiguration.get(getContext()).getScaledTouchSlop())
                    setSelectedItem(selectedItem + Math.round((event.getX() - getWidth() / 2f) / itemWidth));
                else
                    setSelectedItem(Math.round(selectedItem - offset / itemWidth));
                performClick();
                return true ;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture keeps the old index and only drops the drag offset.
                setSelectedItem(selectedItem);
                return true ;
        }
        return super.onTouchEvent(event);
    }
}
