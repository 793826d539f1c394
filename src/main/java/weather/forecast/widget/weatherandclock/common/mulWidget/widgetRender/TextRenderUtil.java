/*
 * Loads widget fonts from the theme package currently in use. A named string resource in that
 * theme holds an asset path, and the font is created from the theme context's assets. Any failure
 * along the way falls back to Typeface.DEFAULT, so callers never get an exception.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.widgetRender;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import weather.forecast.widget.weatherandclock.common.mulWidget.utils.ReflectUtil;
import weather.forecast.widget.weatherandclock.widget_status.status.WidgetStatusManager;

public class TextRenderUtil {


    public static Typeface getWidgetClockTypeface(Context context){
        return getTypefaceByUsingThem(context, "widget_clock_typeface");
    }


    private static Typeface getTypefaceByUsingThem(Context context, String str){
        Typeface typeface;
        try {
            Context themeContext = ReflectUtil.getUsingThemeContext(context);
            // The resource id is looked up by name in the using theme's package, and its string
            // value is then read from the theme context's resources and used as the asset path.
            String typeString = themeContext.getResources().getString(ReflectUtil.getResourceId(context, str, "string", WidgetStatusManager.getInstance().getUsingTheme()));
            typeface = getTypeface(themeContext, typeString);
        }catch (Exception e){
            e.printStackTrace();
            typeface = Typeface.DEFAULT;
        }
        return typeface;
    }

    public static Typeface getWidgetTempTypeface(Context context) {
        return getTypefaceByUsingThem(context, "widget_temp_typeface");
    }

    public static Typeface getTypeface(Context context, String typeFaceName) {

        Typeface typeface;
        try {
            // The name is an asset path inside the given context; a missing or bad file lands in
            // the catch and gives Typeface.DEFAULT.
            typeface = Typeface.createFromAsset(context.getAssets(), typeFaceName);
        }catch (Exception e){
            typeface = Typeface.DEFAULT;
            e.printStackTrace();
            Log.d("TYPE FACE", typeFaceName + "====" +typeface.toString());
        }

        return typeface;
    }
}
