/*
 * Builds and keeps the item models for a side navigation drawer: a home entry, a language section
 * with three switches, a transfer section, a product section, and a sticky footer with logout and
 * a version label. One instance for the whole process holds the activity and the drawer it works
 * against. getInstance(activity) must supply the activity before getStickyDrawerItems runs.
 * setDrawer is where the built drawer is handed back so that switch changes can be redrawn. The
 * three language switches act as a radio group: turning one on applies its locale through
 * LocaleHelper, stores it in SystemHelper and turns the others off, and turning one off restores
 * the checks from the stored locale.
 */
package com.rensafen.android.operation.helpers

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.widget.CompoundButton
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.materialdrawer.Drawer
import com.mikepenz.materialdrawer.interfaces.OnCheckedChangeListener
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem
import com.mikepenz.materialdrawer.model.SectionDrawerItem
import com.mikepenz.materialdrawer.model.SwitchDrawerItem
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem
import com.wasoko.android.customercare.R

/**
 * Single shared instance for the whole process; the activity it holds is whichever one was passed
 * in last until that activity is destroyed, and it may be null when only the no-argument
 * getInstance was ever called.
 */
class DrawerItemsHelper private constructor(context: AppCompatActivity?) {
    companion object {
        /**
         * Lives for the whole process, so the item models below and their checked states outlast
         * any single activity.
         */
        private var ourInstance: DrawerItemsHelper? = null

        /**
         * Creates the instance on first use; later calls keep every item model and only swap in
         * the given activity, which also gets the destroy observer.
         */
        fun getInstance(appCompatActivity: AppCompatActivity): DrawerItemsHelper {
            if (ourInstance == null) {
                ourInstance = DrawerItemsHelper(appCompatActivity)
            } else {
                ourInstance!!.setAppCompatActivity(appCompatActivity)
            }
            return ourInstance!!
        }
        /**
         * Never replaces or clears the stored activity, so the caller gets whatever activity was
         * last set, or null if none was.
         */
        fun getInstance(): DrawerItemsHelper{
            if (ourInstance == null) {
                ourInstance = DrawerItemsHelper(null)
            }
            return ourInstance as DrawerItemsHelper
        }

    }
    /**
     * Set only by setDrawer and cleared by destroyObserver; every redraw goes through a safe call,
     * so while it is null the models change but nothing is redrawn.
     */
    private var drawer : Drawer? = null
    /**
     * Keeps its last value between calls, so a failed package lookup after a successful one reuses
     * the earlier version text.
     */
    private var version : String? = null
    private val itemHome = PrimaryDrawerItem().withName(R.string.title_home)
            .withDescription(R.string.title_home_description)
            .withIcon(R.drawable.vd_home)

    private val customerlists = SecondaryDrawerItem().withName(R.string.book_order_title)
            .withIcon(R.drawable.vd_booking)

    private val itemProduct = SecondaryDrawerItem().withName(R.string.view_products)
            .withIcon(R.drawable.vd_products)

    private val addCustomer = SecondaryDrawerItem().withName(R.string.check_order)
            .withIcon(R.drawable.vd_customer)

    private val checkOrders = SecondaryDrawerItem().withName(R.string.transfer_product)
            .withIcon(R.drawable.ic_transfers)

    private val itemLogout = PrimaryDrawerItem().withName(R.string.title_logout)
            .withIcon(R.drawable.vd_logout)

    private val itemEnglish = SwitchDrawerItem().withName(R.string.title_en)
            .withIcon(R.drawable.ic_en_us_svg)

    private val itemSwahili = SwitchDrawerItem().withName(R.string.title_sw)
            .withIcon(R.drawable.ic_sw_ke_svg)

    private val itemRwanda = SwitchDrawerItem().withName(R.string.title_rw)
            .withIcon(R.drawable.ic_rw_rw)


    private val languageTitle = SectionDrawerItem().withName(R.string.title_language)
    private val transferTitle = SectionDrawerItem().withName(R.string.transfer)
    private val productTitle = SectionDrawerItem().withName(R.string.title_product)

