package com.valdanix.xmzy;

import android.os.Looper;

import com.valdanix.server.AppServer;
import com.valdanix.xmzy.util.Constants;

import com.valdanix.common.base.CnBaseActivity;
import com.valdanix.common.manager.NoticeManager;
import com.valdanix.xmzy.activity.base.BaseActivity;
import com.valdanix.xmzy.fragment.HomePageNoAccountFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the Robolectric tests: starts the server replacement once at the app's server address
 * (Constants.SERVER) unless something answers there, and idles the main looper until the
 * callbacks of a request have run. After each test it empties the app's database and the static
 * state that would carry one test's screens into the next: Robolectric keeps statics.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    private static AppServer sServer;

    @BeforeClass
    public static void startServer() throws IOException {
        URI uri = URI.create(Constants.SERVER);
        if (sServer == null && !answers(uri.getHost(), uri.getPort())) {
            sServer = AppServer.start(uri.getPort());
        }
    }

    private static boolean answers(String host, int port) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), 500);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @After
    public void resetAppState() throws Exception {
        Application.getDbManager().dropDb();
        setStatic(EventBus.class, "defaultInstance", null);
        setStatic(BaseActivity.class, "xm2qzy", null);
        setStatic(BaseActivity.class, "getDataService", null);
        setStatic(NoticeManager.class, "mNoticeManager", null);
        setStatic(Application.class, "mCurrentLatlng", null);
        setStatic(HomePageNoAccountFragment.class, "mLocationLatLng", null);
        ((List<?>) getStatic(CnBaseActivity.class, "mActivityList")).clear();
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static Object getStatic(Class<?> type, String name) throws Exception {
        return field(type, name).get(null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        field(type, name).set(null, value);
    }

    /**
     * Runs the main looper's tasks, as requests answer on other threads, until done says true;
     * fails after 15 seconds.
     */
    protected static void waitUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met within 15 s");
    }

    /**
     * Detaches and attaches the fragment of that tag, as a return from the back stack does: its
     * view is rebuilt without onDestroy.
     */
    protected static void rebuildView(android.app.Activity activity, String tag) {
        android.app.FragmentManager fm = activity.getFragmentManager();
        android.app.Fragment fragment = fm.findFragmentByTag(tag);
        fm.beginTransaction().detach(fragment).commitNow();
        fm.beginTransaction().attach(fragment).commitNow();
    }

    /**
     * Moves the main looper's clock on, running what was posted for that time.
     */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
