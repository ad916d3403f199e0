/*
 * Runs the SDK's background work on one dedicated worker thread, driven by integer message codes.
 * Public methods on the lazily created singleton post codes 0 to 8, sometimes with a Bundle, to a
 * WorkerHandler bound to that thread's Looper. The handler dispatches each code to controller
 * start, token refresh, upload queueing, key verification, session start, result probing or
 * analytics sync. Some codes post follow-up codes, and code 5 hands a result back to the main
 * thread through ResultRunnable. Every post is skipped while a message with the same code is still
 * queued.
 */
package com.lordatra.smi;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.lordatra.dexpack.AppConfig;
import com.lordatra.dexpack.CharTable;
import com.lordatra.dexpack.ContextReporter;
import com.lordatra.dexpack.InitThread;
import com.lordatra.dexpack.ProbeResult;
import com.lordatra.dexpack.RandomTokenStore;
import com.lordatra.dexpack.SyncWorker;
import com.lordatra.dexpack.UploadScheduler;
import com.lordatra.smi.banalytics.DataSyncScheduler;

/**
 * Singleton that owns the worker thread and its handler; the constructor starts the thread, so
 * every instance has a live Looper before any message is sent.
 */
public final class SmiTaskScheduler {
  /**
   * Source characters for the static decodeString; each output character is recovered by XOR with
   * its position times decodeKey and a per-call key.
   */
  private static char[] encodedChars;
  private static long decodeKey;

  /**
   * Posted to the main Looper by message 5, so the delivery and reporting steps in run() happen on
   * the main thread rather than the worker.
   */
  private static final class ResultRunnable implements Runnable {
    private AppConfig.CheckKind request;
    private SmiResult result;
    // rolling counters; the parity of their sums picks between code paths
    private static int decodeCounter = 1;
    private static int decodeIndex;

    private static char[] decodeTable = {};
    private static  boolean useByteKeys = true;
    private static int decodeShift = 111 + 109;
    private static  boolean useCharArray = true;

    /**
     * Builds each output character from a table lookup minus decodeShift, reading its input from
     * the end backwards; which input is used depends on the useByteKeys and useCharArray flags.
     */
    private static String decodeString(String data, int[] keys, int offset, String keyStr) {
      try {
        byte[] key = null;
        if (keyStr != null) {
          int step = decodeCounter + 39;
          decodeIndex = step % 128;
          key = keyStr.getBytes("");
        }
        char[] chars = null;
        if (data != null) {
          int step = decodeCounter + 5;
          decodeIndex = step % 128;
          chars = data.toCharArray();
        }

        char[] map = decodeTable;
        int shift = decodeShift;

        // With useByteKeys true the branches inside are skipped and the key bytes from keyStr are
        // used, indexed as map[byte + offset].
        if (!useByteKeys) {
          if (useCharArray) {
            int len = chars.length;
            char[] out = new char[len];
            int i = 0;
            while (i < len) {
              int step = decodeIndex + 105;
              decodeCounter = step % 128;
              if (step % 2 == 0) {
                out[i] = (char) (map[chars[(len - 1) / i] - offset] - shift);
                i += 42;
              } else {
                out[i] = (char) (map[chars[len - 1 - i] - offset] - shift);
                i++;
              }
              step = decodeCounter + 5;
              decodeIndex = step % 128;
            }
            return new String(out);
          }
          int len = keys.length;
          char[] out = new char[len];
          for (int i = 0; i < len; i++) {
            out[i] = (char) (map[keys[len - 1 - i] - offset] - shift);
          }
          return new String(out);
        }
        // The result has the key's length; character i comes from key byte len-1-i, so a key of
        // length 3 fills out[0], out[1], out[2] from bytes 2, 1, 0.
        int len = key.length;
        char[] out = new char[len];
        for (int i = 0; i < len; i++) {
          out[i] = (char) (map[key[len - 1 - i] + offset] - shift);
        }
        return new String(out);
      } catch (Throwable thrown) {
        // Any Throwable, checked or not, leaves through rethrow unchanged, so the caller sees the
        // original exception type.
        throw rethrow(thrown);
      }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
    }

