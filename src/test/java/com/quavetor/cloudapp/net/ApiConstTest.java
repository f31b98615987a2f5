/*
 * Checks that ApiConst.init fills its static URL and log fields from the environment name. setUp
 * clears the cloudapp.base_url system property and both URL fields, so each test sees only what
 * init writes. tearDown puts the property back.
 */
package com.quavetor.cloudapp.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.quavetor.cloudapp.BaseConfig;
import com.quavetor.cloudapp.TestServers;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiConstTest {
    private Context mContext;
    private String mBaseUrlProperty;

    @BeforeClass
    public static void startServers() {
        TestServers.start();
    }

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        // clearProperty returns the previous value, kept for tearDown, and stops a value set
        // elsewhere from reaching these tests.
        mBaseUrlProperty = System.clearProperty("cloudapp.base_url");
        // Nulled so that a value left by another test cannot make the assertions pass.
        ApiConst.BASE_URL = null;
        ApiConst.PROTOCOL_USER_URL = null;
    }

    @After
    public void tearDown() {
        if (mBaseUrlProperty != null) {
            System.setProperty("cloudapp.base_url", mBaseUrlProperty);
        }
    }

    @Test
    public void eachEnvironmentSetsItsBaseUrl() {
        new ApiConst().init(mContext, BaseConfig.ENV_RELEASE);
        assertEquals("https://api.example/", ApiConst.BASE_URL);
        assertFalse(ApiConst.OPEN_LOG);
        // The agreement URL is built on BASE_URL, so it follows the chosen environment.
        assertEquals(ApiConst.BASE_URL + "3dm-agreement/PlatformUserUseAgreement.html", ApiConst.PROTOCOL_USER_URL);

        new ApiConst().init(mContext, BaseConfig.ENV_DEV);
        assertEquals("http://dev.example:81/", ApiConst.BASE_URL);
        assertTrue(ApiConst.OPEN_LOG);
    }

    @Test
    public void unknownEnvironmentSetsNothing() {
        new ApiConst().init(mContext, "ENV_NONE");
        // An unrecognised name leaves both fields at the null set in setUp.
        assertNull(ApiConst.BASE_URL);
        assertNull(ApiConst.PROTOCOL_USER_URL);
    }
}
