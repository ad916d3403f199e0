/*
 * Builds the profile screen fragment on top of ProfileFragment, using AndroidAnnotations
 * view-change callbacks to inject dependencies, bind views and wire menu actions. onCreate injects
 * the app, preferences, utilities and web-service task before the base class runs, and registers
 * this fragment with its own notifier. onCreateView keeps the root view so internalFindViewById
 * can search it, and onViewCreated fires the notifier, which calls onViewChanged. onViewChanged
 * binds every view, attaches click handlers, then shows or hides menu rows from login state and
 * company settings, and registers a broadcast receiver that reloads the profile. onDestroyView
 * drops all view references until the next view is created.
 */
package br.com.bradafen.gui.profile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.gui.CadastroActivity_;
import br.com.bradafen.gui.CardHealthActivity_;
import br.com.bradafen.gui.CarrosselActivity_;
import br.com.bradafen.gui.ConteudoActivity_;
import br.com.bradafen.gui.LoginActivity_;
import br.com.bradafen.gui.MainMenuActivity;
import br.com.bradafen.gui.MeusLocaisActivity_;
import br.com.bradafen.gui.NewMenuPrincipalActivity_;
import br.com.bradafen.gui.TrocarSenhaActivity_;
import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.gui.views.LoaderView;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.AppInfoDTO;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.realmobjects.AppInfoRealm;
import br.com.bradafen.task.BackgroundWebService;
import br.com.bradafen.utils.CommonHelper;
import br.com.bradafen.widgets.TextViewPlus;

import de.hdodenhof.circleimageview.CircleImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Final subclass that supplies lifecycle wiring for ProfileFragment; the base class owns the
 * fields assigned here and methods such as loadProfile.
 */
public final class ProfileFragment2 extends ProfileFragment implements HasViews, OnViewChangedListener
{
  /**
   * Notifier private to this fragment; listeners registered during onCreate land here and are
   * fired once from onViewCreated.
   */
  private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Root of the current view hierarchy, set in onCreateView and cleared in onDestroyView; null
   * outside that window.
   */
  private View rootView_;

  /**
   * Returns null while no view exists (before onCreateView or after onDestroyView), so lookups
   * made then yield null instead of throwing.
   */
  public <T extends View> T internalFindViewById(int id)
  {
    if (this.rootView_ == null)
      return null;
    return this.rootView_.findViewById(id);
  }

  public void onCreate(Bundle savedInstanceState)
  {
    // The current notifier is swapped out so the registration below attaches this fragment to its
    // own notifier, and it is restored afterwards so other components are not affected.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Dependencies are injected before super.onCreate so the base class can already use app,
    // prefs, utils and profileTask during its own creation.
    this.app = FrameworkApp_.getInstance();
    this.prefs = AppPrefsCripto_.getInstance_(getActivity());
    this.utils = Utils_.getInstance_(getActivity());
    this.profileTask = BackgroundWebService.getInstance_(getActivity());
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // The base class may supply its own view; only when it returns null is the profile layout
    // inflated here, without attaching it to the container.
    this.rootView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (this.rootView_ == null)
      this.rootView_ = inflater.inflate(R.layout.content_fragment_perfil, container, false);
    return this.rootView_;
  }

  public void onDestroyView()
  {
    // Every bound view reference is cleared so the fragment does not hold the destroyed hierarchy;
    // onViewChanged rebinds them all when a new view is created.
    super.onDestroyView();
    this.rootView_ = null;
    this.menuLayout1 = null;
    this.menuLayout2 = null;
    this.menuLayout3 = null;
    this.menuLayout4 = null;
    this.menuLayout5 = null;
    this.menuLayout6 = null;
    this.menuLayout7 = null;
    this.menuLayout8 = null;
    this.menuLayout9 = null;
    this.menuLayout10 = null;
    this.menuLayout11 = null;
    this.containerLayout = null;
    this.notificationSwitch = null;
    this.nameText = null;
    this.emailText = null;
    this.labelText1 = null;
    this.labelText2 = null;
    this.labelText3 = null;
    this.labelText4 = null;
    this.colorText = null;
    this.labelText5 = null;
    this.labelText6 = null;
    this.imageView1 = null;
    this.imageView2 = null;
    this.photo = null;
    this.headerView = null;
    this.loadingLayout = null;
    this.loadingIndicator = null;
  }

