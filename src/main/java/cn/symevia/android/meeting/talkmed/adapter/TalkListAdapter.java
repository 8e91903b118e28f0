/*
 * Shows chat messages in a RecyclerView, one item_talk row per message, putting the current user's
 * own messages in the right-hand half of the row and everyone else's in the left-hand half. Own
 * messages are found by comparing the value stored under "uasid" in SharePreferenceUtils with each
 * message's uas_id. The adapter keeps the list by reference; setDatas swaps it in and redraws
 * every row. Each bind attaches the optional item click and long-click callbacks. For an admin or
 * host per RoomUserInfo, tapping a left-hand name opens an operate dialog for that user, and
 * tapping a message text opens a revoke dialog for that message.
 */
package cn.symevia.android.meeting.talkmed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.symevia.android.meeting.talkmed.R;
import cn.symevia.android.meeting.talkmed.bean.ChatMessage;
import cn.symevia.android.meeting.talkmed.http.SharePreferenceUtils;
import cn.symevia.android.meeting.talkmed.util.RoomUserInfo;
import cn.symevia.android.meeting.talkmed.view.CustomOperateDialog;
import cn.symevia.android.meeting.talkmed.view.RevokeChatDialog;

import com.xujiaji.happybubble.Auto;

import java.util.ArrayList;
import java.util.List;

public class TalkListAdapter extends RecyclerView.Adapter<TalkListAdapter.MyRecyclerViewHolder> {
    private static final String TAG = "TalkListAdapter";

    public Context mContext;
    /**
     * Starts empty so getItemCount is 0 before any data is set; setDatas later replaces it with
     * the caller's own list object.
     */
    public List<ChatMessage> mList = new ArrayList<>();
    public LayoutInflater mLayoutInflater;
    private SharePreferenceUtils sharePreferenceUtils = new SharePreferenceUtils();

    public TalkListAdapter(Context context) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * A non-null list is kept by reference, so later changes the caller makes to it show only
     * after a notify call. A null list clears whatever list is held, which may be the one an
     * earlier caller passed in.
     */
    public void setDatas(List<ChatMessage> list) {
        if (list != null) {
            mList = list;
        } else {
            mList.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list itself, the same object as getList, not a copy.
     */
    public List<ChatMessage> getDatas() {
        return mList;
    }

    @Override
    public MyRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mLayoutInflater.inflate(R.layout.item_talk, parent, false);
        return new MyRecyclerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyRecyclerViewHolder holder, int position) {
        // The listener is only attached if one has been registered before this row is bound, and
        // the position captured is the one at bind time. The last argument passed is always 0.
        if (mOnItemClickListener != null) {
            //为ItemView设置监听器
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
        ChatMessage message = mList.get(position);
        // The stored id is turned into text and compared with the message's uas_id text, with 0
        // passed as the default. For example, a stored 1234 gives "1234", so a message whose
        // uas_id is "1234" shows on the right with the left half hidden, and any other id shows on
        // the left.
        if ((sharePreferenceUtils.get("uasid", 0).toString()).equals(message.getUas_id())) {
            holder.llLeft.setVisibility(View.GONE);
            holder.llRight.setVisibility(View.VISIBLE);
            holder.rightUserName.setText(message.getNickname());
            holder.rightMsg.setText(message.getMessage());
        } else {
            holder.llLeft.setVisibility(View.VISIBLE);
            holder.llRight.setVisibility(View.GONE);
            holder.leftUserName.setText(message.getNickname());
            holder.leftMsg.setText(message.getMessage());
        }
        // This listener is attached on every bind, even when the left half is hidden. It does
        // something only for an admin or host, and never for a tap on the current user's own id.
        holder.leftUserName.setOnClickListener((view) -> {
            if (RoomUserInfo.getInstance().getisAdmin() || RoomUserInfo.getInstance().isHost()) {
                String item_uas_id = message.getUas_id();
                if (!item_uas_id.equals(sharePreferenceUtils.get("uasid", 0) + "")){
                    // The dialog gets the tapped user's uas_id and is anchored to the tapped name,
                    // placed above or below it.
                    CustomOperateDialog dialog = new CustomOperateDialog(mContext, item_uas_id,  0, true)
                            .autoPosition(Auto.UP_AND_DOWN)
                            .calBar(true)
                            .setRelativeOffset(-20)
                            .setClickedView(view);
                    dialog.show();
                }
            }
        });
        // Both message views open the revoke dialog for the message shown, which stays right when
        // rows move before they are bound again. revoke() does nothing unless the user is an admin
        // or host.
        holder.leftMsg.setOnClickListener(view -> revoke(message, view));
        holder.rightMsg.setOnClickListener(view -> revoke(message, view));

    }

    /**
     * Passes the message's score_id and text to RevokeChatDialog, anchored to the tapped view,
     * placed above or below it, with the same offset as the operate dialog.
     */
    private void revoke(ChatMessage chatMessage, View view) {
        if (RoomUserInfo.getInstance().getisAdmin() || RoomUserInfo.getInstance().isHost()) {
            String score_id = chatMessage.getScore_id();
            RevokeChatDialog dialog = new RevokeChatDialog(mContext, score_id, chatMessage.getMessage())
                    .autoPosition(Auto.UP_AND_DOWN)
                    .calBar(true)
                    .setRelativeOffset(-20)
                    .setClickedView(view);
            dialog.show();
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    public List<ChatMessage> getList() {
        return mList;
    }

    /**
     * Returns null for any position past the end: with 3 items, position 3 gives 3 > 2, so it
     * returns null. A negative position is still passed to List.get, which throws
     * IndexOutOfBoundsException.
     */
    public ChatMessage getItem(int position) {
        if (position > mList.size() - 1) {
            return null;
        } else {
            return mList.get(position);
        }
    }

    /**
     * This adapter always passes 0 as status and as type.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, int status);

        void onItemLongClick(View view, int position, int type);
    }

    public OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }


    /**
     * Both halves of the row are looked up once for each inflated view, and every row keeps both
     * halves; binding only switches which one is visible.
     */
    public static class MyRecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView leftUserName;
        TextView rightUserName;

        TextView rightMsg;
        TextView leftMsg;
        LinearLayout llLeft;
        LinearLayout llRight;

        public MyRecyclerViewHolder(View itemView) {
            super(itemView);
            llLeft = itemView.findViewById(R.id.ll_left);
            llRight = itemView.findViewById(R.id.ll_right);

            leftUserName = itemView.findViewById(R.id.left_user_name);
            leftMsg = itemView.findViewById(R.id.left_msg);

            rightMsg = itemView.findViewById(R.id.right_msg);
            rightUserName = itemView.findViewById(R.id.right_user_name);

        }
    }

}
