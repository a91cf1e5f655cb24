/*
 * Carries out a deep-link action on the schedule screen once its request has succeeded, after
 * hiding progress. The action comes from the request's tag. "add_to_calendar" adds the item to the
 * calendar, "share" opens a plain-text share chooser, and any other tag does nothing.
 */
package com.albelix.legend;

import android.content.Intent;

import java.util.regex.Matcher;

import com.albelix.api.BaseApiClient;
import com.albelix.ljmusport.R;
import com.albelix.splash.DeepLinkInfo;

public class DeepLinkActionTask implements Runnable{

    public final LegendScheduleScreen.DeepLinkListener parent;
    public final BaseApiClient response;
    public final DeepLinkInfo deepLink;

    public DeepLinkActionTask(LegendScheduleScreen.DeepLinkListener activity, BaseApiClient response, DeepLinkInfo deepLink){
        parent = activity;
        this.response = response;
        this.deepLink = deepLink;
    }
    @Override
    public void run() {
        parent.screen.hideProgress(false);
        // The tag must be a non-null String; any other type fails the cast, and a null tag fails
        // at equals.
        String action = (String)response.tag;
        if(action.equals("add_to_calendar")) {
            LegendScheduleScreen.addToCalendar(parent.screen, deepLink);
        }else if(action.equals("share")) {
            LegendScheduleScreen screen = parent.screen;
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("text/plain");
            String shareText;
            // The template's placeholders are filled only when the title, site and site name are
            // all present; otherwise the text is empty. quoteReplacement keeps a $ or \ in a name
            // from being read as a group reference.
            if (screen.scheduleItem.getTitle() != null && screen.scheduleItem.getSite() != null && screen.scheduleItem.getSite().getName() != null) {
                shareText = screen.getString(R.string.gs_class_share_template).replaceFirst("#classname#", Matcher.quoteReplacement(screen.scheduleItem.getTitle()))
                        .replaceFirst("#clubname#", Matcher.quoteReplacement(screen.scheduleItem.getSite().getName()));
            } else {
                shareText = "";
            }
            intent.putExtra("android.intent.extra.SUBJECT", screen.getString(R.string.gs_share_title));
            // Append the deep link to the share text when one is available
            intent.putExtra("android.intent.extra.TEXT",
                    deepLink != null && deepLink.getDeepLinkUrl() != null
                    ? shareText + ": " + deepLink.getDeepLinkUrl() : shareText);
            // The chooser's result comes back to the screen with request code 25.
            screen.startActivityForResult(Intent.createChooser(intent, screen.getString(R.string.Share_Heading)), 25);
        }
    }
}
