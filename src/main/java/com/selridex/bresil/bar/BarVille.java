/*
 * Shows the current city in a bar and lets the user change it, either through a lazily created
 * city popup or once, on first display, from the device's last known location. Every path that
 * changes the city (popup pick, location lookup, display) writes the city's ID, or an empty string
 * when there is none, into the radio list's ville_id, reloads that list, then calls refresh() to
 * redraw the bar. The selected city is shared state in villeSelected, and location is asked for
 * only once per instance, guarded by locationAsked.
 */
package com.selridex.bresil.bar;

import android.content.pm.PackageManager;
import android.location.Location;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.selridex.bresil.MainActivity;
import com.selridex.bresil.R;
import com.selridex.bresil.include.PopupVille;
import com.jalretor.radiolib.objet.Ville;
import com.jalretor.radiolib.wrapper.WrapperVilleNearest;
import com.obtalin.ravenesslibrary.divers.MyPage;

public class BarVille extends MyPage {
    public BarVille(final View root, final MainActivity mainActivity, final RelativeLayout container_popup_ville, final RelativeLayout container_popup_ville_top) {
        super(root);
        this.mainActivity = mainActivity;

        // The view lookups must precede setDisplayed(false) at the end of the constructor, since
        // showing the bar later calls refresh(), which uses these views.
        tv_text = (TextView) root.findViewById(R.id.tv_text);
        tv_edit = (TextView) root.findViewById(R.id.tv_edit);
        rl_gris = (RelativeLayout) root.findViewById(R.id.rl_gris);

        rl_gris.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is built on the first tap only and reused afterwards, so its views are
                // added to container_popup_ville once.
                if(popupVille == null) {
                    popupVille = new PopupVille(mainActivity, container_popup_ville, container_popup_ville_top, new PopupVille.OnEvent() {
                        @Override
                        public void onVilleSelected(Ville ville) {
                            // A null city arrives when the popup is closed with its close button;
                            // the list is then reloaded with an empty ville_id.
                            villeSelected = ville;
                            mainActivity.myListViewRadio.ville_id = villeSelected != null ? villeSelected.ID : "";
                            mainActivity.myListViewRadio.reload();

                            refresh();
                        }
                    });
                }

                popupVille.setDisplay(true);
            }
        });

        // The bar starts hidden; the first setDisplayed(true) is what triggers the reload and the
        // one-time location request.
        setDisplayed(false);
    }

    /**
     * Only hides the bar and its popup while the category bar is showing; it never shows the bar
     * again, so that is left to another setDisplayed(true) call.
     */
    public void checkCanDisplayed() {
        // the city bar is hidden while the category bar is displayed
        boolean categorieDisplayed = mainActivity.barCategorie != null && mainActivity.barCategorie.isDisplayed();
        if (categorieDisplayed) {
            if (popupVille != null)
                popupVille.setDisplay(false);
            setDisplayed(false);
        }
    }

    public void closePopup() {
        if(popupVille != null)
            popupVille.setDisplay(false);
    }

    /**
     * Without the fine location permission, this only asks for it, and no location is read here;
     * with it, the last known location is fetched at once.
     */
    public void requestLocation() {
        if (ContextCompat.checkSelfPermission(mainActivity, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mainActivity, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, MainActivity.LOCATION_PERMISSION_REQUEST_CODE);
        } else {
            getLastLocation();
        }
    }

    /**
     * With no city: edit label hidden, regular font and the "look for a city" prompt. With a city:
     * edit label shown, bold font and the city's full name from getComplet().
     */
    public void refresh() {
        tv_edit.setVisibility(villeSelected == null ? View.GONE : View.VISIBLE);
        tv_text.setTypeface(villeSelected == null ? mainActivity.mf.getDefautRegular() : mainActivity.mf.getDefautBold());
        tv_text.setText(villeSelected == null ? mainActivity.getString(R.string.look_for_a_city) : villeSelected.getComplet());
    }

    //----------------------------------------------------------------------------------------------
    //---------------------------------------------------------------------------------------MEMBRE
    //----------------------------------------------------------------------------------------------
    MainActivity mainActivity;
    Ville villeSelected = null;

    TextView tv_text;
    TextView tv_edit;
    RelativeLayout rl_gris;

    PopupVille popupVille = null;
    /**
     * Set after the first display, so later displays never ask for location again, even if
     * permission was refused.
     */
    boolean locationAsked = false;

    //----------------------------------------------------------------------------------------------
    //---------------------------------------------------------------------------------------ACTION
    //----------------------------------------------------------------------------------------------

    @Override
    public void setDisplayed(boolean displayed) {
        // The base class changes visibility first; the reload and refresh below run only when
        // showing, never when hiding.
        super.setDisplayed(displayed);

        if (displayed) {
            mainActivity.myListViewRadio.ville_id = villeSelected != null ? villeSelected.ID : "";
            mainActivity.myListViewRadio.reload();
            refresh();

            // The flag is set after requestLocation(), so the request goes out during the first
            // display only.
            if (locationAsked == false) {
                requestLocation();
                locationAsked = true;
            }
        }
    }

    private void getLastLocation() {
        FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(mainActivity);

        fusedLocationClient.getLastLocation()
                .addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // The last known location can be null when the device has no cached fix;
                        // in that case nothing is looked up and the current city stays.
                        if (location != null) {
                            // Looks up the city nearest to the given point, limited to the country
                            // code from the app's resources, through the activity's API object.
                            WrapperVilleNearest task = new WrapperVilleNearest(mainActivity.api, mainActivity.getString(R.string.code_pays));
                            task.setOnEvent(new WrapperVilleNearest.OnEventDataReceived() {
                                @Override
                                public void OnGetData(Ville ville) {
                                    villeSelected = ville;

                                    mainActivity.myListViewRadio.ville_id = villeSelected != null ? villeSelected.ID : "";
                                    mainActivity.myListViewRadio.reload();

                                    refresh();
                                }

                                @Override
                                public void OnError(String erreurLibelle) {

                                }
                            });
                            // Latitude and longitude are passed as decimal strings, in that order.
                            task.execute(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // A failure to read the location only prints the stack trace; the bar
                        // keeps its current city.
                        e.printStackTrace();
                    }
                });
    }
}
