/*
 * Shows the user's orders as swipeable tabs: a TabAdapter of order-list fragments is bound to a
 * ViewPager and a TabLayout, with an "Awaiting replenish" tab added only for some users. Meanwhile
 * executeGetOrganizations loads the organizations on the network executor and moves back to the UI
 * thread. There it finds the one matching the user's region and saves its status flag to the
 * "loading_config" preferences under "status". Going back from here opens MenuActivity and closes
 * this screen.
 */
package com.rensafen.android.operation.app

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log

import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.rensafen.android.operation.app.fragments.ActiveOrdersFragment
import com.rensafen.android.operation.app.fragments.AwaitingReplenishOrders
import com.rensafen.android.operation.app.fragments.CancelledOrdersFragment
import com.rensafen.android.operation.app.fragments.CompleteOrdersFragment
import com.rensafen.android.operation.app.fragments.CreditOrdersFragment
import com.rensafen.android.operation.bal.LoginBal
import com.rensafen.android.operation.bal.impl.LoginBalImpl
import com.rensafen.android.operation.bal.impl.TransactionsBalImpl
import com.rensafen.android.operation.helpers.AppExecutors
import com.rensafen.android.operation.helpers.LoadingHelper
import com.rensafen.android.operation.helpers.NetworkConnectivity
import com.rensafen.android.operation.helpers.NotificationHelper
import com.rensafen.android.operation.logger.impl.SokoLoggerImpl
import com.rensafen.android.operation.models.organizations.OrganizationAttributes

import io.sentry.Sentry

class ViewOrders : BaseActivity() {
    private lateinit var adapter: TabAdapter
    lateinit var mDialog: Dialog
    private var appExecutors = AppExecutors()
    var organizationLists: List<OrganizationAttributes> = ArrayList()
    val transactionsBal = TransactionsBalImpl(this)

    //SharedReferences
    lateinit var sharedPref: SharedPreferences
    lateinit var editor: SharedPreferences.Editor
    /**
     * Name of the preferences file and the key that hold the region organization's status flag.
     */
    val LOADINGCONFIG = "loading_config"
    val LOADINGSTATUS = "status"

    val sokoLogger = SokoLoggerImpl(ViewOrders::class.java)
    val loginBal: LoginBal = LoginBalImpl(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_orders)
        setSupportActionBar(findViewById(R.id.toolbar) as Toolbar?)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The dialog has to exist before executeGetOrganizations, which shows it at once.
        mDialog = LoadingHelper(this@ViewOrders).dialog
        executeGetOrganizations()
        adapter = TabAdapter(supportFragmentManager)
        adapter.addFragment(ActiveOrdersFragment(), "Active Cash Orders")
        // The replenish tab is added when the currency is not KES, or when it is KES and the role
        // is customer_all_country, so the pager has five or four pages.
        if (loginBal.usersInfo.userInfo.currency.name != "KES") {
            adapter?.addFragment(AwaitingReplenishOrders(), "Awaiting replenish")

        } else if(loginBal.usersInfo.userInfo.role == "customer_all_country"){
            adapter?.addFragment(AwaitingReplenishOrders(), "Awaiting replenish")

        }
        adapter.addFragment(CreditOrdersFragment(), "Credit Orders")
        adapter.addFragment(CompleteOrdersFragment(), "Complete Orders")
        adapter.addFragment(CancelledOrdersFragment(), "Cancelled Orders")

        val viewPager: ViewPager = findViewById(R.id.view_pager)
        viewPager.adapter = adapter
        val tabLayout: TabLayout = findViewById(R.id.tabs)
        tabLayout.setupWithViewPager(viewPager)
        //Get Activity Title and Intent
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = getString(R.string.customer_orders)
        setSupportActionBar(toolbar)
        val intent: String? = getIntent().getStringExtra("KEY")
        if (intent != null) {
            if (intent == "CANCELLED") {
                // With five pages, index 4 is Cancelled Orders; with four, ViewPager clamps it to
                // the last page, which is also Cancelled Orders.
                viewPager.currentItem = 4
            }
        }

        // A limit of 4 keeps every page alive once it has been created, so switching tabs does not
        // rebuild the fragments.
        viewPager.offscreenPageLimit = 4
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener {
            onBackPressed();
        }
    }

    //Get all organizations
    private fun executeGetOrganizations() {
        // When offline, the dialog is not shown and organizationLists stays empty.
        if (NetworkConnectivity(this).isOnline) {
            mDialog.show()
            appExecutors.networkIO().execute {
                try {
                    // Runs on the network thread; if it throws, the warning dialog offers a way
                    // back to MenuActivity.
                    organizationLists = transactionsBal.organization
                } catch (e: Exception) {
                    runOnUiThread {
                        mDialog.dismiss()
                        NotificationHelper.getInstance().showWarning(
                            getString(R.string.warn_title), getString(R.string.no_permissions_to_view_regions),
                            this@ViewOrders,
                            DialogInterface.OnClickListener { dialog, _ ->
                                dialog.dismiss()
                                val i = Intent(this@ViewOrders, MenuActivity::class.java)
                                startActivity(i)
                            }
                        )
                    }

                }
                // Runs after both success and failure; after a failure the list is still empty, so
                // nothing is saved.
                runOnUiThread {
                    try {
                        // Keeps only the organizations whose id equals the user's region id; if
                        // none match, the saved preference keeps its previous value.
                        val selectOrgList =
                            organizationLists.filter { it?.id == loginBal.usersInfo.userInfo.region.id }.toMutableList()
                        mDialog.dismiss()
                        if (selectOrgList.isNotEmpty()) {
                            val selectOrgList =
                                organizationLists.filter { it?.id == loginBal.usersInfo.userInfo.region.id }
                                    .toMutableList()
                            // single() throws when more than one organization matches; the catch
                            // below sends that to Sentry and the logger, and no status is written.
                            val organization = selectOrgList.single()
                            Log.e("##selectOrgList", "==>${organization.isStatus}")
                            mDialog.dismiss()
                            sharedPref = getSharedPreferences(LOADINGCONFIG, Context.MODE_PRIVATE)
                            editor = sharedPref.edit()
                            editor.putBoolean(LOADINGSTATUS, organization.isStatus)
                            // apply() writes the preference in the background without blocking the
                            // UI thread.
                            editor.apply()
                        }
                    } catch (e: Exception) {
                        Sentry.capture(e)
                        sokoLogger.logger.e(e.message, e);
                    }
                }
            }
        } else {
            NetworkConnectivity(this).returnOffline()
        }
    }


    /**
     * The toolbar up arrow takes the same path as the back button.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onBackPressed() {
        // The superclass finishes this activity; then MenuActivity is started with a
        // slide-in-from-left animation.
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        val intent = Intent(this, MenuActivity::class.java)
        startActivity(intent)

        finish()
    }
}
