/*
 * Manages an included overlay that shows a message, a button opening a URL and an optional close
 * text. The constructor applies typefaces and hides the overlay; show fills the texts, wires the
 * click listeners and makes it visible, and hide disables it and takes it out of the layout.
 */
package com.selridex.bresil.include;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.selridex.bresil.R;

public class PageDownloadApp
{
    private View          root     = null;
    private Context       context  = null;
    private TextView tv_text_close = null;
    private TextView tv_text_error = null;
    private TextView tv_text_button = null;


    /**
     * The include view must contain the four text views looked up below; the app-name view only
     * receives a typeface here.
     */
    public PageDownloadApp(View include, Typeface fontNormal, Typeface fontHeavy, Context context)
    {
        this.root = include ;
        this.context = context ;

        // pour eviter les clic sur le background
        root.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

            }
        });

        ((TextView)include.findViewById(R.id.tv_text_app_name)).setTypeface(fontHeavy);

        tv_text_error = (TextView)include.findViewById(R.id.tv_text_message) ;
        tv_text_error.setTypeface(fontNormal);

        tv_text_button = (TextView)include.findViewById(R.id.tv_text_button) ;
        tv_text_button.setTypeface(fontHeavy);

        tv_text_close = (TextView)include.findViewById(R.id.tv_text_close) ;
        tv_text_close.setTypeface(fontNormal);

        hide();
    }

    //à implanter dans la classe qui utilise cette page
    public interface OnEvent
    {

    }

    private OnEvent onEvent = null ;
    public void setOnEventListener(OnEvent onEvent)
    {
        this.onEvent = onEvent ;
    }

    public void hide()
    {
        // GONE rather than INVISIBLE, so the hidden overlay takes no layout space.
        root.setEnabled(false);
        root.setVisibility(View.GONE);
    }

    public void show(String nomApplication, String messageErreur, String texteBouton, String texteFermeture, final String urlFinale, boolean uniqueBouton)
    {
        tv_text_error.setText(messageErreur);

        tv_text_button.setText(texteBouton);
        tv_text_close.setText(texteFermeture);

        // Each call replaces the listener, so the button always opens the URL of the latest show.
        // A failed startActivity, for example when no app can handle the URI, is caught and
        // printed and the overlay stays visible.
        tv_text_button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlFinale)));
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        // Hidden for a single-button call, shown again for a two-button one.
        if(uniqueBouton)
        {
            tv_text_close.setVisibility(View.GONE);
        }
        else
        {
            tv_text_close.setVisibility(View.VISIBLE);
            // Closing only hides the overlay; no callback is made.
            tv_text_close.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    hide();
                }
            });
        }


        root.setEnabled(true);
        root.setVisibility(View.VISIBLE);
    }


}
