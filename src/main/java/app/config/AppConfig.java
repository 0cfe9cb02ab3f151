package app.config;

import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.actions.BaseApplication;

/**
 * The app's settings. The server addresses come from res/values/config.xml.
 */
public final class AppConfig {

    public static final String flavor = "dorrevex";

    public static final String defaultPackageName = "com.dorrevex.dc.parent";

    public static String getAppPackageName() {
        return "com.dorrevex.dc.parent";
    }

    /** Default base url of the school server; it ends with "/". */
    public static String getBaseIpAddress() {
        return BaseApplication.getInstance().getString(R.string.config_base_ip_address);
    }

    /** Absolute url of the server list; the last-change code is appended to it. */
    public static String getServerConfigUrls() {
        return BaseApplication.getInstance().getString(R.string.config_server_list_url);
    }

    public static String getCheckVersionUrl() {
        return BaseApplication.getInstance().getString(R.string.config_check_version_url);
    }

    /** Starts the query string of the version check. */
    public static String getCheckVersionParam() {
        return BaseApplication.getInstance().getString(R.string.config_check_version_param);
    }

    public static String getPushKeysAPPKEY() {
        return "com.dorrevex.push.key.APPKEY";
    }

    public static String getPushKeysCLIENTID() {
        return "com.dorrevex.push.key.CLIENTID";
    }

    public static String getPushKeysBINDINGSTATE() {
        return "com.dorrevex.push.key.BINDING_STATE";
    }
}
