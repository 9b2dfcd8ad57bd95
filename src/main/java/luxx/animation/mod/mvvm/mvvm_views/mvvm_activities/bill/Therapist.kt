/*
 * Runs a subscription paywall: it connects a Play Billing client, looks up one subscription
 * product, writes that product's store price into the screen text, and opens the purchase flow
 * when the animated button is tapped. The client's purchase listener watches for that product to
 * reach the purchased state and then moves on to Axiom. The button only works after the
 * asynchronous product lookup has stored its details in kukuha; a tap before then shows a short
 * message instead. A bundled video loops in the background.
 */
package luxx.animation.mod.mvvm.mvvm_views.mvvm_activities.bill

import android.annotation.SuppressLint
import android.content.Intent
import android.content.Intent.ACTION_VIEW
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.net.toUri
import androidx.databinding.DataBindingUtil
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.bumptech.glide.Glide
import com.google.android.material.snackbar.Snackbar
import luxx.animation.mod.R
import luxx.animation.mod.databinding.ActivityTherapistBinding
import luxx.animation.mod.mvvm.mvvm_views.mvvm_activities.mainpager.Axiom

class Therapist : AppCompatActivity() {
    /**
     * Product details from the lookup. This stays null until both setup and the query succeed, and
     * it gates the purchase button.
     */
    var kukuha : SkuDetails? = null
    lateinit var binding: ActivityTherapistBinding
    lateinit var bibulka: BillingClient

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_therapist)

        Glide.with(this@Therapist).asGif().load(R.drawable.therapist_gif).into(binding.therapistGifButton)

        // Purchase updates arrive here. Any purchase in the list that is PURCHASED and includes
        // the product id leaves the screen; other response codes or a null list are ignored.
        bibulka = BillingClient.newBuilder(this@Therapist).enablePendingPurchases()
            .setListener { billingResult, purchases ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                    purchases.forEach { purchase ->
                        if(purchase.purchaseState == Purchase.PurchaseState.PURCHASED && purchase.skus.contains("mountain_fireplace")) {
                            goGOGO()
                        }
                    }
                }
            }
            .build()

        bibulka.startConnection(object : BillingClientStateListener {
            override fun onBillingServiceDisconnected() {
            }

            override fun onBillingSetupFinished(p0: BillingResult) {
                if (p0.responseCode == BillingClient.BillingResponseCode.OK) {
                    // Queries only after a successful setup, and asks for the product as a SUBS
                    // (subscription) type.
                    bibulka.querySkuDetailsAsync(SkuDetailsParams.newBuilder()
                        .setType(BillingClient.SkuType.SUBS)
                        .setSkusList(listOf("mountain_fireplace"))
                        .build()) { billingResult, list ->
                        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && list != null) {
                            list.forEach { details ->
                                if(details.sku == "mountain_fireplace") {
                                    kukuha = details
                                    // The string resources hold a fixed price text, which is
                                    // replaced with the store's formatted price. If a resource
                                    // does not contain exactly that substring, the text is shown
                                    // unchanged.
                                    binding.therapistTopScroll.text = getString(R.string.top_scroll).replace("$ 28.99", details.price)
                                    binding.therapistBottomText.text = getString(R.string.bot_scroll).replace("$ 28.99", details.price)
                                }
                            }
                        }
                    }
                }
            }

        })

        binding.therapistPrivacy.setOnClickListener {
            startActivity(Intent(ACTION_VIEW, getString(R.string.privacy_link).toUri()))
        }

        binding.therapistTerms.setOnClickListener {
            startActivity(Intent(ACTION_VIEW, getString(R.string.terms_link).toUri()))
        }


        binding.therapistGifButton.setOnClickListener {
            // This is checked on each tap because the details arrive asynchronously after
            // onCreate.
            if (kukuha != null) {
                bibulka.launchBillingFlow(this@Therapist, BillingFlowParams.newBuilder()
                    .setSkuDetails(kukuha!!)
                    .build()
                )
            } else {
                Snackbar.make(it,"NO SKU", Snackbar.LENGTH_SHORT).show()
            }
        }

        binding.therapistVideo.setVideoURI(Uri.parse("android.resource://$packageName/${R.raw.animation}"))
        binding.therapistVideo.setOnPreparedListener { player ->
            player.isLooping = true
            player.start()
        }
    }


    private fun goGOGO() {
        // Closes the billing connection before leaving. finish removes this screen so that back
        // does not return to it.
        bibulka.endConnection()
        startActivity(Intent(this@Therapist, Axiom::class.java))
        finish()
    }
}
