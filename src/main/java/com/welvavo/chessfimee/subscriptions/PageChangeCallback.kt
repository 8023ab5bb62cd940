package com.welvavo.chessfimee.subscriptions

import androidx.viewpager2.widget.ViewPager2
import com.welvavo.chessfimee.R
import com.welvavo.chessfimee.api.Config
import com.welvavo.chessfimee.subscriptions.SubscriptionsActivity.Subscription
import com.welvavo.chessfimee.subscriptions.SubscriptionsActivity.SubscriptionTypes

/**
 * Follows the plan pages. The selected page colours the tabs in its tier, makes its yearly or
 * monthly card the current selection and sets the subscribe button for that plan.
 */
class PageChangeCallback(private val activity: SubscriptionsActivity) : ViewPager2.OnPageChangeCallback() {

    override fun onPageSelected(position: Int) {
        // The yearly flags are shared with PlanFragment, whose card listeners set them.
        val yearly = when (position) {
            Subscription.BRONZE.ordinal -> {
                activity.initTabLayoutColors(R.color.subscription_bronze_start_color, R.color.subscription_bronze_end_color)
                PlanFragment.isBronzeYearlySelected
            }
            Subscription.GOLD.ordinal -> {
                activity.initTabLayoutColors(R.color.gold_subscription_color, R.color.gold_subscription_color)
                PlanFragment.isGoldYearlySelected
            }
            else -> {
                activity.initTabLayoutColors(R.color.silver_subscription_color, R.color.silver_subscription_color)
                PlanFragment.isSilverYearlySelected
            }
        }
        // For example SILVER with the yearly card gives SILVERYEARLY, whose product is "silveryear".
        val type = SubscriptionTypes.valueOf(Subscription.values()[position].name + if (yearly) "YEARLY" else "MONTHLY")
        SubscriptionsActivity.currentSelectedSubscriptionType = type
        activity.enableSubscribeButton(!Config.isSubscribedToPackage(type.name.lowercase().removeSuffix("ly")))

        // Only a registered user can buy; a guest is sent to sign in first.
        activity.subscribeButton.setOnClickListener {
            if (activity.isUserRegistered())
                activity.showBillingFlow(activity.getSubscriptionTypeIndexInSkuDetails(SubscriptionsActivity.currentSelectedSubscriptionType))
            else
                activity.switchToSignInActivity()
        }
        activity.setLoadingViewEnabled(false)
    }
}
