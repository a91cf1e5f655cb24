package webview;

import android.webkit.WebViewClient;

/**
 * The WebViewClient of the app's content pages; the pages override the link handling they need.
 */
public class BetterWebViewClient extends WebViewClient {
}
