/*
 * Shows selectable Option entries in a popup RecyclerView, each with its text, an optional icon
 * glyph and a check mark when the option is checked. The whole row body carries the position as an
 * Integer tag and shares one click listener, which can use the tag to find the option. The check
 * mark color comes from the static colorHex, which the constructor sets and holders read when they
 * are created.
 */
package br.com.bradafen.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.bradafen.forms.Option;
import br.com.bradafen.medicos.R;
import br.com.bradafen.utils.CommonHelper;
import br.com.bradafen.widgets.TextViewPlus;

import java.util.List;

public final class OptionPopupAdapter
  extends RecyclerView.Adapter
{
  List<Option> options;
  Context context;
  View.OnClickListener clickListener;
  /**
   * Static so the static holder class can read it; each new adapter overwrites it.
   */
  public static String colorHex;
  
  public OptionPopupAdapter(Context context, List<Option> optionList, View.OnClickListener clickListener, String color)
  {
    this.options = optionList;
    this.context = context;
    this.clickListener = clickListener;
    colorHex = color;
  }
  
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    ConstraintLayout mainContainer = (ConstraintLayout)LayoutInflater.from(this.context).inflate(R.layout.item_popup_pesquisa, parent, false);
    return new OptionPopupViewHolder(mainContainer);
  }
  
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holderRv, int position)
  {
    OptionPopupViewHolder holder = (OptionPopupViewHolder)holderRv;
    String descricao = ((Option)this.options.get(position)).getText();
    holder.titleView.setText(descricao);
    holder.bodyLayout.setOnClickListener(this.clickListener);
    holder.bodyLayout.setTag(Integer.valueOf(position));
    // Visibility 0 is View.VISIBLE and 8 is View.GONE, so a row without an icon gives up that
    // space. Both branches are needed because a recycled holder keeps the previous row's
    // visibility.
    if (((Option)this.options.get(position)).getIcon() != null)
    {
      holder.iconView.setText(hexToChar(((Option)this.options.get(position)).getIcon()));
      holder.iconView.setVisibility(0);
    }
    else
    {
      holder.iconView.setVisibility(8);
    }
    // The check mark follows isChecked on each bind, so changing an option's flag shows only after
    // the adapter is notified and rebinds.
    if (((Option)this.options.get(position)).isChecked()) {
      holder.checkView.setVisibility(0);
    } else {
      holder.checkView.setVisibility(8);
    }
  }
  
  @Override
  public int getItemCount()
  {
    return this.options.size();
  }
  
  // Turns a hexadecimal character code into a one-character string
  private static String hexToChar(String hex)
  {
    // Example: "e900" becomes "0xe900", which decodes to 59648 and is cast to that one char. The
    // char cast keeps only the low 16 bits. A null or malformed code is caught and gives an empty
    // string.
    try
    {
      return String.valueOf((char)Integer.decode("0x" + hex.trim()).intValue());
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return "";
  }
  
  static final class OptionPopupViewHolder
    extends RecyclerView.ViewHolder
  {
    TextViewPlus titleView;
    TextViewPlus iconView;
    TextViewPlus checkView;
    ConstraintLayout bodyLayout;
    
    public OptionPopupViewHolder(View itemView)
    {
      super(itemView);
      this.iconView = ((TextViewPlus)itemView.findViewById(R.id.tvp_icon));
      this.titleView = ((TextViewPlus)itemView.findViewById(R.id.tvp_title));
      this.checkView = ((TextViewPlus)itemView.findViewById(R.id.tvp_icon_check));
      this.checkView.setTextColor(CommonHelper.parseHexColor(OptionPopupAdapter.colorHex));
      this.bodyLayout = ((ConstraintLayout)itemView.findViewById(R.id.ll_body));
    }
  }
}
