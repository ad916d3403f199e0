/*
 * Shows a form field as a grid of drawing slots backed by the subform's drawing list, and opens a
 * drawing screen or an image popup when a slot is tapped. Each bind variant builds the list,
 * padding it with null slots according to the minimum and maximum repetition. It copies the list
 * into the subform's value array, wraps it in a new ImageGridAdapter and sets that on the grid.
 * Tapping the last slot while below the maximum adds a slot through addNewImage. Other taps record
 * mClickPosition and call addSignature, whose drawing result comes back through actvResult into
 * that position. bindEdit first turns a pipe-separated stored value into full URLs.
 */
package br.com.bradafen.forms;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import br.com.bradafen.forms.ws.ActivityResultTarget;
import br.com.bradafen.forms.ws.SubFormDTO;
import br.com.bradafen.gui.DesenhoActivity_;
import br.com.bradafen.gui.PopupViewImageActivity_;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.prefs.AppPrefsCripto;

import java.util.ArrayList;
import java.util.Arrays;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * Componente de formulário que exibe uma grade de desenhos
 * e abre a tela de desenho ao tocar em um item
 */
@Deprecated
@EViewGroup(R.layout.image_form)
public class DesenhosFormView extends FormView implements ActivityResultTarget {


	private String uriAssinatura;

	/**
	 * Holds one cell per entry of the list handed to the adapter; validateReadOnly disables it
	 * when the read-only behavior is "Always".
	 */
	@ViewById
	GridView gvImgGrid;



	@ViewById
	TextView tvDescricaoForm;


	/**
	 * Made visible by showError, and hidden by hideError or when actvResult receives a drawing.
	 */
	@ViewById
	TextView tvError;

	public static final String ORIGEM_IMAGE_CAMERA = "Camera";
	public static final String ORIGEM_IMAGE_GALERY = "Galery";
	public static final String ORIGEM_IMAGE_IMAGE_OR_GALARY = "Both";

	/**
	 * Replaced on every bind and every addNewImage call; putImage and onVisibilityChanged write
	 * through it, so they need a bind to have run first.
	 */
	public ImageGridAdapter adapter;

	@Bean
	AppPrefsCripto prefs;

	private final String  IDENTIFIER_PEDIDO_MEDICO =  "imgPedidoMedico";
	private final String  IDENTIFIER_CARTEIRINHA =  "imgCarterinha";
	int numColumns=3;
	/**
	 * Set on every tap before anything else, so that actvResult places the returned drawing in the
	 * tapped cell.
	 */
	int mClickPosition;
	/**
	 * Copied from getMaxRepetition by bind and bindEdit only; while it is zero the tap handlers
	 * never take the add-slot branch.
	 */
	int maxImages=0;
    int minImage=0;
	/**
	 * Set when the rule config hides the field during binding.
	 */
	private boolean isWhenOnly= false;
	public String[]  listaValues = new String[3];
	String companyColor;
	boolean editMode;
	boolean isRevision;

	Context context;

	public DesenhosFormView(Context context, String companyColor) {
		super(context);
		this.context = context;
		this.companyColor = companyColor;
	}

	@Override
	public void actvResult(Intent data) {

		if (data != null) {

			String uri = "file://"+data.getStringExtra("uriDesenho");
			putImage(mClickPosition, Uri.parse(uri));

			if (tvError.getVisibility() == View.VISIBLE)
				hideError();
		}
	}


	/**
	 * Appends one null slot while the list is shorter than maxImages, then refreshes the value
	 * array and rebuilds the adapter. Example: with max 3, [a, null] becomes [a, null, null]. A
	 * null list leaves everything unchanged.
	 */
	public void addNewImage(){

		if (subForm.getListaDesenhos() != null ) {
			if (subForm.getListaDesenhos().size() < maxImages) {

				subForm.getListaDesenhos().add(null);
			}

	 // The value array mirrors the list, including its null slots.
	 String[] arr = new String[subForm.getListaDesenhos().size()];
	 arr = subForm.getListaDesenhos().toArray(arr);

	 subForm.setValue(arr);

	adapter = new ImageGridAdapter(getContext(), subForm.getListaDesenhos(),

			getDescImg(), false,  companyColor,subForm, false, "", subForm.getMaxRepetition(), subForm.getMinRepetition(), true, false);

		gvImgGrid.setAdapter(adapter);

		}

	}


