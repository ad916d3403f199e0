/*
 * Spinner adapter over a list of strings that uses the platform simple_spinner_item row. A lookup
 * past the end returns an empty string instead of throwing.
 */
package br.com.bradafen.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

public final class StringSpinnerAdapter
  extends ArrayAdapter
{
  private List<String> items;
  
  public StringSpinnerAdapter(Context context, List<String> items)
  {
    super(context, android.R.layout.simple_spinner_item, items);
    this.items = items;
  }
  
  public String getItemAt(int position)
  {
    // Example: with 2 items, position 2 returns an empty string, but a negative position still
    // throws.
    if (this.items.size() > position) {
      return (String)this.items.get(position);
    }
    return "";
  }
  
  @Override
  public int getCount()
  {
    return this.items.size();
  }
  
  @Override
  public Object getItem(int position)
  {
    return getItemAt(position);
  }
}
