/*
 * Shared constants and small UI helpers. It holds external-storage folder paths, four lookup
 * tables that map codes or filename extensions to drawable resource ids, and wrappers that show a
 * long toast through TastyToast or the platform Toast. The static initializer fills the tables
 * once, when the class loads, and nothing in this class changes them afterwards. Callers index the
 * tables directly, so a missing key gives null from the HashMaps and 0 from the SparseIntArrays.
 */
package com.dorrevex.dc.parent.common;

import android.content.Context;
import android.os.Environment;
import android.util.SparseIntArray;
import android.widget.Toast;

import com.sdsmdg.tastytoast.TastyToast;
import com.dorrevex.dc.parent.R;

import java.util.HashMap;

/**
 * Storage paths, icon lookup tables and toast helpers. Each path is built once, when the class
 * loads, from the external storage root plus a trailing slash. For a root of "/sdcard", PHOTO_DIR
 * is "/sdcard/dorrevex/photos/" and PHOTO_EDIT_DIR sits inside it.
 */
public final class AppUtils {

    /** 应用程序文件储存目录 */
    public static final String ROOT_DIR = Environment.getExternalStorageDirectory() + "/";
    /** 应用程序文件储存目录-图表图片 */
    public static final String CHARTS_IMAGE_DIR = ROOT_DIR + "dorrevex/charts/images/";
    /** 应用程序文件储存目录-拍照编辑 */
    public static final String PHOTO_EDIT_DIR = ROOT_DIR + "dorrevex/photos/edits/";
    /** 应用程序文件储存目录-拍照 */
    public static final String PHOTO_DIR = ROOT_DIR + "dorrevex/photos/";
    /** 应用程序文件储存目录-download */
    public static final String DOWNLOAD_DIR = ROOT_DIR + "dorrevex/downloads/";

    /** 科目图标 */
    public static final HashMap<String, Integer> DISCIPLINE_ICONS;
    /** 消息类型图标 */
    public static final SparseIntArray MESSAGE_ICONS;
    /** 状态图标 */
    public static final SparseIntArray STATE_ICONS;
    /** 文件类型图标 */
    public static final HashMap<String, Integer> FILE_TYPE_ICONS;

