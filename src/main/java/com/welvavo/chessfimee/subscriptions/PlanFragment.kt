/*
 * Shows the prices and monthly usage limits of one subscription tier on a pager page, and lets the
 * user choose that tier's yearly or monthly term. onCreateView reads the pager position from the
 * arguments and binds the views. Only when Config has subscription options does it also register
 * the two term click handlers and fill the page for that position. Prices come from the SkuDetails
 * list passed to the constructor, found by SKU name through the host SubscriptionsActivity, and
 * are formatted by generateText. Limits come from the tier's MonthlyLimitOptions. Clicks write the
 * chosen type to SubscriptionsActivity.currentSelectedSubscriptionType and to static flags shared
 * by every instance, and switch the activity's subscribe button on or off.
 */
package com.welvavo.chessfimee.subscriptions

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.android.billingclient.api.SkuDetails
import com.welvavo.chessfimee.R
import com.welvavo.chessfimee.api.Config
import com.welvavo.chessfimee.api.model.MonthlyLimitOptions
import com.welvavo.chessfimee.api.model.SubscriptionOptionsModel
import com.welvavo.chessfimee.databinding.FragmentPlanBinding
import com.welvavo.chessfimee.utils.Utils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.util.Currency
import kotlin.math.roundToInt

/**
 * The SkuDetails list arrives through the constructor rather than the arguments Bundle. An
 * instance built through the no-argument constructor therefore has a null list, and every price
 * lookup in initFragmentByPosition fails inside its catch.
 */
class PlanFragment(skuDetails: ArrayList<SkuDetails>? = null) : Fragment() {

    private val TAG = "PlanFragment"
    /**
     * Assigned in onCreateView before initViews(); every view field below is read from it.
     */
    private lateinit var binding: FragmentPlanBinding
    /**
     * Stays null unless Config.getSubscriptionOptions() returned a value when the view was
     * created. Its bronze, silver or gold entry feeds setMonthlyOptionNumbers.
     */
    private var subscriptionOptionsModel: SubscriptionOptionsModel? = null

    /**
     * These lateinit view fields are set by initViews(). They must be set before any listener or
     * price code reads them, or an UninitializedPropertyAccessException is thrown.
     */
    private lateinit var yearlyPricetextView: TextView
    private lateinit var monthlyPriceTextView: TextView
    private lateinit var proVideoTextView: TextView
    private lateinit var proVideoImageView: ImageView
    private lateinit var superFastTextView: TextView
    private lateinit var superFastImageView: ImageView
    private lateinit var scanTextView: TextView
    private lateinit var scanImageView: ImageView
    private lateinit var youtubeTextView: TextView
    private lateinit var youtubeImageView: ImageView
    private lateinit var pdfScanTextView: TextView
    private lateinit var pdfScanImageView: ImageView
    private lateinit var saveTextView: TextView
    /**
     * Pager page index taken from the "position" argument. It is compared with
     * SubscriptionsActivity.Subscription ordinals to pick the tier, and null matches no tier.
     */
    private var positionOfViewpager: Int? = null
    /**
     * Indexed both by fixed enum ordinals and by the indexes iterateSkuDetails returns, so its
     * order has to line up with SubscriptionsActivity.SubscriptionTypes for the fixed lookups to
     * hit the intended SKU.
     */
    private var skuDetails: ArrayList<SkuDetails>? = null
    /**
     * Fixed index of the SkuDetails whose currency code the gold page uses. The other tiers use a
     * SubscriptionTypes ordinal in this place.
     */
    private val GOLD_YEARLY_PLACE_IN_SKU_ARRAY: Int = 3
    private lateinit var yearlyLayout: ConstraintLayout
    private lateinit var monthlyLayout: ConstraintLayout

    /**
     * The constructor argument is the only source that fills skuDetails.
     */
    init {
        this.skuDetails = skuDetails
    }


    /**
     * These flags live in the companion, so they are shared by every PlanFragment and outlive any
     * one instance. Each starts true, and only the click handlers change them: true for yearly,
     * false for monthly.
     */
    companion object {
        var isBronzeYearlySelected = true
        var isSilverYearlySelected = true
        var isGoldYearlySelected = true

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching, because the fragment manager attaches the returned root
        // itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_plan, container, false)
        // If the key is absent, positionOfViewpager stays null, so initFragmentByPosition fills
        // nothing and both click handlers do nothing.
        arguments?.takeIf { it.containsKey("position") }?.apply {
            positionOfViewpager = getInt("position")
        }
        // Keeps this fragment instance, and with it the constructor-supplied skuDetails, across
        // configuration changes of the host activity.
        retainInstance = true

        // Binding the views must come first, because the listener setup and price code below read
        // the lateinit fields.
        initViews()
        // Without subscription options no click handlers are set, and the page keeps the text from
        // its layout.
        if (Config.getSubscriptionOptions() != null) {
            subscriptionOptionsModel = Config.getSubscriptionOptions()
            initViews(positionOfViewpager)
        }

        return binding.root
    }


