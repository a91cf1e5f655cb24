package com.albelix.home;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.core.ToolbarUtils;
import app.home.ActivityBroadcastReceiver;
import app.home.DrawerStateHandler;
import app.home.NavigationItemHandler;

import club.AppConfig;
import club.Club;

import com.albelix.ljmusport.R;
import com.albelix.utils.BaseActivity;
import com.albelix.views.CustomBottomNavigationBar;

import navigation.BottomTabSelectedListener;
import com.albelix.views.MFToolbar;
import com.google.android.material.navigation.NavigationView;

/**
 * The app's main screen: the toolbar with the club's name and the drawer toggle, the drawer's
 * navigation view, the bottom navigation (shown when the app config enables it) and the home
 * fragment with the club's tiles. A local broadcast of ACTION_REFRESH_HOME reloads the home screen.
 */
public class MainActivity extends BaseActivity {

    public static final String ACTION_REFRESH_HOME = "com.albelix.home.REFRESH_HOME";
    /** The class name of a fragment to show in the container over the home screen (a profile row's screen). */
    public static final String EXTRA_FRAGMENT = "fragment";

    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    public ActionBarDrawerToggle drawerToggle;
    public CustomBottomNavigationBar bottomNavigationBar;
    public HomeFragment homeFragment;
    public ActivityBroadcastReceiver broadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        drawerLayout = findViewById(R.id.drawer_layout);
        drawerLayout.addDrawerListener(new DrawerStateHandler(this));
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(new NavigationItemHandler(this));
        bottomNavigationBar = findViewById(R.id.customBottomNav);
        bottomNavigationBar.setOnTabSelectedListener(new BottomTabSelectedListener(this));
        bottomNavigationBar.setVisibility(AppConfig.getInstance().getPreferences().getBoolean("isBottomNavBarEnabled", false) ? View.VISIBLE : View.GONE);

        Fragment current = getSupportFragmentManager().findFragmentById(R.id.main_container);
        if (current instanceof HomeFragment) {
            homeFragment = (HomeFragment) current;
        } else {
            homeFragment = new HomeFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.main_container, homeFragment).commit();
            showFragment(getIntent());
        }

        broadcastReceiver = new ActivityBroadcastReceiver(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter(ACTION_REFRESH_HOME));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showFragment(intent);
    }

    /** Shows the fragment the intent names (EXTRA_FRAGMENT) in the container; Back returns to the home screen. */
    public void showFragment(Intent intent) {
        String name = intent.getStringExtra(EXTRA_FRAGMENT);
        if (name != null) {
            Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), name);
            getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment).addToBackStack(null).commit();
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    /**
     * Makes the toolbar the action bar in the club's colours, titled with the current club's
     * name, with the drawer's toggle. The home fragment calls it each time its view is made; the
     * toggle is added once. The action bar takes the title itself: a toolbar a fragment titled
     * keeps its title against the activity's.
     */
    public void setupToolbar() {
        MFToolbar toolbar = findViewById(R.id.toolbar);
        ToolbarUtils.setupToolbar(this, false);
        setupActionBar();
        Club club = AppConfig.getInstance().getCurrentClub();
        getSupportActionBar().setTitle(club != null && club.realmGet$name() != null ? club.realmGet$name() : getString(R.string.home_title));
        if (drawerToggle == null) {
            drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.home_drawer_open, R.string.home_drawer_close);
            drawerLayout.addDrawerListener(drawerToggle);
        }
        drawerToggle.syncState();
    }

    public void showLoadingIndicator() {
        showProgress();
    }

    public void hideLoadingIndicator(boolean animated) {
        hideProgress(animated);
    }

    /** A drawer that starts to open or close refreshes the toolbar's menu. */
    public void onDrawerSettling() {
        invalidateOptionsMenu();
    }

    /** Reloads the home screen. */
    public void onBroadcastReceived(BaseActivity activity) {
        if (homeFragment != null && homeFragment.getView() != null) {
            homeFragment.loadHomeScreen();
        }
    }
}
