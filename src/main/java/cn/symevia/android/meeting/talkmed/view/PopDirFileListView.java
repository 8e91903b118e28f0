/*
 * Builds a bottom sheet for choosing one meeting file to release, and keeps each file's print
 * progress current while the sheet is open. The constructor inflates the view and asks
 * MeetingPresenter for the room's file list; the presenters answer through the View callbacks
 * below. Files whose print_status is not 2 are polled through PrintStatusPresenter, each reply
 * updating status and pages and scheduling the next check on the handler until no such file
 * remains, a check fails or the view leaves the window. The confirm button dismisses the sheet,
 * updates the meeting title and dispatches a "filerelease||" event with the selected file's id.
 */
package cn.symevia.android.meeting.talkmed.view;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.symevia.android.meeting.talkmed.R;
import cn.symevia.android.meeting.talkmed.activity.MeetingActivity;
import cn.symevia.android.meeting.talkmed.adapter.DirFileListAdapter;
import cn.symevia.android.meeting.talkmed.bean.DeleteFileBean;
import cn.symevia.android.meeting.talkmed.bean.FilePrintStatusBean;
import cn.symevia.android.meeting.talkmed.bean.MeetingFileListBean;
import cn.symevia.android.meeting.talkmed.contract.IMeetingContract;
import cn.symevia.android.meeting.talkmed.contract.IPrintStatusContract;
import cn.symevia.android.meeting.talkmed.presenters.MeetingPresenter;
import cn.symevia.android.meeting.talkmed.presenters.PrintStatusPresenter;
import cn.symevia.android.meeting.talkmed.util.MeetingHelper;
import cn.symevia.android.meeting.talkmed.util.TempClass;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet for choosing a meeting file to release. It loads the file list when built and polls
 * print status until no file has a status other than 2, or the sheet is closed.
 */
public class PopDirFileListView implements IMeetingContract.View, IPrintStatusContract.View {
    private Context context;
    private View view;
    private ListView listView;
    private TextView enterbtn;
    private BottomDialogConfig bottomDialogConfig;
    /**
     * The same list object is handed to the adapter, so the callbacks refill it in place rather
     * than replacing it.
     */
    private List<MeetingFileListBean> fileListBeanData = new ArrayList<>();
    private DirFileListAdapter dirListAdapter;
    private MeetingFileListBean selectFileObject;
    /**
     * Created with no Looper argument, so it posts to the looper of the thread that builds this
     * sheet.
     */
    private final Handler handler = new Handler();
    /**
     * Ids still being polled; each reply rebuilds this list from scratch.
     */
    private List<Integer> noPrintFileIds=new ArrayList<>();

