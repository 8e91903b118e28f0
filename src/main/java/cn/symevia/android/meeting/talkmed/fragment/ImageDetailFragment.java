/*
 * Shows one image from a URL in a zoomable view and posts a "msg_control" event when the photo is
 * tapped. newInstance stores the URL in the arguments, onCreate reads it, and onCreateView
 * inflates the layout and wraps the image view in a PhotoViewAttacher. onActivityCreated and
 * onResume each call updateImager, which loads the bitmap through Glide and refreshes the
 * attacher, so a first showing starts two loads. onDestroy unregisters from EventBus and cleans up
 * the attacher.
 */
package cn.symevia.android.meeting.talkmed.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import cn.symevia.android.meeting.talkmed.R;
import cn.symevia.android.meeting.talkmed.event.MessageEvent;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import org.greenrobot.eventbus.EventBus;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageDetailFragment extends Fragment {
    private static final String TAG = "ImageDetailFragment";
    private String mImageUrl;
    private ImageView mImageView;
    private ProgressBar progressBar;
    private PhotoViewAttacher mAttacher;

    /**
     * create an instance of imagedetailedfragment
     */
    public static ImageDetailFragment newInstance(String imageUrl) {
        final ImageDetailFragment f = new ImageDetailFragment();
        final Bundle args = new Bundle();
        args.putString("url", imageUrl);

        f.setArguments(args);

        return f;
    }

    /**
     * empty constructor
     */
    public ImageDetailFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Left null when the fragment has no arguments.
        mImageUrl = getArguments() != null ? getArguments().getString("url") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.teaching_publish_live_fileimage_detail_fragment, container, false);
        mImageView = v.findViewById(R.id.iv_image);
        // The attacher adds pinch zoom and pan to mImageView and must be told when its image
        // changes.
        mAttacher = new PhotoViewAttacher(mImageView);
        mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                // Receivers of "msg_control" decide what a tap does.
                EventBus.getDefault().post(new MessageEvent("msg_control"));
            }

            // not a callback of photoview 1.2.4, which reports taps on the photo only
            public void onOutsidePhotoTap() {
                EventBus.getDefault().post(new MessageEvent("msg_control"));
            }
        });
        progressBar = v.findViewById(R.id.loading);
        return v;
    }

    /**
     * Needs onCreateView to have run first, because it uses progressBar and mImageView. The
     * spinner is hidden when a bitmap arrives or the load fails.
     */
    public void updateImager(String imageUrl) {
        Log.e(TAG, "ImagePagerAdapterpath:" + imageUrl);
        progressBar.setVisibility(View.VISIBLE);
        // Loading into a SimpleTarget lets the code set the bitmap itself and then refresh the
        // attacher; dontAnimate shows it without a transition.
        Glide.with(getContext()).asBitmap().load(imageUrl).dontAnimate().into(new SimpleTarget<Bitmap>() {


            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                progressBar.setVisibility(View.GONE);
                mImageView.setImageBitmap(resource);
                if (mAttacher != null) {
                    // update makes the attacher rework its scaling for the new bitmap's size.
                    mAttacher.update();
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First load, once the view from onCreateView exists.
        updateImager(mImageUrl);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume");
        // Loads again on every resume, including the one right after onActivityCreated.
        updateImager(mImageUrl);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // mAttacher is set in onCreateView; cleanup releases its hold on the image view.
        mAttacher.cleanup();
    }
}
