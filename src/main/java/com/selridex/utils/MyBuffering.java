package com.selridex.utils;

import android.view.View;
import android.widget.TextView;

/**
 * Buffering indicator of the title bar (the layout gives its text, hidden at first). start() and
 * stop() may be called again and again.
 */
public class MyBuffering
{
    private TextView tv_buffering ;
    /**
     * Mirrors the view's visibility. isBuffering reads this flag, not the view.
     */
    private boolean  buffering = false ;

    public MyBuffering(TextView tv)
    {
        this.tv_buffering = tv ;
    }

    public void start()
    {
        this.buffering = true ;
        // Called again while shown, it only sets the same state.
        this.tv_buffering.setVisibility(View.VISIBLE);
    }

    public void stop()
    {
        this.buffering = false ;
        this.tv_buffering.setVisibility(View.GONE);
    }

    public boolean isBuffering()
    {
        return this.buffering ;
    }
}
