/*
 * Lists Section objects, each shown by a ContentDetailView created per view holder. On binding,
 * the section's own template wins over the adapter-wide one. "A" calls bindSection, "B" calls
 * bindSectionLayoutB, compared case-insensitively. View type and item id are both the position, so
 * each row gets a view type of its own.
 */
package br.com.bradafen.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import br.com.bradafen.gui.views.ContentDetailView;
import br.com.bradafen.gui.views.InflatedContentDetailView;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.Section;

import java.util.List;

public final class SectionAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<Section> sections;
    private CompanyInfo company;

    public SectionAdapter(List<Section> sections, CompanyInfo company, String template) {
        this.context = context;
        this.sections = sections;
        this.company = company;
        this.template = template;
    }

    String template;

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        ContentDetailView view = InflatedContentDetailView.create(viewGroup.getContext());
        return new SectionViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        SectionViewHolder holder = (SectionViewHolder) viewHolder;

        // A section template other than "A" or "B" binds nothing, and the adapter template is not
        // consulted.
        if (sections.get(i).getTemplate() != null) {
            if (sections.get(i).getTemplate().equalsIgnoreCase("A")) {
                holder.content.bindSection(sections.get(i), company);
            }
            if (sections.get(i).getTemplate().equalsIgnoreCase("B")) {
                holder.content.bindSectionLayoutB(sections.get(i), company);
            }
        } else {
            // The adapter template is used only when the section has none. If that is also null,
            // the error message is shown; an unknown value binds nothing.
            if (template != null) {
                if (template.equalsIgnoreCase("A"))
                    holder.content.bindSection(sections.get(i), company);
                else if (template.equalsIgnoreCase("B"))
                    holder.content.bindSectionLayoutB(sections.get(i), company);
            } else {
                holder.content.errorMessage.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final int getItemViewType(int position) {
        // RecyclerView pools holders by view type, so returning the position keeps a holder from
        // being reused for another position.
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final int getItemCount() {
        return sections.size();
    }

    public static final class SectionViewHolder extends RecyclerView.ViewHolder {

        ContentDetailView content;

        /**
         * The row's root view is itself the ContentDetailView, so the view passed in must be one.
         */
        public SectionViewHolder(View view) {
            super(view);
            this.content = (ContentDetailView) view;

        }
    }
}
