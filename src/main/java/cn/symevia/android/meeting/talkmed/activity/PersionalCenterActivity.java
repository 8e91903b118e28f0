/*
 * Shows the user's stored profile and lets them change the avatar, open the file library, edit
 * nickname and company, and log out. Profile values are read from SharePreferenceUtils on each
 * resume. The avatar change runs in this order: permission check, then the image picker (request
 * 100), then an upload through UploadImagePresenter, then an update through
 * UpdateUserInfoPresenter, and finally storing and redrawing the new URL. Logout goes through
 * LoginPresenter, then clears the stored login, posts "msg_logout" and finishes.
 */
package cn.symevia.android.meeting.talkmed.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.symevia.android.meeting.talkmed.R;
import cn.symevia.android.meeting.talkmed.bean.LoginBean;
import cn.symevia.android.meeting.talkmed.bean.UploadImageBean;
import cn.symevia.android.meeting.talkmed.bean.UserInfo;
import cn.symevia.android.meeting.talkmed.bean.VerifyCodeImageBean;
import cn.symevia.android.meeting.talkmed.contract.ILoginContract;
import cn.symevia.android.meeting.talkmed.contract.IUpdateUserInfoContract;
import cn.symevia.android.meeting.talkmed.contract.IUploadImageContract;
import cn.symevia.android.meeting.talkmed.event.MessageEvent;
import cn.symevia.android.meeting.talkmed.http.SharePreferenceUtils;
import cn.symevia.android.meeting.talkmed.presenters.LoginPresenter;
import cn.symevia.android.meeting.talkmed.presenters.UpdateUserInfoPresenter;
import cn.symevia.android.meeting.talkmed.presenters.UploadImagePresenter;
import cn.symevia.android.meeting.talkmed.util.HeaderUtil;
import cn.symevia.android.meeting.talkmed.util.LoginPreferenceUtils;
import cn.symevia.android.meeting.talkmed.util.ToastUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.wuhenzhizao.titlebar.statusbar.StatusBarUtils;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.config.ISListConfig;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * description : 个人信息界面
 */

public class PersionalCenterActivity extends Activity implements ILoginContract.View, IUpdateUserInfoContract.View, IUploadImageContract.View {

  /**
   * The key-value store that initData reads. onUpdateUserInfoSuccess writes the new avatar URL
   * here.
   */
  private SharePreferenceUtils sharePreferenceUtils = new SharePreferenceUtils();

  private static final int REQUEST_PERMISSIONS = 100;
  @BindView(R.id.ll_company)
  LinearLayout llCompany;
  @BindView(R.id.tv_company)
  TextView tvCompany;
  @BindView(R.id.tv_avatar)
  TextView tvAvatar;
  @BindView(R.id.iv_avatar)
  ImageView ivAvatar;
  @BindView(R.id.tv_nickname)
  TextView tvNickname;
  @BindView(R.id.tv_phone_number)
  TextView tvPhoneNumber;
  @BindView(R.id.tv_email)
  TextView tvEmail;
  @BindView(R.id.title_bar)
  CommonTitleBar commonTitleBar;

