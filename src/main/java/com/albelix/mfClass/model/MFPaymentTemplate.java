package com.albelix.mfClass.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.albelix.module.WebModule;

/**
 * The web payment page of a booking: its title and URL, and the label of the button that leads
 * to it (null: the page opens at once).
 */
public class MFPaymentTemplate implements Parcelable {
    public String title;
    public String url;
    public String proceedButton;

    public MFPaymentTemplate() {
    }

    public String getProceedButton() {
        return proceedButton;
    }

    /** The page as a web module for the web view. */
    public WebModule getWebModule() {
        WebModule module = new WebModule();
        module.setName(title);
        module.setWebViewUrl(url);
        return module;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(proceedButton);
    }

    public static final Creator<MFPaymentTemplate> CREATOR = new Creator<MFPaymentTemplate>() {
        @Override
        public MFPaymentTemplate createFromParcel(Parcel source) {
            MFPaymentTemplate template = new MFPaymentTemplate();
            template.title = source.readString();
            template.url = source.readString();
            template.proceedButton = source.readString();
            return template;
        }

        @Override
        public MFPaymentTemplate[] newArray(int size) {
            return new MFPaymentTemplate[size];
        }
    };
}
