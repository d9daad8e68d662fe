/*
 * Drives HomeActivity's nearby-sites list under Robolectric, with the phone's position set through
 * Phone. Each test builds the home screen and then, through nearby, waits until the list's site
 * codes match the expected order; row and codes read those codes by binding every adapter
 * position. Tapping a row fills AppSingleton with the site's query, towers and locks before
 * SiteDetailsActivity starts. Legends returns its result to home, which then lists fewer sites.
 */
package com.quanelix.sba.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.quanelix.sba.Phone;
import com.quanelix.sba.R;
import com.quanelix.sba.Waits;
import com.quanelix.sba.activity.HomeActivity;
import com.quanelix.sba.activity.Legends;
import com.quanelix.sba.activity.SiteDetailsActivity;
import com.quanelix.sba.application.SBAApplication;
import com.quanelix.sba.utils.AppSingleton;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import stub.backend.StubNetwork;

/** The nearby list from the phone's location, the search, and the legends' layer switches. */
@RunWith(RobolectricTestRunner.class)
public class NearbySitesFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Sets the backend's search radius to 80 km before every test, so each starts from the
        // same value.
        StubNetwork.backend().radiusKm = 80;
    }

    /** Row i as the list's own adapter binds it. */
    @SuppressWarnings("unchecked")
    public static View row(RecyclerView list, int i) {
        // Assumes one view type, 0, and binds a fresh holder at position i instead of reading
        // laid-out children. That way, rows scrolled out of view still count.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    public static List<String> codes(RecyclerView list) {
        List<String> codes = new ArrayList<>();
        // A null adapter gives an empty list instead of throwing, so the wait in nearby simply
        // keeps polling until one is set.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            codes.add(((TextView) row(list, i).findViewById(R.id.sitecode)).getText().toString());
        }
        return codes;
    }

    private RecyclerView nearby(HomeActivity home, String... expected) {
        RecyclerView list = home.findViewById(R.id.rv_nearby_sites);
        // List.of compares order as well as content, and the wait covers the asynchronous fetch
        // and sort.
        Waits.until(() -> codes(list).equals(List.of(expected)));
        return list;
    }

    @Test
    public void theSitesAroundThePhoneAreListedByLayerAndATapOpensTheSite() {
        Phone.allowLocation();
        Phone.at(26.33, -80.12);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = nearby(home, "FL-1003", "FL-1001", "FL-1004", "FL-1002", "FL-1005");

        // Position 1 is FL-1001; clicking the bound view fires the listener the adapter sets
        // during binding.
        row(list, 1).performClick();
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(SiteDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The singleton already holds the site's query, towers and locks when the details screen
        // is started.
        assertEquals("Palm Ridge", AppSingleton.INSTANCE.getSearchResultQuery().getResults().get(0).getAttributes().getSiteName());
        assertEquals(List.of("Monopole 150 ft", "Equipment shelter"), AppSingleton.INSTANCE.getTowers());
        assertEquals("C3:7A:10:4E:22:91", AppSingleton.INSTANCE.getLocks().get(0).getId());
    }

    @Test
    public void withoutAFixYetTheListWaitsForTheFirstOne() {
        Phone.allowLocation();
        // GPS is on but has no fix yet when home is built, so no first update can be delivered
        // immediately.
        Phone.gpsOn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Phone.at(26.33, -80.12);
        // Running the main looper for one second lets the location update, now that a fix exists,
        // reach the home screen and start the fetch.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        nearby(home, "FL-1003", "FL-1001", "FL-1004", "FL-1002", "FL-1005");
    }

    @Test
    public void farFromEverySiteTheListStaysEmpty() {
        Phone.allowLocation();
        Phone.at(-45.0, 170.0);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View refresh = home.findViewById(R.id.iv_refresh);
        refresh.performClick();
        // The refresh spin starts synchronously on click and is cleared once loading ends.
        assertTrue(refresh.getAnimation() != null);
        Waits.until(() -> refresh.getAnimation() == null);
        // No site lies within the radius of this point, so the adapter is never set.
        assertNull(((RecyclerView) home.findViewById(R.id.rv_nearby_sites)).getAdapter());
    }

    @Test
    public void aSearchListsTheMatchingSitesOfEveryLayer() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Layer 3 is switched off, yet the search below still lists its match, so search ignores
        // layer activation.
        SBAApplication.getInstance().getLayers().get(3).activated = false;
        ((SearchView) home.findViewById(R.id.search_box)).setQuery("ca-2001", true);
        nearby(home, "ca-2001");
    }

    @Test
    public void aLayerSwitchedOffInLegendsLeavesTheNearbyList() {
        Phone.allowLocation();
        Phone.at(26.33, -80.12);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        nearby(home, "FL-1003", "FL-1001", "FL-1004", "FL-1002", "FL-1005");

        home.findViewById(R.id.legends_btn).performClick();
        Intent request = shadowOf(app).getNextStartedActivity();
        Legends legends = Robolectric.buildActivity(Legends.class, request).setup().get();
        ListView layers = legends.findViewById(R.id.legends_list);
        // Tapping position 1 switches that layer off, which hides its enable button.
        layers.performItemClick(null, 1, 1);
        assertEquals(View.INVISIBLE, layers.getAdapter().getView(1, null, layers).findViewById(R.id.enable_btn).getVisibility());
        legends.findViewById(R.id.aerial_map_btn).performClick();
        legends.findViewById(R.id.back_btn).performClick();
        assertTrue(legends.isFinishing());
        // The aerial map button has set the application's map mode to true before legends closes.
        assertEquals(true, SBAApplication.getInstance().getMapMode());

        // Robolectric does not deliver results by itself, so legends' result code and Intent are
        // handed to home explicitly.
        shadowOf(home).receiveResult(request, shadowOf(legends).getResultCode(), shadowOf(legends).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(legends).getResultCode());
        // FL-1001 and FL-1004 drop out, and the remaining sites keep their earlier order.
        nearby(home, "FL-1003", "FL-1002", "FL-1005");
    }
}
