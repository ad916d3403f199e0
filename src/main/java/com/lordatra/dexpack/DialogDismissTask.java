/*
 * A Runnable that replaces the dialog held by ContextReporter on the Activity from SdStatusText.
 * It resets the reporter and stops early when there is no context or the Activity is finishing.
 * Otherwise it dismisses any showing dialog and clears the stored reference. It then creates and
 * shows a new dialog with the message, unless SdkChecker is ready and status equals SD_AVAILABLE's
 * code. Static counters are updated as it runs, and their parity picks between near-identical
 * branches.
 */
package com.lordatra.dexpack;

import android.app.Activity;
import android.app.AlertDialog;

import com.lordatra.smi.SdState;

final class DialogDismissTask implements Runnable {

    private int status;
    private String message;
    private static int counter = 0;
    private static char[] encoded = {};
    private static long key = 7344572955747501555L;
    private static int index = 1;

    DialogDismissTask(int i, String str) {
        this.status = i;
        this.message = str;

    }

    /**
     * index does not change inside the loop, so every char in one call takes the same branch. On
     * the even branch a char is the table entry XORed with i*key and xor, as in the other classes.
     */
    private static String decode(int offset, int length, char xor) {
        char[] ret = new char[length];
        int i2 = index + 93;
        int i3 = i2 % 128;
        counter = i3;

        int i4 = i2 % 2;
        int i = 0;

        while ((i >= length ? 1 : 0) == 0) {
            int i5 = index + 107;
            int i6 = i5 % 128;
            counter = i6;

            int i7 = i5 % 2;
            if (i7 != 1) {
                ret[i] = (char) (encoded[offset + i] ^ (i * key) ^ xor);
                i++;
            } else {
                ret[i] = (char) ((encoded[offset << i] & (i | key)) % xor);
                i += 104;
            }
        }

        return new String(ret);

    }

    @Override
    public final void run() {

        int i2 = counter + 119;
        int i3 = i2 % 128;
        index = i3;
        int i4 = i2 % 2;
        Activity context;
        // The parity of counter+119 picks the branch, and both branches return when SdStatusText
        // has no context. The cast happens before that check, which is fine because a null cast
        // does not throw.
        if ((i4 != 0 ? 13 : 74) != 74) {

            ContextReporter.resetReporter();

            decode(0, 20, (char) 9574).intern();
            context = (Activity) SdStatusText.getContext();
            if (SdStatusText.getContext() == null) {

                return;

            }
        } else {

            ContextReporter.resetReporter();
            decode(0, 90, (char) 9574).intern();
            context = (Activity) SdStatusText.getContext();
            if ((SdStatusText.getContext() == null ? 6 : 89) != 89) {
                return;
            }
        }
        // A finishing Activity gets nothing dismissed and nothing shown.
        if (!context.isFinishing()) {

            int i11 = index + 31;
            int i12 = i11 % 128;
            counter = i12;
            int i13 = i11 % 2;
            try {
                AlertDialog dialog;
                if (i13 != 0) {
                    dialog = ContextReporter.getDialog();
                    // Calling through a null reference always throws NullPointerException here.
                    ((DialogDismissTask) null).superHashCode();
                } else {
                    dialog = ContextReporter.getDialog();
                }

                // getDialog is called again here, so the isShowing check and the dismiss act on
                // whatever ContextReporter holds at that moment.
                if (dialog != null) {
                    if (ContextReporter.getDialog().isShowing()) {
                        ContextReporter.getDialog().dismiss();
                    }
                }
            } catch (Exception e) {
                decode(20, 3, (char) 64488).intern();

                StringBuilder deviceProfile = new StringBuilder();
                deviceProfile.append(decode(23, 20, (char) 4658).intern()).append(e);

            } finally {

                // Clearing the reference in finally means a dismiss that throws still leaves no
                // stale dialog before a new one may be created.
                ContextReporter.setDialog(null);

            }

            // The new dialog is skipped only when SdkChecker is ready and status equals
            // SD_AVAILABLE's code. A different status, or a not-ready checker, leads to a new
            // dialog showing message.
            if (SdkChecker.isReady()) {
                int i18 = counter + 13;
                int i19 = i18 % 128;
                index = i19;
                int i20 = i18 % 2;
                if (i20 != 0) {
                    if (this.status == SdState.SD_AVAILABLE.getStatusCode()) {

                        return;
                    }
                } else {
                    int i21 = this.status;
                    int statusCode = SdState.SD_AVAILABLE.getStatusCode();
                    // Calling through a null reference always throws NullPointerException here.
                    ((DialogDismissTask) null).superHashCode();
                    if (i21 == statusCode) {

                        return;
                    }
                }

            }

            // The new dialog is stored before it is shown, so a later task can find it and dismiss
            // it.
            ContextReporter.setDialog(ContextReporter.createDialog(this.message));
            ContextReporter.getDialog().show();

        }

    }

    private int superHashCode() {
        return super.hashCode();
    }
}
