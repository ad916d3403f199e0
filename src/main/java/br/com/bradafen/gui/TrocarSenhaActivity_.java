/*
 * Drives the change-password screen: it binds the form fields, checks input and sends the change
 * request through authTask. onCreate fills the shared objects and reads companyInfo from the
 * extras before calling the parent, then sets the layout; each setContentView overload triggers
 * onViewChanged, which binds every view, wires the header chevron and submit button, and styles
 * the form. The submit button starts disabled and is enabled only once the current-password field
 * has text. Submitting runs validatePasswords, shows the loader, points authTask's handler at this
 * activity and sends the user id with the request built by buildRequest.
 */
package br.com.bradafen.gui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.gui.views.LoaderView;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.prefs.UserPrefs_;
import br.com.bradafen.task.BackgroundWebService;
import br.com.bradafen.widgets.ButtonPlus;
import br.com.bradafen.widgets.TextViewPlus;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TrocarSenhaActivity_
  extends ChangePasswordActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  
  public TrocarSenhaActivity_() {}
  
  // Reads the company info from the intent extras.
  private void loadCompanyInfo()
  {
    // With no extras or no companyInfo key, companyInfo keeps its current value.
    Bundle extras = getIntent().getExtras();
    if ((extras != null) && (extras.containsKey("companyInfo"))) {
      companyInfo = (CompanyInfo)extras.getSerializable("companyInfo");
    }
  }
  
  public <T extends View> T internalFindViewById(int id)
  {
    return findViewById(id);
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    // Swapping the notifier in first makes registerOnViewChangedListener attach this activity to
    // this instance's notifier; the old notifier is restored after super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    prefsdeprecated = new UserPrefs_(this);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    app = FrameworkApp_.getInstance();
    prefs = AppPrefsCripto_.getInstance_(this);
    util = Utils_.getInstance_(this);
    authTask = BackgroundWebService.getInstance_(this);
    // companyInfo is read before super.onCreate, so the parent already has it.
    loadCompanyInfo();
    restoreSavedInstanceState_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(R.layout.actv_trocar_senha);
  }
  
  public void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    // Saved under the key restoreSavedInstanceState_ reads, so the flag survives recreation such
    // as a rotation.
    outState.putBoolean("fromScreenOrientationChange", fromScreenOrientationChange);
  }
  
  private void restoreSavedInstanceState_(Bundle savedInstanceState)
  {
    if (savedInstanceState != null) {
      fromScreenOrientationChange = savedInstanceState.getBoolean("fromScreenOrientationChange");
    }
  }
  
  public void onViewChanged(HasViews hasViews)
  {
    titleView = hasViews.internalFindViewById(R.id.view_senha);
    contentView = hasViews.internalFindViewById(R.id.view_nova_senha);
    footerView = hasViews.internalFindViewById(R.id.view_nova_senha2);
    oldPasswordField = ((TextInputEditText)hasViews.internalFindViewById(R.id.senha_atual));
    newPasswordField = ((TextInputEditText)hasViews.internalFindViewById(R.id.senha_nova));
    confirmPasswordField = ((TextInputEditText)hasViews.internalFindViewById(R.id.senha_nova2));
    // formView holds the header AppHeader and logoView holds its left icon; both close the screen
    // when clicked.
    formView = ((AppHeader)hasViews.internalFindViewById(R.id.header));
    logoView = ((ImageView)hasViews.internalFindViewById(R.id.header_left_icon));
    oldPasswordLayout = ((TextInputLayout)hasViews.internalFindViewById(R.id.til_senha_atual));
    newPasswordLayout = ((TextInputLayout)hasViews.internalFindViewById(R.id.til_senha_nova));
    confirmPasswordLayout = ((TextInputLayout)hasViews.internalFindViewById(R.id.til_senha_nova2));
    submitButton = ((ButtonPlus)hasViews.internalFindViewById(R.id.bt_trocar_senha));
    loadingOverlay = ((FrameLayout)hasViews.internalFindViewById(R.id.fl));
    loadingText = ((TextViewPlus)hasViews.internalFindViewById(R.id.tvp_lable_carregando));
    loadingLayout = ((LinearLayout)hasViews.internalFindViewById(R.id.ll_loading_container));
    loadingDialog = ((LoaderView)hasViews.internalFindViewById(R.id.viewloading));
    recyclerView = ((RecyclerView)hasViews.internalFindViewById(R.id.recycler_pwd));
    listContainer = ((LinearLayout)hasViews.internalFindViewById(R.id.ll_pwd_valid));
    // Only this listener and the submit listener are null-checked; the fields used later in this
    // method must exist in the layout.
    if (logoView != null) {
      logoView.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          finish();
        }
      });
    }
    if (submitButton != null) {
      submitButton.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          ChangePasswordActivity activity = TrocarSenhaActivity_.this;
          // Only input that passes validatePasswords is sent. The loader is shown and the handler is
          // pointed at this activity before the request starts, so the reply reaches this screen.
          if (activity.validatePasswords()) {
            try
            {
              activity.showLoading(true);
              activity.authTask.setHandler(activity);
              // If anything here throws, it is only printed, and nothing in this block hides the
              // loader that was just shown.
              activity.authTask.changePassword(activity.prefs.getUserId(), activity.buildRequest(), "");
            }
            catch (Exception e)
            {
              e.printStackTrace();
            }
          }
        }
      });
    }
    baseInit();
    
    app.trackScreenById(R.string.Menu_TrocarSenha);
    // A failure while styling the header or applying the gradient is printed and skipped, so the
    // setup below still runs.
    try
    {
      formView.titleText.setText(R.string.alterar_senha);
      formView.leftIcon.setImageResource(R.drawable.ic_chevron_left);
      // The image icon and its text are hidden, and the text chevron set below takes their place
      // and finishes the activity.
      formView.leftIcon.setVisibility(8);
      formView.leftIconText.setVisibility(8);
      formView.dotsText.setVisibility(View.VISIBLE);
      formView.leftActionText.setVisibility(View.VISIBLE);
      formView.leftActionText.setText(getString(R.string.icon_chevron_thin_left));
      formView.setBackgroundColor("#2494d8");
      formView.titleText.setTextColor(Utils.parseColor("#FFFFFF"));
      formView.leftIconText.setTextColor(Utils.parseColor("#FFFFFF"));
      formView.dotsText.setTextColor(Utils.parseColor("#FFFFFF"));
      formView.leftActionText.setTextColor(Utils.parseColor("#FFFFFF"));
      formView.leftActionText.setTextColor(Utils.parseColor("#FFFFFF"));
      formView.leftActionText.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          finish();
        }
      });
      util.putGradientBackGround(submitButton, 300);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // retryCount goes back to zero each time onViewChanged runs.
    retryCount = 0;
    
    // The button starts disabled, with a disabled background and grey text.
    submitButton.setEnabled(false);
    // View.setBackground exists only from API 16, so older devices keep the button's default
    // background.
    if (Build.VERSION.SDK_INT >= 16) {
      submitButton.setBackground(getResources().getDrawable(R.drawable.bg_button_recuperar_disabled));
    }
    submitButton.setTextColor(getResources().getColor(R.color.gray_9));
    
    // Clears any color filter tint on the current-password field's background drawable.
    oldPasswordField.getBackground().clearColorFilter();
    
    oldPasswordField.addTextChangedListener(new TextWatcher()
    {
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {}
      
      public void onTextChanged(CharSequence text, int start, int before, int count) {}
      
      // Only the current-password length decides: any text enables the button and an empty field
      // disables it, whatever the other two fields hold. Only the enabled state changes; the
      // background and text color set above stay as they are.
      public void afterTextChanged(Editable editable)
      {
        submitButton.setEnabled(editable.length() > 0);
      }
    });
    
    // token holds the Base64 encoding of the app-name string resource.
    token = Utils.encodeBase64(getString(R.string.app_name));
    
    // The three form sections get the same background color as the header.
    titleView.setBackgroundColor(Utils.parseColor("#2494d8"));
    contentView.setBackgroundColor(Utils.parseColor("#2494d8"));
    footerView.setBackgroundColor(Utils.parseColor("#2494d8"));
  }
  
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    onViewChangedNotifier_.notifyViewChanged(this);
  }
  
  public void setContentView(View view)
  {
    super.setContentView(view);
    onViewChangedNotifier_.notifyViewChanged(this);
  }
  
  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    onViewChangedNotifier_.notifyViewChanged(this);
  }
  
  public void setIntent(Intent newIntent)
  {
    super.setIntent(newIntent);
    // A new intent re-reads companyInfo, so the activity keeps the latest caller's value.
    loadCompanyInfo();
  }
}
