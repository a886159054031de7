/*
 * Static helpers that open the clean module's pages through ARouter, using paths from
 * CleanRouterTable and extras keyed by the target activity's constants. Some pages share one route
 * and are told apart only by an extra. ROUTE_PATH_CLEAN takes a title, a fake size or a mode;
 * ROUTE_PATH_APP takes an app type; ROUTE_PATH_FILE_LIST takes a file category. After navigating,
 * the deep clean, speed-up, temperature, WeChat, network speed and file manager entries call
 * CleanModuleUtil.setModuleUseTime with their own key. No helper returns a value or keeps any
 * state.
 */
package com.sylelix.mclean.export;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sylelix.mclean.export.bean.AppBean;
import com.sylelix.module.clean.biz.data.common.FileType;
import com.sylelix.module.clean.ui.CleanAppActivity;
import com.sylelix.module.clean.ui.CleanTrashActivity;
import com.sylelix.module.clean.ui.FileListActivity;
import com.sylelix.module.clean.ui.PhotoListActivity;
import com.sylelix.module.clean.ui.view.CleanAppTopView;
import com.sylelix.module.clean.utils.CleanModuleUtil;

import java.util.ArrayList;

import static com.sylelix.mclean.export.router.CleanRouterTable.ROUTER_PATH_TEMPERATURE;
import static com.sylelix.mclean.export.router.CleanRouterTable.ROUTER_PATH_TEMPERATURE_FINISH;
import static com.sylelix.mclean.export.router.CleanRouterTable.ROUTER_PATH_TEMPERATURE_RESULT;
import static com.sylelix.mclean.export.router.CleanRouterTable.ROUTER_PATH_TEMPERATURE_SNOW;
import static com.sylelix.mclean.export.router.CleanRouterTable.ROUTER_PATH_VIRUS;
import static com.sylelix.mclean.export.router.CleanRouterTable.ROUTER_PATH_VIRUS_RESULT;
import static com.sylelix.mclean.export.router.CleanRouterTable.ROUTE_PATH_ANTI_HARASSMENT;
import static com.sylelix.mclean.export.router.CleanRouterTable.ROUTE_PATH_APP;
import static com.sylelix.mclean.export.router.CleanRouterTable.ROUTE_PATH_CLEAN;
import static com.sylelix.mclean.export.router.CleanRouterTable.ROUTE_PATH_FILE_LIST;
import static com.sylelix.mclean.export.router.CleanRouterTable.ROUTE_PATH_FILE_MANAGER;
import static com.sylelix.mclean.export.router.CleanRouterTable.ROUTE_PATH_NETWORK_SPEED;
import static com.sylelix.mclean.export.router.CleanRouterTable.ROUTE_PATH_PHOTO_ALBUM;
import static com.sylelix.mclean.export.router.CleanRouterTable.ROUTE_PATH_PHOTO_LIST;
import static com.sylelix.mclean.export.router.CleanRouterTable.ROUTE_PATH_SPEEDUP;
import static com.sylelix.mclean.export.router.CleanRouterTable.ROUTE_PATH_UNINSTALL_APP;

public class CleanServiceUtil {


    /**
     * Every helper is static, so callers do not need an instance.
     */
    public CleanServiceUtil() {}

    /**
     * 深度清理
     */
    public static void navigateCleanTrash() {
        // Sends no title, size or mode extras, unlike the other ROUTE_PATH_CLEAN helpers. Only
        // this entry records deep-clean use time.
        ARouter.getInstance().build(ROUTE_PATH_CLEAN).navigation();
        CleanModuleUtil.setModuleUseTime(CleanModuleUtil.KEY_USE_TIME_DEEP_CLEAN);
    }

    /**
     * 快速清理结果页
     * @param fakeSize 垃圾大小
     */
    public static void navigateQuickCleanTrashDetail(long fakeSize) {
        // fakeSize is passed on unchanged under KEY_FAKE_SIZE; for example, 1024 reaches the page
        // as 1024. No mode extra is set, and no use time is recorded.
        ARouter.getInstance().build(ROUTE_PATH_CLEAN)
                .withString(CleanTrashActivity.KEY_TITLE,"快速清理")
                .withLong(CleanTrashActivity.KEY_FAKE_SIZE, fakeSize)
                .navigation();
    }