    private fun initViews() {
        yearlyPricetextView = binding.yearlyPriceTextview
        monthlyPriceTextView = binding.monthlyPriceTextview
        proVideoTextView = binding.proVideoTextview
        proVideoImageView = binding.proVideoImageView
        superFastTextView = binding.superfastTextview
        superFastImageView = binding.superfastImageView
        scanTextView = binding.scanTextview
        scanImageView = binding.scanImageview
        youtubeTextView = binding.youtubeTextview
        youtubeImageView = binding.youtubeImageview
        pdfScanTextView = binding.pdfscanTextview
        pdfScanImageView = binding.pdfscanImageview
        saveTextView = binding.saveTextView
        yearlyLayout = binding.constraintLayoutYearly
        monthlyLayout = binding.constraintLayoutMonthly
    }

    /**
     * Public entry point that registers both term click handlers and then fills prices and limits
     * for the given tier. It uses the views bound by initViews(), so it can only run after
     * onCreateView has bound them.
     */
    fun initViews(positionOfViewpager: Int?) {

        setYearlyLayoutListener(positionOfViewpager)
        setMonthlyLayoutListener(positionOfViewpager)
        initFragmentByPosition(positionOfViewpager)
    }

    /**
     * Fills one tier's page. It reads the currency from a yearly SkuDetails at a fixed index and
     * converts the yearly and monthly micros prices to units. It then derives the yearly plan's
     * per-month cost and the saving percentage, writes both price views through generateText, and
     * writes the limits through setMonthlyOptionNumbers. When Config.isHolidaySaleEnabled is true,
     * the shown prices come from the "_sale" SKUs, and the regular prices are passed along as
     * struck-through old prices.
     */
    private fun initFragmentByPosition(positionOfViewpager: Int?) {

        // Any failure stops the rest of the branch; it is only printed and sent to Crashlytics, so
        // the page may be left partly filled. Causes include a null skuDetails, an index out of
        // range, or an unknown currency code.
        try {
            when (positionOfViewpager) {
                SubscriptionsActivity.Subscription.BRONZE.ordinal -> {

                    val option = subscriptionOptionsModel?.bronze

                    // The currency comes from this fixed index while the amounts below come from
                    // name lookups. The symbol of this one SKU is shown for every bronze price.
                    val skuBronzeDetails: SkuDetails = skuDetails!![SubscriptionsActivity.SubscriptionTypes.BRONZEYEARLY.ordinal]

                    val currencyCode = skuBronzeDetails.priceCurrencyCode
                    // Currency.getInstance throws IllegalArgumentException for a code it does not
                    // know. symbol is resolved for the default locale, so it may be a code such as
                    // "USD" rather than a sign.
                    val currency = currencyCode.let { Currency.getInstance(it) }
                    // Year
                    val bronzeYearlySkuDetails = skuDetails?.get(getSubscribeActivity().iterateSkuDetails("bronzeyear"))
                    // Play Billing gives prices in micros, millionths of a unit: 29990000 micros
                    // becomes 29.99. The list index comes from the activity, looked up by SKU
                    // name.
                    val bronzeYearPriceAmount = bronzeYearlySkuDetails!!.priceAmountMicros.toDouble() / 1000000
                    // Month
                    val bronzeMonthlySkuDetails = skuDetails!![getSubscribeActivity().iterateSkuDetails("bronzemonth")]
                    val bronzeMonthPriceAmount = bronzeMonthlySkuDetails.priceAmountMicros.toDouble() / 1000000

                    // These two strings are what the views show; the sale branch overwrites them
                    // with sale amounts.
                    var priceOfPackagePerYearRounded = Utils.roundPriceToTwoDecimal(bronzeYearPriceAmount).toString()// was a year price
                    var priceOfPackagePerMonthRounded = Utils.roundPriceToTwoDecimal(bronzeMonthPriceAmount).toString()// was a month price

                    // Per-month cost of the yearly plan, kept unrounded so the saving below uses
                    // the exact value: a yearly price of 24.00 gives 2.00.
                    var priceOfPackagePerMonthByYear = bronzeYearPriceAmount / 12
                    var priceOfPackagePerMonthByYearRounded = Utils.roundPriceToTwoDecimal(priceOfPackagePerMonthByYear).toString()

                    // Saving of yearly over monthly, taken from the regular prices before any sale
                    // override. Example: yearly 24.00 and monthly 4.00 give 2.00 / 4.00 * 100 =
                    // 50, and 100 - 50 = 50. A monthly price of zero makes the ratio infinite or
                    // NaN, and roundToInt throws on NaN.
                    val percentageOfSaving = (100 - priceOfPackagePerMonthByYear / bronzeMonthPriceAmount * 100).roundToInt()

                    // Display correct / sale price
                    if (Config.isHolidaySaleEnabled != null && Config.isHolidaySaleEnabled!!) {
                        // Year
                        val bronzeYearlySkuDetailsHoliday = skuDetails?.get(getSubscribeActivity().iterateSkuDetails("bronzeyear_sale"))
                        // Sale SKUs are looked up by the regular name plus "_sale".
                        val bronzeYearPriceAmountHoliday = bronzeYearlySkuDetailsHoliday!!.priceAmountMicros.toDouble() / 1000000
                        // Month
                        val bronzeMonthlySkuDetailsHoliday = skuDetails!![getSubscribeActivity().iterateSkuDetails("bronzemonth_sale")]
                        val bronzeMonthPriceAmountHoliday = bronzeMonthlySkuDetailsHoliday.priceAmountMicros.toDouble() / 1000000

                        // The sale amounts replace what is shown. bronzeYearPriceAmount and
                        // bronzeMonthPriceAmount keep the regular amounts for the struck-through
                        // line.
                        priceOfPackagePerYearRounded = Utils.roundPriceToTwoDecimal(bronzeYearPriceAmountHoliday).toString()// was a year price
                        priceOfPackagePerMonthRounded = Utils.roundPriceToTwoDecimal(bronzeMonthPriceAmountHoliday).toString()// was a month price

                        priceOfPackagePerMonthByYear = bronzeYearPriceAmountHoliday / 12
                        priceOfPackagePerMonthByYearRounded = Utils.roundPriceToTwoDecimal(priceOfPackagePerMonthByYear).toString()

                        // The yearly view gets the sale year price, its per-month equivalent, and
                        // the regular year price as oldPrice. generateText draws the old price
                        // only when its text differs from the sale text.
                        yearlyPricetextView.text = generateText(currency.symbol + " " + priceOfPackagePerYearRounded,
                            currency.symbol + " " + priceOfPackagePerMonthByYearRounded,
                            currency.symbol + " " + Utils.roundPriceToTwoDecimal(bronzeYearPriceAmount).toString(),
                            currency.symbol + " " + priceOfPackagePerMonthRounded)
                        // A null pricePerMonth makes generateText label this price per month and
                        // add no second line.
                        monthlyPriceTextView.text = generateText(currency.symbol + " " + priceOfPackagePerMonthRounded,
                            null,
                            currency.symbol + " " + Utils.roundPriceToTwoDecimal(bronzeMonthPriceAmount).toString(),
                            null)
                    } else {
                        // 12 months yearly price
                        yearlyPricetextView.text = generateText(currency.symbol + " " + priceOfPackagePerYearRounded,
                            currency.symbol + " " + priceOfPackagePerMonthByYearRounded)
                        // Without a sale there is no old price, so each view shows only the
                        // current price; the yearly one is followed by its per-month equivalent.
                        monthlyPriceTextView.text = generateText(currency.symbol + " " + priceOfPackagePerMonthRounded, null)
                    }

                    // Limits for the bronze tier. With a null entry, setMonthlyOptionNumbers fails
                    // inside its own catch and leaves the limit rows as laid out.
                    setMonthlyOptionNumbers(option)
                    saveTextView.setBackgroundResource(R.drawable.subscription_bronze_save_back)
                    // append adds to whatever text the view already has, so the percentage follows
                    // the layout text. Each further run of this branch on the same view adds
                    // another percentage.
                    saveTextView.append(" $percentageOfSaving%")

                }
                // Same steps as bronze with the silver SKU names. The limits are set first here,
                // and the layout's own save badge background is kept.
                SubscriptionsActivity.Subscription.SILVER.ordinal -> {
                    setMonthlyOptionNumbers(subscriptionOptionsModel?.silver)
                    val skuSilverDetails: SkuDetails = skuDetails!![SubscriptionsActivity.SubscriptionTypes.SILVERYEARLY.ordinal]

                    val currencyCode = skuSilverDetails.priceCurrencyCode
                    val currency = currencyCode.let { Currency.getInstance(it) }
                    // Year
                    val silverYearlySkuDetails = skuDetails?.get(getSubscribeActivity().iterateSkuDetails("silveryear"))
                    val silverYearPriceAmount = silverYearlySkuDetails!!.priceAmountMicros.toDouble() / 1000000
                    // Month
                    val silverMonthlySkuDetails = skuDetails!![getSubscribeActivity().iterateSkuDetails("silvermonth")]
                    val silverMonthPriceAmount = silverMonthlySkuDetails.priceAmountMicros.toDouble() / 1000000

                    var priceOfPackagePerYearRounded = Utils.roundPriceToTwoDecimal(silverYearPriceAmount).toString()// was a year price
                    var priceOfPackagePerMonthRounded = Utils.roundPriceToTwoDecimal(silverMonthPriceAmount).toString()// was a month price

                    var priceOfPackagePerMonthByYear = silverYearPriceAmount / 12
                    var priceOfPackagePerMonthByYearRounded = Utils.roundPriceToTwoDecimal(priceOfPackagePerMonthByYear).toString()

                    // Same saving formula as bronze, again from the regular prices.
                    val percentageOfSaving = (100 - priceOfPackagePerMonthByYear / silverMonthPriceAmount * 100).roundToInt()


                    // Display correct / sale price
                    if (Config.isHolidaySaleEnabled != null && Config.isHolidaySaleEnabled!!) {
                        // Year
                        val silverYearlySkuDetailsHoliday = skuDetails?.get(getSubscribeActivity().iterateSkuDetails("silveryear_sale"))
                        val silverYearPriceAmountHoliday = silverYearlySkuDetailsHoliday!!.priceAmountMicros.toDouble() / 1000000
                        // Month
                        val silverMonthlySkuDetailsHoliday = skuDetails!![getSubscribeActivity().iterateSkuDetails("silvermonth_sale")]
                        val silverMonthPriceAmountHoliday = silverMonthlySkuDetailsHoliday.priceAmountMicros.toDouble() / 1000000

                        priceOfPackagePerYearRounded = Utils.roundPriceToTwoDecimal(silverYearPriceAmountHoliday).toString()// was a year price
                        priceOfPackagePerMonthRounded = Utils.roundPriceToTwoDecimal(silverMonthPriceAmountHoliday).toString()// was a month price

                        priceOfPackagePerMonthByYear = silverYearPriceAmountHoliday / 12
                        priceOfPackagePerMonthByYearRounded = Utils.roundPriceToTwoDecimal(priceOfPackagePerMonthByYear).toString()

                        yearlyPricetextView.text = generateText(currency.symbol + " " + priceOfPackagePerYearRounded,
                            currency.symbol + " " + priceOfPackagePerMonthByYearRounded,
                            currency.symbol + " " + Utils.roundPriceToTwoDecimal(silverYearPriceAmount).toString(),
                            currency.symbol + " " + priceOfPackagePerMonthRounded)
                        monthlyPriceTextView.text = generateText(currency.symbol + " " + priceOfPackagePerMonthRounded,
                            null,
                            currency.symbol + " " + Utils.roundPriceToTwoDecimal(silverMonthPriceAmount).toString(),
                            null)
                    } else {
                        // 12 months yearly price
                        yearlyPricetextView.text = generateText(currency.symbol + " " + priceOfPackagePerYearRounded,
                            currency.symbol + " " + priceOfPackagePerMonthByYearRounded)
                        monthlyPriceTextView.text = generateText(currency.symbol + " " + priceOfPackagePerMonthRounded, null)
                    }

                    saveTextView.append(" $percentageOfSaving%")

                }
                // Same steps as bronze with the gold SKU names, plus a gold yearly background on
                // the yearly card.
                SubscriptionsActivity.Subscription.GOLD.ordinal -> {
                    val option = subscriptionOptionsModel?.gold

                    // Gold reads its currency from GOLD_YEARLY_PLACE_IN_SKU_ARRAY instead of a
                    // SubscriptionTypes ordinal.
                    val skuGoldDetails: SkuDetails = skuDetails!![GOLD_YEARLY_PLACE_IN_SKU_ARRAY]

                    val currencyCode = skuGoldDetails.priceCurrencyCode
                    val currency = currencyCode.let { Currency.getInstance(it) }
                    // Year
                    val goldYearlySkuDetails = skuDetails?.get(getSubscribeActivity().iterateSkuDetails("goldyear"))
                    val goldYearPriceAmount = goldYearlySkuDetails!!.priceAmountMicros.toDouble() / 1000000
                    // Month
                    val goldMonthlySkuDetails = skuDetails!![getSubscribeActivity().iterateSkuDetails("goldmonth")]
                    val goldMonthPriceAmount = goldMonthlySkuDetails.priceAmountMicros.toDouble() / 1000000

                    var priceOfPackagePerYearRounded = Utils.roundPriceToTwoDecimal(goldYearPriceAmount).toString()// was a year price
                    var priceOfPackagePerMonthRounded = Utils.roundPriceToTwoDecimal(goldMonthPriceAmount).toString()// was a month price

                    var priceOfPackagePerMonthByYear = goldYearPriceAmount / 12
                    var priceOfPackagePerMonthByYearRounded = Utils.roundPriceToTwoDecimal(priceOfPackagePerMonthByYear).toString()

                    val percentageOfSaving = (100 - priceOfPackagePerMonthByYear / goldMonthPriceAmount * 100).roundToInt()


                    // Display correct / sale price
                    if (Config.isHolidaySaleEnabled != null && Config.isHolidaySaleEnabled!!) {
                        // Year
                        val goldYearlySkuDetailsHoliday = skuDetails?.get(getSubscribeActivity().iterateSkuDetails("goldyear_sale"))
                        val goldYearPriceAmountHoliday = goldYearlySkuDetailsHoliday!!.priceAmountMicros.toDouble() / 1000000
                        // Month
                        val goldMonthlySkuDetailsHoliday = skuDetails!![getSubscribeActivity().iterateSkuDetails("goldmonth_sale")]
                        val goldMonthPriceAmountHoliday = goldMonthlySkuDetailsHoliday.priceAmountMicros.toDouble() / 1000000

                        priceOfPackagePerYearRounded = Utils.roundPriceToTwoDecimal(goldYearPriceAmountHoliday).toString()// was a year price
                        priceOfPackagePerMonthRounded = Utils.roundPriceToTwoDecimal(goldMonthPriceAmountHoliday).toString()// was a month price

                        priceOfPackagePerMonthByYear = goldYearPriceAmountHoliday / 12
                        priceOfPackagePerMonthByYearRounded = Utils.roundPriceToTwoDecimal(priceOfPackagePerMonthByYear).toString()

                        yearlyPricetextView.text = generateText(currency.symbol + " " + priceOfPackagePerYearRounded,
                            currency.symbol + " " + priceOfPackagePerMonthByYearRounded,
                            currency.symbol + " " + Utils.roundPriceToTwoDecimal(goldYearPriceAmount).toString(),
                            currency.symbol + " " + priceOfPackagePerMonthRounded)
                        monthlyPriceTextView.text = generateText(currency.symbol + " " + priceOfPackagePerMonthRounded,
                            null,
                            currency.symbol + " " + Utils.roundPriceToTwoDecimal(goldMonthPriceAmount).toString(),
                            null)
                    } else {
                        // 12 months yearly price
                        yearlyPricetextView.text = generateText(currency.symbol + " " + priceOfPackagePerYearRounded,
                            currency.symbol + " " + priceOfPackagePerMonthByYearRounded)
                        monthlyPriceTextView.text = generateText(currency.symbol + " " + priceOfPackagePerMonthRounded, null)
                    }

                    saveTextView.setBackgroundResource(R.drawable.subscription_gold_save_back)
                    saveTextView.append(" $percentageOfSaving%")
                    setMonthlyOptionNumbers(option)
                    // Gives the yearly card its selected look at start, the same drawable the
                    // yearly click handler sets for gold.
                    yearlyLayout.setBackgroundResource(R.drawable.subscription_gold_yearly_back)
                }

            }
        } catch (t:Throwable)
        {
            // Printed and recorded but not rethrown, so onCreateView still returns the view.
            t.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(t)
        }
    }

