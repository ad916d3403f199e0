/*
 * Renders a section whose child row is a single embedded carousel. onCreateChildViewHolder builds
 * a CarouselView in code, and bind fills its pager with a CarouselAdapter over all groups of the
 * section. The adapter keeps its own copies of key, groups, listeners and pageContent so that the
 * holder and the nested adapter receive them. getItemCount is fixed at 2. companyInfo, layoutId
 * and itemWidth are static, so the most recent construction sets them for every instance and for
 * the static setDetailHtml.
 */
package br.com.bradafen.adapters.genericadapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import br.com.bradafen.gui.MainMenuActivity;
import br.com.bradafen.gui.views.CarouselView;
import br.com.bradafen.gui.views.CarouselPageChangeListener;
import br.com.bradafen.gui.views.CarouselViewInflated;
import br.com.bradafen.gui.views.HtmlDetailView;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.realmobjects.ActionRealm;
import br.com.bradafen.model.ws.Detail;
import br.com.bradafen.model.ws.Group;
import br.com.bradafen.model.ws.Item;
import br.com.bradafen.model.ws.PageContentDTO;
import br.com.bradafen.utils.CommonHelper;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public final class CarouselCAdapter
        extends
        br.com.bradafen.adapters.genericadapters.SectionHeaderAdapter {
     /**
      * Static and overwritten by each construction with the carousel C layout id.
      */
     static int layoutId;
     /**
      * Holds the gridNum of the most recently constructed adapter, shared by all instances.
      */
     static int itemWidth;
     public String subtitle;
     static CompanyInfo companyInfo;
     String key;
     List<Group> groups;
     /**
      * Kept apart from the inherited listeners and passed to bind by onBindChildViewHolder; the
      * detail listener is stored as onFavoriteClick.
      */
     ItemClickListener onItemClick2;
     ItemClickListener onFavoriteClick;
     ItemClickListener onActionClick2;
     PageContentDTO pageContent;
     private Context context11;

     public CarouselCAdapter(String key, List<br.com.bradafen.model.ws.Group> items, Context context,
                             int gridNum, ItemClickListener itemClickListener, ItemClickListener detailClickListener,
                             ItemClickListener actionClickListener, String subtitle, CompanyInfo companyInfoP, PageContentDTO pageContent) {

          super(key, items, context, gridNum, R.layout.item_lista_carrossel_c, itemClickListener, detailClickListener, actionClickListener,pageContent);
          this.subtitle = subtitle;
          this.context11 = context;
          companyInfo = companyInfoP;

          this.key = key;
          this.groups = items;
          // gridNum is stored statically here and is also given to the superclass.
          itemWidth = gridNum;

          layoutId = R.layout.item_lista_carrossel_c;

          onItemClick2 = itemClickListener;
          onFavoriteClick = detailClickListener;
          onActionClick2 = actionClickListener;
          this.pageContent = pageContent;

     }


     /**
      * Fixed at two regardless of how many groups or items were passed.
      */
     @Override
     public int getItemCount() {
          return 2;
     }

     @Override
     public void onBindChildViewHolder(final com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder component, int position, final Object object) {
          CarouselViewHolder view = (CarouselViewHolder) component;
          Item item = (Item) object;

          if (view.icon != null) { //Clearing, otherwise icon could be different image
               view.icon.setImageResource(R.color.white);
          }

          if (view.background != null) { //Clearing, otherwise background could be different image
               view.background.setImageResource(R.color.white);
          }

          if (view.subtitleText != null) {
               view.subtitleText.setText("");
          }

          if (view.valueText != null) {
               view.valueText.setText("");
          }

          if (view.footerText != null) {
               view.footerText.setText("");
          }

          if (view.extraText != null) {
               view.extraText.setText("");
          }

          // A null item leaves the cleared holder blank.
          if (item != null) {
               view.bind(item, onItemClick2, onFavoriteClick, onActionClick2);
          }
     }

     @Override
     public void onBindParentViewHolder(com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder sectionHeader, int position,
                              com.bignerdranch.expandablerecyclerview.Model.ParentListItem section) {

          ((SectionHeaderViewHolder) sectionHeader).bind((Group) section, context11);

     }


     /**
      * Same assembly as CarouselBAdapter.setDetailHtml but reads this class's static companyInfo;
      * failures, such as a null detailView, are caught and ignored.
      */
     public static void setDetailHtml(HtmlDetailView detailView, List<String> text, Context ctx, String colorValue) {
          String htmlParts = "";

          for (String part : text) {
               htmlParts += part;
          }

          String html = "<html>" + CommonHelper.buildWebStyle(ctx, companyInfo, colorValue) + "<body>" + htmlParts + "</body></html>";

          try {
               org.ixsator.view.RootBlock htmlBlock = (org.ixsator.view.RootBlock) ((LinearLayout) detailView.getChildAt(0)).getChildAt(0);
               htmlBlock.setHtml(html);
          } catch (Exception ex) {
               ex.getMessage();
          }
     }

     @Override
     public com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder onCreateChildViewHolder(ViewGroup parent) {

          // The child view is a CarouselView built in code, so no layout is inflated and parent is
          // not used.
          CarouselView carouselView = CarouselViewInflated.create(context11);

          // key becomes the holder's color and subtitle its source, and the full group list goes
          // along for the nested carousel.
          return new CarouselCViewHolder(carouselView, key, subtitle, context11, groups,pageContent);
     }


     /**
      * A holder whose itemView is the embedded carousel. Only actionsPanel is assigned in this
      * constructor. bind null-checks icon, priceText and actionText before use, and passes
      * htmlDetail to setDetailHtml, which tolerates a null.
      */
     public static final class CarouselCViewHolder extends CarouselViewHolder {

          public static int MARGIN_START = 10;
          /**
           * Has no initializer, so its value is 0.
           */
          public static int MARGIN_END;
          String source;
          PageContentDTO pageContent;
          List<String> detailLines = new ArrayList<String>();
          private Context context;
          private List<Group> groups;


          public CarouselCViewHolder(View inflatedView, String color, String source, Context ctx, List<Group> groups, PageContentDTO pageContent) {
               super(inflatedView);
               this.colorValue = color;
               this.source = source;
               this.context = ctx;
               this.groups = groups;
               this.pageContent = pageContent;


               // The cast requires a CarouselView, which onCreateChildViewHolder supplies.
               if (inflatedView != null) {
                    actionsPanel = (CarouselView) inflatedView;
               }

          }


          /**
           * Follows the carousel B steps, minus the background and the price text color, with
           * centered detail text, and ends by setting up the nested carousel.
           */
          @Override
          public void bind(final Item item, final ItemClickListener itemClickListener,
                           final ItemClickListener detailClickListener, final ItemClickListener actionClickListener) {

               detailLines.clear();

               // A null item leaves the holder untouched apart from the cleared lines.
               if (item != null) {

                    // A missing item color is filled in place from MainMenuActivity.companyInfo,
                    // but only when this class's companyInfo has a color.
                    if (item.getColor() == null && CarouselCAdapter.companyInfo != null && CarouselCAdapter.companyInfo.getColor() != null) {
                         item.setColor(MainMenuActivity.companyInfo.getColor());
                    }

                    // No try wraps this loop, so an exception here propagates out of bind.
                    if (item.getDetails() != null) {
                         for (Detail detail : item.getDetails()) {
                              // Same line rule as carousel B: an order below size - 1 adds a <br
                              // />. With two details of orders 1 and 2, neither is below 1, so
                              // neither line gets a break.
                              if (detail.getOrder() != 0) {
                                   detailLines.add(detail.getOrder() < item.getDetails().size() - 1 ?
                                           "<div  style='font-size:14px;color:" + item.getColor() + ";text-align:center'><p>" + detail.getValue() + "</p></div><br />" :
                                           "<div style='font-size:14px;color:" + item.getColor() + ";text-align:center'><p>" + detail.getValue() + "</p></div>");
                              } else if (detail.getValue() != null && detail.getValue().startsWith("http")) {

                                   // Order 0 http values go to the icon instead of the text.
                                   if (icon != null && !detail.getValue().equals("")) {
                                        ((CircleImageView) icon).setCircleBackgroundColor(CommonHelper.parseHexColor("#FFEAEAEA"));
                                        icon.setVisibility(View.VISIBLE);
                                        Glide.with(icon.getContext())
                                                .load(detail.getValue())
                                                .into(icon);
                                   }
                              } else {
                                   if (htmlDetail != null && detail.getValue() != null && !detail.getValue().equals("")) {
                                        detailLines.add(detail.getOrder() < item.getDetails().size() - 1 ?
                                                "<div  style='font-size:14px;color:" + item.getColor() + ";text-align:center'><p>" + detail.getValue() + "</p></div><br />" :
                                                "<div style='font-size:14px;color:" + item.getColor() + ";text-align:center'><p>" + detail.getValue() + "</p></div>");
                                   }
                              }
                         }
                    }

                    // Runs even with an empty list; a null htmlDetail is absorbed by the catch in
                    // setDetailHtml.
                    setDetailHtml(htmlDetail, detailLines, context, item.getColor());

                    if (priceText != null) {
                         if (item.getActions() != null && item.getActions().size() > 0) {
                              // A dots glyph for several actions and the single action's icon for
                              // one; no text color is set here.
                              if (item.getActions().size() > 1) {
                                   priceText.setText(priceText.getResources().getString(R.string.icon_dots_v));

                              } else if (item.getActions().size() == 1) {
                                   priceText.setText(((ActionRealm) item.getActions()
                                           .get(0))
                                           .getDTO()
                                           .getIcon(priceText.getContext(), false));
                              }

                              // Taps on the action glyph reach the detail listener.
                              if (detailClickListener != null) {
                                   priceText.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                             detailClickListener.onItemClick(item, CarouselCViewHolder.this);
                                        }
                                   });
                              }
                              priceText.setVisibility(View.VISIBLE);
                         } else {
                              priceText.setVisibility(View.GONE);
                         }
                    }

                    if (actionText != null) {

                         // A full yellow star for favorites, an empty grey star otherwise.
                         if (item.getIsFavorite()) {
                              actionText.setText(this.itemView.getContext().getString(R.string.icon_star_full));
                              actionText.setTextColor(this.itemView.getContext().getResources().getColor(R.color.favorite_yellow));
                         } else {
                              actionText.setText(this.itemView.getContext().getString(R.string.icon_star_empty));
                              actionText.setTextColor(this.itemView.getContext().getResources().getColor(R.color.cinza_inativo));
                         }

                         if (actionClickListener != null) {
                              actionText.setVisibility(View.VISIBLE);
                              actionText.setOnClickListener(new View.OnClickListener() {
                                   @Override
                                   public void onClick(View view) {
                                        actionClickListener.onItemClick(item, CarouselCViewHolder.this);
                                   }
                              });
                         } else {
                              actionText.setVisibility(View.GONE);
                         }

                         // A "favorite" source always shows the star, overriding the hide above.
                         if (source.equals("favorite")) {
                              actionText.setVisibility(View.VISIBLE);
                         }

                    }

                    if (itemClickListener != null) {
                         // The click goes on itemView because this holder has no card view.
                         itemView.setOnClickListener(new View.OnClickListener() {
                              @Override
                              public void onClick(View view) {
                                   itemClickListener.onItemClick(item, CarouselCViewHolder.this);
                              }
                         });
                    }


                    if (actionsPanel != null) {
                         // Fill the embedded carousel with the groups and follow its page changes
                         CarouselView carouselView = actionsPanel;
                         carouselView.indicator.setVisibility(View.VISIBLE);
                         // One nested adapter holds every group of the section, with the holder's
                         // color, the three listeners, source and the static companyInfo; a new
                         // one is created on each bind.
                         carouselView.indicator.setAdapter(new CarouselAdapter(this.colorValue, groups, context, itemClickListener, detailClickListener, actionClickListener, source, CarouselCAdapter.companyInfo));
                         // addOnPageChangeListener adds rather than replaces, so each bind of the
                         // same holder registers one more listener.
                         carouselView.indicator.getViewPager().addOnPageChangeListener(new CarouselPageChangeListener(carouselView));
                    }

               }

          }
     }

}
