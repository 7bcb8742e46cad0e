/*
 * Main menu screen shown once a user is held in SystemHelper. onCreate reads the user's role,
 * shows the KPI card only for "growth_rep", signals any "finisher" receiver passed in the
 * launching intent, applies the locale, tags Sentry with user identifiers, builds the toolbar and
 * drawer, and wires each card to open another activity. executeGetOrganizations loads
 * organizations on the network executor, then on the UI thread stores the status of the user's
 * region in the "loading_config" preferences. onResume sends the user to SplashActivity when no
 * user is held, and onStart/onStop report this class to SokoStore.
 */
package com.rensafen.android.operation.app

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.ResultReceiver
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.cardview.widget.CardView

import com.rensafen.android.operation.bal.LoginBal
import com.rensafen.android.operation.bal.TransactionsBal
import com.rensafen.android.operation.bal.impl.LoginBalImpl
import com.rensafen.android.operation.bal.impl.TransactionsBalImpl
import com.rensafen.android.operation.helpers.AppExecutors
import com.rensafen.android.operation.helpers.DrawerHelper
import com.rensafen.android.operation.helpers.LoadingHelper
import com.rensafen.android.operation.helpers.LocaleHelper
import com.rensafen.android.operation.helpers.NetworkConnectivity
import com.rensafen.android.operation.helpers.NotificationHelper
import com.rensafen.android.operation.helpers.SokoStore
import com.rensafen.android.operation.helpers.SystemHelper
import com.rensafen.android.operation.logger.impl.SokoLoggerImpl
import com.rensafen.android.operation.models.organizations.OrganizationAttributes

import io.sentry.Sentry

import kotlinx.android.synthetic.main.activity_menu.*

class MenuActivity : BaseActivity() {

    // Logger for this class, used by the catch blocks in onCreate and executeGetOrganizations.
    val sokoLogger = SokoLoggerImpl(javaClass)

    private val drawerHelper: DrawerHelper = DrawerHelper(this)

    val loginBal: LoginBal = LoginBalImpl(this)
    // Stays empty if reading the role fails, so the add-customer check then treats the user as not
    // "credit".
    private var userType = ""

    // Assigned in onCreate; executeGetOrganizations shows it, so that method needs onCreate to
    // have reached the LoadingHelper line.
    lateinit var mDialog: Dialog
    lateinit var sharedPref: SharedPreferences
    lateinit var editor: SharedPreferences.Editor

    // File name and key under which the customer_list click saves the current role.
    val MyPREFERENCES = "MyPrefs"
    val user_type = "userType"

    private var appExecutors: AppExecutors = AppExecutors()

    // Replaced by the network result; keeps its previous value, initially empty, when the fetch
    // throws.
    var organizationLists: List<OrganizationAttributes> = ArrayList()
    val transactionsBal = TransactionsBalImpl(this)
    private val orderDetailsBal : TransactionsBal = TransactionsBalImpl(this)

