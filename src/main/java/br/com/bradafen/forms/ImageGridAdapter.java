/*
 * Feeds a GridView with one cell per entry of a string list, where an entry is a media location,
 * null for an empty slot, or the marker "repeat_buttom" for the cell that shows the add-another
 * button. getView builds an audio item when isAudio is set, and otherwise reuses or builds an
 * image item. In both cases it decides per position whether to show the card or the repeat frame,
 * and writes the marker into or out of the list as it goes. addImage overwrites one slot in place.
 * removeImage queues the file name for deletion, mirrors the change into the SubFormDTO's lists
 * and value array, and puts a placeholder back so the grid keeps its shape.
 */
package br.com.bradafen.forms;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import br.com.bradafen.forms.ws.SubFormDTO;
import br.com.bradafen.medicos.R;

import java.util.ArrayList;

public class ImageGridAdapter extends BaseAdapter {
    Context context;
    /**
     * Stored by reference from the constructor, so the edits made by getView, addImage and
     * removeImage are seen by whoever passed the list in.
     */
    ArrayList<String> listaImg;
    String descricao;
    boolean isRevision;
    String companyColor;
    SubFormDTO subForm;
    private boolean isDesenho;
    private String readOnly;
    private String appCompanyId;
    private String attendanceId;
    private boolean isAudioEdit;
    private boolean isAudio;
    /**
     * Only handed to each audio item here; the image branch of getView does not read it.
     */
    private int minRepeat;
    /**
     * Used by the repeat-button test in getView and passed to every audio item.
     */
    private int maxRepeat;
    private GridView gridView;
    private boolean isAssignture;
    private AudiosFormView audiosFormView;
    View.OnClickListener deleteListener;

    /**
     * maxRepeat comes before minRepeat in the parameter list, the reverse of the field order, so
     * callers must pass them in this order.
     */
    public ImageGridAdapter(Context context, ArrayList<String> listaImg, String descricao, boolean isRevision, String companyColor, SubFormDTO subForm, boolean isDesenho, String readOnly, int maxRepeat, int minRepeat, boolean isAssignture, boolean isAudio) {

        this.context = context;
        this.listaImg = listaImg;
        this.descricao = descricao;
        this.isRevision = isRevision;
        this.companyColor = companyColor;
        this.subForm = subForm;
        this.isDesenho = isDesenho;
        this.readOnly = readOnly;
        this.maxRepeat = maxRepeat;
        this.minRepeat = minRepeat;
        this.isAssignture = isAssignture;
        this.isAudio = isAudio;
    }

