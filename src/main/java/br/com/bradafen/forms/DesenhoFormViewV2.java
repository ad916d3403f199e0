/*
 * Shows a form field as a grid of drawings backed by a SubFormDTO. getListaDesenhos holds one slot
 * per grid cell, and each slot is a drawing URL, null for an empty cell, or the marker
 * "repeat_buttom". bind copies rules and repetition counts from the DTO, bindContent builds the
 * slot list and mirrors it into the value array, and setAdapter builds an ImageGridAdapterV2 over
 * that same list. Tapping an empty cell opens DesenhoActivity_ through the host
 * FormDinamicoActivity, and actvResult puts the returned drawing into the remembered cell. bind
 * must run first because every other method reads subForm.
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
import br.com.bradafen.forms.ws.DesenhoRequestDTO;
import br.com.bradafen.forms.ws.SubFormDTO;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.gui.DesenhoActivity_;
import br.com.bradafen.gui.PopupViewImageActivity_;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.prefs.AppPrefsCripto;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.image_form)
public class DesenhoFormViewV2 extends FormView implements ActivityResultTarget {

	public static final String ORIGEM_IMAGE_CAMERA = "Camera";
	public static final String ORIGEM_IMAGE_GALERY = "Galery";
	public static final String ORIGEM_IMAGE_GALLERY_DEVICE = "GalleryDevice";
	public static final String ORIGEM_IMAGE_GALLERY_APP = "GalleryApp";
	public static final String ORIGEM_IMAGE_IMAGE_OR_GALARY = "Both";
	public static final String ORIGEM_IMAGE_ALL = "All";

	private final String IDENTIFIER_PEDIDO_MEDICO = "imgPedidoMedico";
	private final String IDENTIFIER_CARTEIRINHA = "imgCarterinha";

	@ViewById
	GridView gvImgGrid;

	@ViewById
	TextView tvDescricaoForm;

	@ViewById
	TextView tvError;

	@ViewById
	RepeatButtonView btnRepeat;

	Context context;

	String companyColor;

	ImageGridAdapterV2 adapter;

	/**
	 * Column count applied to the grid in bind.
	 */
	int numColumns = 3;

	/**
	 * Copied from getMaxRepetition in bind; addNewImage lets the slot list reach maxImages + 1
	 * entries.
	 */
	int maxImages = 0;

	/**
	 * Minimum slot count, raised to 1 when the DTO says 0.
	 */
	int minImage = 0;

	boolean editMode;

	/**
	 * Cell last tapped, set before the drawing screen opens and read in actvResult to know where
	 * the result goes.
	 */
	int mClickPosition;

	/**
	 * Viewing mode: taps open a popup instead of the drawing screen, stored names are resolved to
	 * URLs and the repeat button stays hidden.
	 */
	private boolean isRevision;

	private String appCompanyId;
	private String attendanceId;

	/**
	 * Set by bindContent when more slots may be added, and passed to the adapter.
	 */
	private boolean hasRepeat;

	@Bean
	AppPrefsCripto prefs;

	private boolean isWhenOnly = false;

	public DesenhoFormViewV2(Context context, String companyColor) {
		super(context);
		this.context = context;
		this.companyColor = companyColor;

	}

	@Click(R.id.btn_repeat)
	public void addNewImage() {
		// Appends an empty slot while the list is below maxImages + 1. For example, with maxImages
		// 3, a list of 3 grows to 4 and the button is hidden because 4 is not below 4. The value
		// array and the adapter are refreshed even when no slot was added.
		if (subForm.getListaDesenhos() != null) {
			if (subForm.getListaDesenhos().size() < maxImages + 1) {
				subForm.getListaDesenhos().add(null);
				if (!(subForm.getListaDesenhos().size() < maxImages + 1)) {
					btnRepeat.setVisibility(View.GONE);
				}
			}
			subForm.setValue(subForm.getListaDesenhos().toArray(new String[subForm.getListaDesenhos().size()]));
			setAdapter();
		}

	}

	private void setAdapter() {

		try {
			if(!isRevision){
				// Outside viewing mode, when the last slot is empty, repeats are allowed and no
				// marker is present, the value array is resynced from the list before the adapter
				// is built.
				if(subForm.getListaDesenhos().get(subForm.getListaDesenhos().size()-1)==null && hasRepeat && !subForm.getListaDesenhos().contains("repeat_buttom")){
					subForm.setValue(subForm.getListaDesenhos().toArray(new String[subForm.getListaDesenhos().size()]));
				}
			}
			// A new adapter is built on each call over the same list object, so slot edits made
			// through the adapter show up in subForm.
			adapter = new ImageGridAdapterV2(getContext(), subForm.getListaDesenhos(), getDescImg(), isRevision,
					companyColor, subForm, true, subForm.getRuleConfig().getReadOnlyBehavior(),
					subForm.getMaxRepetition(), subForm.getMinRepetition() , false, false , hasRepeat , this);
			adapter.notifyDataSetChanged();
			gvImgGrid.setAdapter(adapter);
			gvImgGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					// Taps act only when both storage permissions are granted; otherwise they are
					// ignored without any message.
					String[] permissions = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE };
					if (Utils.checkPermissions(getContext(), permissions)) {
						// adiciona nova assinatura
						if(isRevision){
							PopupViewImageActivity_.builder(getContext()).withUrl(subForm.getListaDesenhos().get(position)).start();
						}else{
							// The position is stored before the drawing screen opens so that
							// actvResult fills the right slot.
							mClickPosition = position;
							try {
								// Only an empty slot or the marker slot opens the drawing screen,
								// after being set to null; a slot that already holds a drawing
								// opens nothing.
								if (subForm.getListaDesenhos().get(position) == null) {
									subForm.getListaDesenhos().set(position, null);
									addSignature();
								}else if(subForm.getListaDesenhos().get(position)!= null && subForm.getListaDesenhos().get(position).equalsIgnoreCase("repeat_buttom")){
									subForm.getListaDesenhos().set(position, null);
									addSignature();
								}
							} catch (Exception e) {
								// A failed lookup, such as a position beyond the list, still opens
								// the drawing screen.
								addSignature();
							}
	
							// Assumes the adapter's cells are ItemImgFormViewV2 and switches the
							// tapped cell to its filled look, even when the tap opened nothing.
							ItemImgFormViewV2 i = (ItemImgFormViewV2) view;
							i.card.setVisibility(View.VISIBLE);
							i.flRepeat.setVisibility(View.GONE);
							i.ivDelete.setVisibility(View.VISIBLE);
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	public String getDescImg() {
		return subForm.getPlaceholder();
	}

	void addSignature() {
		// Does nothing when the field is read-only "Always". In viewing mode it shows the first
		// drawing, or an empty URL if there is none.
		if(!validateReadOnly()){
			if(isRevision){
				if(subForm.getListaDesenhos()==null){
					subForm.setListaDesenhos(new ArrayList<>());
				}
				String imageUrl = "";
				if(subForm.getListaDesenhos().size()>0 && subForm.getListaDesenhos().get(0)!= null){
					imageUrl = subForm.getListaDesenhos().get(0);
				}
				PopupViewImageActivity_.builder(getContext()).withUrl(imageUrl).start();
			}else{
				Intent intent = new Intent(getContext(), DesenhoActivity_.class);
				intent.putExtra("companyColor", companyColor);
				intent.putExtra("uriFile", "");
				intent.putExtra("isEdit", true);
				((FormDinamicoActivity) getContext()).startActvForResult(intent, this);
			}
		}
	}

	@Override
	public void actvResult(Intent data) {
		if (data != null) {
			String uriDesenho = data.getStringExtra("uriDesenho");
			
			putImage(mClickPosition, Uri.parse("file://" + uriDesenho));
			if (tvError.getVisibility() == View.VISIBLE) {
				hideError();
			}
		}

	}

	@Override
	public void hideError() {
		tvError.setVisibility(View.GONE);
	}

	@Override
	public void showError(String err) {
		tvError.setText(err);
		tvError.setVisibility(View.VISIBLE);
	}

	public void putImage(int pos, Uri uri) {
		// Needs the adapter, which exists only after setAdapter has run in bind.
		adapter.addImage(pos, uri);
	}
	
	public void putImage(int pos, String uri) {
		adapter.addImage(pos, uri);
	}

	public void showRepeatButton() {
		btnRepeat.setVisibility(View.VISIBLE);
	}

	@Override
	public void bind(SubFormDTO subForm, SubFormDTO dtoStand) {
	}

	public void bind(SubFormDTO subForm, SubFormDTO dtoStand, String appCompanyId, String attendanceId, boolean isRevision) {
		// Order matters here. subForm is set before the rule checks. The counts are set before
		// bindContent, because the minimum is written back to the DTO and read there. The slot
		// list is built before setAdapter, because the adapter and the repeat flag depend on it.
		this.subForm = subForm;
		analizeRules(dtoStand);
		this.isRevision = isRevision;
		this.appCompanyId = appCompanyId;
		this.attendanceId = attendanceId;

		// A hidden field is still fully bound below.
		if (!this.subForm.getRuleConfig().checkVisible(subForm, dtoStand)) {
			this.setVisibility(View.GONE);
			isWhenOnly = true;
		}
		
		try {
			this.maxImages = subForm.getMaxRepetition();
			// For example, a DTO minimum of 0 becomes 1, so bindContent later creates at least one
			// empty slot when there is no value.
			this.minImage = (subForm.getMinRepetition() != 0) ? subForm.getMinRepetition() : 1;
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


	private void bindContent() {

		// Ensures a list exists before anything is appended to it.
		if(subForm.getListaDesenhos() == null){
			subForm.setListaDesenhos(new ArrayList<>());
		}
		
		//Carregamento normal
		if(this.subForm.getValue() != null && this.subForm.getValue().length>0){
			if(isRevision){
				//Load image when is revision
				List<String> listImage = new ArrayList<>();
				for (String imageName : subForm.getValue()) {
					if (imageName != null && !imageName.equals("repeat_buttom")) {
						String imageUrl;
						if (imageName.startsWith("http") || imageName.startsWith("file://") || imageName.startsWith("content://")) {
							imageUrl = imageName;
						} else {
							imageUrl = "https://drawings-storage.example/" + prefs.getAppId().toLowerCase() + "/" + appCompanyId + "/attendance/" + attendanceId + "/drawings/" + imageName.toLowerCase();
						}
						listImage.add(imageUrl);
					}
				}
				this.subForm.setListaDesenhos((ArrayList) listImage);
				this.subForm.setValue(listImage.toArray(new String[listImage.size()]));
				
				btnRepeat.setVisibility(View.GONE);
			}else{
				//Load image 
				if(subForm.getValue()[0]!=null){
					// Editing mode reads only the first value entry, as names joined by "|". It is
					// parsed only when it contains "|" or is a bare name starting with "draw" in
					// any case, so a single http URL loads no slots.
					String[] listImage =  subForm.getValue()[0].split("\\|");
					if (subForm.getValue()[0].contains("|") || (!subForm.getValue()[0].startsWith("http") && subForm.getValue()[0].toLowerCase().startsWith("draw"))) { 

						//Format images
						for (String img : listImage){
							String imageUrl = "";
							// When the attachments hold drawings, the URL is the link of the
							// drawing whose name matches, ignoring case; no match or a null link
							// leaves it empty. A URL is built from ids only when there are no
							// attachments.
							if (FormDinamicoActivity.attachmentsDTO != null && FormDinamicoActivity.attachmentsDTO.getDrawings() != null 
									&& FormDinamicoActivity.attachmentsDTO.getDrawings().length > 0) {
								for (DesenhoRequestDTO desenho : FormDinamicoActivity.attachmentsDTO.getDrawings()) {
									if (desenho.getName() != null && desenho.getName().equalsIgnoreCase(img)) {
										if (desenho.getLink() != null) {
											imageUrl = desenho.getLink();
										}
										break;
									}
								}
							} else {
								imageUrl = "https://drawings-storage.example/" + prefs.getAppId().toLowerCase() + "/" + appCompanyId + "/attendance/" + attendanceId + "/drawings/" + img.toLowerCase();
							}
							// Drops URLs built from an empty name, such as the one a trailing "|"
							// produces.
							if (!imageUrl.endsWith("drawings/")) {  //Garantia
								this.subForm.getListaDesenhos().add(imageUrl);
							}
						}
					}
				}
			}
		}else{ 
			// aplica as sigantures minimas
			if (subForm.getMinRepetition() > 0 && this.subForm.getListaDesenhos().size() < subForm.getMinRepetition() && !isRevision) {
				// Pads the list with empty slots up to the minimum, for example turning an empty
				// list with minimum 2 into [null, null].
				while(this.subForm.getListaDesenhos().size() < subForm.getMinRepetition()){
					this.subForm.getListaDesenhos().add(null);
				}
			}
		}
		
		// Repeats are allowed only while the maximum exceeds the slot count, for example a maximum
		// of 3 with 2 slots.
		if(subForm.getMaxRepetition()> this.subForm.getListaDesenhos().size() && !isRevision){
			hasRepeat = true;
			btnRepeat.setVisibility(View.VISIBLE);
		}else{
			hasRepeat = false;
			btnRepeat.setVisibility(View.GONE);
		}

		// The value array mirrors the slot list, empty slots included.
		this.subForm.setValue(this.subForm.getListaDesenhos().toArray(new String[this.subForm.getListaDesenhos().size()]));
	}

	private void addMinimalImages() {

		if(subForm.getListaDesenhos() == null){
			subForm.setListaDesenhos(new ArrayList<>());
		}
		
		//Carregamento normal
		if(this.subForm.getValue() != null && this.subForm.getValue().length>0){
			if(isRevision){
				//Load image when is revision
				List<String> listImage = new ArrayList<>();
				for (String imageName : subForm.getValue()) {
					if(imageName != null && !imageName.equals("repeat_buttom") ){
						listImage.add(imageName);
					}
				}
				this.subForm.setListaDesenhos((ArrayList<String>) listImage);
				this.subForm.setValue(listImage.toArray(new String[listImage.size()]));
			}else{
				//Load image 
				String[] listImage =  subForm.getValue()[0].split("\\|");
				if (subForm.getValue()[0].contains("|")) { 
					//Format images
					for (String img : listImage){
						String imageUrl = "";
						if(!img.startsWith("http://") && !img.startsWith("https://")){
							imageUrl = "https://drawings-storage.example/" + prefs.getAppId().toLowerCase() + "/" + appCompanyId + "/attendance/" + attendanceId + "/drawings/" + img.toLowerCase();
						}else{
							imageUrl = img.toLowerCase();
						}
						
						if (!imageUrl.endsWith("drawings/")) {  //Garantia
							this.subForm.getListaDesenhos().add(imageUrl);
						}
					}
				
				}
			}
		}
		
		//Add miminal images
		if (subForm.getMinRepetition() > 0 && this.subForm.getListaDesenhos().size() < subForm.getMinRepetition() && !isRevision) {
			while(this.subForm.getListaDesenhos().size() < subForm.getMinRepetition()){
				this.subForm.getListaDesenhos().add(null);
			}
		}
		
		//Add the repeat button slot
		if(subForm.getMaxRepetition() > this.subForm.getListaDesenhos().size() && !isRevision){
			this.subForm.getListaDesenhos().add(null);
			hasRepeat = true;
		}else{
			hasRepeat = false;
		}
		
		String[] listaImagensEdit =  this.subForm.getListaDesenhos().toArray(new String[this.subForm.getListaDesenhos().size()]);
		this.subForm.setValue(listaImagensEdit);
	}

	public boolean validateReadOnly() {

		// Only "Always" disables the grid; the true result makes addSignature skip opening
		// anything.
		if (subForm.getRuleConfig().getReadOnlyBehavior().equals("Always")) {
			gvImgGrid.setEnabled(false);
			return true;
		}

		return false;
	}

	public void accessibility(){
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);

		// When the field is hidden and its visible behavior is "WhenOnly", each filled slot is
		// given an empty Uri through the adapter. Any exception is printed and ignored.
		if (visibility == View.GONE) {
			try {
				if(this.subForm != null && this.subForm.getListaDesenhos() != null && this.subForm.getRuleConfig() != null){
					if (this.subForm.getRuleConfig().getVisibleBehavior().equals("WhenOnly")) {
						for (int i = 0; i < this.subForm.getListaDesenhos().size(); i++) {
							if (this.subForm.getListaDesenhos().get(i) != null) {
								adapter.addImage(i, Uri.parse(""));
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
}
