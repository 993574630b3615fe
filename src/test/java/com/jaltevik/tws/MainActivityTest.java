/*
 * Robolectric tests that drive MainActivity and its WebView without a device, then check what the
 * user would see. Each test gets a freshly set-up activity. It then reaches the static
 * MainActivity.WV and spinner and calls the WebView's client callbacks directly, or clicks toolbar
 * and drawer menu items, or presses back. Results are read from shadows: the last URL loaded, the
 * current WebViewClient, the latest toast or dialog, and the next started intent. The drawer has
 * no real frames here, so settleDrawer must run before checking its open state after an animated
 * change.
 */
package com.jaltevik.tws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Base URL the assertions compare against; launch, going home and the drawer links are all
     * expected to load it or paths under it.
     */
    private static final String HOME = "https://manga-site.example/";
    private MainActivity activity;

    @Before
    public void launch() {
        // setup() runs create, start and resume, so onCreate has already loaded the first page and
        // set the clients before any test body runs.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private String loaded() {
        // The shadow records every loadUrl argument, including injected javascript: URLs, so this
        // can return script rather than a page.
        return shadowOf(MainActivity.WV).getLastLoadedUrl();
    }

    private WebViewClient client() {
        // Reads the client currently installed, so calling it again after a navigation can return
        // a different object.
        return shadowOf(MainActivity.WV).getWebViewClient();
    }

    private void pick(int drawerItem) {
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        // Flag 0 routes the call through the navigation menu's selection listener, just as a tap
        // would.
        menu.performIdentifierAction(drawerItem, 0);
        settleDrawer();
    }

    /** Plays the frames that move the drawer on a device: Robolectric draws none. */
    private void settleDrawer() {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Each round moves the main looper clock 16 ms, one frame at about 60 fps, and lets the
        // drawer's scroller step; 60 rounds cover about 0.96 s.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    @Test
    public void launchShowsToolbarAndLoadsHomeWithAds() throws Exception {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertNotNull(activity.getSupportActionBar());
        assertNotNull("drawer toggle", toolbar.getNavigationIcon());
        assertEquals(HOME, loaded());
        assertEquals(View.VISIBLE, MainActivity.spinner.getVisibility());
        // The installed client is a subclass of a class whose simple name is HomeWebViewClient, so
        // the superclass name is compared, not the client's own.
        assertEquals("HomeWebViewClient", client().getClass().getSuperclass().getSimpleName());
        assertTrue(((AdView) activity.findViewById(R.id.adView)).isLoading());
        // interstitialAd is private, so it is read by reflection to check that an ad load was
        // started.
        Field interstitial = MainActivity.class.getDeclaredField("interstitialAd");
        interstitial.setAccessible(true);
        assertTrue(((InterstitialAd) interstitial.get(activity)).isLoading());
        // ShadowToast keeps the most recent toast, so null means none was shown during setup.
        assertNull("no error toast from onCreate", ShadowToast.getLatestToast());
    }

    @Test
    public void pageFeedback() {
        WebViewClient home = client();
        // A load that starts and finishes with no error hides the spinner and shows the WebView.
        home.onPageStarted(MainActivity.WV, HOME, null);
        home.onPageFinished(MainActivity.WV, HOME);
        assertEquals(View.GONE, MainActivity.spinner.getVisibility());
        assertEquals(View.VISIBLE, MainActivity.WV.getVisibility());

        // A stylesheet resource makes the client inject a javascript: URL; the check only looks
        // for the prefix and a class name the script contains.
        home.onLoadResource(MainActivity.WV, HOME + "style.css");
        assertTrue(loaded().startsWith("javascript:") && loaded().contains("col-md-6"));

        home.onPageStarted(MainActivity.WV, HOME, null);
        // An error reported between start and finish leaves the WebView hidden after the finish
        // and shows a connection toast.
        home.onReceivedError(MainActivity.WV, -2, "offline", HOME);
        home.onPageFinished(MainActivity.WV, HOME);
        assertEquals(View.GONE, MainActivity.WV.getVisibility());
        assertEquals("Please check your Internet connection", ShadowToast.getTextOfLatestToast());

        // A one-element array lets the anonymous handler set a flag the test can read, because
        // captured locals must be effectively final.
        boolean[] cancelled = {false};
        home.onReceivedSslError(MainActivity.WV, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, null);
        assertTrue(cancelled[0]);

        WebChromeClient chrome = shadowOf(MainActivity.WV).getWebChromeClient();
        // True means the chrome client handled each dialog itself; the prompt gets no string
        // answer.
        assertTrue(chrome.onJsAlert(MainActivity.WV, HOME, "hi", new JsResult(result -> { })));
        assertTrue(chrome.onJsConfirm(MainActivity.WV, HOME, "ok?", new JsResult(result -> { })));
        JsPromptResult prompt = new JsPromptResult(result -> { });
        assertTrue(chrome.onJsPrompt(MainActivity.WV, HOME, "name?", "x", prompt));
        assertNull(prompt.getStringResult());
    }

    @Test
    public void offlinePagesComeFromTheCache() {
        // The default cache mode holds while a network is present.
        assertEquals(WebSettings.LOAD_DEFAULT, MainActivity.WV.getSettings().getCacheMode());
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, loadPage treats the device as offline and switches to
        // cache-else-network.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.loadPage(HOME + "manga/");
        assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, MainActivity.WV.getSettings().getCacheMode());
    }

    @Test
    public void linksGoThroughMainCodeFromHomeThenLoadInPlace() {
        WebViewClient home = client();
        // True means the home client handled the link itself: it loads the URL and installs a
        // PageWebViewClient.
        assertTrue(home.shouldOverrideUrlLoading(MainActivity.WV, HOME + "manga/one/"));
        assertEquals(HOME + "manga/one/", loaded());
        WebViewClient page = client();
        assertEquals("PageWebViewClient", page.getClass().getSuperclass().getSimpleName());

        // Links followed from the page client also load in place, and the same client instance
        // stays installed.
        assertTrue(page.shouldOverrideUrlLoading(MainActivity.WV, HOME + "manga/one/1/"));
        assertEquals(HOME + "manga/one/1/", loaded());
        assertSame(page, client());
    }

    @Test
    public void toolbarMenuGoesHomeAndSharesThePage() {
        activity.loadPage(HOME + "news/");
        // Going home resets the title and loads HOME even though a news page was showing.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.homee));
        assertEquals(activity.getString(R.string.home), activity.getSupportActionBar().getTitle());
        assertEquals(HOME, loaded());

        assertTrue(shadowOf(activity).clickMenuItem(R.id.shareid));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is two spaces followed by the page loaded last, which is HOME after
        // going home.
        assertEquals("  " + HOME, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void drawerItems() {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        // Passing false opens without animation, so the drawer is open at once.
        drawer.openDrawer(Gravity.START, false);

        // Picking a group item toggles its sub-items and the arrow in its title while the drawer
        // stays open; a second pick collapses it.
        pick(R.id.almangawlfsool);
        assertTrue(menu.findItem(R.id.almangallist).isVisible() && menu.findItem(R.id.newstfsool).isVisible());
        assertEquals("المانجا والفصول ⇓", menu.findItem(R.id.almangawlfsool).getTitle().toString());
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        pick(R.id.almangawlfsool);
        assertFalse(menu.findItem(R.id.almangallist).isVisible());
        assertEquals("المانجا والفصول ➯", menu.findItem(R.id.almangawlfsool).getTitle().toString());

        pick(R.id.myacount);
        assertTrue(menu.findItem(R.id.lastreaded).isVisible());
        assertEquals("حسابى ⇓", menu.findItem(R.id.myacount).getTitle().toString());

        // A navigating item sets the title, loads a page under HOME and closes the drawer, which
        // is why pick settles the drawer first.
        pick(R.id.newss);
        assertEquals(activity.getString(R.string.newss), activity.getSupportActionBar().getTitle());
        assertTrue(loaded().startsWith(HOME + "%D8%A7"));
        assertFalse(drawer.isDrawerOpen(Gravity.START));

        // Account pages load and show a login notice; after the reset, a second account item shows
        // no toast, so the notice appears once.
        pick(R.id.favourit);
        assertEquals(HOME + "profile/?tab=favorites", loaded());
        assertEquals("يجب تسجيل الدخول اولا للوصول الى صفحات الحساب", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        pick(R.id.lastreaded);
        assertNull("the login notice shows once", ShadowToast.getLatestToast());

        pick(R.id.devoWeb);
        assertEquals("https://www.facebook.com/examplepage/",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // The chat item starts Main2Activity, which is then built from that same intent to check
        // its page and WebView settings.
        pick(R.id.chating);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), chat.getComponent().getClassName());

        Robolectric.buildActivity(Main2Activity.class, chat).setup();
        assertEquals("https://chatroom.example/", shadowOf(Main2Activity.WV).getLastLoadedUrl());
        WebSettings settings = Main2Activity.WV.getSettings();
        assertTrue(settings.getJavaScriptEnabled() && settings.getDomStorageEnabled()
                && settings.getBuiltInZoomControls());
    }

    @Test
    public void backClosesDrawerThenGoesBackThenAsksBeforeExit() {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START, false);
        // With the drawer open, back only closes it and never calls goBack.
        activity.onBackPressed();
        settleDrawer();
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertEquals(0, shadowOf(MainActivity.WV).getGoBackInvocations());

        // With history, back goes back in the WebView rather than asking to exit.
        shadowOf(MainActivity.WV).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(MainActivity.WV).getGoBackInvocations());

        shadowOf(MainActivity.WV).setCanGoBack(false);
        activity.onBackPressed();
        // With no history, back shows a dialog; the negative button opens a link and keeps the
        // activity running, and idle() runs the posted click work.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.mangareader",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // The positive button finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherPublicCalls() {
        // The image notice toasts on the first call only; after the reset, a second call shows
        // nothing.
        activity.showImageTapNotice();
        assertEquals("يمكنك الضغط على الصورة ", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        activity.showImageTapNotice();
        assertNull(ShadowToast.getLatestToast());

        assertTrue(activity.isConnectedToInternet());
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connectivity is cut here through the default-network flag, not the active network info,
        // and isConnectedToInternet follows that flag.
        shadowOf(cm).setDefaultNetworkActive(false);
        assertFalse(activity.isConnectedToInternet());

        // chat() loads its URL into the main WebView and leaves JavaScript enabled.
        activity.chat();
        assertEquals("http://chat.example/", loaded());
        assertTrue(MainActivity.WV.getSettings().getJavaScriptEnabled());
    }
}
