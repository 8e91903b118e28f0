/*
 * Shows the loader's files as a list of names in multiple-choice mode and keeps the checked count
 * at or under the limit. The list is filled by onResult after FileFilter.getFiles is called with
 * this activity as the callback. The done button label tracks the count as "(checked/max)".
 */
package cn.symevia.android.meeting.talkmed.filepicker;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.symevia.android.meeting.talkmed.R;
import cn.symevia.android.meeting.talkmed.filepicker.entity.NormalFile;
import cn.symevia.android.meeting.talkmed.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the device's files with the suffixes in the "Suffix" extra and lets the user check up to
 * "max_number" of them. Confirming returns RESULT_OK with the checked files in "ResultPickFILE".
 */
public class NormalFilePickActivity extends FragmentActivity implements FilterResultCallback<NormalFile> {

    private ListView lvFile;
    private TextView tvDone;
    private int maxNumber;
    /**
     * files and names are parallel: index i in the list view is files.get(i). onResult refills
     * both together.
     */
    private List<NormalFile> files = new ArrayList<>();
    private List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_file_pick);
        lvFile = findViewById(R.id.lv_file);
        tvDone = findViewById(R.id.tv_done);
        // With no extra, the limit is 1.
        maxNumber = getIntent().getIntExtra("max_number", 1);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names);
        lvFile.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        lvFile.setAdapter(adapter);
        lvFile.setOnItemClickListener((parent, view, position, id) -> {
            // The list view has already toggled the item when this runs. With max 2, checking a
            // third item gives 3 > 2, so that item is unchecked again.
            if (lvFile.getCheckedItemCount() > maxNumber) {
                lvFile.setItemChecked(position, false);
                ToastUtils.showShort(getString(R.string.file_pick_max, maxNumber));
            }
            updateDone();
        });
        tvDone.setOnClickListener(v -> {
            ArrayList<NormalFile> picked = new ArrayList<>();
            SparseBooleanArray checked = lvFile.getCheckedItemPositions();
            // Checked positions map to the same indices in files. Each picked file is marked
            // selected before it is returned.
            for (int i = 0; i < files.size(); i++) {
                if (checked.get(i)) {
                    files.get(i).setSelected(true);
                    picked.add(files.get(i));
                }
            }
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("ResultPickFILE", picked);
            setResult(RESULT_OK, intent);
            finish();
        });
        updateDone();
        FileFilter.getFiles(this, this, getIntent().getStringArrayExtra("Suffix"));
    }

    private void updateDone() {
        tvDone.setText(getString(R.string.confirm) + "(" + lvFile.getCheckedItemCount() + "/" + maxNumber + ")");
    }

    @Override
    public void onResult(List<NormalFile> result) {
        files.clear();
        files.addAll(result);
        names.clear();
        for (NormalFile file : result) {
            names.add(file.getName());
        }
        // Old checks refer to positions in the previous list, so they are cleared before the new
        // data shows.
        lvFile.clearChoices();
        adapter.notifyDataSetChanged();
        updateDone();
    }
}
