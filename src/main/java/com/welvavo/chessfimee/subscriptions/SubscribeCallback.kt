package com.welvavo.chessfimee.subscriptions

import com.welvavo.chessfimee.R
import com.welvavo.chessfimee.api.Config
import com.welvavo.chessfimee.api.interfaces.CallbackResponse
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Handles the server's answer to a subscription receipt. Whatever it says, the user info is
 * loaded again, and the subscribe button then shows whether the selected plan is now held.
 */
class SubscribeCallback(private val activity: SubscriptionsActivity) : Callback<ResponseBody> {

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        activity.updateUserInfo(object : CallbackResponse {
            override fun onSuccess() {
                activity.setLoadingViewEnabled(false)
                // The product id has no "_sale" suffix, e.g. GOLDYEARLY is "goldyear".
                val product = SubscriptionsActivity.currentSelectedSubscriptionType.name.lowercase().removeSuffix("ly")
                activity.runOnUiThread {
                    activity.enableSubscribeButton(!Config.isSubscribedToPackage(product))
                }
            }

            override fun onError() {
                activity.setLoadingViewEnabled(false)
            }

            override fun onFail() {
                activity.setLoadingViewEnabled(false)
            }
        })
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        activity.setLoadingViewEnabled(false)
        activity.runOnUiThread {
            activity.showSnackBarMessageIndefiniteTime(R.string.something_went_wrong)
        }
    }
}
