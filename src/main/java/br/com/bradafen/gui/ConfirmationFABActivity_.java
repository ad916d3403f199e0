/*
 * Confirmation screen on ConfirmationActivity, styled with a company's color and name, that hands
 * an attendance id back to its caller. The nested builder writes extras under the same keys that
 * loadExtras reads, and loadExtras runs both in onCreate and from setIntent. onCreate injects
 * services and preferences before super.onCreate, and setContentView fires the notifier that calls
 * onViewChanged, which binds views, attaches handlers and applies the company styling. Confirm
 * returns RESULT_OK with the attendance id, the forms flag and, for operation type 1, a parsed
 * status. Cancel returns RESULT_CANCELED with the attendance id; without a network connection a
 * message screen opens and nothing is returned.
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
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;

import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.gui.views.LoaderView;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.prefs.EndPointPrefsCripto_;
import br.com.bradafen.model.prefs.UserPrefs_;
import br.com.bradafen.task.BackgroundWebService;
import br.com.bradafen.widgets.ButtonPlus;
import br.com.bradafen.widgets.TextViewPlus;

import com.google.android.material.textfield.TextInputLayout;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ConfirmationFABActivity_
    extends ConfirmationActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ConfirmationFABActivity_()
    {
    }

    /**
     * Entry point for callers: chain the extra setters, then call startForResult.
     */
    public static ConfirmationFABIntentBuilder builder(Context context)
    {
        return new ConfirmationFABIntentBuilder(context);
    }

    /**
     * Copies only the keys that are present, so an absent extra leaves its field unchanged, and a
     * null bundle changes nothing.
     */
    private void loadExtras(Bundle bundle)
    {
        if (bundle != null)
        {
            if (bundle.containsKey("previousActivity"))
            {
                previousActivity = bundle.getString("previousActivity");
            }
            if (bundle.containsKey("formId"))
            {
                formId = bundle.getString("formId");
            }
            if (bundle.containsKey("serviceId"))
            {
                serviceId = bundle.getString("serviceId");
            }
            if (bundle.containsKey("valuesToEdit"))
            {
                valuesToEdit = bundle.getString("valuesToEdit");
            }
            if (bundle.containsKey("title"))
            {
                title = bundle.getString("title");
            }
            if (bundle.containsKey("isFormsAndNps"))
            {
                isFormsAndNps = bundle.getBoolean("isFormsAndNps");
            }
            if (bundle.containsKey("typeOperation"))
            {
                typeOperation = bundle.getInt("typeOperation");
            }
            if (bundle.containsKey("attendanceId"))
            {
                attendanceId = bundle.getString("attendanceId");
            }
            if (bundle.containsKey("statusAttendance"))
            {
                statusAttendance = bundle.getString("statusAttendance");
            }
            // companyInfo arrives as a Serializable; the styling and verificationCode steps in
            // onViewChanged read it.
            if (bundle.containsKey("companyInfo"))
            {
                companyInfo = (CompanyInfo)bundle.getSerializable("companyInfo");
            }
        }
    }

    public <T extends View> T internalFindViewById(int i)
    {
        return findViewById(i);
    }

    public void onCreate(Bundle bundle)
    {
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        prefsdeprecated = new UserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = FrameworkApp_.getInstance();
        ((BaseActivity) this).prefs = AppPrefsCripto_.getInstance_(this);
        util = Utils_.getInstance_(this);
        loginTask = BackgroundWebService.getInstance_(this);
        // util and utils are separate fields, both set from Utils_.getInstance_; keep them in step
        // if either assignment changes.
        utils = Utils_.getInstance_(this);
        // This prefs is a different field from the one set through the BaseActivity cast above,
        // and it holds endpoint preferences.
        prefs = EndPointPrefsCripto_.getInstance_(this);
        // Extras are read before super.onCreate, so the superclass already sees formId,
        // companyInfo and the other fields set.
        loadExtras(getIntent().getExtras());
        if (bundle != null)
        {
            fromScreenOrientationChange = bundle.getBoolean("fromScreenOrientationChange");
        }
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
        // Fires onViewChanged, which needs the companyInfo loaded from the extras above.
        setContentView(R.layout.actv_confimation_fba);
    }

    public void onSaveInstanceState(Bundle bundle)
    {
        super.onSaveInstanceState(bundle);
        bundle.putBoolean("fromScreenOrientationChange", fromScreenOrientationChange);
    }

    public void onViewChanged(HasViews hasviews)
    {
        // Every field is bound before any handler or styling step below uses it.
        header = (AppHeader) hasviews.internalFindViewById(R.id.header);
        headerLeftIcon = (ImageView) hasviews.internalFindViewById(R.id.header_left_icon);
        confirmButton = (ButtonPlus) hasviews.internalFindViewById(R.id.bt_registrar);
        cancelButton = (ButtonPlus) hasviews.internalFindViewById(R.id.bt_cancelar);
        infoButton = (ButtonPlus) hasviews.internalFindViewById(R.id.bt_info);
        tokenLayout = (RelativeLayout) hasviews.internalFindViewById(R.id.rl_token);
        passwordLayout = (RelativeLayout) hasviews.internalFindViewById(R.id.rl_password);
        loginLayout = (RelativeLayout) hasviews.internalFindViewById(R.id.rl_login);
        localsLoginLayout = (RelativeLayout) hasviews.internalFindViewById(R.id.rl_locais_login);
        showPasswordLayout = (TextInputLayout) hasviews.internalFindViewById(R.id.ti_showpassword);
        titleText = (TextViewPlus) hasviews.internalFindViewById(R.id.tvp_tittle);
        messageText = (TextViewPlus) hasviews.internalFindViewById(R.id.tvp_lable_carregando);
        bottomContainer = (LinearLayout) hasviews.internalFindViewById(R.id.ll_container_bottom);
        popupContainer = (LinearLayout) hasviews.internalFindViewById(R.id.ll_popup);
        loadingFrame = (FrameLayout) hasviews.internalFindViewById(R.id.fl);
        loadingLayout = (LinearLayout) hasviews.internalFindViewById(R.id.ll_loading_container);
        backgroundView = (LoaderView) hasviews.internalFindViewById(R.id.viewloading);
        View view = hasviews.internalFindViewById(R.id.header_left_text_icon);
        View view1 = hasviews.internalFindViewById(R.id.btn_cancelar);
        // The header's text back icon and btn_cancelar both finish without setting a result, so
        // the caller gets RESULT_CANCELED and no data.
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view)
                {
                    finish();
                }
            });
        }
        // Cancel returns RESULT_CANCELED (0) but still hands back the attendance id, so the caller
        // knows which attendance was declined.
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view)
                {
                    ConfirmationActivity confirmationactivity = ConfirmationFABActivity_.this;
                    Intent intent = new Intent();
                    intent.putExtra("attendanceId", attendanceId);
                    confirmationactivity.setResult(0, intent);
                    confirmationactivity.finish();
                }
            });
        }
        if (confirmButton != null) {
            confirmButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view)
                {
                    ConfirmationActivity confirmationactivity = ConfirmationFABActivity_.this;
                    // Without a connection the screen stays open and a message screen is shown
                    // instead of returning a result, so the user can tap confirm again.
                    if (!util.hasInternetConnection())
                    {
                        // The message screen gets a title, an error type, the no-connection text
                        // and only a right-hand OK button, because the left text is empty; the
                        // icon and action values are passed through as they are.
                        Intent intent1 = new Intent(confirmationactivity, MensagemActivity_.class);
                        intent1.putExtra("titulo", confirmationactivity.getString(R.string.msg_erro));
                        intent1.putExtra("typeMessage", "error");
                        intent1.putExtra("icon", "e954");
                        intent1.putExtra("mensagem", confirmationactivity.getString(R.string.msg_aparelho_sem_conexao));
                        intent1.putExtra("textoEsquerdo", "");
                        intent1.putExtra("textoDireito", confirmationactivity.getString(R.string.bt_ok));
                        intent1.putExtra("action_direito", 456);
                        confirmationactivity.startActivity(intent1);
                        return;
                    }
                    // Operation type 1 also returns the attendance status. The string extra
                    // becomes a boolean: "true" or "TRUE" gives true, and any other text such as
                    // "yes" gives false.
                    if (typeOperation == 1)
                    {
                        Intent intent = new Intent();
                        intent.putExtra("attendanceId", attendanceId);

                        if (statusAttendance.equalsIgnoreCase("true"))
                        {
                            intent.putExtra("statusAttendance", true);
                        } else {
                            intent.putExtra("statusAttendance", false);
                        }
                        intent.putExtra("isFormsAndNps", isFormsAndNps);
                        // -1 is RESULT_OK.
                        confirmationactivity.setResult(-1, intent);
                        confirmationactivity.finish();
                        return;
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("attendanceId", attendanceId);
                        intent.putExtra("isFormsAndNps", isFormsAndNps);
                        confirmationactivity.setResult(-1, intent);
                        confirmationactivity.finish();
                    }
                }
            });
        }
        if (view1 != null) {
            view1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view)
                {
                    finish();
                }
            });
        }
        // Runs only after all views and handlers are in place.
        baseInit();
        app.trackScreen(R.string.login_locais);
        // The counter restarts at zero each time the views are bound.
        loginAttempts = 0;
        // Concatenating with an empty string turns title into display text.
        titleText.setText("" + title);
        // The default text colors are set outside the try blocks, so they stay even if the company
        // color fails to parse.
        confirmButton.setTextColor(getResources().getColor(R.color.white));
        cancelButton.setTextColor(getResources().getColor(R.color.black_circle));
        infoButton.setTextColor(getResources().getColor(R.color.black_circle));
        // Buttons take the company's color: filled for confirm, outlined for the others
        try {
            // The confirm button is filled with the company color, and the other two get a 3-pixel
            // outline in the same color; both shapes use the same corner radius.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(Utils.parseColor(companyInfo.getColor()));
            drawable.setCornerRadius(60.0F);
            GradientDrawable drawable1 = new GradientDrawable();
            drawable1.setStroke(3, Utils.parseColor(companyInfo.getColor()));
            drawable1.setCornerRadius(60.0F);
            // View.setBackground exists from API level 16; below that level the buttons keep their
            // layout backgrounds.
            if (Build.VERSION.SDK_INT >= 16) {
                cancelButton.setBackground(drawable1);
                confirmButton.setBackground(drawable);
                infoButton.setBackground(drawable1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // All header steps share one try, so a failure on any line skips the rest of the header
        // setup and the auth-type branch.
        try {
            header.titleText.setText(companyInfo.getName());
            header.setBackgroundColor(companyInfo.getColor());
            header.leftIcon.setImageResource(R.drawable.ic_chevron_left);
            // 8 is View.GONE and 0 is View.VISIBLE, so the image back icon is replaced by the text
            // glyph.
            header.leftIcon.setVisibility(8);
            header.subtitleText.setVisibility(8);
            header.leftIconText.setVisibility(0);
            header.leftIconText.setText(getString(R.string.icon_chevron_thin_left));
            header.dotsText.setVisibility(8);
            header.titleText.setTextColor(Utils.parseColor("#FFFFFF"));
            header.subtitleText.setTextColor(Utils.parseColor("#FFFFFF"));
            header.dotsText.setTextColor(Utils.parseColor("#FFFFFF"));
            header.leftIconText.setTextColor(Utils.parseColor("#FFFFFF"));
            header.leftIconText.setTextColor(Utils.parseColor("#FFFFFF"));
            // With password auth, the password and login fields are shown. In both branches
            // confirm reads Sim, and cancel appears only when a previousActivity extra was passed.
            if (companyInfo.getAuthType().equals("password")) {
                if (passwordLayout != null) {
                    passwordLayout.setVisibility(0);
                }
                if (loginLayout != null) {
                    loginLayout.setVisibility(0);
                }
                confirmButton.setText("Sim");
                if (previousActivity != null) {
                    cancelButton.setVisibility(0);
                }
            } else {
                confirmButton.setText("Sim");
                if (previousActivity != null) {
                    cancelButton.setVisibility(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Computed from the company name after the styling steps and outside any try block.
        verificationCode = Utils.encodeBase64(companyInfo.getName());
    }

    public void setContentView(int i)
    {
        super.setContentView(i);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view)
    {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Reloads extras whenever the intent is replaced, so the fields follow the newest intent,
     * while keys absent from it keep their earlier values.
     */
    public void setIntent(Intent intent)
    {
        super.setIntent(intent);
        loadExtras(intent.getExtras());
    }

    /**
     * Each builder key must match the key used in loadExtras, or the activity never sees that
     * value.
     */
    public static final class ConfirmationFABIntentBuilder
        extends ActivityIntentBuilder<ConfirmationFABIntentBuilder>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment supportFragment_;

        public ConfirmationFABIntentBuilder(Context context)
        {
            super(context, ConfirmationFABActivity_.class);
        }

        public ConfirmationFABIntentBuilder attendanceId(String s)
        {
            return super.extra("attendanceId", s);
        }

        public ConfirmationFABIntentBuilder companyInfo(CompanyInfo companyinfo)
        {
            return super.extra("companyInfo", companyinfo);
        }

        public ConfirmationFABIntentBuilder formId(String s)
        {
            return super.extra("formId", s);
        }

        /**
         * Takes no argument and always sets the flag to true; if it isn't called, the activity
         * keeps its default.
         */
        public ConfirmationFABIntentBuilder formsAndNps()
        {
            return super.extra("isFormsAndNps", true);
        }

        public ConfirmationFABIntentBuilder statusAttendance(String s)
        {
            return super.extra("statusAttendance", s);
        }

        /**
         * Picks the launcher in this order: support fragment, platform fragment, the activity
         * itself, then a plain start. The plain start on a non-activity context delivers no
         * result, so the request code i is used only in the first three cases.
         */
        public PostActivityStarter startForResult(int i)
        {
            if (supportFragment_ != null)
            {
                supportFragment_.startActivityForResult(intent, i);
            } else
            if (fragment_ != null)
            {
                fragment_.startActivityForResult(intent, i, lastOptions);
            } else
            if (context instanceof Activity)
            {
                ActivityCompat.startActivityForResult((Activity)context, intent, i, lastOptions);
            } else
            {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        public ConfirmationFABIntentBuilder title(String s)
        {
            return super.extra("title", s);
        }

        public ConfirmationFABIntentBuilder typeOperation(int i)
        {
            // A value of 1 makes confirm also return statusAttendance, parsed as a boolean.
            return super.extra("typeOperation", i);
        }
    }

}
