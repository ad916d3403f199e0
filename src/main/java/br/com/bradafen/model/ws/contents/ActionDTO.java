/*
 * Describes one server-defined action (a name, title parameters, a path and permission and publish
 * levels) and runs it when the user taps its button or list item. Gson fills instances, with the
 * two level fields read through FailSafeIntTypeAdapter. getListener returns a click handler that
 * enforces a 1.5 s gap between runs and checks login, credential and terms-of-use rules. It then
 * copies the parameters into the static ParametersValue fields, parses any confirmation spec, and
 * calls executarAction, which maps the action name to a numeric code and starts the matching
 * screen or system intent. When a confirmation is required, executarAction shows a dialog instead,
 * and afterConfirmation later repeats the binding with the confirmation cleared so the dispatch
 * really runs. Many fields are static and shared by every instance (context, activity, click
 * times, the activity* snapshot), so the most recent click or bind overwrites them.
 */
package br.com.bradafen.model.ws.contents;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.forms.FormDinamicoActivity_;
import br.com.bradafen.forms.FormDinamicoRealm;
import br.com.bradafen.framework.utils.FailSafeIntTypeAdapter;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.framework.view.com.DecoderActivity;
import br.com.bradafen.gui.AdicionarMediaActivity_;
import br.com.bradafen.gui.AlarmeActivity_;
import br.com.bradafen.gui.AtendimentoActivity_;
import br.com.bradafen.gui.ChangeSituationctivity_;
import br.com.bradafen.gui.ConferenciaActivity_;
import br.com.bradafen.gui.ConfirmationFABActivity_;
import br.com.bradafen.gui.ConteudoActivity_;
import br.com.bradafen.gui.LaudoExamesActivity_;
import br.com.bradafen.gui.ListaOffLineFormsActivity_;
import br.com.bradafen.gui.LoadFormActivity_;
import br.com.bradafen.gui.LocaisLoginActivity_;
import br.com.bradafen.gui.LoginActivity_;
import br.com.bradafen.gui.MensagemActivity_;
import br.com.bradafen.gui.NewMenuPrincipalActivity_;
import br.com.bradafen.gui.PDFActivity_;
import br.com.bradafen.gui.PopupViewImageActivity_;
import br.com.bradafen.gui.QRCodeViewActivity_;
import br.com.bradafen.gui.VersionControlActivity;
import br.com.bradafen.gui.VueMotionActivity_;
import br.com.bradafen.gui.profile.GroupContentView;
import br.com.bradafen.gui.profile.PageFavoritesFragment;
import br.com.bradafen.gui.LocalSettingsActivity;
import br.com.bradafen.gui.LoginActivity;
import br.com.bradafen.gui.MessageActivity;
import br.com.bradafen.gui.MainMenuActivity;
import br.com.bradafen.gui.PdfViewActivity;
import br.com.bradafen.gui.PageContentActivity;
import br.com.bradafen.gui.FrameworkActivity;
import br.com.bradafen.gui.MessageDetailActivity;
import br.com.bradafen.gui.ForgotPasswordActivity;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.ExameDTO;
import br.com.bradafen.model.realmobjects.ActionRealm;
import br.com.bradafen.model.realmobjects.PathRealm;
import br.com.bradafen.model.ws.Item;
import br.com.bradafen.utils.CommonHelper;
import br.com.bradafen.widgets.TextViewPlus;
import br.com.bradafen.widgets.ActionPopup;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.annotations.JsonAdapter;

import io.realm.Realm;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.androidannotations.api.builder.PostActivityStarter;

/**
 * Serializable lets an instance travel as an Intent extra, as the QR-reader branch does with
 * "myAction". Every non-static, non-transient field, including the ParameterDTO array and
 * CompanyInfo, must then serialize as well.
 */
public class ActionDTO implements Serializable{

    private static final long serialVersionUID = 2859728881471380269L;

    /**
     * btDir, btEsq, valor and typeMessage are filled only by bindActionCofirmation, from the
     * btnYes, btnNo, message and type keys, and are handed to Utils.confimationMessage.
     */
    private String btDir;
    private String btEsq;
    private String valor;
    private String typeMessage;
    /**
     * Set through setScreenName. It is the screen name given to VueMotionActivity builders. Case
     * 41 replaces a null value with title before using it.
     */
    private String headerTitle;
    /**
     * Set true when the listener fires with a non-null Item. Case 8 then builds the exam from that
     * item, and case 7 applies the item's stored path. afterConfirmation leaves the value from the
     * original click in place.
     */
    public boolean itemConfirmation;
    /**
     * The activity* fields are a static snapshot of one action, taken by bindActionCofirmation
     * only when a confirmation spec is present. A later confirmed action replaces the whole set,
     * so they describe the most recent action awaiting confirmation.
     */
    public static String activityPath;
    public static String activityQuery;
    public static String activityDefaultSearch;
    public static String activityFormIdParameter;
    public static String activityActionConfirmation;
    public static String activityUrl;
    public static CompanyInfo activityCompanyInfo;
    /**
     * A static field that every getListener call overwrites. executarAction and initRealm
     * therefore use the context from the latest getListener call on any instance, which can differ
     * from the one this action's button was built with.
     */
    public static Context context;
    /**
     * Set true just before the company's auth action is fired for a CREDENCIADO action. This lets
     * that nested click skip the CREDENCIADO branch and run instead of starting the auth flow
     * again. It is reset to false whenever an action reaches execution.
     */
    public static boolean isCredencial;
    /**
     * isInBackground and isAuthAction are cleared on every click that passes the 1.5 s gate and
     * are then set from the Item's type and isInBackground flag, so they never carry over from an
     * earlier click.
     */
    public static boolean isInBackground;
    public static boolean isAuthAction;
    /**
     * Stored by getFloatingButtonGroup. The listener uses it to re-enable the report buttons after
     * any click, the collapse path uses it to toggle them, and cases 18 and 27 use it to finish
     * the screen after opening a form.
     */
    private static Activity activity;
    /**
     * Path of the first ActionRealm on the clicked item. Case 7 copies it into this action's path
     * when the click came from an item and is not an auth action.
     */
    static String mPath;
    public static String activityTitle;
    public static String activityHeaderTitle;
    public static String activityIcon;
    public static String activityName;
    public static ParameterDTO activityFirstParameter;
    /**
     * Time of the last click that reached execution. It is updated only there, so clicks that end
     * at the login, credential or terms screens do not start the 1.5 s blocking window.
     */
    public static long lastClick = 0;
    /**
     * Copy of the shared context, written by bindActionCofirmation next to the other activity*
     * snapshot fields.
     */
    public static Context contexto;
    /**
     * Passed as the "isFromNewMenuPrincipal" extra to ConteudoActivity in cases 4 and 7. It is
     * true when the click came from MainMenuActivity, or in case 7 when FrameworkActivity.active
     * forced the current screen to close.
     */
    boolean isFromNewMenuPrincipal = false;

    public static final int RELOAD = 534;

    /**
     * Set on every click that passes the 1.5 s gate, before the permission checks. Unlike
     * lastClick, it also moves when the click ends at a login or terms screen.
     */
    public static long lastActionClickTime;
    /**
     * Request codes passed to startForResult by the dispatch cases, so the results come back to
     * the starting activity's onActivityResult.
     */
    public static final int REQUEST_CODE_ATENDIMENTO = 576;
    public static final int REQUEST_CODE_ATENDIMENTO_ARQUIVAR = 357;
    public static final int REQUEST_CODE_ATENDIMENTO_CHANGE_SITUATION = 741;
    public static final int REQUEST_CODE_ATENDIMENTO_SERVICE = 741;
    public static final int REQUEST_CODE_PESQUISA = 465;
    public static final int REQUEST_CODE_QRCODE = 951;
    public static final int REQUEST_CODE_ATENDIMENTO_DELETE = 5769;
    public static final int REQUEST_CODE_ATENDIMENTO_OPEN = 735;

    private String name;
    /**
     * Title/value pairs from the server. bindParametersValue reads them into ParametersValue, and
     * several dispatch cases loop over them again for their own keys. The field is never copied
     * defensively, so callers share the array.
     */
    private ParameterDTO[] parameters;
    public String icon;
    /**
     * May be null after deserialization. getPath replaces null with an empty string on first read,
     * so every builder that concatenates getPath() gets "" rather than "null".
     */
    private String path;
    private String title;
    private String value;
    private int order;

    /**
     * Compared with PermissionLevelEnum codes in the click listener. Gson parses it through
     * FailSafeIntTypeAdapter rather than its default int handling.
     */
    @JsonAdapter(FailSafeIntTypeAdapter.class)
    private int permissionLevel;
    @JsonAdapter(FailSafeIntTypeAdapter.class)
    private int publishLevel;
    /**
     * Key for cached offline content. Cases 2 and 14 check it against PathRealm to open the
     * offline screen. Case 26 treats the value "OPEN_LIST_OFFLINE_FORM" as a request to open the
     * offline form list.
     */
    private String offlineId;
    /**
     * Instance field forwarded only by case 6 as withParameterValue. bindParametersValue writes
     * the static ParametersValue fields and does not touch this field.
     */
    public ParametersValue parametersValue;
    /**
     * Refreshed from MainMenuActivity.companyInfo on each accepted click and in afterConfirmation.
     * Most dispatch cases pass it to the next screen, and several read its offline flag or base
     * color directly.
     */
    private CompanyInfo companyInfo;

    public static String authQueryString;

    public String searchType;
    public String searchMinQtd;
    public String searchParameterName;

    /**
     * Copies the identity fields only. headerTitle, companyInfo, value, parametersValue and the
     * search fields start at their defaults. The parameters array is shared by reference, so a
     * change to one of its ParameterDTO elements is seen by both copies.
     */
    public ActionDTO(ActionDTO actionDTO) {
        this.name = actionDTO.name;
        this.parameters = actionDTO.parameters;
        this.path = actionDTO.path;
        this.title = actionDTO.title;
        this.order = actionDTO.order;
        this.icon = actionDTO.icon;
        this.permissionLevel = actionDTO.permissionLevel;
        this.publishLevel = actionDTO.publishLevel;
        this.offlineId = actionDTO.getOfflineId();
    }

    /**
     * offlineId and headerTitle stay null, so an action built this way never takes the offline
     * branches of cases 2, 14 and 26.
     */
    public ActionDTO(String name, ParameterDTO[] parameters, String path, String title, int order, String icon, int permissionLevel, int publishLevel) {
        super();
        this.name = name;
        this.parameters = parameters;
        this.path = path;
        this.title = title;
        this.order = order;
        this.icon = icon;
        this.permissionLevel = permissionLevel;
        this.publishLevel = publishLevel;
    }

