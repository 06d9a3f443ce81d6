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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PagerAdapterCoreTest {

    /** Job 17: a(View, FrameLayout) moves a view into its container, out of its old parent, replacing the other child. */
    @Test
    public void movesViewIntoContainer() {
        a core = new a() {
            @Override
            public FragmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return FragmentViewHolder.create(parent);
            }

            @Override
            public void onBindViewHolder(FragmentViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 0;
            }

            @Override
            public Parcelable saveState() {
                return null;
            }

            @Override
            public void restoreState(Parcelable savedState) {
            }
        };
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout oldParent = new FrameLayout(context);
        FrameLayout container = new FrameLayout(context);
        View page = new View(context);
        View other = new View(context);
        oldParent.addView(page);
        container.addView(other);

        core.a(page, container);
        assertSame(container, page.getParent());
        assertEquals(1, container.getChildCount());
        assertEquals(0, oldParent.getChildCount());
        assertNull(other.getParent());

        // Already in place: nothing changes.
        core.a(page, container);
        assertEquals(1, container.getChildCount());
        assertSame(page, container.getChildAt(0));

        // A container holding two children breaks the one-child rule.
        container.addView(other);
        assertThrows(IllegalStateException.class, () -> core.a(new View(context), container));
    }
}
