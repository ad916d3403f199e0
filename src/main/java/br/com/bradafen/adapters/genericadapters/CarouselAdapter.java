/*
 * Pages the items of the first group as carousel cards for a ViewPager. For each position it
 * inflates a card and fills its background from an image URL or a hex color. It turns the item's
 * details into HTML for an HTML detail view and wires the actions icon and card body to the click
 * listeners in this package. Views found while inflating are kept in instance fields, so those
 * fields point at the most recently instantiated page. The company info is static, so the last
 * constructed adapter sets the styling that every adapter's HTML uses.
 */
package br.com.bradafen.adapters.genericadapters;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.cardview.widget.CardView;

import br.com.bradafen.adapters.genericadapters.SectionHeaderAdapter.ItemClickListener;
import br.com.bradafen.gui.MainMenuActivity;
import br.com.bradafen.gui.views.HtmlDetailView;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.realmobjects.ActionRealm;
import br.com.bradafen.model.ws.Detail;
import br.com.bradafen.model.ws.Group;
import br.com.bradafen.model.ws.Item;
import br.com.bradafen.utils.CommonHelper;
import br.com.bradafen.utils.RoundedCornersTransformation;
import br.com.bradafen.widgets.TextViewPlus;

import com.bumptech.glide.Glide;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;

public final class CarouselAdapter extends androidx.viewpager.widget.PagerAdapter {

    public static int instanceCount = 0;
    public String themeColor = "";
    List<Group> groups;
    Context context;
    public static int blurRadius = 5;
    private String headerTitle;

    ItemClickListener onItemClick;

    ItemClickListener onActionsClick;

    ItemClickListener onHeaderClick;
    TextViewPlus actionsText;
    /**
     * Set by ActionsClickListener when an item with several actions is tapped.
     */
    PopupWindow actionsPopup;
    HtmlDetailView htmlView;
    private static CompanyInfo companyInfo;
    private ImageView backgroundImage;
    CardView cardView;

    public CarouselAdapter(String title, List<Group> groups, Context context,
                           ItemClickListener onclick, ItemClickListener onActionsClick, ItemClickListener onHeaderClick, String themeColor, CompanyInfo companyInf
    ) {

        this.groups = groups;
        this.themeColor = themeColor;
        this.context = context;
        this.companyInfo = companyInf;

        this.headerTitle = title;
        this.themeColor = themeColor;
        this.context = context;
        onItemClick = onclick;
        this.onActionsClick = onActionsClick;
        this.onHeaderClick = onHeaderClick;
    }

