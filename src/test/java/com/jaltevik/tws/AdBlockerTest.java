/*
 * Checks the ad filter twice: once through the web client that MainActivity installs, and once
 * through AdBlocker.isAd directly. Each test launches the activity first, because that launch
 * reads the host list into AdBlocker's static set.
 */
package com.jaltevik.tws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdBlockerTest {

    @Test
    public void launchedClientBlocksListedHostsAndLetsTheSiteThrough() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        WebViewClient client = shadowOf(MainActivity.WV).getWebViewClient();

        WebResourceResponse blocked = client.shouldInterceptRequest(MainActivity.WV, "https://doubleclick.net/ad.js");
        assertNotNull(blocked);
        // A blocked request gets an empty body, so the first read already returns end of stream
        // (-1).
        assertEquals(-1, blocked.getData().read());
        // The subdomain is caught because isAd drops one leading label per loop until the listed
        // parent domain matches.
        assertNotNull(client.shouldInterceptRequest(MainActivity.WV, "https://stats.g.doubleclick.net/collect?v=1"));
        assertNull(client.shouldInterceptRequest(MainActivity.WV, "https://manga-site.example/style.css"));
    }

    @Test
    public void ruleEdges() {
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse("no host", AdBlocker.isAd("about:blank"));
        // Only whole labels are cut, so notdoubleclick.net steps to net and never equals the
        // listed name.
        assertFalse("only ends with a listed name", AdBlocker.isAd("https://notdoubleclick.net/"));
        assertTrue("host names ignore case", AdBlocker.isAd("https://Ads.DoubleClick.NET/x"));
    }
}
