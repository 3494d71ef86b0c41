/*
 * Robolectric tests that start the FaultFinder activity as the launcher does and check its
 * behaviour against shadowed system services. They cover the map URL loaded into the WebView, the
 * not-connected and maintenance popups, bottom-bar calls into the page's JavaScript, the reaction
 * to connectivity broadcasts, and the location and toast replies of the bridge registered as
 * "Android". The helpers read state through shadows: loaded gives the WebView's last loaded URL,
 * finishPage fakes a finished page with a given title, and broadcast swaps the active network and
 * runs the receiver.
 */
package com.aldalix.faultfinder_0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.BottomNavigationView;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.aldalix.faultfinder_0.util.JavaScriptInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FaultFinderTest {

    private static final String URL = "https://quakemap.example/faultfinder_new/index_short_new.php";
    private static final String NOT_CONNECTED = "Oops ... you're not connected.";

    private final Context app = RuntimeEnvironment.getApplication();
    private final ConnectivityManager connectivity =
            (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    private FaultFinder activity;
    private WebView webView;

    /** Starts the app as the launcher does. */
    private void launch() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Resolves the launch activity from the package manager, so the cast also checks that
        // FaultFinder is the launcher entry. setup takes the activity through create, start and
        // resume.
        activity = (FaultFinder) Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        webView = activity.findViewById(R.id.webView1);
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private String popupText() {
        // Fails unless the popup is showing, so each text check also checks its visibility.
        assertEquals(View.VISIBLE, visibility(R.id.popup_0));
        return ((TextView) activity.findViewById(R.id.popup_textviw_0)).getText().toString();
    }

    private String loaded() {
        return shadowOf(webView).getLastLoadedUrl();
    }

    private void finishPage(String title) {
        // Adds the title as a history entry, then calls the activity's own WebViewClient as if URL
        // had finished loading.
        shadowOf(webView).pushEntryToHistory(title);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, URL);
    }

    private void broadcast(NetworkInfo network) {
        shadowOf(connectivity).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast is delivered through the main looper; without idling it, onReceive would
        // not run before the assertions.
        ShadowLooper.idleMainLooper();
    }

    private JavaScriptInterface android() throws Exception {
        launch();
        return (JavaScriptInterface) shadowOf(webView).getJavascriptInterface("Android");
    }

    private void assertCentredToast(String text) {
        assertEquals(text, ShadowToast.getTextOfLatestToast());
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
    }

    @Test
    public void opensTheMapFromTheLauncher() throws Exception {
        launch();
        assertEquals(URL, loaded());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(shadowOf(webView).getJavascriptInterface("Android") instanceof JavaScriptInterface);
    }

    @Test
    public void withoutConnectionShowsThePopupAndItsButtonHidesIt() throws Exception {
        // Clearing the network before launch makes the activity see no connection at start, so it
        // shows the popup and loads nothing.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        launch();
        assertEquals(NOT_CONNECTED, popupText());
        assertNull(loaded());
        activity.findViewById(R.id.popup_button_0).performClick();
        assertEquals(View.GONE, visibility(R.id.popup_0));
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_help);
    }

    @Test
    public void judgesTheLoadedPageByItsTitle() throws Exception {
        launch();
        // A "404 Not Found" title makes the activity hide the WebView and show the maintenance
        // popup.
        finishPage("404 Not Found");
        assertTrue(popupText().contains("undergoing maintenance"));
        assertEquals(View.GONE, visibility(R.id.webView1));

        // Any other title brings the WebView back and hides both popups.
        finishPage("Fault map");
        assertEquals(View.VISIBLE, visibility(R.id.webView1));
        assertEquals(View.GONE, visibility(R.id.popup_1));
        assertEquals(View.GONE, visibility(R.id.popup_0));
    }

    @Test
    public void bottomBarCallsThePage() throws Exception {
        launch();
        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        navigation.setSelectedItemId(R.id.navigation_basemaps);
        assertEquals("javascript:from_android_show_basebmap()", loaded());
        navigation.setSelectedItemId(R.id.navigation_help);
        assertEquals("javascript:from_android_show_guidelines()", loaded());
        // Before any page has finished loading, Home reloads URL; after finishPage it calls the
        // page's go-home function instead.
        navigation.setSelectedItemId(R.id.navigation_home);
        assertEquals(URL, loaded());

        finishPage("Fault map");
        navigation.setSelectedItemId(R.id.navigation_home);
        assertEquals("javascript:from_android_go_home()", loaded());
    }

    @Test
    public void followsTheConnection() throws Exception {
        launch();
        // Keeps the default network so it can be restored later.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Loading a blank page first means the final URL check proves that reconnecting reloads
        // the map, rather than finding the launch load still last.
        webView.loadUrl("about:blank");
        broadcast(null);
        assertEquals(NOT_CONNECTED, popupText());
        broadcast(network);
        assertEquals(URL, loaded());
    }

    @Test
    public void passesTheGpsFix() throws Exception {
        JavaScriptInterface android = android();
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(23.7);
        fix.setLatitude(38.0);
        shadowOf(location).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // The bridge answers longitude first, then latitude, joined by a comma.
        assertEquals("23.7,38.0", android.passLocation());

        // With the GPS provider disabled, the bridge answers "0" and shows a centred toast instead
        // of a position.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertEquals("0", android.passLocation());
        assertCentredToast("GPS not enabled.");
    }

    @Test
    public void showsThePageMessage() throws Exception {
        android().messageFromJS("Fault selected");
        assertCentredToast("Fault selected");
        // android.R.id.message is the text view inside the platform's text toast view; the bridge
        // colours it blue.
        TextView text = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals(Color.BLUE, text.getCurrentTextColor());
    }
}