    /**
     * Refilled in place by getDrawerItems, so every list that method has returned is this same
     * object.
     */
    private val drawerItems = mutableListOf<IDrawerItem<*, *>>()

    private var appCompatActivity : AppCompatActivity? = null

    /**
     * Compares by identity so that the destruction of an older activity, whose lifecycle still
     * holds this observer, does not clear a newer one: with activity A set and then B, A's
     * ON_DESTROY leaves B and the drawer in place. It is declared before init because init may
     * register it.
     */
    private val destroyObserver = LifecycleEventObserver { source, event ->
        if (event == Lifecycle.Event.ON_DESTROY && source === appCompatActivity) {
            appCompatActivity = null
            drawer = null
        }
    }

    /**
     * Filled once, on the first getStickyDrawerItems call, and never cleared.
     */
    private val stickyDrawerItems: MutableList<IDrawerItem<*, *>>

    private fun setAppCompatActivity(appCompatActivity: AppCompatActivity){
        this.appCompatActivity = appCompatActivity
        // LifecycleRegistry ignores an observer it already holds, so passing the same activity
        // twice registers it only once.
        appCompatActivity.lifecycle.addObserver(destroyObserver)
    }
    /**
     * Property initializers run in source order before this block, so the items and
     * destroyObserver already exist when it registers the activity and attaches the listeners.
     */
    init {
        if (context != null)
            setAppCompatActivity(context)
        stickyDrawerItems = mutableListOf()
        itemRwanda.withOnCheckedChangeListener(object : OnCheckedChangeListener{
                    // drawer is null once the activity that set it is destroyed, and then nothing
                    // is redrawn. withChecked only changes the item model; updateItem is what
                    // redraws it.
                    override fun onCheckedChanged(drawerItem: IDrawerItem<Any, RecyclerView.ViewHolder>, buttonView: CompoundButton, isChecked: Boolean) {
                        // When this switch is turned on and there is an activity, the locale is
                        // applied and the other two switches are cleared. Without an activity no
                        // locale can be set, so all three are cleared, including this one.
                        if (isChecked){
                            try {
                                if (appCompatActivity != null) {
                                    LocaleHelper.setLocale("rw_RW", appCompatActivity!!, true)
                                    // Stored in mixed case; the locale checks here and in
                                    // setDrawer compare with ignoreCase, so it still counts as
                                    // rw_RW.
                                    SystemHelper.getInstance().systemLocale = "rw_Rw"
                                    itemEnglish.withChecked(false)
                                    itemSwahili.withChecked(false)
                                    drawer?.updateItem(itemEnglish)
                                    drawer?.updateItem(itemSwahili)
                                } else {
                                    itemRwanda.withChecked(false)
                                    itemEnglish.withChecked(false)
                                    itemSwahili.withChecked(false)
                                    drawer?.updateItem(itemRwanda)
                                    drawer?.updateItem(itemSwahili)
                                    drawer?.updateItem(itemEnglish)
                                }
                            }
                            catch (e: Exception){
                                // An exception thrown partway, for example from setLocale, is only
                                // printed, and any switch not yet cleared stays checked.
                                e.printStackTrace()
                            }
                        }

                        else{
                            // Turning a switch off restores the checks from the stored locale, so
                            // one switch stays on. With systemLocale en_US, unchecking English
                            // checks it again. Any value other than en_US or rw_RW, such as sw_KE
                            // or sw_TZ, selects Swahili.
                            if (SystemHelper.getInstance().systemLocale.equals("en_US", ignoreCase = true)) {
                                itemEnglish.withChecked(true)
                                itemRwanda.withChecked(false)
                                itemSwahili.withChecked(false)
                            } else if (SystemHelper.getInstance().systemLocale.equals("rw_RW", ignoreCase = true)) {
                                itemRwanda.withChecked(true)
                                itemEnglish.withChecked(false)
                                itemSwahili.withChecked(false)
                            } else {
                                itemSwahili.withChecked(true)
                                itemEnglish.withChecked(false)
                                itemRwanda.withChecked(false)
                            }
                            drawer?.updateItem(itemRwanda)
                            drawer?.updateItem(itemSwahili)
                            drawer?.updateItem(itemEnglish)
                        }
                    }
                }
        )

        itemEnglish.withOnCheckedChangeListener(object : OnCheckedChangeListener {
            override fun onCheckedChanged(drawerItem: IDrawerItem<Any, RecyclerView.ViewHolder>, buttonView: CompoundButton, isChecked: Boolean) {
                // Same flow as the Rwanda switch, except that en_US is stored in exactly the case
                // the checks compare against.
                if (isChecked){
                    try {
                        if (appCompatActivity != null) {
                            LocaleHelper.setLocale("en_US", appCompatActivity!!, true)
                            SystemHelper.getInstance().systemLocale = "en_US"
                            itemRwanda.withChecked(false)
                            itemSwahili.withChecked(false)
                            drawer?.updateItem(itemRwanda)
                            drawer?.updateItem(itemSwahili)
                        } else {
                            itemRwanda.withChecked(false)
                            itemEnglish.withChecked(false)
                            itemSwahili.withChecked(false)
                            drawer?.updateItem(itemRwanda)
                            drawer?.updateItem(itemSwahili)
                            drawer?.updateItem(itemEnglish)
                        }
                    }
                    catch (e: Exception){
                        e.printStackTrace()
                    }
                }
                else{
                    if (SystemHelper.getInstance().systemLocale.equals("en_US", ignoreCase = true)) {
                        itemEnglish.withChecked(true)
                        itemRwanda.withChecked(false)
                        itemSwahili.withChecked(false)
                    } else if (SystemHelper.getInstance().systemLocale.equals("rw_RW", ignoreCase = true)) {
                        itemRwanda.withChecked(true)
                        itemEnglish.withChecked(false)
                        itemSwahili.withChecked(false)
                    } else {
                        itemSwahili.withChecked(true)
                        itemEnglish.withChecked(false)
                        itemRwanda.withChecked(false)
                    }
                    drawer?.updateItem(itemRwanda)
                    drawer?.updateItem(itemSwahili)
                    drawer?.updateItem(itemEnglish)
                }
            }
        })

        itemSwahili.withOnCheckedChangeListener(object : OnCheckedChangeListener {
            override fun onCheckedChanged(drawerItem: IDrawerItem<Any, RecyclerView.ViewHolder>, buttonView: CompoundButton, isChecked: Boolean) {
                if (isChecked){
                    try {
                        if (appCompatActivity != null) {
                            // The Swahili variant depends on whether SystemHelper has a user:
                            // sw_KE with one, sw_TZ without. Both fall into the else branch of the
                            // locale checks, so either one keeps Swahili checked.
                            if (SystemHelper.getInstance().user != null) {
                                LocaleHelper.setLocale("sw_KE", appCompatActivity!!, true)
                                SystemHelper.getInstance().systemLocale = "sw_KE"
                            } else {
                                LocaleHelper.setLocale("sw_TZ", appCompatActivity!!, true)
                                SystemHelper.getInstance().systemLocale = "sw_TZ"
                            }
                            itemRwanda.withChecked(false)
                            itemEnglish.withChecked(false)
                            drawer?.updateItem(itemRwanda)
                            drawer?.updateItem(itemEnglish)
                        } else {
                            itemRwanda.withChecked(false)
                            itemEnglish.withChecked(false)
                            itemSwahili.withChecked(false)
                            drawer?.updateItem(itemRwanda)
                            drawer?.updateItem(itemSwahili)
                            drawer?.updateItem(itemEnglish)
                        }
                    }
                    catch (e: Exception){
                        e.printStackTrace()
                    }
                }
                else{
                    // Same restore logic as the other two switches, so unchecking Swahili while
                    // the locale is sw_KE checks Swahili again.
                    if (SystemHelper.getInstance().systemLocale.equals("en_US", ignoreCase = true)) {
                        itemEnglish.withChecked(true)
                        itemRwanda.withChecked(false)
                        itemSwahili.withChecked(false)
                    } else if (SystemHelper.getInstance().systemLocale.equals("rw_RW", ignoreCase = true)) {
                        itemRwanda.withChecked(true)
                        itemEnglish.withChecked(false)
                        itemSwahili.withChecked(false)
                    } else {
                        itemSwahili.withChecked(true)
                        itemEnglish.withChecked(false)
                        itemRwanda.withChecked(false)
                    }
                    drawer?.updateItem(itemRwanda)
                    drawer?.updateItem(itemSwahili)
                    drawer?.updateItem(itemEnglish)
                }
            }

        })
    }

