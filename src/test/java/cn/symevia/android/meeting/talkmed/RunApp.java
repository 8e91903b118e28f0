package cn.symevia.android.meeting.talkmed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inspector.WindowInspector;

import cn.symevia.android.meeting.talkmed.activity.StartActivity;
import cn.symevia.stub.server.MeetingServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The run host (not a test; surefire runs it only when asked: mvn -B test -Dtest=RunApp [-Dlink=URI]).
 * Starts the server stand-in on its default ports, then the app as Android would: MyApp from the manifest and
 * the launcher StartActivity (with -Dlink, StartActivity gets the link as its data, as a meeting link would),
 * follows the screens the app opens and writes a PNG of each window to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = AppTestBase.NullTextToast.class)
public class RunApp {
    static {
        System.setProperty("java.vm.name", "Dalvik");
    }

    private final File dir = new File("target/screens");
    private final Set<View> shown = new HashSet<>();
    private int toasts;

    @Test
    public void run() throws Exception {
        MeetingServer server = MeetingServer.start(8960, 8961);
        try {
            dir.mkdirs();
            for (File old : dir.listFiles()) {
                old.delete();
            }
            String link = System.getProperty("link", "");
            Intent intent = link.isEmpty()
                    ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            intent.setClass(RuntimeEnvironment.getApplication(), StartActivity.class);
            for (int screen = 0; intent != null && screen < 8; screen++) {
                Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class), intent).setup().get();
                String name = String.format("%02d-%s", screen + 1, activity.getClass().getSimpleName());
                System.out.println("[run] " + name + ": " + intent);
                shot(activity.getWindow().getDecorView(), name);
                settle();
                if (!activity.isFinishing()) {
                    shot(activity.getWindow().getDecorView(), name);
                }
                // the screen's other windows (dialogs, popups), each once
                shown.add(activity.getWindow().getDecorView());
                for (View window : WindowInspector.getGlobalWindowViews()) {
                    if (window.isShown() && shown.add(window)) {
                        shot(window, name + (window.getClass().getSimpleName().startsWith("Popup") ? "-popup" : "-dialog"));
                    }
                }
                intent = null;
                // the last screen the app started (a permission request has no component: Android's own)
                for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                    if (next.getComponent() != null) {
                        intent = next;
                    }
                }
            }
        } finally {
            server.stop();
        }
    }

    /** Runs the app for 5 s of its time (delayed posts) while network answers come in from other threads. */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(40);
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("[run] toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private void shot(View root, String name) throws Exception {
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(dir, name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[run] wrote " + file);
    }
}
