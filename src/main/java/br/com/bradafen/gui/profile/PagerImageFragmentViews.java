/*
 * Binds the ImageView of PagerImageFragment and draws the selected image once the view exists.
 * onCreate installs this instance's notifier around super.onCreate so it receives view callbacks.
 * onCreateView inflates frag_pager when the parent supplies none. onViewCreated then fires
 * onViewChanged, which looks up iv_page and calls updateImage. onDestroyView clears the
 * references.
 */
package br.com.bradafen.gui.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.bradafen.medicos.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PagerImageFragmentViews extends PagerImageFragment
        implements HasViews, OnViewChangedListener {

    private View rootView;

    private final OnViewChangedNotifier onViewChangedNotifier_ =
        new OnViewChangedNotifier();

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no root, so every lookup returns
        // null.
        if (rootView == null) {
            return null;
        }
        return (T) rootView.findViewById(id);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored after super.onCreate, so the swap only covers this
        // fragment's setup.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_pager, container, false);
        }
        return rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        // Cleared with the view, so updateImage after this point has no view to draw into.
        imageView = null;
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        imageView = hasViews.internalFindViewById(R.id.iv_page);
        {
            // Drawing here means imageResId must already hold a valid drawable id from
            // selectImage.
            updateImage();
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewChanged needs the inflated root, so it is triggered only after
        // super.onViewCreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }
}