    /**
     * Receives the drawer built from this helper's items. The item models may still hold checks
     * from an earlier drawer or activity, so this aligns the three switches with the stored locale
     * and redraws them.
     */
    internal fun setDrawer(drawer: Drawer) {
        this.drawer = drawer
        if (SystemHelper.getInstance().systemLocale.equals("en_US", ignoreCase = true)) {
            itemEnglish.withChecked(true)
            itemRwanda.withChecked(false)
            itemSwahili.withChecked(false)
        } else if (SystemHelper.getInstance().systemLocale.equals("rw_RW", ignoreCase = true)) {
            itemRwanda.withChecked(true)
            itemEnglish.withChecked(false)
            itemSwahili.withChecked(false)
        } else {
            itemSwahili.withChecked(true)
            itemEnglish.withChecked(false)
            itemRwanda.withChecked(false)
        }
        this.drawer?.updateItem(itemRwanda)
        this.drawer?.updateItem(itemSwahili)
        this.drawer?.updateItem(itemEnglish)
    }

    /**
     * Clears and refills the shared list on each call, giving eleven items in a fixed order: home;
     * the language section with the English, Swahili and Rwanda switches; the transfer section
     * with customerlists, checkOrders and addCustomer; and the product section with itemProduct.
     * The same model objects come back every time, so their checked states carry over.
     */
    internal fun getDrawerItems(): List<IDrawerItem<*, *>> {
        drawerItems.clear()
        drawerItems.add(itemHome)
        drawerItems.add(languageTitle)
        drawerItems.add(itemEnglish)
        drawerItems.add(itemSwahili)
        drawerItems.add(itemRwanda)

        drawerItems.add(transferTitle)
        drawerItems.add(customerlists)
        drawerItems.add(checkOrders)
        drawerItems.add(addCustomer)

        drawerItems.add(productTitle)
        drawerItems.add(itemProduct)

        return drawerItems
    }

