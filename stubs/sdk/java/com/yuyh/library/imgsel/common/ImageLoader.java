// Stand-in for imgsel's ImageLoader (com.yuyh.library.imgsel): the app's way of showing a picture in the picker.
package com.yuyh.library.imgsel.common;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Context context, String path, ImageView imageView);
}