    /**
     * navigateFullStorage and navigateImmediateCleanTrash share the route and the title. Only
     * MODE_FULL_STORAGE versus MODE_CLEAN tells them apart for the target page.
     */
    public static void navigateFullStorage() {
        ARouter.getInstance().build(ROUTE_PATH_CLEAN)
                .withString(CleanTrashActivity.KEY_TITLE,"快速清理")
                .withInt(CleanTrashActivity.KEY_MODE, CleanTrashActivity.MODE_FULL_STORAGE)
                .navigation();
    }

    public static void navigateImmediateCleanTrash() {
        ARouter.getInstance().build(ROUTE_PATH_CLEAN)
                .withString(CleanTrashActivity.KEY_TITLE,"快速清理")
                .withInt(CleanTrashActivity.KEY_MODE, CleanTrashActivity.MODE_CLEAN)
                .navigation();
    }

    /**
     * 进入加速界面
     */
    public static void navigateSpeedUp() {
        ARouter.getInstance().build(ROUTE_PATH_SPEEDUP).navigation();
        CleanModuleUtil.setModuleUseTime(CleanModuleUtil.KEY_USE_TIME_SPEEDUP);

    }

    /**
     * 进入查杀病毒界面
     */
    public static void navigateKillVirus() {
        // Opens the virus page with no extras. Neither virus helper records use time.
        ARouter.getInstance().build(ROUTER_PATH_VIRUS).navigation();
    }

    /**
     * 进入查杀病毒 结果 界面
     */
    public static void navigateKillVirusResult(int appNum) {
        // appNum is sent under the literal key "appNum" instead of an activity constant, so the
        // result page has to read that same string.
        ARouter.getInstance().build(ROUTER_PATH_VIRUS_RESULT).withInt("appNum", appNum)
                .navigation();
    }

    /**
     * 进入手机降温界面
     */
    public static void navigateTemperature() {
        // Only this entry of the four temperature helpers records use time.
        ARouter.getInstance().build(ROUTER_PATH_TEMPERATURE).navigation();
        CleanModuleUtil.setModuleUseTime(CleanModuleUtil.KEY_USE_TIME_TEMPERATURE);

    }

    /**
     * 进入手机降温 结果 界面
     */
    public static void navigateTemperatureResult(ArrayList<AppBean> list) {
        // withParcelableArrayList needs an ArrayList of Parcelable items, which is why the
        // parameter is ArrayList<AppBean>. The page reads the list under the literal key "apps".
        ARouter.getInstance().build(ROUTER_PATH_TEMPERATURE_RESULT).withParcelableArrayList("apps",
                list).navigation();
    }

    /**
     * 进入手机降温 雪糕界面
     *
     */
    public static void navigateTemperatureSnow() {
        // No extras; this helper and the finish helper below only switch pages.
        ARouter.getInstance().build(ROUTER_PATH_TEMPERATURE_SNOW).navigation();
    }

    /**
     * 进入手机降温 结束 界面
     *
     */
    public static void navigateTemperatureFinish() {
        ARouter.getInstance().build(ROUTER_PATH_TEMPERATURE_FINISH).navigation();
    }

    //APP清理

    /**
     * 进入微信清理界面
     */
    public static void navigateWxClean() {
        // APP_WX selects WeChat and APP_QQ selects QQ on the same page. Only the WeChat
        // entry records use time.
        ARouter.getInstance().build(ROUTE_PATH_APP).withInt(CleanAppActivity.KEY_APP_TYPE,
                CleanAppTopView.APP_WX).navigation();
        CleanModuleUtil.setModuleUseTime(CleanModuleUtil.KEY_USE_TIME_WX_CLEAN);
    }

