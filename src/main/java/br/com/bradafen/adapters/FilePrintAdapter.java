/*
 * Hands an existing file to the Android print framework unchanged. onLayout reports a single
 * document under the job name, and onWrite then copies the file's bytes into the destination
 * descriptor. The file is never paginated or rendered here, so it must already be in a format the
 * print service accepts. Errors are caught and printed to the stack trace.
 */
package br.com.bradafen.adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@TargetApi(19)
public final class FilePrintAdapter
  extends PrintDocumentAdapter
{
  private Context context;
  private String jobName;
  private File file;
  
  public FilePrintAdapter(Context context, String documentNae, File originalFile)
  {
    this.context = context;
    this.jobName = documentNae;
    this.file = originalFile;
  }
  
  @Override
  public void onWrite(PageRange[] pageRanges, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, PrintDocumentAdapter.WriteResultCallback callback)
  {
    InputStream input = null;
    OutputStream output = null;
    try
    {
      input = new FileInputStream(this.file);
      output = new FileOutputStream(destination.getFileDescriptor());
      // The file is copied in 1 KB chunks; read returns -1 at end of file, which ends the loop.
      byte[] buf = new byte[1024];
      int bytesRead;
      while ((bytesRead = input.read(buf)) > 0) {
        output.write(buf, 0, bytesRead);
      }
      // The print APIs exist from API level 19, the same level as the TargetApi annotation.
      if (Build.VERSION.SDK_INT >= 19) {
        // Reports all pages as written, because the whole file is copied whatever ranges were
        // requested.
        callback.onWriteFinished(new PageRange[] { PageRange.ALL_PAGES });
      }
    }
    catch (FileNotFoundException e)
    {
      e.printStackTrace();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      try
      {
        if (input != null) {
          input.close();
        }
        if (output != null) {
          output.close();
        }
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
  }
  
  @Override
  public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, PrintDocumentAdapter.LayoutResultCallback callback, Bundle bundle)
  {
    if (Build.VERSION.SDK_INT >= 19) {
      // Cancellation is checked before layout finishes, so a cancelled job gets no document info.
      if (cancellationSignal.isCanceled()) {
        callback.onLayoutCancelled();
      } else {
        // Content type 0 is PrintDocumentInfo.CONTENT_TYPE_DOCUMENT. Passing true tells the
        // framework that the layout changed, so it goes on to request onWrite.
        callback.onLayoutFinished(new PrintDocumentInfo.Builder(this.jobName).setContentType(0).build(), true);
      }
    }
  }
}
