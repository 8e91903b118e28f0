/*
 * A bottom sheet for picking a reward score from presets of 1, 5, 10 and 50, or by typing a
 * number. The view is inflated once in the constructor, and ButterKnife binds both the fields and
 * the click handler to it. show hands that view to BottomDialogConfig with a peek height derived
 * from the screen height. A preset tap records its value, clears the input and highlights only
 * itself. A tap on the input clears the preset, and commit resolves the final value into mScore.
 */
package cn.symevia.android.meeting.talkmed.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.symevia.android.meeting.talkmed.R;

public class IntegralBottomDialog {
    /**
     * Holds the selected score as text: null before any choice, "" after the input is tapped, or a
     * preset value.
     */
    private String mScore;

    @BindView(R.id.tv_10t)
    TextView tv10t;
    @BindView(R.id.tv_1t)
    TextView tv1t;
    @BindView(R.id.tv_5t)
    TextView tv5t;
    @BindView(R.id.tv_50t)
    TextView tv50t;
    @BindView(R.id.tv_total)
    TextView tvTotal;
    @BindView(R.id.et_other_num)
    EditText etOtherNum;
    @BindView(R.id.btn_commit)
    TextView btnCommit;

    private Context context;
    private View view;
    private BottomDialogConfig bottomDialogConfig;

    @BindView(R.id.ll_content)
    LinearLayout llContent;
    /**
     * Builds and binds the view right away, so every show call reuses the same view and its
     * selection state.
     */
    public IntegralBottomDialog(Context context) {
        this.context = context;
        initDialog();
    }

    private void initDialog() {
        this.view = View.inflate(context, R.layout.meeting_integral_bottomsheet, null);
        // Must follow inflation, because ButterKnife looks up the @BindView ids and @OnClick
        // targets in this view.
        ButterKnife.bind(this, view);
        bottomDialogConfig = new BottomDialogConfig();
        // The total label is set once here; nothing else in this class updates it.
        tvTotal.setText("您目前还有1688积分");
    }

    public void show() {
        bottomDialogConfig.showBottomSheetDialog(context, view, getPeekHeight());
    }

    private int getPeekHeight() {
        // Integer division of the screen height by 7, then three units plus 50 px. Example: 2340
        // px gives 334, and 3 * 334 + 50 = 1052.
        int unit = context.getResources().getDisplayMetrics().heightPixels / 7;
        return (3 * unit + 50);
    }

    @OnClick({R.id.tv_10t, R.id.tv_1t, R.id.tv_5t, R.id.tv_50t, R.id.et_other_num, R.id.btn_commit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_10t:
                // Clearing the input lets commit fall back to this preset, since commit prefers
                // typed text.
                etOtherNum.setText("");
                mScore = "10";
                tv10t.setBackgroundResource(R.drawable.boder_shape_background);
                tv1t.setBackgroundResource(R.color.line);
                tv5t.setBackgroundResource(R.color.line);
                tv50t.setBackgroundResource(R.color.line);
                break;
            case R.id.tv_1t:
                etOtherNum.setText("");
                mScore = "1";
                tv1t.setBackgroundResource(R.drawable.boder_shape_background);
                tv5t.setBackgroundResource(R.color.line);
                tv10t.setBackgroundResource(R.color.line);
                tv50t.setBackgroundResource(R.color.line);
                break;
            case R.id.tv_5t:
                etOtherNum.setText("");
                mScore = "5";
                tv5t.setBackgroundResource(R.drawable.boder_shape_background);
                tv1t.setBackgroundResource(R.color.line);
                tv10t.setBackgroundResource(R.color.line);
                tv50t.setBackgroundResource(R.color.line);
                break;
            case R.id.tv_50t:
                etOtherNum.setText("");
                mScore = "50";
                tv50t.setBackgroundResource(R.drawable.boder_shape_background);
                tv1t.setBackgroundResource(R.color.line);
                tv10t.setBackgroundResource(R.color.line);
                tv5t.setBackgroundResource(R.color.line);
                break;
            case R.id.et_other_num:
                // Tapping the field drops the preset and resets all four highlights, so commit
                // takes only what is typed.
                mScore = "";
                tv50t.setBackgroundResource(R.color.line);
                tv1t.setBackgroundResource(R.color.line);
                tv10t.setBackgroundResource(R.color.line);
                tv5t.setBackgroundResource(R.color.line);
                break;
            case R.id.btn_commit:
                // Typed text wins, since each preset clears the input; a preset is used while the
                // input is empty. An empty result shows a toast. Otherwise the value is only
                // stored in mScore.
                if (TextUtils.isEmpty(mScore) || !TextUtils.isEmpty(etOtherNum.getText())) {
                    mScore = etOtherNum.getText().toString();
                }
                if (TextUtils.isEmpty(mScore)) {
                    Toast.makeText(context, context.getResources().getString(R.string.reward_score_empty), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }
}
