package com.albelix.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.albelix.news.Article;

import org.json.JSONObject;

/**
 * One row of an info list: a group's header (its "id" and "title") or one of the group's items
 * (the Article's fields), with the base URL of the list's config.
 */
public class Info extends Article {
    public boolean isHeader;
    public String infoBaseUrl;

    public Info(JSONObject json, boolean isHeader) {
        super(json);
        this.isHeader = isHeader;
    }

    public boolean getIsHeader() {
        return isHeader;
    }

    public void setInfoBaseUrl(String infoBaseUrl) {
        this.infoBaseUrl = infoBaseUrl;
    }

    public Info(Parcel in) {
        super(in);
        isHeader = in.readInt() == 1;
        infoBaseUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(isHeader ? 1 : 0);
        dest.writeString(infoBaseUrl);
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
