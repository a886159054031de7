/*
 * Makes random network-speed and storage readings and sorts a reading into one of four status
 * levels. It then maps each level to a colour set for a progress bar, a background drawable and a
 * Chinese label. A caller passes a built value to getNetStatus or getStorageStatus, then hands the
 * result to getProgressColors and getStatusDrawableStyle. The Txt methods use the same bands as
 * their status counterparts, so the label and the colour always agree.
 */
package com.sylelix.module.clean.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.sylelix.module.clean.R;

import java.util.Random;

public final class NetSpeedUtil {
    /**
     * Status codes run from the lowest band of readings (STATUS_LH) to the highest (STATUS_HC),
     * and both mapping switches key on these values.
     */
    public static final int STATUS_LH = 1;
    public static final int STATUS_PT = 2;
    public static final int STATUS_JC = 3;
    public static final int STATUS_HC = 4;

    /**
     * 网络状态随机生成
     * @return
     */
    public static int buildNetStatusRandom() {
        // A new Random is made on each call. nextInt(120) yields 0..119, so the result is 1..120,
        // which spans exactly the net bands for STATUS_LH, STATUS_PT and STATUS_JC.
        Random random = new Random();
        int rangeNumber = 120;
        int n = random.nextInt(rangeNumber);
        return n + 1;
    }


    /**
     * 存储状态随机生成
     * @return
     */
    public static int buildStorageProgressRandom() {
        // nextInt(100) gives 0..99 and the +1 shifts it to 1..100 like a percentage; for example,
        // a draw of 72 returns 73, which lands in the 61..80 band.
        Random random = new Random();
        int rangeNumber = 100;
        int n = random.nextInt(rangeNumber);
        return n + 1;
    }


    public static int[] getProgressColors(int status) {
        int[] colors;
        switch (status) {
            case STATUS_LH:
                // Each set has four entries: a first colour followed by a second colour repeated
                // three times.
                colors = new int[4];
                colors[0] = Color.parseColor("#FF70FFD1");
                colors[1] = Color.parseColor("#FF4EF3F0");
                colors[2] = Color.parseColor("#FF4EF3F0");
                colors[3] = Color.parseColor("#FF4EF3F0");
                break;
            case STATUS_PT:
                colors = new int[4];
                colors[0] = Color.parseColor("#FF4EB2F3");
                colors[1] = Color.parseColor("#FF709CFF");
                colors[2] = Color.parseColor("#FF709CFF");
                colors[3] = Color.parseColor("#FF709CFF");
                break;
            case STATUS_JC:
                colors = new int[4];
                colors[0] = Color.parseColor("#FFBF4EF3");
                colors[1] = Color.parseColor("#FFA370FF");
                colors[2] = Color.parseColor("#FFA370FF");
                colors[3] = Color.parseColor("#FFA370FF");
                break;
            case STATUS_HC:
                colors = new int[4];
                colors[0] = Color.parseColor("#FFF34E95");
                colors[1] = Color.parseColor("#FFFF7070");
                colors[2] = Color.parseColor("#FFFF7070");
                colors[3] = Color.parseColor("#FFFF7070");
                break;
            // Unknown status codes fall back to the same colours as STATUS_LH.
            default:
                colors = new int[4];
                colors[0] = Color.parseColor("#FF70FFD1");
                colors[1] = Color.parseColor("#FF4EF3F0");
                colors[2] = Color.parseColor("#FF4EF3F0");
                colors[3] = Color.parseColor("#FF4EF3F0");
                break;
        }
        return colors;
    }

    public static Drawable getStatusDrawableStyle(Context context, int status) {
        Drawable drawable;
        switch (status) {
            case STATUS_LH:
                drawable = context.getResources().getDrawable(R.drawable.shape_status_tv_lh);
                break;
            case STATUS_PT:
                drawable = context.getResources().getDrawable(R.drawable.shape_status_tv_pt);
                break;
            case STATUS_JC:
                drawable = context.getResources().getDrawable(R.drawable.shape_status_tv_jc);
                break;
            case STATUS_HC:
                drawable = context.getResources().getDrawable(R.drawable.shape_status_tv_hc);
                break;
            default:
                drawable = context.getResources().getDrawable(R.drawable.shape_status_tv_lh);
                break;
        }
        return drawable;
    }


    /**
     * 网络状态根据网速值
     * @param netSpeed
     * @return
     */
    public static int getNetStatus(long netSpeed){
        // Bands are inclusive: 1..60, 61..90 and 91..120. Anything else, including 0, negatives
        // and values above 120, drops to STATUS_HC; for example, 75 gives STATUS_PT.
        if(netSpeed >= 1 && netSpeed <= 60){
            return STATUS_LH;
        }else if(netSpeed >= 61 && netSpeed <= 90){
            return STATUS_PT;
        }else if(netSpeed >= 91 && netSpeed <= 120){
            return STATUS_JC;
        }else{
            return STATUS_HC;
        }
    }

    /**
     * Uses the same bands as getNetStatus, so 75 reads as 普通 (normal); the labels mean good,
     * normal, poor and very poor.
     */
    public static String getNetStatusTxt(long netSpeed){
        if(netSpeed >= 1 && netSpeed <= 60){
            return "良好";
        }else if(netSpeed >= 61 && netSpeed <= 90){
            return "普通";
        }else if(netSpeed >= 91 && netSpeed <= 120){
            return "较差";
        }else{
            return "很差";
        }
    }


    /**
     * 内存状态根据占用率
     * @param percent
     * @return
     */
    public static int getStorageStatus(int percent){
        // Inclusive bands are 1..40, 41..60 and 61..80. 81 and up, 0 and negatives give STATUS_HC;
        // for example, 45 gives STATUS_PT.
        if(percent >= 1 && percent <= 40){
            return STATUS_LH;
        }else if(percent >= 41 && percent <= 60){
            return STATUS_PT;
        }else if(percent >= 61 && percent <= 80){
            return STATUS_JC;
        }else{
            return STATUS_HC;
        }
    }



    /**
     * Mirrors getStorageStatus band for band, so 90 gives 很差 just as it gives STATUS_HC.
     */
    public static String getStorageStatusTxt(int percent){
        if(percent >= 1 && percent <= 40){
            return "良好";
        }else if(percent >= 41 && percent <= 60){
            return "普通";
        }else if(percent >= 61 && percent <= 80){
            return "较差";
        }else{
            return "很差";
        }
    }

}
