/*
 * Backs a GridView of media slots with the same slot rules as the first adapter: a value, null for
 * an empty slot, or "repeat_buttom" for the add-another cell. Unlike that adapter, every mutation
 * is copied back into the SubFormDTO's per-kind list and value array. addImage overwrites one slot
 * and, when hasRepeat is set, appends or clears the trailing marker within maxRepeat. removeImage
 * either blanks a slot inside the minimum count or deletes it and asks the owning form view to
 * show its repeat button. getView builds a new audio item per call or reuses an image item, hides
 * empty and marker cells in revision mode, and shows the delete icon according to minRepeat.
 */
package br.com.bradafen.forms;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.GridView;

import br.com.bradafen.forms.ws.SubFormDTO;
import br.com.bradafen.medicos.R;

import java.util.ArrayList;

public class ImageGridAdapterV2 extends BaseAdapter {
    Context context;
    public ArrayList<String> listaImg;
    String descricao;
    boolean isRevision;
    String companyColor;
    public SubFormDTO subForm;
    private boolean isDesenho;
    private String readOnly;
    private String appCompanyId;
    private String attendanceId;
    private boolean isAudioEdit;
    private boolean isAudio;
    private boolean hasRepeat;
    private int minRepeat;
    private int maxRepeat;
    private GridView gridView;
    private boolean isAssignture;
    private AudioFormViewV2 audiosFormView;
    View.OnClickListener deleteListener;
    /**
     * The form view that owns this grid; removeImage checks its concrete type to call
     * showRepeatButton on it.
     */
    private View imageFormViewV2;

    public ImageGridAdapterV2(Context context, ArrayList<String> listaImg, String descricao, boolean isRevision, String companyColor, SubFormDTO subForm, boolean isDesenho, String readOnly, int maxRepeat, int minRepeat, boolean isAssignture, boolean isAudio, boolean hasRepeat, View imageFormViewV2) {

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
        this.hasRepeat = hasRepeat;
        this.imageFormViewV2 = imageFormViewV2;
    }


    /**
     * Stores the same list instance into each SubFormDTO list selected by the flags. Every
     * non-audio grid also goes to the images list, so a drawing or signature grid is stored under
     * its own list and under images.
     */
    private void updateValues(){
        if (isAssignture) {
            subForm.setListaAssinaturas(listaImg);
        }
        if(isDesenho){
            subForm.setListaDesenhos(listaImg);
        }
        if(isAudio){
            subForm.setListaAudios(listaImg);
        }else {
            subForm.setListaImages(listaImg);
        }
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
        updateValues();
        // The value array is a snapshot of the list, including null slots and any marker.
        subForm.setValue(listaImg.toArray(new String[0]));
        notifyDataSetChanged();
    }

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
        // With maxRepeat 3: filling index 1 of [a, null] with b gives [a, b], whose last entry is
        // real and size 2 < 3, so a marker is appended: [a, b, marker]. Filling index 2 with c
        // then gives [a, b, c]; size 3 equals maxRepeat and the last entry is not the marker, so
        // nothing changes. A marker still last at full size is turned into a null slot.
        if(hasRepeat){
            if(listaImg.get(listaImg.size()-1) != null && !listaImg.get(listaImg.size()-1).equals("repeat_buttom") && listaImg.size()<maxRepeat){
                listaImg.add(listaImg.size(), "repeat_buttom");
            }else if(hasRepeat && listaImg.size()==maxRepeat) {
                if(listaImg.get(listaImg.size()-1) != null && listaImg.get(listaImg.size()-1).equals("repeat_buttom"))
                    listaImg.set(listaImg.size()-1, null);
            }
        }
         updateValues();
        subForm.setValue(listaImg.toArray(new String[0]));

        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemImgFormViewV2 itemImgFormView;