    /**
     * Needs an activity that was supplied through getInstance(activity) and has not yet been
     * destroyed; only NameNotFoundException is caught here.
     */
    internal fun getStickyDrawerItems(): List<IDrawerItem<*, *>> {

        try {
            val packageInfo: PackageInfo
            packageInfo = appCompatActivity!!.packageManager.getPackageInfo(appCompatActivity!!.packageName, 0)
            // Non-release builds get their flavour appended to the version label
            when (packageInfo.packageName) {
                "com.rensafen.android.customercare.dev" -> version =  packageInfo.versionName + " (Dev)"
                "com.rensafen.android.customercare.uat" -> version = packageInfo.versionName + " (UAT)"
                "com.rensafen.android.customercare.qa" -> version = packageInfo.versionName + " (QA)"
                else -> version = packageInfo.versionName
            }

        } catch (ignored: PackageManager.NameNotFoundException) {
            ignored.printStackTrace()
            // The fallback is used only when no earlier call stored a version.
            if (version == null)
                version = "4.0.0-NS1"
        }


        // The items are built only on the first call, so the version label keeps that call's
        // version text and string resources. Later calls still refresh version but return the same
        // two items.
        if (stickyDrawerItems.isEmpty()) {
            stickyDrawerItems.add(itemLogout)
            // The label text comes from R.string.version_title formatted with version, and the
            // item is tagged "version".
            stickyDrawerItems.add(PrimaryDrawerItem().withName(appCompatActivity!!.getString(R.string.version_title, version)).withTag("version"))
        }

        return stickyDrawerItems
    }
}
