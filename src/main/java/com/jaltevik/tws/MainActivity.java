/*
 * Runs the app's single screen: a WebView browser for one site, with a navigation drawer, a
 * toolbar menu, banner and interstitial ads, and push-notification handling. onCreate stores the
 * views in static fields, loads the home page, builds the broadcast receiver, and then passes the
 * launch intent to onNewIntent so a notification link can open a page. Drawer and menu choices go
 * to loadPage or loadHomePage. Each of these reapplies the WebView settings and installs a client
 * that replaces ad requests through AdBlocker and removes page elements with injected JavaScript.
 * Both clients share WV, spinner and the isPageError flag, which onPageStarted clears,
 * onReceivedError sets and onPageFinished reads. The receiver is registered in onResume and
 * removed in onPause, so pushes reach it only while the screen is in the foreground.
 */
package com.jaltevik.tws;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.support.design.widget.NavigationView;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import im.delight.android.webview.AdvancedWebView;

import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Implementing the drawer listener lets onCreate pass this activity to
 * setNavigationItemSelectedListener, so every drawer tap arrives in onNavigationItemSelected.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    public static ScrollView scr;
    private AdView mAdView;
    private InterstitialAd interstitialAd;
    public static URL embededURL;
    /**
     * Assigned in onCreate and used by both load methods, chat, and both web clients; since it is
     * static, a newer MainActivity instance overwrites it with its own view.
     */
    public static AdvancedWebView WV;
    public static Date currentTime;
    boolean menuVisible;
    int color = 0xffffff;
    public NotificationManager notificationManager;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    public static String message;
    public static String curr_url;
    ExpandableListAdapter mMenuAdapter;
    public static PackageManager packageManager;
    public static String link;
    public static String title;
    public ExpandableListView expandableList;
    NavigationView navigationView;
    /**
     * Shown by each load method and by shouldOverrideUrlLoading, and hidden again in
     * onPageFinished of whichever client is installed.
     */
    public static ProgressBar spinner;
    /**
     * Runs during object construction, before onCreate; the result is only used to show the
     * contact dialog from the drawer.
     */
    FragmentManager manager = getFragmentManager();

    Menu menu;
    /**
     * Per-load error flag: onPageStarted resets it to false, onReceivedError sets it, and
     * onPageFinished hides the WebView when it is still true.
     */
    boolean isPageError = false;

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            setTheme(R.style.AppTheme);

            super.onCreate(savedInstanceState);
            // AdBlocker.init is given the activity here, before loadHomePage below installs the
            // first client that asks AdBlocker.isAd about each request.
            AdBlocker.init(this);
            setContentView(R.layout.activity_main);

        } catch (Exception e) {
            Toast.makeText(this, "" + e.toString(), Toast.LENGTH_SHORT).show();

        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        WV = findViewById(R.id.webView1);
        findViewById(R.id.drawer_layout).requestFocus();
        scr = findViewById(R.id.scr);
        packageManager = this.getPackageManager();
        spinner = findViewById(R.id.circular_progress);

        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's navigation icon to the drawer; syncState then sets the
        // icon to match whether the drawer is currently open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // This must come after WV and spinner are assigned, because loadHomePage uses both
        // immediately.
        loadHomePage("https://manga-site.example/");
        LayoutInflater inflater = getLayoutInflater();
        inflater.inflate(R.layout.toast,
                findViewById(R.id.toast_layout_root));

        // Built here but registered only in onResume, so no broadcast is handled until the
        // activity is resumed.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                // onResume also registers this receiver for registrationComplete, and such intents
                // fall through this check with no effect.
                if (intent.getAction().equals("pushNotification")) {
                    message = intent.getStringExtra("message");

                    try {


                        // The title is fixed, and the received message is passed as
                        // showNotification's second argument, which becomes the webURL extra and
                        // the expanded text.
                        showNotification("MangaApp", message);

                    } catch (Exception e) {

                        Toast.makeText(getApplicationContext(), "" + e.toString(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
        // Handles the intent that started this activity, so tapping a notification that creates a
        // fresh activity still opens its webURL; because this runs after loadHomePage, that page
        // replaces the home page load.
        onNewIntent(getIntent());

        // إعلان الشاشة الرئيسية
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");

        mAdView = findViewById(R.id.adView);
        final AdRequest adRequest = new AdRequest.Builder().build();
        // The banner that is loaded is the AdView from the layout, found by R.id.adView.
        mAdView.loadAd(adRequest);
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        // ------الاعلان البيني
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        // This first request is the launch ad; the listener below shows it as soon as it finishes
        // loading.
        interstitialAd.loadAd(new AdRequest.Builder().build());

        // The launch ad is shown once its load has finished. A new ad is requested after each
        // close, so the next showInterstitialAd call can find one already loaded.
        interstitialAd.setAdListener(new AdListener() {
            // Lives in this listener object, so only the first ad loaded for this activity
            // instance is shown automatically; later loads from onAdClosed are kept until
            // showInterstitialAd finds them.
            boolean launchAdShown;

            @Override
            public void onAdLoaded() {
                if (!launchAdShown) {
                    launchAdShown = true;
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdClosed() {
                // request a new ad when previous ad closed
                interstitialAd.loadAd(new AdRequest.Builder().build());

            }
        });
        // Suppress JavaScript alert, confirm and prompt dialogs
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // cancel reports the dialog as dismissed to the page, and returning true keeps
                // WebView from showing its own dialog.
                result.cancel();
                return true;
            }
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                // For confirm, cancel makes the page's confirm() return false.
                result.cancel();
                return true;
            }
            @Override
            public boolean onJsPrompt(WebView view,
                                      String url,
                                      String message,
                                      String defaultValue,
                                      JsPromptResult result) {
                // For prompt, cancel makes the page's prompt() return null, as if the user
                // dismissed it.
                result.cancel();
                return true;
            }
        };

// Set web chrome client
        WV.setWebChromeClient(webChromeClient);

    }
    //للاعلان البيني
    public void showInterstitialAd() {
        // Called after most drawer page loads; when no ad has finished loading yet, nothing is
        // shown and the tap only writes a log line.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }

    }

    /**
     * Reached from onCreate and, because the notification intent sets FLAG_ACTIVITY_SINGLE_TOP,
     * when a notification is tapped while this activity is on top. Only an http or https webURL
     * extra is loaded. A missing extra or another scheme, such as file:, is ignored and leaves the
     * current page.
     */
    @Override
    protected void onNewIntent(Intent intent) {

        String webUrl = intent.getStringExtra("webURL");
        if (webUrl != null && isWebUrl(webUrl)) {
            loadPage(webUrl);
        }


    }

    private static boolean isWebUrl(String url) {
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * Tapping the notification reopens this activity with the webURL extra, which onNewIntent
     * turns into a loadPage call. Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent
     * and swaps in the newest extras. The fixed id 1 makes each new notification replace the
     * previous one.
     */
    private void showNotification(String message, String url) {

        Intent intent = new Intent(getBaseContext(), MainActivity.class);


        intent.putExtra("webURL", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                getBaseContext(),
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );


        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getBaseContext());

        builder.setAutoCancel(true)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                        R.drawable.logoiconnmaindit))
                .setSmallIcon(R.drawable.logoiconnmaindit)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(url))
                .setWhen(System.currentTimeMillis())
                .setColor(color)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setSound(alarmSound)
                .setContentTitle(message)
                .setContentText(MyFirebaseMessagingService.url)
                .setContentIntent(resultPendingIntent);


        notificationManager = (NotificationManager) getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);

        int notiId = 1;
        notificationManager.notify(notiId, builder.build());
    }


    /**
     * One unregisterReceiver call removes both filters added in onResume; broadcasts sent while
     * paused are not queued, so they are lost.
     */
    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The same receiver is registered twice, once per action, so it gets both
        // registrationComplete and pushNotification intents.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));
    }

    /**
     * Order of handling: close the left drawer, else the right drawer, else step back in WebView
     * history, and only with no history left ask to exit.
     */
    @Override
    public void onBackPressed() {

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else if (drawer.isDrawerOpen(Gravity.END)) {
            drawer.closeDrawer(Gravity.END);
        } else if (WV.canGoBack()) {
            WV.goBack();
        } else {
            confirmExit();
        }


    }

    /**
     * The positive button finishes the activity; the negative button opens the store listing and
     * leaves the app running behind it.
     */
    public void confirmExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("خروج");
        builder.setIcon(R.drawable.exit);
        builder.setMessage("هل بالفعل تريد الخروج من التطبيق؟");
        builder.setPositiveButton("خروج", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setNegativeButton("تقييم التطبيق", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.mangareader");
                Intent storeIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(storeIntent);

            }
        });

        builder.show();
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * homee swaps back to the home client through loadHomePage; shareid sends the WebView's
     * original URL for the current page, prefixed with two spaces, through a share chooser.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.homee) {
            getSupportActionBar().setTitle(R.string.home);
            loadHomePage("https://manga-site.example/");

            return true;
        } else if (id == R.id.shareid) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "  " + WV.getOriginalUrl());
            startActivity(Intent.createChooser(sharingIntent, "Share App using"));

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The two group headers, almangawlfsool and myacount, only show or hide their child items and
     * change the arrow at the end of their titles. The other items load a page, open another
     * screen or launch an external intent. Returning true marks the tapped item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        menu = navigationView.getMenu();
        int id = item.getItemId();
        if (id == R.id.homealdiwan) {
            getSupportActionBar().setTitle(R.string.homealdiwan);
            loadHomePage("https://manga-site.example/");
            showInterstitialAd();
        } else if (id == R.id.almangawlfsool) {
            // The new state is the opposite of the first child's visibility; for example, if
            // almangallist is visible, menuVisible becomes false, both children are hidden and the
            // header gets the right-pointing arrow.
            menuVisible = !menu.findItem(R.id.almangallist).isVisible();

            try {

                menu.findItem(R.id.almangallist).setVisible(menuVisible);
                menu.findItem(R.id.newstfsool).setVisible(menuVisible);

            } catch (Exception e) {

            }
            if (menuVisible) {
                menu.findItem(R.id.almangawlfsool).setTitle("المانجا والفصول ⇓");
            } else {
                menu.findItem(R.id.almangawlfsool).setTitle("المانجا والفصول ➯");
            }

        } else if (id == R.id.almangallist) {
            getSupportActionBar().setTitle(R.string.almangallist);
            loadPage("https://manga-site.example/manga/");
            showInterstitialAd();
        } else if (id == R.id.newstfsool) {
            getSupportActionBar().setTitle(R.string.newstfsool);
            loadPage("https://manga-site.example/%D9%81%D8%B5%D9%88%D9%84-%D8%A7%D9%84%D9%85%D8%A7%D9%86%D8%AC%D8%A7/");
            showInterstitialAd();
        } else if (id == R.id.newss) {
            getSupportActionBar().setTitle(R.string.newss);
            loadPage("https://manga-site.example/%D8%A7%D9%84%D8%A7%D8%AE%D8%A8%D8%A7%D8%B1/");
            showInterstitialAd();
        } else if (id == R.id.chating) {
            getSupportActionBar().setTitle(R.string.chating);
            startActivity(new Intent(MainActivity.this, Main2Activity.class));

        } else if (id == R.id.comments) {
            getSupportActionBar().setTitle(R.string.comments);
            loadPage("https://manga-site.example/%D8%A7%D9%84%D8%AA%D8%B9%D9%84%D9%8A%D9%82%D8%A7%D8%AA/");
            showInterstitialAd();
        } else if (id == R.id.myacount) {
            // Same toggle as the group above, keyed on mangataddd and applied to the three account
            // children.
            menuVisible = !menu.findItem(R.id.mangataddd).isVisible();

            try {
                menu.findItem(R.id.mangataddd).setVisible(menuVisible);
                menu.findItem(R.id.favourit).setVisible(menuVisible);
                menu.findItem(R.id.lastreaded).setVisible(menuVisible);

            } catch (Exception e) {

            }
            if (menuVisible) {
                menu.findItem(R.id.myacount).setTitle("حسابى ⇓");
            } else {
                menu.findItem(R.id.myacount).setTitle("حسابى ➯");
            }
        } else if (id == R.id.mangataddd) {
            getSupportActionBar().setTitle(R.string.almangallist);
            loadPage("https://manga-site.example/profile/");
            // The three account pages call showLoginNotice, so the login notice appears once, on
            // whichever of them is opened first, and stays off on later launches because the flag
            // is saved in preferences.
            showLoginNotice();
        } else if (id == R.id.favourit) {
            getSupportActionBar().setTitle(R.string.newstfsool);
            loadPage("https://manga-site.example/profile/?tab=favorites");
            showInterstitialAd();
            showLoginNotice();
        } else if (id == R.id.lastreaded) {
            getSupportActionBar().setTitle(R.string.lastreaded);
            loadPage("https://manga-site.example/profile/?tab=watch");
            showLoginNotice();
        } else if (id == R.id.callingus) {
            getSupportActionBar().setTitle(R.string.callingus);
            loadPage("https://manga-site.example/%D8%A7%D8%AA%D8%B5%D9%84-%D8%A8%D9%86%D8%A7/");
            // The contact page loads in the WebView while the contact dialog opens over it through
            // the fragment manager created with the activity.
            new fragPhonEmail().show(manager, "contact");
        } else if (id == R.id.devoWeb) {
            Uri uri1 = Uri.parse("https://www.facebook.com/examplepage/");
            Intent pageIntent = new Intent(Intent.ACTION_VIEW, uri1);
            startActivity(pageIntent);
        } else if (id == R.id.Share) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "ادعوك لتحميل تطبيق MangaApp https://play.google.com/store/apps/details?id=com.example.mangareader");
            startActivity(Intent.createChooser(sharingIntent, "Share App using"));

        } else if (id == R.id.ratee) {
            Uri uri1 = Uri.parse("https://play.google.com/store/apps/details?id=com.example.mangareader");
            Intent storeIntent = new Intent(Intent.ACTION_VIEW, uri1);
            startActivity(storeIntent);
        }
        // Group headers leave the drawer open so the newly shown children can be seen; every other
        // choice closes it.
        if (id != R.id.myacount && id != R.id.almangawlfsool) {
            drawer.closeDrawer(Gravity.START);
        }
        return true;
    }


    /**
     * This loads in the current view and keeps whatever WebViewClient is installed, so ad blocking
     * applies only if loadPage or loadHomePage ran before.
     */
    public void chat() {


        // These settings are set on the WebView's shared settings object, so they stay in effect
        // for later loads until a load method changes them.
        WV.getSettings().setBuiltInZoomControls(true);
        WV.getSettings().setJavaScriptEnabled(true);
        WV.getSettings().setPluginState(WebSettings.PluginState.ON);
        WV.getSettings().setDomStorageEnabled(true);
        WV.loadUrl("http://chat.example/");

    }



    /**
     * Differs from loadHomePage only in installing a PageWebViewClient, which keeps link taps
     * inside itself instead of switching clients.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void loadPage(String url) {
        spinner.setVisibility(View.VISIBLE);
        try {


            WV.setVisibility(View.VISIBLE);
            spinner.setVisibility(View.VISIBLE);
            WebSettings settings = WV.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setLoadWithOverviewMode(true);
            WV.getSettings().setDomStorageEnabled(true);
            WV.getSettings().setDatabaseEnabled(true);
            WV.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            // getDir creates the app-private "database" directory if it is missing, and its path
            // is given to WebView for web databases.
            String databasePath = getDir("database", Context.MODE_PRIVATE).getPath();
            WV.getSettings().setDatabasePath(databasePath);
            // Caps the application cache at 5 * 1024 * 1024 = 5,242,880 bytes.
            WV.getSettings().setAppCacheMaxSize(5 * 1024 * 1024);
            WV.getSettings().setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
            WV.getSettings().setAllowFileAccess(true);
            WV.getSettings().setAppCacheEnabled(true);
            WV.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            // Offline, cached copies are used even when stale and the network is tried only for
            // misses; online, the earlier LOAD_DEFAULT stays in effect.
            if (!isNetworkAvailable()) {
                WV.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }


            WV.loadUrl(url);
            // A new anonymous client is made on each call, so its ad-lookup memo starts empty for
            // each loadPage call, but it persists across link taps handled within this client.
            WV.setWebViewClient(new PageWebViewClient() {

                        // Maps each requested URL to its ad verdict, so AdBlocker.isAd is called
                        // once per distinct URL; for example, a script requested on three pages of
                        // the same session is checked once and then read from the map twice.
                        private Map<String, Boolean> loadedUrls = new HashMap<>();

                        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                        @Override
                        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                            boolean ad;
                            if (!loadedUrls.containsKey(url)) {
                                ad = AdBlocker.isAd(url);
                                loadedUrls.put(url, ad);
                            } else {
                                ad = loadedUrls.get(url);
                            }
                            // A matched ad gets AdBlocker's empty resource instead of its real
                            // content; otherwise the base WebViewClient returns null, which lets
                            // WebView fetch the request normally.
                            return ad ? AdBlocker.createEmptyResource() :
                                    super.shouldInterceptRequest(view, url);
                        }
                    }

            );
        } catch (Exception e) {
            // An exception at any step shows this generic toast and skips the steps after it, so
            // the client may not be replaced.
            Toast.makeText(getApplicationContext(), "Error!!", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Only the presence of the key is checked, not its value: the first call writes it with
     * commit, a synchronous write, and shows the toast, and every later call finds the key and
     * does nothing.
     */
    public void showImageTapNotice(){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (!prefs.contains("FirstTime2")) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("FirstTime2", true);
            editor.commit();

            Toast.makeText(getApplicationContext(), "يمكنك الضغط على الصورة ", Toast.LENGTH_LONG).show();

        }
    }
    public void showLoginNotice(){
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            // This shows a one-time notice using the same rule as showImageTapNotice, under its own
            // key.
            if (!prefs.contains("FirstTime1")) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("FirstTime1", true);
                editor.commit();

                Toast.makeText(getApplicationContext(), "يجب تسجيل الدخول اولا للوصول الى صفحات الحساب", Toast.LENGTH_LONG).show();

            }


    }

    /**
     * Same settings as loadPage, but it installs a HomeWebViewClient, whose first link tap hands
     * over to loadPage and so replaces this client.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void loadHomePage(String url) {
        spinner.setVisibility(View.VISIBLE);
        try {


            WV.setVisibility(View.VISIBLE);
            spinner.setVisibility(View.VISIBLE);
            WebSettings settings = WV.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setLoadWithOverviewMode(true);
            WV.getSettings().setDomStorageEnabled(true);
            WV.getSettings().setDatabaseEnabled(true);
            WV.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            String databasePath = getDir("database", Context.MODE_PRIVATE).getPath();
            WV.getSettings().setDatabasePath(databasePath);
            WV.getSettings().setAppCacheMaxSize(5 * 1024 * 1024);
            WV.getSettings().setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
            WV.getSettings().setAllowFileAccess(true);
            WV.getSettings().setAppCacheEnabled(true);
            WV.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            if (!isNetworkAvailable()) {
                WV.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }

            WV.loadUrl(url);
            // Same per-client ad memo as in loadPage; it is discarded as soon as the first link
            // tap switches to a PageWebViewClient.
            WV.setWebViewClient(new HomeWebViewClient() {
                        private Map<String, Boolean> loadedUrls = new HashMap<>();

                        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                        @Override
                        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                            boolean ad;
                            if (!loadedUrls.containsKey(url)) {
                                ad = AdBlocker.isAd(url);
                                loadedUrls.put(url, ad);
                            } else {
                                ad = loadedUrls.get(url);
                            }
                            return ad ? AdBlocker.createEmptyResource() :
                                    super.shouldInterceptRequest(view, url);
                        }
                    }

            );
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error!!", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Returns true if any network is connected, not just the active one; a null service or a null
     * network list returns false.
     */
    public boolean isConnectedToInternet() {
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }

            }
        }
        return false;
    }

    /**
     * Looks only at the active network; no active network, or one that is not connected, returns
     * false, and loadPage and loadHomePage then switch to cache-first mode.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Client for the home page: link taps leave through loadPage, and while installed it also
     * removes the "col-md-6" element that PageWebViewClient leaves in place.
     */
    private class HomeWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // loadPage replaces this client with a PageWebViewClient. Returning true stops
            // WebView from also loading the URL itself.
            spinner.setVisibility(View.VISIBLE);
            loadPage(url);
            return true;
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
                // isPageError is cleared in onPageStarted and set by onReceivedError, so it
                // reflects only the current load. Once hidden, WV becomes visible again only when
                // loadPage or loadHomePage runs.
                if(isPageError)
                {
                    // The WebView is hidden, not cleared, so the failed page stays behind it until
                    // a load method makes it visible again.
                    WV.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Please check your Internet connection", Toast.LENGTH_LONG).show();
                }
            spinner.setVisibility(View.GONE);


        }

        // Strip site navigation, header and footer elements from the page
        public void onLoadResource(WebView view, String url) {
            // WebView calls this for each resource a page loads, so these scripts run many times
            // per page. getElementsByClassName with a space-separated list matches only elements
            // that have all of those classes, and each run removes just the first match, so
            // repeated runs can remove later matches one by one. A script that finds no match
            // fails inside the page; the catch only sees exceptions thrown on the Java side.
            try
            {

                WV.loadUrl("javascript:(function() { var head = document.getElementsByClassName('push-menu-btn hidden-md visible-sm visible-xs')[0];head.parentNode.removeChild(head);})()");
                WV.loadUrl("javascript:(function() { var head = document.getElementsByClassName('logo')[0];head.parentNode.removeChild(head);})()");
                WV.loadUrl("javascript:(function() { var head = document.getElementsByClassName('carousel-custom-caption')[0];head.parentNode.removeChild(head);})()");
                WV.loadUrl("javascript:(function() { var head = document.getElementsByClassName('container-fluid')[0];head.parentNode.removeChild(head);})()");
                WV.loadUrl("javascript:(function() { var head = document.getElementsByClassName('carousel-indicators')[0];head.parentNode.removeChild(head);})()");
                WV.loadUrl("javascript:(function() { var head = document.getElementsByClassName('section-onemovie carousel slide')[0];head.parentNode.removeChild(head);})()");
                WV.loadUrl("javascript:(function() { var head = document.getElementsByTagName('footer')[0];head.parentNode.removeChild(head);})()");
                WV.loadUrl("javascript:(function() { var head = document.getElementsByClassName('col-md-6')[0];head.parentNode.removeChild(head);})()");

            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        /**
         * Runs at the start of each page load, so an error from the previous page cannot hide the
         * new one.
         */
        @Override
        public void onPageStarted (WebView view, String url, Bitmap favicon) {
            isPageError = false;
        }
        /**
         * This is the older callback signature; the newer overload's default implementation
         * forwards only main-frame errors to it, so a failed image or script alone does not set
         * the flag.
         */
        @Override
        public void onReceivedError (WebView view,
                                     int errorCode,
                                     String description,
                                     String failingUrl) {
            isPageError=true;
        }
        /**
         * No dialog is shown to the user; the request with the bad certificate just stops, and the
         * null-handler branch defers to the base implementation.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError err) {
            if (handler != null){
                handler.cancel(); // Do not load pages with certificate errors
            }
            else{
                super.onReceivedSslError(view, null, err);
            }
        }
    }

    /**
     * This is the client for pages opened through loadPage. It strips the same elements as
     * HomeWebViewClient except "col-md-6".
     */
    private class PageWebViewClient extends WebViewClient {
        /**
         * Loads the link in the same WebView and keeps this client installed, so its ad memo
         * carries over from page to page.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            spinner.setVisibility(View.VISIBLE);
            view.loadUrl(url);
            return true;
        }
        /**
         * Same handling as HomeWebViewClient.onPageFinished: a flagged load hides the WebView and
         * shows the connection toast, and the spinner is hidden in every case.
         */
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

                if(isPageError)
                {
                    WV.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Please check your Internet connection", Toast.LENGTH_LONG).show();
                }


            spinner.setVisibility(View.GONE);

        }
        // Strip site navigation, header and footer elements from the page
        public void onLoadResource(WebView view, String url) {
            // Same repeated injection as in HomeWebViewClient, with seven scripts instead of
            // eight; each one removes the first remaining matching element every time a resource
            // loads.
            try
            {

                WV.loadUrl("javascript:(function() { var head = document.getElementsByClassName('push-menu-btn hidden-md visible-sm visible-xs')[0];head.parentNode.removeChild(head);})()");
                WV.loadUrl("javascript:(function() { var head = document.getElementsByClassName('logo')[0];head.parentNode.removeChild(head);})()");
                WV.loadUrl("javascript:(function() { var head = document.getElementsByClassName('carousel-custom-caption')[0];head.parentNode.removeChild(head);})()");
                WV.loadUrl("javascript:(function() { var head = document.getElementsByClassName('container-fluid')[0];head.parentNode.removeChild(head);})()");
                WV.loadUrl("javascript:(function() { var head = document.getElementsByClassName('carousel-indicators')[0];head.parentNode.removeChild(head);})()");
                WV.loadUrl("javascript:(function() { var head = document.getElementsByClassName('section-onemovie carousel slide')[0];head.parentNode.removeChild(head);})()");
                WV.loadUrl("javascript:(function() { var head = document.getElementsByTagName('footer')[0];head.parentNode.removeChild(head);})()");

            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        /**
         * Clears the shared flag at the start of each load made while this client is installed.
         */
        @Override
        public void onPageStarted (WebView view, String url, Bitmap favicon) {
            isPageError = false;
        }
        /**
         * Same older-signature error callback as in HomeWebViewClient; it sets the flag that
         * onPageFinished reads.
         */
        @Override
        public void onReceivedError (WebView view,
                                     int errorCode,
                                     String description,
                                     String failingUrl) {
            isPageError=true;
        }
        /**
         * Same certificate handling as HomeWebViewClient: the request is cancelled without asking
         * the user.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError err) {
            if (handler != null){
                handler.cancel(); // Do not load pages with certificate errors
            }
            else{
                super.onReceivedSslError(view, null, err);
            }
        }

    }

}
