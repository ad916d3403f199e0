/*
 * Full-screen picker that lets the user search a list of Option items and return one or several
 * choices to the calling screen. Options arrive page by page through onItemsLoaded, after
 * reloadWithQuery or the scroll listener ask the static simpleSelectForm or multiSelectForm for a
 * page. In local modes, filterOptions narrows the loaded list. allOptions holds the loaded
 * options, visibleOptions the subset the adapter shows, and selectedOptions what the user picked,
 * while page, loading and hasMore coordinate paging. The static fields are cleared in onDestroy.
 */
package br.com.bradafen.gui;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.bradafen.adapters.OptionPopupAdapter;
import br.com.bradafen.forms.MultiSelectFormView;
import br.com.bradafen.forms.Option;
import br.com.bradafen.forms.SimpleSelectFormView;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.gui.views.LoaderView;
import br.com.bradafen.medicos.R;
import br.com.bradafen.task.ApiService;
import br.com.bradafen.utils.CommonHelper;
import br.com.bradafen.utils.TextNormalizer;
import br.com.bradafen.widgets.ButtonPlus;
import br.com.bradafen.widgets.EditTextPlus;
import br.com.bradafen.widgets.SwipeRefreshLayoutPlus;
import br.com.bradafen.widgets.TextViewPlus;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.text.Collator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.actv_popup_combo_pesquisa)
public class ComboSearchPopup extends BaseActivity {
    
    /**
     * Whichever of these forms is non-null receives page requests. Both are static, so they
     * outlive the activity unless onDestroy clears them.
     */
    public static SimpleSelectFormView simpleSelectForm;
    public static MultiSelectFormView multiSelectForm;
    /**
     * After each first-page load this points at the same list object as allOptions, not a copy.
     */
    public static List<Option> options;

    /**
     * Minimum query length, as a decimal string, before typing triggers the debounced search. When
     * it is null, every edit filters locally.
     */
    @Extra
    String minSearchLength;
    
    @Extra
    String paramName;

    @ViewById
    SwipeRefreshLayoutPlus swipeRefresh;

    @ViewById
    LoaderView loadingView;

    @ViewById
    LinearLayout loadingContainer;
    
    @ViewById
    TextViewPlus loadingText;

    @ViewById
    RecyclerView recyclerView;

    /**
     * Read by the scroll listener to get the item count and the last visible row.
     */
    LinearLayoutManager layoutManager;
    OptionPopupAdapter adapter;

    /**
     * Holds the first page's options with non-null text. Later pages are appended only to
     * visibleOptions, so filterOptions works on the first page alone.
     */
    List<Option> allOptions;
    /**
     * Backs the adapter; the click handler reads row tags as indices into this list.
     */
    List<Option> visibleOptions;
    /**
     * Declared as ArrayList, which is Serializable, so it can be put into the result Intent.
     */
    ArrayList<Option> selectedOptions;

    @ViewById
    ChipGroup chipGroup;

    @ViewById
    EditTextPlus searchInput;

    @ViewById
    TextViewPlus clearIcon;

    @ViewById
    TextViewPlus emptyMessage;

    @ViewById
    TextViewPlus headerText;

    String unusedText;

    @ViewById
    ButtonPlus actionButton;
    
    @Extra String hintText;
    
    /**
     * Values compared in the code are lista_extensa (single choice, closes on tap),
     * lista_multselect (chips, stays open) and lista_extensa_combo (closes on tap). A null value
     * acts as a single choice.
     */
    @Extra String selectionMode;
    
    @Extra String dataSource;

    @ViewById
    AppHeader overlayView;

    @Bean
    ApiService loginTask;

    /**
     * True from a page request until onItemsLoaded finishes; meanwhile the scroll listener
     * requests no other page.
     */
    boolean loading;

    public ComboSearchPopup () {
    }