    /**
     * Registers the monthly card's click handler for the tier. A click gives the monthly card the
     * tier's checked background and gives the yearly card the plain
     * subscription_silver_monthly_back. It also removes the save badge background, records the
     * monthly type in the activity and in the tier's flag, and disables the subscribe button when
     * Config reports the user already holds that monthly package.
     */
    private fun setMonthlyLayoutListener(positionOfViewpager: Int?) {
        // This try covers only registration. Exceptions inside the click body, such as context!!
        // after the fragment detaches, are thrown when the click runs and are not caught here.
        try {
            monthlyLayout.setOnClickListener {

                // The handler captures the parameter, so it keeps the tier it was registered with;
                // a null or unknown position makes the click do nothing.
                when (positionOfViewpager) {
                    SubscriptionsActivity.Subscription.BRONZE.ordinal -> {
                        yearlyLayout.setBackground(ContextCompat.getDrawable(context!!, R.drawable.subscription_silver_monthly_back))
                        monthlyLayout.setBackground(ContextCompat.getDrawable(context!!, R.drawable.subscription_bronze_monthly_back_checked))
                        // Clearing the badge background leaves its text visible; only a yearly
                        // click puts a background back.
                        saveTextView.setBackground(null)
                        // Written to a static on the activity, so the last click on any page
                        // decides the selected type.
                        SubscriptionsActivity.currentSelectedSubscriptionType = SubscriptionsActivity.SubscriptionTypes.BRONZEMONTHLY

                        isBronzeYearlySelected = false
                        // The package names checked here are the same names used for the price
                        // lookups. The button is disabled for a package the user already holds and
                        // enabled otherwise.
                        if (Config.isSubscribedToPackage("bronzemonth")) {
                            getSubscribeActivity().enableSubscribeButton(false)
                        } else {
                            getSubscribeActivity().enableSubscribeButton(true)
                        }

                    }
                    SubscriptionsActivity.Subscription.SILVER.ordinal -> {
                        yearlyLayout.setBackground(ContextCompat.getDrawable(context!!, R.drawable.subscription_silver_monthly_back))
                        monthlyLayout.setBackground(ContextCompat.getDrawable(context!!, R.drawable.subscription_silver_monthly_back_checked))
                        saveTextView.setBackground(null)
                        SubscriptionsActivity.currentSelectedSubscriptionType = SubscriptionsActivity.SubscriptionTypes.SILVERMONTHLY

                        isSilverYearlySelected = false
                        if (Config.isSubscribedToPackage("silvermonth")) {
                            getSubscribeActivity().enableSubscribeButton(false)
                        } else {
                            getSubscribeActivity().enableSubscribeButton(true)
                        }
                    }
                    SubscriptionsActivity.Subscription.GOLD.ordinal -> {
                        yearlyLayout.setBackground(ContextCompat.getDrawable(context!!, R.drawable.subscription_silver_monthly_back))
                        monthlyLayout.setBackground(ContextCompat.getDrawable(context!!, R.drawable.subscription_gold_monthly_back_checked))
                        saveTextView.setBackground(null)
                        SubscriptionsActivity.currentSelectedSubscriptionType = SubscriptionsActivity.SubscriptionTypes.GOLDMONTHLY

                        isGoldYearlySelected = false
                        if (Config.isSubscribedToPackage("goldmonth")) {
                            getSubscribeActivity().enableSubscribeButton(false)
                        } else {
                            getSubscribeActivity().enableSubscribeButton(true)
                        }
                    }
                }

            }
        } catch (t:Throwable)
        {
            t.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(t)
        }
    }

