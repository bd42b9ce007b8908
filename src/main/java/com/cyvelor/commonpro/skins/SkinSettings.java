/*
 * Keeps the chosen skin index in a private preference file and maps it to drawables and colors for
 * title bars, backgrounds, separators and list text. Every reader looks the skin up again through
 * getSkin, so a change made by setSkin shows the next time a screen applies its skin, and the
 * caller's default is used until one is stored. The index goes straight into the parallel resource
 * arrays, whose order must match skins_array.
 */
package com.cyvelor.commonpro.skins;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.cyvelor.commonpro.customdialog.R;

/**
 * The skins, in the order of skins_array: 0 black, 1 light gray, 2 wood. The skin in force is the
 * stored one, else the default that the caller passes.
 */
public class SkinSettings
{
    /**
     * Preference key; the file itself is named after this class, see getSP.
     */
    private static final String SKIN = "skin";

    private static final int[] TITLES = { R.drawable.black_title, R.drawable.light_gray_title, R.drawable.wood_title };
    private static final int[] BACKGROUNDS = { R.drawable.black_background, R.drawable.light_gray_background, R.drawable.wood_background };
    private static final int[] SEPARATORS = { R.drawable.black_separator, R.drawable.light_gray_separator, R.drawable.wood_separator };
    private static final int[] TITLE_TEXT_COLORS = { R.color.black_title_text_color, R.color.light_gray_title_text_color, R.color.wood_title_text_color };
    private static final int[] LIST_TEXT_COLORS = { R.color.black_list_text_color, R.color.light_gray_list_text_color, R.color.wood_list_text_color };

    public static int getSkin(Context context, int defaultSkin)
    {
        return getSP(context).getInt(SKIN, defaultSkin);
    }

    public static void setSkin(Context context, int skin)
    {
        // commit writes synchronously, so a getSkin right after returns the new index.
        getSP(context).edit().putInt(SKIN, skin).commit();
    }

    /**
     * The title and the page background are both taken from one stored skin; the background part
     * is shared with setBg.
     */
    public static void setTitleAndBg(Activity activity, int titleId, int bgId, int defaultSkin)
    {
        activity.findViewById(titleId).setBackgroundResource(TITLES[getSkin(activity, defaultSkin)]);
        setBg(activity, bgId, defaultSkin);
    }

    public static void setBg(Activity activity, int bgId, int defaultSkin)
    {
        activity.findViewById(bgId).setBackgroundResource(BACKGROUNDS[getSkin(activity, defaultSkin)]);
    }

    public static void setTitleTextColor(Activity activity, int textId, int defaultSkin)
    {
        // getColor resolves the color resource to its value before it is applied to the text.
        int color = activity.getResources().getColor(TITLE_TEXT_COLORS[getSkin(activity, defaultSkin)]);
        ((TextView) activity.findViewById(textId)).setTextColor(color);
    }

    public static int getSeparator(Context context, int defaultSkin)
    {
        return SEPARATORS[getSkin(context, defaultSkin)];
    }

    public static int getListTextColor(Context context, int defaultSkin)
    {
        return context.getResources().getColor(LIST_TEXT_COLORS[getSkin(context, defaultSkin)]);
    }

    static SharedPreferences getSP(Context context)
    {
        return context.getSharedPreferences(SkinSettings.class.getName(), Context.MODE_PRIVATE);
    }
}
