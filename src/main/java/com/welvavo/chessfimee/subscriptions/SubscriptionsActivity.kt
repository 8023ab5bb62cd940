/*
 * Runs the subscription purchase screen on top of Google Play Billing. Creating the screen opens a
 * billing connection; once it is ready, twelve subscription SKUs are queried, and the result fills
 * the shared skuDetails list. A three-page plan pager is then built from that list, either at once
 * or after a user-token refresh. Buying launches a billing flow for one entry of skuDetails,
 * replacing an active subscription when there is one. Each completed purchase is posted to the
 * backend with a fresh Firebase ID token and then consumed. The companion's
 * currentSelectedSubscriptionType links the selected plan to both the proration choice and the
 * reported subscription id, and setLoadingViewEnabled toggles a loading overlay across these
 * asynchronous steps.
 */
package com.welvavo.chessfimee.subscriptions

import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.welvavo.chessfimee.BaseActivity
import com.welvavo.chessfimee.ChessifyApplication
import com.welvavo.chessfimee.R
import com.welvavo.chessfimee.api.Config
import com.welvavo.chessfimee.api.interfaces.CallbackUpdateToken
import com.welvavo.chessfimee.api.model.AndroidSub
import com.welvavo.chessfimee.api.model.SubscribeModel
import com.welvavo.chessfimee.limits.AvailablePackage
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Acts as its own click listener for the close icon and as the billing client's purchase listener.
 */
class SubscriptionsActivity : BaseActivity(), View.OnClickListener, PurchasesUpdatedListener {
    /**
     * Stays null until the SKU query returns, and its order follows the store's response rather
     * than the request list. Entries are therefore located by SKU string through
     * iterateSkuDetails, never by a fixed index.
     */
    internal var skuDetails: ArrayList<SkuDetails>? = null
    private lateinit var imageView: ImageView
    private var mLoadingBackground: View? = null
    private var mLoadingProgressBar: ProgressBar? = null
    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager2
    internal lateinit var subscribeButton: FrameLayout
    private lateinit var subscribeTextView: TextView
    private var adapter: PlanFragmentAdapter? = null
    private lateinit var billingClient: BillingClient
    private lateinit var subscribedButton: TextView
    private lateinit var arrowImageView: ImageView
    private var alreadyPurchasedPlan: AvailablePackage? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()

