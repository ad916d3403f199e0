/*
 * Abstract RelativeLayout whose subclasses show one item of type T when it is passed to bind.
 */
package br.com.bradafen.gui.binding;

import android.content.Context;
import android.widget.RelativeLayout;

public abstract class BindableView<T> extends RelativeLayout {
    public BindableView(Context context) {
        super(context);
    }

    public abstract void bind(T item);
}
