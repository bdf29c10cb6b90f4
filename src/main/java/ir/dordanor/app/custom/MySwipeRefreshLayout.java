package ir.dordanor.app.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * The SwipeRefreshLayout the list layouts name; built only from layout XML. Screens that hold a
 * horizontal slider switch it off themselves while the slider is dragged.
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout {

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