    ResultRunnable(SmiResult result, AppConfig.CheckKind request) {
      this.result = result;
      this.request = request;
    }

    /**
     * Reports only after stopSync reports delivery; any Exception from the calls is caught here,
     * so a failure never reaches the main Looper.
     */
    @Override public final void run() {
      int step = decodeIndex + 95;
      decodeCounter = step % 128;
      try {
        boolean delivered = CharTable.stopSync(SmiController.getInstance().getContext(), result, null);
        if (delivered) {
          // Session preparation and state reset run before the result is reported, and the report
          // uses the CheckKind captured when the runnable was built.
          CharTable.prepareSession();
          CharTable.resetState();
          ContextReporter.reportResult(result);
          ContextReporter.attachContext(SmiController.getInstance().getContext());
          ContextReporter.reportWithKind(SmiController.getInstance().getContext(),
            ContextReporter.ReportKind.value, CharTable.toResultCode(request));
          step = decodeIndex + 79;
          decodeCounter = step % 128;
        }
      } catch (Exception e) {
        decodeString(null, null, 127, "").intern();
        decodeString(null, null, 127, "").intern();
      }
      decodeString(null, null, 127, "").intern();
      decodeString(null, null, 127, "").intern();
      step = decodeIndex + 39;
      decodeCounter = step % 128;
    }
  }

  /**
   * Handler on the worker Looper; it keeps a reference to its owner so some cases can post
   * follow-up codes through owner.postMessage.
   */
  private static final class WorkerHandler extends Handler {
    private SmiTaskScheduler owner;
    /**
     * A non-null ArrByte selects the byte table in decrypt; ArrShort is read only when ArrByte is
     * null.
     */
    private static byte[] ArrByte = {};
    private static short[] ArrShort;
    private static int nib = 0x12;
    private static int charBase = 118401443;
    private static int offset = -817598956;
    // rolling counters; the parity of their sums picks between code paths
    private static int handlerCounter;
    private static int handlerIndex = 1;

    /**
     * Produces a string whose first character is charDelta + charBase and whose later characters
     * each add (table value + delta) XOR mask to the running character.
     */
    private static String decrypt(int index, int lengthDelta, short delta, int charDelta, byte mask) {
      StringBuilder sb = new StringBuilder();
      // A count of -1 means the length is read from the table; the calls in handleMessage pass
      // -19, and -19 + 0x12 (18) gives -1.
      int count = lengthDelta + nib;
      boolean lengthFromTable = count == -1;
      if (lengthFromTable) {
        int step = handlerIndex + 21;
        handlerCounter = step % 128;
      }
      // The table slot is offset + index, and the table value plus nib becomes the count of
      // characters to produce.
      if (lengthFromTable) {
        int step = handlerCounter + 5;
        handlerIndex = step % 128;
        if (ArrByte != null) {
          count = (byte) (ArrByte[offset + index] + nib);
        } else {
          count = (short) (ArrShort[offset + index] + nib);
        }
      }

      // A count of zero or less yields an empty string.
      if (count > 0) {
        int step = handlerCounter + 115;
        handlerIndex = step % 128;
        int pos;
        if (step % 2 == 0) {
          pos = (index - count) * 5 << offset;
        } else {
          pos = index + count - 2 + offset;
        }
        // When the length came from the table, the first character slot sits one past the length
        // slot, hence the increment.
        if (lengthFromTable) {
          pos++;
        }
        char tc = (char) (charDelta + charBase);
        sb.append(tc);
        for (int i = 1; i < count; i++) {
          step = handlerIndex + 79;
          handlerCounter = step % 128;
          short value;
          if (ArrByte == null) {
            value = (short) (ArrShort[pos] + delta);
          } else {
            step = handlerIndex + 3;
            handlerCounter = step % 128;
            value = (byte) (ArrByte[pos] + delta);
          }
          // Characters are read downwards through the table, so each character's data lies just
          // below the previous one.
          pos--;
          tc += value ^ mask;
          sb.append(tc);
        }
      }
      return sb.toString();
    }

