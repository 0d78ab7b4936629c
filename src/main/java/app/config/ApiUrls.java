/*
 * Collects the app tag, server and web page addresses, the WeChat app id and a shared
 * back-navigation flag.
 */
package app.config;

public class ApiUrls {

    public static final String APP_TAG = "bancang2022_android2.0_20220704";

    // 服务器地址
    public static String API_BASE_URL = "https://api.example/app";
    /**
     * These addresses, like API_BASE_URL above, are non-final and can be reassigned at run time.
     */
    public static String CRM_URL = "http://service.example";
    // 验证页面地址
    public static String VERIFY_PAGE_URL = "http://h5.example/#/pages/verify/verify";
    public static String NOTICE_PAGE_URL = "http://h5.example/#/pages/notice/notice";
    /**
     * Ends in "id=", so the caller appends an id, e.g. "42" gives ...detail?id=42.
     */
    public static String DETAIL_PAGE_URL = "http://h5.example/#/pages/detail/detail?id=";
    public static String NOTICE_INFO_PAGE_URL = "http://h5.example/#/pages/noticeinfo/noticeinfo?id=";

    public static final String BASE_URL = "http://h5.example";


    public static String VERSION_CHECK_URL = "http://h5.example/api/checkver";
    /**
     * What a page's goback asks of the WebActivity shown again: 0 nothing, 1 reload, 2 load
     * API_BASE_URL.
     */
    public static int backAction = 0;
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    public static final boolean USE_TEST_SERVER = false;

}
