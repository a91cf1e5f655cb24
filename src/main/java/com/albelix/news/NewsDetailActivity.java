package com.albelix.news;

import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.albelix.api.BaseApiClient;
import com.albelix.ljmusport.R;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.Preferences;
import com.albelix.utils.BaseActivity;
import com.albelix.utils.FlashMessage;
import com.albelix.utils.KinesisEventLog;
import com.albelix.utils.ServerLogRequest;

import app.core.CryptoUtils;
import app.core.ToolbarUtils;
import app.news.NewsDetailRequest;

import org.parceler.Parcels;

/**
 * Shows one news item: the one passed under "News_PARCEL_KEY", or the one fetched by the id under
 * "detail_view_article_id" when only the id is given. A failed fetch shows the request's error.
 */
public class NewsDetailActivity extends BaseActivity {
    public News news;
    public String articleId;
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

        news = (News) Parcels.unwrap(getIntent().getParcelableExtra("News_PARCEL_KEY"));
        articleId = getIntent().getStringExtra("detail_view_article_id");
        getSourceInfo().setMeta1(String.valueOf(news == null ? articleId : news.getId()));

        if (news == null && articleId != null) {
            showProgress();
            new NewsDetailRequest(new NewsDetailCallback(this), articleId).execute();
        } else {
            showNews();
        }
        onSetupComplete();
    }

    /** Fills the page with the news item, or shows the no-data message without one. */
    public void showNews() {
        if (news == null) {
            flashMessage.setTitleText(getString(R.string.default_error_title_no_data));
            flashMessage.show();
            return;
        }
        ((TextView) findViewById(R.id.title)).setText(news.getTitle());
        showImage(this, (ImageView) findViewById(R.id.featured_image), news.getImageUrl());
        showHtml(getResources(), (WebView) findViewById(R.id.content), news.defaultCssUrl, news.getBody());
    }

    /** The detail fetch is done: it is logged with the request. */
    public void onRequestFinished(BaseApiClient client) {
        KinesisEventLog log = createEventLog();
        log.put("sourceId", news == null ? articleId : news.getId());
        log.logApiCall(client, true);
        log.finish();
        log.submit();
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
