package com.albelix.news;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * What a news item and an info item share: "id", "title", "thumbImageUrl", "imageUrl" and "body"
 * as the frontdesk sends them, with the CSS URL of the list's config. Parcelled in that order,
 * before what the subclass adds.
 */
public abstract class Article implements Parcelable {
    public String id;
    public String title;
    public String thumbImageUrl;
    public String imageUrl;
    public String body;
    public String defaultCssUrl;

    public Article(JSONObject json) {
        id = json.optString("id", null);
        title = json.optString("title", null);
        thumbImageUrl = json.optString("thumbImageUrl", null);
        imageUrl = json.optString("imageUrl", null);
        body = json.optString("body", null);
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbImageUrl() {
        return thumbImageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getBody() {
        return body;
    }

    public void setDefaultCssUrl(String defaultCssUrl) {
        this.defaultCssUrl = defaultCssUrl;
    }

    public Article(Parcel in) {
        id = in.readString();
        title = in.readString();
        thumbImageUrl = in.readString();
        imageUrl = in.readString();
        body = in.readString();
        defaultCssUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(thumbImageUrl);
        dest.writeString(imageUrl);
        dest.writeString(body);
        dest.writeString(defaultCssUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
