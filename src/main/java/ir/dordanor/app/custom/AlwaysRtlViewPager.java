package ir.dordanor.app.custom;

import android.content.Context;
import android.util.AttributeSet;

import app.widget.RtlViewPager;

/**
 * An RtlViewPager that lays its pages out right to left whatever the device language, so the
 * first tab sits on the right also on an English phone.
 */
public class AlwaysRtlViewPager extends RtlViewPager {

    public AlwaysRtlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean isRtl() {
        return true;
    }
}
