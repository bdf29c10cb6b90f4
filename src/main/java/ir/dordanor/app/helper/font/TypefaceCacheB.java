/*
 * Loads a font from an asset path once and keeps it process-wide. After the first getInstance
 * call, the path argument has no effect on the returned typeface.
 */
package ir.dordanor.app.helper.font;

import android.content.Context;
import android.graphics.Typeface;

public class TypefaceCacheB {

	private static TypefaceCacheB instance;
	private static Typeface typeface;

	private TypefaceCacheB(Context cxt,String A) {
		typeface = Typeface.createFromAsset(cxt.getAssets(), A);
	}

	public static synchronized TypefaceCacheB getInstance(Context context,String A) {
		if (instance == null)
			instance = new TypefaceCacheB(context,A);
		return instance;
	}
	public Typeface getTypeface() {
		return typeface;
	}
}
