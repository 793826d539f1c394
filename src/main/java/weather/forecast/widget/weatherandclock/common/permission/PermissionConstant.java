/*
 * Distinct int request codes for overlay guidance, general permission guidance and storage
 * requests; keep them unique so returned results can be told apart.
 */
package weather.forecast.widget.weatherandclock.common.permission;

public class PermissionConstant {
    // 请求开启权限，跳转到权限设置详情页面
    public static final int PERMISSION_GUIDE_GRANT_OVERLAY_REQUEST = 3230;
     // 开启权限，跳转到权限设置详情页面成功，返回
    public static final int PERMISSION_GUIDE_GRANT_OVERLAY_FINISH = 3231;
    // 请求开启权限，跳转到权限设置详情页面
    public static final int PERMISSION_GUIDE_GRANT_REQUEST = 3232;
    // 开启权限，跳转到权限设置详情页面成功，返回
    public static final int PERMISSION_GUIDE_GRANT_FINISH = 3233;
    // 请求存储权限
    public static final int PERMISSION_STORAGE_GRANT_REQUEST = 3234;
}
