package com.albelix.mfClass.model;

/**
 * The video of an online event: the web page, the Android app that plays it and its Play Store
 * page.
 */
public class VideoContent {
    public String linkLabel;
    public String videoType;
    public String webUrl;
    public String appUrlAndroid;
    public String playStoreURL;
    public String contentId;
    public String id;
    public String webUrlOpenType;
    public String message;

    public String getPlayStoreURL() {
        return playStoreURL;
    }
}
