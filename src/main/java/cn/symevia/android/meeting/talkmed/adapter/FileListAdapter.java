/*
 * RecyclerView adapter for meeting files. Each row shows the title, a fixed file icon, the print
 * state and a check mark. When a fileIds list is set, every bind rewrites the bean's is_check flag
 * from whether the list contains the bean's id, so the marks follow that list. Clicks and long
 * clicks go to OnItemClickListener with the bound position.
 */
package cn.symevia.android.meeting.talkmed.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.symevia.android.meeting.talkmed.R;
import cn.symevia.android.meeting.talkmed.bean.MeetingFileListBean;

import java.util.ArrayList;
import java.util.List;

public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.MyRecyclerViewHolder> {
    public List<MeetingFileListBean> mList = new ArrayList<>();
    public LayoutInflater mLayoutInflater;
    public Context mContext;// 上下文
    public OnItemClickListener mOnItemClickListener;// 单击监听事件对象
    /**
     * Ids of selected files, held by reference, so changes the caller makes to the list show on
     * the next bind; when null, the beans' own check flags are used.
     */
    private ArrayList<Integer> fileIds;

    public FileListAdapter(Context context, ArrayList<Integer> fileIds) {
        mContext = context;
        this.fileIds = fileIds;
        mLayoutInflater = LayoutInflater.from(context);
    }


    public void setDatas(List<MeetingFileListBean> mList) {
        if (mList != null) {
            this.mList = mList;
        } else {
            this.mList.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * No refresh is triggered, so marks change only when rows are next bound.
     */
    public void setFileIds(ArrayList<Integer> fileIds) {
        this.fileIds = fileIds;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public MyRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 给InflateItem指定一个View，和父布局
        View v = mLayoutInflater.inflate(R.layout.item_file_list, parent, false);
        return new MyRecyclerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyRecyclerViewHolder holder, int position) {

        // Handlers are attached only if a listener was registered before binding.
        if (mOnItemClickListener != null) {
            final int pos = position;
            // 设置自定义监听事件接口
            holder.itemView.setOnClickListener(new View.OnClickListener() {//单击事件

                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(holder.itemView, pos, 0);

                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {//长按事件


                @Override
                public boolean onLongClick(View v) {
                    mOnItemClickListener.onItemLongClick(holder.itemView, pos, 0);
                    // true consumes the long press, so it does not also trigger a click.
                    return true;
                }
            });
        }
        MeetingFileListBean meetingFileListBean = mList.get(position);
        holder.tvName.setText(meetingFileListBean.getTitle());
        holder.ivTypeIcon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_file));
        // This writes into the bean itself; for example, with fileIds [4, 7], the file with id 7
        // becomes checked and the file with id 5 becomes unchecked.
        if (fileIds != null) {
            // Logs the whole id list on each bind.
            Log.i("devlog", "file id：" + fileIds.toString());
            if (fileIds.contains(meetingFileListBean.getId())) {
                meetingFileListBean.set_check(true);
            } else {
                meetingFileListBean.set_check(false);
            }
        }
        // print_status 0 or 1 shows the hint plus current/total, for example "2/8"; 3 shows the
        // failure text; 2 hides the label.
        if (meetingFileListBean.getPrint_status() == 1 || meetingFileListBean.getPrint_status() == 0) {
            holder.tvPrintStatus.setVisibility(View.VISIBLE);

            holder.tvPrintStatus.setText(mContext.getResources().getString(R.string.print_hint) + meetingFileListBean.getCurrent_page() + "/" + meetingFileListBean.getTotal_page());
        } else if (meetingFileListBean.getPrint_status() == 3) {
            holder.tvPrintStatus.setVisibility(View.VISIBLE);
            holder.tvPrintStatus.setText(mContext.getResources().getString(R.string.printing_failed));
        } else if (meetingFileListBean.getPrint_status() == 2) {
            holder.tvPrintStatus.setVisibility(View.GONE);
        }

        // Both branches run on each bind because holders are reused; otherwise a recycled row
        // could show a mark for another file.
        if (meetingFileListBean.is_check()) {
            holder.ivSelectStatus.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.zhengque));
        } else {
            holder.ivSelectStatus.setImageDrawable(null);

        }
    }

    public static class MyRecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvPrintStatus;
        ImageView ivSelectStatus, ivTypeIcon;

        public MyRecyclerViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            ivSelectStatus = itemView.findViewById(R.id.iv_check_status);
            ivTypeIcon = itemView.findViewById(R.id.iv_type_icon);
            tvPrintStatus = itemView.findViewById(R.id.tv_print_status);

        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, int type);

        void onItemLongClick(View view, int position, int type);
    }
}
