/*
 * Shows a loading screen while it either opens a dynamic form or sends a filled form to the
 * server, and it also runs an offline sync chain. To open a form, the form comes from Realm
 * storage when offline mode allows it; otherwise it is downloaded and then stored. To send,
 * enviarForm copies the form and prepareSubForms rewrites its fields into an upload request.
 * FormUploadTask then writes that request as JSON, zips it and starts the upload. The sync chain
 * sends queued answers (487) first, then downloads screens (584), forms (3574) and combos (511).
 * Every ApiService result comes back through onConnectionSuccess or onConnectionError, and both
 * branch on the shared pendingRequest field, so each step sets that code before it makes its call.
 */
package br.com.bradafen.gui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.forms.FormDinamicoActivity;
import br.com.bradafen.forms.FormDinamicoActivity_;
import br.com.bradafen.forms.services.FormDinamicoEmbarcadoAnswersRealm;
import br.com.bradafen.forms.services.FormDinamicoEmbarcadoRealm;
import br.com.bradafen.forms.services.FormRetornoInterface;
import br.com.bradafen.forms.ws.AssinaturaRequestDTO;
import br.com.bradafen.forms.ws.AudioRequestDTO;
import br.com.bradafen.forms.ws.DesenhoRequestDTO;
import br.com.bradafen.forms.ws.FormDinamicoDTO;
import br.com.bradafen.forms.ws.FormDinamicoNewResponseDTO;
import br.com.bradafen.forms.ws.FormDinamicoRequestDTO;
import br.com.bradafen.forms.ws.PhotoRequestDTO;
import br.com.bradafen.forms.ws.SubFormDTO;
import br.com.bradafen.framework.IntentParam;
import br.com.bradafen.framework.conn.ConnectionHandler;
import br.com.bradafen.framework.model.GenericResponseDTO;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.gui.views.LoaderView;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.FormMessageReturn;
import br.com.bradafen.model.prefs.EndPointPrefsCripto;
import br.com.bradafen.model.realmobjects.ComboRealm;
import br.com.bradafen.model.realmobjects.PathRealm;
import br.com.bradafen.model.ws.AttachmentsDTO;
import br.com.bradafen.model.ws.AutenticacaoResponseGenericDTO;
import br.com.bradafen.model.ws.DadosUsuarioResponseDTO;
import br.com.bradafen.model.ws.ListaResponseDTO;
import br.com.bradafen.model.ws.contents.ActionDTO;
import br.com.bradafen.task.ApiService;
import br.com.bradafen.utils.CommonHelper;
import br.com.bradafen.widgets.TextViewPlus;

import com.google.gson.Gson;

import io.realm.Realm;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Takes ApiService results as the connection handler, since each request first calls
 * formTask.setHandler(this). It also implements the form-return callback whose enviarForm builds
 * and sends an answer.
 */
@EActivity(R.layout.actv_load_form)
public class FormLoadActivity extends BaseActivity implements FormRetornoInterface, ConnectionHandler {
	/*
	 * 584 - download screens
	 * 3574 - download forms
	 * 511 - download combos
	 * 487 - send offline answers
	 */
	@Extra
	boolean fromNewMenu;

	/**
	 * Supplies the access token passed to the download, screen-sync and upload calls.
	 */
	@Bean
	public EndPointPrefsCripto endPointPrefs;
	static FormLoadActivity instance;

	/**
	 * Queue of stored offline answers. Only the head element is in flight; it is removed after a
	 * success or after its second failure.
	 */
	List<FormDinamicoEmbarcadoAnswersRealm> pendingAnswers;
	@ViewById
	LoaderView loadingView;
	/**
	 * Path of the last zip built by FormUploadTask. Before Android R this is an absolute path on
	 * external storage; from R on it is a bare file name in app-private storage, and
	 * deleteLocalFile resolves it the same way. It is deleted after a final-send success and at
	 * the start of every error.
	 */
	String zipPath;
	/**
	 * Set only when enviarForm is called from a FormDinamicoActivity. The error handlers use it to
	 * hide that screen's loader, to flag its save message, or to send it back to its first page.
	 */
	FormDinamicoActivity formActivity;
	String deviceId;
	@ViewById
	LinearLayout loadingContainer;
	@Extra
	boolean isPesquisa;
	/**
	 * The next four lists are reset by each enviarForm call and filled by prepareSubForms. Photos
	 * reach requestDto only later, in FormUploadTask, after encoding.
	 */
	ArrayList<PhotoRequestDTO> photos;
	ArrayList<AudioRequestDTO> audios;
	ArrayList<AssinaturaRequestDTO> signatures;
	ArrayList<DesenhoRequestDTO> drawings;
	ArrayList<PhotoRequestDTO> pendingPhotos;
	/**
	 * Holds the code of the request in flight. Both connection callbacks branch on it, so it must
	 * be set before the matching formTask call starts. Besides the four sync codes listed above,
	 * 294 is the attachments load, 2 means more photos remain, and 3 means the final send.
	 */
	int pendingRequest;
	/**
	 * hashFormParameters of the stored answer now being sent. deleteSentAnswer removes that record
	 * after success, and it does nothing while this is empty.
	 */
	private String formAnswerId="";
	/**
	 * Number of photos to register and the index of the next one. sendNextPhoto and the code-2
	 * success branch step through them together.
	 */
	int photoCount;
	int currentIndex;
	/**
	 * Upload body, rebuilt by each enviarForm call. It is filled by prepareSubForms and
	 * FormUploadTask, then serialized into the zip.
	 */
	private FormDinamicoRequestDTO requestDto;
	@Bean
	ApiService formTask;
	/**
	 * Static, so the form stays visible to other screens. sendNextAnswer clears it so that
	 * loadForm does not reuse a queued answer's form.
	 */
	public static FormDinamicoDTO currentForm;
	@Extra
	String serviceId;
	@Extra
	String formIdentifier;
	@Extra
	String attendanceId;
	@Extra
	String queryString;
	@Extra
	String checkin;
	@Extra
	String queryStringOverride;
	@Extra
	String hashFormParameters;
	@Extra
	String extraText;
	@Extra
	String loginExtra;
	@Extra
	String formGroup;
	@Extra
	boolean fromMenuPrincipal;
	@Extra
	boolean isEdit;
	@Extra
	boolean blockBack;
	@Extra
	String loadingMessage;
	@Extra
	ActionDTO action;
	@Extra
	CompanyInfo companyInfo;
	Realm realmInstance;
	@ViewById
	TextViewPlus titleText;
	@ViewById
	TextViewPlus messageText;
	@ViewById
	LinearLayout messageLayout;
	/**
	 * Message taken from the form. It is shown on a final-send success only when the server
	 * returns no message of its own.
	 */
	String finalMessage;

