/*
 * Exercises the city filter of the LOCAL tab through the running activity and the stub server. The
 * first test supplies a GPS fix and answers the permission request, then checks that the city is
 * resolved and the list narrowed to its station. The second refuses the permission and uses the
 * city popup instead: paging, text search, choosing a city and clearing it. Both rely on the stub
 * server's city and station data for the exact names they expect.
 */
package com.selridex.bresil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/** The city filter of the LOCAL tab. */
public class CityTest extends AppTestBase {

    @Test
    public void localTabAsksLocationAndFiltersByNearestCity() {
        // Stored in the shadow LocationManager before launch, so the fix is already there however
        // early the activity asks for a location.
        Location santos = new Location(LocationManager.GPS_PROVIDER);
        santos.setLatitude(-23.95);
        santos.setLongitude(-46.32);
        santos.setTime(System.currentTimeMillis());
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, santos);
        MainActivity a = launch();
        RecyclerView list = a.findViewById(R.id.listView_radio);
        View bar = a.findViewById(R.id.include_bar_ville);
        TextView city = bar.findViewById(R.id.tv_text);

        LaunchTest.tabs(a, a.getString(R.string.local));
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Robolectric only records the permission request; it is answered by hand below with the
        // recorded code and permissions.
        ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
        assertEquals(MainActivity.LOCATION_PERMISSION_REQUEST_CODE, req.requestCode);
        // Until the request is answered there is no city, so the local list stays empty and the
        // bar shows the prompt text.
        waitFor(() -> LaunchTest.texts(list, R.id.case_nom_radio).isEmpty());
        assertEquals(a.getString(R.string.look_for_a_city), city.getText().toString());

        // Both steps are needed: the shadow application holds the permission state, and the result
        // callback is what the activity is told through.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Both conditions are polled together because the city name and the filtered list come
        // from replies on other threads.
        waitFor(() -> city.getText().toString().equals("Santos (SP)")
                && LaunchTest.texts(list, R.id.case_nom_radio).equals(List.of("Voz do Litoral")));
    }

    @Test
    public void cityPopupSearchesPagesAndChoosingFilters() {
        MainActivity a = launch();
        RecyclerView list = a.findViewById(R.id.listView_radio);
        View bar = a.findViewById(R.id.include_bar_ville);
        LaunchTest.tabs(a, a.getString(R.string.local));
        // permission refused: no city, the popup is the way to choose one
        a.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});

        bar.findViewById(R.id.rl_gris).performClick();
        View popup = a.findViewById(R.id.container_popup_ville);
        assertEquals(View.VISIBLE, popup.getVisibility());
        RecyclerView villes = popup.findViewById(R.id.rv_histo);
        // The first page holds 20 cities; after the scroll below the count reaches 30, so the
        // second page adds 10.
        waitFor(() -> villes.getAdapter().getItemCount() == 20);
        villes.scrollToPosition(19);   // the last row shown asks for page 2
        waitFor(() -> villes.getAdapter().getItemCount() == 30);

        EditText et = popup.findViewById(R.id.et_text);
        et.setText("sao");
        // Search results replace the paged list, in the order in which the rows are shown.
        waitFor(() -> LaunchTest.texts(villes, R.id.tv_text).equals(List.of("São Paulo (SP)", "São Luís (MA)", "São Gonçalo (RJ)")));
        et.setText("rio de");
        waitFor(() -> LaunchTest.texts(villes, R.id.tv_text).size() == 1);
        // The one remaining row is the city chosen.
        villes.getChildAt(0).performClick();

        assertEquals(View.GONE, popup.getVisibility());
        TextView city = bar.findViewById(R.id.tv_text);
        assertEquals("Rio de Janeiro (RJ)", city.getText().toString());
        waitFor(() -> LaunchTest.texts(list, R.id.case_nom_radio).equals(List.of("Samba de Raiz FM", "Rádio Canto Livre")));
        // Once a city is chosen the bar also shows its edit marker.
        assertTrue(bar.findViewById(R.id.tv_edit).getVisibility() == View.VISIBLE);

        // the popup's close button takes the filter off: no city, no local station
        bar.findViewById(R.id.rl_gris).performClick();
        popup.findViewById(R.id.iv_close).performClick();
        assertEquals(View.GONE, popup.getVisibility());
        assertEquals(a.getString(R.string.look_for_a_city), city.getText().toString());
        // With no city the LOCAL list is empty again, as it was before the permission was
        // answered.
        waitFor(() -> LaunchTest.texts(list, R.id.case_nom_radio).isEmpty());
    }
}
