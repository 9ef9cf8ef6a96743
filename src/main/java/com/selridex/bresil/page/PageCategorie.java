/*
 * Shows the category grid: an RvCategorieSelection adapter in a RecyclerView with a
 * GridLayoutManager. The column count is read from a string resource and parsed as an integer. A
 * tapped category is forwarded to the listener set with setOnEvent. The page starts hidden, and
 * load delegates to the adapter.
 */
package com.selridex.bresil.page;

import android.content.res.Configuration;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selridex.adapter.RvCategorieSelection;
import com.selridex.bresil.MainActivity;
import com.selridex.bresil.R;
import com.jalretor.radiolib.objet.Categorie;
import com.obtalin.ravenesslibrary.divers.MyPage;

public class PageCategorie extends MyPage {
    RecyclerView recyclerView;
    public RvCategorieSelection rvCategorieSelection;
    MainActivity mMainActivity;
    GridLayoutManager layoutManager;

    public PageCategorie(View root, MainActivity mainActivity) {
        super(root);
        mMainActivity = mainActivity;
        recyclerView = (RecyclerView) root.findViewById(R.id.rv_categorie);
        rvCategorieSelection = new RvCategorieSelection(mainActivity, mainActivity.getString(R.string.code_pays), (ProgressBar) root.findViewById(R.id.pb_cat));
        rvCategorieSelection.setOnEventListener(new RvCategorieSelection.OnEventRecycleView() {
            @Override
            public void onCategorieSelected(Categorie categorie) {
                // The onEvent field is read when the tap happens, so a listener set after
                // construction still receives taps.
                onEvent.onCategorieSelected(categorie);
            }
        });
        recyclerView.setAdapter(rvCategorieSelection);
        // The resource must hold a plain integer, or parseInt throws.
        layoutManager = new GridLayoutManager(mainActivity, Integer.parseInt(mainActivity.getString(R.string.gridview_nb_case_categorie_selection)));
        recyclerView.setLayoutManager(layoutManager);
        setDisplayed(false);
    }

    public void load() {
        rvCategorieSelection.load();
    }

    protected PageCategorie.onEvent onEvent = null;

    public void setOnEvent(PageCategorie.onEvent event) {
        onEvent = event;
    }

    public interface onEvent {
        void onCategorieSelected(Categorie categorie);
    }

    @Override
    public void setDisplayed(boolean displayed) {
        // Rebinds the grid each time it is shown so rows reflect changes made while it was hidden.
        if (displayed)
            rvCategorieSelection.notifyDataSetChanged();
        super.setDisplayed(displayed);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Re-reads the same resource so a configuration-specific value can change the column
        // count.
        layoutManager.setSpanCount(Integer.parseInt(mMainActivity.getString(R.string.gridview_nb_case_categorie_selection)));
    }
}