    // Preferences file and boolean key holding the status of the user's organization.
    val LOADINGCONFIG= "loading_config"
    val LOADINGSTATUS= "status"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        try {
            setContentView(R.layout.activity_menu)

            // A missing user (the !! throws) or a failed view lookup only skips the KPI
            // visibility; the rest of the setup still runs.
            try {
                userType = SystemHelper.instance.user!!.userInfo.role

                var kpiCard = findViewById<CardView>(R.id.kpis)
                // For example, role "growth_rep" makes the card VISIBLE, while "credit" makes it
                // GONE.
                val isKiptShop:Boolean = userType == "growth_rep" //if user type is growth_rep always true else false
                if(isKiptShop) kpiCard.visibility = View.VISIBLE else kpiCard.visibility = View.GONE

            }catch (jsonException: Exception) {
                jsonException.printStackTrace()
            }

            // Tells whoever launched this screen that it opened, using code 1 and an empty bundle.
            if (intent.getParcelableExtra<ResultReceiver>("finisher") != null) {
                intent.getParcelableExtra<ResultReceiver>("finisher")!!.send(1, Bundle())
            }
            LocaleHelper.setLocale(SystemHelper.instance.systemLocale, this)

            mDialog = LoadingHelper(this@MenuActivity).getDialog()

            // Unlike the role read above, a failure here reaches the outer catch and leaves the
            // toolbar, drawer and all click listeners unset.
            val user = loginBal.usersInfo.userInfo

            // The "" + prefix turns a null field into the text "null" instead of failing.
            Sentry.getContext().addTag("phone_number", "" + user.phoneNumber)
            Sentry.getContext().addTag("user_id", "" + user.userId)
            Sentry.getContext().addTag("employee_id", "" + user.employeeId)

            setSupportActionBar(toolbar)

            drawerHelper.getDrawer(toolbar, savedInstanceState)

            add_customers.setOnClickListener {
                // Users with the "credit" role get a toast instead of the create-customer screen.
                if (userType == "credit") {
                    Toast.makeText(
                        this,
                        getString(R.string.no_creation_right),
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    val intent = Intent(this@MenuActivity, CreateCustomer::class.java)
                    startActivity(intent)
                }
            }

            products.setOnClickListener {
                        val intent = Intent(this@MenuActivity, ProductsActivity::class.java)
                        startActivity(intent)
            }

            customer_list.setOnClickListener {
                // commit writes synchronously, so the role is saved before the customer list
                // starts.
                val editor = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE).edit()
                editor.putString(user_type, SystemHelper.instance.user!!.userInfo.role)
                editor.commit()
                val intent = Intent(this@MenuActivity, NewCustomerList::class.java)
                startActivity(intent)
            }

            check_orders.setOnClickListener {
                val intent = Intent(this@MenuActivity, ViewOrders::class.java)
                startActivity(intent)
            }

            update_customer.setOnClickListener {
                val intent = Intent(this@MenuActivity, EditCustomer::class.java)
                startActivity(intent)
            }

            reports.setOnClickListener {
                val intent = Intent(this@MenuActivity, Reports::class.java)
                startActivity(intent)
            }

            promotions.setOnClickListener {
                val intent = Intent(this@MenuActivity, Promotions::class.java)
                // Marks the launch origin as "MenuActivity".
                intent.putExtra("origin", "MenuActivity")
                startActivity(intent)
            }

            kpis.setOnClickListener{
                val intent = Intent(this@MenuActivity, KpisReports::class.java)
                startActivity(intent)
            }
        }catch (ex: Exception){
            Sentry.capture(ex)
            sokoLogger.getLogger().e(ex.message,ex)
        }
    }

    // Shows the loading dialog only when online, fetches on the network executor, and finishes on
    // the UI thread.
    private fun executeGetOrganizations() {
        if (NetworkConnectivity(this).isOnline) {
            mDialog.show()
            appExecutors.networkIO().execute(Runnable {
                try {
                   // On failure the dialog is dismissed and a warning is shown whose button starts
                   // a new MenuActivity; execution still falls through to the UI-thread block
                   // below.
                   organizationLists = transactionsBal.organization!!
                } catch (e: Exception) {
                    runOnUiThread(Runnable {
                        mDialog.dismiss()
                        NotificationHelper.getInstance()
                            .showWarning(getString(R.string.warn_title),
                                getString(R.string.no_permissions_to_view_regions),
                                this@MenuActivity,
                                DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int ->
                                    dialog!!.dismiss()
                                    val intent = Intent(this@MenuActivity, MenuActivity::class.java)
                                    startActivity(intent)
                                })
                    })
                }
                // Runs after success and failure alike. With organization ids 3 and 7 and a region
                // id of 7, exactly one entry matches and its status is stored. If nothing matches,
                // nothing is stored and the dialog stays shown. single() throws on duplicate ids,
                // and the catch below handles that.
                runOnUiThread(Runnable {
                    try {
                        if(organizationLists
                                .filter { x -> x.id.equals(loginBal.usersInfo.userInfo.region.id) }
                                .isNotEmpty())
                        {
                            var selectOrgList =  organizationLists
                                .filter { x -> x.id.equals(loginBal.usersInfo.userInfo.region.id) }
                                .single()


                            Log.e("##selectOrgList", "==>" + selectOrgList.isStatus)

                            mDialog.dismiss()

                            sharedPref = getSharedPreferences(LOADINGCONFIG, MODE_PRIVATE)
                            editor = sharedPref.edit() as SharedPreferences.Editor
                            // apply saves in the background, unlike the commit used in the
                            // customer_list click.
                            editor.putBoolean(LOADINGSTATUS, selectOrgList.isStatus)
                            editor.apply()
                        }

                    }catch (ex: Exception){
                        Sentry.capture(ex)
                        sokoLogger.getLogger().e(ex.message,ex)
                    }

                })
            })
        } else {
            // Offline: no dialog and no fetch.
            NetworkConnectivity(this).returnOffline()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 1234 with RESULT_OK and install permission granted triggers
        // SokoStore.installApp(); all other results are ignored.
        if (requestCode == 1234) {
            if (resultCode == RESULT_OK) {
                if (packageManager.canRequestPackageInstalls()) {
                    SokoStore.installApp()
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's home button leads to the same exit confirmation as the back key.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)

        // Returning true consumes clicks on this R.id.home item, so they never reach
        // onOptionsItemSelected, whose branch matches android.R.id.home, a different id.
        menu.findItem(R.id.home).setOnMenuItemClickListener { item: MenuItem? ->
            true
        }
        return true
    }

    // super is not called, so back never closes the screen directly; only the confirmation's
    // positive button does, and the null negative action just leaves the dialog.
    override fun onBackPressed() {
        try {
            NotificationHelper.getInstance().requestConfirmation(
                getString(R.string.exit_title), getString(R.string.exit_message),
                DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                    setResult(RESULT_CANCELED)
                    dialog.dismiss()
                    // Closes this activity together with all activities below it in the same task.
                    finishAffinity()
                }, null, this@MenuActivity
            )
        } catch (e: Exception) {
            Sentry.capture(e)
            e.printStackTrace()
        }

    }

    override fun onResume() {
        super.onResume()

        // With no user held, the splash screen starts and this one finishes, so the menu never
        // stays open without a user.
        if (SystemHelper.instance.user == null) {
            startActivity(Intent(this@MenuActivity, SplashActivity::class.java))
            finish()
        }
    }

    override fun onStart() {
        super.onStart()
        SokoStore.onStart(javaClass)
    }

    override fun onStop() {
        // SokoStore is notified before super.onStop, the reverse of the order used in onStart.
        SokoStore.onStop(javaClass)
        super.onStop()
    }
}
