/*
 * Shows the meeting's surveys in a bottom sheet and shows a survey's preview or the survey editor
 * in an embedded X5 WebView. SurveyPresenter loads and updates surveys and reports back through
 * the ISurveyContract.View callbacks, which replace the adapter's data. Admins and hosts get the
 * manage list and can show or hide a survey with its switch; a successful update is then sent to
 * the room through SocketSendAction. Other users also receive lists pushed as a JSONArray event,
 * and a MessageEvent can ask any user to reload. The WebView is inflated 200 ms after
 * construction, so webView is null until then.
 */
package cn.symevia.android.meeting.talkmed.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.symevia.android.meeting.talkmed.R;
import cn.symevia.android.meeting.talkmed.adapter.SurveyListAdapter;
import cn.symevia.android.meeting.talkmed.bean.SurveyBean;
import cn.symevia.android.meeting.talkmed.contract.ISurveyContract;
import cn.symevia.android.meeting.talkmed.event.MessageEvent;
import cn.symevia.android.meeting.talkmed.http.SharePreferenceUtils;
import cn.symevia.android.meeting.talkmed.presenters.SurveyPresenter;
import cn.symevia.android.meeting.talkmed.socket.SocketSendAction;
import cn.symevia.android.meeting.talkmed.util.Constant;
import cn.symevia.android.meeting.talkmed.util.MeetingHelper;
import cn.symevia.android.meeting.talkmed.util.RoomUserInfo;
import cn.symevia.android.meeting.talkmed.util.ToastUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SurveyBottomDialog implements ISurveyContract.View {
    private View view;
    private BottomDialogConfig bottomDialogConfig;
    private WebView webView;
    private Context context;
    private SurveyListAdapter surveyAdapter;
    private SurveyPresenter surveyPresenter = new SurveyPresenter(this);
    private SharePreferenceUtils sharePreferenceUtils = new SharePreferenceUtils();
    private TextView tvTitle;
    /**
     * Id of the last survey opened for preview; it stays 0 until one is opened.
     */
    private int surveyId;
    private ImageView ivBack;
    private ViewStub view_stub;
    private SocketSendAction socketSendAction = new SocketSendAction();
    private Handler handler = new Handler();
    /**
     * Ids from the last pushed list, used by onEvent(JSONArray) to check whether the open survey
     * is still listed.
     */
    private List<Integer> surveyIds = new ArrayList<>();

    public SurveyBottomDialog(Context context) {
        this.context = context;
        initDialog();
    }


    private void initDialog() {
        // Registered first so that pushed survey lists and update messages are received until the
        // sheet closes.
        EventBus.getDefault().register(this);
        bottomDialogConfig = new BottomDialogConfig();
        view = View.inflate(context, R.layout.meeting_survey_bottomsheet, null);
        BottomDialogConfig.unregisterOnClose(view, this);

        tvTitle = view.findViewById(R.id.tv_title);
        RecyclerView surveyRecyclerView = view.findViewById(R.id.survey_recyclerView);
        ImageView ivRefresh = view.findViewById(R.id.iv_refresh);
        LinearLayout bt_close = view.findViewById(R.id.bt_close);
        bt_close.setOnClickListener(view -> {
            BottomDialogConfig.cancelSheetDialog(true);
        });

        // The ViewStub holding the WebView is inflated on a 200 ms delay, after the rest of the
        // sheet is set up. webView is assigned and configured only when this runs.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view_stub = view.findViewById(R.id.view_stub);
                webView = view_stub.inflate().findViewById(R.id.webview);
                webViewSetting(webView);
            }
        }, 200);


        TextView tvEdit = view.findViewById(R.id.tv_edit);
        ivBack = view.findViewById(R.id.iv_back);
        LinearLayout llEdit = view.findViewById(R.id.ll_edit);
        // The edit entry is shown only when survey editing is enabled (value 1) and the user is an
        // admin or the host.
        if (RoomUserInfo.getInstance().getIs_survey_edit() == 1 && (RoomUserInfo.getInstance().getisAdmin() || RoomUserInfo.getInstance().isHost())) {
            llEdit.setVisibility(View.VISIBLE);
        } else {
            llEdit.setVisibility(View.GONE);
        }
        surveyRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        DividerItemDecoration divider = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(context, R.drawable.drvider_line));
        surveyRecyclerView.addItemDecoration(divider);
        surveyAdapter = new SurveyListAdapter(context);
        surveyRecyclerView.setAdapter(surveyAdapter);
        // The first load happens during construction, before show().
        getSurveyList();

        ivRefresh.setOnClickListener(view -> {
            getSurveyList();
        });

        // The token is read once here and built into editUrl and into each previewUrl. A token
        // stored later is not picked up until a new dialog is built.
        String accessToken = (String) sharePreferenceUtils.get("accessToken", "");
        String editUrl = Constant.SURVEY_EDIT_URL + "module=1&module_id=" + MeetingHelper.getrId() + "&access_token=" + accessToken + "&platform=android";
        tvEdit.setOnClickListener(view -> {
            Log.i("mytest", "url:" + Constant.SURVEY_EDIT_URL);
            tvTitle.setText(context.getResources().getString(R.string.editor_research));
            ivBack.setVisibility(View.VISIBLE);
            // The WebView is not made visible here; onPageStarted in the client installed next
            // does that once loading begins.
            webView.loadUrl(editUrl);
            setWebClient();
        });

        ivBack.setOnClickListener(view -> {
            // Goes back a page only if the WebView still has history. Otherwise it returns to the
            // list.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                // Returning to the list hides the page, empties history and cache, restores the
                // title and reloads the list from the server, so changes made in the editor
                // appear.
                webView.setVisibility(View.GONE);
                ivBack.setVisibility(View.GONE);
                webView.clearHistory();
                webView.clearCache(true);
                tvTitle.setText(context.getResources().getString(R.string.survey));
                getSurveyList();
            }
        });

        surveyAdapter.setOnItemClickListener(new SurveyListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int data) {
                ivBack.setVisibility(View.VISIBLE);
                tvTitle.setText(context.getResources().getString(R.string.research_details));
                // position indexes the adapter's current list. The survey id is taken from the
                // bean, not from the data argument.
                SurveyBean surveyBean = surveyAdapter.getDatas().get(position);
                surveyId = surveyBean.getId();
                // Built like editUrl but against SURVEY_PREVIEW_URL, with survey_id appended last.
                String previewUrl = Constant.SURVEY_PREVIEW_URL + "module=1&module_id=" + MeetingHelper.getrId() + "&access_token=" + accessToken + "&platform=android" + "&survey_id=" + surveyId;
                Log.i("mytest", "previewUrl survey_id:" + surveyId);
                webView.loadUrl(previewUrl);
                setWebClient();
            }

            @Override
            public void onItemLongClick(View view, int position, int data) {
            }

            @Override
            public void onSwitch(int position, boolean isCheck) {
                // The local bean is changed before the request. onUpdateSurveySuccess then sends
                // the whole adapter list, including this value; a failure reloads the list.
                SurveyBean surveyBean = surveyAdapter.getDatas().get(position);
                if (isCheck) {
                    surveyBean.set_show(1);
                } else {
                    surveyBean.set_show(0);
                }
                surveyPresenter.updateSurvey(surveyBean.getId(), surveyBean.is_show(), 1, MeetingHelper.getrId());
            }
        });
    }


    /**
     * Installs a new client on each call, replacing the previous one.
     */
    private void setWebClient() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideKeyEvent(WebView webView, KeyEvent keyEvent) {
                return super.shouldOverrideKeyEvent(webView, keyEvent);
            }

            @Override
            public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
                // Clearing history on every recorded navigation keeps the back stack empty, so
                // ivBack usually leaves the WebView rather than walking back through pages.
                webView.clearHistory();
            }


            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                // Refers to the outer field, not the callback's parameter that shadows it. This is
                // what makes the page appear after a click.
                SurveyBottomDialog.this.webView.setVisibility(View.VISIBLE);
            }
        });
    }


    public void show() {
        bottomDialogConfig.showBottomSheetDialog(context, view, getPeekHeight(context));
    }

    /**
     * The peek is two thirds of the screen height: a 1920 px screen gives 1920 − 640 = 1280 px.
     */
    private int getPeekHeight(Context context) {
        int mPeekHeight;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        mPeekHeight = height / 3;
        return height - mPeekHeight;
    }

    private void getSurveyList() {
        // Admins and hosts use the manage list and everyone else gets the plain list. Results
        // arrive in the success and failure callbacks below.
        if (RoomUserInfo.getInstance().getisAdmin() || RoomUserInfo.getInstance().isHost()) {
            surveyPresenter.getManageSurveyList(2, 1, MeetingHelper.getrId());
        } else {
            surveyPresenter.getSurveyList(1, MeetingHelper.getrId());
        }
    }

    @Override
    public void onManageSurveyListFailed(String errMsg) {
        ToastUtils.showShort(errMsg);
    }

    @Override
    public void onManageSurveyListSuccess(List<SurveyBean> beans) {
        // Both success paths replace the adapter's data with the presenter's list and redraw.
        surveyAdapter.setDatas(beans);
        surveyAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSurveyListSuccess(List<SurveyBean> beans) {
        surveyAdapter.setDatas(beans);
        surveyAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSurveyListFailed(String errMsg) {
        ToastUtils.showShort(errMsg);
    }

    @Override
    public void onUpdateSurveySuccess(Object response) {
        // Sends the whole adapter list, not just the toggled survey, so the message carries every
        // survey's current show flag.
        socketSendAction.sendSurveyPublishCmd(surveyAdapter.getDatas());
        surveyAdapter.notifyDataSetChanged();
    }

    @Override
    public void onUpdateSurveyFailed(String errMsg) {
        // The switch already changed the local bean; the server's list replaces it.
        ToastUtils.showShort(errMsg);
        getSurveyList();
    }

    /**
     * Called once on the newly inflated WebView, before any URL is loaded. LOAD_NO_CACHE makes
     * each edit or preview load go to the network.
     */
    private void webViewSetting(WebView x5WebView) {
        //获取当前webView的配置
        WebSettings webSetting = x5WebView.getSettings();
        //设置WebView字符编码
        webSetting.setDefaultTextEncodingName("utf-8");
        //设置可以执行js
        webSetting.setJavaScriptEnabled(true);
        webSetting.setBlockNetworkImage(false);//解决图片不显示
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(-1);
        }
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setNeedInitialFocus(true); //当webview调用requestFocus时为webview设置节点
        webSetting.setAllowFileAccess(true);    //允许访问文件
        webSetting.setSupportZoom(true);//支持缩放，默认为true。是下面那个的前提
        webSetting.setBuiltInZoomControls(true); // 设置内置的缩放控件，若为false，则该WebView不可缩放
        webSetting.setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);//缓存数据的使用
        webSetting.setLoadWithOverviewMode(true);//缩放至屏幕的大小

        // 设置此属性，可任意比例缩放。
        webSetting.setUseWideViewPort(true);

        // 开启本地DOM存储
        webSetting.setDomStorageEnabled(true);

        // 打开WebSQL本地存储数据库，以namespace作为区分app的参数
        webSetting.setDatabaseEnabled(true);
        //开启图片加载
        webSetting.setLoadsImagesAutomatically(true);
    }


    /**
     * 问卷列表
     *
     * @param jsonArray
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JSONArray jsonArray) {
        // Admins and hosts ignore pushed lists; their list comes only from the presenter.
        if (!RoomUserInfo.getInstance().getisAdmin() && !RoomUserInfo.getInstance().isHost()) {
            // The adapter's list is cleared in place and refilled, so a null array leaves it
            // empty.
            surveyAdapter.getDatas().clear();
            surveyIds.clear();
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    Gson gson = new Gson();
                    SurveyBean surveyBean = gson.fromJson(jsonObject.toJSONString(), SurveyBean.class);
                    surveyIds.add(surveyBean.getId());
                    surveyAdapter.getDatas().add(surveyBean);
                }
            }

            // surveyId keeps the last opened id (0 before any), so this reset also runs when
            // nothing is open, unless the list contains that id. Before the WebView is inflated
            // (200 ms) nothing can be open.
            if (!surveyIds.contains(surveyId) && webView != null) {
                // Same return-to-list steps as ivBack, preceded by one goBack.
                webView.goBack();
                webView.setVisibility(View.GONE);
                ivBack.setVisibility(View.GONE);
                webView.clearHistory();
                webView.clearCache(true);
                tvTitle.setText(context.getResources().getString(R.string.survey));
            }
            surveyAdapter.notifyDataSetChanged();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent msg) {
        // Any other message text is ignored.
        if (msg.getMessage().equals("msg_update_survey_list")) {
            getSurveyList();
        }
    }
}
