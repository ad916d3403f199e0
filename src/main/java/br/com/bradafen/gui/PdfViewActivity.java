/*
 * Shows a PDF in a PDFView, taking it from a url extra, a file path extra, or the static
 * pdfSource. Remote files are fetched with DownloadManager into the public Documents folder and
 * loaded when the download-complete broadcast arrives. Other pdfSource content is written to a
 * temp file on a background thread. The activity is its own page, load, render and error listener.
 * Every error path clears pdfSource and finishes. finish deletes the downloaded file and
 * unregisters the receiver. Loading starts from onRequestPermissionsResult once every requested
 * permission is granted.
 */
package br.com.bradafen.gui;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.gui.views.LoaderView;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.PageHeaderDTO;
import br.com.bradafen.model.ws.PageNavigationDTO;
import br.com.bradafen.utils.ByteStringEncoder;
import br.com.bradafen.utils.CommonHelper;
import br.com.bradafen.widgets.TextViewPlus;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activ_pdf_view)
public class PdfViewActivity extends BaseActivity implements OnPageChangeListener, OnLoadCompleteListener,
		OnRenderListener, OnErrorListener {
	/**
	 * Static, so it is shared by every instance; finish and each error path reset it to null.
	 */
	public static String pdfSource = null;
    
    @Bean
    public Utils utils;
    
    @ViewById
    AppHeader progressView;
    
    @ViewById
    PDFView pdfView;
    
    @ViewById
    TextViewPlus titleText;
    
    @ViewById
    LinearLayout loadingOverlay;
    
    @ViewById
    TextViewPlus loadingText;

    @ViewById
    LoaderView loadingIndicator;
    
    @ViewById
    CardView contentCard;
    
    @Extra
    String fileName;

    @Extra
    String url;

    @Extra
    String path;
    
    @Extra
    CompanyInfo companyInfo;

    /**
     * Registered for download-complete broadcasts in downloadPdf and unregistered in finish.
     */
    BroadcastReceiver downloadReceiver;
    
    File tempFile;
    
    /**
     * A non-empty value makes downloadPdf reuse this file instead of downloading again, and finish
     * deletes it.
     */
    String downloadedFilePath;
    
    @Extra
    PageNavigationDTO pageNavigation;
    
    @Extra
    PageHeaderDTO pageHeader;
    
    @Extra
    boolean showPageNumber;
    
    /**
     * Updated by onPageChanged and handed to the viewer, so a reload reopens at the last recorded page.
     */
    Integer pageNumber = 0;
    
    /**
     * Errors raised while building the request are caught here; failures during the asynchronous
     * load arrive in onError instead.
     */
    final void loadPdf(String source) {
        try {
        	PDFView.Configurator configurator = pdfView.fromFile(new File(source));
        	// Reopens at the last page recorded by onPageChanged, which is 0 on first load.
        	configurator.defaultPage(pageNumber);
        	configurator.onPageChange(this);
        	configurator.onLoad(this);
        	configurator.onRender(this);
        	configurator.onError(this);
        	configurator.spacing(10);
        	configurator.load();
        } catch (Exception e) {
        	pdfSource = null;
        	Toast.makeText(this, getString(R.string.msg_erro_carregar_pdf), Toast.LENGTH_SHORT).show();
        	finish();
		}
	}
    
    private void setProgressVisible(boolean visible) {
		progressView.setVisibility(visible ? View.GONE : View.VISIBLE);		
	}
    
    private void loadFromUrl(String url) {
    	try {
    		downloadPdf(url);
		} catch (Exception e) {
			pdfSource = null;
			Toast.makeText(this, getString(R.string.msg_erro_carregar_pdf), Toast.LENGTH_SHORT).show();
			finish();
		}
	}
    
    private void downloadPdf(String url) {
    	try {
    		if (downloadedFilePath == null || downloadedFilePath.isEmpty()){
        		// Shadows the fileName extra and takes the text after the last slash, so a url
        		// ending in /docs/guia.pdf gives guia.pdf; with no slash, lastIndexOf returns -1
        		// and the whole url is used.
        		String fileName = url.substring(url.lastIndexOf("/") + 1);
        		
            	Uri uri = Uri.parse(url); //Indicamos la URI del fichero a decargar
                
        		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getPath() + "/" + getPackageName() + "/" + fileName);
        		// Recorded before enqueuing, so the receiver and finish both know the target file.
        		downloadedFilePath = file.getPath();
        		
            	DownloadManager.Request request = new DownloadManager.Request(uri)
            	            .setTitle(fileName)
            	            .setDescription("Downloading")
            	            .setDestinationUri(Uri.fromFile(file))
            	            .setAllowedOverMetered(true)
            	            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN)
            	            .setAllowedOverRoaming(true);
            	
            	request.allowScanningByMediaScanner();
            	
            	DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                downloadManager.enqueue(request);

                // Loading continues in the receiver once the download-complete broadcast arrives.
                registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        	} else {
        		// downloadedFilePath already holds the full path of the downloaded file
        		loadPdf(downloadedFilePath);
        	}			
    		
		} catch (Exception e) {
			// Failures are printed and not rethrown, so loadFromUrl's handler is not reached for
			// them.
			e.printStackTrace();
		}
	}
    
    /**
     * The url extra wins over path, and path wins over pdfSource. If all three are null or empty,
     * only the loading overlay is shown.
     */
    final void  loadDocument (){
    	showLoading(true);
    	if (url != null && !url.isEmpty()) {
    		loadFromUrl(url);
		} else if (path != null && !path.isEmpty()){
			loadPdf(path);    	
		} else if (pdfSource != null && !pdfSource.isEmpty()) {
			// Only text starting with http and ending in .pdf is treated as a remote file;
			// anything else is handed to ByteStringEncoder as file content.
			if (pdfSource.startsWith("http") && pdfSource.endsWith(".pdf")) {
				loadFromUrl(pdfSource);					
			} else {
				loadFromSharedSource();
			}
		}
    }
    
    @Override
	public final void onPageChanged(int page, int pageCount) {
		// Stored so the next loadPdf call opens at this page.
		pageNumber = page;
	}

	@Background
    void loadFromSharedSource() {
		try {
			Calendar cal = Calendar.getInstance();
			// The current time in milliseconds serves as the prefix, for example 1700000000000,
			// which meets createTempFile's three-character minimum; the file goes in the default
			// temp directory.
			tempFile = File.createTempFile(cal.getTimeInMillis() + "", ".pdf");
	        
	        ByteStringEncoder.writeToFile(pdfSource, tempFile.getPath());
	        loadPdf(tempFile.getPath());
		} catch (IOException e) {
			Toast.makeText(this, getString(R.string.msg_erro_carregar_pdf), Toast.LENGTH_SHORT).show();
            finish();
		}
    }
	
    @Override
    public final void loadComplete(int nbPages) {
    	// Either this or onInitiallyRendered hides the overlay, whichever runs first.
    	showLoading(false);
    }
    
    @Override
	public final void onInitiallyRendered(int nbPages) {
		showLoading(false);
	}

	@Override
    public final void onError(Throwable t) {
    	pdfSource = null;
        Toast.makeText(this, getString(R.string.msg_erro_carregar_pdf), Toast.LENGTH_SHORT).show();
        finish();
    }
    
    @Override
    public void finish() {
    	// Only the DownloadManager route sets this path, so finish deletes nothing when the PDF
    	// came from path or pdfSource.
    	if (downloadedFilePath != null && !downloadedFilePath.isEmpty()){
    		File fileToDelete = new File(downloadedFilePath);
        	fileToDelete.delete();        		
    	}
        
    	try {
    		// unregisterReceiver throws if the receiver was never registered, as on the path and
    		// pdfSource routes, so the exception is caught.
    		unregisterReceiver(downloadReceiver);    		
		} catch (Exception e) {
			new StringBuilder("Erro no onDestroy(): ").append(e.getMessage());
		}
    	
    	pdfSource = null;
        super.finish();
    }
    
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Configuration orientation 2 is landscape and 1 is portrait; setProgressVisible hides the
		// header when passed true, so landscape hides it and portrait shows it.
		if (newConfig.orientation == 2) {
		     setProgressVisible(true);
		} else if (newConfig.orientation == 1) {
			setProgressVisible(false);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty result array, as when the request is cancelled, neither loads nor finishes. Any
		// single denial closes the activity.
		if (grantResults.length > 0) {
			boolean allAreGranted = true;
		    for (int grantResult : grantResults) {
		        if (grantResult == PackageManager.PERMISSION_DENIED)
		        	allAreGranted = false;
		    }
		    if (allAreGranted) {
		    	loadDocument();
		    } else {
		    	finish();
		    }
		}
	}

	@Override
	public void showLoading(boolean show) {
		if (show) {
			contentCard.setVisibility(View.INVISIBLE);
			// White is the fallback when companyInfo or its base font color is missing.
			String color = "#FFFFFF";
			if (companyInfo != null && companyInfo.getColorBaseFont() != null)
				color = companyInfo.getColorBaseFont();			
			// A color that utils.isColorDark judges light tints both the text and the indicator; a
			// dark one is replaced with white text, leaving the indicator's tint unchanged.
			if (!utils.isColorDark(CommonHelper.parseHexColor(color))) {
				loadingText.setTextColor(CommonHelper.parseHexColor(color));
				Utils.loadingBackgroundColor(this, loadingIndicator, color);		
			} else {
				loadingText.setTextColor(getResources().getColor(R.color.white));
			}		
			loadingOverlay.setBackgroundColor(getResources().getColor(R.color.loading_background_color));
			loadingIndicator.setVisibility(View.VISIBLE);
	        loadingOverlay.setVisibility(View.VISIBLE);
	        
		} else {
			// Hiding reverses the show branch, revealing the content card and removing the overlay
			// and indicator.
			contentCard.setVisibility(View.VISIBLE);
			loadingOverlay.setVisibility(View.GONE);
			loadingIndicator.setVisibility(View.GONE);
		}
	}	
}
