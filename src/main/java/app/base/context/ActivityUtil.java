/*
 * Starts activities and resolves colors through AppContext's application context.
 */
package app.base.context;

import android.content.Intent;

import androidx.core.content.ContextCompat;

import app.base.AppContext;

public class ActivityUtil {
    public static void startActivityInNewTask(Intent intent){
        // The new-task flag is required because an application context, not an activity, launches
        // the intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getContext().startActivity(intent);
    }
    public static int getColor(int colorId){
        return ContextCompat.getColor(AppContext.getContext(), colorId);
    }

}
