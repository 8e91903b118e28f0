/*
 * Shows the meeting's subtitle history in a bottom sheet and lets the user toggle and resize the
 * floating subtitle. Construction builds the sheet, wires the controls and sends a first pull
 * request with score "0". Replies and live lines arrive as SubTitleEvent on the main thread
 * through onEvent. History pages are put in front of subTitleListBeans and live lines go at the
 * end; the adapter reads that same list, so each change is followed by notifyDataSetChanged.
 * Pulling an older page uses the score of the top item as the cursor.
 */
package cn.symevia.android.meeting.talkmed.view;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.symevia.android.meeting.talkmed.R;
import cn.symevia.android.meeting.talkmed.activity.BaseMeetingActivity;
import cn.symevia.android.meeting.talkmed.adapter.SubTitleItemAdapter;
import cn.symevia.android.meeting.talkmed.bean.SubTitleListBean;
import cn.symevia.android.meeting.talkmed.event.SubTitleEvent;
import cn.symevia.android.meeting.talkmed.socket.SocketSendAction;
import cn.symevia.android.meeting.talkmed.util.RoomUserInfo;
import cn.symevia.android.meeting.talkmed.util.SwpipeListViewOnScrollListener;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SubtitleListBottomDialog {
    private RecyclerView recyclerView;
    private View view;
    private BottomDialogConfig bottomDialogConfig;
    private BaseMeetingActivity context;
    private List<SubTitleListBean> subTitleListBeans = new ArrayList<>();
    private SubTitleItemAdapter subTitleItemAdapter;
    private SocketSendAction socketSendAction = new SocketSendAction();
    private Handler handler = new Handler();
    /**
     * Page size sent with each pull. onEvent also uses it to tell the first page from later ones.
     */
    private int limit = 15;

    public SubtitleListBottomDialog(BaseMeetingActivity context) {
        this.context = context;
        initDialog();
    }


    private void initDialog() {
        // Registration comes before the first pull at the end of initDialog, so the reply to that
        // request reaches onEvent. It ends when the sheet closes.
        EventBus.getDefault().register(this);
        bottomDialogConfig = new BottomDialogConfig();
        view = View.inflate(context, R.layout.subtitle_list_bottomsheet, null);
        BottomDialogConfig.unregisterOnClose(view, this);
        recyclerView = view.findViewById(R.id.subtitle_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter is given subTitleListBeans itself, so the in-place adds in onEvent are what
        // it displays.
        subTitleItemAdapter = new SubTitleItemAdapter(context, subTitleListBeans);
        recyclerView.setAdapter(subTitleItemAdapter);
        subTitleRefresh();

        LinearLayout bt_close = view.findViewById(R.id.bt_close);
        bt_close.setOnClickListener(view -> {
            BottomDialogConfig.cancelSheetDialog(true);
        });

        setSubtitleStyle();
        pullSubTitleList("0");
    }

    private void setSubtitleStyle() {
        Switch mSwitch_subtitle = view.findViewById(R.id.switch_subtitle);
        // The checked state is set before the listener is attached, so restoring the saved value
        // does not call hideFloatingSubtitle.
        mSwitch_subtitle.setChecked(!RoomUserInfo.getInstance().isHideSubitle());
        mSwitch_subtitle.setOnCheckedChangeListener((buttonView, isChecked) -> {
            context.hideFloatingSubtitle(!isChecked);
        });
        TextView tv_float_size = view.findViewById(R.id.tv_float_size);
        AppCompatSeekBar seekbar_float_size = view.findViewById(R.id.seekbar_float_size);
        // Same order for the seek bar: the stored size is applied before the listener exists, so
        // only later changes reach floatingSubtitleSize.
        seekbar_float_size.setProgress(RoomUserInfo.getInstance().getSubtitleFontSize());
        tv_float_size.setText("" + RoomUserInfo.getInstance().getSubtitleFontSize());
        seekbar_float_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every progress change updates both the label and the floating subtitle, whether
                // it came from the user or not, since fromUser is not checked.
                tv_float_size.setText("" + progress);
                context.floatingSubtitleSize(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void subTitleRefresh() {
        SwipeRefreshLayout swipe_refresh = view.findViewById(R.id.swipe_refresh);
        // The pull gesture itself is disabled; the scroll listener decides when refresh() runs.
        swipe_refresh.setEnabled(false);
        recyclerView.addOnScrollListener(new SwpipeListViewOnScrollListener(swipe_refresh, new SwpipeListViewOnScrollListener.RefreshInterface() {
            @Override
            public void refresh() {
                // After a 1000 ms delay the spinner is stopped. If the list has items, the next
                // older page is requested using the top item's score; with an empty list nothing
                // is requested.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipe_refresh.setRefreshing(false);
                        if (subTitleListBeans.size() > 0) {
                            pullSubTitleList(subTitleListBeans.get(0).getScore());
                        }
                    }
                }, 1000);
            }
        }));
    }

    public void show() {
        bottomDialogConfig.showBottomSheetDialog(context, view, getPeekHeight(context));
    }

    /**
     * Leaves 50 px below the full screen height, e.g. a 2340 px display gives a peek of 2290 px.
     */
    private int getPeekHeight(Context context) {
        int height = context.getResources().getDisplayMetrics().heightPixels;
        return height - 50;
    }


    private void pullSubTitleList(String score) {
        socketSendAction.pullSubtitleList(limit, score);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SubTitleEvent msg) {
        // Each entry of "list" is inserted at index 0. This reverses the page and puts it above
        // the existing lines: ["a","b","c"] over [x] becomes [c, b, a, x].
        if (msg.getMessage().equals("subtitle_update")) {
            JSONArray jsonArray = msg.getJsonObject().getJSONArray("list");
            for (int i = 0; i < jsonArray.size(); i++) {
                String json = jsonArray.getString(i);
                Gson gson = new Gson();
                SubTitleListBean subTitleListBean = gson.fromJson(json, SubTitleListBean.class);
                subTitleListBeans.add(0, subTitleListBean);
            }
            subTitleItemAdapter.notifyDataSetChanged();
            // The list is scrolled to the bottom only while it holds at most one page (15 or
            // fewer). Later pages of older lines leave the scroll position as it is.
            if (subTitleListBeans.size() <= limit) {
                recyclerView.scrollToPosition(subTitleListBeans.size() - 1);
            }

        } else if (msg.getMessage().equals("subtitle_add")) {
            // A live line is the event's whole JSON object. It is appended at the end and scrolled
            // into view.
            JSONObject jsonObject = msg.getJsonObject();
            Gson gson = new Gson();
            SubTitleListBean subTitleListBean = gson.fromJson(jsonObject.toJSONString(), SubTitleListBean.class);
            subTitleListBeans.add(subTitleListBean);
            subTitleItemAdapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(subTitleListBeans.size() - 1);
        }
    }

}
