package com.ly.kaixinGame;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.robolectric.shadows.ShadowEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The backend for tests: one MockWebServer on the port that Maven reserves (mock.port), the port
 * that kaixin.base_url, and so HttpUrlConfig.BASE_URL, points at. Each test sets the answers it
 * needs by path (e.g. "index/setting"); unknown paths get 404. Requests are kept for checks.
 * It also gives every test the same, emptied, external storage folder: Robolectric makes a new
 * one per test, while Cons.DOWNLOAD_DIR and the FileProvider keep the first one they saw.
 */
public final class TestServer {
    private static MockWebServer server;
    private static final Map<String, String> answers = new ConcurrentHashMap<>();

    private TestServer() {
    }

    /** Starts the server once, clears the answers and the recorded requests. */
    public static MockWebServer start() throws IOException {
        if (server == null) {
            server = new MockWebServer();
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    String path = request.getPath().substring(1);
                    String body = answers.get(path);
                    return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
                }
            });
            server.start(Integer.getInteger("mock.port"));
        }
        answers.clear();
        File storage = new File(System.getProperty("java.io.tmpdir"), "external-storage");
        delete(storage);
        storage.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        while (server.getRequestCount() > 0 && takeRequest() != null) {
            // drop what earlier tests left
        }
        return server;
    }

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
        answers.put(path, json);
    }

    /** The next request the app sent, or null when none came within a second. */
    public static RecordedRequest takeRequest() {
        try {
            return server.takeRequest(1, java.util.concurrent.TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The next request the app sent to path, skipping others; fails when none comes. */
    public static RecordedRequest takeRequest(String path) {
        RecordedRequest request;
        while ((request = takeRequest()) != null) {
            if (request.getPath().equals("/" + path)) {
                return request;
            }
        }
        throw new AssertionError("no request to " + path);
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive there); 10 s at most. */
    public static void waitFor(Callable<Boolean> condition) {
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
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
