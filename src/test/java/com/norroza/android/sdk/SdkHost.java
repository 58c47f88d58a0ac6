package com.norroza.android.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.soldenia.yajm.AsyncWorkerService;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import adservice.AdServiceStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host part Android and the device do for the ad SDK under Robolectric: the ad service (the
 * stand-in in stubs/, as the JVM's HTTP proxy), the services and activities the SDK starts, the
 * passing of time on the main thread, and a WebView's page loads and the calls its page's
 * JavaScript makes, which Robolectric's WebView does not run.
 */
public final class SdkHost {

    public final Application app = RuntimeEnvironment.getApplication();
    public final AdServiceStandIn service;
    /** Every intent the SDK started, in order; those for the app's activities were started. */
    public final List<Intent> started = new ArrayList<>();
    public final List<Activity> activities = new ArrayList<>();
    /** What the ad listeners heard, in order, with the error code of an error. */
    public final List<String> heard = new ArrayList<>();
    private final List<ServiceController<AsyncWorkerService>> services = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> running = new ArrayList<>();

    /** A fresh app process with the ad service, on a device with a connected Wi-Fi. */
    public SdkHost() throws Exception {
        // LocalBroadcastManager keeps the application of an earlier test in this JVM.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        service = new AdServiceStandIn();
        service.useAsProxy();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
    }

    /**
     * Runs the main thread, the jobs the SDK starts and the activities, letting time pass while
     * nothing is at work, until done holds; fails after maxMillis of the main thread's time.
     */
    public void runUntil(String what, BooleanSupplier done, long maxMillis) throws Exception {
        long end = SystemClock.uptimeMillis() + maxMillis;
        long realEnd = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (SystemClock.uptimeMillis() > end || System.currentTimeMillis() > realEnd)
                throw new AssertionError("Timed out waiting for: " + what);
            shadowOf(Looper.getMainLooper()).idle();
            startServices();
            startActivities();
            if (services.stream().anyMatch(s -> !shadowOf(s.get()).isStoppedBySelf())) {
                Thread.sleep(5);
            } else if (!done.getAsBoolean()) {
                Duration next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime();
                long wait = next.isZero() ? 1000 : next.toMillis() - SystemClock.uptimeMillis();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(wait, 1)));
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the time given pass on the main thread, doing the host's part meanwhile. */
    public void pass(long millis) throws Exception {
        long end = SystemClock.uptimeMillis() + millis;
        runUntil("time to pass", () -> SystemClock.uptimeMillis() >= end, millis + 1000);
    }

    /** An ad listener that notes each call in heard. */
    public <T> T listener(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            heard.add(method.getName() + (args != null && args[0] instanceof Integer ? " " + args[0] : ""));
            return null;
        }));
    }

    private void startServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            services.add(Robolectric.buildService(AsyncWorkerService.class, intent).create().startCommand(0, 1));
        }
    }

    /** Starts the app's activities the SDK asked for, and ends those that finished. */
    private void startActivities() throws ClassNotFoundException {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            started.add(intent);
            if (intent.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
                running.add(controller);
                activities.add(controller.get());
            }
        }
        for (ActivityController<? extends Activity> controller : new ArrayList<>(running)) {
            if (controller.get().isFinishing()) {
                running.remove(controller);
                controller.pause().stop().destroy();
            }
        }
    }

    public <T extends Activity> T last(Class<T> type) {
        for (int i = activities.size() - 1; i >= 0; i--)
            if (type.isInstance(activities.get(i)))
                return type.cast(activities.get(i));
        return null;
    }

    /** The first view of the type in the tree, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root))
            return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }

    public static String html(WebView view) {
        ShadowWebView.LoadData data = ((ShadowWebView) Shadow.extract(view)).getLastLoadData();
        return data == null ? null : data.data;
    }

    /**
     * Makes the call "anetwork_sdk.function('a', 'b', ...)" that the page's HTML holds, as its
     * JavaScript does on a tap.
     */
    public static void tap(WebView view, String function) throws Exception {
        Matcher call = Pattern.compile("anetwork_sdk\\." + function + "\\(([^)]*)\\)").matcher(html(view));
        if (!call.find())
            throw new AssertionError("The page calls no anetwork_sdk." + function);
        List<Object> args = new ArrayList<>();
        Matcher arg = Pattern.compile("'([^']*)'").matcher(call.group(1));
        while (arg.find())
            args.add(arg.group(1));
        Object bridge = ((ShadowWebView) Shadow.extract(view)).getJavascriptInterface("anetwork_sdk");
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(function) && method.getParameterCount() == args.size()) {
                method.setAccessible(true);
                method.invoke(bridge, args.toArray());
                return;
            }
        }
        throw new AssertionError("The bridge has no " + function);
    }

    /** A WebView whose pages finish loading, as a device's do: the client hears each load end. */
    @Implements(WebView.class)
    public static class LoadingWebView extends ShadowWebView {
        @Implementation
        @Override
        protected void setWebViewClient(WebViewClient client) {
            performSuccessfulPageLoadClientCallbacks();
            super.setWebViewClient(client);
        }
    }
}