  /**
   * The presenters receive this activity as their view and report back through the contract
   * callbacks below.
   */
  LoginPresenter loginPresenter = new LoginPresenter(this);
  UpdateUserInfoPresenter updateUserInfoPresenter = new UpdateUserInfoPresenter(this);
  UploadImagePresenter uploadImagePresenter = new UploadImagePresenter(this);

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_personal_center);
    ButterKnife.bind(this);
    StatusBarUtils.setDarkMode(getWindow());
    //监听关闭按钮
    commonTitleBar.setListener(new CommonTitleBar.OnTitleBarListener() {
      @Override
      public void onClicked(View v, int action, String extra) {
        //左边区域
        if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
          finish();
        }
      }
    });
  }

  @Override
  protected void onResume() {
    super.onResume();
    //显示用户信息
    initData();
  }

  private void initData() {
    String avatar = (String) sharePreferenceUtils.get("avatar", "");
    String phoneNumber = (String) sharePreferenceUtils.get("mobile", "");
    String nickName = (String) sharePreferenceUtils.get("nickname", "");
    String email = (String) sharePreferenceUtils.get("email", "");
    // The stored value is cast to int, and the default is 0 when no uasid is stored.
    int uasid = (int) sharePreferenceUtils.get("uasid", 0);
    String company_name = (String) sharePreferenceUtils.get("company", "");

    // An empty stored value leaves the layout's existing text in place.
    if (!TextUtils.isEmpty(nickName))
      tvNickname.setText(nickName);
    // With an avatar URL, Glide draws a circle-cropped image. The logo shows while the image loads
    // and if loading fails.
    if (!TextUtils.isEmpty(avatar)) {
      tvAvatar.setVisibility(View.GONE);
      ivAvatar.setVisibility(View.VISIBLE);
      Glide.with(this).load(avatar)//图片地址
              .placeholder(R.mipmap.logo)//加载完成之前，要显示的图片
              .error(R.mipmap.logo)//加载失败的时候要显示的图片
              .apply(RequestOptions.bitmapTransform(new CircleCrop()))//圆形
              .into(ivAvatar);
    } else {
      tvAvatar.setVisibility(View.VISIBLE);
      ivAvatar.setVisibility(View.GONE);

      // Without an avatar, a letter avatar shows the nickname's first character. For example,
      // "Lee" shows "L".
      if (!TextUtils.isEmpty(nickName))
        tvAvatar.setText(nickName.substring(0, 1));
      //根据uasid获取头像背景
      int headBg = HeaderUtil.getHeadBg(uasid + "");
      tvAvatar.setBackgroundResource(headBg);
    }
    if (!TextUtils.isEmpty(email))
      tvEmail.setText(email);
    if (!TextUtils.isEmpty(phoneNumber))
      tvPhoneNumber.setText(phoneNumber);
    if (!TextUtils.isEmpty(company_name)) {
      llCompany.setVisibility(View.VISIBLE);
      tvCompany.setText(company_name);
    } else {
      llCompany.setVisibility(View.GONE);
    }

    //设置图片加载器
    ISNav.getInstance().init(new com.yuyh.library.imgsel.common.ImageLoader() {
      @Override
      public void displayImage(Context context, String path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
      }
    });
  }

  @OnClick({R.id.ll_information_bank, R.id.ll_logout, R.id.tv_nickname, R.id.ll_company, R.id.ll_avatar, R.id.tv_email})
  public void onViewClicked(View view) {

    switch (view.getId()) {
      case R.id.ll_information_bank:
        //资料库
        Intent fileList = new Intent(PersionalCenterActivity.this,FileListActivity.class);
        fileList.putExtra("isUpdate",false);
        fileList.putExtra("isDelete",true);
        fileList.putExtra("isCheck",true);
        startActivityForResult(fileList,1);

        break;
      case R.id.ll_logout:
        //注销
        logout();
        break;
      case R.id.tv_nickname:
        //昵称
        UserInfoUpdateActivity.enter(this, getString(R.string.userinfoupdateactivity_title), tvNickname.getText().toString(),
                "nickname", 3, true);
        break;
      case R.id.ll_company:
        //单位
        Intent intent = new Intent(this, CompanyActivty.class);
        // Request code 2 is handled in onActivityResult, which shows the returned company.
        startActivityForResult(intent, 2);
        break;
      case R.id.ll_avatar:
        //头像
        requestPermissions();
        break;

    }
  }

  //选择图片
  private void choosePic() {

    // The picker is set for a single choice, cropped 1:1 to 200 by 200, with no camera cell.
    ISListConfig config = new ISListConfig.Builder()
            .multiSelect(false)//是否多选
            .rememberSelected(false)//多选时是否记住上次选择
            .btnBgColor(Color.GRAY)//完成按钮背景色
            .btnTextColor(Color.BLUE)//完成按钮文字颜色
            .statusBarColor(ContextCompat.getColor(this, R.color.colorAccent))//状态栏颜色
            .backResId(R.mipmap.back)
            .title(getResources().getString(R.string.image))//标题
            .titleColor(Color.WHITE)//标题文字颜色
            .titleBgColor(ContextCompat.getColor(this, R.color.colorAccent))//标题栏背景色
            .cropSize(1, 1, 200, 200)//图片裁剪尺寸
            .needCrop(true)//是否需要裁剪
            .needCamera(false)//第一格是否显示相机
            .maxNum(9)//最大可选图片数
            .build();

    // The 100 here is an activity-result code matched in onActivityResult. It is separate from the
    // permission request code, even though the value is the same.
    ISNav.getInstance().toListActivity(this, config, 100);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    //更新头像
    if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
      // The "result" extra lists the chosen paths. Each one is uploaded on its own, and a
      // single-choice picker gives one.
      for (String path : data.getStringArrayListExtra("result")) {
        uploadImage(path);
      }
      //更新单位
    } else if (requestCode == 2 && resultCode == RESULT_OK) {
      // The returned company is only shown, not stored. onActivityResult runs before onResume, and
      // initData then rewrites tvCompany from the store if a company is stored there.
      String company = data.getStringExtra("company");
      tvCompany.setText(company);
    }
  }

  //头像
  @AfterPermissionGranted(REQUEST_PERMISSIONS)
  private void requestPermissions() {
    String[] permissions;
    // All three permissions must be held. Otherwise the request shows the rationale, and a grant
    // reruns this method through the annotation, which then reaches choosePic.
    permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    if (!EasyPermissions.hasPermissions(this, permissions)) {
      EasyPermissions.requestPermissions(this, getString(R.string.md_storage_perm_error), REQUEST_PERMISSIONS, permissions);
    } else {
      choosePic();
    }
  }


  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    //交给EasyPermissions处理，授权后回调@AfterPermissionGranted方法
    EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
  }

  //注销
  private void logout() {
    loginPresenter.logout();
  }

  //上传头像
  private void uploadImage(String path) {
    // Sends the file as a multipart part named "file", with its own file name and an octet-stream
    // type.
    File file = new File(path);
    RequestBody requestFile =
            RequestBody.create(MediaType.parse("application/octet-stream"), file);
    MultipartBody.Part body =
            MultipartBody.Part.createFormData("file", file.getName(), requestFile);
    uploadImagePresenter.uploadImage(body);
  }

  /**
   * Apart from the two logout callbacks, the login contract's callbacks do nothing on this screen.
   */
  @Override
  public void getCodeFailed(String message) {

  }

  @Override
  public void getCodeSuccess() {

  }

  @Override
  public void getImageCodeFailed(String message) {

  }

  @Override
  public void getImageCodeSuccess(VerifyCodeImageBean verifyCodeImageBean) {

  }

  @Override
  public void machineLoginFailed(String message) {

  }

  @Override
  public void machineLoginSuccess(LoginBean loginBean) {

  }

  @Override
  public void onLoginCodeFailed(String message) {

  }

  @Override
  public void onLoginCodeSuccess(LoginBean loginBean) {

  }

  @Override
  public void onLoginFailed(String message) {

  }

  @Override
  public void onLoginLaunchTokenFailed(String message) {

  }

  @Override
  public void onLoginLaunchTokenSuccess(LoginBean loginBean) {

  }

  @Override
  public void onLoginSuccess(LoginBean loginBean) {

  }

  @Override
  public void onLogoutFailed(String message) {
    ToastUtils.showShort(message);
  }

  @Override
  public void onLogoutSuccess() {

    // The stored login is removed before the logout is broadcast and the screen closes.
    LoginPreferenceUtils.removeLoginBean();

    //注销成功，把页面finish掉
    EventBus.getDefault().post(new MessageEvent("msg_logout"));
    finish();

  }

  @Override
  public void onUploadImageFailed(String message) {
    ToastUtils.showShort(message);
  }

  @Override
  public void onUploadImageSuccess(UploadImageBean uploadImageBean) {
    // Passes only the uploaded image's URL as the avatar. The first argument is null.
    updateUserInfoPresenter.updateUserInfo(null, uploadImageBean.getUrl());
  }

  @Override
  public void onUpdateUserInfoSuccess(UserInfo userInfo) {

    // If the response has an empty avatar, nothing is stored, redrawn or broadcast.
    if (!TextUtils.isEmpty(userInfo.getAvatar())) {
      sharePreferenceUtils.put("avatar", userInfo.getAvatar());
      tvAvatar.setVisibility(View.GONE);
      ivAvatar.setVisibility(View.VISIBLE);
      Glide.with(this).load(userInfo.getAvatar())//图片地址
              .placeholder(R.mipmap.logo)//加载完成之前，要显示的图片
              .error(R.mipmap.logo)//加载失败的时候要显示的图片
              .apply(RequestOptions.bitmapTransform(new CircleCrop()))//圆形
              .into(ivAvatar);
      // Tells other screens that the user info changed, so they can refresh.
      EventBus.getDefault().post(new MessageEvent("user_info_update"));
    }
  }

  @Override
  public void onUpdateUserInfoFailed(String message) {
    ToastUtils.showShort(message);
  }

  @Override
  public void wxLoginFailed(String msg) {

  }

  @Override
  public void wxLoginSuccess(LoginBean loginBean) {

  }

}
