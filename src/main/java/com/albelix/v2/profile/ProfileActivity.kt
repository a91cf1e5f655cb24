package com.albelix.v2.profile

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

class ProfileActivity : BaseActivity(), ProfileItemClickListener {
    lateinit var recyclerView: RecyclerView

    lateinit var profileAdapter: ProfileSectionAdapter
    lateinit var customBottomNavigationView: CustomBottomNavigationBar


    /**
     * The view model is built lazily through the factory on first use in observe, and it survives
     * configuration changes.
     */
    private val profileViewModel: ProfileViewModel by viewModels { ProfileViewModelFactory((this)) }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val theme = if (ThemeProvider.darkEnabled == true) {
            R.style.MFA_Dark
        } else {
            R.style.MFA_Light
        }
        // The theme must be set before setContentView so the inflated views pick up its style.
        // Only an explicit true selects dark, and null falls back to light.
        setTheme(theme)
        setContentView(R.layout.activity_profile)


        val mainContainer = findViewById<RelativeLayout>(R.id.mainContainer)

        recyclerView = findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        profileAdapter = ProfileSectionAdapter(this)
        recyclerView.adapter = profileAdapter

        // Updates arrive only while this activity is started and stop when it is destroyed.
        profileViewModel.profileList.observe(this) { profileItems ->
            profileAdapter.setData(profileItems)

        }

         customBottomNavigationView = findViewById(R.id.customBottomNav)
        customBottomNavigationView.visibility = View.VISIBLE

        customBottomNavigationView.selectTab(3)
        customBottomNavigationView.setOnTabSelectedListener(BottomTabSelectedListener(this))




    }


    override fun onProfileItemClick(item: ProfileSection, position: Int) {

    }

}