    /**
     * Index in visibleOptions of the last row that onItemsLoaded marked as selected.
     */
    int selectedIndex = 0;
    int page = 1;
    /**
     * Set from each load's second argument; while it is false the scroll listener does not page.
     */
    boolean hasMore = false;
    /**
     * The value "2" sends searches to the forms through reloadWithQuery; any other value filters
     * the loaded options locally.
     */
    @Extra
    String searchMode;

    /**
     * Adds or removes the chip for one option. Chips are matched by text, so options sharing a
     * text share a chip. When create is false it removes the first chip with the target's text;
     * when true it inflates a new chip. Finally the group is shown only when it has chips and
     * selectionMode is set and is not lista_extensa.
     */
    final void updateChip(Option target, boolean create, int index) {
        // false se estiver unselezionando um item que esta no chip group
        
        if (!create) {
            for (int i = 0; i < this.chipGroup.getChildCount(); i++) {
                Chip chip = (Chip) this.chipGroup.getChildAt(i);
                
                if (chip.getText().equals(target.getText())) {
                    this.chipGroup.removeViewAt(i);
                    break;
                }
            }                
        } else {
            Chip chip = (Chip) LayoutInflater.from(this)
                    .inflate(R.layout.chip_layout_select, null);
            chip.setText(target.getText());
            // The tag keeps the index passed in. That is a position in selectedOptions when the
            // call comes from onItemsLoaded, and a position in visibleOptions when it comes from a
            // row tap.
            chip.setTag(index);
            chip.setCheckable(false);
            // Closing a chip unchecks every visible option with that text and drops the first
            // selection with that text.
            chip.setOnCloseIconClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final String text = ((Chip) view).getText().toString();

                    for (int i = 0; i < chipGroup.getChildCount(); i++) {
                        Chip chip = (Chip) chipGroup.getChildAt(i);
                        
                        if (chip.getText().equals(text)) {
                            // Removes the tapped chip itself.
                            chipGroup.removeView(view);
                        }
                    }

                    for (int j = 0; j < visibleOptions.size(); j++) {
                        if (visibleOptions.get(j).getText().equals(text)) {
                            visibleOptions.get(j).setChecked(false);
                            adapter.notifyItemChanged(j);
                        }
                    }

                    // The removal from selectedOptions is posted to this thread's message queue,
                    // so it runs after this click handler returns.
                    Handler handler = new Handler();                            
                    
                    handler.post(new Runnable()  {
                        @Override
                        public void run() {
                            for (int i = 0; i < selectedOptions.size(); i++) {
                                if (selectedOptions.get(i).getText().equals(text)) {
                                    selectedOptions.remove(i);
                                    break;
                                }
                            }
                        }
                    });

                    if (chipGroup.getChildCount() == 0) {
                        chipGroup.setVisibility(View.GONE);
                    }
                    
                    setOptionChecked(false, text);
                }
            });
            
            // Index 0 puts the newest chip first, so when onItemsLoaded rebuilds the chips in list
            // order they show in reverse.
            this.chipGroup.addView(chip, 0);
        }
        
        if (this.chipGroup.getChildCount() > 0 && this.selectionMode != null && !this.selectionMode.equalsIgnoreCase("lista_extensa")) {
            this.chipGroup.setVisibility(View.VISIBLE);
        } else {
            this.chipGroup.setVisibility(View.GONE);
        }        
    }
    
    /**
     * Restarts paging for a new query. page returns to 1 so that onItemsLoaded replaces the lists
     * instead of appending, and loading blocks scroll paging until then. Each non-null static form
     * is asked for page 1 with the query.
     */
    public final void reloadWithQuery (final String param) {
        this.loading = true;
        Map<String, String[]> extraParams = new HashMap<>();
        String[] arr = {param};
        extraParams.put(this.paramName, arr);
        this.page = 1;

        if (ComboSearchPopup.simpleSelectForm != null) {
            ComboSearchPopup.simpleSelectForm.paginar(this.page, this, param);
        }
        if (ComboSearchPopup.multiSelectForm != null) {
            ComboSearchPopup.multiSelectForm.paginar(this.page, this, param);
        }
    }
    
    /**
     * Takes one page of results, with b telling whether more pages exist. Page 1 replaces both
     * lists and keeps only options with non-null text; later pages are appended to visibleOptions
     * unfiltered. Afterwards it refreshes the empty message, rebuilds the chips from
     * selectedOptions and re-checks the visible rows that match a selection.
     */
    public final void onItemsLoaded(List<Option> result, boolean b) {
        final boolean hasMoreItems = b;
        
        try {
            if (page == 1) {
                visibleOptions.clear();
                allOptions.clear();
                
                if (result != null) {
                    for (int i = 0; i < result.size(); i++) {
                        // The per-item try keeps one failing entry from discarding the rest of the
                        // page.
                        try {
                            if (result.get(i).getText() != null) {
                                allOptions.add(result.get(i));
                                visibleOptions.add(result.get(i));
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }

                ComboSearchPopup.options = allOptions;
                adapter.notifyDataSetChanged();
            } else {
                visibleOptions.addAll(result);
                adapter.notifyItemRangeInserted(adapter.getItemCount(), result.size());
            }
        
            this.hasMore = hasMoreItems;
            this.loading = false;
            
            if (visibleOptions.size() > 0) {
                emptyMessage.setVisibility(View.GONE);
            } else {
                emptyMessage.setText(getString(R.string.msg_nenhum_item_retornado));
                emptyMessage.setVisibility(View.VISIBLE);
            }
            
            // Chips are rebuilt from selectedOptions after each load, so they stay in step with it
            // across new queries.
            this.chipGroup.removeAllViews();
            
            for (int i = 0; i < selectedOptions.size(); i++) {
                if (selectionMode != null && (selectionMode.equals("lista_extensa") ||selectionMode.equals("lista_multselect"))) {
                    updateChip(selectedOptions.get(i), true, i);
                }

                // Marca na lista os itens já selecionados (id "-1" compara apenas pelo texto)
                for(int j = 0; j < visibleOptions.size(); j++) {
                    if ((visibleOptions.get(j).getId().equals(selectedOptions.get(i).getId()) && visibleOptions.get(j).getText().equals(selectedOptions.get(i).getText())) || (selectedOptions.get(i).getId().equals("-1") && visibleOptions.get(j).getText().equals(selectedOptions.get(i).getText()))) {
                        visibleOptions.get(j).setChecked(true);
                        adapter.notifyItemChanged(j);
                        
                        if (visibleOptions.get(j).isChecked()) {
                            // selectedIndex ends as the last matching row found.
                            this.selectedIndex = j;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception in the block above is printed and swallowed, and the loader and
            // refresh spinner are still hidden below.
            e.printStackTrace();
        }

        showLoading(false);

        if (this.swipeRefresh != null) {
            this.swipeRefresh.setRefreshing(false);
        }        
    }    

    /**
     * Writes a checked state into allOptions, the list that filterOptions rebuilds from. When
     * checking in lista_extensa, every option is unchecked first so that only one stays selected.
     * Then the first option whose non-null id equals id gets val. For example, checking id "7" in
     * lista_extensa leaves only option "7" checked.
     */
    final void setOptionChecked (boolean val, String id) {
        if (val && selectionMode != null && selectionMode.equalsIgnoreCase("lista_extensa")) {
            for (int i = 0; i < allOptions.size(); i++) {
                Option option = allOptions.get(i);
                
                if (option.isChecked()) {
                    option.setChecked(false);
                }
            }
        }
        
        // Atualiza a coleção original com o novo valor
         for (Option option : allOptions) {
            if (option.getId() != null && option.getId().equals(id)) {
                 option.setChecked(val);
                 return;
            }
         }
        
    }
    
    /**
     * Handler for the search debounce; the text watcher removes and reposts searchRunnable on it.
     */
    Handler handler = new Handler();
    private final int debounceDelay = 850;
    /**
     * Latest search text. It starts empty, so a page request made before any typing sends "".
     */
    String searchQuery = "";
    
    /**
     * Runs when the 850 ms debounce elapses. While offline it keeps reposting, so the search fires
     * once connectivity returns or offline mode is on. It reads searchQuery when it runs, so the
     * newest text is used. Mode "2" reloads through the forms, and other modes filter locally.
     */
    Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            // Sem conexão e sem modo offline: tenta novamente em 500 ms
            if (!util.hasInternetConnection() && !AppConfig.current.getEnableOffline()) {
                handler.postDelayed(searchRunnable, 500);
            } else {
                try {
                    if (searchMode.equals("2")) {
                        reloadWithQuery(searchQuery);
                    } else {
                        filterOptions(searchQuery);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Static fields outlive the activity, so clearing them here drops the references to the forms
     * and the option list.
     */
    @Override
    public void onDestroy() {
        ComboSearchPopup.options = null;
        ComboSearchPopup.simpleSelectForm = null;
        ComboSearchPopup.multiSelectForm = null;
        
        super.onDestroy();
    }

    /**
     * Rebuilds visibleOptions from allOptions. Each option text and the query are lower-cased and
     * run through TextNormalizer.normalize, and an option is kept when its text contains the
     * query. For example, "ana" keeps "Mariana", because matching is by substring, not prefix.
     */
    public final void filterOptions (String query) {
        this.visibleOptions.clear();
        Collator collator = Collator.getInstance(new Locale("pt", "BR"));
        collator.setStrength(Collator.PRIMARY);
        for(Option option : this.allOptions) {
            String text = TextNormalizer.normalize(option.getText().toLowerCase());
            String queryText = TextNormalizer.normalize(query.toLowerCase());
            if (text.startsWith(queryText) ||  text.contains(queryText)) {
                this.visibleOptions.add(option);
            }            
        }

        this.adapter.notifyDataSetChanged();

        if (visibleOptions != null && visibleOptions.size() == 0) {
            emptyMessage.setVisibility(View.VISIBLE);
        } else {
            emptyMessage.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the given message, or a default string when it is null or empty, and hides the loader.
     */
    public final void showEmptyMessage(String message) {
        if(message != null && !message.isEmpty()) {
            this.emptyMessage.setText(message);
        } else {
            this.emptyMessage.setText(this.getString(R.string.msg_nenhum_conteudo));
        }

        this.emptyMessage.setVisibility(View.VISIBLE);
        this.showLoading(false);
    }

    /**
     * Loading overlay that hides the action button and disables the search field while it is
     * shown; passing false restores both.
     */
    @Override
    public void showLoading(boolean b) {
        if (b) {
            actionButton.setVisibility(View.GONE);
            searchInput.setEnabled(false);
            if(AppConfig.current != null && AppConfig.current.getColor() != null) {
                // With a configured color that is not dark, the loading text and the loader
                // background take that color. A dark or missing color gives white text.
                if (!util.isColorDark(CommonHelper.parseHexColor(AppConfig.current.getColor()))) {
                    loadingText.setTextColor(CommonHelper.parseHexColor(AppConfig.current.getColor()));
                    Utils.loadingBackgroundColor(this, loadingView, AppConfig.current.getColor());
                } else {
                    loadingText.setTextColor(getResources().getColor(R.color.white));
                }
            } else {
                loadingText.setTextColor(getResources().getColor(R.color.white));
            }

            loadingContainer.setBackgroundColor(getResources().getColor(R.color.loading_background_color));
            loadingView.setVisibility(View.VISIBLE);
            loadingContainer.setVisibility(View.VISIBLE);
        } else {
            loadingContainer.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            actionButton.setVisibility(View.VISIBLE);
            searchInput.setEnabled(true);
        }
    }
}
