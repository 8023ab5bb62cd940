package com.welvavo.chessfimee.utils.rate_app;

import android.content.Context;

import com.welvavo.chessfimee.Analytics;
import com.welvavo.chessfimee.BaseActivity;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class InAppReview
{
    /**
     * The context must be a BaseActivity, because it is cast to one when the flow launches.
     */
    public static void showInAppReview(final Context context)
    {

        ReviewManager manager = ReviewManagerFactory.create(context);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task ->
        {
            if (task.isSuccessful())
            {
                // We got the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow((BaseActivity) context, reviewInfo);
                flow.addOnCompleteListener(task1 ->
                {
                    // The flow has finished. The API does not indicate whether the user
                    // reviewed or not, or even whether the review dialog was shown. Thus, no
                    // matter the result, we continue our app flow.
                    RateAppPreferenceHelper.setOnShowDialog(context);
                    // The type reported here is the notification type stored when RateApp picked
                    // the action rule that triggered the prompt.
                    Analytics.getInstance().trackInAppReview(RateAppPreferenceHelper.getNotificationType(context));
                });
            }
            else
            {
                // There was some problem, log or handle the error code.
                FirebaseCrashlytics.getInstance()
                        .recordException(new Exception("InAppReview: request.addOnCompleteListener -> task FAILED"));
            }
        });
    }
}
