/*
 * Holds the views and state for one message row in a list backed by a MensagemAdapter.
 * MessageItemViewImpl fills the view fields, date formats and typeface, and wires up the selection
 * clicks. The public fields message and messages are not assigned here. getDayName reads message
 * and the click handlers in MessageItemViewImpl read messages, so both must be assigned before
 * use. setLogoLocal shows the sender logo from either a URL or inline Base64 data.
 */
package br.com.bradafen.gui.binding;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Base64;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.bradafen.adapters.MensagemAdapter;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.ws.MensagemDTO;
import br.com.bradafen.widgets.TextViewPlus;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_view_mensagem)
public class MessageItemView extends RelativeLayout {

    @ViewById(R.id.tvAssunto)
    public TextView subject;
    @ViewById(R.id.tvRemetente)
    public TextView sender;
    @ViewById(R.id.tvTexto)
    public TextView body;
    @ViewById(R.id.tvData)
    public TextView date;
    @ViewById(R.id.cbSelecionar)
    CheckBox selectCheckBox;
    @ViewById LinearLayout logoLayout;
    @ViewById LinearLayout htmlContainer;
    @ViewById(R.id.tvCriticidade)
    public TextViewPlus criticality;
    @ViewById ImageView statusImage;

    @ViewById public CircleImageView logoImage;
    @ViewById public TextViewPlus selectIcon;
    @ViewById RelativeLayout bodyLayout;
    @ViewById TextView ellipsis;

    public MensagemDTO message;

    public SimpleDateFormat dateTimeFormat;
    public SimpleDateFormat dateFormat;
    public SimpleDateFormat timeFormat;
    public Typeface typeface;

    org.ixsator.view.RootBlock htmlView;

    public List<MensagemDTO> messages;

    private final int levelHigh = 3;
    private final int levelMedium = 2;
    private final int levelLow = 1;

    /**
     * Static, so all rows share one buffer; each inline logo decode replaces its contents just
     * before Glide loads it.
     */
    private static byte[] logoBytes;

    Context context;
    MensagemAdapter listener;

    public MessageItemView(Context context, MensagemAdapter listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    /**
     * Returns the locale's full weekday name followed by a space, such as "Monday " in English. It
     * returns "" if the creation time does not match the dd/MM/yyyy HH:mm pattern set by
     * MessageItemViewImpl. A null message or dateTimeFormat throws, because only ParseException is
     * caught.
     */
    public String getDayName() {
        String dayOfWeek = "";
        Calendar cal = (Calendar) Calendar.getInstance().clone();

        try {
            Date data = dateTimeFormat.parse(message.getDtCreated());
            cal.setTime(data);

            dayOfWeek = cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()) + " ";
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dayOfWeek;
    }

    public void setLogoLocal(String[] logos) {
        try {
            // Only the first element is used. An http or https address is loaded as a URL, and
            // anything else is decoded as Base64 image bytes. An empty or null array throws, and
            // the exception is caught and printed.
            if (logos[0].startsWith("http://") || logos[0].startsWith("https://")) {
                Glide.with(getContext()).load("" + logos[0]).fitCenter().into(logoImage);
            } else {
                // Logo sent inline as Base64 data
                logoBytes = Base64.decode(logos[0].getBytes(), Base64.DEFAULT);
                Glide.with(getContext()).load(logoBytes).fitCenter().into(logoImage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
