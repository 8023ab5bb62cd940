/*
 * Enforces monthly usage quotas for five guest features by comparing counters kept in
 * LimitPreferenceHelper with a MonthlyLimitOptions of allowed counts. The shared instance is
 * created by with() and reached later through getInstance(). init() should run before the checks
 * so that an elapsed month clears the counters. setMonthlyLimit() replaces the default limits.
 * Each check method tests its limit and, when allowed, consumes one unit, and getGuestRestActions
 * reports what remains.
 */
package com.welvavo.chessfimee.limits;

import android.content.Context;

import com.welvavo.chessfimee.api.Config;
import com.welvavo.chessfimee.api.model.MonthlyLimitOptions;

import java.text.SimpleDateFormat;

public class LimitManager {

    /**
     * Set only by with(), so getInstance() returns null before the first with() call.
     */
    private static LimitManager instance = null;
    private final Context context;
    /**
     * Limits used until setMonthlyLimit supplies others, passed in the same argument order that
     * getGuestRestActions uses to build its result.
     */
    private MonthlyLimitOptions monthlyLimitOptions = new MonthlyLimitOptions(5L, 5L, 0L, 0L, 0L);

    public LimitManager(Context context) {
        // Keeps the application context rather than the caller's, since this object lives on in
        // the static instance.
        this.context = context.getApplicationContext();
    }

    public static LimitManager getInstance() {
        return instance;
    }

    /**
     * Only the first call creates the instance; later calls return it and ignore their context
     * argument. The second null check inside the lock stops two threads that both saw null from
     * creating two instances.
     */
    public static LimitManager with(Context context) {
        if (instance == null) {
            synchronized (LimitManager.class) {
                if (instance == null) {
                    instance = new LimitManager(context);
                }
            }
        }
        return instance;
    }

    public LimitManager setMonthlyLimit(MonthlyLimitOptions monthlyLimitOptions) {
        // A null argument leaves the current limits in place, and returning this lets calls chain,
        // as in with(context).setMonthlyLimit(options).init().
        if (monthlyLimitOptions != null) {
            this.monthlyLimitOptions = monthlyLimitOptions;
        }
        return this;
    }

    /**
     * A limit counts as reached once the used count is at or above it, so a limit of 0 blocks at
     * once, and a limit of 5 with a count of 5 returns true.
     */
    public boolean isReachedMonthlyLimitOfScan() {
        return LimitPreferenceHelper.getScanActionCount(context) >= monthlyLimitOptions.getScan();
    }

    public boolean isReachedMonthlyLimitOfYoutubeVideos() {
        return LimitPreferenceHelper.getYoutubeVideoActionCount(context) >= monthlyLimitOptions.getYoutubeVideo();
    }

    public boolean isReachedMonthlyLimitOfProVideos() {
        return LimitPreferenceHelper.getProVideoActionCount(context) >= monthlyLimitOptions.getProVideo();
    }

    public boolean isReachedMonthlyLimitOfCloudStockfishAnalysis() {
        return LimitPreferenceHelper.getCloudStockfishAnalysisActionCount(context) >= monthlyLimitOptions.getStockfishAnalysis();
    }

    public boolean isReachedMonthlyLimitOfPdf() {
        return LimitPreferenceHelper.getPdfActionCount(context) >= monthlyLimitOptions.getPdf();
    }

    /**
     * Tests and consumes in one call. With a limit of 5 and a count of 4, it stores 5 and returns
     * true; the next call finds 5 >= 5 and returns false without changing the count. The same
     * pattern repeats for each feature below.
     */
    public boolean checkScanAvailable() {
        if(isReachedMonthlyLimitOfScan()) {
            return false;
        }
        LimitPreferenceHelper.addScanActionCount(context);
        return true;
    }

    public boolean checkYoutubeVideoAvailable() {
        if(isReachedMonthlyLimitOfYoutubeVideos()) {
            return false;
        }
        LimitPreferenceHelper.addYoutubeVideoActionCount(context);
        return true;
    }

    public boolean checkProVideoAvailable() {
        if(isReachedMonthlyLimitOfProVideos()) {
            return false;
        }
        LimitPreferenceHelper.addProVideoActionCount(context);
        return true;
    }

    public boolean checkCloudStockfishAnalysisAvailable() {
        if(isReachedMonthlyLimitOfCloudStockfishAnalysis()) {
            return false;
        }
        LimitPreferenceHelper.addCloudStockfishAnalysisActionCount(context);
        return true;
    }

    public boolean checkPdfAvailable() {
        if(isReachedMonthlyLimitOfPdf()) {
            return false;
        }
        LimitPreferenceHelper.addPdfActionCount(context);
        return true;
    }

    /**
     * A stored timestamp of 0 means no period has started, so the first call only starts one.
     * Later calls reset all five counters once the current time reaches one calendar month after
     * the stored start.
     */
    public LimitManager init() {
        if (LimitPreferenceHelper.getRenewedTimestamp(context) == 0L) {
            LimitPreferenceHelper.setRenewedTimestamp(context, System.currentTimeMillis());
        } else {
            long nextRenewTimestamp = LimitPreferenceHelper.getNextRenewTimestamp(context);
            if (System.currentTimeMillis() >= nextRenewTimestamp) {
                LimitPreferenceHelper.clearAllCounters(context);
                // Stamping after clearing starts the new period at the current time rather than at
                // the old boundary, so the next renewal is one month from now.
                LimitPreferenceHelper.setRenewedTimestamp(context, System.currentTimeMillis());
            }
        }
        return this;
    }

    public String getRenewedDateStr() {
        // Subscribed users get null. Other users get the month and day of the next renewal, in the
        // default locale and time zone. format accepts the long because DateFormat treats a Number
        // as milliseconds.
        if(!Config.isSubscribed()) {
            return new SimpleDateFormat("MM.dd")
                    .format(LimitPreferenceHelper.getNextRenewTimestamp(context));
        }
        return null;
    }

    public MonthlyLimitOptions getMonthlyLimitOptions() {
        return monthlyLimitOptions;
    }

    /**
     * Each field is the limit minus the used count, floored at 0. A limit raised by
     * setMonthlyLimit raises the remainder without touching the counters.
     */
    public MonthlyLimitOptions getGuestRestActions() {
        long scanCount = monthlyLimitOptions.getScan() - LimitPreferenceHelper.getScanActionCount(context);
        long youtubeVideoCount = monthlyLimitOptions.getYoutubeVideo() - LimitPreferenceHelper.getYoutubeVideoActionCount(context);
        long proVideoCount = monthlyLimitOptions.getProVideo() - LimitPreferenceHelper.getProVideoActionCount(context);
        long cloudStockfishAnalysisCount = monthlyLimitOptions.getStockfishAnalysis() - LimitPreferenceHelper.getCloudStockfishAnalysisActionCount(context);
        long pdfCount = monthlyLimitOptions.getPdf() - LimitPreferenceHelper.getPdfActionCount(context);
        return new MonthlyLimitOptions(getValidActionCount(scanCount),
                getValidActionCount(youtubeVideoCount), getValidActionCount(proVideoCount),
                getValidActionCount(cloudStockfishAnalysisCount), getValidActionCount(pdfCount));
    }

    /**
     * Counts can exceed a limit that was lowered after use. For example, a limit of 5 with 7 used
     * gives -2, which is reported as 0.
     */
    private long getValidActionCount(long actionCount) {
        return actionCount <= 0 ? 0 : actionCount;
    }
}
