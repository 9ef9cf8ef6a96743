/*
 * Builds the history popup, adds it to the given container, and fills it from a list adapter.
 * Visibility is handled on the container rather than on the popup view, so isVisible reports the
 * container's state. Every setDisplay call, whether showing or hiding, also reloads the list.
 */
package com.selridex.bresil.include;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selridex.adapter.RvHistorique;
import com.selridex.bresil.MainActivity;
import com.selridex.bresil.R;

public class PopupHistorique {
    public PopupHistorique(MainActivity mainActivity, RelativeLayout container) {
        root = View.inflate(mainActivity, R.layout.popup_historique, null);
        this.container = container;
        // The popup view is added to the container at once; the container's own visibility decides
        // whether it is seen.
        container.addView(root);

        iv_close = (ImageView) root.findViewById(R.id.iv_close);
        rv_histo = (RecyclerView) root.findViewById(R.id.rv_histo);

        // The empty listener makes the popup consume taps so they do not reach views under it.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDisplay(false);
            }
        });

        // The adapter is created once here and kept, so later reloads reuse it.
        rvHistorique = new RvHistorique(mainActivity);
        rv_histo.setAdapter(rvHistorique);
        rv_histo.setLayoutManager(new LinearLayoutManager(mainActivity));

        this.mainActivity = mainActivity;
    }

    public interface OnEvent {
    }

    public void setOnEvent(OnEvent onEvent) {
        this.onEvent = onEvent;
    }

    public void setDisplay(boolean isVisible) {
        container.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        // The list reloads even when hiding, so the next time it is shown it starts from data read
        // at that moment.
        rvHistorique.reload();
    }

    public boolean isVisible() {
        return container.getVisibility() == View.VISIBLE;
    }

    //----------------------------------------------------------------------------------------------
    //---------------------------------------------------------------------------------------MEMBRE
    //----------------------------------------------------------------------------------------------
    OnEvent onEvent;

    MainActivity mainActivity;
    RelativeLayout container;
    View root;
    ImageView iv_close;
    RecyclerView rv_histo;

    RvHistorique rvHistorique;
}