	/**
	 * Does nothing when the field is read-only. In revision mode it shows the first drawing, or an
	 * empty URL, in a popup whatever cell was tapped. Otherwise it starts DesenhoActivity_ with an
	 * empty uriFile and isEdit set, registering this view as the result target. The context must
	 * be a FormDinamicoActivity.
	 */
	void addSignature() {

		String uriFile = "";

		if (!validateReadOnly()) {
			if (isRevision) {
				if (subForm.getListaDesenhos() == null){
					subForm.setListaDesenhos(new ArrayList<String>());
				}

				String urlString = subForm.getListaDesenhos()
						.size() > 0 &&  subForm.getListaDesenhos()
						.get(0) != null ? subForm.getListaDesenhos()
						.get(0) : uriFile;


				PopupViewImageActivity_.builder(getContext())
						.withUrl(urlString)
						.start();

			} else {

				Intent intent = new Intent(getContext(),
						DesenhoActivity_.class);
				intent.putExtra("companyColor", companyColor);
				intent.putExtra("uriFile", uriFile);
				intent.putExtra ("isEdit", true);

				((FormDinamicoActivity) getContext())
						.startActvForResult(intent, this);
			}
		}
	}

	@Click(R.id.iv_delete)
	void clearField() {

	}

	/**
	 * Leaves an existing drawing list unchanged and only seeds a missing one. The seed has
	 * minRepetition null slots, plus one spare when min is below max, or a single slot when min is
	 * zero. Example: min 2 and max 4 give three nulls.
	 */
	@Override
	public void bind(SubFormDTO subForm, SubFormDTO oldSubForm) {



		this.subForm = subForm;
		analizeRules(oldSubForm);


		// Hiding does not stop binding, so the value array is still seeded for a hidden field.
		if (!this.subForm.getRuleConfig().checkVisible(subForm, oldSubForm)) {
			setVisibility(View.GONE);
			isWhenOnly =true;
		}


		maxImages = subForm.getMaxRepetition();
		minImage = subForm.getMinRepetition();

		gvImgGrid.setNumColumns(numColumns);
		tvDescricaoForm.setText(subForm.getTitle());
		gvImgGrid.setFocusable(false);
		if (this.subForm.getListaDesenhos() == null){
			this.subForm.setListaDesenhos(new ArrayList<String>());

			if (this.subForm.getMinRepetition() > 0){
				for (int  k = 0; k <subForm.getMinRepetition(); k++){
					this.subForm.getListaDesenhos().add(null);
				}

				if (this.subForm.getMinRepetition() < this.subForm.getMaxRepetition()){

					this.subForm.getListaDesenhos().add(null);
				}
			}else {


				this.subForm.getListaDesenhos().add(null);
			}


			String[] arr = new String[this.subForm.getListaDesenhos().size()];
			arr = this.subForm.getListaDesenhos().toArray(arr);


			this.subForm.setValue(arr);

		}


		adapter = new ImageGridAdapter(getContext(), this.subForm.getListaDesenhos(),

				getDescImg(), false,  companyColor,this.subForm, false, this.subForm.getRuleConfig().getReadOnlyBehavior(), this.subForm.getMaxRepetition(), this.subForm.getMinRepetition(), true, false);
		adapter.notifyDataSetChanged();

		gvImgGrid.setAdapter(adapter);


		gvImgGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				// The last cell works as the add-slot button while the list is below maxImages.
				if (position == DesenhosFormView.this.subForm.getListaDesenhos().size() - 1 && DesenhosFormView.this.subForm.getListaDesenhos().size() < maxImages ){

					mClickPosition = position;

					addNewImage();
				}else {

					mClickPosition = position;

					// When the delete icon is showing, the tap opens nothing and only switches the
					// cell to its card view.
					if (view.findViewById(R.id.iv_delete).isShown()){

					}else {
						addSignature();
					}


					((ItemImgFormView)view).card.setVisibility(View.VISIBLE);
					((ItemImgFormView)view).flRepeat.setVisibility(View.GONE);

				}




			}
		});



		validateReadOnly();



	}

	/**
	 * In edit mode the adapter gets a new list without null and "repeat_buttom" entries, and the
	 * subform's list is left as it is. This path sets no click listener, does not call
	 * analizeRules and does not update maxImages. The title is rendered as HTML.
	 */
	public void bind(SubFormDTO subForm, SubFormDTO  oldSubForm, boolean isEdit) {



		if (!isEdit){
			bind(subForm, oldSubForm);
		}else {

			this.subForm = subForm;

			if (!this.subForm.getRuleConfig().checkVisible(subForm, oldSubForm)) {
				setVisibility(View.GONE);
				isWhenOnly =true;
			}


			gvImgGrid.setNumColumns(numColumns);
			tvDescricaoForm.setText(Html.fromHtml(subForm.getTitle()));

			ArrayList<String> arrImg = new ArrayList<>();

				if (this.subForm.getListaDesenhos() != null) {
					for (String path : this.subForm.getListaDesenhos()) {
						if (path != null && !path.equalsIgnoreCase("repeat_buttom")) {

							arrImg.add(path);

						}
					}

				}



			adapter = new ImageGridAdapter(getContext(), arrImg ,

					getDescImg(), isEdit,  companyColor,this.subForm, false, this.subForm.getRuleConfig().getReadOnlyBehavior(), this.subForm.getMaxRepetition(), this.subForm.getMinRepetition(), true, false);



			gvImgGrid.setAdapter(adapter);

		}

		validateReadOnly();
	}

	/**
	 * Builds a view-only gallery from a pipe-separated string, so "a.png|b.png" gives two cells.
	 * Tapping a cell opens that entry in a popup. The adapter gets read-only "Always" and zero
	 * repetition limits, along with whatever subForm this view already holds.
	 */
	public void bind(String images) {
		final String[] imgs = images.split("\\|");
		gvImgGrid.setNumColumns(numColumns);
		tvDescricaoForm.setText("");
		gvImgGrid.setFocusable(false);
		gvImgGrid.setVerticalSpacing(5);
		gvImgGrid.setHorizontalSpacing(5);

		adapter = new ImageGridAdapter(getContext(), new ArrayList<String>(Arrays.asList(imgs)), "", true, companyColor, subForm, false, "Always", 0, 0, true, false);
		gvImgGrid.setAdapter(adapter);
		gvImgGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				PopupViewImageActivity_.builder(getContext())
						.withUrl(imgs[position])
						.start();
			}
		});
	}

	/**
	 * Falls back to bind when the first value is null, so getValue must return at least one
	 * element. Otherwise it splits value[0] on '|' and turns each piece into a URL before
	 * rebuilding the slot list.
	 */
	public void bindEdit(SubFormDTO subForm, SubFormDTO oldSubForm, String companyAlias, String attendanceId){

			String [] value  = subForm.getValue();

		   ArrayList<String> urlArrayList;

		if (value[0] != null){

			value = subForm.getValue()[0].split("\\|");
			ArrayList<String> valueList = new ArrayList<String>(Arrays.asList(value));
			do {


				urlArrayList = new ArrayList<>();

				for (String path : valueList) {


					// The scheme check is case-sensitive and runs before lowercasing. A bare file
					// name is expanded using the app id, companyAlias and attendanceId, and is
					// lowercased.
					if (!(path.startsWith("http://"))  &&  !(path.startsWith("https://"))){

						// nomes de arquivo soltos são completados com a URL do armazenamento de desenhos
						String imageUrl ="https://blobstore.example/"+prefs.getAppId().toLowerCase()+"/"+companyAlias+"/attendance/"+attendanceId+"/drawings/" +path.toLowerCase();
						path = imageUrl;

					}else {
						path = path.toLowerCase();
					}

					// An empty piece, such as the one between "||", yields a URL ending in
					// "drawings/" and is dropped here.
					if (!path.endsWith("drawings/")) {

						urlArrayList.add(path);
					}
				}

			}while(false);


		}else  {
			bind(subForm,oldSubForm);
			validateReadOnly();
			return;
		}



		this.subForm = subForm;
		analizeRules(oldSubForm);


		if (!this.subForm.getRuleConfig().checkVisible(subForm, oldSubForm)) {
			setVisibility(View.GONE);
			isWhenOnly =true;
		}


		maxImages = subForm.getMaxRepetition();
		minImage = subForm.getMinRepetition();

		gvImgGrid.setNumColumns(numColumns);
		tvDescricaoForm.setText(subForm.getTitle());
		gvImgGrid.setFocusable(false);
		int tamLista = 0;

     this.subForm.getListaDesenhos();


		// URLs ending in "/" become null slots. The list is then padded up to minRepetition, and
		// one spare slot is added if it is still below max. Example: min 3, max 5 and one URL give
		// [url, null, null, null].
		if (urlArrayList.size() > 0){

			this.subForm.setListaDesenhos(new ArrayList<String>());
			for (String str :urlArrayList){
				if (!str.endsWith("/")) {
					this.subForm.getListaDesenhos().add(str);
				}else {

					this.subForm.getListaDesenhos().add(null);
				}
			}
			tamLista = this.subForm.getListaDesenhos().size();
			if (this.subForm.getMinRepetition() > 0){
				for (int  k = 0; k <subForm.getMinRepetition() -tamLista; k++){
					this.subForm.getListaDesenhos().add(null);
				}

				if ((this.subForm.getMinRepetition() < this.subForm.getMaxRepetition()) &&
						this.subForm.getListaDesenhos().size() <this.subForm.getMaxRepetition()){

					this.subForm.getListaDesenhos().add(null);
				}
			}else {


				this.subForm.getListaDesenhos().add(null);
			}



		}

		// With no URLs, the slots are appended to the existing drawing list rather than a new one,
		// so that list must already be non-null. The image-count test passes whenever
		// getMaxQtdImages is positive.
		if (urlArrayList.size() == 0){

			this.subForm.setListaAssinaturas(new ArrayList<String>());

			if ((subForm.getMinQtdImages() == 0 &&  subForm.getMaxQtdImages() > 0 ) || (subForm.getMinQtdImages() > 0 &&  subForm.getMaxQtdImages() > 0 )){

				if (this.subForm.getMinRepetition() > 0){
					for (int  k = 0; k <subForm.getMinRepetition(); k++){
						this.subForm.getListaDesenhos().add(null);
					}

					if (this.subForm.getMinRepetition() < this.subForm.getMaxRepetition()){

						this.subForm.getListaDesenhos().add(null);
					}
				}else {


					this.subForm.getListaDesenhos().add(null);
				}
			}






		String[] arr = new String[this.subForm.getListaDesenhos().size()];
		arr = this.subForm.getListaDesenhos().toArray(arr);


		for (String path : arr){




			if (path != null){

				if (path.lastIndexOf("/") > 0){
					path = path.substring( path.lastIndexOf("/") +1);



				}

			}


		}

		this.subForm.setValue(arr);

		}

		// The tap handling below is the same as in bind, including the add-slot check against
		// maxImages.
		adapter = new ImageGridAdapter(getContext(), this.subForm.getListaDesenhos(),

				getDescImg(), false,  companyColor,this.subForm, false, this.subForm.getRuleConfig().getReadOnlyBehavior(), this.subForm.getMaxRepetition(), this.subForm.getMinRepetition(), false, false);
		gvImgGrid.setAdapter(adapter);


		gvImgGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				if (position == DesenhosFormView.this.subForm.getListaDesenhos().size() - 1 && DesenhosFormView.this.subForm.getListaDesenhos().size() < maxImages ){

					mClickPosition = position;

					addNewImage();
				}else {

					mClickPosition = position;

					if (view.findViewById(R.id.iv_delete).isShown()){

					}else {
						addSignature();
					}


					((ItemImgFormView)view).card.setVisibility(View.VISIBLE);
					((ItemImgFormView)view).flRepeat.setVisibility(View.GONE);

				}




			}
		});


		adapter.notifyDataSetChanged();


		validateReadOnly();



	}


	/**
	 * Only "Always" disables the grid and returns true; any other value leaves its enabled state
	 * as it was. The read-only behavior must be non-null.
	 */
	public boolean validateReadOnly() {

		if (subForm.getRuleConfig().getReadOnlyBehavior().equals("Always")){
			gvImgGrid.setEnabled(false);
			return true;

		}

		return false;
	}

	/**
	 * The subform's placeholder serves as the description passed to every adapter.
	 */
	public String getDescImg() {

		return subForm.getPlaceholder();
	}


	/**
	 * When the field becomes GONE under the "WhenOnly" rule, each index whose entry in the image
	 * list is non-null gets an empty Uri in the adapter. Any exception, such as a missing adapter,
	 * is printed and ignored.
	 */
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);



			if (visibility == View.GONE) {
				try {


					String visible = visibility + "";


					if (subForm != null && subForm.getListaImages() != null && subForm.getRuleConfig() != null) {


						if (subForm.getRuleConfig().getVisibleBehavior().equals("WhenOnly")) {
							for (int i = 0; i < subForm.getListaImages().size(); i++) {

								if (subForm.getListaImages().get(i) != null) {
									adapter.addImage(i,  Uri.parse(""));

								}
							}
						}
					}
				}
				catch (Exception e){

					e.printStackTrace();
				}


		}



	}

	/**
	 * Needs a prior bind, because the adapter is created there.
	 */
	public void putImage(int position, Uri uri){
		adapter.addImage(position, uri);
	}

	@Override
	public void hideError() {
		tvError.setVisibility(View.GONE);
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	@Override
	public void showError(String message) {
		tvError.setText(message);
		tvError.setVisibility(View.VISIBLE);
	}
}
