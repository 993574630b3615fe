package com.jaltevik.tws;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebResourceResponse;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

/**
 * Blocks requests to the ad and tracker hosts listed in res/raw/ad_hosts.txt, one host a line.
 */
public class AdBlocker {
    private static final Set<String> AD_HOSTS = new HashSet<>();

    public static void init(Context context) {
        // Each MainActivity runs init; the list is read once.
        if (!AD_HOSTS.isEmpty()) {
            return;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(R.raw.ad_hosts), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (!line.isEmpty()) {
                    AD_HOSTS.add(line.toLowerCase());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the URL's host, or a domain above it, is listed.
     */
    public static boolean isAd(String url) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase();
        while (true) {
            if (AD_HOSTS.contains(host)) {
                return true;
            }
            int dot = host.indexOf('.');
            if (dot < 0) {
                return false;
            }
            host = host.substring(dot + 1);
        }
    }

    public static WebResourceResponse createEmptyResource() {
        return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream(new byte[0]));
    }
}
