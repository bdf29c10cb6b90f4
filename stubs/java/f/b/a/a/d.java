// Stand-in for an unidentified tooltip library, under the names the code calls (f.b.a.a.d): a popup showing
// an f.b.a.a.b beside its anchor view, made by its builder d.b; c() shows it, b() dismisses it.
package f.b.a.a;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class d {
    private final View anchor;
    private final int gravity;
    private final PopupWindow popup;

    private d(b builder) {
        anchor = builder.anchor;
        gravity = builder.gravity;
        popup = new PopupWindow(builder.content.view(builder.activity),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
    }

    public void b() {
        popup.dismiss();
    }

    /** Gravity.TOP puts the tooltip above the anchor, BOTTOM below, START/END/LEFT/RIGHT beside it. */
    public void c() {
        View content = popup.getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = content.getMeasuredWidth();
        int height = content.getMeasuredHeight();
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int x = location[0] + (anchor.getWidth() - width) / 2;
        int y = location[1] + (anchor.getHeight() - height) / 2;
        int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        int horizontal = Gravity.getAbsoluteGravity(gravity, anchor.getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (vertical == Gravity.TOP) {
            y = location[1] - height;
        } else if (vertical == Gravity.BOTTOM) {
            y = location[1] + anchor.getHeight();
        } else if (horizontal == Gravity.LEFT) {
            x = location[0] - width;
        } else if (horizontal == Gravity.RIGHT) {
            x = location[0] + anchor.getWidth();
        }
        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, Math.max(0, x), Math.max(0, y));
    }

    public static class b {
        private final Activity activity;
        private View anchor;
        private int gravity = Gravity.TOP;
        private f.b.a.a.b content;

        public b(Activity activity) {
            this.activity = activity;
        }

        public d a() {
            return new d(this);
        }

        public b b(View anchor) {
            this.anchor = anchor;
            return this;
        }

        public b c(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public b d(f.b.a.a.b content) {
            this.content = content;
            return this;
        }
    }
}
