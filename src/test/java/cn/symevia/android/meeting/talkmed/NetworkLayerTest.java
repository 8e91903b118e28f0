/*
 * Checks the presenters' HTTP path against the stub server. A login returns the account, and a
 * wrong password gives a failure. An expired token makes a meeting list request fail, post
 * msg_logout on EventBus, and clear the saved uasid and access token. Results are awaited with
 * waitFor because replies come back on other threads.
 */
package cn.symevia.android.meeting.talkmed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.symevia.android.meeting.talkmed.bean.LoginBean;
import cn.symevia.android.meeting.talkmed.contract.ILoginContract;
import cn.symevia.android.meeting.talkmed.contract.IMeetingListContract;
import cn.symevia.android.meeting.talkmed.event.MessageEvent;
import cn.symevia.android.meeting.talkmed.http.SharePreferenceUtils;
import cn.symevia.android.meeting.talkmed.presenters.LoginPresenter;
import cn.symevia.android.meeting.talkmed.presenters.MeetingListPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

public class NetworkLayerTest extends AppTestBase {
    public static class Events {
        final List<String> seen = new ArrayList<>();

        @Subscribe
        public void on(MessageEvent event) {
            seen.add(event.getMessage());
        }
    }

    @Test
    public void loginOverHttpReturnsTheAccount() {
        Map<String, Object> calls = calls();
        new LoginPresenter(recorder(ILoginContract.View.class, calls)).login("talkmed", "demo", "demo123");
        waitFor(() -> calls.containsKey("onLoginSuccess"));
        LoginBean bean = (LoginBean) calls.get("onLoginSuccess");
        assertEquals("Demo", bean.getUserInfo().getNickname());

        // The same calls map still holds onLoginSuccess, so only the new onLoginFailed key shows
        // this second result.
        new LoginPresenter(recorder(ILoginContract.View.class, calls)).login("talkmed", "demo", "wrong");
        waitFor(() -> calls.containsKey("onLoginFailed"));
    }

    @Test
    public void expiredTokenClearsTheLoginAndPostsLogout() {
        loginDemo();
        Map<String, Object> calls = calls();
        // Every stored token gets expires 0, so the demo session expires without a logout.
        server.state.accessTokens.values().forEach(t -> t.expires = 0);
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            new MeetingListPresenter(recorder(IMeetingListContract.View.class, calls)).getMyMeetingList(2);
            waitFor(() -> calls.containsKey("onGetMyMeetingListFailed"));
        } finally {
            // Unregistered in finally, so a timed-out wait leaves no subscriber on the shared
            // default bus.
            EventBus.getDefault().unregister(events);
        }
        assertTrue(events.seen.contains("msg_logout"));
        // The defaults passed to get are 0 and "", so these checks pass only when both keys are
        // gone or reset to those values.
        assertEquals(0, new SharePreferenceUtils().get("uasid", 0));
        assertEquals("", new SharePreferenceUtils().get("accessToken", ""));
    }
}
