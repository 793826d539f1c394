/*
 * Turns a numeric weather icon code into a quote category, then picks a random quote text and a
 * random image for that category from string and typed-array resources. getQuoteSort maps code to
 * category; getQuoteString and both getQuoteEntity calls take that category and share two private
 * lookups, one for text arrays and one for image arrays. Text and image are chosen independently,
 * and the image lists cover more categories than the text lists, which fall back to the sunny text
 * for several of them.
 */
package weather.forecast.widget.weatherandclock.common.briefreport.quote;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Random;

import mobi.rennovik.ezweather.widget.common.mulWidget.MulPreference;

import weather.forecast.widget.weatherandclock.common.R;

public class QuoteSortUtil {

    /**
     * Groups icon codes by switch fall-through; for example 33 gives SUNNY_MOON, 32 gives STORM
     * and 16 gives THUNDER. Any code not listed, such as 0 or 45, gives NONE, which both resource
     * lookups below treat like sunny.
     */
    public static int getQuoteSort(int weatherIcon) {
        int sort;
        switch (weatherIcon) {
            case 5:
            case 11:
            case 37:
            case 38:
                // fog
                sort = QuoteType.FOG;
                break;
            case 1:
            case 30:
            case 31:
                // sunny
                sort = QuoteType.SUNNY;

                break;
            case 33:
                // sunny night
                sort = QuoteType.SUNNY_MOON;
                break;
            case 2:
            case 3:
            case 4:
            case 6:
            case 7:
            case 8:

            case 34:
            case 35:
            case 36:
                // overcast
                sort = QuoteType.OVERCAST;
                break;
            case 12:
            case 13:
            case 14:
            case 15:
            case 18:
            case 25:
            case 39:
            case 40:
            case 41:
            case 42:
                // rain
                sort = QuoteType.RAIN;
                break;
            case 16:
            case 17:
                // thunder
                sort = QuoteType.THUNDER;
                break;
            case 19:
            case 43:
            case 44:
            case 20:
            case 21:
            case 22:
            case 23:
                //snow
                sort = QuoteType.SNOW;
                break;
            case 24:
            case 26:
            case 29:
                //sleet
                sort = QuoteType.SLEET;
                break;
            case 32:
                //storm
                sort = QuoteType.STORM;
                break;
            default:
                sort = QuoteType.NONE;
                break;
        }
        return sort;
    }

    @Nullable
    public static String getQuoteString(Context context, @QuoteType int sort) {
        Random random = new Random();
        Resources res = context.getResources();
        String[] quotes = getQuoteArray(sort, res);

        String quote = null;
        // Random.nextInt needs a positive bound, so an empty resource array would throw here
        // rather than yield null; null comes back only if the lookup itself returned null.
        if (quotes != null) {
            quote = quotes[random.nextInt(quotes.length)];
        }
        return quote;
    }

    /**
     * Only rain, fog, thunder, snow and overcast have their own text arrays; STORM, SUNNY_MOON,
     * SLEET, NONE and any other value all read the sunny array.
     */
    private static String[] getQuoteArray(@QuoteType int sort, Resources res) {
        String[] quotes;
        switch (sort) {
            case QuoteType.STORM:
                quotes = res.getStringArray(R.array.array_quote_sunny);
                break;
            case QuoteType.SUNNY_MOON:
                quotes = res.getStringArray(R.array.array_quote_sunny);
                break;
            case QuoteType.RAIN:
                quotes = res.getStringArray(R.array.array_quote_rain);
                break;
            case QuoteType.FOG:
                quotes = res.getStringArray(R.array.array_quote_fog);
                break;
            case QuoteType.THUNDER:
                quotes = res.getStringArray(R.array.array_quote_thunder);
                break;
            case QuoteType.SUNNY:
                quotes = res.getStringArray(R.array.array_quote_sunny);
                break;
            case QuoteType.SNOW:
                quotes = res.getStringArray(R.array.array_quote_snow);
                break;
            case QuoteType.OVERCAST:
                quotes = res.getStringArray(R.array.array_quote_overcast);
                break;
            default:
                quotes = res.getStringArray(R.array.array_quote_sunny);
                break;
        }
        return quotes;
    }


    /**
     * Picks text and image with separate random indexes, so any quote can pair with any picture of
     * the category. The chosen image index is passed to MulPreference.saveWpLocalIndex, and the
     * overload below takes an image index back to show the same picture again.
     */
    @NonNull
    public static QuoteEntity getQuoteEntity(Context context, @QuoteType int sort) {
        Random random = new Random();
        Resources res = context.getResources();
        String[] quotes = getQuoteArray(sort, res);
        TypedArray quoteImgs = getQuoteImgArray(sort, res);

        int stringIndex = random.nextInt(quotes.length);
        int picIndex = random.nextInt(quoteImgs.length());
        MulPreference.saveWpLocalIndex(context, picIndex);
        // getResourceId returns -1 when the chosen entry is not a resource reference.
        return new QuoteEntity(quotes[stringIndex], quoteImgs.getDrawable(picIndex), quoteImgs.getResourceId(picIndex, -1));
    }

    /**
     * Reuses a given image index while still picking the text at random. Only an index at or past
     * the end is reset to 0: with four images, index 4 or 7 shows the first one, while index 2
     * stays 2.
     */
    @NonNull
    public static QuoteEntity getQuoteEntity(Context context, @QuoteType int sort, int picIndex) {
        Random random = new Random();
        Resources res = context.getResources();
        String[] quotes = getQuoteArray(sort, res);
        TypedArray quoteImgs = getQuoteImgArray(sort, res);
        if (picIndex >= quoteImgs.length()) {
            picIndex = 0;
        }
        int stringIndex = new Random().nextInt(quotes.length);
        return new QuoteEntity(quotes[stringIndex], quoteImgs.getDrawable(picIndex), quoteImgs.getResourceId(picIndex, -1));
    }

    /**
     * Unlike the text lookup, every named category including STORM, SUNNY_MOON and SLEET has its
     * own image array; only NONE and unknown values fall back to the sunny images. Callers read
     * both drawables and resource ids from the returned array.
     */
    private static TypedArray getQuoteImgArray(@QuoteType int sort, Resources res) {
        TypedArray quoteImgs;
        switch (sort) {
            case QuoteType.STORM:
                quoteImgs = res.obtainTypedArray(R.array.array_quote_strom_img);
                break;
            case QuoteType.SUNNY_MOON:
                quoteImgs = res.obtainTypedArray(R.array.array_quote_sunny_moon_img);
                break;
            case QuoteType.RAIN:
                quoteImgs = res.obtainTypedArray(R.array.array_quote_rain_img);
                break;
            case QuoteType.FOG:
                quoteImgs = res.obtainTypedArray(R.array.array_quote_fog_img);
                break;
            case QuoteType.THUNDER:
                quoteImgs = res.obtainTypedArray(R.array.array_quote_thunder_img);
                break;
            case QuoteType.SUNNY:
                quoteImgs = res.obtainTypedArray(R.array.array_quote_sunny_img);
                break;
            case QuoteType.SNOW:
                quoteImgs = res.obtainTypedArray(R.array.array_quote_snow_img);
                break;
            case QuoteType.OVERCAST:
                quoteImgs = res.obtainTypedArray(R.array.array_quote_overcast_img);
                break;
            case QuoteType.SLEET:
                quoteImgs = res.obtainTypedArray(R.array.array_quote_sleet_img);
                break;
            default:
                quoteImgs = res.obtainTypedArray(R.array.array_quote_sunny_img);
                break;
        }
        return quoteImgs;
    }
}
