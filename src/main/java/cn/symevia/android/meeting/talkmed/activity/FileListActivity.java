/*
 * Shows one or two FragmentFileList pages in a tabbed ViewPager. From there the user can search
 * the visible page, return the selected file ids, and upload ppt, pptx or pdf files picked in
 * NormalFilePickActivity or received through an ACTION_VIEW intent. Intent extras read in onCreate
 * decide the pages (isUpdate adds a page at index 0) and whether the confirm button shows. Uploads
 * run one at a time: onActivityResult fills mQueue, uploadfile sends one multipart part through
 * GetFilePresenter, and onUploadFileSuccess takes the next file until the queue is empty, then
 * refreshes the current page. A "msg_update_file_list" EventBus message reloads every page.
 */
package cn.symevia.android.meeting.talkmed.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.symevia.android.meeting.talkmed.MyApp;
import cn.symevia.android.meeting.talkmed.R;
import cn.symevia.android.meeting.talkmed.adapter.BaseFragmentPagerAdapter;
import cn.symevia.android.meeting.talkmed.bean.FileListBean;
import cn.symevia.android.meeting.talkmed.bean.UploadFileBean;
import cn.symevia.android.meeting.talkmed.contract.IFileContract;
import cn.symevia.android.meeting.talkmed.event.MessageEvent;
import cn.symevia.android.meeting.talkmed.filepicker.NormalFilePickActivity;
import cn.symevia.android.meeting.talkmed.filepicker.entity.NormalFile;
import cn.symevia.android.meeting.talkmed.fragment.FragmentFileList;
import cn.symevia.android.meeting.talkmed.presenters.GetFilePresenter;
import cn.symevia.android.meeting.talkmed.util.DialogUtil;
import cn.symevia.android.meeting.talkmed.util.ToastUtils;

import com.google.android.material.tabs.TabLayout;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

public class FileListActivity extends FragmentActivity implements IFileContract.View {

