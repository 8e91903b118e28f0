/*
 * RecyclerView adapter listing companies. Each row shows the title, a logo loaded with Glide, and
 * a check mark when the bean's isCheck flag is set. Clicks and long clicks go to the registered
 * OnItemClickListener together with the bound position.
 */
package cn.symevia.android.meeting.talkmed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.symevia.android.meeting.talkmed.R;
import cn.symevia.android.meeting.talkmed.bean.CompanyBean;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class CompanyAdapter extends RecyclerView.Adapter<CompanyAdapter.MyRecyclerViewHolder> {
    public List<CompanyBean> mList = new ArrayList<>();
    public LayoutInflater mLayoutInflater;
    public Context mContext;// 上下文
    public OnItemClickListener mOnItemClickListener;// 单击监听事件对象

    public CompanyAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * A non-null list is kept by reference, not copied. null clears whatever list is held, which
     * can be a list a caller passed earlier.
     */
    public void setDatas(List<CompanyBean> mList) {
        if (mList != null) {
            this.mList = mList;
        } else {
            this.mList.clear();
        }
        notifyDataSetChanged();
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
        View v = mLayoutInflater.inflate(R.layout.item_company_list, parent, false);
        return new MyRecyclerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyRecyclerViewHolder holder, int position) {

        // Listeners are attached only while a listener is registered, so set it before the list is
        // shown; rows bound earlier get no handler.
        if (mOnItemClickListener != null) {
            // The position captured at bind time is what the listener receives; the full refresh
            // in setDatas rebinds rows, which updates it.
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
                    // Returning true consumes the long press, so no click event follows it.
                    return true;
                }
            });
        }
        CompanyBean companyBean = mList.get(position);
        holder.tvCompanyName.setText(companyBean.getTitle());
        Glide.with(mContext).load(companyBean.getLogo()).into(holder.ivCompanyIcon);
        // The mark is set or cleared on every bind because holders are reused; without the else
        // branch a recycled row would keep an old mark.
        if (companyBean.isCheck()) {
            holder.ivSelectStatus.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.zhengque));
        } else {
            holder.ivSelectStatus.setImageDrawable(null);

        }
    }

    /**
     * Looks up the row's views once per holder, so binding needs no findViewById calls.
     */
    public static class MyRecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView tvCompanyName;
        ImageView ivCompanyIcon, ivSelectStatus;

        public MyRecyclerViewHolder(View itemView) {
            super(itemView);
            tvCompanyName = itemView.findViewById(R.id.tv_company_name);
            ivCompanyIcon = itemView.findViewById(R.id.iv_company_icon);
            ivSelectStatus = itemView.findViewById(R.id.iv_select_status);

        }
    }

    /**
     * The type argument is always 0 from this adapter.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, int type);

        void onItemLongClick(View view, int position, int type);
    }
}
