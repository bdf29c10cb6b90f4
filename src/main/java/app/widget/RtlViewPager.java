/*
 * ViewPager that, under a right-to-left default locale, reverses page order so logical item 0 sits
 * at the right end. setAdapter wraps the adapter in MirroredAdapter, addOnPageChangeListener wraps
 * listeners in MirroredPageListener, and setCurrentItem and getCurrentItem mirror indices, so
 * callers work with logical positions. The RTL check reads the default locale on every call. A
 * DataSetObserver registered while attached adjusts the position when the item count changes, and
 * suppressCallbacks hides that internal repositioning from wrapped listeners.
 */
package app.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.collection.ArrayMap;
import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.Locale;
import java.util.Map;

public class RtlViewPager extends ViewPager {

    /**
     * Maps each caller's listener to its wrapper so removeOnPageChangeListener can remove the
     * wrapper actually registered with the base class.
     */
    private final Map<OnPageChangeListener, MirroredPageListener> listenerMap = new ArrayMap<>(1);
    private DataSetObserver dataSetObserver;
    private boolean suppressCallbacks;

    public RtlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private static class AdapterObserver extends DataSetObserver {

        private final MirroredAdapter adapter;

        private AdapterObserver(MirroredAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onChanged() {
            super.onChanged();

            adapter.syncPosition();
        }
    }

    private class MirroredAdapter extends DelegatingPagerAdapter {

        private int itemCount;

        public MirroredAdapter(PagerAdapter adapter) {
            super(adapter);

            // Cached count; setPrimaryItem and syncPosition read it instead of the live count.
            itemCount = adapter.getCount();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, mirrorItem(position), object);
        }

        @Override
        public int getItemPosition(Object object) {
            int pos = super.getItemPosition(object);

            // Negative results such as PagerAdapter.POSITION_NONE pass through unmirrored; only
            // real indices are flipped.
            return pos >= 0 ? mirrorItem(pos) : pos;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return super.getPageTitle(mirrorItem(position));
        }

        @Override
        public float getPageWidth(int position) {
            return super.getPageWidth(mirrorItem(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, mirrorItem(position));
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, itemCount - position - 1, object);
        }

        private int mirrorItem(int position) {
            // With 5 items, internal position 0 maps to delegate item 4 and 4 maps to 0.
            return getCount() - position - 1;
        }

        /**
         * Called on registration and on every data change; when the count differs from the cache
         * it moves, without notifying wrapped listeners, to max(0, old count - 1), which the
         * overridden setCurrentItem mirrors again, and then stores the new count.
         */
        private void syncPosition() {
            int currentItems = getCount();

            if (currentItems != itemCount) {
                setCurrentItemWithoutNotification(Math.max(0, itemCount - 1));

                itemCount = currentItems;
            }
        }
    }

    private class MirroredPageListener implements OnPageChangeListener {

        private final OnPageChangeListener delegate;
        private int lastPosition = -1;

        private MirroredPageListener(OnPageChangeListener listener) {
            delegate = listener;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (!suppressCallbacks) {
                // At rest only one page shows, so its mirror is reported; mid-scroll internal
                // pages position and position + 1 are both visible and the mirror of position + 1
                // is the logically earlier one, e.g. 5 items, internal 2 at offset 0.3 reports
                // position 1 with offset 0.7.
                if (positionOffset == 0f && positionOffsetPixels == 0) {
                    lastPosition = mirrorPosition(position);
                } else lastPosition = mirrorPosition(position + 1); // account for the mirroring

                // invert the offset
                if (positionOffset > 0f) positionOffset = 1 - positionOffset;

                delegate.onPageScrolled(lastPosition, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (!suppressCallbacks) delegate.onPageSelected(mirrorPosition(position));
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (!suppressCallbacks) delegate.onPageScrollStateChanged(state);
        }

        private int mirrorPosition(int position) {
            PagerAdapter adapter = RtlViewPager.this.getAdapter();

            // Without an adapter the position is forwarded unchanged.
            return adapter != null ? adapter.getCount() - position - 1 : position;
        }
    }

    private int mirrorIndex(int index) {
        if (index >= 0 && isRtl()) {
            PagerAdapter adapter = getAdapter();
            // Uses the unwrapped adapter from getAdapter; with 3 items, 0 becomes 2. A missing
            // adapter yields 0, and a negative index is returned as is.
            int count = adapter == null ? 0 : adapter.getCount() - index - 1;

            return count;
        } else {
            return index;
        }
    }

    private void attachObserver(PagerAdapter adapter) {
        // Registers at most one observer; the assignment inside the condition stores the new
        // observer and is never null, and the immediate syncPosition catches count changes made
        // while detached.
        if (adapter instanceof MirroredAdapter && dataSetObserver == null && (dataSetObserver = new AdapterObserver((MirroredAdapter) adapter)) != null) {
            adapter.registerDataSetObserver(dataSetObserver);

            ((MirroredAdapter) adapter).syncPosition();
        }
    }

    private void detachObserver() {
        final PagerAdapter adapter = super.getAdapter();

        if (adapter instanceof MirroredAdapter && dataSetObserver != null) {
            adapter.unregisterDataSetObserver(dataSetObserver);

            dataSetObserver = null;
        }
    }

    /**
     * Only callbacks routed through MirroredPageListener are skipped; listeners added while the
     * locale was not RTL are unwrapped and still fire.
     */
    private void setCurrentItemWithoutNotification(int item) {
        suppressCallbacks = true;

        setCurrentItem(item, false);

        suppressCallbacks = false;
    }

    @Override
    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        // In RTL the wrapper is taken out of the map and removed; this matches only if isRtl gives
        // the same answer as when the listener was added.
        super.removeOnPageChangeListener(!isRtl() ? listener : listenerMap.remove(listener));
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(mirrorIndex(item), smoothScroll);
    }

    protected boolean isRtl() {
        return TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    @Override
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        if (isRtl()) {
            MirroredPageListener mirrored = new MirroredPageListener(listener);
            listenerMap.put(listener, mirrored);
            listener = mirrored;
        }

        super.addOnPageChangeListener(listener);
    }

    @Override
    public PagerAdapter getAdapter() {
        final PagerAdapter adapter = super.getAdapter();

        // return the original adapter
        return adapter instanceof MirroredAdapter ? ((MirroredAdapter) adapter).getDelegate() : adapter;
    }

    @Override
    public int getCurrentItem() {
        return mirrorIndex(super.getCurrentItem());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The observer is registered only while attached to a window and unregistered again on
        // detach.
        attachObserver(super.getAdapter());
    }

    @Override
    protected void onDetachedFromWindow() {
        detachObserver();
        super.onDetachedFromWindow();
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        detachObserver();

        boolean shouldResetItem = adapter != null && isRtl();

        if (shouldResetItem) {
            final MirroredAdapter mirroredAdapter = new MirroredAdapter(adapter);

            adapter = mirroredAdapter;
            attachObserver(mirroredAdapter);
        }

        super.setAdapter(adapter);

        // Starts on logical item 0, which mirrorIndex turns into the last internal page.
        if (shouldResetItem) setCurrentItemWithoutNotification(0);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(mirrorIndex(item));
    }
}