        if(isAudio){
            // Audio cells are built fresh on every call and convertView is ignored.
            ItemAudioFormViewV2 itemAudioView = ItemAudioFormViewV2_.build(context, companyColor, gridView, audiosFormView);
            itemAudioView.setMaxRepeat(maxRepeat);
            itemAudioView.setMinRepeat(minRepeat);
            itemAudioView.position = position;

            if(isRevision){
                itemAudioView.bindRevision(subForm, subForm, this.appCompanyId, this.attendanceId, position);
            }else if(isAudioEdit){
                itemAudioView.bindEdit(subForm, subForm, this.appCompanyId, this.attendanceId, position, listaImg.get(position));
            }else{
                itemAudioView.bind(subForm, subForm, listaImg.get(position), position);
            }

            // In revision mode, empty and marker cells are hidden entirely.
            if ((isRevision && listaImg.get(position) == null) || (isRevision && listaImg.get(position) != null && listaImg.get(position).equalsIgnoreCase("repeat_buttom"))) {
                itemAudioView.setVisibility(View.GONE);
            }

            if (listaImg.get(position) != null && listaImg.get(position).equalsIgnoreCase("repeat_buttom")) {
                itemAudioView.findViewById(R.id.card).setVisibility(View.GONE);
                itemAudioView.findViewById(R.id.fl_repeat).setVisibility(View.VISIBLE);
                listaImg.set(position, "repeat_buttom");
                itemAudioView.ivDelete.setVisibility(View.GONE);
            } else {
                itemAudioView.findViewById(R.id.card).setVisibility(View.VISIBLE);
                itemAudioView.findViewById(R.id.fl_repeat).setVisibility(View.GONE);
                // Empty slots inside the first minRepeat positions cannot be deleted. With
                // minRepeat 2, an empty slot at position 1 hides the icon, while an empty slot at
                // position 2 shows it.
                if ((position + 1) <= minRepeat && listaImg.get(position) == null) {
                    itemAudioView.ivDelete.setVisibility(View.GONE);
                } else {
                    itemAudioView.ivDelete.setVisibility(View.VISIBLE);
                }
            }
            // Revision mode hides delete regardless of the choice above.
            if (isRevision ) {
                itemAudioView.ivDelete.setVisibility(View.GONE);
            }
            itemAudioView.setDeleteListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clicked icon sits three levels below the item in the item_audio_form
                    // layout, so its third parent is the item; any other ancestor type makes the
                    // click do nothing.
                    ViewParent audio = v.getParent().getParent().getParent();
                    if (audio instanceof ItemAudioFormViewV2) {
                        ItemAudioFormViewV2 itemAudio = (ItemAudioFormViewV2) audio;
                        itemAudio.delete();
                        // After the item deletes its recording, the adapter adopts that item's
                        // audio list so removeImage acts on the list the item just changed.
                        listaImg = itemAudio.subForm.getListaAudios();
                        removeImage(position);
                    }
                }
            });
            return itemAudioView;
        }else{
            if (convertView == null) {
                itemImgFormView = ItemImgFormViewV2_.build(context);
            } else {
                itemImgFormView = (ItemImgFormViewV2) convertView;
            }
            itemImgFormView.setRevision(isRevision);
            itemImgFormView.bind(descricao, readOnly, listaImg.get(position), companyColor);

            if ((isRevision && listaImg.get(position) == null) || (isRevision && listaImg.get(position) != null && listaImg.get(position).equalsIgnoreCase("repeat_buttom"))) {
                itemImgFormView.setVisibility(View.GONE);
            }

            // Image cells always show the card; the image branch never renders the repeat frame.
            itemImgFormView.findViewById(R.id.card).setVisibility(View.VISIBLE);
            itemImgFormView.findViewById(R.id.fl_repeat).setVisibility(View.GONE);
            //Exibe o botao de excluir conforme a quantidade minima de itens
            if ((position ) < (minRepeat)  ) {
                if (listaImg.get(position) == null){
                    itemImgFormView.ivDelete.setVisibility(View.GONE);
                }  else if (listaImg.get(position) != null && !isRevision){
                    itemImgFormView.ivDelete.setVisibility(View.VISIBLE);
                }
            } else {
                if (!isRevision){
                    itemImgFormView.ivDelete.setVisibility(View.VISIBLE);
                }
            }

            if(isDesenho){
                itemImgFormView.iconCenter.setText("\ue934");
            }
            if (isAssignture) {
                itemImgFormView.setIconCenter("\ue917");//icon_assinatura - apenas assinatura
            }
            itemImgFormView.setDeleteListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeImage(position);
                }
            });

            return itemImgFormView;
        }

    }


    /**
     * Removes or blanks the slot at index, syncs every non-empty SubFormDTO list and the value
     * array, then refreshes the grid.
     */
    public void removeImage(int index) {
        try {
            if (listaImg.size() <= 0 || listaImg.size() < index) {
                return;
            }

            // Slots inside the minimum are blanked instead of removed, so the list never shrinks
            // below minRepeat. With minRepeat 2, index 1 becomes null, while index 2 is removed
            // and the owner shows its repeat button again.
            if ((index +1) <= minRepeat) {
                listaImg.set(index, null);
            }else{
                listaImg.remove(index);
                if (imageFormViewV2 instanceof ImageFormViewV2) {
                    ((ImageFormViewV2) imageFormViewV2).showRepeatButton();
                }
                if (imageFormViewV2 instanceof AudioFormViewV2) {
                    ((AudioFormViewV2) imageFormViewV2).showRepeatButton();
                }
                if (imageFormViewV2 instanceof DesenhoFormViewV2) {
                    ((DesenhoFormViewV2) imageFormViewV2).showRepeatButton();
                }
                if (imageFormViewV2 instanceof AssignatureFormViewV2) {
                    ((AssignatureFormViewV2) imageFormViewV2).showRepeatButton();
                }
            }
            // Only lists that already hold entries are pointed at listaImg; a null or empty list
            // is left as it is.
            if (subForm.getListaDesenhos() != null && subForm.getListaDesenhos().size() > 0) {
                subForm.setListaDesenhos(listaImg);
            }
            if (subForm.getListaAssinaturas() != null && subForm.getListaAssinaturas().size() > 0) {
                subForm.setListaAssinaturas(listaImg);
            }
            if (subForm.getListaImages() != null && subForm.getListaImages().size() > 0) {
                subForm.setListaImages(listaImg);
            }
            if (subForm.getListaAudios() != null && subForm.getListaAudios().size() > 0) {
                subForm.setListaAudios(listaImg);
            }
            subForm.setValue(listaImg.toArray(new String[0]));
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public boolean isAudioEdit() {
        return isAudioEdit;
    }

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


}
