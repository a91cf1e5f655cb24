package model

import models.BadgeInfo

/**
 * A row of the achievements grid: a category header (title, and how many badges it shows) or a
 * badge.
 */
data class AchievementItem(
    val title: String?,
    val isHeader: Boolean,
    val badgeInfo: BadgeInfo?,
    var achievementCount: Int
)