    // パラメーターを繰り返し処理し、ParametersValueのstatic変数にセットします。
    private void bindParametersValue() {
        // Called before any assignment, so whatever clear() resets cannot leak from the previously
        // bound action. Fields it does not reset keep older values unless a parameter below
        // overwrites them.
        ParametersValue.clear();
        if (parameters != null) {
            for (ParameterDTO paramDto : parameters) {
                // Titles are matched without regard to case, and a later parameter with the same
                // title overwrites an earlier one. Boolean.parseBoolean yields true only for
                // "true" in any case, so null or any other text gives false.
                if (paramDto.getTitle() != null && paramDto.getTitle().equalsIgnoreCase("text")) {
                    ParametersValue.text = paramDto.getValue();
                } else if(paramDto.getTitle() != null && paramDto.getTitle().equalsIgnoreCase("querystring")) {
                    ParametersValue.queryString = paramDto.getValue();
                }else if(paramDto.getTitle() != null && paramDto.getTitle().equalsIgnoreCase("userDefaultSearch")) {
                    ParametersValue.userDefaultSearch = paramDto.getValue();
                } else if(paramDto.getTitle() != null && paramDto.getTitle().equalsIgnoreCase("initialSearchForm")) {
                    ParametersValue.initialSearchForm = paramDto.getValue();
                } else if(paramDto.getTitle() != null && paramDto.getTitle().equalsIgnoreCase("actionConfirmation")) {
                    ParametersValue.actionConfirmation = paramDto.getValue();
                } else if(paramDto.getTitle() != null && paramDto.getTitle().equalsIgnoreCase("screenRotation")) {
                    ParametersValue.isScreenRotation = Boolean.parseBoolean(paramDto.getValue());
                } else if(paramDto.getTitle() != null && paramDto.getTitle().equalsIgnoreCase("screenSwipeRefresh")) {
                    ParametersValue.screenSwipeRefresh = Boolean.parseBoolean(paramDto.getValue());
                } else if(paramDto.getTitle() != null && paramDto.getTitle().equalsIgnoreCase("checkin")) {
                    ParametersValue.checkin = paramDto.getValue();
                } else if(paramDto.getTitle() != null && paramDto.getTitle().equalsIgnoreCase("url")) {
                    ParametersValue.url = paramDto.getValue();
                } else if(paramDto.getTitle() != null && paramDto.getTitle().equalsIgnoreCase("formParameters")) {
                    ParametersValue.formParameters = paramDto.getValue();
                } else if(paramDto.getTitle() != null && paramDto.getTitle().equalsIgnoreCase("userAgent")){
                    ParametersValue.userAgent = paramDto.getValue();
                }else if(paramDto.getTitle() != null && paramDto.getTitle().equalsIgnoreCase("syncScreenTitle")){
                    ParametersValue.syncScreenTitle = paramDto.getValue();
                }else if(paramDto.getTitle() != null && paramDto.getTitle().equalsIgnoreCase("conferenceSessionId")){
                    ParametersValue.conferenceSessionId = paramDto.getValue();
                }else if(paramDto.getTitle() != null && paramDto.getTitle().equalsIgnoreCase("conferenceToken")){
                    ParametersValue.conferenceToken = paramDto.getValue();
                } else if(paramDto.getTitle() != null && paramDto.getTitle().equalsIgnoreCase("openInsideApp")) {
                    ParametersValue.openInsideApp = Boolean.parseBoolean(paramDto.getValue());
                }else if(paramDto.getTitle() == null || paramDto.getTitle().isEmpty()) {
                    if(name.equalsIgnoreCase("link")){
                        ParametersValue.url = paramDto.getValue();
                    }
                    if(paramDto.getFormAnswers() != null && paramDto.getFormAnswers().size() > 0) {
                        ParametersValue.FormAnswers = paramDto.getFormAnswers();
                    } else if (paramDto.getValue() != null && !paramDto.getValue().isEmpty()) {
                        ParametersValue.queryString = paramDto.getValue();
                    }
                }
            }
        }
    }

