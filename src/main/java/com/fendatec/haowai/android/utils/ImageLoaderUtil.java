/*
 * Wraps the shared Universal Image Loader instance to read images from its disk cache and to start
 * downloads. loadImage stores the caller's listener in a field. The single ImageLoadingListener
 * built with each instance forwards failure and completion to whatever listener that field holds
 * when the callback fires. A later loadImage or setOnImageLoaderListner on the same instance
 * therefore redirects callbacks for loads already in flight.
 */
package com.fendatec.haowai.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

public class ImageLoaderUtil {
    /**
     * Static, so every instance shares one loader and its caches.
     */
    private static ImageLoader imageLoader = ImageLoader.getInstance();
    private Context mContext;
    private OnImageLoaderListner onImageLoaderListner;

    public ImageLoaderUtil(Context context) {
        mContext = context;
    }

    /**
     * @param imageurl 图片的url
     * @param options  图片加载器的配置信息
     * @param listner  图片接口回调
     */
    public void loadImage(String imageurl, final DisplayImageOptions options, final OnImageLoaderListner listner) {
        // Set before the load starts, since the forwarding listener reads this field when the
        // loader's callbacks arrive.
        this.onImageLoaderListner = listner;
        Log.e("api", "2" + imageurl);
        imageLoader.loadImage(imageurl, options, imageLoadingListener);
    }

    /**
     * 获取图片，磁盘缓存中没有时返回null（调用者再去下载）
     *
     * @param imageurl 图片的url
     */
    public Drawable getImage(String imageurl) {
        Drawable drawable = null;
        // Looks up the file the disk cache would use for this URL; it may not exist yet.
        File file = imageLoader.getDiscCache().get(imageurl);
        if (file.exists()) {
            drawable = Drawable.createFromPath(file.getPath());
        }
        // A missing or undecodable cache file gives null, so ImageGetter starts the download.
        return drawable;
    }

    /**
     * 图片加载接口
     */
    public interface OnImageLoaderListner {
        /**
         * 加载中
         */
        public void onLoading();

        /**
         * 图片加载失败调用
         *
         * @param imageUri  图片的url
         * @param view      view
         * @param failReason 加载失败的原因的信息
         */
        public void onLoadFailure(String imageUri, View view, FailReason failReason);

        /**
         * 图片加载完成后的调用
         *
         * @param imageUri    图片的url
         * @param view        view
         * @param loadedImage 图片Bitmap的信息
         */
        public void onLoadComplete(String imageUri, View view, Bitmap loadedImage);

    }

    //图片加载侦听器
    ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
        // Start and cancel events are not forwarded to the listener.
        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        /**
         * 下载失败的时候调用
         */
        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            onImageLoaderListner.onLoadFailure(imageUri, view, failReason);
        }

        /**
         * 下载完成后调用
         */
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            onImageLoaderListner.onLoadComplete(imageUri, view, loadedImage);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    };

    /**
     * Replaces the same field loadImage writes, which affects pending callbacks too.
     */
    public void setOnImageLoaderListner(OnImageLoaderListner onImageLoaderListner) {
        this.onImageLoaderListner = onImageLoaderListner;
    }
}
