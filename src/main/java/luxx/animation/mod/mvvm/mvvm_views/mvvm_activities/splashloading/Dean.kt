/*
 * Runs the splash screen. It connects to Play Billing, checks the owned subscriptions for the
 * determine product, and copies the view model's progress into a progress bar. When the view model
 * signals splashOpenMain, it closes the billing connection and opens Axiom if a matching
 * subscription was found, or Therapist otherwise, then finishes itself.
 */
package luxx.animation.mod.mvvm.mvvm_views.mvvm_activities.splashloading

import android.content.Intent
import android.os.Bundle
import android.widget.ProgressBar
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PurchasesUpdatedListener
import luxx.animation.mod.R
import luxx.animation.mod.mvvm.mvvm_viewmodels.SplashViewModel
import luxx.animation.mod.mvvm.mvvm_views.mvvm_activities.bill.Therapist
import luxx.animation.mod.mvvm.mvvm_views.mvvm_activities.mainpager.Axiom

const val determine = "mountain_fireplace"

class Dean : AppCompatActivity() {

    private val splashViewModel: SplashViewModel by viewModels()

    /**
     * Set to true by the purchase query callback and read only when splashOpenMain emits true, so
     * a query answer that arrives after that signal does not change which screen opens.
     */
    var bulka = false
    lateinit var bibulka: BillingClient


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(R.style.Theme_MinecraftExport)

        setContentView(R.layout.activity_splash_loading_layout)


        // Purchase updates are ignored here; ownership is read only through queryPurchasesAsync
        // below.
        val purch = PurchasesUpdatedListener { billingResult, mutableList -> }
        bibulka = BillingClient.newBuilder(this).enablePendingPurchases().setListener(purch).build()
        bibulka.startConnection(object : BillingClientStateListener {
            // No reconnect is tried, so bulka stays false.
            override fun onBillingServiceDisconnected() {}
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {

                    // Only subscription purchases are queried, so one-time products never set
                    // bulka.
                    bibulka.queryPurchasesAsync(BillingClient.SkuType.SUBS) { billingResult, list ->
                        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                            for (j in list) {
                                // A purchase matches when any of its skus equals determine; one
                                // match is enough, and later purchases cannot reset it.
                                if (j.skus.contains(determine)) {
                                    bulka = true
                                }
                            }
                        }
                    }

                }
            }
        })


        observe()
    }

    private fun observe() {
        splashViewModel.splashProgress.observe(this) {
            val progressBar: ProgressBar = findViewById(R.id.splash_progress)
            progressBar.progress = it
        }
        splashViewModel.splashOpenMain.observe(this) {
            if (it) {
                // Ends the billing connection before leaving, since the activity finishes on
                // either branch.
                bibulka.endConnection()
                if (bulka) {
                    startActivity(Intent(this, Axiom::class.java))
                    finish()
                } else {
                    startActivity(Intent(this, Therapist::class.java))
                    finish()
                }

            }
        }
    }
}
