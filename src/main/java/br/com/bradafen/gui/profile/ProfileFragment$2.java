/*
 * Touch handler for the notification switch that sends the push registration change to the server
 * before the switch state is committed. On a press it reads the current switch state and takes the
 * opposite as the target. It then shows the loading overlay and disables the switch, and sends
 * either a register or an unregister request through the fragment's ApiService. The reply comes
 * back through the fragment's ConnectionHandler callbacks, which flip the switch with
 * toggleNotifications. When the device is offline it opens MensagemActivity_ as an error screen
 * instead.
 */
package br.com.bradafen.gui.profile;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.gui.MainMenuActivity;
import br.com.bradafen.gui.MensagemActivity_;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.RegisterUserRequestDTO;

final class ProfileFragment$2 implements View.OnTouchListener {

    private final ProfileFragment profile;

    ProfileFragment$2(final ProfileFragment fragment) {

        profile = fragment;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {

        // Only the press starts the work, so the move and up events of the same gesture fall
        // straight through to return false.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            if (profile.utils.hasInternetConnection()) {

                // The touch arrives before the switch changes its own state, so the wanted state
                // is the inverse of the current one. For example, a switch that is off gives true
                // and takes the register path.
                final boolean selectedNotification = !profile.notificationSwitch.isChecked();

                profile.setLoading(true);
                // The switch stays disabled until a reply or failure path calls
                // toggleNotifications or onConnectionError, which re-enable it.
                profile.notificationSwitch.setEnabled(false);
                profile.loadingLayout.setBackgroundColor(profile.getResources().getColor(R.color.loading_background_color));
                profile.loadingLayout.setVisibility(View.VISIBLE);

                int colorBlueBradaFen = Utils.parseColor("#2494d8");
                // The fixed blue is tested with isColorDark: a light result tints the indicator
                // and text with that blue, and a dark one uses white.
                boolean isDark = profile.utils.isColorDark(colorBlueBradaFen);

                if( !isDark ) {
                    Utils.loadingBackgroundColor(profile.getContext(), profile.loadingIndicator, "#2494d8");
                    profile.colorText.setTextColor(Utils.parseColor("#2494d8"));
                } else {
                    Utils.loadingBackgroundColor(profile.getContext(), profile.loadingIndicator, "#FFFFFF");
                    profile.colorText.setTextColor(profile.getContext().getResources().getColor(R.color.white));
                }

                if (selectedNotification) {

                    // With an empty stored Firebase token, neither the register nor the offline
                    // branch runs, so the overlay and the disabled switch stay as they were set
                    // above.
                    if (!profile.prefs.getFirebaseMessageToken().equals("")) {

                        try {
                            // Connectivity is checked again just before sending, because the setup
                            // above has run since the first check.
                            if (profile.utils.hasInternetConnection()) {

                                // Makes this fragment the receiver of the registerPushNotification reply, so
                                // it lands in onConnectionSuccess or onConnectionError.
                                profile.profileTask.setHandler(profile);
                                RegisterUserRequestDTO request = new RegisterUserRequestDTO();
                                request.setHandle( profile.prefs.getFirebaseMessageToken() );
                                request.setPlatformId( 4 );
                                // The only tag is "bradaFenMedicos", the same flavor string that
                                // setUserVisibleHint compares.
                                request.setTags( new String[] { "bradaFenMedicos" } );
                                request.setVersion( "4.7.3" );
                                request.setEnablePushNotification( true );
                                // registrationTag is passed as the tag. A successful reply
                                // carrying a RegisterUserPushResponseDTO stores the new
                                // registration id in prefs and turns the switch on.
                                profile.profileTask.registerPushNotification(request, profile.registrationTag);
                            } else {
                                // The overlay is hidden before the error screen opens, so it is
                                // not left over the fragment afterwards.
                                profile.loadingLayout.setVisibility(View.GONE);
                                Intent it = new Intent(profile.getContext(), MensagemActivity_.class);
                                it.putExtra("titulo", profile.getString(R.string.msg_erro));
                                it.putExtra("textoEsquerdo", "");
                                it.putExtra("textoDireito", profile.getString(R.string.bt_ok));
                                it.putExtra("typeMessage", "error");
                                it.putExtra("icon", "e954");
                                it.putExtra("action_direito", 456);
                                it.putExtra("mensagem", profile.getString(R.string.msg_aparelho_sem_conexao));
                                profile.startActivity(it);

                                //Falhou o registro, retornar a switch para a posição anterior
                                profile.toggleNotifications();
                            }
                        } catch (Exception e) {
                            String errorMessage = "Erro no registerPush notification: " + e.getMessage();
                        }
                    }
                } else {
                    try {
                        if (profile.utils.hasInternetConnection()) {
                            RegisterUserRequestDTO request = new RegisterUserRequestDTO();
                            request.setAppCompanyId( MainMenuActivity.companyInfo.getId() );
                            request.setPlatformId( 4 );
                            request.setEnablePushNotification( false );
                            // Unregistering sends the registration id stored by an earlier
                            // successful register, together with registrationTag and an empty
                            // third argument.
                            profile.profileTask.unregisterPushNotification(profile.prefs.getRegistrationId(), profile.registrationTag, "");
                        } else {

                            profile.loadingLayout.setVisibility( View.GONE );
                            Intent it = new Intent(profile.getContext(), MensagemActivity_.class);
                            it.putExtra("titulo", profile.getString(R.string.msg_erro));
                            it.putExtra("textoEsquerdo", "");
                            it.putExtra("textoDireito", profile.getString(R.string.bt_ok));
                            it.putExtra("typeMessage", "error");
                            it.putExtra("icon", "e954");
                            it.putExtra("action_direito", 456);
                            it.putExtra("mensagem", profile.getString(R.string.msg_aparelho_sem_conexao));
                            profile.startActivity(it);

                            //Falhou o registro, retornar a switch para a posição anterior
                            profile.toggleNotifications();
                        }
                    } catch (Exception e) {
                        String errorMessage = "Erro no unRegister push notificatin: " + e.getMessage();
                    }
                }

            } else {

                // The outer offline path only opens the error screen. Unlike the inner ones, it
                // does not hide the overlay or toggle the switch, and it also sets action_esquerdo
                // 321.
                Intent it = new Intent(profile.getContext(), MensagemActivity_.class);
                it.putExtra("titulo", profile.getString(R.string.msg_erro));
                it.putExtra("textoEsquerdo", "");
                it.putExtra("textoDireito", profile.getString(R.string.bt_ok));
                it.putExtra("typeMessage", "error");
                it.putExtra("icon", "e954");
                it.putExtra("action_direito", 456);
                it.putExtra("action_esquerdo", 321);
                String mensagem = profile.getString(R.string.msg_aparelho_sem_conexao);
                it.putExtra("mensagem", mensagem);
                profile.startActivity(it);
            }
        }
        // The event is never consumed, so the Switch's own touch handling still runs after this
        // listener.
        return false;
    }
}
