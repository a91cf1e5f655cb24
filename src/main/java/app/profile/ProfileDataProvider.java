/*
 * Builds the ordered rows of a profile screen: section headers, recent club rows, settings
 * entries, web links and the app version. Each call queries the clubs and re-reads the AppConfig,
 * Preferences and trainer state, so the result reflects the current state. Each ProfileSection
 * gets a title, an icon resource (0 where none is passed), an optional URL, a flag, a section type
 * and a trailing number. The order in which rows are added is the order of the list.
 */
package app.profile;

import android.content.Context;

import com.albelix.ljmusport.R;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.Preferences;
import com.albelix.trainer.model.Trainer;
import com.albelix.v2.profile.model.ProfileSectionType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import club.AppConfig;
import club.Club;
import ve.ProfileSection;

public final class ProfileDataProvider {
    /**
     * Replaced on every getProfileData call with the latest result of the club query.
     */
    private ArrayList<Club> clubs;
    private final Context context;

    public final List<ProfileSection> getProfileData() {
        final List<ProfileSection> profileSections = new ArrayList<>();

        String recentClubs = context.getString(R.string.profile_recent_clubs);
        profileSections.add(new ProfileSection(recentClubs, 0, null, false, ProfileSectionType.HEADER, 14));

        clubs = Club.findAllByLastSelected();
        // The multi-club branch runs when the app is not fixed-club, and also when there are no
        // clubs. So the else branch, which reads clubs.get(0), only runs for a fixed-club app with
        // at least one club. It shows just that club and no "my clubs" row.
        if (clubs.isEmpty() || !AppConfig.getInstance().isFixedClubApp()) {
            int index = 0;
            Iterator it = clubs.iterator();
            while (it.hasNext()) {
                // At most three clubs are listed (indices 0, 1 and 2). Only the first of them gets
                // true as the fourth argument.
                if (index >= 3){
                    break;
                }
                Club club = (Club) it.next();

                String name = club.realmGet$name();
                profileSections.add(new ProfileSection(name, R.drawable.vector, null, index == 0, ProfileSectionType.CLUB, 4));
                index++;
            }
            String myClubs = context.getString(R.string.my_clubs);
            profileSections.add(new ProfileSection(myClubs, R.drawable.heart, null, false, ProfileSectionType.MY_CLUBS, 12));
        } else {
            Club club2 = clubs.get(0);
            Club club3 = club2;

            String name = club3.realmGet$name();
            profileSections.add(new ProfileSection(name, R.drawable.vector, null, true, ProfileSectionType.CLUB, 4));
        }
        String profileSettings = context.getString(R.string.profile_settings);
        profileSections.add(new ProfileSection(profileSettings, 0, null, false, ProfileSectionType.HEADER, 14));
        String profileAccount = context.getString(R.string.profile_account);
        profileSections.add(new ProfileSection(profileAccount, R.drawable.profile, null, false, ProfileSectionType.ACCOUNT, 12));
        String profileNotificationSettings = context.getString(R.string.profile_notofication_settings);
        profileSections.add(new ProfileSection(profileNotificationSettings, R.drawable.bell, null, false, ProfileSectionType.NOTIFICATION, 12));
        String profileHealthApp = context.getString(R.string.profile_health_app);
        profileSections.add(new ProfileSection(profileHealthApp, R.drawable.heart, null, false, ProfileSectionType.HEALTH_APP, 12));
        // The staff-login row appears when the preference is true, which is also the case when it
        // is unset, and no trainer is stored locally.
        if (AppConfig.getInstance().getPreferences().getBoolean("SHARED_PREFERENCE_ENABLE_STAFF_LOGIN", true) && Trainer.getTrainerFromLocalStore() == null) {
            String profileStaffLogin = context.getString(R.string.profile_staff_login);
            profileSections.add(new ProfileSection(profileStaffLogin, R.drawable.key, null, false, ProfileSectionType.STAFF_LOGIN, 12));
        }
        String profileScanner = context.getString(R.string.profile_scanner);
        profileSections.add(new ProfileSection(profileScanner, R.drawable.scanner, null, false, ProfileSectionType.SCANNER, 12));
        // The language row is offered only when a language switcher URL is configured.
        if (AppConfig.getInstance().getLanguageSwitcherUrl() != null) {
            String languageMenuItemTitle = context.getString(R.string.language);
            profileSections.add(new ProfileSection(languageMenuItemTitle, R.drawable.language, null, false, ProfileSectionType.LANGUAGE, 12));
        }
        if (Preferences.isDeveloperMode(context)){
            String profileDeveloperSettings = context.getString(R.string.SET_DEVELOPER_SETTINGS);
            profileSections.add(new ProfileSection(profileDeveloperSettings, R.drawable.developer__settings, null, false, ProfileSectionType.DEVELOPER_SETTINGS, 12));
        }
        String profileLegalInfo = context.getString(R.string.profile_legal_info);
        // The legal and privacy rows carry their configured URLs and use the WEB_VIEW type.
        profileSections.add(new ProfileSection(profileLegalInfo, R.drawable.book, AppConfig.getLegalInfoUrl(), false, ProfileSectionType.WEB_VIEW, 8));
        String profilePrivacyPolicy = context.getString(R.string.profile_privacy_policy);
        profileSections.add(new ProfileSection(profilePrivacyPolicy, R.drawable.eye, AppConfig.getPrivacyPolicyUrl(), false, ProfileSectionType.WEB_VIEW, 8));
        // The last row shows the app's version name as its title, with no icon.
        String profileAppVersion = App.instance.getVersionName();
        profileSections.add(new ProfileSection(profileAppVersion, 0, null, false, ProfileSectionType.VERSION, 14));

        return profileSections;
    }

    public ProfileDataProvider(Context context) {
        this.context = context;
    }
}
