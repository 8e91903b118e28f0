/*
 * Bubble dialog shown above its anchor with two rows, copy and revoke, for one chat message. A tap
 * on either row closes the bubble first, then copy puts the given text on the clipboard and shows
 * a toast, while revoke sends the message id through its own SocketSendAction. The id and text are
 * fixed at construction.
 */
package cn.symevia.android.meeting.talkmed.view;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.symevia.android.meeting.talkmed.R;
import cn.symevia.android.meeting.talkmed.socket.SocketSendAction;
import cn.symevia.android.meeting.talkmed.util.ToastUtils;

import com.xujiaji.happybubble.BubbleDialog;

public class RevokeChatDialog extends BubbleDialog implements View.OnClickListener {
    private static final String TAG ="BanPopWindow" ;
    private String txt;
    private Context context;
    private ViewHolder mViewHolder;
    private final SocketSendAction socketSendAction;
    /**
     * Defaults to empty; revoke sends nothing when the id is null or empty, because
     * TextUtils.isEmpty covers both.
     */
    private String scoreId = "";
    public RevokeChatDialog(Context mContext,String scoreId,String txt) {
        super(mContext);
        context = mContext;
        this.scoreId = scoreId;
        this.txt = txt;
        setPosition(BubbleDialog.Position.TOP);
        View view = LayoutInflater.from(mContext).inflate(R.layout.remove_chat_pop_layout, null);
        // The holder keeps the two rows found in the inflated layout; both must exist in
        // remove_chat_pop_layout or the listener calls below fail.
        mViewHolder = new ViewHolder(view);

        addContentView(view);
        socketSendAction = new SocketSendAction();
        mViewHolder.ll_copy.setOnClickListener(this);
        mViewHolder.ll_revoke.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        // Only the two rows register this listener; any other id falls through the switch with no
        // effect.
        switch (v.getId()) {
            case R.id.ll_copy:
                cancel();
                copy();
                break;
            case R.id.ll_revoke:
                cancel();
                revoke();
                break;
        }
    }

    private void revoke() {
        if (TextUtils.isEmpty(scoreId))
            return;
        socketSendAction.revokeMessageScore(scoreId);
    }

    private void copy() {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Overwrites whatever the clipboard held; a null txt is passed through as is.
        cm.setText(txt);
        ToastUtils.showShort("复制成功");
    }

    private static class ViewHolder {
        LinearLayout ll_copy;
        LinearLayout ll_revoke;

        public ViewHolder(View view) {
            ll_copy = view.findViewById(R.id.ll_copy);
            ll_revoke = view.findViewById(R.id.ll_revoke);
        }
    }

}