    WorkerHandler(SmiTaskScheduler owner, Looper looper) {
      super(looper);
      this.owner = owner;
    }

    /**
     * Every code is handled on the worker thread; the outer catch swallows any Exception so one
     * failing task never stops the Looper.
     */
    @Override public final void handleMessage(Message msg) {
      int step = handlerIndex + 25;
      handlerCounter = step % 128;
      try {
        decrypt(817598956, -19, (short) -75, -118401352, (byte) 0).intern();
        decrypt(817598971, -19, (short) -18, -118401360, (byte) 0).intern();
        if (msg == null) {
          return;
        }
        switch (msg.what) {
          // Code 0 starts the controller asynchronously, and only when the decrypted id is
          // non-empty; otherwise nothing happens.
          case 0: {
            step = guardIndex + 117;
            guardCounter = step % 128;
            try {
              decodeString('\0', 0, 15).intern();
              decodeString('\0', 78, 23).intern();
              // The instance captured here supplies the cached value passed to startAsync after
              // prepareStart has run.
              SmiController controller = SmiController.getInstance();
              if (!SmiController.readDecryptedId().isEmpty()) {
                step = guardIndex + 35;
                guardCounter = step % 128;
                RandomTokenStore.refreshToken();
                SmiController target = SmiController.getInstance();
                Context context = SmiController.getInstance().getContext();
                SmiController.prepareStart();
                target.startAsync(context, controller.getCachedValue(),
                        SmiController.readStoredFlag());
              }
            } catch (Exception e) {
              // On failure an error is reported and the case ends without retrying.
              CharTable.reportError();
              decodeString('\0', 0, 15).intern();
              decodeString('\0', 101, 20).intern();
              return;
            }
            step = guardCounter + 3;
            guardIndex = step % 128;
            if (step % 2 != 0) {
              return;
            }
            // dereferences null and throws a NullPointerException
            ((SmiTaskScheduler) null).superHashCode();
            return;
          }
          // Code 1 refreshes the token and then the limits for the controller's context; code 6
          // posts it after registering preference keys.
          case 1: {
            step = guardCounter + 21;
            guardIndex = step % 128;
            decodeString('\0', 0, 15).intern();
            decodeString('\uedae', 121, 29).intern();
            RandomTokenStore.refreshToken();
            CharTable.refreshLimits(SmiController.getInstance().getContext());
            step = guardIndex + 105;
            guardCounter = step % 128;
            return;
          }
          case 2: {
              {
              // Codes 2 and 8 both hand the Bundle to UploadScheduler.enqueueRequest; code 2
              // passes false, code 8 passes true, and a null Bundle is not queued.
              Bundle bundle = msg.getData();
              step = guardCounter + 71;
              guardIndex = step % 128;
              if (step % 2 == 0) {
                decodeString('\0', 0, 119).intern();
                decodeString('\u3bff', 258, 16).intern();
              } else {
                decodeString('\0', 0, 15).intern();
                decodeString('\u3bff', 150, 9).intern();
              }
               if ( bundle != null) {
                 UploadScheduler.enqueueRequest(bundle, false);
              };
              step = guardCounter + 65;
              guardIndex = step % 128;
            }
            break;
          }
          // Code 3 runs the key check; on failure it stops sync with result code 100010,
          // re-registers keys, appends to the stored message and posts code 0, restarting through
          // the same path as startTask.
          case 3: {
            step = guardIndex + 105;
            guardCounter = step % 128;
            decodeString('\0', 0, 15).intern();
            decodeString('\0', 228, 26).intern();
            if (!verifyKey()) {
              SmiResult result = CharTable.createResult(100010);
              CharTable.stopSync(SmiController.getInstance().getContext(), result, null);
              InitThread.initAndRegisterKeys();
              String note = InitThread.getMessage();
              InitThread.setMessage(note + decodeString('\ud79b', 254, 1).intern()
                      + decodeString('\u206c', 255, 2).intern());
              owner.postMessage(0);
            }
            step = guardCounter + 73;
            guardIndex = step % 128;
            return;
          }
          // Code 4, posted by checkUpdates, only begins a session.
          case 4: {
            step = guardCounter + 25;
            guardIndex = step % 128;
            decodeString('\0', 0, 15).intern();
            decodeString('\0', 257, 27).intern();
            CharTable.beginSession();
            step = guardCounter + 115;
            guardIndex = step % 128;
            if (step % 2 != 0) {
              return;
            }
            // dereferences null and throws a NullPointerException
            ((SmiTaskScheduler) null).superHashCode();
            return;
          }
          case 5: {
            decodeString('\0', 0, 15).intern();
            decodeString('\u48b8', 321, 27).intern();
            // A default ProbeResult stands in when requireConfig throws, so the state check below
            // still has an object to read.
            ProbeResult state = new ProbeResult();
            try {
              state = CharTable.requireConfig();
              step = guardIndex + 77;
              guardCounter = step % 128;
            } catch (Exception e) {
              // keep the default result
            }
            // Only a PASSED state produces a result; its reason comes from the probed CheckKind,
            // and that kind also travels with the runnable for reporting.
            if (state.state == ProbeResult.CheckState.PASSED) {
              decodeString('\0', 0, 15).intern();
              decodeString('\uc1f0', 348, 21).intern();
              AppConfig.CheckKind x = state.kind;
              SmiResult result = new SmiResult(CharTable.reasonFor(x));
              // A new Handler on the context's main Looper is made per message so ResultRunnable
              // runs on the main thread.
              Handler main = new Handler(SmiController.getInstance().getContext().getMainLooper());
              main.post(new ResultRunnable(result, x));
              return;
            }
            decodeString('\0', 0, 15).intern();
            decodeString('\0', 369, 26).intern();
            return;
          }
          // Code 6 registers preference keys, replaces the stored message and chains to code 1.
          case 6: {
            step = guardCounter + 61;
            guardIndex = step % 128;
            decodeString('\0', 0, 15).intern();
            decodeString('\u7b41', 284, 35).intern();
            InitThread.registerPrefKeys();
            InitThread.setMessage(decodeString('\u629e', 319, 2).intern());
            owner.postMessage(1);
            step = guardIndex + 99;
            guardCounter = step % 128;
            if (step % 2 != 0) {
              // dereferences null and throws a NullPointerException
              ((SmiTaskScheduler) null).superHashCode();
            }
            return;
          }
          case 7: {
            Bundle bundle = msg.getData();
            // The key is decoded with the same arguments that sendFlag uses to store the value, so
            // both sides use one Bundle key; a missing entry reads as false.
            String key = decodeString('\ude83', 57, 21).intern();
            boolean flag = bundle.getBoolean(key, false);
            decodeString('\0', 0, 15).intern();
            decodeString('\u0438', 174, 54).intern();
            DataSyncScheduler analytics =
              com.lordatra.smi.banalytics.UsageReporter.getInstance().getConnectionMonitor();
            // True uploads stored analytics data; false performs a sync instead.
            if (flag) {
              step = guardCounter + 57;
              guardIndex = step % 128;
              analytics.uploadStoredData();
              step = guardCounter + 5;
              guardIndex = step % 128;
              if (step % 2 == 0) {
                // dereferences null and throws a NullPointerException
                ((SmiTaskScheduler) null).superHashCode();
              }
              return;
            }
            analytics.performSync();
            return;
          }
          case 8: {
            Bundle bundle = msg.getData();
            step = guardCounter + 53;
            guardIndex = step % 128;
            if (step % 2 == 0) {
              decodeString('\0', 0, 56).intern();
              decodeString('\uea90', 25435, 26).intern();
            } else {
              decodeString('\0', 0, 15).intern();
              decodeString('\uea90', 159, 15).intern();
            }
            if (bundle != null) {
              step = guardCounter + 91;
              guardIndex = step % 128;
              UploadScheduler.enqueueRequest(bundle, true);
            }
            step = guardCounter + 17;
            guardIndex = step % 128;
            return;
          }
          default:
            return;
        }
      } catch (Exception ignored) {
        decrypt(817598956, -19, (short) -75, -118401352, (byte) 0).intern();
        decrypt(817598995, -19, (short) 127, -118401360, (byte) 0).intern();
        return;
      }
      step = handlerIndex + 121;
      handlerCounter = step % 128;
    }
  }

