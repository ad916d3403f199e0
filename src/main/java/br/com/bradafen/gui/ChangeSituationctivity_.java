/*
 * Builds the change-situation screen on top of ChangeSituationActivity. onCreate first injects the
 * app, preference, utility and web service singletons and copies the intent extras into fields
 * before the superclass runs. It then sets the layout, and the setContentView override fires
 * onViewChanged. That callback binds the view fields, attaches the click handlers, colors the
 * header, buttons, dividers and labels from the CompanyInfo, registers this activity as the web
 * service handler and requests the situation data. The confirm handler validates both spinners and
 * sends a FormChangeSituationRequestDTO, and ChangeSituationIntentBuilder writes the same extra
 * keys that loadExtras reads.
 */
package br.com.bradafen.gui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.core.app.ActivityCompat;

import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.forms.Option;
import br.com.bradafen.forms.ws.FormChangeSituationRequestDTO;
import br.com.bradafen.forms.ws.FormDinamicoArquivarRequestDTO;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.gui.views.LoaderView;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.prefs.EndPointPrefsCripto_;
import br.com.bradafen.model.prefs.UserPrefs_;
import br.com.bradafen.task.BackgroundWebService;
import br.com.bradafen.widgets.ButtonPlus;
import br.com.bradafen.widgets.EditTextPlus;
import br.com.bradafen.widgets.TextViewPlus;

