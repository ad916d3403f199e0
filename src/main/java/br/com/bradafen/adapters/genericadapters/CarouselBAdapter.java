/*
 * Renders a section of carousel B cards. The adapter binds a header for each group and creates one
 * CarouselBViewHolder per child item. Each holder fills a rounded background, an optional circular
 * icon, an HTML detail block, an action glyph and a favorite star from an Item.
 * onBindChildViewHolder first blanks images and texts, because holders are reused, and then passes
 * the item and the three inherited listeners to bind. bind collects detail lines as HTML fragments
 * and hands them to the static setDetailHtml, which reads the static companyInfo last written by
 * any constructed adapter.
 */
package br.com.bradafen.adapters.genericadapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import br.com.bradafen.gui.MainMenuActivity;
import br.com.bradafen.gui.views.HtmlDetailView;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.realmobjects.ActionRealm;
import br.com.bradafen.model.ws.Detail;
import br.com.bradafen.model.ws.Group;
import br.com.bradafen.model.ws.Item;
import br.com.bradafen.model.ws.PageContentDTO;
import br.com.bradafen.utils.CommonHelper;
import br.com.bradafen.utils.RoundedCornersTransformation;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public final class CarouselBAdapter
        extends
        SectionHeaderAdapter {

     /**
      * Handed to each holder as its source; bind always shows the favorite star when this value
      * equals "favorite".
      */
     public String subtitle;
     private Context context10;
     /**
      * Static, so each new adapter overwrites it for every instance and for setDetailHtml, which
      * has no instance to read from.
      */
     static CompanyInfo companyInfo;


     /**
      * The layout id handed to the superclass selects the carousel B item layout; key, items,
      * gridNum and the listeners are kept by SectionHeaderAdapter.
      */
     public CarouselBAdapter(String key, List<br.com.bradafen.model.ws.Group> items, Context context,
                             int gridNum, ItemClickListener itemClickListener, ItemClickListener detailClickListener,
                             ItemClickListener actionClickListener, String subtitle, CompanyInfo companyInfoP, PageContentDTO pageContent) {

          super(key, items, context, gridNum, R.layout.item_lista_carrossel_b, itemClickListener, detailClickListener, actionClickListener,pageContent);
          this.subtitle = subtitle;
          this.context10 = context;
          companyInfo = companyInfoP;
     }


     /**
      * Holds the views of one carousel B card; inherited fields such as icon, priceText,
      * background and htmlDetail are only assigned here when the inflated layout contains the
      * matching id.
      */
     public static final class CarouselBViewHolder extends CarouselViewHolder {
          /**
           * Holds the adapter's subtitle string, compared with "favorite" in bind.
           */
          String source;
          CardView cardView;
          private Context context;
          /**
           * Reused across binds, so bind clears it first; each entry is the HTML fragment for one
           * detail.
           */
          List<String> detailLines = new ArrayList<String>();
          public static int MARGIN_START = 10;
          /**
           * Passed to RoundedCornersTransformation together with the corner radius when a
           * background image is loaded.
           */
          public static int MARGIN_END = 5;


          /**
           * The color argument becomes colorValue; each lookup is guarded so a layout without that
           * id leaves the field unassigned instead of failing on the cast.
           */
          public CarouselBViewHolder(View inflatedView, String color, String source, Context ctx) {
               super(inflatedView);
               this.colorValue = color;
               this.source = source;
               this.context = ctx;


               if (inflatedView.findViewById(R.id.fieldactions) != null) {
                    priceText = (TextView) inflatedView.findViewById(R.id.fieldactions);
               }

               if (inflatedView.findViewById(R.id.fieldImg) != null) {
                    this.icon = (CircleImageView) inflatedView.findViewById(R.id.fieldImg);
                    // Hidden until bind finds a detail whose value is an http address.
                    this.icon.setVisibility(View.GONE);
               }

               if (inflatedView.findViewById(R.id.tv_favorito) != null) {
                    actionText = (TextView) inflatedView.findViewById(R.id.tv_favorito);
                    // Hidden until bind sees an action listener or a "favorite" source.
                    actionText.setVisibility(View.GONE);
               }

               if (inflatedView.findViewById(R.id.img_background) != null) {
                    background = (ImageView) inflatedView.findViewById(R.id.img_background);
               }

               if (inflatedView.findViewById(R.id.img_background) != null) {
                    headerLayout = (RelativeLayout) inflatedView.findViewById(R.id.rl_container);
               }

               if (inflatedView.findViewById(R.id.ll_container) != null) {
                    htmlDetail = (HtmlDetailView) inflatedView.findViewById(R.id.view_html_detail);
               }

               if (inflatedView.findViewById(R.id.card_carrossel_b) != null) {
                    cardView = (CardView) inflatedView.findViewById(R.id.card_carrossel_b);
               }
          }

          /**
           * Fills the card in a fixed order: background, color default, detail lines, HTML, action
           * glyph, favorite star, card click. The color default must come before the detail loop
           * because every fragment embeds item.getColor() in its style.
           */
          @Override
          public void bind(final Item item, final ItemClickListener itemClickListener,
                           final ItemClickListener detailClickListener, final ItemClickListener actionClickListener) {

               // The holder is recycled, so lines from the previous item must not leak into this
               // one.
               detailLines.clear();

               // Only values starting with "http" or "#" change the background; anything else
               // keeps the white placeholder set by onBindChildViewHolder.
               if (item.getBackground() != null) {
                    if (item.getBackground().startsWith("http")) {
                         String imageUrl = item.getBackground();

                         // The radius comes from carouselb_radius in pixels, the same value the
                         // color branch uses, so image and color backgrounds share one shape.
                         RoundedCornersTransformation transformations = new RoundedCornersTransformation(context, (int) context.getResources().getDimension(R.dimen.carouselb_radius), MARGIN_END);
                         Glide.with(context)
                                 .load(Uri.parse(imageUrl))
                                 .bitmapTransform(transformations)
                                 .into(background);

                         background.setVisibility(View.VISIBLE);
                    }

                    if (item.getBackground().startsWith("#")) {
                         String imageUrl = item.getBackground();

                         // parseHexColor can throw on a malformed value; the failure is only
                         // logged and the background stays as it was.
                         try {
                              GradientDrawable gd = new GradientDrawable();
                              gd.setCornerRadius(context.getResources().getDimension(R.dimen.carouselb_radius));
                              gd.setColor(CommonHelper.parseHexColor(imageUrl));

                              background.setImageDrawable(gd);

                              background.setVisibility(View.VISIBLE);
                         } catch (Exception e) {
                              e.printStackTrace();
                         }

                    }
               }

               // Writes the default into the item itself, so later binds of the same item skip
               // this, and the price color chain below takes its first branch unless the company
               // color is null as well.
               if (item.getColor() == null) {
                    item.setColor(MainMenuActivity.companyInfo.getColor());
               }


               // One try around the whole loop: an exception on one detail stops the remaining
               // ones, but lines already collected are still rendered below.
               try {
                    if (item.getDetails() != null) {
                         for (Detail detail : item.getDetails()) {
                              // Any non-zero order becomes a text line, even when its value is
                              // null. Lines whose order is below size - 1 get a trailing <br />.
                              // With three details of orders 1 and 2, order 1 (below 2) gets the
                              // break and order 2 does not.
                              if (detail.getOrder() != 0) {
                                   detailLines.add(detail.getOrder() < item.getDetails().size() - 1 ?
                                           "<div  style='font-size:14px;color:" + item.getColor() + ";text-align:left'><p>" + detail.getValue() + "</p></div><br />" :
                                           "<div style='font-size:14px;color:" + item.getColor() + ";text-align:left'><p>" + detail.getValue() + "</p></div>");
                              } else if (detail.getValue() != null && detail.getValue().startsWith("http")) {
                                   // Order 0 with an http value loads as the circular icon on a
                                   // light grey circle instead of adding a text line.
                                   if (icon != null && !detail.getValue().equals("")) {
                                        ((CircleImageView) icon).setCircleBackgroundColor(CommonHelper.parseHexColor("#FFEAEAEA"));
                                        icon.setVisibility(View.VISIBLE);
                                        Glide.with(icon.getContext())
                                                .load(detail.getValue())
                                                .into(icon);
                                   }
                              } else {
                                   // Other order 0 values become text only when the card has an
                                   // HTML view and the value is non-empty. The same <br /> rule
                                   // applies, so an order 0 line gets a break whenever there are
                                   // at least two details.
                                   if (htmlDetail != null && detail.getValue() != null && !detail.getValue().equals("")) {
                                        detailLines.add(detail.getOrder() < item.getDetails().size() - 1 ?
                                                "<div  style='font-size:14px;color:" + item.getColor() + ";text-align:left'><p>" + detail.getValue() + "</p></div><br />" :
                                                "<div style='font-size:14px;color:" + item.getColor() + ";text-align:left'><p>" + detail.getValue() + "</p></div>");
                                   }
                              }
                         }
                    }
               } catch (Exception ex) {
                    ex.printStackTrace();
               }

               // Called even with no lines or no htmlDetail: an empty list yields an empty body,
               // and a missing view ends in an exception that setDetailHtml swallows.
               setDetailHtml(htmlDetail, detailLines, context, item.getColor());

               if (priceText != null) {
                    // Several actions show a vertical dots glyph, one action shows that action's
                    // own icon, and no actions hide the view.
                    if (item.getActions() != null && item.getActions().size() > 0) {
                         if (item.getActions().size() > 1) {
                              priceText.setText(priceText.getResources().getString(R.string.icon_dots_v));

                         } else if (item.getActions().size() == 1) {
                              priceText.setText(((ActionRealm) item.getActions()
                                      .get(0))
                                      .getDTO()
                                      .getIcon(priceText.getContext(), false));
                         }

                         // Tapping the action glyph goes to the detail listener; the action
                         // listener belongs to the star.
                         if (detailClickListener != null) {
                              priceText.setOnClickListener(new View.OnClickListener() {
                                   @Override
                                   public void onClick(View view) {
                                        detailClickListener.onItemClick(item, CarouselBViewHolder.this);
                                   }
                              });
                         }
                         try {
                              String colorPriceText = "";

                              // Fallback chain: item color, then companyInfo's default base text
                              // color, then its base font color, then its main color.
                              if (item.getColor() != null)
                                   colorPriceText = item.getColor();
                              else if (companyInfo.getColorBaseTextDefault() != null)
                                   colorPriceText = companyInfo.getColorBaseTextDefault();
                              else if (companyInfo.getColorBaseFont() != null)
                                   colorPriceText = companyInfo.getColorBaseFont();
                              else
                                   colorPriceText = companyInfo.getColor();

                              // A bad color string throws here; it is logged and the text keeps
                              // its previous color, but the view is still made visible below.
                              priceText.setTextColor(CommonHelper.parseHexColor(colorPriceText));

                         } catch (Exception ex) {
                              ex.printStackTrace();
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

                    // The star is shown only when it can be tapped, except for the favorite source
                    // below.
                    if (actionClickListener != null) {
                         actionText.setVisibility(View.VISIBLE);
                         actionText.setOnClickListener(new View.OnClickListener() {
                              @Override
                              public void onClick(View view) {
                                   actionClickListener.onItemClick(item, CarouselBViewHolder.this);
                              }
                         });
                    } else {
                         actionText.setVisibility(View.GONE);
                    }

                    // Overrides the hide above, so a "favorite" source shows the star even without
                    // a listener.
                    if (source.equals("favorite")) {
                         actionText.setVisibility(View.VISIBLE);
                    }
               }

               // The card view, not itemView, receives the item click.
               if (itemClickListener != null) {
                         cardView.setOnClickListener(new View.OnClickListener() {
                              @Override
                              public void onClick(View view) {
                                   itemClickListener.onItemClick(item, CarouselBViewHolder.this);
                              }
                         });
               }

          }

     }


     /**
      * Binds the group's header with the adapter's own context.
      */
     @Override
     public void onBindParentViewHolder(com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder sectionHeader, int position,
                              com.bignerdranch.expandablerecyclerview.Model.ParentListItem section) {

          ((SectionHeaderViewHolder) sectionHeader).bind((Group) section, context10);

          getParentItemList().remove(0);

     }


     /**
      * Joins the fragments in order and wraps them in an html document whose style comes from the
      * static companyInfo and the given color. It then hands the result to the RootBlock that is
      * the first child of the view's first LinearLayout child. Any failure, including a null view
      * or a different child structure, is caught and ignored, and the view is left unchanged.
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
          // sectionIndex is used as the layout resource to inflate, and the view is not attached
          // to parent.
          final View view = LayoutInflater.from(parent.getContext()).inflate(sectionIndex, parent, false);
          // The tag becomes the holder's color and the subtitle becomes its source.
          return new CarouselBViewHolder(view, tag, subtitle, context10);
     }

     @Override
     public void onBindChildViewHolder(final com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder component, int position, final Object object) {
          // The casts require every child to be an Item bound into a CarouselViewHolder.
          CarouselViewHolder view = (CarouselViewHolder) component;
          Item item = (Item) object;

          if (view.icon != null) { //Clearing, otherwise icon could be different image
               view.icon.setImageResource(R.color.white);
          }

          if (view.background != null) { //Clearing, otherwise background could be different image
               view.background.setImageResource(R.color.white);
          }

          if (view.frame != null) { //Clearing, otherwise background could be different image
               view.frame.setBackgroundColor(Color.WHITE);
          }

          // Texts that the carousel B bind never sets are blanked, so a recycled card shows no
          // stale text.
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

          // Uses the listeners kept by SectionHeaderAdapter.
          view.bind(item, onItemClick, onDetailClick, onActionClick);
     }

}
