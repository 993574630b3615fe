/*
 * Shows one web page in a WebView: onCreate inflates the layout, keeps the WebView in a static
 * field, then chat enables zoom, JavaScript, plugins and DOM storage and loads the page.
 */
package com.jaltevik.tws;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class Main2Activity extends AppCompatActivity {

    public static WebView WV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        WV = findViewById(R.id.viewchat);
        // This must follow findViewById, because chat reads WV and would throw on null.
        chat();
    }

    public void chat(){
        WV.getSettings().setBuiltInZoomControls(true);
        WV.getSettings().setJavaScriptEnabled(true);
        WV.getSettings().setPluginState(WebSettings.PluginState.ON);
        WV.getSettings().setDomStorageEnabled(true);
        WV.loadUrl("https://chatroom.example/");
    }
}
