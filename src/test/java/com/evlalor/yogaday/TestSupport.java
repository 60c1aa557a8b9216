package com.evlalor.yogaday;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.bumptech.glide.Glide;

import org.robolectric.Robolectric;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Shared test helpers: waiting for background work, the local server's test data, the network state. */
public final class TestSupport {

    private static final List<File> SERVED = new ArrayList<>();

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds; AsyncTask and Glide work on real threads. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 3000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** Writes a file that the local server serves before its sample data, as https://host/path, until cleanUp. */
    public static File serve(String hostAndPath, String body) throws Exception {
        File file = new File(System.getProperty("server.data"), hostAndPath);
        SERVED.add(file);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** For @After: the local server forgets what serve wrote, and Glide is torn down. */
    public static void cleanUp() {
        SERVED.forEach(File::delete);
        SERVED.clear();
        Glide.tearDown();
    }

    public static void setNetwork(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) ApplicationProvider.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager.getActiveNetworkInfo()).setConnectionStatus(
                connected ? android.net.NetworkInfo.State.CONNECTED : android.net.NetworkInfo.State.DISCONNECTED);
    }

    /** Serves the sample pack list with one text replaced, at the URL MainActivity fetches. */
    public static File servePackList(String target, String replacement) throws Exception {
        String list = "stickers-data.example/testing/-/raw/master/yoga_testing.json";
        String sample = new String(Files.readAllBytes(new File("stubs/server/data/" + list).toPath()), StandardCharsets.UTF_8);
        return serve(list, sample.replace(target, replacement));
    }

    /** Starts the sticker app and waits until its pack list is shown; drops the permission request's intent. */
    public static MainActivity startStickers() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).getNextStartedActivity();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter() != null);
        return activity;
    }

    /** The row of the pack list at a position, laid out. */
    public static View row(MainActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
