/*
 * Shows a form field holding a list of audio entries in a grid with one cell per slot, backed by
 * the sub-form's audio list, which is copied back into its value array after each change. bind
 * must run first: it stores the ids and revision flag, applies the visibility and repetition
 * rules, then bindContent fills the list from the saved value and setAdapter builds the grid
 * adapter over that list. Grid clicks and the repeat button grow the list and rebuild the adapter.
 * actvResult writes a returned file path into the slot remembered in mClickPosition.
 */
package br.com.bradafen.forms;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import br.com.bradafen.forms.ws.ActivityResultTarget;
import br.com.bradafen.forms.ws.AudioRequestDTO;
import br.com.bradafen.forms.ws.SubFormDTO;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.prefs.AppPrefsCripto;

import java.util.ArrayList;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * The image_form layout is inflated into this view group, and its views and the prefs bean are
 * assigned by AudioFormViewV2_ before bind is called.
 */
@EViewGroup(R.layout.image_form)
public class AudioFormViewV2 extends FormView implements ActivityResultTarget {

    @ViewById
    TextView tvDescricaoForm;
    @ViewById
    GridView gvImgGrid;

    @Bean
    AppPrefsCripto prefs;

    boolean editMode;

    @ViewById
    TextView tvError;

    @ViewById
    RepeatButtonView btnRepeat;

    ImageGridAdapterV2 adapter;

    int numColumns = 3;

    private String appCompanyId;

    private String attendanceId;

    private boolean isRevision;

    /**
     * maxImages copies the sub-form's maximum repetition; minImage is at least 1, because bind
     * raises a zero minimum to 1.
     */
    int maxImages = 0, minImage = 0;

    /**
     * Grid position of the last handled click; actvResult writes its result into this slot, so it
     * must be set before the result arrives.
     */
    int mClickPosition;

    Context context;

    String companyColor;

    private boolean isWhenOnly = false;
    private boolean isViewInit = true;

    /**
     * True when more audios can be added, meaning the maximum repetition exceeds the current list
     * size outside revision; it is passed to the adapter.
     */
    private boolean hasRepeat;

    public AudioFormViewV2(Context context, String companyColor) {
        super(context);
        this.context = context;
        this.companyColor = companyColor;
    }

