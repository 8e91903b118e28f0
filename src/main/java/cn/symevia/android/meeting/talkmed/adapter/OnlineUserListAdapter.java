/*
 * Lists online meeting users in a RecyclerView and lets the host approve a waiting user from a
 * row. Each bind fills the name, the avatar (a Glide image or a one-letter badge) and the mic,
 * camera and audio-recognition icons. The listType given to setDatas then decides which icons and
 * the agree button appear. Tapping agree greys the button and asks for confirmation in a
 * MaterialDialog; on confirm it sends waitingApproval through the presenter and shows a loading
 * dialog. The presenter answers through the contract's View methods, which restore the remembered
 * button and close the loading dialog two seconds later.
 */
package cn.symevia.android.meeting.talkmed.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.symevia.android.meeting.talkmed.R;
import cn.symevia.android.meeting.talkmed.bean.OnlineUserInfo;
import cn.symevia.android.meeting.talkmed.contract.IOnlineUserListContract;
import cn.symevia.android.meeting.talkmed.presenters.OnlineUserListPresenter;
import cn.symevia.android.meeting.talkmed.util.DialogUtil;
import cn.symevia.android.meeting.talkmed.util.HeaderUtil;
import cn.symevia.android.meeting.talkmed.util.MeetingHelper;
import cn.symevia.android.meeting.talkmed.util.ToastUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class OnlineUserListAdapter extends RecyclerView.Adapter<OnlineUserListAdapter.MyRecyclerViewHolder> implements IOnlineUserListContract.View {

    private static final String TAG = OnlineUserListAdapter.class.getSimpleName();
    /**
     * Starts empty, and setDatas only swaps in non-null lists.
     */
    public List<OnlineUserInfo> mList = new ArrayList<>();

    public List<OnlineUserInfo> getList() {
        return mList;
    }

    public OnlineUserInfo getItem(int position) {
        // With 4 items, position 4 gives 4 > 3 and returns null, while negative indexes still
        // reach List.get.
        if (position > mList.size() - 1) return null;
        return mList.get(position);
    }

    public Context mContext;
    public LayoutInflater mLayoutInflater;
    public OnItemClickListener mOnItemClickListener;

    //列表类型（1、2、3），决定麦克风、摄像头及同意入会按钮的显示
    private int listType;

    public OnlineUserListAdapter(Context context) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(this.mContext);
    }

    // 传入null时清空当前列表
    public void setDatas(List<OnlineUserInfo> arrayList, int listType) {
        // The caller's list is kept as is, and null clears the held list. listType is updated on
        // every call, even when the list is null.
        if (arrayList != null) {
            mList = arrayList;
        } else {
            mList.clear();
        }

        this.listType = listType;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = mLayoutInflater.inflate(R.layout.item_online_user, parent, false);
        return new MyRecyclerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyRecyclerViewHolder holder, final int position) {

        // Click listeners are attached only if one is set at bind time, and both report
        // sourcePosition 0.
        if (mOnItemClickListener != null) {
            // 点击事件
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(holder.itemView, position, 0);
                }
            });

            // 长按事件
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnItemClickListener.onItemLongClick(holder.itemView, position, 0);
                    return true;
                }
            });
        }

        holder.tvName.setText(mList.get(position).getNickname());

        // An empty or null avatar URL shows the text badge instead of the image. Each branch sets
        // both views because holders are recycled.
        if (TextUtils.isEmpty(mList.get(position).getAvatar())) {
            //没头像
            holder.tvAvatar.setVisibility(View.VISIBLE);
            holder.ivAvatar.setVisibility(View.GONE);
            // Takes the first character; an empty or missing nickname leaves the badge blank.
            String nickname = mList.get(position).getNickname();
            holder.tvAvatar.setText(TextUtils.isEmpty(nickname) ? "" : nickname.substring(0, 1));

            // The uasid is concatenated with an empty string to pass it as text, and the returned
            // value is used as a background resource id.
            int background = HeaderUtil.getHeadBg(mList.get(position).getUasid() + "");
            holder.tvAvatar.setBackgroundResource(background);
        } else {
            holder.tvAvatar.setVisibility(View.GONE);
            holder.ivAvatar.setVisibility(View.VISIBLE);

            //使用Glide加载圆形头像
            Glide.with(mContext).load(mList.get(position).getAvatar())
                    .placeholder(R.mipmap.default_avatar)  //占位图
                    .error(R.mipmap.default_avatar)  //加载异常时使用的图片
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))//圆形
                    .into(holder.ivAvatar);
        }

        // An empty or null mic name picks the closed icon and anything else the open one. The
        // camera check below follows the same rule.
        if (TextUtils.isEmpty(mList.get(position).getMic_name())) {
            holder.ivMic.setImageResource(R.mipmap.online_mic_close);
        } else {
            holder.ivMic.setImageResource(R.mipmap.online_mic);
        }

        if (TextUtils.isEmpty(mList.get(position).getCam_name())) {
            holder.ivCamera.setImageResource(R.mipmap.online_camera_close);
        } else {
            holder.ivCamera.setImageResource(R.mipmap.online_camera);
        }

        // Visibility comes from the item here, but for listType 2 and 3 the block below hides it
        // again, so this check must stay before that block.
        if (TextUtils.isEmpty(mList.get(position).getAudio_discern())) {
            holder.ivAudioDiscern.setVisibility(View.GONE);
        } else {
            holder.ivAudioDiscern.setVisibility(View.VISIBLE);
        }

        // Type 1 shows mic and camera and hides agree. Type 2 hides all three icons and agree.
        // Type 3 hides the icons but shows agree. Any other value, such as the default 0, changes
        // none of these views, so a recycled holder keeps its earlier visibilities.
        if (listType == 1) {
            holder.ivCamera.setVisibility(View.VISIBLE);
            holder.ivMic.setVisibility(View.VISIBLE);
            holder.tvAgreeJoin.setVisibility(View.GONE);
        } else if (listType == 2) {
            holder.ivAudioDiscern.setVisibility(View.GONE);
            holder.ivCamera.setVisibility(View.GONE);
            holder.ivMic.setVisibility(View.GONE);
            holder.tvAgreeJoin.setVisibility(View.GONE);
        } else if (listType == 3) {
            holder.ivAudioDiscern.setVisibility(View.GONE);
            holder.ivCamera.setVisibility(View.GONE);
            holder.ivMic.setVisibility(View.GONE);
            holder.tvAgreeJoin.setVisibility(View.VISIBLE);
        }

        //同意入会
        holder.tvAgreeJoin.setOnClickListener(v -> {
            // Reset on every bind whatever the listType. The item is read from mList at tap time
            // using the bound position.
            agreesJoinMeeting(holder.tvAgreeJoin, mList.get(position));
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public static class MyRecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        ImageView ivAvatar;
        TextView tvAvatar;
        ImageView ivCamera;
        ImageView ivMic;
        ImageView ivAudioDiscern;
        TextView tvAgreeJoin;

        public MyRecyclerViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            ivAvatar = itemView.findViewById(R.id.iv_avatar);
            tvAvatar = itemView.findViewById(R.id.tv_avatar);
            ivAudioDiscern = itemView.findViewById(R.id.iv_audio_discern);
            ivCamera = itemView.findViewById(R.id.iv_camera);
            ivMic = itemView.findViewById(R.id.iv_mic);
            tvAgreeJoin = itemView.findViewById(R.id.tv_agree_join);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int itemPosition, int sourcePosition);

        void onItemLongClick(View view, int itemPosition, int sourcePosition);
    }

    /**
     * Built with this adapter as its view, so results arrive in the onWaiting callbacks below.
     */
    private OnlineUserListPresenter onlineUserListPresenter = new OnlineUserListPresenter(this);

    /**
     * Holds only the latest loading dialog, because createLoading replaces it on each call.
     */
    private Dialog waitJoinLoading;
    /**
     * The agree button of the last row tapped. The delayed callbacks restore this one, so a newer
     * tap redirects them.
     */
    private TextView agreeButton;
    /**
     * A no-argument Handler uses the looper of the thread that builds the adapter, and the 2000 ms
     * delays below run there.
     */
    private Handler handler = new Handler();

    @Override
    public void onWaitingSetSuccess(Object data) {

    }

    @Override
    public void onWaitingSetFailed(String msg) {

    }

    @Override
    public void onWaitingApprovalSuccess(Object data) {
        handler.postDelayed(() -> {
            agreeButton.setBackgroundResource(R.drawable.bt_selector);
            agreeButton.setClickable(true);
            dismissLoading();
        }, 2000);
    }

    @Override
    public void onWaitingApprovalFailed(String msg) {
        ToastUtils.showLong(msg);
        // The message shows at once, then the same 2000 ms restore runs as on success.
        handler.postDelayed(() -> {
            agreeButton.setBackgroundResource(R.drawable.bt_selector);
            agreeButton.setClickable(true);
            dismissLoading();
        }, 2000);
    }

    /**
     * 同意入会（等待审批）
     */
    private void agreesJoinMeeting(TextView agreeButton, OnlineUserInfo bean) {

        this.agreeButton = agreeButton;

        // Greyed and made unclickable while the prompt is open, so the same button cannot open a
        // second prompt.
        agreeButton.setBackgroundResource(R.drawable.bt_gray_selector);
        agreeButton.setClickable(false);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
        builder.title(mContext.getResources().getString(R.string.warm_prompt))
                .content("是否同意  " + bean.getNickname() + "  入会")
                .positiveText(mContext.getResources().getString(R.string.confirm))
                .negativeText(mContext.getResources().getString(R.string.cancel))
                .onPositive((dialog, which) -> {
                    // Dismissing here also fires the dismiss listener set below, which restores
                    // the button straight away. The presenter callbacks restore it again later.
                    dialog.dismiss();
                    // Sends the room id from MeetingHelper plus the user's fd and uasid. The
                    // loading dialog opens as soon as this call returns, not when the result
                    // arrives.
                    onlineUserListPresenter.waitingApproval(MeetingHelper.getrId(), bean.getFd(), bean.getUasid());
                    //加载框
                    createLoading();
                })
                .onNegative((dialog, which) -> {
                    agreeButton.setBackgroundResource(R.drawable.bt_selector);
                    agreeButton.setClickable(true);
                });
        // Runs on every dismissal, whether from confirm, cancel or an outside touch, so each way
        // of closing the dialog restores the button.
        builder.dismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                agreeButton.setBackgroundResource(R.drawable.bt_selector);
                agreeButton.setClickable(true);
            }
        });
        // Touching outside closes the dialog, which fires the dismiss listener but not onNegative.
        builder.show().setCanceledOnTouchOutside(true);
    }

    private void createLoading() {
        DialogUtil dialogUtil = new DialogUtil();
        // Builds a new dialog on each call and points the field at it, and dismissLoading closes
        // only that one.
        waitJoinLoading = dialogUtil.createLoadingDialog(mContext, "等待用户加入中");
        waitJoinLoading.show();
    }

    private void dismissLoading() {
        // Null until a confirmation opens a dialog, so the callbacks can run without one.
        if (waitJoinLoading != null) {
            waitJoinLoading.dismiss();
        }
    }
}
