package com.welvavo.chessfimee.subscriptions

import com.welvavo.chessfimee.api.interfaces.CallbackResponse
import com.welvavo.chessfimee.api.interfaces.CallbackUpdateToken

/**
 * Used once the plans are loaded but the user info is not. The fresh token loads the user info,
 * and the plan pages are shown whatever the outcome.
 */
class SkuDetailsTokenCallback(private val activity: SubscriptionsActivity) : CallbackUpdateToken {

    override fun onSuccess(token: String, sub: String) {
        activity.userInfoRequest(token, object : CallbackResponse {
            override fun onSuccess() {
                activity.initViewPager()
            }

            override fun onError() {
                activity.initViewPager()
            }

            override fun onFail() {
                activity.initViewPager()
            }
        })
    }

    override fun onFail() {
        activity.initViewPager()
    }
}
