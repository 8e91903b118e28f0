/*
 * Lists Watch links in a RecyclerView. Each row shows a title, URL, an optional password and a
 * copy hint whose text and background depend on the item type. setDatas keeps the given list and
 * redraws all rows. The holder's views are bound through ButterKnife, and onBindViewHolder fills
 * them and sends a row tap to the OnItemClickListener with the position as both item and source
 * position.
 */
package cn.symevia.android.meeting.talkmed.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symevia.android.meeting.talkmed.R;
import cn.symevia.android.meeting.talkmed.bean.Watch;

import java.util.ArrayList;
import java.util.List;

public class LinkListAdapter extends RecyclerView.Adapter<LinkListAdapter.MyRecyclerViewHolder> {

    private static final String TAG = LinkListAdapter.class.getSimpleName();

    /**
     * Starts empty, and setDatas only replaces it with non-null lists.
     */
    public List<Watch> mList = new ArrayList<>();

    /**
     * Returns the same list object as getList.
     */
    public List<Watch> getDatas() {
        return mList;
    }

    public List<Watch> getList() {
        return mList;
    }

    public Watch getItem(int position) {
        // With 2 items, position 2 gives 2 > 1 and returns null, while a negative index still
        // reaches List.get.
        if (position > mList.size() - 1) return null;
        return mList.get(position);
    }

    public Context mContext;
    public LayoutInflater mLayoutInflater;
    public OnItemClickListener mOnItemClickListener;

    public LinkListAdapter(Context context) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(this.mContext);
    }

    // 传入null时清空当前列表
    public void setDatas(List<Watch> arrayList) {
        // The caller's list is held directly. Null clears the held list, which may be one the
        // caller passed before.
        if (arrayList != null) {
            mList = arrayList;
        } else {
            mList.clear();
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public LinkListAdapter.MyRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = mLayoutInflater.inflate(R.layout.item_link, parent, false);
        return new MyRecyclerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyRecyclerViewHolder holder, int position) {

        Watch data = mList.get(position);

        // The listener field is read only when a row is tapped, so it has to be set before any
        // tap. The position passed is the one captured at bind time.
        holder.itemView.setOnClickListener(v -> mOnItemClickListener.onItemClick(v, position, position));

        // Type 1 gets the white background and the wx copy hint. Every other type gets the line
        // colour and the video hint.
        if (data.getType() == 1) {
            //wx
            holder.tvHint.setText(mContext.getResources().getString(R.string.wx_link_copy));

            holder.llContent.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
        } else {
            holder.tvHint.setText(mContext.getResources().getString(R.string.video_link_copy));

            holder.llContent.setBackgroundColor(ContextCompat.getColor(mContext, R.color.line));
        }

        holder.tvTitle.setText(data.getTitle());
        holder.tvLink.setText(data.getUrl());
        // Tag and value are shown or hidden together. Both branches set visibility because a
        // recycled holder may still carry the previous row's state.
        if (TextUtils.isEmpty(data.getPassword())) {
            holder.tvPwdTag.setVisibility(View.GONE);
            holder.tvPwd.setVisibility(View.GONE);
        } else {
            holder.tvPwdTag.setVisibility(View.VISIBLE);
            holder.tvPwd.setVisibility(View.VISIBLE);
            holder.tvPwd.setText(data.getPassword());
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Fields stay non-private so ButterKnife.bind can assign them.
     */
    public static class MyRecyclerViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_link)
        TextView tvLink;
        @BindView(R.id.tv_pwd_tag)
        TextView tvPwdTag;
        @BindView(R.id.tv_pwd)
        TextView tvPwd;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.ll_content)
        LinearLayout llContent;
        @BindView(R.id.tv_hint)
        TextView tvHint;


        public MyRecyclerViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int itemPosition, int sourcePosition);

        void onItemLongClick(View view, int itemPosition, int sourcePosition);
    }
}
