/*
 * Drives the file library screen (FileListActivity) under Robolectric against the meeting server
 * that runs in the same process. It covers uploading a picked PDF, watching its conversion,
 * deleting it, paging and searching, and dropping work once the screen closes. Each test seeds or
 * reads server.state under that object's lock. It opens the screen through open(), which keeps the
 * controller in library so closeLibrary can destroy it. It then waits on the adapter's list
 * through rows() or row(). pickPdf answers the file picker's request itself, and loadMore calls
 * the refresh layout's load-more listener by reflection, so no pull gesture is needed.
 */
package cn.symevia.android.meeting.talkmed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import cn.symevia.android.meeting.talkmed.activity.FileListActivity;
import cn.symevia.android.meeting.talkmed.activity.PersionalCenterActivity;
import cn.symevia.android.meeting.talkmed.adapter.FileListAdapter;
import cn.symevia.android.meeting.talkmed.bean.MeetingFileListBean;
import cn.symevia.android.meeting.talkmed.filepicker.NormalFilePickActivity;
import cn.symevia.android.meeting.talkmed.filepicker.entity.NormalFile;
import cn.symevia.stub.server.MeetingServer;
import cn.symevia.stub.server.State;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class FileLibraryTest extends AppTestBase {
    /**
     * Controller of the screen opened by open(). A test that destroys the screen itself sets this
     * to null, so closeLibrary does not destroy it a second time.
     */
    private ActivityController<FileListActivity> library;

    @After
    public void closeLibrary() {
        if (library != null) library.destroy();
    }

    /**
     * setup() takes the activity through create, start and resume with the given intent, and the
     * controller is kept for teardown.
     */
    private FileListActivity open(Intent intent) {
        library = Robolectric.buildActivity(FileListActivity.class, intent).setup();
        return library.get();
    }

    private static List<MeetingFileListBean> rows(Activity activity) {
        // Reads the adapter's backing list directly, so checks see every row the screen holds,
        // even rows that are not laid out. The cast needs the recycler's adapter to be a
        // FileListAdapter.
        return ((FileListAdapter) ((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter()).mList;
    }

    private static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // A view holder exists only once its row is bound, so the method waits for it. Rows can be
        // rebound, which is why callers fetch the view again rather than keep an old one.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps upload and hands back a PDF of two pages, made in the device's storage, as the picker's result. */
    private static void pickPdf(FileListActivity files) throws Exception {
        ((CommonTitleBar) files.findViewById(R.id.base_toolbar)).getRightImageButton().performClick();
        // The upload button must start the normal file picker for a result. The test answers that
        // request itself instead of running the picker.
        Intent pick = shadowOf(files).getNextStartedActivityForResult().intent;
        assertEquals(NormalFilePickActivity.class.getName(), pick.getComponent().getClassName());
        File pdf = new File(Environment.getExternalStorageDirectory(), "slides.pdf");
        // Two page objects written as ISO-8859-1 bytes; after upload the row is expected to show
        // conversion out of 2 pages.
        Files.write(pdf.toPath(), "%PDF-1.4\n1 0 obj<</Type /Page>>endobj\n2 0 obj<</Type /Page>>endobj\n%%EOF".getBytes(StandardCharsets.ISO_8859_1));
        NormalFile picked = new NormalFile();
        picked.setName(pdf.getName());
        picked.setPath(pdf.getPath());
        // The result is RESULT_OK with a one-element list under ResultPickFILE, whose NormalFile
        // points at the file just written.
        shadowOf(files).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("ResultPickFILE", new ArrayList<>(List.of(picked))));
    }

    @Test
    public void uploadThroughThePickerShowsConversionAndDeletesOnLongPress() throws Exception {
        loginDemo();
        PersionalCenterActivity center = Robolectric.buildActivity(PersionalCenterActivity.class).setup().get();
        // The library is reached from the personal center's information-bank entry, and the intent
        // that entry starts is used to open the screen.
        center.findViewById(R.id.ll_information_bank).performClick();
        FileListActivity files = open(shadowOf(center).getNextStartedActivityForResult().intent);
        assertEquals(View.GONE, files.findViewById(R.id.tv_confirm).getVisibility());
        // Storage permission is granted before picking. nothingIsUploadedWithoutStoragePermission
        // covers the same pick without it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pickPdf(files);

        // While print_status is 1, the row shows its conversion text. Status 2 later hides that
        // text.
        waitFor(() -> rows(files).size() == 1 && rows(files).get(0).getPrint_status() == 1);
        State.StoredFile stored;
        synchronized (server.state) {
            // The upload is the only stored file, so the map's first value is it. It is read under
            // the lock the server takes when writing.
            stored = server.state.files.values().iterator().next();
        }
        assertEquals(stored.title, rows(files).get(0).getTitle());
        assertEquals("Converting 1/2", ((TextView) row(files, 0).findViewById(R.id.tv_print_status)).getText().toString());
        // Advancing the main looper's clock by two seconds runs work posted with a delay, such as
        // the next status request, after which the row should reach status 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> rows(files).get(0).getPrint_status() == 2);
        assertEquals(View.GONE, row(files, 0).findViewById(R.id.tv_print_status).getVisibility());

        // A long press opens the delete confirmation and its positive button sends the delete. The
        // check on stored.deleted shows the server was told, not only the list.
        row(files, 0).performLongClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> rows(files).isEmpty());
        assertTrue(stored.deleted);
    }

    @Test
    public void closingTheLibraryStopsItsStatusPolls() throws Exception {
        // Here printed counts the status requests the server answered: it starts at 1 and the row
        // shows page 2 after one request.
        State.StoredFile slides = stored("Slides.pdf", 5, 1);
        loginDemo();
        FileListActivity files = open(new Intent());
        waitFor(() -> !rows(files).isEmpty() && rows(files).get(0).getCurrent_page() == 2);
        // closed while the next poll waits: the server hears no more of it
        library.pause().stop().destroy();
        // Clearing library keeps closeLibrary from destroying the controller again.
        library = null;
        // Six seconds of looper time would run any request the screen had delayed. The real
        // one-second sleep lets a request already sent reach the server before printed is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Thread.sleep(1000);
        synchronized (server.state) {
            assertEquals(2, slides.printed);
        }
    }

    @Test
    public void nothingIsUploadedWithoutStoragePermission() throws Exception {
        loginDemo();
        pickPdf(open(new Intent()));
        // Without the permission the pick ends in this toast, and no file reaches the server.
        assertEquals("需要访问文件权限，请先允许", ShadowToast.getTextOfLatestToast());
        synchronized (server.state) {
            assertTrue(server.state.files.isEmpty());
        }
    }

    /** A file of the demo account in the library, of that many pages, printed up to printed. */
    private State.StoredFile stored(String title, int pages, int printed) {
        // Adds a file for user 1, the demo account, straight into the server's state under its
        // lock. pages holds one single-line list per page; for example stored("A.pdf", 5, 1) gives
        // Page 1 to Page 5 with printed 1.
        synchronized (server.state) {
            State.StoredFile f = new State.StoredFile();
            f.id = server.state.nextId();
            f.userId = 1;
            f.title = f.name = title;
            f.data = new byte[]{1};
            f.pages = new ArrayList<>();
            for (int i = 1; i <= pages; i++) f.pages.add(List.of("Page " + i));
            f.printed = printed;
            server.state.files.put(f.id, f);
            return f;
        }
    }

    @Test
    public void pagesLoadOnAndASearchKeepsItsTitleWhilePaging() throws Exception {
        // Twelve files, Budget added last; the first page of ten is expected to start with it, and
        // one load-more brings the other two.
        for (int i = 1; i <= 12; i++) stored((i == 12 ? "Budget" : "Report " + i) + ".pdf", 1, 1);
        loginDemo();
        FileListActivity files = open(new Intent().putExtra("isDelete", true).putExtra("isCheck", true));
        waitFor(() -> rows(files).size() == 10);
        assertEquals("Budget.pdf", rows(files).get(0).getTitle());
        loadMore(files);
        waitFor(() -> rows(files).size() == 12);

        ((SearchView) files.findViewById(R.id.search_view)).setQuery("report", true);
        waitFor(() -> rows(files).stream().noneMatch(r -> r.getTitle().startsWith("Budget")));
        assertEquals(10, rows(files).size());
        loadMore(files);
        waitFor(() -> rows(files).size() == 11);
        assertTrue(rows(files).stream().allMatch(r -> r.getTitle().startsWith("Report")));
    }

    @Test
    public void aFailedLoadMoreIsAskedForAgainAndFailuresAfterClosingAreDropped() throws Exception {
        for (int i = 1; i <= 11; i++) stored("Report " + i + ".pdf", 1, 1);
        loginDemo();
        FileListActivity files = open(new Intent());
        waitFor(() -> rows(files).size() == 10);
        // the server is down for one load-more; back up, the next one asks for page 2 again
        MeetingServer before = server;
        server.stop();
        // Resetting the toasts makes the next toast the failure of this load-more, not an older
        // one.
        ShadowToast.reset();
        loadMore(files);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // A new server starts with fresh state. The old server's tokens and files are copied so
        // that the demo login and the 11 files stay valid.
        server = MeetingServer.start(PORT, PORT + 1);
        synchronized (server.state) {
            server.state.accessTokens.putAll(before.state.accessTokens);
            server.state.files.putAll(before.state.files);
        }
        loadMore(files);
        waitFor(() -> rows(files).size() == 11);

        // both tabs (the room's and the library) ask for their lists, the screen closes, then the requests fail
        server.stop();
        // A socket bound on the server's port that never accepts leaves the list requests without
        // an answer. Closing it with hold.close() makes them fail only after the screen is gone.
        ServerSocket hold = new ServerSocket(PORT, 50, InetAddress.getByName(server.host));
        // With isUpdate and a room_id the screen opens two tabs, and each tab is a fragment that
        // loads its own list.
        ActivityController<FileListActivity> tabs = Robolectric.buildActivity(FileListActivity.class,
                new Intent().putExtra("isUpdate", true).putExtra("room_id", "100000001")).setup();
        waitFor(() -> tabs.get().getSupportFragmentManager().getFragments().stream().filter(f -> f.getView() != null).count() == 2);
        tabs.pause().stop().destroy();
        // Error logs are counted before the failures, so the wait can look for exactly two more
        // entries under the error tag.
        int failed = ShadowLog.getLogsForTag("error").size();
        hold.close();
        waitFor(() -> ShadowLog.getLogsForTag("error").size() == failed + 2);
        // A new server takes the port again and is left in the server field.
        server = MeetingServer.start(PORT, PORT + 1);
    }

    /** A pull up at the end of the list: runs the load-more listener the screen set. */
    private static void loadMore(Activity activity) throws Exception {
        // loadMoreListener is a private field of SmartRefreshLayout, read by reflection. Calling
        // it runs the screen's own listener with no touch events or layout. If the screen set no
        // listener, the call fails with a null pointer.
        SmartRefreshLayout layout = activity.findViewById(R.id.refreshLayout);
        Field listener = SmartRefreshLayout.class.getDeclaredField("loadMoreListener");
        listener.setAccessible(true);
        ((OnLoadMoreListener) listener.get(layout)).onLoadMore(layout);
    }
}
