/*
 * Lays out a fixed two-item survey form that alternates single-choice and fill-in rows by
 * position, with no data source behind it. getItemViewType maps each position to an ITEM_TYPE
 * ordinal, onCreateViewHolder picks a layout from that ordinal, and onBindViewHolder tells the
 * holders apart by class to fill them. Titles use the raw 0-based position.
 */
package cn.symevia.android.meeting.talkmed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symevia.android.meeting.talkmed.R;

public class SurveyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    private final LayoutInflater mLayoutInflater;

    public SurveyAdapter(Context context) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(this.mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than the radio ordinal falls through to the fill-in layout.
        if(viewType == ITEM_TYPE.ITEM_TYPE_RADIO.ordinal()) {
            View view = mLayoutInflater.inflate(R.layout.item_survey_radio, parent, false);
            return new RadioHolder(view);
        } else {
            View view = mLayoutInflater.inflate(R.layout.item_survey_editext, parent, false);
            return new EditextHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof EditextHolder) {
            EditextHolder editextHolder = (EditextHolder) holder;
            // Positions are 0-based, so the second row reads "1.填空题".
            editextHolder.mTextView.setText(position + ".填空题");
        } else if (holder instanceof RadioHolder) {
            RadioHolder radioHolder = (RadioHolder) holder;
            radioHolder.mTextView.setText(position + ".单选题");
            // Old buttons are removed first; otherwise a reused holder would gain four more
            // options on every bind.
            radioHolder.radioGroup.removeAllViews();
            // Each bind adds four buttons with the same label and the gray font color.
            for(int i = 0; i < 4; i++) {
                RadioButton radioButton = new RadioButton(mContext);
                radioButton.setText("答案");
                radioButton.setTextColor(ContextCompat.getColor(mContext, R.color.font_main_gray));
                radioHolder.radioGroup.addView(radioButton);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Even positions get the radio layout and odd ones the fill-in layout: position 0 is radio
        // and position 1 is fill-in.
        return position % 2 == 0 ? ITEM_TYPE.ITEM_TYPE_RADIO.ordinal() : ITEM_TYPE.ITEM_TYPE_EDITEXT.ordinal();
    }

    @Override
    public int getItemCount() {
        // The count is fixed at 2, so only positions 0 and 1 are ever bound.
        return 2;
    }

    public static class EditextHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.title)
        TextView mTextView;
        @BindView(R.id.edit_text)
        EditText editText;

        EditextHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    public static class RadioHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.title)
        TextView mTextView;
        @BindView(R.id.radio_group)
        RadioGroup radioGroup;

        RadioHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    /**
     * View types are these constants' ordinals, 0 and 1, and both getItemViewType and
     * onCreateViewHolder read them the same way.
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_RADIO,
        ITEM_TYPE_EDITEXT,
    }
}
