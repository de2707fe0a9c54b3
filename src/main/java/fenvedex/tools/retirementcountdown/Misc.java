package fenvedex.tools.retirementcountdown;

import java.text.DateFormatSymbols;
import java.util.Locale;

public class Misc {

    // The backgrounds in the order of Settings2022.fillThemeVector, so a theme index shows the
    // same image on both screens.
    static int[] themeImages;

    public static void setImgReferences() {
        themeImages = new int[]{R.drawable.bg, R.drawable.bg2, R.drawable.bg3, R.drawable.bgtsunset,
                R.drawable.bggreenhills, R.drawable.bgsnow, R.drawable.bgmountains, R.drawable.bgzen,
                R.drawable.bgmountainlake, R.drawable.bgbuddha, R.drawable.bgsunsetlake,
                R.drawable.bgwaterfall, R.drawable.bgforest, R.drawable.bgbeachhammock,
                R.drawable.bgcocktails};
    }

    public static int setUserTheme(int themeID) {
        return themeImages[themeID];
    }

    // month is 1 to 12
    public static String getMonthName(int month) {
        return new DateFormatSymbols(Locale.ENGLISH).getMonths()[month - 1];
    }
}
