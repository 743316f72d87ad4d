/*
 * Inherits all Weibo share-callback handling unchanged from the Umeng base activity.
 */
package com.zendatra.v5cg;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
