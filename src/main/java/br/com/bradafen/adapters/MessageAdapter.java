/*
 * Shows message rows of Setting items in two layouts, chosen by each item's enabled flag: enabled
 * items use the remote layout and the rest use the local one. The view type count, the type for
 * each item and the inflated layout all come from the same map. A new layout therefore needs a new
 * map entry and a matching type returned by getItemViewType.
 */
package br.com.bradafen.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.bradafen.medicos.R;
import br.com.bradafen.utils.Setting;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class MessageAdapter
  extends ArrayAdapter<Setting>
{
  /**
   * Keys are the view types returned by getItemViewType and values are layout resources. The map
   * is unmodifiable, so the type count stays 2.
   */
  private static final Map<Integer, Integer> layoutByType;
  
  static
  {
    Map<Integer, Integer> map = new HashMap();
    
    map.put(Integer.valueOf(0), Integer.valueOf(R.layout.message_single_local));
    map.put(Integer.valueOf(1), Integer.valueOf(R.layout.message_single_remote));
    
    layoutByType = Collections.unmodifiableMap(map);
  }
  
  public MessageAdapter(Context context)
  {
    // Resource 0 is passed because getView inflates its own layouts and never uses ArrayAdapter's
    // default row.
    super(context, 0);
  }
  
  @Override
  public int getViewTypeCount()
  {
    return layoutByType.size();
  }
  
  @Override
  public int getItemViewType(int position)
  {
    Setting file = (Setting)getItem(position);
    return file.enabled ? 1 : 0;
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    Setting file = (Setting)getItem(position);
    int itemType = getItemViewType(position);
    // A recycled convertView already has the right layout, because the framework passes back only
    // views of the same item type.
    if (convertView == null)
    {
      Integer layoutId = (Integer)layoutByType.get(Integer.valueOf(itemType));
      convertView = LayoutInflater.from(getContext()).inflate(layoutId.intValue(), null);
    }
    TextView fileName = (TextView)convertView.findViewById(R.id.message_text);
    // Guards against a layout that lacks message_text.
    if (fileName != null) {
      fileName.setText(file.name);
    }
    return convertView;
  }
}
