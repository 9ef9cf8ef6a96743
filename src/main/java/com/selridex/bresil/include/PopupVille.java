/*
 * Builds the city search popup inside the given container: a text field, a result list and a close
 * icon. Each edit of the text, and the keyboard's search or done action, asks the city adapter to
 * search with the current text. Picking a city reports it to the listener, then closes the
 * keyboard and hides the container. Closing with the icon clears the text and reports null, so the
 * caller can clear its selected city.
 */
package com.selridex.bresil.include;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selridex.adapter.RvVille;
import com.selridex.bresil.MainActivity;
import com.selridex.bresil.R;
import com.jalretor.radiolib.objet.Ville;

public class PopupVille {
    public PopupVille(MainActivity mainActivity, RelativeLayout container, RelativeLayout container_popup_ville_top, OnEvent listener) {
        root = View.inflate(mainActivity, R.layout.popup_ville, null);
        // The regular font is applied to every text view in the popup before it is added to the
        // screen.
        mainActivity.mf.setRegularToAll(root);

        this.container = container;
        this.container_popup_ville_top = container_popup_ville_top;
        this.onEvent = listener;

        // The view goes into the container now; setDisplay later shows or hides it by changing the
        // container's visibility.
        container.addView(root);

        iv_close = (ImageView) root.findViewById(R.id.iv_close);
        rv_histo = (RecyclerView) root.findViewById(R.id.rv_histo);
        et_text = (EditText) root.findViewById(R.id.et_text);

        // The empty listener makes the popup consume taps so they do not pass through to the
        // screen behind.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text here also fires the watcher, which runs a search with the
                // empty string.
                closeKeyboard();
                setDisplay(false);
                et_text.setText("");
                // null tells the listener that no city is chosen, rather than that the choice was
                // left unchanged.
                onEvent.onVilleSelected(null);
            }
        });

        rvVille = new RvVille(mainActivity, (ProgressBar) root.findViewById(R.id.progressBar), new RvVille.OnEvent() {
            @Override
            public void onVilleSelected(Ville ville) {
                // The listener is called before the popup hides, so the caller has the new city
                // while the popup is still on screen.
                onEvent.onVilleSelected(ville);
                closeKeyboard();
                setDisplay(false);
            }
        });
        rv_histo.setAdapter(rvVille);
        rv_histo.setLayoutManager(new LinearLayoutManager(mainActivity));

        initEditText();

        // Stored last: closeKeyboard needs it, but it only runs from listeners that fire after
        // construction.
        this.mainActivity = mainActivity;
    }

    /**
     * Focus is cleared before the keyboard is hidden, so the field does not keep the cursor once
     * the popup is gone.
     */
    public void closeKeyboard() {
        et_text.clearFocus();
        InputMethodManager imm = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_text.getWindowToken(), 0);
    }

    public interface OnEvent {
        void onVilleSelected(Ville ville);
    }

    public void setDisplay(boolean isVisible) {
        container.setVisibility(isVisible ? View.VISIBLE : View.GONE);

        // Showing focuses the field; hiding leaves focus alone, and callers clear it with
        // closeKeyboard.
        if (isVisible)
            et_text.requestFocus();
    }

    public boolean isVisible() {
        return container.getVisibility() == View.VISIBLE;
    }

    private void initEditText() {
        et_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Search and done both run the search, which the watcher has already run with this
                // same text; returning false lets the default editor action still run.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                    closeKeyboard();
                    rvVille.search(et_text.getText().toString());
                }
                return false;
            }
        });

        et_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs a search after every change, including deletions and clearing the field.
                rvVille.search(et_text.getText().toString());
            }
        });
    }

    //----------------------------------------------------------------------------------------------
    //---------------------------------------------------------------------------------------MEMBRE
    //----------------------------------------------------------------------------------------------
    OnEvent onEvent;

    MainActivity mainActivity;
    RelativeLayout container;
    RelativeLayout container_popup_ville_top;
    View root;
    ImageView iv_close;
    RecyclerView rv_histo;
    EditText et_text;

    RvVille rvVille;
}
