/*
 * Static wrappers that resolve colors, pixel sizes and resource ids by name through AppContext;
 * colors go through ActivityUtil.
 */
package app.base.context;

import app.base.AppContext;

public class ResourceUtil {
    public static int getColorCompat(int res) {
        return ActivityUtil.getColor(res);
    }
    public static int getDimensionPixelSize(int resourceId){
        return AppContext.getResources().getDimensionPixelSize(resourceId);
    }
    /**
     * getIdentifier returns 0 when no resource matches the name, type and package.
     */
    public static int getResourceId(String name, String defType, String defPackage){
        return AppContext.getResources()
                .getIdentifier(name, defType, defPackage);
    }

}
