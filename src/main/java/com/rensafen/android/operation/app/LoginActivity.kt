/*
 * Runs the login screen: the agent picks a Google account, its email is copied into the username
 * field, then a password is entered and manual credentials go to LoginBal on a background thread.
 * onCreate builds the Google client and the phone/email toggle. onPostCreate creates the loading
 * dialog, wires the login button and fetches the Firebase messaging token into ftoken, which each
 * login request carries. registerNumber validates the fields, calls getCurUser off the main
 * thread, then on the UI thread either shows a warning or stores the user and opens MenuActivity
 * through showMenu.
 */
package com.rensafen.android.operation.app

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.util.Log
import android.util.Patterns
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.SignInButton
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.messaging.FirebaseMessaging
import com.rensafen.android.operation.bal.LoginBal
import com.rensafen.android.operation.bal.impl.LoginBalImpl
import com.rensafen.android.operation.bal.impl.TransactionsBalImpl
import com.rensafen.android.operation.helpers.AppExecutors
import com.rensafen.android.operation.helpers.DrawerItemsHelper
import com.rensafen.android.operation.helpers.LoadingHelper
import com.rensafen.android.operation.helpers.LocaleHelper
import com.rensafen.android.operation.helpers.NetworkConnectivity
import com.rensafen.android.operation.helpers.NotificationHelper
import com.rensafen.android.operation.helpers.SokoStore
import com.rensafen.android.operation.helpers.SystemHelper
import com.rensafen.android.operation.logger.SokoLogger
import com.rensafen.android.operation.logger.impl.SokoLoggerImpl
import com.rensafen.android.operation.models.Login
import com.rensafen.android.operation.models.LoginEnums
import com.rensafen.android.operation.models.entities.UsersInfo
import com.rensafen.android.operation.models.organizations.OrganizationAttributes

import io.sentry.Sentry

import java.util.regex.Pattern

class LoginActivity : BaseActivity() {


    /**
     * Request code passed to startActivityForResult in signIn; onActivityResult does not compare
     * against it.
     */
    private val RC_SIGN_IN: Int = 1
    private lateinit var mGoogleSignInClient: GoogleSignInClient
    /**
     * Both preference fields are assigned only inside executeGetOrganizations, just before the
     * loading flag is written.
     */
    lateinit var editor: SharedPreferences.Editor
    lateinit var sharedPref: SharedPreferences
    /**
     * Loading dialog created in onPostCreate; registerNumber and executeGetOrganizations show it,
     * so neither may run before onPostCreate.
     */
    lateinit var mDialog: Dialog
    /**
     * Firebase messaging token sent in every Login; it keeps its initial value until the token
     * task in onPostCreate succeeds, and a failed task leaves it unchanged.
     */
    var ftoken: String = ""

    /**
     * Filled by executeGetOrganizations on a worker thread and read afterwards on the UI thread;
     * it stays at its previous value when the fetch throws.
     */
    var organizationLists = listOf<OrganizationAttributes>()
    val transactionsBal = TransactionsBalImpl(this)

    /**
     * Name of the private preferences file and the boolean key under which the selected
     * organization's isLoadingEnabled flag is stored.
     */
    val LOADINGCONFIG = "loading_config"
    val LOADINGSTATUS = "status"
    private val appExecutors = AppExecutors()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Default sign-in plus the email scope, because updateUI reads only account.email from the
        // result.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .build()


        mGoogleSignInClient = GoogleSignIn.getClient(this, gso)
        try {

            setContentView(R.layout.activity_login)
            // The locale is applied after the layout is inflated; an exception from either step is
            // only logged, and the code below still runs.
            LocaleHelper.setLocale(SystemHelper.getInstance().systemLocale, this)

        } catch (e: Exception) {
            sokoLogger.logger.e(e.message,e)
        }

        val rg_selection=findViewById<RadioGroup>(R.id.rgSelection)
        val txtPhone = findViewById<TextInputLayout>(R.id.textinput)
        txtPhone.hint = getString(R.string.provide_phonenumber)
        txtPhone.editText?.inputType = InputType.TYPE_CLASS_PHONE
        // The radio buttons are also cleared by hand so only one stays checked; the chosen mode
        // changes only the hint and keyboard type of the textinput layout.
        rg_selection?.setOnCheckedChangeListener{ group, checkedId ->
            // switch the single input between email and phone entry
            if(com.wasoko.android.customercare.R.id.rbEmail==checkedId){
                val  rbPhone=findViewById<RadioButton>(R.id.rbPhone)
                rbPhone.isChecked=false
                txtPhone.hint = getString(R.string.email)
                txtPhone.editText?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            }
            else{
                val  rbEmail=findViewById<RadioButton>(R.id.rbEmail)
                rbEmail.isChecked=false
                txtPhone.hint = getString(R.string.provide_phonenumber)
                txtPhone.editText?.inputType = InputType.TYPE_CLASS_PHONE
            }
        }
        val google_login_button = findViewById<SignInButton>(R.id.sign_in_button)

