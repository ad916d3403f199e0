/*
 * Lists subform rows in a RecyclerView as cards, each showing the first cell of its String[] row
 * as the title. The card and the clear icon share the listeners passed in and carry the row
 * position as an Integer tag, which is how those listeners know the row. When hideClear is set,
 * holders hide the clear icon and put a chevron icon in the edit slot. The edit icon's color comes
 * from MainMenuActivity.companyInfo, which must be set before any holder is created.
 */
package br.com.bradafen.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.bradafen.gui.MainMenuActivity;
import br.com.bradafen.medicos.R;
import br.com.bradafen.utils.CommonHelper;
import br.com.bradafen.widgets.TextViewPlus;

import java.util.List;

public final class SubformAdapter
  extends RecyclerView.Adapter
{
  /**
   * Static, so each new adapter replaces the value for all instances.
   */
  public static String editLabel;
  Context context;
  List<String[]> rows;
  View.OnClickListener cardClickListener;
  View.OnClickListener clearClickListener;
  private boolean hideClear;
  
  public SubformAdapter(Context context, List<String[]> rows, View.OnClickListener onClickListener, String edit, View.OnClickListener onClickListenerClear, boolean hideClear)
  {
    this.rows = rows;
    this.context = context;
    this.cardClickListener = onClickListener;
    editLabel = edit;
    this.clearClickListener = onClickListenerClear;
    this.hideClear = hideClear;
  }
  
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    ConstraintLayout mainContainer = (ConstraintLayout)LayoutInflater.from(this.context).inflate(R.layout.item_subform_view, parent, false);
    return new SubformViewHolder(mainContainer, this.hideClear, this.context);
  }
  
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holderRv, int position)
  {
    SubformViewHolder holder = (SubformViewHolder)holderRv;
    // Tags on all three views are refreshed on each bind because holders are recycled.
    holder.clearView.setTag(Integer.valueOf(position));
    holder.card.setTag(Integer.valueOf(position));
    holder.editView.setTag(Integer.valueOf(position));
    String[] cells = (String[])this.rows.get(position);
    View.OnClickListener cardClick = this.cardClickListener;
    View.OnClickListener clearClick = this.clearClickListener;
    // Only cells[0] is shown, so each row needs at least one element.
    holder.titleView.setText(cells[0]);
    holder.clearView.setOnClickListener(clearClick);
    holder.card.setOnClickListener(cardClick);
  }
  
  @Override
  public int getItemCount()
  {
    return this.rows.size();
  }
  
  public static final class SubformViewHolder
    extends RecyclerView.ViewHolder
  {
    TextViewPlus clearView;
    TextViewPlus editView;
    TextViewPlus titleView;
    CardView card;
    
    public SubformViewHolder(View itemView, boolean hideClear, Context context)
    {
      super(itemView);
      titleView = ((TextViewPlus)itemView.findViewById(R.id.tvp_title));
      clearView = ((TextViewPlus)itemView.findViewById(R.id.tvp_clear));
      editView = ((TextViewPlus)itemView.findViewById(R.id.tvp_edit));
      card = ((CardView)itemView.findViewById(R.id.materialCardView));
      editView.setTextColor(CommonHelper.parseHexColor(MainMenuActivity.companyInfo.getColorBaseTextDefault()));
      if (hideClear)
      {
        // 8 is View.GONE, so the clear icon gives up its space. The choice is fixed per holder
        // when it is created, not on each bind.
        clearView.setVisibility(8);
        editView.setText(context.getString(R.string.icon_chevron_thin_right));
      }
    }
  }
}
