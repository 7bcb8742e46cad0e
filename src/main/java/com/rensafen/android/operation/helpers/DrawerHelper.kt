/*
 * Builds the navigation drawer for an activity, with a header showing the signed-in user's name
 * and email, items from DrawerItemsHelper, and a click listener that maps item positions to
 * screens or to logout. getDrawer must run before any click, since the listener closes the stored
 * drawer, which is also handed to DrawerItemsHelper once built. Screens open through startIntent,
 * which skips the launch when the saved "currentActivity" preference already names the target.
 * Logout asks for confirmation, then clears the session, user and preferences before returning to
 * the login screen.
 */
package com.rensafen.android.operation.helpers

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.ResultReceiver
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.materialdrawer.AccountHeaderBuilder
import com.mikepenz.materialdrawer.Drawer
import com.mikepenz.materialdrawer.DrawerBuilder
import com.mikepenz.materialdrawer.model.ProfileDrawerItem
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem
import com.rensafen.android.operation.app.CreateCustomer
import com.rensafen.android.operation.app.LoginActivity
import com.rensafen.android.operation.app.MenuActivity
import com.rensafen.android.operation.app.NewCustomerList
import com.rensafen.android.operation.app.ProductsActivity
import com.rensafen.android.operation.app.ViewOrders
import com.rensafen.android.operation.bal.impl.LoginBalImpl
import com.rensafen.android.operation.models.entities.UsersInfo
import com.wasoko.android.customercare.R

class DrawerHelper internal constructor(private val context: AppCompatActivity) {

    /**
     * Read once when the helper is built; if no user is set then, the header gets a null name and
     * email.
     */
    private val user: UsersInfo? = SystemHelper.instance.user
    private lateinit var drawer: Drawer

    fun getDrawer(toolbar: Toolbar, savedInstanceState: Bundle?) {
        //8 SHOW ORDERS
        //11 BROWSE PRODUCTS
        //9TO CREATE CUSTOMER
        //7 CUSTOMER lIST
        val headerResult = AccountHeaderBuilder()
                .withActivity(context)
                .withHeaderBackground(R.drawable.header)
                .addProfiles(

                        ProfileDrawerItem().withName(user?.userInfo?.name).withEmail(user?.userInfo?.email).withIcon(ContextCompat.getDrawable(context, R.drawable.ic_user_profile)))
                .withSelectionListEnabledForSingleProfile(false)
                .build()
        drawer = DrawerBuilder()
                .withAccountHeader(headerResult)
                .withActivity(context)
                .withToolbar(toolbar)
                .withDrawerItems(DrawerItemsHelper.getInstance(context).getDrawerItems())
                .withStickyDrawerItems(DrawerItemsHelper.getInstance(
                        context
                ).getStickyDrawerItems())

                .withSavedInstance(savedInstanceState)
                .withOnDrawerItemClickListener(object : Drawer.OnDrawerItemClickListener {
                    override fun onItemClick(view: View, position: Int, drawerItem: IDrawerItem<Any, RecyclerView.ViewHolder>): Boolean {

                        // Positions 1, 5 and 6 skip every branch, as does any position not matched
                        // below; either way the drawer then closes.
                        if(position !=1 && position !=5 && position !=6){
                            // Position 8 opens ViewOrders, 9 CreateCustomer when the role allows,
                            // 7 NewCustomerList and 11 ProductsActivity; at -1, an item whose tag
                            // equals "version" does nothing and any other item, untagged ones
                            // included, starts the logout confirmation.
                            if (position == 8)
                                startIntent(ViewOrders::class.java)
                            else if (position == 9) {
                                val userInfo = SystemHelper.instance.user!!
                                // The role match is exact and case-sensitive: only "credit" is
                                // refused, with a toast instead of the create-customer screen.
                                if (userInfo.userInfo.role == "credit") {
                                    Toast.makeText(context, "You are not allowed to create a customer", Toast.LENGTH_SHORT).show()
                                } else startIntent(CreateCustomer::class.java)
                            } else if (position == 7) {
                                startIntent(NewCustomerList::class.java)
                            } else if (position == -1) {
                                // The version item is not a logout trigger
                                if (!(drawerItem.tag == null || drawerItem.tag != "version")) {
                                } else
                                    logout()
                            } else if (position == 11)
                                startIntent(ProductsActivity::class.java)

                        }
                        // Runs after every click, including skipped positions and the refused
                        // create-customer case.
                        drawer.closeDrawer()
                        return true
                    }
                }).build()
        DrawerItemsHelper.getInstance().setDrawer(drawer)
    }

    /**
     * After confirmation, logout clears the data-layer session, then the in-memory user, then all
     * "rensafen" preferences. Only then does it open the login screen and finish this activity.
     * If any step throws, the later steps are skipped and a warning is shown.
     */
    private fun logout() {
        NotificationHelper.getInstance().requestConfirmation(
                context.getString(R.string.logout_title),
                context.getString(R.string.logout_message),
                DialogInterface.OnClickListener { _, _ ->
                    try {
                        // A fresh LoginBalImpl, and with it a fresh data-layer object, is created
                        // for each confirmed logout.
                        val loginBal = LoginBalImpl(context)
                        loginBal.logOutCurUser()
                        SystemHelper.instance.user = null
                        // Clearing the whole "rensafen" file also drops the "currentActivity" key
                        // that startIntent compares against.
                        val editor = context.getSharedPreferences("rensafen", Context.MODE_PRIVATE).edit()
                        editor.clear()
                        // apply empties the in-memory preferences at once and writes to disk in
                        // the background, so the next read already sees them empty.
                        editor.apply()

                        val intent = Intent(context.applicationContext, LoginActivity::class.java)

                        context.startActivity(intent)
                        // Only this activity finishes; the intent carries no flags, so any
                        // activities below it in the task remain.
                        context.finish()
                    } catch (exception: Exception) {
                        NotificationHelper
                                .getInstance()
                                .showException(
                                        context.getString(R.string.warn_title),
                                        exception.localizedMessage,
                                        DialogInterface.OnClickListener { dialog, _ -> dialog?.dismiss() }, context
                                )
                    }
                },
                null, context
        )
    }

    fun startIntent(intentCls: Class<*>) {
        var intentCls = intentCls
        // Any class whose simple name equals "MenuActivity" ignoring case is swapped for
        // MenuActivity itself, so a same-named class from another package opens the real menu.
        if (intentCls.simpleName.equals(MenuActivity::class.java.simpleName, ignoreCase = true)) intentCls = MenuActivity::class.java

        val sharedPrefs = context.getSharedPreferences("rensafen", Context.MODE_PRIVATE)
        // A missing key yields the string "null", so right after logout clears the preferences,
        // the comparison below does not block a target class from opening.
        val activityName = sharedPrefs.getString("currentActivity", "null")
        // Example: with "viewOrders" saved and ViewOrders requested, the names match ignoring case
        // and nothing is launched.
        if (activityName != null && !activityName.equals(intentCls.simpleName, ignoreCase = true)) {
            val intent = Intent(context, intentCls)
            // With a null handler, onReceiveResult runs directly on whichever thread calls send on
            // this receiver.
            intent.putExtra("finisher", object : ResultReceiver(null) {
                override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
                    super.onReceiveResult(resultCode, resultData)
                    // Any result sent through the "finisher" extra, whatever its code, finishes
                    // the activity that opened the target.
                    context.finish()
                }
            })
            // Every target is started with request code 1, so results can't be told apart by code.
            context.startActivityForResult(intent, 1)
        }

    }
}
