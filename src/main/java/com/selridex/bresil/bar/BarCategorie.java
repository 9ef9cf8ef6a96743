/*
 * Drives a clickable bar that shows the label of the selected category. Tapping the bar asks the
 * listener to open the category page and hides the soft keyboard. The bar keeps the current
 * Categorie, which starts as a default "all" category. It decides its own visibility from the
 * search state, the radio list and whether a category with ID above zero is chosen. Every
 * visibility change is passed to the listener through isDisplayed.
 */
package com.selridex.bresil.bar;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selridex.bresil.MainActivity;
import com.selridex.bresil.R;
import com.jalretor.radiolib.objet.Categorie;
import com.obtalin.ravenesslibrary.divers.MyPage;

import net.yslibrary.android.keyboardvisibilityevent.util.UIUtil;

public class BarCategorie extends MyPage {

    /**
     * Public flag that only checkDisplay reads here; while it is true, checkDisplay keeps the bar
     * shown.
     */
    public boolean hasTextInSearch = false;
    MainActivity mMainActivity  ;

    TextView tv_cat, tv_cat_selected ;
    ImageView iv_filter ;
    Categorie categorie ;

    public interface onEvent {
        void askDisplayPageCategorie() ;
        void isDisplayed(boolean b) ;
    }

    /**
     * Must not be null: setDisplayed calls it on every change, including the call made by the
     * constructor.
     */
    protected onEvent onEvent   = null ;

    // ---------------------------------------------------------------------------------------------
    public BarCategorie(View v, MainActivity m, final onEvent listener) {
        super(v);

        this.mMainActivity  = m ;
        // Assigned before setDisplayed(false) at the end of the constructor, because the
        // overridden setDisplayed calls this listener.
        this.onEvent        = listener ;

        this.tv_cat             = (TextView) this.root.findViewById(R.id.tv_cat);
        this.tv_cat_selected    = (TextView) this.root.findViewById(R.id.tv_cat_selected);
        this.iv_filter          = (ImageView) this.root.findViewById(R.id.iv_filter);

        this.tv_cat.setTypeface(m.mf.getDefautRegular());
        this.tv_cat_selected.setTypeface(m.mf.getDefautBold());

        // Gives checkDisplay a category to read categorie.ID from before any setCatSelected call.
        this.categorie = Categorie.createDefautAll(m.getString(R.string.all)) ;
        this.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BarCategorie.this.onEvent.askDisplayPageCategorie();
                closeKeyboard();
            }
        });


        // Goes through the override below, so the listener already receives isDisplayed(false)
        // while the bar is being built.
        this.setDisplayed(false);
    }

    // ---------------------------------------------------------------------------------------------
    public void clear()
    {
        // Resets only the label; the stored categorie keeps its ID, so checkDisplay still sees the
        // previous selection.
        this.tv_cat_selected.setText(R.string.all);
    }

    // ---------------------------------------------------------------------------------------------
    public void setCatSelected(Categorie categorie)
    {
        this.categorie = categorie ;
        this.tv_cat_selected.setText(categorie.LIBELLE);
        // Can only force the bar visible; choosing a category with ID 0 or below never hides it
        // here, which is left to checkDisplay.
        if (categorie.ID > 0)
        {
            this.setDisplayed(true);
        }
    }

    // ---------------------------------------------------------------------------------------------
    public void checkDisplay(boolean listViewRadioIsEmpty, boolean barSearchIsDisplay)
    {
        // Shown if any one holds: empty radio list, text in search, a category ID above 0, or the
        // search bar shown. Example: non-empty list, no text, ID 0, search bar hidden gives
        // hidden.
        if ((listViewRadioIsEmpty || this.hasTextInSearch) || (this.categorie.ID > 0) || (barSearchIsDisplay))
        {
            this.setDisplayed(true);
        }
        else
        {
            this.setDisplayed(false);
        }
    }

    // ---------------------------------------------------------------------------------------------
    public void closeKeyboard()
    {
        UIUtil.hideKeyboard(mMainActivity);
    }

    // ---------------------------------------------------------------------------------------------
    @Override
    public void setDisplayed(boolean b) {
        super.setDisplayed(b);
        // Notified after the base class has applied the change, so the listener sees the new
        // state.
        this.onEvent.isDisplayed(b);
    }
}
