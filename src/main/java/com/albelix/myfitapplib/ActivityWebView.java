package com.albelix.myfitapplib;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.albelix.ljmusport.R;
import com.albelix.module.Module;
import com.albelix.module.WebModule;
import com.albelix.utils.BaseActivity;

import org.parceler.Parcels;

/**
 * The in-app web page of a web module (or of a page a screen wraps in a WebModule: payment,
 * registration, a link): the module comes under "Module_PARCEL_KEY", its name is the title and
 * its URL is loaded, with links followed inside the page. Back goes back in the page's history
 * first. A page that ends on an address with a "status" (a payment page: success, failed or
 * aborted) closes the screen and hands its "status", "title" and "message" back to the caller.
 */
public class ActivityWebView extends BaseActivity {

    public WebView webView;
    public WebModule module;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        webView = findViewById(R.id.web_view);

        Parcelable parcel = getIntent().getParcelableExtra("Module_PARCEL_KEY");
        Module wrapped = parcel == null ? null : (Module) Parcels.unwrap(parcel);
        module = wrapped instanceof WebModule ? (WebModule) wrapped : null;
        if (module != null && module.getName() != null) {
            setTitle(module.getName());
        }

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Uri page = Uri.parse(url);
                if (page.isHierarchical() && page.getQueryParameter("status") != null) {
                    setResult(RESULT_OK, new Intent().putExtra("status", page.getQueryParameter("status"))
                            .putExtra("title", page.getQueryParameter("title")).putExtra("message", page.getQueryParameter("message")));
                    finish();
                }
            }
        });

        String url = getUrl();
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * The page to show: the module's URL, or null without a web module.
     */
    public String getUrl() {
        return module == null ? null : module.getWebViewUrl();
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
