/*
 * Builds one clickable row of the order dropdown. It inflates the row layout and shows the given
 * label. On a tap, it passes the label and its order key to the OnEvent callback. The callback is
 * read from the public field when the tap happens, so assigning onEvent later changes where taps
 * go.
 */
package com.selridex.bresil.onglet_order;

import android.view.View;
import android.widget.TextView;

import com.selridex.bresil.MainActivity;
import com.selridex.bresil.R;

public class EltOngletOrder {
    MainActivity mainActivity;
    View root;
    TextView tv_libelle;
    public OnEvent onEvent;
    public String libelle;
    String order;

    public EltOngletOrder(final MainActivity mainActivity, final String libelle, final String order, OnEvent onEvent) {
        root = View.inflate(mainActivity, R.layout.elt_onglet_order, null);
        tv_libelle = (TextView) root.findViewById(R.id.tv_libelle);
        this.mainActivity = mainActivity;
        this.libelle = libelle;
        this.order = order;
        this.onEvent = onEvent;
        tv_libelle.setText(libelle);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EltOngletOrder.this.onEvent.onClick(libelle, order);
            }
        });
    }

    public View getView() {
        return root;
    }

    public String getOrder(){
        return order;
    }

    /**
     * Receives the shown label and the order key of the tapped row.
     */
    public interface OnEvent {
        void onClick(String libelle, String selected);
    }
}
