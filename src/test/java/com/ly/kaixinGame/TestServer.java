/*
 * Gives every Robolectric test one shared HTTP backend and a fresh external-storage folder, and
 * records what the app sends and posts. `start` must run first in each test. It makes sure this
 * sandbox holds the server on `mock.port`, clears the answers, drains leftover requests and resets
 * the captured EventBus events. Tests then register replies with `answer`, drive the screens, pump
 * the main looper through `waitFor`, and read back requests with `takeRequest`, `body` or `sent`.
 * The dispatcher reads `answers` on the server's thread while the test thread writes it, which is
 * why that map and `posted` are concurrent collections.
 */
package com.ly.kaixinGame;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.ly.kaixinGame.EventBusBean.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * The backend for tests: one MockWebServer on the port that Maven reserves (mock.port), the port
 * that kaixin.base_url, and so HttpUrlConfig.BASE_URL, points at. Each test sets the answers it
 * needs by path (e.g. "index/setting"); unknown paths get 404. Requests are kept for checks.
 * It also gives every test the same, emptied, external storage folder: Robolectric makes a new
 * one per test, while Cons.DOWNLOAD_DIR and the FileProvider keep the first one they saw.
 */
public final class TestServer {
    /**
     * This sandbox's own reference. It can differ from the object stored under `LIVE`, and `start`
     * replaces it when it does.
     */
    private static MockWebServer server;
    /**
     * Where the server that holds mock.port is kept: a test with its own shadows runs in another
     * Robolectric sandbox, with its own copy of this class, and takes the port over.
     */
    private static final String LIVE = "kaixin.test.server";
    /**
     * Keyed by the request path without its leading slash. Written by the test thread and read by
     * the dispatcher thread.
     */
    private static final Map<String, String> answers = new ConcurrentHashMap<>();
    /**
     * The single subscriber for `posted`; the private constructor keeps it the only instance.
     */
    private static final TestServer recorder = new TestServer();
    /** The MessageEvents posted since start(). */
    public static final List<MessageEvent> posted = new CopyOnWriteArrayList<>();

    private TestServer() {
    }

    /** Starts the server once, clears the answers, the recorded requests and the posted events. */
    public static void start() throws Exception {
        // A server is created when this copy of the class has none, or when the system property
        // holds a server that belongs to another sandbox.
        if (server == null || System.getProperties().get(LIVE) != server) {
            Object other = System.getProperties().get(LIVE);
            if (other != null) {
                // The other server was loaded by another sandbox's class loader, so a cast to this
                // sandbox's `MockWebServer` would fail; `shutdown` is called by reflection to free
                // the port.
                other.getClass().getMethod("shutdown").invoke(other);
            }
            server = new MockWebServer();
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    // Only the leading "/" is stripped. A query string stays in the key, so
                    // "index/setting?a=1" would not match the answer stored for "index/setting".
                    String path = request.getPath().substring(1);
                    String body = answers.get(path);
                    // Only a missing answer gives 404. An empty string is sent as a 200 reply with
                    // an empty body.
                    return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
                }
            });
            // `mock.port` must be set: `getInteger` returns null otherwise, and unboxing that null
            // throws.
            server.start(Integer.getInteger("mock.port"));
            System.getProperties().put(LIVE, server);
        }
        answers.clear();
        // The path is the same in every test, but the folder is wiped and recreated, so files from
        // earlier tests are gone while code that cached the path still finds it.
        File storage = new File(System.getProperty("java.io.tmpdir"), "external-storage");
        delete(storage);
        storage.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        // `getRequestCount` counts every request ever received, not the pending ones. Once the app
        // has sent anything, this loop therefore ends only when `takeRequest` times out, which
        // costs up to one second.
        while (server.getRequestCount() > 0 && takeRequest() != null) {
            // drop what earlier tests left
        }
        // The same `recorder` stays registered for the whole sandbox, and registering it a second
        // time would make EventBus fail.
        if (!EventBus.getDefault().isRegistered(recorder)) {
            EventBus.getDefault().register(recorder);
        }
        posted.clear();
    }

    @Subscribe
    public void onEvent(MessageEvent event) {
        posted.add(event);
    }

    /**
     * Compares with `equals` against each event's message, so an event with a null message never
     * matches.
     */
    public static boolean wasPosted(String message) {
        for (MessageEvent event : posted) {
            if (message.equals(event.getMessage())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Children are deleted first because `File.delete` fails on a folder that is not empty.
     * `listFiles` returns null for a plain file or a missing path, which ends the recursion.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** Answers POSTs to path (relative to BASE_URL, e.g. "task/sign_do") with this JSON. */
    public static void answer(String path, String json) {
        // A later call for the same path replaces the earlier answer.
        answers.put(path, json);
    }

    /** The next request the app sent, or null when none came within a second. */
    public static RecordedRequest takeRequest() {
        try {
            // Waits up to one second and returns null on timeout.
            return server.takeRequest(1, java.util.concurrent.TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The body of the next request the app sent to path, skipping others; fails when none comes. */
    public static String body(String path) {
        RecordedRequest request;
        // Requests to other paths are consumed while searching, so later `takeRequest` or `body`
        // calls no longer see them.
        while ((request = takeRequest()) != null) {
            // The match is exact, so a path with a query string never equals the bare path.
            if (request.getPath().equals("/" + path)) {
                return request.getBody().readUtf8();
            }
        }
        throw new AssertionError("no request to " + path);
    }

    /** The bodies of the requests sent until a second passes without one, by path. */
    public static Map<String, String> sent() {
        Map<String, String> bodies = new HashMap<>();
        RecordedRequest request;
        while ((request = takeRequest()) != null) {
            // When a path was hit more than once, only the last body is kept.
            bodies.put(request.getPath().substring(1), request.getBody().readUtf8());
        }
        return bodies;
    }

    /** Taps tabButton on MainActivity and returns the view of its tab, the fragment of this type. */
    public static View tab(Activity main, int tabButton, Class<? extends Fragment> type) {
        main.findViewById(tabButton).performClick();
        View tab = null;
        // If several fragments are instances of `type`, the last one wins; when none is, the
        // result is null.
        for (Fragment fragment : main.getFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                tab = fragment.getView();
            }
        }
        return tab;
    }

    /** Installs WeChat as its SDK checks it; returns the list that gets each mini program launch's arguments. */
    public static List<String> installWeChat() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // The signature is read from the WeChat SDK's own constant, so the SDK's signature check
        // accepts the installed package.
        weChat.signatures = new Signature[]{new Signature((String) ReflectionHelpers.getStaticField(
                Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE"))};
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).installPackage(weChat);
        List<String> launch = new ArrayList<>();
        // The SDK queries this URI to launch a mini program. The fake cursor captures the
        // selection arguments of every such query, in order, in the returned list.
        shadowOf(app.getContentResolver()).setCursor(
                Uri.parse("content://com.tencent.mm.sdk.comm.provider/launchWXMiniprogram"), new BaseCursor() {
                    @Override
                    public void setQuery(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
                        launch.addAll(Arrays.asList(args));
                    }

                    // Left empty so the SDK can close the cursor without any effect.
                    @Override
                    public void close() {
                    }
                });
        return launch;
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive there); 10 s at most. */
    public static void waitFor(Callable<Boolean> condition) {
        // The deadline is wall-clock time. Each round idles the looper first, so a condition that
        // is already true returns after a single idle.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met in 10 s");
                }
                // The pause lets the reply thread deliver before the next idle.
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
