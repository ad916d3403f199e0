/*
 * Backs a RecyclerView of messages that supports selecting several messages for deletion. Each
 * bind fills subject, body, a relative date, the criticality color and the sender logo, reusing
 * logo data from a Realm lookup until the company id changes. selectItem and deselectItem keep the
 * static selectedPositions list and selectedMessages in step and mark each message checked. They
 * also ask MensagemListFragment to update its count title and to toggle the delete bar when a
 * selection starts or ends. addMessages appends a batch of messages and notifies only the inserted
 * range.
 */
package br.com.bradafen.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.gui.binding.MessageItemView;
import br.com.bradafen.gui.binding.MessageItemViewImpl;
import br.com.bradafen.gui.profile.MensagemListFragment;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.realmobjects.LocaisUsuarioRealm;
import br.com.bradafen.model.ws.MensagemDTO;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public final class MensagemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Static, so the selection is shared by every instance and outlives any one adapter; it holds
     * adapter positions, not message ids.
     */
    public static List<Integer> selectedPositions = new ArrayList<>();
    private final LocaisUsuarioRealm userLocations;
    /**
     * Parallel to selectedPositions: entry i is the message at position selectedPositions.get(i),
     * which deselectItem relies on when it removes index i from both.
     */
    public List<MensagemDTO> selectedMessages = new ArrayList<>();
    /**
     * Lookup result for lastCompanyId; onBindViewHolder uses index 1 as the sender name.
     */
    String[] secondaryLogos;
    private List<MensagemDTO> messages;
    private View.OnClickListener clickListener;
    private Context context;
    private io.realm.Realm realm;
    /**
     * Company id whose logos are currently held in secondaryLogos.
     */
    private String lastCompanyId = "";

    public MensagemAdapter(Context context, List<MensagemDTO> messages, View.OnClickListener clickListener) {
        this.messages = messages;
        this.context = context;
        this.clickListener = clickListener;
        // One Realm instance is obtained here and used for every logo lookup.
        this.realm = FrameworkApp.getRealm(this.context);

        userLocations = new LocaisUsuarioRealm();

    }

    public static List<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    public static final class MensagemViewHolder extends RecyclerView.ViewHolder {
        public MessageItemView itemView;

        public MensagemViewHolder(View itemView) {
            super(itemView);
            this.itemView = (MessageItemView) itemView;
        }
    }

    private String[] loadSecondaryLogos(String logo) {
        try {
            // Looks up by company id and the logged-in user's id; the result is stored in the
            // field, which is what onBindViewHolder reads.
            secondaryLogos = userLocations.getSecundaryLogoById(realm, logo, FrameworkApp.userData.getUserId());
            return secondaryLogos;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void selectItem(int position) {
        // A position that is already selected is ignored, so repeated taps add no duplicate
        // entries.
        if (!selectedPositions.contains(position)) {
            // Going from zero to one selection opens the delete bar; deselectItem toggles it back
            // when the count returns to zero.
            if (selectedPositions.size() == 0) {
                MensagemListFragment.toggleDeleteBar();
            }
            selectedPositions.add(position);
            messages.get(position).setChecked(true);
            selectedMessages.add(messages.get(position));
            MensagemListFragment.setSelectedCountTitle(selectedPositions.size());
        }
    }

    public void addMessages(List<MensagemDTO> newMessages) {
        int currentSize = messages.size();
        for (int i = 0; i < newMessages.size(); i++) {
            // Each message is appended at the end. Example: 10 existing plus 5 new notifies an
            // inserted range starting at 10 with count 5, so existing rows are not rebound.
            messages.add(messages.size(), newMessages.get(i));
        }
        notifyItemRangeInserted(currentSize, newMessages.size());

    }

    public void clearSelection() {
        if (selectedMessages != null) {
            selectedMessages.clear();
        }
    }

    public void deselectItem(int p) {
        try {
            // Finds the entry equal to p; its index i is used to remove from both parallel lists.
            for (int i = 0; i < selectedPositions.size(); i++) {
                // intValue compares by value, where == on two Integer objects would compare
                // references.
                if (selectedPositions.get(i).intValue() == p) {
                    if (selectedPositions.size() > 0) {
                        selectedPositions.remove(i);
                    }
                    if (selectedMessages.size() > 0) {
                        selectedMessages.remove(i);
                    }
                    messages.get(p).setChecked(false);
                    MensagemListFragment.setSelectedCountTitle(selectedPositions.size());
                    if(selectedPositions.size() == 0) {
                        MensagemListFragment.toggleDeleteBar();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, final int p) {
        MessageItemView view = (MessageItemView) h.itemView;
        h.itemView.setOnClickListener(clickListener);
        // The position tag lets the shared click listener know which message was tapped.
        h.itemView.setTag(p);
        view.setTag(p);

        // A new lookup runs only when the company differs from the previously bound message, so a
        // run of messages from one company shares one query.
        if (!messages.get(p).getAppCompanyId().equals(lastCompanyId)) {
            loadSecondaryLogos(messages.get(p).getAppCompanyId());
            lastCompanyId = messages.get(p).getAppCompanyId();
        }

        MensagemDTO message = messages.get(p);
        String[] logos = secondaryLogos;
        // Hands the view the whole list and its own message.
        view.messages = messages;
        view.message = message;
        view.subject.setText(message.getSubject());
        view.body.setText(message.getContent());
        ((FrameLayout) view.selectIcon.getParent()).setTag(p);
        // Default state is logo shown and select icon hidden; the selection loop at the end
        // reverses this for selected rows, so recycled rows are reset first.
        view.selectIcon.setVisibility(View.GONE);
        view.logoImage.setVisibility(View.VISIBLE);

        // unread messages have a bold subject
        view.subject.setTextColor(Utils.parseColor("#333333"));
        // A null read date means unread, which gets a bold subject.
        view.subject.setTypeface(view.typeface, message.getDtRead() == null ? Typeface.BOLD : Typeface.NORMAL);

        try {
            Date date = view.dateFormat.parse(view.message.getDtCreated());
            Calendar calendar = (Calendar) Calendar.getInstance().clone();
            calendar.setTime(view.dateFormat.parse(view.message.getDtCreated()));
            // Builds day/month/year with no zero padding, adding one because Calendar months start
            // at 0; lastWeek uses the same format, so the strings compare directly.
            String created = calendar.get(Calendar.DAY_OF_MONTH) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR);

            // the last seven days, starting with today
            List<String> lastWeek = new ArrayList<>();
            // Entry i is the date i days before now.
            for (int i = 0; i < 7; i++) {
                Calendar day = Calendar.getInstance();
                day.add(Calendar.DAY_OF_MONTH, -i);
                lastWeek.add(day.get(Calendar.DAY_OF_MONTH) + "/" + (day.get(Calendar.MONTH) + 1) + "/" + day.get(Calendar.YEAR));
            }

            // Index 0 matches today and index 1 yesterday, indexes 2 to 6 show the view's day
            // name, and older dates show the full date format. Example: a message three days old
            // matches index 3 and shows a weekday plus the time.
            if (created.equals(lastWeek.get(0))) {
                view.date.setText("Hoje " + view.timeFormat.format(date));
            } else if (created.equals(lastWeek.get(1))) {
                view.date.setText("Ontem " + view.timeFormat.format(date));
            } else if (lastWeek.subList(2, 7).contains(created)) {
                view.date.setText(view.getDayName() + view.timeFormat.format(date));
            } else {
                view.date.setText(view.dateFormat.format(date));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            // Level 3 and level 2 each get their own text color, and level 1 hides the criticality
            // view.
            if (view.message.getLevelValue() == 3) {
                view.criticality.setTextColor(Utils.parseColor("#c10e0e"));
            }
            if (view.message.getLevelValue() == 2) {
                view.criticality.setTextColor(Utils.parseColor("#d99215"));
            }
            if (view.message.getLevelValue() == 1) {
                view.criticality.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        view.setLogoLocal(logos);
        try {
            // Index 1 of the lookup result is the sender name, which is also written back into the
            // message; a missing or too-short array throws, and the exception is logged.
            String sender = logos[1];
            view.sender.setText(sender);
            message.setSenderName(sender);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Checked messages get a gray background and others white; the color set on the next line
        // replaces the resource set here.
        view.setBackgroundResource(messages.get(p).isChecked() ? R.drawable.ripple_background : R.color.bg_ripple_mensagem);
        view.setBackgroundColor(Color.parseColor(messages.get(p).isChecked() ? "#ebebeb" : "#FFFFFF"));

        // A row whose position is in the static selection shows the select icon instead of the
        // logo, with a gray background.
        for(int i =0; i < selectedPositions.size(); i++) {
            if(selectedPositions.get(i).intValue() == p) {
                view.findViewById(R.id.img_logo_local).setVisibility(View.GONE);
                view.findViewById(R.id.tvp_icon_select).setVisibility(View.VISIBLE);
                view.setBackgroundColor(Color.parseColor("#ebebeb"));
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item view is created with a reference to this adapter.
        View itemView = MessageItemViewImpl.create(parent.getContext(), this);
        return new MensagemViewHolder(itemView);
    }


}
