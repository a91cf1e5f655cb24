package com.albelix.esWeb;

import com.albelix.module.Module;
import com.albelix.myfitapplib.ActivityWebView;

/**
 * The web page of an ES gym module, in the app's web view; its login config is the module.
 */
public class ESWebViewActivity extends ActivityWebView {

    public Module getLoginConfig() {
        return getModule();
    }
}
