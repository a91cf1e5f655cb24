package com.albelix.legend;

/**
 * The Legend membership screen. Its one caller, WriteSettingsClickListener, only starts the
 * system's write-settings screen from it for this app's package.
 */
public class LegendMembershipActivity extends LegendScheduleScreen {
}
