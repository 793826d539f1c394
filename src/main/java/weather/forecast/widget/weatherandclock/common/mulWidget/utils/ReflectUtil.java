/*
 * Looks up resources and code in another installed package, usually the theme package reported by
 * WidgetStatusManager. getResourceId turns a resource name and type into an id inside a given
 * package. createContextByPkgName builds a context for a package so that its class loader can be
 * used by getObjectByReflect, which instantiates a class by name and calls one of its methods.
 * Every failure is printed rather than thrown: lookups return 0, contexts fall back to the
 * caller's context, and reflective calls return null.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import weather.forecast.widget.weatherandclock.widget_status.status.WidgetStatusManager;

public class ReflectUtil {

    public static final String TYPE_ID = "id";
    public static final String TYPE_STRING = "string";
    public static final String TYPE_INTEGER = "integer";
    public static final String TYPE_COLOR = "color";
    public static final String TYPE_BOOL = "bool";
    public static final String TYPE_DRAWABLE = "drawable";
    public static final String TYPE_LAYOUT = "layout";

    /**
     * Returns 0 when the package is not installed or when getIdentifier finds no resource of that
     * name and type. The class lock makes concurrent lookups run one at a time.
     */
    public static int getResourceId(Context context, String idName, String type, String pkgName) {
        synchronized (ReflectUtil.class) {
            PackageManager pm = context.getPackageManager();
            int id = 0;
            try {
                Resources resources = pm.getResourcesForApplication(pkgName);
                id = resources.getIdentifier(idName, type, pkgName);
            } catch (PackageManager.NameNotFoundException | RuntimeException e) {
                e.printStackTrace();
            }
            return id;
        }
    }

    public static Context createContextByPkgName(Context context, String themePkgName){
        Context newContext = context;
        // For the app's own package the caller's context is returned unchanged, with no new
        // context built.
        if (!context.getPackageName().equals(themePkgName)) {
            try {
                // CONTEXT_INCLUDE_CODE gives the new context a class loader for the package's
                // code, which the two-context getObjectByReflect relies on. If creation fails, the
                // caller's context is returned instead.
                newContext = context.createPackageContext(themePkgName,
                        Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return newContext;
    }

    public static int getIdInUsingTheme(Context context, String idName){
        // Resolves an "id" resource in whatever theme package WidgetStatusManager currently
        // reports.
        return getResourceId(context, idName, TYPE_ID, WidgetStatusManager.getInstance().getUsingTheme());
    }

    public static int getIdInUsingLockerSkin(Context context, String idName, String pkgName){
       return getResourceId(context, idName, TYPE_ID, pkgName);
    }

    public static Context getUsingThemeContext(Context context){
        return createContextByPkgName(context, WidgetStatusManager.getInstance().getUsingTheme());
    }

    /**
     * The class must have a public no-argument constructor and a public method with this name
     * taking one Context; the method's return value is passed back. Any listed reflection failure,
     * including an exception thrown by the invoked method, yields null.
     */
    public static Object getObjectByReflect(Context context, String className, String methodNth){
        Object outObj = null;
        ClassLoader mLoader = context.getClassLoader();
        Class<?> mClazz;
        try {
            mClazz = mLoader.loadClass(className);
            Object object = mClazz.newInstance();

            Method getConfig = mClazz.getMethod(methodNth, Context.class);

            outObj = getConfig.invoke(object, context);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return outObj;
    }

    /**
     * Loads the class through the theme context's loader and calls a method taking (Context,
     * Context), passing the caller's context first and the theme context second. Returns null on
     * any listed reflection failure.
     */
    public static Object getObjectByReflect(Context thisContext, Context themeContext, String className, String methodNth){
        Object outObj = null;
        ClassLoader mLoader = themeContext.getClassLoader();
        Class<?> mClazz;
        try {
            mClazz = mLoader.loadClass(className);
            Object object = mClazz.newInstance();

            Method getConfig = mClazz.getMethod(methodNth, Context.class, Context.class);

            outObj = getConfig.invoke(object, thisContext,themeContext);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return outObj;
    }

}