    @Override
    public int getCount() {
        if (listaImg != null) {
            return listaImg.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // A null list or an out-of-range position is caught and returned as null, so a null result
        // means either an empty slot or no slot at all.
        try {
            return listaImg.get(position);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Overwrites the slot rather than inserting, so the list size never changes; an index at or
     * past the end is ignored. A URI whose string form is empty stores null, which getView draws
     * as an empty slot.
     */
    public void addImage(int index, Uri uri) {
        if(index>=listaImg.size()){
            return;
        }
        listaImg.remove(index);
        if(!uri.toString().isEmpty()){
            listaImg.add(index, uri.toString());
        }else{
            listaImg.add(index, null);
        }

        notifyDataSetChanged();
    }

    /**
     * Same in-place overwrite as the Uri overload, for a value already in string form; uri must
     * not be null because isEmpty is called on it.
     */
    public void addImage(int index, String uri) {
        if(index>=listaImg.size()){
            return;
        }
        listaImg.remove(index);
        if(!uri.isEmpty()){
            listaImg.add(index, uri);
        }else{
            listaImg.add(index, null);
        }

        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemImgFormView itemView;
        // Audio cells are built fresh on every call and convertView is ignored, so no state
        // carries over from another position.
        if (isAudio) {
            ItemAudioFormView itemAudioView = ItemAudioFormView_.build(context, companyColor, gridView, audiosFormView);
            itemAudioView.setMaxRepeat(maxRepeat);
            itemAudioView.setMinRepeat(minRepeat);
            itemAudioView.position = position;

            // Revision mode takes precedence over edit mode; edit and plain bind also receive the
            // slot's current value.
            if (isRevision) {
                itemAudioView.bindRevision(subForm, subForm, this.appCompanyId, this.attendanceId, position);
            } else if (isAudioEdit) {
                itemAudioView.bindEdit(subForm, subForm, this.appCompanyId, this.attendanceId, position, listaImg.get(position));
            } else {
                itemAudioView.bind(subForm, subForm, listaImg.get(position), position);
            }
            if (isRevision && listaImg.get(position) == null) {
                itemAudioView.setVisibility(View.GONE);
            }

            // Only the last position can become the repeat button. It does so either when the list
            // has between 2 and maxRepeat-1 entries, the grid is not in revision and the slot is
            // null, or when the position differs from maxRepeat and the slot is null or already
            // the marker. Example: maxRepeat 3 and list [a, null] gives position 1 the button.
            // With list [a, b, c], position 2 holds "c", so both tests fail and it shows as a
            // card.
            if (position == listaImg.size() - 1 && (((listaImg.size() > 1 && listaImg.size() < maxRepeat) && !isRevision && listaImg.get(position) == null) || (position != maxRepeat && (listaImg.get(position) == null || listaImg.get(position).equalsIgnoreCase("repeat_buttom")))))  {
                itemAudioView.findViewById(R.id.card).setVisibility(View.GONE);
                itemAudioView.findViewById(R.id.fl_repeat).setVisibility(View.VISIBLE);
                // The marker is written back so later binds and removeImage see this slot as the
                // button, not as an empty item.
                listaImg.set(position, "repeat_buttom");
                itemAudioView.ivDelete.setVisibility(View.GONE);
            } else {
                itemAudioView.findViewById(R.id.card).setVisibility(View.VISIBLE);
                itemAudioView.findViewById(R.id.fl_repeat).setVisibility(View.GONE);
                // A slot that held the marker but no longer qualifies is reset to null, so it
                // renders as an empty card.
                if (listaImg.get(position) != null && listaImg.get(position).equalsIgnoreCase("repeat_buttom")) {
                    listaImg.set(position, null);
                }
            }

            return itemAudioView;
        } else {
            if (convertView == null) {

                itemView = ItemImgFormView_.build(context);
            } else {
                itemView = (ItemImgFormView) convertView;
                // A recycled view may still show the delete icon from the position it displayed
                // before, so it is hidden before rebinding.
                itemView.ivDelete.setVisibility(View.GONE);
            }

            itemView.setRevision(isRevision);
            itemView.setDesc(descricao, readOnly);



            // In revision mode, empty slots and the marker slot are hidden entirely; && binds
            // tighter than ||, so both alternatives require isRevision.
            if (isRevision && listaImg.get(position) == null || isRevision && listaImg.get(position) != null && listaImg.get(position).equalsIgnoreCase("repeat_buttom")) {
                itemView.setVisibility(View.GONE);
            } else {
                if (listaImg.get(position) != null) {
                    // Values starting with "uri", and every value of a signature grid, go through
                    // setImgUri as text; other values are parsed into a Uri first.
                    if(listaImg.get(position).startsWith("uri") || isAssignture) {
                        itemView.setImgUri(listaImg.get(position), companyColor);
                    }
                    else {
                        itemView.setImg(Uri.parse(listaImg.get(position).replaceAll("|","")), companyColor);
                    }
                }
                else {
                    itemView.setImg(null, companyColor);
                }
            }
            if(isDesenho){
                itemView.iconCenter.setText("\ue934");
            }


            // The listener captures the position this view is bound to, so a recycled view gets a
            // fresh listener on each bind.
            itemView.setDeleteListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        removeImage(position);
                }
            });

            // Same repeat-button rule as the audio branch, except that the first alternative does
            // not test the slot value.
            if (position == listaImg.size() - 1 && (((listaImg.size() > 1 && listaImg.size() < maxRepeat) && !isRevision) || (position != maxRepeat && (listaImg.get(position) == null || listaImg.get(position).equalsIgnoreCase("repeat_buttom")))))  {
                itemView.findViewById(R.id.card).setVisibility(View.GONE);
                itemView.findViewById(R.id.fl_repeat).setVisibility(View.VISIBLE);
                listaImg.set(position, "repeat_buttom");
                itemView.ivDelete.setVisibility(View.GONE);

            } else {
                itemView.findViewById(R.id.card).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.fl_repeat).setVisibility(View.GONE);
                if (listaImg.get(position) != null && listaImg.get(position).equalsIgnoreCase("repeat_buttom")) {
                    listaImg.set(position, null);
                }
            }

            // A cell holding the marker never shows the delete icon, whichever branch above ran.
            if (listaImg.get(position) != null && listaImg.get(position).equalsIgnoreCase("repeat_buttom")) {
                itemView.ivDelete.setVisibility(View.GONE);
            }

            if (isAssignture) {
                itemView.setIconCenter("\ue917");//icon_assinatura - apenas assinatura
            }
            return  itemView;
        }
    }

    /**
     * Deletes the slot at index from listaImg and from the matching SubFormDTO data, then
     * refreshes the grid.
     */
    public void removeImage(int index) {
        try {
            if (listaImg.size() <= 0 || listaImg.size() < index) {
                return;
            }

            // The file name is the text after the last "/" and is queued in
            // FormDinamicoActivity.midiasParaRemocao as an "image" media entry.
            String midiName = listaImg.get(index).substring(listaImg.get(index).lastIndexOf("/") + 1);
            FormDinamicoActivity.midiasParaRemocao.add(new Media("image", midiName));
            // For entries starting with "uri", the value array is rebuilt one element shorter from
            // the leading elements, skipping index, and the entry is removed from the drawings
            // list and from listaImg.
            if (listaImg.size() > 0 && listaImg.get(index).startsWith("uri")) {
                String[] novoValue = new String[subForm.getValue().length - 1];
                for (int i = 0; i < subForm.getValue().length - 1; i++) {
                    if (i != index) {
                        novoValue[i] = subForm.getValue()[i];
                    }

                }
                subForm.setValue(novoValue);
                subForm.getListaDesenhos().remove(index);
                listaImg.remove(index);

            } else {

                // Otherwise, each non-empty per-kind list drops the index and rewrites the value
                // array from itself. The image list runs last, so it decides the final value when
                // several are non-empty, and an emptied image list yields a one-element null
                // array.
                if (subForm.getListaDesenhos() != null && subForm.getListaDesenhos().size() > 0) {
                    subForm.getListaDesenhos().remove(index);
                    subForm.setValue(subForm.getListaDesenhos().toArray(new String[subForm.getListaDesenhos().size()]));
                }
                if (subForm.getListaAssinaturas() != null && subForm.getListaAssinaturas().size() > 0) {
                    subForm.getListaAssinaturas().remove(index);
                    subForm.setValue(subForm.getListaAssinaturas().toArray(new String[subForm.getListaAssinaturas().size()]));
                }
                if (subForm.getListaImages() != null && subForm.getListaImages().size() > 0) {
                    subForm.getListaImages().remove(index);
                    subForm.setValue(subForm.getListaImages().size() > 0 ? subForm.getListaImages().toArray(new String[subForm.getListaImages().size()]) : new String[]{null});
                }


                // When the last entry is not the marker, a marker is appended while
                // getMaxRepetition exceeds the size; every other case inserts a null slot at
                // index.
                if (listaImg.size() > 0 && !("repeat_buttom".equalsIgnoreCase(listaImg.get(listaImg.size() - 1)))){
                    if (subForm.getMaxRepetition() > listaImg.size()) {
                        listaImg.add("repeat_buttom");
                    } else {
                        listaImg.add(index, null);
                    }
                } else if (listaImg.size()> 0 && listaImg.size()<=subForm.getMinQtdImages() && "repeat_buttom".equalsIgnoreCase(listaImg.get(listaImg.size() - 1))){
                    listaImg.add(index, null);

                } else {
                    listaImg.add(index, null);
                }
            }


            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public boolean isAudioEdit() {
        return isAudioEdit;
    }

    /**
     * Read by getView to choose bindEdit over bind for audio items when the grid is not in
     * revision.
     */
    public void setAudioEdit(boolean audioEdit) {
        isAudioEdit = audioEdit;
    }

    public String getAppCompanyId() {
        return appCompanyId;
    }

    public void setAppCompanyId(String appCompanyId) {
        this.appCompanyId = appCompanyId;
    }

    public String getAttendanceId() {
        return attendanceId;
    }

    public void setAttendanceId(String attendanceId) {
        this.attendanceId = attendanceId;
    }

    /**
     * Passed to every audio item that getView builds, so it should be set before the grid first
     * renders audio cells.
     */
    public void setGridView(GridView gridView) {
        this.gridView = gridView;
    }

    public void setDeleteListener(View.OnClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * Handed to every audio item builder, along with gridView.
     */
    public void setAudiosFormView(AudiosFormView audiosFormView) {
        this.audiosFormView = audiosFormView;
    }
}
