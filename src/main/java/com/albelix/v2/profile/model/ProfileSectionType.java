package com.albelix.v2.profile.model;

/**
 * Kinds of rows on the profile screen: headers and the version label, and the rows that open a
 * part of the app.
 */
public enum ProfileSectionType {
    HEADER,
    CLUB,
    MY_CLUBS,
    ACCOUNT,
    NOTIFICATION,
    MESSAGES,
    HEALTH_APP,
    STAFF_LOGIN,
    SCANNER,
    LANGUAGE,
    DEVELOPER_SETTINGS,
    WEB_VIEW,
    VERSION
}