  /**
   * Like postMessage, but attaches the Bundle; when data is null the message is obtained but never
   * sent.
   */
  private void sendMessage(int what, Bundle data) {
    int step = guardIndex + 83;
    guardCounter = step % 128;
    Message message;
    try {
      message = null;
      // A code already waiting in the queue is not posted again, so repeated calls before the
      // handler runs collapse into one.
      if ( !handler.hasMessages(what)){
         message = handler.obtainMessage(what);
      }
    } catch (Exception ex) {
      decodeString('\0', 0, 15).intern();
      decodeString('\0', 45, 12).intern();
      return;
    }

    if (message != null) {
      step = guardCounter + 27;
      guardIndex = step % 128;
       if ( data != null) {
         step = guardCounter + 47;
         guardIndex = step % 128;
         try {
           // The data must be set before sending, because the handler reads it with getData as
           // soon as it runs.
           message.setData(data);
           handler.sendMessage(message);
         } catch (Exception ex) {
           decodeString('\0', 0, 15).intern();
           decodeString('\0', 45, 12).intern();
           return;
         }
         step = guardIndex + 57;
         guardCounter = step % 128;
      }
    }
  }

  private HandlerThread workerThread;
  private Handler handler;
  /**
   * Created lazily by the synchronized getInstance, so concurrent first calls build one worker
   * thread.
   */
  private static SmiTaskScheduler instance = null;
  // rolling counters; the parity of their sums picks between code paths
  static int guardCounter = 0;
  static int guardIndex = 0x01;

