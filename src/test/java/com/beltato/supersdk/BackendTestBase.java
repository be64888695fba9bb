package com.beltato.supersdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.beltato.backend.BackendServer;
import com.beltato.supersdk.api.KPSuperSDK;
import com.beltato.supersdk.callback.KPAuthCallBack;
import com.beltato.supersdk.manager.KPSuperSDKManager;
import com.beltato.supersdk.manager.SdkResourceManager;
import com.beltato.supersdk.request.PayRequestBuilder;
import com.beltato.supersdk.utils.DesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Starts the backend stand-in, points the SDK's ServerUrl at it and sets up the SDK as auth does
 * (config, then the activity context that fills the request constants).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestBase {

    protected Application app;
    protected Activity activity;
    protected BackendServer server;

    @Before
    public void startBackend() throws Exception {
        app = RuntimeEnvironment.getApplication();
        KPSuperSDKManager.getInstance().init(app);
        server = new BackendServer(Collections.singletonMap(KPSuperSDK.getKPAppKey(), KPSuperSDK.getKPSecretKey()));
        // The address must be in the config before initActivityContext fills the request constants
        // from it.
        KPSuperSDK.setConfigData(DesUtil.encode("{\"ServerUrl\":\"" + server.url("") + "\"}"));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        KPSuperSDKManager.getInstance().initActivityContext(activity, null);
    }

    @After
    public void stopBackend() {
        // Tests that already stopped the server still reach this second stop.
        server.stop();
    }

    /**
     * Runs the main looper until the condition holds; fails after about five seconds.
     */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of idling the main looper and sleeping 10 ms give the five seconds; posted
        // callbacks run during each idle.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * The super auth request as AuthManager makes it; true when it reported success.
     */
    protected boolean auth() throws InterruptedException {
        AtomicReference<Boolean> result = new AtomicReference<>();
        // This replaces the callback on the shared manager each time, so only the latest auth is
        // reported.
        SdkResourceManager.getInstance().setAuthCallBack(new KPAuthCallBack() {
            @Override
            public void onAuthSuccess() {
                result.set(true);
            }

            @Override
            public void onAuthFailed() {
                result.set(false);
            }
        });
        PayRequestBuilder.requestAuth(app);
        waitFor(() -> result.get() != null);
        return result.get();
    }
}
