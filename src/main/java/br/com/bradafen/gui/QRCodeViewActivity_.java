/*
 * Shows a QR code built from intent extras, with a share button and two buttons that close the
 * screen. onCreate reads the extras before super.onCreate. The final setContentView call then
 * makes the notifier invoke onViewChanged, which binds the views, attaches the click handlers,
 * calls baseInit, renders the bitmap and styles the share button. Extras must already be loaded at
 * that point, because generateQRCode reads them. The nested builder writes extras under the same
 * keys that loadExtras reads.
 */
package br.com.bradafen.gui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.prefs.UserPrefs_;
import br.com.bradafen.utils.CommonHelper;
import br.com.bradafen.widgets.ButtonPlus;
import br.com.bradafen.widgets.TextViewPlus;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QRCodeViewActivity_  extends QrCodeShareActivity implements HasViews, OnViewChangedListener
{
    /**
     * Holds the listeners registered while onCreate runs. Each setContentView override calls
     * notifyViewChanged on it, which is the only route into onViewChanged shown here.
     */
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Callers chain the setters below on the returned builder and then start it, so the keys
     * always match those in loadExtras.
     */
    public static QRCodeViewActivity_.QRCodeViewIntentBuilder newIntentBuilder(Context context)
    {
        return new QRCodeViewActivity_.QRCodeViewIntentBuilder(context);
    }

    /**
     * Copies each present key into its inherited field. A missing key leaves the field at its
     * current value, so after setIntent a key absent from the new intent keeps the old value. A
     * null bundle changes nothing.
     */
    private void loadExtras()
    {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("attendanceId")) {
                this.extraText1 = ((String) extras_.getString("attendanceId"));
            }
            if (extras_.containsKey("qrData")) {
                this.extraText2 = ((String) extras_.getString("qrData"));
            }
            if (extras_.containsKey("qrDataView")) {
                this.extraText3 = ((String) extras_.getString("qrDataView"));
            }
            if (extras_.containsKey("attendanceNumber")) {
                this.extraText4 = ((String) extras_.getString("attendanceNumber"));
            }
            if (extras_.containsKey("title")) {
                this.extraText5 = ((String) extras_.getString("title"));
            }
            if (extras_.containsKey("valueSemTratamento")) {
                this.extraText6 = ((String) extras_.getString("valueSemTratamento"));
            }
            if (extras_.containsKey("text")) {
                this.subject = ((String) extras_.getString("text"));
            }
        }
    }

    /**
     * The cast is unchecked, so the caller's target type decides. A view of another type fails
     * with ClassCastException where the result is assigned, and an absent id yields null.
     */
    public final<T extends View> T internalFindViewById(int id)
    {
        return ((T) this.findViewById(id));
    }

    public final void onCreate(Bundle savedInstanceState)
    {
        // Makes this activity's notifier current so the registration on the next lines lands in
        // it. The previous notifier is put back once super.onCreate returns.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(this.viewChangedNotifier_);

        // These collaborators are assigned before super.onCreate, so they are already set if the
        // superclass's onCreate reads them.
        this.prefsdeprecated = new UserPrefs_(this);

        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.app = FrameworkApp_.getInstance();
        this.prefs = AppPrefsCripto_.getInstance_(this);
        this.util = Utils_.getInstance_(this);
        this.loadExtras();
        // The flag is restored only when the activity is recreated; a fresh start keeps the
        // field's default.
        if (savedInstanceState!= null) {
            this.fromScreenOrientationChange = savedInstanceState.getBoolean("fromScreenOrientationChange", false);
        }
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // The overridden setContentView notifies viewChangedNotifier_, which still has this
        // listener registered, so onViewChanged runs here, after super.onCreate has finished.
        this.setContentView(R.layout.actv_qrcode_view);
    }

    public final void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Saved under the same key that onCreate reads back.
        outState.putBoolean("fromScreenOrientationChange", this.fromScreenOrientationChange);
    }

    /**
     * Lookups return null for ids absent from the layout, so each click listener is attached only
     * when its button exists.
     */
    public final void onViewChanged(HasViews hasViews)
    {
        this.titleText = ((TextViewPlus) hasViews.internalFindViewById(R.id.pg_title));
        this.contentText = ((TextViewPlus) hasViews.internalFindViewById(R.id.pg_conteudo));
        this.firstButton = ((ButtonPlus) hasViews.internalFindViewById(R.id.bt_direito));
        this.secondButton = ((ButtonPlus) hasViews.internalFindViewById(R.id.bt_esquerdo));
        this.thirdButton = ((ButtonPlus) hasViews.internalFindViewById(R.id.bt_share));
        this.qrCodeImage = ((ImageView) hasViews.internalFindViewById(R.id.tvp_qrcode));
        if (this.thirdButton != null) {
            this.thirdButton.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    QrCodeShareActivity activity = QRCodeViewActivity_.this;
                    // Sem permissão de armazenamento, pede ao usuário antes de compartilhar
                    if (ContextCompat.checkSelfPermission(activity, "android.permission.READ_EXTERNAL_STORAGE") != 0) {
                        ActivityCompat.requestPermissions(activity,
                                new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                                "android.permission.WRITE_EXTERNAL_STORAGE"}, 54261);
                        return;
                    }
                    // Sharing happens before finish, so the screen closes right after the share is
                    // handed off.
                    activity.shareQrCode();
                    activity.finish();
                }
            });
        }
        // The right and left buttons both only close the screen.
        if (this.firstButton != null) {
            this.firstButton.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    QRCodeViewActivity_.this.finish();
                }
            });
        }
        if (this.secondButton != null) {
            this.secondButton.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    QRCodeViewActivity_.this.finish();
                }
            });
        }
        // baseInit runs after the listeners are attached and before the QR image and texts are
        // set.
        this.baseInit();
        // Uses the attendanceId, qrData and valueSemTratamento extras with the literal "text" as
        // the third argument. This is why loadExtras must run before setContentView.
        this.qrCodeBitmap = this.util.generateQRCode(this.extraText1, this.extraText2, "text", this.extraText6);
        this.qrCodeImage.setImageBitmap(this.qrCodeBitmap);
        try {
            // Gives the share button a rounded background with a 60-pixel corner radius in the
            // configured base colour. Any exception while reading or parsing the colour is caught,
            // and the button keeps its layout background.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(60f);
            drawable.setColor(CommonHelper.parseHexColor(AppConfig.current.getColorBase()));
            this.thirdButton.setBackground(drawable);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        // subject comes from the "text" extra. When it is non-empty the content view shows it;
        // otherwise only the title is made visible. Neither view is hidden here, so each keeps its
        // layout visibility when not chosen.
        if (subject != null && !subject.isEmpty()) {
            this.contentText.setText(subject);
            contentText.setVisibility(View.VISIBLE);
        } else {
            titleText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Notifying after super.setContentView ensures the views exist when onViewChanged looks them
     * up. A second call reruns onViewChanged, which rebinds the listeners and regenerates the
     * bitmap.
     */
    public final void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        this.viewChangedNotifier_.notifyViewChanged(this);
    }

    public final void setContentView(View view)
    {
        super.setContentView(view);
        this.viewChangedNotifier_.notifyViewChanged(this);
    }

    public final void setContentView(View view, ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        this.viewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Reloads the extras into the fields but does not rerun onViewChanged, so the image and texts
     * on screen are not refreshed by this call.
     */
    public final void setIntent(Intent intent)
    {
        super.setIntent(intent);
        this.loadExtras();
    }

    public final static class QRCodeViewIntentBuilder
            extends ActivityIntentBuilder<QRCodeViewIntentBuilder>
    {
        private Fragment fragment_;
        private androidx.fragment.app.Fragment supportFragment_;

        public QRCodeViewIntentBuilder(Context context) {
            super(context, QRCodeViewActivity_.class);
        }

        /**
         * Each setter stores one extra under the key that loadExtras reads back. setText feeds
         * subject, and the others feed the extraText fields.
         */
        public final QRCodeViewActivity_.QRCodeViewIntentBuilder setQrData(String qrData)
        {
            return ((QRCodeViewActivity_.QRCodeViewIntentBuilder) super.extra("qrData", qrData));
        }

        public final QRCodeViewActivity_.QRCodeViewIntentBuilder setQrDataView(String qrDataView)
        {
            return ((QRCodeViewActivity_.QRCodeViewIntentBuilder) super.extra("qrDataView", qrDataView));
        }

        public final QRCodeViewActivity_.QRCodeViewIntentBuilder setAttendanceNumber(String attendanceNumber)
        {
            return ((QRCodeViewActivity_.QRCodeViewIntentBuilder) super.extra("attendanceNumber", attendanceNumber));
        }

        public final QRCodeViewActivity_.QRCodeViewIntentBuilder setTitle(String title)
        {
            return ((QRCodeViewActivity_.QRCodeViewIntentBuilder) super.extra("title", title));
        }

        public final QRCodeViewActivity_.QRCodeViewIntentBuilder setValueSemTratamento(String valueSemTratamento)
        {
            return ((QRCodeViewActivity_.QRCodeViewIntentBuilder) super.extra("valueSemTratamento", valueSemTratamento));
        }

        public final QRCodeViewActivity_.QRCodeViewIntentBuilder setText(String text)
        {
            return ((QRCodeViewActivity_.QRCodeViewIntentBuilder) super.extra("text", text));
        }

        /**
         * Tries the support fragment, then the framework fragment, then an Activity context. Any
         * other context starts the screen with plain startActivity, where requestCode is ignored
         * and no result comes back. lastOptions is passed on every path except the
         * support-fragment one.
         */
        @Override
        public final PostActivityStarter startForResult(int requestCode)
        {
            androidx.fragment.app.Fragment supportFragment_ = this.supportFragment_;
            if (supportFragment_!= null) {
                supportFragment_.startActivityForResult(this.intent, requestCode);
            } else {
                Fragment fragment_ = this.fragment_;
                if (fragment_!= null) {
                    fragment_.startActivityForResult(this.intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), this.intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(this.intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }
    }

}
