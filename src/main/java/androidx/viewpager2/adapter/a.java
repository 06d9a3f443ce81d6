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
 * Keeps one Fragment per item id in mFragments and moves each fragment's view into the FrameLayout
 * of the holder showing that id.
 */
public abstract class a extends RecyclerView.Adapter<FragmentViewHolder> implements StatefulAdapter {

    Lifecycle mLifecycle;
    FragmentManager mFragmentManager;

    LongSparseArray<Fragment> mFragments = new LongSparseArray<>();

    private FragmentMaxLifecycleEnforcer mFragmentMaxLifecycleEnforcer;

    public a(FragmentManager fragmentManager, Lifecycle lifecycle) {
        mFragmentManager = fragmentManager;
        mLifecycle = lifecycle;
    }

    // mFragmentMaxLifecycleEnforcer serves the pager that holds this adapter's RecyclerView.
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        mFragmentMaxLifecycleEnforcer = new FragmentMaxLifecycleEnforcer();
        mFragmentMaxLifecycleEnforcer.mAdapter = this;
        mFragmentMaxLifecycleEnforcer.mViewPager = (ViewPager2) recyclerView.getParent();
    }

    @Override
    public long getItemId(int position) {
        // Item id equals position, so a fragment stays tied to a position, and mFragments is keyed
        // by these ids.
        return position;
    }

    /**
     * A fragment must already be stored in mFragments under this holder's id, or this throws.
     */
    void placeFragmentInViewHolder(final FragmentViewHolder holder) {
        final Fragment fragment = mFragments.get(holder.getItemId());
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
            scheduleViewAttach(fragment, container);
        } else if (fragment.isAdded() && view.getParent() != null) {
            if (view.getParent() != container) {
                addViewToContainer(view, container);
            }
        } else if (fragment.isAdded()) {
            addViewToContainer(view, container);
        } else if (!shouldDelayFragmentTransactions()) {
            scheduleViewAttach(fragment, container);
            mFragmentManager.beginTransaction()
                    .add(fragment, "f" + holder.getItemId())
                    .setMaxLifecycle(fragment, Lifecycle.State.STARTED)
                    .commitNow();
            mFragmentMaxLifecycleEnforcer.updateFragmentMaxLifecycle(false);
        } else {
            if (mFragmentManager.isDestroyed()) {
                return;
            }
            // State is already saved: retry once the lifecycle allows it
            mLifecycle.addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                    // The observer stays registered while shouldDelayFragmentTransactions() is
                    // true. It removes itself on the first event after that, and retries only if
                    // ViewCompat.isAttachedToWindow reports true for the container.
                    if (a.this.shouldDelayFragmentTransactions()) {
                        return;
                    }
                    source.getLifecycle().removeObserver(this);
                    if (ViewCompat.isAttachedToWindow(holder.getContainer())) {
                        a.this.placeFragmentInViewHolder(holder);
                    }
                }
            });
        }
    }

    /**
     * This is not recursive (false), so only fragments of mFragmentManager itself report. The
     * callback ignores other fragments and unregisters on its first match.
     */
    private void scheduleViewAttach(final Fragment fragment, final FrameLayout container) {
        mFragmentManager.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fragmentManager, Fragment f, View view, Bundle savedInstanceState) {
                if (f == fragment) {
                    fragmentManager.unregisterFragmentLifecycleCallbacks(this);
                    a.this.addViewToContainer(view, container);
                }
            }
        }, false);
    }

    /**
     * The container holds at most one child. Any other child is replaced, and the view is removed
     * from its old parent first because addView throws on a view that already has a parent.
     */
    void addViewToContainer(View view, FrameLayout container) {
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

    class FragmentMaxLifecycleEnforcer {

        a mAdapter;
        private ViewPager2 mViewPager;
        private long mPrimaryItemId = RecyclerView.NO_ID;

        // Resumes the fragment of the current page and caps all other added fragments at STARTED
        void updateFragmentMaxLifecycle(boolean dataSetChanged) {
            // Nothing happens while shouldDelayFragmentTransactions() is true, while the pager is
            // scrolling (state 0 is idle), when mFragments or the item list is empty, or when the
            // current item is out of range.
            if (mAdapter.shouldDelayFragmentTransactions()) {
                return;
            }

            if (mViewPager.getScrollState() != 0) {
                return;
            }

            if (mAdapter.mFragments.isEmpty() || mAdapter.getItemCount() == 0) {
                return;
            }

            int currentItem = mViewPager.getCurrentItem();
            if (currentItem >= mAdapter.getItemCount()) {
                return;
            }

            final long itemId = mAdapter.getItemId(currentItem);
            // mPrimaryItemId remembers the last current id, so an unchanged id is processed again
            // only after a data set change.
            if (itemId == mPrimaryItemId && !dataSetChanged) {
                // No change
                return;
            }

            final Fragment currentItemFragment = mAdapter.mFragments.get(itemId);
            if (currentItemFragment == null || !currentItemFragment.isAdded()) {
                return;
            }

            // mPrimaryItemId is set only after the fragment is confirmed added, so a call made
            // before that point retries later.
            mPrimaryItemId = itemId;

            final FragmentTransaction transaction = mAdapter.mFragmentManager.beginTransaction();
            Fragment toResume = null;
            // Every other added fragment is capped at STARTED, and only the current one has a
            // visible menu.
            for (int ix = 0; ix < mAdapter.mFragments.size(); ix++) {
                final long thisItemId = mAdapter.mFragments.keyAt(ix);
                final Fragment fragment = mAdapter.mFragments.valueAt(ix);
                if (!fragment.isAdded()) {
                    continue;
                }

                if (thisItemId != mPrimaryItemId) {
                    transaction.setMaxLifecycle(fragment, Lifecycle.State.STARTED);
                } else {
                    toResume = fragment;
                }
                fragment.setMenuVisibility(thisItemId == mPrimaryItemId);
            }

            if (toResume != null) {
                transaction.setMaxLifecycle(toResume, Lifecycle.State.RESUMED);
            }

            if (!transaction.isEmpty()) {
                transaction.commitNow();
            }
        }

    }

    boolean shouldDelayFragmentTransactions() {
        return mFragmentManager.isStateSaved();
    }
}
