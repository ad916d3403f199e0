/*
 * Callbacks for an alarm at a list position being toggled, or for an alarm being selected.
 */
package br.com.bradafen.adapters;

import br.com.bradafen.model.Alarm;

public abstract interface AlarmListener
{
  public abstract void onAlarmToggled(int position, boolean enabled);
  
  public abstract void onAlarmSelected(Alarm alarm);
}
