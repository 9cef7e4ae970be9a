/*
 * Shows one web page in a WebView under a toolbar. onCreate reads the "url" and "title" extras
 * from the starting Intent and sets the toolbar title and a back icon that finishes the activity.
 * It then clears the WebView's cache and history, enables JavaScript and calls loadPage.
 */
package com.talterio.english.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;

import com.talterio.english.R;

public class WebActivity extends Activity{

    private WebView webView;

    private String url, title;

    public void loadPage() {
        // A missing "url" extra leaves the WebView blank instead of failing.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Intent intent = getIntent();
        url = intent.getStringExtra("url");

        title = intent.getStringExtra("title");

        Toolbar mToolbar = findViewById(R.id.tool);
        mToolbar.setNavigationIcon(R.drawable.search_back);
        mToolbar.setTitle(title);
        mToolbar.setTitleTextColor(ResourcesCompat.getColor(getResources(), R.color.text_color, null));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView = findViewById(R.id.webView);
        // clearCache(true) also removes the disk cache, so each opening fetches the page again.
        webView.clearCache(true);
        webView.clearHistory();

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);

        loadPage();
    }
}
