/*
 * Tests the meeting room's chat, surveys, documents and subtitles in MeetingActivity. Bob is a
 * second member on the same room's websocket, connected as a Peer from MeetingTestBase. Frames
 * that Bob sends drive the app (messages, bans, layout and subtitle pushes). The frames he
 * receives, counted by count, read by last and awaited by await, show what the app sent to the
 * room. The app's user acts as host in room 100000001 and as a plain member in a room Bob owns, as
 * bobJoins chooses. Lists are laid out in a 600 by 300 area before rows are read, and the
 * recognizer's callback is taken from NativeNui by reflection so speech results can be fed to it.
 */
package cn.symevia.android.meeting.talkmed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.symevia.android.meeting.talkmed.activity.MeetingActivity;
import cn.symevia.android.meeting.talkmed.adapter.TalkListAdapter;
import cn.symevia.android.meeting.talkmed.util.Constant;
import cn.symevia.android.meeting.talkmed.util.RoomUserInfo;
import cn.symevia.android.meeting.talkmed.view.LiveSetBottomDialog;
import cn.symevia.android.meeting.talkmed.view.SubtitleListBottomDialog;
import cn.symevia.android.meeting.talkmed.view.SurveyBottomDialog;
import cn.symevia.stub.server.State;

import com.afollestad.materialdialogs.DialogAction;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.idst.nui.AsrResult;
import com.alibaba.idst.nui.Constants.NuiEvent;
import com.alibaba.idst.nui.INativeNuiCallback;
import com.alibaba.idst.nui.NativeNui;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Chat, surveys, documents and subtitles in the meeting room; Bob is another member on the websocket. */
public class MeetingContentTest extends MeetingTestBase {
    private static final String ROOM = "100000001";
    /**
     * Set by bobJoins; count, last and bobSends need it called first.
     */
    private Peer bob;

    @Before
    public void freshStatics() {
        // what a new process starts with
        RoomUserInfo.getInstance().setAsr(null);
        // These statics outlive a test in the same JVM. Without the reset, a test that hides
        // subtitles or turns off the barrage would change the next test's starting point.
        RoomUserInfo.getInstance().setHideSubitle(false);
        LiveSetBottomDialog.isOpenBarrage = true;
    }

    /** Bob joins the app's room (100000001), or a room of his own when the app's user is to be a plain member. */
    private String bobJoins(boolean ownRoom) {
        State.User u = user("Bob");
        // Bob gets a new user; with ownRoom he also gets a room of his own, which the app's user
        // then joins as a plain member.
        String room = ownRoom ? "" + newRoom(u, "").id : ROOM;
        bob = peer(u);
        bob.join(room);
        return room;
    }

    private void bobSends(String room, String action, String params) {
        // The params are parsed from JSON text and sent with the action and room as one frame from
        // Bob.
        bob.send(action, room, JSON.parseObject(params));
    }

    private void say(String room, String text) {
        // The text is put into the JSON unescaped, so callers pass words without quotes or
        // backslashes.
        bobSends(room, "push_message_text", "{\"message\":\"" + text + "\",\"nickname\":\"Bob\"}");
    }

    private long count(String action) {
        return bob.frames.stream().filter(f -> action.equals(f.getString("action"))).count();
    }

    /** The data of the last frame with this action that Bob got. */
    private JSONObject last(String action) {
        // reduce keeps the last matching frame. get() throws when Bob got none with that action.
        return bob.frames.stream().filter(f -> action.equals(f.getString("action"))).reduce((x, y) -> y).get().getJSONObject("data");
    }

    private void more(MeetingActivity a, int item) {
        // Opens the room's more menu and taps the entry whose text is that string resource.
        click(a.findViewById(R.id.ll_more));
        click(menu(a.getString(item)));
    }

    /** Lays a list out in a small screen area. */
    private static void lay(View list) {
        int exactly = View.MeasureSpec.EXACTLY;
        // An exact 600 by 300 area binds only the rows that fit, so rows outside it have no holder
        // until scrolled to.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, exactly), View.MeasureSpec.makeMeasureSpec(300, exactly));
        list.layout(0, 0, 600, 300);
    }

