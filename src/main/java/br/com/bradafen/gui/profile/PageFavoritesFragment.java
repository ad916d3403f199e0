/*
 * Shows the current user's favourite items of the object type last recorded in
 * ConteudoFragment.lastFavoriteType, rendered through a page template. onStart opens a Realm,
 * registers a change listener and queries items flagged as favourite for that type, user and
 * company. refreshList wraps the results in one Group and builds a TextDetailAdapter from the
 * stored page template. The injector subclass passes page content to storePageContent, and until
 * it does, no adapter is set. The click listeners catch their exceptions and print them instead of
 * passing them on, and onStop closes the Realm.
 */
package br.com.bradafen.gui.profile;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.adapters.ActionAdapter;
import br.com.bradafen.adapters.genericadapters.CarouselViewHolder;
import br.com.bradafen.adapters.genericadapters.SectionHeaderAdapter;
import br.com.bradafen.adapters.genericadapters.TextDetailAdapter;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.gui.MensagemActivity_;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.prefs.AppPrefsCripto;
import br.com.bradafen.model.ws.Group;
import br.com.bradafen.model.ws.Item;
import br.com.bradafen.model.ws.ListagemResponseGenericDTO;
import br.com.bradafen.model.ws.PageContentDTO;
import br.com.bradafen.model.ws.contents.ActionDTO;
import br.com.bradafen.widgets.TextViewPlus;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_pacientes_favoritos)
public class PageFavoritesFragment extends Fragment {

    private static final String TAG = "s";

    @ViewById
    RecyclerView patientsList;

    @ViewById
    TextViewPlus noResultText;

    @App
    FrameworkApp app;

    @Bean
    Utils utils;

    @Bean
    AppPrefsCripto prefs;

    TextDetailAdapter pageAdapter;

    String objectType;
    RealmResults<Item> results;
    CompanyInfo companyInfo;

    private Realm realm;

    /**
     * Null until storePageContent receives a response that carries page content; refreshList sets
     * no adapter while it is null.
     */
    private PageContentDTO pageContent;

    int position;
    /**
     * Static, so it holds the popup most recently built by any instance of this fragment.
     */
    public static PopupWindow popupWindow;

    /**
     * Fires after each commit on this Realm, including the star listener's own, and rebuilds the
     * list.
     */
    private io.realm.RealmChangeListener realmListener = new io.realm.RealmChangeListener() {
        @Override
        public final void onChange() {

            refreshList();
        }
    };

