package com.albelix.news;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;

import app.news.NewsDetailRequest;

/**
 * Receives the news detail request's outcome: the item is shown by NewsDetailUpdateTask, an
 * error as the screen's flash message.
 */
public class NewsDetailCallback implements BaseApiClient.ApiCallback {
    public final NewsDetailActivity activity;

    public NewsDetailCallback(NewsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccessResponse(BaseApiClient client, Object result) {
        activity.runOnUiThread(new NewsDetailUpdateTask(this, (NewsDetailRequest) client, client));
    }

    @Override
    public void onErrorResponse(BaseApiClient client, final MFResponseError error) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.showRequestError(error);
            }
        });
    }
}
