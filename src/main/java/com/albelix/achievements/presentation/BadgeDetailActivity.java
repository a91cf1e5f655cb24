package com.albelix.achievements.presentation;

import android.os.Bundle;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.albelix.ljmusport.R;
import com.albelix.utils.BaseActivity;

import viewmodels.BadgeViewModel;

/**
 * A badge's detail (the screen a badge link opens): its title, description and the member's
 * progress, loaded by BadgeViewModel for the "achievementId" of the intent.
 */
public class BadgeDetailActivity extends BaseActivity {

    public BadgeViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_badge_detail);
        TextView title = findViewById(R.id.badge_title);
        TextView description = findViewById(R.id.badge_description);
        TextView progress = findViewById(R.id.badge_progress);
        viewModel = new ViewModelProvider(this).get(BadgeViewModel.class);
        viewModel.getBadgeInfo().observe(this, badge -> {
            title.setText(badge.title);
            description.setText(badge.description);
            progress.setText(badge.progress == null ? null : getString(R.string.achievement_progress, (int) Math.round(badge.progress)));
        });
        viewModel.setAchievementId(getIntent().getStringExtra("achievementId"));
    }
}
