/*
 * Builds a full-screen dialog in code: a camera preview area that takes the height left over, a
 * horizontal row of cards 80dp tall, and a confirm strip 48dp tall. The adapter reads the items
 * list directly, so every method that changes it calls notifyDataSetChanged afterwards.
 * selectedName starts as the saved choice and is replaced by updateSelectedBg; the card whose name
 * equals it gets the accent frame. Taps, long presses on user pictures and the confirm strip all
 * go to one OnCardItemClickListener, and nothing is forwarded while none is set.
 */
package cn.symevia.android.meeting.talkmed.util.human.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.symevia.android.meeting.talkmed.R;
import cn.symevia.android.meeting.talkmed.util.DensityUtil;
import cn.symevia.android.meeting.talkmed.util.camera.GraphicOverlay;
import cn.symevia.android.meeting.talkmed.util.camera.LensEnginePreview;
import cn.symevia.android.meeting.talkmed.util.human.util.model.BaseVBItem;
import cn.symevia.android.meeting.talkmed.util.human.util.model.VBCardType;
import cn.symevia.android.meeting.talkmed.util.human.util.model.VBUserCustomCardModel;
import cn.symevia.android.meeting.talkmed.util.human.util.vb.VBConfRecord;
import cn.symevia.android.meeting.talkmed.view.RtcLayoutManager;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Full-screen virtual background picker: the segmented camera preview on top, a row of cards
 * below and a confirm button. A tap on a card reports it, a long press on a user picture asks to
 * remove it. When the picker closes, the video goes back to the meeting tiles.
 */
public class VBPicturePickView extends Dialog {
    /**
     * The only write in this class is the dismiss listener, which sets it to false.
     */
    public boolean isShow;
    private final Activity activity;
    private final LensEnginePreview mPreview;
    private final GraphicOverlay mOverlay;
    private final RecyclerView recyclerView;
    private final CardAdapter adapter = new CardAdapter();
    /**
     * The adapter's backing list: its positions are the adapter positions, and it is reused across
     * setVBLists calls rather than replaced.
     */
    private final List<BaseVBItem> items = new ArrayList<>();
    /**
     * Compared with each card's getBgImageName; a card with a null name is never shown as
     * selected.
     */
    private String selectedName;
    private OnCardItemClickListener listener;

    public VBPicturePickView(Activity activity, RtcLayoutManager rtcLayoutManager) {
        super(activity);
        this.activity = activity;
        // With nothing saved, this is VBConfRecord.NONE, so the "none" card starts out selected.
        selectedName = VBConfRecord.getUserSelectVbImage(activity);
        // Android accepts window features only before content is added, so this must come before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.BLACK);
        // Inflated with attachToRoot false so that the LinearLayout params passed to addView below
        // are the ones used.
        View cameraView = activity.getLayoutInflater().inflate(R.layout.camera_surfaceview, root, false);
        mPreview = cameraView.findViewById(R.id.segment_preview);
        mOverlay = cameraView.findViewById(R.id.segment_overlay);
        // Height 0 with weight 1: the preview gets whatever height is left after the 80dp card row
        // and the 48dp confirm strip.
        root.addView(cameraView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        root.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(80)));