	String[] requiredPermissions;
	/**
	 * Both storage permissions are checked before any JSON or zip file is written. Without them no
	 * file is built and no upload starts.
	 */
	String [] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
	private boolean initialized = false;
	/**
	 * Serializes with Gson. When the text neither starts with { nor ends with }, it serializes a
	 * second time and returns that second result.
	 */
	public static String toJson2(Object object) {
		final Gson gson = new Gson();
		String json = gson.toJson(object);
		if (!json.startsWith("{") && !json.endsWith("}")){
			json = gson.toJson(object);
		}
		return json;
	}

	/**
	 * Counts down as queued answers succeed. The progress text shows totalForms - sentCount + 1,
	 * so with totalForms 3 and sentCount 3 it reads 1 of 3, and after one success it reads 2 of 3.
	 * Reaching 0 on a success starts the screen download.
	 */
	int sentCount = 0;
	int totalForms = 0;
	private int pendingCount = 0;
	/**
	 * Stored hashes sent with a sync request. Both the form sync and the combo sync replace this
	 * map, and a null lookup result becomes an empty map.
	 */
	private HashMap<String, String> hashes = new HashMap<String, String>();

	/**
	 * Returns at once when formId is null. With offline enabled, it first looks for a stored
	 * answer matching hashFormParameters, user, company and group. If one is found, that answer's
	 * form is used and showOfflineInfo tells the form screen about it; if not, the stored form
	 * definition is used. A form found this way, or a non-null currentForm left from earlier use,
	 * opens the form screen directly. Otherwise the form is requested with code 111, and
	 * onConnectionSuccess handles that reply by its response type.
	 */
	final void loadForm(String formId) {
		if (null == formId)
			return;
		final Realm realm = FrameworkApp.getRealm(this);

		try{

			if(companyInfo.getEnableOffline()){

				FormDinamicoEmbarcadoAnswersRealm formsAnswers = new FormDinamicoEmbarcadoAnswersRealm();
				// Matches on hashFormParameters, not on formId, so it finds answers saved for this
				// exact parameter set.
				formsAnswers = FormDinamicoEmbarcadoAnswersRealm.getFormByFormId(realm, hashFormParameters, FrameworkApp.getUserData().getUserId(), companyInfo.getId(), formGroup);

				if(formsAnswers != null && formsAnswers.getDTO()!= null){

					currentForm = formsAnswers.getDTO().getResult();
					showOfflineInfo = true;
				}else{
					FormDinamicoNewResponseDTO dto = FormDinamicoEmbarcadoRealm.getFormulario(realm,formId, prefs.getUserId(), companyInfo.getId());

					if(dto != null && dto.getResult() != null) {
						currentForm = dto.getResult();
					}

				}
			}

			if(currentForm != null && companyInfo.getEnableOffline()){
				openFormActivity();
				showLoading(false);
			}else {
				formTask.setHandler(this);
				formTask.setRequestCode(111);
				formTask.loadDynamicForm(formId, companyInfo.getId(), "", deviceId, endPointPrefs.getAccess_token());
			}

		}catch (Exception ex){
			ex.printStackTrace();
		}


	}

	private boolean showOfflineInfo;

	/**
	 * Stores the whole response as JSON together with its lookup keys for the current user and
	 * company. identifierUnique falls back to the result's value when the top-level one is null.
	 * rootParentId prefers the result's root parent and otherwise uses the top-level rootParentId.
	 */
	private void saveFormToRealm(FormDinamicoNewResponseDTO formDTO) {
		Gson gson = new Gson();

		FormDinamicoEmbarcadoRealm formRealm = new FormDinamicoEmbarcadoRealm();
		formRealm.realmSet$jsonFormDinamico(gson.toJson(formDTO));
		formRealm.realmSet$identifierUnique(formDTO.getIdentifierUnique() == null? formDTO.getResult().getIdentifierUnique(): formDTO.getIdentifierUnique());
		formRealm.realmSet$hash(formDTO.getHash());
		formRealm.realmSet$rootParentId(formDTO.getResult() != null && formDTO.getResult().getRootParent() != null? formDTO.getResult().getRootParent(): formDTO.getRootParentId());
		formRealm.realmSet$userId(prefs.getUserId());
		formRealm.realmSet$autoLocation(formDTO.isAutoLocation());
		formRealm.realmSet$companyId(companyInfo.getId());

		Realm realm = FrameworkApp.getRealm(this);
		formRealm.newOrUpdate(realm);
	}

