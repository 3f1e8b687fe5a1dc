/*
 * Declares what an ads plugin must offer by joining the framework ads interface with activity
 * callbacks, and adds int codes for ad kind, screen position and reported results.
 */
package com.cyledor.cocosruntime.thirdparty;

import com.elravik.framework.IActivityCallback;
import com.elravik.framework.InterfaceAds;

/**
 * Ads plugin: the ElraVik ads interface plus activity callbacks, with its own initSDK and a setter
 * for the result callback.
 */
public interface ICocosRuntimeAdsPlugin extends IActivityCallback, InterfaceAds {
    /**
     * Ad kinds are plain int codes from 0 to 3, so nothing in the type keeps a caller inside that
     * range.
     */
    public static final int AD_TYPE_BANNER       = 0;
    public static final int AD_TYPE_FULLSCREEN   = 1;
    public static final int AD_TYPE_MOREAPP      = 2;
    public static final int AD_TYPE_OFFERWALL    = 3;

    /**
     * Position codes run 0 to 6, with center at 0, then the top group, then the bottom group.
     */
    public static final int POS_CENTER           = 0;
    public static final int POS_TOP              = 1;
    public static final int POS_TOP_LEFT         = 2;
    public static final int POS_TOP_RIGHT        = 3;
    public static final int POS_BOTTOM           = 4;
    public static final int POS_BOTTOM_LEFT      = 5;
    public static final int POS_BOTTOM_RIGHT     = 6;

    /**
     * Result codes run 0 to 7 and cover ad events, point spending, errors and offer wall point
     * changes.
     */
    public static final int RESULT_CODE_AdsReceived                 = 0;
    public static final int RESULT_CODE_AdsShown                    = 1;
    public static final int RESULT_CODE_AdsDismissed                = 2;
    public static final int RESULT_CODE_PointsSpendSucceed          = 3;
    public static final int RESULT_CODE_PointsSpendFailed           = 4;
    public static final int RESULT_CODE_NetworkError                = 5;
    public static final int RESULT_CODE_UnknownError                = 6;
    public static final int RESULT_CODE_OfferWallOnPointsChanged    = 7;

    /**
     * setAdsPluginCallback hands the plugin an ICocosRuntimeAdsPluginCallback, whose
     * onActionResult takes a code and message and whose onPlayerGetPoints takes a point count.
     */
    public void initSDK();
    public void setAdsPluginCallback(ICocosRuntimeAdsPluginCallback cb);
}
