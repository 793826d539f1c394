/*
 * Reads configuration resources from another installed package, called the plugin here, and
 * renders them as a multi-line text report. returnResult creates a context for that package and
 * keeps it in the static pluginContext. It then loads the package's R class through that context's
 * class loader, resolves each resource name to its id by reflection over R's nested classes, and
 * reads the value from the plugin's resources. getRClass reads pluginContext, so the field must be
 * set before any lookup. A missing boolean collapses the whole report into the incomplete-config
 * message, while a missing string shows up only as the text "null".
 */
package weather.forecast.widget.weatherandclock.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.TextView;

/**
 * 返回插件config文件中的信息
 */

public class CheckForConfig {
    /**
     * Context of the plugin.
     */
    private static Context pluginContext;
    /**
     * Reference to the <strong>R</strong> class of the plugin
     */
    private static Class<?> rClass;

    public static TextView tv2;

    /**
     * Returns an instance of the Context of the specified package name.
     *
     * @param hostContext A Context instance, typically the host app.
     * @param contextName The package name of the app you want the context for.
     * @return The context for the specified package name.
     */
    public static Context getOtherAppContext(Context hostContext,
                                             String contextName) {
        // Stays null when the package is not installed. CONTEXT_INCLUDE_CODE gives the returned
        // context a class loader that can load the package's classes, which getRClass relies on.
        Context otherAppsContext = null;
        try {
            otherAppsContext = hostContext.getApplicationContext().createPackageContext(
                    contextName, Context.CONTEXT_IGNORE_SECURITY | Context.CONTEXT_INCLUDE_CODE);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return otherAppsContext;
    }

    /**
     * Loads the <strong>R</strong> class of the plugin through the class loader of the
     * currently stored plugin context.
     *
     * @param context   Not used; the stored plugin context is used instead.
     * @param packageName   The package name of the plugin.
     * @return Reference to the <strong>R</strong> class of the plugin, or null if it can't be loaded.
     */
    private static Class<?> getRClass(Context context, String packageName) {

        Class<?> pluginResClass = null;
        try {
            // The class name is the package name plus ".R", e.g. "com.x.y" gives "com.x.y.R"; a
            // null pluginContext throws NullPointerException here, which the second handler turns
            // into a null result.
            ClassLoader pluginCloader = pluginContext.getClassLoader();
            pluginResClass = pluginCloader.loadClass(packageName + ".R");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // 插件 context 不可用时返回 null
        }

        return pluginResClass;
    }


    /**
     * Retrieves a string from the currently loaded plugin.
     * @param name The name of the resource you want to retrieve.
     * @return The string that the requested resource contains.
     */
    public static String getStringConfig(Context context, String name, String packageName) {
        // Recomputes the R class on every call and overwrites the static rClass; the lookup goes
        // through pluginContext, so that field must already hold this package's context.
        rClass = getRClass(getOtherAppContext(context, packageName), packageName);

        String string = null;

        try {
            // The id comes from the plugin's R class but is looked up in the resources of the
            // context passed in, so the two match only when that context belongs to the same
            // package, as with the pluginContext that returnResult passes. An id of 0 or a failed
            // lookup throws here and leaves the result null.
            string = context.getResources().getString(getResourseIdByName(rClass, "string",
                    name));
        } catch (Exception e) {
            // 资源不存在时返回 null
        }


        return string;
    }

    /**
     * 根据资源名字在指定 R 类中找出对应资源的ID
     *
     * @param clzz 插件的 R 类
     * @param className 资源类型，如 string、bool
     * @param name 要找资源的名字
     * @return 资源的ID，找不到时为 0
     */
    public static int getResourseIdByName(Class<?> clzz, String className,
                                          String name) {
        int id = 0;
        try {
            // getClasses returns R's public nested classes, whose names look like
            // "com.x.R$string"; splitting on "$" and taking index 1 gives "string" to compare with
            // className.
            Class<?>[] localObjects = clzz.getClasses();
            Class<?> desireClass = null;
            for (int i = 0; i < localObjects.length; i++) {
                if (localObjects[i].getName().split("\\$")[1].equals(className)) {
                    desireClass = localObjects[i];
                    break;
                }
            }
            // Reads the static int field named after the resource, where the argument to getInt
            // plays no part. A missing type or field, or a null clzz, leaves id at 0, and 0 names
            // no resource.
            if (desireClass != null)
                id = desireClass.getField(name).getInt(desireClass);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (Exception e) {

            e.printStackTrace();
        }
        return id;
    }


    /**
     * 用于测试，获取插件中 资源 的 bool 和 string 配置
     */
    public static String returnResult(Context context, String packageName) {
        String result = "";
        tv2 = null;


        // Must be assigned before getRClass, which loads R through this stored context.
        pluginContext = getOtherAppContext(context, packageName);

        rClass = getRClass(context, packageName);

        // A plugin lacking isFree, or a package that is not installed (null pluginContext),
        // returns the incomplete-config message.
        boolean isFree;
        try {
            isFree = pluginContext.getResources().getBoolean(
                    getResourseIdByName(rClass, "bool", "isFree"));
        } catch (Exception e) {
            return "config中的配置项不完整！";
        }

        // isFree only chooses between the two branches, which read the same values and differ
        // solely in the report's last line.
        if (isFree) {
            try {
                // getBoolean throws when getResourseIdByName returned 0, so one missing flag among
                // these eleven jumps to the catch and replaces the whole report with the
                // incomplete-config message.
                boolean isPMOrAMGone = pluginContext.getResources().getBoolean(
                        getResourseIdByName(rClass, "bool", "isPMOrAMGone"));

                boolean isContain4_2 = pluginContext.getResources().getBoolean(
                        getResourseIdByName(rClass, "bool", "isContain4_2"));
                boolean isContain4_1 = pluginContext.getResources().getBoolean(
                        getResourseIdByName(rClass, "bool", "isContain4_1"));
                boolean isContain1_1 = pluginContext.getResources().getBoolean(
                        getResourseIdByName(rClass, "bool", "isContain1_1"));

                boolean isContainForecast = pluginContext.getResources().getBoolean(
                        getResourseIdByName(rClass, "bool", "isContainForecast"));
                boolean isContainHourForecast = pluginContext.getResources().getBoolean(
                        getResourseIdByName(rClass, "bool", "isContainHourForecast"));
                boolean isContainDayForecast = pluginContext.getResources().getBoolean(
                        getResourseIdByName(rClass, "bool", "isContainDayForecast"));

                boolean isIconChange = pluginContext.getResources().getBoolean(
                        getResourseIdByName(rClass, "bool", "isIconChange"));
                boolean bg_is_with_icon = pluginContext.getResources().getBoolean(
                        getResourseIdByName(rClass, "bool", "bg_is_with_icon"));

                boolean is4_1ViewContainCalendar = pluginContext.getResources().getBoolean(
                        getResourseIdByName(rClass, "bool", "is4_1ViewContainCalendar"));
                boolean isOurPlugin = pluginContext.getResources().getBoolean(
                        getResourseIdByName(rClass, "bool", "isOurPlugin"));
                /**
                 * 配置信息
                 */
                String app_version = getStringConfig(pluginContext, "app_version", packageName);
                // The strings fail softly, unlike the flags: getStringConfig returns null on any
                // lookup failure, and concatenating that null below prints it as text, e.g.
                // "版本：null", instead of failing the report.
                String widget_of_ezweather = getStringConfig(pluginContext, "widget_of_ezweather", packageName);
                String pluginName = getStringConfig(pluginContext, "pluginName", packageName);
                String productId = getStringConfig(pluginContext, "productId", packageName);

                if (isPMOrAMGone) {
                    // This first line assigns rather than appends, starting the report fresh; each
                    // later flag adds one line, giving eleven flag lines, four string lines and a
                    // closing price line.
                    result = "不显示PM/AM" + "\n";
                } else {
                    result = "显示PM/AM" + "\n";
                }

                if (isContain4_2) {
                    result = result + "包含有4*2 时钟 widget" + "\n";
                } else {
                    result = result + "不包含4*2 时钟 widget" + "\n";
                }

                if (isContain4_1) {
                    result = result + "包含 4*1" + "widget" + "\n";
                } else {
                    result = result + "不包含 4*1" + "widget" + "\n";
                }

                if (isContain1_1) {
                    result = result + "包含 1*1" + "widget" + "\n";
                } else {
                    result = result + "不包含 1*1" + "widget" + "\n";
                }

                if (isContainForecast) {
                    result = result + "包含 4*2 的预报 widget" + "\n";
                } else {
                    result = result + "不包含 4*2 的预报 widget" + "\n";
                }

                if (isContainHourForecast) {
                    result = result + "包含 4*2 的小时预报 widget" + "\n";
                } else {
                    result = result + "不包含 4*2 的小时预报 widget" + "\n";
                }

                if (isContainDayForecast) {
                    result = result + "包含 4*2 的每天预报 widget" + "\n";
                } else {
                    result = result + "不包含 4*2 的每天预报 widget" + "\n";
                }

                if (isIconChange) {
                    result = result + "图标可变" + "\n";
                } else {
                    result = result + "图标不可变" + "\n";
                }

                if (bg_is_with_icon) {
                    result = result + "背景与图标同时改变" + "\n";
                } else {
                    result = result + "背景与图标不同时改变或不存在图标" + "\n";
                }

                if (is4_1ViewContainCalendar) {
                    result = result + "4*1插件包含日历" + "\n";
                } else {
                    result = result + "4*1插件不包含日历" + "\n";
                }

                if (isOurPlugin) {
                    result = result + "自己做的插件" + "\n";
                } else {
                    result = result + "外包的插件" + "\n";
                }

                result = result + "版本：" + app_version + "\n";
                result = result + "widget_of_ezweather：" + widget_of_ezweather + "\n";
                result = result + "插件名：" + pluginName + "\n";
                result = result + "productId：" + productId + "\n";
                // The free-branch closing line, the only line that differs from the paid branch
                // below.
                result = result + "免费" + "\n";

            } catch (Exception e) {
                // A failure anywhere in this block discards the lines gathered so far.
                result = "config中的配置项不完整！";
            }
        } else {
            // Reads the same eleven flags and four strings in the same order as the free branch,
            // so any change to the report's content has to be made in both branches.
            try {
                boolean isPMOrAMGone = pluginContext.getResources().getBoolean(
                        getResourseIdByName(rClass, "bool", "isPMOrAMGone"));

                boolean isContain4_2 = pluginContext.getResources().getBoolean(
                        getResourseIdByName(rClass, "bool", "isContain4_2"));
                boolean isContain4_1 = pluginContext.getResources().getBoolean(
                        getResourseIdByName(rClass, "bool", "isContain4_1"));
                boolean isContain1_1 = pluginContext.getResources().getBoolean(
                        getResourseIdByName(rClass, "bool", "isContain1_1"));

                boolean isContainForecast = pluginContext.getResources().getBoolean(
                        getResourseIdByName(rClass, "bool", "isContainForecast"));
                boolean isContainHourForecast = pluginContext.getResources().getBoolean(
                        getResourseIdByName(rClass, "bool", "isContainHourForecast"));
                boolean isContainDayForecast = pluginContext.getResources().getBoolean(
                        getResourseIdByName(rClass, "bool", "isContainDayForecast"));

                boolean isIconChange = pluginContext.getResources().getBoolean(
                        getResourseIdByName(rClass, "bool", "isIconChange"));
                boolean bg_is_with_icon = pluginContext.getResources().getBoolean(
                        getResourseIdByName(rClass, "bool", "bg_is_with_icon"));

                boolean is4_1ViewContainCalendar = pluginContext.getResources().getBoolean(
                        getResourseIdByName(rClass, "bool", "is4_1ViewContainCalendar"));
                boolean isOurPlugin = pluginContext.getResources().getBoolean(
                        getResourseIdByName(rClass, "bool", "isOurPlugin"));
                /**
                 * 配置信息
                 */
                String app_version = getStringConfig(pluginContext, "app_version", packageName);
                String widget_of_ezweather = getStringConfig(pluginContext, "widget_of_ezweather", packageName);
                String pluginName = getStringConfig(pluginContext, "pluginName", packageName);
                String productId = getStringConfig(pluginContext, "productId", packageName);


                if (isPMOrAMGone) {
                    result = "不显示PM/AM" + "\n";
                } else {
                    result = "显示PM/AM" + "\n";
                }

                if (isContain4_2) {
                    result = result + "包含有4*2 时钟 widget" + "\n";
                } else {
                    result = result + "不包含4*2 时钟 widget" + "\n";
                }

                if (isContain4_1) {
                    result = result + "包含 4*1" + "widget" + "\n";
                } else {
                    result = result + "不包含 4*1" + "widget" + "\n";
                }

                if (isContain1_1) {
                    result = result + "包含 1*1" + "widget" + "\n";
                } else {
                    result = result + "不包含 1*1" + "widget" + "\n";
                }

                if (isContainForecast) {
                    result = result + "包含 4*2 的预报 widget" + "\n";
                } else {
                    result = result + "不包含 4*2 的预报 widget" + "\n";
                }

                if (isContainHourForecast) {
                    result = result + "包含 4*2 的小时预报 widget" + "\n";
                } else {
                    result = result + "不包含 4*2 的小时预报 widget" + "\n";
                }

                if (isContainDayForecast) {
                    result = result + "包含 4*2 的每天预报 widget" + "\n";
                } else {
                    result = result + "不包含 4*2 的每天预报 widget" + "\n";
                }

                if (isIconChange) {
                    result = result + "图标可变" + "\n";
                } else {
                    result = result + "图标不可变" + "\n";
                }

                if (bg_is_with_icon) {
                    result = result + "背景与图标同时改变" + "\n";
                } else {
                    result = result + "背景与图标不同时改变或不存在图标" + "\n";
                }

                if (is4_1ViewContainCalendar) {
                    result = result + "4*1插件包含日历" + "\n";
                } else {
                    result = result + "4*1插件不包含日历" + "\n";
                }

                if (isOurPlugin) {
                    result = result + "自己做的插件" + "\n";
                } else {
                    result = result + "外包的插件" + "\n";
                }

                result = result + "版本：" + app_version + "\n";
                result = result + "widget_of_ezweather：" + widget_of_ezweather + "\n";
                result = result + "插件名：" + pluginName + "\n";
                result = result + "productId：" + productId + "\n";

                // The paid branch ends with this line instead of "免费".
                result = result + "收费！" + "\n";


            } catch (Exception e) {

                // As in the free branch, one missing flag replaces the whole report.
                result = "config中的配置项不完整！";
            }
        }


        return result;

    }

}
