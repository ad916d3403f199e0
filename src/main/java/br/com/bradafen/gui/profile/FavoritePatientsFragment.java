/*
 * Shows the current user's stored favourite items of one object type for the current company as a
 * single-section list read from a Realm database. The injector subclass sets objectType and the
 * views before onStart. onStart opens the Realm, registers a change listener and queries items
 * that match the object type, user id and company id. refreshList wraps those results in one Group
 * and hands it to a new OfflineListAdapter together with the three click listeners. The star
 * listener writes to or deletes from the same Realm, and each commit fires the change listener,
 * which rebuilds the list; onStop closes the Realm opened in onStart.
 */
package br.com.bradafen.gui.profile;

import android.content.Context;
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
import br.com.bradafen.adapters.genericadapters.OfflineListAdapter;
import br.com.bradafen.adapters.genericadapters.SectionHeaderAdapter;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.prefs.AppPrefsCripto;
import br.com.bradafen.model.ws.Group;
import br.com.bradafen.model.ws.Item;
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
public class FavoritePatientsFragment extends Fragment {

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

    /**
     * Read from the fragment arguments by the injector and passed unchanged to each new adapter.
     */
    CompanyInfo companyInfo;

    OfflineListAdapter adapter;

    /**
     * Filters the onStart query and is stamped on items newly marked as favourite, so new
     * favourites match that query.
     */
    String objectType;
    /**
     * Live query result from onStart; refreshList reads it, so refreshList must not run before
     * onStart has assigned it.
     */
    RealmResults<Item> results;

    /**
     * Opened in onStart and closed in onStop; the star listener writes through it, so it relies on
     * the fragment being started.
     */
    private Realm realm;

