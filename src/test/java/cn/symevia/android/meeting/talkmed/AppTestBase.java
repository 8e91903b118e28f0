package cn.symevia.android.meeting.talkmed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.symevia.android.meeting.talkmed.bean.LoginBean;
import cn.symevia.android.meeting.talkmed.contract.ILoginContract;
import cn.symevia.android.meeting.talkmed.presenters.LoginPresenter;
import cn.symevia.android.meeting.talkmed.util.LoginPreferenceUtils;
import cn.symevia.stub.server.MeetingServer;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

/** Runs each test against a fresh meeting server stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestBase.NullTextToast.class)
public abstract class AppTestBase {
    /** Android takes a null text in Toast.makeText (ToastUtils sets it afterwards); Robolectric's shadow would throw. */
    @Implements(Toast.class)
    public static class NullTextToast extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            return ShadowToast.makeText(context, text == null ? "" : text, duration);
        }
    }

    /** The server's ports; -Dtalkmed.testport=N lets two runs on one machine use N and N+1. */
    protected static final int PORT = Integer.getInteger("talkmed.testport", 18960);

    static {
        // As on a device, so that Retrofit hands its results to the main thread.
        System.setProperty("java.vm.name", "Dalvik");
        System.setProperty("talkmed.server", "http://127.0.0.1:" + PORT + "/");
    }

    protected MeetingServer server;

    @Before
    public void startServer() throws Exception {
        server = MeetingServer.start(PORT, PORT + 1);
        Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    @After
    public void stopServer() {
        opened.forEach(ActivityController::destroy);
        server.stop();
        ShadowChoreographer.setPaused(false); // a test may pause animation frames; Robolectric keeps that across tests
    }

    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Starts a screen as Android would; it is destroyed after the test. */
    protected <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** Waits for an activity of this class to be started; returns its intent. */
    protected static Intent started(Class<?> cls) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks as a user would: the looper idles before (ButterKnife's debounce) and after. */
    protected static void click(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A contract view that records each callback by name with its first argument. */
    @SuppressWarnings("unchecked")
    protected static <T> T recorder(Class<T> view, Map<String, Object> calls) {
        return (T) Proxy.newProxyInstance(view.getClassLoader(), new Class<?>[]{view}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) return method.invoke(calls, args);
            calls.put(method.getName(), args == null ? "" : args[0]);
            return null;
        });
    }

    protected static Map<String, Object> calls() {
        return new ConcurrentHashMap<>();
    }

    /** Logs the demo account in through LoginPresenter and stores the answer as the app does. */
    protected static LoginBean loginDemo() {
        Map<String, Object> calls = calls();
        new LoginPresenter(recorder(ILoginContract.View.class, calls)).login("talkmed", "demo", "demo123");
        waitFor(() -> calls.containsKey("onLoginSuccess"));
        LoginPreferenceUtils.saveLoginBean((LoginBean) calls.get("onLoginSuccess"));
        return (LoginBean) calls.get("onLoginSuccess");
    }
}
