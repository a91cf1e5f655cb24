package com.albelix.news;

import android.os.Bundle;

import com.albelix.api.BaseApiClient;
import com.albelix.utils.KinesisEventLog;

import app.news.NewsDetailRequest;

import org.parceler.Parcels;

/**
 * Shows one news item: the one passed under "News_PARCEL_KEY", or the one fetched by the id under
 * "detail_view_article_id" when only the id is given. A failed fetch shows the request's error.
 */
public class NewsDetailActivity extends ArticleDetailActivity {
    public News news;
    public String articleId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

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
        showArticle(news);
    }

    /** The detail fetch is done: it is logged with the request. */
    public void onRequestFinished(BaseApiClient client) {
        KinesisEventLog log = createEventLog();
        log.put("sourceId", news == null ? articleId : news.getId());
        log.logApiCall(client, true);
        log.finish();
        log.submit();
    }
}
