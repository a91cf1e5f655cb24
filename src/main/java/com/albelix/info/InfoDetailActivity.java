package com.albelix.info;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.ljmusport.R;
import com.albelix.news.NewsDetailActivity;
import com.albelix.utils.BaseActivity;
import com.albelix.utils.FlashMessage;
import com.albelix.utils.ServerLogRequest;

import app.core.ToolbarUtils;
import info.InfoDetailRequest;

import org.parceler.Parcels;

/**
 * Shows one info item: the one passed under "Info_PARCEL_KEY", or the one fetched by the id under
 * "detail_view_article_id" when only the id is given. A failed fetch shows the request's error.
 */
public class InfoDetailActivity extends BaseActivity {
    public Info info;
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
                    hideProgress(true);
                    flashMessage.setTitleText(error.getTitle());
                    flashMessage.setSubTitleText(error.getDescription());
                    flashMessage.show();
                }
            }, articleId).execute();
        } else {
            showInfo();
        }
        onSetupComplete();
    }

    /** Fills the page with the info item, or shows the no-data message without one. */
    public void showInfo() {
        if (info == null) {
            flashMessage.setTitleText(getString(R.string.default_error_title_no_data));
            flashMessage.show();
            return;
        }
        ((TextView) findViewById(R.id.title)).setText(info.getTitle());
        NewsDetailActivity.showImage(this, (ImageView) findViewById(R.id.featured_image), info.getImageUrl());
        NewsDetailActivity.showHtml(getResources(), (WebView) findViewById(R.id.content), info.defaultCssUrl, info.getBody());
    }
}
