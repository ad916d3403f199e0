package com.lordatra.dexpack;

import java.net.MalformedURLException;
import java.net.URL;

public final class UrlRewriter  {
	/**
	 * Rewrites the url depending on the connection type, the stored end times and the current state.
	 */
	public static String rewriteForNetwork(String originalUrl, ConnectionType2 connectionType2, int forState) {
        if(SdkChecker.hasStateHolder())
            return originalUrl;


        String resultUrl;	
		if(ConnectionType2.MOBILE == connectionType2) {


            stateIndex = (stateCounter + 91) % 128;
            if((stateIndex % 2 != 0));

            resultUrl = decode(23, 52, '\u5d04').intern();



            boolean isbatteryState = false;
			long managedDataEnd = PrefsStore.getLong(decode(0, 10, '\u0000').intern(), -1);
			if(-1 == managedDataEnd) {
	            if(SdkChecker.getCurrentState() == forState)
	                isbatteryState = true;
			}
			
			if(isbatteryState || (-1 != managedDataEnd && managedDataEnd < System.currentTimeMillis())) {
				resultUrl = decode(75, 49, '\ub0d6').intern();
			}



            decode(124, 27, '\u0000').intern();
            decode(151, 13, '\u5d7a').intern();
		} else if(ConnectionType2.WIFI != connectionType2 && 
				 ConnectionType2.ETHERNET != connectionType2 && 
				 ConnectionType2.VPN != connectionType2) {
			resultUrl = originalUrl;
		} else {


            boolean isbatteryState = false;
			long esEnd = PrefsStore.getLong(decode(10, 13, '\ua1e7').intern(), -1);
			if(-1 == esEnd) {
	            if(SdkChecker.getCurrentState() != forState)
	                isbatteryState = true;
	        }
	        resultUrl = originalUrl;
	
			if(isbatteryState || (-1 != esEnd && esEnd > System.currentTimeMillis())) 	{
				resultUrl = buildProxyUrl(originalUrl);
			}
		}

		return resultUrl;
	}

    /**
	 * Builds a proxy url by putting the account's proxy host in front of the original host.
	 */
	private static String buildProxyUrl(String originalUrl) {
		try {
			
			URL aUrl = new URL(originalUrl);
			String scheme = aUrl.getProtocol();
			String host = aUrl.getHost();
		    String path = aUrl.getPath();
		    
		    if(InitThread.account != null ) {
		    	stateIndex = (stateCounter + 79) % 128;
		    	String proxyUrl = InitThread.account.proxyHost;
		    	if(proxyUrl != null) {
		    		String url = scheme + decode(164, 3, '\u0000').intern() + proxyUrl + host + path;
		    		stateCounter = (stateIndex + 9) % 128;

                    return url;
		    	}
		    }

		} catch (MalformedURLException e) {
            decode(124, 27, '\u0000').intern();
            decode(167, 12, '\u64e5').intern();
		}
		
        return originalUrl;
	}

    private static int stateIndex = 0;

    private static String decode(int start, int len, char keyHigh) {
        stateCounter = (stateIndex + 5) % 128;
        if ((stateIndex % 2 != 0)) {
        }

        char[] dst = new char[len];

        stateCounter = (stateIndex + 97) % 128;
        for (int i = 0; i < len; i++) {
            dst[i] = (char) (encodedChars[start + i] ^ i * decodeKey ^ keyHigh);
        }
        return new String(dst);

    }


    private static char[] encodedChars = {};
    private static long decodeKey = 4555567829134284852L;
    private static int stateCounter = 1;
}
