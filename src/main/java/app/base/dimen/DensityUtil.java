/*
 * Converts dp to pixels using screen density, rounding to nearest: 3 dp at density 1.5 gives 4.5 +
 * 0.5, then 5.
 */
package app.base.dimen;

import app.base.AppContext;

public class DensityUtil {

    public static int dpToPx(int dp) {

        final float density = AppContext.getDisplayMetrics().density;

        return (int) (dp * density + 0.5f);
    }
}
