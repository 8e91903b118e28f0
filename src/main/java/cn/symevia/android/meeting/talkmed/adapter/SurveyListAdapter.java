/*
 * Lists surveys with numbered titles and a publish switch. The switch is shown only when the
 * current user is admin or host; other users see the ivBack image in its place. setDatas swaps in
 * or empties the SurveyBean list and redraws all rows. onBindViewHolder reads each bean's title
 * and is_show value, then sends taps, long presses and switch toggles to the one registered
 * listener.
 */
package cn.symevia.android.meeting.talkmed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symevia.android.meeting.talkmed.R;
import cn.symevia.android.meeting.talkmed.bean.SurveyBean;
import cn.symevia.android.meeting.talkmed.util.RoomUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 问卷列表
 */
public class SurveyListAdapter extends RecyclerView.Adapter<SurveyListAdapter.MyHolder> {
    /**
     * setDatas stores the caller's list itself, so outside changes to it show up only after a
     * notify call.
     */
    public List<SurveyBean> mList = new ArrayList<>();
    public OnItemClickListener mOnItemClickListener;
    private final Context mContext;
    private final LayoutInflater mLayoutInflater;

    public SurveyListAdapter(Context context) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(this.mContext);
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_survey, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        //列表点击
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The position is the one captured at bind time; setDatas refreshes every row,
                    // so the captured positions are renewed after each data change.
                    mOnItemClickListener.onItemClick(holder.itemView, position, 0);
                }

            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    mOnItemClickListener.onItemLongClick(holder.itemView, position, 0);
                    return true;
                }
            });
        }
        // Numbering is 1-based: a survey titled "Intro" at position 0 shows "1.Intro".
        holder.tvSurveyTitle.setText((position + 1) + "." + mList.get(position).getTitle());
        // 复用的holder可能带着上一条的监听，先移除以免setChecked误触发回调
        holder.switchRelease.setOnCheckedChangeListener(null);
        // Only an is_show value of 1 checks the switch; any other value leaves it off.
        if (mList.get(position).is_show() == 1) {
            holder.switchRelease.setChecked(true);
        } else {
            holder.switchRelease.setChecked(false);
        }
        // The role is read from the RoomUserInfo singleton on each bind, so a role change shows
        // only once rows are bound again.
        if (RoomUserInfo.getInstance().getisAdmin() || RoomUserInfo.getInstance().isHost()) {
            holder.switchRelease.setVisibility(View.VISIBLE);
            holder.ivBack.setVisibility(View.GONE);
            if (mOnItemClickListener != null) {
                // The listener is attached after setChecked, so setting the initial state above
                // does not fire onSwitch; only user toggles reach it.
                holder.switchRelease.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // 问卷开关状态回调
                        mOnItemClickListener.onSwitch(position, isChecked);
                    }
                });
            }
        } else {
            // For other users the switch is hidden, and its listener stays null from the clear
            // done earlier in this bind.
            holder.switchRelease.setVisibility(View.GONE);
            holder.ivBack.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A non-null list replaces the current one; null instead empties the current list in place.
     */
    public void setDatas(List<SurveyBean> mList) {
        if (mList != null) {
            this.mList = mList;
        } else {
            this.mList.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list rather than a copy, so edits through it need a notify call to show.
     */
    public List<SurveyBean> getDatas() {
        return mList;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * 声明接口
     */
    public interface OnItemClickListener {
        /**
         * 实现列表点击事件
         */
        void onItemClick(View view, int position, int type);

        /**
         * 实现列表长按点击事件
         */
        void onItemLongClick(View view, int position, int type);

        /**
         * 问卷开关状态回调
         */
        void onSwitch(int position, boolean isChecked);
    }

    /**
     * 创建复用类
     */
    public static class MyHolder extends RecyclerView.ViewHolder {

        /**
         * These three fields are filled by ButterKnife.bind in the constructor and stay null until
         * it runs.
         */
        @BindView(R.id.tv_survey_title)
        TextView tvSurveyTitle;
        @BindView(R.id.switch_release)
        Switch switchRelease;
        @BindView(R.id.iv_back)
        ImageView ivBack;

        MyHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    /**
     * 给列表设置点击事件
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        // The listener is read at bind time, so rows already on screen pick up a new listener only
        // after they are bound again.
        this.mOnItemClickListener = onItemClickListener;
    }
}
