/*
 * Supplies Option rows to a spinner-type AdapterView and uses the same simpleselect_item row for
 * the closed view and the drop-down list. Rows follow the view-holder pattern: the holder is
 * stored as the row's tag when the row is inflated and read back when the row is recycled. Icon
 * text is written only while showIcon is true, and it starts false.
 */
package br.com.bradafen.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import br.com.bradafen.forms.Option;
import br.com.bradafen.medicos.R;
import br.com.bradafen.widgets.TextViewPlus;

import java.util.ArrayList;

public final class OptionSelectAdapter
  extends ArrayAdapter<Option>
{
  ArrayList<Option> options;
  LayoutInflater inflater;
  int layoutRes;
  boolean showIcon = false;
  
  public OptionSelectAdapter(Activity activity, ArrayList<Option> options)
  {
    // getView and getDropDownView are both overridden, so the resource given to ArrayAdapter is
    // never used for inflation.
    super(activity, R.id.text1, options);
    this.options = options;
    this.inflater = ((LayoutInflater)activity.getSystemService("layout_inflater"));
    this.layoutRes = R.layout.simpleselect_item;
  }
  
  private static int selectionCount = 0;
  
  @Override
  public View getDropDownView(int position, View convertView, ViewGroup parent)
  {
    // The drop-down reuses getView, so the closed view and the list rows look the same.
    return getView(position, convertView, parent);
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    try
    {
      OptionSelectViewHolder holder;
      if (convertView == null)
      {
        convertView = this.inflater.inflate(R.layout.simpleselect_item, parent, false);
        holder = new OptionSelectViewHolder(convertView);
        convertView.setTag(holder);
      }
      else
      {
        holder = (OptionSelectViewHolder)convertView.getTag();
      }
      holder.textView.setText(((Option)this.options.get(position)).getText());
      if (this.showIcon) {
        holder.iconView.setText(((Option)this.options.get(position)).getIcon());
      }
      return convertView;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return null;
  }
  
  /**
   * An inner class, so each holder keeps a reference to its adapter. It caches the text and icon
   * views found once per inflated row.
   */
  public final class OptionSelectViewHolder
  {
    final TextViewPlus textView;
    final TextViewPlus iconView;
    
    public OptionSelectViewHolder(View view)
    {
      this.textView = ((TextViewPlus)view.findViewById(R.id.text1));
      this.iconView = ((TextViewPlus)view.findViewById(R.id.icon));
    }
  }
}