    private static final String KEY_IS_FOR_MOVE = "key_is_for_move";
    private static final String TAG = "FileListActivity";
    private static final String KEY_DIR_NAME = "Key_dir_name";
    private static final String KEY_IS_FOR_DIR = "key_is_for_dir";
    @BindView(R.id.base_toolbar)
    CommonTitleBar baseToolbar;
    @BindView(R.id.rl_tab)
    RelativeLayout rlTab;
    @BindView(R.id.tab)
    TabLayout tabLayout;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.search_view)
    SearchView searchView;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;
    @BindView(R.id.pb_loading)
    ProgressBar pbLoading;
    /**
     * Pages in tab order. Index 0 is the isUpdate page when that flag is set, otherwise the page
     * that is always present.
     */
    List<Fragment> fragments = new ArrayList<>();
    /**
     * Overwritten in initFragment with fragments.get(0) and then with each selected page. The
     * instance created here is never placed in the pager.
     */
    FragmentFileList mCurrentFragment = new FragmentFileList();
    private List<String> titles = new ArrayList<>();
    /**
     * Built when the field is initialised, with this activity as view, so every upload and list
     * callback arrives here.
     */
    private GetFilePresenter getFilePresenter = new GetFilePresenter(this);
    private String room_id;
    private boolean isUpdate;
    private boolean isDelete;
    private boolean isCheck;
    /**
     * Null when the caller omits the extra. Each page receives it unchanged.
     */
    private ArrayList<Integer> fileIds;
    DialogUtil dialogUtil =new DialogUtil();

    /**
     * Extra String 目录名
     */
    String mDirName;

    /**
     * Extra boolean 是否是为了移动文件
     */
    boolean mIsForMove;

    /**
     * Boolean 是否是为了跳转目录
     */
    boolean mIsForDir;

    /**
     * Files still waiting to upload. Each file is polled off before its upload starts, so the
     * queue never holds the file in flight.
     */
    Queue<NormalFile> mQueue;
    int mQueueSize;
    /**
     * Set once a shared file arrives. From then on onStop finishes the activity.
     */
    boolean isForSharedFileUpload;

    /**
     * A new dialog is created for every upload, and this field holds only the latest one.
     */
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_list);
        ButterKnife.bind(this);
        // Needed for subscribeMyEvent; paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        mDirName = getIntent().getStringExtra(KEY_DIR_NAME);
        mIsForMove = getIntent().getBooleanExtra(KEY_IS_FOR_MOVE, false);
        mIsForDir = getIntent().getBooleanExtra(KEY_IS_FOR_DIR, false);
        isUpdate = getIntent().getBooleanExtra("isUpdate", false);
        isDelete = getIntent().getBooleanExtra("isDelete", false);
        isCheck = getIntent().getBooleanExtra("isCheck", false);
        room_id = getIntent().getStringExtra("room_id");
        fileIds = getIntent().getIntegerArrayListExtra("fileIds");
        // The order of titles must match the fragment order in initFragment: the meeting tab
        // comes first, and only when isUpdate is set.
        if (isUpdate) {
            titles.add(getResources().getString(R.string.meeting_information));
        }
        titles.add(getResources().getString(R.string.information_bank));
        // With isDelete set, the confirm button is hidden, so the selection result in
        // onViewClicked cannot be sent.
        if (isDelete){
            tvConfirm.setVisibility(View.GONE);
        }
        // Both calls read titles, so titles must be complete first.
        initView();
        initFragment();

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // Only ACTION_VIEW launches that carry a MIME type count as an incoming shared file; other
        // launches skip this block.
        if (Intent.ACTION_VIEW.equals(action) && type != null) {

            Log.e(TAG, "type:" + type);

            Uri uri = intent.getData();
            String path = uri.getPath();
            // On N and later, a leading "/external" is replaced by the external storage root. For
            // example, "/external/Download/a.pdf" becomes the root followed by "/Download/a.pdf".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && path.startsWith("/external")) {
                path = Environment.getExternalStorageDirectory().getAbsolutePath() + path.substring("/external".length());
            }

            Log.e(TAG, "uri:" + uri);
            Log.e(TAG, "path:" + path);

            isForSharedFileUpload = true;
            // Copied to a final local so the dialog's anonymous listener can capture it.
            final String finalPath = path;
            // Only these three MIME types show the confirm dialog. Other types still set
            // isForSharedFileUpload but offer no upload.
            switch (type) {
                case "application/vnd.openxmlformats-officedocument.presentationml.presentation":   //pptx
                case "application/vnd.ms-powerpoint":   //ppt
                case "application/pdf":   //pdf

                    new AlertDialog.Builder(FileListActivity.this, R.style.Theme_AppCompat_Dialog)
                            .setTitle("温馨提示")
                            .setMessage("您确定要上传 《" + uri.getLastPathSegment() + "》 到资料库吗？")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    File sharedFile = new File(finalPath);
                                    // A file that resolves inside the app's own data directories
                                    // is not uploaded, and the dialog just closes.
                                    if (!isAppPrivateFile(sharedFile)) {
                                        uploadfile(sharedFile, uri.getLastPathSegment());
                                    }
                                    dialog.dismiss();
                                }
                            }).show();

                    break;
            }
        }

        baseToolbar.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                // The right button is visible only on position 1, or when there is a single page
                // (see initFragment).
                switch (action) {
                    case CommonTitleBar.ACTION_LEFT_BUTTON:
                        finish();
                        break;
                    case CommonTitleBar.ACTION_RIGHT_BUTTON:
                        //上传文件
                        startPickFile();
                        break;
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeMyEvent(MessageEvent event) {
        // Every page is cast to FragmentFileList and reloaded, not just the current one.
        if (event.getMessage().equals("msg_update_file_list")) {
            for (Fragment fragment : fragments) {
                ((FragmentFileList)fragment).updateFileList();
            }
        }
    }

    private void initFragment() {
        // The first argument is 0 for the page added only with isUpdate and 1 for the page that is
        // always added.
        if (isUpdate)
            fragments.add(FragmentFileList.newInstance(0, room_id, fileIds,isDelete,isCheck));
        fragments.add(FragmentFileList.newInstance(1, room_id, fileIds,isDelete,isCheck));
        // The current page starts at index 0. Search and confirm act on it until onPageSelected
        // fires.
        mCurrentFragment = (FragmentFileList) fragments.get(0);
        BaseFragmentPagerAdapter pagerAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewpager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewpager);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrentFragment = (FragmentFileList) pagerAdapter.getItem(position);
                // With two pages, position 1 is the always-present page, and the upload button
                // shows only there.
                if (position == 1) {
                    baseToolbar.getRightImageButton().setVisibility(View.VISIBLE);
                } else {
                    baseToolbar.getRightImageButton().setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Hidden at first because index 0 is selected. With a single page, onPageSelected never
        // fires, so the tabs are hidden and the button is shown directly.
        baseToolbar.getRightImageButton().setVisibility(View.GONE);
        if (fragments.size() <= 1) {
            rlTab.setVisibility(View.GONE);
            baseToolbar.getRightImageButton().setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.tv_confirm)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_confirm:
                Intent intent = new Intent();
                // Returns result code 1, not RESULT_OK (-1), so callers must test for 1 to read
                // "fileIds".
                intent.putIntegerArrayListExtra("fileIds", mCurrentFragment.getSelectIds());
                setResult(1,intent);
                finish();
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A shared-file launch finishes as soon as the activity stops being visible, for example
        // when the user switches away during the dialog or the upload.
        if (isForSharedFileUpload) {
            Log.e(TAG, "onStop isForSharedFileUpload finish()");
            finish();
        }
    }

    @Override
    public void onDeleteUserFileSuccess() {
    }

    @Override
    public void onDeleteUserFileFailed(String msg) {

    }

    @Override
    public void onGetFileListSuccess(FileListBean bean) {

    }

    @Override
    public void onGetFileListFailed(String msg) {
        ToastUtils.showShort(msg);
    }


    private boolean isAppPrivateFile(File file) {
        try {
            // Canonical paths resolve ".." and symbolic links, so a path is compared by its real
            // location.
            String filePath = file.getCanonicalPath();
            String[] dataDirs = {getApplicationInfo().dataDir,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? getApplicationInfo().deviceProtectedDataDir : null};
            for (String dir : dataDirs) {
                if (dir == null) {
                    continue;
                }
                String base = new File(dir).getCanonicalPath();
                // The separator prevents prefix matches on sibling folders. With base
                // "/data/user/0/com.x", the path "/data/user/0/com.x2/f" does not match.
                if (filePath.equals(base) || filePath.startsWith(base + File.separator)) {
                    return true;
                }
            }
            return false;
        } catch (IOException e) {
            // A path that cannot be resolved is treated as private, so it is not uploaded.
            return true;
        }
    }

    private void uploadfile(File file, String name) {

        String[] permissions = new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Without both storage permissions it only shows a toast. No request starts, and the
        // remaining queued files stay in mQueue.
        if (!EasyPermissions.hasPermissions(MyApp.getContext(), permissions)) {

            ToastUtils.showShort("需要访问文件权限，请先允许");

            return;
        }


        loadingDialog = dialogUtil.createLoadingDialog(this, getResources().getString(R.string.uploading));
        loadingDialog.show();

        // The file is sent as application/octet-stream under form field "file", and the part's
        // filename comes from file.getName().
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        // The result arrives later in onUploadFileSuccess or onUploadFileFailed. Only the success
        // callback starts the next queued file.
        getFilePresenter.uploadFile(part);
    }

    @Override
    public void onUploadFileFailed(String msg) {
        // On failure only the dialog closes; no further queued file is started from here.
        loadingDialog.dismiss();
    }

    @Override
    public void onUploadFileSuccess(UploadFileBean uploadFileBean) {

        loadingDialog.dismiss();

        // The refresh happens once, after the last file. With three picked files: onActivityResult
        // uploads file 1 and leaves 2 queued, each success polls the next, and the third success
        // finds the queue empty and refreshes.
        if (mQueue == null || mQueue.isEmpty()) {
            mCurrentFragment.onRefreshData();
        }

        if (mQueue == null || mQueue.isEmpty()) {
            return;
        }

        NormalFile normalFile = mQueue.poll();
        if (normalFile != null) {
            Log.e(TAG, "UPLOADFILE normalFile.getPath()" + normalFile.getPath());

            uploadfile(new File(normalFile.getPath()), normalFile.getName());
        }
    }

    private void initView() {

        for (String tabName : titles) {
            tabLayout.addTab(tabLayout.newTab().setText(tabName));
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Keeps the search field expanded instead of showing only an icon.
        searchView.setIconifiedByDefault(false);
        searchView.setSubmitButtonEnabled(false);  //去掉搜索提交按钮
        SearchView.SearchAutoComplete autoComplete = searchView.findViewById(R.id.search_src_text);
        autoComplete.setTextSize(14f);
        // Searching happens only on submit and targets the current page. Returning false on text
        // change leaves default handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                //点击提交按钮进行操作，搜索：
                mCurrentFragment.getFilelist(s);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void startPickFile() {
        Intent intent = new Intent(this, NormalFilePickActivity.class);
        // Allows up to 9 files, filtered to these suffixes. Request code 1024 is matched in
        // onActivityResult.
        intent.putExtra("max_number", 9);
        String[] suffix = new String[]{"ppt", "pptx", "pdf"};
        intent.putExtra("Suffix", suffix);
        startActivityForResult(intent, 1024);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1024 && resultCode == RESULT_OK) {
            List<NormalFile> list = data.getParcelableArrayListExtra("ResultPickFILE");

            // The picked list is copied into a queue, and mQueueSize keeps the count at the start
            // of the batch.
            mQueue = new LinkedList<>(list);
            mQueueSize = mQueue.size();

            Log.e(TAG, "mQueue size:" + mQueue.size());
            // The first file is removed before its upload, so the queue holds only pending files.
            NormalFile normalFile = mQueue.poll();

            if (normalFile != null) {
                Log.e(TAG, "normalFile.getPath()" + normalFile.getPath());

                uploadfile(new File(normalFile.getPath()), normalFile.getName());
            }
        }
    }


}