    /**
     * Mirror of setMonthlyLayoutListener for the yearly card. A click gives the yearly card the
     * tier's yearly background and resets the monthly card. It also restores the tier's save badge
     * background, records the yearly type, and sets the tier's flag to true.
     */
    private fun setYearlyLayoutListener(positionOfViewpager: Int?) {
        try {
            yearlyLayout.setOnClickListener {

                when (positionOfViewpager) {
                    SubscriptionsActivity.Subscription.BRONZE.ordinal -> {
                        yearlyLayout.setBackground(ContextCompat.getDrawable(context!!, R.drawable.subscription_bronze_yearly_back))
                        monthlyLayout.setBackground(ContextCompat.getDrawable(context!!, R.drawable.subscription_silver_monthly_back))
                        // Restores the badge background that a monthly click removed; only this
                        // handler sets the silver badge drawable.
                        saveTextView.setBackground(ContextCompat.getDrawable(context!!, R.drawable.subscription_bronze_save_back))
                        SubscriptionsActivity.currentSelectedSubscriptionType = SubscriptionsActivity.SubscriptionTypes.BRONZEYEARLY

                        isBronzeYearlySelected = true
                        if (Config.isSubscribedToPackage("bronzeyear")) {
                            getSubscribeActivity().enableSubscribeButton(false)
                        } else {
                            getSubscribeActivity().enableSubscribeButton(true)
                        }
                    }
                    SubscriptionsActivity.Subscription.SILVER.ordinal -> {
                        yearlyLayout.setBackground(ContextCompat.getDrawable(context!!, R.drawable.subscription_silver_yearly_back))
                        monthlyLayout.setBackground(ContextCompat.getDrawable(context!!, R.drawable.subscription_silver_monthly_back))
                        saveTextView.setBackground(ContextCompat.getDrawable(context!!, R.drawable.subscription_silver_save_back))
                        SubscriptionsActivity.currentSelectedSubscriptionType = SubscriptionsActivity.SubscriptionTypes.SILVERYEARLY

                        isSilverYearlySelected = true
                        if (Config.isSubscribedToPackage("silveryear")) {
                            getSubscribeActivity().enableSubscribeButton(false)
                        } else {
                            getSubscribeActivity().enableSubscribeButton(true)
                        }
                    }
                    SubscriptionsActivity.Subscription.GOLD.ordinal -> {
                        yearlyLayout.setBackground(ContextCompat.getDrawable(context!!, R.drawable.subscription_gold_yearly_back))
                        monthlyLayout.setBackground(ContextCompat.getDrawable(context!!, R.drawable.subscription_silver_monthly_back))
                        saveTextView.setBackground(ContextCompat.getDrawable(context!!, R.drawable.subscription_gold_save_back))
                        SubscriptionsActivity.currentSelectedSubscriptionType = SubscriptionsActivity.SubscriptionTypes.GOLDYEARLY

                        isGoldYearlySelected = true
                        if (Config.isSubscribedToPackage("goldyear")) {
                            getSubscribeActivity().enableSubscribeButton(false)
                        } else {
                            getSubscribeActivity().enableSubscribeButton(true)
                        }
                    }
                }

            }
        } catch (t:Throwable)
        {
            t.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(t)
        }
    }


