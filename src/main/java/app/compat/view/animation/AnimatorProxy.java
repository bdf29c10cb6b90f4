/*
 * Emulates view alpha and translation on pre-Honeycomb platforms by attaching a zero-duration,
 * fill-after Animation to the view. applyTransformation writes the stored alpha and a matrix built
 * from pivot, rotation, scale and translation into the framework's Transformation. getInstance
 * keeps one proxy per view in a weak map. Each setter stores its value, then invalidates either
 * the view itself or the union of old and new bounds in the parent.
 */
package app.compat.view.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class AnimatorProxy extends Animation {

    // True on platforms older than Android 3.0, where the view properties are applied through this proxy.
    public static final boolean LEGACY_PLATFORM = (Integer.valueOf(Build.VERSION.SDK) < Build.VERSION_CODES.HONEYCOMB);

    // Mapping of view instance to the AnimatorProxy attached to it.
    private static final WeakHashMap<View, AnimatorProxy> ANIMATORS = new WeakHashMap<View, AnimatorProxy>();

    /**
     * A weak reference, so the proxy does not keep a discarded view alive; every use checks for
     * null.
     */
    private final WeakReference<View> view;
    /**
     * Used only when a rotation is non-zero, to build the 3D rotation matrix in applyMatrix.
     */
    private final Camera camera = new Camera();
    /**
     * While false, applyMatrix uses the view's centre as the pivot.
     */
    private boolean hasPivot;

    private float alpha = 1;
    private float pivotX;
    private float pivotY;

    private float rotationX;
    private float rotationY;
    private float rotationZ;

    private float translationX;
    private float translationY;
    private float scaleX = 1;
    private float scaleY = 1;

    /**
     * previousBounds holds the bounds from before a change. dirtyBounds is reused for each
     * invalidation instead of allocating a new rect.
     */
    private final RectF previousBounds = new RectF();
    private final RectF dirtyBounds = new RectF();

    /**
     * Scratch matrix reused by computeBounds.
     */
    private final Matrix tempMatrix = new Matrix();

    /**
     * Create a proxy to apply view animation transformations to the specified view.
     *
     * @param view the view to wrap
     */
    private AnimatorProxy(View view) {
        // A zero-duration animation that keeps its transformation after it ends.
        setDuration(0);
        setFillAfter(true);
        view.setAnimation(this); // register the created animation to the view
        this.view = new WeakReference<View>(view); // save reference to the view
    }

    /**
     * Computes the transformed bounds of the view in its parent's coordinates.
     */
    private void computeBounds(RectF rect, View view) {
        // Starts from the untransformed rect (0,0,width,height), maps it through the same matrix
        // used for drawing, then shifts it into parent coordinates by the view's left and top.
        rect.left = 0;
        rect.top = 0;
        rect.right = view.getWidth();
        rect.bottom = view.getHeight();

        Matrix matrix = tempMatrix;
        matrix.reset();
        applyMatrix(matrix, view);
        matrix.mapRect(rect);

        rect.offset(view.getLeft(), view.getTop());

        // Keeps left <= right and top <= bottom before the rect is used for invalidation.
        if (rect.right < rect.left) {
            final float f = rect.left;
            rect.left = rect.right;
            rect.right = f;
        }
        if (rect.bottom < rect.top) {
            final float f = rect.top;
            rect.top = rect.bottom;
            rect.bottom = f;
        }
    }

    // show changes to parent view
    private void invalidateParent() {

        final View view = this.view.get();

        // Only a view attached to a parent is redrawn. Invalidating the union of the new and
        // previous bounds repaints both the area left behind and the area entered. Example: bounds
        // top 0 to bottom 50 moved down by 20 become 20 to 70, and the union 0 to 70 is
        // invalidated. Floor and ceil widen fractional edges to whole pixels.
        if (view != null && view.getParent() != null) {

            final RectF dirty = dirtyBounds;

            computeBounds(dirty, view);
            dirty.union(previousBounds);

            ((View) view.getParent()).invalidate(
                    (int) Math.floor(dirty.left),
                    (int) Math.floor(dirty.top),
                    (int) Math.ceil(dirty.right),
                    (int) Math.ceil(dirty.bottom));
        }
    }

    /**
     * Records the current transformed bounds; setters call it before changing a field so
     * invalidateParent can union old and new areas.
     */
    private void saveBounds() {

        final View view = this.view.get();
        if (view != null) {
            computeBounds(previousBounds, view);
        }
    }


    /**
     * Builds the transform in a fixed order: rotation about the pivot, then scale about the pivot,
     * then translation. The pivot defaults to the view centre.
     */
    private void applyMatrix(Matrix matrix, View view) {

        final float w = view.getWidth();
        final float h = view.getHeight();

        final boolean hasPivot = this.hasPivot;
        final float tx = translationX;
        final float ty = translationY;

        final float rX = rotationX;
        final float rY = rotationY;
        final float rZ = rotationZ;

        final float px = hasPivot ? pivotX : w / 2f;
        final float py = hasPivot ? pivotY : h / 2f;

        if (rX != 0 || rY != 0 || rZ != 0) {

            final Camera camera = this.camera;

            camera.save();
            camera.rotateX(rX);
            camera.rotateY(rY);
            camera.rotateZ(-rZ);
            camera.getMatrix(matrix);
            camera.restore();

            // The camera matrix rotates about the origin; translating by -pivot first and +pivot
            // after makes the rotation turn about (px, py).
            matrix.preTranslate(-px, -py);
            matrix.postTranslate(px, py);
        }

        final float sX = scaleX;
        final float sY = scaleY;

        if (sX != 1.0f || sY != 1.0f) {

            matrix.postScale(sX, sY);
            // postScale scales about the origin, so this shift pulls the pivot back to place.
            // Example: w=100, px=50, sX=2 gives -(0.5)*(100) = -50, so x=50 maps to 100, then back
            // to 50.
            matrix.postTranslate(-(px / w) * ((sX * w) - w), -(py / h) * ((sY * h) - h));
        }

        // Translation is applied last, so it is not scaled or rotated.
        matrix.postTranslate(tx, ty);
    }


    /**
     * Returns the proxy attached to the view, creating a new one when none is attached.
     */
    public static AnimatorProxy getInstance(View view) {
        // A new proxy is created when none is cached, or when the view's current animation is no
        // longer this proxy, for example after another animation replaced it. The new proxy is
        // then cached for the view.
        AnimatorProxy proxy = ANIMATORS.get(view);
        if (proxy == null || proxy != view.getAnimation()) {
            proxy = new AnimatorProxy(view);
            ANIMATORS.put(view, proxy);
        }

        return proxy;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {

        // Once the view has been collected, nothing is written.
        final View view = this.view.get();

        if (view != null) {

            t.setAlpha(alpha);
            applyMatrix(t.getMatrix(), view);
        }
    }


    public void setAlpha(float alpha) {

        // Alpha changes only how the view draws, not its bounds, so invalidating the view itself
        // is enough; setting the same value does nothing.
        if (this.alpha != alpha) {

            this.alpha = alpha;

            final View view = this.view.get();
            if (view != null) {
                view.invalidate();
            }
        }
    }

    public void setTranslationY(float translationY) {

        // Translation moves the bounds, so the old bounds are saved before the field changes and
        // the parent is invalidated over both areas; setting the same value does nothing.
        if (this.translationY != translationY) {

            saveBounds();
            this.translationY = translationY;
            invalidateParent();
        }
    }
}
