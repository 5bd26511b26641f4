/*
 * Hosts the app's main screen. onCreate wires the toolbar and bottom navigation to the
 * NavController, opens the notifications screen when launched from a notification, and starts
 * either a mandatory or an optional Play in-app update check depending on a remote config flag.
 * onResume recounts unread notifications from shared preferences into notificationCount and calls
 * invalidateOptionsMenu, which makes onCreateOptionsMenu redraw the toolbar badge from that
 * string. The mandatoryUpdate flag set in onCreate later decides which update handler onResume
 * attaches and whether onPause unregisters installListener. Companion fields hold views and lists
 * shared with other classes, so onCreate must run before they are read.
 */
package com.fennotro

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts.RequestPermission
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import app.adapter.AppUtils
import app.adapter.FetchTask
import app.adapter.NotificationCallback
import app.adapter.ServiceStatus
import app.adapter.ViewUtils
import app.adapter.ActionClickListener
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import app.home.HomeClickHandler
import app.home.HomeInstallStateListener
import app.home.HomeUpdateExitHandler
import app.home.HomeUpdateFlowHandler
import app.home.HomeUpdateSuccessHandler
import app.home.ProfileInstallerCallback
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import dev.shreyaspatil.MaterialDialog.MaterialDialog
import java.util.ArrayList
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class HomeActivity : AppCompatActivity(), NotificationCallback {
    /**
     * Set in onCreate from the nav_host fragment; both the action bar and the bottom navigation
     * follow it.
     */
    lateinit var navController: NavController
    /**
     * True only when the launching intent carried IsNotification set to true, which makes onCreate
     * open NotificationsActivity on top.
     */
    var fromNotification = false
    var notificationBadge: TextView? = null
    /**
     * Badge text kept as a string; onResume writes the unread count here before
     * invalidateOptionsMenu, and onCreateOptionsMenu copies it into notificationBadge.
     */
    var notificationCount = "0"
    /**
     * Read from remote config in onCreate and set to true if the lookup throws; onResume picks
     * HomeUpdateSuccessHandler when true and HomeUpdateFlowHandler when false, and onPause skips
     * unregistering installListener when true.
     */
    var mandatoryUpdate = false
    /**
     * Stays null when Play services are unavailable, so the later non-null assertions throw and
     * their catch blocks skip the update work.
     */
    @JvmField
    var appUpdateManager: AppUpdateManager? = null
    /**
     * Constant true, so whether the update check runs in onCreate depends only on Play services
     * availability.
     */
    @JvmField
    val updateEnabled = true
    @JvmField
    val installListener = HomeInstallStateListener(this)
    /**
     * Registered as a property initializer so registration happens before the activity starts, as
     * the result API requires; the grant result is ignored.
     */
    val permissionLauncher = registerForActivityResult(RequestPermission()) { granted ->
        // Permission granted or denied
    }

    /**
     * Walks the bottom tabs from location to history to profile to home, and asks for exit
     * confirmation only when home is selected; super is not called, so with any other tab selected
     * the press does nothing.
     */
    override fun onBackPressed() {
        when {
            bottomNavigationView.selectedItemId == R.id.home -> {
                val builder = MaterialDialog.Builder(this)
                builder.setTitle(resources.getString(R.string.exit))
                builder.setMessage(resources.getString(R.string.exit_message))
                builder.setCancelable(false)
                builder.setPositiveButton(
                    resources.getString(R.string.yes),
                    R.drawable.ic_confirm,
                    HomeUpdateFlowHandler(this, 1)
                )
                builder.setNegativeButton(
                    resources.getString(R.string.no), R.drawable.ic_close,
                    ProfileInstallerCallback(17)
                )
                builder.build().show()
            }

            bottomNavigationView.selectedItemId == R.id.location -> {
                bottomNavigationView.selectedItemId = R.id.history
            }

            bottomNavigationView.selectedItemId == R.id.history -> {
                bottomNavigationView.selectedItemId = R.id.profile
            }

            bottomNavigationView.selectedItemId == R.id.profile -> {
                bottomNavigationView.selectedItemId = R.id.home
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        val toolbar: Toolbar = findViewById<Toolbar>(R.id.toolbar)!!
        setSupportActionBar(toolbar)

        // bottomNavigationView and fab are companion fields, so they point at this instance's
        // views and must be assigned before onBackPressed or other classes read them.
        bottomNavigationView = findViewById<BottomNavigationView>(R.id.nav_view)!!
        // rootLayout anchors the snackbar shown by showUpdateDownloadedSnackbar.
        rootLayout = findViewById<RelativeLayout>(R.id.home_activity)!!

        fab = findViewById<FloatingActionButton>(R.id.fab)!!

        if (intent.hasExtra("IsNotification")) {
            fromNotification = intent.getBooleanExtra("IsNotification", false)
        }

        // Listing all five ids as top-level makes the action bar show no up arrow on any of them.
        val topLevelDestinations =
            setOf(R.id.home, R.id.history, R.id.location, R.id.profile, R.id.settings)
        val appBarConfiguration = AppBarConfiguration.Builder(topLevelDestinations).build()

        navController = Navigation.findNavController(this, R.id.nav_host)

        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration)

        NavigationUI.setupWithNavController(
            bottomNavigationView,
            navController
        )

        // Runs after navigation is set up, so this activity stays underneath the notifications
        // screen.
        if (fromNotification) {
            val intent = Intent(this, NotificationsActivity::class.java)
            startActivity(intent)
        }

        // Without Play services no update check runs at all and appUpdateManager stays null.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
            if (updateEnabled) {
                // Any exception while reading the flag is treated as a mandatory update, so an
                // unreadable config leads to the mandatory path.
                mandatoryUpdate = try {
                    val remoteConfig = FirebaseRemoteConfig.getInstance()
                    remoteConfig.getBoolean("mandatory_update_enabled")
                } catch (e: Exception) {
                    e.printStackTrace()
                    true
                }

                // The mandatory path attaches HomeUpdateExitHandler to the update info; if
                // creating the manager or the task throws, it falls back to the optional check in
                // checkAppUpdate.
                if (mandatoryUpdate) {
                    try {
                        appUpdateManager = AppUpdateManagerFactory.create(this)
                        val appUpdateInfoTask = appUpdateManager!!.appUpdateInfo
                        appUpdateInfoTask.addOnSuccessListener(HomeUpdateExitHandler(this))
                        appUpdateInfoTask.addOnFailureListener(ProfileInstallerCallback(15))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        checkAppUpdate()
                    }
                } else {
                    // Optional update
                    checkAppUpdate()
                }
            }
        }

        fab.setOnClickListener(HomeClickHandler(this, 0))

        // Companion flag, readable by other classes, marking that the home screen has been
        // created.
        isVisible = true

        ViewUtils.addClickEffect(fab)

        // Check for notification permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Runs only on Android 13 and later, where POST_NOTIFICATIONS is a runtime permission;
            // when it is already granted nothing is shown.
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {

                // After an earlier denial a dialog explains the permission first and
                // HomeUpdateSuccessHandler with 1 handles OK; otherwise the system prompt is
                // launched directly.
                if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                    val builder = MaterialDialog.Builder(this)
                    builder.setTitle("Enable Notification Permission")
                    builder.setMessage("Notifications will not be shown unless you enable this permission.")
                    builder.setCancelable(false)
                    builder.setPositiveButton(
                        resources.getString(R.string.ok),
                        R.drawable.ic_check,
                        HomeUpdateSuccessHandler(this, 1)
                    )
                    builder.setNegativeButton(
                        resources.getString(R.string.no), R.drawable.ic_close,
                        ProfileInstallerCallback(16)
                    )
                    builder.build().show()
                } else {
                    // Directly request permission
                    permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                }

            }
        }
    }

    /**
     * Rebuilt after every invalidateOptionsMenu call from onResume, so the badge reflects the
     * latest notificationCount.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_home, menu)

        val notificationItem = menu.findItem(R.id.action_notification)
        val actionView = notificationItem.actionView

        notificationBadge = actionView?.findViewById(R.id.notification_badge)
        notificationBadge!!.text = notificationCount

        // This local shadows the notificationCount field and parses the badge text back: "3" gives
        // 3 and shows the badge, while "0" or unparsable text leaves 0 and hides it.
        var notificationCount = 0
        try {
            notificationCount = notificationBadge!!.text.toString().trim().toInt()
        } catch (e: Exception) {
        }
        // Hide the badge if count is zero
        if (notificationCount == 0)
            notificationBadge!!.visibility = View.GONE
        else
            notificationBadge!!.visibility = View.VISIBLE

        // ActionClickListener with code 20 receives taps on the custom action view, since a custom
        // action view does not route its clicks to onOptionsItemSelected on its own.
        actionView?.setOnClickListener(
            ActionClickListener(
                20, this, notificationItem
            )
        )

        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Recomputes the unread count each time the screen returns to the foreground and re-queries
     * the update state.
     */
    override fun onResume() {
        super.onResume()

        var unreadCount = 0
        val notificationPref = getSharedPreferences("notif_pref", MODE_PRIVATE)
        // If the notif key is absent the count stays 0 and the badge is hidden.
        if (notificationPref.contains("notif")) {
            val notificationList = notificationPref.getString("notif", "0")
            try {
                if (notificationList != null) {
                    val notifications = JSONArray(notificationList)
                    val unreadNotifications = JSONArray()

                    // Each stored entry must carry is_read and notif_title, plus is_cashback_shown
                    // for CASHBACK entries; a missing key throws JSONException, which aborts the
                    // loop and leaves unreadCount at 0. Example: three entries with is_read false,
                    // true, false give unreadCount 2.
                    for (i in 0 until notifications.length()) {
                        val notification = notifications.getJSONObject(i)

                        if (!notification.getBoolean("is_read")) {
                            unreadNotifications.put(notification)
                        }

                        val title = notification.getString("notif_title")
                        // Shows the cashback popup for each CASHBACK entry whose is_cashback_shown
                        // is false, passing its body and id; this repeats on every resume while
                        // that stored flag stays false.
                        if (title == "CASHBACK" && !notification.getBoolean("is_cashback_shown")) {
                            AppUtils.showCashback(
                                this, this,
                                title, notification.getString("notif_body"),
                                notification.getInt("id")
                            )
                        }
                    }

                    unreadCount = unreadNotifications.length()
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        notificationCount = unreadCount.toString()
        // Forces onCreateOptionsMenu to run again and redraw the badge.
        invalidateOptionsMenu()

        try {
            // When appUpdateManager is null the assertion throws and the catch skips the check;
            // otherwise the handler is HomeUpdateSuccessHandler with 0 for mandatory updates and
            // HomeUpdateFlowHandler with 0 for optional ones.
            val appUpdateInfoTask = appUpdateManager!!.appUpdateInfo
            appUpdateInfoTask.addOnSuccessListener(
                if (mandatoryUpdate) HomeUpdateSuccessHandler(
                    this, 0
                )
                else HomeUpdateFlowHandler(this, 0)
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Optional update check, also the fallback when the mandatory setup throws; it replaces any
     * existing appUpdateManager and attaches HomeUpdateFlowHandler with 2 for success and
     * ProfileInstallerCallback with 18 for failure.
     */
    fun checkAppUpdate() {
        try {
            appUpdateManager = AppUpdateManagerFactory.create(this)
            val appUpdateInfoTask = appUpdateManager!!.appUpdateInfo
            appUpdateInfoTask.addOnSuccessListener(HomeUpdateFlowHandler(this, 2))
            appUpdateInfoTask.addOnFailureListener(ProfileInstallerCallback(18))
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            // If the update manager cannot be created, a FetchTask bound to this activity and the
            // application context is run instead.
            val fetchTask = FetchTask()
            fetchTask.url = ""
            fetchTask.params = ""
            fetchTask.activity = this
            fetchTask.context = applicationContext
            fetchTask.execute()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(
            requestCode, resultCode, data
        )
        // Request code 1 is accepted with no action; for request code 2, finish runs only when
        // resultCode is 0 or 1, so RESULT_OK (-1) and any other code keep the activity open.
        if (requestCode == 1) {
        } else if (requestCode == 2) {
            // The update flow was cancelled or failed
            if (resultCode != RESULT_OK && (resultCode == 0 || resultCode == 1)) finish()
        }
    }

    /**
     * Opening the notifications screen still returns the superclass result rather than true.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_notification -> {
                val intent = Intent(this, NotificationsActivity::class.java)
                startActivity(intent)
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()

        try {
            // installListener is unregistered only on the optional path; with a mandatory update
            // it stays registered while paused.
            if (appUpdateManager != null && !mandatoryUpdate) {
                appUpdateManager!!.unregisterListener(installListener)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)

        // Restores the static session values in AppUtils and the companion lists; a missing key
        // yields null, and the unchecked casts assume the types written in onSaveInstanceState.
        AppUtils.userId = savedInstanceState.getString("USER_ID")
        AppUtils.token = savedInstanceState.getString("TOKEN")
        serviceStatusList =
            savedInstanceState.getSerializable("SERVICE_STATUS") as ArrayList<ServiceStatus>?
        accessCodeList = savedInstanceState.getSerializable("ACCESS_CODES") as ArrayList<Any>?
        AppUtils.firebaseToken = savedInstanceState.getString("FIREBASE_TOKEN")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saves the static session values and the companion lists so they can be put back after
        // the activity is recreated.
        outState.putString("USER_ID", AppUtils.userId)
        outState.putString("TOKEN", AppUtils.token)
        outState.putSerializable("SERVICE_STATUS", serviceStatusList)
        outState.putSerializable("ACCESS_CODES", accessCodeList)
        outState.putString("FIREBASE_TOKEN", AppUtils.firebaseToken)

        super.onSaveInstanceState(outState)
    }

    /**
     * Assigned in onCreate; showUpdateDownloadedSnackbar reads it, so calling that before onCreate
     * throws.
     */
    lateinit var rootLayout: RelativeLayout

    companion object {
        /**
         * Companion lists live for the whole process and are shared by every instance;
         * onSaveInstanceState and onRestoreInstanceState carry them across recreation.
         */
        @JvmField
        var serviceStatusList: ArrayList<ServiceStatus>? =
            ArrayList<ServiceStatus>()

        @JvmField
        var accessCodeList: ArrayList<Any>? =
            ArrayList<Any>()

        /**
         * Reading these before the first onCreate throws UninitializedPropertyAccessException;
         * each new instance overwrites them with its own views.
         */
        lateinit var bottomNavigationView: BottomNavigationView
        lateinit var fab: FloatingActionButton
        @JvmField
        var isVisible = false

        /**
         * Shows an indefinite snackbar on the given activity's root layout, with a RESTART action
         * handled by HomeClickHandler with 1; it stays until dismissed or the action is tapped.
         */
        @JvmStatic
        fun showUpdateDownloadedSnackbar(activity: HomeActivity) {
            val snackbar = Snackbar.make(
                activity.rootLayout,
                "An update has just been downloaded.",
                Snackbar.LENGTH_INDEFINITE
            )
            snackbar.setAction("RESTART", HomeClickHandler(activity, 1))
            snackbar.setActionTextColor(activity.resources.getColor(R.color.purple_500))
            snackbar.show()
        }
    }
}
