/*
 * Shows the stored Item records for one user as a single-section list, with an empty-state text
 * when there are none. The Views subclass sets userId, companyInfo and the views in onViewCreated,
 * which runs before onStart. onStart opens the Realm, registers a change listener and queries the
 * Items whose userId matches. refreshList then builds a fresh OfflineListAdapter from those
 * results. A row tap opens a screen for the exam, and the action tap toggles its star and writes
 * to Realm; each commit fires the listener, so the list rebuilds from the stored data.
 */
package br.com.bradafen.gui.profile;

import androidx.recyclerview.widget.RecyclerView;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.adapters.genericadapters.CarouselViewHolder;
import br.com.bradafen.adapters.genericadapters.OfflineListAdapter;
import br.com.bradafen.adapters.genericadapters.SectionHeaderAdapter;
import br.com.bradafen.gui.GaleriaImagensActivity_;
import br.com.bradafen.gui.LaudoExamesActivity_;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.ExameDTO;
import br.com.bradafen.model.ws.Group;
import br.com.bradafen.model.ws.Item;
import br.com.bradafen.widgets.TextViewPlus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@Deprecated
@EFragment(R.layout.fragment_exames_favoritos)
public class FavoriteExamesFragment extends androidx.fragment.app.Fragment {

    @App
    FrameworkApp app;

    @ViewById
    RecyclerView recyclerView;

    @ViewById
    TextViewPlus emptyText;

    OfflineListAdapter adapter;

    io.realm.Realm realm;

    io.realm.RealmResults<Item> items;

    String userId;

    CompanyInfo companyInfo;

    /**
     * Registered on the whole Realm in onStart, so every committed change, including the star
     * toggles below, rebuilds the list.
     */
    private io.realm.RealmChangeListener changeListener = new io.realm.RealmChangeListener() {
        @Override
        public final void onChange() {
            refreshList();
        }
    };

    public final void refreshList(){
        // The listener can fire after the fragment is detached; without an activity the adapter
        // and intents below cannot be built.
        if (getActivity() == null)
            return;
        Group group = new Group();
        // Starts with a zero-length array so the toArray call below has a typed Item[] to size its
        // result from.
        group.setItemsList(new Item[0]);
        // subList over the full range turns the live query results into a List; for example, 3
        // stored items give indexes 0 to 2.
        List<Item> allItens = items.subList(0,items.size());
        // Empty results only switch the visibility of the two views and return without building an
        // adapter, so the RecyclerView keeps whatever adapter it had.
        if (allItens.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            return;
        } else {
            emptyText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        // toArray with a zero-length array allocates a new Item[] of the list's size, here holding
        // every queried item.
        group.setItemsList(allItens.toArray(group.getItemsList()));

        // The adapter expects a list of groups; all items go into one group, giving one section.
        ArrayList<Group> arrayList = new ArrayList<>(Collections.singletonList(group));
        // A new adapter is built on every refresh. The arguments are the group list, the row
        // layout, the row click listener, null, the action click listener, the "favorite" tag and
        // the company info.
        adapter = new OfflineListAdapter(arrayList, getActivity(),
                R.layout.item_lista_exame_favorito, new SectionHeaderAdapter.ItemClickListener() {
            @Override
            public void onItemClick(Item item, CarouselViewHolder holder) {
                ExameDTO exame = new ExameDTO(item);
                // Locked exams only show a short message; the empty catch drops any failure from
                // getString or the toast, for example when the fragment is no longer attached.
                if (exame.isLocked) {
                    try {
                        Toast.makeText(getContext(),getString(R.string.exame_nao_liberado),Toast.LENGTH_SHORT).show();
                    } catch (Exception ex) {}
                } else {
                    Intent intent;
                    // Only the exact, case-sensitive type "Imagem" opens the image gallery; null
                    // or any other type opens the report screen.
                    if (exame.Tipo != null && exame.Tipo.equals("Imagem")) {
                        intent = new Intent(getContext(), GaleriaImagensActivity_.class);
                    } else {
                        intent = new Intent(getContext(), LaudoExamesActivity_.class);
                    }
                    // The whole ExameDTO travels as the "exame" extra, so the target activity
                    // reads it under that key.
                    intent.putExtra("exame", exame);
                    startActivity(intent);
                }
            }
        }, null, new SectionHeaderAdapter.ItemClickListener() {
            @Override
            public void onItemClick(Item item, CarouselViewHolder holder) {
                // Toggles on the item's current flag: the star text and color change at once, then
                // the Realm write follows.
                if (item.getIsFavorite())
                {
                    holder.actionText.setText(getString(R.string.icon_star_empty));
                    holder.actionText.setTextColor(getResources().getColor(R.color.cinza_inativo));
                    // Changes to a managed Realm object must happen inside a transaction; the item
                    // is then removed, so it leaves the query results on commit.
                    realm.beginTransaction();
                    item.setIsFavorite(false);
                    item.deleteFromRealm();
                }
                else
                {
                    holder.actionText.setText(getString(R.string.icon_star_full));
                    holder.actionText.setTextColor(getResources().getColor(R.color.favorite_yellow));
                    // The item is marked and tagged with this fragment's userId before copying, so
                    // the copied record matches the onStart query.
                    item.setIsFavorite(true);
                    item.setUserId(userId);
                    realm.beginTransaction();
                    realm.copyToRealm(item, new io.realm.ImportFlag[0]);
                }
                // One commit closes whichever transaction the branch opened and triggers
                // changeListener, which rebuilds the list.
                realm.commitTransaction();
            }
        }, "favorite", companyInfo);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The Realm is opened here and closed in onStop, so items and the listener are only usable
        // between these two callbacks.
        realm = FrameworkApp.getRealm(getContext());
        realm.addChangeListener(changeListener);
        // Realm query results are live and update after commits, which is why refreshList can
        // simply re-read them on each change.
        items = realm.where(Item.class)
                .equalTo("userId", userId)
                .findAll();
        refreshList();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closing the Realm invalidates items; the next onStart reopens it and queries again.
        realm.close();
    }
}
