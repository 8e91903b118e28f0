/*
 * Pages through PrintBean images, giving each page an ImageDetailFragment built from the item's
 * image path. Each getItem also asks Glide to preload the next image into its disk cache, so the
 * neighbouring page opens faster.
 */
package cn.symevia.android.meeting.talkmed.adapter;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import cn.symevia.android.meeting.talkmed.bean.PrintBean;
import cn.symevia.android.meeting.talkmed.fragment.ImageDetailFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class ImagePagerAdapter extends FragmentStatePagerAdapter {
    private static final String TAG = "ImagePagerAdapter";
    private Context mContext;
    public List<PrintBean> fileList;

    public ImagePagerAdapter(Context context, FragmentManager fm, List<PrintBean> fileList) {
        super(fm);
        this.mContext = context;
        this.fileList = fileList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return fileList == null ? 0 : fileList.size();
    }

    @Override
    public Fragment getItem(int position) {
        String url = fileList.get(position).getImg_path();
        // 预加载下一张图片
        if (position + 1 <= fileList.size() - 1) {
            final PrintBean image = fileList.get(position + 1);
            Log.e(TAG, "preload :" + image.getImg_path());
            Glide
                    .with(mContext)
                    .load(image.getImg_path())
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .preload();
        }
        return ImageDetailFragment.newInstance(url);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so
        // changes to fileList show up.
        return POSITION_NONE;
    }
}