        TextView confirm = new TextView(activity);
        confirm.setText(R.string.confirm);
        confirm.setTextColor(activity.getResources().getColor(R.color.white));
        confirm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        confirm.setGravity(Gravity.CENTER);
        confirm.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSetComplete();
            }
        });
        root.addView(confirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

        setContentView(root);
        // Called after setContentView so the dialog fills the screen instead of wrapping its
        // content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Closing the picker in any way gives the video back to the meeting layout.
        setOnDismissListener(dialog -> {
            isShow = false;
            rtcLayoutManager.reloadAllView();
            rtcLayoutManager.refreshLayoutMode();
        });
    }

    public GraphicOverlay getPreviewGraphic() {
        return mOverlay;
    }

    public LensEnginePreview getmPreview() {
        return mPreview;
    }

    public void setItemClickListener(OnCardItemClickListener listener) {
        this.listener = listener;
    }

    public void setVBLists(List<BaseVBItem> list) {
        // Copies the entries into the existing list, so later changes to the caller's list do not
        // reach the adapter.
        items.clear();
        items.addAll(list);
        adapter.notifyDataSetChanged();
    }

    public void updateSelectedBg(String name) {
        selectedName = name;
        adapter.notifyDataSetChanged();
    }

    public void addUserCard(BaseVBItem item) {
        addUserCard(item, true);
    }

    /**
     * Appends the card; with scrollTo the row scrolls to it.
     */
    public void addUserCard(BaseVBItem item, boolean scrollTo) {
        // Goes after every existing card; with the list built by VBViewModel, that is after the
        // last user picture.
        items.add(item);
        adapter.notifyDataSetChanged();
        if (scrollTo) {
            // The new card's index is size minus 1, e.g. 7 once an eighth card is added.
            recyclerView.scrollToPosition(items.size() - 1);
        }
    }

    public void removeUserCard(int position) {
        // position indexes items, including the divider and the fixed cards, not just user
        // pictures.
        items.remove(position);
        adapter.notifyDataSetChanged();
    }

    public int getUserSelectCardCount() {
        // Only USER_CUSTOM_PIC cards are counted; the result is 0 when the list has none.
        int count = 0;
        for (BaseVBItem item : items) {
            if (item.getType() == VBCardType.USER_CUSTOM_PIC) {
                count++;
            }
        }
        return count;
    }

    public void removeDivide() {
        Iterator<BaseVBItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getType() == VBCardType.DIVIDE_LINE) {
                // Removing through the iterator avoids a ConcurrentModificationException, and
                // removes every divider, not just the first.
                iterator.remove();
            }
        }
        adapter.notifyDataSetChanged();
    }

    private int dp(float value) {
        return DensityUtil.dip2px(activity, value);
    }

    public interface OnCardItemClickListener {
        void onItemClick(BaseVBItem item);

        void onRemove(int position, VBUserCustomCardModel item);

        void onSetComplete();
    }

    private class CardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            // Divider cards get view type 1 and all other cards get 0, so each layout below is
            // recycled only for its own kind of card.
            return items.get(position).getType() == VBCardType.DIVIDE_LINE ? 1 : 0;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Cards are built in code; for type 0 the picture must be child 0 and the label child
            // 1, because onBindViewHolder reads them by index.
            FrameLayout card = new FrameLayout(activity);
            RecyclerView.LayoutParams params;
            if (viewType == 1) {
                card.setBackgroundColor(activity.getResources().getColor(R.color.line));
                // A divider is a coloured bar 1dp wide and 48dp tall.
                params = new RecyclerView.LayoutParams(dp(1), dp(48));
            } else {
                // The 3dp padding leaves a 3dp border of the card's background around the picture,
                // which shows as the selection frame.
                card.setPadding(dp(3), dp(3), dp(3), dp(3));
                ImageView image = new ImageView(activity);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                card.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                TextView label = new TextView(activity);
                label.setTextColor(activity.getResources().getColor(R.color.white));
                label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                label.setGravity(Gravity.CENTER);
                card.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                params = new RecyclerView.LayoutParams(dp(64), dp(64));
            }
            params.setMargins(dp(6), dp(8), dp(6), dp(8));
            card.setLayoutParams(params);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the card.
            return new RecyclerView.ViewHolder(card) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            BaseVBItem item = items.get(position);
            if (item.getType() == VBCardType.DIVIDE_LINE) {
                // Dividers show nothing that depends on the item, so there is nothing to bind.
                return;
            }
            FrameLayout card = (FrameLayout) holder.itemView;
            ImageView image = (ImageView) card.getChildAt(0);
            TextView label = (TextView) card.getChildAt(1);
            boolean selected = item.getBgImageName() != null && item.getBgImageName().equals(selectedName);
            // A recycled card that was selected before is reset to transparent here.
            card.setBackgroundColor(selected ? activity.getResources().getColor(R.color.colorAccent) : Color.TRANSPARENT);
            // The "none" card shows a symbol, the add card shows "+", and picture cards show no
            // label.
            label.setText(item.getType() == VBCardType.NONE ? "\u2298" : item.getType() == VBCardType.ADD_MENU ? "+" : "");
            if (item.getType() == VBCardType.USER_CUSTOM_PIC) {
                // User pictures are loaded from their file path; shipped ones are loaded from the
                // app's assets, where the name already includes the folder.
                Glide.with(image).load(new File(item.getBgImagePath())).into(image);
            } else if (item.getType() == VBCardType.INNER_PIC) {
                Glide.with(image).load("file:///android_asset/" + item.getBgImageName()).into(image);
            } else {
                // Clearing the pending load stops a recycled card from showing an earlier picture
                // that arrives late.
                Glide.with(image).clear(image);
                image.setImageDrawable(null);
            }
            // Listeners are set again on each bind because a recycled card would otherwise still
            // report the item it showed before.
            card.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            });
            card.setOnLongClickListener(v -> {
                // Returning false leaves the long press unconsumed for cards that cannot be
                // removed.
                if (listener == null || item.getType() != VBCardType.USER_CUSTOM_PIC) {
                    return false;
                }
                // The holder's current adapter position is read when the press happens, rather
                // than the position captured at bind time.
                listener.onRemove(holder.getAdapterPosition(), (VBUserCustomCardModel) item);
                return true;
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
