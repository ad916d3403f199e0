/*
 * Shows the screen for adding a gallery image or editing an existing gallery file, built on
 * AddMediaActivity. onCreate registers the activity with its own OnViewChangedNotifier and fills
 * the injected fields and intent extras. The setContentView call then fires onViewChanged, which
 * binds the views, attaches the click and text listeners and styles the screen. In add mode the
 * user picks an image through AdicionarImagemActivity_ and submits it with addGalleryImage. In
 * edit mode the existing file is requested with editGalleryFile on start and saved with
 * updateGalleryFile, and both web calls go through authTask with this activity as handler and a
 * separate request code.
 */
package br.com.bradafen.gui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.forms.ItemImgFormView;
import br.com.bradafen.forms.ws.PhotoRequestDTO;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.gui.views.LoaderView;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.prefs.UserPrefs_;
import br.com.bradafen.model.ws.GalleryResponseDTO;
import br.com.bradafen.widgets.ButtonPlus;
import br.com.bradafen.widgets.EditTextPlus;
import br.com.bradafen.widgets.TextViewPlus;
import com.jsibbold.zoomage.ZoomageView;

import com.google.android.material.textfield.TextInputLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AdicionarMediaActivity_
    extends AddMediaActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered while it is the current notifier and calls them each time
     * a content view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is swapped in before init_, so the registerOnViewChangedListener call
        // there attaches to this activity. The previous notifier is restored after super.onCreate,
        // so later registrations elsewhere are not routed here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The notifier is already restored at this point, but the setContentView overrides call
        // onViewChangedNotifier_ directly, so onViewChanged runs here, once the layout exists.
        setContentView(R.layout.actv_add_media);
    }

    /**
     * Runs before super.onCreate, so the inherited fields are already filled when the superclass
     * starts. Extras are read here and read again in setIntent.
     */
    private void init_(Bundle savedInstanceState) {
        prefsdeprecated = new UserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = FrameworkApp_.getInstance();
        prefs = AppPrefsCripto_.getInstance_(this);
        util = Utils_.getInstance_(this);
        authTask = br.com.bradafen.task.BackgroundWebService.getInstance_(this);
        injectExtras_();
        // Only a recreated activity has a saved bundle; on a first start
        // fromScreenOrientationChange keeps its default value.
        if (savedInstanceState != null) {
            fromScreenOrientationChange = savedInstanceState.getBoolean("fromScreenOrientationChange");
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Every overload re-runs onViewChanged, so replacing the content view rebinds every view field
     * and listener and repeats the setup.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Paired with the read in init_, so the flag survives recreation such as a rotation.
        outState.putBoolean("fromScreenOrientationChange", fromScreenOrientationChange);
    }

    /**
     * The lookups are not checked for null, and only three of the listener blocks guard against
     * it. The setup after them uses submitButton, nameEdit, previewView, backgroundView, rootView
     * and itemImageForm directly, so the layout is expected to contain those ids.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        backgroundView = ((View) hasViews.internalFindViewById(R.id.view_senha));
        rootView = ((View) hasViews.internalFindViewById(R.id.view_nova_senha));
        nameEdit = ((EditTextPlus) hasViews.internalFindViewById(R.id.edt_titulo));
        descriptionEdit = ((EditTextPlus) hasViews.internalFindViewById(R.id.edt_descricao));
        previewView = ((AppHeader) hasViews.internalFindViewById(R.id.header));
        thumbnailImage = ((ImageView) hasViews.internalFindViewById(R.id.header_left_icon));
        nameLayout = ((TextInputLayout) hasViews.internalFindViewById(R.id.til_senha_atual));
        descriptionLayout = ((TextInputLayout) hasViews.internalFindViewById(R.id.til_senha_nova));
        inputLayout = ((TextInputLayout) hasViews.internalFindViewById(R.id.til_senha_nova2));
        submitButton = ((ButtonPlus) hasViews.internalFindViewById(R.id.bt_trocar_senha));
        container = ((FrameLayout) hasViews.internalFindViewById(R.id.fl));
        labelText = ((TextViewPlus) hasViews.internalFindViewById(R.id.tvp_lable_carregando));
        loadingLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_loading_container));
        progressView = ((LoaderView) hasViews.internalFindViewById(R.id.viewloading));
        itemImageForm = ((ItemImgFormView) hasViews.internalFindViewById(R.id.img_view));
        this.zoomImage = ((ZoomageView) hasViews.internalFindViewById(R.id.zoomage_view));
        if (thumbnailImage!= null) {
            thumbnailImage.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    finish();
                }

            }
            );
        }
        if (submitButton!= null) {
            submitButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // buildPhotoRequest runs before the checks, so the validation below sees
                    // photoRequest as it is at the moment of the click.
                    AdicionarMediaActivity_.this.buildPhotoRequest();
                    // Checks stop at the first failure. An empty title sets an error on the field
                    // and focuses it. Otherwise, outside edit mode only, an empty link or an empty
                    // Base64 payload shows a toast. In edit mode only the title is required.
                    boolean valid = true;
                    if (TextUtils.isEmpty(nameEdit.getText().toString())) {
                        valid = false;
                        nameEdit.setError(getString(R.string.msg_titulo_vazio));
                        nameEdit.requestFocus();
                    } else if (!editMode && TextUtils.isEmpty(photoRequest.getLink())) {
                        valid = false;
                        Toast.makeText(AdicionarMediaActivity_.this, "Insira uma imagem para continuar.", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(photoRequest.getBase64()) && !editMode) {
                        valid = false;
                        Toast.makeText(AdicionarMediaActivity_.this, "Insira uma imagem para continuar.", Toast.LENGTH_SHORT).show();
                    }
                    if (valid) {
                        try {
                            // The inputs are disabled and the loader shown while the request runs,
                            // so a second tap cannot send it again.
                            nameEdit.setEnabled((false));
                            descriptionEdit.setEnabled(false);
                            submitButton.setEnabled(false);
                            showLoading(true);
                            authTask.setHandler(AdicionarMediaActivity_.this);
                            // Edit mode copies the typed title and description into
                            // galleryResponse and sends it for mediaId with request code 9518. Add
                            // mode sends photoRequest for the stored user id with request code
                            // 9514.
                            if (editMode) {
                                authTask.setRequestCode(9518);
                                galleryResponse.setName(nameEdit.getText().toString());
                                galleryResponse.setDescription(descriptionEdit.getText().toString());
                                authTask.updateGalleryFile(mediaId, galleryResponse);
                            } else {
                                authTask.setRequestCode(9514);
                                authTask.addGalleryImage(prefs.getUserId(), photoRequest, "");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
            );
        }
        if (itemImageForm!= null) {
            itemImageForm.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Opens AdicionarImagemActivity_ with the ReturnUri and isGaleria flags and
                    // the company base color; its result comes back under request code 8522.
                    Intent intent = new Intent(AdicionarMediaActivity_.this, AdicionarImagemActivity_.class);
                    intent.putExtra("ReturnUri", true);
                    intent.putExtra("companyColor", AppConfig.current.getColorBase());
                    intent.putExtra("isGaleria", true);
                    startActivityForResult(intent, 8522);
                }

            }
            );
        }
        baseInit();
        app.trackScreen(R.string.Menu_TrocarSenha);
        galleryResponse = new GalleryResponseDTO();
        // The header styling is wrapped in a try, so a failure there only prints the trace and the
        // rest of the setup still runs.
        try {
            String colorBase = AppConfig.current.getColorBase();
            previewView.titleText.setText("Nova Imagem");
            previewView.leftIcon.setImageResource(R.drawable.ic_chevron_left);
            // The icon back button is hidden and the text chevron in leftIconText takes its place,
            // with its own finish listener below.
            previewView.leftIcon.setVisibility(View.GONE);
            previewView.rightActionText.setVisibility(View.GONE);
            previewView.dotsText.setVisibility(View.VISIBLE);
            previewView.leftIconText.setVisibility(View.VISIBLE);
            previewView.leftIconText.setText(getString(R.string.icon_chevron_thin_left));
            previewView.setBackgroundColor(colorBase);
            previewView.titleText.setTextColor(Utils.parseColor("#FFFFFF"));
            previewView.rightActionText.setTextColor(Utils.parseColor("#FFFFFF"));
            previewView.dotsText.setTextColor(Utils.parseColor("#FFFFFF"));
            previewView.leftIconText.setTextColor(Utils.parseColor("#FFFFFF"));
            previewView.leftIconText.setTextColor(Utils.parseColor("#FFFFFF"));
            previewView.leftIconText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    finish();
                }

            }
            );
            util.putGradientBackGround(submitButton, 300);
        } catch (Exception e) {
            e.printStackTrace();
        }
        retryCount = 0;
        // Submit starts disabled, with grey text and, on API 16 and up, the disabled background
        // drawable.
        submitButton.setEnabled(false);
        // This must come before the edit-mode block, which sets the link on this object; creating
        // it later would drop that link.
        photoRequest = new PhotoRequestDTO();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            submitButton.setBackground(getResources().getDrawable(R.drawable.bg_button_recuperar_disabled));
        }
        submitButton.setTextColor(getResources().getColor(R.color.gray_9));
        nameEdit.getBackground().clearColorFilter();
        nameEdit.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // the button is only enabled while a title is typed
                submitButton.setEnabled(editable.length() > 0);
            }

        }
        );
        // authCode holds the Base64 encoding of the app name string.
        authCode = Utils.encodeBase64(getString(R.string.app_name));
        backgroundView.setBackgroundColor(Utils.parseColor(AppConfig.current.getColorBase()));
        rootView.setBackgroundColor(Utils.parseColor(AppConfig.current.getColorBase()));
        itemImageForm.flRepeat.setVisibility(View.GONE);
        itemImageForm.flItemImgDesc.setBackgroundColor(Utils.parseColor(AppConfig.current.getColorBase()));
        ((TextView) itemImageForm.flItemImgDesc.findViewById(R.id.tv_item_img_desc)).setText("Foto");
        // Removing the image replaces photoRequest with an empty one, so in add mode submit fails
        // validation until a new image is picked.
        itemImageForm.setDeleteListener(view -> {
            photoRequest = new PhotoRequestDTO();
        });
        // Edit mode locks the inputs, shows the loader and requests the existing file for mediaId
        // with request code 9517. The image cannot be removed or tapped, and a non-empty
        // urlImgEdit value, kept in mediaType, is shown and stored as the link.
        if (editMode) {
            previewView.titleText.setText("Editar Arquivo");
            submitButton.setText(getString(R.string.bt_salvar));
            nameEdit.setEnabled(false);
            descriptionEdit.setEnabled(false);
            submitButton.setEnabled(false);
            showLoading(true);
            authTask.setHandler(this);
            authTask.setRequestCode(9517);
            authTask.editGalleryFile(mediaId);
            itemImageForm.ivDelete.setVisibility(View.GONE);
            itemImageForm.setEnabled(false);
            if (mediaType != null && !mediaType.isEmpty()) {
                itemImageForm.setImgUri(mediaType, AppConfig.current.getColorBase());
                photoRequest.setLink(mediaType);
            }
        }
    }

    /**
     * Re-reading the extras keeps editMode, mediaId and the other fields in step with the intent
     * that getIntent now returns.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * A field is overwritten only when its key is present, so a missing key keeps the earlier
     * value. urlImgEdit goes into mediaType and querystring goes into mediaId.
     */
    private void injectExtras_() {
        Bundle extras = getIntent().getExtras();
        if (extras!= null) {
            if (extras.containsKey("companyInfo")) {
                companyInfo = ((CompanyInfo) extras.getSerializable("companyInfo"));
            }
            if (extras.containsKey("isEdit")) {
                editMode = extras.getBoolean("isEdit");
            }
            if (extras.containsKey("urlImgEdit")) {
                mediaType = extras.getString("urlImgEdit");
            }
            if (extras.containsKey("querystring")) {
                mediaId = extras.getString("querystring");
            }
        }
    }

}
