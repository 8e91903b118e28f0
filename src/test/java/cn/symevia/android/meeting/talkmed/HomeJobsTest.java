/*
 * Exercises the home screen, meeting creation and joining by number against the meeting server.
 * MainActivity is checked for its two lists, token refresh and paging, and CreateMeetingActivity
 * for its form with time pickers and a picked document. FastJoinActivity is checked for a
 * signed-in user, a guest and a room with a password. Tests seed server.state under its lock, then
 * open screens with open() and act through click(). Results are read from the next started
 * activity's intent, from saved preferences or from the server's state. list() waits for an
 * adapter count and lays the recycler out so row() finds bound holders, and pickTime works the
 * date dialog by child positions.
 */
package cn.symevia.android.meeting.talkmed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.symevia.android.meeting.talkmed.activity.CreateMeetingActivity;
import cn.symevia.android.meeting.talkmed.activity.FastJoinActivity;
import cn.symevia.android.meeting.talkmed.activity.FileListActivity;
import cn.symevia.android.meeting.talkmed.activity.MainActivity;
import cn.symevia.android.meeting.talkmed.activity.MeetingActivity;
import cn.symevia.android.meeting.talkmed.activity.NavigationActivity;
import cn.symevia.android.meeting.talkmed.event.MessageEvent;
import cn.symevia.android.meeting.talkmed.http.SharePreferenceUtils;
import cn.symevia.stub.server.State;

import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Home lists, create a meeting, join by number and as a guest (J7-J10). */
public class HomeJobsTest extends AppTestBase {