  static {
    // Runs on class load, so decodeKey and encodedChars are set before the constructor or any
    // handler case calls decodeString.
    initTables();
    int step = guardCounter + 53;
    guardIndex = step % 128;
  }

  private SmiTaskScheduler() {
    decodeString('\0', 0, 15).intern();
    decodeString('\u2905', 15, 20).intern();
    // The worker thread must be started before getLooper is called, because a HandlerThread's
    // Looper exists only once the thread runs.
    workerThread = new HandlerThread(decodeString('\u8ecd', 35, 10).intern());
    workerThread.start();
    handler = new WorkerHandler(this, workerThread.getLooper());
  }

  public static synchronized SmiTaskScheduler getInstance() {
    int step = guardCounter + 111;
    guardIndex = step % 128;
    if (instance == null) {
      instance = new SmiTaskScheduler();
      step = guardIndex + 117;
      guardCounter = step % 128;
    };
    return instance;
  }

  public final void startTask() {
    int step = guardCounter + 29;
    guardIndex = step % 128;
    postMessage(0);
  }

  public final void requestStop() {
    int step = guardIndex + 31;
    guardCounter = step % 128;
    postMessage(6);
    step = guardIndex + 85;
    guardCounter = step % 128;
  }

  /**
   * Posts an empty message for the code and drops it when that code is already pending; exceptions
   * from the handler are caught and the call returns quietly.
   */
  private void postMessage(int what) {
    try {
      Message message = null;
      if (!handler.hasMessages(what)) {
        message = handler.obtainMessage(what);
      }
      if (message != null) {
        int step = guardCounter + 59;
        guardIndex = step % 128;
        handler.sendMessage(message);
      }
    } catch (Exception e) {
      decodeString('\0', 0, 15).intern();
      decodeString('\0', 45, 12).intern();
      return;
    }
    int step = guardCounter + 65;
    guardIndex = step % 128;
  }