    public PopDirFileListView(Context context){
        this.context = context;
        initDialog();
        getMeetingPPTFile();
    }
    private void initDialog(){
        view = View.inflate(context, R.layout.ppt_list_bottomsheet, null);
        bottomDialogConfig = new BottomDialogConfig();
        listView = view.findViewById(R.id.ppt_list);
        enterbtn = view.findViewById(R.id.enter_btn);
        enterbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Release needs a selected file; otherwise a toast is shown and the sheet stays
                // open.
                if (selectFileObject == null){
                    Toast.makeText(context, "您还没选择资料" , Toast.LENGTH_LONG).show();
                } else {
                    //执行资料发布
                    bottomDialogConfig.DismissSheetDialog(false);
                    if(context instanceof MeetingActivity){
                        ((MeetingActivity)context).updatePptTitle(selectFileObject.getTitle());
                    }
                    // The sheet is dismissed and the title updated before the release event is
                    // dispatched with the file id.
                    TempClass.dispatchStatusEventAsync("getAppInfo",
                            "filerelease||"+selectFileObject.getId());
                }
            }
        });
        dirListAdapter = new DirFileListAdapter(context, listView);
        dirListAdapter.setDatas(fileListBeanData);
        listView.setAdapter(dirListAdapter);
        // The single-choice mode is the ListView's own; the check mark the adapter shows comes
        // from each row's is_check flag.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // selectFileObject follows the last tapped row, while is_check flips on each tap.
                selectFileObject = fileListBeanData.get(position);
                MeetingFileListBean meetingFileListBean = fileListBeanData.get(position);
                if (meetingFileListBean != null) {
                    if (meetingFileListBean.is_check()) {
                        meetingFileListBean.set_check(false);
                    } else {
                        meetingFileListBean.set_check(true);
                    }
                    dirListAdapter.notifyDataSetChanged();
                }
            }
        });
        LinearLayout close = view.findViewById(R.id.bt_close);
        close.setOnClickListener(v -> {
            bottomDialogConfig.cancelSheetDialog(true);
        });
    }

    public void show() {
        bottomDialogConfig.showBottomSheetDialog(context, view, getPeekHeight());
    }

    private int getPeekHeight() {
        int peekHeight = context.getResources().getDisplayMetrics().heightPixels;
        return peekHeight - peekHeight / 5;
    }

    private void getMeetingPPTFile() {
        // Requests the list for the room id from MeetingHelper; the reply arrives in
        // onMeetingFileListSuccess or onMeetingFileListFailed.
        new MeetingPresenter(this).meetingFileList(MeetingHelper.getrId());
    }

    private void fileprintcheck(){
        // Sends every id still in noPrintFileIds in one request.
        new PrintStatusPresenter(this).filePrintStatus(noPrintFileIds);
    }

    @Override
    public void onMeetingFileListSuccess(List<MeetingFileListBean> datas) {
        // Refilling in place keeps the adapter's reference valid.
        fileListBeanData.clear();
        fileListBeanData.addAll(datas);
        // Cancels any poll left over from an earlier list before deciding whether to start a new
        // one.
        handler.removeCallbacksAndMessages(null);
        noPrintFileIds.clear();
        for (MeetingFileListBean meetingFileListBean : datas) {
            // Status 2 ends polling for a file: with statuses 2, 0 and 1, only the second and
            // third ids are polled.
            if(meetingFileListBean.getPrint_status() !=2){
                noPrintFileIds.add(meetingFileListBean.getId());
            }
        }
        // Polling starts only when some file still has a status other than 2.
        if(noPrintFileIds.size()>0){
            fileprintcheck();
        }
        dirListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDeleteFileSuccess(List<DeleteFileBean> deleteFileBean) {

    }

    @Override
    public void onMeetingFileListFailed(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFilePrintStatusSuccess(List<FilePrintStatusBean> datas) {
        noPrintFileIds.clear();
        for (int i = 0; i < fileListBeanData.size(); i++)
        {
            for (int j = 0; j < datas.size(); j++)
            {
                // Each reply entry is matched to the shown file by id, and its status and page
                // counts are copied onto that row.
                if(fileListBeanData.get(i).getId() == datas.get(j).getId()){
                    fileListBeanData.get(i).setPrint_status(datas.get(j).getPrint_status());
                    fileListBeanData.get(i).setTotal_page(datas.get(j).getTotal_page());
                    fileListBeanData.get(i).setCurrent_page(datas.get(j).getCurrent_page());
                    dirListAdapter.notifyDataSetChanged();
                }
                // An id is kept once even if several list rows check it; with replies of status 2
                // for file 5 and 1 for file 7, only 7 stays and is polled again.
                if(datas.get(j).getPrint_status() !=2 && !noPrintFileIds.contains(datas.get(j).getId())){
                    noPrintFileIds.add(datas.get(j).getId());
                    Log.i("wahaha","onFilePrintStatusSuccess:"+noPrintFileIds.toString());
                }
            }
        }
        if(noPrintFileIds.size() > 0){
            // The next poll is scheduled 2 s after this response arrives, so two checks are never
            // in flight at once. A closed sheet (its view out of the window) polls no more.
            handler.postDelayed(() -> {
                //周期执行请求
                if (view.isAttachedToWindow()) {
                    fileprintcheck();
                }
            }, 2000);
        } else {
            //移除无效的请求
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * A failed check ends polling; it starts again only when a new file list loads.
     */
    @Override
    public void onFilePrintStatusFailed(String msg) {
        //移除无效的请求
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDeleteFileFailed(String msg) {

    }
}
