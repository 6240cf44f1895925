/*
 * Robolectric tests that start MainActivity from its launcher intent and check its main page,
 * banner and pop-up web views, link routing, back handling and the DetectConnection network check.
 * Most tests shape the shadowed ConnectivityManager's active network first and only then call
 * start(), because the activity reads the network while it starts. Touches go straight to the
 * page's touch listener, and outcomes are read from WebView shadows, started intents and the
 * latest toast.
 */
package pro.pathologies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric gives each test a fresh application and shadow state, so a network set in one test
 * does not leak into the next.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The toast expected when the activity starts without a network, and again when the pop-up
     * comes due while offline.
     */
    private static final String OFFLINE =
            "Veuillez considerer l'activation la connection pour ameliorer l'experience !";

    /**
     * This is the service whose shadow the tests change, so start() and DetectConnection see the
     * network the test chose.
     */
    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * The result is a Wi-Fi network that is always available but counts as connected only for
     * CONNECTED. DISCONNECTED therefore gives an active network that is not connected, which is a
     * different case from having no network at all.
     */
    private static void setNetwork(NetworkInfo.DetailedState state) {
        shadowOf(connectivity()).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(state,
                ConnectivityManager.TYPE_WIFI, 0, true, state == NetworkInfo.DetailedState.CONNECTED));
    }

    /**
     * Resolving the launcher intent also checks that the manifest launches MainActivity. setup()
     * runs the lifecycle through resume, so views, clients and listeners exist before any
     * assertion.
     */
    private static MainActivity start() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    private static WebView view(MainActivity activity, int id) {
        return activity.findViewById(id);
    }

    /** Sends touch events to the page's listener, which leaves each one to the page. */
    private static void touch(MainActivity activity, int count) {
        WebView page = view(activity, R.id.webview);
        // The listener is read from the shadow because the tests need to call it directly.
        View.OnTouchListener listener = shadowOf(page).getOnTouchListener();
        for (int n = 0; n < count; n++) {
            long now = SystemClock.uptimeMillis();
            MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 1, 1, 0);
            assertFalse(listener.onTouch(page, event));
        }
    }

    @Test
    public void launcherStartsMainActivityWithItsPage() {
        MainActivity activity = start();
        String page = shadowOf(view(activity, R.id.webview)).getLastLoadedUrl();
        System.out.println(activity.getClass().getName() + " shows " + page);
        // With a network present, the main page is the bundled asset index.html.
        assertEquals("file:///android_asset/index.html", page);
    }

    @Test
    public void bannerLoadsOnlineAndIsGoneOffline() {
        WebView online = view(start(), R.id.webviewAds);
        // No network was set here, so the banner loads on the default shadowed network, which the
        // activity treats as connected.
        assertEquals("https://ads.example/banner_ads", shadowOf(online).getLastLoadedUrl());
        assertTrue(online.getSettings().getJavaScriptEnabled());
        assertTrue(online.getSettings().getDomStorageEnabled());

        // A second activity started in the same test sees no network, so its banner is hidden and
        // never loaded.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        WebView offline = view(start(), R.id.webviewAds);
        assertEquals(View.GONE, offline.getVisibility());
        assertNull(shadowOf(offline).getLastLoadedUrl());
        assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void popUpShowsOnceOnThe799thTouchAndItsButtonClosesIt() {
        MainActivity activity = start();
        WebView pop = view(activity, R.id.webviewPop);
        View close = activity.findViewById(R.id.btClosPW);
        touch(activity, 798);
        assertEquals(View.INVISIBLE, pop.getVisibility());
        assertEquals(View.INVISIBLE, close.getVisibility());
        assertNull(shadowOf(pop).getLastLoadedUrl());

        // This single touch brings the total to 798 + 1 = 799.
        touch(activity, 1);
        assertEquals(View.VISIBLE, pop.getVisibility());
        assertEquals(View.VISIBLE, close.getVisibility());
        assertEquals("https://ads.example/full_ads", shadowOf(pop).getLastLoadedUrl());
        assertTrue(pop.getSettings().getJavaScriptEnabled());
        assertTrue(pop.getSettings().getDomStorageEnabled());
        assertEquals("Ce sont des annonces, je suis desole, ceci est une application gratuite.",
                ShadowToast.getTextOfLatestToast());

        close.performClick();
        assertEquals(View.INVISIBLE, pop.getVisibility());
        assertEquals(View.INVISIBLE, close.getVisibility());
        assertEquals("Merci Pour Votre Compréhension", ShadowToast.getTextOfLatestToast());

        // After this the total is 799 + 1000 = 1799, which passes 1598. A pop-up repeating every
        // 799 touches would therefore have reopened.
        touch(activity, 1000);
        assertEquals(View.INVISIBLE, pop.getVisibility());
    }

    @Test
    public void popUpStaysHiddenOfflineAndIsNotRetried() {
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        MainActivity activity = start();
        WebView pop = view(activity, R.id.webviewPop);
        // Clearing toasts drops the one from startup, so the offline toast checked below must come
        // from the 799th touch itself.
        ShadowToast.reset();
        touch(activity, 799);
        assertEquals(View.INVISIBLE, pop.getVisibility());
        assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast());

        // Reconnecting and then touching up to 1799 does not show the pop-up, so the single chance
        // was used up while offline.
        setNetwork(NetworkInfo.DetailedState.CONNECTED);
        touch(activity, 1000);
        assertEquals(View.INVISIBLE, pop.getVisibility());
        assertNull(shadowOf(pop).getLastLoadedUrl());
    }

    @Test
    public void linksAreRouted() {
        MainActivity activity = start();
        WebView page = view(activity, R.id.webview);
        WebViewClient client = shadowOf(page).getWebViewClient();

        // The tel link opens the dialer through ACTION_DIAL and returns true, so the WebView loads
        // nothing itself.
        assertTrue(client.shouldOverrideUrlLoading(page, "tel:+33100000000"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+33100000000", dial.getDataString());

        assertTrue(client.shouldOverrideUrlLoading(page, "mailto:contact@example.com"));
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:contact@example.com", mail.getDataString());

        // The link is rebuilt from the fragment's scheme and the host and path, with the percent
        // escape decoded into a space.
        assertTrue(client.shouldOverrideUrlLoading(page,
                "intent://example.com/a%20b#Intent;scheme=http;package=x;end"));
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://example.com/a b", web.getDataString());

        // Without the trailing intent fragment, the call returns false and starts no activity, so
        // the WebView handles the URL.
        assertFalse(client.shouldOverrideUrlLoading(page, "intent://example.com/?scheme=http"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Other web URLs are loaded into the same WebView, and true is returned.
        assertTrue(client.shouldOverrideUrlLoading(page, "https://example.com/other"));
        assertEquals("https://example.com/other", shadowOf(page).getLastLoadedUrl());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With no app to take them, as on a tablet without a dialer, the links are dropped.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // checkActivities(true) makes the shadow throw when no activity resolves an intent. These
        // calls still return true and start nothing, so an unresolvable link does not crash the
        // client.
        assertTrue(client.shouldOverrideUrlLoading(page, "tel:+33100000000"));
        assertTrue(client.shouldOverrideUrlLoading(page, "mailto:contact@example.com"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backGoesThroughPageHistoryThenFinishes() {
        MainActivity activity = start();
        WebView page = view(activity, R.id.webview);
        // Two history entries mean exactly one step back is possible.
        shadowOf(page).pushEntryToHistory("file:///android_asset/index.html");
        shadowOf(page).pushEntryToHistory("https://example.com/other");

        activity.onBackPressed();
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertEquals("file:///android_asset/index.html", page.getUrl());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // The count stays at 1 because, with no history left, back finishes the activity instead
        // of calling goBack.
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void connectionNeedsAnActiveConnectedNetwork() {
        Context app = RuntimeEnvironment.getApplication();
        setNetwork(NetworkInfo.DetailedState.CONNECTED);
        // A check returns true only when an active network exists and reports itself connected.
        assertTrue(DetectConnection.checkInternetConnection(app));

        setNetwork(NetworkInfo.DetailedState.DISCONNECTED);
        assertFalse(DetectConnection.checkInternetConnection(app));

        shadowOf(connectivity()).setActiveNetworkInfo(null);
        // Having no active network at all also gives false.
        assertFalse(DetectConnection.checkInternetConnection(app));
    }
}