  public void onViewChanged(HasViews hasViews)
  {
    // Runs once per created view, triggered from onViewCreated; any id missing from the layout
    // leaves its field null.
    this.menuLayout1 = ((ConstraintLayout)hasViews.internalFindViewById(R.id.cl));
    this.menuLayout2 = ((ConstraintLayout)hasViews.internalFindViewById(R.id.cl_login));
    this.menuLayout3 = ((ConstraintLayout)hasViews.internalFindViewById(R.id.cl_senha));
    this.menuLayout4 = ((ConstraintLayout)hasViews.internalFindViewById(R.id.cl_locais));
    this.menuLayout5 = ((ConstraintLayout)hasViews.internalFindViewById(R.id.cl_credencial));
    this.menuLayout6 = ((ConstraintLayout)hasViews.internalFindViewById(R.id.cl_desconectar));
    this.menuLayout7 = ((ConstraintLayout)hasViews.internalFindViewById(R.id.cl_carteirinha));
    this.menuLayout8 = ((ConstraintLayout)hasViews.internalFindViewById(R.id.ll_loading_container));
    this.menuLayout9 = ((ConstraintLayout)hasViews.internalFindViewById(R.id.cl_perfil));
    this.menuLayout10 = ((ConstraintLayout)hasViews.internalFindViewById(R.id.cl_ajuda));
    this.menuLayout11 = ((ConstraintLayout)hasViews.internalFindViewById(R.id.cl_minha_galeria));
    this.containerLayout = ((LinearLayout)hasViews.internalFindViewById(R.id.cl_notificacoes));
    this.notificationSwitch = ((Switch)hasViews.internalFindViewById(R.id.switch_push));
    this.nameText = ((TextViewPlus)hasViews.internalFindViewById(R.id.tvp_nome));
    this.emailText = ((TextViewPlus)hasViews.internalFindViewById(R.id.tvp_email));
    this.labelText1 = ((TextViewPlus)hasViews.internalFindViewById(R.id.header_subtitle));
    this.labelText2 = ((TextViewPlus)hasViews.internalFindViewById(R.id.tvp_usuario));
    this.labelText3 = ((TextViewPlus)hasViews.internalFindViewById(R.id.tvp_termos));
    this.labelText4 = ((TextViewPlus)hasViews.internalFindViewById(R.id.tvp_versao));
    this.colorText = ((TextViewPlus)hasViews.internalFindViewById(R.id.tvp_lable_carregando));
    this.labelText5 = ((TextViewPlus)hasViews.internalFindViewById(R.id.lable_configuracoes));
    this.labelText6 = ((TextViewPlus)hasViews.internalFindViewById(R.id.tvp_apagar_conta));
    this.imageView1 = ((ImageView)hasViews.internalFindViewById(R.id.header_left_icon));
    this.imageView2 = ((ImageView)hasViews.internalFindViewById(R.id.img_bg_perfil));
    this.photo = ((CircleImageView)hasViews.internalFindViewById(R.id.image_conta));
    this.headerView = ((AppHeader)hasViews.internalFindViewById(R.id.header));
    this.loadingLayout = ((FrameLayout)hasViews.internalFindViewById(R.id.fl));
    this.loadingIndicator = ((LoaderView)hasViews.internalFindViewById(R.id.viewloading));
    // Each click handler is attached only when its view was found in the layout.
    if (this.menuLayout3 != null)
      this.menuLayout3.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          // A custom change-password action configured for the app takes precedence
          AppInfoDTO appInfo = new AppInfoRealm().getAppInfoById(FrameworkApp.getRealm(ProfileFragment2.this.getContext()), "32898B38-205D-48F9-902D-B9521D6F7D80");
          if ((appInfo != null) && (appInfo.getChangePassword() != null))
          {
            appInfo.getChangePassword().getListener(ProfileFragment2.this.getContext(), null).onClick(null);
            return;
          }
          // A visibility other than 0 (VISIBLE) means the loading overlay is not shown, so clicks
          // are ignored while a load is in progress.
          if (ProfileFragment2.this.loadingLayout.getVisibility() != 0)
            ProfileFragment2.this.app.openActivity(ProfileFragment2.this.getActivity(), TrocarSenhaActivity_.class);
        }
      });
    if (this.menuLayout9 != null)
      this.menuLayout9.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          if (ProfileFragment2.this.loadingLayout.getVisibility() != 0)
          {
            Intent intent = new Intent(ProfileFragment2.this.getActivity(), CadastroActivity_.class);
            // Opens registration in edit mode with the "S" flag; request code 963 identifies the
            // returned result.
            intent.putExtra("editMode", "S");
            ProfileFragment2.this.startActivityForResult(intent, 963);
          }
        }
      });
    if (this.menuLayout6 != null)
      this.menuLayout6.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          // Logout requires the host activity to be a NewMenuPrincipalActivity_, otherwise the
          // cast throws.
          if (ProfileFragment2.this.loadingLayout.getVisibility() != 0)
            ((NewMenuPrincipalActivity_)ProfileFragment2.this.getActivity()).logout(null, false);
          // This preference is cleared on every tap, even when the loading overlay blocked the
          // logout above.
          ProfileFragment2.this.prefs.setAuthGovbrActive(false);
        }
      });
    if (this.menuLayout2 != null)
      this.menuLayout2.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          if (ProfileFragment2.this.loadingLayout.getVisibility() != 0)
          {
            Intent intent = new Intent(ProfileFragment2.this.getActivity(), LoginActivity_.class);
            // Login receives the shared static company info so it can apply the same company
            // settings.
            intent.putExtra("companyInfo", MainMenuActivity.companyInfo);
            ProfileFragment2.this.startActivity(intent);
          }
        }
      });
    if (this.menuLayout11 != null)
      this.menuLayout11.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          if (ProfileFragment2.this.loadingLayout.getVisibility() != 0)
            ConteudoActivity_.builder(ProfileFragment2.this).path("gallery/formatted").companyInfo(MainMenuActivity.companyInfo).start();
        }
      });
    if (this.menuLayout7 != null)
      this.menuLayout7.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          // Unlike most rows, this one opens the health card without checking the loading overlay;
          // request code 7987 tags its result.
          Intent intent = new Intent(ProfileFragment2.this.getActivity(), CardHealthActivity_.class);
          intent.putExtra("companyInfo", MainMenuActivity.companyInfo);
          ProfileFragment2.this.startActivityForResult(intent, 7987);
        }
      });
    if (this.menuLayout5 != null)
      this.menuLayout5.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          if (ProfileFragment2.this.loadingLayout.getVisibility() != 0)
            Utils.getCredencial(ProfileFragment2.this.getActivity());
        }
      });
    if (this.menuLayout4 != null)
      this.menuLayout4.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          Intent intent = new Intent(ProfileFragment2.this.getActivity(), MeusLocaisActivity_.class);
          ProfileFragment2.this.startActivity(intent);
        }
      });
    if (this.labelText6 != null)
      this.labelText6.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          // Shows the delete-account confirmation with the info text, question, confirm label and
          // cancel label drawn from string resources.
          Utils.apagarContaMessage(ProfileFragment2.this.getContext(), ProfileFragment2.this.getString(R.string.msg_info_apagar_conta), ProfileFragment2.this.getString(R.string.msg_deseja_apagar_conta), ProfileFragment2.this.getString(R.string.msg_apagar_conta), ProfileFragment2.this.getString(R.string.bt_cancelar), false, null);
        }
      });
    if (this.labelText3 != null)
      this.labelText3.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          // Without a connection or when the terms cannot be opened, an error is shown
          if (ProfileFragment2.this.utils.hasInternetConnection())
          {
            // busy blocks a second open while one is already in progress.
            if (ProfileFragment2.this.busy)
              return;
            // The call's return value is kept in busy: true means the terms were handled, so busy
            // is reset and no error appears; false falls through to the error. Example: online and
            // the call returns false, so showErrorTermosNotFound runs; offline skips straight to
            // the error.
            ProfileFragment2.this.busy = Utils.getTermsOfUseEndpointAtual(ProfileFragment2.this.getActivity(), null);
            if (ProfileFragment2.this.busy)
            {
              ProfileFragment2.this.busy = false;
              return;
            }
          }
          Utils.showErrorTermosNotFound(ProfileFragment2.this.getActivity());
        }
      });
    if (this.menuLayout10 != null)
      this.menuLayout10.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          Intent intent = new Intent(ProfileFragment2.this.getActivity(), CarrosselActivity_.class);
          ProfileFragment2.this.startActivity(intent);
        }
      });
    if (this.labelText4 != null)
      this.labelText4.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
        }
      });
    // This fragment is registered as the task's handler so web-service results come back to it.
    this.profileTask.setHandler(this);
    // The version label joins the localized prefix with a fixed version literal.
    String version = getString(R.string.lb_versao) + " 4.7.3";
    this.labelText4.setText(version);
    // Any exception here, such as null company info or a color string that Color.parseColor
    // rejects, is swallowed and the views keep their layout colors.
    try
    {
      // Color.parseColor accepts #RRGGBB or #AARRGGBB, so the company color is first passed
      // through CommonHelper.expandShortHex.
      this.menuLayout1.setBackgroundColor(Color.parseColor(CommonHelper.expandShortHex(MainMenuActivity.companyInfo.getColorBase())));
      this.nameText.setTextColor(Color.parseColor(CommonHelper.expandShortHex(MainMenuActivity.companyInfo.getColorBaseFont())));
      this.emailText.setTextColor(Color.parseColor(CommonHelper.expandShortHex(MainMenuActivity.companyInfo.getColorBaseFont())));
    }
    catch (Exception exception)
    {
      exception.getMessage();
    }
    // The registration tag is the Base64 encoding of the app name string resource.
    this.registrationTag = Utils.encodeBase64(getString(R.string.app_name));
    // Logged out: only the login row stays visible; the other profile rows are set to 8 (GONE) so
    // they take no space.
    if (!this.prefs.isLogado())
    {
      this.menuLayout2.setVisibility(0);
      this.menuLayout8.setVisibility(8);
      this.menuLayout5.setVisibility(8);
      this.menuLayout4.setVisibility(8);
      this.menuLayout3.setVisibility(8);
      this.menuLayout6.setVisibility(8);
      this.menuLayout7.setVisibility(8);
      this.menuLayout9.setVisibility(8);
      this.menuLayout1.setVisibility(8);
      this.labelText6.setVisibility(8);
    }
    else
    {
      // Logged in: the profile is loaded and the push switch handlers delegate to
      // ProfileFragment$1 and ProfileFragment$2, each built on this fragment.
      loadProfile();
      this.notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
      {
        public void onCheckedChanged(CompoundButton button, boolean isChecked)
        {
          new ProfileFragment$1(ProfileFragment2.this).onCheckedChanged(button, isChecked);
        }
      });
      this.notificationSwitch.setOnTouchListener(new View.OnTouchListener()
      {
        public boolean onTouch(View view, MotionEvent event)
        {
          // On move (2) the parent is told not to intercept so a scrolling container cannot steal
          // the drag; on up (1) or cancel (3) that hold is released.
          if (event.getAction() == 2)
            view.getParent().requestDisallowInterceptTouchEvent(true);
          else if ((event.getAction() == 1) || (event.getAction() == 3))
            view.getParent().requestDisallowInterceptTouchEvent(false);
          // Online, the touch itself asks the server to turn push on or off.
          return new ProfileFragment$2(ProfileFragment2.this).onTouch(view, event);
        }
      });
      // 4 (INVISIBLE) hides the overlay without removing its space, which also re-enables the
      // click guards that test for VISIBLE.
      this.loadingLayout.setVisibility(4);
      // The hosting activity is kept in the base field for later use.
      this.activity = getActivity();
      this.menuLayout5.setVisibility(8);
      this.menuLayout4.setVisibility(8);
      // This rule only hides the credential row, which the line above has already hidden.
      if ((MainMenuActivity.companyInfo.getAuthType() != null) && (((MainMenuActivity.companyInfo.getAuthType() != null) && (MainMenuActivity.companyInfo.getAuthType().equals("none"))) || (MainMenuActivity.companyInfo.getAuthType().equals(""))))
        this.menuLayout5.setVisibility(8);
    }
    // The gallery row is hidden on every path through this method.
    this.menuLayout11.setVisibility(8);
    if (("mainFlavor".equalsIgnoreCase("clientAlpha")) || ("mainFlavor".equalsIgnoreCase("clientBeta")) || ("mainFlavor".equalsIgnoreCase("clientGamma")) || ((MainMenuActivity.companyInfo != null) && (MainMenuActivity.companyInfo.getAuthType() != null) && (MainMenuActivity.companyInfo.getAuthType().equalsIgnoreCase("none"))))
      this.menuLayout5.setVisibility(8);
    // Notification settings follow app.appPrefs rather than the injected prefs used for the login
    // check above.
    if (!this.app.appPrefs.isLogado())
    {
      this.containerLayout.setVisibility(8);
      this.labelText5.setVisibility(8);
    }
    else
    {
      this.containerLayout.setVisibility(0);
      this.labelText5.setVisibility(0);
    }
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("com.update.profile");
    // Each broadcast marks the activity result as 2 and reloads the profile.
    this.receiver = new BroadcastReceiver()
    {
      public void onReceive(Context context, Intent intent)
      {
        // The activity can be null if the broadcast arrives after detach. Result code 2 is then
        // skipped, but loadProfile still runs.
        if (ProfileFragment2.this.getActivity() != null)
          ProfileFragment2.this.getActivity().setResult(2);
        ProfileFragment2.this.loadProfile();
      }
    };
    // The receiver is registered on the activity, not the fragment, so broadcasts arrive in the
    // activity's context.
    getActivity().registerReceiver(this.receiver, intentFilter);
    if ("mainFlavor".equalsIgnoreCase("clientDelta"))
    {
      this.menuLayout3.setVisibility(8);
      this.menuLayout5.setVisibility(8);
    }
    // The same app-info lookup as the change-password handler; the delete-account row is shown
    // whenever the flag is on, even after the logged-out branch hid it.
    AppInfoDTO appInfo = new AppInfoRealm().getAppInfoById(FrameworkApp.getRealm(getContext()), "32898B38-205D-48F9-902D-B9521D6F7D80");
    if ((appInfo != null) && (appInfo.getDeleteAccountEnabled()))
      this.labelText6.setVisibility(0);
    // The terms label is overwritten with fixed Portuguese text, replacing whatever the layout
    // set.
    this.labelText3.setText("Visualizar termos de uso");
  }

  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    // Notifying after super.onViewCreated ensures rootView_ is set, so onViewChanged can find
    // every view through internalFindViewById.
    super.onViewCreated(view, savedInstanceState);
    this.viewChangedNotifier_.notifyViewChanged(this);
  }
}
