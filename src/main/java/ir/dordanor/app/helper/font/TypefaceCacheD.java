/*
 * Loads a font from an asset path once and keeps it process-wide. After the first getInstance
 * call, the path argument has no effect on the returned typeface.
 */
package ir.dordanor.app.helper.font;

import android.content.Context;
import android.graphics.Typeface;

public class TypefaceCacheD {

	private static TypefaceCacheD instance;
	private static Typeface typeface;

	private TypefaceCacheD(Context cxt,String A) {
		typeface = Typeface.createFromAsset(cxt.getAssets(), A);
	}

	public static synchronized TypefaceCacheD getInstance(Context context,String A) {
		if (instance == null)
			instance = new TypefaceCacheD(context,A);
		return instance;
	}
	public Typeface getTypeface() {
		return typeface;
	}
}
