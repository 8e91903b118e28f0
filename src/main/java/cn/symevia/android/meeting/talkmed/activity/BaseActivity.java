/*
 * Base activity that, on creation, checks camera, storage, phone-state and audio permissions
 * through EasyPermissions. If any is missing it asks for all of them with request code 100. The
 * system's answer is passed to EasyPermissions, which calls onPermissionsGranted or
 * onPermissionsDenied. The annotated requestPermissions runs again once all are granted.
 */
package cn.symevia.android.meeting.talkmed.activity;

import android.Manifest;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import cn.symevia.android.meeting.talkmed.util.ToastUtils;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class BaseActivity extends FragmentActivity implements EasyPermissions.PermissionCallbacks {
    private static final int REQUEST_PERMISSIONS = 100;

    /**
     * Only ever set to true, either when all permissions are already held or on a grant callback.
     * A denial never resets it.
     */
    protected boolean isHavePermission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        Log.i("dana", "onRequestPermissionsResult");
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        isHavePermission = true;
        Log.e("dana","取得权限");
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only shows a short toast; isHavePermission keeps whatever value it had.
        ToastUtils.showShort("您拒绝了相关权限,无法正常直播");
    }

    /**
     * EasyPermissions reruns this method when request 100 ends with every permission granted. The
     * check then passes, and the else branch sets the flag.
     */
    @AfterPermissionGranted(REQUEST_PERMISSIONS)
    private void requestPermissions() {
        String[] perms = {
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.MODIFY_AUDIO_SETTINGS
        };
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, "没有申请直播权限", REQUEST_PERMISSIONS, perms);
        }else {
            isHavePermission = true;
        }
    }
}
