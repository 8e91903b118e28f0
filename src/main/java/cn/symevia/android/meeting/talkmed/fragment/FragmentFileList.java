/*
 * Shows a list of files, lets the user tick files and delete one by long press, and polls print
 * status until each file reaches status 2. onCreateView reads the arguments, builds the
 * RecyclerView over fileArrays and calls getFilelist, which picks a presenter by type; the
 * presenter's success callbacks feed refreshList, which collects the ids not yet at status 2 and
 * starts fileprintcheck. Each status reply updates the matching items and, through handler, asks
 * again after 2000 ms. fileArrays is handed to the adapter once and then edited in place, so every
 * change is followed by notifyDataSetChanged. fileIds, read from the arguments, is handed to the
 * adapter and edited in place by item clicks.
 */
package cn.symevia.android.meeting.talkmed.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.symevia.android.meeting.talkmed.R;
import cn.symevia.android.meeting.talkmed.adapter.FileListAdapter;
import cn.symevia.android.meeting.talkmed.bean.DeleteFileBean;
import cn.symevia.android.meeting.talkmed.bean.FileListBean;
import cn.symevia.android.meeting.talkmed.bean.FilePrintStatusBean;
import cn.symevia.android.meeting.talkmed.bean.MeetingFileListBean;
import cn.symevia.android.meeting.talkmed.bean.UploadFileBean;
import cn.symevia.android.meeting.talkmed.contract.IFileContract;
import cn.symevia.android.meeting.talkmed.contract.IMeetingContract;
import cn.symevia.android.meeting.talkmed.contract.IPrintStatusContract;
import cn.symevia.android.meeting.talkmed.event.MessageEvent;
import cn.symevia.android.meeting.talkmed.presenters.GetFilePresenter;
import cn.symevia.android.meeting.talkmed.presenters.MeetingPresenter;
import cn.symevia.android.meeting.talkmed.presenters.PrintStatusPresenter;
import cn.symevia.android.meeting.talkmed.util.ToastUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FragmentFileList extends Fragment implements FileListAdapter.OnItemClickListener, IFileContract.View,
        IMeetingContract.View, IPrintStatusContract.View {
    private static final String TAG = "FragmentFileList";
    private static final String KEY_TYPE = "TYPE";
    private static final String KEY_ROOM_ID = "ROOM_ID";
    private static final String KEY_IS_DELETE = "IS_DELETE";
    private static final String KEY_IS_CHECK = "IS_CHECK";

    /**
     * Starts at 1. A pull refresh resets it to 1, and each load-more adds 1 before the request is
     * sent and takes it back when the request fails.
     */
    private int page = 1;
    /**
     * Items per page, sent only for type 1.
     */
    private int page_size = 10;
    /**
     * Last search text, empty at first; getFilelist compares against it to tell a new search from
     * a reload.
     */
    private String title = "";
    private RecyclerView.LayoutManager mLayoutManager;
    private FileListAdapter mFileListAdapter;
    /**
     * The adapter keeps this same list from setDatas, so it is cleared and refilled but never
     * replaced.
     */
    private List<MeetingFileListBean> fileArrays = new ArrayList<>();


    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    Unbinder unbinder;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    GetFilePresenter getFilePresenter = new GetFilePresenter(this);
    MeetingPresenter meetingPresenter = new MeetingPresenter(this);

    private int type;//类型标记
    /**
     * May be null when the arguments hold no list; onItemClick checks for that before editing it.
     */
    private ArrayList<Integer> fileIds;
    /**
     * Ids whose print_status is not 2. refreshList and each status reply rebuild it, and
     * fileprintcheck sends it.
     */
    private List<Integer> noPrintFileIds = new ArrayList<>();
    /**
     * Reread from the arguments on every getFilelist call; only when true does a long press open
     * the delete dialog.
     */
    private boolean isDelete;
    private boolean isCheck;
    /**
     * Position of the last long-pressed item, read later by the dialog's confirm action and by
     * onDeleteFileSuccess.
     */
    private int selectIndex;

    public FragmentFileList() {
    }

    /**
     * roomId is used only when type is not 1.
     */
    public static FragmentFileList newInstance(int type, String roomId, ArrayList<Integer> fileIds,
                                               boolean isDelete, boolean isCheck) {
        FragmentFileList fragmentFileList = new FragmentFileList();
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        args.putString(KEY_ROOM_ID, roomId);
        args.putBoolean(KEY_IS_DELETE, isDelete);
        args.putBoolean(KEY_IS_CHECK, isCheck);
        // The key is a literal rather than a constant, and onCreateView reads it back with the
        // same literal.
        args.putIntegerArrayList("fileIds", fileIds);
        fragmentFileList.setArguments(args);
        return fragmentFileList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_file_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The arguments must have been set, as newInstance does, since they are read here without
        // a null check.
        this.fileIds = getArguments().getIntegerArrayList("fileIds");
        this.type = getArguments().getInt(KEY_TYPE);
        initView();
        // title is still empty here, so the first call keeps page at 1.
        getFilelist(title);
        return view;
    }

    private void initView() {
        configRecyclerView();
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            // With page back at 1, refreshList clears the old items before adding the reply.
            page = 1;
            getFilelist(title);
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // Asks for the next page; onGetFileListFailed gives the page back if the request
            // fails.
            page = page + 1;
            getFilelist(title);
        });
    }

    private void configRecyclerView() {
        //指定LayoutManager
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        //Item点击事件处理
        mFileListAdapter = new FileListAdapter(getActivity(), fileIds);
        mFileListAdapter.setDatas(fileArrays);
        mFileListAdapter.setOnItemClickListener(this);
        recyclerview.setAdapter(mFileListAdapter);
        recyclerview.setLayoutManager(mLayoutManager);
        recyclerview.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));


    }

    //=======================获取文件列表=========================
    public void getFilelist(String transFileName) {
        // transFileName must not be null, because equals is called on it.
        isDelete = getArguments().getBoolean(KEY_IS_DELETE);
        String roomId = getArguments().getString(KEY_ROOM_ID);
        // A new search starts from page 1 and is kept for refresh, load-more and reload.
        if (!transFileName.equals(title)) {
            title = transFileName;
            page = 1;
        }

        // Only type 1 sends page and page_size. Other types fetch the whole room list, and with an
        // empty room id no request is sent at all, so the refresh and load-more end at once.
        if (type == 1) {
            // Answered through onGetFileListSuccess or onGetFileListFailed.
            getFilePresenter.getFileList(page, page_size, transFileName);
        } else {
            if (!TextUtils.isEmpty(roomId)) {
                // Answered through onMeetingFileListSuccess or onMeetingFileListFailed.
                meetingPresenter.meetingFileList(roomId);
            } else {
                refreshLayout.finishRefresh(0);
                refreshLayout.finishLoadMore(0);
            }
        }
    }

    //============================查询文件打印status============================
    private void fileprintcheck() {
        // A new presenter is created for every status poll. Without a view nothing is polled.
        if (refreshLayout == null) return;
        PrintStatusPresenter printstatusPresenter = new PrintStatusPresenter(this);
        printstatusPresenter.filePrintStatus(noPrintFileIds);
    }

    //============================删除文件==================================
    public void deleteFile(final List<Integer> attachments) {
        // On success onDeleteUserFileSuccess reloads from page 1 with the current search.
        getFilePresenter.deleteUserFiles(attachments);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Drops the pending status poll; a new view loads the list and polls again.
        handler.removeCallbacksAndMessages(null);
    }

    public void updateFileList() {
        Log.i("tian", "updateFileList file id：" + fileIds.toString() + type);
        // Hands the current fileIds to the adapter and redraws every row.
        this.mFileListAdapter.setFileIds(fileIds);
        mFileListAdapter.notifyDataSetChanged();

    }

    @Override
    public void onItemClick(View view, int position, int resourceId) {
        isCheck = getArguments().getBoolean(KEY_IS_CHECK);
        // When the fragment was created with isCheck, clicks change nothing.
        if (isCheck) {
            return;
        }
        MeetingFileListBean beEntity = fileArrays.get(position);
        if (beEntity != null) {
            if (beEntity.is_check()) {
                if (fileIds != null) {
                    // The cast makes remove drop the id value rather than an index: for id 5 it
                    // removes the entry 5, not the sixth element.
                    fileIds.remove((Integer) beEntity.getId());
                }
                beEntity.set_check(false);
            } else {
                if (fileIds != null) {
                    fileIds.add(beEntity.getId());
                }
                beEntity.set_check(true);
            }
            // Tells other subscribers that the set of ticked files changed.
            EventBus.getDefault().post(new MessageEvent("msg_update_file_list"));
            mFileListAdapter.notifyDataSetChanged();

        }

    }

    /**
     * Built from the is_check flags of loaded items only, so ids in fileIds whose files are not in
     * fileArrays are not returned.
     */
    public ArrayList<Integer> getSelectIds() {
        ArrayList<Integer> selectIds = new ArrayList<>();
        for (MeetingFileListBean beEntity : fileArrays) {
            if (beEntity.is_check()) {
                selectIds.add(beEntity.getId());
            }
        }
        return selectIds;

    }

    @Override
    public void onItemLongClick(View view, int position, int resourceId) {

        MeetingFileListBean beEntity = fileArrays.get(position);
        // Kept in a field so the dialog callback and a later onDeleteFileSuccess use this
        // position.
        selectIndex = position;
        //提示：确定删除？取消、删除 问答框
        if (beEntity != null) {
            if (isDelete) {

                new MaterialDialog.Builder(getActivity()).title(getResources().getString(R.string.warm_prompt)).content(getResources().getString(R.string.delete_file))
                        .positiveText(getResources().getString(R.string.confirm)).negativeText(getResources().getString(R.string.share_popup_share_cancel))
                        .onPositive((dialog, which) -> {
                            //确定删除
                            List<Integer> fileIds = new ArrayList<>();
                            // This local list shadows the field and holds only the long-pressed
                            // file's id.
                            fileIds.add(fileArrays.get(selectIndex).getId());
                            deleteFile(fileIds);
                            dialog.dismiss();
                        })
                        .onNegative((dialog, which) -> {
                            //取消
                            dialog.dismiss();
                        })
                        .show();

            }
        }
    }


    public void onRefreshData() {
        // autoRefresh fires the refresh listener, which reloads page 1; with no view nothing
        // happens.
        if (refreshLayout != null)
            refreshLayout.autoRefresh();
    }

    //=======================获取文件列表=========================

    @Override
    public void onGetFileListFailed(String message) {
        // A reply after the view is gone is dropped. Otherwise a failed load-more gives its page
        // back, and both the refresh and load-more animations end as failed after 1000 ms,
        // without marking that there is no more data.
        if (refreshLayout == null) return;
        if (page > 1) page--;
        refreshLayout.finishRefresh(1000, false, false);
        refreshLayout.finishLoadMore(1000, false, false);
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onGetFileListSuccess(FileListBean fileListBean) {
        // The reply goes through the same refreshList path as a meeting list.
        List<MeetingFileListBean> fileList = fileListBean.getData();
        refreshList(fileList);
    }

    //=======================进入会议获取能看到的文件列表=========================

    @Override
    public void onMeetingFileListSuccess(List<MeetingFileListBean> fileList) {
        refreshList(fileList);
    }

    private void refreshList(List<MeetingFileListBean> fileList) {

        // Page 1 and type 0 replace the list; a later page of another type is appended. Example:
        // type 1, page 2 returning 10 items leaves 20 in the list.
        if (page <= 1 || type == 0) {
            fileArrays.clear();
        }
        fileArrays.addAll(fileList);
        // Rebuilt from this reply only, so a load-more polls just the new page: if page 2 holds
        // ids 11 to 20 and only 12 is at status 1, the poll sends [12].
        noPrintFileIds.clear();
        for (MeetingFileListBean meetingFileListBean : fileList) {
            //print_status 不为 2 的文件需要查询打印status
            if (meetingFileListBean.getPrint_status() != 2) {
                noPrintFileIds.add(meetingFileListBean.getId());
            }
        }
        if (noPrintFileIds.size() > 0) {
            fileprintcheck();
        }

        // The adapter shares fileArrays, so one redraw covers both the clear and the add.
        mFileListAdapter.notifyDataSetChanged();
        if (refreshLayout != null) {
            // Both animations end 400 ms later, whichever of them was running.
            refreshLayout.finishRefresh(400);
            refreshLayout.finishLoadMore(400);
        }
    }

    @Override
    public void onMeetingFileListFailed(String message) {
        // Same ending as onGetFileListFailed, but page is left alone since the room list has no
        // paging.
        if (refreshLayout == null) return;
        refreshLayout.finishRefresh(1000, false, false);
        refreshLayout.finishLoadMore(1000, false, false);
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onDeleteFileFailed(String msg) {
        ToastUtils.showShort(msg);
    }

    @Override
    public void onDeleteFileSuccess(List<DeleteFileBean> deletefileBeans) {
        // Drops the row at the last long-pressed position.
        fileArrays.remove(selectIndex);
        mFileListAdapter.notifyDataSetChanged();
    }



    //======================从文件列表删除=====================
    @Override
    public void onDeleteUserFileFailed(String msg) {
        ToastUtils.showShort(msg);
    }

    @Override
    public void onDeleteUserFileSuccess() {
        // Reloads from the first page so the list matches the server after the delete.
        this.page = 1;
        getFilelist(title);
    }

    @Override
    public void onUploadFileFailed(String msg) {

    }

    @Override
    public void onUploadFileSuccess(UploadFileBean fileUploadBean) {
        // Reloads from the first page so the new file shows up.
        this.page = 1;
        getFilelist(title);
    }

    //===========================查询文件打印status============================
    @Override
    public void onFilePrintStatusSuccess(List<FilePrintStatusBean> filePrintStatusBeans) {
        // Rebuilt from this reply, so a file that reached status 2 drops out of the next poll.
        noPrintFileIds.clear();
        for (int i = 0; i < fileArrays.size(); i++) {
            for (int j = 0; j < filePrintStatusBeans.size(); j++) {
                // Every list item is compared with every reply entry; a match copies print status
                // and the page counters onto the item.
                if (fileArrays.get(i).getId() == filePrintStatusBeans.get(j).getId()) {
                    fileArrays.get(i).setPrint_status(filePrintStatusBeans.get(j).getPrint_status());
                    fileArrays.get(i).setTotal_page(filePrintStatusBeans.get(j).getTotal_page());
                    fileArrays.get(i).setCurrent_page(filePrintStatusBeans.get(j).getCurrent_page());
                    //更新文件列表UI
                    mFileListAdapter.notifyDataSetChanged();
                }
                // This runs inside the outer loop, so each reply id is checked once per list item
                // and contains keeps it once; with fileArrays empty nothing is added and polling
                // stops.
                if (filePrintStatusBeans.get(j).getPrint_status() != 2) {
                    if (!noPrintFileIds.contains(filePrintStatusBeans.get(j).getId())) {
                        noPrintFileIds.add(filePrintStatusBeans.get(j).getId());
                    }
                }
            }
        }
        if (noPrintFileIds.size() > 0) {
            // Polls again every 2000 ms while any returned file is not yet at status 2. Polling
            // stops once all are at 2, when a request fails, or with the view.
            handler.postDelayed(() -> {
                fileprintcheck();
            }, 2000);
        } else {
            // No pending file left, so any queued poll is cancelled.
            handler.removeCallbacksAndMessages(null);
        }

    }

    @Override
    public void onFilePrintStatusFailed(String message) {
        // A failed status request ends polling until the next list load starts it again.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The no-argument Handler posts to the looper of the thread that constructs the fragment.
     */
    private final Handler handler = new Handler();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A fresh attach starts with no leftover poll queued.
        handler.removeCallbacksAndMessages(null);
    }
}
