/*
 * Acts on a ready deep link for the details screen. If the queued task is AddToCalendar, the link
 * goes to addToCalendar; otherwise a plain-text share message is built and a share chooser is
 * started. In both cases the pending task is then cleared.
 */
package com.albelix.gsClass;

import android.content.Intent;

import java.util.regex.Matcher;

import com.albelix.ljmusport.R;
import com.albelix.splash.DeepLinkInfo;

public class DeepLinkReadyRunnable implements Runnable {

    public final DeepLinkInfo deepLinkInfo;
    public final GSActivityScheduleDetails.DeepLinkCallback callback;

    public DeepLinkReadyRunnable( GSActivityScheduleDetails.DeepLinkCallback callback, DeepLinkInfo deepLinkInfo ) {

        this.callback = callback;
        this.deepLinkInfo = deepLinkInfo;

    }

    @Override
    public void run() {

        callback.activity.hideProgress(false);
        if (callback.activity.pendingTask == GSActivityScheduleDetails.PendingTask.AddToCalendar) {
            callback.activity.addToCalendar(deepLinkInfo);
        } else {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            String msg = "";
            // The template is filled only when the title, the site and the site name are all
            // present; otherwise the message starts empty. For example, with no title and a link,
            // the shared text is ": " followed by the URL.
            if (callback.activity.scheduleItem.getTitle() != null && callback.activity.scheduleItem.getSite() != null && callback.activity.scheduleItem.getSite().name != null) {
                String template = callback.activity.getString(R.string.gs_class_share_template);
                // replaceFirst treats its second argument as a replacement string, so the title and
                // club name are quoted to keep a '$' or '\' literal.
                msg = template.replaceFirst("#classname#", Matcher.quoteReplacement(callback.activity.scheduleItem.getTitle())).replaceFirst("#clubname#", Matcher.quoteReplacement(callback.activity.scheduleItem.getSite().name));
            }
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, callback.activity.getString(R.string.gs_share_title));
            // A null link info or URL leaves the link out, so the shared text can end up empty.
            if (deepLinkInfo != null && deepLinkInfo.getDeepLinkUrl() != null) {
                msg = msg + ": " + deepLinkInfo.getDeepLinkUrl();
            }
            shareIntent.putExtra(Intent.EXTRA_TEXT, msg);
            callback.activity.startActivityForResult(Intent.createChooser(shareIntent, callback.activity.getString(R.string.Share_Heading)), 25);
        }
        // Cleared on both branches, so the task is consumed once per deep link.
        callback.activity.pendingTask = GSActivityScheduleDetails.PendingTask.None;
    }
}
