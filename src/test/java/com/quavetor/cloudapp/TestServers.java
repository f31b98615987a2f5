package com.quavetor.cloudapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.core.content.FileProvider;

import com.quavetor.cloudapp.model.UserInfoData;
import com.quavetor.cloudapp.net.NetUtils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import stubserver.Backend;
import stubserver.StubServers;

/**
 * Shared setup of the tests that talk to the stand-in servers: starts them (call from @BeforeClass, before the
 * application reads cloudapp.base_url), waits for NetUtils' answers and registers users.
 */
public class TestServers {
    private static int sNextMobile = 1;

    public static Backend start() {
        StubServers.start();
        return StubServers.backend();
    }

    public static class Result<T> {
        public volatile T body;
        public volatile Throwable error;
        volatile boolean done;
    }

    /** Makes a NetUtils call and waits for its callback, which Retrofit posts to the main looper. */
    public static <T> Result<T> call(Consumer<Callback<T>> request) {
        Result<T> result = new Result<>();
        request.accept(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                result.body = response.body();
                result.done = true;
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                result.error = t;
                result.done = true;
            }
        });
        long end = System.currentTimeMillis() + 10000;
        while (!result.done) {
            if (System.currentTimeMillis() > end) fail("no answer from the stand-in back-end");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return result;
    }

    /** Runs the main looper (its clock too, so timers fire) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** FileProvider caches the folders of the first test that used it; every test has folders of its own. */
    public static void forgetFileProviderRoots() throws ReflectiveOperationException {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    public static synchronized String newMobile() {
        return String.format("139%08d", sNextMobile++);
    }

    /** Registers a new user with the SMS code the back-end issued, and logs NetUtils in as it (as LoginManager does). */
    public static UserInfoData register(String mobile, String pwd) {
        NetUtils net = NetUtils.getInstance();
        TestServers.<com.quavetor.cloudapp.net.ApiResponse>call(cb -> net.sendSms(mobile, 1, cb));
        String code = StubServers.backend().smsCode(mobile);
        UserInfoData user = TestServers.<UserInfoData>call(cb -> net.registerWithMobile(mobile, pwd, code, null, cb)).body;
        net.updateTokenParams(user.getUid(), user.getToken());
        return user;
    }
}
