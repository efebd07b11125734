/*
 * Starts AppActivity through TestApp and checks that analytics has a user id and the demo product,
 * that the engine helper holds this activity, and that Adjust is enabled.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.zaltavik.analysis.sdk.api.ALYAnalysisApi;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void startSetsUpAdjustAnalyticsAndTheEngine() {
        AppActivity activity = TestApp.start();

        // The user id exists once onCreate has run initSdk.
        assertFalse(TextUtils.isEmpty(ALYAnalysisApi.getUserId()));
        assertTrue(ALYAnalysisApi.getProductId().equals("product_demo"));
        assertSame(activity, Cocos2dxHelper.getActivity());
        assertTrue(Adjust.isEnabled());
    }
}