    /**
     * Waits until the history list holds exactly count rows, then measures and lays it out at 1000
     * by 5000 so enough rows are bound for findViewHolderForAdapterPosition.
     */
    private static RecyclerView list(Activity a, int count) {
        RecyclerView rv = a.findViewById(R.id.rv_history_meeting);
        waitFor(() -> rv.getAdapter().getItemCount() == count);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 5000);
        return rv;
    }

    private static String row(RecyclerView rv, int position) {
        // Needs the row to be bound, as list() arranges; an unbound position gives a null holder
        // and a null pointer here.
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_meeting_name)).getText().toString();
    }

    @Test
    public void homeRefreshesTheTokenAndListsMineAndRecentWithPaging() throws Exception {
        loginDemo();
        // The refresh token saved at login is kept, so the test can later check that opening home
        // exchanged it.
        String oldRefresh = (String) new SharePreferenceUtils().get("refreshToken", "");
        synchronized (server.state) {
            State.User other = server.state.newUser("Other");
            for (int i = 0; i < 12; i++) {
                // Each new room goes to the front of the demo user's recent list. After the loop
                // the order is R11 down to R0.
                server.state.users.get(1).recent.addFirst(server.state.newRoom(other.id, "R" + i, "2026-01-01 09:00:00", "2026-01-01 10:00:00", "").id);
            }
        }
        MainActivity main = open(MainActivity.class, new Intent());
        // The first tab is expected to show two rooms of the demo user's own.
        RecyclerView rv = list(main, 2);
        assertEquals("Sign-up meeting", row(rv, 0));
        assertEquals("Demo", text(main, R.id.tv_user_name));
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_user_header).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tv_head).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_create_meeting).getVisibility());
        synchronized (server.state) {
            // Opening home must have refreshed the token: the server has dropped the old refresh
            // token and knows the newly saved access token.
            assertFalse(server.state.refreshTokens.containsKey(oldRefresh));
            assertTrue(server.state.accessTokens.containsKey((String) new SharePreferenceUtils().get("accessToken", "")));
        }

        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // The recent tab pages in tens with the newest first, so R11 is at position 0.
        assertEquals("R11", row(list(main, 10), 0));
        SmartRefreshLayout refresh = main.findViewById(R.id.refreshLayout);
        // The same reflective call as FileLibraryTest.loadMore, which runs the screen's load-more
        // listener.
        Field f = SmartRefreshLayout.class.getDeclaredField("loadMoreListener");
        f.setAccessible(true);
        ((OnLoadMoreListener) f.get(refresh)).onLoadMore(refresh);
        // After one load-more the list has 12 rows, with R0, the oldest, last at position 11.
        assertEquals("R0", row(list(main, 12), 11));
        // The msg_main_update event reloads the list from its first page, which brings it back to
        // ten rows.
        EventBus.getDefault().post(new MessageEvent("msg_main_update"));
        list(main, 10);
    }

    /** Opens the picker on the field and confirms it; with addYears, moves the year wheel by that and the day to the 1st. */
    private static void pickTime(Activity a, int id, int addYears) {
        click(a.findViewById(id));
        Dialog d = ShadowDialog.getLatestDialog();
        ViewGroup root = (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup wheels = (ViewGroup) root.getChildAt(2);
        NumberPicker year = (NumberPicker) wheels.getChildAt(0);
        year.setValue(year.getValue() + addYears);
        if (addYears > 0) ((NumberPicker) wheels.getChildAt(4)).setValue(1);
        click(((ViewGroup) root.getChildAt(0)).getChildAt(2));
    }

    private int addDocument(int userId) {
        // A one-page document, already printed, owned by userId, which can be attached to a new
        // meeting. Returns its id.
        synchronized (server.state) {
            State.StoredFile doc = new State.StoredFile();
            doc.id = server.state.nextId();
            doc.userId = userId;
            doc.title = doc.name = "plan.pdf";
            doc.pages = List.of(List.of("Plan"));
            doc.printed = 1;
            server.state.files.put(doc.id, doc);
            return doc.id;
        }
    }

    @Test
    public void createAMeetingWithTimesPasswordAndDocumentAndEnterIt() throws Exception {
        loginDemo();
        int docId = addDocument(1);
        CreateMeetingActivity create = open(CreateMeetingActivity.class, new Intent());
        ((TextView) create.findViewById(R.id.tv_title)).setText("Board review");
        pickTime(create, R.id.tv_start_time, 0);
        // nextYear comes from the device clock, and the end time text must begin with it after the
        // year wheel moves by one.
        int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
        pickTime(create, R.id.tv_end_time, 1);
        assertTrue(text(create, R.id.tv_end_time).startsWith(nextYear + "-"));
        click(create.findViewById(R.id.tv_document));
        Intent pick = started(FileListActivity.class);
        // The default passed here is true, so the assertion holds only if the extra is present and
        // false.
        assertFalse(pick.getBooleanExtra("isUpdate", true));
        ArrayList<Integer> ids = new ArrayList<>(List.of(docId));
        // Result code 1 with a one-id fileIds list makes the form show one picked document.
        shadowOf(create).receiveResult(pick, 1, new Intent().putIntegerArrayListExtra("fileIds", ids));
        assertEquals("1个", text(create, R.id.tv_document));
        // The password field comes filled in, and its value must reach both the server's room and
        // the meeting intent unchanged.
        String password = text(create, R.id.et_meeting_password);
        click(create.findViewById(R.id.tv_join_meeting));

        Intent meeting = started(MeetingActivity.class);
        assertTrue(create.isFinishing());
        State.Room room;
        synchronized (server.state) {
            room = server.state.room(meeting.getStringExtra("room_id"));
            assertEquals("Board review", room.title);
            assertEquals(password, room.password);
            assertTrue(room.files.contains(docId));
            assertTrue(room.endAt.startsWith(nextYear + "-"));
        }
        // The start time kept the picker's starting value, so it must lie within 5 * 60,000 ms
        // (five minutes) of now.
        long start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(room.startAt).getTime();
        assertTrue(Math.abs(start - System.currentTimeMillis()) < 5 * 60_000);
        assertEquals("Board review", meeting.getStringExtra("title"));
        assertEquals(password, meeting.getStringExtra("password"));
        assertEquals(room.id, meeting.getIntExtra("id", 0));
    }

    @Test
    public void joinByNumberEntersTheRoom() {
        loginDemo();
        FastJoinActivity join = open(FastJoinActivity.class, new Intent());
        ((TextView) join.findViewById(R.id.et_meeting_no)).setText("100000001");
        click(join.findViewById(R.id.tv_join_meeting));
        Intent meeting = started(MeetingActivity.class);
        // Room 100000001 is the server's demo room. Joining it passes the room's title, app id and
        // signature on to the meeting screen.
        assertEquals("100000001", meeting.getStringExtra("room_id"));
        assertEquals("Demo meeting", meeting.getStringExtra("title"));
        assertEquals(1400000000, meeting.getIntExtra("appId", 0));
        assertEquals("standin-sig-1", meeting.getStringExtra("sign"));
        assertTrue(join.isFinishing());
        synchronized (server.state) {
            // A join puts the room at the head of the user's recent list.
            assertEquals(100000001, (int) server.state.users.get(1).recent.getFirst());
        }
    }

    @Test
    public void guestRegistersLogsInAndEnters() {
        FastJoinActivity join = open(FastJoinActivity.class, new Intent());
        // the number as typed, with spaces
        ((TextView) join.findViewById(R.id.et_meeting_no)).setText("100 000 001 ");
        ((TextView) join.findViewById(R.id.et_name)).setText("Amy");
        // With no one signed in, the join registers a guest named from et_name and enters. The
        // server's guest user then carries that nickname and has the room first in recent.
        click(join.findViewById(R.id.tv_join_meeting));
        Intent meeting = started(MeetingActivity.class);
        State.User guest;
        synchronized (server.state) {
            guest = server.state.find(u -> u.guest);
            assertEquals("Amy", guest.nickname);
            assertEquals(100000001, (int) guest.recent.getFirst());
        }
        // The sign extra ends with the guest's id, so it was issued for the guest and not for the
        // demo account.
        assertEquals("standin-sig-" + guest.id, meeting.getStringExtra("sign"));
        SharePreferenceUtils prefs = new SharePreferenceUtils();
        // The guest flag and the guest's id are saved as the signed-in user.
        assertEquals(true, prefs.get("is_guest", false));
        assertEquals(guest.id, prefs.get("uasid", 0));
    }

    @Test
    public void createAndJoinCheckTheirInputsBeforeSending() {
        loginDemo();
        CreateMeetingActivity create = open(CreateMeetingActivity.class, new Intent());
        // With an empty title the form stops at its first check and shows this toast.
        click(create.findViewById(R.id.tv_join_meeting));
        assertEquals("主题不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) create.findViewById(R.id.tv_title)).setText("No docs");
        pickTime(create, R.id.tv_start_time, 0);
        pickTime(create, R.id.tv_end_time, 0);
        click(create.findViewById(R.id.tv_join_meeting));
        // Title and times filled but no document picked: the form stops at the document check.
        assertEquals("请选择文档", ShadowToast.getTextOfLatestToast());

        FastJoinActivity join = open(FastJoinActivity.class, new Intent());
        View button = join.findViewById(R.id.tv_join_meeting);
        // The join button is marked not clickable while the fields are empty, yet clicking it
        // still reaches its listener, which asks for the number first.
        assertFalse(button.isClickable());
        click(button);
        assertEquals(join.getString(R.string.input_meeting_number), ShadowToast.getTextOfLatestToast());
        ((TextView) join.findViewById(R.id.et_meeting_no)).setText("100000001");
        ((TextView) join.findViewById(R.id.et_name)).setText("");
        click(button);
        // With a number but an empty name, the listener stops at the name.
        assertEquals(join.getString(R.string.input_meeting_name), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedTokenRefreshLogsOut() {
        SharePreferenceUtils prefs = new SharePreferenceUtils();
        // Saved tokens that the server never issued make the home screen's token refresh fail.
        prefs.put("accessToken", "stale");
        prefs.put("refreshToken", "stale");
        prefs.put("uasid", 1);
        MainActivity main = open(MainActivity.class, new Intent());
        Intent nav = started(NavigationActivity.class);
        // CLEAR_TASK on the navigation intent removes home from the back stack, and home also
        // finishes.
        assertTrue((nav.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(main.isFinishing());
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        // The saved user id and refresh token are cleared on logout.
        assertEquals(0, prefs.get("uasid", 0));
        assertEquals("", prefs.get("refreshToken", ""));
    }

    @Test
    public void roomWithPasswordSendsTheUserToTypeIt() {
        loginDemo();
        int roomId;
        synchronized (server.state) {
            // A room of another user, with password pw1234, appended to the demo user's recent
            // list. It is the only row the recent tab then shows.
            State.Room room = server.state.newRoom(server.state.newUser("Host").id, "Locked", "2026-01-01 09:00:00", "2026-01-01 10:00:00", "pw1234");
            roomId = room.id;
            server.state.users.get(1).recent.add(roomId);
        }
        MainActivity main = open(MainActivity.class, new Intent());
        list(main, 2);
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Tapping a room that has a password opens the join screen with its room id instead of
        // entering the room.
        click(list(main, 1).findViewHolderForAdapterPosition(0).itemView);
        Intent ask = started(FastJoinActivity.class);
        assertEquals("" + roomId, ask.getStringExtra("room_id"));

        FastJoinActivity join = open(FastJoinActivity.class, ask);
        // The join screen fills the number from the room_id extra, so only the password has to be
        // typed.
        assertEquals("" + roomId, text(join, R.id.et_meeting_no));
        ((TextView) join.findViewById(R.id.et_password)).setText("pw1234");
        click(join.findViewById(R.id.tv_join_meeting));
        Intent meeting = started(MeetingActivity.class);
        assertEquals("" + roomId, meeting.getStringExtra("room_id"));
        assertEquals("pw1234", meeting.getStringExtra("password"));
    }
}
