/*
 * Shows the profile screen as a vertical list of sections and routes each tapped section to its
 * screen. ProfileViewModel supplies the section list through LiveData, and ProfileSectionAdapter
 * displays it. Taps come back through onProfileItemClick, which picks a target by section type.
 * Most targets open the home screen, a web page or another activity.
 */
package com.albelix.v2.profile

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.albelix.ljmusport.R
import com.albelix.utils.BaseActivity
import com.albelix.views.CustomBottomNavigationBar
import navigation.BottomTabSelectedListener
import app.profile2.ProfileItemClickListener
import app.profile2.ProfileSectionAdapter
import ve.ProfileSection
import profileviewmodel.ProfileViewModel
import profileviewmodel.ProfileViewModelFactory
import app.theme.ThemeProvider
import account.AccountFragment
import app.push.settings.PushSettingsFragment
import club.AppConfig
import club.Club
import com.albelix.clubsearch.ClubSearchActivity
import com.albelix.home.MainActivity
import com.albelix.module.WebModule
import com.albelix.myfitapplib.ActivityWebView
import com.albelix.myfitapplib.Preferences
import com.albelix.v2.profile.model.ProfileSectionType
import org.parceler.Parcels

class ProfileActivity : BaseActivity(), ProfileItemClickListener {
    lateinit var recyclerView: RecyclerView

    lateinit var profileAdapter: ProfileSectionAdapter
    lateinit var customBottomNavigationView: CustomBottomNavigationBar


    private val profileViewModel: ProfileViewModel by viewModels { ProfileViewModelFactory((this)) }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The theme must be set before setContentView so the layout inflates with the dark or
        // light style.
        val theme = if (ThemeProvider.darkEnabled == true) {
            R.style.MFA_Dark
        } else {
            R.style.MFA_Light
        }
        setTheme(theme)
        setContentView(R.layout.activity_profile)


        val mainContainer = findViewById<RelativeLayout>(R.id.mainContainer)

        recyclerView = findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        profileAdapter = ProfileSectionAdapter(this)
        recyclerView.adapter = profileAdapter

        // The activity is the lifecycle owner, so updates reach the adapter only while it is
        // active and stop when it is destroyed.
        profileViewModel.profileList.observe(this) { profileItems ->
            profileAdapter.setData(profileItems)

        }

         customBottomNavigationView = findViewById(R.id.customBottomNav)
        customBottomNavigationView.visibility = View.VISIBLE

        customBottomNavigationView.selectTab(3)
        customBottomNavigationView.setOnTabSelectedListener(BottomTabSelectedListener(this))




    }


    /**
     * Section types not listed here fall through to the empty else branch, so tapping them does
     * nothing.
     */
    override fun onProfileItemClick(item: ProfileSection, position: Int) {
        when (item.type) {
            ProfileSectionType.ACCOUNT -> showInHome(AccountFragment::class.java.name)
            ProfileSectionType.NOTIFICATION -> showInHome(PushSettingsFragment::class.java.name)
            ProfileSectionType.WEB_VIEW -> openWebPage(item.name, item.url)
            ProfileSectionType.LANGUAGE -> openWebPage(item.name, AppConfig.getInstance().languageSwitcherUrl)
            ProfileSectionType.DEVELOPER_SETTINGS -> startActivity(Intent(this, Preferences::class.java))
            ProfileSectionType.MY_CLUBS -> startActivity(Intent(this, ClubSearchActivity::class.java))
            // The club rows follow the header; switching goes as picking the club in the club search.
            ProfileSectionType.CLUB -> {
                // Index is position - 1 to skip the header row, e.g. position 1 picks index 0;
                // this relies on the adapter listing clubs in the same last-selected order.
                Club.replaceSelectedClub(Club.findAllByLastSelected()[position - 1])
                // NEW_TASK with CLEAR_TASK discards the whole back stack, so the home screen
                // starts fresh with the new club.
                startActivity(Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
            }
            else -> {}
        }
    }

    /** The home screen shows the fragment in its container. */
    private fun showInHome(fragment: String) {
        // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the stack, handing it the
        // fragment name through onNewIntent, and finishes the activities above it.
        startActivity(Intent(this, MainActivity::class.java).putExtra(MainActivity.EXTRA_FRAGMENT, fragment)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
    }

    /**
     * The module is wrapped with Parceler under the key the web view activity reads; url may be
     * null.
     */
    private fun openWebPage(title: String, url: String?) {
        val module = WebModule()
        module.name = title
        module.webViewUrl = url
        startActivity(Intent(this, ActivityWebView::class.java).putExtra("Module_PARCEL_KEY", Parcels.wrap(WebModule::class.java, module)))
    }

}
