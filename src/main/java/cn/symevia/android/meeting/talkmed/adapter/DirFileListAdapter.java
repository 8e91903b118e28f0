/*
 * Shows each meeting file as a ListView row with its title, its print state, a selection icon and
 * a delete button. Selection comes from the ListView's own checked-item state, not from the beans.
 * Delete asks for confirmation and then sends the request through MeetingPresenter. The adapter is
 * the presenter's view, so it also receives the result and drops the deleted rows from its data.
 * Rows are built with inflater, datas and ctx from BaseListAdapter.
 */
package cn.symevia.android.meeting.talkmed.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.symevia.android.meeting.talkmed.R;
import cn.symevia.android.meeting.talkmed.bean.DeleteFileBean;
import cn.symevia.android.meeting.talkmed.bean.MeetingFileListBean;
import cn.symevia.android.meeting.talkmed.contract.IMeetingContract;
import cn.symevia.android.meeting.talkmed.presenters.MeetingPresenter;
import cn.symevia.android.meeting.talkmed.util.MeetingHelper;
import cn.symevia.android.meeting.talkmed.util.ToastUtils;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播中的文件列表显示适配器
 */
public class DirFileListAdapter extends BaseListAdapter<MeetingFileListBean> implements IMeetingContract.View {
    private static final String TAG = "DirFileListAdapter";
    /**
     * getView reads checked state from this list, so the adapter must be built with the
     * two-argument constructor before any row is drawn.
     */
    private ListView listView;

    public DirFileListAdapter(Context context) {
        super(context);
    }

    public DirFileListAdapter(Context context, ListView listView) {
        super(context);
        this.listView = listView;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewOnLineListHolder holder;

        // A new row is inflated only when nothing is recycled; the holder is stored as the tag so
        // reused rows skip the view lookups.
        if (convertView == null) {
            holder = new ViewOnLineListHolder();
            convertView = inflater.inflate(R.layout.item_dirfile, parent, false);

            holder.filename = convertView.findViewById(R.id.filename);
            holder.selecticon = convertView.findViewById(R.id.selecticon);
            holder.ivDeleteFile = convertView.findViewById(R.id.iv_delete);
            holder.tvPrintStatus = convertView.findViewById(R.id.tv_print_status);
            convertView.setTag(holder);

        } else {
            holder = (ViewOnLineListHolder) convertView.getTag();
        }

        MeetingFileListBean meetingFileListBean = datas.get(position);
        // print_status 0 or 1 shows progress as the hint text plus current/total, for example
        // current page 3 of 10 appends "3/10". Status 3 shows the failure text and status 2 hides
        // the label.
        if (meetingFileListBean.getPrint_status() == 1 || meetingFileListBean.getPrint_status() == 0) {
            holder.tvPrintStatus.setVisibility(View.VISIBLE);

            holder.tvPrintStatus.setText(ctx.getResources().getString(R.string.print_hint) + meetingFileListBean.getCurrent_page() + "/" + meetingFileListBean.getTotal_page());
        } else if (meetingFileListBean.getPrint_status() == 3) {
            holder.tvPrintStatus.setVisibility(View.VISIBLE);
            holder.tvPrintStatus.setText(ctx.getResources().getString(R.string.printing_failed));
        } else if (meetingFileListBean.getPrint_status() == 2) {
            holder.tvPrintStatus.setVisibility(View.GONE);
        }
        holder.filename.setText(meetingFileListBean.getTitle());
        // Replaced on every bind so the listener captures this row's file id.
        holder.ivDeleteFile.setOnClickListener(v -> {
            confirmDeleteFile(meetingFileListBean.getId(), MeetingHelper.getrId());
        });
        // INVISIBLE rather than GONE keeps the icon's space, so row layout does not shift when the
        // selection changes.
        if (listView.isItemChecked(position)) {
            holder.selecticon.setVisibility(View.VISIBLE);
        } else {
            holder.selecticon.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }


    /**
     * The request is sent only from the positive button; cancelling just dismisses the dialog. rId
     * is read when the delete icon is tapped.
     */
    private void confirmDeleteFile(final int fileId, final String rId) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(ctx)
                .title(ctx.getResources().getString(R.string.warm_prompt))
                .content(ctx.getResources().getString(R.string.delete_file))
                .positiveText(ctx.getResources().getString(R.string.confirm))
                .negativeText(ctx.getResources().getString(R.string.share_popup_share_cancel))
                .onPositive((dialog, which) -> {
                    // deleteMeetingFiles takes a list, so a single file is wrapped in a
                    // one-element list.
                    List<Integer> fileIds = new ArrayList<>();
                    fileIds.add(fileId);
                    deleteFile(rId, fileIds);
                    dialog.dismiss();
                })
                .onNegative((dialog, which) -> dialog.dismiss());
        builder.show();

    }

    public void deleteFile(String rId, List<Integer> fileIds) {
        // Each call builds a presenter with this adapter as its view, so the outcome comes back to
        // onDeleteFileSuccess or onDeleteFileFailed.
        new MeetingPresenter(this).deleteMeetingFiles(rId, fileIds);
    }


    public class ViewOnLineListHolder {
        TextView filename, tvPrintStatus;
        ImageView selecticon, ivDeleteFile;
    }

    @Override
    public void onMeetingFileListSuccess(List<MeetingFileListBean> meetingFileListBeans) {

    }

    @Override
    public void onMeetingFileListFailed(String msg) {

    }

    @Override
    public void onDeleteFileSuccess(List<DeleteFileBean> deleteFileBeans) {
        // Removes the rows of the files the reply names, wherever they stand now.
        for (DeleteFileBean deleteFileBean : deleteFileBeans) {
            // Walking backwards lets remove(i) run without shifting indices not yet visited, so
            // every row with a matching id is removed, duplicates included.
            for (int i = getDatas().size() - 1; i >= 0; i--) {
                if (getDatas().get(i).getId() == deleteFileBean.getId()) getDatas().remove(i);
            }
        }
        // One refresh after all removals redraws the list once.
        notifyDataSetChanged();
    }

    @Override
    public void onDeleteFileFailed(String msg) {
        // Shows the server message; the rows stay as they were.
        ToastUtils.showLong(msg);
    }
}
