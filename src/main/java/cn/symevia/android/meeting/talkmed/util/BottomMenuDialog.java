/*
 * Builds a bottom-sheet menu. BottomMenuBuilder fills one dialog's titles and listeners lists,
 * build() hands the dialog out, and show() adds it under a tag made from type. onCreateView then
 * turns each title and listener pair into a row, in the order the items were added. A tap
 * dismisses the sheet before the item's own listener runs.
 */
package cn.symevia.android.meeting.talkmed.util;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import cn.symevia.android.meeting.talkmed.R;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom sheet with one row per item. A tap on a row closes the sheet and runs its listener. A
 * first item without a listener is a title that cannot be tapped; a last item without one is the
 * cancel row.
 */
public class BottomMenuDialog extends BottomSheetDialogFragment {

    private int type;
    /**
     * Kept index-aligned with listeners: addItem is the only writer and always appends to both, so
     * listeners.get(i) in onCreateView belongs to titles.get(i).
     */
    private List<String> titles = new ArrayList<>();
    private List<View.OnClickListener> listeners = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_bottom_menu, container, false);
        LinearLayout llMenu = view.findViewById(R.id.ll_menu);
        for (int i = 0; i < titles.size(); i++) {
            TextView tvItem = (TextView) inflater.inflate(R.layout.item_bottom_menu, llMenu, false);
            tvItem.setText(titles.get(i));
            View.OnClickListener listener = listeners.get(i);
            // Only index 0 can become a grey, untappable title; a null listener at any other index
            // still gives a tappable row that just closes the sheet.
            if (i == 0 && listener == null) {
                tvItem.setTextColor(Color.GRAY);
            } else {
                tvItem.setOnClickListener(v -> {
                    dismiss();
                    if (listener != null) {
                        listener.onClick(v);
                    }
                });
            }
            llMenu.addView(tvItem);
        }
        return view;
    }

    public void show(FragmentManager manager) {
        // The tag tells menus apart by type, e.g. type 2 gives the tag "BottomMenuDialog2".
        show(manager, "BottomMenuDialog" + type);
    }

    public static class BottomMenuBuilder {
        private BottomMenuDialog dialog = new BottomMenuDialog();

        public BottomMenuBuilder(int type) {
            dialog.type = type;
        }

        public BottomMenuBuilder addItem(String title, View.OnClickListener listener) {
            dialog.titles.add(title);
            dialog.listeners.add(listener);
            return this;
        }

        public BottomMenuDialog build() {
            return dialog;
        }
    }
}