    /**
     * 进入QQ清理界面
     */
    public static void navigateQqClean() {
        // Uses the same route and key as navigateWxClean, but with APP_QQ and no use-time call.
        ARouter.getInstance().build(ROUTE_PATH_APP).withInt(CleanAppActivity.KEY_APP_TYPE,
                CleanAppTopView.APP_QQ).navigation();
    }

    /**
     * 进入网络加速界面
     */
    public static void navigateNetWorkSpeed() {
        // Records use time under KEY_USE_TIME_NET_ENHANCE; no other helper here uses that key.
        ARouter.getInstance().build(ROUTE_PATH_NETWORK_SPEED).navigation();
        CleanModuleUtil.setModuleUseTime(CleanModuleUtil.KEY_USE_TIME_NET_ENHANCE);
    }

    /**
     * 应用卸载
     */
    public static void navigateAppUninstall() {
        ARouter.getInstance().build(ROUTE_PATH_UNINSTALL_APP).navigation();
    }

    /**
     * 来电精灵
     */
    public static void navigateAntiHarassment() {
        ARouter.getInstance().build(ROUTE_PATH_ANTI_HARASSMENT).navigation();
    }

    /**
     * 文件管理
     */
    public static void navigateFileManager() {
        // Records file-manager use time. The per-category list helpers below do not record any.
        ARouter.getInstance().build(ROUTE_PATH_FILE_MANAGER).navigation();
        CleanModuleUtil.setModuleUseTime(CleanModuleUtil.KEY_USE_TIME_FILE_MANAGER);
    }

    /**
     * 进入视频文件列表
     *
     */
    public static void navigateVideoFileList() {
        // Every file-list helper opens ROUTE_PATH_FILE_LIST, and the FileType category alone picks
        // the content. Here FILE_CATEGORY_VIDEO selects the video list.
        ARouter.getInstance().build(ROUTE_PATH_FILE_LIST).withInt(FileListActivity.KEY_CATEGORY,
                FileType.FILE_CATEGORY_VIDEO).navigation();
    }

    /**
     * 进入音频文件列表
     */
    public static void navigateAudioFileList() {
        ARouter.getInstance().build(ROUTE_PATH_FILE_LIST).withInt(FileListActivity.KEY_CATEGORY,
                FileType.FILE_CATEGORY_AUDIO).navigation();
    }

    /**
     * 进入文档文件列表
     */
    public static void navigateDocFileList() {
        ARouter.getInstance().build(ROUTE_PATH_FILE_LIST).withInt(FileListActivity.KEY_CATEGORY,
                FileType.FILE_CATEGORY_DOC).navigation();
    }

    /**
     * 进入安装包文件列表
     */
    public static void navigateApkFileList() {
        ARouter.getInstance().build(ROUTE_PATH_FILE_LIST).withInt(FileListActivity.KEY_CATEGORY,
                FileType.FILE_CATEGORY_APK).navigation();
    }

    /**
     * 进入压缩包文件列表
     */
    public static void navigateZipFileList() {
        ARouter.getInstance().build(ROUTE_PATH_FILE_LIST).withInt(FileListActivity.KEY_CATEGORY,
                FileType.FILE_CATEGORY_ZIP).navigation();
    }

    /**
     * 进入相册列表
     */
    public static void navigatePhotoAlbumList() {
        // Opens the album overview. Opening one album's photos needs navigatePhotoList with that
        // album's bucket id.
        ARouter.getInstance().build(ROUTE_PATH_PHOTO_ALBUM).navigation();
    }

    /**
     * 进入某相册的图片列表
     *
     * @param bucketId          相册ID
     * @param bucketDisplayName 相册名称
     */
    public static void navigatePhotoList(long bucketId, String bucketDisplayName) {
        // Both the bucket id and the display name are passed on as given, under
        // PhotoListActivity's keys.
        ARouter.getInstance().build(ROUTE_PATH_PHOTO_LIST)
                .withLong(PhotoListActivity.KEY_BUCKET_ID, bucketId)
                .withString(PhotoListActivity.KEY_BUCKET_DISPLAY_NAME, bucketDisplayName).navigation();
    }
}
