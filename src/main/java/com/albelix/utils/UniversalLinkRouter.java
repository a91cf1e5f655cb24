package com.albelix.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.albelix.achievements.presentation.BadgeDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens an app link opens, as a stack of intents (last on top). A badge link
 * (".../badges/{id}") opens the badge's detail; a link the app does not know opens nothing.
 */
public final class UniversalLinkRouter {

    public static List<Intent> getIntents(Context context, String link) {
        List<Intent> intents = new ArrayList<>();
        if (link == null) {
            return intents;
        }
        List<String> path = Uri.parse(link).getPathSegments();
        int at = path.indexOf("badges");
        if (at >= 0 && at + 1 < path.size()) {
            Intent intent = new Intent(context, BadgeDetailActivity.class);
            intent.putExtra("achievementId", path.get(at + 1));
            intents.add(intent);
        }
        return intents;
    }
}
