package com.albelix.news;

import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.albelix.api.MFResponseError;
import com.albelix.ljmusport.R;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.Preferences;
import com.albelix.utils.BaseActivity;
import com.albelix.utils.FlashMessage;
import com.albelix.utils.ServerLogRequest;

import app.core.CryptoUtils;
import app.core.ToolbarUtils;

/**
 * Base of the news and info detail pages: the news_detail_activity page with an untitled toolbar,
 * an article shown on it, and the flash message for a missing article or a failed fetch.
 */
public abstract class ArticleDetailActivity extends BaseActivity {
    public FlashMessage flashMessage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        logEventType = ServerLogRequest.EventType.NEWS_ARTICLE_VIEW;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_detail_activity);
        ToolbarUtils.setupToolbar(this, Boolean.TRUE);
        setupActionBar();
        getSupportActionBar().setTitle("");
        flashMessage = findViewById(R.id.flash_message);
    }

    /** Fills the page with the article, or shows the no-data message without one. */
    public void showArticle(Article article) {
        if (article == null) {
            flashMessage.setTitleText(getString(R.string.default_error_title_no_data));
            flashMessage.show();
            return;
        }
        ((TextView) findViewById(R.id.title)).setText(article.getTitle());
        showImage(this, (ImageView) findViewById(R.id.featured_image), article.getImageUrl());
        showHtml(getResources(), (WebView) findViewById(R.id.content), article.defaultCssUrl, article.getBody());
    }

    /** The fetch failed: its error shows as the flash message. */
    public void showRequestError(MFResponseError error) {
        hideProgress(true);
        flashMessage.setTitleText(error.getTitle());
        flashMessage.setSubTitleText(error.getDescription());
        flashMessage.show();
    }

    /** Shows the image of the URL, or hides the view without one. */
    public static void showImage(BaseActivity activity, ImageView imageView, String url) {
        if (url == null || url.isEmpty()) {
            imageView.setVisibility(View.GONE);
        } else if (!activity.isFinishing() && !activity.isDestroyed()) {
            Glide.with(activity).load(Uri.parse(url)).into(imageView);
        }
    }

    /**
     * Loads the body into the web view through the raw news_detal template, its [CSS_FILE] and
     * [BODY] filled with the CSS URL and the body (each empty when missing).
     */
    public static void showHtml(Resources resources, WebView webView, String cssPath, String body) {
        String html = CryptoUtils.readStreamAsString(resources.openRawResource(R.raw.news_detal));
        html = html.replace("[CSS_FILE]", cssPath == null ? "" : cssPath);
        html = html.replace("[BODY]", body == null || body.equals("null") ? "" : body);
        webView.loadDataWithBaseURL(Preferences.getServerUrl(App.instance), html, "text/html", "utf8", null);
    }
}
