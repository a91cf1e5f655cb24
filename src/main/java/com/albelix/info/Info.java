package com.albelix.info;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One row of an info list: a group's header (its "id" and "title") or one of the group's items
 * ("id", "title", "thumbImageUrl", "imageUrl", "body"), with the base and CSS URLs of the list's
 * config.
 */
public class Info implements Parcelable {
    public String id;
    public String title;
    public String thumbImageUrl;
    public String imageUrl;
    public String body;
    public boolean isHeader;
    public String infoBaseUrl;
    public String defaultCssUrl;

    public Info(JSONObject json, boolean isHeader) {
        this.isHeader = isHeader;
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

    public boolean getIsHeader() {
        return isHeader;
    }

    public void setInfoBaseUrl(String infoBaseUrl) {
        this.infoBaseUrl = infoBaseUrl;
    }

    public void setDefaultCssUrl(String defaultCssUrl) {
        this.defaultCssUrl = defaultCssUrl;
    }

    public Info(Parcel in) {
        id = in.readString();
        title = in.readString();
        thumbImageUrl = in.readString();
        imageUrl = in.readString();
        body = in.readString();
        isHeader = in.readInt() == 1;
        infoBaseUrl = in.readString();
        defaultCssUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(thumbImageUrl);
        dest.writeString(imageUrl);
        dest.writeString(body);
        dest.writeInt(isHeader ? 1 : 0);
        dest.writeString(infoBaseUrl);
        dest.writeString(defaultCssUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Info> CREATOR = new Parcelable.Creator<Info>() {
        @Override
        public Info createFromParcel(Parcel source) {
            return new Info(source);
        }

        @Override
        public Info[] newArray(int size) {
            return new Info[size];
        }
    };
}
