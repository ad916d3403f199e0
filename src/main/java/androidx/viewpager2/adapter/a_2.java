/*
 * Abstract subclass of `RecyclerView.a_2` that pairs item ids with fragments held in `c`, which
 * the code reads both by id and by index. The static `a` puts a view into a FrameLayout, and the
 * instance `a` registers a callback on `b` that calls the static `a` once the given fragment's
 * view arrives. The inner `a_3` gives added fragments RESUMED or STARTED according to the pager's
 * current page.
 */
package androidx.viewpager2.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.b.d_2;
import androidx.fragment.app.j;
import androidx.fragment.app.p;
import androidx.lifecycle.f;
import androidx.recyclerview.widget.RecyclerView;

public abstract class a_2 extends RecyclerView.a_2<b_2> implements c_2 {
    j b;
    f a;
    d_2<androidx.fragment.app.d_2> c;
    a_2.a_3 d;

    // Makes the view the only child of the container, detaching it from any previous parent.
    static void a(View view, FrameLayout container) {
        // Two or more children throw, since the method could not tell which one to replace.
        if (container.getChildCount() > 1) {
            throw new IllegalStateException("Design assumption violated.");
        } else {
            if (view.getParent() != container) {
                if (container.getChildCount() > 0) {
                    container.removeAllViews();
                }

                // An Android view takes a single parent, and `addView` throws for a child that
                // still has one, so the view is detached first.
                if (view.getParent() != null) {
                    ((ViewGroup)view.getParent()).removeView(view);
                }

                container.addView(view);
            }

        }
    }

    // Attaches the fragment's view to the container as soon as that view has been created.
    final void a(final androidx.fragment.app.d_2 fragment, final FrameLayout container) {
        this.b.a(new j.a_2() {
            @Override
            public final void a(j manager, androidx.fragment.app.d_2 created, View view) {
                // The callback may be told about other fragments; it reacts only to the one it was
                // made for, passing itself to `manager.b` before placing the view.
                if (created == fragment) {
                    manager.b(this);
                    a_2.a(view, container);
                }

            }
        });
    }

    @Override
    public long getItemId(int position) {
        return (long)position;
    }

    // Keeps the fragment of the current page resumed and caps all other added fragments at STARTED.
    final class a_3 {
        private androidx.viewpager2.a.f b;
        a_2 a;
        private long c;

        final void a() {
            if (!this.a.b.f()) {
                if (this.b.getScrollState() == 0) {
                    boolean empty = false;
                    if (this.a.c.c() == 0) {
                        empty = true;
                    }

                    if (!empty && this.a.getItemCount() != 0) {
                        int currentItem = this.b.getCurrentItem();
                        // A current item at or past the end, e.g. item 5 when there are 5 items,
                        // leaves every state as it is.
                        if (currentItem >= this.a.getItemCount()) {
                            return;
                        }

                        long itemId = this.a.getItemId(currentItem);
                        if (itemId == this.c) {
                            return;
                        }

                        androidx.fragment.app.d_2 currentFragment = this.a.c.a(itemId, null);
                        if (currentFragment != null) {
                            // `c` is only updated after this check, so a fragment not yet added is
                            // tried again on the next call.
                            if (!currentFragment.isAdded()) {
                                return;
                            }

                            this.c = itemId;
                            p transaction = this.a.b.a();

                            // For example, with fragments for ids 0, 1 and 2 all added and id 1
                            // current, id 1 gets RESUMED and a visible menu while ids 0 and 2 get
                            // STARTED and a hidden menu.
                            for(int i = 0; i < this.a.c.c(); ++i) {
                                long id = this.a.c.b(i);
                                androidx.fragment.app.d_2 fragment = this.a.c.c(i);
                                if (fragment.isAdded()) {
                                    boolean primary;
                                    if (id == this.c) {
                                        primary = true;
                                    } else {
                                        primary = false;
                                    }

                                    f.b_2 state;
                                    if (primary) {
                                        state = f.b_2.RESUMED;
                                    } else {
                                        state = f.b_2.STARTED;
                                    }

                                    transaction.a(fragment, state);
                                    fragment.setMenuVisibility(primary);
                                }
                            }

                            if (!transaction.g()) {
                                transaction.d();
                            }

                        }
                    }
                }
            }
        }
    }
}
