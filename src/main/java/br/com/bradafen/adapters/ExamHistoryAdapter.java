/*
 * Feeds an AdapterView with exam history entries, one row per HistoryResult, showing its exam date
 * text and its value. The list passed to the constructor is held by reference, not copied, and
 * getCount and getView read it directly. Values that parse as numbers are shown with two decimals;
 * anything else is shown as text with asterisks and hyphens removed.
 */
package br.com.bradafen.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.bradafen.medicos.R;
import br.com.bradafen.model.prefs.AppPrefsCripto;
import br.com.bradafen.model.ws.contents.HistoryResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public final class ExamHistoryAdapter
  extends BaseAdapter
{
  public AppPrefsCripto prefs;
  Context context;
  List<HistoryResult> history;
  
  public ExamHistoryAdapter(Context context, List<HistoryResult> historyResults)
  {
    this.context = context;
    this.history = historyResults;
  }
  
  @Override
  public int getCount()
  {
    return this.history.size();
  }
  
  @Override
  public Object getItem(int position)
  {
    // A position out of range returns null instead of throwing.
    try
    {
      return this.history.get(position);
    }
    catch (Exception e) {}
    return null;
  }
  
  @Override
  public long getItemId(int i)
  {
    return i;
  }
  
  @Override
  @SuppressLint({"ResourceAsColor"})
  public View getView(int position, View view, ViewGroup parent)
  {
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    String dataOriginal = ((HistoryResult)this.history.get(position)).getDtExam();
    // Only a null view is inflated; a recycled row keeps its old text until both fields are set
    // again below.
    if (view == null)
    {
      LayoutInflater inflater = LayoutInflater.from(this.context);
      view = inflater.inflate(R.layout.item_evolutivo, null);
    }
    TextView data = (TextView)view.findViewById(R.id.tv_data);
    TextView valor = (TextView)view.findViewById(R.id.tv_valor);
    data.setText((CharSequence)dataOriginal);
    try
    {
      // Every '*' and '-' is removed before parsing, so a minus sign is dropped too: "-3.5*"
      // becomes "3.5" and shows "3.50". The %.2f format uses the default locale, so the decimal
      // separator may be a comma.
      float f1 = Float.parseFloat(String.format("%s", new Object[] { ((HistoryResult)this.history.get(position)).getValue().replaceAll("[*-]", "") }));
      valor.setText(String.format("%.2f", new Object[] { Float.valueOf(f1) }));
      String textevalor = valor.getText().toString();
      String textedata = data.getText().toString();
      new StringBuilder().append(textevalor).append(",").append(textedata).toString();
    }
    catch (Exception e)
    {
      // Reached when the cleaned value is not a number, so "N/A" is shown as "N/A".
      valor.setText(String.format("%s", new Object[] { ((HistoryResult)this.history.get(position)).getValue().replaceAll("[*-]", "") }));
      String textevalor = valor.getText().toString();
      String textedata = data.getText().toString();
      new StringBuilder().append(textevalor).append(",").append(textedata).toString();
    }
    new ArrayList();
    return view;
  }
}
