/*
 * Shows achievement badges in a two-column grid, grouped under category headers, below a profile
 * banner, with tabs that filter the badges by progress. onCreate wires the views and then observes
 * MainViewModel. Category data is flattened into achievementsList, profile data fills the avatar
 * and name, UI settings restyle the banner and toolbar, and errors show a Snackbar. Each new
 * category emission or tab change rebuilds the visible list through buildFilteredList, which reads
 * selectedFilter. The banner image URL and colour are cached in the "MYFITAPP_PREFS" preferences
 * so that onCreate can paint them before fresh settings arrive.
 */
package com.albelix.achievements.presentation

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.core.ToolbarUtils

import account.AvatarColors

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.albelix.achievements.presentation.adaptor.AchievementCategoryAdapter
import com.albelix.ljmusport.R
import com.albelix.module.AchievementsModule
import com.albelix.myfitapplib.App
import com.albelix.myfitapplib.Preferences
import com.albelix.utils.BaseActivity
import com.albelix.utils.UniversalLinkRouter
import com.albelix.views.MFToolbar

import display.ScreenUtils

import listener.BadgeClickListener

import model.AchievementItem
import models.BadgeInfo
import models.UiSettings

import org.parceler.Parcels

import viewmodels.MainViewModel

import java.util.ArrayList

/**
 * Also serves as the adapter's badge click listener, so taps on badge cells arrive in
 * onBadgeItemClick.
 */
class AchievementsActivity : BaseActivity(), BadgeClickListener {

    lateinit var categoryViewModel: MainViewModel
    lateinit var recyclerView: RecyclerView
    lateinit var adapter: AchievementCategoryAdapter
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    lateinit var filterTabs: TabLayout
    /**
     * Flat list where each category header is followed by that category's badges. It is replaced
     * on every categories emission and is never filtered itself, because buildFilteredList builds
     * a new list from it each time.
     */
    lateinit var achievementsList: ArrayList<AchievementItem>
    /**
     * Last text colour parsed from UiSettings, kept so onResume can tint the toolbar again; it
     * stays null until settings with a textColor arrive.
     */
    private var backButtonColor: Int? = null
    /**
     * Holds the text of the selected tab. buildFilteredList compares it with the two filter label
     * strings, and any value that matches neither one, including this starting value, falls into
     * the show-all branch.
     */
    private var selectedFilter:Any = "1"


    override fun onBadgeItemClick(childItem: BadgeInfo) {
        // An empty result means the detail URL routed to nothing, so the tap is ignored.
        val detailUrls = UniversalLinkRouter.getIntents(this,childItem.detailUrl)
        if (detailUrls.size == 0){return}
        val intents = arrayListOf<Intent>().apply {
            detailUrls.forEach{
                it.apply{
                    // Every routed intent gets the current AchievementsModule, wrapped by
                    // Parceler, under "Module_PARCEL_KEY" so the opened screen can read the
                    // module.
                    val module = getModule() as AchievementsModule
                    this.putExtra("Module_PARCEL_KEY",Parcels.wrap(AchievementsModule::class.java, module))
                    this.putExtra("Module_PARCEL_KEY",Parcels.wrap(module))
                }
                this@apply.add(it)


            }
        }.toTypedArray()

        // startActivities launches the intents in order, and the last one ends up on top.
        startActivities(intents)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_achievements)

        // Scoped to this activity, so the same MainViewModel and its LiveData survive
        // configuration changes.
        categoryViewModel = ViewModelProvider(this).get(MainViewModel::class.java)

        // Load profile background from SharedPreferences
        val bgImageUrl = getSharedPreferences("MYFITAPP_PREFS", MODE_PRIVATE).getString("gamificationBg", null)
        // Uses the URL cached by an earlier applyProfileStyle call, so the banner appears before
        // the settings request finishes; skipMemoryCache makes Glide load through its disk cache
        // or the network.
        bgImageUrl?.let {
            findViewById<ImageView>(R.id.profileImageViewBg).let { bgImageView ->
                Glide.with(bgImageView)
                    .load(it)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(bgImageView)
            }
        }

        // Cached colour from colour mode. It must be a string Color.parseColor accepts, such as
        // "#RRGGBB", or parseColor throws.
        val bgColor = getSharedPreferences("MYFITAPP_PREFS", MODE_PRIVATE).getString("gamificationBgColor", null)
        bgColor?.let {
            findViewById<ImageView>(R.id.profileImageViewBg).setBackgroundColor(
                android.graphics.Color.parseColor(it)
            )
        }

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        setupSwipeRefresh(swipeRefreshLayout)

