/*
 * Chat sheet for the meeting: it shows messages in a RecyclerView, sends typed text and asks for
 * older history through SocketSendAction. The class does not receive replies itself. The caller
 * passes the full message list to setData, which replaces the adapter's data and can scroll to the
 * newest message. Older history is requested with the score_id of the message at the top of the
 * adapter. show() sizes the sheet by the screen's shape and makes its window resize for the
 * keyboard.
 */
package cn.symevia.android.meeting.talkmed.view;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.symevia.android.meeting.talkmed.R;
import cn.symevia.android.meeting.talkmed.adapter.TalkListAdapter;
import cn.symevia.android.meeting.talkmed.bean.ChatMessage;
import cn.symevia.android.meeting.talkmed.http.SharePreferenceUtils;
import cn.symevia.android.meeting.talkmed.socket.SocketSendAction;
import cn.symevia.android.meeting.talkmed.util.DensityUtil;
import cn.symevia.android.meeting.talkmed.util.SwpipeListViewOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class TalkBottomDialog {

    private BottomDialogConfig bottomDialogConfig;
    private Context context;
    private View view;
    private RecyclerView recyclerView;
    private TalkListAdapter talkListAdapter;
    private EditText etMessage;
    private ArrayList<ChatMessage> mTopicsMessages = new ArrayList<>();
    private Handler handler = new Handler();
    /**
     * Both final fields are set in the constructor before initDialog, so the null checks in
     * pushMessageText and pullHistoryMessage pass.
     */
    private final SocketSendAction socketSendAction;
    private final SharePreferenceUtils sharePreferenceUtils;

    public TalkBottomDialog(Context context) {
        this.context = context;
        socketSendAction = new SocketSendAction();
        sharePreferenceUtils = new SharePreferenceUtils();
        initDialog();
    }


    private void initDialog() {
        bottomDialogConfig = new BottomDialogConfig();
        view = View.inflate(context, R.layout.meeting_talk_bottomsheet, null);
        recyclerView = view.findViewById(R.id.talk_recyclerView);
        etMessage = view.findViewById(R.id.et_message);
        SwipeRefreshLayout swipe_refresh = view.findViewById(R.id.swipe_refresh);
        swipe_refresh.setEnabled(false);  //禁用下拉刷新
        recyclerView.addOnScrollListener(new SwpipeListViewOnScrollListener(swipe_refresh, new SwpipeListViewOnScrollListener.RefreshInterface() {
            @Override
            public void refresh() {
                // After the scroll listener reports a refresh, a 1000 ms delay passes and the
                // spinner is stopped. Then the next older page is requested from the top message's
                // score_id; with no messages nothing is sent.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipe_refresh.setRefreshing(false);
                        //加载更多：取列表第一条消息的score_id
                        if (talkListAdapter.getDatas().size() > 0) {
                            pullHistoryMessage(talkListAdapter.getDatas().get(0).getScore_id());
                        }
                    }
                }, 1000);
            }
        }));

        TextView tvSendMsg = view.findViewById(R.id.tv_send_msg);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        talkListAdapter = new TalkListAdapter(context);
        // The adapter starts on this empty list until setData supplies the real one.
        talkListAdapter.setDatas(mTopicsMessages);
        recyclerView.setAdapter(talkListAdapter);

        talkListAdapter.setOnItemClickListener(new TalkListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int data) {
            }

            @Override
            public void onItemLongClick(View view, int position, int data) {

            }
        });

        tvSendMsg.setOnClickListener(view -> {
            Editable text = etMessage.getText();
            // Any non-empty text is sent, including whitespace-only text, and the field is cleared
            // right after sending.
            if (text.toString().length() > 0) {
                pushMessageText(text.toString());  //发送消息
                etMessage.setText("");
            } else {
                Toast.makeText(context, "请输入内容", Toast.LENGTH_SHORT).show();
            }
        });

        LinearLayout bt_close = view.findViewById(R.id.bt_close);
        bt_close.setOnClickListener(view -> {
            BottomDialogConfig.cancelSheetDialog(true);
        });
    }

    /**
     * 发布消息
     *
     * @param message
     */
    private void pushMessageText(String message) {
        if (socketSendAction != null) {
            socketSendAction.pushMessageText(message);
        }
    }

    /**
     * 拉取历史消息
     *
     * @param score_id
     */
    private void pullHistoryMessage(String score_id) {
        if (socketSendAction != null) {
            socketSendAction.pullHistoryMessage(score_id);
        }
    }

    /**
     * 设置列表数据
     *
     * @param mChatMessageList
     * @param isDown
     */
    public void setData(List<ChatMessage> mChatMessageList, boolean isDown) {
        // The list goes straight to the adapter. With null nothing is scrolled, and when isDown is
        // false the current position is kept.
        talkListAdapter.setDatas(mChatMessageList);
        if (mChatMessageList != null) {
            if (isDown) {
                recyclerView.scrollToPosition(mChatMessageList.size() - 1);
            }
        }
    }

    public void show() {
        bottomDialogConfig.showBottomSheetDialog(context, view, getPeekHeight());
        // bottomSheetDialog is a static field of BottomDialogConfig, read after showing.
        // SOFT_INPUT_ADJUST_RESIZE shrinks the window for the keyboard so the message field stays
        // visible.
        if (BottomDialogConfig.bottomSheetDialog != null) {
            BottomDialogConfig.bottomSheetDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    private int getPeekHeight() {
        int peekHeight;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        // The height-to-width ratio picks the branch; a ratio above 1.8 counts as a tall screen.
        float hWRate = DensityUtil.getHeightInPx(context) / DensityUtil.getWidthInPx(context);
        if (hWRate > 1.8) {//长屏
            peekHeight = height / 3;
            // Tall screen: two thirds of the height minus 120, e.g. 2400 px gives 2400 − 800 − 120
            // = 1480.
            return height - peekHeight - 120;
        } else {//短屏
            peekHeight = height / 2;
            // Other screens: half the height plus 50, e.g. 1920 px gives 1920 − 960 + 50 = 1010.
            return height - peekHeight + 50;
        }
    }
}