        google_login_button.setOnClickListener {

            signIn()
        }
        google_login_button.setSize(SignInButton.SIZE_WIDE)


    }

    /**
     * Every result, whatever its request code, is parsed as a Google sign-in intent; a null or
     * failed intent gives a task that fails in handleSignInResult.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Get credentials
        val task = GoogleSignIn.getSignedInAccountFromIntent(data)
        handleSignInResult(task)
    }

    fun signIn() {
        val signInIntent = mGoogleSignInClient.signInIntent
        startActivityForResult(signInIntent, RC_SIGN_IN)
    }

    fun handleSignInResult(completedTask: Task<GoogleSignInAccount>?) {
        try {
            // getResult throws ApiException when sign-in failed or was cancelled, which routes to
            // updateUI(null) and a warning dialog.
            val account = completedTask!!.getResult(ApiException::class.java)

            // Signed in successfully
            updateUI(account)

        } catch (e: ApiException) {
            updateUI(null)
        }
    }

    /**
     * A non-null account fills the username field with its email and switches to the password
     * form; null shows a warning whose button re-enables input.
     */
    fun updateUI(account: GoogleSignInAccount?) {
        if (account != null) {
            // Get user agent's email
            val email = account.email

            findViewById<EditText>(R.id.txtEmail).setText(email)
            setViews(false)

        } else {

            NotificationHelper.getInstance().showWarning(
                getString(R.string.warn_title),
                getString(R.string.google_signin_failed),
               this,
                DialogInterface.OnClickListener { dialog, which ->
                    setInputState(true)
                    dialog.dismiss()
                }

            )
        }

    }

    /**
     * false shows the credential form and sign-out link while hiding the logo and Google button;
     * true reverses that and also clears and re-enables the email field, so the next Google
     * sign-in starts from an empty field.
     */
    fun setViews(signout: Boolean) {
        if (signout == false) {
            findViewById<ImageView>(R.id.logo).visibility = View.GONE
            findViewById<SignInButton>(R.id.sign_in_button).visibility = View.GONE
            findViewById<AppCompatButton>(R.id.btnLogin).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.login_view).visibility = View.VISIBLE
            findViewById<TextView>(R.id.sign_out).visibility = View.VISIBLE

        } else {

            findViewById<ImageView>(R.id.logo).visibility = View.VISIBLE
            findViewById<SignInButton>(R.id.sign_in_button).visibility = View.VISIBLE
            findViewById<AppCompatButton>(R.id.btnLogin).visibility = View.GONE
            findViewById<LinearLayout>(R.id.login_view).visibility = View.GONE
            findViewById<EditText>(R.id.txtEmail).setText(null)
            findViewById<EditText>(R.id.txtEmail).isEnabled = true

            findViewById<TextView>(R.id.sign_out).visibility = View.GONE

        }

    }


    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        try {
            // Pan mode keeps the focused field visible above the soft keyboard without resizing
            // the layout.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
            mDialog = LoadingHelper( this).getDialog()

            val btnLogin = findViewById<AppCompatButton>(R.id.btnLogin)
            // Login is attempted only when online; otherwise a warning is shown and the inputs are
            // re-enabled when it is dismissed.
            btnLogin.setOnClickListener {
                if (NetworkConnectivity(this).isOnline()) {
                    registerNumber()

                }else {
                    NetworkConnectivity(this).isOnline()

                    NotificationHelper.getInstance().showWarning(
                        getString(R.string.warn_title),
                        getString(R.string.no_internet),
                       this,
                        DialogInterface.OnClickListener { dialog, which ->
                            setInputState(true)

                            dialog.dismiss()
                        }

                    )

                }
            }
            // The token arrives asynchronously; a login submitted before this listener fires sends
            // whatever ftoken held at that moment.
            FirebaseMessaging.getInstance().token.addOnCompleteListener(OnCompleteListener { task ->
                if (!task.isSuccessful) {
                    return@OnCompleteListener
                }

                ftoken = task.result!!
            })
        } catch (e: Exception) {
            e.printStackTrace()

            sokoLogger.logger.e(e.message,e)
        }
    }


    /**
     * Locks or unlocks the login button, username and password fields together: false at the start
     * of an attempt, true on every path that stays on this screen.
     */
    fun setInputState(b: Boolean) {

        this.findViewById<AppCompatButton>(R.id.btnLogin).isEnabled = b
        this.findViewById<EditText>(R.id.txtEmail).isEnabled = b
        this.findViewById<EditText>(R.id.txtPassword).isEnabled = b


    }

    /**
     * Despite its name this performs the manual login: it validates the username and password,
     * then sends them to LoginBal on the network executor.
     */
    fun registerNumber() {
        setInputState(false)
        findViewById<EditText>(R.id.txtEmail).error = null

        val mobileNumber = findViewById<EditText>(R.id.txtEmail).text.toString()
        val mobilePassword = findViewById<EditText>(R.id.txtPassword).text.toString()
        var cancel = false
        var focusView: View? = null
        // Checks run in order and each overwrites focusView, so the last failing field gets focus:
        // with both fields empty, focus lands on the password.
        if (TextUtils.isEmpty(mobileNumber)) {
            findViewById<EditText>(R.id.txtEmail).error = getString(R.string.error_field_required)
            focusView = findViewById<EditText>(R.id.txtEmail)
            cancel = true
        }

        // A username passes if it is an email address or matches the phone pattern. An empty
        // username also fails here, so its "required" error is replaced by the invalid-username
        // error.
        if (!Patterns.EMAIL_ADDRESS.matcher(mobileNumber)
                .matches() && !pattern.matcher(mobileNumber).matches()
        ) {
            findViewById<EditText>(R.id.txtEmail).error = getString(R.string.error_invalid_username)
            focusView = findViewById<EditText>(R.id.txtEmail)
            cancel = true
        }

        if (TextUtils.isEmpty(mobilePassword)) {
            findViewById<EditText>(R.id.txtPassword).error =
                getString(R.string.error_field_required)
            focusView = findViewById<EditText>(R.id.txtPassword)
            cancel = true
        }

        // requestFocus is safe to call with !! here because every branch that sets cancel also
        // sets focusView.
        if (cancel) {
            setInputState(true)
            focusView!!.requestFocus()
        } else {
            setInputState(false)
            mDialog.show()
            val executor = AppExecutors()

            executor.networkIO().execute {

                try {
                    //GET APPLICATION VERSION
                    val pInfo: PackageInfo =
                        packageManager.getPackageInfo(packageName, 0)
                    var versionName = pInfo.versionName


                    var userAgentCred: UsersInfo?
                    try {

                        // Any exception from the login call is logged and turned into null, which
                        // the UI step reports as a generic validation failure.
                        userAgentCred = loginBal.getCurUser(
                            Login(
                                mobileNumber,
                                LoginEnums.MANUAL,
                                mobilePassword,
                                ftoken,
                                versionName
                            )
                        )

                    } catch (e: Exception) {
                        userAgentCred = null
                        sokoLogger.logger.e(e.message,e)
                    }

                    // Results are handled on the main thread because they update views and
                    // dialogs; a loginError takes precedence over user data, and a null result
                    // means the call failed.
                    runOnUiThread {
                        mDialog.dismiss()

                        if (userAgentCred?.loginError != null) {
                            setInputState(true)
                            NotificationHelper.getInstance().showWarning(
                                userAgentCred!!.loginError!!.error,
                                userAgentCred!!.loginError!!.errorDescription
                                ,
                                this,
                                DialogInterface.OnClickListener { dialog, which ->
                                    dialog.dismiss()
                                    setInputState(true)
                                }

                            )

                        }
                        else if (userAgentCred != null) {
                            // On success the user id goes to SokoStore and the whole UsersInfo is
                            // kept on the SystemHelper singleton before MenuActivity opens.
                            Sentry.capture("agent "+userAgentCred.userInfo.name+"  logged in")
                            SokoStore.user(userAgentCred.userInfo.userId)
                            SystemHelper.getInstance().user = userAgentCred

                            DrawerItemsHelper.getInstance()


                            this.showMenu()



                            // These logs run after showMenu and dereference region with !!, so
                            // they require the returned user to carry a region.
                            Log.d(
                                "REGION_ID",
                                "REGION: " + userAgentCred!!.userInfo.region!!.code
                            )


                            Log.d(
                                "REGION_ID",
                                "REGION: " + userAgentCred!!.userInfo.region!!.id
                            )


                        } else {
                            setInputState(true)
                            NotificationHelper.getInstance().showWarning(
                                getString(R.string.warn_title),
                                getString(R.string.uservalidation_failed),
                                this,
                                DialogInterface.OnClickListener { dialog, which ->
                                    setInputState(true)
                                    dialog.dismiss()
                                }

                            )


                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    mDialog.dismiss()

                    runOnUiThread {
                        setInputState(true)


                    }
                    sokoLogger.logger.e(e.message,e)
                }
            }
        }

    }

    /**
     * Marks this screen as successful, starts MenuActivity with CLEAR_TOP and NEW_TASK, then
     * finishes so back navigation cannot return here.
     */
    fun showMenu() {
        try {

            setResult(RESULT_OK, null)



            var intent = Intent(applicationContext, MenuActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            finish()
        } catch (e: Exception) {
            sokoLogger.logger.e(e.message,e)
        }
    }


    /**
     * finishAffinity closes this activity and every activity below it in the task that shares its
     * affinity, so back leaves the app instead of returning to a previous screen.
     */
    override fun onBackPressed() {

        try {
            finishAffinity()
        } catch (e: Exception) {
            sokoLogger.logger.e(e.message,e)
        }
    }

    /**
     * Signing out of any cached Google account makes each visit to this screen ask for an account
     * again instead of reusing the last one.
     */
    override fun onStart() {
        super.onStart()
        SokoStore.onStart(this::class.java)

        val account = GoogleSignIn.getLastSignedInAccount(this)
        if (account != null) {
            mGoogleSignInClient.signOut()
        }
    }

    override fun onStop() {
        SokoStore.onStop(this::class.java)
        super.onStop()
    }

    /**
     * Fetches organizations, picks the one whose id equals the logged-in user's region id, saves
     * its isLoadingEnabled flag under LOADINGCONFIG/LOADINGSTATUS, then opens the menu.
     */
    private fun executeGetOrganizations() {
        if (NetworkConnectivity(this).isOnline()) {
            mDialog.show()
            appExecutors.networkIO().execute {
                try {
                    organizationLists = transactionsBal.getOrganization()!!
                } catch (e: Exception) {
                    // The failure dialog is posted, but the runOnUiThread block below still runs
                    // afterwards, working on the unchanged organizationLists.
                    runOnUiThread {
                        mDialog.dismiss()

                        NotificationHelper.getInstance().showWarning(
                            getString(R.string.warn_title),
                            getString(R.string.no_permissions_to_view_regions),
                            this,
                            DialogInterface.OnClickListener { dialog, which ->

                                dialog.dismiss()
                            }

                        )
                    }
                }
                runOnUiThread {
                    try {
                        // Example: region id 7 with organizations whose ids are 3, 7 and 9 gives a
                        // one-element list, so the dialog is dismissed, the flag is saved and the
                        // menu opens; no match skips this whole block.
                        var selectOrgList = organizationLists.filter { o -> o.id == loginBal.getUsersInfo().userInfo.region.id }
                        if (!selectOrgList.isEmpty()) {
                            selectOrgList = organizationLists.filter { o -> o.id == loginBal.getUsersInfo().userInfo.region.id }
                            var selectOrg: OrganizationAttributes? = null
                            // single() throws when two organizations share the region id; that
                            // exception is caught below and sent to Sentry, and the menu is not
                            // opened.
                            selectOrg = selectOrgList.single()
                            Log.e("##selectOrgList", "==>" + selectOrg.isLoadingEnabled)

                            if(mDialog.isShowing){

                                mDialog.dismiss()
                            }
                            sharedPref = getSharedPreferences(LOADINGCONFIG, Context.MODE_PRIVATE)
                            editor = sharedPref.edit()
                            editor.putBoolean(
                                LOADINGSTATUS,
                                selectOrg.isLoadingEnabled!!
                            )
                            editor.apply()

                            showMenu()
                        }
                    } catch (e: Exception) {
                        Sentry.capture(e)
                        sokoLogger.logger.e(e.message,e)
                    }
                }
            }
        }
        else {
            NetworkConnectivity(this).returnOffline()
        }


    }
    val sokoLogger: SokoLogger = SokoLoggerImpl(LoginActivity::class.java)

    val loginBal: LoginBal = LoginBalImpl(this)
    companion object {
        // Accepts one of the prefixes +254, 254, 0, +250, 250, +255, 255, +256 or 256 followed by
        // exactly nine digits: "0712345678" and "+254712345678" match, while "712345678" and
        // "07123456789" do not.
        private val pattern: Pattern = Pattern
            .compile("^(?:\\+254|254|0|\\+250|250|\\+255|255|\\+256|256)(\\d{9})$")
    }
}
