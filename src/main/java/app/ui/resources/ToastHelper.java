/*
 * Provides static helpers that show long-duration toasts, either the standard platform Toast or a
 * TastyToast with a style type the caller picks. It also holds static lookup tables that map
 * discipline codes, message codes, states and file extensions to drawable resources. The tables
 * and the external storage root are filled once, in the static initializer, when the class is
 * first loaded, and callers only read them afterwards.
 */
package app.ui.resources;

import android.content.Context;
import android.os.Environment;
import android.util.SparseIntArray;
import android.widget.Toast;

import com.sdsmdg.tastytoast.TastyToast;
import com.dorrevex.dc.parent.R;

import java.util.HashMap;

/**
 * Toast的扩展类
 */
public final class ToastHelper {

	/**
	 * 显示Tasty的Toast
	 * @param context 上下文
	 * @param resId 资源编号
	 * @param type 类型
	 */
	public static void TastyToast(Context context, int resId, int type) {
        // This overload resolves the string resource itself, then uses the same long duration as
        // the String overload.
        TastyToast.makeText(context, context.getResources().getString(resId), TastyToast.LENGTH_LONG, type);
    }

	/**
	 * 显示Tasty的Toast
	 * @param context 上下文
	 * @param message 信息
	 * @param type 类型
	 */
    public static void TastyToast(Context context, String message, int type) {
        // type is passed to TastyToast unchanged, so it has to be one of that library's type
        // constants.
        TastyToast.makeText(context, message, TastyToast.LENGTH_LONG, type);
    }

    /**
     * 显示Toast
     * @param context 上下文
     * @param resId 资源Id
     */
    public static void showToast(Context context, int resId) {
        // show() is called here, so callers don't call it. Like any Toast, this must run on a
        // thread with a Looper, normally the main thread.
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    /**
     * 显示Toast
     * @param context 上下文
     * @param message 信息
     */
    public static void showToast(Context context, CharSequence message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /** 外部存储根路径 */
    public static final String storageRoot = Environment.getExternalStorageDirectory() + "/";
    /** 文件扩展名对应的图标 */
    public static final HashMap<String, Integer> fileIcons = new HashMap<>();
    /** 学科的图标 */
    public static final HashMap<String, Integer> disciplineIcons = new HashMap<>();
    /** 状态的图标 */
    public static final SparseIntArray stateIcons = new SparseIntArray();
    /** 消息的图标 */
    public static final SparseIntArray messageIcons = new SparseIntArray();

    static {
    	
    	//图表图片路径
    	String tmpPath = storageRoot + "exampleco/charts/images/";
    	
    	//编辑后的照片路径
    	String cachedPath = storageRoot + "exampleco/photos/edits/";
    	
    	//照片路径
    	String photoPath = storageRoot + "exampleco/photos/";
    	
    	//下载路径
    	String downloadPath = storageRoot + "exampleco/downloads/";
    	

        //学科对应的图标
    	disciplineIcons.put("001", R.drawable.icon_discipline_yu);
    	// Keys are three-digit, zero-padded strings, so a lookup with "2" or "02" misses and
    	// HashMap.get returns null.
    	disciplineIcons.put("002", R.drawable.icon_discipline_shu);
    	disciplineIcons.put("003", R.drawable.icon_discipline_ying);

    	disciplineIcons.put("004", R.drawable.icon_discipline_zheng);
    	disciplineIcons.put("005", R.drawable.icon_discipline_shi);

    	disciplineIcons.put("006", R.drawable.icon_discipline_di);
    	disciplineIcons.put("007", R.drawable.icon_discipline_wu);
    	disciplineIcons.put("008", R.drawable.icon_discipline_hua);
    	disciplineIcons.put("009", R.drawable.icon_discipline_sheng);

    	disciplineIcons.put("010", R.drawable.icon_discipline_tiyu);
    	disciplineIcons.put("011", R.drawable.icon_discipline_yinyue);
    	disciplineIcons.put("012", R.drawable.icon_discipline_meishu);
    	disciplineIcons.put("013", R.drawable.icon_discipline_xinxi);

    	disciplineIcons.put("014", R.drawable.icon_discipline_zonghe);
    	disciplineIcons.put("015", R.drawable.icon_discipline_laoji);

    	disciplineIcons.put("016", R.drawable.icon_discipline_kexue);

       //消息图标
        messageIcons.put(8001, R.drawable.icon_message);
        // Codes 8001 and 903 share one icon. SparseIntArray.get returns 0 for a code with no
        // entry, so callers need their own fallback for unlisted codes.
        messageIcons.put(901, R.drawable.icon_notice);
        messageIcons.put(902, R.drawable.icon_homeworks);
        messageIcons.put(903, R.drawable.icon_message);

        //状态图标
        stateIcons.put(0, R.drawable.transparent);
        // State 0 maps to a transparent drawable rather than having no entry, so a lookup for 0
        // still yields a real resource ID instead of 0.
        stateIcons.put(1, R.drawable.icon_state_notsave);
        stateIcons.put(2, R.drawable.icon_state_ok);

        //文件扩展名图标
        fileIcons.put(".doc", R.drawable.office_file_doc);
        // Keys include the leading dot and are lower case, and HashMap lookups are case sensitive,
        // so ".DOCX" misses while ".docx" hits.
        fileIcons.put(".docx", R.drawable.office_file_doc);

        fileIcons.put(".html", R.drawable.office_file_html);
        fileIcons.put(".htm", R.drawable.office_file_html);
        fileIcons.put(".php", R.drawable.office_file_html);
        fileIcons.put(".jsp", R.drawable.office_file_html);

        // Several extensions share one drawable: every image extension listed here maps to the
        // same icon.
        fileIcons.put(".png", R.drawable.office_file_jpg);
        fileIcons.put(".gif", R.drawable.office_file_jpg);
        fileIcons.put(".jpg", R.drawable.office_file_jpg);
        fileIcons.put(".jpeg", R.drawable.office_file_jpg);
        fileIcons.put(".bmp", R.drawable.office_file_jpg);
        fileIcons.put(".mp3", R.drawable.office_file_mp3);
        fileIcons.put(".ape", R.drawable.office_file_mp3);
        fileIcons.put(".flac", R.drawable.office_file_mp3);
        fileIcons.put(".pdf", R.drawable.office_file_pdf);

        fileIcons.put(".ppt", R.drawable.office_file_ppt);
        fileIcons.put(".pptx", R.drawable.office_file_ppt);
        fileIcons.put(".txt", R.drawable.office_file_txt);

        fileIcons.put(".mp4", R.drawable.office_file_video);
        fileIcons.put(".rmvb", R.drawable.office_file_video);
        fileIcons.put(".avi", R.drawable.office_file_video);
        fileIcons.put(".flv", R.drawable.office_file_video);
        
        fileIcons.put(".xls", R.drawable.office_file_xls);
        fileIcons.put(".xlsx", R.drawable.office_file_xls);
        
        // Only the last extension is a key, so a name ending in .tar.gz must be looked up with
        // ".gz".
        fileIcons.put(".jar", R.drawable.office_file_zip);
        fileIcons.put(".zip", R.drawable.office_file_zip);
        fileIcons.put(".rar", R.drawable.office_file_zip);
        fileIcons.put(".gz", R.drawable.office_file_zip);
    }

    
}
