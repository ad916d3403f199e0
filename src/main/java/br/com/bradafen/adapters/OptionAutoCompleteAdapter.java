/*
 * Feeds an auto-complete field with the texts of Option objects that match what the user types.
 * OptionFilter computes matches off the UI thread and publishResults stores them in filtered.
 * getCount and getItem read only filtered, so the list handed to ArrayAdapter stays empty and
 * unused. getView defers to ArrayAdapter, which puts getItem's string into the tv_nome_exame view.
 */
package br.com.bradafen.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import br.com.bradafen.forms.Option;
import br.com.bradafen.medicos.R;

import java.util.ArrayList;
import java.util.List;

public final class OptionAutoCompleteAdapter extends ArrayAdapter implements Filterable {

    private Context context;
    private OptionFilter filter;
    private List<Option> options;
    private ArrayList<String> filtered;

    final class OptionFilter extends Filter {
        private OptionFilter() {
        }

        protected final FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            ArrayList<String> tempList;
            if (constraint == null || constraint.length() == 0) {
                // An empty or null constraint copies the current results rather than listing every
                // option, so before any typing this yields nothing.
                tempList = new ArrayList(OptionAutoCompleteAdapter.this.filtered);
            } else {
                tempList = new ArrayList(OptionAutoCompleteAdapter.this.options.size());

                for (Option option : options) {
                    // Case-insensitive substring match: "hem" matches "Hemograma". Options without
                    // text are skipped, and equal texts are added once each.
                    if (option.getText() != null && option.getText().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        tempList.add(option.getText());
                    }
                }
            }

            filterResults.values = tempList;
            filterResults.count = tempList.size();
            return filterResults;
        }

        protected final void publishResults(CharSequence constraint, FilterResults results) {

            OptionAutoCompleteAdapter.this.filtered =
                    results.values != null ? (ArrayList) results.values : new ArrayList<>();
            // With no matches, the adapter marks its data invalid instead of only changed, which
            // lets the drop-down close.
            if (results.count > 0) {
                OptionAutoCompleteAdapter.this.notifyDataSetChanged();
            } else {
                OptionAutoCompleteAdapter.this.notifyDataSetInvalidated();
            }

        }
    }

    public OptionAutoCompleteAdapter(Context context, List<Option> options) {
        // An empty backing list is passed because count and items come from the overrides below.
        super(context, R.layout.item_autocomplete, R.id.tv_nome_exame, new ArrayList());
        this.context = context;
        this.options = options;
        this.filtered = new ArrayList<>();
    }

    public final int getCount() {
        return this.filtered.size();
    }

    /**
     * Created on first request and reused afterwards, so every call shares one filter.
     */
    public final Filter getFilter() {
        if (this.filter == null) {
            this.filter = new OptionFilter();
        }
        return this.filter;
    }

    public final Object getItem(int position) {
        return this.filtered.get(position);
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        return super.getView(position, convertView, parent);
    }
}
