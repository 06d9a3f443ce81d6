package androidx.viewpager2.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.collection.LongSparseArray;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Keeps one Fragment per item id in c and moves each fragment's view into the FrameLayout of the
 * holder showing that id.
 */
public abstract class a extends RecyclerView.Adapter<FragmentViewHolder> implements StatefulAdapter {

    Lifecycle a_5;
    FragmentManager b_4;

    LongSparseArray<Fragment> c = new LongSparseArray<>();

    private a_2 d;

    public a(FragmentManager fragmentManager, Lifecycle lifecycle) {
        b_4 = fragmentManager;
        a_5 = lifecycle;
    }

    // d serves the pager that holds this adapter's RecyclerView.
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        d = new a_2();
        d.a = this;
        d.b_3 = (ViewPager2) recyclerView.getParent();
    }

    @Override
    public long getItemId(int position) {
        // Item id equals position, so a fragment stays tied to a position, and c is keyed by these
        // ids.
        return position;
    }

    /**
     * A fragment must already be stored in c under this holder's id, or this throws.
     */
    void a(final FragmentViewHolder holder) {
        final Fragment fragment = c.get(holder.getItemId());
        if (fragment == null) {
            throw new IllegalStateException("Design assumption violated.");
        }
        final FrameLayout container = holder.getContainer();
        final View view = fragment.getView();

        // A view on a fragment that is not added breaks the rule that only added fragments have
        // views.
        if (!fragment.isAdded() && view != null) {
            throw new IllegalStateException("Design assumption violated.");
        }

        // The fragment is added but has no view yet, so the view is attached once
        // onFragmentViewCreated fires.
        if (fragment.isAdded() && view == null) {
            a(fragment, container);
        } else if (fragment.isAdded() && view.getParent() != null) {
            if (view.getParent() != container) {
                a(view, container);
            }
        } else if (fragment.isAdded()) {
            a(view, container);
        } else if (!a()) {
            a(fragment, container);
            b_4.beginTransaction()
                    .add(fragment, "f" + holder.getItemId())
                    .setMaxLifecycle(fragment, Lifecycle.State.STARTED)
                    .commitNow();
            d.a(false);
        } else {
            if (b_4.isDestroyed()) {
                return;
            }
            // State is already saved: retry once the lifecycle allows it
            a_5.addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                    // The observer stays registered while a() is true. It removes itself on the
                    // first event after that, and retries only if ViewCompat.isAttachedToWindow
                    // reports true for the container.
                    if (a.this.a()) {
                        return;
                    }
                    source.getLifecycle().removeObserver(this);
                    if (ViewCompat.isAttachedToWindow(holder.getContainer())) {
                        a.this.a(holder);
                    }
                }
            });
        }
    }

    /**
     * This is not recursive (false), so only fragments of b_4 itself report. The callback ignores
     * other fragments and unregisters on its first match.
     */
    private void a(final Fragment fragment, final FrameLayout container) {
        b_4.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fragmentManager, Fragment f, View view, Bundle savedInstanceState) {
                if (f == fragment) {
                    fragmentManager.unregisterFragmentLifecycleCallbacks(this);
                    a.this.a(view, container);
                }
            }
        }, false);
    }

    /**
     * The container holds at most one child. Any other child is replaced, and the view is removed
     * from its old parent first because addView throws on a view that already has a parent.
     */
    void a(View view, FrameLayout container) {
        if (container.getChildCount() > 1) {
            throw new IllegalStateException("Design assumption violated.");
        }

        if (view.getParent() == container) {
            return;
        }
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
    }

    class a_2 {

        a a;
        private ViewPager2 b_3;
        private long c = RecyclerView.NO_ID;

        // Resumes the fragment of the current page and caps all other added fragments at STARTED
        void a(boolean dataSetChanged) {
            // Nothing happens while a() is true, while the pager is scrolling (state 0 is idle),
            // when c or the item list is empty, or when the current item is out of range.
            if (a.a()) {
                return;
            }

            if (b_3.getScrollState() != 0) {
                return;
            }

            if (a.c.isEmpty() || a.getItemCount() == 0) {
                return;
            }

            int currentItem = b_3.getCurrentItem();
            if (currentItem >= a.getItemCount()) {
                return;
            }

            final long itemId = a.getItemId(currentItem);
            // c remembers the last current id, so an unchanged id is processed again only after a
            // data set change.
            if (itemId == c && !dataSetChanged) {
                // No change
                return;
            }

            final Fragment currentItemFragment = a.c.get(itemId);
            if (currentItemFragment == null || !currentItemFragment.isAdded()) {
                return;
            }

            // c is set only after the fragment is confirmed added, so a call made before that
            // point retries later.
            c = itemId;

            final FragmentTransaction transaction = a.b_4.beginTransaction();
            Fragment toResume = null;
            // Every other added fragment is capped at STARTED, and only the current one has a
            // visible menu.
            for (int ix = 0; ix < a.c.size(); ix++) {
                final long thisItemId = a.c.keyAt(ix);
                final Fragment fragment = a.c.valueAt(ix);
                if (!fragment.isAdded()) {
                    continue;
                }

                if (thisItemId != c) {
                    transaction.setMaxLifecycle(fragment, Lifecycle.State.STARTED);
                } else {
                    toResume = fragment;
                }
                fragment.setMenuVisibility(thisItemId == c);
            }

            if (toResume != null) {
                transaction.setMaxLifecycle(toResume, Lifecycle.State.RESUMED);
            }

            if (!transaction.isEmpty()) {
                transaction.commitNow();
            }
        }

    }

    boolean a() {
        return b_4.isStateSaved();
    }
}
