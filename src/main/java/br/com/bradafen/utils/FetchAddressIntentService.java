package br.com.bradafen.utils;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;

import br.com.bradafen.gui.SplashActivity_;
import br.com.bradafen.medicos.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Classe que realiza a busca e obtém o endereço de latitude e longitude definidos
 * através da classe Geocoder. Ela é iniciada através do Service.
 * Faz uso da classe abstrata IntentService, que executa em background thread e publica o
 * resultado através do ResultReceiver.
 */

public class FetchAddressIntentService extends IntentService {
	
    protected ResultReceiver resultReceiver;
    NotificationManager notificationManager;

    public FetchAddressIntentService() {
        // Usa a classe superior para nomear a Worker Thread já que este método requer um nome
        // para a thread IS.
        super("FetchAddressIS");
    }

    
    /**
     * Envia a query para um serviço que retorna o endereço para a determinada latitude e longitude.
     * Caso haja um endereço com a latitude e longitude informada, envia este endereço de volta para o
     * resultReceiver passado como parâmetro. Caso contrário, ou gere uma Exception, um erro é retornado
     * como resultado.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
       
    	
        String errorMessage = "";

        // Obtém o receiver que receberá o resultado do endereço
        resultReceiver = intent.getParcelableExtra("com.sample.demo.maplocation.RECEIVER");

        // Sem receiver não há para onde enviar o resultado
        if (resultReceiver == null) {
          Log.wtf("FetchAddressIS", "No receiver received. There is nowhere to send the results.");
          notificationManager.cancel(2500);
          return;
        }

        // Recebe a localização através do extra LOCATION_DATA_EXTRA que foi passado à classe de serviço
        Location location = intent.getParcelableExtra("com.sample.demo.maplocation.LOCATION_DATA_EXTRA");
        

        // Novamente, uma verificação de que uma localização foi obtida tem que ser realizada.
        if (location == null) {
            errorMessage = getString(R.string.no_location_data_provided);
            Log.wtf("FetchAddressIS", errorMessage);
            // Envia fracasso para activity
            sendResult(1, errorMessage,null);
            notificationManager.cancel(2500);
            return;
        }

        // É feito o uso da classe Geocoder do Android para obter o endereço através da latitude e longitude
        Geocoder geoCoder = new Geocoder(
                this, Locale.getDefault());

        //Inicia o uso da classe para obter os dados de endereço da latitude/longitude obtidas anteriormente
        List<Address> addresses = null;

        try {
            addresses = geoCoder.getFromLocation(
                    location.getLatitude(),
                    location.getLongitude(),
                    // Pega apenas um endereço, que é o que corresponde a latitude e longitude específicos
                    1);
        } catch (IOException ioException) {
            // O serviço Geocoder não está disponível
        	errorMessage = getString(R.string.service_not_available);
        } catch (IllegalArgumentException illegalArgumentException) {
            // Informada uma latitude ou longitude inválida
            errorMessage = getString(R.string.invalid_lat_long_used);
        }

        // Trata o caso onde o geocoder não retornou qualquer endereço para
        // a latitude e longitude informada
        if (addresses == null || addresses.size()  == 0) {
            if (errorMessage.isEmpty()) {
                errorMessage = getString(R.string.no_address_found);
            }
            // Envia fracasso para activity
            sendResult(1, errorMessage,null);
        } else {
            // Se um endereço foi encontrado, o repassamos ao receiver
            Address address = addresses.get(0);
            ArrayList<String> addressFragments = new ArrayList<String>();

            for(int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                addressFragments.add(address.getAddressLine(i));
            }

            // Envia sucesso para activity
            sendResult(0,
                    TextUtils.join(System.getProperty("line.separator"),
                            addressFragments),address);
            
           
            
            
        }
        notificationManager.cancel(2500);
       
    }

    /**
     * Envia a atualização de localização para o receiver.
     */
    private void sendResult(int resultCode, String message, Address address) {
    	
        try {
        	Bundle bundle = new Bundle();
            if (address != null){
            	bundle.putString("com.sample.demo.maplocation.RESULT_DATA_KEY", message);
                if (address.getSubLocality() != null)
            		bundle.putString("com.sample.demo.maplocation.LOCATION_DATA_AREA", address.getSubLocality());
                if (address.getLocality() != null)
            		bundle.putString("com.sample.demo.maplocation.LOCATION_DATA_CITY", address.getLocality());
                if (address.getAddressLine(0) != null)
            		bundle.putString("com.sample.demo.maplocation.LOCATION_DATA_STREET", address.getAddressLine(0));
            }
        	resultReceiver.send(resultCode, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Intent notificationIntent = new Intent(this, SplashActivity_.class);
        notificationIntent.putExtra("fromNotification", true);

        final String NOTIFICATION_CHANNEL_ID = "1";
        androidx.core.app.NotificationCompat.Builder builder = new androidx.core.app.NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setAutoCancel(true)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.msg_obtendo_endereco));
        builder.setContentIntent(PendingIntent.getActivity(this, 100, notificationIntent, 0));
        builder.setPriority(0);
        androidx.core.app.NotificationCompat.Builder notification = builder.setSmallIcon(R.drawable.ic_notification);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int notificationImportance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, getString(R.string.app_name), notificationImportance);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        startForeground(2500, notification.build());
    }
}
