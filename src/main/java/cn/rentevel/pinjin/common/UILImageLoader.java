/*
 * Adapts GalleryFinal's image-loader interface to Universal Image Loader, so the picker draws
 * local files through the one shared ImageLoader instance.
 */
package cn.rentevel.pinjin.common;

import android.app.Activity;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

/**
 * 图片选择器用 Universal Image Loader 显示本地图片
 */
public class UILImageLoader implements cn.finalteam.galleryfinal.ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        ImageLoader.getInstance().displayImage("file://" + path, imageView, new ImageSize(width, height));
    }
}