  public final void checkUpdates() {
    int step = guardCounter + 3;
    guardIndex = step % 128;
    postMessage(4);
    step = guardIndex + 101;
    guardCounter = step % 128;
  }

  static void initTables() {
    {
      decodeKey = 7805325645036093144L;
      encodedChars = new char[] {};}
  };

  public final synchronized void fetchResult() {
    int step = guardIndex + 73;
    guardCounter = step % 128;
    postMessage(5);
    step = guardCounter + 43;
    guardIndex = step % 128;
  }

  /**
   * Reads the account's config value, runs a SyncWorker synchronously in the calling thread, then
   * returns true only when the value is unchanged, compared case-insensitively.
   */
  static boolean verifyKey() {
    int step = guardIndex + 31;
    guardCounter = step % 128;
    // Starts empty, so with no account the comparison is made against an empty string.
    String accountStr = "";
    if (InitThread.account != null) {
      accountStr = new String(InitThread.account.hasValidConfig());
    }
    // run() is called directly, so the sync finishes before the second read below.
    new SyncWorker(SmiController.getInstance().getContext()).run();
    boolean ok = accountStr.equalsIgnoreCase(InitThread.account.hasValidConfig());
    if (ok) {
       decodeString('\0', 0, 15).intern();
       decodeString('\0', 0x18b, 62).intern();
       step = guardCounter + 9;
       guardIndex = step % 128;
      return true;
    }
    return false;
  }

  /**
   * Sends code 7 with the boolean under the decoded key that the handler reads back.
   */
  public final void sendFlag(boolean value) {
    Bundle data = new Bundle();
    data.putBoolean(decodeString('\ude83', 57, 21).intern(),
      value);
    sendMessage(7, data);
    int step = guardIndex + 65;
    guardCounter = step % 128;
    if (step % 2 == 0) {
      return;
    }
    // dereferences null and throws a NullPointerException
    ((SmiTaskScheduler) null).superHashCode();
  }

  /**
   * The parity of guardCounter + 77 picks the code: with guardCounter at 0 the sum is 77, odd, so
   * code 3 is posted; an even sum posts code 5.
   */
  public final void triggerSync() {
    int step = guardCounter + 77;
    guardIndex = step % 128;
    postMessage(step % 2 != 0 ? 3 : 5);
    step = guardCounter + 27;
    guardIndex = step % 128;
  }

  /**
   * Queues the Bundle as a code 2 upload; a null Bundle sends nothing.
   */
  public final void sendData(Bundle data) {
    int step = guardIndex + 77;
    guardCounter = step % 128;
    sendMessage(2, data);
    step = guardIndex + 97;
    guardCounter = step % 128;
  }

  /**
   * Queues the Bundle as a code 8 upload, which passes true to enqueueRequest.
   */
  public final void sendBundle(Bundle data) {
    int step = guardCounter + 125;
    guardIndex = step % 128;
    sendMessage(8, data);
    step = guardCounter + 31;
    guardIndex = step % 128;
  }

  /**
   * Character i of the result is encodedChars[start + i] XOR (i * decodeKey) XOR key, cut to a
   * char; for start 45 and len 12 it reads slots 45 to 56.
   */
  static String decodeString(char key, int start, int len) {
    int step = guardCounter + 17;
    guardIndex = step % 128;
    char[] temp = new char[len];
    step = guardCounter + 91;
    guardIndex = step % 128;
    for (int i = 0; i < len; i++) {
      temp[i] = (char) (int) (encodedChars[start + i] ^ i * decodeKey ^ key);
    }
    return new String(temp);
  }

  /**
   * Calls Object.hashCode through super, giving the identity hash of this instance.
   */
  private int superHashCode() {
    return super.hashCode();
  }
}
