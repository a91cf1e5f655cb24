package com.albelix.info;

import android.os.Bundle;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.news.ArticleDetailActivity;

import info.InfoDetailRequest;

import org.parceler.Parcels;

/**
 * Shows one info item: the one passed under "Info_PARCEL_KEY", or the one fetched by the id under
 * "detail_view_article_id" when only the id is given. A failed fetch shows the request's error.
 */
public class InfoDetailActivity extends ArticleDetailActivity {
    public Info info;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        info = (Info) Parcels.unwrap(getIntent().getParcelableExtra("Info_PARCEL_KEY"));
        String articleId = getIntent().getStringExtra("detail_view_article_id");
        getSourceInfo().setMeta1(String.valueOf(info == null ? articleId : info.getId()));

        if (info == null && articleId != null) {
            showProgress();
            new InfoDetailRequest(new BaseApiClient.ApiCallback() {
                @Override
                public void onSuccessResponse(BaseApiClient client, Object result) {
                    hideProgress(true);
                    info = (Info) result;
                    showInfo();
                }

                @Override
                public void onErrorResponse(BaseApiClient client, MFResponseError error) {
                    showRequestError(error);
                }
            }, articleId).execute();
        } else {
            showInfo();
        }
        onSetupComplete();
    }

    /** Fills the page with the info item, or shows the no-data message without one. */
    public void showInfo() {
        showArticle(info);
    }
}