    //if press on the image or text
    SectionHeaderAdapter.ItemClickListener defaultActionListener = new SectionHeaderAdapter.ItemClickListener() {
        @Override
        public void onItemClick(final Item item, final CarouselViewHolder carouselViewHolder) {
            try {
                // Acts only when the item has actions, a default index and no lock. Then 3 actions
                // with default 3 show a toast, while default 1 runs action 1's click handler on
                // the row view.
                if (item.getActions() != null && item.getActions().size() > 0 && item.getActionDefault() != null && !item.isLocked()) {

                    if (item.getActions().size() <= item.getActionDefault()) {
                        utils.showToast(getString(R.string.action_default_notfound), true);
                    } else {
                        item.getActions().get(item.getActionDefault()).getDTO().getListener(getContext(), item).onClick(carouselViewHolder.itemView);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    //if you press the button
    SectionHeaderAdapter.ItemClickListener actionListener = new SectionHeaderAdapter.ItemClickListener() {
        @Override
        public void onItemClick(final Item item, final CarouselViewHolder carouselViewHolder) {
            try {
                // Two or more actions open a popup that lists every action, the default included;
                // exactly one action is run directly on the row view.
                if (item.getActions() != null && item.getActions().size() > 1) {

                    View popupList = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_layout, null);
                    popupWindow = new PopupWindow(popupList, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    List<ActionDTO> popupActionList = new ArrayList<>();

                    try {
                        // A null default counts as index 0 in this check. A failing check shows a
                        // toast, and the popup still opens with an empty list; for example, 2
                        // actions with default 5 do this.
                        if (item.getActions().size() <= (item.getActionDefault() != null ? item.getActionDefault() : 0)) {
                            utils.showToast(getString(R.string.action_default_notfound), true);
                        } else {
                            for (int x = 0; x < item.getActions().size(); x++) {
                                popupActionList.add(item.getActions().get(x).getDTO());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    ActionAdapter adapter = new ActionAdapter(getContext(), popupActionList);

                    RecyclerView recyclerView = popupList.findViewById(R.id.rv_popup_list);
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                    recyclerView.setAdapter(adapter);

                    popupWindow.setAnimationStyle(R.style.AnimationResize);
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    popupWindow.setOutsideTouchable(true);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        popupWindow.setOverlapAnchor(true);
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        popupWindow.setElevation(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
                    }

                    // Anchors the popup below the price text of the tapped row.
                    popupWindow.showAsDropDown(carouselViewHolder.priceText);

                } else if (item.getActions() != null && item.getActions().size() > 0) {
                    item.getActions().get(0).getDTO().getListener(getContext(), item).onClick(carouselViewHolder.itemView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    //if you press the star
    SectionHeaderAdapter.ItemClickListener favoriteListener = new SectionHeaderAdapter.ItemClickListener() {
        @Override
        public void onItemClick(final Item item, final CarouselViewHolder carouselViewHolder) {
            try {
                // Each branch opens and commits its own transaction; removal deletes every stored
                // row with the same id, user and company.
                if (item.getIsFavorite()) {
                    carouselViewHolder.actionText.setText(getString(R.string.icon_star_empty));
                    carouselViewHolder.actionText.setTextColor(getResources().getColor(R.color.cinza_inativo));

                    //remove from favorite
                    realm.beginTransaction();
                    // Changed inside the transaction, because an item read from the Realm can only
                    // be modified within one.
                    item.setIsFavorite(false);
                    realm.where(Item.class)
                            .equalTo("id", item.getId())
                            .equalTo("userId", item.getUserId())
                            .equalTo("companyId", item.getCompanyId())
                            .findAll()
                            .deleteAllFromRealm();
                    realm.commitTransaction();
                } else {
                    carouselViewHolder.actionText.setText(getString(R.string.icon_star_full));
                    carouselViewHolder.actionText.setTextColor(getResources().getColor(R.color.favorite_yellow));

                    //set to favorite
                    item.setIsFavorite(true);
                    // Stamps the fields that the onStart query filters on, so the copied item
                    // shows up in this list.
                    item.setUserId(FrameworkApp.getCurrentUserId());
                    item.setTipoObjeto(objectType);
                    item.setCompanyId(prefs.getCompanyId());
                    realm.beginTransaction();
                    // The commit that follows triggers realmListener, which rebuilds the list with
                    // the new favourite.
                    realm.copyToRealm(item, new io.realm.ImportFlag[0]);
                    realm.commitTransaction();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public final void refreshList() {
        // Skips the rebuild while the fragment is detached from an activity.
        if (getActivity() == null)
            return;

        Group section = new Group();
        section.setItemsList(new Item[0]);

        // Copies the live results; an empty result shows the no-result text, hides the list and
        // keeps the current adapter.
        List<Item> list = results.subList(0, results.size());
        if (list.size() == 0) {
            noResultText.setVisibility(View.VISIBLE);
            patientsList.setVisibility(View.GONE);
            return;
        } else {
            noResultText.setVisibility(View.GONE);
            patientsList.setVisibility(View.VISIBLE);
        }
        // The empty array only fixes the element type; toArray allocates a new array of the needed
        // size.
        section.setItemsList(list.toArray(section.getItemsList()));

        ArrayList<Group> sectionList = new ArrayList<>(Collections.singletonList(section));

        // The adapter takes its template from pageContent, so nothing is shown until
        // storePageContent has stored it.
        if (pageContent != null) {
            pageAdapter = new TextDetailAdapter(pageContent.getTemplate(),
                    sectionList,
                    getActivity(),
                    -1,
                    defaultActionListener,
                    actionListener,
                    favoriteListener,
                    "favorite",
                    companyInfo, null);
            patientsList.setAdapter(pageAdapter);
        }
    }

    /**
     * A null response leaves the previously stored pageContent unchanged.
     */
    final void storePageContent(ListagemResponseGenericDTO listagemResponseGenericDTO) {
        try {
            if (listagemResponseGenericDTO != null) {
                pageContent = listagemResponseGenericDTO.getPageContent();
            }
        } catch (Exception e) {
            // If reading the page content throws, an error message screen is started with a
            // generic error text and an OK button, and the host activity is finished.
            Intent intent = new Intent(getActivity(), MensagemActivity_.class);
            intent.putExtra("titulo", getString(R.string.msg_erro));
            intent.putExtra("textoEsquerdo", "");
            intent.putExtra("textoDireito", getString(R.string.bt_ok));
            intent.putExtra("typeMessage", "error");
            intent.putExtra("icon", "e954");
            intent.putExtra("action_direito", 456);
            intent.putExtra("action_esquerdo", 321);
            intent.putExtra("mensagem", getString(R.string.msg_erro_generico));
            startActivity(intent);
            new StringBuilder("ERROR listContent() ").append(e.getMessage());
            getActivity().finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        realm = FrameworkApp.getRealm(getContext());
        realm.addChangeListener(realmListener);
        // Read from a static on every start, so the query follows whichever type ConteudoFragment
        // recorded last.
        objectType = ConteudoFragment.lastFavoriteType;

        try {
            // Unlike the patients list, this query also requires the isFavorite flag to be true.
            results = realm.where(Item.class)
                    .equalTo("tipoObjeto", objectType)
                    .equalTo("isFavorite", Boolean.TRUE)
                    .equalTo("userId", FrameworkApp.getCurrentUserId())
                    .equalTo("companyId", FrameworkApp.getCompanyId())
                    .findAll();
            refreshList();
        } catch (Exception e) {
            // Any failure in the query or in the first refresh shows an error toast.
            utils.showToast(getString(R.string.msg_erro_identificar_user), false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes the Realm opened in onStart.
        realm.close();
    }
}
