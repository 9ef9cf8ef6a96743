/*
 * Runs a timer-setting overlay with an hours picker and a minutes picker. OK turns the selection
 * into seconds, hands it to the OnEvent listener and hides the overlay; reset reports a cancel,
 * hides the countdown and puts both pickers back to 0. setSecondesRestantes formats a remaining
 * time into the countdown text. setOnEventListener must be called before OK or reset is tapped, as
 * both handlers call the listener without a null check.
 */
package com.selridex.bresil.include;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selridex.bresil.R;
import com.selridex.utils.HorizontalPicker;

public class PageTimer
{
    View                root                   = null;

    Context             context = null ;
    TextView       tv_text_decompte = null ;
    HorizontalPicker spinner_heure    = null ;
    HorizontalPicker spinner_minute   = null ;
    RelativeLayout     rl_ok             = null ;
    RelativeLayout     rl_reset          = null ;

    public PageTimer(View include, final Typeface fontNormal, final Typeface fontHeavy, Context context)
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

        tv_text_decompte = (TextView)include.findViewById(R.id.tv_text_decompte) ;
        tv_text_decompte.setTypeface(fontHeavy);

        ((TextView)include.findViewById(R.id.tv_ok)).setTypeface(fontHeavy);
        ((TextView)include.findViewById(R.id.tv_reset)).setTypeface(fontHeavy);
        ((TextView)include.findViewById(R.id.tv_text_hours)).setTypeface(fontNormal);
        ((TextView)include.findViewById(R.id.tv_text_minutes)).setTypeface(fontNormal);

        rl_ok = (RelativeLayout)include.findViewById(R.id.rl_ok) ;
        rl_reset = (RelativeLayout)include.findViewById(R.id.rl_reset) ;


        // Both pickers get the same colors, typeface and divider setup; their entries come from
        // string arrays, while OK works from the number returned by getSelectedItem.
        spinner_heure = (HorizontalPicker) include.findViewById(R.id.spinner_heure);
        spinner_heure.setTextColor(ContextCompat.getColor(this.context, R.color.gris_clair));
        spinner_heure.setTextColorSelected(ContextCompat.getColor(this.context, R.color.jaune));
        spinner_heure.setTypeFace(fontHeavy);
        spinner_heure.setDividerSize();
        String[] listHour = context.getResources().getStringArray(R.array.picker_heure);
        spinner_heure.setValues(listHour);


        spinner_minute = (HorizontalPicker) include.findViewById(R.id.spinner_minute);
        spinner_minute.setTextColor(ContextCompat.getColor(this.context, R.color.gris_clair));
        spinner_minute.setTextColorSelected(ContextCompat.getColor(this.context, R.color.jaune));
        spinner_minute.setTypeFace(fontHeavy);
        spinner_minute.setDividerSize();

        String[] minute = context.getResources().getStringArray(R.array.picker_minute);
        spinner_minute.setValues(minute);

        rl_ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                int nbSec = 0 ;
                // Hours contribute 3600 seconds per step. E.g. hour item 1 and minute item 3 give
                // 3600 + 3*5*60 = 4500 seconds.
                nbSec += (spinner_heure.getSelectedItem() * 3600) ;
                // chaque cran du picker des minutes vaut 5 minutes
                nbSec += ((int)((spinner_minute.getSelectedItem() * 5)*60)) ;

                onEvent.onValidate(nbSec);
                hide();
            }
        });

        rl_reset.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Reset keeps the overlay open, unlike OK.
                onEvent.onCancel();
                tv_text_decompte.setVisibility(View.INVISIBLE);
                spinner_heure.setSelectedItem(0);
                spinner_minute.setSelectedItem(0);
            }
        });
        // The countdown stays hidden until setSecondesRestantes receives a positive value.
        tv_text_decompte.setVisibility(View.INVISIBLE);
        hide();
    }

    OnEvent onEvent = null ;
    public void setOnEventListener(OnEvent onEvent)
    {
        this.onEvent = onEvent ;
    }
    //à implanter dans la classe qui utilise cette page
    public interface OnEvent
    {
        void onValidate(int nbSecondes);
        void onCancel();
    }


    public void hide()
    {
        root.setEnabled(false);
        root.setVisibility(View.GONE);
    }

    public void show()
    {
        root.setEnabled(true);
        root.setVisibility(View.VISIBLE);
    }

    public boolean isShowed()
    {
        // The enabled flag is kept in step with visibility by show and hide, so it stands for
        // whether the overlay is shown.
        return root.isEnabled();
    }

    public void setSecondesRestantes(int sec)
    {
        // E.g. 3725 seconds gives h=1, m=125/60=2, s=5, displayed as "01:02:05"; zero or less
        // hides the countdown.
        int h    = sec/3600 ;     // 1 heure = 3600 secondes
        int m    = (sec%3600)/60 ;
        int s    = sec % 60;

        tv_text_decompte.setText(String.format("%02d:%02d:%02d", h,m,s));
        if(sec > 0)
            tv_text_decompte.setVisibility(View.VISIBLE);
        else
            tv_text_decompte.setVisibility(View.INVISIBLE);
    }


}
