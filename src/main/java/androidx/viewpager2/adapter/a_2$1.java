/*
 * Callback that places the fragment of one view holder into that holder's FrameLayout, acting only
 * while `adapter.b.f()` is false. It finds the fragment in `adapter.c` by the holder's item id. It
 * then branches on whether the fragment is added and has a view: it moves the view in, waits until
 * the view exists, hands a new copy of itself to `adapter.a`, or builds a transaction tagged for
 * the item and then calls `adapter.d.a()`.
 */
package androidx.viewpager2.adapter;

import android.view.View;
import android.widget.FrameLayout;

import androidx.core.g.t;
import androidx.fragment.app.d_2;
import androidx.lifecycle.f;
import androidx.lifecycle.h;
import androidx.lifecycle.j;

class a_2$1 implements h {
    final b_2 val$a;
    final a_2 val$b;

    private a_2$1(a_2 adapter, b_2 holder) {
        this.val$b = adapter;
        this.val$a = holder;
    }

    @Override
    public final void a(j source, f.a_2 event) {
        if (!this.val$b.b.f()) {
            source.getLifecycle().b(this);
            if (t.C((FrameLayout)this.val$a.itemView)) {
                a_2 adapter = this.val$b;
                b_2 holder = this.val$a;
                d_2 fragment = adapter.c.a(holder.getItemId(), null);
                if (fragment == null) {
                    // The fragment for this item id must already be in `c`; if it is missing, this
                    // throws.
                    throw new IllegalStateException("Design assumption violated.");
                } else {
                    FrameLayout container = (FrameLayout)holder.itemView;
                    View view = fragment.getView();
                    if (!fragment.isAdded() && view != null) {
                        throw new IllegalStateException("Design assumption violated.");
                    } else {
                        if (fragment.isAdded() && view == null) {
                            adapter.a(fragment, container);
                        } else if (fragment.isAdded() && view.getParent() != null) {
                            if (view.getParent() != container) {
                                a_2.a(view, container);
                            }
                        } else if (fragment.isAdded()) {
                            a_2.a(view, container);
                        } else if (adapter.b.f()) {
                            if (!adapter.b.d()) {
                                // The retry is a fresh object for the same adapter and holder, so
                                // the whole check runs again from its start.
                                adapter.a.a(new a_2$1(adapter, holder));
                            }

                        } else {
                            adapter.a(fragment, container);
                            // The tag is "f" plus the item id, e.g. id 3 gives "f3".
                            StringBuilder tag = new StringBuilder();
                            tag.append("f");
                            tag.append(holder.getItemId());
                            adapter.b.a().a(fragment, tag.toString()).a(fragment, f.b_2.STARTED).d();
                            adapter.d.a();
                        }
                    }
                }
            }
        }
    }
}
