/*
 * Shows past meetings in a RecyclerView, one row per HistoryData with room id, title, start time
 * and the originator nickname after a label. setDatas keeps the given list and redraws every row.
 * onCreateViewHolder inflates each row and the holder finds its views once; onBindViewHolder then
 * fills them and wires click and long-click to the OnItemClickListener with the bound position and
 * a source position of 0.
 */
package cn.symevia.android.meeting.talkmed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.symevia.android.meeting.talkmed.R;
import cn.symevia.android.meeting.talkmed.bean.HistoryData;

import java.util.ArrayList;
import java.util.List;

public class HistoryMeetingAdapter extends RecyclerView.Adapter<HistoryMeetingAdapter.MyRecyclerViewHolder> {
    private static final String TAG = HistoryMeetingAdapter.class.getSimpleName();
    /**
     * Starts empty, and setDatas only swaps in non-null lists.
     */
    public List<HistoryData> mList = new ArrayList<>();

    public List<HistoryData> getList() {
        return mList;
    }

    public HistoryData getItem(int position) {
        // Only indexes past the end give null: with 3 items, position 3 gives 3 > 2 and returns
        // null, while a negative index still goes to List.get.
        if (position > mList.size() - 1) return null;
        return mList.get(position);
    }

    public Context mContext;
    public LayoutInflater mLayoutInflater;
    public OnItemClickListener mOnItemClickListener;

    public HistoryMeetingAdapter(Context context) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(this.mContext);
    }

    // 传入null时清空当前列表
    public void setDatas(List<HistoryData> arrayList) {
        // A non-null list is held by reference, not copied. Null empties whatever list is held,
        // which may be one the caller passed earlier.
        if (arrayList != null) {
            mList = arrayList;
        } else {
            mList.clear();
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = mLayoutInflater.inflate(R.layout.item_history_meeting, parent, false);
        return new MyRecyclerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyRecyclerViewHolder holder, final int position) {

        // Listeners are attached only if one is set when the row is bound, so setting one later
        // takes effect on the next bind.
        if (mOnItemClickListener != null) {
            // 点击事件
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value captured at bind time, and this adapter always passes
                    // 0 as sourcePosition.
                    mOnItemClickListener.onItemClick(holder.itemView, position, 0);
                }
            });

            // 长按事件
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnItemClickListener.onItemLongClick(holder.itemView, position, 0);
                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                }
            });
        }

        holder.tv_meeting_id.setText(mList.get(position).getRoom_id());
        holder.tv_meeting_name.setText(mList.get(position).getTitle());
        holder.tv_meeting_time.setText(mList.get(position).getStart_at());
        // String concatenation turns a null nickname into the text "null" after the label.
        holder.tv_originator.setText(mContext.getResources().getString(R.string.originator) + mList.get(position).getNickname());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public static class MyRecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView tv_meeting_id;
        TextView tv_meeting_name;
        TextView tv_meeting_time;
        TextView tv_originator;

        public MyRecyclerViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_meeting_id = itemView.findViewById(R.id.tv_meeting_id);
            tv_meeting_name = itemView.findViewById(R.id.tv_meeting_name);
            tv_meeting_time = itemView.findViewById(R.id.tv_meeting_time);
            tv_originator = itemView.findViewById(R.id.tv_originator);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int itemPosition, int sourcePosition);

        void onItemLongClick(View view, int itemPosition, int sourcePosition);
    }
}