    /** The row at this adapter position, scrolled into view. */
    private static View item(RecyclerView list, int position) {
        // Scrolling first, then laying out, binds the row at that position, so its holder exists.
        list.scrollToPosition(position);
        lay(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void chatSendsPagesBackCopiesRevokesAndShowsABarrage() {
        loginDemo();
        bobJoins(false);
        // The twelve messages reach the room before the app enters, so they arrive as history, and
        // the sheet first shows the newest ten.
        for (int i = 1; i <= 12; i++) say(ROOM, "m" + i);
        waitFor(() -> count("push_message_text") == 12);
        MeetingActivity a = enter(ROOM, "");
        click(a.findViewById(R.id.ll_talk));
        RecyclerView list = sheet().findViewById(R.id.talk_recyclerView);
        assertEquals(10, list.getAdapter().getItemCount());
        // scrolled to the top, the older page comes
        lay(list);
        // The smooth scroll only moves as the clock does. Once 1500 ms have passed the list sits
        // at the top, and reaching the top loads the older page, 12 rows in all.
        list.smoothScrollToPosition(0);
        advance(1500);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        assertEquals("m1", text(item(list, 0), R.id.left_msg));

        ((EditText) sheet().findViewById(R.id.et_message)).setText("hello all");
        click(sheet().findViewById(R.id.tv_send_msg));
        waitFor(() -> list.getAdapter().getItemCount() == 13);
        // The app's own message shows on the right. Bob receives it nested as
        // chat_message.chat_message.message.
        assertEquals("hello all", text(item(list, 12), R.id.right_msg));
        assertEquals("hello all", last("push_message_text").getJSONObject("chat_message").getJSONObject("chat_message").getString("message"));

        // the host copies Bob's last message, then revokes it for everyone
        click(item(list, 11).findViewById(R.id.left_msg));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_copy));
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("m12", cm.getPrimaryClip().getItemAt(0).getText().toString());
        click(item(list, 11).findViewById(R.id.left_msg));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_revoke));
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        bob.await("revoke_message_score");
        // Revoking takes the message from every list. The server's chat goes from 13 entries to
        // 12.
        assertEquals(12, server.state.room(ROOM).chat.size());

        // Bob's next message enters the barrage, then moves on (a frame runs each time the clock is moved)
        ShadowChoreographer.setPaused(true);
        say(ROOM, "hi there");
        waitFor(() -> list.getAdapter().getItemCount() == 13);
        // With the choreographer paused, each clock move runs one frame. The first frame puts the
        // message in the barrage, and 2000 ms later it has moved left of the container's right
        // edge.
        advance(100);
        advance(2000);
        View barrage = a.findViewById(R.id.danmaku_container_broadcast);
        Canvas canvas = new Canvas(Bitmap.createBitmap(barrage.getWidth(), barrage.getHeight(), Bitmap.Config.ARGB_8888));
        barrage.draw(canvas);
        // The drawn text is Bob's nickname and the message joined by the separator shown in the
        // string.
        assertEquals("Bob：hi there", shadowOf(canvas).getDrawnTextEvent(0).text);
        assertTrue(shadowOf(canvas).getDrawnTextEvent(0).x < barrage.getWidth());
    }

    @Test
    public void aRevokeTappedBeforeTheRowsAreBoundAgainTakesTheMessageShown() {
        loginDemo();
        bobJoins(false);
        MeetingActivity a = enter(ROOM, "");
        click(a.findViewById(R.id.ll_talk));
        RecyclerView list = sheet().findViewById(R.id.talk_recyclerView);
        for (int i = 1; i <= 3; i++) say(ROOM, "m" + i);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // first and second are row views bound while m1 to m3 were listed. They are reused below
        // after m1 is gone.
        View first = item(list, 0), second = item(list, 1);
        // no frame runs from here, so the rows keep what they showed when m1 goes
        ShadowChoreographer.setPaused(true);
        click(first.findViewById(R.id.left_msg));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_revoke));
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // second still shows m2. Revoking through it must remove m2, the message it shows, and not
        // m3, which now sits at its old position.
        assertEquals("m2", text(second, R.id.left_msg));
        click(second.findViewById(R.id.left_msg));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_revoke));
        runUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("m3", ((TalkListAdapter) list.getAdapter()).getList().get(0).getMessage());
    }

    @Test
    public void aMemberSendsNoEmptyTextRevokesNothingAndIsSilencedWhenBanned() {
        loginDemo();
        // In Bob's room the app's user is a plain member.
        String room = bobJoins(true);
        say(room, "welcome");
        MeetingActivity a = enter(room, "");
        click(a.findViewById(R.id.ll_talk));
        RecyclerView list = sheet().findViewById(R.id.talk_recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // An empty message is refused with a toast and nothing is sent.
        click(sheet().findViewById(R.id.tv_send_msg));
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        Dialog shown = ShadowDialog.getLatestDialog();
        // A member tapping Bob's message gets no copy or revoke dialog, so the latest dialog stays
        // the same one.
        click(item(list, 0).findViewById(R.id.left_msg));
        assertSame(shown, ShadowDialog.getLatestDialog());

        // Bob bans user 1, the demo account. The app's next send is refused with a toast and
        // nothing is added, either in the list or on the server.
        bobSends(room, "add_forbid_user", "{\"target\":1}");
        bob.await("add_forbid_user");
        ((EditText) sheet().findViewById(R.id.et_message)).setText("hello");
        click(sheet().findViewById(R.id.tv_send_msg));
        waitFor(() -> "您已被禁言".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, server.state.room(room).chat.size());
    }

    private State.Survey survey(String room, String title, int shown) {
        // Adds a survey for the room straight into the server's state; is_show 1 marks it as
        // published.
        synchronized (server.state) {
            State.Survey s = new State.Survey();
            s.id = server.state.nextId();
            s.roomId = Integer.parseInt(room);
            s.title = title;
            s.introduction = "Tell us";
            s.is_show = shown;
            server.state.surveys.put(s.id, s);
            return s;
        }
    }

    @Test
    public void theHostPublishesASurveyAndOpensItsAnswerPage() throws IOException {
        loginDemo();
        State.Survey s = survey(ROOM, "Satisfaction", 0);
        bobJoins(false);
        MeetingActivity a = enter(ROOM, "");
        more(a, R.string.survey);
        // 200 ms let the sheet build its page view before its list is read.
        advance(200);
        RecyclerView list = sheet().findViewById(R.id.survey_recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        View row = item(list, 0);
        assertEquals("1.Satisfaction", text(row, R.id.tv_survey_title));
        // The switch publishes the survey. Bob gets a send_to_all_room_member frame whose raw
        // items include this survey's id, and the server sets is_show to 1.
        click(row.findViewById(R.id.switch_release));
        bob.await("send_to_all_room_member");
        JSONObject raw = last("send_to_all_room_member").getJSONObject("raw");
        assertEquals(3006, raw.getIntValue("cmd"));
        assertEquals(s.id, raw.getJSONArray("items").getJSONObject(0).getIntValue("id"));
        assertEquals(1, s.is_show);

        View page = sheet().findViewById(R.id.webview);
        WebView web = (WebView) ((ViewGroup) page).getChildAt(0);
        // The web page is reported as loaded so that a tap on the row can load the preview URL
        // into it.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        click(row);
        assertEquals(View.VISIBLE, page.getVisibility());
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(Constant.SURVEY_PREVIEW_URL) && url.endsWith("survey_id=" + s.id));
        // The preview URL is fetched over the network from the server. Its page must hold the
        // title and the status text the test expects.
        String html = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("Satisfaction") && html.contains("已发布"));
    }

    @Test
    public void aSurveyThatCannotBePublishedIsReloadedFromTheServer() {
        loginDemo();
        State.Survey s = survey(ROOM, "Gone", 0);
        MeetingActivity a = enter(ROOM, "");
        more(a, R.string.survey);
        advance(200);
        RecyclerView list = sheet().findViewById(R.id.survey_recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // removed meanwhile, so the server refuses the switch
        synchronized (server.state) {
            // The survey is removed from the server while the sheet still lists it, so the server
            // refuses the switch, and the list reloads empty.
            server.state.surveys.remove(s.id);
        }
        click(item(list, 0).findViewById(R.id.switch_release));
        waitFor(() -> "问卷不存在".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void aMemberSeesPublishedSurveysOnlyAndCannotPublish() {
        loginDemo();
        String room = bobJoins(true);
        // Of one hidden and one published survey, a member sees only the published one, with no
        // publish switch.
        survey(room, "Hidden", 0);
        survey(room, "Shown", 1);
        MeetingActivity a = enter(room, "");
        more(a, R.string.survey);
        advance(200);
        RecyclerView list = sheet().findViewById(R.id.survey_recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("1.Shown", text(item(list, 0), R.id.tv_survey_title));
        assertEquals(View.GONE, item(list, 0).findViewById(R.id.switch_release).getVisibility());
        // the host's published list replaces it
        bobSends(room, "send_to_all_room_member", "{\"raw\":{\"cmd\":3006,\"items\":[]}}");
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        // closed, the sheet is off the event bus
        close();
        // onBus counts the instances of that class still registered on the event bus.
        assertEquals(0, onBus(SurveyBottomDialog.class));
    }

    @Test
    public void aMemberGetsAPublishedListAsTheSurveySheetOpens() {
        loginDemo();
        String room = bobJoins(true);
        survey(room, "Shown", 1);
        MeetingActivity a = enter(room, "");
        // one frame per millisecond: this all happens in the sheet's first 200 ms, before its page view exists
        ShadowChoreographer.setPaused(true);
        more(a, R.string.survey);
        RecyclerView list = sheet().findViewById(R.id.survey_recyclerView);
        // Each check of the condition moves the clock by one frame, so the wait steps through the
        // sheet's first 200 ms.
        waitFor(() -> frame() && list.getAdapter().getItemCount() == 1);
        bobSends(room, "send_to_all_room_member", "{\"raw\":{\"cmd\":3006,\"items\":[{\"id\":77,\"title\":\"Next\",\"is_show\":1}]}}");
        // The pushed list replaces the one fetched, so its single item Next is numbered 1.
        waitFor(() -> frame() && text(item(list, 0), R.id.tv_survey_title).equals("1.Next"));
    }

    /** Moves the clock by a millisecond, which runs one frame while the choreographer is paused. */
    private static boolean frame() {
        // Returns true so it can lead an && in a waitFor condition.
        advance(1);
        return true;
    }

    /** A document of the room's owner in the room, of that many pages (none: it cannot be printed). */
    private int document(String room, int pages) {
        // With zero pages the file has no page images. The document belongs to the room's owner
        // and is added both to the server's files and to the room's list.
        synchronized (server.state) {
            State.StoredFile doc = new State.StoredFile();
            doc.id = server.state.nextId();
            doc.userId = server.state.room(room).ownerId;
            doc.title = doc.name = "plan" + pages + ".pdf";
            doc.extension = "pdf";
            doc.data = new byte[] {1};
            doc.pages = new ArrayList<>();
            for (int i = 1; i <= pages; i++) doc.pages.add(List.of("Page " + i));
            server.state.files.put(doc.id, doc);
            server.state.room(room).files.add(doc.id);
            return doc.id;
        }
    }

    private JSONObject layout() {
        // The layout data of the last layout sync Bob received, which is what the app told the
        // room.
        return last("push_layout_sync").getJSONObject("layout_sync_data");
    }

    /** The room's documents, once n are listed. */
    private ListView documents(MeetingActivity a, int n) {
        more(a, R.string.document);
        // Opening the document list waits until it holds n rows and lays them out, so getChildAt
        // works.
        ListView files = sheet().findViewById(R.id.ppt_list);
        waitFor(() -> files.getCount() == n);
        lay(files);
        return files;
    }

    private static void release(ListView files, int i) {
        // Selects row i as a tap would, then presses the sheet's enter button to present it.
        files.performItemClick(files.getChildAt(i), i, 0);
        click(sheet().findViewById(R.id.enter_btn));
    }

    @Test
    public void theHostReleasesADocumentPagesThroughAndClosesIt() {
        loginDemo();
        int doc = document(ROOM, 3);
        bobJoins(false);
        MeetingActivity a = enter(ROOM, "");
        ListView files = documents(a, 1);
        TextView status = files.getChildAt(0).findViewById(R.id.tv_print_status);
        // While printing, the status reads as a count out of 3. It is hidden once every page is
        // printed.
        assertTrue(status.getText().toString(), status.getText().toString().endsWith("/3"));
        runUntil(() -> status.getVisibility() == View.GONE);
        release(files, 0);
        ViewPager pages = a.findViewById(R.id.filespager);
        waitFor(() -> pages.getVisibility() == View.VISIBLE);
        assertEquals(3, pages.getAdapter().getCount());
        JSONObject file = layout().getJSONObject("file");
        // The layout sync names the first page's image under the server's print path for this
        // document, and the total of 3 pages.
        assertEquals(server.base() + "print/" + doc + "/1.png", file.getString("path"));
        assertEquals(3, file.getIntValue("total_page"));

        // the grid of pages turns everyone to page 2
        click(a.findViewById(R.id.icon_ppt));
        // Tapping the second cell of the page grid shows page 2 of 3. The sync Bob gets carries
        // current_page 1, counted from zero.
        click(item(a.findViewById(R.id.ppt_recyclerView), 1));
        assertEquals("(2/3)", ((TextView) a.findViewById(R.id.tv_page)).getText().toString());
        waitFor(() -> count("push_layout_sync") == 2);
        assertEquals(1, layout().getJSONObject("file").getIntValue("current_page"));

        click(a.findViewById(R.id.close_ppt));
        waitFor(() -> pages.getVisibility() == View.GONE);
        // Closing the presentation sends layout normal and hides the pager.
        assertEquals("normal", layout().getString("layout"));
        // released again, it opens at the first page, as everyone is told
        release(documents(a, 1), 0);
        waitFor(() -> pages.getVisibility() == View.VISIBLE);
        // A second release starts at page index 0, not at the page last shown.
        assertEquals(0, pages.getCurrentItem());
    }

    @Test
    public void theHostDeletesTwoDocumentsBeforeEitherAnswerComes() {
        loginDemo();
        document(ROOM, 0);
        document(ROOM, 0);
        MeetingActivity a = enter(ROOM, "");
        ListView files = documents(a, 2);
        // no looper turn between the taps, so neither answer is in yet
        for (int i = 0; i < 2; i++) {
            // Both delete requests leave before either answer arrives. Both must still land,
            // leaving the list and the room empty.
            files.getChildAt(i).findViewById(R.id.iv_delete).performClick();
            dialog(a.getString(R.string.delete_file)).getActionButton(DialogAction.POSITIVE).performClick();
        }
        waitFor(() -> files.getCount() == 0);
        assertTrue(server.state.room(ROOM).files.isEmpty());
    }

    @Test
    public void aDocumentWithoutPagesShowsNothingAndTheClosedListPollsNoMore() {
        loginDemo();
        document(ROOM, 0);
        // A 50-page document keeps printing while the test runs. Its printed count shows how many
        // status requests reached the server.
        State.StoredFile printing = server.state.files.get(document(ROOM, 50));
        MeetingActivity a = enter(ROOM, "");
        ListView files = documents(a, 2);
        runUntil(() -> printing.printed >= 2);
        release(files, 0);
        // Row 0 is the zero-page document, so presenting it ends in a toast and nothing is shown.
        waitFor(() -> "ppt内容不存在".equals(ShadowToast.getTextOfLatestToast()));
        // the list is closed: in the next ten seconds at most the poll under way reaches the server
        int printed = printing.printed;
        int[] ticks = {0};
        // The condition counts its own calls, so runUntil runs 100 times. Afterwards printed may
        // have grown by at most the one request already under way.
        runUntil(() -> ++ticks[0] == 100);
        assertTrue(printing.printed + " pages", printing.printed <= printed + 1);
        // nothing was presented, so the menu's document item opens the list again
        documents(a, 2);
        assertTrue(sheet().isShowing());
    }

    @Test
    public void aMemberCannotTakeOverAPresentationNorDeleteADocument() {
        loginDemo();
        String room = bobJoins(true);
        document(room, 2);
        document(room, 0);
        // Bob, the owner, is presenting, so the member's document menu is refused with a toast.
        // Bob's normal layout then hides the pager.
        bobSends(room, "push_layout_sync", "{\"layout\":\"ppt\",\"file\":{\"path\":\"\"}}");
        MeetingActivity a = enter(room, "");
        more(a, R.string.document);
        assertEquals("当前有正在演讲的ppt", ShadowToast.getTextOfLatestToast());
        bobSends(room, "push_layout_sync", "{\"layout\":\"normal\",\"file\":{\"path\":\"\"}}");
        waitFor(() -> a.findViewById(R.id.filespager).getVisibility() == View.GONE);

        ListView files = documents(a, 2);
        // Row 1 is the zero-page document, and it shows the printing-failed status.
        assertEquals(a.getString(R.string.printing_failed), text(files.getChildAt(1), R.id.tv_print_status));
        click(files.getChildAt(0).findViewById(R.id.iv_delete));
        answer(a.getString(R.string.delete_file), DialogAction.POSITIVE);
        // The member's delete is refused by the server, and both documents stay in the room.
        waitFor(() -> "没有权限".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, server.state.room(room).files.size());
    }

    /** The listener the app gave the recognizer stand-in. */
    private static INativeNuiCallback nui() {
        try {
            // callback is private in NativeNui and is read from its singleton. A missing field
            // turns into a test failure.
            Field f = NativeNui.class.getDeclaredField("callback");
            f.setAccessible(true);
            return (INativeNuiCallback) f.get(NativeNui.GetInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A result as the recognizer reports it, from its own thread. */
    private static void recognize(NuiEvent event, String text) throws InterruptedException {
        AsrResult r = new AsrResult();
        // The result JSON carries fixed task and message ids with the given text.
        r.asrResult = "{\"header\":{\"task_id\":\"t1\",\"message_id\":\"m1\"},\"payload\":{\"result\":\"" + text + "\"}}";
        Thread t = new Thread(() -> nui().onNuiEventCallback(event, 0, 0, null, r));
        t.start();
        // The callback runs on a separate thread, as recognizer events would, and join makes sure
        // it has returned before the test goes on.
        t.join();
    }

    @Test
    public void theHostsOwnSpeechBecomesSubtitlesForAll() throws InterruptedException {
        loginDemo();
        bobJoins(false);
        MeetingActivity a = enter(ROOM, "");
        // the host picks itself as the source in the member list
        click(a.findViewById(R.id.ll_online_user));
        RecyclerView members = sheet().findViewById(R.id.dialog_recycleView);
        // The member list's order is not fixed, so the row named Demo is picked at 0 or 1 before
        // the subtitle-source entry.
        click(item(members, text(item(members, 0), R.id.tv_name).equals("Demo") ? 0 : 1));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_discern));
        assertEquals(1, bob.await("push_subtitle_user").getJSONObject("data").getIntValue("asr_user_id"));
        // Becoming the source makes the activity the recognizer's callback.
        waitFor(() -> nui() == a);

        recognize(NuiEvent.EVENT_ASR_PARTIAL_RESULT, "Good");
        recognize(NuiEvent.EVENT_SENTENCE_END, "Good morning");
        // Both the partial and the final result go to the room. The first frame carries event 10,
        // and the last carries the whole sentence.
        waitFor(() -> count("push_subtitle_text") == 2);
        assertEquals(10, bob.find("push_subtitle_text").getJSONObject("data").getIntValue("event"));
        assertEquals("Good morning", last("push_subtitle_text").getString("message"));
        TextView bar = a.findViewById(R.id.scrollText);
        waitFor(() -> bar.getText().toString().equals("Good morning"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_scrollText).getVisibility());

        more(a, R.string.subtitle_list);
        RecyclerView list = sheet().findViewById(R.id.subtitle_recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Good morning", text(item(list, 0), R.id.tv_content));
        ((SeekBar) sheet().findViewById(R.id.seekbar_float_size)).setProgress(30);
        // Progress 30 sets the subtitle bar's size to 30 scaled pixels, which is 30 times
        // scaledDensity.
        assertEquals(30f * a.getResources().getDisplayMetrics().scaledDensity, bar.getTextSize(), 0.5f);
        // The switch hides the subtitle bar.
        click(sheet().findViewById(R.id.switch_subtitle));
        assertEquals(View.GONE, a.findViewById(R.id.ll_scrollText).getVisibility());
        // closed, the list is off the event bus
        close();
        assertEquals(0, onBus(SubtitleListBottomDialog.class));
    }

    @Test
    public void aMemberPicksNoSourceButSpeaksWhenPickedAndHiddenSubtitlesStayHidden() throws InterruptedException {
        loginDemo();
        String room = bobJoins(true);
        MeetingActivity a = enter(room, "");
        click(a.findViewById(R.id.ll_online_user));
        Dialog shown = ShadowDialog.getLatestDialog();
        // A member tapping a member row opens no dialog, so it cannot pick a source.
        click(item(sheet().findViewById(R.id.dialog_recycleView), 0));
        assertSame(shown, ShadowDialog.getLatestDialog());

        // Bob names the app's user as the source by connection id, which makes the activity the
        // recognizer's callback.
        bobSends(room, "push_subtitle_user", "{\"fd\":" + fdOf(1) + "}");
        waitFor(() -> nui() == a);
        more(a, R.string.subtitle_list);
        // Subtitles are switched off before the speech. It is still sent to Bob and listed, but
        // the bar stays hidden.
        click(sheet().findViewById(R.id.switch_subtitle));
        recognize(NuiEvent.EVENT_SENTENCE_END, "Hello");
        assertEquals("Hello", bob.await("push_subtitle_text").getJSONObject("data").getString("message"));
        RecyclerView list = sheet().findViewById(R.id.subtitle_recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, a.findViewById(R.id.ll_scrollText).getVisibility());
    }
}
