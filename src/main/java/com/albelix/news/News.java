package com.albelix.news;

import android.os.Parcel;
import android.os.Parcelable;

import app.core.DateFormatter;

import org.json.JSONObject;

/**
 * One news item of a news list, as the frontdesk sends it (the Article's fields and
 * "publishDate"), with the base URL of the list's config.
 */
public class News extends Article {
    public String publishDate;
    public String newsBaseUrl;

    public News(JSONObject json) {
        super(json);
        publishDate = json.optString("publishDate", null);
    }

    /** Null when the date is missing or not a timestamp. */
    public java.util.Date getPublishDate() {
        return DateFormatter.parse(publishDate);
    }

    public void setNewsBaseUrl(String newsBaseUrl) {
        this.newsBaseUrl = newsBaseUrl;
    }

    public News(Parcel in) {
        super(in);
        publishDate = in.readString();
        newsBaseUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(publishDate);
        dest.writeString(newsBaseUrl);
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
