/*
 * Static helpers for files: grabbing a video frame, reading a file's length, and testing a name
 * for an image extension.
 */
package com.sylelix.module.clean.component.qq;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

public class QQFileUtils {

    /**
     * Returns null when the path cannot be read or no frame is available. The exception is
     * printed, not thrown.
     */
    public static Bitmap getVideoThumbNail(String videoAbsolutePath){
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        Bitmap bitmap = null;
        try {
            media.setDataSource(videoAbsolutePath);
            bitmap = media.getFrameAtTime();
        } catch (IllegalArgumentException e){
            e.printStackTrace();
        } catch (RuntimeException e){
            e.printStackTrace();
        } finally {
            // The retriever is released even after a failure, and an error from release is only
            // printed.
            try{
                media.release();
            } catch (IOException | RuntimeException e){
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * 获取指定文件大小
     */
    public static long getFileSize(String path) {
        File file = new File(path);
        long size = 0;
        // A missing path gives 0, not an exception.
        if (file.exists()) {
            size = file.length();
        }
        return size;
    }

    /**
     * 功能 判断是否是图片
     */
    public static boolean checkIsImageFile(String fileName) {
        // Null or empty names are never images.
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        boolean isImageFile = false;
        // The match is case-sensitive, so "A.JPG" returns false while "a.jpg" returns true.
        if (fileName.endsWith(".jpg") // jpg类型
                || fileName.endsWith(".png") // png类型
                || fileName.endsWith(".gif") // gif类型
                || fileName.endsWith(".jpeg") // jpeg类型
                || fileName.endsWith(".bmp")) {  // bmp类型
            isImageFile = true;
        }
        return isImageFile;
    }
}
