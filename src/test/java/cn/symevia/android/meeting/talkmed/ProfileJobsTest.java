/*
 * Drives the profile screens through Robolectric against the stub server for the logged-in demo
 * user. Covered are the personal centre's display and avatar upload, nickname editing, empty-input
 * checks, company switching, logout and feedback. Each test clicks real activities and passes
 * intents and results between them by hand through shadowOf. It then waits for the asynchronous
 * change and compares the server's state with the preferences the app saved. Reads of server.state
 * hold its lock because server threads write to it.
 */
package cn.symevia.android.meeting.talkmed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.symevia.android.meeting.talkmed.activity.CompanyActivty;
import cn.symevia.android.meeting.talkmed.activity.FeedbackActivity;
import cn.symevia.android.meeting.talkmed.activity.MainActivity;
import cn.symevia.android.meeting.talkmed.activity.NavigationActivity;
import cn.symevia.android.meeting.talkmed.activity.PersionalCenterActivity;
import cn.symevia.android.meeting.talkmed.activity.UserInfoUpdateActivity;
import cn.symevia.android.meeting.talkmed.http.SharePreferenceUtils;
import cn.symevia.stub.server.State;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;
import com.yuyh.library.imgsel.ui.ISListActivity;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProfileJobsTest extends AppTestBase {
    /**
     * Reads the same stored preferences the app writes, so each test can compare the app's saved
     * copy with the server's record.
     */
    private final SharePreferenceUtils prefs = new SharePreferenceUtils();

    /**
     * Returns the user stored under key 1 while holding the state lock; the feedback test expects
     * user_id "1" for this same user.
     */
    private State.User demo() {
        synchronized (server.state) {
            return server.state.users.get(1);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void personalCentreShowsTheProfileAndUploadsANewAvatar() throws Exception {
        loginDemo();
        PersionalCenterActivity center = Robolectric.buildActivity(PersionalCenterActivity.class).setup().get();
        assertEquals("Demo", text(center, R.id.tv_nickname));
        assertEquals("13800000000", text(center, R.id.tv_phone_number));
        assertEquals("Demo Clinic", text(center, R.id.tv_company));

        // The permissions are granted before the click because the next assertion expects the
        // picker, not a permission request, as the next started activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        center.findViewById(R.id.ll_avatar).performClick();
        Intent pick = shadowOf(center).getNextStartedActivityForResult().intent;
        assertEquals(ISListActivity.class.getName(), pick.getComponent().getClassName());
        // a 640x400 photo on the device, tapped in the picker, which crops it
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, "me.png");
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri photo = center.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        try (OutputStream out = center.getContentResolver().openOutputStream(photo)) {
            Bitmap.createBitmap(640, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ISListActivity picker = Robolectric.buildActivity(ISListActivity.class, pick).setup().get();
        // The grid is the second child of the first child under the picker's content root, so this
        // lookup depends on the library's view order.
        GridView grid = (GridView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // Hands the picker's result intent back to the centre with the original request, as if the
        // picker had returned normally.
        shadowOf(center).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        // The isEmpty check matters because before any upload both the server avatar and the saved
        // preference could be "" and so equal.
        waitFor(() -> !demo().avatar.isEmpty() && demo().avatar.equals(prefs.get("avatar", "")));
        synchronized (server.state) {
            // Takes the first stored file, so the test relies on the upload being the only file in
            // server.state.files.
            State.StoredFile stored = server.state.files.values().iterator().next();
            assertTrue(demo().avatar.endsWith("files/" + stored.id + "/" + stored.name));
            Bitmap cropped = BitmapFactory.decodeByteArray(stored.data, 0, stored.data.length);
            // The source photo was 640x400; a 200x200 result shows the cropped square was
            // uploaded, not the original.
            assertEquals(200, cropped.getWidth());
            assertEquals(200, cropped.getHeight());
        }
    }

    @Test
    public void nicknameIsEditedAndShownInThePersonalCentre() {
        loginDemo();
        // The controller is kept so the centre can be paused and resumed after the edit; the final
        // nickname check reads the view after that cycle.
        ActivityController<PersionalCenterActivity> controller = Robolectric.buildActivity(PersionalCenterActivity.class).setup();
        PersionalCenterActivity center = controller.get();
        center.findViewById(R.id.tv_nickname).performClick();
        // Opens the edit screen with the exact intent the centre started, which must carry the
        // current nickname "Demo".
        UserInfoUpdateActivity edit = Robolectric.buildActivity(UserInfoUpdateActivity.class,
                shadowOf(center).getNextStartedActivity()).setup().get();
        EditText field = edit.findViewById(R.id.et_content);
        assertEquals("Demo", field.getText().toString());
        field.setText("Neo");
        ((CommonTitleBar) edit.findViewById(R.id.title_bar)).getRightTextView().performClick();

        // The edit screen finishes only after the save comes back, so waitFor polls until it does.
        waitFor(edit::isFinishing);
        assertEquals("Neo", demo().nickname);
        controller.pause().resume();
        assertEquals("Neo", text(center, R.id.tv_nickname));
    }

    @Test
    public void emptyInputIsStoppedAndABlankNicknameRefused() {
        loginDemo();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Commit is clicked with the content field left empty.
        feedback.findViewById(R.id.tv_commit).performClick();
        // Shown at once by the screen, before anything could come back from the server.
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

        UserInfoUpdateActivity edit = Robolectric.buildActivity(UserInfoUpdateActivity.class).setup().get();
        EditText field = edit.findViewById(R.id.et_content);
        TextView save = ((CommonTitleBar) edit.findViewById(R.id.title_bar)).getRightTextView();
        field.setText("");
        // An empty field makes the save button unclickable, so no request can be sent.
        assertFalse(save.isClickable());
        // Blanks pass the screen; the server refuses them and the screen stays open.
        field.setText("   ");
        save.performClick();
        waitFor(() -> "昵称不能为空".equals(ShadowToast.getTextOfLatestToast()));
        // Neither screen may finish after a refused or blocked input.
        assertFalse(edit.isFinishing() || feedback.isFinishing());
        assertEquals("Demo", demo().nickname);
        // Both the server's nickname and the saved one stay "Demo", and the empty feedback commit
        // stored nothing on the server.
        assertEquals("Demo", prefs.get("nickname", ""));
        synchronized (server.state) {
            assertTrue(server.state.feedback.isEmpty());
        }
    }

    @Test
    public void switchingCompanyAsksThenSwitchesOnTheServer() {
        loginDemo();
        PersionalCenterActivity center = Robolectric.buildActivity(PersionalCenterActivity.class).setup().get();
        center.findViewById(R.id.ll_company).performClick();
        // The company screen is started for a result; the request intent is kept so the result can
        // be delivered back to the centre.
        Intent request = shadowOf(center).getNextStartedActivityForResult().intent;
        CompanyActivty companies = Robolectric.buildActivity(CompanyActivty.class, request).setup().get();
        RecyclerView list = companies.findViewById(R.id.recyclerview);
        // The list fills from the server asynchronously; two rows means the demo user's companies
        // have loaded.
        waitFor(() -> list.getChildCount() == 2);

        // Clicking the row at position 1 opens a confirmation dialog, and its positive button
        // confirms the switch.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

        waitFor(companies::isFinishing);
        // Company id 2 must appear both on the server and in the saved company_id.
        assertEquals(2, demo().company);
        assertEquals(2, prefs.get("company_id", 0));
        // Delivers the company screen's own result code and intent to the centre, which then shows
        // the new company's name.
        shadowOf(center).receiveResult(request, shadowOf(companies).getResultCode(), shadowOf(companies).getResultIntent());
        assertEquals("Demo Research", text(center, R.id.tv_company));
    }

    @Test
    public void logoutEndsTheSessionAndHomeGoesToTheGuidePages() {
        loginDemo();
        // frist_start, spelled as the key is stored, is set to false before home starts, so the
        // guide pages at the end follow the logout and not a first start.
        prefs.put("frist_start", false);
        String before = (String) prefs.get("accessToken", "");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // Home's start replaces the access token. Waiting for a value different from the login one
        // makes sure that exchange ends before logout begins.
        waitFor(() -> !before.equals(prefs.get("accessToken", "")));
        try {
            home.get().findViewById(R.id.ll_user).performClick();
            PersionalCenterActivity center = Robolectric.buildActivity(PersionalCenterActivity.class,
                    shadowOf(home.get()).getNextStartedActivity()).setup().get();
            center.findViewById(R.id.ll_logout).performClick();

            waitFor(center::isFinishing);
            synchronized (server.state) {
                // Logout must leave no access token on the server and an empty token in the
                // preferences.
                assertTrue(server.state.accessTokens.isEmpty());
            }
            assertEquals("", prefs.get("accessToken", ""));
            // Besides the centre, home also finishes and starts NavigationActivity.
            assertTrue(home.get().isFinishing());
            assertEquals(NavigationActivity.class.getName(),
                    shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Home is destroyed in finally, so its activity is torn down even when an assertion
            // fails.
            home.destroy();
        }
    }

    @Test
    public void feedbackIsSentWithItsTypeAndContact() {
        loginDemo();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.et_feedback_content)).setText("The mic cuts out");
        ((EditText) feedback.findViewById(R.id.et_name)).setText("Ann");
        ((EditText) feedback.findViewById(R.id.et_email)).setText("ann@example.com");
        // Choosing rb_problem is sent as type "2" in the stored feedback row.
        feedback.findViewById(R.id.rb_problem).performClick();
        feedback.findViewById(R.id.tv_commit).performClick();

        waitFor(feedback::isFinishing);
        assertEquals("提交反馈成功", ShadowToast.getTextOfLatestToast());
        Map<String, String> sent;
        synchronized (server.state) {
            // Copied under the lock so the comparison runs on a snapshot outside it.
            sent = new HashMap<>(server.state.feedback.get(0));
        }
        // created_at is dropped because its value changes with each run.
        sent.remove("created_at");
        // Map equality needs exactly these six keys and values, so any extra or missing field
        // fails.
        assertEquals(Map.of("user_id", "1", "content", "The mic cuts out", "type", "2", "nickname", "Ann", "contact", "ann@example.com"), sent);
    }
}
