/*
 * Shows a bubble popup to the left of its anchor with zoom and rotation actions. A tap closes the
 * popup and then calls the matching method on the callback given to setCall. setCall must
 * therefore run before any tap, because onClick uses the callback without a null check.
 */
package cn.symevia.android.meeting.talkmed.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.symevia.android.meeting.talkmed.R;

import com.xujiaji.happybubble.BubbleDialog;

public class MoreActionDialog extends BubbleDialog
        implements View.OnClickListener {
    private static final String TAG = "MoreActionDialog";
    private Context context;
    private ViewHolder mViewHolder;
    CallBackAction callBackAction;
    public MoreActionDialog(Context context) {
        super(context);
        this.context = context;
        setPosition(Position.LEFT);
        View view = LayoutInflater.from(context).inflate(R.layout.more_action_pop_layout, null);
        mViewHolder = new ViewHolder(view);
        addContentView(view);
        mViewHolder.ll_zoom.setOnClickListener(this);
        mViewHolder.ll_rotation.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The popup closes before the callback runs, so the action happens with the bubble already
        // gone.
        cancel();
        switch (v.getId()) {
            case R.id.ll_rotation:
                callBackAction.rotation();
                break;
            case R.id.ll_zoom:
                callBackAction.zoom();
                break;
        }
    }

    void setCall(CallBackAction callBackAction){
        this.callBackAction=callBackAction;
    }

    interface CallBackAction{
        void zoom();
        void rotation();
    }

    /**
     * Holds the two action rows found in the inflated layout. The constructor sets this dialog as
     * their click listener.
     */
    private static class ViewHolder {

        LinearLayout ll_zoom;
        LinearLayout ll_rotation;

        public ViewHolder(View view) {
            ll_zoom = view.findViewById(R.id.ll_zoom);
            ll_rotation = view.findViewById(R.id.ll_rotation);
        }
    }
}
