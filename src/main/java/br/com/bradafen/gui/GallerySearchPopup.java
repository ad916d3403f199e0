/*
 * Lets the user pick an image from a gallery list fetched through ApiService and returns its link.
 * A successful list response goes to showGalleries, which fills allItems and filteredItems and
 * builds the adapter. The text watcher narrows filteredItems, and a row tap returns the matching
 * item's link. A 401 error starts re-authentication, and a successful authentication response
 * stores the new credentials and fetches the list again.
 */
package br.com.bradafen.gui;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.adapters.GalleryAdapter;
import br.com.bradafen.framework.conn.ConnectionHandler;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.ws.AutenticacaoResponseGenericDTO;
import br.com.bradafen.model.ws.GalleryResponseDTO;
import br.com.bradafen.task.ApiService;
import br.com.bradafen.widgets.ButtonPlus;
import br.com.bradafen.widgets.EditTextPlus;
import br.com.bradafen.widgets.TextViewPlus;

import java.util.ArrayList;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.actv_popup_gallery_pesquisa)
public class GallerySearchPopup extends BaseActivity implements ConnectionHandler {

    @ViewById RecyclerView recyclerView;

    GalleryAdapter galleryAdapter;

    /**
     * filteredItems backs the adapter, and allItems keeps every shown item for refiltering.
     */
    ArrayList<GalleryResponseDTO> allItems, filteredItems, pendingItems;

    @ViewById EditTextPlus searchInput;
    @ViewById TextViewPlus clearIcon;
    @ViewById TextViewPlus emptyMessage;
    @ViewById TextViewPlus titleText;
    @ViewById TextViewPlus noResultsText;
    @ViewById ButtonPlus confirmButton;

    @Extra String galleryId;
    @Extra String galleryType;

    @Bean ApiService authTask;

    /**
     * Static, so every instance shares this retry count and it persists after the activity closes.
     */
    static int authRetries = 0;
    int selectedIndex = 0;

    @Override
    public void onDialogCanceled() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Appends the items to both lists, so allItems and filteredItems must already exist; null
     * input does nothing. Each call replaces the adapter.
     */
    public final void showGalleries (final ArrayList<GalleryResponseDTO> galleries) {
        if (galleries != null) {
            for (int i = 0; i < galleries.size(); i++) {
                this.allItems.add(galleries.get(i));
                this.filteredItems.add(galleries.get(i));
            }

            this.galleryAdapter = new GalleryAdapter(GallerySearchPopup.this, this.filteredItems, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag is a position in filteredItems. The item is looked up by id,
                    // ignoring case, in the list passed to this call, and the last match's link is
                    // returned. If nothing matches, only position is sent.
                    int index = (int) view.getTag();
                    Intent intent = new Intent();
                    
                    if (galleries != null) {    
                        for (int i = 0; i < galleries.size(); i++) {
                            if(GallerySearchPopup.this.filteredItems.get(index).getId().equalsIgnoreCase(galleries.get(i).getId())) {
                                intent.putExtra("img_gallery", galleries.get(i).getLink());
                            }
                        }
                    
                        // position is the index in the filtered list, not in the full list.
                        intent.putExtra("position", index);
                        setResult(RESULT_OK, intent);
                        GallerySearchPopup.this.finish();
                    }
                }
            });

            this.recyclerView.setAdapter(this.galleryAdapter);
            this.recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNoConnection() {
    }

    @Override
    public void showLoading(boolean show) {
    }

    @Override
    public void onConnectionError(int requestType, int result, Object obj) {
        // Only 401 is handled, and other errors leave the screen as it is. retryAuthentication
        // returns the updated counter, which is kept in authRetries.
        if (result == 401) {
            authRetries = app.retryAuthentication(this, this.authTask, authRetries, null);
        }
    }
    
    @Override
    public void onConnectionSuccess(int requestType, int result, Object obj) {
       // Only result 200 is handled.
       if (result == 200) {
            if (obj instanceof ArrayList) {
                ArrayList<GalleryResponseDTO> items = (ArrayList<GalleryResponseDTO>) obj;

                // An empty list disables the search field and shows noResultsText instead of the
                // list.
                if (items.size() > 0) {
                    this.searchInput.setEnabled(true);
                    this.noResultsText.setVisibility(View.GONE);
                    items.get(0).getLink();

                    this.showGalleries(items);
                    return;
                }
                this.searchInput.setEnabled(false);
                this.noResultsText.setVisibility(View.VISIBLE);
                return;
            }
            // After re-authentication, the user id and token are saved and the gallery request is
            // sent again, which closes the loop that onConnectionError opened.
            if (obj instanceof AutenticacaoResponseGenericDTO) {
                FrameworkApp.saveAuthData((AutenticacaoResponseGenericDTO) obj);
                try {
                    prefs.setUserId(((AutenticacaoResponseGenericDTO) obj).userId);
                    prefs.setToken(((AutenticacaoResponseGenericDTO) obj).access_token);                    
                    this.showLoading(false);
                    this.authTask.fetchGalleryUsers();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
       }
    }
}
