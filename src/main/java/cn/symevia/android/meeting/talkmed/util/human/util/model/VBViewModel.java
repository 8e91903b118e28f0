/*
 * Assembles the background picker's card list and publishes it through LiveData. loadCardItems
 * adds, in this order, the "none" card, one card for each shipped picture sorted by name, and the
 * add card. When the user picture folder holds files, it then adds a divider and one card per file
 * sorted by path. The list is handed over with postValue, so loading can run off the main thread
 * and observers receive the list later on the main thread.
 */
package cn.symevia.android.meeting.talkmed.util.human.util.model;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import cn.symevia.android.meeting.talkmed.util.human.util.PictureUtil;
import cn.symevia.android.meeting.talkmed.util.human.util.vb.VBConfRecord;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The picker's cards: "none", the pictures shipped under assets/vb, the add card, then a divider
 * and the user's own pictures (oldest first) when there are any.
 */
public class VBViewModel extends AndroidViewModel {
    private static final String TAG = "VBViewModel";
    private final MutableLiveData<List<BaseVBItem>> cardItems = new MutableLiveData<>();

    public VBViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<List<BaseVBItem>> getBaseCardItemLiveData() {
        return cardItems;
    }

    public void loadCardItems(Context context) {
        List<BaseVBItem> items = new ArrayList<>();
        items.add(new BaseVBItem(VBCardType.NONE, VBConfRecord.NONE, null));
        try {
            // If listing the assets fails, the error is only logged and the list keeps just the
            // "none" and add cards.
            String[] inner = context.getAssets().list(VBConfRecord.INNER_DIR);
            if (inner != null) {
                Arrays.sort(inner);
                for (String name : inner) {
                    // The folder prefix makes the name a full asset path, which both asset loading
                    // and the picker's asset URL expect.
                    items.add(new BaseVBItem(VBCardType.INNER_PIC, VBConfRecord.INNER_DIR + "/" + name, null));
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "list " + VBConfRecord.INNER_DIR, e);
        }
        items.add(new BaseVBItem(VBCardType.ADD_MENU, "", null));
        // getVBImageSavePath creates the folder if it is missing; listFiles can still return null,
        // and that case adds no divider.
        File[] own = new File(PictureUtil.getVBImageSavePath(context)).listFiles();
        if (own != null && own.length > 0) {
            // File order compares paths; names of the form vb_ plus milliseconds, with equal digit
            // counts, sort by time, e.g. vb_1700000000000.jpg comes before vb_1700000005000.jpg.
            Arrays.sort(own);
            items.add(createDivideLineCardItem());
            for (File file : own) {
                items.add(createUserCardItem(file.getAbsolutePath()));
            }
        }
        // postValue rather than setValue, so the method may run on a worker thread.
        cardItems.postValue(items);
    }

    public BaseVBItem createUserCardItem(String path) {
        return new VBUserCustomCardModel(path);
    }

    public BaseVBItem createDivideLineCardItem() {
        return new BaseVBItem(VBCardType.DIVIDE_LINE, "", null);
    }
}
