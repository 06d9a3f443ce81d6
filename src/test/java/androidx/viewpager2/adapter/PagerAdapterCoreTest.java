/*
 * Checks two steps of a ViewPager2 fragment adapter core under Robolectric: moving a page view
 * into a holder's container, and attaching a holder's fragment. Each test builds its adapter
 * through adapter(), which supplies a fixed item count and empty state saving, so only the
 * placement steps under test run. The second test needs a set-up activity so that a real fragment
 * manager and a resumed lifecycle stand behind the adapter.
 */
package androidx.viewpager2.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.widget.ViewPager2;

import com.WelraTia.ColorBlocksLiveWallpaperPro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PagerAdapterCoreTest {

    /** addViewToContainer moves a view into its container, out of its old parent, replacing the other child. */
    @Test
    public void movesViewIntoContainer() {
        // No fragment manager or lifecycle is passed, since moving views touches neither; count 0
        // means no items exist.
        a core = adapter(null, null, 0);
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout oldParent = new FrameLayout(context);
        FrameLayout container = new FrameLayout(context);
        View page = new View(context);
        View other = new View(context);
        oldParent.addView(page);
        container.addView(other);

        // Afterwards the page has left oldParent and taken the place of other, so the container
        // ends with exactly one child.
        core.addViewToContainer(page, container);
        assertSame(container, page.getParent());
        assertEquals(1, container.getChildCount());
        assertEquals(0, oldParent.getChildCount());
        assertNull(other.getParent());

        // Already in place: nothing changes.
        core.addViewToContainer(page, container);
        assertEquals(1, container.getChildCount());
        assertSame(page, container.getChildAt(0));

        // A container holding two children breaks the one-child rule.
        container.addView(other);
        // Re-adding other gives the container two children, and the test expects any further view
        // to be refused rather than placed.
        assertThrows(IllegalStateException.class, () -> core.addViewToContainer(new View(context), container));
    }

    /** A bound holder whose fragment is not added yet gets it added, its view placed and, as the current page, resumed. */
    @Test
    public void addsFragmentOfHolderAndResumesCurrentPage() {
        // setup() drives the activity to resumed, so a fragment added through its manager can
        // reach RESUMED too.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        a core = adapter(activity.getSupportFragmentManager(), activity.getLifecycle(), 1);
        ViewPager2 pager = new ViewPager2(activity);
        pager.setAdapter(core);
        FragmentViewHolder holder = FragmentViewHolder.create(pager);
        // Gives the freshly created holder item id 0, as a bound holder would have; the fragment
        // is then registered under the same key 0 so the lookup by item id finds it.
        ReflectionHelpers.setField(holder, "mItemId", 0L);
        Fragment page = new Fragment(R.layout.app);
        core.mFragments.put(0, page);

        core.placeFragmentInViewHolder(holder);
        // The fragment's view is inflated from R.layout.app and must end up directly inside the
        // holder's container.
        assertSame(holder.getContainer(), page.requireView().getParent());
        assertEquals(Lifecycle.State.RESUMED, page.getLifecycle().getCurrentState());
    }

    /**
     * Each override is the least the parent requires: views come from FragmentViewHolder.create,
     * binding does nothing, the item count is fixed, and state saving returns null and restores
     * nothing.
     */
    private static a adapter(FragmentManager fragmentManager, Lifecycle lifecycle, int count) {
        return new a(fragmentManager, lifecycle) {
            @Override
            public FragmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return FragmentViewHolder.create(parent);
            }

            @Override
            public void onBindViewHolder(FragmentViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return count;
            }

            @Override
            public Parcelable saveState() {
                return null;
            }

            @Override
            public void restoreState(Parcelable savedState) {
            }
        };
    }
}