    /**
     * Writes five limit rows from one MonthlyLimitOptions: scan, stockfishAnalysis, YouTube video,
     * pro video and PDF. Every row follows the same rule. A value of -1 shows the label, " - " and
     * the bold unlimited string. A positive count shows the label and the bold count. Zero or any
     * other negative greys the text and swaps the icon to an indeterminate check box, leaving the
     * layout's text in place.
     */
    private fun setMonthlyOptionNumbers(monthlyLimitOptions: MonthlyLimitOptions?) {
        try {
            // The strings are read once up front. resources throws if the fragment is not
            // attached, and the catch records that.
            val subscription_scan: String = resources.getString(R.string.subscription_scan)
            val subscription_superfast_seconds: String = resources.getString(R.string.subscription_superfast_seconds)
            val subscription_youtube_video_views: String = resources.getString(R.string.subscription_youtube_video_views)
            val subscription_pro_video_views: String = resources.getString(R.string.subscription_pro_video_views)
            val subscription_pdf_book_scans: String = resources.getString(R.string.subscription_pdf_book_scans)
            val subscription_unlimitted: String = resources.getString(R.string.subscription_unlimited)


            //SCAN
            var stringBuilder: SpannableStringBuilder = SpannableStringBuilder()
                    .append("$subscription_scan - ")

            // The !! throws for a null argument, so a missing tier entry leaves every row as laid
            // out. Example: scan = 20 gives "<label> - 20" with only "20" bold.
            if (monthlyLimitOptions!!.scan == -1L) {
                // The span starts after the " - " prefix, so only the value is bold.
                val startIndexOfLink = stringBuilder.length
                stringBuilder.append("$subscription_unlimitted")
                val bss = StyleSpan(Typeface.BOLD)
                stringBuilder.setSpan(bss, startIndexOfLink, stringBuilder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                scanTextView.text = stringBuilder
            } else if (monthlyLimitOptions.scan > 0) {
                val startIndexOfLink = stringBuilder.length
                stringBuilder.append("${monthlyLimitOptions.scan.toString()}")
                val bss = StyleSpan(Typeface.BOLD)
                stringBuilder.setSpan(bss, startIndexOfLink, stringBuilder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                scanTextView.text = stringBuilder
            } else {
                // The builder holding only the prefix is dropped here, so the text view keeps its
                // layout text, now in grey.
                scanImageView.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.ic_baseline_indeterminate_check_box_24))
                scanTextView.setTextColor(ContextCompat.getColor(context!!, R.color.subscription_grey_end_color))
            }

            //SUPER FAST

            stringBuilder = SpannableStringBuilder()
                    .append("$subscription_superfast_seconds - ")

            // stockfishAnalysis drives the superfast row; this row and the three below follow the
            // same three-way rule as scan.
            if (monthlyLimitOptions.stockfishAnalysis == -1L) {
                val startIndexOfLink = stringBuilder.length
                stringBuilder.append("$subscription_unlimitted")
                val bss = StyleSpan(Typeface.BOLD)
                stringBuilder.setSpan(bss, startIndexOfLink, stringBuilder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                superFastTextView.text = stringBuilder
            } else if (monthlyLimitOptions.stockfishAnalysis > 0) {
                val startIndexOfLink = stringBuilder.length
                stringBuilder.append("${monthlyLimitOptions.stockfishAnalysis.toString()}")
                val bss = StyleSpan(Typeface.BOLD)
                stringBuilder.setSpan(bss, startIndexOfLink, stringBuilder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                superFastTextView.text = stringBuilder
            } else {
                superFastImageView.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.ic_baseline_indeterminate_check_box_24))
                superFastTextView.setTextColor(ContextCompat.getColor(context!!, R.color.subscription_grey_end_color))
            }

            //YOUTUBE

            stringBuilder = SpannableStringBuilder()
                    .append("$subscription_youtube_video_views - ")

            if (monthlyLimitOptions.youtubeVideo == -1L) {
                val startIndexOfLink = stringBuilder.length
                stringBuilder.append("$subscription_unlimitted")
                val bss = StyleSpan(Typeface.BOLD)
                stringBuilder.setSpan(bss, startIndexOfLink, stringBuilder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                youtubeTextView.text = stringBuilder
            } else if (monthlyLimitOptions.youtubeVideo > 0) {
                val startIndexOfLink = stringBuilder.length
                stringBuilder.append("${monthlyLimitOptions.youtubeVideo.toString()}")
                val bss = StyleSpan(Typeface.BOLD)
                stringBuilder.setSpan(bss, startIndexOfLink, stringBuilder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                youtubeTextView.text = stringBuilder
            } else {
                youtubeImageView.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.ic_baseline_indeterminate_check_box_24))
                youtubeTextView.setTextColor(ContextCompat.getColor(context!!, R.color.subscription_grey_end_color))
            }


            //PRO  VIDEO

            stringBuilder = SpannableStringBuilder()
                    .append("$subscription_pro_video_views - ")

            if (monthlyLimitOptions.proVideo == -1L) {
                val startIndexOfLink = stringBuilder.length
                stringBuilder.append("$subscription_unlimitted")
                val bss = StyleSpan(Typeface.BOLD)
                stringBuilder.setSpan(bss, startIndexOfLink, stringBuilder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                proVideoTextView.text = stringBuilder
            } else if (monthlyLimitOptions.proVideo > 0) {
                val startIndexOfLink = stringBuilder.length
                stringBuilder.append("${monthlyLimitOptions.proVideo.toString()}")
                val bss = StyleSpan(Typeface.BOLD)
                stringBuilder.setSpan(bss, startIndexOfLink, stringBuilder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                proVideoTextView.text = stringBuilder
            } else {
                proVideoImageView.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.ic_baseline_indeterminate_check_box_24))
                proVideoTextView.setTextColor(ContextCompat.getColor(context!!, R.color.subscription_grey_end_color))
            }

            //PDF SCAN

            stringBuilder = SpannableStringBuilder()
                    .append("$subscription_pdf_book_scans - ")

            if (monthlyLimitOptions.pdf == -1L) {
                val startIndexOfLink = stringBuilder.length
                stringBuilder.append("$subscription_unlimitted")
                val bss = StyleSpan(Typeface.BOLD)
                stringBuilder.setSpan(bss, startIndexOfLink, stringBuilder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                pdfScanTextView.text = stringBuilder
            } else if (monthlyLimitOptions.pdf > 0) {
                val startIndexOfLink = stringBuilder.length
                stringBuilder.append("${monthlyLimitOptions.pdf.toString()}")
                val bss = StyleSpan(Typeface.BOLD)
                stringBuilder.setSpan(bss, startIndexOfLink, stringBuilder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                pdfScanTextView.text = stringBuilder
            } else {
                pdfScanImageView.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.ic_baseline_indeterminate_check_box_24))
                pdfScanTextView.setTextColor(ContextCompat.getColor(context!!, R.color.subscription_grey_end_color))
            }
        }catch (t:Throwable)
        {
            // A failure in any row stops the rows after it, which keep their layout text. The
            // error is logged and recorded.
            Log.e(TAG, "setVisibilityOfYoutubeAndScan: ", t)
            FirebaseCrashlytics.getInstance().recordException(t)
        }

    }


