/*
 * RecyclerView adapter for a list of country dialling codes. Each row shows the code and the
 * country name, choosing the Chinese name when VariedTextString.isZh reports a Chinese context and
 * the default name otherwise. Clicks and long clicks go to the registered OnItemClickListener with
 * the bound position.
 */
package cn.symevia.android.meeting.talkmed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.symevia.android.meeting.talkmed.R;
import cn.symevia.android.meeting.talkmed.bean.CountryPhoneCodeBean;
import cn.symevia.android.meeting.talkmed.util.VariedTextString;

import java.util.ArrayList;
import java.util.List;

public class CountryCodeAdapter extends RecyclerView.Adapter<CountryCodeAdapter.MyRecyclerViewHolder> {
    public List<CountryPhoneCodeBean> mList = new ArrayList<>();
    public Context mContext;// 上下文
    private LayoutInflater mLayoutInflater;
    private OnItemClickListener mOnItemClickListener;// 单击监听事件对象

    public CountryCodeAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * A non-null list replaces the held one by reference; null clears the held list in place,
     * which can be one passed earlier.
     */
    public void setDatas(List<CountryPhoneCodeBean> datas) {
        if (datas != null) {
            mList = datas;
        } else {
            mList.clear();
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
        View v = mLayoutInflater.inflate(R.layout.item_country, parent, false);
        return new MyRecyclerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyRecyclerViewHolder holder, final int position) {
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
                    // true consumes the long press, so it does not also fire a click.
                    return true;
                }
            });
        }
        CountryPhoneCodeBean countryPhoneCodeBean = mList.get(position);

        holder.tvCode.setText(countryPhoneCodeBean.getCode());
        // The language check runs on every bind, so rows show the name for the current locale.
        if (VariedTextString.isZh(mContext)) {
            holder.tvCountry.setText(countryPhoneCodeBean.getCountry_cn());
        } else {
            holder.tvCountry.setText(countryPhoneCodeBean.getCountry());
        }
    }

    public static class MyRecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView tvCode, tvCountry;

        /**
         * The constructor is private, so only this adapter creates holders.
         */
        private MyRecyclerViewHolder(View view) {
            super(view);
            tvCode = view.findViewById(R.id.tv_code);
            tvCountry = view.findViewById(R.id.tv_country);
        }

    }

    /**
     * This adapter always reports type 0.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, int type);

        void onItemLongClick(View view, int position, int type);
    }
}