    // Ao ocultar o campo com regra "WhenOnly", limpa os audios ja adicionados
    @Override
    protected void onVisibilityChanged(View changedView,
                                       int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.GONE) {
            // Errors here, such as a null adapter when bind never ran, are printed and swallowed
            // so hiding the view cannot fail.
            try {
                if (subForm != null && subForm.getListaAudios() !=
                        null && subForm.getRuleConfig() != null && subForm.getRuleConfig().getVisibleBehavior().equals("WhenOnly")) {
                    // Index i is used as the adapter position, so each non-null slot is
                    // overwritten in place with an empty Uri.
                    for (int i = 0; i < subForm.getListaAudios().size(); i++) {
                        if (subForm.getListaAudios().get(i) != null) {
                            adapter.addImage(i, Uri.parse(""));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the audio list from the stored value and decides whether the repeat button shows. It
     * then writes the list back as the value, so both hold the same entries in the same order.
     */
    private void bindContent() {
        if (subForm.getListaAudios() == null) {
            subForm.setListaAudios(new ArrayList<String>());
        }

        if (subForm.getValue() != null && subForm.getValue().length > 0) {
            //Se vier de revisao
            if (isRevision) {
                final ArrayList<String> list = new ArrayList<>();
                for (String file : subForm.getValue()) {
                    // Null entries and the repeat_buttom placeholder are dropped, so only real
                    // file entries reach the list.
                    if (file == null || file.equals("repeat_buttom"))
                        continue;
                    // A bare name that is not already a web URL, app-data path, file or content
                    // URI, or storage path is expanded into a storage URL from the app id,
                    // company, attendance and the lower-cased name; for example "A1.m4a" ends as
                    // "/audio/a1.m4a".
                    if (!file.startsWith("http")
                            && !file.startsWith("/data/")
                            && !file.startsWith("file://")
                            && !file.startsWith("content://")
                            && !file.startsWith("/storage")) {
                        file = "https://storage.example/" + prefs.getAppId().toLowerCase() + "/" + appCompanyId + "/attendance/" + attendanceId + "/audio/" + file.toLowerCase();
                    }

                    list.add(file);
                }

                subForm.setListaAudios(list);
                // In revision the value is replaced by the cleaned list and the repeat button is
                // hidden, since nothing can be added.
                subForm.setValue((String[]) list.toArray(new String[0]));
                btnRepeat.setVisibility(GONE);
            } else {
                // Outside revision only the first value element is read; it may hold several names
                // joined by "|".
                if (subForm.getValue()[0] != null) {
                    String audios[] = subForm.getValue()[0].split("\\|");

                    String audioResponse = subForm.getValue()[0];
                    //Se estiver concatenado ou nao for um link
                    if (audioResponse.contains("|") ||
                            !audioResponse.startsWith("http")) {
                        for (String audioPath : audios) {
                            String audioUrl = null;
                            // When the activity's shared attachments contain audios, each name is
                            // matched case-insensitively against them and takes that entry's link.
                            // Otherwise the URL is built from the ids, as in revision.
                            if (FormDinamicoActivity.attachmentsDTO != null &&
                                    FormDinamicoActivity.attachmentsDTO.getAudios() != null &&
                                    FormDinamicoActivity.attachmentsDTO.getAudios().length > 0) {
                                //Procurar audio
                                for (AudioRequestDTO audio : FormDinamicoActivity.attachmentsDTO.getAudios()) {
                                    if (audio.getName() != null &&
                                            audio.getName().equalsIgnoreCase(audioPath)) {
                                        audioUrl = audio.getLink();
                                        break;
                                    }
                                }
                            } else {
                                audioUrl = "https://storage.example/" + prefs.getAppId().toLowerCase() + "/" + appCompanyId + "/attendance/" + attendanceId + "/audio/" + audioPath.toLowerCase();
                            }

                            //audioUrl pode continuar null depois do loop de cima, se nao encontrar arquivo
                            if (audioUrl == null ||
                                    audioUrl.endsWith("audio/") ||
                                    audioUrl.contains("/null/")) {
                                continue;
                            }
                            subForm.getListaAudios().add(audioUrl);
                        }
                    }
                }
            }
        } else {
            //When dont have values
            //If there is MinRep rules
            if (subForm.getMinRepetition() > 0) {
                if (subForm.getListaAudios().size() < subForm.getMinRepetition() &&
                        !isRevision) {
                    while (subForm.getListaAudios().size() <
                            subForm.getMinRepetition()) {
                        subForm.getListaAudios().add(null);
                    }
                }
            }
        }
        // For example, a maximum of 3 with 2 entries shows the repeat button, while 3 entries hide
        // it.
        if (subForm.getMaxRepetition() > subForm.getListaAudios().size() &&
                !isRevision) {
            hasRepeat = true;
            btnRepeat.setVisibility(VISIBLE);
        } else {
            hasRepeat = false;
            btnRepeat.setVisibility(GONE);
        }
        String[] teste = subForm.getListaAudios().toArray(new String[0]);
        subForm.setValue(teste);
    }

    /**
     * Replaces the grid adapter with a new one over the current audio list and rules, and installs
     * the click listener again. It is called after every change in list length.
     */
    private void setAdapter() {
        try {
            adapter =
                    new ImageGridAdapterV2(getContext(), subForm.getListaAudios(),
                            getDescImg(), isRevision, companyColor,
                            subForm, false, subForm.getRuleConfig().getReadOnlyBehavior(), subForm.getMaxRepetition(), subForm.getMinRepetition(), false,
                            true, hasRepeat, this);
            adapter.notifyDataSetChanged();
            gvImgGrid.setAdapter(adapter);
            adapter.setAppCompanyId(appCompanyId);
            adapter.setAttendanceId(attendanceId);

            gvImgGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {

                    String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.RECORD_AUDIO
                    };

                    // Clicks are acted on only when Utils.checkPermissions accepts the storage and
                    // record-audio permissions.
                    if (Utils.checkPermissions(getContext(), perms)) {
                        // Clicking the last slot while below maxImages clears it and appends a
                        // slot. For example, with a maximum of 3 and a list of size 2, clicking
                        // position 1 sets it to null and addNewAudio grows the list to 3.
                        if (!isRevision &&
                                position == subForm.getListaAudios().size() - 1 &&
                                subForm.getListaAudios().size() < maxImages) {
                            mClickPosition = position;
                            subForm.getListaAudios().set(position, null);
                            addNewAudio();
                        } else if (!isRevision){
                            mClickPosition = position;


                            try {
                                if (subForm.getListaAudios().get
                                        (position) == null ||
                                        (
                                                subForm.getListaAudios().get
                                                        (position) != null &&
                                                        ((String) subForm.
                                                                getListaAudios().get(position)).
                                                                equalsIgnoreCase("repeat_buttom"))) {
                                    subForm.getListaAudios().set(position, null);
                                }
                            } catch (Exception e) {
                                addNewAudio();
                            }

                            ItemAudioFormViewV2 item = (ItemAudioFormViewV2) view;
                            item.card.setVisibility(VISIBLE);
                            item.flRepeat.setVisibility(GONE);
                            item.ivDelete.setVisibility(VISIBLE);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        isViewInit = false;
    }

    /**
     * This two-argument overload leaves the view unbound; the five-argument bind below sets it up.
     */
    @Override
    public void bind(SubFormDTO subForm, SubFormDTO parent) {

    }

    /**
     * Order matters here: subForm and the ids are set before bindContent and setAdapter read them,
     * and the minimum is raised to 1 before bindContent pads the list.
     */
    public void bind(SubFormDTO subForm, SubFormDTO parent, String appCompanyId, String attendanceId, boolean isRevision) {
        this.subForm = subForm;
        analizeRules(parent);
        this.isRevision = isRevision;
        this.appCompanyId = appCompanyId;
        this.attendanceId = attendanceId;

        // A field whose visibility rule fails is hidden at once and flagged, but its content and
        // adapter are still bound.
        if (!this.subForm.getRuleConfig().checkVisible(subForm, parent)) {
            this.setVisibility(GONE);
            isWhenOnly = true;
        }

        try {
            maxImages = subForm.getMaxRepetition();
            // A zero minimum is treated as 1 and written back to the sub-form.
            minImage = subForm.getMinRepetition() == 0 ? 1 : subForm.getMinRepetition();
            this.subForm.setMinRepetition(minImage);
        } catch (Exception e) {
            e.printStackTrace();
        }

        gvImgGrid.setNumColumns(numColumns);
        tvDescricaoForm.setText(subForm.getTitle());
        gvImgGrid.setFocusable(false);
        bindContent();
        setAdapter();

        validateReadOnly();

        accessibility();
    }

    public void accessibility() {

    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public void showError(String msg) {
        tvError.setText(msg);

        tvError.setVisibility(VISIBLE);
    }

    @Override
    public void hideError() {
        tvError.setVisibility(GONE);
    }

    public String getDescImg() {
        return subForm.getPlaceholder();
    }

    @Override
    public void actvResult(Intent data) {
        if (data != null) {
            putImage(mClickPosition, Uri.parse("file://" + data.getStringExtra("uriDesenho")));
            if (tvError.getVisibility() == View.VISIBLE) {
                hideError();
            }
        }
    }

    public void putImage(int position, Uri bm) {
        adapter.addImage(position, bm);
    }

    /**
     * The repeat button lets the list reach maxImages + 1 entries and hides itself at that size;
     * with a maximum of 3, the fourth slot hides it. The value and adapter are refreshed even when
     * nothing was added.
     */
    @Click(R.id.btn_repeat)
    public void addNewImage() {
        if (subForm.getListaAudios() != null) {
            if (subForm.getListaAudios().size() < maxImages + 1) {
                subForm.getListaAudios().add(null);
                if (subForm.getListaAudios().size() >= maxImages + 1) {
                    btnRepeat.setVisibility(View.GONE);
                }
            }
            String[] teste = new String[subForm.getListaAudios().size()];
            subForm.setValue(subForm.getListaAudios().toArray(teste));
            setAdapter();
        }
    }

    /**
     * Grows the list only below maxImages and leaves the repeat button as it is.
     */
    public void addNewAudio() {
        if (subForm.getListaAudios() != null) {
            if (subForm.getListaAudios().size() < maxImages) {
                subForm.getListaAudios().add(null);
            }
            String[] teste = new String[subForm.getListaAudios().size()];
            subForm.setValue(subForm.getListaAudios().toArray(teste));
            setAdapter();
        }
    }

    public void showRepeatButton() {
        btnRepeat.setVisibility(View.VISIBLE);
    }

    /**
     * An "Always" read-only rule disables the grid, so slot clicks are not handled, and returns
     * true.
     */
    public boolean validateReadOnly() {
        if (subForm.getRuleConfig().getReadOnlyBehavior().equals("Always")) {
            gvImgGrid.setEnabled(false);
            return true;
        }

        return false;
    }
}
