/*
 * Shows each subtitle entry's message as one text row. The list is given once at construction and
 * kept as the same object, with no setter, so the owner must change that list and notify the
 * adapter for new lines to appear.
 */
package cn.symevia.android.meeting.talkmed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symevia.android.meeting.talkmed.R;
import cn.symevia.android.meeting.talkmed.bean.SubTitleListBean;

import java.util.List;

public class SubTitleItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    private final LayoutInflater mLayoutInflater;

    /**
     * This reference is never replaced after construction; a null list would throw in
     * getItemCount.
     */
    private List<SubTitleListBean> subTitleListBeans;

    public SubTitleItemAdapter(Context context, List<SubTitleListBean> subTitleListBeans) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(this.mContext);
        this.subTitleListBeans = subTitleListBeans;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_subtitle, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns this ViewHolder type.
        ViewHolder viewHolder = (ViewHolder) holder;
        // Binding reads the message at the bind-time position, so the list must not shrink without
        // a notify, or get throws IndexOutOfBoundsException.
        viewHolder.tv_content.setText(subTitleListBeans.get(position).getMessage());
    }

    @Override
    public int getItemCount() {
        return subTitleListBeans.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.tv_content)
        TextView tv_content;

        ViewHolder(View itemView) {
            super(itemView);
            // bind must run before the holder is used, since tv_content is filled only by this
            // call.
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }
}
