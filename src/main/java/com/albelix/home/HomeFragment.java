package com.albelix.home;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.home.BaseHomeFragment;
import app.home.HomeScreenRequest;
import app.home.ScreenModel;
import session.AppSession;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.ljmusport.R;
import com.albelix.utils.FlashMessage;

/**
 * The club's home screen: asks for the home-screen config of the default club (HomeScreenRequest)
 * when it is shown and on pull-to-refresh, scales its tiles from the config's layout width to the
 * screen's and renders them; an error shows in the flash message with a retry.
 */
public class HomeFragment extends BaseHomeFragment {

    public HomeScreenRequest request;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentWidth = getResources().getDisplayMetrics().widthPixels;
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadHomeScreen();
            }
        });
        loadHomeScreen();
    }

    public void loadHomeScreen() {
        swipeContainer.setRefreshing(true);
        request = new HomeScreenRequest(new BaseApiClient.ApiCallback() {
            @Override
            public void onSuccessResponse(BaseApiClient client, Object result) {
                showHomeScreen((HomeScreenRequest) result);
            }

            @Override
            public void onErrorResponse(BaseApiClient client, MFResponseError error) {
                showError(error);
            }
        });
        request.execute();
    }

    /**
     * Tiles are written for the layout's width; a config without layout attributes is drawn at
     * its own size. The content is at least as high as the visible scroll area.
     */
    public void showHomeScreen(HomeScreenRequest response) {
        if (getActivity() == null || getView() == null) {
            return;
        }
        float scale = response.layoutAttributes == null ? 1f : (float) contentWidth / response.layoutAttributes.width;
        for (HomeTile tile : response.tiles) {
            tile.scale(scale);
        }
        minContentHeight = scrollView.getHeight();
        homeScreenModel = new ScreenModel(response.layoutAttributes, scale, response.tiles);
        tiles = response.tiles;
        AppSession.instance.homeTiles = tiles;
        dataLoaded = true;
        stopLoading();
        renderTiles();
        loadDynamicContent();
    }

    public void showError(MFResponseError error) {
        if (getActivity() == null || getView() == null) {
            return;
        }
        stopLoading();
        flashMessage.setTitleText(error.getTitle());
        flashMessage.setSubTitleText(error.getDescription());
        flashMessage.setReTryButtonText(getString(R.string.re_try));
        flashMessage.setOnButtonClickListener(new FlashMessage.OnButtonClickListener() {
            @Override
            public void onButtonClick(FlashMessage message) {
                flashMessage.hide(true);
                loadHomeScreen();
            }
        });
        flashMessage.show();
    }
}
