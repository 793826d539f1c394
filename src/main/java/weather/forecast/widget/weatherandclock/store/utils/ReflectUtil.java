/*
 * Resolves resources, contexts and objects from another installed package, by default the theme
 * package that WidgetStatusManager reports. getResourceId looks ids up by name in a package's
 * resources. createContextByPkgName builds a context for another package, with its code included,
 * so its classes can be loaded. getObjectByReflect creates an instance of a named class and calls
 * a method that takes one or two Contexts. Failures are printed and produce 0, the caller's
 * context, or null instead of an exception.
 */
package weather.forecast.widget.weatherandclock.store.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import weather.forecast.widget.weatherandclock.widget_status.status.WidgetStatusManager;

public class ReflectUtil {


    public static final String TYPE_BOOL = "bool";
    public static final String TYPE_COLOR = "color";
    public static final String TYPE_DRAWABLE = "drawable";
    public static final String TYPE_ID = "id";
    public static final String TYPE_INTEGER = "integer";
    public static final String TYPE_LAYOUT = "layout";
    public static final String TYPE_STRING = "string";


    /**
     * The package name comes from WidgetStatusManager's current theme setting.
     */
    public static String getUsingThemePkg(Context context) {
        return WidgetStatusManager.getInstance().getUsingTheme();
    }

    /**
     * Synchronised on the class, so lookups run one at a time. Returns 0 if the package is not
     * installed, if a runtime error occurs, or if getIdentifier finds no match. For example, the
     * name "title" with TYPE_ID looks up that id in the named package's resources.
     */
    public static int getResourceId(Context context, String name, String type, String packageName) {
        synchronized (ReflectUtil.class) {
            int id = 0;
            PackageManager pm = context.getPackageManager();
            try {
                id = pm.getResourcesForApplication(packageName).getIdentifier(name, type, packageName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            return id;
        }
    }

    public static Context createContextByPkgName(Context context, String themePkgName) {
        // If the package is this app's own, the given context is returned unchanged. Otherwise the
        // result is a package context that includes its code and ignores security. On failure the
        // input context comes back, so a caller cannot tell a failure apart from the own-package
        // case.
        if (!context.getPackageName().equals(themePkgName)) {
            try {
                context = context.createPackageContext(themePkgName, Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return context;
    }

    /**
     * Looks up an id-type resource in the current theme package. The three-argument overloads
     * below do the same lookup in a package the caller names.
     */
    public static int getIdInUsingTheme(Context context, String idName) {
        return getResourceId(context, idName,
                ReflectUtil.TYPE_ID,
                getUsingThemePkg(context));
    }

    public static int getIdInUsingTheme(Context context, String idName, String pkgName) {
        return getResourceId(context, idName,
                ReflectUtil.TYPE_ID,
                pkgName);
    }

    public static int getIdInUsingLockerSkin(Context context, String idName, String pkgName) {
        return getResourceId(context, idName,
                ReflectUtil.TYPE_ID,
                pkgName);
    }

    public static Context getUsingThemeContext(Context context) {
        return getUsingThemeContext(context, getUsingThemePkg(context));
    }


    public static Context getUsingThemeContext(Context context, String themePkg) {
        return createContextByPkgName(context, themePkg);
    }

    /**
     * Loads the class through the given context's class loader. It needs a public no-argument
     * constructor and a public method taking one Context. Returns whatever the method returns, or
     * null on any of the caught reflection failures.
     */
    public static Object getObjectByReflect(Context context, String className, String methodName) {
        Object outObj = null;
        ClassLoader loader = context.getClassLoader();
        try {
            Class<?> clazz = loader.loadClass(className);
            Object obj = clazz.newInstance();
            Method method = clazz.getMethod(methodName, new Class[]{Context.class});
            outObj = method.invoke(obj, context);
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
     * The class loader comes from themeContext, so the class must live in that package; a context
     * from createContextByPkgName includes its code. The method receives thisContext first and
     * themeContext second.
     */
    public static Object getObjectByReflect(Context thisContext, Context themeContext, String className, String methodName) {
        Object outObj = null;
        ClassLoader loader = themeContext.getClassLoader();
        try {
            Class<?> clazz = loader.loadClass(className);
            Object obj = clazz.newInstance();
            Method method = clazz.getMethod(methodName, new Class[]{Context.class, Context.class});
            outObj = method.invoke(obj, thisContext, themeContext);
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
