package com.jalretor.radiolib.utils;

import androidx.appcompat.app.AppCompatActivity;

import com.jalretor.radiolib.objet.UneRadio;
import com.obtalin.ravenesslibrary.divers.MyInApp;
import com.obtalin.ravenesslibrary.gestionapp.MyRecyclerView;

/**
 * Base of the radio apps' main screen: the player, the in-app billing and the hooks the library
 * views call back.
 */
public abstract class MyMainActivity extends AppCompatActivity {
    /**
     * Both start null until the subclass assigns them.
     */
    public MyPlayerAbstract player = null;
    public MyInApp myInApp = null;

    public abstract void checkDisplayBanner();

    public abstract MyRecyclerView getListView();

    public abstract void playRadio(UneRadio item);
}
