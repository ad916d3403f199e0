/*
 * Extends ListaFragmentTabelas to bind its library menu views and send their clicks to
 * onMenuClick. During onCreate a private OnViewChangedNotifier is swapped in so init_ can register
 * this fragment on it, and then the previous notifier is put back. onCreateView keeps the root
 * view in contentView_. onViewCreated then fires the notifier, which calls onViewChanged to look
 * up each view by id through internalFindViewById, attach click listeners and finally call init().
 * onDestroyView drops the root and every bound view reference, and FragmentBuilder_ creates
 * instances carrying the builder's argument bundle.
 */
package br.com.bradafen.tabelas.gui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import br.com.bradafen.medicos.R;
import br.com.bradafen.widgets.TextViewPlus;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ListaFragmentTabelas_ extends ListaFragmentTabelas
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view returned by onCreateView; internalFindViewById searches only inside it and returns
     * null while it is null, that is before view creation or after onDestroyView.
     */
    private View contentView_;
    /**
     * Per-instance notifier that holds this fragment as its listener; it is installed as the
     * current notifier only for the span of onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static FragmentBuilder_ builder()
    {
        return new FragmentBuilder_();
    }

    /**
     * registerOnViewChangedListener is static and adds the listener to whichever notifier is
     * currently installed, so this must run while onCreate has onViewChangedNotifier_ swapped in.
     */
    private void init_(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * The cast to T is unchecked, so a mismatched type fails with ClassCastException at the
     * caller's assignment or cast, not inside this method.
     */
    public final <T extends android.view.View> T internalFindViewById(int id)
    {
        if(contentView_ == null)
            return null;
        else
            return (T)contentView_.findViewById(id);
    }

    public final void onCreate(Bundle state)
    {
        // Keeps the previously installed notifier so it can be restored after super.onCreate;
        // without the restore, later registrations by other components would land on this
        // fragment's notifier.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(state);
        super.onCreate(state);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
    }

    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        // A view from the superclass is preferred; only when it returns null is
        // R.layout.fragment_lista_bibliotecas inflated, with attachToRoot false so the container
        // is used only for layout parameters.
        contentView_ = super.onCreateView(layoutinflater, viewgroup, bundle);
        if(contentView_ == null)
            contentView_ = layoutinflater.inflate(R.layout.fragment_lista_bibliotecas, viewgroup, false);
        return contentView_;
    }

    public final void onDestroyView()
    {
        // The superclass runs first, then the root and every bound view are cleared so the
        // destroyed hierarchy is no longer reachable; onViewChanged binds them again on the next
        // view creation.
        super.onDestroyView();
        contentView_ = null;
        arrow1 = null;
        arrow2 = null;
        arrow3 = null;
        arrow4 = null;
        arrow5 = null;
        arrow6 = null;
        arrow7 = null;
        arrow8 = null;
        view1 = null;
        view2 = null;
        view3 = null;
        view4 = null;
        view5 = null;
        view6 = null;
        view7 = null;
        bib_AMB90 = null;
        bib_AMB92 = null;
        bib_AMB96 = null;
        bib_CBHPM2010 = null;
        bib_CBHPM2012 = null;
        bib_CBHPM2014 = null;
        bib_CBHPM2016 = null;
        bib_CBHPM5 = null;
    }

    /**
     * Reached through the notifier from onViewCreated. Any lookup may yield null when the layout
     * lacks that id, so each listener is attached only behind a null check. The CID10, TUSS and
     * CBHPM2015 entries stay in locals because they need a click listener but no field.
     */
    public final void onViewChanged(HasViews hasviews)
    {
        arrow1 = (TextViewPlus)hasviews.internalFindViewById(R.id.arrow1);
        arrow2 = (TextViewPlus)hasviews.internalFindViewById(R.id.arrow2);
        arrow3 = (TextViewPlus)hasviews.internalFindViewById(R.id.arrow3);
        arrow4 = (TextViewPlus)hasviews.internalFindViewById(R.id.arrow4);
        arrow5 = (TextViewPlus)hasviews.internalFindViewById(R.id.arrow5);
        arrow6 = (TextViewPlus)hasviews.internalFindViewById(R.id.arrow6);
        arrow7 = (TextViewPlus)hasviews.internalFindViewById(R.id.arrow7);
        arrow8 = (TextViewPlus)hasviews.internalFindViewById(R.id.arrow8);
        view1 = hasviews.internalFindViewById(R.id.view1);
        view2 = hasviews.internalFindViewById(R.id.view2);
        view3 = hasviews.internalFindViewById(R.id.view3);
        view4 = hasviews.internalFindViewById(R.id.view4);
        view5 = hasviews.internalFindViewById(R.id.view5);
        view6 = hasviews.internalFindViewById(R.id.view6);
        view7 = hasviews.internalFindViewById(R.id.view7);
        bib_AMB90 = (RelativeLayout)hasviews.internalFindViewById(R.id.bib_AMB90);
        bib_AMB92 = (RelativeLayout)hasviews.internalFindViewById(R.id.bib_AMB92);
        bib_AMB96 = (RelativeLayout)hasviews.internalFindViewById(R.id.bib_AMB96);
        bib_CBHPM2010 = (RelativeLayout)hasviews.internalFindViewById(R.id.bib_CBHPM2010);
        bib_CBHPM2012 = (RelativeLayout)hasviews.internalFindViewById(R.id.bib_CBHPM2012);
        bib_CBHPM2014 = (RelativeLayout)hasviews.internalFindViewById(R.id.bib_CBHPM2014);
        bib_CBHPM2016 = (RelativeLayout)hasviews.internalFindViewById(R.id.bib_CBHPM2016);
        bib_CBHPM5 = (RelativeLayout)hasviews.internalFindViewById(R.id.bib_CBHPM5);
        View bibCid10 = hasviews.internalFindViewById(R.id.bib_CID10);
        View bibTuss = hasviews.internalFindViewById(R.id.bib_TUSS);
        View bibCbhpm2015 = hasviews.internalFindViewById(R.id.bib_CBHPM2015);
        // Each menu entry forwards its click, with the clicked view, to onMenuClick, so one
        // handler serves every entry.
        if(bib_AMB90 != null)
            bib_AMB90.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onMenuClick(view);
                }

            });
        if(bib_AMB92 != null)
            bib_AMB92.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onMenuClick(view);
                }

            });
        if(bib_AMB96 != null)
            bib_AMB96.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onMenuClick(view);
                }

            });
        if(bibCid10 != null)
            bibCid10.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onMenuClick(view);
                }

            });
        if(bib_CBHPM5 != null)
            bib_CBHPM5.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onMenuClick(view);
                }

            });
        if(bib_CBHPM2010 != null)
            bib_CBHPM2010.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onMenuClick(view);
                }

            });
        if(bib_CBHPM2012 != null)
            bib_CBHPM2012.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onMenuClick(view);
                }

            });
        if(bibTuss != null)
            bibTuss.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onMenuClick(view);
                }

            });
        if(bib_CBHPM2014 != null)
            bib_CBHPM2014.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onMenuClick(view);
                }

            });
        if(bibCbhpm2015 != null)
            bibCbhpm2015.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onMenuClick(view);
                }

            });
        if(bib_CBHPM2016 != null)
            bib_CBHPM2016.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onMenuClick(view);
                }

            });
        // init() runs last, after all fields are assigned and all listeners attached, so it can
        // rely on them.
        init();
    }

    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Must follow super.onViewCreated, and it relies on contentView_ already being set by
        // onCreateView, because every lookup in onViewChanged goes through internalFindViewById.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Fluent builder whose build result is typed as ListaFragmentTabelas; build() instantiates
     * this subclass so the view binding above takes effect.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ListaFragmentTabelas>
    {

        public ListaFragmentTabelas build()
        {
            ListaFragmentTabelas_ listafragmenttabelas_ = new ListaFragmentTabelas_();
            // args is the Bundle filled by the FragmentBuilder setter methods; it becomes the new
            // fragment's arguments.
            listafragmenttabelas_.setArguments(args);
            return listafragmenttabelas_;
        }

        public FragmentBuilder_()
        {
        }
    }

}