    /**
     * Runs after every commit on this Realm, including the star listener's own commits, so the
     * list is rebuilt to match the stored data.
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
            // A default index at or past the action count, such as 2 actions with default index 2,
            // only shows a toast; otherwise an unlocked item's default action DTO is asked for its
            // listener for this item.
            if (item.getActions().size() <= item.getActionDefault()) {
                utils.showToast(getString(R.string.action_default_notfound), true);
            } else if (item.getActions() != null && item.getActionDefault() != null && !item.isLocked()) {
                item.getActions().get(item.getActionDefault()).getDTO().getListener(getContext(), item);
            }
        }
    };

    //if you press the button
    SectionHeaderAdapter.ItemClickListener actionListener = new SectionHeaderAdapter.ItemClickListener() {
        @Override
        public void onItemClick(final Item item, final CarouselViewHolder carouselViewHolder) {
            // With two or more actions a popup anchored to the row is built; with exactly one
            // action the else branch runs that action's click handler on the row view directly.
            if (item.getActions() != null && item.getActions().size() > 1) {

                View popupList = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_layout, null);
                final PopupWindow popupWindow = new PopupWindow(popupList, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                List<ActionDTO> popupActionList = new ArrayList<>();

                // When the bounds check passes, every action except the default one is listed; for
                // example, 3 actions with default 1 give a popup of actions 0 and 2.
                if (item.getActions().size() <= item.getActionDefault()) {
                    utils.showToast(getString(R.string.action_default_notfound), true);
                } else {
                    for (int x = 0; x < item.getActions().size(); x++) {
                        if (item.getActionDefault() == null || x != item.getActionDefault()) {
                            popupActionList.add(item.getActions().get(x).getDTO());
                        }
                    }
                }

                ActionAdapter adapter = new ActionAdapter(getContext(), popupActionList);

                RecyclerView recyclerView = popupList.findViewById(R.id.rv_popup_list);
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                recyclerView.setAdapter(adapter);

                popupWindow.setAnimationStyle(R.style.AnimationResize);
                // A background drawable is set together with outside touch so that a tap outside
                // the popup can dismiss it.
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setOutsideTouchable(true);

                // setOverlapAnchor exists only from API 23, so older devices skip it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    popupWindow.setOverlapAnchor(true);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // 16dp is converted to pixels with the screen density, so a density of 2.0
                    // gives an elevation of 32 pixels.
                    popupWindow.setElevation(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
                }

                // Anchors the popup below the price text of the tapped row.
                popupWindow.showAsDropDown(carouselViewHolder.priceText);

            } else {
                item.getActions().get(0).getDTO().getListener(getContext(), item).onClick(carouselViewHolder.itemView);
            }
        }
    };

    //if you press the star
    SectionHeaderAdapter.ItemClickListener favoriteListener = new SectionHeaderAdapter.ItemClickListener() {
        @Override
        public void onItemClick(final Item item, final CarouselViewHolder carouselViewHolder) {
            // Toggles the star: a favourite loses its stored rows, and a non-favourite is stamped
            // and copied into the Realm; both branches share the commit at the end.
            if (item.getIsFavorite()) {
                carouselViewHolder.actionText.setText(getString(R.string.icon_star_empty));
                carouselViewHolder.actionText.setTextColor(getResources().getColor(R.color.cinza_inativo));

                //remove from favorite
                realm.beginTransaction();
                // Set after the transaction has begun, because an item read from the Realm can
                // only be changed inside a write transaction.
                item.setIsFavorite(false);
                // Deletes every stored row with the same id, user and company, so duplicates go
                // together, and the commit then drops the item from the list through
                // realmListener.
                realm.where(Item.class)
                        .equalTo("id", item.getId())
                        .equalTo("userId", item.getUserId())
                        .equalTo("companyId", item.getCompanyId())
                        .findAll()
                        .deleteAllFromRealm();
            } else {
                carouselViewHolder.actionText.setText(getString(R.string.icon_star_full));
                carouselViewHolder.actionText.setTextColor(getResources().getColor(R.color.favorite_yellow));

                //set to favorite
                item.setIsFavorite(true);
                // These three values are the fields the onStart query filters on, so the copied
                // item appears in this list after the commit.
                item.setUserId(FrameworkApp.getCurrentUserId());
                item.setTipoObjeto(objectType);
                item.setCompanyId(prefs.getCompanyId());
                realm.beginTransaction();
                realm.copyToRealm(item, new io.realm.ImportFlag[0]);
            }
            // Commits whichever transaction the branch above opened.
            realm.commitTransaction();
        }
    };

    public final void refreshList() {
        // Skips the rebuild while the fragment is detached, for example when a Realm change
        // arrives after the activity is gone.
        if (getActivity() == null)
            return;

        Group section = new Group();
        section.setItemsList(new Item[0]);

        // Copies the live results into a list; an empty result shows the no-result text, hides the
        // list and leaves the current adapter in place.
        List<Item> list = results.subList(0, results.size());
        if (list.size() == 0) {
            noResultText.setVisibility(View.VISIBLE);
            patientsList.setVisibility(View.GONE);
            return;
        } else {
            noResultText.setVisibility(View.GONE);
            patientsList.setVisibility(View.VISIBLE);
        }
        // The empty array only fixes the element type, and toArray allocates a new array of the
        // needed size.
        section.setItemsList(list.toArray(section.getItemsList()));

        ArrayList<Group> sectionList = new ArrayList<>(Collections.singletonList(section));

        // A new adapter is built on every refresh instead of updating the old one.
        adapter = new OfflineListAdapter(
                sectionList,
                getActivity(),
                R.layout.item_lista_paciente,
                defaultActionListener,
                actionListener,
                favoriteListener,
                "favorite",
                companyInfo);
        patientsList.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();

        realm = FrameworkApp.getRealm(getContext());
        realm.addChangeListener(realmListener);
        try {
            // Any failure in the query or in the first refresh shows an error toast and leaves the
            // list without an adapter.
            results = realm.where(Item.class)
                    .equalTo("tipoObjeto", objectType)
                    .equalTo("userId", FrameworkApp.getCurrentUserId())
                    .equalTo("companyId", FrameworkApp.getCompanyId())
                    .findAll();
            refreshList();
        } catch (Exception e) {
            utils.showToast(getString(R.string.msg_erro_identificar_user), false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the getRealm call in onStart, so each start opens and each stop closes one
        // Realm.
        realm.close();
    }
}