	/**
	 * Rewrites each field in place into what the upload expects: media lists become arrays of file
	 * names, their DTOs are queued in the shared lists, option lists are dropped, the select
	 * placeholder is emptied and some dependent dates or times are cleared. enviarForm must reset
	 * the lists and requestDto first. One try wraps the whole loop, so a single failing field
	 * stops the remaining fields and skips the requestDto setters at the end.
	 */
	private void prepareSubForms(ArrayList<SubFormDTO> children){
		try{
			for (SubFormDTO dto : children) {

				if(dto.getOptions() != null){
					dto.setOptions(null);
				}

				// Each non-null image URI becomes a PhotoRequestDTO, and its name is stored at the
				// same index in ids. Entries named with the repeat_buttom suffix are skipped,
				// which leaves null at that index.
				if (dto.getType().equals("Image") && dto.getListaImages() != null && dto.getListaImages().size() > 0){
					String [] ids = new String[dto.getListaImages().size()];
					for (int i = 0; i < dto.getListaImages().size(); i++) {
						if(dto.getListaImages().get(i) != null) {
							PhotoRequestDTO photo = new PhotoRequestDTO(Uri.parse(dto.getListaImages().get(i)));
							if(!photo.getName().endsWith("repeat_buttom")){
								// In edit mode the name is cut from value[i], from img_ through
								// .jpg, with the original case kept. For /x/IMG_12.jpg the
								// lowercase search gives indices 3 and 9, and substring(3, 13)
								// yields IMG_12.jpg. A value without both markers makes indexOf
								// return -1, which throws and is caught by the outer try.
								if (isEdit) {
									// when editing, reuse the file name stored in the current value
									photo.setName(ids[i] = dto.getValue()[i].substring(dto.getValue()[i].toLowerCase().indexOf("img_"), dto.getValue()[i].toLowerCase().indexOf(".jpg") + 4));
								} else {
									ids[i] = photo.getName();
								}
								photos.add(photo);
							}
						}
					}
					dto.setValue(ids);
				}else if(dto.getType().equals("SimpleSelect") && dto.getValue() != null && dto.getValue().length > 0 && dto.getValue()[0] != null && dto.getValue()[0].equals("Selecione...")) {
					dto.setValue(new String[]{""});
					dto.setLabel(new String[]{""});
				}
				else if (dto.getType().equals("Audio")&& dto.getListaAudios() != null && dto.getListaAudios().size() > 0){
					String [] ids = new String[dto.getListaAudios().size()];
					for (int i = 0; i < dto.getListaAudios().size(); i++) {
						if(dto.getListaAudios().get(i) != null) {
							AudioRequestDTO audio = new AudioRequestDTO(Uri.parse(dto.getListaAudios().get(i)), true);
							if(!audio.getName().endsWith("repeat_buttom")){
								ids[i] = audio.getName();
								audios.add(audio);
							}

						}

					}
					dto.setValue(ids);
				}else if (dto.getType().equals("Signature") && dto.getListaAssinaturas() != null && dto.getListaAssinaturas().size() > 0){
					String [] ids = new String[dto.getListaAssinaturas().size()];
					for (int i = 0; i < dto.getListaAssinaturas().size(); i++) {
						if(dto.getListaAssinaturas().get(i) != null) {
							AssinaturaRequestDTO signature = new AssinaturaRequestDTO(dto.getListaAssinaturas().get(i), dto.getValue()[0], true);
							if(!signature.getName().endsWith("repeat_buttom")){
								if (isEdit) {
									// Same cut as for images, from signature_ through .png, and
									// the assignment also fills ids[i].
									signature.setName(ids[i] = dto.getValue()[i].substring(dto.getValue()[i].toLowerCase().indexOf("signature_"), dto.getValue()[i].toLowerCase().indexOf(".png") + 4));
								} else {
									ids[i] = signature.getName();
								}
								signatures.add(signature);
							}

						}

					}
					dto.setValue(ids);
				}else if (dto.getType().equals("Sketch") && dto.getListaDesenhos() != null && dto.getListaDesenhos().size() > 0){

					String [] ids = new String[dto.getListaDesenhos().size()];
					for (int i = 0; i < dto.getListaDesenhos().size(); i++) {
						if(dto.getListaDesenhos().get(i) != null) {
							DesenhoRequestDTO drawing = new DesenhoRequestDTO(dto.getListaDesenhos().get(i), true);

							if(!drawing.getName().endsWith("repeat_buttom")){
								if (isEdit) {
									// Drawings are cut from draw_ through .png.
									drawing.setName(ids[i] = dto.getValue()[i].substring(dto.getValue()[i].toLowerCase().indexOf("draw_"), dto.getValue()[i].toLowerCase().indexOf(".png") + 4));
								} else {
									ids[i] = drawing.getName();
								}
								drawings.add(drawing);
							}
						}

					}
					dto.setValue(ids);
				}
				else if (dto.getType().equals("DateTime") && dto.getDateTimeType().equals("Date") && dto.getIdentifier().equalsIgnoreCase("Menstruacao")){
					for (SubFormDTO menstruacaoDto: children) {
						if(menstruacaoDto.getType().equals("SimpleSelect") && menstruacaoDto.getIdentifier().equalsIgnoreCase("Sexo")){

							try {
								if(menstruacaoDto.getValue() != null && menstruacaoDto.getValue()[0] != null && menstruacaoDto.getValue()[0].equalsIgnoreCase("Masculino")){
									dto.setValue(null);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						}
					}
				}else if (dto.getType().equals("DateTime") && dto.getDateTimeType().equals("Time")){

					for (SubFormDTO timeWalkerDto: children) {
						if(timeWalkerDto.getType().equals("SimpleSelect") && timeWalkerDto.getIdentifier().equalsIgnoreCase("Unidade")){

							try {
								if(!dto.getRuleConfig().getVisibleRuleSet()[0].getComponentOrderRight().equalsIgnoreCase(timeWalkerDto.getValue()[0])){
									dto.setValue(null);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						}
					}
				}else if (dto.getType().equals("SubForm")) {
					if (dto.getSubformValues() != null && dto.getSubformValues().size() > 0) {
						ArrayList<PhotoRequestDTO> pdtos = photos;
						ArrayList<AudioRequestDTO> adtos = audios;
						ArrayList<AssinaturaRequestDTO> assinatura = signatures;
						ArrayList<DesenhoRequestDTO> desenhos = drawings;

						try {
							if(dto.getSubformValues() != null && dto.getSubformValues().size() > 0){
								for (int y = 0; y < dto.getSubformValues().size(); y++) {
									for (int j = 0; j < dto.getSubformValues().get(y).size(); j++) {
										SubFormDTO temp = dto.getSubformValues().get(y).get(j);

										if(temp != null){
											if (temp.getType().equals("Image") ){
												if(temp.getListaImages() != null && temp.getListaImages().size() > 0){
													String [] ids = new String[temp.getListaImages().size()];
													for (int i = 0; i < temp.getListaImages().size(); i++) {
														if(temp.getListaImages().get(i) != null){
															PhotoRequestDTO photo = new PhotoRequestDTO(Uri.parse(temp.getListaImages().get(i)));
															if(!photo.getName().endsWith("repeat_buttom")){
																ids[i] = photo.getName();
																pdtos.add(photo);
															}

														}
													}
													temp.setValue(ids);
												}

											}

											else if (temp.getType().equals("Audio")){
												if(temp.getListaAudios() != null && temp.getListaAudios().size() > 0){
													String [] ids = new String[temp.getListaAudios().size()];
													for (int i = 0; i < temp.getListaAudios().size(); i++) {
														if(temp.getListaAudios().get(i) != null){

															AudioRequestDTO audioDto = new AudioRequestDTO(Uri.parse(temp.getListaAudios().get(i)), true);
															if(!audioDto.getName().endsWith("repeat_buttom")){
																ids[i] = audioDto.getName();
																adtos.add(audioDto);
															}

														}
													}
													temp.setValue(ids);
												}
											}else if (temp.getType().equals("Signature")){
												if(temp.getListaAssinaturas() != null && temp.getListaAssinaturas().size() > 0){
													String [] ids = new String[temp.getListaAssinaturas().size()];
													for (int i = 0; i < temp.getListaAssinaturas().size(); i++) {
														if(temp.getListaAssinaturas().get(i) != null){
															AssinaturaRequestDTO signature = new AssinaturaRequestDTO(temp.getListaAssinaturas().get(i), temp.getValue()[0], true);
															if(!signature.getName().endsWith("repeat_buttom")){
																ids[i] = signature.getName();
																assinatura.add(signature);

															}
														}
													}
													temp.setValue(ids);
												}
											}else if (temp.getType().equals("Sketch")){

												if(temp.getListaDesenhos() != null && temp.getListaDesenhos().size() > 0){
													String [] ids = new String[temp.getListaDesenhos().size()];
													for (int i = 0; i < temp.getListaDesenhos().size(); i++) {
														if(temp.getListaDesenhos().get(i) != null){
															DesenhoRequestDTO drawing = new DesenhoRequestDTO(temp.getListaDesenhos().get(i).replace("file://", ""), true);
															if(!drawing.getName().endsWith("repeat_buttom")){
																ids[i] = drawing.getName();
																desenhos.add(drawing);
															}

														}
													}
													temp.setValue(ids);
												}
											}else if (temp.getType().equals("DateTime") && temp.getDateTimeType().equals("Time") && temp.getType().equals("SimpleSelect") && temp.getIdentifier().equalsIgnoreCase("Unidade")){
												try {
													if(!temp.getRuleConfig().getVisibleRuleSet()[0].getComponentOrderRight().equalsIgnoreCase(temp.getValue()[0])){
														temp.setValue(null);
													}
												} catch (Exception e) {
													e.printStackTrace();
												}
												break;
											}
										}else if (temp.getType().equals("DateTime") && temp.getDateTimeType().equals("Date") && temp.getIdentifier().equalsIgnoreCase("Menstruacao") && temp.getType().equals("SimpleSelect") && temp.getIdentifier().equalsIgnoreCase("Sexo")){
											try {
												if(temp.getValue() != null && temp.getValue()[0] != null && temp.getValue()[0].equalsIgnoreCase("Masculino")){
													temp.setValue(null);
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
											break;
										}
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					try {
						// A null children list throws here; the exception is caught locally, so
						// later fields are still processed.
						for (SubFormDTO child : dto.getChildren()) {
							if (child != null && child.getOptions() != null) {
								child.setOptions(null);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Each current value is inserted at the front of childrenValues, and that list
				// then becomes the value. For value [a, b] and children [c], the result is [b, a,
				// c]. The inserts also change the childrenValues list itself.
				if((dto.getType().equals("FreeText")|| dto.getType().equals("DateTime") || dto.getType().equals("Location") || dto.getType().equals("QrCode")) && dto.getChildrenValues() != null &&  dto.getChildrenValues().size() > 0 ){
					for (String value : dto.getValue()) {
						dto.getChildrenValues().add(0, value);
					}
					dto.setValue(dto.getChildrenValues().toArray(new String[dto.getChildrenValues().size()]));
				}

				// Runs after every rewrite above, so an initial answer containing ItemsList always
				// ends with an empty value.
				if (dto.getInitialAnswer()!=null &&dto.getInitialAnswer().contains("ItemsList")){
					dto.setValue(new String [0]);
				}
			}

			// Set only when non-empty. This runs once per call, and every call passes the same
			// list instances.
			if(audios != null && audios.size() > 0){
				requestDto.setAudios(audios);
			}

			if(signatures != null && signatures.size() > 0){
				requestDto.setSignatures(signatures);
			}

			if(drawings != null && drawings.size() > 0){
				requestDto.setDrawings(drawings);
			}

		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the user id when logged in and the device id otherwise. It shows the form-download
	 * message and sets code 3574 before the call; both the success and error paths continue with
	 * downloadCombos.
	 */
	private void downloadForms() {
		try {
			String userId = prefs.isLogado() ? prefs.getUserId()
					: app.getDeviceInfo().getDeviceId();
			FormDinamicoEmbarcadoRealm formsEmbarcado = new FormDinamicoEmbarcadoRealm();
			hashes = formsEmbarcado.getHashs(FrameworkApp.getRealm(this),userId, companyInfo.getId());

			if (hashes == null)
				hashes = new HashMap<String, String>();

			loadingMessage = getString(R.string.msg_baixando_forms);
			showLoading(true);
			pendingRequest = 3574;
			formTask.syncOfflineForms(companyInfo.getId(), hashes, deviceId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resets all per-send state, then deep-copies the form through a Gson round trip so that the
	 * field rewrites do not touch the caller's object. prepareSubForms runs on the children of
	 * each top-level entry, so the top-level entries are not rewritten themselves. The module
	 * argument is passed as the upload task's serviceId field, and that value is what the upload
	 * calls send.
	 */
	@Override
	public void enviarForm(final FormDinamicoDTO formDinamicoDTO, final String serviceId, Activity activity,boolean edit, String module) {
		pendingPhotos = new ArrayList<>();
		requestDto = new FormDinamicoRequestDTO();
		audios = new ArrayList<AudioRequestDTO>();
		signatures = new ArrayList<AssinaturaRequestDTO>();
		drawings = new ArrayList<DesenhoRequestDTO>();
		photos = new ArrayList<>();
		FormDinamicoDTO formDTO = new Gson().fromJson(new Gson().toJson(formDinamicoDTO), FormDinamicoDTO.class);

		ArrayList<SubFormDTO> subform = formDTO.getChildren();
		for (SubFormDTO child : subform) {
			prepareSubForms(child.getChildren());
		}

		if (activity instanceof FormDinamicoActivity) {
			formActivity = (FormDinamicoActivity) activity;
		}

		FrameworkApp.pendingAction = null;

		showLoading(true);
		currentIndex = 0;
		if(formDTO.getFinalMessage() != null && !formDTO.getFinalMessage().isEmpty()){
			this.finalMessage = formDTO.getFinalMessage();
		}
		// Decides later whether onPostExecute calls uploadFormPart or uploadForm. Queued answers
		// are always sent with false.
		this.isEdit = edit;
		if(checkin != null && !checkin.isEmpty()){
			requestDto.setCheckin(checkin);
		}
		requestDto.setServiceId(serviceId);
		requestDto.setUserId(FrameworkApp.getCurrentUserId());
		final DadosUsuarioResponseDTO dadosUsuarioResponseDTO = FrameworkApp.getUserData();
		if (dadosUsuarioResponseDTO != null) {
			requestDto.setUserName(dadosUsuarioResponseDTO.getName()
					+ " " + dadosUsuarioResponseDTO.getSurname());
		}
		requestDto.setUserEmail(FrameworkApp.getUsername());
		requestDto.setFormId(formDTO.getId());
		requestDto.setFormRootParentId(formDTO.getRootParent());
		requestDto.setForm(formDTO);
		requestDto
				.setId(attendanceId != null ? attendanceId : "");
		// Starts empty; FormUploadTask fills it with encoded photos in the background.
		requestDto.setPhotos(new ArrayList<>());

		requestDto.setModulo(module);
		requestDto.setAutoLocation(formDTO.isAutoLocation());
		if(formDTO.getLocation() != null)
			requestDto.setLocation(formDTO.getLocation());

		new FormUploadTask(photos, module,audios).execute();

	}

	/**
	 * Runs in the background. It encodes photos into requestDto, writes the request as JSON and
	 * zips that file into zipPath; onPostExecute then starts the upload on the main thread.
	 */
	public final class FormUploadTask extends AsyncTask {

		ArrayList<PhotoRequestDTO> photos;
		ArrayList<AudioRequestDTO> audios;
		private String serviceId;

		public FormUploadTask(final ArrayList<PhotoRequestDTO> photos, final String serviceId, final ArrayList<AudioRequestDTO> audios) {
			this.photos = photos;
			this.audios = audios;
			this.serviceId = serviceId;
		}


		@Override
		protected Object doInBackground(Object... arg0) {
			String [] arquives = new String[1];
			if (photos != null && photos.size() > 0) {
				// photoCount is set only here, and only when photos exist.
				photoCount = photos.size();
				for (PhotoRequestDTO photoRequestDTO : photos) {

					photoRequestDTO.setId(attendanceId);
					// Local images are embedded as base64. An http link is sent as a link, with
					// empty id and base64.
					if(!photoRequestDTO.getLink().startsWith("http")){
						photoRequestDTO.encodeImageToBase64(FormLoadActivity.this);
					}else{
						photoRequestDTO.setId("");
						photoRequestDTO.setBase64("");
						photoRequestDTO.setLink(true);
					}


					requestDto.getPhotos().add(photoRequestDTO);

				}
			}
			boolean filesPermited  = Utils.checkPermissions(FormLoadActivity.this, permissions);
			if(filesPermited) {
				// writeJsonToFile returns the name form that the branch below opens: an absolute
				// path before R, a private file name from R on.
				String form = writeJsonToFile(toJson2(requestDto));
				arquives[0] = form;

				try {
					BufferedInputStream origin = null;
					ZipOutputStream out;
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
						zipPath = Environment.getExternalStorageDirectory() + File.separator + UUID.randomUUID() + ".zip";

						FileOutputStream dest = new FileOutputStream(zipPath);
						out = new ZipOutputStream(new BufferedOutputStream(dest));

						String[] files = arquives;
						byte data[] = new byte[2048];

						// Runs once, for the single JSON file in arquives. That file is deleted
						// after it is zipped.
						for (int i = 0; i <= 0; i++) {
							FileInputStream fi = new FileInputStream(files[i]);
							origin = new BufferedInputStream(fi, 2048);

							// The entry name is the text after the last slash, which is the whole
							// name for a private file.
							ZipEntry entry = new ZipEntry(files[i].substring(files[i].lastIndexOf("/") + 1));
							out.putNextEntry(entry);
							int count;
							while ((count = origin.read(data, 0, 2048)) != -1) {
								out.write(data, 0, count);
							}
							origin.close();

							deleteLocalFile(files[i]);
						}

					} else {

						zipPath = UUID.randomUUID() + ".zip";
						FileOutputStream dest = FormLoadActivity.this.openFileOutput(zipPath, Context.MODE_PRIVATE);
						out = new ZipOutputStream(new BufferedOutputStream(dest));

						String[] files = arquives;
						byte data[] = new byte[2048];

						for (int i = 0; i <= 0; i++) {
							FileInputStream fi = FormLoadActivity.this.openFileInput(files[i]);
							origin = new BufferedInputStream(fi, 2048);

							ZipEntry entry = new ZipEntry(files[i].substring(files[i].lastIndexOf("/") + 1));
							out.putNextEntry(entry);
							int count;
							while ((count = origin.read(data, 0, 2048)) != -1) {
								out.write(data, 0, count);
							}
							origin.close();

							deleteLocalFile(files[i]);
						}
					}
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		/**
		 * Sets request code 222 and this handler, then uploads only when the permissions are
		 * granted. Without them no call is made and the loader stays shown. Unless blockBack is
		 * set, pendingRequest becomes 3, which overrides the 487 set by sendNextAnswer. In that
		 * case a queued answer's success goes through the final-send branch.
		 */
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);

			formTask.setRequestCode(222);
			formTask.setHandler(FormLoadActivity.this);

			boolean filesPermited  = Utils.checkPermissions(FormLoadActivity.this, permissions);

			if(filesPermited) {
				String token = endPointPrefs.getAccess_token();



				if (!isEdit) {

					formTask.uploadFormPart(zipPath, companyInfo.getId(),
							deviceId, serviceId, token);

					if (!blockBack) {
						pendingRequest = 3;
					}
				} else {

					if (!blockBack) {
						pendingRequest = 3;
					}

					// Edit mode sends the attendanceId so that the existing record is updated.
					formTask.uploadForm(zipPath, companyInfo.getId(),
							deviceId, attendanceId,serviceId, token);


				}


			}
		}
	}

	/**
	 * Before R the name is an absolute path turned into a file URI; from R on, CommonHelper
	 * resolves the name in private storage. A missing file is ignored, and errors are printed.
	 */
	final void deleteLocalFile(String handleId){
		try{
			File fdelete;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
				fdelete = new File(URI.create("file://" + handleId));
			} else {
				fdelete = CommonHelper.getPrivateFile(handleId, FormLoadActivity.this);
			}
			if (fdelete.exists()) {
				fdelete.delete();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Returns an absolute external path before R and a bare private file name from R on, matching
	 * how the zip step and deleteLocalFile open it. It returns an empty string on an I/O error.
	 */
	public final String writeJsonToFile(String object) {
		try {

			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
				File jsonFile = new File(Environment.getExternalStorageDirectory() + File.separator + UUID.randomUUID() + ".json");
				jsonFile.createNewFile();
				FileOutputStream outstream = null;
				outstream = new FileOutputStream(jsonFile);
				outstream.write(object.getBytes());
				outstream.close();
				return jsonFile.getAbsolutePath();
			}else{
				String fileName = UUID.randomUUID() + ".json";
				File jsonFile = CommonHelper.getPrivateFile(fileName, this);
				jsonFile.createNewFile();
				FileOutputStream outstream = FormLoadActivity.this.openFileOutput(jsonFile.getName(), Context.MODE_PRIVATE);
				outstream.write(object.getBytes());
				outstream.close();
				return jsonFile.getName();
			}
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Last step of the download chain. Its success or error sets result 3426 and closes the
	 * screen.
	 */
	private void downloadCombos() {
		try {
			new ComboRealm();
			hashes = ComboRealm.getHashs(FrameworkApp.getRealm(this),prefs.getUserId(), companyInfo.getId());

			if (hashes == null)
				hashes = new HashMap<String, String>();
			pendingRequest = 511;
			formTask.syncOfflineCombo(companyInfo.getId(), hashes, deviceId);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * First step of the download chain. The screen sync needs only the company id and token, with
	 * no stored hashes.
	 */
	final void downloadScreens() {
		loadingMessage = getString(R.string.msg_baixando_telas);
		showLoading(true);
		pendingRequest = 584;
		formTask.syncOfflineScreen(companyInfo.getId(), endPointPrefs.getAccess_token());
	}

	/**
	 * Sends the head of pendingAnswers without removing it; the connection callbacks remove it. It
	 * records formAnswerId, sets code 487 and calls enviarForm with this activity, so formActivity
	 * is left unchanged. Without file permissions it hides the loader and stops. An empty queue, a
	 * null head or a record with no form also does nothing, so the callers decide what comes next.
	 */
	final void sendNextAnswer() {

		if(pendingAnswers != null && pendingAnswers.size() > 0){
			if (pendingAnswers.get(0) != null) {
				loadingMessage = getString(R.string.msg_enviando_respostas, totalForms - sentCount + 1, totalForms);
				FormDinamicoEmbarcadoAnswersRealm realm = pendingAnswers.get(0);
				try {
					FormDinamicoDTO dto = null;
					FormDinamicoNewResponseDTO responseDto = null;
					if (realm.getDTO() != null) {
						responseDto = realm.getDTO();
						dto = responseDto.getResult();
						if (dto != null) {
							requiredPermissions = new String[]{
									Manifest.permission.READ_EXTERNAL_STORAGE,
									Manifest.permission.WRITE_EXTERNAL_STORAGE
							};
							boolean arquivosPermitidos = Utils.checkPermissions(FormLoadActivity.this,  requiredPermissions);
							formAnswerId = realm.realmGet$hashFormParameters();

							if (arquivosPermitidos){
								pendingRequest = 487;
								enviarForm(dto, realm.realmGet$serviceId(), this, false, dto.getModulo());
								setResult(RESULT_OK);
								currentForm = null;
							}
							else {
								showLoading(false);
							}

						}

					}
				} catch (Exception e) {
					e.printStackTrace();

				}
			}
		}

	}

	/**
	 * Chooses code 2 while photos remain after this one, and 3 for the last. With photoCount 3,
	 * indices 0 and 1 give 2, and index 2 gives 3. No request is made for a link ending in /photo.
	 */
	private void sendNextPhoto() {
		pendingRequest = ((photoCount - 1) > currentIndex) ? 2
				: 3;
		PhotoRequestDTO photo = photos.get(currentIndex);
		if(!photo.getLink().endsWith("/photo")){
			formTask.registerSamplePhoto(photo, attendanceId, companyInfo.getId(),
				deviceId, endPointPrefs.getAccess_token());
		}

	}

	/**
	 * Removes the stored answer for formAnswerId under the current user and company.
	 */
	private void deleteSentAnswer() {
		try {
			if (this.formAnswerId != null && !this.formAnswerId.isEmpty()) {
				FormDinamicoEmbarcadoAnswersRealm embarcadoAnswersRealm = new FormDinamicoEmbarcadoAnswersRealm();
				embarcadoAnswersRealm.deleteById(FrameworkApp.getRealm(this), formAnswerId, FrameworkApp.getUserData().getUserId(), companyInfo.getId());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Announces through the remove_loading broadcast action that loading has ended; the receivers
	 * live elsewhere.
	 */
	private void broadcastRemoveLoading() {
		try {
			Intent i = new Intent();
			i.setAction("remove_loading");
			sendBroadcast(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts the form screen with request code 564, which onActivityResult forwards. A non-empty
	 * queryStringOverride takes the place of queryString.
	 */
	private void openFormActivity() {
		FormDinamicoActivity_.IntentBuilder_ intent = FormDinamicoActivity_
				.intent(FormLoadActivity.this).serviceId(serviceId)
				.isAtendimento(true).isPesquisa(isPesquisa)
				.attendanceId(attendanceId).companyInfo(companyInfo)
				.hashFormParameters(hashFormParameters).showInfEditOfflineForm(this.showOfflineInfo).extra(
						"isFromNewMenuPrincipal", fromMenuPrincipal)
				.isEdit(isEdit);

		if (queryStringOverride != null && !queryStringOverride.isEmpty())
			intent.queryString(queryStringOverride);
		else
			intent.queryString(queryString);

		intent.startForResult(564);
	}

	@Override
	public void showLoading(boolean state) {
		// True when the company color is not dark. In that case the title and loader take the
		// company color; otherwise the title is white.
		boolean isDarkColor = !util.isColorDark(CommonHelper.parseHexColor(companyInfo.getColor()));
		if (isDarkColor) {
			titleText.setTextColor(CommonHelper.parseHexColor(companyInfo.getColor()));
			Utils.loadingBackgroundColor(this, loadingView, companyInfo.getColor());
		}else {
			titleText.setTextColor(getResources().getColor(R.color.white));
		}

		if (state) {
			loadingContainer.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.VISIBLE);
			if(this.loadingMessage!=null && !this.loadingMessage.isEmpty()) {
				this.messageLayout.setVisibility(View.VISIBLE);
				messageText.setText(loadingMessage);
			}else {
				this.messageLayout.setVisibility(View.GONE);
			}
		} else {
			loadingContainer.setVisibility(View.GONE);
			loadingView.setVisibility(View.GONE);
			this.messageLayout.setVisibility(View.GONE);
		}

		// The empty listener makes the container clickable, so taps on the overlay do not reach
		// the views underneath.
		loadingContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});
	}

	/**
	 * Hides the calling form screen's loader, tells the user there is no connection and closes.
	 */
	@Override
	public void onNoConnection() {
		if (formActivity != null) {
			formActivity.showLoading(false);
		}
		Toast.makeText(
				this,
				this.getString(R.string.msg_aparelho_sem_conexao),
				Toast.LENGTH_LONG).show();
		finish();

	}

	/**
	 * Deletes the pending zip first. For non-sync codes, a 400 shows the server message or a
	 * generic error and closes, except for response type 789. A 401 retries authentication, and a
	 * 411 is delegated. Any other status shows an error dialog, where type 789 means the form was
	 * not found. Then the sync codes continue: 511 closes with result 3426, 3574 moves on to
	 * combos, 584 moves on to forms, and 487 marks the answer failed and retries it. Every code
	 * except 487 ends by broadcasting remove_loading and finishing, including 3574 and 584 right
	 * after they start their next download.
	 */
	@Override
	public void onConnectionError(final int responseType, int status,
			final Object response) {

		Utils.checkFlagCredenciamentoRecente(false);

		String zipFile = this.zipPath;

		if(zipFile != null && !zipFile.isEmpty()){
			this.deleteLocalFile(this.zipPath);
		}

		if ((status == 400)
				&& this.pendingRequest != 584
				&& this.pendingRequest != 3574 
				&& this.pendingRequest != 487 && this.pendingRequest != 511) {
			// After two or more failed logins, a 400 also logs the user out.
			if (FrameworkApp.loginAttempts >= 2) {
				app.logout(new IntentParam[0]);
			}

			if(response instanceof GenericResponseDTO){

				GenericResponseDTO error = (GenericResponseDTO) response;

				if(error != null && error.fieldsToClear != null && error.fieldsToClear.size() > 0){
					// Sends the form screen back to its first page so that the listed fields can
					// be cleared.
					this.formActivity.gotoFirstPage(error.fieldsToClear);
				}


				if(responseType == 789){

				}else{
					Utils.errorMessage(
							this,
							"",
							this.getString(R.string.msg_erro),
							((GenericResponseDTO) response).message,
							this.getString(R.string.bt_ok), "", false,
							((GenericResponseDTO) response).actions);

					finish();				}
			}else if(responseType != 789){
				Utils.errorMessage(
					this,
					"",
					this.getString(R.string.msg_erro),
					this.getString(R.string.msg_erro_generico),
					this.getString(R.string.bt_ok), "", false, new ActionDTO[0]);

				finish();
			}

		} else if (status == 401) {
			// retryAuthentication returns the updated attempt count. From two attempts on, this screen
			// closes.
			FrameworkApp.loginAttempts = app.retryAuthentication(this,
					this.formTask, FrameworkApp.loginAttempts, null);
			// From two attempts on, the form screen is told to show its save message before this
			// screen closes.
			if (FrameworkApp.loginAttempts >= 2) {
				this.formActivity.exibirMensagemSalvamento = true;
				finish();
			}
		} else if (status == 411) {
			Utils.tratamento411(this, response, formTask, false);
		}else if (pendingRequest != 584 && pendingRequest != 3574 && pendingRequest != 487 && pendingRequest != 511) {

			if(response instanceof GenericResponseDTO || responseType == 789){

				if(this.formActivity != null){
					this.formActivity.exibirMensagemSalvamento = true;
				}
				String message =  getString(R.string.msg_erro);
				String message2 = "";
				ActionDTO [] actions = null;

				if(responseType == 789){
					if(!(response instanceof GenericResponseDTO)){
						message2 = getString(R.string.msg_erro);
						message = getString(R.string.msg_erro_formulario_not_found);

					}else{
						message2 = getString(R.string.msg_erro);
						message = getString(R.string.msg_erro_formulario_not_found);
						actions = ((GenericResponseDTO)response).actions;
					}
				}else{
					message = ((GenericResponseDTO)response).message;
					message2 = getString(R.string.msg_erro);
					actions = ((GenericResponseDTO)response).actions;
				}

				Utils.errorMessage(
						this,
						"",
						message2,
						message,
						this.getString(R.string.bt_ok), "", false,
						actions);


			};

		}

		if (this.pendingRequest == 511) {
			BaseListActivity.formsUpdated = false;
			setResult(3426);
			finish();
		}
		if (this.pendingRequest == 3574) {
			BaseListActivity.formsUpdated = false;
			downloadCombos();
		}
		if (this.pendingRequest == 584) {
			BaseListActivity.screensUpdated = false;
			downloadForms();
		}

		// Marks the stored answer as failed to sync. The first failure sets retried and resends
		// the same head. The second failure drops the head, decrements sentCount, and moves on to
		// the next answer or to the screen download when the queue is empty.
		if (this.pendingRequest == 487) {

			if (pendingAnswers != null && pendingAnswers.size() > 0) {

				Realm realm = FrameworkApp.getRealm(FormLoadActivity.this);
				realm.executeTransaction(new Realm.Transaction() {
					@Override
					public void execute(Realm realm) {
						String user = FrameworkApp.getUserData().getUserId();

						FormDinamicoEmbarcadoAnswersRealm formDinamicoEmbarcadoAnswersRealm = new FormDinamicoEmbarcadoAnswersRealm();
						formDinamicoEmbarcadoAnswersRealm = FormDinamicoEmbarcadoAnswersRealm.getFormByFormId(realm,pendingAnswers.get(0).realmGet$formId(), user, companyInfo.getId(), null);

						formDinamicoEmbarcadoAnswersRealm.realmSet$status("Erro ao sincronizar");
					}
				});

				if (retried) {
					pendingAnswers.remove(0);
					sentCount--;
					if (pendingAnswers.size() <= 0) {
						downloadScreens();
					} else {
						sendNextAnswer();
					}
				} else {
					BaseListActivity.answersSent = false;
					retried = true;
					sendNextAnswer();
				}
			}
			setResult(RESULT_OK);
		} else {
			broadcastRemoveLoading();
			finish();
		}
	}

	/**
	 * Static, so it keeps its value across instances; each 487 success resets it.
	 */
	private static boolean retried = false;

	/**
	 * A downloaded form is recognized by its response type before pendingRequest is checked. The
	 * other branches depend on the code set by the step that made the call, and the authentication
	 * reply is handled only when none of those codes matches.
	 */
	@Override
	public void onConnectionSuccess(int responseType, int status,
			final Object response) {
		if (response instanceof FormDinamicoNewResponseDTO) {

			if(((FormDinamicoNewResponseDTO) response).getResult() != null){
				this.saveFormToRealm((FormDinamicoNewResponseDTO) response);
			}

			FormLoadActivity.currentForm = ((FormDinamicoNewResponseDTO) response)
					.getResult();
			FormLoadActivity.currentForm
					.setAutoLocation(((FormDinamicoNewResponseDTO) response)
							.getResult().isAutoLocation());

			// A new answer opens the form at once. An edit first fetches the existing attachments
			// with code 294.
			if (!isEdit) {
				openFormActivity();
				showLoading(false);
			} else {
				showLoading(true);
				pendingRequest = 294;
				formTask.fetchAttachments(companyInfo.getId(), deviceId,
						attendanceId);
			}
		} else if (pendingRequest == 3) {

			// The success text is chosen in order: the server's message, then the form's
			// finalMessage, then a default text.
			String resultMessage = "";
			ActionDTO[] actions = null;

			broadcastRemoveLoading();

			if (response != null
					&& response instanceof FormMessageReturn) {
				resultMessage = ((FormMessageReturn) response)
						.getReturnMessage();
				if (((FormMessageReturn) response).getActions() != null) {
					actions = ((FormMessageReturn) response).getActions();
				}
			} else {
				actions = null;
			}

			this.deleteLocalFile(this.zipPath);

			if (resultMessage != null && !resultMessage.isEmpty()) {
				Utils.successMessage(this,
						"",
						this.getString(R.string.msg_sucesso),
						resultMessage,
						this.getString(R.string.bt_ok), "", false, actions,null);
			} else if (this.finalMessage != null && !this.finalMessage.isEmpty()) {
				Utils.successMessage(this,
						"",
						this.getString(R.string.msg_sucesso),
						this.finalMessage,
						this.getString(R.string.bt_ok), "", false, actions,null);
			} else {
				Utils.successMessage(
						this,
						"",
						this.getString(R.string.msg_sucesso),
						this.getString(R.string.msg_form_enviado_sucesso),
						this.getString(R.string.bt_ok), "", false, null);
			}

			showLoading(false);

			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {

				}
			}, 2000);

			// Clears the form screen's form and reports result 6 with the success flag. It then
			// deletes the stored answer, if this send came from the queue.
			FormDinamicoActivity.getFormAtual().formulario = null;
			setResult(6, new Intent());
			FormDinamicoActivity.isSuccess = true;

			deleteSentAnswer();

			finish();
		} else if (pendingRequest == 2) {
			// Moves on to the next photo while any remain.
			++currentIndex;
			if ((currentIndex) < photoCount) {
				sendNextPhoto();
			}
		}
		else if (pendingRequest == 294) {
			if (response instanceof AttachmentsDTO) {
				// Kept statically, so the form screen opened next can read the attachments.
				FormDinamicoActivity.attachmentsDTO = (AttachmentsDTO) response;
				openFormActivity();
			}
			showLoading(false);
		} else if (pendingRequest == 5) {
			sendNextPhoto();
		} else if (pendingRequest == 584) {
			// A non-empty list replaces all stored screens for this user and company; an empty one
			// keeps the old ones. The chain then continues with forms either way.
			if (response instanceof ArrayList) {

				final ArrayList<ListaResponseDTO> pathResponse = (ArrayList<ListaResponseDTO>) response;
				final Gson gson = new Gson();
				final Realm realm = FrameworkApp.getRealm(this);
				if (pathResponse != null && pathResponse.size() > 0) {

					PathRealm pathRealm = new PathRealm();
					pathRealm.deleteAll(realm, prefs.getUserId(), companyInfo.getId());

					for (ListaResponseDTO listaResponseDTO : pathResponse) {
						final String json = gson.toJson(listaResponseDTO);
						pathRealm.insertOrUpdate(realm, json, listaResponseDTO.getId(), prefs.getUserId(), companyInfo.getName(), companyInfo.getId());
					}
				}

				BaseListActivity.screensUpdated = true;
				downloadForms();

			}

		} else if (pendingRequest == 3574) {
			if (response instanceof ArrayList) {
				try {
					// Only forms with a result are saved. A failing save stops the loop but still
					// continues with combos.
					ArrayList<FormDinamicoNewResponseDTO> forms = (ArrayList<FormDinamicoNewResponseDTO>) response;

					if(forms != null && forms.size() > 0){

						for (FormDinamicoNewResponseDTO form : forms) {
							if(form.getResult() != null){
								this.saveFormToRealm(form);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			BaseListActivity.formsUpdated = true;
			downloadCombos();
		} else if (pendingRequest == 511) {
			if (response instanceof ArrayList) {
				try {
					ArrayList<ListaResponseDTO> result = (ArrayList<ListaResponseDTO>) response;
					Gson g = new Gson();
					ComboRealm combo = new ComboRealm();
					if (result != null && result.size() > 0) {
						for (ListaResponseDTO response1 : result) {
						    // Combos without content are skipped. The rest are stored with their
						    // hash for the next sync.
						    if(response1.getContent() != null){
								final String json = g.toJson(response1);
								combo.realmSet$hash(response1.getHash());
								combo.insertOrUpdate(FrameworkApp.getRealm(this), json, response1.getId(), prefs.getUserId(), companyInfo.getId(), response1.getHash());
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			BaseListActivity.formsUpdated = true;
			setResult(3426);
			finish();

		} else if (pendingRequest == 487) {
			// Decrements sentCount, resets retried, deletes the sent record, drops the head and
			// sends the next answer. With totalForms 2, the first success leaves sentCount 1 and
			// sends the second. The second success leaves 0 with an empty queue, so sendNextAnswer
			// does nothing and the screen download starts.
			--sentCount;
			retried = false;
			deleteSentAnswer();
			if (pendingAnswers.size() > 0) {
				pendingAnswers.remove(0);
			}
			sendNextAnswer();
			if (sentCount == 0) {
				BaseListActivity.answersSent = true;
				loadingMessage = getString(R.string.msg_baixando_telas);
				showLoading(true);
				downloadScreens();
			}
		}
		else if (response instanceof AutenticacaoResponseGenericDTO) {
			try {
				// After re-authentication it stores the new credentials, loads the form named by
				// loginExtra and resets the login attempt count.
				AutenticacaoResponseGenericDTO autenticacao = (AutenticacaoResponseGenericDTO) response;

				FrameworkApp.saveAuthData(autenticacao);
				loadForm(loginExtra);
				FrameworkApp.loginAttempts = 0;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		FrameworkActivity.active = false;
	}

	@Override
	public void onDialogCanceled() {
	}

	@Override
	public void onBackPressed() {
		// Back is ignored while blockBack is set.
		if (!blockBack) {
			super.onBackPressed();
		}
	}

	/**
	 * A canceled result (code 0) from any screen is passed back and closes this one. A result from
	 * the form screen (564) is always passed back and closes it as well.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if(resultCode == 0){
			setResult(0, data);
			finish();
		}
		if (requestCode == 564) {
			setResult(resultCode, data);
			finish();
		}
	}

	public static FormLoadActivity getInstance() {
		return instance;
	}
}
