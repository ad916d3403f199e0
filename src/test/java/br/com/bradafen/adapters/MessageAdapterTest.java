/*
 * Checks that MessageAdapter picks its row layout by the Setting's flag. A Setting built with true
 * gets view type 1 and a right-aligned message text, while one built without it gets type 0. Both
 * rows show their own text.
 */
package br.com.bradafen.adapters;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import br.com.bradafen.medicos.R;
import br.com.bradafen.utils.Setting;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessageAdapterTest {

  @Test
  public void enabledSettingsUseTheRemoteLayoutOthersTheLocalOne() {
    MessageAdapter adapter = new MessageAdapter(RuntimeEnvironment.getApplication());
    adapter.add(new Setting("local"));
    adapter.add(new Setting("remote", true));
    FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

    // Passing null as the recycled view makes each row be inflated fresh from its own layout, so
    // neither row can borrow the other's.
    View local = adapter.getView(0, null, parent);
    View remote = adapter.getView(1, null, parent);

    assertEquals(0, adapter.getItemViewType(0));
    assertEquals(1, adapter.getItemViewType(1));
    assertEquals("local", ((TextView) local.findViewById(R.id.message_text)).getText().toString());
    assertEquals("remote", ((TextView) remote.findViewById(R.id.message_text)).getText().toString());
    assertEquals(android.view.Gravity.END,
        ((FrameLayout.LayoutParams) remote.findViewById(R.id.message_text).getLayoutParams()).gravity);
  }
}
