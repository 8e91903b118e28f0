/*
 * Shows a bottom sheet with meeting details and a list of watch links. Tapping a link copies a
 * text block with the meeting number, name, start time and that link, plus its password when one
 * is set. The constructor builds the views, and setData can then fill them at any time. setData
 * refills the list the adapter was given and refreshes it.
 */
package cn.symevia.android.meeting.talkmed.view;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.symevia.android.meeting.talkmed.R;
import cn.symevia.android.meeting.talkmed.adapter.LinkListAdapter;
import cn.symevia.android.meeting.talkmed.bean.Watch;
import cn.symevia.android.meeting.talkmed.util.RoomUserInfo;
import cn.symevia.android.meeting.talkmed.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MeetingInfoBottomDialog {
    private BottomDialogConfig bottomDialogConfig;
    private View view;
    private Context context;
    /**
     * The same list object goes to the adapter. setData changes it in place so the adapter keeps
     * seeing its contents.
     */
    private List<Watch> linkBeans=new ArrayList<>();



    private LinkListAdapter linkListAdapter;

    public MeetingInfoBottomDialog(Context context) {
        this.context = context;
        initDialog();
    }
    LinearLayout llPwd;
    TextView tvMeetingId;
    TextView tvTitle;
    TextView tvStartTime;
    TextView tvEndTime;
    TextView tvHost;
    private void initDialog() {
        bottomDialogConfig = new BottomDialogConfig();

        view= View.inflate(context, R.layout.meeting_info_bottomsheet,null);
        tvMeetingId=view.findViewById(R.id.tv_meet_id);
        tvTitle=view.findViewById(R.id.tv_title);
        tvStartTime=view.findViewById(R.id.tv_start_time);
        tvEndTime=view.findViewById(R.id.tv_end_time);
        tvHost=view.findViewById(R.id.tv_host);
        llPwd=view.findViewById(R.id.ll_pwd);

        RecyclerView rvLink=view.findViewById(R.id.rv_link);
        rvLink.setLayoutManager(new LinearLayoutManager(context));
        linkListAdapter=new LinkListAdapter(context);
        linkListAdapter.setDatas(linkBeans);
        rvLink.setAdapter(linkListAdapter);
        // When sharing is 0 the link list is hidden, and so nothing can be copied.
        if (RoomUserInfo.getInstance().isShare()==0){
            rvLink.setVisibility(View.GONE);
        }
        linkListAdapter.setOnItemClickListener(new LinkListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int childPosition) {
                Watch watch=linkBeans.get(position);
                ClipboardManager cm=(ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                // Each header line ends in CRLF, and a dashed line separates the header from the
                // link.
                StringBuffer sb=new StringBuffer();
                sb.append(context.getResources().getString(R.string.meeting_num)+tvMeetingId.getText().toString()+"\r\n");
                sb.append(context.getResources().getString(R.string.meeting_name)+tvTitle.getText().toString()+"\r\n");
                sb.append(context.getResources().getString(R.string.start_time)+tvStartTime.getText().toString()+"\r\n");
                sb.append("----------------------------"+"\r\n");
                String split="";
                // The password is added as a query parameter. A URL that contains "?" gets
                // "&password=p", and one without gets "?password=p". A null or empty password adds
                // nothing.
                if(!TextUtils.isEmpty(watch.getPassword())){
                    if(watch.getUrl().contains("?")){
                        split="&password="+watch.getPassword();
                    }else{
                        split="?password="+watch.getPassword();
                    }
                }
                sb.append(watch.getTitle()+":"+watch.getUrl()+split);
                // A non-empty password is also written on its own final line.
                if(!TextUtils.isEmpty(watch.getPassword())){
                    sb.append("\r\n"+context.getResources().getString(R.string.password)+":"+watch.getPassword());
                }
                cm.setText(sb);
                ToastUtils.showShort("复制成功");
            }

            @Override
            public void onItemLongClick(View view, int position, int childPosition) {

            }
        });
        LinearLayout btClose=view.findViewById(R.id.bt_close);
        btClose.setOnClickListener(v -> bottomDialogConfig.cancelSheetDialog(true));
    }

    public void setData(String id,String Title,String host,String startTime,String endTime,String pwd,List<Watch> watches){
        tvMeetingId.setText(id);
        tvTitle.setText(Title);
        tvStartTime.setText(startTime);
        tvEndTime.setText(endTime);
        // The password row is hidden when pwd is null or empty.
        llPwd.setVisibility(TextUtils.isEmpty(pwd) ? View.GONE : View.VISIBLE);
        linkBeans.clear();
        // watches must not be null, because addAll throws on null.
        linkBeans.addAll(watches);
        linkListAdapter.notifyDataSetChanged();
    }

    public void show() {
       bottomDialogConfig.showBottomSheetDialog(context,view,getPeekHeight());
    }
    //屏幕高度的四分之三
    private int getPeekHeight() {
        int height = context.getResources().getDisplayMetrics().heightPixels;
        // Three quarters of the screen height, using integer division: 2400 px gives 2400 - 600 =
        // 1800, and 2401 gives 2401 - 600 = 1801.
        return height-height/4;
    }
}