import com.google.android.material.textfield.TextInputLayout;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChangeSituationctivity_ extends ChangeSituationActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the view listeners registered while onCreate runs. Each setContentView override calls
     * notifyViewChanged on it, which is what makes onViewChanged run once the views exist.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Launch entry point. The builder targets ChangeSituationctivity_, so the started activity is
     * this subclass with its injection and view binding, not the bare base class.
     */
    public static ChangeSituationIntentBuilder createIntentBuilder(Context context)
    {
        return new ChangeSituationIntentBuilder(context);
    }

    /**
     * Copies each extra into its field only when its key is present. An absent key leaves the
     * field's current value rather than resetting it to null or 0, and a null bundle changes
     * nothing. It runs from onCreate and again from setIntent.
     */
    private void loadExtras()
    {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("previousActivity")) {
                extraString1 = bundle.getString("previousActivity");
            }
            if (bundle.containsKey("rowVersion")) {
                extraString2 = bundle.getString("rowVersion");
            }
            if (bundle.containsKey("typeOperation")) {
                extraInt = bundle.getInt("typeOperation");
            }
            if (bundle.containsKey("attendanceId")) {
                extraString3 = bundle.getString("attendanceId");
            }
            if (bundle.containsKey("title")) {
                extraString4 = bundle.getString("title");
            }
            if (bundle.containsKey("companyInfo")) {
                // The cast expects a serialized CompanyInfo. onViewChanged dereferences company
                // with no null check, so every launch must include this extra.
                company = (CompanyInfo)bundle.getSerializable("companyInfo");
            }
        }
    }

    /**
     * Gives the notifier view lookup through this activity's own findViewById, returning whatever
     * view type the caller assigns it to.
     */
    @Override
    public final <T extends View> T internalFindViewById(int i)
    {
        return findViewById(i);
    }

    @Override
    public final void onCreate(Bundle bundle)
    {
        // Makes this activity's notifier current so the registration below is stored in it, and
        // keeps the previous notifier so it can be put back after super.onCreate.
        OnViewChangedNotifier onViewChangedNotifier1 = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        prefsdeprecated = new UserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = FrameworkApp_.getInstance();
        prefs = AppPrefsCripto_.getInstance_(this);
        util = Utils_.getInstance_(this);
        apiService = BackgroundWebService.getInstance_(this);

        utils = Utils_.getInstance_(this);
        endPointPrefs = EndPointPrefsCripto_.getInstance_(this);
        // Reads the extras before super.onCreate and before the layout is set, so the extra-backed
        // fields already hold their values when onViewChanged reads them.
        loadExtras();
        if (bundle != null)
        {
            // On recreation, for example after a rotation, restores the flag written by
            // onSaveInstanceState; on a fresh start it keeps its default.
            fromScreenOrientationChange = bundle.getBoolean("fromScreenOrientationChange");
        }
        super.onCreate(bundle);
        // Puts the outer notifier back so listeners registered by other code afterwards do not
        // attach to this activity.
        OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier1);
        // Setting the layout goes through the overridden setContentView and so runs onViewChanged
        // synchronously; every field used there must be assigned above this line.
        setContentView(br.com.bradafen.medicos.R.layout.actv_change_situation);
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle)
    {
        super.onSaveInstanceState(bundle);
        // Stores the flag alongside the platform state so onCreate can read it back under the same
        // key.
        bundle.putBoolean("fromScreenOrientationChange", fromScreenOrientationChange);
    }

    /**
     * Runs each time content is set. It binds fields to views by id, then wires listeners, styles
     * the views and starts the fetch. Field names do not follow the ids (dateLayout is
     * rl_password, valueLayout is rl_locais_login), so go by the id when editing the layout.
     */
    @Override
    public final void onViewChanged(HasViews hasviews)
    {
        inputField = (EditTextPlus)hasviews.internalFindViewById(br.com.bradafen.medicos.R.id.ed_justification);
        reasonSpinner = (Spinner)hasviews.internalFindViewById(br.com.bradafen.medicos.R.id.sp_reasons);
        situationSpinner = (Spinner)hasviews.internalFindViewById(br.com.bradafen.medicos.R.id.sp_situations);
        appHeader = (AppHeader)hasviews.internalFindViewById(br.com.bradafen.medicos.R.id.header);
        iconImage = (ImageView)hasviews.internalFindViewById(br.com.bradafen.medicos.R.id.header_left_icon);
        confirmButton = (ButtonPlus)hasviews.internalFindViewById(br.com.bradafen.medicos.R.id.bt_registrar);
        cancelButton = (ButtonPlus)hasviews.internalFindViewById(br.com.bradafen.medicos.R.id.bt_cancelar);
        helpButton = (ButtonPlus)hasviews.internalFindViewById(br.com.bradafen.medicos.R.id.bt_info);
        situationLayout = (RelativeLayout)hasviews.internalFindViewById(br.com.bradafen.medicos.R.id.rl_token);
        dateLayout = (RelativeLayout)hasviews.internalFindViewById(br.com.bradafen.medicos.R.id.rl_password);
        observationLayout = (RelativeLayout)hasviews.internalFindViewById(br.com.bradafen.medicos.R.id.rl_login);
        valueLayout = (RelativeLayout)hasviews.internalFindViewById(br.com.bradafen.medicos.R.id.rl_locais_login);
        reasonContainer = (RelativeLayout)hasviews.internalFindViewById(br.com.bradafen.medicos.R.id.rl_justify);
        inputLayout = (TextInputLayout)hasviews.internalFindViewById(br.com.bradafen.medicos.R.id.ti_showpassword);
        labelMessage = (TextViewPlus)hasviews.internalFindViewById(br.com.bradafen.medicos.R.id.tvp_tittle);
        titleText = (TextViewPlus)hasviews.internalFindViewById(br.com.bradafen.medicos.R.id.tvp_lable_carregando);
        labelReason = (TextViewPlus)hasviews.internalFindViewById(br.com.bradafen.medicos.R.id.label1);
        labelDate = (TextViewPlus)hasviews.internalFindViewById(br.com.bradafen.medicos.R.id.label2);
        labelSituation = (TextViewPlus)hasviews.internalFindViewById(br.com.bradafen.medicos.R.id.label3);
        labelObservation = (TextViewPlus)hasviews.internalFindViewById(br.com.bradafen.medicos.R.id.tv_arrow);
        labelValue = (TextViewPlus)hasviews.internalFindViewById(br.com.bradafen.medicos.R.id.tv_arrow2);
        contentLayout = (LinearLayout)hasviews.internalFindViewById(br.com.bradafen.medicos.R.id.ll_container_bottom);
        loadingLayout = (LinearLayout)hasviews.internalFindViewById(br.com.bradafen.medicos.R.id.ll_popup);
        loadingOverlay = (FrameLayout)hasviews.internalFindViewById(br.com.bradafen.medicos.R.id.fl);
        footerLayout = (LinearLayout)hasviews.internalFindViewById(br.com.bradafen.medicos.R.id.ll_loading_container);
        firstDivider = hasviews.internalFindViewById(br.com.bradafen.medicos.R.id.view_linha);
        secondDivider = hasviews.internalFindViewById(br.com.bradafen.medicos.R.id.view_linha2);
        thirdDivider = hasviews.internalFindViewById(br.com.bradafen.medicos.R.id.view_linha3);
        loadingBackgroundView = (LoaderView)hasviews.internalFindViewById(br.com.bradafen.medicos.R.id.viewloading);
        reasonsLayout = (RelativeLayout)hasviews.internalFindViewById(br.com.bradafen.medicos.R.id.rl_reasons);
        // The two back views are kept only as locals, and the null checks skip wiring when the
        // layout lacks either of them.
        View layoutLeftIconText = hasviews.internalFindViewById(br.com.bradafen.medicos.R.id.header_left_text_icon);
        View layoutLeftIconText1 = hasviews.internalFindViewById(br.com.bradafen.medicos.R.id.btn_cancelar);
        if (layoutLeftIconText != null)
        {
            layoutLeftIconText.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public final void onClick(View view)
                {
                    finish();
                }
            });
        }
        if (cancelButton != null)
        {
            // Cancel returns result code 0, which is Activity.RESULT_CANCELED, together with the
            // attendance id the screen was opened with, then finishes.
            cancelButton.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public final void onClick(View view)
                {
                    ChangeSituationActivity activity = ChangeSituationctivity_.this;
                    Intent intent = new Intent();
                    intent.putExtra("attendanceId", activity.extraString3);
                    activity.setResult(0, intent);
                    activity.finish();
                }
            });
        }
        if (confirmButton != null)
        {
            confirmButton.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public final void onClick(View view)
                {
                    ChangeSituationActivity activity = ChangeSituationctivity_.this;
                    // The checks run in a fixed order: connectivity, then situation, then reason.
                    // The first one that fails shows its own message and ends the click without a
                    // request.
                    if (activity.util.hasInternetConnection())
                    {
                        // A situation counts as chosen only when the selected Option has a
                        // non-empty id. A null spinner or a null selection also fails this check.
                        if (activity.situationSpinner != null && activity.situationSpinner.getSelectedItem() != null && !((Option)activity.situationSpinner.getSelectedItem()).getId().isEmpty())
                        {
                            // The reason check passes when there is no reason spinner, it has no
                            // children, nothing is selected, or the selected text is null.
                            // Otherwise it passes only when the selected text is not the
                            // placeholder "Selecione...", compared ignoring case. For example, a
                            // selected text of "SELECIONE..." is rejected, while any real reason
                            // text is accepted.
                            if (activity.reasonSpinner == null || activity.reasonSpinner.getChildCount() <= 0 || activity.reasonSpinner.getSelectedItem() == null || ((Option)activity.reasonSpinner.getSelectedItem()).getText() == null || !((Option)activity.reasonSpinner.getSelectedItem()).getText().equalsIgnoreCase("Selecione..."))
                            {
                                // Shows the loader before sending. apiService was given this
                                // activity as handler in onViewChanged.
                                activity.showLoading(true);
                                FormChangeSituationRequestDTO formchangesituationrequestdto = new FormChangeSituationRequestDTO();
                                // The reason id is put on the DTO only when non-empty, so without
                                // a chosen reason it stays unset.
                                if (activity.reasonId != null && !activity.reasonId.isEmpty())
                                {
                                    formchangesituationrequestdto.setReasonId(activity.reasonId);
                                }
                                formchangesituationrequestdto.setSituationId(activity.situationId);
                                // inputField is read with no null check, so the ed_justification
                                // view must exist in the layout.
                                formchangesituationrequestdto.setComments(activity.inputField.getText().toString());
                                formchangesituationrequestdto.setOccurrenceSource(1);
                                // The rowVersion extra received at launch goes back with the
                                // request unchanged.
                                formchangesituationrequestdto.setRowVersion(activity.extraString2);
                                // The request carries the attendance id extra, the company id,
                                // secondaryToken and the stored access token. secondaryToken is
                                // the Base64 company name set in onViewChanged.
                                activity.apiService.changeAttendanceSituation(activity.extraString3, activity.company.getId(), activity.secondaryToken, formchangesituationrequestdto, activity.endPointPrefs.getAccess_token());
                                return;
                            } else
                            {
                                activity.util.showToast("Selecione um motivo", true);
                                return;
                            }
                        } else
                        {
                            activity.util.showToast("Selecione uma situação", true);
                            return;
                        }
                    } else
                    {
                        // Without a connection no request is sent. Instead, MensagemActivity_
                        // opens with the error title, the no-connection message, an empty left
                        // text and OK as the right text.
                        Intent intent = new Intent(activity, br.com.bradafen.gui.MensagemActivity_.class);
                        intent.putExtra("titulo", activity.getString(br.com.bradafen.medicos.R.string.msg_erro));
                        intent.putExtra("typeMessage", "error");
                        intent.putExtra("icon", "e954");
                        intent.putExtra("mensagem", activity.getString(br.com.bradafen.medicos.R.string.msg_aparelho_sem_conexao));
                        intent.putExtra("textoEsquerdo", "");
                        intent.putExtra("textoDireito", activity.getString(br.com.bradafen.medicos.R.string.bt_ok));
                        intent.putExtra("action_direito", 456);
                        activity.startActivity(intent);
                        return;
                    }
                }
            });
        }
        if (layoutLeftIconText1 != null)
        {
            layoutLeftIconText1.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public final void onClick(View view)
                {
                    finish();
                }
            });
        }
        // baseInit runs only after the views are bound. showLoading(true) keeps the loader visible
        // while the fetch issued below is outstanding.
        baseInit();
        showLoading(true);

        app.trackScreenById(br.com.bradafen.medicos.R.string.change_situation);
        // Resets the counter to 0 each time the views are bound.
        selectionCount = 0;
        appHeader.titleText.setText(extraString4);
        // The header background comes straight from the company color; the text colors below come
        // from its base font color.
        appHeader.setBackgroundColor(company.getColor());

        appHeader.leftIcon.setImageResource(br.com.bradafen.medicos.R.drawable.ic_chevron_left);
        appHeader.leftIcon.setVisibility(View.GONE);
        appHeader.leftIconText.setVisibility(View.GONE);
        appHeader.leftActionText.setVisibility(View.VISIBLE);
        appHeader.leftActionText.setText(getString(br.com.bradafen.medicos.R.string.icon_chevron_thin_left));
        appHeader.dotsText.setVisibility(View.GONE);

        // White is the fallback when the company has no base font color. The chosen value colors
        // both buttons, the header back text, the title and the subtitle.
        String color = "#FFF";
        if (company.getColorBaseFont() != null) {
            color = company.getColorBaseFont();
        }
        cancelButton.setTextColor(Utils.parseColor(color));
        confirmButton.setTextColor(Utils.parseColor(color));

        appHeader.leftActionText.setVisibility(View.VISIBLE);
        appHeader.leftIcon.setVisibility(View.GONE);
        appHeader.leftActionText.setText(getResources().getString(br.com.bradafen.medicos.R.string.icon_arrow_left));
        appHeader.leftActionText.setTextColor(Utils.parseColor(color));
        appHeader.leftActionText.setOnClickListener(new ChangeSituationActivity$3(this));
        appHeader.titleText.setTextColor(Utils.parseColor(color));
        appHeader.subtitleText.setTextColor(Utils.parseColor(color));

        // Derives secondaryToken from the company name. Both the fetch below and the confirm
        // request send it, so it must be set before either.
        secondaryToken = Utils.encodeBase64(company.getName());

        // The handler is registered before fetchChangeSituation is called, so it is already in
        // place when the fetch is issued.
        apiService.setHandler(this);
        // This DTO gets the attendance id but is not passed to the fetch call.
        FormDinamicoArquivarRequestDTO formdinamicoarquivarrequestdto = new FormDinamicoArquivarRequestDTO();
        formdinamicoarquivarrequestdto.setId(extraString3);
        // Requests the situation data for this attendance. The spinner listeners are attached only
        // after this request has been issued.
        apiService.fetchChangeSituation(extraString3, company.getId(), secondaryToken, endPointPrefs.getAccess_token());

        situationSpinner.setOnItemSelectedListener(new ChangeSituationActivity$1(this));
        reasonSpinner.setOnItemSelectedListener(new ChangeSituationActivity$2(this));

        // The dividers, both buttons and the five labels all take the company color, parsed once
        // for each view.
        firstDivider.setBackgroundColor(Utils.parseColor(company.getColor()));
        secondDivider.setBackgroundColor(Utils.parseColor(company.getColor()));
        thirdDivider.setBackgroundColor(Utils.parseColor(company.getColor()));
        confirmButton.setBackgroundColor(Utils.parseColor(company.getColor()));
        cancelButton.setBackgroundColor(Utils.parseColor(company.getColor()));
        labelReason.setTextColor(Utils.parseColor(company.getColor()));
        labelDate.setTextColor(Utils.parseColor(company.getColor()));
        labelSituation.setTextColor(Utils.parseColor(company.getColor()));
        labelObservation.setTextColor(Utils.parseColor(company.getColor()));
        labelValue.setTextColor(Utils.parseColor(company.getColor()));

        // Replaces the buttons' flat background with one shared rounded GradientDrawable in the
        // company color, on API 16 and above. If building it throws, the exception is printed and
        // the flat color set just above remains.
        try {
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(Utils.parseColor(company.getColor()));
            shape.setCornerRadius(60.0f);
            if (Build.VERSION.SDK_INT >= 16) {
                confirmButton.setBackground(shape);
                cancelButton.setBackground(shape);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * All three setContentView overloads notify after the content is attached, so onViewChanged
     * runs on every content change, not only the first.
     */
    @Override
    public final void setContentView(int i)
    {
        super.setContentView(i);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view)
    {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view, android.view.ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void setIntent(Intent intent)
    {
        // A replacement intent re-reads the extras. Keys missing from the new intent keep the
        // values already loaded.
        super.setIntent(intent);
        loadExtras();
    }

    /**
     * Fluent builder whose extra keys match the keys that loadExtras reads. Each with method
     * returns the builder for chaining.
     */
    public static final class ChangeSituationIntentBuilder extends ActivityIntentBuilder<ChangeSituationIntentBuilder>
    {

        public final ChangeSituationIntentBuilder withTypeOperation()
        {
            // Always puts 1 under typeOperation; this builder offers no way to pass another value.
            return (ChangeSituationIntentBuilder)super.extra("typeOperation", 1);
        }

        public final ChangeSituationIntentBuilder withCompanyInfo(CompanyInfo companyinfo)
        {
            return (ChangeSituationIntentBuilder)super.extra("companyInfo", companyinfo);
        }

        public final ChangeSituationIntentBuilder withRowVersion(String s)
        {
            return (ChangeSituationIntentBuilder)super.extra("rowVersion", s);
        }

        public final ChangeSituationIntentBuilder withAttendanceId(String s)
        {
            return (ChangeSituationIntentBuilder)super.extra("attendanceId", s);
        }

        public final ChangeSituationIntentBuilder withTitle(String s)
        {
            return (ChangeSituationIntentBuilder)super.extra("title", s);
        }

        /**
         * The launch target is chosen in order: support fragment, then platform fragment, then an
         * Activity context. Any other context falls back to startActivity, where the request code
         * is not used and no result is delivered.
         */
        @Override
        public final PostActivityStarter startForResult(int i)
        {
            if (supportFragment != null)
            {
                supportFragment.startActivityForResult(intent, i);
            } else
            if (fragment != null)
            {
                fragment.startActivityForResult(intent, i, lastOptions);
            } else
            if (context instanceof Activity)
            {
                ActivityCompat.startActivityForResult((Activity) context, intent, i, lastOptions);
            } else
            {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        /**
         * Neither fragment field is assigned within this class, so startForResult as shown takes
         * the Activity path or the plain-context path.
         */
        private Fragment fragment;
        private androidx.fragment.app.Fragment supportFragment;

        public ChangeSituationIntentBuilder(Context context)
        {
            super(context, br.com.bradafen.gui.ChangeSituationctivity_.class);
        }
    }

}
