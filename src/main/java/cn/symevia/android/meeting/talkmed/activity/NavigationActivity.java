/*
 * Shows a four-page guide banner with buttons for settings, fast join and login. It closes itself
 * once a login message arrives through EventBus. onCreate inflates and binds the layout, then
 * registers for events and builds the pages. onDestroy unregisters. Each button starts a different
 * activity.
 */
package cn.symevia.android.meeting.talkmed.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.symevia.android.meeting.talkmed.R;
import cn.symevia.android.meeting.talkmed.event.MessageEvent;
import cn.symevia.android.meeting.talkmed.util.DensityUtil;

import com.wuhenzhizao.titlebar.statusbar.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NavigationActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_navigation);
    // Binding must follow setContentView, because the click bindings for onViewClicked look up
    // views in the inflated layout.
    ButterKnife.bind(this);
    StatusBarUtils.setDarkMode(getWindow());
    //注册事件
    EventBus.getDefault().register(this);
    initNavigationPager();
  }


  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Unregistering keeps EventBus from delivering events to, and holding, a destroyed activity.
    EventBus.getDefault().unregister(this);
  }

/*
高宽比小于1.8的屏幕，将图片控件的宽高比设为0.87
 */

  private void initNavigationPager() {
    BGABanner banner = findViewById(R.id.banner_guide_content);

    //加载导航页的内容
    List<View> views = new ArrayList<>();
    // The pages are inflated without a parent. The banner receives them as a list in this order,
    // from one to four.
    views.add(View.inflate(this, R.layout.item_navigation_one, null));
    views.add(View.inflate(this, R.layout.item_navigation_two, null));
    views.add(View.inflate(this, R.layout.item_navigation_three, null));
    views.add(View.inflate(this, R.layout.item_navigation_four, null));

    banner.setData(views);


    float height = DensityUtil.getHeightInPx(this);
    float width = DensityUtil.getWidthInPx(this);
    Log.i("rowan", height + "^^^^^^^" + width);
    // This compares the height-to-width ratio. For example, 1920/1080 is about 1.78, which is
    // below 1.8, so the banner's aspect ratio becomes 0.87. For 2340/1080, about 2.17, the banner
    // keeps its default ratio.
    if (height / width < 1.8) {
      banner.setAspectRatio((float) 0.87);
    }

  }

  @OnClick({R.id.iv_set, R.id.tv_fast_join, R.id.tv_login})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.iv_set:
        startActivity(new Intent(this, SetActivity.class));
        break;
        case R.id.tv_fast_join:
          startActivity(new Intent(this, FastJoinActivity.class));
          break;
      case R.id.tv_login:
        startActivity(new Intent(this, LoginActivity.class));
        break;
    }
  }

  //订阅方法，当接收到事件的时候，会调用该方法
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void subscribeMyEvent(MessageEvent event) {

    // Only the "msg_login" message closes this screen. Any other message is ignored.
    if (event.getMessage().equals("msg_login")) {
      finish();
    }
  }
}