        // A restored bundle finishes the screen only when it lacks the "isLeakage" key, because
        // onSaveInstanceState always writes false; a missing key falls back to the default true.
        savedInstanceState?.run {
            val isCompulsorily = this.getBoolean("isLeakage", true)
            if (isCompulsorily) {
                Log.i("SubscriptionsActivity", "leakage: ")
                finish()
            }
        }
    }


    private fun initViews() {
        imageView = findViewById(R.id.close_icon)

        imageView = findViewById(R.id.close_icon)

        tabLayout = findViewById(R.id.subscription_tabs)
        subscribeButton = findViewById(R.id.subscribe_layout)
        subscribedButton = findViewById(R.id.subscribed_textview)
        arrowImageView = findViewById(R.id.arrow_imageView)
        imageView.setOnClickListener(this)
        viewPager = findViewById(R.id.pager)
        mLoadingProgressBar = findViewById(R.id.screen_wait)
        mLoadingBackground = findViewById(R.id.loading_indicator_layout)
        subscribeTextView = findViewById(R.id.subscribe_textview)
        val color =
            resources.getColor(R.color.colorPrimaryGreen)
        // Tints the spinner with the primary green using MULTIPLY.
        mLoadingProgressBar?.indeterminateDrawable?.setColorFilter(color, PorterDuff.Mode.MULTIPLY)
        // Connecting is asynchronous, so the pager is filled later from the SKU query callback,
        // not here.
        initBillingClient()
        initSignInPrivacy()
        alreadyPurchasedPlan = Config.getAvailablePackage()

    }

    /**
     * Each page gets a new PlanFragment built from the activity's skuDetails as it is when the
     * page is created, with the page index stored under "position" in its arguments.
     */
    private inner class PlanFragmentAdapter(val fa: FragmentActivity, skuDetails: ArrayList<SkuDetails>?) :
        FragmentStateAdapter(fa) {

        override fun getItemCount(): Int {
            // Three pages, one for each Subscription value.
            return 3
        }

        override fun createFragment(position: Int): Fragment {
            val fragment = PlanFragment(this@SubscriptionsActivity.skuDetails)
            fragment.arguments = Bundle().apply {
                putInt("position", position)
            }
            return fragment
        }
    }

    internal fun initViewPager() {
        // Runs on the main dispatcher, so the view work happens on the UI thread whichever thread
        // the SKU callback arrives on.
        CoroutineScope(Dispatchers.Main).launch {

            try {
                adapter = PlanFragmentAdapter(
                    this@SubscriptionsActivity,
                    skuDetails
                )
                viewPager.adapter = adapter
            } catch (e: Throwable) {
                // A failure while attaching the adapter is reported to Crashlytics, and the tab
                // wiring below still runs.
                FirebaseCrashlytics.getInstance().recordException(e)
            }

            // Tab positions follow Subscription ordinals: 0 is Bronze, 1 is Silver, 2 is Gold.
            // Each tab's tag holds that ordinal.
            val tabLayoutMediator = TabLayoutMediator(tabLayout, viewPager,
                { tab, position ->

                    when (position) {

                        Subscription.SILVER.ordinal -> {

                            tab.text = resources.getString(R.string.silver)
                            tab.tag = Subscription.SILVER.ordinal
                        }

                        Subscription.GOLD.ordinal -> {

                            tab.text = resources.getString(R.string.gold)
                            tab.tag = Subscription.GOLD.ordinal
                        }

                        Subscription.BRONZE.ordinal -> {

                            tab.text = resources.getString(R.string.bronze)
                            tab.tag = Subscription.BRONZE.ordinal
                        }
                    }
                }
            )
            tabLayoutMediator.attach()
            // Posted so the jump to Silver (page 1) runs after the pager has processed its new
            // adapter.
            viewPager.post { viewPager.setCurrentItem(Subscription.SILVER.ordinal) }
            viewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
            (viewPager.getChildAt(0) as RecyclerView).apply {
                overScrollMode = View.OVER_SCROLL_NEVER
            }

            viewPager.registerOnPageChangeCallback(
                PageChangeCallback(this@SubscriptionsActivity)
            )
        }

    }

    /**
     * position indexes skuDetails, so the SKU query must have completed first, because a null list
     * throws. The caller passes an index such as one from getSubscriptionTypeIndexInSkuDetails.
     */
    internal fun showBillingFlow(position: Int) {

        val userSubscription: AndroidSub? = USER_INFO.androidSub
        val billingParamsBuilder = BillingFlowParams.newBuilder()
            .setSkuDetails(skuDetails!![position])
        // The purchase becomes a replacement only when the backend reports the string "true" as
        // active and holds an old purchase token. Otherwise it is a plain new subscription.
        if (userSubscription != null && userSubscription.active == "true" && userSubscription.purchaseToken != null) {
            billingParamsBuilder.setSubscriptionUpdateParams(
                BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                    .setOldSkuPurchaseToken(userSubscription.purchaseToken)
                    .setReplaceSkusProrationMode(getProrationMode())
                    .build()
            )
        }
        billingClient.launchBillingFlow(this@SubscriptionsActivity, billingParamsBuilder.build())
    }

    // Moving to a higher tier switches at once, anything else is deferred
    private fun getProrationMode(): Int {
        // Matching uses substrings: the lowercase tier in the stored product id and the uppercase
        // tier in the selected enum name. Example: "bronzeyear" to SILVERMONTHLY gives immediate.
        // "goldmonth" to anything, or "silveryear" to SILVERMONTHLY, gives deferred.
        val originalProduct = USER_INFO.androidSub.productId
        return when {

            originalProduct.contains("bronze") && (currentSelectedSubscriptionType.name.contains(
                "SILVER"
            ) || currentSelectedSubscriptionType.name.contains("GOLD")) ->
                BillingFlowParams.ProrationMode.IMMEDIATE_WITH_TIME_PRORATION

            originalProduct.contains("silver") && currentSelectedSubscriptionType.name.contains(
                "GOLD"
            ) -> BillingFlowParams.ProrationMode.IMMEDIATE_WITH_TIME_PRORATION

            else -> BillingFlowParams.ProrationMode.DEFERRED
        }
    }

    /**
     * Returns an index into skuDetails for the six base types, picking the "_sale" SKU when
     * Config.isHolidaySaleEnabled is exactly true; null counts as false. Example: SILVERYEARLY
     * with the sale on searches "silveryear_sale". The *SALE enum values fall to else and yield 0.
     */
    internal fun getSubscriptionTypeIndexInSkuDetails(subscriptionTypes: SubscriptionTypes) =
        when (subscriptionTypes) {

            SubscriptionTypes.BRONZEMONTHLY -> {
                if (Config.isHolidaySaleEnabled == true) iterateSkuDetails("bronzemonth_sale") else iterateSkuDetails(
                    "bronzemonth"
                )
            }

            SubscriptionTypes.BRONZEYEARLY -> {
                if (Config.isHolidaySaleEnabled == true) iterateSkuDetails("bronzeyear_sale") else iterateSkuDetails(
                    "bronzeyear"
                )
            }
            SubscriptionTypes.SILVERMONTHLY -> {
                if (Config.isHolidaySaleEnabled == true) iterateSkuDetails("silvermonth_sale") else iterateSkuDetails(
                    "silvermonth"
                )
            }
            SubscriptionTypes.SILVERYEARLY -> {
                if (Config.isHolidaySaleEnabled == true) iterateSkuDetails("silveryear_sale") else iterateSkuDetails(
                    "silveryear"
                )
            }
            SubscriptionTypes.GOLDMONTHLY -> {
                if (Config.isHolidaySaleEnabled == true) iterateSkuDetails("goldmonth_sale") else iterateSkuDetails(
                    "goldmonth"
                )
            }
            SubscriptionTypes.GOLDYEARLY -> {
                if (Config.isHolidaySaleEnabled == true) iterateSkuDetails("goldyear_sale") else iterateSkuDetails(
                    "goldyear"
                )
            }
            else -> 0
        }

    /**
     * A linear search by exact SKU. A null list or a missing SKU returns 0, which quietly selects
     * the first entry rather than failing.
     */
    fun iterateSkuDetails(subscriptionType: String): Int {
        skuDetails?.forEachIndexed { index, skuDetail ->
            if (skuDetail.sku == subscriptionType) {
                return index
            }
        }
        return 0
    }

    enum class SubscriptionTypes {
        BRONZEMONTHLY, BRONZEYEARLY, GOLDMONTHLY, GOLDYEARLY, SILVERMONTHLY, SILVERYEARLY,
        BRONZEMONTHLYSALE, BRONZEYEARLYSALE, GOLDMONTHLYSALE, GOLDYEARLYSALE, SILVERMONTHLYSALE, SILVERYEARLYSALE
    }

    /**
     * Declaration order defines tab positions and ordinals, so reordering these values moves tabs
     * and the initial page.
     */
    enum class Subscription {
        BRONZE, SILVER, GOLD
    }

    companion object {
        /**
         * Static, so the value is shared by all instances and outlives a single screen in the same
         * process. getProrationMode and sendPurchaseData both read it.
         */
        var currentSelectedSubscriptionType = SubscriptionTypes.SILVERMONTHLY
    }

    /**
     * Both arguments are color resource ids, not color values. Selected tab text is always white.
     */
    internal fun initTabLayoutColors(tabTextColor: Int, tabSelectedColor: Int) {
        tabLayout.setTabTextColors(
            ContextCompat.getColor(this, tabTextColor),
            ContextCompat.getColor(this, R.color.white)
        )
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, tabSelectedColor))
    }

    override fun getLayoutResID() = R.layout.subscriptions_activity

    override fun onClick(v: View) {
        if (v.id == R.id.close_icon)
            finish()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Marks a normal save so that the restore check in onCreate keeps the screen open.
        outState.putBoolean("isLeakage", false)
        super.onSaveInstanceState(outState)
    }

    /**
     * true shows the active subscribe button with text and arrow. false swaps in the "subscribed"
     * label, disables clicks and uses the plain background.
     */
    fun enableSubscribeButton(visibility: Boolean) {

        subscribedButton.visibility = if (visibility) View.GONE else View.VISIBLE
        subscribeButton.isClickable = visibility
        subscribeTextView.visibility = if (visibility) View.VISIBLE else View.GONE
        arrowImageView.visibility = if (visibility) View.VISIBLE else View.GONE
        subscribeButton.background = getDrawable(
            if (visibility) {
                R.drawable.subscribe_button_background
            } else {
                R.drawable.games_layout_back
            }
        )
    }


    internal fun initBillingClient() {
        // The overlay stays up until a later step hides it. Only an OK setup result proceeds to
        // the query, so any other code leaves it visible.
        setLoadingViewEnabled(true)
        billingClient = BillingClient.newBuilder(this)
            .setListener(this::onPurchasesUpdated)
            .enablePendingPurchases()
            .build()
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    querySkuDetails()
                }
            }

            override fun onBillingServiceDisconnected() {}
        })
    }

    override fun onDestroy() {
        // billingClient is initialized in onCreate, so it is set by the time the screen is
        // destroyed.
        billingClient.endConnection()
        super.onDestroy()
    }

    fun querySkuDetails() {
        setLoadingViewEnabled(true)
        // A regular and a sale SKU for each tier and period. These strings must match the ones in
        // getSubscriptionTypeIndexInSkuDetails, or lookups fall back to index 0.
        val skuList = mutableListOf<String>()
        skuList.apply {
            add("bronzemonth")
            add("bronzemonth_sale")
            add("bronzeyear")
            add("bronzeyear_sale")
            add("silvermonth")
            add("silvermonth_sale")
            add("silveryear")
            add("silveryear_sale")
            add("goldmonth")
            add("goldmonth_sale")
            add("goldyear")
            add("goldyear_sale")
        }
        val params = SkuDetailsParams.newBuilder()
        params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS)
        billingClient.querySkuDetailsAsync(params.build()) { billingResult, skuDetailsList ->
            // Process the result.
            skuDetails = skuDetailsList as ArrayList<SkuDetails>
            // With USER_INFO present the pager is built at once. Otherwise a token refresh runs
            // first, with SkuDetailsTokenCallback given this activity.
            if (USER_INFO != null)
                initViewPager()
            else
                updateFirebaseUserIdToken(SkuDetailsTokenCallback(this))
        }
    }

    /**
     * The backend is notified first, then the purchase is consumed by its token. The consume
     * response code is read but not acted on.
     */
    private fun handlePurchase(purchase: Purchase) {
        var token = purchase.purchaseToken
        sendPurchaseData(token)

        val consumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()
        val listener = ConsumeResponseListener { billingResult, _ ->
            billingResult.responseCode
        }
        billingClient.consumeAsync(consumeParams, listener)
    }

    private fun sendPurchaseData(token: String) {
        // The reported id comes from currentSelectedSubscriptionType, not from the purchase.
        // Example: GOLDMONTHLY with the sale off resolves to the index of "goldmonth" and sends
        // that SKU.
        val subscriptionId =
            skuDetails!![getSubscriptionTypeIndexInSkuDetails(currentSelectedSubscriptionType)].sku
        setLoadingViewEnabled(true)
        // Gets a fresh Firebase ID token and then switches to the UI thread to call the API. The
        // purchase token, the ID token and the subscription id are sent both as call arguments and
        // inside SubscribeModel.
        updateFirebaseUserIdToken(object : CallbackUpdateToken {
            override fun onSuccess(freshToken: String, uuid: String) {
                runOnUiThread {
                    val apiService =
                        (application as ChessifyApplication).getCustomApiService(Config.getChanginxUrl())
                    apiService.subscribe(
                        token, freshToken, subscriptionId,
                        SubscribeModel(token, freshToken, subscriptionId)
                    ).enqueue(SubscribeCallback(this@SubscriptionsActivity))
                }
            }

            override fun onFail() {
                // On token failure, the overlay is hidden and an indefinite "something went wrong"
                // snackbar is shown.
                setLoadingViewEnabled(false)
                runOnUiThread {
                    showSnackBarMessageIndefiniteTime(R.string.something_went_wrong)
                }
            }
        })
    }

    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?
    ) {
        // Only an OK result with a list is handled. Within it, only PURCHASED entries are
        // processed, so pending purchases and cancellations do nothing here.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (purchase in purchases) {
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    handlePurchase(purchase)
                }
            }
        }
    }

    fun setLoadingViewEnabled(enable: Boolean) {
        try {
            // Posts to the UI thread so billing and network callbacks can call it from any thread.
            // The views are null-checked because this may run before initViews has set them.
            runOnUiThread {
                if (mLoadingProgressBar != null && mLoadingBackground != null) {
                    mLoadingProgressBar?.visibility = if (enable) View.VISIBLE else View.GONE
                    mLoadingBackground?.visibility = if (enable) View.VISIBLE else View.GONE
                }
            }
        } catch (e: Throwable) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    private fun initSignInPrivacy() {
        val signInPrivacyView: TextView = findViewById(R.id.sign_in_privacy_view)
        // Each span opens its Config URL through openLink.
        val termsOfUse: ClickableSpan = object : ClickableSpan() {
            override fun onClick(textView: View) {
                openLink(Config.getTermsOfUseUrl())
            }
        }
        val privacyPolicy: ClickableSpan = object : ClickableSpan() {
            override fun onClick(textView: View) {
                openLink(Config.getPrivacyPolicyUrl())
            }
        }
        val privacyPolicyText = arrayOf(
            resources.getString(R.string.term_of_use),
            resources.getString(R.string.privacy_policy)
        )

        val clickableSpans = arrayOf(termsOfUse, privacyPolicy)
        // The template takes the two labels in order, terms first, so makeLinks can find each
        // label in the resulting text.
        val text = String.format(
            resources.getString(R.string.sign_in_privacy_text),
            privacyPolicyText[0],
            privacyPolicyText[1]
        )
        signInPrivacyView.text = text
        makeLinks(signInPrivacyView, privacyPolicyText, clickableSpans)
    }

    /**
     * Pairs links[i] with clickableSpans[i] and spans the first occurrence of each label. Each
     * label must appear in the text, because indexOf returns -1 otherwise and setSpan rejects a
     * negative start.
     */
    fun makeLinks(
        textView: TextView,
        links: Array<String>,
        clickableSpans: Array<ClickableSpan>
    ) {
        val spannableString = SpannableString(textView.text)
        for (i in links.indices) {
            val clickableSpan = clickableSpans[i]
            val link = links[i]
            val startIndexOfLink = textView.text.toString().indexOf(link)
            spannableString.setSpan(
                clickableSpan, startIndexOfLink, startIndexOfLink + link.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        textView.setLinkTextColor(resources.getColor(R.color.colorPrimaryGreen))
        // A transparent highlight hides the tap flash on links.
        textView.highlightColor = Color.TRANSPARENT
        // LinkMovementMethod is what delivers taps to the ClickableSpans. Without it the links
        // would not respond.
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.setText(spannableString, TextView.BufferType.SPANNABLE)
    }

}
