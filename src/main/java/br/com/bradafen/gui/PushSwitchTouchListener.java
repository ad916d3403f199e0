/*
 * Starts the server request for a push toggle when the user first presses the switch. It takes the
 * opposite of the current checked state as the wanted state, disables the switch behind a partly
 * transparent overlay, and then either registers the device for push under code 8845 or
 * unregisters it under code 7162, leaving the reply to LocalSettingsActivity's handlers. Returning
 * false lets the switch still handle the touch and flip as usual.
 */
package br.com.bradafen.gui;

import android.view.MotionEvent;
import android.view.View;

import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.RegisterUserRequestDTO;

final class PushSwitchTouchListener implements View.OnTouchListener
{
    final LocalSettingsActivity activity;

    PushSwitchTouchListener(LocalSettingsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent)
    {
        // Only ACTION_DOWN starts a request, so one press sends one call; with no connection the
        // touch is ignored here.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
        {
            if (activity.utils.hasInternetConnection())
            {
                // Example: an unchecked switch gives true, so the enabling path runs.
                boolean enablePushNotification = !activity.pushSwitch.isChecked();
                RegisterUserRequestDTO registerRequest;

                activity.showLoading(true);

                activity.pushSwitch.setEnabled(false);

                activity.loadingOverlay.setBackgroundColor(activity.getResources().getColor(R.color.loading_background_color));
                // At 0.6 alpha the screen stays partly visible behind the overlay.
                activity.loadingOverlay.setAlpha(0.6f);
                activity.loadingOverlay.setVisibility(View.VISIBLE);

                if (enablePushNotification)
                {
                    // Enabling needs the stored messaging token; when it equals "" no request is
                    // sent.
                    if (!activity.prefs.getFirebaseMessageToken().equals(""))
                    {
                        try
                        {
                            if (activity.utils.hasInternetConnection())
                            {
                                activity.pushTask.setHandler(activity);
                                registerRequest = new RegisterUserRequestDTO();

                                // The request carries the messaging token as handle, with fixed
                                // platform id, tag and version, and asks for push on.
                                registerRequest.setHandle(activity.prefs.getFirebaseMessageToken());
                                registerRequest.setPlatformId(4);
                                registerRequest.setTags(new String[]{"bradaFenMedicos"});
                                registerRequest.setVersion("4.7.3");
                                registerRequest.setEnablePushNotification(true);

                                // The activity's token is Base64-encoded, kept in encodedToken and
                                // passed with the request.
                                activity.encodedToken = Utils.encodeBase64(activity.token);

                                // Code 8845 routes the reply to the branch that saves the
                                // registration id and then sends this company's flag.
                                activity.pendingAction = 8845;
                                activity.showLoading(true);
                                activity.pushTask.registerPushNotification(registerRequest, activity.encodedToken);
                            }
                            else
                            {
                                activity.loadingOverlay.setVisibility(View.GONE);

                                Utils.errorMessage(
                                        activity,
                                        "",
                                    activity.getString(R.string.msg_erro),
                                    activity.getString(R.string.msg_aparelho_sem_conexao),
                                    activity.getString(R.string.bt_ok),
                                        "",
                                        false
                                );

                                // Redraws from the unchanged pushEnabled, undoing the visual flip.
                                activity.refreshPushState();
                            }
                        } catch (Exception e)
                        {
                            // A failed push registration is ignored
                        }
                    }
                }
                else
                {
                    try
                    {
                        if (activity.utils.hasInternetConnection())
                        {
                            registerRequest = new RegisterUserRequestDTO();

                            registerRequest.setAppCompanyId(activity.companyInfo.getId());
                            registerRequest.setPlatformId(4);
                            registerRequest.setEnablePushNotification(false);

                            activity.encodedToken = Utils.encodeBase64(activity.token);

                            activity.pendingAction = 7162;
                            activity.showLoading(true);
                            // Uses the registration id saved when push was enabled; the 7162 reply
                            // then sends push off for this company.
                            activity.pushTask.unregisterPushNotification(activity.prefs.getRegistrationId(), activity.encodedToken,"");
                        }
                        else
                        {
                            activity.loadingOverlay.setVisibility(View.GONE);
                            Utils.errorMessage(
                                    activity,
                                    "",
                                activity.getString(R.string.msg_erro),
                                activity.getString(R.string.msg_aparelho_sem_conexao),
                                activity.getString(R.string.bt_ok),
                                    "",
                                    false
                            );
                            activity.refreshPushState();
                        }
                    } catch (Exception e)
                    {
                        // A failed push unregistration is ignored
                    }
                }
            }
        }

        // false leaves the event unconsumed, so the switch still receives it and toggles.
        return false;
    }
}
