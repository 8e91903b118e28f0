/*
 * Shows slide pages as a thumbnail list, each with a page counter and a frame that marks whether
 * the page is selected. setDatas swaps in or empties the PrintBean list and redraws every row.
 * onBindViewHolder reads each bean's selected flag and small image path, then sends taps and long
 * presses to the one registered listener. Click handlers are only attached while a listener is
 * set, so setOnItemClickListener should be called before rows are bound.
 */
package cn.symevia.android.meeting.talkmed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symevia.android.meeting.talkmed.R;
import cn.symevia.android.meeting.talkmed.bean.PrintBean;
import cn.symevia.android.meeting.talkmed.util.VariedTextString;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * PPT页码适配器
 */
public class PPTRecyclerviewAdapter extends RecyclerView.Adapter<PPTRecyclerviewAdapter.MyRecyclerViewHolder> {
    private static final String TAG = "PPTRecyclerviewAdapter";
    /**
     * The list is public, and setDatas keeps the caller's own list object, so changes made through
     * getList or the caller's reference show up only after a notify call.
     */
    public List<PrintBean> mList = new ArrayList<>();

    public LayoutInflater mLayoutInflater;
    public Context mContext;
    public OnItemClickListener mOnItemClickListener;

    public PPTRecyclerviewAdapter(Context mContext) {
        this.mContext = mContext;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * A non-null list replaces the current one; null instead clears the current list in place, and
     * that may be a list an earlier caller passed in.
     */
    public void setDatas(List<PrintBean> mList) {
        if (mList != null) {
            this.mList = mList;
        } else {
            this.mList.clear();
        }
        // A full refresh is needed because each row's counter includes the total, so adding or
        // removing one page changes the label on every row.
        notifyDataSetChanged();
    }

    @Override
    public MyRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.ppt_recyclerview_item, parent, false);
        return new MyRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyRecyclerViewHolder holder, final int position) {
        //列表点击
        if (mOnItemClickListener != null) {
            // Listeners are set again on every bind, so a reused holder gets handlers for its new
            // position; the position captured is the one at bind time.
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The type argument is always 0 from this adapter.
                    mOnItemClickListener.onItemClick(holder.itemView, position, 0);
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    mOnItemClickListener.onItemLongClick(holder.itemView, position, 0);
                    // Returning true consumes the long press, so no ordinary click fires after it.
                    return true;
                }
            });

        }
        //设置选中页码背景样式
        if (mList.get(position).isSelected()) {
            // Both branches set both the corner image and the frame background, so a reused holder
            // never keeps the previous page's selected look.
            holder.filepageback.setImageDrawable(mContext.getResources().getDrawable(R.drawable.tk_fileitem_select_triangle_select));
            holder.maskview.setBackground(mContext.getResources().getDrawable(R.drawable.tk_fileitem_select_tk_shape));
        } else {
            holder.filepageback.setImageDrawable(mContext.getResources().getDrawable(R.drawable.tk_fileitem_select_triangle));
            holder.maskview.setBackground(mContext.getResources().getDrawable(R.drawable.tk_fileitem_select_shape));
        }
        // The counter gets a 1-based page number and the total; for the third of ten pages it
        // receives 3 and 10.
        holder.filepagetext.setText(VariedTextString.getStringInt(position + 1, getItemCount()));

        //加载PPt图
        Glide.with(mContext).load(mList.get(position).getImg_small_path())
                .placeholder(R.mipmap.placeholder)
                .error(R.mipmap.placeholder)//异常占位图
                .into(holder.fileThumbGridImage);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public List<PrintBean> getList() {
        return mList;
    }

    /**
     * Positions past the end return null, e.g. with 5 pages position 5 gives null; a negative
     * position still reaches get and throws IndexOutOfBoundsException.
     */
    public PrintBean getItem(int position) {
        if (position > mList.size() - 1) return null;
        return mList.get(position);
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
    }

    /**
     * 给列表设置点击事件
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * 创建复用类
     */
    public static class MyRecyclerViewHolder extends RecyclerView.ViewHolder {
        /**
         * These fields stay null until ButterKnife.bind in the constructor fills them from the
         * inflated row.
         */
        @BindView(R.id.file_thumb_grid_image)
        ImageView fileThumbGridImage;

        @BindView(R.id.maskview)
        LinearLayout maskview;

        @BindView(R.id.filepageback)
        ImageView filepageback;

        @BindView(R.id.filepagetext)
        TextView filepagetext;

        public MyRecyclerViewHolder(View view) {
            super(view);

            ButterKnife.bind(this, view);
        }
    }
}
