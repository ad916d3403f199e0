/*
 * Abstract child holder for carousel rows of the expandable list. Subclasses supply bind, which
 * receives an item plus separate callbacks for the item, its actions and its default action. The
 * fields are view references for subclasses to fill in; this class only hands the row view to the
 * library superclass and assigns none of them.
 */
package br.com.bradafen.adapters.genericadapters;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.bradafen.adapters.genericadapters.SectionHeaderAdapter.ItemClickListener;
import br.com.bradafen.gui.views.CarouselView;
import br.com.bradafen.gui.views.HtmlDetailView;
import br.com.bradafen.model.ws.Item;
import br.com.bradafen.widgets.TextViewPlus;

public abstract class CarouselViewHolder extends com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder {

    /**
     * All three callbacks share the ItemClickListener type, so their argument order alone decides
     * which tap each one serves.
     */
    public abstract void bind(Item item, ItemClickListener onItemClick, ItemClickListener onActionsClick, ItemClickListener onDefaultClick);

    public RelativeLayout container;
    public TextView priceText;
    public TextView actionText;
    FrameLayout frame;

    ImageView icon;
    RelativeLayout headerLayout;
    TextView titleText;
    TextView footerText;
    TextView subtitleText;
    ConstraintLayout rootLayout;
    HtmlDetailView htmlView;
    HtmlDetailView htmlDetail;
    ImageView background;
    String colorValue;
    TextView valueText;
    TextViewPlus optionsText;
    TextView extraText;
    View divider;
    CardView card;
    CarouselView actionsPanel;

    public CarouselViewHolder(View view) {
        super(view);
    }


}