    static {
        // 科目图标
        DISCIPLINE_ICONS = new HashMap<>();
        // Keys are three-digit, zero-padded strings from "001" to "016", so looking up "1" finds
        // nothing. A missing key returns null, which throws NullPointerException if it is unboxed
        // straight into an int.
        DISCIPLINE_ICONS.put("001", R.drawable.icon_discipline_yu);
        DISCIPLINE_ICONS.put("002", R.drawable.icon_discipline_shu);
        DISCIPLINE_ICONS.put("003", R.drawable.icon_discipline_ying);
        DISCIPLINE_ICONS.put("004", R.drawable.icon_discipline_zheng);
        DISCIPLINE_ICONS.put("005", R.drawable.icon_discipline_shi);
        DISCIPLINE_ICONS.put("006", R.drawable.icon_discipline_di);
        DISCIPLINE_ICONS.put("007", R.drawable.icon_discipline_wu);
        DISCIPLINE_ICONS.put("008", R.drawable.icon_discipline_hua);
        DISCIPLINE_ICONS.put("009", R.drawable.icon_discipline_sheng);
        DISCIPLINE_ICONS.put("010", R.drawable.icon_discipline_tiyu);
        DISCIPLINE_ICONS.put("011", R.drawable.icon_discipline_yinyue);
        DISCIPLINE_ICONS.put("012", R.drawable.icon_discipline_meishu);
        DISCIPLINE_ICONS.put("013", R.drawable.icon_discipline_xinxi);
        DISCIPLINE_ICONS.put("014", R.drawable.icon_discipline_zonghe);
        DISCIPLINE_ICONS.put("015", R.drawable.icon_discipline_laoji);
        DISCIPLINE_ICONS.put("016", R.drawable.icon_discipline_kexue);
        // 消息类型图标
        MESSAGE_ICONS = new SparseIntArray();
        // SparseIntArray.get returns 0 for a code not listed here, such as 903, unless the caller
        // passes its own default.
        MESSAGE_ICONS.put(8001, R.drawable.icon_message);
        MESSAGE_ICONS.put(901, R.drawable.icon_notice);
        MESSAGE_ICONS.put(902, R.drawable.icon_homeworks);
        // 状态图标
        STATE_ICONS = new SparseIntArray();
        // State 0 maps to a real transparent drawable, not to the 0 that SparseIntArray returns
        // for missing keys, so every listed state resolves to a usable resource.
        STATE_ICONS.put(0, R.drawable.transparent);
        STATE_ICONS.put(1, R.drawable.icon_state_notsave);
        STATE_ICONS.put(2, R.drawable.icon_state_ok);

        // 文件类型图标
        FILE_TYPE_ICONS = new HashMap<>();
        // Keys include the leading dot and match exactly, so ".PDF" or "pdf" returns null. Several
        // extensions share one drawable; for example, ".png", ".gif" and ".bmp" all map to
        // office_file_jpg.
        FILE_TYPE_ICONS.put(".doc", R.drawable.office_file_doc);
        FILE_TYPE_ICONS.put(".docx", R.drawable.office_file_doc);
        FILE_TYPE_ICONS.put(".html", R.drawable.office_file_html);
        FILE_TYPE_ICONS.put(".htm", R.drawable.office_file_html);
        FILE_TYPE_ICONS.put(".php", R.drawable.office_file_html);
        FILE_TYPE_ICONS.put(".jsp", R.drawable.office_file_html);
        FILE_TYPE_ICONS.put(".png", R.drawable.office_file_jpg);
        FILE_TYPE_ICONS.put(".gif", R.drawable.office_file_jpg);
        FILE_TYPE_ICONS.put(".jpg", R.drawable.office_file_jpg);
        FILE_TYPE_ICONS.put(".jpeg", R.drawable.office_file_jpg);
        FILE_TYPE_ICONS.put(".bmp", R.drawable.office_file_jpg);
        FILE_TYPE_ICONS.put(".mp3", R.drawable.office_file_mp3);
        FILE_TYPE_ICONS.put(".ape", R.drawable.office_file_mp3);
        FILE_TYPE_ICONS.put(".flac", R.drawable.office_file_mp3);
        FILE_TYPE_ICONS.put(".pdf", R.drawable.office_file_pdf);
        FILE_TYPE_ICONS.put(".ppt", R.drawable.office_file_ppt);
        FILE_TYPE_ICONS.put(".pptx", R.drawable.office_file_ppt);
        FILE_TYPE_ICONS.put(".txt", R.drawable.office_file_txt);
        FILE_TYPE_ICONS.put(".mp4", R.drawable.office_file_video);
        FILE_TYPE_ICONS.put(".rmvb", R.drawable.office_file_video);
        FILE_TYPE_ICONS.put(".avi", R.drawable.office_file_video);
        FILE_TYPE_ICONS.put(".flv", R.drawable.office_file_video);
        FILE_TYPE_ICONS.put(".xls", R.drawable.office_file_xls);
        FILE_TYPE_ICONS.put(".xlsx", R.drawable.office_file_xls);
        FILE_TYPE_ICONS.put(".jar", R.drawable.office_file_zip);
        FILE_TYPE_ICONS.put(".zip", R.drawable.office_file_zip);
        FILE_TYPE_ICONS.put(".rar", R.drawable.office_file_zip);
        FILE_TYPE_ICONS.put(".gz", R.drawable.office_file_zip);
    }

    /**
     * <p>Toast显示. </p>
     *
     * @param resId message资源
     * @param type toast类型
     */
    public static void TastyToast(Context context, int resId, int type) {
        // Resolves the string resource first, so an invalid resId throws
        // Resources.NotFoundException before TastyToast is called. The duration is always long,
        // and type is passed through unchanged.
        TastyToast.makeText(context, context.getResources()
                .getString(resId),
                TastyToast.LENGTH_LONG, type);
    }

    /**
     * <p>Toast显示. </p>
     *
     * @param message message资源
     * @param type toast类型
     */
    public static void TastyToast(Context context, String message, int type) {
        // Takes the same path as the resource overload but skips the lookup. Java picks this
        // overload when the argument is a String.
        TastyToast.makeText(context, message,
                TastyToast.LENGTH_LONG, type);
    }

    /**
     * <p> 简单消息显示 </p>
     *
     * @param context 上下文
     * @param resId 消息资源
     */
    public static void showToast(Context context, int resId) {
        // The platform Toast resolves the resource id itself. show() puts the toast in the system
        // queue, so it may appear after toasts already waiting.
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    /**
     * <p> 简单消息显示 </p>
     *
     * @param context 上下文
     * @param message 消息
     */
    public static void showToast(Context context, CharSequence message) {
        // Chosen over the int overload when message is any CharSequence, including styled text.
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
