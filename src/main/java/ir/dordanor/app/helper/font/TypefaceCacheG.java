/*
 * Loads a font from an asset path once and keeps it for the whole process. Later getInstance calls
 * ignore their path and return the first loaded typeface.
 */
package ir.dordanor.app.helper.font;

import android.content.Context;
import android.graphics.Typeface;

public class TypefaceCacheG {

	private static TypefaceCacheG instance;
	private static Typeface typeface;

	private TypefaceCacheG(Context cxt,String A) {
		typeface = Typeface.createFromAsset(cxt.getAssets(), A);
	}

	public static synchronized TypefaceCacheG getInstance(Context context,String A) {
		if (instance == null)
			instance = new TypefaceCacheG(context,A);
		return instance;
	}
	public Typeface getTypeface() {
		return typeface;
	}
}
