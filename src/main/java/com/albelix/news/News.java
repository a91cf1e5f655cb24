package com.albelix.news;

import android.os.Parcel;
import android.os.Parcelable;

import app.core.DateFormatter;

import org.json.JSONObject;

/**
 * One news item of a news list, as the frontdesk sends it ("id", "title", "thumbImageUrl",
 * "imageUrl", "publishDate", "body"), with the base and CSS URLs of the list's config.
 */
public class News implements Parcelable {
    public String id;
    public String title;
    public String thumbImageUrl;
    public String imageUrl;
    public String publishDate;
    public String body;
    public String newsBaseUrl;
    public String defaultCssUrl;

    public News(JSONObject json) {
        id = json.optString("id", null);
        title = json.optString("title", null);
        thumbImageUrl = json.optString("thumbImageUrl", null);
        imageUrl = json.optString("imageUrl", null);
        publishDate = json.optString("publishDate", null);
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

    /** Null when the date is missing or not a timestamp. */
    public java.util.Date getPublishDate() {
        return DateFormatter.parse(publishDate);
    }

    public String getBody() {
        return body;
    }

    public void setNewsBaseUrl(String newsBaseUrl) {
        this.newsBaseUrl = newsBaseUrl;
    }

    public void setDefaultCssUrl(String defaultCssUrl) {
        this.defaultCssUrl = defaultCssUrl;
    }

    public News(Parcel in) {
        id = in.readString();
        title = in.readString();
        thumbImageUrl = in.readString();
        imageUrl = in.readString();
        publishDate = in.readString();
        body = in.readString();
        newsBaseUrl = in.readString();
        defaultCssUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(thumbImageUrl);
        dest.writeString(imageUrl);
        dest.writeString(publishDate);
        dest.writeString(body);
        dest.writeString(newsBaseUrl);
        dest.writeString(defaultCssUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<News> CREATOR = new Parcelable.Creator<News>() {
        @Override
        public News createFromParcel(Parcel source) {
            return new News(source);
        }

        @Override
        public News[] newArray(int size) {
            return new News[size];
        }
    };
}