    /**
     * Sends the "close_popupmenu" broadcast through the given Activity. A non-Activity context
     * makes the cast throw, and the catch only prints the trace, so no broadcast is sent.
     */
    public void closePopupMenu(Context context) {
        try {
            if (context !=null) {
                Activity activity = (Activity) context;
                if(activity != null) {
                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction("close_popupmenu");
                    activity.sendBroadcast(broadcastIntent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the given starter unchanged.
     */
    public static final PostActivityStarter confirmAction(PostActivityStarter starter) {
        return starter;
    }

    // 確認ダイアログでOKされた後にアクションを実行します。
    public void afterConfirmation() {
        // Binding again is needed because ParametersValue is static and another action may have
        // overwritten it while the dialog was open. The spec is then parsed once more before being
        // cleared, so executarAction takes the dispatch branch instead of showing the dialog
        // again.
        bindParametersValue();
        bindActionCofirmation();
        ParametersValue.actionConfirmation = null;
        try {
            companyInfo = MainMenuActivity.companyInfo;
        } catch (Exception e) {
        }

        // The item is passed as null. itemConfirmation still holds the value set by the original
        // click, so cases 7 and 8 follow the same branch they would have taken then.
        executarAction(null);
    }

    @SuppressLint("ClickableViewAccessibility")
    public static void getFloatingButtonGroup(final Context context, final LinearLayout llContainer, final ActionDTO[] actions, final FrameLayout bgActions, final String cor, final boolean canMove, Activity activity,String iconColor) {


        // Kept in the static field so the touch listeners and every action's click listener can
        // reach the same screen's report buttons later.
        ActionDTO.activity = activity;

        // Loaded once per call and shared by all the listeners created below, including the ones
        // on every sub button.
        final Animation fab_open = AnimationUtils.loadAnimation(context, R.anim.fab_open);
        final Animation fab_close = AnimationUtils.loadAnimation(context, R.anim.fab_close);
        final Animation rotate_forward = AnimationUtils.loadAnimation(context, R.anim.fab_forward);
        final Animation rotate_backward = AnimationUtils.loadAnimation(context, R.anim.fab_backward);
        final Animation fab_slide_right = AnimationUtils.loadAnimation(context, R.anim.slide_in_right);

        // Clearing first means a second call rebuilds the group instead of stacking more buttons
        // under the old ones.
        llContainer.removeAllViews();
        if(actions.length == 1) {
            try {

                llContainer.addView(actions[0].getActionFloatingButton(context));
                TextViewPlus txtSubText = llContainer.getChildAt(0).findViewById(R.id.label);
                txtSubText.setTextSize(context.getResources().getDimension(R.dimen.floating_icon_size));
                if (iconColor!=null) {
                    txtSubText.setTextColor(Utils.parseColor(iconColor));
                }
                // Hides the title card so only the round button is visible, whatever title the
                // action has.
                llContainer.getChildAt(0).findViewById(R.id.card_view).setVisibility(View.GONE);

                // The drag-and-tap listener is attached only when a color is given. With cor
                // empty, the button keeps the plain click listener from getActionFloatingButton
                // and cannot be dragged.
                if (!cor.equals("")) {
                    int color = Utils.parseColor(cor);
                    FloatingActionButton fab = llContainer.getChildAt(0).findViewById(R.id.fab_footer);
                    fab.setBackgroundTintList(ColorStateList.valueOf(color));

                    fab.setOnTouchListener(new View.OnTouchListener() {
                        private int lastAction;
                        private float dX, dY;
                        private long lastClickTime = 0;

                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            int action = motionEvent.getActionMasked();
                            switch (action) {
                                case MotionEvent.ACTION_DOWN:
                                    // Stores the offset between the container's position and the
                                    // raw touch point, so a drag keeps the container under the
                                    // finger. Example: container x 100 and touch x 130 give dX
                                    // -30, and moving the finger to 200 puts the container at 170.
                                    dX = llContainer.getX() - motionEvent.getRawX();
                                    dY = llContainer.getY() - motionEvent.getRawY();
                                    this.lastAction = MotionEvent.ACTION_DOWN;
                                    lastClickTime = Calendar.getInstance().getTimeInMillis();
                                    break;
                                case MotionEvent.ACTION_UP:

                                    // A release within 350 ms of the press counts as a tap.
                                    // Because this listener consumes ACTION_DOWN, the view's own
                                    // click handling never sees the press, so the action's
                                    // listener is called directly. Longer presses return false and
                                    // run nothing.
                                    if(Calendar.getInstance().getTimeInMillis() - lastClickTime < 350) {
                                        try {
                                            if (actions != null && actions.length > 0) {
                                                actions[0].getListener(context,null).onClick(null);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    }

                                    return false;
                                case MotionEvent.ACTION_MOVE:
                                    // When canMove is false the move is still consumed, so the
                                    // button stays where it is.
                                    if (canMove) {
                                        this.lastAction = MotionEvent.ACTION_DOWN;
                                        llContainer.setY(motionEvent.getRawY() + dY);
                                        llContainer.setX(motionEvent.getRawX() + dX);
                                        this.lastAction = MotionEvent.ACTION_MOVE;
                                    }
                                    break;
                                default:
                                    return false;
                            }
                            return true;
                        }
                    });
                }



            } catch (Exception e) {
                e.printStackTrace();
            }


            return;
        } else {
            try {
                // An empty array leaves the container empty with no toggle.
                if (actions.length == 0) {
                    return;
                }
                // A synthetic "plus" action with one empty parameter serves only as the toggle. It
                // copies the first action's permission and publish levels.
                ParameterDTO[] parameters = new ParameterDTO[1];
                parameters[0] = new ParameterDTO("", "");
                ActionDTO actionGroup = new ActionDTO("plus", parameters, "", "", 0, "", actions[0].getPermissionLevel(), actions[0].getPublishLevel());

                llContainer.addView(actionGroup.getActionFloatingButton(context));
                FloatingActionButton fab = llContainer.getChildAt(0).findViewById(R.id.fab_footer);
                fab.setVisibility(View.VISIBLE);
                TextViewPlus label = llContainer.getChildAt(0).findViewById(R.id.label);
                label.setTextSize(context.getResources().getDimension(R.dimen.floating_icon_size));
                llContainer.getChildAt(0).findViewById(R.id.card_view).setVisibility(View.GONE);
                if (!cor.equals("")) {
                    int color = Utils.parseColor(cor);
                    fab.setBackgroundTintList(ColorStateList.valueOf(color));
                }

                label.setText(context.getString(R.string.icon_plus));
                if (iconColor!=null) {
                    label.setTextColor(Utils.parseColor(iconColor));
                }

                fab.setOnTouchListener(new View.OnTouchListener() {
                    private int lastAction;
                    private float dX, dY;
                    private long lastClickTime = 0;

                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        int action = motionEvent.getActionMasked();
                        switch (action) {
                            case MotionEvent.ACTION_DOWN:
                                dX = llContainer.getX() - motionEvent.getRawX();
                                dY = llContainer.getY() - motionEvent.getRawY();
                                this.lastAction = MotionEvent.ACTION_DOWN;
                                lastClickTime = Calendar.getInstance().getTimeInMillis();
                                break;
                            case MotionEvent.ACTION_UP:

                                if(Calendar.getInstance().getTimeInMillis() - lastClickTime < 350) {
                                    try {
                                        // More than one child means the group is open: the sub
                                        // buttons followed by the toggle last. Closing rotates the
                                        // toggle back and removes every child in front of it. It
                                        // also hides the dim background, re-enables the three
                                        // report buttons and disables the report view pager.
                                        if (llContainer.getChildCount() > 1) {
                                            llContainer.getChildAt(llContainer.getChildCount() - 1).findViewById(R.id.rl).startAnimation(rotate_backward);
                                            while (llContainer.getChildCount() > 1) {
                                                llContainer.getChildAt(0).findViewById(R.id.rl).startAnimation(fab_close);
                                                llContainer.getChildAt(0).findViewById(R.id.card_view).startAnimation(fab_slide_right);
                                                llContainer.removeViewAt(0);
                                            }
                                            bgActions.setVisibility(View.GONE);
                                            if (ActionDTO.activity.findViewById(R.id.btp_laudo) != null) {
                                                ActionDTO.activity.findViewById(R.id.btp_laudo).setEnabled(true);
                                            }
                                            if (ActionDTO.activity.findViewById(R.id.btp_graficos) != null) {
                                                ActionDTO.activity.findViewById(R.id.btp_graficos).setEnabled(true);
                                            }
                                            if (ActionDTO.activity.findViewById(R.id.btp_evolutivo) != null) {
                                                ActionDTO.activity.findViewById(R.id.btp_evolutivo).setEnabled(true);
                                            }

                                            if(ActionDTO.activity.findViewById(R.id.view_pager_laudo) != null) {
                                                ActionDTO.activity.findViewById(R.id.view_pager_laudo).setClickable(false);
                                            }

                                            if(ActionDTO.activity.findViewById(R.id.view_pager_laudo) != null) {
                                                ActionDTO.activity.findViewById(R.id.view_pager_laudo).setEnabled(false);
                                            }


                                        } else {
                                            // Opening the group. Each sub button is inserted at
                                            // index 0, so for actions [A, B, C] the children end
                                            // up as [C, B, A, toggle], with the toggle staying
                                            // last.
                                            if (bgActions != null) {
                                                bgActions.setVisibility(View.VISIBLE);
                                            }

                                            llContainer.getChildAt(0).findViewById(R.id.rl).startAnimation(rotate_forward);
                                            llContainer.setEnabled(false);
                                            for (final ActionDTO btaction : actions) {
                                                final View subFab = btaction.getActionFloatingButton(context);
                                                if (!cor.equals("")) {
                                                    int color = Utils.parseColor(cor);
                                                    FloatingActionButton fab = subFab.findViewById(R.id.fab_footer);
                                                    fab.setBackgroundTintList(ColorStateList.valueOf(color));

                                                }
                                                TextViewPlus label = subFab.findViewById(R.id.label);
                                                label.setTextSize(20f);
                                                if (iconColor != null) {
                                                    TextViewPlus label1 = subFab.findViewById(R.id.label);
                                                    label1.setTextColor(Utils.parseColor(iconColor));
                                                }
                                                llContainer.addView(subFab, 0);
                                                // Handler() with no arguments binds to the looper of
                                                // the thread running this touch callback, so the
                                                // delayed collapse runs on that same thread.
                                                final Handler handler = new Handler();
                                                final Runnable runner = new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            llContainer.getChildAt(llContainer.getChildCount() - 1).findViewById(R.id.rl).startAnimation(rotate_backward);
                                                            while (llContainer.getChildCount() > 1) {
                                                                llContainer.getChildAt(0).findViewById(R.id.rl).startAnimation(fab_close);
                                                                llContainer.getChildAt(0).findViewById(R.id.card_view).startAnimation(fab_slide_right);
                                                                llContainer.removeViewAt(0);
                                                            }
                                                            bgActions.setVisibility(View.GONE);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                };

                                                // Posts the collapse 200 ms later and returns false,
                                                // so the sub button's own click listener still fires
                                                // and the action runs before the group closes. Each
                                                // touch event the sub button receives (down, move,
                                                // up) posts the runnable again, and the while loop
                                                // stops at one child.
                                                subFab.findViewById(R.id.fab_footer).setOnTouchListener(new View.OnTouchListener() {
                                                    @Override
                                                    public boolean onTouch(View v, MotionEvent event) {
                                                        handler.postDelayed(runner, 200);
                                                        return false;
                                                    }
                                                });

                                            }

                                            // The first actions.length children are exactly the
                                            // new sub buttons, because the toggle was pushed to
                                            // the end by the inserts at index 0.
                                            for (int i = 0; i < actions.length; i++) {
                                                llContainer.getChildAt(i).findViewById(R.id.card_view).startAnimation(fab_slide_right);
                                                llContainer.getChildAt(i).findViewById(R.id.rl).startAnimation(fab_open);
                                            }

                                            // The report buttons stay disabled while the group is
                                            // open. They are re-enabled by the collapse above and
                                            // by any action's click listener.
                                            if (ActionDTO.activity.findViewById(R.id.btp_laudo) != null) {
                                                ActionDTO.activity.findViewById(R.id.btp_laudo).setEnabled(false);
                                            }
                                            if (ActionDTO.activity.findViewById(R.id.btp_graficos) != null) {
                                                ActionDTO.activity.findViewById(R.id.btp_graficos).setEnabled(false);
                                            }
                                            if (ActionDTO.activity.findViewById(R.id.btp_evolutivo) != null) {
                                                ActionDTO.activity.findViewById(R.id.btp_evolutivo).setEnabled(false);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                }

                                return false;
                            case MotionEvent.ACTION_MOVE:
                                if (canMove) {
                                    this.lastAction = MotionEvent.ACTION_DOWN;
                                    llContainer.setY(motionEvent.getRawY() + dY);
                                    llContainer.setX(motionEvent.getRawX() + dX);
                                    this.lastAction = MotionEvent.ACTION_MOVE;
                                }
                                break;
                            default:
                                return false;
                        }
                        return true;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Inflates action_open_view without a parent. The round button and the title card each get
     * their own listener from getListener, and each of those calls also resets the shared static
     * context. It returns null if inflation fails, and the caller then gets a null view.
     */
    public View getActionFloatingButton(Context context) {
        View actionView = null;
        try {
            actionView = LayoutInflater.from(context).inflate(R.layout.action_open_view, null);

            final TextViewPlus txtSubText = actionView.findViewById(R.id.label);
            final CardView rootLayoutText = actionView.findViewById(R.id.card_view);

            actionView.findViewById(R.id.fab_footer).setOnClickListener(getListener(context,null));
            rootLayoutText.setOnClickListener(getListener(context,null));
            txtSubText.setText(getIcon(context, true));
            if (getTitle() != null && !getTitle().isEmpty()) {
                ((TextViewPlus) actionView.findViewById(R.id.title)).setText(getTitle());
            } else {
                // With no title, the card is hidden and only the icon button is shown.
                actionView.findViewById(R.id.card_view).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return actionView;
    }

    /**
     * Never returns null. Without parameters it builds a new ("", "") placeholder on every call,
     * so changes made to the returned object last only when it is parameters[0].
     */
    public ParameterDTO getFirstParameter() {

        if (parameters != null && parameters.length > 0) {
            return parameters[0];
        } else {
            return new ParameterDTO("", "");
        }
    }

    // アイコンコード（4桁の16進数）があればその文字を、なければアクション名に応じたアイコンを返します。
    public String getIcon(Context context, boolean saveAction) {
        try {

            if (icon != null && !icon.isEmpty() && icon.length() == 4) {
                // A four-character icon is read as a hexadecimal code point and turned into one
                // character. For example, "0041" gives 0x41 = 65, which is "A". A non-hex code
                // throws NumberFormatException, which the catch turns into an empty string.
                return String.valueOf((char) Integer.decode("0x" + icon.trim()).intValue());
            } else {

                // Lower-cased so the match does not depend on case. A null name throws inside the
                // try, and the method returns "".
                switch (getName().toLowerCase()) {
                    case "open":
                    case "open-exame":
                        return context.getString(R.string.icon_document);

                    case "open-view":
                    case "view-image":
                        return context.getString(R.string.icon_visible_on_full);

                    case "open-search":
                        return context.getString(R.string.icon_search);

                    case "maps":
                        return context.getString(R.string.icon_map_pin_empty);

                    case "open-download-share":
                    case "share":
                        return context.getString(R.string.icon_share);

                    case "open-download":
                    case "download-image":
                        return context.getString(R.string.icon_download);

                    case "link":
                        return context.getString(R.string.icon_link);

                    case "email":
                        return context.getString(R.string.icon_mail);

                    case "call":
                        return context.getString(R.string.icon_phone_empty);

                    case "back":
                        return context.getString(R.string.icon_chevron_thin_left);

                    case "open-att-attendance-edit":
                    case "open-frm-submissionform-edit":
                        return context.getString(R.string.icon_edit);
                    case "open-att-attendance-del":
                    case "delete-image":
                    case "open-frm-submissionform-del":
                        return context.getString(R.string.icon_lixeira);
                    case "open-att-attendance-change_status":
                    case "open-frm-submissionform-change_status":
                    case "open-att-attendance-change_situation":
                        return context.getString(R.string.icon_edit2);
                    case "qrcode":
                    case "open-qrcode":
                        return context.getString(R.string.icon_scan);
                    case "print":
                        return context.getString(R.string.icon_print);
                    case "uber":
                        return context.getString(R.string.icon_uber);
                    case "home":
                        return context.getString(R.string.icon_home);
                    case "open-video-call":
                        return context.getString(R.string.icon_camera_video_empty);
                }

                // Names with no icon of their own fall back to a plus when saveAction is true.
                // Otherwise they get a right chevron, or nothing inside MessageActivity.
                if (saveAction) {
                    return context.getString(R.string.icon_plus);
                } else {
                    if (!(context instanceof MessageActivity)) {
                        return context.getString(R.string.icon_chevron_thin_right);
                    } else {
                        return "";
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public View.OnClickListener getListener(final Context context, final Item item) {
        // context is static, so this assignment affects every ActionDTO: the last listener created
        // decides which context executarAction uses.
        this.context = context;
        return new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View view) {
                // "back" only closes the screen. It skips the click gate, the permission checks
                // and the popup and button clean-up below.
                if(name != null && name.equalsIgnoreCase("back")) {
                    ((Activity)context).finish();
                    return;
                }

                // Recorded on every click, even one dropped by the 1.5 s gate, so a dropped click
                // still changes how a later afterConfirmation behaves.
                itemConfirmation = item != null;

                // 1.5秒以内の連続クリックは無視します。
                if(Calendar.getInstance().getTimeInMillis()  - lastClick > 1500) {
                    // Measured against lastClick, which is updated only when an action reaches
                    // execution.
                    lastActionClickTime = Calendar.getInstance().getTimeInMillis();

                    // Reset on every accepted click so the flags from an earlier auth or
                    // background item cannot carry over. pendingSync is raised again only for
                    // authAction items.
                    isAuthAction = false;
                    isInBackground = false;
                    FrameworkApp.pendingSync = false;
                    if(item != null && item.getType() != null) {
                        if(item.getType().equalsIgnoreCase("authAction")) {
                            isAuthAction = true;
                            FrameworkApp.pendingSync = true;
                        }

                        if(item.isInBackground()) {
                            isInBackground = true;
                        }
                    }
                    if(item != null && item.getActions() != null) {
                        // Only the first stored action's path is used, and only case 7 reads it.
                        mPath = ((ActionRealm) item.getActions().get(0)).getPath();
                    }

                    try {
                        companyInfo = MainMenuActivity.companyInfo;
                    } catch (Exception ignored) {
                    }

                    boolean isLogado = FrameworkApp.getInstance().appPrefs.isLogado();
                    if(!isAuthAction && !(context instanceof MessageActivity)) {
                        // This action is remembered as the pending one unless it is an auth action
                        // or the click came from MessageActivity. The branches below keep or clear
                        // it depending on the item's embarcarLastAction flag.
                        FrameworkApp.pendingAction = ActionDTO.this;
                    }

                    // The click passes its raw permission level to FrameworkApp.counter before any
                    // check decides what happens.
                    FrameworkApp.counter = permissionLevel;

                    // 権限が「Logado」で未ログインの場合、ログイン画面を表示します。
                    if(permissionLevel == PermissionLevelEnum.LOGADO.getCodigo() && !isLogado) {
                        Intent intent = new Intent(context, LoginActivity_.class);
                        intent.putExtra("companyInfo",companyInfo);
                        context.startActivity(intent);

                    // 権限が「Credenciado」でトークンがない場合、認証処理を行います。
                    } else if(permissionLevel == PermissionLevelEnum.CREDENCIADO.getCodigo() && !FrameworkApp.getInstance().hasAccessToken() && !isCredencial) {
                        if(!isLogado) {
                            Intent intent = new Intent(context, LoginActivity_.class);
                            intent.putExtra("companyInfo",companyInfo);
                            intent.putExtra("callLoginIntegraton",true);
                            intent.putExtra("goToMenu",true);
                            context.startActivity(intent);
                        } else if(MainMenuActivity.companyInfo != null && MainMenuActivity.companyInfo.getAuthType() != null && MainMenuActivity.companyInfo.getAuthType().equalsIgnoreCase("action")) {
                            // pendingAction is cleared when an item is present and not flagged
                            // embarcarLastAction. Otherwise it is kept as this action.
                            if(item != null && (item == null || !item.isEmbarcarLastAction())) {
                                FrameworkApp.pendingAction = null;
                            } else {
                                FrameworkApp.pendingAction = ActionDTO.this;
                            }

                            if(MainMenuActivity.companyInfo.getAuthAction() != null) {
                                isCredencial = true;
                                // A synthetic Item of type "authAction" makes the nested click set
                                // isAuthAction and pendingSync. isCredencial being true lets that
                                // nested click pass the CREDENCIADO check and run.
                                Item itemAux = new Item();
                                itemAux.setType("authAction");
                                itemAux.setInBackground(false);
                                try {
                                    // Blocks the calling thread for 800 ms before firing the auth
                                    // action. When the click came from a touch, that is the UI
                                    // thread.
                                    Thread.sleep(800);
                                    MainMenuActivity.companyInfo.getAuthAction().getListener(context,itemAux).onClick(null);
                                } catch (InterruptedException e) {
                                }
                            } else {
                                Utils.errorMessage(context,"",context.getString(R.string.msg_erro),context.getString(R.string.msg_erro_noaction),context.getString(R.string.bt_ok),"",false,null);
                            }
                        } else {
                            // A credential is still needed but no auth action is configured, so
                            // the location/login selection screen opens instead.
                            Intent intent = new Intent(context, LocaisLoginActivity_.class);
                            intent.putExtra("companyInfo",companyInfo);
                            context.startActivity(intent);
                        }
                    } else {
                        // 利用規約が未承認の場合、規約ダイアログを表示します。
                        if(companyInfo != null && companyInfo.getTermsOfUse() != null && !companyInfo.isAcceptTermsOfUse()
                                && !(context instanceof ForgotPasswordActivity)) {
                            // With a non-Activity context the dialog cannot be shown, and the
                            // click does nothing further.
                            if(context instanceof Activity) {
                                FrameworkApp.getInstance().showTermsDialog((Activity) context);
                            }
                        } else {
                            // A click from an item not flagged embarcarLastAction drops any
                            // pending action before running.
                            if(item != null && !item.isEmbarcarLastAction()) {
                                FrameworkApp.pendingAction = null;
                            }

                            isCredencial = false;

                            lastClick = Calendar.getInstance().getTimeInMillis();

                            // Order matters: bindParametersValue fills ParametersValue,
                            // bindActionCofirmation reads actionConfirmation from it, and
                            // executarAction reads both.
                            bindParametersValue();

                            bindActionCofirmation();

                            executarAction(item);
                        }
                    }
                }

                // Popups are dismissed on every click, including ones dropped by the 1.5 s gate or
                // redirected to login. Only "back" skips this step.
                ActionPopup.dismissAll();
                try {
                    if(GroupContentView.popupWindow != null) {
                        GroupContentView.popupWindow.dismiss();
                    }
                    if(PageFavoritesFragment.popupWindow != null) {
                        PageFavoritesFragment.popupWindow.dismiss();
                    }
                } catch (Exception e) {
                }

                // Re-enables the report buttons that the open floating group disabled. The static
                // activity is used, so this acts on the screen last passed to
                // getFloatingButtonGroup.
                if(activity != null) {
                    if (activity.findViewById(R.id.btp_laudo) != null) {
                        activity.findViewById(R.id.btp_laudo).setEnabled(true);
                    }
                    if (activity.findViewById(R.id.btp_graficos) != null) {
                        activity.findViewById(R.id.btp_graficos).setEnabled(true);
                    }
                    if (activity.findViewById(R.id.btp_evolutivo) != null) {
                        activity.findViewById(R.id.btp_evolutivo).setEnabled(true);
                    }
                }

            }
        };
    }

    // アクション名に応じた処理を実行します。
    private void executarAction(Item item) {

        final FrameworkApp frameworkApp = FrameworkApp.getInstance();
        // A pending confirmation spec shows a dialog instead of running the action.
        // afterConfirmation re-enters this method with the spec cleared.
        if(ParametersValue.actionConfirmation != null) {
            // A video call that is already marked received stops here without a dialog. The flag
            // is raised before the dialog is shown, so a second request while it is open is
            // ignored too.
            if(name.equalsIgnoreCase("open-video-call")) {
                if(MainMenuActivity.callReceived) {
                    return;
                }
                MainMenuActivity.callReceived = true;
            }
            Utils.confimationMessage(context,"confirm_action","", valor, btDir, activityCompanyInfo, btEsq,true,false,ActionDTO.this,typeMessage,icon);
        } else if(name != null) {
            // The raw name is reported before it is mapped. Names that match no case still get
            // tracked and then reach the default error screen.
            frameworkApp.trackAction(name);

            int action = -1;
            // Maps the name, ignoring case, to a numeric code for the second switch. For example,
            // "Open-View" becomes "open-view" and then 3. Unknown names keep -1.
            switch (name.toLowerCase()) {
                case "open":
                    action = 2;
                    break;
                case "open-view":
                    action = 3;
                    break;
                case "copy-to-clip":
                case "copy-toclip":
                    action = 0;
                    break;
                case "share":
                    action = 5;
                    break;
                case "open-search":
                    action = 7;
                    break;
                case "open-exame":
                    action = 8;
                    break;
                case "maps":
                    action = 9;
                    break;
                case "call":
                    action = 10;
                    break;
                case "link":
                    action = 11;
                    break;
                case "email":
                    action = 12;
                    break;
                case "open-att-categories":
                    action = 13;
                    break;
                case "open-att-services":
                    action = 14;
                    break;
                case "open-att-attendances":
                    action = 15;
                    break;
                case "open-att-attendance-view":
                    action = 16;
                    break;
                case "open-att-attendance-add":
                    action = 17;
                    break;
                case "open-att-attendance-edit":
                    action = 18;
                    break;
                case "open-att-attendance-del":
                    action = 19;
                    break;
                case "open-att-attendance-change_status":
                    action = 20;
                    break;
                case "open-att-attendance-change_situation":
                    action = 21;
                    break;
                case "open-frm-categories":
                    action = 22;
                    break;
                case "open-frm-forms":
                    action = 23;
                    break;
                case "open-frm-submissionform":
                    action = 24;
                    break;
                case "open-frm-submissionform-view":
                    action = 25;
                    break;
                case "open-frm-submissionform-add":
                    action = 26;
                    break;
                case "open-frm-submissionform-edit":
                    action = 27;
                    break;
                case "open-frm-submissionform-del":
                    action = 28;
                    break;
                case "open-frm-submissionform-change_status":
                    action = 29;
                    break;
                case "print":
                    action = 30;
                    break;
                case "qrcode":
                    action = 31;
                    break;
                case "home":
                    action = 32;
                    break;
                case "open-goto":
                    action = 33;
                    break;
                case "pdf":
                    action = 34;
                    break;
                case "uber":
                    action = 35;
                    break;
                case "open-qrcode":
                    action = 36;
                    break;
                case "view-image":
                    action = 37;
                    break;
                case "add-image":
                    action = 38;
                    break;
                case "edit-image":
                    action = 39;
                    break;
                case "delete-image":
                    action = 40;
                    break;
                case "open-pdf":
                    action = 41;
                    break;
                case "forcesync":
                    action = 42;
                    break;
                case "open-video-call":
                    action = 43;
                    break;
                case "open-offline-form-answer":
                    action = 44;
                    break;
                case "alarme":
                    action = 45;
                    break;
                case "open-download-share":
                    action = 6;
                    break;
                case "open-download":
                    action = 4;
                    break;
                default:
                    break;
            }

            // aux and val are declared outside the switch and are used only by cases 18 and 3, 4
            // and 41.
            ActionDTO aux = null;
            String val = null;
            switch (action) {
                case 43: {
                    Intent videoCallIntent = new Intent(context, ConferenciaActivity_.class);
                    // NEW_TASK allows the start from a context that is not an Activity. The call
                    // flag is raised again after starting, for the guard in the confirmation
                    // branch.
                    videoCallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    videoCallIntent.putExtra("sessionID", ParametersValue.conferenceSessionId);
                    videoCallIntent.putExtra("token", ParametersValue.conferenceToken);
                    context.startActivity(videoCallIntent);
                    MainMenuActivity.callReceived = true;
                    break;
                }
                case 42: {
                    // Opens the main menu with the "forceSync" extra.
                    Intent i = new Intent(context, NewMenuPrincipalActivity_.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("forceSync", true);
                    context.startActivity(i);
                    break;
                }
                case 41:
                    try {
                        // Builds an "integration/<path>|?|<query>" parameter. For example, path
                        // "exams" and query "?id=5" give "integration/exams|?|?id=5". Without a
                        // path, the first parameter's value becomes the exam name.
                        if(headerTitle == null && title != null) {
                            headerTitle = title;
                        }
                        VueMotionActivity_.Builder builder = null;
                        if (getPath() != null && !getPath().equals("")) {
                            builder = VueMotionActivity_.intent(context).withNomeExame(headerTitle).withTitle(headerTitle).withParameter("integration/" + getPath() + "|?|" + (ParametersValue.queryString != null ? ParametersValue.queryString : "")).withCompanyInfo(companyInfo).withAction(name).withUrlPdf(ParametersValue.url).withScreenRotation(ParametersValue.isScreenRotation);
                        } else {
                            val = (parameters != null && parameters.length > 0) ? parameters[0].getValue() : val;
                            builder = VueMotionActivity_.intent(context).withNomeExame(val).withAction(name).withUrlPdf(ParametersValue.url).withCategory(title).withTitle(headerTitle).withCompanyInfo(companyInfo).withScreenRotation(ParametersValue.isScreenRotation);
                        }
                        builder.start();
                    } catch(Exception e2) {
                        e2.printStackTrace();
                    }
                    break;
                case 40:
                    if (getFirstParameter() == null) {
                        return;
                    }
                    try {
                        // Calls path() twice in the chain, with getPath() and then "gallery/". If
                        // starting for result throws, the fallback starts the content screen
                        // without a result and without the confirmation.
                        ConteudoActivity_.builder(context).path(getPath()).query(ParametersValue.queryString).searchFormId(ParametersValue.initialSearchForm)
                                .userDefaultSearch(ParametersValue.userDefaultSearch).actionConfirmation(ParametersValue.actionConfirmation)
                                .companyInfo(companyInfo).openQrCode().path("gallery/").flags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .startForResult(789);
                    } catch (Exception e4) {
                        if (getFirstParameter().getTitle() == null) {
                            getFirstParameter().setTitle("");
                        }
                        ConteudoActivity_.builder(context).path(getPath()).query(ParametersValue.queryString).searchFormId(ParametersValue.initialSearchForm)
                                .userDefaultSearch(ParametersValue.userDefaultSearch).companyInfo(companyInfo).start();
                    }
                    break;
                case 45:
                    // The sync screen title comes from the action title here, but from the
                    // syncScreenTitle parameter in case 44.
                    AlarmeActivity_.intentBuilder(context).withCompanyInfo(companyInfo).withSyncScreenTitle(title).start();
                    break;
                case 44:
                    ListaOffLineFormsActivity_.intentBuilder(context).withCompanyInfo(companyInfo).withSyncScreenTitle(ParametersValue.syncScreenTitle).start();
                    break;
                case 39:
                    try {
                        Intent intent = new Intent(context, AdicionarMediaActivity_.class);
                        // Editing passes the bound query string, while adding in case 38 starts
                        // the media screen with no extras.
                        intent.putExtra("isEdit", true);
                        intent.putExtra("querystring", ParametersValue.queryString);
                        context.startActivity(intent);
                    } catch (Exception e7) {
                        e7.printStackTrace();
                    }
                    break;
                case 38:
                    try {
                        context.startActivity(new Intent(context, AdicionarMediaActivity_.class));
                    } catch (Exception e6) {
                        e6.printStackTrace();
                    }
                    break;
                case 37:
                    try {
                        String url1 = "";
                        // The last parameter named "view_image" or titled "link" supplies the
                        // image URL. If none matches, an empty URL is passed.
                        for (ParameterDTO paramDTO1 : parameters) {
                            if ((paramDTO1.getName() != null && paramDTO1.getName().equals("view_image")) || (paramDTO1.getTitle() != null && paramDTO1.getTitle().equals("link"))) {
                                url1 = paramDTO1.getValue();
                            }
                        }
                        PopupViewImageActivity_.builder(context).withUrl(url1).start();
                    } catch (Exception e5) {
                        e5.printStackTrace();
                    }
                    break;
                case 36:
                    try {
                        // Defaults to "qrcode". A type parameter with a different value opens the
                        // content screen with that reader type. Otherwise the camera decoder
                        // starts and receives this whole action as "myAction", which relies on
                        // Serializable.
                        String typeOfReader = "qrcode";
                        for (ParameterDTO paramDto1 : parameters) {
                            if ((paramDto1.getName() != null && paramDto1.getName().equals("open-qrcode")) || (paramDto1.getTitle() != null && paramDto1.getTitle().equals("type"))) {
                                typeOfReader = paramDto1.getValue();
                            }
                        }
                        if (!typeOfReader.equalsIgnoreCase("qrcode") && typeOfReader != null && !typeOfReader.isEmpty()) {
                            ConteudoActivity_.builder(context).path(getPath()).path(path).typeOfReader(typeOfReader).companyInfo(companyInfo).start();
                        } else {
                            Intent scanner_i = new Intent(context, DecoderActivity.class);
                            scanner_i.putExtra("path", path);
                            scanner_i.putExtra("SCAN_CAMERA_ID", 0);
                            scanner_i.putExtra("isOpenQrCode", true);
                            scanner_i.putExtra("typeOfReader", typeOfReader);
                            scanner_i.putExtra("companyInfo", MainMenuActivity.companyInfo);
                            scanner_i.putExtra("querystring", ParametersValue.queryString);
                            setPath(path);
                            scanner_i.putExtra("myAction", ActionDTO.this);
                            context.startActivity(scanner_i);
                        }
                    } catch(Exception e8) {
                        e8.printStackTrace();
                    }
                    break;
                case 35:
                    callUber(context, parameters);
                    break;
                case 34:
                    try {
                        String url = "";
                        String uri = "";
                        // Every "?" is removed from the url and uri values before they reach the
                        // PDF screen. Its result arrives under REQUEST_CODE_QRCODE.
                        for (ParameterDTO paramDto1 : parameters) {
                            if (paramDto1.getTitle() != null && paramDto1.getTitle().equalsIgnoreCase("url")) {
                                url = paramDto1.getValue().replace("?", "");
                            }
                            if (paramDto1.getTitle() != null && paramDto1.getTitle().equalsIgnoreCase("uri")) {
                                uri = paramDto1.getValue().replace("?", "");
                            }
                        }

                        PDFActivity_.newIntentBuilder(context).setPdfUrl(url).setPdfUri(uri).setCompanyInfo(companyInfo).startForResult(REQUEST_CODE_QRCODE);

                    } catch(Exception e9) {
                        e9.printStackTrace();
                    }

                    break;
                case 33:
                    if (getFirstParameter() == null) {
                        return;
                    }
                    try {
                        // Leaves the current screen unless it is the main menu.
                        // finishAfterTransition exists natively from API 21, and ActivityCompat
                        // covers older versions. A non-Activity context makes the cast throw, and
                        // the catch only logs it.
                        if (!(context instanceof MainMenuActivity)) {
                            if (Build.VERSION.SDK_INT >= 21) {
                                ((Activity) context).finishAfterTransition();
                            } else {
                                ActivityCompat.finishAfterTransition((Activity) context);
                            }
                        }
                    } catch (Exception e10) {
                        e10.printStackTrace();
                    }
                    try {
                        // CLEAR_TOP reuses an existing content screen in the task. If starting for
                        // result fails, it falls back to a plain start without the confirmation.
                        ConteudoActivity_.builder(context).path(getPath()).query(ParametersValue.queryString).searchFormId(ParametersValue.initialSearchForm)
                                .userDefaultSearch(ParametersValue.userDefaultSearch).actionConfirmation(ParametersValue.actionConfirmation)
                                .companyInfo(companyInfo).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .startForResult(789);
                    } catch (Exception e10) {
                        ConteudoActivity_.builder(context).path(getPath()).query(ParametersValue.queryString).searchFormId(ParametersValue.initialSearchForm)
                                .userDefaultSearch(ParametersValue.userDefaultSearch).companyInfo(companyInfo).start();
                    }
                    break;
                case 32: {
                    Intent intent = new Intent(context, NewMenuPrincipalActivity_.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // "isFromActionHome" tells the main menu it was reached through this action.
                    intent.putExtra("isFromActionHome", true);
                    context.startActivity(intent);
                    break;
                }
                case 31:
                    try {
                        String title1 = "";
                        String dataAux = "";
                        String data = "";
                        String formattedData = "";
                        for (ParameterDTO paramDto1 : parameters) {
                            if (paramDto1.getTitle() != null && paramDto1.getTitle().equalsIgnoreCase("qrcode-data")) {
                                dataAux = paramDto1.getValue();
                                // Worked example: the value "?protocol=123&x=1" gives data
                                // "protocol=123&x=1&". The protocol is the text between
                                // "protocol=" and the first "&", which is "123". formattedData is
                                // shown with "&" replaced by "|", and data loses its trailing "&".
                                data = paramDto1.getValue().replace("?", "") + "&";
                            }
                            if (paramDto1.getTitle() != null && paramDto1.getTitle().equalsIgnoreCase("text")) {
                                title1 = paramDto1.getValue();
                            }
                        }
                        String protocol = "";
                        if (data != null && !data.isEmpty() && data.contains("protocol=")) {
                            protocol = data.substring(data.indexOf("protocol=") + 9, data.indexOf("&"));
                            formattedData = data;
                            if (data.substring(data.length() - 1).equals("&")) {
                                data = data.substring(0, data.length() - 1);
                            }
                        }
                        // This local headerTitle hides the field, so the QR screen title is the
                        // action title, not the screen name.
                        String headerTitle = getTitle();
                        QRCodeViewActivity_.newIntentBuilder(context).setQrData(data).setTitle(headerTitle).setText(title1).setQrDataView(formattedData.replace("&", "|")).setAttendanceNumber(protocol).setValueSemTratamento(dataAux).startForResult(REQUEST_CODE_QRCODE);
                    } catch(Exception e8) {
                        e8.printStackTrace();
                    }
                    break;
                case 30:
                    try {
                        VueMotionActivity_.Builder activity_ = null;
                        if (getPath() != null && !getPath().equals("")) {
                            activity_ = VueMotionActivity_.intent(context).withNomeExame(headerTitle).withParameter("integration/" + getPath() + "|?|" + (ParametersValue.queryString != null ? ParametersValue.queryString : "")).withAction(name).withCompanyInfo(MainMenuActivity.companyInfo);
                        } else {
                            // Printing uses MainMenuActivity.companyInfo directly rather than the
                            // refreshed field.
                            activity_ = VueMotionActivity_.intent(context).withNomeExame(ParametersValue.url).withAction(name).withCategory(title == null ? "" : title).withCompanyInfo(MainMenuActivity.companyInfo);
                        }
                        activity_.start();
                    } catch (Exception e11) {
                        e11.printStackTrace();
                    }
                    break;
                case 29:
                    try {
                        // The query string is cut by position: id runs from the first "id=" to the
                        // first "&", while formId and status each run from their key to the end of
                        // the string. A missing key throws, and the catch only logs it.
                        String id1 = ParametersValue.queryString.substring(ParametersValue.queryString.indexOf("id=") + 3, ParametersValue.queryString.indexOf("&"));
                        String formId1 = ParametersValue.queryString.substring(ParametersValue.queryString.indexOf("formId=") + 7);
                        String status1 = ParametersValue.queryString.substring(ParametersValue.queryString.indexOf("status=") + 7, ParametersValue.queryString.length());
                        ConfirmationFABActivity_.builder(context).formId(formId1).attendanceId(id1).companyInfo(companyInfo).formsAndNps().statusAttendance(status1).typeOperation(1).title("Tem certeza que deseja alterar o status do formulário?").startForResult(REQUEST_CODE_ATENDIMENTO_ARQUIVAR);
                    } catch (Exception e13) {
                        e13.printStackTrace();
                    }
                    break;
                case 28:
                    try {
                        // For deletion, id runs from the first "id=" to the end of the query
                        // string, without stopping at "&".
                        String id3 = ParametersValue.queryString.substring(ParametersValue.queryString.indexOf("id=") + 3, ParametersValue.queryString.length());
                        String formId3 = ParametersValue.queryString.substring(ParametersValue.queryString.indexOf("formId=") + 7);
                        ConfirmationFABActivity_.builder(context).formId(formId3).attendanceId(id3).companyInfo(companyInfo).formsAndNps().typeOperation(2).title("Tem certeza que deseja excluír o formulário?").startForResult(REQUEST_CODE_ATENDIMENTO_DELETE);
                    } catch (Exception e14) {
                        e14.printStackTrace();
                    }
                    break;
                case 27:
                    try {
                        String id = ParametersValue.queryString.substring(ParametersValue.queryString.indexOf("id=") + 3, ParametersValue.queryString.indexOf("&"));
                        String formId = ParametersValue.queryString.substring(ParametersValue.queryString.indexOf("formId=") + 7);
                        String formValues = null;
                        // The last parameter named or titled "formValues" becomes the form's
                        // initial values. The form opens with no follow-up action.
                        for (ParameterDTO paramDTO : parameters) {
                            if ((paramDTO.getName() != null && paramDTO.getName().equals("formValues")) || (paramDTO.getTitle() != null && paramDTO.getTitle().equals("formValues"))) {
                                formValues = paramDTO.getValue();
                            }
                        }
                        LoadFormActivity_.newIntentBuilder(context).formId(formId).attendanceId(id).companyInfo(companyInfo).formParameters(formValues).action((ActionDTO) null).edit(true).startForResult(REQUEST_CODE_ATENDIMENTO);

                        if (activity != null) activity.finish();

                    } catch (Exception e15) {
                        e15.printStackTrace();
                    }
                    break;
                case 26:
                    try {
                        String formId = "";
                        String checkin = null;
                        String formParameters = null;
                        String appCompanyId = null;
                        if (parameters != null) {
                            for (ParameterDTO paramDTO : parameters) {
                                // An untitled parameter, or one titled "querystring", supplies
                                // formId from the text seven characters after "formId" (the key
                                // plus "="). An untitled parameter also feeds appCompanyId below,
                                // which uses the same slicing.
                                if (paramDTO.getTitle() == null || paramDTO.getTitle().toLowerCase().trim().equalsIgnoreCase("") || (paramDTO.getTitle().toLowerCase().trim().equalsIgnoreCase("querystring"))) {
                                    formId = paramDTO.getValue().substring(paramDTO.getValue().indexOf("formId") + 7);
                                }
                                if ((paramDTO.getName() != null && paramDTO.getName().equals("formParameters")) || (paramDTO.getTitle() != null && paramDTO.getTitle().equals("formParameters"))) {
                                    formParameters = paramDTO.getValue();
                                }
                                if ((paramDTO.getName() != null && paramDTO.getName().equals("checkin")) || (paramDTO.getTitle() != null && paramDTO.getTitle().equals("checkin"))) {
                                    checkin = paramDTO.getValue();
                                }
                                if (paramDTO.getTitle() == null || paramDTO.getTitle().toLowerCase().trim().equalsIgnoreCase("") || (paramDTO.getTitle().toLowerCase().trim().equalsIgnoreCase("AppCompanyId"))) {
                                    appCompanyId = paramDTO.getValue().substring(paramDTO.getValue().indexOf("appCompanyId") + 13);
                                }
                            }
                        }
                        // Inside a message detail screen the values are broadcast to that screen
                        // instead of opening a form.
                        if (context instanceof MessageDetailActivity) {
                            MessageDetailActivity mDActivity = (MessageDetailActivity) context;
                            Intent notifIntent = new Intent();
                            notifIntent.putExtra("appCompanyId", appCompanyId);
                            notifIntent.putExtra("formId", formId);
                            notifIntent.putExtra("checkin", checkin);
                            notifIntent.putExtra("formParameters", formParameters);
                            mDActivity.broadcastChange(notifIntent);
                        } else {
                            if(offlineId != null && offlineId.equals("OPEN_LIST_OFFLINE_FORM") && companyInfo.getEnableOffline()) {
                                ConteudoActivity_.builder(context).offlineId("OPEN_LIST_OFFLINE_FORM").companyInfo(companyInfo).startForResult(789);
                            } else {
                                LoadFormActivity_.newIntentBuilder(context).formId(formId).companyInfo(companyInfo).checkin(checkin).offlineId(offlineId).formParameters(formParameters).startForResult(REQUEST_CODE_ATENDIMENTO);
                            }
                        }
                    } catch(Exception e16) {
                        e16.printStackTrace();
                    }

                    break;
                case 25:
                    try {
                        // Strips "?submissionFormId=" and appends the rest to the path. For
                        // example, path "api/" and "?submissionFormId=42" give
                        // "api/forms/submissions/formatted/42".
                        AtendimentoActivity_.intentBuilder(context).withPath(getPath().concat("forms/submissions/formatted/" + ParametersValue.queryString.replace("?submissionFormId=", "")))
                                .withCompanyInfo(companyInfo).start();
                    } catch(Exception e17) {
                        e17.printStackTrace();
                    }

                    break;
                case 24:
                    try {
                        // The current user id is appended to the bound query string, so listings
                        // are filtered for that user.
                        AtendimentoActivity_.intentBuilder(context).withPath(getPath().concat("forms/submissions/formatted"))
                                .withQuery(ParametersValue.queryString.concat("&userId=" + FrameworkApp.getCurrentUserId())).withCompanyInfo(companyInfo).start();

                    } catch(Exception e18) {
                        e18.printStackTrace();
                    }
                    break;
                case 23:
                    try {
                        AtendimentoActivity_.intentBuilder(context).withPath(getPath().concat("forms/formatted"))
                                .withQuery(ParametersValue.queryString).withCompanyInfo(companyInfo)
                                .start();

                    } catch(Exception e19) {
                        e19.printStackTrace();
                    }

                    break;
                case 22:
                    try {
                        AtendimentoActivity_.intentBuilder(context).withPath(getPath().concat("forms/category/formatted"))
                                .withQuery(ParametersValue.queryString).withCompanyInfo(companyInfo).start();

                    } catch(Exception e20) {
                        e20.printStackTrace();
                    }
                    break;
                case 21:
                    try {
                        // A leading "?" makes Uri.parse treat the text as a query. For example,
                        // "id=5&RowVersion=a" becomes "?id=5&RowVersion=a", and "id" reads as "5".
                        // The prefixed string is written back into the shared
                        // ParametersValue.queryString.
                        if (ParametersValue.queryString != null && !ParametersValue.queryString.startsWith("?")) {
                            ParametersValue.queryString = "?" + ParametersValue.queryString;
                        }

                        String status = Uri.parse(ParametersValue.queryString).getQueryParameter("RowVersion");
                        String id = Uri.parse(ParametersValue.queryString).getQueryParameter("id");
                        String title = getTitle() != null ? getTitle() : "";

                        ChangeSituationctivity_.createIntentBuilder(context).withAttendanceId(id).withTypeOperation().withCompanyInfo(companyInfo).withRowVersion(status).withTitle(title).startForResult(REQUEST_CODE_ATENDIMENTO_CHANGE_SITUATION);

                    } catch (Exception e21) {
                        e21.printStackTrace();
                    }
                    break;
                case 20:
                    try {
                        if (ParametersValue.queryString != null && !ParametersValue.queryString.startsWith("?")) {
                            ParametersValue.queryString = "?" + ParametersValue.queryString;
                        }

                        String id1 = Uri.parse(ParametersValue.queryString).getQueryParameter("id");
                        String formId1 = Uri.parse(ParametersValue.queryString).getQueryParameter("formId");
                        String status1 = Uri.parse(ParametersValue.queryString).getQueryParameter("status");
                        ConfirmationFABActivity_.builder(context).formId(formId1).attendanceId(id1).companyInfo(companyInfo).statusAttendance(status1).typeOperation(1).title("Tem certeza que deseja alterar o status do formulário?").startForResult(REQUEST_CODE_ATENDIMENTO_ARQUIVAR);

                    } catch (Exception e22) {
                        e22.printStackTrace();
                    }

                    break;
                case 19:
                    try {
                        if (ParametersValue.queryString != null && !ParametersValue.queryString.startsWith("?")) {
                            ParametersValue.queryString = "?" + ParametersValue.queryString;
                        }

                        String id1 = Uri.parse(ParametersValue.queryString).getQueryParameter("id");
                        String formId1 = Uri.parse(ParametersValue.queryString).getQueryParameter("formId");

                        ConfirmationFABActivity_.builder(context).formId(formId1).attendanceId(id1).companyInfo(companyInfo).typeOperation(2).title("Tem certeza que deseja excluír o formulário?").startForResult(REQUEST_CODE_ATENDIMENTO_DELETE);

                    } catch (Exception e23) {
                        e23.printStackTrace();
                    }

                    break;
                case 18:
                    try {
                        if (ParametersValue.queryString != null && !ParametersValue.queryString.startsWith("?")) {
                            ParametersValue.queryString = "?" + ParametersValue.queryString;
                        }


                        String id1 = Uri.parse(ParametersValue.queryString).getQueryParameter("id");
                        String formId1 = Uri.parse(ParametersValue.queryString).getQueryParameter("formId");

                        // When the current screen is a PageContentActivity, the footer's
                        // change_status action is passed to the form so it can offer that step.
                        // Otherwise aux stays null.
                        if(activity instanceof PageContentActivity) {
                            if(((PageContentActivity) activity).pageData.getPageFooter() != null) {
                                for (ActionDTO actionDTO : ((PageContentActivity) activity).pageData.getPageFooter().getActions()) {
                                    if (actionDTO.getName().equals("open-att-attendance-change_status")) {
                                        aux = actionDTO;
                                        break;
                                    }
                                }
                            }
                        }

                        LoadFormActivity_.newIntentBuilder(context).formId(formId1).attendanceId(id1).companyInfo(companyInfo).formParameters(ParametersValue.formParameters != null ? ParametersValue.formParameters : "").formAnswers(ParametersValue.FormAnswers != null ? ParametersValue.FormAnswers.toString() : "").action(aux).edit(true).startForResult(REQUEST_CODE_ATENDIMENTO);

                        // Falls back to the context when no activity is stored. The form has
                        // already started, so a failure here only skips closing the current
                        // screen.
                        Activity activityToFinish = activity;
                        if(activity == null && context instanceof Activity) {
                            activityToFinish = ((Activity)context);
                        }
                        activityToFinish.finish();
                    } catch (Exception e23) {
                        e23.printStackTrace();
                    }
                    break;
                case 17:
                    try {
                        if (ParametersValue.queryString != null && !ParametersValue.queryString.startsWith("?")) {
                            ParametersValue.queryString = "?" + ParametersValue.queryString;
                        }
                        String custom = null;
                        String id = Uri.parse(ParametersValue.queryString).getQueryParameter("serviceId");
                        String formId = Uri.parse(ParametersValue.queryString).getQueryParameter("formId");
                        if (parameters != null) {
                            // A third parameter, when present, supplies the attendance id without
                            // its first four characters. For example, "abcd123" gives "123".
                            boolean b = parameters.length > 2 ? true : false;
                            if (b && parameters[2] != null & parameters[2].getValue() != null) {
                                custom = parameters[2].getValue().substring(4, parameters[2].getValue().length());
                            }
                        }
                        // crypt stays empty unless offline mode is enabled. In that case it is the
                        // MD5 hash that Utils.generateHashMD5 makes from the string built on the
                        // next line.
                        String crypt = "";
                        if(companyInfo.getEnableOffline()) {
                            String query = ParametersValue.formParameters != null ? ParametersValue.formParameters : "" + ParametersValue.queryString != null ? ParametersValue.queryString : "";
                            crypt = Utils.generateHashMD5(query);
                        }
                        LoadFormActivity_.newIntentBuilder(context).formId(formId).serviceId(id).companyInfo(companyInfo).offlineId(offlineId != null ? offlineId : "").checkin(ParametersValue.checkin).attendanceId(custom).hashFormParameters(crypt).formParameters(ParametersValue.formParameters).startForResult(REQUEST_CODE_ATENDIMENTO);

                    } catch (Exception e23) {
                        e23.printStackTrace();
                    }

                    break;
                case 16:
                    try {
                        // Removes either id prefix, so "?attendanceId=9" and "?attId=9" both
                        // become "9" in the path.
                        String id = ParametersValue.queryString.replace("?attendanceId=", "").replace("?attId=", "");

                        AtendimentoActivity_.intentBuilder(context).withPath(getPath().concat("attendance/formatted/" + String.valueOf(id)))
                                .withCompanyInfo(companyInfo).startForResult(REQUEST_CODE_ATENDIMENTO_OPEN);

                    } catch(Exception e23) {
                        e23.printStackTrace();
                    }
                    break;
                case 15:
                    try {
                        AtendimentoActivity_.intentBuilder(context).withPath(getPath().concat("attendance/formatted"))
                                .withQuery(ParametersValue.queryString.concat("&userId=" + FrameworkApp.getCurrentUserId())).withCompanyInfo(companyInfo).start();

                    } catch(Exception e23) {
                        e23.printStackTrace();
                    }

                    break;
                case 14:
                    try {
                        // Offline content for this id, or offline mode without a network, opens
                        // the content screen. break inside the try leaves the switch, so the
                        // online service list opens only when neither holds.
                        if(companyInfo.getEnableOffline() && offlineId != null && !offlineId.isEmpty() && PathRealm.pathExist(FrameworkApp.getRealm(context),companyInfo.getId(),offlineId,FrameworkApp.userData.getUserId())) {
                            ConteudoActivity_.builder(context).offlineId(offlineId).path(getPath()).query(ParametersValue.queryString).searchFormId(ParametersValue.initialSearchForm)
                                    .userDefaultSearch(ParametersValue.userDefaultSearch).actionConfirmation(ParametersValue.actionConfirmation)
                                    .companyInfo(companyInfo).startForResult(789);
                            break;
                        } else if(companyInfo.getEnableOffline() && !CommonHelper.isNetworkConnected(context)) {
                            ConteudoActivity_.builder(context).offlineId(offlineId).path(getPath()).query(ParametersValue.queryString).searchFormId(ParametersValue.initialSearchForm)
                                    .userDefaultSearch(ParametersValue.userDefaultSearch).actionConfirmation(ParametersValue.actionConfirmation)
                                    .companyInfo(companyInfo).startForResult(789);
                            break;
                        }
                        AtendimentoActivity_.intentBuilder(context).withPath(getPath().concat("attendance/service/formatted"))
                                .withQuery(ParametersValue.queryString).withCompanyInfo(companyInfo)
                                .startForResult(REQUEST_CODE_ATENDIMENTO_SERVICE);
                    } catch (Exception e23) {
                        e23.printStackTrace();
                    }

                    break;
                case 13:
                    try {
                        AtendimentoActivity_.intentBuilder(context).withPath(getPath().concat("attendance/category/formatted"))
                                .withQuery(ParametersValue.queryString).withCompanyInfo(companyInfo).start();
                    } catch(Exception e23) {
                        e23.printStackTrace();
                    }

                    break;
                case 12:
                    try {
                        // Untitled parameters and the confirmation spec are skipped. Every other
                        // parameter with a value causes its own Utils.sendEmail call.
                        for (ParameterDTO paramDTO : parameters) {
                            if (paramDTO.getTitle() == null || paramDTO.getTitle().equals("actionConfirmation")) {
                                continue;
                            }

                            if (paramDTO.getValue() != null) {
                                Utils.sendEmail(context, paramDTO.getValue());
                            }
                        }

                    } catch(Exception e23) {
                        e23.getMessage();
                    }
                    break;
                case 11:
                    try {


                        // openInsideApp shows the page in a custom tab colored with the company
                        // base color, with a back arrow and a share item, pinned to the
                        // com.android.chrome package. If that package cannot open it, the catch
                        // swallows the exception.
                        if (ParametersValue.openInsideApp) {
                            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                            builder.setToolbarColor(Utils.parseColor(companyInfo.getColorBase()));

                            // ブラウザーの閉じるアイコンを戻る矢印に変更します。
                            builder.setCloseButtonIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_arrow_back));

                            builder.addDefaultShareMenuItem();

                            CustomTabsIntent customTabsIntent = builder.build();

                            customTabsIntent.intent.putExtra("android.support.customtabs.extra.ENABLE_URLBAR_HIDING", true);
                            customTabsIntent.intent.setPackage("com.android.chrome");
                            customTabsIntent.launchUrl(context, Uri.parse(ParametersValue.url));
                        } else {
                            String finalUrl = ParametersValue.url;
                            if(finalUrl != null && !finalUrl.startsWith("http")) {
                                finalUrl = "http://".concat(finalUrl);
                            }

                            Intent intent3 = new Intent(context, VersionControlActivity.class);
                            intent3.putExtra("finalUrl", finalUrl);
                            context.startActivity(intent3);
                        }
                    } catch (Exception e23) {
                        e23.getMessage();
                    }

                    break;


                case 10: {
                    List<String> names = new ArrayList<>();
                    List<String> numbers = new ArrayList<>();

                    try {
                        // One parameter dials its value directly. Several open a chooser built
                        // from the titled parameters, with names and numbers kept in step so a
                        // tapped index maps to its number. No parameters does nothing.
                        if (parameters.length == 1) {
                            Utils.makePhoneCall(context, getFirstParameter().getValue());
                            break;
                        }

                        if (parameters.length > 1) {

                            for (ParameterDTO param : parameters) {
                                if (param.getTitle() == null || param.getTitle().isEmpty() || param.getTitle().equals("actionConfirmation"))
                                    continue;

                                names.add(param.getTitle());
                                numbers.add(param.getValue());
                            }

                            showPhoneNumbers(names, numbers, context);
                        }
                    } catch (Exception e23) {
                        e23.getMessage();
                    }
                    break;
                }
                case 9:
                    try {
                        // The parameter value is appended unencoded to a "geo:0,0?q=" URI. If no
                        // app can handle it, a toast reports that no map app is available.
                        Intent intentMaps = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + getFirstParameter().getValue()));
                        context.startActivity(intentMaps);
                    } catch (Exception e23) {
                        e23.getMessage();
                        Toast.makeText(context, context.getString(R.string.msg_erro_nenhum_app_de_mapa), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 8:
                    (itemConfirmation
                            ? LaudoExamesActivity_.intentBuilder(context).withExame(new ExameDTO(item))
                            : LaudoExamesActivity_.intentBuilder(context).withAct(ActionDTO.this))
                            .withCompanyInfo(companyInfo).start();
                    break;
                case 7: {
                    // Only these screens open the search screen directly. Any other context opens
                    // the stored search form named by initialSearchForm, or shows an error when
                    // that form or the parameter is missing.
                    boolean isPageContentActivity = context instanceof MainMenuActivity || context instanceof FrameworkActivity || context instanceof PageContentActivity
                            || context instanceof LocalSettingsActivity || context instanceof MessageActivity || context instanceof PdfViewActivity || context instanceof LoginActivity;

                    if (isPageContentActivity) {

                        if(context instanceof MainMenuActivity) {
                            isFromNewMenuPrincipal = true;
                        } else {
                            isFromNewMenuPrincipal = false;
                        }

                        // An active FrameworkActivity is closed first, and the search then counts
                        // as coming from the main menu.
                        if(FrameworkActivity.active) {
                            ((Activity)context).finish();
                            isFromNewMenuPrincipal = true;
                        }

                        if(itemConfirmation && !isAuthAction) {
                            setPath(mPath);
                        }

                        if(!(context instanceof MainMenuActivity)) {
                            // Every host except the main menu registers itself with
                            // FrameworkActivity before the search starts.
                            FrameworkActivity.registerActivity((Activity)context);
                        }

                    }

                    if (isPageContentActivity) {

                        ConteudoActivity_.builder(context).companyInfo(companyInfo).actionSearch(ActionDTO.this)
                                .extra("isFromNewMenuPrincipal",isFromNewMenuPrincipal)
                                .startForResult(REQUEST_CODE_ATENDIMENTO);

                        if(context instanceof MessageActivity) {
                            ((MessageActivity) context).finish();
                        }
                    } else {
                        if (ParametersValue.initialSearchForm != null) {
                            FormDinamicoRealm formRealm = FrameworkApp.getRealm(context).where(FormDinamicoRealm.class).equalTo("formId", ParametersValue.initialSearchForm).findFirst();

                            if (formRealm != null) {
                                FormDinamicoActivity_.intent(context).queryString(ParametersValue.queryString).formulario(formRealm.getForm()).companyInfo(companyInfo).isPesquisa(true).startForResult(REQUEST_CODE_PESQUISA);

                            } else {
                                Intent intent = new Intent(context, MensagemActivity_.class);
                                intent.putExtra("titulo", context.getString(R.string.msg_erro));
                                intent.putExtra("textoEsquerdo", "");
                                intent.putExtra("textoDireito", context.getString(R.string.bt_ok));
                                intent.putExtra("typeMessage", "error");
                                intent.putExtra("icon", "e954");
                                intent.putExtra("action_direito", 456);
                                intent.putExtra("mensagem", context.getString(R.string.msg_erro_missing_form_pesquisa));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }

                        } else {
                            try {
                                Toast.makeText(context, context.getString(R.string.msg_erro_form_pesquisa), Toast.LENGTH_LONG).show();
                            } catch (Exception ignored) {
                            }
                        }
                    }
                    break;
                }
                case 6:
                    try {
                        VueMotionActivity_.Builder builders = VueMotionActivity_.intent(context).withNomeExame(headerTitle);
                        // Without a confirmation spec, the query string is appended to the
                        // integration parameter. The text parameter is sent as the "value" extra.
                        if (ParametersValue.actionConfirmation == null) {
                            builders.withParameter("integration/" + getPath() + "|?|" + ParametersValue.queryString);
                        } else {
                            builders.withParameter("integration/" + getPath() + "|?|");
                        }
                        builders.withAction(name).extra("value", ParametersValue.text).withParameterValue(parametersValue).withCompanyInfo(companyInfo).start();
                    } catch (Exception e24) {
                        e24.printStackTrace();
                    }
                    break;
                case 5:
                    try {
                        Intent intentShare = new Intent();

                        intentShare.setAction(Intent.ACTION_SEND);
                        // Shares the bound text as plain text through the system chooser.
                        intentShare.putExtra(Intent.EXTRA_TEXT, ParametersValue.text);
                        intentShare.setType("text/plain");
                        context.startActivity(Intent.createChooser(intentShare, context.getString(R.string.escolher_app_compartilhamento)));

                    } catch(Exception e25) {
                        e25.printStackTrace();
                    }

                    break;
                case 4:

                    // The inverse of case 7's test with only three host classes. Other screens
                    // open the search form or the download viewer, and these three open the
                    // content screen in download mode.
                    if (!(context instanceof MainMenuActivity) && !(context instanceof FrameworkActivity) && !(context instanceof PageContentActivity)) {
                        try
                        {
                            if(ParametersValue.initialSearchForm != null)
                            {
                                final FormDinamicoRealm formRealm = FrameworkApp.getRealm(context).where(FormDinamicoRealm.class).equalTo("formId", ParametersValue.initialSearchForm).findFirst();

                                if (formRealm != null)
                                {
                                    FormDinamicoActivity_.intent(context).queryString(ParametersValue.queryString).formulario(formRealm.getForm()).companyInfo(companyInfo).isPesquisa(true).startForResult(REQUEST_CODE_PESQUISA);
                                }
                                else
                                {
                                    final Intent intent = new Intent(context, MensagemActivity_.class);
                                    intent.putExtra("titulo", context.getString(R.string.msg_erro));
                                    intent.putExtra("textoEsquerdo", "");
                                    intent.putExtra("textoDireito", context.getString(R.string.bt_ok));
                                    intent.putExtra("typeMessage", "error");
                                    intent.putExtra("icon", "e954");
                                    intent.putExtra("action_direito", 456);
                                    intent.putExtra("mensagem", context.getString(R.string.msg_erro_missing_form_pesquisa));

                                    context.startActivity(intent);
                                }
                            }
                            else
                            {
                                if (parameters != null && parameters.length > 0) {
                                    val = parameters[0].getValue();
                                }
                                VueMotionActivity_.Builder downloadBuilder;
                                if (getPath() != null && !getPath().equals("")) {
                                    downloadBuilder = VueMotionActivity_.intent(context).withNomeExame(headerTitle).withParameter("integration/" + getPath() + "|?|" + ParametersValue.queryString).withAction(name);
                                } else {
                                    downloadBuilder = VueMotionActivity_.intent(context).withNomeExame(val).withAction(name).withCategory(title);
                                }
                                downloadBuilder.withCompanyInfo(companyInfo).start();
                            }
                        }
                        catch (Exception e)
                        {
                            // Any failure above falls back to the content screen built from the
                            // bound parameters.
                            ConteudoActivity_.builder(context).path(getPath()).query(ParametersValue.queryString).searchFormId(ParametersValue.initialSearchForm)
                                    .userDefaultSearch(ParametersValue.userDefaultSearch).companyInfo(companyInfo).start();
                        }
                    }
                    else
                    {
                        if(context instanceof MainMenuActivity) {
                            isFromNewMenuPrincipal = true;
                        } else {
                            isFromNewMenuPrincipal = false;
                        }
                        if (parameters != null) {
                            try {
                                ConteudoActivity_.builder(context).companyInfo(companyInfo).actionSearch(ActionDTO.this)
                                        .actionConfirmation(ParametersValue.actionConfirmation).openDownload()
                                        .searchFormId(ParametersValue.initialSearchForm)
                                        .extra("isFromNewMenuPrincipal",isFromNewMenuPrincipal)
                                        .startForResult(REQUEST_CODE_ATENDIMENTO);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            ConteudoActivity_.builder(context).companyInfo(companyInfo).actionSearch(ActionDTO.this)
                                    .extra("isFromNewMenuPrincipal",isFromNewMenuPrincipal)
                                    .startForResult(REQUEST_CODE_ATENDIMENTO);
                        }
                    }
                    break;
                case 3:
                    try {
                        VueMotionActivity_.Builder builder2 = null;
                        if (getPath() != null && !getPath().equals("")) {
                            // A null or empty query and null titles become empty strings, so the
                            // parameter reads "integration/<path>|?|".
                            String querystring = ParametersValue.queryString != null && !ParametersValue.queryString.isEmpty()
                                    ? ParametersValue.queryString : "";
                            builder2 = VueMotionActivity_.intent(context)
                                    .withNomeExame(headerTitle != null ? headerTitle : "")
                                    .withTitle(title != null ? title : "")
                                    .withParameter("integration/" + getPath() + "|?|" + querystring)
                                    .withCompanyInfo(companyInfo).withPath(getPath()).withAction(name)
                                    .withScreenRotation(ParametersValue.isScreenRotation)
                                    .withEnableSwipeRefresh(ParametersValue.screenSwipeRefresh)
                                    .withUserAgent(ParametersValue.userAgent);
                        } else {
                            val = (parameters != null && parameters.length > 0) ? parameters[0].getValue() : val;
                            builder2 = VueMotionActivity_.intent(context).withNomeExame(val).withAction(name).withTitle(title != null ? title : "").withCategory(title != null ? title : "").withCompanyInfo(companyInfo).withEnableSwipeRefresh(ParametersValue.screenSwipeRefresh).withScreenRotation(ParametersValue.isScreenRotation).withUserAgent(ParametersValue.userAgent);
                        }

                        builder2.start();
                    } catch (Exception e23) {
                        e23.printStackTrace();
                    }
                    break;
                case 2: {
                    // オフラインデータがある場合、またはオフライン有効で未接続の場合はオフライン画面を開きます。
                    boolean offline = companyInfo.getEnableOffline() && offlineId != null && !offlineId.isEmpty() && PathRealm.pathExist(FrameworkApp.getRealm(context),companyInfo.getId(),offlineId,FrameworkApp.userData.getUserId());
                    // offline is true when this action's offline path is stored for the current
                    // company and user. The offline content screen opens in that case, or when
                    // offline mode is on and there is no network.
                    if(offline || (companyInfo.getEnableOffline() && !CommonHelper.isNetworkConnected(context))) {
                        ConteudoActivity_.builder(context).offlineId(offlineId).path(getPath()).query(ParametersValue.queryString).searchFormId(ParametersValue.initialSearchForm)
                                .userDefaultSearch(ParametersValue.userDefaultSearch).actionConfirmation(ParametersValue.actionConfirmation)
                                .companyInfo(companyInfo).startForResult(789);

                    } else {
                        try {
                            ConteudoActivity_.builder(context).path(getPath()).query(ParametersValue.queryString).searchFormId(ParametersValue.initialSearchForm)
                                    .userDefaultSearch(ParametersValue.userDefaultSearch).actionConfirmation(ParametersValue.actionConfirmation)
                                    .companyInfo(companyInfo).startForResult(789);
                        } catch (Exception e23) {
                            ConteudoActivity_.builder(context).path(getPath()).query(ParametersValue.queryString).searchFormId(ParametersValue.initialSearchForm)
                                    .userDefaultSearch(ParametersValue.userDefaultSearch).companyInfo(companyInfo).start();
                        }
                    }

                    break;
                }
                case 1:
                case 0: {
                    // A missing value copies nothing and shows no toast. Codes 0 and 1 share this
                    // branch.
                    if (getFirstParameter().getValue() == null) {
                        return;
                    }
                    ClipboardManager clipboard =
                            (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip =
                            ClipData.newPlainText("value", getFirstParameter().getValue());
                    clipboard.setPrimaryClip(clip);

                    try {
                        Toast toast = Toast.makeText(context, context.getString(R.string.msg_sucesso_copy_value), Toast.LENGTH_SHORT);
                        toast.show();
                    } catch (Exception ignored) {
                    }
                    break;
                }
                default:
                    // "back" is excluded because afterConfirmation can reach here for a confirmed
                    // back action, which should not show the unknown-action error.
                    if (name != null && !name.equalsIgnoreCase("back")) {
                        Intent intent = new Intent(context, MensagemActivity_.class);
                        intent.putExtra("titulo", context.getString(R.string.msg_erro));
                        intent.putExtra("textoEsquerdo", "");
                        intent.putExtra("textoDireito", context.getString(R.string.bt_ok));
                        intent.putExtra("typeMessage", "error");
                        intent.putExtra("icon", "e954");
                        intent.putExtra("action_direito", 456);
                        intent.putExtra("mensagem", context.getString(R.string.msg_action_nao_existe));
                        context.startActivity(intent);
                    }
                    break;
            }

            // Any dispatched action closes a MessageActivity it was started from. Confirmation
            // dialogs do not reach this line.
            if(context instanceof MessageActivity) {
                ((MessageActivity) context).finish();
            }
        }



    }


    /**
     * Shows a list dialog of contact names. Tapping entry which dials numbers.get(which), so both
     * lists must keep the same order and length.
     */
    private void showPhoneNumbers(final List<String> names, final List<String> numbers, final Context context) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        TextView title = new TextView(context);
        title.setTextColor(ContextCompat.getColor(context, android.R.color.black));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        params.setMargins(20, 20, 20, 0);
        title.setPadding(20, 20, 20, 0);
        title.setLayoutParams(params);
        title.setText(context.getResources().getString(R.string.lb_selecionar_numero_tel));

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names);

        builder.setCustomTitle(title);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Utils.makePhoneCall(context, numbers.get(which));
            }
        });
        builder.show();
    }

    // actionConfirmationを「&」で分解し、確認ダイアログ用の値をセットします。
    private void bindActionCofirmation() {
        try {
            if(ParametersValue.actionConfirmation != null) {

                // The spec is split on "&", and a segment is matched when its key starts with one
                // of the five names. Its value is the segment with "key=" removed. For example,
                // "message=Sure?&btnYes=Yes&btnNo=No" sets valor "Sure?", btDir "Yes" and btEsq
                // "No".
                String[] s = ParametersValue.actionConfirmation.split("&");
                for(String s1:s) {
                    if(s1.split("=")[0].startsWith("message")){
                        valor = s1.replace("message=","");
                    }
                    if(s1.split("=")[0].startsWith("btnYes")){
                        btDir = s1.replace("btnYes=","");
                    }
                    if(s1.split("=")[0].startsWith("btnNo")) {
                        btEsq = s1.replace("btnNo=","");
                    }
                    if(s1.split("=")[0].startsWith("type")) {
                        typeMessage = s1.replace("type=","");
                    }
                    if(s1.split("=")[0].startsWith("icon")) {
                        // The icon key replaces this action's icon, which also changes what
                        // getIcon returns later.
                        icon = s1.replace("icon=","");
                    }
                }

                // The button texts default to empty strings so the dialog never receives null. The
                // fields are not reset between parses, so a key missing from a later spec keeps
                // the text from an earlier one.
                if(btEsq == null)
                    btEsq = "";
                if(btDir == null)
                    btDir = "";

                // Copies the current action into the static snapshot, which holds only one action
                // at a time.
                contexto = context;
                activityPath = getPath();
                activityQuery = ParametersValue.queryString;
                activityUrl = ParametersValue.url;
                activityFormIdParameter = ParametersValue.initialSearchForm;
                activityDefaultSearch = ParametersValue.userDefaultSearch;
                activityCompanyInfo = companyInfo;
                activityActionConfirmation = ParametersValue.actionConfirmation;
                activityName = name;
                activityFirstParameter = getFirstParameter();
                activityTitle = title;
                activityHeaderTitle = headerTitle;
                activityIcon = icon;
            }

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public String getName() {
        return name;
    }

    /**
     * Stores "" on first read when path is null, so later direct reads of the field see "" too.
     */
    public String getPath() {
        if(path == null) {
            path = "";
        }
        return path;
    }

    public ParameterDTO[] getParameters() {
        return parameters;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setParameters(ParameterDTO[] parameters) {
        this.parameters = parameters;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "Class [name = " + name + ", path = " + path + "]";
    }

    public int getOrder() {
        return order;
    }

    public int getPermissionLevel() {
        return permissionLevel;
    }

    public int getPublishLevel() {
        return publishLevel;
    }

    /**
     * Builds a new ActionRealm from this action on every call.
     */
    public ActionRealm getRealmObject() {
        return new ActionRealm(ActionDTO.this);
    }

    public String getOfflineId() {
        return offlineId;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setPermissionLevel(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    public void setPublishLevel(int publishLevel) {
        this.publishLevel = publishLevel;
    }

    public void setOfflineId(String offlineId) {
        this.offlineId = offlineId;
    }

    /**
     * Uses the static context, so it depends on a getListener call having stored one.
     */
    public Realm initRealm() {
        return FrameworkApp.getRealm(context);
    }

    public void setScreenName(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    /**
     * Codes compared with permissionLevel in the click listener. Only 2 (LOGADO) and 3
     * (CREDENCIADO) are checked, so 1 or any other value runs without login.
     */
    public enum PermissionLevelEnum {
        PUBLICO(1),
        LOGADO(2),
        CREDENCIADO(3);

        private int codigo;

        PermissionLevelEnum(int codigo) {
            this.codigo = codigo;
        }

        public final int getCodigo() {
            return codigo;
        }
    }

    // Uberアプリがあれば目的地を指定して開き、なければ登録ページを開きます。
    private void callUber(Context context, ParameterDTO[] parameters) {

        String clientID = context.getString(R.string.uber_client_id);
        String latitude = "";
        String longitude = "";
        String endereco = "";

        try {

            // Parameter titles are lower-cased before matching, and unknown titles are ignored.
            // Missing coordinates or addresses stay empty strings.
            for(ParameterDTO parameter : parameters) {
                switch (parameter.getTitle().toLowerCase()) {
                    case "latitude":
                        latitude = parameter.getValue();
                        break;
                    case "longitude":
                        longitude = parameter.getValue();
                        break;
                    case "endereco":
                        endereco = parameter.getValue();
                        break;
                    default:
                        break;
                }
            }

            // getPackageInfo throws NameNotFoundException when the ride app is not installed,
            // which sends control to the sign-up fallback.
            context.getPackageManager().getPackageInfo("com.ubercab", PackageManager.GET_ACTIVITIES);
            // Only the address is URL-encoded. Latitude and longitude go into the deep link as
            // given.
            String uberURL = "uber://?action=setPickup&client_id=" + clientID
                    + "&pickup=my_location&dropoff[formatted_address]=" + URLEncoder.encode(endereco, "UTF-8")
                    + "&dropoff[latitude]=" + latitude
                    + "&dropoff[longitude]=" + longitude;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(uberURL));
            context.startActivity(intent);
        } catch (PackageManager.NameNotFoundException e) {
            // Without the app, the mobile sign-up page opens in a browser with the same client id.
            String url = "https://m.uber.com/sign-up?client_id=" + clientID;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