        ToolbarUtils.setupToolbar(this, true)
        setupActionBar()
        getSupportActionBar()?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The action bar is transparent, so the toolbar container gets a top margin equal to the
        // status bar height to sit below it.
        findViewById<LinearLayout>(R.id.toolbarParent).let { toolbarParent ->
            val layoutParams = toolbarParent.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.topMargin = ScreenUtils.getStatusBarHeight(this)
            toolbarParent.layoutParams = layoutParams
        }

        getSupportActionBar()?.setTitle(getString(R.string.achievements_title))

        recyclerView = findViewById(R.id.recyclerView)
        // View type 0 (headers) spans both columns and every other type takes one. For example,
        // header, badge, badge gives a full-width header row and then a row with two badges. The
        // lookup reads adapter, which is assigned below before any layout pass runs.
        val layoutManager = GridLayoutManager(this, 2).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // Header rows take the whole width, badges share it
                override fun getSpanSize(position: Int): Int =
                    if (this@AchievementsActivity.adapter.getItemViewType(position) == 0) 2 else 1
            }
        }
        recyclerView.layoutManager = layoutManager

        // Starts empty, and the categories observer fills it.
        adapter = AchievementCategoryAdapter(this, emptyList(),this@AchievementsActivity)
        recyclerView.adapter = adapter

        filterTabs = findViewById(R.id.filterTabLayout)

        filterTabs?.let {
            it.background = ContextCompat.getDrawable(this, R.drawable.achievement_filter_bg)
            it.setTabTextColors(Color.BLACK, Color.BLACK)
            it.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.white))

        }
        // The tab text is stored first. The list is rebuilt only if categories have already
        // arrived; otherwise the categories observer applies the stored filter later.
        filterTabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                selectedFilter = tab?.text.toString()
                if (this@AchievementsActivity::achievementsList.isInitialized) {
                    adapter.setCategories(buildFilteredList())
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
        // Gives the guest look by default until a profile response arrives. It also sets a
        // GradientDrawable on the initials view, which applyProfileStyle later casts and strokes.
        showGuestProfile()

        // Flattening example: category A with two badges and category B with null badgeConfigs
        // gives [header A, badge, badge, header B]. Header counts start at 0 and are filled only
        // on copies in buildFilteredList.
        categoryViewModel.categories.observe(this@AchievementsActivity, Observer { categories ->
            achievementsList = arrayListOf()
            categories.forEach { category ->

                achievementsList.add(
                    AchievementItem(
                        category.title,
                        isHeader = true,
                        badgeInfo = null,
                        achievementCount = 0
                    )
                )
                category.badgeConfigs?.forEach{
                    achievementsList.add(
                        AchievementItem(
                            null,
                            isHeader = false,
                            badgeInfo = it,
                            achievementCount = 0
                        )
                    )
                }
            }

            // Ends both the initial progress indicator and any pull-to-refresh spinner, because
            // either one may have started this load.
            hideProgress(false)
            swipeRefreshLayout.isRefreshing=false
            adapter.setCategories(buildFilteredList())
            recyclerView.scheduleLayoutAnimation()
        })

        categoryViewModel.profileUiSettings.observe(this@AchievementsActivity, Observer { uiSettings ->
            applyProfileStyle(uiSettings)
        })

        categoryViewModel.showError.observe(this@AchievementsActivity,Observer{ error ->
            hideProgress(false)
            swipeRefreshLayout.isRefreshing=false
            Snackbar.make(findViewById<View>(android.R.id.content),
            error,Snackbar.LENGTH_LONG).show()
        })

        // For a signed-in user, the photo is shown when imageUrl is non-null; otherwise initials
        // are shown in a colour picked from the first character. A guest response returns to the
        // guest look.
        categoryViewModel.userProfileResponse.observe(this@AchievementsActivity, Observer { profile ->
            profile?.let {
                if (!profile.isGuestUser) {
                    if ((profile.display.imageUrl as String?) != null) {
                        findViewById<TextView>(R.id.profileInitialsTextView).visibility = View.INVISIBLE
                        findViewById<ImageView>(R.id.profileImageView).visibility = View.VISIBLE
                        Glide.with(this)
                            .load(profile.display.imageUrl as String?)
                            .into(findViewById<ImageView>(R.id.profileImageView))
                    } else {
                        findViewById<ImageView>(R.id.profileImageView).visibility = View.INVISIBLE
                        findViewById<TextView>(R.id.profileInitialsTextView).visibility = View.VISIBLE

                        val initials = profile.display.initials as String?
                        initials?.let {
                            // An empty initials string falls back to blue, because there is no
                            // first character to pick a colour from.
                            val randomColor = if (it.isNotEmpty()) AvatarColors.forCharacter(it[0]) else Color.BLUE
                            showInitials(it, randomColor)
                        }
                        // Show initials instead
                        findViewById<ImageView>(R.id.profileImageView).visibility = View.INVISIBLE
                        findViewById<TextView>(R.id.profileInitialsTextView).visibility = View.VISIBLE
                    }
                    findViewById<TextView>(R.id.profileNameTextView).text = profile.display.fullName as String?
                } else {
                    showGuestProfile()
                }
            }
        })
        // Hidden again by the categories or showError observer, whichever fires first.
        showProgress()
        val achievementsModule = getModule() as AchievementsModule

        // The literal string "null" is treated like a missing id, so setModuleSettingsId is
        // skipped.
        achievementsModule.additionalSettingsId?.let {
            if (it != "null") {
                categoryViewModel.setModuleSettingsId(it)
            }
        }

        // Starts the load; all results come back through the observers registered above, which
        // must already be in place.
        categoryViewModel.loadProfileUiSettings(false)

        // Pull-to-refresh reloads achievements, and the categories or showError observer clears
        // the spinner.
        swipeRefreshLayout.setOnRefreshListener {
            categoryViewModel.initiateAchievements()
        }
    }

    /**
     * Has two modes, chosen by isImage, and does nothing for that part when isImage is null. Image
     * mode clears the cached colour and loads the server-prefixed background URL. Colour mode
     * clears the image and the cached URL, then stores and paints the colour. After either mode, a
     * non-null textColor restyles the name, the initials and the toolbar.
     */
    private fun applyProfileStyle(uiSettings: UiSettings) {
        uiSettings.isImage?.let { isImage ->
            if (isImage) {
                getSharedPreferences("MYFITAPP_PREFS", MODE_PRIVATE).edit()
                    .putString("gamificationBgColor", null)
                    .commit()
                val bgImageUrl = uiSettings.backgroundUrl?.let {
                    // For example, backgroundUrl "/img/bg.png" becomes the server URL followed by
                    // "/img/bg.png"; a null value or the string "null" gives a null URL.
                    if (it != "null") Preferences.getServerUrl(App.instance) + it else null
                }
                val savedUrl = getSharedPreferences("MYFITAPP_PREFS", MODE_PRIVATE).getString("gamificationBg", null)
                // The image is reloaded and cached only when the URL differs from the saved one,
                // so repeated settings with the same URL skip the network and disk work.
                if (!bgImageUrl.equals(savedUrl)) {
                    getSharedPreferences("MYFITAPP_PREFS", MODE_PRIVATE).edit()
                        .putString("gamificationBg", bgImageUrl)
                        .commit()
                    Glide.with(this)
                        .load(bgImageUrl)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(findViewById<ImageView>(R.id.profileImageViewBg))
                }
            } else {
                // Colour mode: both keys are rewritten so that the next onCreate paints the colour
                // and not a stale image.
                findViewById<ImageView>(R.id.profileImageViewBg).setImageDrawable(null)
                getSharedPreferences("MYFITAPP_PREFS", MODE_PRIVATE).edit()
                    .putString("gamificationBg", null)
                    .commit()
                getSharedPreferences("MYFITAPP_PREFS", MODE_PRIVATE).edit()
                    .putString("gamificationBgColor", uiSettings.backgroundColor)
                    .commit()
                // parseColor throws when backgroundColor is null or not a valid colour string.
                findViewById<ImageView>(R.id.profileImageViewBg).setBackgroundColor(
                    android.graphics.Color.parseColor(uiSettings.backgroundColor)
                )
                findViewById<TextView>(R.id.profileNameTextView).visibility = View.VISIBLE
                uiSettings.textColor?.let {
                    findViewById<TextView>(R.id.profileNameTextView).setTextColor(
                        android.graphics.Color.parseColor(it)
                    )
                }
            }
        }
        // Applied in both modes. The colour is also saved in backButtonColor so onResume can
        // reapply the toolbar tint.
        uiSettings.textColor?.let {
            val color = android.graphics.Color.parseColor(it)
            backButtonColor = color

            findViewById<TextView>(R.id.profileNameTextView).setTextColor(color)
            findViewById<TextView>(R.id.profileInitialsTextView).setTextColor(color)

            (findViewById<TextView>(R.id.profileInitialsTextView).background as GradientDrawable).setStroke(10,color)

            // Tint toolbar
            (findViewById<View>(R.id.toolbar) as MFToolbar).setItemColor(color)
            ToolbarUtils.tintToolbar(this, color, supportActionBar, findViewById<View>(R.id.toolbar) as MFToolbar)
        }
    }

    /**
     * Builds a new oval GradientDrawable with the given fill and a 10 px white stroke each time it
     * is called, then sets white initials text. applyProfileStyle may later recolour that stroke
     * and the text.
     */
    fun showInitials(name:String,randomColor: Int){
        val drawable1 = GradientDrawable()
        drawable1.shape = GradientDrawable.OVAL
        drawable1.setColor(randomColor)
        drawable1.cornerRadius = 30f // Adjust the corner radius as per your design
        drawable1.setStroke(10, Color.WHITE)
        findViewById<TextView>(R.id.profileInitialsTextView).background = drawable1

        findViewById<TextView>(R.id.profileInitialsTextView).text = name
        findViewById<TextView>(R.id.profileInitialsTextView).setTextColor(Color.WHITE)
    }

    /**
     * Hides the photo and shows grey initials plus the guest label from string resources.
     */
    fun showGuestProfile() {
        findViewById<ImageView>(R.id.profileImageView).visibility = View.INVISIBLE

        findViewById<TextView>(R.id.profileInitialsTextView).visibility = View.VISIBLE
        val guestUserInitials = getString(R.string.acheivements_profile_guest_user_initials)
        val color = Color.GRAY
        showInitials(guestUserInitials,color)
        findViewById<TextView>(R.id.profileNameTextView).text = getString(R.string.acheivements_profile_guest_user_text)
    }

    /**
     * Reapplies the last known text colour each time the activity resumes, for example after
     * returning from a badge detail screen; nothing happens before settings have supplied a
     * colour.
     */
    override fun onResume() {
        super.onResume()
        backButtonColor?.let {
            ToolbarUtils.tintToolbar(this, it, supportActionBar, findViewById<View>(R.id.toolbar) as MFToolbar)
        }
    }

    /**
     * Headers are copied so counts rise on the copies and start from 0 on every rebuild. Example
     * with the achieved filter: A has badges at 100 and 40, B has one badge at 30. A keeps count 1
     * with one badge, B is removed after the loop, and the result is [A, badge 100].
     */
    private fun buildFilteredList(): ArrayList<AchievementItem> {
        val filtered = ArrayList<AchievementItem>()
        var currentHeader: AchievementItem? = null
        achievementsList.forEach { item ->
            if(item.isHeader){
                // A header is dropped only once the next header shows that nothing was added under
                // it. The last header is checked after the loop.
                if (currentHeader != null && currentHeader!!.achievementCount==0) {
                    filtered.remove(currentHeader!!)
                }
                currentHeader = item.copy()
                filtered.add(currentHeader!!)
            }
            // Headers have no badgeInfo, so they stop here; a badge with null progress is skipped
            // under every filter, show-all included.
            val progress = (item.badgeInfo?.progress ?:return@forEach).toDouble()

            when (selectedFilter) {
                // In Progress (anything greater than 0 but less than 100)
                getString(R.string.achievement_list_filter_tab_in_progress) -> {
                    // Both ends are excluded, so 0 (not started) and 100 (done) never count as in
                    // progress.
                    if (progress > 0.0 && progress < 100.0) {
                        filtered.add(item)
                        currentHeader?.let { header ->
                            header.achievementCount++
                        }
                    }
                }
                // Completed (progress is 100)
                getString(R.string.achievement_list_filter_tab_achieved) -> {
                    // Only exactly 100.0 counts; 99.9 stays in progress.
                    if (progress == 100.0) {
                        filtered.add(item)
                        currentHeader?.achievementCount++
                    }
                }
                // Show All (just add anything and update count)
                else -> {
                    currentHeader?.let {
                        it.achievementCount++
                    }
                    filtered.add(item)
                }
            }
        }

        // The final header has no later header to trigger the check inside the loop, so it is
        // checked here.
        if (currentHeader != null && currentHeader!!.achievementCount == 0) {
            filtered.remove(currentHeader!!)
        }

        // Show an empty placeholder when nothing but a lone header is left
        if (filtered.isEmpty() || filtered.size == 1) {
            // Remove the last currentHeader if empty
            if(filtered.size == 1) filtered.removeAt(0)
            // Add the "Empty" placeholder entry
            filtered.add(AchievementItem("Empty", isHeader = true, badgeInfo = null, achievementCount = 0))
        }

        // The result is never empty. When nothing is left, or only a single item remains, the list
        // holds just one header item titled "Empty".
        return filtered
    }

}