    @Override
    public int getCount() {
        // Only the first group is paged: a first group with three items gives three pages, and an
        // empty group list makes this throw.
        return groups.get(0).getItemsList().length;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {

        // Inflated without attaching, because the view is added to the container explicitly near
        // the end of this method.
        final ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_lista_carrossel_c, container, false);

        if (view.findViewById(R.id.fieldactions) != null) {
            actionsText = view.findViewById(R.id.fieldactions);
        }

        if (view.findViewById(R.id.fieldImg) != null) {
            view.findViewById(R.id.fieldImg).setVisibility(View.GONE);
        }


        if (view.findViewById(R.id.tv_favorito) != null) {
            view.findViewById(R.id.tv_favorito).setVisibility(View.GONE);
        }

        // These fields are overwritten per page; if a layout lacks one of these ids, the field
        // keeps whatever an earlier page stored.
        if (view.findViewById(R.id.img_background) != null) {
            backgroundImage = view.findViewById(R.id.img_background);
        }

        if (view.findViewById(R.id.img_background) != null) {
            view.findViewById(R.id.rl_container);
        }

        if (view.findViewById(R.id.ll_container) != null) {
            htmlView = (HtmlDetailView) view.findViewById(R.id.view_html_detail);
        }

        if (view.findViewById(R.id.card) != null) {
            cardView = (CardView) view.findViewById(R.id.card);

        }

        // The position indexes the same item array that getCount measures.
        final Item item = groups.get(0).getItemsList()[position];

       List<String> details = new ArrayList<>();
        details.clear();

        // A value starting with http is loaded by Glide with corners rounded to the
        // carousel_radius dimension. A value starting with # becomes a rounded GradientDrawable of
        // that color. Any other value leaves the background untouched.
        if (item.getBackground()!= null) {
            if (item.getBackground().startsWith("http")) {
                String url = item.getBackground();
                Glide.with(this.context).load(Uri.parse(url))
                        .bitmapTransform(new com.bumptech.glide.load.Transformation[]{new RoundedCornersTransformation(this.context,
                                (int) this.context.getResources().getDimension(R.dimen.carousel_radius), blurRadius)})
                        .into(this.backgroundImage);
                backgroundImage.setVisibility(View.VISIBLE);
                cardView.setVisibility(View.VISIBLE);

            }

            if (item.getBackground().startsWith("#")) {
                String backgroundColor = item.getBackground();
                // If building or applying the drawable throws, the trace is printed and the page
                // is still built.
                try {
                    GradientDrawable gradienteBackground = new GradientDrawable();
                    gradienteBackground.setCornerRadius(this.context.getResources().getDimension(R.dimen.carousel_radius));
                    gradienteBackground.setColor(CommonHelper.parseHexColor(backgroundColor));
                    backgroundImage.setImageDrawable(gradienteBackground);
                    backgroundImage.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Items without a color take the company color, written back into the item so later binds
        // see it already set.
        if (item.getColor() == null) {
            item.setColor(MainMenuActivity.companyInfo.getColor());
        }

        String html;
        try {
            // Each detail becomes a div of 14px left-aligned text in the item color, followed by a
            // br when its order is below size minus one. With three details, orders 0 and 1 get a
            // trailing br and order 2 does not. A detail with order 0 is rendered only when an
            // HTML view exists and its value is non-empty; otherwise it adds an empty string.
            for (Detail detail : item.getDetails()) {
                if (detail.getOrder() != 0) {
                    html = "<div " + ((detail.getOrder() < item.getDetails().size() - 1) ? " " : "")
                            + "style='font-size:" + 14 + "px;"
                            + "color:" + item.getColor() + ";"
                            + "text-align:" + "left"
                            + "'><p>" + detail.getValue() + "</p></div>"
                            + ((detail.getOrder() < item.getDetails().size() - 1) ? "<br />" : "");
                } else if (htmlView != null && detail.getValue() != null && !detail.getValue().equals("")) {
                    html = "<div " + ((detail.getOrder() < item.getDetails().size() - 1) ? " " : "")
                            + "style='font-size:" + 14 + "px;"
                            + "color:" + item.getColor() + ";"
                            + "text-align:" + "left"
                            + "'><p>" + detail.getValue() + "</p></div>"
                            + ((detail.getOrder() < item.getDetails().size() - 1) ? "<br />" : "");
                } else {
                    html = "";
                }
                details.add(html);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs even when htmlView is null; loadHtml catches that failure.
        loadHtml(htmlView, details, this.context,item.getColor());


        if (this.actionsText != null) {
            actionsText.setTextColor(CommonHelper.parseHexColor(item.getColor()));

            if (item.getActions() != null && item.getActions().size() > 0) {

                RealmList<ActionRealm> actions = new RealmList<ActionRealm>();
                actions.addAll(item.getActions());
                if (item.getActionDefault() != null)
                    actions.remove((int) item.getActionDefault());

                // Several actions show a vertical-dots icon that opens the popup. A single action
                // hides the control, though its icon text is still set.
                if (item.getActions().size() > 1) {
                    actionsText.setVisibility(View.VISIBLE);
                    actionsText.setText(actionsText.getResources().getString(R.string.icon_dots_v));
                } else if (item.getActions().size() == 1) {
                    actionsText.setVisibility(View.GONE);

                    actionsText.setText(item.getActions().get(0).getDTO().getIcon(this.actionsText.getContext(), false));
                }

                // The onActionsClick callback only gates attaching the listener; the tap itself
                // goes to ActionsClickListener.
                if (this.onActionsClick != null) {
                    this.actionsText.setOnClickListener(new ActionsClickListener(this, item));
                }

                // Tapping the HTML body runs the item's default action.
                if (htmlView != null) {
                    htmlView.setOnClickListener(new DefaultActionClickListener(this, item));
                }
            }
        }

        // ViewPager expects instantiateItem to attach the page to the container before returning
        // it.
        container.addView(view);

        return view;

    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Concatenates the fragments in order and wraps them with the helper-built style block inside
     * a body. It then pushes the document into the RootBlock expected as the first child of the
     * view's first LinearLayout child.
     */
    private static void loadHtml(HtmlDetailView htmlDetail, List<String> details, Context context, String color) {
        String htmlBase = "";
        for (String detail : details) {
            htmlBase += detail;
        }

        String html = "<html>" + CommonHelper.buildWebStyle(context, companyInfo, color) + "<body>" + htmlBase + "</body></html>";

        // A null view or a different child structure throws here and is swallowed, so the page
        // shows no details.
        try {
            ((org.ixsator.view.RootBlock) ((LinearLayout) htmlDetail.getChildAt(0)).getChildAt(0)).setHtml(html);

        } catch (Exception e) {
            e.getMessage();
        }

    }

}
