/*
 * Lists form answers stored for offline use in a RecyclerView. Each row shows an optional order
 * number before the title, the last-modified time and a colored status. The edit and delete icons
 * share the listeners passed in and carry the row position as an Integer tag, which is how those
 * listeners find the form. The accent color lives in the static colorHex and is read when holders
 * are created, so the latest adapter's color applies to every holder created after it.
 */
package br.com.bradafen.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import br.com.bradafen.forms.services.FormDinamicoEmbarcadoAnswersRealm;
import br.com.bradafen.medicos.R;
import br.com.bradafen.utils.CommonHelper;
import br.com.bradafen.widgets.TextViewPlus;

import java.util.List;

public final class OfflineFormAdapter
  extends RecyclerView.Adapter
{
  List<FormDinamicoEmbarcadoAnswersRealm> forms;
  Context context;
  /**
   * Static so the static holder class can read it; each constructor call overwrites it.
   */
  public static String colorHex;
  View.OnClickListener deleteListener;
  View.OnClickListener editListener;
  
  public OfflineFormAdapter(Context context, List<FormDinamicoEmbarcadoAnswersRealm> formsList, View.OnClickListener editClickListener, View.OnClickListener deleteClickListener, String color)
  {
    this.forms = formsList;
    this.context = context;
    this.context = context;
    this.editListener = editClickListener;
    this.deleteListener = deleteClickListener;
    colorHex = color;
  }
  
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    RelativeLayout mainContainer = (RelativeLayout)LayoutInflater.from(this.context).inflate(R.layout.item_lista_form_offline, parent, false);
    return new OfflineFormViewHolder(mainContainer, this.context);
  }
  
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holderRv, int position)
  {
    OfflineFormViewHolder holder = (OfflineFormViewHolder)holderRv;
    FormDinamicoEmbarcadoAnswersRealm questionDTO = (FormDinamicoEmbarcadoAnswersRealm)this.forms.get(position);
    // Example: order number 3 and title "Intake" give "3 - Intake", and a null order number shows
    // the title alone. getDTO() and getResult() must not be null.
    holder.titleView.setText((questionDTO.getDTO().getResult().getNumeroOrdem() != null ? (new StringBuilder()).append(questionDTO.getDTO().getResult().getNumeroOrdem()).append(" - ").toString() : "") + questionDTO.getDTO().getResult().getTitle());
    // Style 1 is Typeface.BOLD; passing the current typeface keeps its font family.
    holder.titleView.setTypeface(holder.titleView.getTypeface(), 1);
    // The localized modified label and the stored lastUpdate value are joined with a space.
    holder.lastUpdateView.setText(holder.context.getString(R.string.lb_modificado) + " " + questionDTO.realmGet$lastUpdate());
    holder.statusView.setText(questionDTO.realmGet$status());
    // An exact, case-sensitive match on the stored status text picks one fixed color, and any
    // other status gets the second color. The status must not be null.
    if (questionDTO.realmGet$status().equals("Não finalizado")) {
      holder.statusView.setTextColor(CommonHelper.parseHexColor("#FFA500"));
    } else {
      holder.statusView.setTextColor(CommonHelper.parseHexColor("#FF0000"));
    }
    // Listeners and tags are set on every bind because holders are recycled across positions.
    holder.editView.setOnClickListener(this.editListener);
    holder.deleteView.setOnClickListener(this.deleteListener);
    holder.editView.setTag(Integer.valueOf(position));
    holder.deleteView.setTag(Integer.valueOf(position));
  }
  
  @Override
  public int getItemCount()
  {
    return this.forms.size();
  }
  
  /**
   * Looks up all child views once, when the holder is created. The sync, edit and delete icons are
   * colored from colorHex at that moment, so a later change to colorHex affects only holders
   * created afterwards.
   */
  static final class OfflineFormViewHolder
    extends RecyclerView.ViewHolder
  {
    Context context;
    TextViewPlus titleView;
    TextViewPlus iconView;
    TextViewPlus syncView;
    TextViewPlus editView;
    TextViewPlus lastUpdateView;
    TextViewPlus deleteView;
    TextViewPlus statusView;
    RelativeLayout bodyLayout;
    
    public OfflineFormViewHolder(View itemView, Context context)
    {
      super(itemView);
      this.context = context;
      this.iconView = ((TextViewPlus)itemView.findViewById(R.id.tvp_icon));
      this.titleView = ((TextViewPlus)itemView.findViewById(R.id.tvp_title));
      this.editView = ((TextViewPlus)itemView.findViewById(R.id.tvp_icon_edit));
      this.deleteView = ((TextViewPlus)itemView.findViewById(R.id.tvp_icon_delete));
      this.lastUpdateView = ((TextViewPlus)itemView.findViewById(R.id.tvp_lastupdate));
      this.syncView = ((TextViewPlus)itemView.findViewById(R.id.bt_sync));
      this.statusView = ((TextViewPlus)itemView.findViewById(R.id.tvp_status));
      this.syncView.setTextColor(CommonHelper.parseHexColor(OfflineFormAdapter.colorHex));
      this.editView.setTextColor(CommonHelper.parseHexColor(OfflineFormAdapter.colorHex));
      this.deleteView.setTextColor(CommonHelper.parseHexColor(OfflineFormAdapter.colorHex));
      this.bodyLayout = ((RelativeLayout)itemView.findViewById(R.id.ll_body));
    }
  }
}
