/*
 * Binds one alarm setting row, a label and a clickable value, and reports taps on the value to a
 * listener supplied through setOnEvent. Both texts use the app's bold font, and setInError swaps
 * the value's rounded background between its normal and red drawables.
 */
package com.selridex.bresil.include;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selridex.bresil.MainActivity;
import com.selridex.bresil.R;

public class EltAlarm {
    public EltAlarm(View root, final MainActivity mMainActivity) {
        this.mMainActivity = mMainActivity;
        this.root = root;

        // An empty click listener makes the row clickable, so taps on its blank areas are consumed
        // here and do not reach views underneath.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        tv_libelle = (TextView) this.root.findViewById(R.id.tv_libelle);
        tv_value = (TextView) this.root.findViewById(R.id.tv_value);
        ll_value = (LinearLayout) this.root.findViewById(R.id.ll_value);

        tv_libelle.setTypeface(mMainActivity.mf.getDefautBold());
        tv_value.setTypeface(mMainActivity.mf.getDefautBold());

        tv_value.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls whatever listener setOnEvent stored, so a listener has to be set before
                // the value can be tapped.
                onEventData.onClickValue();
            }
        });
    }

    /**
     * true selects the red rounded background and false the normal one; calling it again just
     * replaces the background.
     */
    public void setInError(boolean error){
        ll_value.setBackgroundResource(error ? R.drawable.rounded_elt_alarm_red : R.drawable.rounded_elt_alarm);
    }

    public interface OnEvent {
        void onClickValue();
    }

    public void setOnEvent(OnEvent onEventData) {
        this.onEventData = onEventData;
    }

    //----------------------------------------------------------------------------------------------
    //---------------------------------------------------------------------------------------MEMBRE
    //----------------------------------------------------------------------------------------------
    MainActivity mMainActivity;
    protected OnEvent onEventData = null;
    View root;

    public TextView tv_libelle;
    public TextView tv_value;
    LinearLayout ll_value;
}