    /**
     * Builds price text of up to three lines: an optional struck-through old price, the bold
     * current price, and an optional plain per-month line. A non-null pricePerMonth marks a yearly
     * price, labelled per year, with pricePerMonth shown below as per month. A null pricePerMonth
     * labels the price per month.
     */
    private fun generateText(price: String, pricePerMonth: String?,
                             oldPrice: String? = null, oldMonthlyPrice: String? = null): SpannableStringBuilder {

        val builderPricePerYear = SpannableStringBuilder()
        val per_month: String = resources.getString(R.string.per_month)
        val per_year: String = resources.getString(R.string.per_year)

        // The term is chosen once and used for both the old and the current price, so both lines
        // carry the same unit.
        val term = if(pricePerMonth == null) per_month else per_year

        // Add optional old price before actual price
        if (oldPrice != null && oldPrice != price) {
            // The old-price line is added only when its text differs from the current text, so a
            // sale priced the same as the regular price shows a single price.
            builderPricePerYear.append("${oldPrice}/${term}" + "\n")
            // The range covers oldPrice, the "/" and the term but not the newline. For example, "$
            // 29.99" (7 characters) with a 4-character term gives 0 to 12. Flag 0 is passed where
            // the other spans use SPAN_EXCLUSIVE_EXCLUSIVE.
            builderPricePerYear.setSpan(StrikethroughSpan(), 0, oldPrice.length + term.length + 1, 0)
            builderPricePerYear.setSpan(AbsoluteSizeSpan(resources.getDimension(R.dimen.price_size).toInt()), 0, oldPrice.length + term.length + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builderPricePerYear.setSpan(StyleSpan(Typeface.BOLD), 0, oldPrice.length + term.length + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        // index is 0 when there is no old price, and otherwise the start of the second line, so
        // the spans below cover only the current price line.
        val index = builderPricePerYear.length
        builderPricePerYear.append(price + "/")
        builderPricePerYear.append(term)
        // The end is index plus price, "/" and term, matching exactly what the two appends above
        // wrote.
        builderPricePerYear.setSpan(AbsoluteSizeSpan(resources.getDimension(R.dimen.price_size).toInt()), index, index + price.length + term.length + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builderPricePerYear.setSpan(StyleSpan(Typeface.BOLD), index, index + price.length + term.length + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // The per-month line is plain text with no size or bold span.
        if (pricePerMonth != null)
            builderPricePerYear.append("\n$pricePerMonth/${per_month}")

        // The builder is returned as a CharSequence with its spans, so assigning it to
        // TextView.text keeps the styling.
        return builderPricePerYear
    }

    /**
     * Unchecked cast of the host context. It throws if the fragment is detached (null context) or
     * hosted by another activity. Every name lookup and every subscribe-button change goes through
     * it.
     */
    private fun getSubscribeActivity(): SubscriptionsActivity {
        return (context as SubscriptionsActivity)
    }

}
